// Stand-in for the app's backend (the servers behind utils/Config.java), which can't be had here:
// the orders of the stand-in API server, with their tracking rows, order messages and complaints.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Orders {

    /** 1 waiting for the shop, 11 accepted, 15 being packed, 2 in delivery, 3 received, 4 cancelled, 5 refused. */
    static final Map<Integer, String> STATUS_NAMES = new HashMap<Integer, String>();
    static final Map<Integer, String> STATUS_MESSAGES = new HashMap<Integer, String>();

    static {
        STATUS_NAMES.put(1, "待确认");
        STATUS_NAMES.put(11, "已确认");
        STATUS_NAMES.put(15, "备货中");
        STATUS_NAMES.put(2, "配送中");
        STATUS_NAMES.put(3, "已完成");
        STATUS_NAMES.put(4, "已取消");
        STATUS_NAMES.put(5, "已拒单");
        STATUS_MESSAGES.put(1, "您的订单已提交，等待商家确认");
        STATUS_MESSAGES.put(11, "商家已确认您的订单");
        STATUS_MESSAGES.put(15, "商家正在为您备货");
        STATUS_MESSAGES.put(2, "您的订单正在配送中");
        STATUS_MESSAGES.put(3, "您已确认收货，订单已完成");
        STATUS_MESSAGES.put(4, "您的订单已撤销");
        STATUS_MESSAGES.put(5, "商家已拒绝您的订单");
    }

    static class Order {
        String id, type, deliveryTime, remark, payment;
        Store.User user;
        Store.Shop shop;
        JSONObject address;
        List<Store.Line> lines;
        Date date;
        int status;
        double total, free, freight, couponAmount;
        JSONObject coupon;
        JSONObject complaint;
        boolean deleted;
        List<String[]> track = new ArrayList<String[]>();
    }

    final Store store;
    final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    int seq;

    Orders(Store store) {
        this.store = store;
    }

    /** Thrown with the message the client shows when a request is refused. */
    static class Refused extends Exception {
        Refused(String msg) {
            super(msg);
        }
    }

    /** Creates an order from a cart; checks address, stock, delivery time and coupon. */
    Order create(Store.User u, Store.Shop shop, String cartInfo, String shippingId, String type, String deliveryTime,
                 String couponId, String remark, String payment, Date now) throws Refused {
        JSONObject address = store.address(u, shippingId);
        if (address == null) {
            throw new Refused("请选择收货地址");
        }
        if (address.getIntValue("BusinessCircleID") != shop.circle.id) {
            throw new Refused("收货地址不在" + shop.circle.name + "商圈的配送范围内");
        }
        Store.Cart cart = store.cart(cartInfo, shop);
        if (cart.lines.isEmpty()) {
            throw new Refused("购物车中没有商品");
        }
        for (Store.Line l : cart.lines) {
            if (l.sku.stock < l.qty) {
                throw new Refused(l.sku.fullName() + (l.sku.stock == 0 ? "已售罄" : "库存不足，仅剩" + l.sku.stock + "件"));
            }
        }
        String delivery;
        if ("1".equals(type)) {
            delivery = Store.format(new Date(now.getTime() + 3600000L));
        } else if ("2".equals(type)) {
            Date d;
            try {
                d = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(deliveryTime.trim().replaceAll("\\s+", " "));
            } catch (Exception e) {
                throw new Refused("请选择送达时间");
            }
            if (d.before(now)) {
                throw new Refused("送达时间不能早于当前时间");
            }
            delivery = Store.format(d);
        } else {
            throw new Refused("请选择配送方式");
        }
        JSONObject coupon = null;
        if (couponId != null && couponId.length() > 0) {
            coupon = store.coupon(u, couponId);
            if (coupon == null || store.couponState(coupon) != 1) {
                throw new Refused("优惠券不可用");
            }
            if (cart.goodsPay() < coupon.getDoubleValue("LowestUse")) {
                throw new Refused("订单金额未满" + Store.money(coupon.getDoubleValue("LowestUse")) + "元，不能使用该优惠券");
            }
        }
        Order o = new Order();
        o.id = new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%04d", ++seq);
        o.user = u;
        o.shop = shop;
        o.address = address.clone();
        o.lines = cart.lines;
        o.type = type;
        o.deliveryTime = delivery;
        o.remark = remark == null ? "" : remark;
        o.payment = payment;
        o.date = now;
        o.total = cart.total;
        o.free = cart.free;
        o.freight = cart.freight;
        if (coupon != null) {
            o.coupon = coupon;
            o.couponAmount = coupon.getDoubleValue("Denomination");
            coupon.put("CouponState", 2);
            coupon.put("OrderID", o.id);
        }
        for (Store.Line l : cart.lines) {
            l.sku.stock -= l.qty;
            l.sku.goods.saleCount += l.qty;
        }
        orders.put(o.id, o);
        change(o, 1, now);
        return o;
    }

    /** Moves an order to a status, adding a tracking row and an order message. */
    void change(Order o, int status, Date when) {
        o.status = status;
        o.track.add(0, new String[]{Store.format(when), STATUS_MESSAGES.get(status)});
        message(o, STATUS_MESSAGES.get(status), when);
    }

    void message(Order o, String text, Date when) {
        JSONObject m = new JSONObject(true);
        m.put("OrderId", o.id);
        m.put("OrderStatusName", text);
        m.put("OrderDate", Store.format(when));
        o.user.messages.add(0, m);
    }

    /** A seeded past order of data.json: created from its cart, then moved along to its status. */
    void seed(Store.User u, JSONObject j, long now) {
        Store.Circle circle = store.circles.get(store.address(u, j.getString("ShippingId")).getIntValue("BusinessCircleID"));
        Date date = new Date(now - j.getLongValue("MinutesAgo") * 60000L);
        Order o;
        try {
            o = create(u, circle.shop, j.getString("CartInfo"), j.getString("ShippingId"), j.getString("OrderType"),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(date.getTime() + 7200000L)),
                    j.getString("Coupon"), j.getString("Remark"), "0", date);
        } catch (Refused e) {
            throw new IllegalStateException("data.json order: " + e.getMessage());
        }
        int status = j.getIntValue("Status");
        if (status == 4) {
            cancel(o, new Date(date.getTime() + 600000L));
        } else if (status != 1) {
            change(o, 11, new Date(date.getTime() + 300000L));
            change(o, 2, new Date(date.getTime() + 1200000L));
            if (status == 3) {
                change(o, 3, new Date(date.getTime() + 2400000L));
            }
        }
        JSONObject handled = j.getJSONObject("Complaint"); // a complaint the shop has already dealt with
        if (handled != null) {
            o.complaint = new JSONObject(true);
            o.complaint.put("ComplainID", "C" + o.id);
            o.complaint.put("SupplierID", String.valueOf(o.shop.id));
            o.complaint.put("OrderId", o.id);
            o.complaint.put("ComplainTime", Store.format(new Date(date.getTime() + 3600000L)));
            o.complaint.put("DoTime", "");
            o.complaint.putAll(handled);
        }
    }

    Order find(Store.User u, String id) {
        Order o = id == null ? null : orders.get(id.trim());
        return o == null || o.deleted || o.user != u ? null : o;
    }

    void cancel(Order o, Date when) {
        for (Store.Line l : o.lines) {
            l.sku.stock += l.qty;
            l.sku.goods.saleCount -= l.qty;
        }
        if (o.coupon != null) {
            o.coupon.put("CouponState", 1);
            o.coupon.put("OrderID", "");
        }
        change(o, 4, when);
    }

    /** An order may be complained about when it has no complaint, is not finished and is an hour old. */
    boolean canComplain(Order o) {
        return o.complaint == null && (o.status == 1 || o.status == 11 || o.status == 15 || o.status == 2)
                && System.currentTimeMillis() - o.date.getTime() >= 3600000L;
    }

    JSONObject complain(Order o, int reason, Date now) {
        JSONObject c = new JSONObject(true);
        c.put("ComplainID", "C" + o.id);
        c.put("SupplierID", String.valueOf(o.shop.id));
        c.put("OrderId", o.id);
        c.put("ComplainReason", reason);
        c.put("ComplainTime", Store.format(now));
        c.put("ComplainState", 1);
        c.put("ComplainResult", "");
        c.put("DoTime", "");
        c.put("ClaimAmount", 0.0);
        o.complaint = c;
        message(o, "您的投诉已提交，商家将尽快处理", now);
        return c;
    }

    JSONObject complaintJson(Order o) {
        JSONObject c = new JSONObject(true);
        for (Map.Entry<String, Object> e : o.complaint.entrySet()) {
            if (!e.getKey().equals("hidden")) {
                c.put(e.getKey(), e.getValue());
            }
        }
        c.put("StoreProfile", store.shopJson(o.shop));
        return c;
    }

    /**
     * OrderDetail fields. The reply of OnSubmitCheck (submitted) travels in an Intent, so it has no StoreProfile
     * (not Serializable) and its Telephone is the shop's, which OrderSuccessActivity calls; elsewhere Telephone is
     * the consignee's, shown next to ShipTo.
     */
    JSONObject json(Order o, boolean submitted) {
        JSONObject j = new JSONObject(true);
        j.put("OrderId", o.id);
        j.put("OrderDate", Store.format(o.date));
        j.put("OrderType", o.type);
        j.put("DeliveryTime", o.deliveryTime);
        j.put("OrderStatus", o.status);
        j.put("OrderStatusName", STATUS_NAMES.get(o.status));
        j.put("SupplierID", o.shop.id);
        j.put("BusinessCircleID", o.shop.circle.id);
        j.put("ShipTo", o.address.getString("ShipTo"));
        j.put("Telephone", submitted ? o.shop.src.getString("TelePhone") : o.address.getString("CellPhone"));
        Store.Circle c = o.shop.circle;
        j.put("ShippingRegion", c.county.city.name + "," + c.county.name + "," + c.name);
        j.put("Address", o.address.getString("Address"));
        j.put("Remark", o.remark);
        j.put("Payment", o.payment);
        j.put("OrderTotal", Store.round2(o.total + o.freight));
        j.put("FreeSum", o.free);
        j.put("CouponAmount", o.couponAmount);
        j.put("Freight", o.freight);
        j.put("IsComplain", canComplain(o));
        j.put("ComplainState", o.complaint == null ? 0 : o.complaint.getIntValue("ComplainState"));
        j.put("DoTime", o.complaint == null ? "" : o.complaint.getString("DoTime"));
        j.put("ClaimAmount", o.complaint == null ? 0.0 : o.complaint.getDoubleValue("ClaimAmount"));
        if (!submitted) {
            j.put("StoreProfile", store.shopJson(o.shop));
        }
        JSONArray track = new JSONArray();
        for (String[] t : o.track) {
            JSONObject row = new JSONObject(true);
            row.put("FinshTime", t[0]);
            row.put("Remark", t[1]);
            track.add(row);
        }
        j.put("OrderTrack", track);
        JSONArray items = new JSONArray();
        for (Store.Line l : o.lines) {
            items.add(item(l.sku.goods.images.get(0), l.sku.fullName(), l.sku.realPrice(), l.qty));
            JSONObject gift = store.giftJson(l.sku, l.qty);
            if (gift != null) {
                items.add(item(gift.getString("ImageUrl120x120"), "[赠品] " + gift.getString("ProductName"), 0,
                        gift.getIntValue("ProductQuantity")));
            }
        }
        j.put("OrderItemsIList", items);
        return j;
    }

    static JSONObject item(String image, String text, double price, int qty) {
        JSONObject i = new JSONObject(true);
        i.put("ThumbnailsUrl", image);
        i.put("ItemDescription", text);
        i.put("ItemAdjustedPrice", price);
        i.put("Quantity", qty);
        return i;
    }
}
