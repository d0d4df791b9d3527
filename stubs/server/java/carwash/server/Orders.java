/* Stand-in server for the car wash app's backend (which can't be had): the service catalogue,
 * cleaners near a point and their schedules, wash orders (prices from the services chosen, status
 * changes, evaluations, appended services), payment from the wallet, recharge requests (which stay
 * unpaid: no payment provider answers here), coupons and the transactions list. */
package carwash.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static carwash.server.Store.obj;
import static carwash.server.Store.s;

class Orders {
    static final List<String> OPEN = Arrays.asList("9", "1", "2", "3", "4");
    static final List<String> BUSY = Arrays.asList("9", "1", "2", "3");

    static void register(Map<String, StandInServer.Handler> r, Store st) {
        r.put("V2 service/list", q -> {
            String type = q.p("type").isEmpty() ? "1" : q.p("type");
            return Req.v2(obj("1".equals(type) ? "normal" : "special", group(st, type, Collections.emptyList())));
        });
        r.put("V1 /api/user/cleanerLBS", q -> {
            double lat = Double.parseDouble(q.need("lat")), lng = Double.parseDouble(q.need("lng"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : st.cleaners.values()) if ("1".equals(s(c, "is_working"))) list.add(cleanerOut(st, c));
            list.sort((a, b) -> Double.compare(distance(lat, lng, a), distance(lat, lng, b)));
            return Req.ok("cleaners", Store.arr(list));
        });
        r.put("V2 worker/detail", q -> {
            JsonObject c = cleaner(st, q.need("worker_id"));
            if (c == null) throw new Req.Fail(404, "没有该美车师");
            return Req.v2(cleanerOut(st, c));
        });
        r.put("V2 worker/timeSchedule", q -> {
            JsonObject c = cleaner(st, q.need("cleaner_id"));
            if (c == null) throw new Req.Fail(404, "没有该美车师");
            JsonObject sch = st.data.getAsJsonObject("schedule").deepCopy();
            JsonArray busy = new JsonArray();
            for (JsonObject o : st.orders.values()) {
                if (s(c, "id").equals(s(o, "cleaner_id")) && BUSY.contains(s(o, "status"))) {
                    busy.add(obj("start_time", s(o, "slot_start"), "end_time", s(o, "slot_end"), "status", "1", "night", 0));
                }
            }
            sch.add("schedule", busy);
            return Req.v2(sch);
        });
        r.put("V2 order/create", q -> {
            JsonObject u = q.user();
            JsonObject car = Cars.own(st, s(u, "user_id"), q.need("car_id"));
            JsonObject o = newOrder(st, q, u, car, items(st, q.need("services")), "NORMAL");
            o.addProperty("amount", Store.money(total(o)));
            o.addProperty("final_amount", s(o, "amount"));
            setStatus(st, o, "9");
            return Req.v2(o);
        });
        r.put("V2 order/getOrdeList", q -> {
            String uid = q.uid();
            boolean finished = "1".equals(q.p("status"));
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject o : st.orders.values()) {
                if (uid.equals(s(o, "user_id")) && OPEN.contains(s(o, "status")) != finished) {
                    JsonObject row = o.deepCopy();
                    row.add("service_list", o.get("services"));
                    list.add(0, row);
                }
            }
            int size = q.p("page_size").isEmpty() ? 10 : Integer.parseInt(q.p("page_size"));
            if (!q.p("direction").isEmpty()) return Req.v2(obj("order_list", Accounts.page(list, "id", q.p("reference_id"), q.p("direction"), "" + size)));
            int index = q.p("page_index").isEmpty() ? 0 : Integer.parseInt(q.p("page_index"));
            JsonArray page = new JsonArray();
            for (int i = index * size; i < list.size() && page.size() < size; i++) page.add(list.get(i));
            return Req.v2(obj("order_list", page));
        });
        r.put("V2 order/details", q -> Req.ok("order", own(st, q.uid(), q.need("order_id"))));
        r.put("V1 /api/order/uncomplete/count/get", q -> {
            String uid = q.uid();
            int n = 0;
            for (JsonObject o : st.orders.values()) if (uid.equals(s(o, "user_id")) && OPEN.contains(s(o, "status"))) n++;
            return Req.ok("count", String.valueOf(n));
        });
        r.put("V1 /api/order/status/update_v2", q -> {
            JsonObject u = q.user();
            JsonObject o = own(st, s(u, "user_id"), q.need("order_id"));
            String to = q.need("status"), from = s(o, "status");
            boolean allowed = "6".equals(to) ? Arrays.asList("9", "1", "2").contains(from)
                    : ("5".equals(to) || "8".equals(to)) && "4".equals(from);
            if (!allowed) throw new Req.Fail(193007, "当前订单状态不能进行此操作");
            BigDecimal paid = Store.dec(s(o, "paid_balance"));
            if ("6".equals(to) && paid.signum() > 0) {
                st.setBalance(u, st.balance(u).add(paid));
                st.addTransaction(u, s(o, "id"), paid, "4", "2");
                o.addProperty("paid_balance", "0");
            }
            setStatus(st, o, to);
            return Req.ok("order", o);
        });
        r.put("V1 /api/evaluation/add", q -> {
            JsonObject o = own(st, q.uid(), q.need("order_id"));
            if (!"5".equals(s(o, "status")) && !"8".equals(s(o, "status"))) throw new Req.Fail(400, "订单尚未完成，不能评价");
            if ("1".equals(s(o, "has_evaluation"))) throw new Req.Fail(400, "订单已评价");
            JsonObject c = cleaner(st, s(o, "cleaner_id"));
            JsonObject ev = obj("id", st.id(), "order_id", s(o, "id"), "cleaner_id", s(o, "cleaner_id"),
                    "score", q.need("score"), "service", q.p("service"), "quality", q.p("quality"), "memo", q.p("memo"),
                    "create_time", Store.now(), "creator", s(o, "user_id"), "last_update_time", Store.now(),
                    "update_by", s(o, "user_id"), "status", "1", "name", s(c, "name"), "avatar", s(c, "avatar"));
            st.evaluations.add(0, ev);
            o.addProperty("has_evaluation", "1");
            JsonArray list = new JsonArray();
            list.add(ev);
            o.add("evaluation", list);
            return Req.ok("evaluation", ev);
        });
        r.put("V1 /api/evaluations/get", q -> {
            String cid = q.need("cleaner_id");
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject e : st.evaluations) if (cid.equals(s(e, "cleaner_id"))) list.add(e);
            return Req.ok("total_count", String.valueOf(list.size()),
                    "evaluations", Accounts.page(list, "id", q.p("reference_id"), q.p("direction"), "20"));
        });
        r.put("PHP ?s=/home/order/get_wash", q -> {
            JsonObject o = own(st, q.uid(), q.need("id"));
            if (s(o, "wash_begin").isEmpty()) throw new Req.Fail(0, "暂无洗车照片");
            return Req.php(obj("wash_begin", s(o, "wash_begin"), "wash_end", s(o, "wash_end")));
        });
        r.put("V2 order/getCarImage", q -> {
            JsonObject o = own(st, q.uid(), q.need("id"));
            JsonArray b = new JsonArray(), e = new JsonArray();
            if (!s(o, "wash_begin").isEmpty()) {
                b.add(s(o, "wash_begin"));
                e.add(s(o, "wash_end"));
            }
            return Req.v2(obj("wash_begin", b, "wash_end", e));
        });
        r.put("V1 /api/services/filter_v2", q -> {
            JsonObject o = own(st, q.uid(), q.need("order_id"));
            if (!BUSY.contains(s(o, "status"))) throw new Req.Fail(400, "当前订单不能追加服务");
            List<String> have = new ArrayList<>();
            String type = "1";
            for (JsonElement e : o.getAsJsonArray("services")) {
                String sid = s(e.getAsJsonObject(), "service_id");
                have.add(sid);
                type = s(st.services.get(sid), "type");
            }
            return Req.ok("1".equals(type) ? "normal" : "special", group(st, type, have));
        });
        r.put("V1 /api/services/appendOrUpgrade_v2", q -> {
            JsonObject u = q.user();
            JsonObject o = own(st, s(u, "user_id"), q.need("order_id"));
            if (!BUSY.contains(s(o, "status"))) throw new Req.Fail(400, "当前订单不能追加服务");
            List<Object[]> add = items(st, q.need("services"));
            BigDecimal cost = BigDecimal.ZERO;
            for (Object[] it : add) cost = cost.add(Store.dec(s((JsonObject) it[0], "price")).multiply(new BigDecimal((Integer) it[1])));
            if (!"9".equals(s(o, "status"))) {
                BigDecimal balance = st.balance(u);
                if (balance.compareTo(cost) < 0) {
                    throw new Req.Fail(183011, "余额不足，请先充值", obj("balance_margin", Store.money(cost.subtract(balance))));
                }
                st.setBalance(u, balance.subtract(cost));
                st.addTransaction(u, s(o, "id"), cost, "2", "2");
                o.addProperty("paid_balance", Store.money(Store.dec(s(o, "paid_balance")).add(cost)));
            }
            for (Object[] it : add) o.getAsJsonArray("services").add(line(st, o, (JsonObject) it[0], (Integer) it[1]));
            o.addProperty("amount", Store.money(total(o)));
            o.addProperty("final_amount", Store.money(Store.dec(s(o, "final_amount")).add(cost)));
            return Req.ok("balance_margin", "0");
        });

