package app.pay.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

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
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        // The result crosses to the starting activity as a parcel.
        Parcel parcel = Parcel.obtain();
        shadow.getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent result = Intent.CREATOR.createFromParcel(parcel);
        PayResultInfo info = (PayResultInfo) result.getSerializableExtra("payResultInfo");
        assertEquals("0002", info.getResultCode());
        assertEquals("用户取消", info.getFailReason());
    }
}
