/*
 * Holds the server endpoint URLs and a few shared string constants for the app. A static block
 * picks one set of five base prefixes from networkEnv. Every endpoint field below it is then built
 * once, at class initialization, by appending an action name to one of those bases. Callers such
 * as OrderUtils read the finished strings directly and post to them, so the whole set is fixed
 * once the class is loaded.
 */
package com.fz.frxs.utils;

public class Config {
    /**
     * The prefix ends in a space so callers can prepend it directly to an amount, e.g. MONEY +
     * "12.50" gives "¥ 12.50".
     */
    public static final String MONEY = "¥ ";
    //获取登录的账号信息等的约定
    public static final String ACTION_LOGIN = "com.fz.frxs.actionlogin";
    /**
     * These static final strings with constant initializers are compile-time constants, so their
     * values are copied into every class that uses them; changing one means recompiling those
     * classes too.
     */
    public static final String ACTION_SETSHOP = "com.fz.frxs.actionsetshop";
    /**
     * Not final, so unlike the constants above it is read at run time and can be reassigned.
     */
    public static String PACKET_NAME = "fz.frxs";
    //	0-正式外网	1-测试内网	2-稳定内网	3-数据测试	4-测试电脑	5-灰度环境
    public static int networkEnv = 0;
    /**
     * All five bases start empty, and the static block fills exactly one set. If networkEnv is
     * outside 0 to 5, all five stay empty and every endpoint below becomes only its bare action
     * name.
     */
    public static String BASE_URL = "", BASE_CART = "", BASE_ORDER = "", BASE_LOGIN = "", BASE_SHOP_URL = "";

    static {
        // networkEnv is read only here, during class initialization, so assigning it afterwards
        // rebuilds no URL.
        if (networkEnv == 0) {
            //		正式地址 
            BASE_URL = "https://apiproductv2.shop.example/ProductApi?Action=";
            BASE_CART = "https://apicartv2.shop.example/ShippingCartApi?Action=";
            BASE_ORDER = "https://apimemberv2.shop.example/MyApi?Action=";
            BASE_LOGIN = "https://apiPassportv2.shop.example/Passport.ashx?Action=";
            // In every branch BASE_SHOP_URL holds the same value as BASE_CART.
            BASE_SHOP_URL = "https://apicartv2.shop.example/ShippingCartApi?Action=";
        } else if (networkEnv == 1) {
            //		 192.168.3.32  测试内网
            BASE_URL = "http://192.168.3.32:602/ProductApi?Action=";
            BASE_CART = "http://192.168.3.32:603/ShippingCartApi?Action=";
            BASE_ORDER = "http://192.168.3.32:605/MyApi?Action=";
            BASE_LOGIN = "http://192.168.3.32:607/Passport.ashx?Action=";
            BASE_SHOP_URL = "http://192.168.3.32:603/ShippingCartApi?Action=";
        } else if (networkEnv == 2) {
            //		192.168.3.31  稳定内网
            BASE_URL = "http://192.168.3.31:602/ProductApi?Action=";
            BASE_CART = "http://192.168.3.31:603/ShippingCartApi?Action=";
            BASE_ORDER = "http://192.168.3.31:605/MyApi?Action=";
            BASE_LOGIN = "http://192.168.3.31:607/Passport.ashx?Action=";
            BASE_SHOP_URL = "http://192.168.3.31:603/ShippingCartApi?Action=";
        } else if (networkEnv == 3) {
            //		192.168.3.191  数据测试
            BASE_URL = "http://192.168.3.191:602/ProductApi?Action=";
            BASE_CART = "http://192.168.3.191:603/ShippingCartApi?Action=";
            BASE_ORDER = "http://192.168.3.191:605/MyApi?Action=";
            BASE_LOGIN = "http://192.168.3.191:607/Passport.ashx?Action=";
            BASE_SHOP_URL = "http://192.168.3.191:603/ShippingCartApi?Action=";
        } else if (networkEnv == 4) {
            //		测试环境 
            BASE_URL = "http://192.168.2.244:8061/detail.ashx?action=";
            BASE_CART = "http://192.168.2.244:8002/shoppingcart.ashx?action=";
            BASE_ORDER = "http://192.168.2.244:8001/myaccount.ashx?action=";
            BASE_LOGIN = "http://192.168.2.244:8004/passport.ashx?action=";
            BASE_SHOP_URL = "http://192.168.2.244:8002/shoppingcart.ashx?action=";
        } else if (networkEnv == 5) {
            //		灰度验证环境 
            BASE_URL = "http://203.0.113.10:602/ProductApi?Action=";
            BASE_CART = "http://203.0.113.10:201/ShippingCartApi?Action=";
            BASE_ORDER = "http://203.0.113.10:202/MyApi?Action=";
            BASE_LOGIN = "http://203.0.113.10:607/Passport.ashx?Action=";
            BASE_SHOP_URL = "http://203.0.113.10:201/ShippingCartApi?Action=";
        }
    }

