// Stand-in for the SDK's account and billing server: not the real service. Plain and in-memory, on the
// JDK's HTTP server at a free loopback port; the app reaches it as http://sdk.example through the JVM's
// http.proxyHost/http.proxyPort, which start() sets and stop() clears.
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SdkServer {
    /** The service's day, for today's play time, is China's. */
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final long TOKEN_SECONDS = 7 * 24 * 3600;
    private static final int BEAT_SECONDS = 60;
    private static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

    private static class User {
        String id, account, password, type, token = "", realName = "", phone = "";
        long expires, since; // token expiry (epoch s); start of the running session (ms, 0 when logged out)
        int age = -1, doneMin; // age once the real name is checked; minutes of today's ended sessions
        LocalDate day = LocalDate.now(ZONE);
    }

    private interface Api {
        String answer(Map<String, String> f, HttpExchange ex);
    }

    private final HttpServer http;
    private final Map<String, User> byAccount = new HashMap<>(), byId = new HashMap<>();
    private final Map<String, Boolean> orders = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private int seq = 10000, activations;

    private SdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route("/api/user/login", (f, ex) -> login(f));
        route("/api/user/visitor", (f, ex) -> {
            // a new visitor account (user type "1") with a password of its own
            return signIn(register("yk" + (seq + 1), String.valueOf(100000 + (int) (Math.random() * 900000)), "1"));
        });
        route("/api/user/info", (f, ex) -> {
            User u = auth(f);
            return u == null ? expired() : ok("user_id", u.id, "account", u.account, "user_type", u.type,
                    "id_card_checked", u.age >= 0 ? "1" : "0", "age", u.age, "play_minutes", minutes(u),
                    "beat_interval", BEAT_SECONDS, "phone", u.phone);
        });
        route("/api/user/beat", (f, ex) -> {
            User u = auth(f);
            return u == null ? expired() : ok("play_minutes", minutes(u));
        });
        route("/api/user/refresh_token", (f, ex) -> {
            User u = auth(f);
            if (u == null) return expired();
            newToken(u);
            return ok("token", u.token, "expires", u.expires);
        });
        route("/api/user/logout", (f, ex) -> {
            User u = auth(f);
            if (u == null) return expired();
            u.doneMin = minutes(u);
            u.since = 0;
            u.token = "";
            return ok();
        });
        route("/api/device/active", (f, ex) -> {
            activations++;
            return empty(f.get("device_no")) ? fail(400, "设备号不能为空") : ok("active", "1");
        });
        route("/api/user/id_card", (f, ex) -> idCard(f));
        route("/api/user/bind_phone", (f, ex) -> {
            User u = auth(f);
            if (u == null) return expired();
            String phone = f.get("phone");
            if (phone == null || !phone.matches("1\\d{10}")) return fail(400, "请输入正确的手机号");
            u.phone = phone;
            u.type = "0"; // a bound phone makes a visitor a regular account
            return ok("phone", phone, "user_type", u.type);
        });
        route("/api/pay/order", (f, ex) -> {
            if (auth(f) == null) return expired();
            String no = "SO" + System.currentTimeMillis() + (++seq);
            orders.put(no, false);
            return ok("order_no", no);
        });
        route("/api/pay/check", (f, ex) -> {
            Boolean paid = orders.get(f.get("order_no"));
            return paid == null ? fail(404, "订单不存在") : ok("status", paid ? "1" : "0");
        });
        route("/api/pay/report", (f, ex) -> {
            if (!orders.containsKey(f.get("order_no"))) return fail(404, "订单不存在");
            reports.add(f);
            return ok();
        });
        route("/api/login/verify", (f, ex) -> {
            String id = f.containsKey("user_id") ? f.get("user_id") : ex.getRequestHeaders().getFirst("userId");
            String token = f.containsKey("token") ? f.get("token") : ex.getRequestHeaders().getFirst("token");
            Map<String, String> a = new HashMap<>();
            a.put("user_id", id);
            a.put("token", token);
            return auth(a) == null ? expired() : "{\"code\":200,\"msg\":\"ok\"}";
        });
    }

    public static SdkServer start() {
        try {
            SdkServer s = new SdkServer();
            s.http.start();
            System.setProperty("http.proxyHost", s.http.getAddress().getAddress().getHostAddress());
            System.setProperty("http.proxyPort", String.valueOf(s.http.getAddress().getPort()));
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Sets today's play time so far; a running session counts on from here. */
    public synchronized void setPlayMinutes(String userId, int minutes) {
        User u = byId.get(userId);
        minutes(u);
        u.doneMin = minutes;
        if (u.since > 0) u.since = System.currentTimeMillis();
    }

    public synchronized void markPaid(String orderNo) {
        orders.put(orderNo, true);
    }

    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized int activations() {
        return activations;
    }

    private String login(Map<String, String> f) {
        String account = f.get("account"), password = f.get("password");
        if (empty(account) || empty(password)) return fail(400, "账号和密码不能为空");
        User u = byAccount.get(account);
        if (u == null) u = register(account, password, "0");
        else if (!u.password.equals(password)) return fail(403, "账号或密码错误");
        return signIn(u);
    }

    private String idCard(Map<String, String> f) {
        User u = auth(f);
        if (u == null) return expired();
        String name = f.get("real_name"), no = f.get("id_card");
        if (empty(name)) return fail(400, "请输入真实姓名");
        if (no == null || !no.matches("\\d{17}[\\dXx]")) return fail(400, "身份证号码格式不正确");
        LocalDate birth;
        try {
            birth = LocalDate.parse(no.substring(6, 14), BIRTH);
        } catch (RuntimeException e) {
            return fail(400, "身份证号码出生日期不正确");
        }
        LocalDate today = LocalDate.now(ZONE);
        if (birth.isAfter(today)) return fail(400, "身份证号码出生日期不正确");
        u.realName = name;
        u.age = Period.between(birth, today).getYears();
        return ok("age", u.age);
    }

    private User register(String account, String password, String type) {
        User u = new User();
        u.id = String.valueOf(++seq);
        u.account = account;
        u.password = password;
        u.type = type;
        byAccount.put(account, u);
        byId.put(u.id, u);
        return u;
    }

    private String signIn(User u) {
        minutes(u);
        if (u.since == 0) u.since = System.currentTimeMillis();
        newToken(u);
        return ok("user_id", u.id, "account", u.account, "password", u.password, "token", u.token, "expires", u.expires);
    }

    /** A new token replaces the user's current one. */
    private void newToken(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.expires = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
    }

    private User auth(Map<String, String> f) {
        User u = byId.get(f.get("user_id"));
        boolean live = u != null && !u.token.isEmpty() && u.token.equals(f.get("token"))
                && u.expires > System.currentTimeMillis() / 1000;
        return live ? u : null;
    }

    /** Minutes logged in today: the ended sessions plus the running one; a new day starts again at 0. */
    private int minutes(User u) {
        LocalDate today = LocalDate.now(ZONE);
        if (!today.equals(u.day)) {
            u.day = today;
            u.doneMin = 0;
            if (u.since > 0) u.since = today.atStartOfDay(ZONE).toInstant().toEpochMilli();
        }
        return u.doneMin + (u.since > 0 ? (int) ((System.currentTimeMillis() - u.since) / 60000) : 0);
    }

    private void route(String path, Api api) {
        http.createContext(path, ex -> {
            Map<String, String> f = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), f);
            try (InputStream in = ex.getRequestBody()) {
                parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), f);
            }
            String body;
            synchronized (this) {
                body = api.answer(f, ex);
            }
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        });
    }

    private static void parse(String s, Map<String, String> f) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String expired() {
        return fail(401, "登录已失效，请重新登录");
    }

    private static String fail(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + "}";
    }

    private static String ok(Object... kv) {
        StringBuilder sb = new StringBuilder("{\"code\":200,\"msg\":\"ok\",\"data\":{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append(quote(kv[i].toString())).append(':')
                    .append(kv[i + 1] instanceof Number ? kv[i + 1].toString() : quote(kv[i + 1].toString()));
        }
        return sb.append("}}").toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
