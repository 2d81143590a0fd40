/*
 * Lists gift packs with an icon, name, remaining count and deadline, and on a claim opens a code
 * popup while SystemService requests the code. addData appends rows and changeData swaps in a
 * whole new list. Both store the gift type and rebuild one placeholder ImageView per row, using
 * the Activity kept by addData. getView fills each icon from the external-storage cache or through
 * ImageUtils, then sets the claim button from the gift type, the row's claimed flag and its count.
 * A single SystemService is created on the first click and reused.
 */
package com.eltator.mobile.personcenter.fragment.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.TwServiceListeners;
import com.eltator.mobile.base.R;
import com.eltator.mobile.model.GiftFragmentJBean;
import com.eltator.mobile.personcenter.fragment.TwPersonCenterFrgmentGift;
import com.eltator.mobile.popwindows.TwGetGiftCodePop;
import com.eltator.mobile.service.SystemService;
import com.eltator.mobile.status.TwBaseInfo;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.statistics.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的游戏--礼包
 */
public class GiftFragmentAdapter extends BaseAdapter {

	/**
	 * Passed to each TwGetGiftCodePop that a claim button opens.
	 */
	private TwServiceListeners.OnGetPersonCenterDataListener mOnGetPersonCenterDataListener;

	private List<GiftFragmentJBean.GiftDatas> mList = new ArrayList<GiftFragmentJBean.GiftDatas>();

	private ImageView mImgGameIcons[];

	private Activity mActivity;

	/**
	 * Overwritten on every bind, so it holds only the icon decoded for the row bound last.
	 */
	private Bitmap mGameIcon;

	private String mGameName;

	private SystemService mSystem;
	
	//礼包类型,为1000时隐藏领取按钮
	private int mGiftType;

	public GiftFragmentAdapter(
			TwServiceListeners.OnGetPersonCenterDataListener onGetPersonCenterDataListener) {

		mOnGetPersonCenterDataListener = onGetPersonCenterDataListener;
	}

	private void getImgGameIcons(List<GiftFragmentJBean.GiftDatas> list) {
		mImgGameIcons = new ImageView[list.size()];

		for (int i = 0; i < mImgGameIcons.length; i++) {
			mImgGameIcons[i] = new ImageView(mActivity);
		}
	}

	public void addData(List<GiftFragmentJBean.GiftDatas> list, Activity activity, int giftType) {
		mGiftType = giftType;
		mActivity = activity;
		mList.addAll(list);
		getImgGameIcons(mList);

		notifyDataSetChanged();
	}

	public void changeData(List<GiftFragmentJBean.GiftDatas> list, int giftType) {
		mGiftType = giftType;
		// Keeps the caller's list itself rather than a copy, so a later addData appends into that
		// same list.
		mList = list;

		// Builds the placeholders with the Activity stored by an earlier addData, so addData must
		// have run first.
		getImgGameIcons(mList);

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;

		if (convertView == null) {
			vh = new ViewHolder();

			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.tw_listview_fragment_personcenter_gift, parent,
					false);

			vh.gameIcon = (ImageView) convertView
					.findViewById(R.id.tw_gift_gameicon);
			vh.giftName = (TextView) convertView
					.findViewById(R.id.tw_tv_gift_name);
			vh.giftSurplus = (TextView) convertView
					.findViewById(R.id.tw_tv_gift_surplus);
			vh.giftDeadline = (TextView) convertView
					.findViewById(R.id.tw_tv_gift_deadline);
			vh.getGift = (Button) convertView.findViewById(R.id.tw_btn_getgift);

			convertView.setTag(vh);
		}

		vh = (ViewHolder) convertView.getTag();

		if (mImgGameIcons != null) {
			// Links this row's placeholder to the view just bound, for the fetch branch below.
			mImgGameIcons[position].setTag(vh.gameIcon);
		}

		final GiftFragmentJBean.GiftDatas data = mList.get(position);

		vh.giftName.setText(data.getName());
		vh.giftSurplus.setText("剩余量:" + data.getNum());
		vh.giftDeadline.setText("截止日期:" + data.getE_date());

		String iconUrl = data.getImg();
		// Icon cache name is game id plus "gift", e.g. game 42 reads "/EltatorDownload/42gift".
		String fileName = data.getGame_id() + "gift";
		// Null when no cached file decodes, which routes the row to ImageUtils.
		mGameIcon = BitmapFactory.decodeFile(Environment
				.getExternalStorageDirectory() + "/EltatorDownload/" + fileName);
		mGameName = data.getName();

		if (mGameIcon != null) {
			vh.gameIcon.setImageBitmap(mGameIcon);
		} else {
			final ImageView img = (ImageView) mImgGameIcons[position].getTag();
			if (img != null) {
				ImageUtils.downLoadAndSetBitmap(position, img, parent,
						fileName, iconUrl);
			}
		}

		Log.i("floatview", "data.getHad()=" + data.getHad());
		// Lists of already claimed gifts hide the button. Otherwise it is made visible again,
		// because a recycled view may have had it hidden.
		if (mGiftType == TwPersonCenterFrgmentGift.GIFTTYPE_ALREADY) {
			vh.getGift.setVisibility(View.GONE);
		} else {
			vh.getGift.setVisibility(View.VISIBLE);
			// A claimed row wins over stock, so had 1 with num "0" shows "已领取".
			if (data.getHad() == 1) {
				vh.getGift.setEnabled(false);
				vh.getGift.setText("已领取");
			} else if (data.getNum().equals("0")) {
				vh.getGift.setEnabled(false);
				vh.getGift.setText("已领完");
			} else {
				vh.getGift.setEnabled(true);
				vh.getGift.setText("领取");
			}
		}

		// Set on every row, but a hidden or disabled button delivers no clicks.
		vh.getGift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Created once on the first click and then shared by all rows.
				if (mSystem == null) {
					mSystem = new SystemService();
				}

				Button btn = (Button) v;

				// Width is three fifths of the screen, so 1080 px gives 648. The clicked button
				// and the person-center listener are handed to the pop.
				TwGetGiftCodePop pop = new TwGetGiftCodePop(
						mActivity,
						ImageUtils.getScreenWidth(mActivity) * 3 / 5,
						LayoutParams.WRAP_CONTENT, null, btn,
						mOnGetPersonCenterDataListener);
				pop.showAtLocation(pop.getContentView(), Gravity.CENTER, 0, 0);
				ImageUtils.setBackGroundAlpha(pop, mActivity);
				
				
				// Requested after the pop is shown, passing the pop, the row's getHd value, the
				// session id, the account and the uid.
				mSystem.getGiftCodeData(TwBaseInfo.gAppId,
						Util.getDeviceParams(mActivity), data.getHd(),
						TwBaseInfo.gSessionObj.getSessionid(), pop, mActivity, 
						TwPlatform.sharedInstance().twGetAccount(mActivity),
						TwPlatform.sharedInstance().twGetUid());
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView gameIcon;
		TextView giftName;
		TextView giftSurplus;
		TextView giftDeadline;
		Button getGift;
	}
}
