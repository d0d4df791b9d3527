/* Stand-in server for the car wash app's backend (which can't be had): one decoded request (host
 * kind, endpoint, params, uploaded files, session) and the reply shapes the app's beans parse. */
package carwash.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class Req {
    /** An error answer: HTTP 200 with this status and message. */
    static class Fail extends RuntimeException {
        final int status;
        final JsonObject extra;

        Fail(int status, String message) {
            this(status, message, null);
        }

        Fail(int status, String message, JsonObject extra) {
            super(message);
            this.status = status;
            this.extra = extra;
        }
    }

    final Store store;
    final String kind, endpoint, method, sessionId;
    final Map<String, String> params;
    final Map<String, byte[]> files;

    Req(Store store, String kind, String endpoint, String method, String sessionId, Map<String, String> params,
        Map<String, byte[]> files) {
        this.store = store;
        this.kind = kind;
        this.endpoint = endpoint;
        this.method = method;
        this.sessionId = sessionId;
        this.params = params;
        this.files = files;
    }

    String p(String name) {
        String v = params.get(name);
        return v == null || v.equals("null") ? "" : v.trim();
    }

    String need(String name) {
        String v = p(name);
        if (v.isEmpty()) throw new Fail(400, "缺少参数 " + name);
        return v;
    }

    JsonObject user() {
        JsonObject u = store.sessionUser(sessionId);
        if (u == null) throw new Fail(490, "请先登录");
        return u;
    }

    String uid() {
        return Store.s(user(), "user_id");
    }

    /** {"status":"OK","message":"",...} as the V1 (www) beans read it. */
    static JsonObject ok(Object... kv) {
        JsonObject o = Store.obj("status", "OK", "message", "");
        JsonObject rest = Store.obj(kv);
        for (Map.Entry<String, JsonElement> e : rest.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    /** {"status":200,"message":"OK","data":{...}} as Api's callback reads the V2 answers. */
    static JsonObject v2(JsonObject data) {
        return Store.obj("status", 200, "message", "OK", "data", data == null ? new JsonObject() : data,
                "server_time", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /** {"status":"1","msg":"...","data":...} as the PHP beans read it. */
    static JsonObject php(Object data) {
        return Store.obj("status", "1", "msg", "成功", "data", data);
    }

    static JsonObject error(String kind, Fail f) {
        JsonObject o = "PHP".equals(kind) && f.status != 490
                ? Store.obj("status", "0", "msg", f.getMessage(), "message", f.getMessage())
                : Store.obj("status", f.status, "message", f.getMessage(), "msg", f.getMessage());
        if (f.extra != null) for (Map.Entry<String, JsonElement> e : f.extra.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }
}
