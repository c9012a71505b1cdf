package gateway;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the payment gateway (https://pay-gateway.example), which can't be had here: a plain
 * HTTP server on 127.0.0.1 that answers the three follow-up endpoints from the posted token_id.
 * Point the library at it with the system property pay.gateway.url set to {@link #url()}.
 */
public final class PayGatewayStub {
    private final HttpServer server;

    /** Starts on the given port; 0 takes a free one. */
    public PayGatewayStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String token = JSONObject.parseObject(new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8)).getString("token_id");
        String link = URLEncoder.encode(String.valueOf(token), "UTF-8");
        Object data;
        switch (exchange.getRequestURI().getPath()) {
            case "/gateway/order/mixedpay":
                data = new JSONObject().fluentPut("tradeNo", "TN" + token).fluentPut("qrCode", "sandpay:" + token);
                break;
            case "/gateway/order/linkCodePayment":
                data = new JSONObject().fluentPut("qrCode", "alipays://platformapi/startapp?token_id=" + link);
                break;
            case "/gateway/order/quickPayment":
                data = url() + "/pay/quick?token_id=" + link;
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        JSONObject answer = token == null || token.isEmpty()
                ? new JSONObject().fluentPut("ret_code", "100002").fluentPut("ret_msg", "token_id 不能为空")
                : new JSONObject().fluentPut("ret_code", "000000").fluentPut("data", data);
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
