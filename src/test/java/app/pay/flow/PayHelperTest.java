/*
 * Checks that PayHelper.finishWithFailure ends the activity with RESULT_CANCELED and a
 * PayResultInfo extra carrying code "0002" and the given reason.
 */
package app.pay.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.pay.paytypelibrary.base.PayResultInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {

    @Test
    public void finishWithFailureHandsTheReasonToTheStarter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PayHelper.finishWithFailure(activity, "用户取消");

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        // Read through the Robolectric shadow, which records what setResult stored.
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        // The result intent carries the whole object as a Serializable extra under
        // "payResultInfo".
        PayResultInfo info = (PayResultInfo) shadow.getResultIntent().getSerializableExtra("payResultInfo");
        assertEquals("0002", info.getResultCode());
        assertEquals("用户取消", info.getFailReason());
    }
}
