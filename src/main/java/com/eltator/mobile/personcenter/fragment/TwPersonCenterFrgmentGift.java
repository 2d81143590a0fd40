/*
 * Shows a list of gift packages, with two radio buttons that switch between all gifts and only the
 * claimed ones. Tapping a row opens a detail fragment with a per-game image read from external
 * storage. getInstance keeps one shared fragment and stores the bean, activity, inner view and
 * system service in static fields. onCreate and the click handlers read those fields, so
 * getInstance must run before the fragment is created. Clicking either radio button hides the list
 * behind a loading layout and requests fresh gift data. The reply arrives in
 * onGetPersonCenterDataListener, which restores the list, filters it by the selected type and
 * hands the result to the adapter.
 */
package com.eltator.mobile.personcenter.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.TwServiceListeners;
import com.eltator.mobile.base.R;
import com.eltator.mobile.model.GiftFragmentJBean;
import com.eltator.mobile.personcenter.fragment.adapter.GiftFragmentAdapter;
import com.eltator.mobile.service.SystemService;
import com.eltator.mobile.status.TwBaseInfo;
import com.eltator.mobile.widget.view.TwInnerPersonalCenterView;
import com.eltator.statistics.util.Util;

import java.util.ArrayList;
import java.util.List;

public class TwPersonCenterFrgmentGift extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, TwServiceListeners.OnGetPersonCenterDataListener {
    /**
     * GIFTTYPE_ALREADY keeps only entries whose had flag is 1. GIFTTYPE_ALL keeps the whole reply
     * and also passes the bean on to the inner view.
     */
    public static final int GIFTTYPE_ALREADY = 1000;
    public static final int GIFTTYPE_ALL = 1001;
    private ListView mGiftListView;
    private GiftFragmentAdapter mAdapter;
    private static GiftFragmentJBean mGiftBean;
    private List<GiftFragmentJBean.GiftDatas> mDataList;
    private List<GiftFragmentJBean.GiftDatas> mAlreadyGiftList;
    private static Activity mActivity;
    private RadioButton mAllGift;
    private RadioButton mAlreadyGift;
    private static TwPersonCenterFrgmentGift mPersonCenterFrgmentGift;
    /**
     * Holds one of the two type constants; it decides how a reply is filtered and is passed to the
     * adapter and to the detail fragment.
     */
    private int mSelectGiftType;
    private static TwInnerPersonalCenterView mInner;
    private static SystemService mSystem;
    /**
     * Directory under external storage that holds each game's gift image; the file name is the
     * game id followed by "gift".
     */
    private final String PATH = "/EltatorDownload/";
    /**
     * Loading layout that takes the list's place while a gift request is pending.
     */
    private LinearLayout mLLgetGift;

    /**
     * <p/>
     * 功 能: 得到TwPersonCenterFrgmentGift的唯一实例
     *
     * @param giftBean JavaBean对象
     * @param activity
     * @return TwPersonCenterFrgmentGift对象
     */
    public static TwPersonCenterFrgmentGift getInstance(GiftFragmentJBean giftBean,
            TwInnerPersonalCenterView inner, SystemService system, Activity activity) {
        // The fragment is made only on the first call; each call binds the current system service,
        // activity, inner view and gift bean.
        if (mPersonCenterFrgmentGift == null) {
            mPersonCenterFrgmentGift = new TwPersonCenterFrgmentGift();
        }

        mSystem = system;
        mActivity = activity;
        mInner = inner;
        mGiftBean = giftBean;
        return mPersonCenterFrgmentGift;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the static bean set by getInstance; a fragment the system restores without it starts
        // with an empty list.
        mDataList = mGiftBean == null ? new ArrayList<GiftFragmentJBean.GiftDatas>()
                : mGiftBean.getData();
        // Every newly created fragment starts on the all-gifts view.
        mSelectGiftType = GIFTTYPE_ALL;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.tw_personcenter_gift_fragment, null);
        mGiftListView = (ListView) view.findViewById(R.id.tw_listview_fragment_gift);
        mAllGift = (RadioButton) view.findViewById(R.id.tw_rbtn_gift_allgift);
        mAlreadyGift = (RadioButton) view.findViewById(R.id.tw_rbtn_gift_alreadygift);
        mLLgetGift = (LinearLayout) view.findViewById(R.id.tw_ll_getgiftdata);
        mGiftListView.setOnItemClickListener(this);

