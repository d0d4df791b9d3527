/* Stand-in server for the car wash app's backend (which can't be had): the VIP membership mall
 * (member goods, areas and communities, mall orders and their payment), VIP cars (a car has VIP
 * only once its mall order is paid) with their service allowance, and member wash orders. */
package carwash.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static carwash.server.Store.obj;
import static carwash.server.Store.s;

class Vip {
    static void register(Map<String, StandInServer.Handler> r, Store st) {
        r.put("V2 goods/getMemberGoods", q -> {
            JsonArray list = new JsonArray();
            for (JsonElement g : st.data.getAsJsonArray("member_goods")) {
                JsonArray goods = new JsonArray();
                for (JsonElement e : g.getAsJsonObject().getAsJsonArray("goods")) {
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    for (String k : new String[]{"services", "img_list", "purchase_information"}) item.remove(k);
                    goods.add(item);
                }
                list.add(obj("name", s(g.getAsJsonObject(), "name"), "goodsList", goods));
            }
            return Req.v2(obj("list", list));
        });
        r.put("V2 goods/getMemberGoodsDetail", q -> {
            JsonObject g = good(st, q.need("good_id"));
            JsonArray services = new JsonArray();
            for (JsonObject sv : allowance(st, g)) {
                JsonObject svc = st.services.get(s(sv, "service_id"));
                services.add(obj("id", Integer.parseInt(s(svc, "id")), "name", s(svc, "name"), "price", Integer.parseInt(s(svc, "price")),
                        "number", Integer.parseInt(s(sv, "number")), "type", Integer.parseInt(s(svc, "type")),
                        "spend_time", Integer.parseInt(s(svc, "spend_time"))));
            }
            return Req.v2(obj("goodsDetail", obj("category", s(g, "category"), "purchaseInformation", s(g, "purchase_information"),
                    "imgList", g.get("img_list"), "servicesList", services)));
        });
        r.put("V2 common/getCommunityListAll", q -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : st.data.getAsJsonArray("areas")) {
                JsonObject a = e.getAsJsonObject();
                JsonArray vs = new JsonArray();
                for (JsonElement c : a.getAsJsonArray("communities")) {
                    vs.add(obj("area_id", s(a, "area_id"), "community_id", s(c.getAsJsonObject(), "community_id"),
                            "area_name", s(a, "area_name"), "community_name", s(c.getAsJsonObject(), "community_name")));
                }
                list.add(obj("area_id", s(a, "area_id"), "city_name", s(st.data, "city_name"), "area_name", s(a, "area_name"), "list", vs));
            }
            return Req.v2(obj("community_list", list));
        });
        r.put("V2 common/getAreaList", q -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : st.data.getAsJsonArray("areas")) {
                JsonObject a = e.getAsJsonObject();
                list.add(obj("area_id", s(a, "area_id"), "city_name", s(st.data, "city_name") + " " + s(a, "area_name"),
                        "area_name", s(a, "area_name")));
            }
            return Req.v2(obj("area_list", list));
        });
        r.put("V2 areaWanted/getAreaWantedImgs", q -> Req.v2(obj("list", st.data.get("area_wanted_imgs"))));
        r.put("V2 areaWanted/create", q -> {
            JsonObject u = q.user();
            if (area(st, q.need("area_id")) == null) throw new Req.Fail(404, "没有该区域");
            st.areaWanted.add(obj("id", st.id(), "user_id", s(u, "user_id"), "area_id", q.p("area_id"),
                    "village", q.need("village"), "village_address", q.need("village_address"), "create_time", Store.now()));
            return Req.v2(null);
        });
        r.put("V2 service/getServiceList", q -> {
            JsonArray list = new JsonArray();
            for (String id : q.need("service_ids").replaceAll("[\\[\\]\" ]", "").split(",")) {
                if (st.services.containsKey(id)) list.add(Orders.serviceOut(st, st.services.get(id)));
            }
            return Req.v2(obj("services", list));
        });
        r.put("V2 cars/carsVipInfor", q -> {
            JsonObject car = Cars.own(st, q.uid(), q.need("car_id"));
            String[] d = period(st, s(car, "id"), Integer.parseInt(q.need("validate_period_month")));
            return Req.v2(obj("date", obj("start_date", d[0], "expiration_date", d[1])));
        });
        r.put("V2 mallOrder/create", q -> {
            JsonObject u = q.user();
            JsonObject car = Cars.own(st, s(u, "user_id"), q.need("car_id"));
            JsonObject g = good(st, q.need("good_id"));
            JsonObject[] ac = community(st, q.need("community_id"));
            String id = st.id();
            String address = s(st.data, "city_name") + s(ac[0], "area_name") + s(ac[1], "community_name");
            JsonObject o = obj("id", id, "order_id", id, "user_id", s(u, "user_id"), "car_id", s(car, "id"), "car_no", s(car, "car_no"),
                    "brand", s(car, "brand"), "color", s(car, "color"), "mode", s(car, "mode"), "good_id", s(g, "id"),
                    "community_id", q.p("community_id"), "comments", q.p("comments"), "comment", q.p("comments"),
                    "mobile", s(u, "mobile"), "address", address, "status", "9", "amount", s(g, "prompt_price"),
                    "goods_price", s(g, "shop_price"), "discount_price", s(g, "prompt_price"), "final_amount", s(g, "prompt_price"),
                    "pay_type", null, "need_invoice", "0", "create_time", Store.now(), "create_date", Store.now(),
                    "last_update_date", Store.now(), "city_code_id", s(st.data, "city_code"), "code", "VIP" + id);
            st.mallOrders.put(id, o);
            return Req.v2(o);
        });
        r.put("V2 coupon/checkCoupon", q -> {
            q.user();
            vipCode(st, q.need("coupon_serial_no"), q.p("good_id"));
            return Req.v2(null);
        });
        r.put("V2 mallOrder/pay", q -> {
            JsonObject u = q.user();
            JsonObject o = mallOrder(st, s(u, "user_id"), q.need("order_id"));
            if (!"9".equals(s(o, "status"))) throw new Req.Fail(400, "订单无需支付");
            BigDecimal price = Store.dec(s(o, "final_amount"));
            if (!q.p("coupon_serial_no").isEmpty()) {
                JsonObject code = vipCode(st, q.p("coupon_serial_no"), s(o, "good_id"));
                st.usedCodes.put(s(code, "serial_no"), s(o, "id"));
                o.addProperty("pay_type", "4");
                o.addProperty("discount_price", "0");
            } else if (st.balance(u).compareTo(price) >= 0) {
                st.setBalance(u, st.balance(u).subtract(price));
                st.addTransaction(u, s(o, "id"), price, "2", "2");
                o.addProperty("pay_type", "1");
            } else {
                return Req.v2(obj("charge", true, "price", Store.money(price.subtract(st.balance(u))), "order", o));
            }
            o.addProperty("status", "1");
            o.addProperty("pay_time", Store.now());
            activate(st, o);
            return Req.v2(obj("charge", false, "price", "0", "order", o));
        });
        r.put("V2 mallOrder/cancel", q -> {
            JsonObject o = mallOrder(st, q.uid(), q.need("order_id"));
            if (!"9".equals(s(o, "status"))) throw new Req.Fail(400, "该订单不能取消");
            o.addProperty("status", "6");
            return Req.v2(null);
        });
        r.put("V2 mallOrder/getOrderList", q -> {
            String uid = q.uid();
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject o : st.mallOrders.values()) {
                if (uid.equals(s(o, "user_id"))) list.add(0, obj("id", s(o, "id"), "address", s(o, "address"), "status", s(o, "status"),
                        "car_no", s(o, "car_no"), "name", s(good(st, s(o, "good_id")), "title")));
            }
            int size = q.p("page_size").isEmpty() ? 10 : Integer.parseInt(q.p("page_size"));
            int index = q.p("page_index").isEmpty() ? 0 : Integer.parseInt(q.p("page_index"));
            JsonArray page = new JsonArray();
            for (int i = index * size; i < list.size() && page.size() < size; i++) page.add(list.get(i));
            return Req.v2(obj("list", page));
        });
        r.put("V2 mallOrder/getOrderDetail", q -> {
            JsonObject o = mallOrder(st, q.uid(), q.need("order_id"));
            JsonObject g = good(st, s(o, "good_id"));
            JsonObject vip = null;
            for (JsonObject v : st.carVips.values()) if (s(o, "id").equals(s(v, "mall_order_id"))) vip = v;
            String[] d = vip != null ? new String[]{s(vip, "start_date"), s(vip, "expiration_date")}
                    : period(st, s(o, "car_id"), Integer.parseInt(s(g, "validate_period_month")));
            return Req.v2(obj("order_id", s(o, "id"), "order_status", s(o, "status"), "carNo", s(o, "car_no"),
                    "carBrand", s(o, "brand"), "carColor", s(o, "color"), "goodsId", s(g, "id"), "goodsName", s(g, "title"),
                    "category", s(g, "category"), "discount_price", s(o, "discount_price"), "final_amount", s(o, "final_amount"),
                    "pay_type", o.get("pay_type"), "mobile", s(o, "mobile"), "address", s(o, "address"),
                    "start_date", d[0], "expiration_date", d[1], "servicesList", members(st, g)));
        });
        r.put("V2 cars/carsVip", q -> {
            String uid = q.uid();
            JsonArray list = new JsonArray();
            for (JsonObject car : st.cars.values()) {
                JsonObject v = uid.equals(s(car, "user_id")) ? st.activeVip(s(car, "id")) : null;
                if (v != null && (!"1".equals(q.p("status")) || left(v) > 0)) list.add(car);
            }
            return Req.v2(obj("list", list));
        });
        r.put("V2 vipOrder/vipInformation", q -> {
            JsonObject car = Cars.own(st, q.uid(), q.need("car_id"));
            JsonObject v = st.activeVip(s(car, "id"));
            if (v == null) throw new Req.Fail(400, "该车辆还不是会员");
            JsonObject c = Orders.cleaner(st, s(v, "worker_id"));
            JsonObject co = Orders.cleanerOut(st, c);
            JsonArray services = new JsonArray();
            for (JsonElement e : v.getAsJsonArray("services")) {
                JsonObject sv = e.getAsJsonObject();
                services.add(obj("id", s(sv, "service_id"), "name", s(sv, "name"), "left_number", s(sv, "left_number")));
            }
            JsonObject g = good(st, s(v, "good_id"));
            return Req.v2(obj("carVipId", s(v, "id"), "carId", s(car, "id"), "carNo", s(car, "car_no"), "carBrand", s(car, "brand"),
                    "carType", s(car, "type"), "carMode", s(car, "mode"), "carColor", s(car, "color"),
                    "worker", obj("id", s(c, "id"), "name", s(c, "name"), "mobile", s(c, "mobile"), "avatar", s(c, "avatar"), "level", s(co, "level")),
                    "goodName", s(g, "title"), "category", s(g, "category"), "communityInfo", s(v, "address"), "comments", s(v, "comments"),
                    "vipExpirationDate", s(v, "expiration_date") + " 23:59:59", "city_code", s(st.data, "city_code"), "servicesList", services));
        });
        r.put("V2 vipOrder/create", q -> {
            JsonObject u = q.user();
            JsonObject v = st.carVips.get(q.need("carVipId"));
            if (v == null || !s(u, "user_id").equals(s(v, "user_id")) || st.activeVip(s(v, "car_id")) != v) {
                throw new Req.Fail(400, "会员已失效");
            }
            JsonObject car = Cars.own(st, s(u, "user_id"), s(v, "car_id"));
            List<Object[]> items = Orders.items(st, q.need("services"));
            for (Object[] it : items) {
                JsonObject sv = vipService(v, s((JsonObject) it[0], "id"));
                if (sv == null || Integer.parseInt(s(sv, "left_number")) < (Integer) it[1]) {
                    throw new Req.Fail(400, s((JsonObject) it[0], "name") + " 次数不足");
                }
            }
            JsonObject o = Orders.newOrder(st, q, u, car, items, "VIP");
            for (Object[] it : items) {
                JsonObject sv = vipService(v, s((JsonObject) it[0], "id"));
                sv.addProperty("left_number", String.valueOf(Integer.parseInt(s(sv, "left_number")) - (Integer) it[1]));
            }
            o.addProperty("amount", Store.money(Orders.total(o)));
            o.addProperty("final_amount", "0");
            o.addProperty("pay_type", "5");
            o.addProperty("car_vip_id", s(v, "id"));
            v.addProperty("last_order_time", Store.now());
            Orders.setStatus(st, o, "1");
            return Req.v2(o);
        });
        r.put("V2 vip/getCarsVipInfo", q -> {
            JsonObject car = Cars.own(st, q.uid(), q.need("car_id"));
            JsonObject v = st.activeVip(s(car, "id"));
            if (v == null) throw new Req.Fail(400, "该车辆还不是会员");
            JsonObject g = good(st, s(v, "good_id"));
            // VIPInfoActivity and VIPServicesAdapter read these as "yyyy-MM-dd HH:mm:ss".
            String start = s(v, "start_date") + " 00:00:00", end = s(v, "expiration_date") + " 23:59:59";
            JsonArray services = new JsonArray();
            int used = 0;
            for (JsonElement e : v.getAsJsonArray("services")) {
                JsonObject sv = e.getAsJsonObject().deepCopy();
                sv.addProperty("category_name", s(st.data.getAsJsonObject("service_types"), s(st.services.get(s(sv, "service_id")), "type")));
                sv.addProperty("good_name", s(g, "title"));
                sv.addProperty("start_date", start);
                sv.addProperty("expiration_date", end);
                used += Integer.parseInt(s(sv, "number")) - Integer.parseInt(s(sv, "left_number"));
                services.add(sv);
            }
            JsonArray vips = new JsonArray();
            vips.add(obj("name", s(g, "title"), "start_date", start, "expiration_date", end, "services", services));
            return Req.v2(obj("carNo", s(car, "car_no"), "vipList", vips, "start_date", start,
                    "expiration_date", end, "last_order_time", s(v, "last_order_time"), "mobile", q.user().get("mobile"),
                    "save_water", String.valueOf(used * 100), "address", s(v, "address")));
        });
    }

    private static void activate(Store st, JsonObject o) {
        JsonObject g = good(st, s(o, "good_id"));
        String[] d = period(st, s(o, "car_id"), Integer.parseInt(s(g, "validate_period_month")));
        JsonObject worker = null;
        for (JsonObject c : st.cleaners.values()) {
            if (worker == null) worker = c;
            for (JsonElement id : c.getAsJsonArray("community_ids")) if (id.getAsString().equals(s(o, "community_id"))) worker = c;
        }
        JsonArray services = new JsonArray();
        for (JsonObject sv : allowance(st, g)) {
            JsonObject svc = st.services.get(s(sv, "service_id"));
            services.add(obj("id", st.id(), "service_id", s(svc, "id"), "name", s(svc, "name"), "number", s(sv, "number"),
                    "left_number", s(sv, "number"), "spend_time", s(svc, "spend_time")));
        }
        String id = st.id();
        st.carVips.put(id, obj("id", id, "car_id", s(o, "car_id"), "user_id", s(o, "user_id"), "good_id", s(g, "id"),
                "mall_order_id", s(o, "id"), "community_id", s(o, "community_id"), "address", s(o, "address"),
                "comments", s(o, "comments"), "start_date", d[0], "expiration_date", d[1], "worker_id", s(worker, "id"),
                "last_order_time", "", "services", services));
    }

    /** Start and end (yyyy-MM-dd) of a membership bought now for a car: it follows any current one. */
    private static String[] period(Store st, String carId, int months) {
        Calendar c = Calendar.getInstance();
        for (JsonObject v : st.carVips.values()) {
            if (!carId.equals(s(v, "car_id"))) continue;
            Date end = java.sql.Date.valueOf(s(v, "expiration_date"));
            if (!end.before(c.getTime())) {
                c.setTime(end);
                c.add(Calendar.DATE, 1);
            }
        }
        String start = Store.day(c.getTime());
        c.add(Calendar.MONTH, months);
        c.add(Calendar.DATE, -1);
        return new String[]{start, Store.day(c.getTime())};
    }

    private static JsonArray members(Store st, JsonObject g) {
        JsonArray a = new JsonArray();
        for (JsonObject sv : allowance(st, g)) {
            JsonObject svc = st.services.get(s(sv, "service_id"));
            a.add(obj("id", Integer.parseInt(s(svc, "id")), "name", s(svc, "name"), "price", Integer.parseInt(s(svc, "price")),
                    "number", Integer.parseInt(s(sv, "number")), "type", Integer.parseInt(s(svc, "type")),
                    "spend_time", Integer.parseInt(s(svc, "spend_time"))));
        }
        return a;
    }

    private static List<JsonObject> allowance(Store st, JsonObject g) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("services")) list.add(e.getAsJsonObject());
        return list;
    }

    private static int left(JsonObject v) {
        int n = 0;
        for (JsonElement e : v.getAsJsonArray("services")) n += Integer.parseInt(s(e.getAsJsonObject(), "left_number"));
        return n;
    }

    private static JsonObject vipService(JsonObject v, String serviceId) {
        for (JsonElement e : v.getAsJsonArray("services")) if (serviceId.equals(s(e.getAsJsonObject(), "service_id"))) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject vipCode(Store st, String serial, String goodId) {
        JsonObject code = st.codes.get(serial.trim());
        if (code == null || !"3".equals(s(code, "category"))) throw new Req.Fail(400, "会员卡号无效");
        if (st.usedCodes.containsKey(s(code, "serial_no"))) throw new Req.Fail(400, "会员卡已使用");
        if (s(code, "expire_date").compareTo(Store.day(new Date())) < 0) throw new Req.Fail(400, "会员卡已过期");
        if (!s(code, "good_id").isEmpty() && !goodId.isEmpty() && !goodId.equals(s(code, "good_id"))) throw new Req.Fail(400, "会员卡不适用于该会员服务");
        return code;
    }

    private static JsonObject good(Store st, String id) {
        JsonObject g = st.goods.get(id);
        if (g == null) throw new Req.Fail(404, "没有该会员服务");
        return g;
    }

    private static JsonObject mallOrder(Store st, String uid, String id) {
        JsonObject o = st.mallOrders.get(id);
        if (o == null || !uid.equals(s(o, "user_id"))) throw new Req.Fail(404, "没有该订单");
        return o;
    }

    private static JsonObject area(Store st, String areaId) {
        for (JsonElement e : st.data.getAsJsonArray("areas")) if (areaId.equals(s(e.getAsJsonObject(), "area_id"))) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject[] community(Store st, String communityId) {
        for (JsonElement e : st.data.getAsJsonArray("areas")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("communities")) {
                if (communityId.equals(s(c.getAsJsonObject(), "community_id"))) return new JsonObject[]{e.getAsJsonObject(), c.getAsJsonObject()};
            }
        }
        throw new Req.Fail(404, "没有该小区");
    }
}
