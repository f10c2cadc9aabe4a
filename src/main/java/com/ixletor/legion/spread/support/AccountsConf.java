/*
 * Holds fixed payment-channel settings as public static final constants on a final class, read by
 * name from other code. For Alipay it holds key strings, partner and app identifiers and an
 * operator number. For WeChat it holds QR code parameter names, an image type and merchant values,
 * and for QQ payment a secret key, a bargainor value and an operator number.
 */
package com.ixletor.legion.spread.support;

public final class AccountsConf {
    //支付宝公钥私钥
    public static final String ALIPAY_PUB_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    public static final String ALIPAY_DEFAULT_PARTNER = "YOUR_ALIPAY_PARTNER_ID";
    public static final String ALIPAY_APP_ID="YOUR_ALIPAY_APP_ID";
    public static final String ALIPAY_PRIVATE="YOUR_ALIPAY_PRIVATE_KEY";
    public static final String ALIPAY_PUBLIC_KEY="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDI6d306Q8fIfCOaTXyiUeJHkrIvYISRcc73s3vF1ZT7XN8RNPwJxo8pWaJMmvyTn9N4HQ632qJBVHf8sxHi/fEsraprwCtzvzQETrNRwVxLO5jVmRGi60j8Ue1efIlzPXV9je9mkjzOmdssymZkh2QhUrCmZYI/FCEa3/cNMW0QIDAQAB";
    public static final int ALIPAY_OPERATOR_ID = 14;//支付宝交易用户id

    /**
     * These String and int constants are compile-time constants, so Java inlines them into the
     * classes that use them; changing a value means rebuilding those callers, not only this class.
     */
    public static final String WX_QRCODE_KEY = "keycode";
    public static final String WX_QRCODE_SIZE = "msize";
    public static final String WX_QRCODE_IMAGETYPE = "JPEG";
    public static final String WX_QRCODE_MCH_ID = "YOUR_WX_MCH_ID";
    public static final String WX_QRCODE_SEC_KEY = "YOUR_WX_SECRET_KEY";
    public static final String QQPAY_SEC_KEY = "YOUR_QQPAY_SECRET_KEY";
    public static final String QQPAY_BARGAINOR_ID = "YOUR_QQPAY_BARGAINOR_ID";//QQ交易号
    public static final int QQPAY_OPERATOR_ID = 10;//QQ交易用户id
    public static final int WXPAY_OPERATPR_ID = 15;//微信交易用户id

}
