/* Stand-in server for the car wash app's backend (which can't be had): the in-memory state, seeded
 * from the data file (catalogue, goods, areas, brands, activities, menus, versions, coupon codes,
 * cleaners), and the small JSON and time helpers the handlers share. */
package carwash.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Store {
    static final String SALT = "YOUR_SIGN_SALT";
    static final String QINIU = "http://qiniu.carwash.example/";
    static final Gson GSON = new Gson();
    final SecureRandom random = new SecureRandom();

    final JsonObject data;
    final Map<String, JsonObject> services = new LinkedHashMap<>();
    final Map<String, JsonObject> cleaners = new LinkedHashMap<>();
    final Map<String, JsonObject> goods = new LinkedHashMap<>();
    final Map<String, JsonObject> codes = new LinkedHashMap<>();

    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> uidByMobile = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, String[]> smsCodes = new HashMap<>();
    final Map<String, Long> verified = new HashMap<>();
    final Map<String, JsonObject> cars = new LinkedHashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<String, JsonObject> mallOrders = new LinkedHashMap<>();
    final Map<String, JsonObject> carVips = new LinkedHashMap<>();
    final Map<String, List<JsonObject>> coupons = new HashMap<>();
    final Map<String, String> usedCodes = new HashMap<>();
    final List<JsonObject> transactions = new ArrayList<>();
    final List<JsonObject> evaluations = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> areaWanted = new ArrayList<>();
    final Map<String, String> qiniuTokens = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private int nextId = 1000;

    Store(Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("services")) services.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("cleaners")) cleaners.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement g : data.getAsJsonArray("member_goods")) {
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("goods")) goods.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("coupons")) codes.put(s(e.getAsJsonObject(), "serial_no"), e.getAsJsonObject());
    }

    synchronized String id() {
        return String.valueOf(++nextId);
    }

    String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    JsonObject sessionUser(String sessionId) {
        String uid = sessionId == null ? null : sessions.get(sessionId);
        return uid == null ? null : users.get(uid);
    }

    JsonObject userOut(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.add("cars", carsOf(s(u, "user_id")));
        o.addProperty("vip_status", hasVip(s(u, "user_id")) ? "1" : "0");
        return o;
    }

    JsonArray carsOf(String uid) {
        JsonArray a = new JsonArray();
        for (JsonObject c : cars.values()) if (uid.equals(s(c, "user_id"))) a.add(c);
        return a;
    }

    JsonObject activeVip(String carId) {
        String today = day(new Date());
        for (JsonObject v : carVips.values()) {
            if (carId.equals(s(v, "car_id")) && s(v, "expiration_date").compareTo(today) >= 0) return v;
        }
        return null;
    }

    boolean hasVip(String uid) {
        for (JsonObject c : cars.values()) if (uid.equals(s(c, "user_id")) && activeVip(s(c, "id")) != null) return true;
        return false;
    }

    BigDecimal balance(JsonObject u) {
        return new BigDecimal(s(u, "balance"));
    }

    void setBalance(JsonObject u, BigDecimal b) {
        u.addProperty("balance", money(b));
    }

    void addTransaction(JsonObject u, String orderId, BigDecimal amount, String payType, String status) {
        String id = id();
        transactions.add(obj("id", id, "unique_transaction_id", "T" + id, "order_id", orderId, "product_id", "0",
                "amount", money(amount), "recharge_type", "0", "user_id", s(u, "user_id"), "pay_type", payType,
                "create_time", now(), "has_invoice", "0", "status", status, "recharge_status", status,
                "last_update_time", now()));
    }

    static String money(BigDecimal b) {
        return b.signum() == 0 ? "0" : b.stripTrailingZeros().toPlainString();
    }

    static BigDecimal dec(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return com.google.gson.JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return GSON.toJsonTree(v);
    }

    static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static byte[] png(String label, String color) {
        BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 320, 200);
        g.setColor(Color.WHITE);
        g.drawString(label, 12, 100);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
