/*
 * Serializable so the whole object can travel as an Intent extra; both fields stay null until set.
 */
package com.pay.paytypelibrary.base;

import java.io.Serializable;

/**
 * 支付结果：作为 Intent 的 extra "payResultInfo" 交回启动它的 activity
 */
public class PayResultInfo implements Serializable {
    /**
     * PayHelperTest expects "0002" here after finishWithFailure, together with a RESULT_CANCELED
     * result.
     */
    private String resultCode;
    private String failReason;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }
}
