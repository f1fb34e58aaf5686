// Stand-in for the payment server that com.fentenix's HttpReqTask posts to (billing): pay-type
// list, order, result queries, stats and a web pay page, on loopback. Orders stay unpaid unless a
// test calls markPaid.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PayServer {

    /**
     * A fixed page whose two buttons only call fentenix.onPayResult with 0 or 2, so no money is
     * ever taken here, unlike a real pay page.
     */
    private static final String PAGE = "<html><body><p>网页支付</p>"
            + "<button onclick='fentenix.onPayResult(0)'>已完成支付</button>"
            + "<button onclick='fentenix.onPayResult(2)'>取消</button></body></html>";

    private static HttpServer server;
    private static String base;
    private static final Map<String, JsonObject> orders = new HashMap<String, JsonObject>();
    private static final Set<String> paid = new HashSet<String>();
    private static final Set<String> credited = new HashSet<String>();
    private static String lastOrderId;
    private static String lastQuery;
    private static int balance;

    /** Starts on 127.0.0.1 at a free port; returns the base URL for HttpReqTask.PAY_URL. */
    public static synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/fentenix/";
        server.createContext("/fentenix/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                answer(ex);
            }
        });
        server.start();
        return base;
    }

    /** Tests only: the order OT is paid from now on. */
    public static synchronized void markPaid(String ot) {
        paid.add(ot);
    }

    /** The OT of the last order the server made. */
    public static synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** The OT the last result query asked about. */
    public static synchronized String lastQuery() {
        return lastQuery;
    }

    private static synchronized void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String action = path.substring(path.lastIndexOf('/') + 1);
        if ("page".equals(action)) {
            send(ex, 200, "text/html", PAGE);
            return;
        }
        JsonObject req = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8))
                .getAsJsonObject();
        JsonObject rsp;
        if (str(req, "AppID").isEmpty()) {
            rsp = error("1001", "应用未初始化");
        } else if ("paytypes".equals(action)) {
            rsp = payTypes();
        } else if ("order".equals(action)) {
            rsp = order(req);
        } else if ("querypay".equals(action) || "querycharge".equals(action)) {
            rsp = query(req, "querycharge".equals(action));
        } else if ("stats".equals(action)) {
            rsp = new JsonObject();
            rsp.addProperty("RetCode", 0);
        } else {
            rsp = error("404", "未知请求");
        }
        send(ex, rsp.has("ErrorCode") ? 400 : 200, "application/json; charset=utf-8", rsp.toString());
    }

    private static JsonObject payTypes() {
        JsonArray types = new JsonArray();
        // The pay-type list never changes: only the Alipay entry names a channel class, and every
        // other type has a null Entry.
        String[][] all = {{"支付宝", "ali", "com.fentenix.channel.AlipayChannel"}, {"微信支付", "wx", null},
                {"QQ钱包", "qq", null}, {"网银支付", "web", null}, {"话费充值卡", "tc", null}, {"游戏点卡", "gc", null}};
        for (int i = 0; i < all.length; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("ID", i + 1);
            t.addProperty("Name", all[i][0]);
            t.addProperty("Key", all[i][1]);
            t.addProperty("Entry", all[i][2]);
            types.add(t);
        }
        JsonObject rsp = ok("");
        rsp.add("PayTypes", types);
        rsp.add("AccountInfo", account());
        return rsp;
    }

    /**
     * By PayTypeKey: "ali" pays in the Alipay channel, "tc"/"gc" need nothing opened (Invoke NO),
     * "maint" has no PayParam, "ret<code>" answers that RetCode, any other key pays on the web page.
     */
    private static JsonObject order(JsonObject req) {
        String key = str(req, "PayTypeKey");
        JsonObject header = new JsonObject();
        JsonObject rsp = new JsonObject();
        rsp.add("Header", header);
        if (key.startsWith("ret")) {
            header.addProperty("RetCode", Integer.parseInt(key.substring(3)));
            header.addProperty("ErrMsg", "订单处理中(" + key.substring(3) + ")");
            return rsp;
        }
        // Order ids are only OT plus a running count kept in memory (OT1, OT2, ...), so they start
        // over with each run of the server.
        String ot = "OT" + (orders.size() + 1);
        orders.put(ot, req);
        lastOrderId = ot;
        header.addProperty("RetCode", 0);
        header.addProperty("ErrMsg", "");
        rsp.addProperty("TT", str(req, "TT"));
        rsp.addProperty("OT", ot);
        if ("ali".equals(key)) {
            rsp.addProperty("Invoke", "SDK");
            rsp.addProperty("PayParam", "out_trade_no=\"" + ot + "\"&subject=\"order\"");
        } else if ("tc".equals(key) || "gc".equals(key)) {
            rsp.addProperty("Invoke", "NO");
        } else {
            rsp.addProperty("Invoke", "WEB");
            rsp.addProperty("PayParam", "maint".equals(key) ? "" : base + "page?ot=" + ot);
        }
        return rsp;
    }

    /** Paid when the order OT, or an order of the transaction TT, was marked paid. */
    private static JsonObject query(JsonObject req, boolean charge) {
        String tt = str(req, "TT");
        String ot = str(req, "OT");
        lastQuery = ot;
        for (String id : paid) {
            if (id.equals(ot) || !tt.isEmpty() && tt.equals(str(orders.get(id), "TT"))) {
                ot = id;
            }
        }
        if (!paid.contains(ot)) {
            JsonObject rsp = ok("订单未支付");
            rsp.addProperty("PayResult", "PAY_WAIT");
            return rsp;
        }
        JsonObject rsp = ok("支付成功");
        rsp.addProperty("PayResult", "PAY_SUCCESS");
        if (charge) {
            if (credited.add(ot)) {
                // A charge query adds the order's Price to the single in-memory balance once per
                // OT; repeating the query for the same order adds nothing more.
                balance += orders.get(ot).get("Price").getAsInt();
            }
            rsp.add("AccountInfo", account());
        } else {
            rsp.addProperty("AppRespSign", md5(tt + "&" + ot + "&PAY_SUCCESS"));
        }
        return rsp;
    }

    private static JsonObject account() {
        JsonObject a = new JsonObject();
        a.addProperty("Balance", balance);
        return a;
    }

    private static JsonObject ok(String msg) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("RetCode", 0);
        rsp.addProperty("ErrMsg", msg);
        return rsp;
    }

    private static JsonObject error(String code, String msg) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("ErrorCode", code);
        rsp.addProperty("ErrorMsg", msg);
        return rsp;
    }

    private static String str(JsonObject o, String name) {
        return o == null || !o.has(name) || o.get(name).isJsonNull() ? "" : o.get(name).getAsString();
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }
}
