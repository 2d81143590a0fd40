/*
 * Shows one message's details and, if the message is unread, asks the server to mark it read.
 * getInstance stores the message and a listener in static fields and returns one shared instance.
 * onCreateView keeps the fragment manager and activity, then findId looks up the views and
 * setDataToView fills them and sends the read request, with this fragment as its listener. When
 * the reply reports success, the message list is fetched again and delivered to the listener from
 * getInstance.
 */
package com.eltator.mobile.personcenter.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.TwServiceListeners;
import com.eltator.mobile.base.R;
import com.eltator.mobile.model.AlreadyReadJBean;
import com.eltator.mobile.model.MsgFragmentJBean;
import com.eltator.mobile.service.SystemService;
import com.eltator.mobile.status.TwBaseInfo;
import com.eltator.statistics.util.Util;

public class TwMsgFragmentDetail extends Fragment implements
		TwServiceListeners.OnGetPersonCenterDataListener {
	private FragmentManager mManager;
	private TextView mMsgPlayerName, mMsgContent, mMsgFrom, mMsgDate;
	private static MsgFragmentJBean.Datas mData;
	private static TwMsgFragmentDetail mTwMsgFragmentDetail;
	private Button mMsgBack;
	/**
	 * One SystemService is shared by all uses; it is created lazily in setDataToView and reused by
	 * the read-reply callback.
	 */
	private static SystemService mSystem;
	/**
	 * Receives the refetched message list; this fragment itself only receives the mark-read reply.
	 */
	private static TwServiceListeners.OnGetPersonCenterDataListener mOnGetPersonCenterDataListener;
	private Activity mActivity;

	/**
	 * Each call replaces the message and listener on the shared instance, so it must run before
	 * the view is created.
	 */
	public static TwMsgFragmentDetail getInstance(MsgFragmentJBean.Datas data,
			TwServiceListeners.OnGetPersonCenterDataListener onGetPersonCenterDataListener) {
		if (mTwMsgFragmentDetail == null) {
			mTwMsgFragmentDetail = new TwMsgFragmentDetail();
		}
		mOnGetPersonCenterDataListener = onGetPersonCenterDataListener;
		mData = data;
		return mTwMsgFragmentDetail;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.tw_msg_fragment_detail, null);
		mManager = getFragmentManager();
		// Kept for the read-reply callback, which builds the device params and the account from
		// it.
		mActivity = getActivity();
		findId(view);
		setDataToView();
		return view;
	}

	private void setDataToView() {
		mMsgPlayerName.setText("亲爱的玩家"
				+ TwControlCenter.getInstance().getAccount(getActivity()) + ":");
		mMsgContent.setText("\t\t\t" + mData.getContent());
		mMsgFrom.setText(mData.getAuthor());
		mMsgDate.setText(mData.getCreate_time());
		mMsgBack.setText("<<返回上一页");
		mMsgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mManager.popBackStack();
			}
		});
		if (mSystem == null) {
			mSystem = new SystemService();
		}
		// Only a message whose read flag is 0 sends the mark-read request; the reply arrives in
		// onGetPersonCenterDataListener.
		if (mData.getRead() == 0) {
			mSystem.getMsgIsAlreadyRead(TwBaseInfo.gAppId,
					Util.getDeviceParams(getActivity()), this, getActivity(),
					TwBaseInfo.gSessionObj.getSessionid(), mData.getId());
		}
	}

	private void findId(View view) {
		mMsgPlayerName = (TextView) view
				.findViewById(R.id.tw_tv_msg_account_detail);
		mMsgContent = (TextView) view
				.findViewById(R.id.tw_tv_msg_content_detail);
		mMsgFrom = (TextView) view.findViewById(R.id.tw_tv_msg_from_detail);
		mMsgDate = (TextView) view.findViewById(R.id.tw_tv_msg_date_detail);
		mMsgBack = (Button) view.findViewById(R.id.tw_tv_msg_back_detail);
	}

	@Override
	public void onGetPersonCenterDataListener(Object object) {
		// The cast assumes the reply is an AlreadyReadJBean; any other type throws
		// ClassCastException.
		AlreadyReadJBean jbean = (AlreadyReadJBean) object;
		// A ret of 1 is treated as success and triggers the list refetch; any other value does
		// nothing.
		if (jbean.getRet() == 1) {
			mSystem.getMsgData(TwBaseInfo.gAppId, Util
					.getDeviceParams(mActivity), mOnGetPersonCenterDataListener,
					getActivity(), TwBaseInfo.gSessionObj.getSessionid(),
					TwPlatform.sharedInstance().twGetAccount(mActivity),
					TwPlatform.sharedInstance().twGetUid());
		}
	}
}
