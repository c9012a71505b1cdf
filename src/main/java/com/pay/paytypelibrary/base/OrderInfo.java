/*
 * Mutable holder with no checks. One instance can be reused across several routings, each of which
 * sets only the field its product code uses.
 */
package com.pay.paytypelibrary.base;

/**
 * 订单信息：PayTypeRouter 按产品编码把网关返回的值存在这里，交回调用方
 */
public class OrderInfo {
    private String tokenId;
    private String h5UrlTokenId;
    /**
     * GatewayFlowTest expects TNm1 here after product code 02030001 with token m1.
     */
    private String tradeNo;
    private String sandTn;
    /**
     * GatewayFlowTest expects sandpay:m3 here after product code 02000002 with token m3.
     */
    private String tradeUrl;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getH5UrlTokenId() {
        return h5UrlTokenId;
    }

    public void setH5UrlTokenId(String h5UrlTokenId) {
        this.h5UrlTokenId = h5UrlTokenId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getSandTn() {
        return sandTn;
    }

    public void setSandTn(String sandTn) {
        this.sandTn = sandTn;
    }

    public String getTradeUrl() {
        return tradeUrl;
    }

    public void setTradeUrl(String tradeUrl) {
        this.tradeUrl = tradeUrl;
    }
}
