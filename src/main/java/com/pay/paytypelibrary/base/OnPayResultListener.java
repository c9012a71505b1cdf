/*
 * Tells the caller how routing ended: the filled OrderInfo on success, or message text.
 */
package com.pay.paytypelibrary.base;

/**
 * 支付结果回调，由调用方实现
 */
public interface OnPayResultListener {
    void onSuccess(OrderInfo orderInfo);

    void onError(String msg);
}
