/*
 * Shows one gift's details from values that getInstance stores in static fields. getInstance
 * returns a single shared instance and overwrites those values on each call, so a newly created
 * view shows the latest call's gift. onCreateView inflates the layout, findId looks up the views
 * and binds the buttons, and setDataToView fills in the texts. The code button appears only for
 * gift types other than GIFTTYPE_ALL, and the back button pops the fragment back stack.
 */
package com.eltator.mobile.personcenter.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.mobile.base.R;
import com.eltator.mobile.model.GiftFragmentJBean;
import com.eltator.mobile.popwindows.TwGetGiftCodePop;
import com.eltator.mobile.utils.ImageUtils;

public class TwGiftFragmentDetail extends Fragment {
	private TextView mGiftName, mgiftSurplusnNum, mGiftDeadLine, mGiftContent;
	private Button mBtn_LookCode, mBtn_Back;
	private ImageView mGiftGameIcon;
	private TextView mTv_GetGift;

	private FragmentManager mManager;
	private static GiftFragmentJBean.GiftDatas mGiftDatas;
	private static TwGiftFragmentDetail mTwGiftFragmentDetail;
	private static Bitmap mBitmap;
	private static int mGiftType;

	/**
	 * Reuses one process-wide instance, so getInstance must run before the view is created; an
	 * earlier caller holding the instance sees the newest gift, icon and type.
	 */
	public static TwGiftFragmentDetail getInstance(
			GiftFragmentJBean.GiftDatas giftBean, Bitmap bitmap,
			int giftType) {
		if (mTwGiftFragmentDetail == null) {
			mTwGiftFragmentDetail = new TwGiftFragmentDetail();
		}
		mBitmap = bitmap;
		mGiftDatas = giftBean;
		mGiftType = giftType;
		return mTwGiftFragmentDetail;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so nothing is attached here; the fragment manager adds the
		// returned view to its container.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.tw_gift_fragment_detail, null);
		findId(view);
		// Must follow findId, because it writes into the text views that findId assigns; called
		// first, mGiftName would still be null.
		setDataToView();
		return view;
	}

	private void setDataToView() {
		mGiftName.setText(mGiftDatas.getName());
		mgiftSurplusnNum.setText(mGiftDatas.getNum());
		mGiftDeadLine.setText("截止日期:" + mGiftDatas.getE_date());
		mGiftContent.setText("\t\t\t" + mGiftDatas.getContent());
		mTv_GetGift.setText("\t\t\t" + mGiftDatas.getUsage());
	}

	private void findId(View view) {
		mManager = getFragmentManager();
		mGiftName = (TextView) view.findViewById(R.id.tw_tv_gift_name_detail);
		mgiftSurplusnNum = (TextView) view
				.findViewById(R.id.tw_tv_gift_surplus_detail);
		mGiftDeadLine = (TextView) view
				.findViewById(R.id.tw_tv_gift_deadline_detail);
		mGiftContent = (TextView) view
				.findViewById(R.id.tw_tv_gift_content_detail);
		mTv_GetGift = (TextView) view
				.findViewById(R.id.tw_tv_gift_getgift_detail);
		mBtn_LookCode = (Button) view
				.findViewById(R.id.tw_btn_lookforgamecode);

		// Gifts of type GIFTTYPE_ALL hide the code button; every other type shows it and binds a
		// click that opens the code popup.
		if (mGiftType == TwPersonCenterFrgmentGift.GIFTTYPE_ALL) {
			mBtn_LookCode.setVisibility(View.GONE);
		} else {
			mBtn_LookCode.setVisibility(View.VISIBLE);

			mBtn_LookCode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The popup is three fifths of the screen width, so a 1080 px wide screen
					// gives 648 px, and its height wraps the content.
					TwGetGiftCodePop getGiftCodePop = new TwGetGiftCodePop(
							getActivity(),
							ImageUtils.getScreenWidth(getActivity()) * 3
									/ 5,
							ViewGroup.LayoutParams.WRAP_CONTENT, mGiftDatas.getCode(),
							null, null);
					getGiftCodePop.showAtLocation(
							getGiftCodePop.getContentView(), Gravity.CENTER, 0,
							0);
					ImageUtils.setBackGroundAlpha(getGiftCodePop,
							getActivity());
				}
			});
		}
		mBtn_Back = (Button) view.findViewById(R.id.tw_tv_back_detail);
		mBtn_Back.setText("<<返回上一页");
		mBtn_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mManager is set at the start of findId, before this listener can fire, and
				// popping returns to the previous back-stack entry.
				mManager.popBackStack();
			}
		});
		mGiftGameIcon = (ImageView) view
				.findViewById(R.id.tw_gift_gameicon_detail);
		// The bitmap is used as passed to getInstance; a null one leaves the icon empty.
		mGiftGameIcon.setImageBitmap(mBitmap);
	}
}
