/*
 * Builds the in-app personal center: four side radio buttons that swap a fragment into one
 * container. During child-view setup it asks SystemService for gift, message and download data,
 * with this view as the callback. resume then clicks the button whose number is stored in
 * preferences. A click shows that page's fragment if its data has arrived; otherwise it shows the
 * progress panel and records the page in mPage. When a data bean arrives it is cached, and its
 * fragment is swapped in only if mPage still names that page. The home page needs no data.
 */
package com.eltator.mobile.widget.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwListeners;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.TwServiceListeners;
import com.eltator.mobile.activity.ControlCenterActivity;
import com.eltator.mobile.base.R;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.model.DownLoadFragmentJBean;
import com.eltator.mobile.model.GiftFragmentJBean;
import com.eltator.mobile.model.MsgFragmentJBean;
import com.eltator.mobile.personcenter.fragment.TwPersonCenterFrgmentDownLoad;
import com.eltator.mobile.personcenter.fragment.TwPersonCenterFrgmentGift;
import com.eltator.mobile.personcenter.fragment.TwPersonCenterFrgmentHomePage;
import com.eltator.mobile.personcenter.fragment.TwPersonCenterFrgmentMSG;
import com.eltator.mobile.service.SystemService;
import com.eltator.mobile.status.TwBaseInfo;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwFrameInnerView;
import com.eltator.statistics.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 内部个人中心
 */