    /**
     * These fields must stay below the static block, because static initializers run in textual
     * order; a field declared above it would concatenate the still-empty bases. Concatenation
     * happens once, so reassigning a base later does not change any endpoint. For example, with
     * networkEnv 0, GETORDERLIST is the order base followed by "GetOrderList", which becomes the
     * value of the Action parameter.
     */
    public static String GETCATEGORYSUPPLIERNEWS = BASE_URL + "GetCategorySupplierNews";//根据地区id，业态分类id获取推荐的供应商和上新的产品列表
    public static String GETCATEGORYSUPPLIER = BASE_URL + "getcategorysupplier";//根据业态类别id和区域ID获取商家
    public static String GETADLIST = BASE_URL + "getadlist";//根据广告位返回广告列表
    public static String GETSTOREPROFILE = BASE_URL + "GetStoreProfile";//供货商店铺简介
    public static String GETPRODUCTLIST = BASE_URL + "GetProductList";//获取商品列表。 根据供应商ID、商品成分分类ID、商品搜索条件（文件名、商品编号）对商品列表进行过滤,排序条件
    public static String GETACTIVITYPAGE = BASE_URL + "getactivitypage";//根据活动页ID获取页面HTML
    public static String GETPRODUCTDETAIL = BASE_URL + "GetProductDetail";//获取商品明细HTML，商品图片列表，价格表
    public static String GETSKUS = BASE_URL + "getskus";//通过企业Id和商品Id获取商品Skus信息
    /**
     * The cart base serves the cart, order confirmation and submit-check actions.
     */
    public static String GETSHOPPINGCARTPRODUCTLIST = BASE_CART + "GetShoppingCartProductList";//获取购物车中所有商品列表
    public static String CONFIRM = BASE_CART + "Confirm";//保存收货地址和发票
    public static String ONSUBMITCHECK = BASE_CART + "OnSubmitCheck";//提交订单页面，确认进入
    /**
     * The order base serves order, complaint, address, message and app version actions.
     */
    public static String GETORDERLIST = BASE_ORDER + "GetOrderList";// 获取订单列表
    public static String GETORDERDETAIL = BASE_ORDER + "GetOrderDetail";// 获取订单详情
    /**
     * OrderUtils.cancleComplaint signs with this exact lowercase action text, so the two must
     * change together.
     */
    public static String CANCLEORDERCOMPLAIN = BASE_ORDER + "cancleordercomplain";//撤销投诉
    /**
     * The field is named CANCLEORDER but the action is CancelOrder, and OrderUtils.cancleOrder
     * signs with "CancelOrder".
     */
    public static String CANCLEORDER = BASE_ORDER + "CancelOrder";// 取消订单
    public static String ADDORDERCOMPLAIN = BASE_ORDER + "AddOrderComplain";// 投诉订单
    public static String FINISHORDER = BASE_ORDER + "FinishOrder";// 确认收货 订单状态
    public static String GETORDERMESSAGELIST = BASE_ORDER + "GetOrderMessageList";// 获取订单消息

