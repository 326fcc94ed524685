// Stand-in for the app's backend (the servers behind utils/Config.java), which can't be had here:
// the in-memory state of the stand-in API server, seeded from stubs/server/data.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static class City {
        int code;
        String name;
        List<County> counties = new ArrayList<County>();
    }

    static class County {
        City city;
        String code, name;
        List<Circle> circles = new ArrayList<Circle>();
    }

    static class Circle {
        County county;
        int id;
        String name, abbreviation;
        double lng, lat;
        Shop shop;
    }

    static class Shop {
        Circle circle;
        int id;
        JSONObject src;
        double freight, freeFreight;
    }

    static class Goods {
        int id, categoryId, brandId, saleCount, mode, upselling;
        String name, brandName, barcode, promotionDetail, description;
        double discount;
        int giftGoods, giftBuy, giftGive;
        List<String> images = new ArrayList<String>();
        JSONArray params, attributes;
        List<Sku> skus = new ArrayList<Sku>();

        boolean hasSkus() {
            return attributes != null && attributes.size() > 0;
        }

        int stock() {
            int n = 0;
            for (Sku s : skus) {
                n += s.stock;
            }
            return n;
        }

        /** The SKU shown for the goods in lists: the cheapest one in stock, else the first. */
        Sku defaultSku() {
            Sku best = null;
            for (Sku s : skus) {
                if (s.stock > 0 && (best == null || s.salePrice < best.salePrice)) {
                    best = s;
                }
            }
            return best != null ? best : skus.get(0);
        }
    }

    static class Sku {
        Goods goods;
        int productId, stock;
        double salePrice, promotionPrice;
        Map<Integer, Integer> values = new LinkedHashMap<Integer, Integer>();

        double realPrice() {
            if (goods.mode == 2) {
                return promotionPrice;
            }
            if (goods.mode == 3) {
                return round2(salePrice * goods.discount / 10);
            }
            return salePrice;
        }

        /** "2.5kg" or "原味 330ml罐装": the values this SKU stands for. */
        String valuesText() {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<Integer, Integer> e : values.entrySet()) {
                for (Object a : goods.attributes) {
                    JSONObject attr = (JSONObject) a;
                    if (attr.getIntValue("AttributeId") != e.getKey()) {
                        continue;
                    }
                    for (Object v : attr.getJSONArray("Values")) {
                        JSONObject val = (JSONObject) v;
                        if (val.getIntValue("ValuesId") == e.getValue()) {
                            sb.append(sb.length() > 0 ? " " : "").append(val.getString("ValueStr"));
                        }
                    }
                }
            }
            return sb.toString();
        }

        String fullName() {
            return goods.hasSkus() ? goods.name + " " + valuesText() : goods.name;
        }
    }

    static class User {
        String id, phone;
        List<JSONObject> coupons = new ArrayList<JSONObject>();
        List<JSONObject> addresses = new ArrayList<JSONObject>();
        List<JSONObject> messages = new ArrayList<JSONObject>();
        boolean shareCouponTaken;
    }

    final JSONObject data;
    final List<City> cities = new ArrayList<City>();
    final Map<Integer, Circle> circles = new LinkedHashMap<Integer, Circle>();
    final Map<Integer, Shop> shops = new LinkedHashMap<Integer, Shop>();
    final Map<Integer, Goods> goods = new LinkedHashMap<Integer, Goods>();
    final Map<Integer, Sku> skus = new HashMap<Integer, Sku>();
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Orders orders = new Orders(this);
    final Random random = new Random();
    int nextUserId = 10001, nextShippingId = 1, nextCouponId = 1;

    Store(File file) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        JSONObject freight = data.getJSONObject("freight");
        for (Object c : data.getJSONArray("cities")) {
            JSONObject jc = (JSONObject) c;
            City city = new City();
            city.code = jc.getIntValue("CityCode");
            city.name = jc.getString("CityName");
            cities.add(city);
            for (Object o : jc.getJSONArray("counties")) {
                JSONObject jo = (JSONObject) o;
                County county = new County();
                county.city = city;
                county.code = jo.getString("CountyCode");
                county.name = jo.getString("CountyName");
                city.counties.add(county);
                for (Object b : jo.getJSONArray("circles")) {
                    JSONObject jb = (JSONObject) b;
                    Circle circle = new Circle();
                    circle.county = county;
                    circle.id = jb.getIntValue("BusinessCircleID");
                    circle.name = jb.getString("CircleName");
                    circle.abbreviation = jb.getString("Abbreviation");
                    circle.lng = jb.getDoubleValue("MapX");
                    circle.lat = jb.getDoubleValue("MapY");
                    county.circles.add(circle);
                    circles.put(circle.id, circle);
                    Shop shop = new Shop();
                    shop.src = jb.getJSONObject("shop");
                    shop.id = shop.src.getIntValue("UserId");
                    shop.circle = circle;
                    shop.freight = shop.src.containsKey("Freight") ? shop.src.getDoubleValue("Freight")
                            : freight.getDoubleValue("Freight");
                    shop.freeFreight = shop.src.containsKey("FreeFreight") ? shop.src.getDoubleValue("FreeFreight")
                            : freight.getDoubleValue("FreeFreight");
                    circle.shop = shop;
                    shops.put(shop.id, shop);
                }
            }
        }
        for (Object o : data.getJSONArray("goods")) {
            JSONObject jg = (JSONObject) o;
            Goods g = new Goods();
            g.id = jg.getIntValue("ID");
            g.name = jg.getString("ProductName");
            g.categoryId = jg.getIntValue("ShopCategoryId");
            g.brandId = jg.getIntValue("BrandId");
            g.brandName = jg.getString("BrandName");
            g.barcode = jg.getString("Barcode");
            g.saleCount = jg.getIntValue("SaleCount");
            g.mode = jg.getIntValue("PromotionMode");
            g.upselling = jg.containsKey("Upselling") ? jg.getIntValue("Upselling") : 1; // on sale unless the seed says not
            g.promotionDetail = jg.getString("PromotionDetail");
            g.discount = jg.getDoubleValue("Discount");
            g.description = jg.getString("Description");
            g.params = jg.getJSONArray("Params");
            g.attributes = jg.getJSONArray("Attributes");
            JSONObject gift = jg.getJSONObject("Gift");
            if (gift != null) {
                g.giftGoods = gift.getIntValue("GoodsID");
                g.giftBuy = gift.getIntValue("Buy");
                g.giftGive = gift.getIntValue("Give");
            }
            for (Object i : jg.getJSONArray("Images")) {
                g.images.add((String) i);
            }
            for (Object s : jg.getJSONArray("Skus")) {
                JSONObject js = (JSONObject) s;
                Sku sku = new Sku();
                sku.goods = g;
                sku.productId = js.getIntValue("ProductId");
                sku.salePrice = js.getDoubleValue("SalePrice");
                sku.promotionPrice = js.containsKey("PromotionPrice") ? js.getDoubleValue("PromotionPrice") : sku.salePrice;
                sku.stock = js.getIntValue("Stock");
                JSONObject values = js.getJSONObject("Values");
                if (values != null && g.attributes != null) {
                    for (Object a : g.attributes) {
                        String attrId = ((JSONObject) a).getString("AttributeId");
                        if (values.containsKey(attrId)) {
                            sku.values.put(Integer.valueOf(attrId), values.getInteger(attrId));
                        }
                    }
                }
                g.skus.add(sku);
                skus.put(sku.productId, sku);
            }
            goods.put(g.id, g);
        }
        long now = System.currentTimeMillis();
        for (Object o : data.getJSONArray("users")) {
            JSONObject ju = (JSONObject) o;
            User u = new User();
            u.id = ju.getString("UserId");
            u.phone = ju.getString("Phone");
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, Integer.parseInt(u.id) + 1);
            for (Object c : ju.getJSONArray("coupons")) {
                JSONObject jc = (JSONObject) c;
                JSONObject coupon = newCoupon(u, jc.getDoubleValue("Denomination"), jc.getDoubleValue("LowestUse"),
                        new Date(now - jc.getLongValue("GiveDaysAgo") * 86400000L),
                        new Date(now + jc.getLongValue("ExpireInDays") * 86400000L));
                coupon.put("ID", jc.getLongValue("ID"));
                coupon.put("CouponID", jc.getString("CouponID"));
                coupon.put("CouponState", jc.getIntValue("CouponState"));
                nextCouponId = Math.max(nextCouponId, jc.getIntValue("ID") + 1);
            }
            for (Object a : ju.getJSONArray("addresses")) {
                JSONObject ja = (JSONObject) a;
                Circle circle = circles.get(ja.getIntValue("BusinessCircleID"));
                JSONObject address = saveAddress(u, null, circle, ja.getString("ShipTo"), ja.getString("CellPhone"),
                        ja.getString("Address"), ja.getBooleanValue("IsDefault"), circle.lng, circle.lat);
                address.put("ShippingId", ja.getString("ShippingId"));
                nextShippingId = Math.max(nextShippingId, ja.getIntValue("ShippingId") + 1);
            }
            for (Object a : ju.getJSONArray("orders")) {
                orders.seed(u, (JSONObject) a, now);
            }
        }
    }

    // ---- users, codes, coupons, addresses ----

    User user(String id) {
        return id == null ? null : users.get(id);
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    User createUser(String phone) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.phone = phone;
        users.put(u.id, u);
        return u;
    }

    JSONObject userInfo(User u) {
        JSONObject o = new JSONObject(true);
        o.put("UserId", u.id);
        o.put("Username", u.phone);
        o.put("MobilePIN", u.phone);
        o.put("IsAnonymous", false);
        o.put("IsBindEmail", false);
        return o;
    }

    JSONObject newCoupon(User u, double denomination, double lowestUse, Date give, Date expire) {
        JSONObject c = new JSONObject(true);
        long id = nextCouponId++;
        c.put("ID", id);
        c.put("CouponID", String.format("CP%06d", id));
        c.put("OrderID", "");
        c.put("UserID", Long.parseLong(u.id));
        c.put("SupplierID", 0L);
        c.put("GiveDate", format(give));
        c.put("ExpireDate", format(expire));
        c.put("Denomination", denomination);
        c.put("LowestUse", lowestUse);
        c.put("CouponState", 1);
        u.coupons.add(c);
        return c;
    }

    /** 1 unused, 2 used, 3 overdue (an unused coupon past its expiry date). */
    int couponState(JSONObject c) {
        int state = c.getIntValue("CouponState");
        if (state == 1 && parse(c.getString("ExpireDate")).getTime() < System.currentTimeMillis()) {
            return 3;
        }
        return state;
    }

    JSONObject couponJson(JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.putAll(c);
        o.put("CouponState", couponState(c));
        return o;
    }

    JSONObject coupon(User u, String id) {
        for (JSONObject c : u.coupons) {
            if (c.getString("ID").equals(id)) {
                return c;
            }
        }
        return null;
    }

    JSONObject address(User u, String shippingId) {
        for (JSONObject a : u.addresses) {
            if (a.getString("ShippingId").equals(shippingId)) {
                return a;
            }
        }
        return null;
    }

    /** Adds (address == null) or rewrites an address; a default address is the only default of its circle. */
    JSONObject saveAddress(User u, JSONObject a, Circle circle, String shipTo, String phone, String text,
                           boolean isDefault, double lng, double lat) {
        if (a == null) {
            a = new JSONObject(true);
            a.put("ShippingId", String.valueOf(nextShippingId++));
            a.put("UserId", u.id);
            u.addresses.add(a);
        }
        boolean firstOfCircle = true;
        for (JSONObject other : u.addresses) {
            if (other != a && other.getIntValue("BusinessCircleID") == circle.id) {
                firstOfCircle = false;
                if (isDefault) {
                    other.put("IsDefault", false);
                }
            }
        }
        a.put("ShipTo", shipTo);
        a.put("Address", text);
        a.put("TelPhone", phone);
        a.put("CellPhone", phone);
        a.put("IsDefault", isDefault || firstOfCircle);
        a.put("FullAddress", circle.county.name + circle.name + " " + text);
        a.put("BusinessCircleID", circle.id);
        a.put("MapX", lng);
        a.put("MapY", lat);
        a.put("Zipcode", "");
        return a;
    }

    String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    // ---- places ----

    City city(String code) {
        for (City c : cities) {
            if (String.valueOf(c.code).equals(code)) {
                return c;
            }
        }
        return null;
    }

    Circle circle(String id) {
        return byId(circles, id);
    }

    Shop shop(String id) {
        return byId(shops, id);
    }

    /** The entry under a numeric id, or null when the id is not a number or not there. */
    private static <V> V byId(Map<Integer, V> map, String id) {
        try {
            return map.get(Integer.valueOf(id.trim()));
        } catch (Exception e) {
            return null;
        }
    }

    Circle nearestCircle(double lng, double lat) {
        Circle best = null;
        for (Circle c : circles.values()) {
            if (best == null || distance(lng, lat, c.lng, c.lat) < distance(lng, lat, best.lng, best.lat)) {
                best = c;
            }
        }
        return best;
    }

    /** Metres between two points (haversine). */
    static double distance(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String distanceText(double metres) {
        return metres < 1000 ? Math.round(metres) + "m" : String.format("%.1fkm", metres / 1000);
    }

    JSONObject cityJson(City c) {
        JSONObject o = new JSONObject(true);
        o.put("CityCode", c.code);
        o.put("CityName", c.name);
        return o;
    }

    JSONObject circleJson(Circle c) {
        JSONObject o = new JSONObject(true);
        o.put("BusinessCircleID", c.id);
        o.put("SupplierID", c.shop.id);
        o.put("CircleName", c.name);
        o.put("StoreName", c.shop.src.getString("StoreName"));
        o.put("Abbreviation", c.abbreviation);
        o.put("CityCode", String.valueOf(c.county.city.code));
        o.put("CountyCode", c.county.code);
        o.put("BeginWorkTime", c.shop.src.getString("BeginWorkTime"));
        o.put("EndWorkTime", c.shop.src.getString("EndWorkTime"));
        return o;
    }

    /** Store / StoreProfile fields of a shop. */
    JSONObject shopJson(Shop s) {
        JSONObject o = new JSONObject(true);
        o.put("UserId", s.id);
        o.put("StoreName", s.src.getString("StoreName"));
        o.put("IsEntity", true);
        o.put("LogoUrl", "http://img.shop.example/shop/" + s.id + ".png");
        o.put("StoreDescription", s.src.getString("StoreName") + "，服务" + s.circle.name + "商圈");
        o.put("DetailAddress", s.src.getString("DetailAddress"));
        o.put("WeekWork", "周一至周日");
        o.put("BeginWorkTime", s.src.getString("BeginWorkTime"));
        o.put("EndWorkTime", s.src.getString("EndWorkTime"));
        o.put("TelePhone", s.src.getString("TelePhone"));
        o.put("Cellphone", s.src.getString("Cellphone"));
        return o;
    }

    // ---- goods ----

    Goods goods(String id) {
        return byId(goods, id);
    }

    /** The category with its sub-categories, or null. */
    JSONObject category(int id) {
        for (Object o : data.getJSONArray("categories")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("ShopCategoryId") == id) {
                return c;
            }
            for (Object ch : c.getJSONArray("children")) {
                if (((JSONObject) ch).getIntValue("ShopCategoryId") == id) {
                    return (JSONObject) ch;
                }
            }
        }
        return null;
    }

    /** True when the goods sit in the category or in one of its sub-categories. */
    boolean inCategory(Goods g, int categoryId) {
        if (g.categoryId == categoryId) {
            return true;
        }
        JSONObject c = category(categoryId);
        if (c != null && c.containsKey("children")) {
            for (Object ch : c.getJSONArray("children")) {
                if (((JSONObject) ch).getIntValue("ShopCategoryId") == g.categoryId) {
                    return true;
                }
            }
        }
        return false;
    }

    static void putImages(JSONObject o, String url) {
        o.put("ImageUrlOrg", url);
        o.put("ImageUrl400x400", url);
        o.put("ImageUr1200x200", url);
        o.put("ImageUrl120x120", url);
        o.put("ImageUrl60x60", url);
    }

    /** Product fields of one SKU (list rows use the goods' default SKU, cart rows the SKU in the cart). */
    JSONObject productJson(Sku s, Shop shop, boolean asGoods) {
        Goods g = s.goods;
        JSONObject o = new JSONObject(true);
        o.put("ID", g.id);
        o.put("ProductId", s.productId);
        o.put("ProductName", asGoods ? g.name : s.fullName());
        o.put("SalePrice", s.salePrice);
        o.put("PromotionPrice", s.realPrice());
        o.put("Upselling", g.upselling);
        o.put("Stock", asGoods ? g.stock() : s.stock);
        o.put("BrandId", g.brandId);
        o.put("BrandName", g.brandName);
        o.put("SupplierID", shop == null ? 0 : shop.id);
        o.put("PromotionMode", g.mode);
        o.put("PromotionDetail", g.promotionDetail == null ? "" : g.promotionDetail);
        o.put("Discount", g.discount);
        putImages(o, g.images.get(0));
        o.put("ShopCategoryId", g.categoryId);
        o.put("IsSkus", g.hasSkus());
        // Empty for goods without SKUs: SkuActivity then takes their one SKU as the chosen sub-product.
        JSONArray attrs = new JSONArray();
        for (Map.Entry<Integer, Integer> e : s.values.entrySet()) {
            JSONObject a = new JSONObject(true);
            a.put("AttributeId", e.getKey());
            a.put("ValuesId", e.getValue());
            attrs.add(a);
        }
        o.put("Attributes", attrs);
        return o;
    }

    /** The gift that comes with qty units of a "买赠" (mode 1) SKU, or null. */
    JSONObject giftJson(Sku s, int qty) {
        Goods g = s.goods;
        if (g.mode != 1 || g.giftBuy <= 0 || qty / g.giftBuy == 0 || !goods.containsKey(g.giftGoods)) {
            return null;
        }
        Goods gift = goods.get(g.giftGoods);
        JSONObject o = new JSONObject(true);
        o.put("ID", gift.id);
        o.put("ProductID", gift.defaultSku().productId);
        o.put("ProductName", gift.name);
        o.put("SalePrice", gift.defaultSku().salePrice);
        putImages(o, gift.images.get(0));
        o.put("ProductQuantity", qty / g.giftBuy * g.giftGive);
        return o;
    }

    // ---- carts ----

    static class Line {
        Sku sku;
        int qty;
    }

    static class Cart {
        List<Line> lines = new ArrayList<Line>();
        double total, free, freight;
        int qty;

        double goodsPay() {
            return round2(total - free);
        }
    }

    /**
     * Prices "skuid-count,skuid-count[,]" for a shop (null: goods only): total at sale price, promotion savings,
     * freight (none from the shop's free-freight amount on). Unknown ids are skipped; sold-out lines are not priced.
     */
    Cart cart(String cartInfo, Shop shop) {
        Cart cart = new Cart();
        Map<Integer, Line> byId = new LinkedHashMap<Integer, Line>();
        for (String part : (cartInfo == null ? "" : cartInfo).split(",")) {
            String[] kv = part.trim().split("-");
            if (kv.length != 2) {
                continue;
            }
            try {
                Sku sku = skus.get(Integer.valueOf(kv[0].trim()));
                int qty = Integer.parseInt(kv[1].trim());
                if (sku == null || qty <= 0) {
                    continue;
                }
                Line line = byId.get(sku.productId);
                if (line == null) {
                    line = new Line();
                    line.sku = sku;
                    byId.put(sku.productId, line);
                    cart.lines.add(line);
                }
                line.qty += qty;
            } catch (NumberFormatException e) {
                // a malformed entry is skipped
            }
        }
        for (Line l : cart.lines) {
            if (l.sku.stock <= 0) {
                continue; // listed as sold out, not priced
            }
            cart.qty += l.qty;
            cart.total += l.sku.salePrice * l.qty;
            cart.free += (l.sku.salePrice - l.sku.realPrice()) * l.qty;
        }
        cart.total = round2(cart.total);
        cart.free = round2(cart.free);
        cart.freight = shop == null || cart.goodsPay() >= shop.freeFreight ? 0 : shop.freight;
        return cart;
    }

    JSONArray cartLines(Cart cart, Shop shop) {
        JSONArray list = new JSONArray();
        for (Line l : cart.lines) {
            JSONObject p = productJson(l.sku, shop, false);
            p.put("ProductQuantity", l.qty);
            JSONObject gift = giftJson(l.sku, l.qty);
            if (gift != null) {
                p.put("GiftProduct", gift);
            }
            list.add(p);
        }
        return list;
    }

    // ---- helpers ----

    static double round2(double v) {
        return new BigDecimal(Double.toString(v)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** 5.0 -> "5", 2.5 -> "2.5": amounts inside messages. */
    static String money(double v) {
        return new BigDecimal(Double.toString(v)).stripTrailingZeros().toPlainString();
    }

    static String format(Date d) {
        return new SimpleDateFormat(TIME).format(d);
    }

    static Date parse(String s) {
        try {
            return new SimpleDateFormat(TIME).parse(s);
        } catch (Exception e) {
            return new Date(0);
        }
    }
}