public class TwInnerPersonalCenterView extends TwFrameInnerView implements
        View.OnClickListener, TwListeners.OnGiftDatasRefreshListener, TwListeners.OnMsgDatasRefreshListener,
        TwServiceListeners.OnGetPersonCenterDataListener {

    private static final String TAG = "TwInnerPersonalCenterView";

    private Activity mActivity;
    private RadioButton mRbtnDownLoad;
    private RadioButton mRbtnMSG;
    private RadioButton mRbtnHomePage;
    private RadioButton mRbtnGift;
    private FragmentManager mFragManager;
    private FragmentTransaction mTransaction;
    private View mFrameView;
    private ScrollView mScrollView;
    private List<RadioButton> mRbtList;
    private TextView mTitleTextView;
    private TextView mTitleLeftButton;

    private String mGame_id;
    private String mDevice_id;
    private GiftFragmentJBean mGiftData;
    private MsgFragmentJBean mMsgData;
    private DownLoadFragmentJBean mDownloadData;
    private RelativeLayout mFragment;

    private LinearLayout mPragressBar;

    /**
     * Page codes 1 to 4 are compared with the stored preference number in resume and with mPage; 0
     * in mPage means no page is waiting.
     */
    private final int HOMEPAGE = 1;
    private final int MSG = 2;
    private final int GIFT = 3;
    private final int DOWNLOAD = 4;
    /**
     * Holds the page whose tab was clicked before its data arrived, so the data callback knows
     * whether to show the fragment it just received.
     */
    private int mPage;

    private SystemService mSystem;

    public TwInnerPersonalCenterView(Context context) {
        super(context);

        // The context must be an Activity, or this cast throws ClassCastException; it is used to
        // finish the screen, get the fragment manager and read preferences.
        mActivity = (Activity) context;
        if (mSystem == null) {
            mSystem = new SystemService();
        }
    }

    @Override
    protected View getBaseView(LayoutInflater inflater) {
        // The shared frame's scroll view is emptied first so that the personal center layout
        // becomes its only child.
        mFrameView = inflater.inflate(R.layout.tw_pay_frame, null);
        View v = inflater.inflate(R.layout.tw_personal_center, null);
        mScrollView = (ScrollView) mFrameView.findViewById(R.id.tw_frame_scroll);
        mScrollView.removeAllViews();
        mScrollView.addView(v);
        return mFrameView;
    }

    @Override
    protected void initVariable() {
        // Both base flags are turned off; the title bar used here comes from the inflated layout
        // and is wired in initChildView.
        isTitleVisible = false;
        isScrollView = false;
    }

    @Override
    protected void initChildView(View v) {
        mTitleLeftButton = (TextView) v.findViewById(R.id.tw_title_bar_button_left);
        // Going back also finishes the host activity, so leaving this screen closes the whole
        // activity.
        mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwChangeCenterView.back(getContext());
                mActivity.finish();
            }
        });

        mPragressBar = (LinearLayout) v.findViewById(R.id.tw_ll_login_progress);
        mFragment = (RelativeLayout) v.findViewById(R.id.tw_personcenter_fragment);
        mTitleTextView = (TextView) v.findViewById(R.id.tw_title_bar_title);
        mTitleTextView.setText("账号管理");
        TextView tv = (TextView) v.findViewById(R.id.tw_current_account);
        tv.setText(TwControlCenter.getInstance().getAccount(getContext()));
        // 初始化左边导航
        mRbtnDownLoad = (RadioButton) v.findViewById(R.id.tw_personcenter_bbs);
        mRbtnMSG = (RadioButton) v.findViewById(R.id.tw_personcenter_msg);
        mRbtnHomePage = (RadioButton) v.findViewById(R.id.tw_personcenter_homepage);
        mRbtnGift = (RadioButton) v.findViewById(R.id.tw_personcenter_gift);
        // 将导航存入list中，便于管理
        addRadioButtonToList();
        mRbtnDownLoad.setOnClickListener(this);
        mRbtnMSG.setOnClickListener(this);
        mRbtnHomePage.setOnClickListener(this);
        mRbtnGift.setOnClickListener(this);

        // Data requests start at setup, before resume assigns mFragManager, so responses can
        // arrive at any point afterwards.
        initPersonData();
    }

    @Override
    protected void resume(boolean isFirst, int status) {
        Log.i(TAG, "TwBaseInfo.gSessionObj.getBindPhone()="+TwBaseInfo.gSessionObj.getBindPhone());
        // Any stored value outside 1 to 4 falls to the default branch: no tab is clicked and the
        // container stays empty.
        int radiuNumber = ImageUtils.getIntKeyForValue(mActivity,
                "eltator_personcenter_radiobutton_number");
        // Assigned before performClick because onClick begins a transaction on it, so tab clicks
        // rely on resume having run first.
        mFragManager = mActivity.getFragmentManager();
        switch (radiuNumber) {
            case HOMEPAGE:
                mRbtnHomePage.performClick();
                break;
            case MSG:
                mRbtnMSG.performClick();
                break;
            case GIFT:
                mRbtnGift.performClick();
                break;
            case DOWNLOAD:
                mRbtnDownLoad.performClick();
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Every button except the clicked one is unchecked, so only one tab shows as selected.
        changeRbtnStatu(v);
        // 选中的页面不再等待数据，数据未到的页面在下面重新设置
        mPage = 0;
        mFragment.setVisibility(View.VISIBLE);
        mPragressBar.setVisibility(View.GONE);
        mTransaction = mFragManager.beginTransaction();
        if (v == mRbtnDownLoad) {
             // Example: Download is clicked before its bean arrives, so mPage becomes 4 and the
             // progress panel replaces the container; when a DownLoadFragmentJBean later arrives
             // with mPage still 4, the callback swaps in the download fragment.
             if (null != mDownloadData) {
             mTransaction.replace(R.id.tw_personcenter_fragment,
             TwPersonCenterFrgmentDownLoad.getInstance(mDownloadData));
             } else {
                 mPage=DOWNLOAD;
                 mFragment.setVisibility(View.GONE);
                 mPragressBar.setVisibility(View.VISIBLE);
             }

        } else if (v == mRbtnMSG) {
            if (null != mMsgData) {
                mTransaction.replace(
                        R.id.tw_personcenter_fragment,
                        TwPersonCenterFrgmentMSG.getInstance(mMsgData, this));
            } else {
                mPage=MSG;
                mFragment.setVisibility(View.GONE);
                mPragressBar.setVisibility(View.VISIBLE);
            }
        } else if (v == mRbtnHomePage) {

            // The home page takes no data bean, so it is shown at once and never waits.
            mTransaction.replace(R.id.tw_personcenter_fragment,
                    TwPersonCenterFrgmentHomePage.getInstance());

        } else if (v == mRbtnGift) {
            if (null != mGiftData) {

                mTransaction
                        .replace(
                                R.id.tw_personcenter_fragment,
                                TwPersonCenterFrgmentGift.getInstance(
                                        mGiftData, this, mSystem, mActivity));
            } else {
                mPage=GIFT;
                mFragment.setVisibility(View.GONE);
                mPragressBar.setVisibility(View.VISIBLE);
            }
        }
        // The transaction is committed even when no replace was added; in that case the earlier
        // fragment stays, hidden behind the progress panel.
        mTransaction.commit();
        mTransaction = null;
    }

    /**
     * 将所有的左侧导航存入list中，方便管理
     */
    private void addRadioButtonToList() {
        mRbtList = new ArrayList<RadioButton>();
        mRbtList.add(mRbtnHomePage);
        mRbtList.add(mRbtnMSG);
        mRbtList.add(mRbtnGift);
        mRbtList.add(mRbtnDownLoad);
    }

    /**
     * 切换导航按钮的状态
     * 
     * @Title: changeRbtnStatu
     */
    private void changeRbtnStatu(View v) {
        if (mRbtList != null) {
            // Compares by reference, so only the exact clicked button is skipped.
            for (int i = 0; i < mRbtList.size(); i++) {
                if (mRbtList.get(i) == v) {
                    continue;
                }
                mRbtList.get(i).setChecked(false);
            }
        }
    }

    @Override
    public void onGetPersonCenterDataListener(Object json) {
        //收到数据后隐藏进度
        mFragment.setVisibility(View.VISIBLE);
        mPragressBar.setVisibility(View.GONE);
        // A null response leaves every cached bean unchanged.
        if (null != json) {
            // The manager is fetched here instead of using mFragManager, because a response can
            // arrive before resume has assigned it.
            FragmentManager manager = mActivity.getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            if (json instanceof MsgFragmentJBean) {
                mMsgData = (MsgFragmentJBean) json;
                if (mPage==MSG) {
                    transaction.replace(
                            R.id.tw_personcenter_fragment,
                            TwPersonCenterFrgmentMSG.getInstance(mMsgData, this));
                }
            } else if (json instanceof DownLoadFragmentJBean) {
                mDownloadData = (DownLoadFragmentJBean) json;
                if (mPage==DOWNLOAD) {
                    transaction.replace(R.id.tw_personcenter_fragment,
                            TwPersonCenterFrgmentDownLoad.getInstance(mDownloadData));
                }
            } else if (json instanceof GiftFragmentJBean) {
                mGiftData = (GiftFragmentJBean) json;
                if (mPage==GIFT) {
                    transaction.replace(
                            R.id.tw_personcenter_fragment,
                            TwPersonCenterFrgmentGift.getInstance(mGiftData,
                                    this, mSystem, mActivity));
                }
            }
            // The commit is skipped while the activity flag marks it destroyed.
            // commitAllowingStateLoss allows a commit after the activity's state was saved, where
            // plain commit would throw IllegalStateException.
            if (!ControlCenterActivity.isActivityDestory) {
                // 数据可能在界面离开(已保存状态)后才到
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * 礼包数据刷新监听
     */
    @Override
    public void onGiftDatasRefreshListener(GiftFragmentJBean json) {
        // Refreshes from the fragments only update the cache and swap nothing; the next click on
        // the tab uses the new bean.
        if (null != json) {
            mGiftData = json;
        }
    }

    /**
     * 消息数据刷新监听
     */
    @Override
    public void onMsgDatasRefreshListener(Object json) {
        if (null != json) {
            // Any non-null object that is not a MsgFragmentJBean makes this cast throw
            // ClassCastException.
            mMsgData = (MsgFragmentJBean) json;
        }
    }

    private void initPersonData() {
        // The gift and message requests also send the session id, account and uid, while the
        // download request sends only the game and device ids.
        mGame_id = TwBaseInfo.gAppId;
        mDevice_id = Util.getDeviceParams(getContext());
        Log.i("floatview", "mGame_id = " + mGame_id);
        mSystem.getGiftData(mGame_id, mDevice_id, this, mActivity,
                TwBaseInfo.gSessionObj.getSessionid(),
                TwPlatform.sharedInstance().twGetAccount(mActivity),
                TwPlatform.sharedInstance().twGetUid());
        mSystem.getMsgData(mGame_id, mDevice_id, this, mActivity,
                TwBaseInfo.gSessionObj.getSessionid(),
                TwPlatform.sharedInstance().twGetAccount(mActivity),
                TwPlatform.sharedInstance().twGetUid());
        mSystem.getDownLoadData(mGame_id, mDevice_id, this, mActivity);
    }
}
