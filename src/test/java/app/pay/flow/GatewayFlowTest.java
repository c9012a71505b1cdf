/*
 * Runs PayTypeRouter, QuickPayHandler and HttpClient against a local HTTP server. Every request is
 * sent there by setting pay.gateway.url to the server's address before each test and clearing it
 * afterwards. The server's answers derive from the posted token, so each assertion traces a token
 * through a follow-up request.
 */
package app.pay.flow;

import static app.pay.flow.PayTypeRouterTest.installPaymentApp;
import static app.pay.flow.PayTypeRouterTest.orderAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.pay.paytypelibrary.activity.H5KjWebActivity;
import com.pay.paytypelibrary.activity.YjKjWebActivity;
import com.pay.paytypelibrary.base.OrderInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.pay.sdk.net.HttpClient;
import gateway.PayGatewayStub;

/** HttpClient and the follow-up gateway calls, made to the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GatewayFlowTest {
    /**
     * Robolectric creates, starts and resumes this activity. It serves as the Context for requests
     * and as the starter whose launched intents the tests inspect.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private PayGatewayStub gateway;

    @Before
    public void startGateway() throws Exception {
        // Port 0 lets the server take any free port; url() then reports the one chosen.
        gateway = new PayGatewayStub(0);
        System.setProperty("pay.gateway.url", gateway.url());
    }

    @After
    public void stopGateway() {
        gateway.stop();
        // Cleared so that later tests, including the line that rewrites it mid-test, leave no
        // redirect behind.
        System.clearProperty("pay.gateway.url");
    }

    /**
     * Feeds the router a successful order answer directly. The router's follow-up request runs in
     * the background, so the listener is awaited before its fields are read.
     */
    private RecordingListener route(String productCode, String tokenId, OrderInfo orderInfo) throws Exception {
        RecordingListener listener = new RecordingListener();
        new PayTypeRouter(productCode, activity, listener, orderInfo).onResponse(orderAnswer(tokenId));
        return listener.await();
    }

    @Test
    public void mixedPaymentCodesEachReadTheirPart() throws Exception {
        OrderInfo orderInfo = new OrderInfo();
        // For 02030001 the mixedpay answer's tradeNo is "TN" plus the token, here TNm1.
        assertSame(orderInfo, route("02030001", "m1", orderInfo).success);
        assertEquals("TNm1", orderInfo.getTradeNo());
        route("02040001", "m2", orderInfo);
        assertEquals("m2", orderInfo.getSandTn());
        route("02000002", "m3", orderInfo);
        // For 02000002 the stored trade URL is the answer's qrCode, "sandpay:" plus the token.
        assertEquals("sandpay:m3", orderInfo.getTradeUrl());

        assertSame(orderInfo, route("06030002", "m4", orderInfo).success);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5KjWebActivity.class.getName(), page.getComponent().getClassName());
        // The H5 page receives the mixedpay data object as JSON text, so its tradeNo can be parsed
        // back out.
        assertEquals("TNm4", JSONObject.parseObject(page.getStringExtra("data")).getString("tradeNo"));

        // The quick-payment answer: its data is a URL, not JSON.
        System.setProperty("pay.gateway.url", gateway.url() + "/gateway/order/quickPayment?");
        // The router expected a JSON data object but got a plain URL string, and it reports the
        // generic retry text.
        assertEquals("出错啦，请再试一次", route("02040001", "m5", orderInfo).error);
    }

    @Test
    public void linkCodePaymentStartsThePaymentApp() throws Exception {
        installPaymentApp(activity);
        OrderInfo orderInfo = new OrderInfo();
        assertSame(orderInfo, route("02020006", "l1", orderInfo).success);

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The link comes from the linkCodePayment answer's qrCode, with the token l1 appended.
        assertEquals("alipays://platformapi/startapp?token_id=l1", started.getDataString());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        // No component means an implicit intent, resolved to whatever app handles the link.
        assertNull(started.getComponent());
    }

    @Test
    public void quickPaymentOpensTheReturnedPage() throws Exception {
        RecordingListener listener = new RecordingListener();
        OrderInfo orderInfo = new OrderInfo();
        // QuickPayHandler takes the order answer like the router and then requests the
        // quick-payment page URL.
        new QuickPayHandler(activity, listener, orderInfo).onResponse(orderAnswer("q1"));

        assertSame(orderInfo, listener.await().success);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(YjKjWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(gateway.url() + "/pay/quick?token_id=q1", page.getExtras().getString("url"));
    }

    @Test
    public void gatewayErrorAnswerReachesOnError() throws Exception {
        // An empty token makes the server answer ret_code 100002 with a ret_msg, and that ret_msg
        // reaches onError unchanged.
        assertEquals("token_id 不能为空", route("02030001", "", new OrderInfo()).error);
        assertEquals("token_id 不能为空", route("02020006", "", new OrderInfo()).error);

        RecordingListener listener = new RecordingListener();
        new QuickPayHandler(activity, listener, new OrderInfo()).onResponse(orderAnswer(""));
        assertEquals("token_id 不能为空", listener.await().error);
    }

    @Test
    public void httpClientAnswersOnTheMainThreadAndHttpErrorsFail() throws Exception {
        RecordingListener answer = new RecordingListener();
        // The https host is never contacted: the system property swaps in the local server and
        // keeps the path.
        HttpClient.post(activity, "https://pay-gateway.example/gateway/order/quickPayment", "{\"token_id\":\"h1\"}", answer);
        // Still zero right after post, because the callback only runs once the main looper is
        // idled inside await.
        assertEquals(0, answer.calls);
        assertEquals(gateway.url() + "/pay/quick?token_id=h1",
                JSONObject.parseObject(answer.await().response).getString("data"));
        assertTrue(answer.onMainThread);

        RecordingListener notFound = new RecordingListener();
        HttpClient.post(activity, "https://pay-gateway.example/gateway/order/none", "{}", notFound);
        // The server sends 404 for an unknown path, and HttpClient turns that into an IOException
        // with this message.
        assertEquals("HTTP 404", notFound.await().failure.getMessage());
        assertTrue(notFound.onMainThread);
    }

    @Test
    public void unreachableGatewayIsANetworkError() throws Exception {
        // With the server stopped, the connection fails, the router's onFailure runs, and the
        // network error text follows.
        gateway.stop();

        assertEquals("网络出错，请再试一次", route("02030001", "n1", new OrderInfo()).error);
    }
}
