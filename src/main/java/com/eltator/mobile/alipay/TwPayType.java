package com.eltator.mobile.alipay;

/**
 * 充值方式：the pay kinds the pay centre offers - zhifubao (支付宝, Alipay), wechat (微信, WeChat)
 * and upmp (银联, UnionPay).
 */
public enum TwPayType {
    /**
     * Declaration order sets ordinal(): zhifubao 0, wechat 1, upmp 2.
     */
    zhifubao, wechat, upmp
}
