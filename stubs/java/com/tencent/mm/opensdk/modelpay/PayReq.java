// Payment stand-in for the WeChat open SDK's PayReq: the signed prepay order handed to WeChat.
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    public boolean checkArgs() {
        return appId != null && !appId.isEmpty() && prepayId != null && !prepayId.isEmpty()
                && sign != null && !sign.isEmpty();
    }
}
