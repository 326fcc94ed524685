// Stand-in for the app's backend (the servers behind utils/Config.java), which can't be had here:
// the ShippingCartApi actions of the stand-in API server (cart pricing, usable coupons, order submission).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.list;
import static stubserver.ApiServer.ok;

public class CartApi {

    final Store store;

    CartApi(Store store) {
        this.store = store;
    }

    /** The shop a cart is priced for: SupplierID, else the shop of BusinessCircleID. */
    private Store.Shop shop(ApiServer.Req r) {
        Store.Shop shop = store.shop(r.get("SupplierID"));
        if (shop == null) {
            Store.Circle c = store.circle(r.get("BusinessCircleID"));
            shop = c == null ? null : c.shop;
        }
        return shop;
    }

    JSONObject getShoppingCartProductList(ApiServer.Req r) {
        Store.Shop shop = shop(r);
        if (shop == null) {
            return fail("请先选择门店");
        }
        Store.Cart cart = store.cart(r.get("cartinfo"), shop);
        if (cart.lines.isEmpty()) {
            return fail("购物车中没有商品");
        }
        JSONObject o = new JSONObject(true);
        o.put("TotalAmount", cart.total);
        o.put("FreeMoney", cart.free);
        o.put("Freight", cart.freight);
        o.put("IsPostage", String.valueOf(cart.freight == 0));
        o.put("ProductList", store.cartLines(cart, shop));
        return ok(o);
    }

    /** The order about to be submitted: goods, quantity, totals at sale price, promotion savings, freight. */
    JSONObject confirm(ApiServer.Req r) {
        if (store.user(r.get("UserID")) == null) {
            return fail("请先登录");
        }
        Store.Shop shop = shop(r);
        if (shop == null) {
            return fail("请先选择门店");
        }
        Store.Cart cart = store.cart(r.get("CartInfo"), shop);
        if (cart.lines.isEmpty()) {
            return fail("购物车中没有商品");
        }
        JSONObject o = new JSONObject(true);
        o.put("ProductList", store.cartLines(cart, shop));
        o.put("TotalQty", cart.qty);
        o.put("TotalAmount", cart.total);
        o.put("Freight", cart.freight);
        o.put("FreeMoney", cart.free);
        return ok(o);
    }

    /** The user's coupons usable for this cart: unused, unexpired, lowest use reached; biggest first. */
    JSONObject getCouponList(ApiServer.Req r) {
        Store.User u = store.user(r.get("UserID"));
        if (u == null) {
            return fail("请先登录");
        }
        double pay = store.cart(r.get("CartInfo"), null).goodsPay();
        List<JSONObject> usable = new ArrayList<JSONObject>();
        for (JSONObject c : u.coupons) {
            if (store.couponState(c) == 1 && c.getDoubleValue("LowestUse") <= pay) {
                usable.add(store.couponJson(c));
            }
        }
        Collections.sort(usable, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(b.getDoubleValue("Denomination"), a.getDoubleValue("Denomination"));
            }
        });
        return list(usable, "暂无可用优惠券");
    }

    JSONObject onSubmitCheck(ApiServer.Req r) {
        Store.User u = store.user(r.get("UserID"));
        if (u == null) {
            return fail("请先登录");
        }
        Store.Shop shop = shop(r);
        if (shop == null) {
            return fail("请先选择门店");
        }
        try {
            Orders.Order o = store.orders.create(u, shop, r.get("CartInfo"), r.get("Address"), r.get("Ordertype"),
                    r.get("Deliverytime"), r.get("Couponid"), r.get("Remark"), r.get("Payment"), new Date());
            return ok("订单提交成功", store.orders.json(o, true));
        } catch (Orders.Refused e) {
            return fail(e.getMessage());
        }
    }
}
