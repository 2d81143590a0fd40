/*
 * Entry points for game activation and payment statistics. Each one checks a local condition
 * first: activation checks the stored per-app flag and payment checks that the amount is numeric.
 * It then checks for a network connection and hands the upload to Util on a new background thread,
 * so the caller never waits on HTTP. Activation is skipped once the flag in the "activate_xml"
 * preferences reads "yes", a value that GetDataImpl writes after a 200 response.
 */
package com.eltator.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.eltator.mobile.status.TwBaseInfo;
import com.eltator.statistics.util.ToastUtils;
import com.eltator.statistics.util.Util;

public class EltatorManage {
	private static EltatorManage mActivate;

	private EltatorManage() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static EltatorManage getInstance() {
		if (mActivate == null) {
			mActivate = new EltatorManage();
		}
		return mActivate;
	}

	/**
	 * 游戏激活
	 * */
	public void activateGame(final Context context) {

		Log.i("feng", "eltator...login");
		SharedPreferences pActivate = context.getSharedPreferences(
				"activate_xml", Context.MODE_PRIVATE);

		// 激活标识flag值
		String flag = pActivate.getString("tanwanflag" + TwBaseInfo.gAppId, "no");

		// Any other stored value falls through to activation, including the "no" default used when
		// the key is absent.
		if ("yes".equals(flag)) {// 已激活，不用再激活
		} else {

			// With no connection nothing is scheduled or queued, so the next call to activateGame
			// is the next attempt.
			if (Util.isNetworkConnected(context)) {
				// 开新线程激活
				new Thread(new Runnable() {
					@Override
					public void run() {
						Log.i("feng1", "eltator...activate");
						Util.activate(context);
					}
				}).start();
			}
		}
	}

	/**
	 * 支付，统计,上传数据
	 * */

	public void statisticsPay(final Context context, final String money,
			final String orderid, final String serverId, final String date) {
		Log.i("feng", "eltator...pay：");
		Log.i("feng", "money:" + money + "    orderid:" + orderid
				+ "    serverId:" + serverId + "    date:" + date);
		
		// The amount only has to parse as a double. For example "6.00" passes, while "6元" shows a
		// toast and returns. The unparsed string is what gets uploaded.
		try {
			Double.valueOf(money);
		} catch (NumberFormatException e) {
			Log.i("feng", "金额请输入数字类型");
			ToastUtils.toastShow(context, "金额请输入类型有误");
			return;
		}
		
		if (Util.isNetworkConnected(context)) {
			// 开新线程支付数据上传
			new Thread(new Runnable() {
				@Override
				public void run() {
					Util.statisticsPay(context, money, orderid, serverId, date);
				}
			}).start();
		} else {
			Log.i("feng", "网络连接失败");
		}
	}
}
