package com.eltator.mobile.widget.view;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.eltator.mobile.TwListeners;
import com.eltator.mobile.alipay.TwPayType;
import com.eltator.mobile.base.R;

/**
 * 充值方式：the pay centre's column with one button per TwPayType kind. Choosing a kind switches
 * the money page (TwInnerChooseMoneyFragment.setPageType) and calls the listener's
 * onClickKindChooseListener.
 *
 * The money page registers itself through getInstance(this) when it builds its view, so the
 * listener is kept statically: the fragment that the pay centre places and the money page meet
 * through it whichever of them is created first.
 */
@SuppressLint("NewApi")
public class TwInnerChooseKindFragment extends Fragment implements View.OnClickListener {

    private static TwListeners.OnClickKindChooseListener sKindChooseListener;

    private View mConvertView;
    private Button[] mKindButtons;
    // The money page always opens as Alipay.
    private TwPayType mPayType = TwPayType.zhifubao;

    public static TwInnerChooseKindFragment getInstance(TwListeners.OnClickKindChooseListener listener) {
        // Every call replaces the single static listener, so clicks reach the latest money page.
        // The reference is kept after the fragment goes away.
        sKindChooseListener = listener;
        return new TwInnerChooseKindFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mConvertView = inflater.inflate(R.layout.tw_pay_fragement_kinds, container, false);
        TwPayType[] kinds = TwPayType.values();
        mKindButtons = new Button[kinds.length];
        for (int i = 0; i < kinds.length; i++) {
            // Each TwPayType needs a button in tw_pay_fragement_kinds. The tag set here is what
            // onClick reads back as the chosen kind.
            mKindButtons[i] = (Button) mConvertView.findViewById(getButtonId(kinds[i]));
            mKindButtons[i].setTag(kinds[i]);
            mKindButtons[i].setOnClickListener(this);
        }
        showChosenKind();
        return mConvertView;
    }

    @Override
    public void onClick(View v) {
        mPayType = (TwPayType) v.getTag();
        showChosenKind();
        TwListeners.OnClickKindChooseListener listener = sKindChooseListener;
        // Only a TwInnerChooseMoneyFragment is switched to the new kind. Any other listener still
        // gets onClickKindChooseListener.
        if (listener instanceof TwInnerChooseMoneyFragment) {
            ((TwInnerChooseMoneyFragment) listener).setPageType(mPayType);
        }
        if (listener != null) {
            listener.onClickKindChooseListener();
        }
    }

    private void showChosenKind() {
        for (Button button : mKindButtons) {
            // Enum constants are single instances, so reference equality works, and exactly one
            // button ends up selected.
            button.setSelected(button.getTag() == mPayType);
        }
    }

    private static int getButtonId(TwPayType kind) {
        switch (kind) {
            case wechat:
                return R.id.tw_weChatButton;
            case upmp:
                return R.id.tw_upmpButton;
            case zhifubao:
            // Any kind without its own case maps to the Alipay button.
            default:
                return R.id.tw_alipayButton;
        }
    }
}
