// Stand-in for the app's backend (the servers behind utils/Config.java), which can't be had here:
// the MyApi and Passport.ashx actions of the stand-in API server (sign-in, addresses, orders, messages,
// complaints, coupons).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.list;
import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.page;

public class MyApi {

    final Store store;

    MyApi(Store store) {
        this.store = store;
    }

    // ---- Passport.ashx ----

    JSONObject sendPhoneMessage(ApiServer.Req r) {
        String phone = r.get("phonenumber");
        if (!phone.matches("1\\d{10}")) {
            return fail("请输入正确的手机号码");
        }
        String code = store.newSmsCode(phone);
        // The code is only printed to this server's console and no text message goes out, while
        // the backend this stub imitates sends the code to the phone by SMS; the client gets the
        // same success reply either way.
        System.out.println("[stand-in API server] SMS code for " + phone + ": " + code);
        return ok("验证码已发送，请注意查收", null);
    }

    /** Signs in with the phone and the code last sent to it; the first sign-in creates the user. */
    JSONObject login(ApiServer.Req r) {
        String phone = r.get("phonenumber");
        String code = store.smsCodes.get(phone);
        if (code == null) {
            return fail("请先获取验证码");
        }
        if (!code.equals(r.get("verificode"))) {
            return fail("验证码错误，请重新输入");
        }
        store.smsCodes.remove(phone);
        Store.User u = store.userByPhone(phone);
        if (u == null) {
            u = store.createUser(phone);
        }
        return ok("登录成功", store.userInfo(u));
    }

    // ---- addresses ----

    /** The user's addresses grouped by business circle; BusinessCircleID keeps one circle. */
    JSONObject getAddressList(ApiServer.Req r) {
        Store.User u = store.user(r.get("UserID"));
        if (u == null) {
            return fail("请先登录");
        }
        String only = r.get("BusinessCircleID");
        Map<Integer, JSONObject> groups = new LinkedHashMap<Integer, JSONObject>();
        for (JSONObject a : u.addresses) {
            Store.Circle c = store.circles.get(a.getIntValue("BusinessCircleID"));
            if (!only.isEmpty() && !only.equals(String.valueOf(c.id))) {
                continue;
            }
            JSONObject g = groups.get(c.id);
            if (g == null) {
                g = new JSONObject(true);
                g.put("BusinessCircleID", String.valueOf(c.id));
                g.put("CircleName", c.name);
                g.put("ShipAddress", new JSONArray());
                groups.put(c.id, g);
            }
            g.getJSONArray("ShipAddress").add(a);
        }
        return list(new ArrayList<JSONObject>(groups.values()), "暂无收货地址");
    }

    JSONObject addAddress(ApiServer.Req r) {
        return saveAddress(r, null);
    }

    JSONObject updateAddress(ApiServer.Req r) {
        Store.User u = store.user(r.get("UserID"));
        if (u == null) {
            return fail("请先登录");
        }
        JSONObject a = store.address(u, r.get("ShippingId"));
        return a == null ? fail("地址不存在") : saveAddress(r, a);
    }

    private JSONObject saveAddress(ApiServer.Req r, JSONObject a) {
        Store.User u = store.user(r.get("UserID"));
        if (u == null) {
            return fail("请先登录");
        }
        Store.Circle c = store.circle(r.get("BusinessCircleID"));
        String shipTo = r.get("ShipTo"), phone = r.get("Cellphone"), text = r.get("Address");
        if (c == null) {
            return fail("请选择小区");
        }
        if (shipTo.isEmpty() || phone.isEmpty() || text.isEmpty()) {
            return fail("请填写完整的收货信息");
        }
        boolean keepPlace = a != null && a.getIntValue("BusinessCircleID") == c.id;
        a = store.saveAddress(u, a, c, shipTo, phone, text, r.get("IsDefault").equals("1"),
                keepPlace ? a.getDoubleValue("MapX") : c.lng, keepPlace ? a.getDoubleValue("MapY") : c.lat);
        return ok("保存成功", a);
    }

