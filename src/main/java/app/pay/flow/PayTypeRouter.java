/*
 * Turns a gateway order response into the next payment step, chosen by a product code, and reports
 * outcomes through one OnPayResultListener. An instance serves as the NetCallback of an earlier
 * request. Its onResponse extracts token_id and, depending on the product code, launches an
 * external app from a URI, stores the token on the shared OrderInfo, or posts the token in a
 * second request whose anonymous callback finishes the work. Those nested callbacks read the same
 * final fields.
 */
package app.pay.flow;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.pay.paytypelibrary.activity.H5KjWebActivity;
import com.pay.paytypelibrary.base.OnPayResultListener;
import com.pay.paytypelibrary.base.OrderInfo;

import app.pay.sdk.net.HttpClient;
import app.pay.sdk.net.NetCallback;

public final class PayTypeRouter implements NetCallback {
    /**
     * Selects the branch in onResponse and, for codes that need a second request, the branch
     * inside that request's callback too.
     */
    public final String productCode;
    public final Activity activity;
    public final OnPayResultListener listener;
    /**
     * Mutated by the branches that store a token, trade number, scan value or URL before it is
     * handed to onSuccess.
     */
    public final OrderInfo orderInfo;

    public PayTypeRouter(String productCode, Activity activity, OnPayResultListener listener, OrderInfo orderInfo) {
        this.productCode = productCode;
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
            // Any parse error, missing field or thrown exception in the steps below falls through
            // to the generic message in the catch at the end.
            JSONObject outer = JSONObject.parseObject(response);
            // Only the code "000000" counts as success; any other code forwards the server's
            // ret_msg unchanged.
            if ("000000".equals(outer.getString("ret_code"))) {
                String tokenId = outer.getJSONObject("data").getString("token_id");
                // 支付类型选择
                switch (productCode) {
                    case "02020004":
                        if (PayHelper.isAlipayInstalled(activity)) {
                            // The token is itself an intent URI here; a malformed one throws and
                            // ends in the generic catch.
                            Intent intent = Intent.parseUri(tokenId, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // Clearing the explicit component and selector that parseUri may have
                            // read from the URI, plus adding the browsable category, leaves the
                            // system to resolve the intent by its action, data and categories
                            // alone.
                            intent.setComponent(null);
                            intent.setSelector(null);
                            activity.startActivity(intent);
                            // Success is reported as soon as the app is launched, not when the
                            // payment there completes.
                            listener.onSuccess(orderInfo);
                        }else{
                            listener.onError("您未安装支付宝APP");
                        }
                        break;
                    // These two codes need no further request: the token is stored on the order
                    // and returned at once.
                    case "02010005":
                        orderInfo.setTokenId(tokenId);
                        listener.onSuccess(orderInfo);
                        break;
                    case "02010007":
                        orderInfo.setH5UrlTokenId(tokenId);
                        listener.onSuccess(orderInfo);
                        break;
                    case "02030001":
                    case "02040001":
                    case "02000002":
                    case "06030002":
                        // 混合支付
                        JSONObject body = new JSONObject();
                        body.put("token_id", tokenId);
                        // The request runs asynchronously, so this branch breaks immediately and
                        // the listener is only called from the callback below.
                        HttpClient.post(activity, "https://pay-gateway.example/gateway/order/mixedpay", body.toString(), new NetCallback() {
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
                                        // The four codes that reach this request each pick how the
                                        // data string is read.
                                        switch (productCode) {
                                            case "02030001":
                                                // data arrives as a JSON string and is parsed a
                                                // second time for the field each code needs.
                                                String tradeNo = JSONObject.parseObject(data).getString("tradeNo");
                                                orderInfo.setTradeNo(tradeNo);
                                                break;
                                            case "02040001":
                                                // 取 qrCode 中冒号后的部分
                                                String sandTn = JSONObject.parseObject(data).getString("qrCode").split(":")[1];
                                                orderInfo.setSandTn(sandTn);
                                                break;
                                            case "02000002":
                                                String qrCode = JSONObject.parseObject(data).getString("qrCode");
                                                orderInfo.setTradeUrl(qrCode);
                                                break;
                                            case "06030002":
                                                // The whole data string is passed untouched to the
                                                // web activity, and the listener still hears of it
                                                // through onSuccess below.
                                                Intent intent = new Intent(activity, H5KjWebActivity.class);
                                                intent.putExtra("data", data);
                                                activity.startActivity(intent);
                                                break;
                                            default:
                                                return;
                                        }
                                        // Reached by every case that breaks, so each stored value
                                        // is on the order before the listener sees it.
                                        listener.onSuccess(orderInfo);
                                    } else {
                                        listener.onError(o.getString("ret_msg"));
                                    }
                                } catch (Exception e) {
                                    listener.onError("出错啦，请再试一次");
                                }
                            }
                        });

                        break;
                    case "02020006":
                        // 连接码支付
                        JSONObject linkCodeBody = new JSONObject();
                        linkCodeBody.put("token_id", tokenId);
                        // Sends the token alone and, on success, opens the returned qrCode as an
                        // intent URI, exactly as the 02020004 branch does with the token.
                        HttpClient.post(activity, "https://pay-gateway.example/gateway/order/linkCodePayment", linkCodeBody.toString(), new NetCallback() {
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
                                        String qrCode = JSONObject.parseObject(data).getString("qrCode");
                                        if (PayHelper.isAlipayInstalled(activity)) {
                                            Intent intent = Intent.parseUri(qrCode, Intent.URI_INTENT_SCHEME);
                                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                            intent.setComponent(null);
                                            intent.setSelector(null);
                                            activity.startActivity(intent);
                                            listener.onSuccess(orderInfo);
                                        }else{
                                            listener.onError("您未安装支付宝APP");
                                        }
                                    } else {
                                        listener.onError(o.getString("ret_msg"));
                                    }
                                } catch (Exception e) {
                                    listener.onError("出错啦，请再试一次");
                                }
                            }
                        });
                        break;
                    default:
                        // Any product code not listed above is rejected without a second request.
                        listener.onError("不支持的产品编码");
                }
            } else {
                listener.onError(outer.getString("ret_msg"));
            }
        } catch (Exception e) {
            listener.onError("出错啦，请再试一次");
        }
    }
}
