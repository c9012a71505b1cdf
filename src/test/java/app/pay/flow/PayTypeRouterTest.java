/*
 * Drives PayTypeRouter with canned gateway answers and no network. It checks which OrderInfo field
 * each product code fills, how a payment-app link is launched, and which message text each kind of
 * error produces.
 */
package app.pay.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.pay.paytypelibrary.base.OrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PayTypeRouterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final OrderInfo orderInfo = new OrderInfo();
    /**
     * JUnit builds a fresh instance for each test, so these three never carry state from one test
     * into another.
     */
    private final RecordingListener listener = new RecordingListener();

    private void route(String productCode, String response) {
        new PayTypeRouter(productCode, activity, listener, orderInfo).onResponse(response);
    }

    /**
     * Builds a success answer, e.g. "q1" gives {"ret_code":"000000","data":{"token_id":"q1"}}. The
     * token is inserted without JSON escaping.
     */
    static String orderAnswer(String tokenId) {
        return "{\"ret_code\":\"000000\",\"data\":{\"token_id\":\"" + tokenId + "\"}}";
    }

    /** Registers an activity of another app for alipays:// links, as an installed payment app would. */
    static void installPaymentApp(Activity activity) {
        ComponentName app = new ComponentName("com.example.wallet", "com.example.wallet.PayActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("alipays");
        // The activity must exist in the package manager before an intent filter can be attached
        // to it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    @Test
    public void tokenCodesHandTheTokenBack() {
        route("02010005", orderAnswer("tok-a"));
        assertEquals("tok-a", orderInfo.getTokenId());
        assertSame(orderInfo, listener.success);

        route("02010007", orderAnswer("tok-b"));
        assertEquals("tok-b", orderInfo.getH5UrlTokenId());
        // Two routings each reported once; the second code fills a different field of the same
        // OrderInfo.
        assertEquals(2, listener.calls);
    }

    @Test
    public void paymentAppCodeStartsTheTokenAsABrowsableIntent() throws Exception {
        installPaymentApp(activity);
        // The token is an intent: URI that names a component. The expected result is a plain
        // alipays-scheme link with no component or selector, so only the link reaches the started
        // intent.
        route("02020004", orderAnswer(
                "intent://platformapi/startapp?saId=1#Intent;scheme=alipays;component=com.other/.Secret;end"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("alipays://platformapi/startapp?saId=1", started.getDataString());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(started.getComponent());
        assertNull(started.getSelector());
        assertSame(orderInfo, listener.success);
    }

    @Test
    public void paymentAppCodeWithoutTheAppReportsIt() {
        // No app is registered for the scheme, so nothing starts and the not-installed message is
        // reported.
        route("02020004", orderAnswer("alipays://platformapi/startapp"));

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("您未安装支付宝APP", listener.error);
    }

    @Test
    public void routerErrorsEachHaveTheirOwnText() {
        route("09999999", orderAnswer("tok"));
        assertEquals("不支持的产品编码", listener.error);

        // With a non-success ret_code, the gateway's ret_msg is passed through as the error.
        route("02010005", "{\"ret_code\":\"100001\",\"ret_msg\":\"订单已过期\"}");
        assertEquals("订单已过期", listener.error);

        // A body that is not JSON gives the generic retry text rather than an exception.
        route("02010005", "<html>502</html>");
        assertEquals("出错啦，请再试一次", listener.error);

        new PayTypeRouter("02010005", activity, listener, orderInfo).onFailure(new IOException("down"));
        assertEquals("网络出错，请再试一次", listener.error);
        // Four routings produce four reports, so none of the error paths reports twice.
        assertEquals(4, listener.calls);
    }
}