        r.put("V1 /api/order/discount/details", q -> {
            List<Object[]> items = items(st, q.need("services"));
            BigDecimal total = BigDecimal.ZERO;
            List<String> ids = new ArrayList<>();
            for (Object[] it : items) {
                total = total.add(Store.dec(s((JsonObject) it[0], "price")).multiply(new BigDecimal((Integer) it[1])));
                ids.add(s((JsonObject) it[0], "id"));
            }
            JsonObject c = q.p("coupon_serial_no").isEmpty() ? null : usable(st, q.uid(), q.p("coupon_serial_no"), ids);
            BigDecimal off = c == null ? BigDecimal.ZERO : Store.dec(s(c, "amount")).min(total);
            return Req.ok("total_amount", Store.money(total), "pay_off", Store.money(off), "final_amount", Store.money(total.subtract(off)));
        });
        r.put("V1 /api/coupon/available", q -> {
            String uid = q.uid();
            List<String> ids = new ArrayList<>();
            for (Object[] it : items(st, q.need("services"))) ids.add(s((JsonObject) it[0], "id"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : st.coupons.getOrDefault(uid, Collections.emptyList())) {
                if (usable(st, uid, s(c, "serial_no"), ids) != null) list.add(c);
            }
            return Req.ok("coupons", groups(st, list));
        });
        r.put("V1 /api/coupon/my", q -> Req.ok("coupons", groups(st, st.coupons.getOrDefault(q.uid(), Collections.emptyList()))));
        r.put("V1 /api/coupon/add", q -> {
            String uid = q.uid();
            String serial = q.need("coupon_serial_no").trim();
            JsonObject code = st.codes.get(serial);
            if (code == null || "3".equals(s(code, "category"))) throw new Req.Fail(400, "优惠券密码无效");
            if (s(code, "expire_date").compareTo(Store.day(new Date())) < 0) throw new Req.Fail(400, "优惠券已过期");
            List<JsonObject> mine = st.coupons.computeIfAbsent(uid, k -> new ArrayList<>());
            for (JsonObject c : mine) if (serial.equals(s(c, "serial_no"))) throw new Req.Fail(400, "您已添加过该优惠券");
            JsonObject c = code.deepCopy();
            c.addProperty("user_id", uid);
            c.addProperty("status", "Sent");
            c.addProperty("create_time", Store.now());
            c.addProperty("start_time", Store.now());
            c.addProperty("last_update_time", Store.now());
            mine.add(c);
            return Req.ok("coupon", c);
        });
        r.put("V2 order/pay", q -> {
            JsonObject u = q.user();
            JsonObject o = own(st, s(u, "user_id"), q.need("order_id"));
            if (!"9".equals(s(o, "status"))) throw new Req.Fail(400, "订单无需支付");
            List<String> ids = new ArrayList<>();
            for (JsonElement e : o.getAsJsonArray("services")) ids.add(s(e.getAsJsonObject(), "service_id"));
            BigDecimal total = Store.dec(s(o, "amount"));
            JsonObject c = q.p("coupon_serial_no").isEmpty() ? null : usable(st, s(u, "user_id"), q.p("coupon_serial_no"), ids);
            if (!q.p("coupon_serial_no").isEmpty() && c == null) throw new Req.Fail(400, "优惠券不可用");
            BigDecimal due = total.subtract(c == null ? BigDecimal.ZERO : Store.dec(s(c, "amount")).min(total));
            BigDecimal balance = "1".equals(q.p("use_balance")) ? st.balance(u) : BigDecimal.ZERO;
            if (balance.compareTo(due) < 0) {
                return Req.v2(obj("charge", true, "price", Store.money(due.subtract(balance)), "order", o));
            }
            st.setBalance(u, st.balance(u).subtract(due));
            if (due.signum() > 0) st.addTransaction(u, s(o, "id"), due, "2", "2");
            if (c != null) {
                c.addProperty("status", "Used");
                c.addProperty("order_id", s(o, "id"));
                o.addProperty("coupon_serial_no", s(c, "serial_no"));
            }
            o.addProperty("final_amount", Store.money(due));
            o.addProperty("paid_balance", Store.money(due));
            o.addProperty("pay_type", "1");
            setStatus(st, o, "1");
            return Req.v2(obj("charge", false, "price", "0", "order", o));
        });
        r.put("V2 order/queryPay", q -> Req.v2(obj("pay_success", !"9".equals(s(own(st, q.uid(), q.need("order_id")), "status")))));
        StandInServer.Handler recharge = q -> {
            JsonObject u = q.user();
            BigDecimal amount = Store.dec(q.need("amount"));
            if (amount.signum() <= 0) throw new Req.Fail(400, "金额不正确");
            String id = st.id();
            JsonObject t = obj("id", id, "unique_transaction_id", "T" + id, "order_id", "TN" + id, "product_id", q.p("product_id"),
                    "amount", Store.money(amount), "recharge_type", q.p("recharge_type"), "user_id", s(u, "user_id"),
                    "pay_type", "1", "create_time", Store.now(), "has_invoice", "0", "status", "1", "recharge_status", "1",
                    "prepay_id", "wx" + id, "for_order", q.p("order_id"), "for_mall_order", q.p("mall_order_id"),
                    "last_update_time", Store.now());
            st.transactions.add(t);
            return Req.ok("transaction", t);
        };
        r.put("PAY /paycenter/index.php", recharge);
        r.put("PAY /ccbpay/index.php", recharge);
        r.put("V1 /api/transactions/get", q -> {
            String uid = q.uid();
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject t : st.transactions) if (uid.equals(s(t, "user_id"))) list.add(0, t);
            return Req.ok("transactions", Accounts.page(list, "id", q.p("reference_id"), q.p("direction"), "20"));
        });
    }

    static JsonObject newOrder(Store st, Req q, JsonObject u, JsonObject car, List<Object[]> items, String type) {
        JsonObject c = cleaner(st, q.need("cleaner_id"));
        if (c == null) throw new Req.Fail(404, "没有该美车师");
        Matcher m = Pattern.compile("(\\d{4}-\\d{2}-\\d{2}) (\\d{1,2}):(\\d{2})").matcher(q.need("reserve_time"));
        if (!m.find()) throw new Req.Fail(400, "预约时间格式不正确");
        Date start;
        try {
            start = new SimpleDateFormat("yyyy-MM-dd H:mm").parse(m.group(1) + " " + m.group(2) + ":" + m.group(3));
        } catch (java.text.ParseException e) {
            throw new Req.Fail(400, "预约时间格式不正确");
        }
        if (start.getTime() < System.currentTimeMillis() - 3600_000L) throw new Req.Fail(400, "预约时间已过");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String slot = f.format(start);
        for (JsonObject o : st.orders.values()) {
            if (s(c, "id").equals(s(o, "cleaner_id")) && BUSY.contains(s(o, "status")) && slot.equals(s(o, "slot_start"))) {
                throw new Req.Fail(400, "该时段已被预约，请选择其他时间");
            }
        }
        String id = st.id();
        JsonObject o = obj("id", id, "order_id", id, "user_id", s(u, "user_id"), "cleaner_id", s(c, "id"),
                "code", "XC" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id, "requirement_id", id,
                "service_time", q.p("reserve_time"), "reserve_time", q.p("reserve_time"), "slot_start", slot,
                "slot_end", f.format(new Date(start.getTime() + 3600_000L)), "need_invoice", q.p("need_invoice"),
                "invoice_title", q.p("invoice_title"), "amount", "0", "final_amount", "0", "paid_balance", "0",
                "coupon_serial_no", "", "car_id", s(car, "id"), "car_no", s(car, "car_no"),
                "car_type", q.p("car_type").isEmpty() ? s(car, "type") : q.p("car_type"), "type", type,
                "brand", s(car, "brand"), "mode", s(car, "mode"), "color", s(car, "color"), "comment", q.p("comment"),
                "has_evaluation", "0", "create_time", Store.now(), "last_update_time", Store.now(), "status", "9",
                "address", q.p("address"), "city_code", q.p("city_code"), "city_code_id", q.p("city_code"),
                "mobile", q.p("mobile").isEmpty() ? s(u, "mobile") : q.p("mobile"), "lng", q.p("lng"), "lat", q.p("lat"),
                "pay_type", "", "status_log", new JsonArray(), "services", new JsonArray(), "evaluation", new JsonArray());
        for (Object[] it : items) o.getAsJsonArray("services").add(line(st, o, (JsonObject) it[0], (Integer) it[1]));
        st.orders.put(id, o);
        return o;
    }

    static void setStatus(Store st, JsonObject o, String status) {
        o.addProperty("status", status);
        o.addProperty("last_update_time", Store.now());
        o.getAsJsonArray("status_log").add(obj("id", st.id(), "order_id", s(o, "id"), "service_id", "", "update_by",
                s(o, "cleaner_id"), "status", status, "comment_id", "", "update_time", String.valueOf(System.currentTimeMillis() / 1000)));
        if ("4".equals(status) && s(o, "wash_begin").isEmpty()) {
            o.addProperty("wash_begin", "wash_" + s(o, "id") + "_begin.png");
            o.addProperty("wash_end", "wash_" + s(o, "id") + "_end.png");
            st.uploads.put(s(o, "wash_begin"), Store.png("before wash, order " + s(o, "id"), "#7a6a5a"));
            st.uploads.put(s(o, "wash_end"), Store.png("after wash, order " + s(o, "id"), "#3a9ad9"));
        }
    }

    /** [service, count] pairs from the app's services JSON: [{"service_id":"1","count":"1"},...]. */
    static List<Object[]> items(Store st, String json) {
        List<Object[]> out = new ArrayList<>();
        JsonArray a;
        try {
            a = JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Req.Fail(400, "服务参数不正确");
        }
        for (JsonElement e : a) {
            JsonObject it = e.getAsJsonObject();
            JsonObject svc = st.services.get(s(it, "service_id"));
            if (svc == null) throw new Req.Fail(400, "没有该服务 " + s(it, "service_id"));
            int count = s(it, "count").isEmpty() ? 1 : Integer.parseInt(s(it, "count"));
            if (count < 1) throw new Req.Fail(400, "服务数量不正确");
            out.add(new Object[]{svc, count});
        }
        if (out.isEmpty()) throw new Req.Fail(400, "请选择服务");
        return out;
    }

    static JsonObject line(Store st, JsonObject o, JsonObject svc, int count) {
        String amount = Store.money(Store.dec(s(svc, "price")).multiply(new BigDecimal(count)));
        return obj("id", st.id(), "order_id", s(o, "id"), "service_id", s(svc, "id"), "service_name", s(svc, "name"),
                "create_time", Store.now(), "amount", amount, "final_amount", amount, "count", String.valueOf(count));
    }

    static BigDecimal total(JsonObject o) {
        BigDecimal t = BigDecimal.ZERO;
        for (JsonElement e : o.getAsJsonArray("services")) t = t.add(Store.dec(s(e.getAsJsonObject(), "amount")));
        return t;
    }

    static JsonObject own(Store st, String uid, String orderId) {
        JsonObject o = st.orders.get(orderId);
        if (o == null || !uid.equals(s(o, "user_id"))) throw new Req.Fail(404, "没有该订单");
        return o;
    }

    static JsonObject cleaner(Store st, String id) {
        for (JsonObject c : st.cleaners.values()) if (id.equals(s(c, "id")) || id.equals(s(c, "user_id"))) return c;
        return null;
    }

    static JsonObject cleanerOut(Store st, JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("community_ids");
        int done = 0;
        for (JsonObject x : st.orders.values()) if (s(c, "id").equals(s(x, "cleaner_id")) && "5".equals(s(x, "status"))) done++;
        BigDecimal sum = BigDecimal.ZERO;
        int n = 0;
        for (JsonObject e : st.evaluations) {
            if (s(c, "id").equals(s(e, "cleaner_id"))) {
                sum = sum.add(Store.dec(s(e, "score")));
                n++;
            }
        }
        o.addProperty("order_count", String.valueOf(Integer.parseInt(s(c, "order_count")) + done));
        if (n > 0) o.addProperty("level", sum.divide(new BigDecimal(n), 1, java.math.RoundingMode.HALF_UP).toPlainString());
        return o;
    }

    static JsonObject serviceOut(Store st, JsonObject svc) {
        JsonObject o = svc.deepCopy();
        String parent = "additional".equals(s(svc, "group")) ? "3" : s(svc, "type");
        o.addProperty("parent_id", parent);
        o.addProperty("parent_name", s(st.data.getAsJsonObject("service_types"), parent));
        o.remove("group");
        return o;
    }

    static JsonObject group(Store st, String type, List<String> exclude) {
        JsonArray standed = new JsonArray(), additional = new JsonArray();
        for (JsonObject svc : st.services.values()) {
            if (!type.equals(s(svc, "type")) || exclude.contains(s(svc, "id"))) continue;
            ("additional".equals(s(svc, "group")) ? additional : standed).add(serviceOut(st, svc));
        }
        return obj("id", type, "name", s(st.data.getAsJsonObject("service_types"), type), "standed", standed, "additional", additional);
    }

    static JsonObject usable(Store st, String uid, String serial, List<String> serviceIds) {
        for (JsonObject c : st.coupons.getOrDefault(uid, Collections.emptyList())) {
            if (!serial.equals(s(c, "serial_no")) || !"Sent".equals(s(c, "status"))) continue;
            if (s(c, "expire_date").compareTo(Store.day(new Date())) < 0) continue;
            if (s(c, "service_id").isEmpty() || "0".equals(s(c, "service_id")) || serviceIds.contains(s(c, "service_id"))) return c;
        }
        return null;
    }

    static JsonArray groups(Store st, List<JsonObject> coupons) {
        Map<String, JsonObject> byService = new LinkedHashMap<>();
        for (JsonObject c : coupons) {
            String sid = s(c, "service_id");
            JsonObject svc = st.services.get(sid);
            byService.computeIfAbsent(sid, k -> obj("service_id", sid, "name", svc == null ? "通用优惠券" : s(svc, "name"),
                    "list", new JsonArray())).getAsJsonArray("list").add(c);
        }
        return Store.arr(byService.values());
    }

    private static double distance(double lat, double lng, JsonObject c) {
        double dLat = Math.toRadians(Double.parseDouble(s(c, "lat")) - lat), dLng = Math.toRadians(Double.parseDouble(s(c, "lng")) - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(Double.parseDouble(s(c, "lat")))) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
