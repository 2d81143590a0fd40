/*
 * Shows the user service agreement page inside the shared frame layout, with a title bar whose
 * back button returns through TwChangeCenterView.
 */
package com.eltator.mobile.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltator.mobile.base.R;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwFrameInnerView;

/**
 * 协议页面
 */
public class TwInnerRegisterAgreementView extends TwFrameInnerView {

    private View mFrameView;
    private ScrollView mScrollView;

    public TwInnerRegisterAgreementView(Context context) {
        super(context);

    }

    @Override
    protected View getBaseView(LayoutInflater inflater) {

        // The frame's scroll view is emptied and given the agreement layout as its only child.
        mFrameView = inflater.inflate(R.layout.tw_pay_frame, null);
        View v = inflater.inflate(R.layout.tw_register_agreement, null);
        mScrollView = (ScrollView) mFrameView
                .findViewById(R.id.tw_frame_scroll);
        mScrollView.removeAllViews();
        mScrollView.addView(v);
        return mFrameView;
    }

    @Override
    protected void initVariable() {
        isTitleVisible = false;
        isScrollView = false;
    }

    @Override
    protected void resume(boolean isFirstOpen, int count) {

    }

    @Override
    protected void initChildView(View v) {
        // Unlike the personal center, going back here does not finish the activity.
        v.findViewById(R.id.tw_title_bar_button_left).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	TwChangeCenterView.back(getContext());
                    }
                });
        TextView tv = (TextView) v.findViewById(R.id.tw_title_bar_title);
        tv.setText("贪玩用户服务协议");
    }

}
