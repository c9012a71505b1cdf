package app.pay.flow;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pay.paytypelibrary.base.OnPayResultListener;
import com.pay.paytypelibrary.base.OrderInfo;

/** Records what the library reports; await() runs the main looper until it has reported. */
class RecordingListener implements OnPayResultListener {
    OrderInfo success;
    String error;
    int calls;

    @Override
    public void onSuccess(OrderInfo orderInfo) {
        success = orderInfo;
        calls++;
    }

    @Override
    public void onError(String msg) {
        error = msg;
        calls++;
    }

    RecordingListener await() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (calls == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return this;
    }
}
