/*
 * Helpers for the payment flow. One ends an activity by handing a failure result back to its
 * caller. The other reports whether any installed app can open a fixed custom-scheme URI.
 */
package app.pay.flow;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pay.paytypelibrary.base.PayResultInfo;

public class PayHelper {

    /**
     * 失败或错误时结束当前activity
     * @param activity 当前activity
     */
    public static void finishWithFailure(Activity activity, String reason) {
        PayResultInfo payResultInfo = new PayResultInfo();
        payResultInfo.setResultCode("0002");
        payResultInfo.setFailReason(reason);
        // The caller's onActivityResult receives RESULT_CANCELED with this object under the
        // "payResultInfo" extra, carrying the fixed result code and the given reason.
        Intent i = new Intent();
        i.putExtra("payResultInfo", payResultInfo);
        activity.setResult(Activity.RESULT_CANCELED, i);
        activity.finish();
    }

    /**
     * 判断支付宝是否存在
     * @param context 上下文对象
     * @return 执行结果
     */
    public static boolean isAlipayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startapp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no activity matches the view intent, so a null
        // component means false.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

}
