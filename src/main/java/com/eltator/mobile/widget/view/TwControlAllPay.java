/*
 * Requests a pay order from the server for one of three pay kinds, each through its own PayService
 * call, with the app id, app key, corps id and place id added. checkOrder accepts only an order
 * with a non-empty pay_url. Any exception, including checkOrder's own rejection, goes to
 * failedOrder, which logs it, posts a network-error toast to the UI thread and returns an order
 * with an empty pay_url rather than null.
 */
package com.eltator.mobile.widget.view;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.R;
import com.eltator.mobile.model.RechargeWebJavaBean;
import com.eltator.mobile.service.PayService;
import com.eltator.mobile.status.TwBaseInfo;
import com.eltator.mobile.utilss.json.JsonUtility;
import com.eltator.mobile.utilss.reflection.ReflectionUtils;

/**
 * 充值下单：asks the pay server for an Alipay, UnionPay or WeChat order through PayService and
 * returns the order whose pay_url the pay page opens. Runs inside AsyncTask.doInBackground.
 *
 * The callers open result.getPay_url() without a null check (Uri.parse for WeChat), so a failed
 * request gives an order with an empty pay_url instead of null, after a network-error toast.
 */
public class TwControlAllPay {

    private static final String TAG = "pay";

    private Activity mActivity;
    private PayService mPayService;

    /**
     * The activity serves the corps and place lookups, the toast and its string, and is held for
     * the life of this object.
     */
    public TwControlAllPay(Activity activity) {
        mActivity = activity;
        mPayService = new PayService();
    }

    /** 支付宝下单 (do=heepay_alipay); description goes to the server as ext. */
    public RechargeWebJavaBean getAlipayId(String serverId, String payMoney, String userName,
            String agentId, String description) {
        try {
            // The CommonFunctionUtils lookups run inside the try, so a failure there also ends in
            // failedOrder.
            return checkOrder(mPayService.alipayUpload(TwBaseInfo.gAppId, TwBaseInfo.gAppKey, serverId,
                    payMoney, userName, agentId, CommonFunctionUtils.getCorpsId(mActivity), description,
                    CommonFunctionUtils.getPlaceId(mActivity)));
        } catch (Exception e) {
            return failedOrder("alipay", e);
        }
    }

    /** 银联下单 (do=heepay_upmp). */
    public RechargeWebJavaBean getUpmpOrderInfo(String serverId, String payMoney, String userName,
            String agentId, String description) {
        try {
            return checkOrder(mPayService.UpmpUpload(TwBaseInfo.gAppId, TwBaseInfo.gAppKey, serverId,
                    payMoney, userName, agentId, CommonFunctionUtils.getCorpsId(mActivity), description,
                    CommonFunctionUtils.getPlaceId(mActivity)));
        } catch (Exception e) {
            return failedOrder("upmp", e);
        }
    }

    /** 微信下单 (do=heepay_wx). */
    public RechargeWebJavaBean getWechatId(String serverId, String payMoney, String userName,
            String agentId, String description) {
        try {
            return checkOrder(mPayService.wechatUpload(TwBaseInfo.gAppId, TwBaseInfo.gAppKey, serverId,
                    payMoney, userName, agentId, CommonFunctionUtils.getCorpsId(mActivity), description,
                    CommonFunctionUtils.getPlaceId(mActivity)));
        } catch (Exception e) {
            return failedOrder("wechat", e);
        }
    }

    /**
     * Turns a null order, or one with a null or empty pay_url, into an exception so the three
     * callers share one failure path.
     */
    private RechargeWebJavaBean checkOrder(RechargeWebJavaBean order) throws Exception {
        if (order == null || order.getPay_url() == null || order.getPay_url().length() == 0) {
            throw new Exception("no pay_url in the order: " + order);
        }
        Log.i(TAG, "order pay_url: " + order.getPay_url());
        return order;
    }

    private RechargeWebJavaBean failedOrder(String kind, Exception e) {
        Log.e(TAG, kind + " order failed: " + e);
        // The order methods run off the UI thread, so the toast is posted to the activity's UI
        // thread instead of being shown here.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, mActivity.getString(R.string.tw_network_error),
                        Toast.LENGTH_SHORT).show();
            }
        });
        try {
            // The fallback is built by parsing JSON that holds an empty pay_url with the same JSON
            // utility; if that parse throws, a default-constructed bean is returned, whose pay_url
            // is whatever its constructor leaves.
            return (RechargeWebJavaBean) JsonUtility.createStrongObjectFromJSON(
                    ReflectionUtils.discoverType(RechargeWebJavaBean.class), "{\"pay_url\":\"\"}");
        } catch (Exception parseError) {
            return new RechargeWebJavaBean();
        }
    }
}
