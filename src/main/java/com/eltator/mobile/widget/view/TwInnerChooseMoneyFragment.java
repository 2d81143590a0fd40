/*
 * A payment fragment that shows an order amount converted from a product count by a saved exchange
 * rate, then on confirm requests a pay order on a background thread and opens the returned pay
 * URL. onCreateView registers with EventBus and builds or reuses the view. initView reads the
 * saved coin info and the shared transfer info, keeps a clone of the transfer info, and selects
 * zhifubao through setPageType. A confirm click reads its values from that clone and branches on
 * mPayType: the wechat branch runs GetPrepayIdTask, and the upmp and zhifubao branches run
 * anonymous AsyncTasks that open TwWebReActivity. Any TwGetEventNotify closes the host activity.
 */
package com.eltator.mobile.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwListeners;
import com.eltator.mobile.activity.ControlCenterActivity;
import com.eltator.mobile.activity.TwWebReActivity;
import com.eltator.mobile.alipay.TwPayType;
import com.eltator.mobile.lannorix.datas.LannoRixDatas;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.R;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.eventbus.TwGetEventNotify;
import com.eltator.mobile.model.CoinInfo;
import com.eltator.mobile.model.RechargeWebJavaBean;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwTransferInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

@SuppressLint("NewApi")
public class TwInnerChooseMoneyFragment extends Fragment implements View.OnClickListener,
        TwListeners.OnClickKindChooseListener {

    /**
     * Log tag used by onClick and by GridAdapter.getView.
     */
    private static final String TAG = (TwInnerChooseMoneyFragment.class.getSimpleName());

    /**
     * mOrderMoney is also a toggle: clicking it flips the visibility of the game and account rows.
     */
    private TextView mOrderMoney, mGameText, mAccountText;
    private List<String> mList;
    /**
     * Kept across view recreation so the same inflated tree is reused, and onCreateView detaches
     * it from any earlier parent first.
     */
    private View mConvertView = null;
    private WebView mWebView_Hint;
    /**
     * Index of the grid item that GridAdapter shows checked; -1 matches no position because
     * positions start at 0.
     */
    private int mCurrentChoice = -1;
    private LinearLayout mCardLayout, mGameLayout, mAccountLayout;

    private TextView changeTypeText;

    private Button mSureButton;

    /**
     * Set only in the zhifubao branch of setPageType, and only while the LannoRix switch is on.
     */
    private TwListeners.OnPayFinishListener mOnPayFinishListener;

    private EditText mCardID;
    private EditText mCardPassWord;
    /**
     * One field is shared by all three pay branches, so the task that finishes dismisses whichever
     * dialog the latest click assigned.
     */
    private Dialog mProgressdialog = null;
    private TextView mChoiceResultShowText;
    private ScrollView mScrollView;

    private float mRate = 1f;

    /**
     * Selects the branch taken in onClick; setPageType sets it, and initView starts it at
     * zhifubao.
     */
    private TwPayType mPayType;
    /**
     * Private clone of the transfer info. It stays null when no transfer info exists or cloning
     * fails, and onClick then stops before any request.
     */
    private TwTransferInfo mToBuyInfo;
    /**
     * Null when the saved coin info has no exchange rate. The rate is a string and is parsed with
     * Integer.parseInt wherever it is used.
     */
    private CoinInfo mCoinInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens on every view creation (and is undone in onDestroyView), and
        // onEventMainThread relies on it to receive TwGetEventNotify.
        EventBus.getDefault().register(this);
        // Inflates only once per fragment instance, and later view creations return the same tree.
        if (mConvertView == null) {
            mConvertView = inflater.inflate(R.layout.tw_pay_fragement_money, null);
        }
        // 缓存的convertView需要判断是否已经被加入parent， 如果有则直接移除
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        // A view can have only one parent, and adding a still-attached view to a new container
        // throws IllegalStateException, so the cached tree is removed first.
        if (parent != null) {
            parent.removeView(mConvertView);
        }

        // Runs on every view creation, so it re-reads the coin and transfer info and resets the
        // pay type to zhifubao.
        initView();
        sb = new StringBuffer();
        return mConvertView;
    }

    @Override
    public void onDestroyView() {
        // Matches the register call in onCreateView so each registration is undone before the next
        // view is created, and no events arrive while the view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initView() {
        // Coin info, including the exchange rate, is read from shared preferences.
        mCoinInfo = ImageUtils.getCoinInfoFromSharePreferences(getActivity());
        if (mCoinInfo.getExchange_rate() == null) {
            // No exchange rate has been saved yet: there is no coin info to pay with.
            mCoinInfo = null;
        }
        mOrderMoney = (TextView) mConvertView.findViewById(R.id.tw_pay_fragment_pay_money);
        mOrderMoney.setOnClickListener(this);

        // Transfer info stored under the pay-for-coin view id. If it is absent, mToBuyInfo keeps
        // its previous value, which is null on a fresh fragment.
        TwTransferInfo info = TwChangeCenterView.getTransferInfo(TwViewID.PAY_FOR_COIN_VIEW_ID);
        if (info != null) {
            Log.i("info", info.toString() + ".." + info.getValueByKey("productCount"));
            // The stored productCount is cast to int, so the value kept under that key must be an
            // Integer.
            int productCount = (int) info.getValueByKey("productCount");
            if (mCoinInfo == null) {
                Toast.makeText(getActivity(), "获取数据失败，请重试！", Toast.LENGTH_SHORT).show();
                mOrderMoney.setText("获取数据失败");
            } else {
                // Integer division: 600 at a rate of "10" shows "60元", and 605 also shows "60元"
                // because the remainder is dropped.
                mOrderMoney.setText(productCount / Integer.parseInt(mCoinInfo.getExchange_rate()) + "元");
            }
            try {
                // Works on a copy so that later addElement calls, such as card id and password in
                // checkInputParams, do not change the shared transfer info. If cloning fails, the
                // field stays null and confirm returns early.
                mToBuyInfo = (TwTransferInfo) info.clone();
            } catch (CloneNotSupportedException e) {
                mToBuyInfo = null;
            }
        }

        mWebView_Hint = (WebView) mConvertView.findViewById(R.id.tw_webview_alipay_hint);
        mScrollView = (ScrollView) mConvertView.findViewById(R.id.tw_scrollview_pay_fragment);
        // Passes this fragment, which implements OnClickKindChooseListener, to
        // TwInnerChooseKindFragment.getInstance.
        TwInnerChooseKindFragment.getInstance(this);
        changeTypeText = (TextView) mConvertView.findViewById(R.id.tw_show_exchange_rate_text);
        mGameText = (TextView) mConvertView.findViewById(R.id.tw_pay_fragment_pay_game);
        if (mCoinInfo != null) {
            mGameText.setText(mCoinInfo.getName());
        }
        mAccountText = (TextView) mConvertView.findViewById(R.id.tw_pay_fragment_pay_account);
        // The account row shows the game role name, not the login account that onClick sends with
        // the order.
        mAccountText.setText(TwControlCenter.getInstance().getGameRoleName(getActivity()));
        mCardID = (EditText) mConvertView.findViewById(R.id.tw_cardId);
        mCardPassWord = (EditText) mConvertView.findViewById(R.id.tw_cardPassword);
        mChoiceResultShowText = (TextView) mConvertView.findViewById(R.id.tw_choice_result);
        mSureButton = (Button) mConvertView.findViewById(R.id.tw_sure_button);
        mSureButton.setOnClickListener(this);
        mCardLayout = (LinearLayout) mConvertView.findViewById(R.id.tw_pay_fragment_pay_card_layout);
        mGameLayout = (LinearLayout) mConvertView.findViewById(R.id.tw_pay_game_layout);
        mAccountLayout = (LinearLayout) mConvertView.findViewById(R.id.tw_pay_account_layout);

        // zhifubao is the pay type after every view creation.
        setPageType(TwPayType.zhifubao);
    }

    /**
     * Switches the label and hides the card input layout for all three supported types. For upmp
     * and wechat, the LannoRix listener is set on ControlCenterActivity; for zhifubao, it is held in
     * this fragment instead. Other types leave the views unchanged.
     */
    public void setPageType(TwPayType payType) {
        mPayType = payType;
        switch (mPayType) {
            case upmp:
                if (LannoRixDatas.getInstance().isLannoRixSwitchOn()) {
                    ControlCenterActivity.setOnPayFinishListener(LannoRixDatas.getInstance());
                }
                changeTypeText.setText("银联");
                mList = null;
                mCardLayout.setVisibility(View.GONE);
                break;
            case wechat:
                if (LannoRixDatas.getInstance().isLannoRixSwitchOn()) {
                    ControlCenterActivity.setOnPayFinishListener(LannoRixDatas.getInstance());
                }
                changeTypeText.setText("微信");
                mList = null;
                mCardLayout.setVisibility(View.GONE);
                break;
            case zhifubao:
                if (LannoRixDatas.getInstance().isLannoRixSwitchOn()) {
                    mOnPayFinishListener = LannoRixDatas.getInstance();
                }
                changeTypeText.setText("支付宝");
                mList = null;
                mCardLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    private AsyncTask<String, Integer, RechargeWebJavaBean> mAsyncTask = null;
    private StringBuffer sb;

    @Override
    public void onClick(View v) {
        // Each row is flipped on its own. If both start GONE, both become VISIBLE; if they start
        // in different states, they stay opposite.
        if (v == mOrderMoney) {
            if (mGameLayout.getVisibility() == View.VISIBLE) {
                mGameLayout.setVisibility(View.GONE);
            } else {
                mGameLayout.setVisibility(View.VISIBLE);
            }
            if (mAccountLayout.getVisibility() == View.VISIBLE) {
                mAccountLayout.setVisibility(View.GONE);
            } else {
                mAccountLayout.setVisibility(View.VISIBLE);
            }
        } else if (v == mSureButton) {
            if (mToBuyInfo == null || mCoinInfo == null) {
                Log.i(TAG, "toPay WdToBuyInfo or CoinInfo is null");
                return;
            }

            // Declared final so the anonymous tasks below can use it from their background
            // threads.
            final TwControlAllPay payControl = new TwControlAllPay(getActivity());
            String userName = TwControlCenter.getInstance().getAccount(getActivity());
            String serverId = (String) mToBuyInfo.getValueByKey("payServerId");
            String des = (String) mToBuyInfo.getValueByKey("payDescription");
            String agentId = CommonFunctionUtils.getAgentId(getActivity());
            // Same conversion as the shown amount: productCount / rate, with integer division.
            int payCount = (int) mToBuyInfo.getValueByKey("productCount");
            payCount = payCount / Integer.parseInt(mCoinInfo.getExchange_rate());
            // The converted amount is saved under "eltator_recharge_number" before the pay type is
            // checked, so it is written even when a branch below returns early.
            ImageUtils.setSharePreferences(getActivity(), "eltator_recharge_number", payCount);
            // The buffer is emptied on each confirm click.
            sb.setLength(0);
            switch (mPayType) {
            case wechat:
                // If the app with package com.tencent.mm is absent, a modal dialog is shown and no
                // request is made.
                if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
                    dialog(getActivity(), "您未安装微信，请安装后重试！");
                    return;
                }
                if (mToBuyInfo == null) {
                    Log.i(TAG, "toPay wechat WdToBuyInfo is null");
                    return;
                }

                // Shown before the task starts, and dismissed in GetPrepayIdTask.onPostExecute
                // unless the fragment has been detached by then.
                mProgressdialog = new CustProgressDialog(getActivity(), R.style.tw_LoginDialog,
                        getString(R.string.tw_is_loading));
                mProgressdialog.show();
                // Recomputes the same value already held in payCount.
                payCount = (int) mToBuyInfo.getValueByKey("productCount");
                payCount = payCount / Integer.parseInt(mCoinInfo.getExchange_rate());
                // Order is server id, amount, account, agent id, description; GetPrepayIdTask
                // passes them to getWechatId by position.
                String[] resultParams = { serverId, String.valueOf(payCount), userName, agentId, des };
                new GetPrepayIdTask(resultParams, payControl).execute();
                break;

            case upmp:
                if (mToBuyInfo == null) {
                    Log.i(TAG, "toPay WdToBuyInfo is null");
                    return;
                }
                mProgressdialog = new CustProgressDialog(getActivity(), R.style.tw_LoginDialog,
                        getString(R.string.tw_is_loading));
                mProgressdialog.show();
                // doInBackground runs off the UI thread to fetch the order, and onPostExecute runs
                // on the UI thread to dismiss the dialog and open the page.
                mAsyncTask = new AsyncTask<String, Integer, RechargeWebJavaBean>() {

                    @Override
                    protected RechargeWebJavaBean doInBackground(String... params) {
                        return payControl.getUpmpOrderInfo(params[0], params[1], params[2], params[3],
                                params[4]);
                    }

                    @Override
                    protected void onPostExecute(RechargeWebJavaBean result) {
                        // A detached fragment has no activity to start from, so it returns before
                        // dismissing the dialog or starting the page.
                        if (getActivity() == null) {
                            return;
                        }
                        mProgressdialog.dismiss();
                        Intent intent = new Intent(getActivity(), TwWebReActivity.class);
                        // The pay URL is loaded inside TwWebReActivity under the "pay_url" extra,
                        // not handed to an outside app.
                        intent.putExtra("pay_url", result.getPay_url());
                        startActivity(intent);
                        super.onPostExecute(result);
                    }
                };

                // Same five-element order as the other branches. doInBackground reads params[0] to
                // params[4] positionally.
                String[] params = { serverId, String.valueOf(payCount), userName, agentId, des };
                mAsyncTask.execute(params);
                break;

            case zhifubao:
                // Same install check as the wechat branch, here for the package
                // com.eg.android.AlipayGphone.
                if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
                    dialog(getActivity(), "您未安装支付宝，请安装后重试！");
                    return;
                }
                if (mToBuyInfo == null) {
                    Log.i(TAG, "toPay WdToBuyInfo is null");
                    return;
                }
                mProgressdialog = new CustProgressDialog(getActivity(), R.style.tw_LoginDialog,
                        getString(R.string.tw_is_loading));
                mProgressdialog.show();

                mAsyncTask = new AsyncTask<String, Integer, RechargeWebJavaBean>() {

                    @Override
                    protected RechargeWebJavaBean doInBackground(String... params) {
                        // Same five positional parameters as the upmp task, but the order comes
                        // from getAlipayId.
                        return payControl.getAlipayId(params[0], params[1], params[2], params[3], params[4]);
                    }

                    @Override
                    protected void onPostExecute(RechargeWebJavaBean result) {
                        if (getActivity() == null) {
                            return;
                        }
                        mProgressdialog.dismiss();
                        Intent intent = new Intent(getActivity(), TwWebReActivity.class);
                        intent.putExtra("pay_url", result.getPay_url());
                        // No super call here, unlike the upmp task; the base
                        // AsyncTask.onPostExecute does nothing, so the effect is the same.
                        startActivity(intent);
                    }
                };

                String[] params1 = { serverId, String.valueOf(payCount), userName, agentId, des };
                mAsyncTask.execute(params1);
                break;

            default:
                break;
            }

        }
    }

    /**
     * Returns true only when both the card id and the password hold at least one character, and
     * only then copies them into mToBuyInfo under payCardId and payCardPassword. mToBuyInfo must
     * be non-null when both fields are filled.
     */
    public boolean checkInputParams() {
        boolean inputFilled = true;
        String account = mCardID.getText().toString();
        String password = mCardPassWord.getText().toString();
        if (account == null || account.length() < 1 || password == null || password.length() < 1) {
            inputFilled = false;
        } else {
            mToBuyInfo.addElement("payCardId", account);
            mToBuyInfo.addElement("payCardPassword", password);
        }
        return inputFilled;
    }

    @Override
    public void onClickKindChooseListener() {
        // Returns the scroll view to the top after a kind is chosen.
        mScrollView.scrollTo(0, 0);
    }

    /**
     * Builds a non-cancelable dialog, so back and outside taps do nothing and only its single
     * button closes it.
     */
    private void dialog(Activity ctx, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(msg);
        builder.setNegativeButton(getString(R.string.tw_show_ensure), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Shows each amount string with a "元" suffix as a CheckBox, and takes the checked state from
     * the outer fragment's mCurrentChoice.
     */
    public class GridAdapter extends BaseAdapter {
        private List<String> mList = null;
        private Context mContext;
        private LayoutInflater mInflater;

        public GridAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Replaces the list and asks attached views to redraw.
         */
        public void setList(List<String> list) {
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so no rows are drawn before setList is called.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids are not stable across list changes.
            return position;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {

            Log.i(TAG, "getView index: " + index + "....." + mCurrentChoice);
            CheckBox textView;
            // The CheckBox is kept as the view's tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.tw_pay_gridview_item, null);
                textView = (CheckBox) convertView.findViewById(R.id.tw_text_item);
                convertView.setTag(textView);
            } else {
                textView = (CheckBox) convertView.getTag();
            }
            String text = mList.get(index);
            // A null entry leaves the text of a recycled row as it was.
            if (text != null) {
                textView.setText(text + "元");
            }
            // Both branches are needed: a recycled row keeps its old checked state unless it is
            // reset here.
            if (index == mCurrentChoice) {
                textView.setChecked(true);
            } else {
                textView.setChecked(false);
            }

            return convertView;
        }
    }

    /**
     * Task for the wechat branch. Unlike the other two branches, it opens the pay URL with
     * ACTION_VIEW and then finishes the host activity.
     */
    private class GetPrepayIdTask extends AsyncTask<Void, Void, RechargeWebJavaBean> {
        /**
         * Five values read by position: server id, amount, account, agent id, description.
         */
        private String[] strParmas;
        private TwControlAllPay payControl;

        public GetPrepayIdTask(String[] strParmas, TwControlAllPay payControl) {
            this.strParmas = strParmas;
            this.payControl = payControl;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(RechargeWebJavaBean result) {
            if (getActivity() == null) {
                return;
            }
            mProgressdialog.dismiss();
            // Uses ACTION_VIEW on the parsed URL so the system picks the app that handles it.
            Uri uri = Uri.parse(result.getPay_url());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No order page (the order request failed and said so), or no app for it.
                Log.i(TAG, "no app for " + uri);
            }
            // Finishes the host activity whether or not the launch succeeded.
            getActivity().finish();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected RechargeWebJavaBean doInBackground(Void... params) {
            return payControl.getWechatId(strParmas[0], strParmas[1], strParmas[2], strParmas[3],
                    strParmas[4]);
        }

    }

    /**
     * EventBus calls this on the main thread for each posted TwGetEventNotify while the fragment
     * is registered. The activity check guards events that arrive after the fragment is detached.
     */
    public void onEventMainThread(TwGetEventNotify event) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

}
