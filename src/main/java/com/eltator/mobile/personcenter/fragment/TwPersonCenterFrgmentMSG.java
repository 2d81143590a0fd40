/*
 * Shows a list of messages and opens a detail fragment for the tapped row. getInstance keeps one
 * shared fragment and stores the message bean and the inner view statically; onCreate reads the
 * bean to fill the row list. A reply through onGetPersonCenterDataListener replaces the list that
 * later taps index and passes the new bean on to the inner view.
 */
package com.eltator.mobile.personcenter.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltator.mobile.TwServiceListeners;
import com.eltator.mobile.base.R;
import com.eltator.mobile.model.MsgFragmentJBean;
import com.eltator.mobile.personcenter.fragment.adapter.MsgFragmentAdapter;
import com.eltator.mobile.widget.view.TwInnerPersonalCenterView;

import java.util.ArrayList;
import java.util.List;

public class TwPersonCenterFrgmentMSG extends Fragment implements AdapterView.OnItemClickListener,
        TwServiceListeners.OnGetPersonCenterDataListener {
	private final String TAG = "TwPersonCenterFrgmentMSG";
	private ListView mMsgList;
	private MsgFragmentAdapter mMsgFragmentAdapter;
	private List<MsgFragmentJBean.Datas> mList;
	private static TwPersonCenterFrgmentMSG mPersonCenterFrgmentMSG;
	/**
	 * Static message bean set by getInstance and read in onCreate.
	 */
	private static MsgFragmentJBean mMsgBeen;
	private static TwInnerPersonalCenterView mInner;

	/**
	 * <p>
	 * 功 能: 得到TwPersonCenterFrgmentMSG的唯一实例
	 * </p>
	 * 
	 * @param msgBeen
	 *            JavaBean对象
	 * @return TwPersonCenterFrgmentMSG对象
	 */
	public static TwPersonCenterFrgmentMSG getInstance(MsgFragmentJBean msgBeen,
			TwInnerPersonalCenterView inner) {
		if (mPersonCenterFrgmentMSG == null) {
			mPersonCenterFrgmentMSG = new TwPersonCenterFrgmentMSG();
		}
		mMsgBeen = msgBeen;
		mInner = inner;
		return mPersonCenterFrgmentMSG;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the static bean from getInstance; a fragment the system restores without it starts
		// with an empty list.
		mList = mMsgBeen == null ? new ArrayList<MsgFragmentJBean.Datas>() : mMsgBeen.getData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.tw_personcenter_msg_fragment, null);
		mMsgList = (ListView) view
				.findViewById(R.id.tw_listview_fragment_msg);
		mMsgList.setOnItemClickListener(this);
		mMsgFragmentAdapter = new MsgFragmentAdapter();
		mMsgList.setAdapter(mMsgFragmentAdapter);
		// The adapter is filled once here from the list built in onCreate.
		mMsgFragmentAdapter.addData(mList);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Query 消息详情
		// 切换新的Fragment
		FragmentManager manager = getActivity().getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		// position indexes mList. This fragment is passed to the detail fragment together with the
		// chosen message.
		transaction.replace(R.id.tw_personcenter_fragment,TwMsgFragmentDetail.getInstance(mList.get(position), this));
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// The back stack entry lets Back return to the message list.
		transaction.addToBackStack(null);
		transaction.commit();

	}

	@Override
	public void onGetPersonCenterDataListener(Object object) {
		// 成功后执行改变列表数据操作; a failed request delivers null and leaves the list as it is.
		if (object == null) {
			return;
		}
		MsgFragmentJBean msgFragmentJBean = (MsgFragmentJBean)object;
		// Later row taps index this new list; the adapter is not given it in this method.
		mList = msgFragmentJBean.getData();
		// The inner view receives the whole bean, not only the list.
		mInner.onMsgDatasRefreshListener(msgFragmentJBean);
	}
}