    /** Deletes the addresses of ShippingIdStr ("id,id"). */
    JSONObject deleteAddress(ApiServer.Req r) {
        Store.User u = store.user(r.get("userid"));
        if (u == null) {
            return fail("请先登录");
        }
        int n = 0;
        for (String id : r.get("ShippingIdStr").split(",")) {
            n += remove(u, id.trim()) ? 1 : 0;
        }
        return n == 0 ? fail("地址不存在") : ok("删除成功", null);
    }

    /** Removes an address; when it was its circle's default, the next address of that circle becomes it. */
    private boolean remove(Store.User u, String shippingId) {
        JSONObject a = store.address(u, shippingId);
        if (a == null) {
            return false;
        }
        u.addresses.remove(a);
        if (a.getBooleanValue("IsDefault")) {
            for (JSONObject other : u.addresses) {
                if (other.getIntValue("BusinessCircleID") == a.getIntValue("BusinessCircleID")) {
                    other.put("IsDefault", true);
                    break;
                }
            }
        }
        return true;
    }

    /** "0" when the user has a default address in the circle. */
    JSONObject isDefaultAddress(ApiServer.Req r) {
        Store.User u = store.user(r.get("userid"));
        if (u == null) {
            return fail("请先登录");
        }
        for (JSONObject a : u.addresses) {
            if (a.getString("BusinessCircleID").equals(r.get("BusinessCircleID")) && a.getBooleanValue("IsDefault")) {
                return ok("已有默认地址", null);
            }
        }
        return fail("该小区暂无默认地址");
    }

    /** The older address calls: a map position instead of a circle (the nearest circle is taken). */
    JSONObject addShippingAddress(ApiServer.Req r, boolean update) {
        Store.User u = store.user(r.get("userid"));
        if (u == null) {
            return fail("请先登录");
        }
        JSONObject a = null;
        if (update) {
            a = store.address(u, r.get("shippingid"));
            if (a == null) {
                return fail("地址不存在");
            }
        }
        Double lng = r.getDouble("mapx"), lat = r.getDouble("mapy");
        String shipTo = r.get("shipto"), text = r.get("address");
        String phone = r.get("cellphone").isEmpty() ? r.get("telphone") : r.get("cellphone");
        if (lng == null || lat == null) {
            return fail("请在地图上选择地址");
        }
        if (shipTo.isEmpty() || phone.isEmpty() || text.isEmpty()) {
            return fail("请填写完整的收货信息");
        }
        String isDefault = r.get("isdefault");
        a = store.saveAddress(u, a, store.nearestCircle(lng, lat), shipTo, phone, text,
                isDefault.equals("1") || isDefault.equalsIgnoreCase("true"), lng, lat);
        return ok("保存成功", a);
    }

    JSONObject deleteShippingAddress(ApiServer.Req r) {
        Store.User u = store.user(r.get("UserID"));
        if (u == null) {
            return fail("请先登录");
        }
        return remove(u, r.get("shippingid")) ? ok("删除成功", null) : fail("地址不存在");
    }

    JSONObject getShippingAddress(ApiServer.Req r) {
        Store.User u = store.user(r.get("userid"));
        if (u == null) {
            return fail("请先登录");
        }
        return list(u.addresses, "暂无收货地址");
    }

    // ---- orders ----

