/*
 * Holds one static TwManageInnerView, set through init, and forwards show, back and exit requests
 * to it on the main thread. Transfer infos are kept per view id in a map shared across threads and
 * guarded by the map's own lock. Each show call stores its info before the view is shown, so the
 * view can read it through getTransferInfo.
 */
package com.eltator.mobile.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.eltator.mobile.activity.ControlCenterActivity;
import com.eltator.mobile.floatView.TwFloatView;
import com.eltator.mobile.log.Log;

import java.util.HashMap;

/**
 * 内部界面的切换：打开 ControlCenterActivity、在其中显示下一个界面、返回，以及按界面ID保存的传值。
 */
public class TwChangeCenterView {
	private static final String TAG = "TwChangeCenterView";

	/** 当前 ControlCenterActivity 的界面管理 */
	private static TwManageInnerView mManageInnerView;
	/** 按界面ID保存的传值 */
	private static final HashMap<Integer, TwTransferInfo> mTransferInfos = new HashMap<Integer, TwTransferInfo>();
	private static Handler mMainHandler;

	public static void init(TwManageInnerView manageInnerView) {
		// A null from a finished activity is ignored while the registered manager's activity is
		// still alive; otherwise null clears the manager, and a non-null manager replaces the old
		// one.
		if (manageInnerView == null && mManageInnerView != null
				&& !mManageInnerView.getActivity().isFinishing()) {
			// 一个已结束的 ControlCenterActivity 在 onDestroy 中传 null 时，不清掉之后打开的那个的界面管理
			return;
		}
		mManageInnerView = manageInnerView;
	}

	/**
	 * 打开 ControlCenterActivity 并显示 viewId 的界面
	 *
	 * @param info 不为 null 时作为 viewId 的传值
	 */
	public static void toShowView(Context ctx, int category, int viewId, TwTransferInfo info) {
		// The info is stored before startActivity, so it is already in the map when the new screen
		// looks it up.
		if (info != null) {
			synchronized (mTransferInfos) {
				mTransferInfos.put(viewId, info);
			}
		}
		Intent intent = new Intent(ctx, ControlCenterActivity.class);
		intent.putExtra("intent_category", category);
		intent.putExtra("intent_view", viewId);
		// startActivity from a context that wraps no Activity, such as the application context,
		// needs FLAG_ACTIVITY_NEW_TASK.
		if (findActivity(ctx) == null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	/** ControlCenterActivity 创建后显示第一个界面 */
	public static void initCenterView(final int category, final int viewId, TwTransferInfo info) {
		if (info != null) {
			synchronized (mTransferInfos) {
				mTransferInfos.put(viewId, info);
			}
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "initCenterView category:" + category + ", view:" + viewId);
				// With no manager registered the request is dropped.
				if (mManageInnerView != null) {
					mManageInnerView.showFirstView(viewId);
				}
			}
		});
	}

	/** 在当前界面之上显示 viewId 的界面 */
	public static void toShowNextView(final int viewId, TwTransferInfo info) {
		if (info != null) {
			synchronized (mTransferInfos) {
				mTransferInfos.put(viewId, info);
			}
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (mManageInnerView != null) {
					mManageInnerView.showView(viewId);
				}
			}
		});
	}

	/** 关闭当前界面回到上一个界面，没有上一个界面时关闭 ControlCenterActivity */
	public static void back(final Context ctx) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (mManageInnerView != null) {
					mManageInnerView.back();
				} else {
					// Without a manager, back finishes ctx's activity, but only when it is a
					// ControlCenterActivity.
					Activity activity = findActivity(ctx);
					if (activity instanceof ControlCenterActivity) {
						activity.finish();
					}
				}
			}
		});
	}

	/** 退出平台：暂停并丢弃所有界面，重新显示浮标 */
	public static void exitPlatform() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (mManageInnerView != null) {
					mManageInnerView.closeAll();
				}
				// The float view is shown again even when no manager is registered.
				TwFloatView.getInstance().floatViewShow();
			}
		});
	}

	public static TwTransferInfo getTransferInfo(int viewId) {
		synchronized (mTransferInfos) {
			return mTransferInfos.get(viewId);
		}
	}

	public static void removeTransferInfo(int viewId) {
		synchronized (mTransferInfos) {
			mTransferInfos.remove(viewId);
		}
	}

	/** 保存传值(按其界面ID)；传 null 时清除所有传值 */
	public static void addTransferInfo(TwTransferInfo info) {
		synchronized (mTransferInfos) {
			// A null info clears every stored info; otherwise the info replaces any earlier one
			// under its own view id.
			if (info == null) {
				mTransferInfos.clear();
			} else {
				mTransferInfos.put(info.getViewId(), info);
			}
		}
	}

	private static Activity findActivity(Context ctx) {
		Context c = ctx;
		// Unwraps ContextWrapper layers until an Activity is found; an application context gives
		// null.
		while (c instanceof ContextWrapper) {
			if (c instanceof Activity) {
				return (Activity) c;
			}
			c = ((ContextWrapper) c).getBaseContext();
		}
		return null;
	}

	/** 界面操作在主线程执行(例如注销回调在后台线程里调用 back) */
	private static void runOnMain(Runnable r) {
		// On the main thread the action runs at once; from other threads it is posted and runs
		// later, so the change may not have happened when the call returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			// The handler is created once, under the class lock, so concurrent background callers
			// share one instance.
			synchronized (TwChangeCenterView.class) {
				if (mMainHandler == null) {
					mMainHandler = new Handler(Looper.getMainLooper());
				}
			}
			mMainHandler.post(r);
		}
	}
}
