/*
 * Carries a single text message as an event object to be passed through EventBus.
 */
package com.eltator.mobile.eventbus;

/**
 * 用EventBus来通知事件的消息
 * @ClassName: TwGetEventNotify
 */
public class TwGetEventNotify {

    private String mMsg;

    public TwGetEventNotify(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