        // The adapter is given this fragment, so it can call back into it.
        mAdapter = new GiftFragmentAdapter(this);
        mGiftListView.setAdapter(mAdapter);
        // The list from onCreate and the current type seed the adapter before any request is made.
        mAdapter.addData(mDataList, getActivity(), mSelectGiftType);

        mAllGift.setOnClickListener(this);
        mAlreadyGift.setOnClickListener(this);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Query 礼包简介
        // 切换新的Fragment
        FragmentManager manager = getActivity().getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // Example: a row with game id 123 reads "<external storage>/EltatorDownload/123gift".
        // decodeFile returns null when the file is missing or can't be decoded, and that null is
        // passed on to the detail fragment.
        String fileName = mDataList.get(position).getGame_id() + "gift";
        Bitmap bit = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + PATH + fileName);
        // position indexes mDataList, the list most recently handed to the adapter, so both must
        // stay in step.
        transaction.replace(R.id.tw_personcenter_fragment, TwGiftFragmentDetail.getInstance(
                mDataList.get(position), bit, mSelectGiftType));
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The back stack entry lets Back return to this list.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // 加载礼包列表
        mGiftListView.setVisibility(View.GONE);
        mLLgetGift.setVisibility(View.VISIBLE);
        // The reply arrives in onGetPersonCenterDataListener, which shows the list again whether or
        // not a result came back.
        mSystem.getGiftData(TwBaseInfo.gAppId, Util.getDeviceParams(mActivity
                .getBaseContext()), this, mActivity, TwBaseInfo.gSessionObj.getSessionid(),
                        TwPlatform.sharedInstance().twGetAccount(mActivity),
                        TwPlatform.sharedInstance().twGetUid());

        // A click from any other view leaves the selected type unchanged.
        if (v == mAllGift) {
            // 显示已领和未领
            mSelectGiftType = GIFTTYPE_ALL;
        } else if (v == mAlreadyGift) {
            // 显示已领
            mSelectGiftType = GIFTTYPE_ALREADY;
        }
    }

    /**
     * The first argument is replaced by a new list, so the caller's list is never modified. The
     * method returns the entries with had == 1 in their original order, or an empty list if
     * dataList is empty. Example: had values [1, 0, 1] yield the first and third entries.
     */
    private List<GiftFragmentJBean.GiftDatas> getAlreadyGift(List<GiftFragmentJBean.GiftDatas> alreadyGiftList,
            List<GiftFragmentJBean.GiftDatas> dataList) {
        alreadyGiftList = new ArrayList<GiftFragmentJBean.GiftDatas>();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getHad() == 1) {
                alreadyGiftList.add(dataList.get(i));
            }
        }
        return alreadyGiftList;
    }

    @Override
    public void onGetPersonCenterDataListener(Object object) {
        // 成功后执行改变列表数据操作
        // 取到数据后把布局调整回来
        mGiftListView.setVisibility(View.VISIBLE);
        mLLgetGift.setVisibility(View.GONE);
        if (object != null) {
            // Replacing the static bean means a later onCreate starts from the newest data.
            mGiftBean = (GiftFragmentJBean) object;

            switch (mSelectGiftType) {
                case GIFTTYPE_ALL:
                    // Only the all-gifts view refreshes the inner view with the full bean.
                    mInner.onGiftDatasRefreshListener(mGiftBean);
                    mDataList = mGiftBean.getData();
                    break;
                case GIFTTYPE_ALREADY:
                    mDataList = getAlreadyGift(mAlreadyGiftList, mGiftBean.getData());
                    break;
            }
            // Runs only for a non-null reply; a null reply just restores visibility and keeps the
            // old rows.
            mAdapter.changeData(mDataList, mSelectGiftType);
        }
    }
}
