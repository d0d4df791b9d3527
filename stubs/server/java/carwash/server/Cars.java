/* Stand-in server for the car wash app's backend (which can't be had): each user's cars (list, add,
 * update, delete, pictures) and the car brand and model catalogue from the data file. */
package carwash.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static carwash.server.Store.obj;
import static carwash.server.Store.s;

class Cars {
    static void register(Map<String, StandInServer.Handler> r, Store st) {
        r.put("V1 /api/cars/get", q -> {
            List<JsonElement> mine = new ArrayList<>();
            st.carsOf(q.uid()).forEach(mine::add);
            return Req.ok("cars", Accounts.page(mine, "id", q.p("reference_id"), q.p("direction"), q.p("limit")));
        });
        r.put("V1 /api/car/add_v2", q -> {
            String uid = q.uid();
            String carNo = q.need("car_no").toUpperCase();
            for (JsonElement c : st.carsOf(uid)) {
                if (carNo.equals(s(c.getAsJsonObject(), "car_no"))) throw new Req.Fail(400, "该车牌已添加");
            }
            String id = st.id();
            JsonObject car = obj("id", id, "user_id", uid, "type", q.p("type").isEmpty() ? "1" : q.p("type"),
                    "car_no", carNo, "brand", q.p("brand"), "mode", q.p("mode"), "color", q.p("color"),
                    "create_time", Store.now(), "front_image", "", "behind_image", "", "brand_logo_url", q.p("brand_logo_url"));
            picture(st, q, car);
            st.cars.put(id, car);
            return Req.ok("car", car);
        });
        r.put("V1 /api/car/update_v2", q -> {
            JsonObject car = own(st, q.uid(), q.need("car_id"));
            for (String k : new String[]{"car_no", "brand", "mode", "color", "type", "brand_logo_url"}) {
                if (!q.p(k).isEmpty()) car.addProperty(k, k.equals("car_no") ? q.p(k).toUpperCase() : q.p(k));
            }
            picture(st, q, car);
            return Req.ok("car", car);
        });
        r.put("V1 /api/car/delete", q -> {
            JsonObject u = st.sessionUser(q.sessionId);
            String uid = u != null ? s(u, "user_id") : q.sessionId == null && st.users.containsKey(q.p("user_id")) ? q.p("user_id") : null;
            if (uid == null) throw new Req.Fail(490, "请先登录");
            JsonObject car = own(st, uid, q.need("car_id"));
            st.cars.remove(s(car, "id"));
            return Req.ok();
        });
        r.put("PHP ?s=/home/user/up_cars", q -> {
            JsonObject car = own(st, q.uid(), q.need("id"));
            for (String k : new String[]{"front_image", "behind_image", "brand_logo_url"}) {
                String v = q.p(k);
                if (!v.isEmpty()) car.addProperty(k, v.startsWith("http") ? v : Store.QINIU + v);
            }
            return Req.php(car);
        });
        r.put("V1 /api/car/brand/get", q -> {
            TreeMap<String, JsonArray> byLetter = new TreeMap<>();
            for (JsonElement e : st.data.getAsJsonArray("brands")) {
                JsonObject b = e.getAsJsonObject();
                byLetter.computeIfAbsent(s(b, "letter"), k -> new JsonArray())
                        .add(obj("id", s(b, "id"), "name", s(b, "name"), "icon", s(b, "icon"), "letter", s(b, "letter")));
            }
            JsonArray groups = new JsonArray();
            byLetter.forEach((letter, list) -> groups.add(obj("letter", letter, "list", list)));
            return Req.ok("cars", groups);
        });
        r.put("V1 /api/car/modes/get", q -> {
            String brandId = q.need("brand_id");
            for (JsonElement e : st.data.getAsJsonArray("brands")) {
                JsonObject b = e.getAsJsonObject();
                if (!brandId.equals(s(b, "id"))) continue;
                Map<String, JsonArray> groups = new java.util.LinkedHashMap<>();
                for (JsonElement m : b.getAsJsonArray("models")) {
                    JsonObject mo = m.getAsJsonObject();
                    String group = mo.has("group") ? s(mo, "group") : s(b, "name");
                    groups.computeIfAbsent(group, k -> new JsonArray()).add(obj("type", s(mo, "type"), "brand", s(b, "name"),
                            "name", s(mo, "name"), "icon", s(b, "icon")));
                }
                JsonArray out = new JsonArray();
                groups.forEach((name, list) -> out.add(obj("name", name, "list", list)));
                return Req.ok("cars", out);
            }
            throw new Req.Fail(404, "没有该品牌");
        });
    }

    static JsonObject own(Store st, String uid, String carId) {
        JsonObject car = st.cars.get(carId);
        if (car == null || !uid.equals(s(car, "user_id"))) throw new Req.Fail(404, "没有该车辆");
        return car;
    }

    private static void picture(Store st, Req q, JsonObject car) {
        byte[] img = q.files.get("front_image");
        if (img == null) return;
        String key = "car_" + s(car, "id") + "_" + st.id() + ".jpg";
        st.uploads.put(key, img);
        car.addProperty("front_image", Store.QINIU + key);
    }
}
