package com.eltator.mobile.widget.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltator.mobile.base.R;
import com.eltator.mobile.status.TwBaseInfo;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwFrameInnerView;

/**
 * 充值中心 (view 9001, opened by TwControlCenter.payForCoin): the pay kinds on one side
 * (TwInnerChooseKindFragment) and the money page (TwInnerChooseMoneyFragment) on the other.
 */
public class TwInnerPayCenterView extends TwFrameInnerView {

    private View mFrameView;
    private TwInnerChooseMoneyFragment mMoneyFragment;

    public TwInnerPayCenterView(Context context) {
        super(context);
    }

    @Override
    protected void initVariable() {
        isTitleVisible = false;
        isScrollView = false;
    }

    @Override
    protected View getBaseView(LayoutInflater inflater) {
        mFrameView = inflater.inflate(R.layout.tw_pay_frame, null);
        View center = inflater.inflate(R.layout.tw_pay_fragement_center, null);
        // The money page scrolls by itself (and scrolls back to the top when a kind is chosen),
        // so the pay centre takes the place of the frame's ScrollView instead of going inside it.
        ScrollView scrollView = (ScrollView) mFrameView.findViewById(R.id.tw_frame_scroll);
        // The pay centre goes in at the ScrollView's index and with its layout params, so it keeps
        // the position and size the layout gave the scroll area.
        ViewGroup parent = (ViewGroup) scrollView.getParent();
        int index = parent.indexOfChild(scrollView);
        parent.removeView(scrollView);
        parent.addView(center, index, scrollView.getLayoutParams());
        return mFrameView;
    }

    @Override
    protected void initChildView(View v) {
        v.findViewById(R.id.tw_title_bar_button_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pay centre is the first view of ControlCenterActivity, so going back closes it
                // (and the pay is reported as cancelled unless a result came in).
                TwChangeCenterView.back(getContext());
            }
        });
        TextView title = (TextView) v.findViewById(R.id.tw_title_bar_title);
        title.setText("充值中心");
    }

    @Override
    protected void resume(boolean isFirst, int viewId) {
        // The null check means fragments are added only once per view instance.
        if (isFirst && mMoneyFragment == null) {
            // A new pay page: its result (or the cancel on closing) has not been reported yet.
            TwBaseInfo.gIsPayCallback = false;
            mMoneyFragment = new TwInnerChooseMoneyFragment();
            FragmentTransaction transaction = ((Activity) getContext()).getFragmentManager().beginTransaction();
            // The money fragment is registered as the kind fragment's static listener before
            // either view exists, so kind clicks reach this money page.
            transaction.replace(R.id.tw_pay_kinds, TwInnerChooseKindFragment.getInstance(mMoneyFragment));
            transaction.replace(R.id.tw_pay_money, mMoneyFragment);
            // commit only schedules the transaction. The fragments' views appear after this resume
            // returns, not during it.
            transaction.commit();
        }
    }
}
