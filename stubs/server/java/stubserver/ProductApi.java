// Stand-in for the app's backend (the servers behind utils/Config.java), which can't be had here:
// the ProductApi actions of the stand-in API server (places, shops, categories, goods, ads).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.list;
import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.page;

public class ProductApi {

    /** The circle nearest to the user within this many metres is "the located circle". */
    static final double LOCATED = 3000;
    /** Circles and shops within this many metres are "nearby". */
    static final double NEARBY = 5000;

    final Store store;

    ProductApi(Store store) {
        this.store = store;
    }

    JSONObject getCitys() {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Store.City c : store.cities) {
            list.add(store.cityJson(c));
        }
        return list(list, "暂无开通城市");
    }

    JSONObject getBusinessCircleList(ApiServer.Req r) {
        Store.City city = store.city(r.get("cityCode"));
        if (city == null) {
            return fail("该城市暂未开通服务");
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Store.County county : city.counties) {
            JSONObject o = new JSONObject(true);
            o.put("CountyCode", county.code);
            o.put("CountyName", county.name);
            JSONArray circles = new JSONArray();
            for (Store.Circle c : county.circles) {
                circles.add(store.circleJson(c));
            }
            o.put("BusinessCircleList", circles);
            list.add(o);
        }
        return list(list, "该城市暂未开通服务");
    }

    JSONObject getBusinessCircle(ApiServer.Req r) {
        Store.Circle c = store.circle(r.get("BusinessCircleID"));
        return c == null ? fail("商圈不存在") : ok(store.circleJson(c));
    }

    /** The located circle, the circles nearby (by distance) and the circles of the user's orders and addresses. */
    JSONObject getBusinessLocationList(ApiServer.Req r) {
        final Double lng = r.getDouble("MapX"), lat = r.getDouble("MapY");
        if (lng == null || lat == null) {
            return fail("定位信息有误");
        }
        List<Store.Circle> near = new ArrayList<Store.Circle>();
        for (Store.Circle c : store.circles.values()) {
            if (Store.distance(lng, lat, c.lng, c.lat) <= NEARBY) {
                near.add(c);
            }
        }
        Collections.sort(near, new Comparator<Store.Circle>() {
            @Override
            public int compare(Store.Circle a, Store.Circle b) {
                return Double.compare(Store.distance(lng, lat, a.lng, a.lat), Store.distance(lng, lat, b.lng, b.lat));
            }
        });
        JSONObject o = new JSONObject(true);
        if (!near.isEmpty() && Store.distance(lng, lat, near.get(0).lng, near.get(0).lat) <= LOCATED) {
            o.put("LocationBusiness", withDistance(near.get(0), lng, lat));
        }
        JSONArray nearby = new JSONArray();
        for (Store.Circle c : near) {
            nearby.add(withDistance(c, lng, lat));
        }
        o.put("NearbyBusiness", nearby);
        Set<Store.Circle> history = new LinkedHashSet<Store.Circle>();
        Store.User u = store.user(r.get("UserID"));
        if (u != null) {
            List<Orders.Order> newestFirst = new ArrayList<Orders.Order>(store.orders.orders.values());
            Collections.reverse(newestFirst);
            for (Orders.Order order : newestFirst) {
                if (order.user == u) {
                    history.add(order.shop.circle);
                }
            }
            for (JSONObject a : u.addresses) {
                history.add(store.circles.get(a.getIntValue("BusinessCircleID")));
            }
        }
        JSONArray historic = new JSONArray();
        for (Store.Circle c : history) {
            historic.add(withDistance(c, lng, lat));
        }
        o.put("HistoricBusiness", historic);
        return ok(o);
    }

    private JSONObject withDistance(Store.Circle c, double lng, double lat) {
        JSONObject o = store.circleJson(c);
        o.put("Distance", Store.distanceText(Store.distance(lng, lat, c.lng, c.lat)));
        return o;
    }

    /** The shops near a point, nearest first. */
    JSONObject getShopListIn(ApiServer.Req r) {
        final Double lng = r.getDouble("MapX"), lat = r.getDouble("MapY");
        if (lng == null || lat == null) {
            return fail("定位信息有误");
        }
        List<Store.Shop> near = new ArrayList<Store.Shop>();
        for (Store.Shop s : store.shops.values()) {
            if (Store.distance(lng, lat, s.src.getDoubleValue("MapX"), s.src.getDoubleValue("MapY")) <= NEARBY) {
                near.add(s);
            }
        }
        Collections.sort(near, new Comparator<Store.Shop>() {
            @Override
            public int compare(Store.Shop a, Store.Shop b) {
                return Double.compare(dist(a, lng, lat), dist(b, lng, lat));
            }
        });
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Store.Shop s : near) {
            JSONObject o = store.shopJson(s);
            o.put("MapX", s.src.getString("MapX"));
            o.put("MapY", s.src.getString("MapY"));
            o.put("Distance", Store.distanceText(dist(s, lng, lat)));
            list.add(o);
        }
        return list(list, "附近暂无门店");
    }

    private static double dist(Store.Shop s, double lng, double lat) {
        return Store.distance(lng, lat, s.src.getDoubleValue("MapX"), s.src.getDoubleValue("MapY"));
    }

    JSONObject getCategorySupplierNews(ApiServer.Req r) {
        if (store.shop(r.get("ShopID")) == null) {
            return fail("请先选择门店");
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        int seq = 0;
        for (Object o : store.data.getJSONArray("categories")) {
            JSONObject c = (JSONObject) o;
            JSONObject cat = category(c, 1, ++seq);
            JSONArray children = new JSONArray();
            int childSeq = 0;
            for (Object ch : c.getJSONArray("children")) {
                children.add(category((JSONObject) ch, 2, ++childSeq));
            }
            cat.put("ChlidShopCategory", children);
            list.add(cat);
        }
        return list(list, "暂无商品分类");
    }

    private static JSONObject category(JSONObject c, int depth, int seq) {
        JSONObject o = new JSONObject(true);
        o.put("ShopCategoryId", c.getIntValue("ShopCategoryId"));
        o.put("ShopCategoryName", c.getString("ShopCategoryName"));
        o.put("ShopCategoryImage", c.getString("ShopCategoryImage"));
        o.put("Depth", depth);
        o.put("DisplaySequence", seq);
        return o;
    }

    JSONObject getStoreProfile(ApiServer.Req r) {
        Store.Shop s = store.shop(r.get("shopid"));
        return s == null ? fail("门店不存在") : ok(store.shopJson(s));
    }

    /** Ads grouped by position (1 banner, 2 bottom); AdvertisementPosition "0" or none = every position. */
    JSONObject getAdvertisementList(ApiServer.Req r) {
        if (store.shop(r.get("ShopID")) == null) {
            return fail("请先选择门店");
        }
        String wanted = r.get("AdvertisementPosition");
        JSONObject names = store.data.getJSONObject("advertisementPositions");
        Map<Integer, JSONObject> groups = new LinkedHashMap<Integer, JSONObject>();
        for (Object o : store.data.getJSONArray("advertisements")) {
            JSONObject ad = (JSONObject) o;
            int pos = ad.getIntValue("AdvertisementPosition");
            if (!wanted.isEmpty() && !wanted.equals("0") && !wanted.equals(String.valueOf(pos))) {
                continue;
            }
            JSONObject group = groups.get(pos);
            if (group == null) {
                group = new JSONObject(true);
                group.put("AdvertisementPosition", pos);
                group.put("PositionName", names.getString(String.valueOf(pos)));
                group.put("AdvertisementList", new JSONArray());
                groups.put(pos, group);
            }
            JSONObject item = new JSONObject(true);
            for (String k : new String[]{"AdvertisementID", "AdvertisementPosition", "AdvertisementName", "Sort", "ImagesSrc"}) {
                item.put(k, ad.get(k));
            }
            group.getJSONArray("AdvertisementList").add(item);
        }
        return list(new ArrayList<JSONObject>(groups.values()), "暂无广告");
    }

    JSONObject getRecommendCategoryList(ApiServer.Req r) {
        if (store.shop(r.get("ShopID")) == null) {
            return fail("请先选择门店");
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object id : store.data.getJSONArray("recommendCategories")) {
            JSONObject c = store.category((Integer) id);
            JSONObject o = new JSONObject(true);
            o.put("CategoriesID", c.getIntValue("ShopCategoryId"));
            o.put("CategoryName", c.getString("ShopCategoryName"));
            o.put("CategoryImage", c.getString("ShopCategoryImage"));
            list.add(o);
        }
        return list(list, "暂无推荐分类");
    }

    JSONObject getShowcaseProductList(ApiServer.Req r) {
        Store.Shop shop = store.shop(r.get("ShopID"));
        if (shop == null) {
            return fail("请先选择门店");
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : store.data.getJSONArray("showcase")) {
            JSONObject s = (JSONObject) o;
            JSONObject item = new JSONObject(true);
            for (String k : new String[]{"AdvertisementID", "AdvertisementName", "Sort", "ImagesSrc", "SelectImagesSrc"}) {
                item.put(k, s.get(k));
            }
            item.put("ProductList", goodsList(s.getJSONArray("ProductIds"), shop));
            list.add(item);
        }
        return list(list, "暂无推荐商品");
    }

    private JSONArray goodsList(JSONArray ids, Store.Shop shop) {
        JSONArray products = new JSONArray();
        for (Object id : ids) {
            Store.Goods g = store.goods.get((Integer) id);
            products.add(store.productJson(g.defaultSku(), shop, true));
        }
        return products;
    }

    /** The goods of an ad (AdvertisementID; getactivitypage sends ActivityPageID), paged. */
    JSONObject getAdvertisementProductList(ApiServer.Req r) {
        Store.Shop shop = store.shop(r.get("ShopID"));
        if (shop == null) {
            return fail("请先选择门店");
        }
        String id = r.get("AdvertisementID").isEmpty() ? r.get("ActivityPageID") : r.get("AdvertisementID");
        for (Object o : store.data.getJSONArray("advertisements")) {
            JSONObject ad = (JSONObject) o;
            if (ad.getString("AdvertisementID").equals(id)) {
                return list(page(goodsList(ad.getJSONArray("ProductIds"), shop), r), "暂无活动商品");
            }
        }
        return fail("活动不存在");
    }

    /** Goods of the shop filtered by category, keyword, barcode, brand and price, sorted by SortBy, paged. */
    JSONObject getProductList(ApiServer.Req r) {
        Store.Shop shop = store.shop(r.get("shopid"));
        if (shop == null) {
            return fail("请先选择门店");
        }
        int category = r.getInt("ShopCategoryID", 0);
        String keyword = r.get("keyword").toLowerCase(Locale.ROOT);
        String barcode = r.get("barcode");
        String brand = r.get("brandid");
        Double begin = r.getDouble("beginprice"), end = r.getDouble("endprice");
        List<Store.Goods> found = new ArrayList<Store.Goods>();
        for (Store.Goods g : store.goods.values()) {
            double price = g.defaultSku().realPrice();
            if ((category == 0 || store.inCategory(g, category))
                    && (keyword.isEmpty() || g.name.toLowerCase(Locale.ROOT).contains(keyword)
                    || g.brandName.toLowerCase(Locale.ROOT).contains(keyword))
                    && (barcode.isEmpty() || barcode.equals(g.barcode))
                    && (brand.isEmpty() || brand.equals("0") || brand.equals(String.valueOf(g.brandId)))
                    && (begin == null || price >= begin) && (end == null || price <= end)) {
                found.add(g);
            }
        }
        final String sort = r.get("SortBy");
        if (sort.equals("3") || sort.equals("4")) {
            Collections.sort(found, new Comparator<Store.Goods>() {
                @Override
                public int compare(Store.Goods a, Store.Goods b) {
                    int c = Integer.compare(a.saleCount, b.saleCount);
                    return sort.equals("3") ? c : -c;
                }
            });
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Store.Goods g : found) {
            list.add(store.productJson(g.defaultSku(), shop, true));
        }
        return list(page(list, r), "暂无相关商品");
    }

    JSONObject getProductDetail(ApiServer.Req r) {
        Store.Goods g = store.goods(r.get("ID"));
        if (g == null) {
            return fail("商品不存在");
        }
        Store.Shop shop = store.shop(r.get("ShopID"));
        Store.Sku def = g.defaultSku();
        double low = Double.MAX_VALUE, high = 0;
        for (Store.Sku s : g.skus) {
            low = Math.min(low, s.realPrice());
            high = Math.max(high, s.realPrice());
        }
        JSONObject o = new JSONObject(true);
        o.put("ID", g.id);
        o.put("ProductId", def.productId);
        o.put("ProductName", g.name);
        o.put("ShopCategoryId", g.categoryId);
        o.put("BrandId", g.brandId);
        o.put("BrandName", g.brandName);
        o.put("Stock", g.stock());
        o.put("LowPrice", low);
        o.put("HighPrice", high);
        o.put("SalePrice", def.salePrice);
        o.put("PromotionPrice", def.realPrice());
        o.put("PromotionMode", g.mode);
        o.put("PromotionDetail", g.promotionDetail == null ? "" : g.promotionDetail);
        o.put("Description", g.description);
        o.put("IsSkus", g.hasSkus() ? 1 : 0);
        o.put("Upselling", g.upselling);
        JSONArray pictures = new JSONArray();
        for (int i = 0; i < g.images.size(); i++) {
            JSONObject p = new JSONObject(true);
            Store.putImages(p, g.images.get(i));
            p.put("IsMaster", i == 0 ? 1 : 0);
            p.put("OrderNumber", i);
            pictures.add(p);
        }
        o.put("ProductsPictureDetail", pictures);
        JSONArray params = new JSONArray();
        if (g.params != null) {
            params.addAll(g.params);
        }
        JSONArray attrs = new JSONArray();
        if (g.hasSkus()) {
            for (Object a : g.attributes) {
                JSONObject attr = (JSONObject) a;
                JSONObject pa = new JSONObject(true);
                pa.put("AttributeId", attr.getIntValue("AttributeId"));
                pa.put("AttributeName", attr.getString("AttributeName"));
                JSONArray values = new JSONArray();
                StringBuilder text = new StringBuilder();
                for (Object v : attr.getJSONArray("Values")) {
                    JSONObject val = (JSONObject) v;
                    JSONObject av = new JSONObject(true);
                    av.put("ValuesId", val.getIntValue("ValuesId"));
                    av.put("ValueStr", val.getString("ValueStr"));
                    av.put("IsChecked", false);
                    values.add(av);
                    text.append(text.length() > 0 ? "/" : "").append(val.getString("ValueStr"));
                }
                pa.put("Values", values);
                attrs.add(pa);
                JSONObject param = new JSONObject(true);
                param.put("AttributeName", attr.getString("AttributeName"));
                param.put("ValueStr", text.toString());
                params.add(param);
            }
        }
        o.put("SKUsList", params);
        o.put("ProAttributes", attrs);
        JSONArray subs = new JSONArray();
        for (Store.Sku s : g.skus) {
            subs.add(store.productJson(s, shop, false));
        }
        o.put("SubProducts", subs);
        return ok(o);
    }

    /**
     * The SKU choice of goods kid for the chosen values ("attrId:valueId,..."): the values with those chosen,
     * the stock and price (a range while several SKUs match) and the matching SKU.
     */
    JSONObject getSkus(ApiServer.Req r) {
        Store.Goods g = store.goods(r.get("kid"));
        if (g == null) {
            return fail("商品不存在");
        }
        Map<Integer, Integer> chosen = new HashMap<Integer, Integer>();
        for (String part : r.get("options").split(",")) {
            String[] kv = part.trim().split(":");
            try {
                chosen.put(Integer.valueOf(kv[0].trim()), Integer.valueOf(kv[1].trim()));
            } catch (RuntimeException e) {
                // an empty or malformed option is skipped
            }
        }
        List<Store.Sku> matching = new ArrayList<Store.Sku>();
        for (Store.Sku s : g.skus) {
            if (matches(s, chosen)) {
                matching.add(s);
            }
        }
        int stock = 0;
        double low = Double.MAX_VALUE, high = 0;
        for (Store.Sku s : matching) {
            stock += s.stock;
            low = Math.min(low, s.salePrice);
            high = Math.max(high, s.salePrice);
        }
        JSONObject o = new JSONObject(true);
        JSONArray attrs = new JSONArray();
        if (g.hasSkus()) {
            for (Object a : g.attributes) {
                JSONObject attr = (JSONObject) a;
                int attrId = attr.getIntValue("AttributeId");
                JSONObject pa = new JSONObject(true);
                pa.put("ProductAttributeID", attrId);
                pa.put("ProductAttributeName", attr.getString("AttributeName"));
                JSONArray values = new JSONArray();
                for (Object v : attr.getJSONArray("Values")) {
                    JSONObject val = (JSONObject) v;
                    int valueId = val.getIntValue("ValuesId");
                    Map<Integer, Integer> with = new HashMap<Integer, Integer>(chosen);
                    with.put(attrId, valueId);
                    boolean available = false;
                    for (Store.Sku s : g.skus) {
                        available |= s.stock > 0 && matches(s, with);
                    }
                    JSONObject pv = new JSONObject(true);
                    pv.put("ValueID", valueId);
                    pv.put("ValueStr", val.getString("ValueStr"));
                    pv.put("IsChecked", Integer.valueOf(valueId).equals(chosen.get(attrId)));
                    pv.put("Visiable", available);
                    values.add(pv);
                }
                pa.put("ProductAttributeValues", values);
                attrs.add(pa);
            }
        }
        o.put("ProAttributes", attrs);
        Store.Sku sku = matching.size() == 1 ? matching.get(0) : g.defaultSku();
        o.put("DefaultSKU", String.valueOf(sku.productId));
        o.put("DefaultSKUID", sku.productId);
        o.put("AllStock", stock);
        o.put("LimitCount", 0);
        String price = matching.isEmpty() ? String.format("%.2f", sku.salePrice) : low == high
                ? String.format("%.2f", low) : String.format("%.2f-%.2f", low, high);
        o.put("Price", price);
        o.put("MarketPrice", price);
        o.put("SkuImage", g.images.get(0));
        return ok(o);
    }

    private static boolean matches(Store.Sku s, Map<Integer, Integer> chosen) {
        for (Map.Entry<Integer, Integer> e : chosen.entrySet()) {
            if (!e.getValue().equals(s.values.get(e.getKey()))) {
                return false;
            }
        }
        return true;
    }

    /** The coupon given once to a user for sharing the app. */
    JSONObject addCoupon(ApiServer.Req r) {
        Store.User u = store.user(r.get("userid"));
        if (u == null) {
            return fail("请先登录");
        }
        if (u.shareCouponTaken) {
            return fail("您已领取过分享优惠券");
        }
        JSONObject shareCoupon = store.data.getJSONObject("shareCoupon");
        long now = System.currentTimeMillis();
        JSONObject c = store.newCoupon(u, shareCoupon.getDoubleValue("Denomination"),
                shareCoupon.getDoubleValue("LowestUse"), new Date(now),
                new Date(now + shareCoupon.getLongValue("Days") * 86400000L));
        u.shareCouponTaken = true;
        return ok("恭喜您获得" + Store.money(c.getDoubleValue("Denomination")) + "元优惠券", null);
    }
}