    /** The user's orders, newest first, by status (0 all, 200 in delivery: 2 and 15) and keyword, paged. */
    JSONObject getOrderList(ApiServer.Req r) {
        Store.User u = store.user(r.get("userid"));
        if (u == null) {
            return fail("请先登录");
        }
        String status = r.get("orderstatus");
        String keyword = r.get("keyword").toLowerCase(Locale.ROOT);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Orders.Order o : newestFirst(u)) {
            boolean statusOk = status.isEmpty() || status.equals("0") || status.equals(String.valueOf(o.status))
                    || status.equals("200") && (o.status == 2 || o.status == 15);
            if (statusOk && (keyword.isEmpty() || matches(o, keyword))) {
                list.add(store.orders.json(o, false));
            }
        }
        return list(page(list, r), "暂无订单");
    }

    private static boolean matches(Orders.Order o, String keyword) {
        if (o.id.contains(keyword) || o.shop.src.getString("StoreName").toLowerCase(Locale.ROOT).contains(keyword)) {
            return true;
        }
        for (Store.Line l : o.lines) {
            if (l.sku.fullName().toLowerCase(Locale.ROOT).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private List<Orders.Order> newestFirst(Store.User u) {
        List<Orders.Order> list = new ArrayList<Orders.Order>();
        for (Orders.Order o : store.orders.orders.values()) {
            if (o.user == u && !o.deleted) {
                list.add(0, o);
            }
        }
        return list;
    }

    /** Looks the order up for the user of userid; answers null when found, else the refusal. */
    private JSONObject order(ApiServer.Req r, Orders.Order[] found) {
        Store.User u = store.user(r.get("userid"));
        if (u == null) {
            return fail("请先登录");
        }
        found[0] = store.orders.find(u, r.get("orderid"));
        return found[0] == null ? fail("订单不存在") : null;
    }

    JSONObject getOrderDetail(ApiServer.Req r) {
        Orders.Order[] o = new Orders.Order[1];
        JSONObject refused = order(r, o);
        return refused != null ? refused : ok(store.orders.json(o[0], false));
    }

    /** The user's latest order not yet received or cancelled (at the shop supplierid, when given). */
    JSONObject getDefaultOrder(ApiServer.Req r) {
        Store.User u = store.user(r.get("userid"));
        if (u == null) {
            return fail("请先登录");
        }
        String shop = r.get("supplierid");
        for (Orders.Order o : newestFirst(u)) {
            if ((o.status == 1 || o.status == 11 || o.status == 15 || o.status == 2)
                    && (shop.isEmpty() || shop.equals(String.valueOf(o.shop.id)))) {
                return ok(store.orders.json(o, false));
            }
        }
        return fail("没有正在配送的订单");
    }

    JSONObject cancelOrder(ApiServer.Req r) {
        Orders.Order[] o = new Orders.Order[1];
        JSONObject refused = order(r, o);
        if (refused != null) {
            return refused;
        }
        if (o[0].status != 1) {
            return fail(o[0].status == 11 || o[0].status == 15 || o[0].status == 2
                    ? "商家已确认订单，不能撤销" : "订单" + Orders.STATUS_NAMES.get(o[0].status) + "，不能撤销");
        }
        store.orders.cancel(o[0], new Date());
        return ok("订单已撤销", null);
    }

    JSONObject finishOrder(ApiServer.Req r) {
        Orders.Order[] o = new Orders.Order[1];
        JSONObject refused = order(r, o);
        if (refused != null) {
            return refused;
        }
        if (o[0].status != 2) {
            return fail("订单" + Orders.STATUS_NAMES.get(o[0].status) + "，不能确认收货");
        }
        store.orders.change(o[0], 3, new Date());
        return ok("已确认收货", null);
    }

    JSONObject deleteOrderRecord(ApiServer.Req r) {
        Orders.Order[] o = new Orders.Order[1];
        JSONObject refused = order(r, o);
        if (refused != null) {
            return refused;
        }
        if (o[0].status != 3 && o[0].status != 4 && o[0].status != 5) {
            return fail("订单未完成，不能删除");
        }
        o[0].deleted = true;
        return ok("订单记录已删除", null);
    }

    // ---- complaints ----

    JSONObject addOrderComplain(ApiServer.Req r) {
        Orders.Order[] o = new Orders.Order[1];
        JSONObject refused = order(r, o);
        if (refused != null) {
            return refused;
        }
        int reason = r.getInt("complainreason", 0);
        if (reason != 1 && reason != 2) {
            return fail("请选择投诉原因");
        }
        if (!store.orders.canComplain(o[0])) {
            return fail("当前订单不在投诉受理范围内");
        }
        if (reason == 2 && System.currentTimeMillis() - o[0].date.getTime() < 24 * 3600000L) {
            return fail("下单时间小于24小时");
        }
        store.orders.complain(o[0], reason, new Date());
        return ok("投诉已提交", null);
    }

    JSONObject getOrderComplain(ApiServer.Req r) {
        Orders.Order[] o = new Orders.Order[1];
        JSONObject refused = order(r, o);
        if (refused != null) {
            return refused;
        }
        return o[0].complaint == null ? fail("当前订单没有投诉") : ok(store.orders.complaintJson(o[0]));
    }

    JSONObject cancelOrderComplain(ApiServer.Req r) {
        Orders.Order[] o = new Orders.Order[1];
        JSONObject refused = order(r, o);
        if (refused != null) {
            return refused;
        }
        if (o[0].complaint == null || o[0].complaint.getIntValue("ComplainState") != 1) {
            return fail(o[0].complaint == null ? "当前订单没有投诉" : "投诉已处理，不能撤销");
        }
        o[0].complaint = null;
        store.orders.message(o[0], "您的投诉已撤销", new Date());
        return ok("投诉已撤销", null);
    }

    /** The user's complaints not hidden, newest first. */
    JSONObject getComplainMessageList(ApiServer.Req r) {
        Store.User u = store.user(r.get("userid"));
        if (u == null) {
            return fail("请先登录");
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Orders.Order o : newestFirst(u)) {
            if (o.complaint != null && !o.complaint.getBooleanValue("hidden")) {
                list.add(store.orders.complaintJson(o));
            }
        }
        return list(list, "暂无消息");
    }

    /** Hides the complaint message of one order (the app sends only orderid). */
    JSONObject updateComplain(ApiServer.Req r) {
        Orders.Order o = store.orders.orders.get(r.get("orderid"));
        if (o == null || o.complaint == null) {
            return fail("投诉不存在");
        }
        o.complaint.put("hidden", true);
        return ok("删除成功", null);
    }

    JSONObject deleteComplain(ApiServer.Req r) {
        Store.User u = store.user(r.get("userid"));
        if (u == null) {
            return fail("请先登录");
        }
        for (Orders.Order o : newestFirst(u)) {
            if (o.complaint != null) {
                o.complaint.put("hidden", true);
            }
        }
        return ok("投诉消息已清空", null);
    }

    // ---- order messages ----

    /** One row per change of the user's orders, newest first; OrderStatusName carries the message. */
    JSONObject getOrderMessageList(ApiServer.Req r) {
        Store.User u = store.user(r.get("userid"));
        if (u == null) {
            return fail("请先登录");
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject m : u.messages) {
            Orders.Order o = store.orders.find(u, m.getString("OrderId"));
            if (o != null) {
                JSONObject j = new JSONObject(true);
                j.putAll(m);
                j.put("OrderStatus", o.status); // the row's buttons act on the order as it is now
                j.put("StoreProfile", store.shopJson(o.shop));
                list.add(j);
            }
        }
        return list(list, "暂无消息");
    }

    JSONObject deleteOrderMessage(ApiServer.Req r) {
        Store.User u = store.user(r.get("userid"));
        if (u == null) {
            return fail("请先登录");
        }
        u.messages.clear();
        return ok("消息已清空", null);
    }

    // ---- coupons ----

    /** The user's coupons by couponstate: 0 all, 1 unused, 2 used, 3 overdue. */
    JSONObject getCouponList(ApiServer.Req r) {
        Store.User u = store.user(r.get("userid"));
        if (u == null) {
            return fail("请先登录");
        }
        String state = r.get("couponstate");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject c : u.coupons) {
            if (state.isEmpty() || state.equals("0") || state.equals(String.valueOf(store.couponState(c)))) {
                list.add(store.couponJson(c));
            }
        }
        return list(list, "暂无优惠券");
    }
}
