/* Stand-in server for the car wash app's backend (which can't be had): users, SMS codes, sessions,
 * profile and avatar (Qiniu token and up_avatar), location sync, and the start-up configuration
 * (promo picture, release switch, home menu, app version, activities), feedback and sharing; a new user's push
 * (XMPP) account when a local push server is in use. */
package carwash.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static carwash.server.Store.obj;
import static carwash.server.Store.s;

class Accounts {
    private static final long CODE_MS = 10 * 60 * 1000L;

    static void register(Map<String, StandInServer.Handler> r, Store st) {
        r.put("V2 user/sendSmsCode", q -> {
            String mobile = q.need("mobile");
            if (!mobile.matches("1\\d{10}")) throw new Req.Fail(400, "手机号码格式不正确");
            String code = String.format("%06d", st.random.nextInt(1000000));
            st.smsCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_MS)});
            // The code is only printed to this server's console for whoever runs it, and no text
            // message is sent to the phone, unlike the real service, which sends the code by SMS.
            System.out.println("SMS code for " + mobile + ": " + code);
            return Req.v2(null);
        });
        r.put("V2 user/login", q -> {
            String mobile = q.need("mobile");
            checkCode(st, mobile, q.p("code"), true);
            String uid = st.uidByMobile.get(mobile);
            if (uid == null) {
                st.verified.put(mobile, System.currentTimeMillis() + CODE_MS);
                return Req.v2(new JsonObject());
            }
            JsonObject u = st.users.get(uid);
            openSession(st, u);
            return Req.v2(st.userOut(u));
        });
        r.put("V1 /api/user/register_v3", q -> {
            String mobile = q.need("mobile");
            Long until = st.verified.remove(mobile);
            if (until == null || until < System.currentTimeMillis()) throw new Req.Fail(400, "请先获取并填写验证码");
            String uid = st.uidByMobile.get(mobile);
            JsonObject u;
            if (uid == null) {
                uid = st.id();
                u = obj("user_id", uid, "user_no", "U" + uid, "code", "", "company_id", "0", "mobile", mobile,
                        "name", "", "realname", "", "gender", "1", "avatar", "", "balance", "0", "emoney", "0",
                        "level", "normal", "weixin_open_id", "", "is_working", "0", "city_code", s(st.data, "city_code"),
                        "lat", "", "lng", "", "service_phone", s(st.data, "service_phone"), "role", q.p("role"),
                        "last_update_time", Store.now());
                st.users.put(uid, u);
                st.uidByMobile.put(mobile, uid);
                pushAccount(uid);
            } else {
                u = st.users.get(uid);
            }
            openSession(st, u);
            return Req.ok("user", st.userOut(u));
        });
        r.put("PHP ?s=/home/Message/get_code", q -> {
            checkCode(st, q.need("mobile"), q.p("code"), false);
            return Req.php(new JsonObject());
        });
        r.put("V1 /api/user/logout", q -> {
            q.user();
            st.sessions.remove(q.sessionId);
            return Req.ok();
        });
        r.put("V1 /api/user/personal/update_v2", q -> {
            JsonObject u = q.user();
            if (!q.p("name").isEmpty()) {
                u.addProperty("name", q.p("name"));
                u.addProperty("realname", q.p("name"));
            }
            if (!q.p("gender").isEmpty()) u.addProperty("gender", q.p("gender"));
            byte[] avatar = q.files.get("avatar");
            if (avatar != null) {
                String key = "avatar_" + s(u, "user_id") + "_" + st.id() + ".jpg";
                st.uploads.put(key, avatar);
                u.addProperty("avatar", Store.QINIU + key);
            }
            u.addProperty("last_update_time", Store.now());
            return Req.ok("user", st.userOut(u));
        });
        r.put("V1 /api/user/details/get_v2", q -> {
            String id = q.p("user_id");
            JsonObject c = Orders.cleaner(st, id);
            if (c != null) return Req.ok("user", Orders.cleanerOut(st, c));
            JsonObject u = q.user();
            if (!id.isEmpty() && !id.equals(s(u, "user_id"))) throw new Req.Fail(403, "无权查看该用户");
            return Req.ok("user", st.userOut(u));
        });
        r.put("V1 /api/user/lbs/sync", q -> {
            JsonObject u = q.user();
            u.addProperty("lng", q.need("lng"));
            u.addProperty("lat", q.need("lat"));
            if (!q.p("city_code").isEmpty()) u.addProperty("city_code", q.p("city_code"));
            return Req.ok("user", st.userOut(u));
        });
        r.put("V2 user/checkVipStatus", q -> Req.v2(obj("status", st.hasVip(q.uid()) ? "1" : "0")));
        r.put("ND api/user/bind-wx", q -> {
            JsonObject u = q.user();
            if (!q.p("mobile").equals(s(u, "mobile"))) throw new Req.Fail(403, "手机号与登录用户不符");
            u.addProperty("weixin_open_id", q.need("wx_open_id"));
            if (s(u, "name").isEmpty()) {
                u.addProperty("name", q.p("nickname"));
                u.addProperty("realname", q.p("nickname"));
            }
            if (s(u, "avatar").isEmpty()) u.addProperty("avatar", q.p("avatar"));
            return Req.v2(st.userOut(u));
        });

        r.put("PHP ?s=/home/user/uptoken", q -> {
            String uid = q.uid();
            if (!q.p("scope").equals(s(st.data, "qiniu_bucket"))) throw new Req.Fail(400, "未知的空间");
            String token = st.token();
            st.qiniuTokens.put(token, uid);
            return Req.php(token);
        });
        r.put("PHP ?s=/home/user/up_avatar", q -> {
            JsonObject u = q.user();
            String url = q.need("avatar");
            if (!url.startsWith(Store.QINIU) || !st.uploads.containsKey(url.substring(Store.QINIU.length()))) {
                throw new Req.Fail(400, "头像未上传");
            }
            u.addProperty("avatar", url);
            return Req.php(new JsonObject());
        });

        r.put("PHP ?s=/home/activity", q -> {
            JsonObject promo = st.data.getAsJsonObject("promo");
            String now = Store.now();
            if (s(promo, "start_time").compareTo(now) > 0 || s(promo, "expire_time").compareTo(now) < 0) {
                throw new Req.Fail(404, "暂无活动");
            }
            return Req.php(promo);
        });
        r.put("V2 common/getReleaseVersion", q -> Req.v2(st.data.getAsJsonObject("release")));
        r.put("V2 common/getHomePage", q -> Req.v2(obj("menuList", st.data.get("home_menu"))));
        r.put("V2 common/checkAppVersion", q -> {
            JsonObject v = st.data.getAsJsonObject("app_version");
            int asked;
            try {
                asked = Integer.parseInt(q.p("version_code"));
            } catch (NumberFormatException e) {
                asked = 0;
            }
            return Req.v2(v.get("version_code").getAsInt() > asked ? v : new JsonObject());
        });
        r.put("V1 /api/activities/get", q -> {
            List<JsonElement> all = new ArrayList<>();
            st.data.getAsJsonArray("activities").forEach(all::add);
            return Req.ok("activities", page(all, "id", q.p("reference_id"), q.p("direction"), q.p("limit")));
        });
        r.put("V1 /api/activity/latest", q -> {
            JsonArray all = st.data.getAsJsonArray("activities");
            JsonArray one = new JsonArray();
            if (all.size() > 0) one.add(all.get(0));
            return Req.ok("activities", one);
        });
        r.put("V1 /api/activity/read", q -> {
            q.user();
            return Req.ok();
        });
        r.put("V1 /api/feedback/add", q -> {
            JsonObject u = q.user();
            st.feedback.add(obj("id", st.id(), "user_id", s(u, "user_id"), "memo", q.need("memo"), "create_time", Store.now()));
            System.out.println("[stand-in] feedback from " + s(u, "mobile") + ": " + q.p("memo"));
            return Req.ok();
        });
        r.put("V1 /api/shareAdvert/get", q -> {
            q.user();
            return Req.ok("advert", st.data.get("share_advert"));
        });
        r.put("V1 /api/shareLogs/add", q -> {
            q.user();
            return Req.ok();
        });
    }

    static JsonArray page(List<? extends JsonElement> all, String idKey, String referenceId, String direction, String limit) {
        int from = 0;
        if ("2".equals(direction) && !referenceId.isEmpty()) {
            for (int i = 0; i < all.size(); i++) {
                if (referenceId.equals(s(all.get(i).getAsJsonObject(), idKey))) from = i + 1;
            }
        }
        int n;
        try {
            n = Integer.parseInt(limit);
        } catch (NumberFormatException e) {
            n = 20;
        }
        JsonArray a = new JsonArray();
        for (int i = from; i < all.size() && a.size() < n; i++) a.add(all.get(i));
        return a;
    }

    private static void checkCode(Store st, String mobile, String code, boolean consume) {
        String[] sent = st.smsCodes.get(mobile);
        if (code.isEmpty()) throw new Req.Fail(400, "请填写验证码");
        if (sent == null || Long.parseLong(sent[1]) < System.currentTimeMillis()) throw new Req.Fail(400, "验证码已失效，请重新获取");
        if (!sent[0].equals(code)) throw new Req.Fail(400, "验证码错误");
        if (consume) st.smsCodes.remove(mobile);
    }

    /** With -Dcarwash.xmpp.prosodyctl (the command, e.g. "prosodyctl --config stubs/xmpp/prosody.cfg.lua"), creates the
     *  new user's push account user_<uid> on the local XMPP server, with the password the app logs in with. */
    private static void pushAccount(String uid) {
        String ctl = System.getProperty("carwash.xmpp.prosodyctl");
        if (ctl == null) return;
        List<String> cmd = new ArrayList<>(List.of(ctl.trim().split("\\s+")));
        cmd.addAll(List.of("register", "user_" + uid, "xiaoniubang", "password"));
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (p.waitFor() != 0) System.out.println("[stand-in] push account user_" + uid + " not created: " + cmd);
        } catch (java.io.IOException | InterruptedException e) {
            System.out.println("[stand-in] push account user_" + uid + " not created: " + e);
        }
    }

    private static void openSession(Store st, JsonObject u) {
        String token = st.token();
        st.sessions.put(token, s(u, "user_id"));
        u.addProperty("session_id", token);
    }
}
