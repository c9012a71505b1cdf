/*
 * Runs a two-step quick-payment flow. As the NetCallback of an earlier order request, it takes
 * token_id from a successful response, posts it to a second gateway endpoint, and on that reply
 * opens a web activity with the returned data as its URL. Outcomes go to the OnPayResultListener:
 * network failures and parse errors map to fixed messages, and non-success codes forward the
 * server's ret_msg.
 */
package app.pay.flow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.pay.paytypelibrary.activity.YjKjWebActivity;
import com.pay.paytypelibrary.base.OnPayResultListener;
import com.pay.paytypelibrary.base.OrderInfo;

import app.pay.sdk.net.HttpClient;
import app.pay.sdk.net.NetCallback;

public final class QuickPayHandler implements NetCallback {
    public final Activity activity;
    public final OnPayResultListener listener;
    public final OrderInfo orderInfo;

    public QuickPayHandler(Activity activity, OnPayResultListener listener, OrderInfo orderInfo) {
        this.activity = activity;
        this.listener = listener;
        this.orderInfo = orderInfo;
    }

    @Override
    public void onFailure(Exception e) {
        listener.onError("网络出错，请再试一次");
    }

    @Override
    public void onResponse(final String response) {
        try {
            JSONObject outer = JSONObject.parseObject(response);
            if ("000000".equals(outer.getString("ret_code"))) {
                // Only the "000000" code reaches this step, and the token is the only field sent
                // on.
                String tokenId = outer.getJSONObject("data").getString("token_id");
                JSONObject body = new JSONObject();
                body.put("token_id", tokenId);

                // The post is asynchronous, so onResponse returns here and the listener hears
                // nothing until the nested callback runs.
                HttpClient.post(activity, "https://pay-gateway.example/gateway/order/quickPayment", body.toString(), new NetCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        listener.onError("网络出错，请再试一次");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject o = JSONObject.parseObject(response);
                            if ("000000".equals(o.getString("ret_code"))) {
                                String data = o.getString("data");
                                Intent intent = new Intent(activity, YjKjWebActivity.class);
                                Bundle bundle = new Bundle();
                                // The data field is passed as a plain string under "url" rather
                                // than parsed as JSON.
                                bundle.putString("url", data);
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                                // Success means the web page was opened, not that payment
                                // finished.
                                listener.onSuccess(orderInfo);
                            } else {
                                listener.onError(o.getString("ret_msg"));
                            }
                        } catch (Exception e) {
                            listener.onError("出错啦，请再试一次");
                        }
                    }
                });
            } else {
                listener.onError(outer.getString("ret_msg"));
            }
        } catch (Exception e) {
            listener.onError("出错啦，请再试一次");
        }
    }
}
