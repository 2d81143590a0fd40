/*
 * Builds the floating menu popup from four radio buttons and sizes its width to the sum of their
 * declared widths and horizontal margins, so the window fits the row. The caller supplies the
 * height, and this class is set as the click listener of all four buttons.
 */
package com.eltator.mobile.popwindows;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.eltator.mobile.base.R;

/**
 * 
 * 悬浮窗界面
 *
 */
public class TwFloatViewPop extends PopupWindow implements View.OnClickListener {
	
	private RadioButton mRbtnHomepage;
	private RadioButton mRbtnMSG;
	private RadioButton mRbtnGift;
	private RadioButton mRbtnSuggest;
	private int mTotalWidth;

	public TwFloatViewPop(Activity activity, int height) {
		View view = LayoutInflater.from(activity).inflate(R.layout.tw_floatview_popumenu, null, false);
		view.setBackgroundColor(Color.TRANSPARENT);
		mRbtnHomepage = (RadioButton) view.findViewById(R.id.tw_rbtn_float_homepage);
		mRbtnMSG = (RadioButton) view.findViewById(R.id.tw_rbtn_float_msg);
		mRbtnGift = (RadioButton) view.findViewById(R.id.tw_rbtn_float_gift);
		mRbtnSuggest = (RadioButton) view.findViewById(R.id.tw_rbtn_float_suggest);
		// Example: four buttons each 60 px wide with 5 px left and right margins give 4 × 70 = 280
		// px.
		mTotalWidth = getViewWindowWidth(mRbtnHomepage)+ getViewWindowWidth(mRbtnMSG) +getViewWindowWidth(mRbtnGift)+getViewWindowWidth(mRbtnSuggest);
		mRbtnHomepage.setOnClickListener(this);
		mRbtnMSG.setOnClickListener(this);
		mRbtnGift.setOnClickListener(this);
		mRbtnSuggest.setOnClickListener(this);
		setContentView(view);
		setWidth(mTotalWidth);
		setHeight(height);
		setFocusable(true);
	}

	/**
	 * Reads width and margins from the declared layout parameters, not a measured size. The
	 * button's parent must therefore be a LinearLayout, or the cast throws.
	 */
	private int getViewWindowWidth(View view) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		return lp.width+lp.leftMargin+lp.rightMargin;
	}

	@Override
	public void onClick(View v) {
	}

}
