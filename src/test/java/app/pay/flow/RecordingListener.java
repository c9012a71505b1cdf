/*
 * Implements both callback interfaces, so one object can serve the router tests and the raw
 * HttpClient tests. Each callback stores its argument and counts the call.
 */
package app.pay.flow;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pay.paytypelibrary.base.OnPayResultListener;
import com.pay.paytypelibrary.base.OrderInfo;

import app.pay.sdk.net.NetCallback;

/** Records what the library reports; await() runs the main looper until something is reported. */
class RecordingListener implements OnPayResultListener, NetCallback {
    OrderInfo success;
    String error;
    String response;
    Exception failure;
    int calls;
    /**
     * Starts true and is only ever ANDed, so a single call off the main thread leaves it false for
     * good.
     */
    boolean onMainThread = true;

    private void called() {
        calls++;
        onMainThread &= Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public void onSuccess(OrderInfo orderInfo) {
        success = orderInfo;
        called();
    }

    @Override
    public void onError(String msg) {
        error = msg;
        called();
    }

    @Override
    public void onResponse(String response) {
        this.response = response;
        called();
    }

    @Override
    public void onFailure(Exception e) {
        failure = e;
        called();
    }

    RecordingListener await() throws InterruptedException {
        // Gives background requests up to 10 seconds. On timeout it still returns, with the fields
        // left unset, so the assertions fail rather than hang.
        long deadline = System.currentTimeMillis() + 10000;
        while (calls == 0 && System.currentTimeMillis() < deadline) {
            // Idling runs the Handler posts that HttpClient queued on the main looper; the sleep
            // gives the pool thread time to finish its request.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return this;
    }
}