    public static String GETORDERCOMPLAIN = BASE_ORDER + "getordercomplain";// 获取用户订单投诉
    public static String GETCOMPLAINMESSAGELIST = BASE_ORDER + "GetComplainMessagelist";// 获取用户订单投诉消息列表
    public static String UPDATECOMPLAIN = BASE_ORDER + "UpdateComplain";// 填写投诉内容
    public static String GETDEFAULTORDER = BASE_ORDER + "GetDefaultOrder";// 判断返回订单来源

    public static String SENDPHONEMESSAGE = BASE_LOGIN + "sendphonemessage";// 发送短信验证码
    public static String LOGIN = BASE_LOGIN + "login";// 登录接口
    /**
     * The same action name, GetCouponList, is used on the cart base here and on the order base in
     * GETCOUPUNLIST, giving two distinct endpoints.
     */
    public static String GETAVAILABLECOUPON = BASE_CART + "GetCouponList";// 获取购物车可用优惠券列表

    public static String GETCOUPUNLIST = BASE_ORDER + "GetCouponList";// 获取用户可用优惠券列表
    public static String DELETEADDRESS = BASE_ORDER + "DeleteAddress";// 入驻商家会员删除一条收货地址
    public static String DELETEORDERRECORD = BASE_ORDER + "DeleteOrderRecord";// 删除订单记录
    public static String SETDEFAULT = BASE_ORDER + "setdefault";// 设置默认用户收货地址

    public static String UPDATESHIPPINGADDRESS = BASE_ORDER + "updateshippingaddress";// 供货服务用户收货地址提交
    public static String DELETESHIPPINGADDRESS = BASE_ORDER + "deleteshippingaddress";// 删除供货服务用户收货地址
    public static String DELETEORDERMESSAGE = BASE_ORDER + "DeleteOrderMessage";// 删除订单信息提作
    public static String DELETECOMPLAIN = BASE_ORDER + "DeleteComplain";// 删除投诉信息

    public static String GETUSERSAVESUPPLIER = BASE_URL + "getusersavesupplier";// 获取用户收藏的往来单位列表
    public static String GETCITYS = BASE_URL + "GetCitys";// 获取城市
    public static String GETBUSINESSCIRCLELIST = BASE_URL + "GetBusinessCircleList";// 获取商圈
    public static String GETADVERTISEMNETLIST = BASE_URL + "GetAdvertisementList";// 获取广告

    public static String GETRECOMMCATEGORYLIST = BASE_URL + "GetRecommendCategoryList";// 获取推荐的产品分类
    public static String GETADDRESSLIST = BASE_ORDER + "GetAddressList";//获取用户收货地址
    public static String ADDADDRESS = BASE_ORDER + "AddAddress";// 添加收货地址
    public static String UPDATEADDRESS = BASE_ORDER + "UpdateAddress";// 更新收货地址
    public static String GETSHOWCASEPRODUCTLIST = BASE_URL + "GetShowcaseProductList";// 获取推荐的产品
    public static String GETADSPRODUCTLIST = BASE_URL + "GetAdvertisementProductList";// 获取广告产品
    public static String ISDEFAULTADDRESS = BASE_ORDER + "IsDefaultAddress";//判断地址是否是默认收货地址
    public static String GETAPPVERSION = BASE_ORDER + "GetAppVersion";// 获取最新版本号
    public static String GETBIZCIRCLE = BASE_URL + "GetBusinessCircle";// 获取商圈

	/**
	 * Coupon adding is built on the product base, not on the cart or order base.
	 */
	public static String ADDCOUPON = BASE_URL + "AddCoupon";
	public static String GETBUSINESSLOCATIONLIST = BASE_URL + "GetBusinessLocationList";// 获取云版商家位置信息列表
}
