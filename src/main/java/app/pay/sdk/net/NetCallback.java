/*
 * Receives the single result of one HttpClient.post call, either the response text or the failure.
 */
package app.pay.sdk.net;

/**
 * 网关请求的回调，在主线程执行
 */
public interface NetCallback {
    void onFailure(Exception e);

    void onResponse(String response);
}
