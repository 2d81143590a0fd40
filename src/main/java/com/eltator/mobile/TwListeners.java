/*
 * Groups callback interfaces, each with a single method, that components implement to be told of
 * events: a timer tick, a popup closing, dialog button presses, logout or pay completion, login
 * sent, phone binding, and refreshed gift, notice or message data.
 */
package com.eltator.mobile;

import android.content.DialogInterface;

import com.eltator.mobile.model.GiftFragmentJBean;
import com.eltator.mobile.model.MsgFragmentJBean;

import java.util.Timer;

public class TwListeners {
    /**
     * Receives the Timer that fired, so the implementer has it in hand, for example to cancel it
     * from inside the callback.
     */
    public interface OnOneSecondPassListener{
        void onOneSecondPassListener(Timer timer);
    }

    public interface OnPopupMissListener{
        void onPopupMissListener();
    }

    public interface OnRunOnBackGroundListener{
        void onRunOnBackGroundListener(boolean isBackGround);
    }

    public interface OnClickKindChooseListener{
        void onClickKindChooseListener();
    }

    public interface OnViewAttachedToWindowListener{
        void onviewattachedtowindowlistener(boolean msgNoreadStasute);
    }

    public interface OnSureDownLoadListener{
        void onSureDownLoadListener();
    }

    /**
     * Takes the same pair as a DialogInterface click: the dialog and the index of the button
     * pressed.
     */
    public interface OnDialogCencalListener{
        void onDialogCencalListener(DialogInterface dialog, int which);
    }

    public interface OnDialogSureListener{
        void onDialogSureListener(DialogInterface dialog, int which);
    }

    public interface OnGiftDatasRefreshListener{
        void onGiftDatasRefreshListener(GiftFragmentJBean resultBody);
    }

    public interface OnLogoutFinishListener{
        void onLogoutFinishListener(int status);
    }

    public interface OnPayFinishListener{
        void onPayFinishListener(int status);
    }

    /**
     * TwLoginControl fires this after a successful login, once the session object and saved
     * credentials are in place.
     */
    public interface OnLoginSendListener{
        void onLoginSendListenr();
    }

    public interface OnBindPhoneSucListener{
        void onBindPhoneSucListener();
    }

    public interface OnGetNoticeListener{
        void onGetNoticeListener(MsgFragmentJBean mainBean);
    }

    /**
     * noticeDatas is typed Object, so implementers must cast it to whatever type the caller sends.
     */
    public interface OnMsgDatasRefreshListener{
        void onMsgDatasRefreshListener(Object noticeDatas);
    }

    public interface OnChangePwdUsePhoneListener{
        void onChangePwdUsePhoneListener();
    }
}
