// Stand-in for the app's own backend on the stand-in server: pay orders (kept in memory, made from the
// request), bought-order lists, pay-error reports, and the pay / refund pages whose JavaScript calls the
// app's bridge (window.android: goBuyVip, onClose, onFinish).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

public final class BackendHandlers {
    private static final List<Map<String, String>> ORDERS = new CopyOnWriteArrayList<>();
    /** Pay errors the app reported (userId: msg). */
    public static final List<String> REPORTS = new CopyOnWriteArrayList<>();
    private static final AtomicLong SEQ = new AtomicLong();

    private BackendHandlers() {
    }

    public static void register(HttpServer s) {
        s.createContext("/order/create", ex -> {
            Map<String, String> p = params(ex);
            String user = p.get("userId"), amount = p.get("amount"), channel = p.get("channel");
            if (user == null || channel == null || amount == null || !amount.matches("\\d+")) {
                send(ex, 400, "{\"error\":\"userId, amount and channel are required\"}", "application/json");
                return;
            }
            String no = System.currentTimeMillis() + String.format("%04d", SEQ.incrementAndGet() % 10000);
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            Map<String, String> o = new LinkedHashMap<>();
            o.put("orderNo", no);
            o.put("userId", user);
            o.put("amount", amount);
            o.put("channel", channel);
            o.put("createTime", String.valueOf(System.currentTimeMillis()));
            String biz = "{\"out_trade_no\":\"" + no + "\",\"total_amount\":\"" + amount + "\",\"subject\":\"VIP\"}";
            o.put("payStr", "app_id=stand-in&method=alipay.trade.app.pay&biz_content="
                    + URLEncoder.encode(biz, StandardCharsets.UTF_8) + "&sign=" + sign(no + amount));
            o.put("payParam", "{\"appid\":\"wx-stand-in\",\"partnerid\":\"stand-in\",\"prepayid\":\"" + no
                    + "\",\"package\":\"Sign=WXPay\",\"noncestr\":\"" + UUID.randomUUID().toString().replace("-", "")
                    + "\",\"timestamp\":\"" + time + "\",\"sign\":\"" + sign(no + time) + "\"}");
            ORDERS.add(o);
            send(ex, 200, json(o), "application/json");
        });
        s.createContext("/order/list", ex -> {
            String user = params(ex).get("userId");
            String body = ORDERS.stream().filter(o -> o.get("userId").equals(user))
                    .map(BackendHandlers::json).collect(Collectors.joining(",", "[", "]"));
            send(ex, 200, body, "application/json");
        });
        s.createContext("/order/report", ex -> {
            Map<String, String> p = params(ex);
            REPORTS.add(p.get("userId") + ": " + p.get("msg"));
            send(ex, 200, "{\"code\":0}", "application/json");
        });
        s.createContext("/pay/a.html", ex -> send(ex, 200, payPage("开通会员", 68, 28), "text/html"));
        s.createContext("/pay/b.html", ex -> send(ex, 200, payPage("新人特惠", 38, 18), "text/html"));
        s.createContext("/refund.html", ex -> send(ex, 200, page("退款服务",
                "<p>会员开通后 7 天内未使用可申请退款，请在“联系我们”中留下订单号。</p>"), "text/html"));
    }

    private static String payPage(String title, int yearPrice, int monthPrice) {
        String entrance = "(new URLSearchParams(location.search).get('entrance')||'main')";
        StringBuilder b = new StringBuilder("<p><label><input type=radio name=ch value=alipay checked>支付宝</label>"
                + "<label><input type=radio name=ch value=wxpay>微信支付</label></p>");
        for (int price : new int[] {yearPrice, monthPrice}) {
            b.append("<button onclick=\"android.goBuyVip(").append(price)
                    .append(",document.querySelector('input[name=ch]:checked').value,").append(entrance)
                    .append(")\">").append(price == yearPrice ? "年卡 " : "月卡 ").append(price).append(" 元</button>");
        }
        b.append("<p><a href=# onclick=\"android.onClose()\">×</a> <a href=# onclick=\"android.onFinish()\">退出</a></p>");
        return page(title, b.toString());
    }

    private static String page(String title, String body) {
        return "<!doctype html><html><head><meta charset=utf-8><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    /**
     * The hex String hash of its input stands where Alipay order strings carry an RSA signature.
     * The PayTask here never checks it, and the WeChat PayReq only checks that a sign is not
     * empty.
     */
    private static String sign(String s) {
        return Integer.toHexString(s.hashCode());
    }

    private static String json(Map<String, String> o) {
        return o.entrySet().stream().map(e -> q(e.getKey()) + ":" + q(e.getValue()))
                .collect(Collectors.joining(",", "{", "}"));
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Query parameters, plus a form-encoded POST body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = new HashMap<>();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int i = part.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(part.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static void send(HttpExchange ex, int code, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
