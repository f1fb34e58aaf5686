// Stand-in for the game's SDK sign-in and order service: the URL list and every endpoint the SDK calls,
// served on loopback. Accounts, SMS codes, captchas and orders live in memory; codes it "sends" it prints.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class SdkServer {

    private static final String[] URL_KEYS = {"loginAction", "registerAction", "getPhoneCode", "phoneRegister",
            "onekeyRegister", "findPhonePwd", "bindPhone", "getPwdCode", "createOrderUrl", "payPageUrl", "thirdLogin",
            "get_notice", "verify_c", "check_verify", "check_andriod", "customer_service", "getao_code",
            "check_mystery", "anti_mystery", "update_state", "plug_info", "phone_login", "checkAuthCode",
            "getAuthCode"};
    private static final Pattern PHONE = Pattern.compile("^1[0-9]{10}$");
    private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z0-9_]{6,20}$");
    private static final Pattern ID_CARD = Pattern.compile("^([0-9]{15}|[0-9]{17}[0-9Xx])$");
    /** 3x5 pixel digits for the captcha image, row by row. */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
            "111101111101111", "111101111001111"};
    /**
     * plug_info and update.apk both answer just these eight bytes, not a package that could be
     * installed.
     */
    private static final byte[] APK = {'P', 'K', 3, 4, 20, 0, 0, 0};

    private static final Random random = new Random();
    private static HttpServer server;
    private static String base;

    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, String> captchas = new HashMap<>();
    private static final Set<String> orders = new HashSet<>();
    private static Map<String, String> lastOrder;
    private static final Set<String> needAuth = new HashSet<>();
    private static String captcha;
    private static String noticeContent, noticeTime;
    private static String updateContent;
    private static boolean updateForced;
    private static final Set<String> http500Once = new HashSet<>();

    private static class Account {
        String account, password, token, phone = "0";
    }

    /** Starts the server if it is not running; returns the URL-list address for setUrl. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", SdkServer::handle);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return base + "/getUrl";
    }

    /** The code sent to this phone and not yet used, or null. */
    public static synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static synchronized boolean hasAccount(String account) {
        return accounts.containsKey(account);
    }

    /** The text of the captcha image served last. */
    public static synchronized String lastCaptcha() {
        return captcha;
    }

    /** The params of the last order createOrderUrl made, or null. */
    public static synchronized Map<String, String> lastOrder() {
        return lastOrder;
    }

    /** get_notice shows this notice from now on; a null content means no notice. */
    public static synchronized void setNotice(String content, String createTime) {
        noticeContent = content;
        noticeTime = createTime;
    }

    /** update_state offers an update with this text (forced or optional); a null content means no update. */
    public static synchronized void setUpdate(String content, boolean forced) {
        updateContent = content;
        updateForced = forced;
    }

    /** Whether check_mystery asks this account for the real-name check. */
    public static synchronized void setNeedsAuth(String account, boolean needs) {
        if (needs) {
            needAuth.add(account);
        } else {
            needAuth.remove(account);
        }
    }

    /** The next request to this endpoint answers HTTP 500 (a test's way to reach a model's error path). */
    public static synchronized void answer500Once(String endpoint) {
        http500Once.add(endpoint);
    }

    private static synchronized boolean take500(String path) {
        return http500Once.remove(path);
    }

    /** Adds an account as if it had registered earlier; phone "0" means no phone is bound. */
    public static synchronized void addAccount(String account, String password, String phone) {
        Account a = new Account();
        a.account = account;
        a.password = password;
        a.phone = phone;
        add(a);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> p = params(ex);
            if (take500(path)) {
                reply(ex, 500, "application/json; charset=utf-8", new Gson().toJson(ans("0", "服务器错误")).getBytes("UTF-8"));
            } else if (path.equals("verify_c")) {
                reply(ex, 200, "image/png", captchaPng(p.get("id")));
            } else if (path.equals("plug_info") || path.equals("update.apk")) {
                reply(ex, 200, "application/vnd.android.package-archive", APK);
            } else if (path.equals("payPageUrl")) {
                reply(ex, 200, "text/html; charset=utf-8", payPage(p).getBytes("UTF-8"));
            } else {
                Map<String, Object> answer = answer(path, p);
                reply(ex, answer == null ? 404 : 200, "application/json; charset=utf-8",
                        new Gson().toJson(answer == null ? ans("0", "接口不存在") : answer).getBytes("UTF-8"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "application/json; charset=utf-8", new Gson().toJson(ans("0", "服务器错误")).getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    private static synchronized Map<String, Object> answer(String path, Map<String, String> p) {
        switch (path) {
            case "getUrl": {
                Map<String, Object> m = new LinkedHashMap<>();
                for (String key : URL_KEYS) {
                    m.put(key, base + "/" + key);
                }
                return m;
            }
            case "onekeyRegister": {
                Account a = new Account();
                do {
                    a.account = "yk" + (10000000 + random.nextInt(90000000));
                } while (accounts.containsKey(a.account));
                a.password = randomText(8);
                add(a);
                // One-key accounts are yk plus eight random digits, drawn again until the name is
                // free, with an eight-character random password; they live only in memory for this
                // run.
                return login(ans("1", "注册成功"), a).put2("password", a.password);
            }
            case "loginAction": {
                Account a = find(p.get("account"));
                if (a == null) {
                    return ans("0", "账号不存在");
                }
                if (!matches(a, p.get("password"))) {
                    return ans("0", "密码错误");
                }
                return login(ans("1", "登录成功"), a);
            }
            case "registerAction": {
                String account = p.get("account"), password = p.get("password");
                if (!ACCOUNT.matcher(account).matches()) {
                    return ans("0", "账号须为6-20位字母、数字或下划线");
                }
                if (password.length() < 6) {
                    return ans("0", "密码不能少于6位");
                }
                if (find(account) != null) {
                    return ans("0", "该账号已被注册");
                }
                Account a = new Account();
                a.account = account;
                a.password = password;
                add(a);
                return login(ans("1", "注册成功"), a).put2("password", password);
            }
            case "getPhoneCode":
            case "getAuthCode": {
                String phone = p.get("phone"), action = path.equals("getAuthCode") ? "login" : p.get("action");
                if (!PHONE.matcher(phone).matches()) {
                    return ans("0", "请输入正确的手机号");
                }
                Account owner = byPhone(phone);
                if (owner != null && (action.equals("register") || action.equals("bindphone"))) {
                    return ans("0", action.equals("register") ? "该手机号已注册" : "该手机号已被绑定");
                }
                if (owner == null && action.equals("findpwd")) {
                    return ans("0", "该手机号未注册");
                }
                // Codes are six random digits with one pending code per phone; a new request
                // replaces the old code, and useSmsCode drops it once it matches.
                String code = String.valueOf(100000 + random.nextInt(900000));
                smsCodes.put(phone, code);
                System.out.println("[SdkServer] sms code for " + phone + ": " + code);
                return ans("1", "验证码已发送");
            }
            case "checkAuthCode": {
                String phone = p.get("phone");
                if (!useSmsCode(phone, p.get("authcode"))) {
                    return ans("0", "验证码错误");
                }
                Account a = byPhone(phone);
                boolean created = a == null;
                // A code for a phone with no account creates one named by that phone with a random
                // password, so code login here doubles as registration.
                if (created) {
                    a = phoneAccount(phone, randomText(8));
                }
                return login(ans("1", created ? "注册成功" : "登录成功"), a).put2("phoneNum", phone);
            }
            case "phone_login": {
                Account a = byPhone(p.get("phone"));
                if (a == null) {
                    return ans("0", "该手机号未注册");
                }
                if (!matches(a, p.get("password"))) {
                    return ans("0", "登录已失效，请重新获取验证码");
                }
                return login(ans("1", "登录成功"), a);
            }
            case "phoneRegister": {
                String phone = p.get("phone"), password = p.get("password");
                if (byPhone(phone) != null || accounts.containsKey(phone)) {
                    return ans("0", "该手机号已注册");
                }
                if (password.length() < 6) {
                    return ans("0", "密码不能少于6位");
                }
                if (!useSmsCode(phone, p.get("code"))) {
                    return ans("0", "验证码错误");
                }
                Account a = phoneAccount(phone, password);
                return login(ans("1", "注册成功"), a).put2("password", password);
            }
            case "findPhonePwd": {
                Account a = byPhone(p.get("phone"));
                String password = p.get("password");
                if (a == null) {
                    return ans("0", "该手机号未注册");
                }
                if (password.length() < 6) {
                    return ans("0", "密码不能少于6位");
                }
                if (!useSmsCode(a.phone, p.get("code"))) {
                    return ans("0", "验证码错误");
                }
                a.password = password;
                return ans("1", "密码修改成功").put2("password", password);
            }
            case "bindPhone": {
                Account a = find(p.get("account"));
                String phone = p.get("phone");
                if (a == null) {
                    return ans("0", "账号不存在");
                }
                if (!matches(a, p.get("password"))) {
                    return ans("0", "密码错误");
                }
                if (!a.phone.equals("0")) {
                    return ans("0", "该账号已绑定手机号");
                }
                if (byPhone(phone) != null) {
                    return ans("0", "该手机号已被绑定");
                }
                if (!useSmsCode(phone, p.get("code"))) {
                    return ans("0", "验证码错误");
                }
                a.phone = phone;
                return ans("1", "绑定成功");
            }
            case "check_andriod": {
                String expected = captchas.remove(p.get("id"));
                // remove takes the captcha out whether or not the answer matches, so each image
                // answers one check and a wrong guess needs a new image.
                if (expected == null || !expected.equalsIgnoreCase(p.get("verify").trim())) {
                    return ans("0", "验证码错误");
                }
                return ans("1", "验证成功");
            }
            case "get_notice":
                if (noticeContent == null) {
                    return ans("0", "暂无公告");
                }
                return ans("1", "公告").put2("content", noticeContent).put2("create_time", noticeTime);
            case "update_state":
                if (updateContent == null) {
                    return ans(0, "已是最新版本").put2("state", 0);
                }
                return ans(1, "发现新版本").put2("state", updateForced ? 0 : 1)
                        .put2("url", base + "/update.apk").put2("content", updateContent);
            case "check_mystery":
                return needAuth.contains(p.get("account")) ? ans(1, "请完成实名认证") : ans(0, "无需实名认证");
            case "anti_mystery": {
                if (find(p.get("account")) == null) {
                    return ans(0, "账号不存在");
                }
                if (p.get("rolename").trim().isEmpty()) {
                    return ans(0, "请输入姓名");
                }
                // Only the form of the ID number is checked (15 digits, or 17 digits and a digit
                // or X); the name is checked only for being non-blank.
                if (!ID_CARD.matcher(p.get("card_id").trim()).matches()) {
                    return ans(0, "请输入有效的身份证号");
                }
                needAuth.remove(p.get("account"));
                return ans(1, "实名认证成功");
            }
            case "createOrderUrl": {
                Account a = find(p.get("account"));
                if (a == null || !a.token.equals(p.get("token"))) {
                    return ans("0", "登录已失效，请重新登录");
                }
                double money;
                try {
                    // A money that does not parse counts as 0 and is refused; no price list or
                    // balance is consulted, so any positive amount makes an order.
                    money = Double.parseDouble(p.get("money"));
                } catch (NumberFormatException e) {
                    money = 0;
                }
                if (money <= 0) {
                    return ans("0", "订单金额错误");
                }
                // The order id is the local time to the second in yyyyMMddHHmmss form and six
                // random digits, so two orders in one second differ only in those digits.
                String orderid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + randomDigits(6);
                orders.add(orderid);
                lastOrder = p;
                return ans("1", "下单成功").put2("orderid", orderid);
            }
            default:
                return null;
        }
    }

    private static synchronized String payPage(Map<String, String> p) {
        String orderid = p.get("orderid");
        if (!orders.contains(orderid)) {
            return "<html><head><meta charset=\"utf-8\"></head><body><p>订单不存在</p>"
                    + "<button onclick=\"android.closePage('cancel',false)\">返回游戏</button></body></html>";
        }
        // The page offers only Alipay, handing out_trade_no to android.go2AliPay, and takes no
        // payment itself.
        return "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
                + "<p>订单号：" + orderid + "</p>"
                + "<button onclick=\"android.go2AliPay(encodeURIComponent('out_trade_no=" + orderid + "'))\">支付宝支付</button>"
                + "<button onclick=\"android.closePage('cancel',false)\">返回游戏</button></body></html>";
    }

    private static synchronized byte[] captchaPng(String id) throws IOException {
        captcha = randomDigits(4);
        captchas.put(id == null ? "" : id, captcha);
        System.out.println("[SdkServer] captcha: " + captcha);
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.DARK_GRAY);
        for (int d = 0; d < 4; d++) {
            String glyph = DIGITS[captcha.charAt(d) - '0'];
            for (int i = 0; i < 15; i++) {
                if (glyph.charAt(i) == '1') {
                    g.fillRect(8 + d * 18 + (i % 3) * 4, 5 + (i / 3) * 4, 4, 4);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static boolean useSmsCode(String phone, String code) {
        String expected = smsCodes.get(phone);
        if (expected == null || code == null || !expected.equals(code.trim())) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private static Account phoneAccount(String phone, String password) {
        Account a = new Account();
        a.account = phone;
        a.phone = phone;
        a.password = password;
        add(a);
        return a;
    }

    private static void add(Account a) {
        a.token = randomText(32);
        accounts.put(a.account, a);
    }

    /** By account name, else by bound phone. */
    private static Account find(String account) {
        Account a = accounts.get(account);
        return a != null ? a : byPhone(account);
    }

    private static Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    /** The SDK signs in with the password or with the token it saved from an earlier login. */
    private static boolean matches(Account a, String password) {
        return password != null && (password.equals(a.password) || password.equals(a.token));
    }

    private static Answer login(Answer answer, Account a) {
        // token_expire is always seven days from now, yet the token itself never expires here and
        // matches keeps accepting it.
        return answer.put2("account", a.account).put2("token", a.token).put2("phone", a.phone)
                .put2("token_expire", String.valueOf(System.currentTimeMillis() / 1000 + 7 * 24 * 3600));
    }

    private static Answer ans(Object errorcode, String errordesc) {
        return new Answer().put2("errorcode", errorcode).put2("errordesc", errordesc);
    }

    private static class Answer extends LinkedHashMap<String, Object> {
        Answer put2(String key, Object value) {
            put(key, value);
            return this;
        }
    }

    private static String randomText(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String randomDigits(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** Query string and form body together; a missing param reads as "". */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                String v = super.get(key);
                return v == null ? "" : v;
            }
        };
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        String query = ex.getRequestURI().getRawQuery();
        for (String part : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
