/*
 * Checks for a newer app version on a background thread and reports the outcome to a caller's
 * listener through a Handler. checkUpdte queries SystemService and posts an internal message code
 * to mHandler. handleMessage maps each code to a listener result code, and opens the update dialog
 * when a new version is found. The dialog's buttons post further codes back through the same
 * Handler. Accepting an update hands the download to TwVersionUpdateService through
 * _91StartUpdate. The static isDoing flag is shared by every instance, so only one check runs at a
 * time across the process.
 */
package com.eltator.mobile;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;

import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.R;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.model.TwNewAppVersionInfo;
import com.eltator.mobile.service.SystemService;
import com.eltator.mobile.service.TwUpdateTextHelp;
import com.eltator.mobile.service.TwVersionUpdateService;
import com.eltator.mobile.status.TwBaseInfo;

import java.io.File;
import java.io.IOException;

public class EltaTorVisionUpdate {

	private static final String TAG = "EltaTorVisionUpdate";
	/**
	 * Static, so a check started by any instance blocks new checks from all instances until its
	 * worker thread finishes.
	 */
	private static boolean isDoing = false;
	private Context mContext = null;
	private EltaTorCallBackListener.OnCallbackListener mListener = null;

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs this object. Construct on the UI thread, because showUpdate builds dialogs from
	 * here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 1 is a sentinel meaning "nothing to report". For -66 it stays 1, so finding a new
			// version does not notify the listener; only the dialog's later button messages do.
			int ret = 1;
			switch (msg.what) {
			// 获取更新信息失败
			case -68:
				ret = -203;
				break;
			// 发现新版本
			case -66:
				TwNewAppVersionInfo newVersionInfo = (TwNewAppVersionInfo) msg.obj;
				showUpdate(mContext, newVersionInfo);
				break;
			// 无需更新
			case -71:
				ret = -200;
				break;
			// 取消更新
			case -69:
				ret = -202;
				break;
			// 强制更新，开始下载后退出
			case -65:
				ret = -204;
				break;
			// 开始下载
			case -64:
				ret = -205;
				break;
			case -70:
				ret = -201;
				break;
			}

			// The listener is told before the app exits, so for -204 the caller still receives the
			// code before exitApp runs.
			if (mListener != null && ret != 1) {
				mListener.sendEmptyMessage(ret);
			}

			if (ret == -204) {
				CommonFunctionUtils.exitApp(mContext);
			}
			super.handleMessage(msg);
		}

	};

	public EltaTorVisionUpdate(Context context, EltaTorCallBackListener.OnCallbackListener listener) {
		mContext = context;
		mListener = listener;

	}

	/**
	 * Returns at once; the network query runs on a new thread, and results arrive later on
	 * mHandler's thread.
	 */
	public void checkUpdte(final Context context) {
		if (isDoing) {
			Log.i(TAG, "checkUpdte is doing");
		} else {
			isDoing = true;
			new Thread(new Runnable() {

				public void run() {
					SystemService service = new SystemService();
					TwNewAppVersionInfo newVersionInfo = null;
					String currentVersion = CommonFunctionUtils
							.getVersion(context);
					String channel = CommonFunctionUtils.getAgentId(context);
					Log.i(TAG, "update info:" + TwBaseInfo.gAppId + "|"
							+ currentVersion + "|" + channel);
					// Any exception from the service is treated the same as an empty reply, and
					// ends as -68, which the Handler reports as -203.
					try {
						newVersionInfo = service.checkAppUpdate(
								TwBaseInfo.gAppId, currentVersion, channel);
					} catch (Exception e) {
						newVersionInfo = null;
						e.printStackTrace();
					}

					if (newVersionInfo != null) {
						Log.i(TAG, "update info:" + newVersionInfo.toString());
						// An update flag of 0 means "up to date" (-71, reported as -200). Any
						// other value goes to showUpdate, which then decides from the update type.
						if (newVersionInfo.getUpdateflag() != 0) {
							sendMsg(-66, newVersionInfo);
						} else {
							sendMsg(-71, "");
						}
					} else {
						sendMsg(-68, "");
					}

					// Cleared only after the result message is queued, so a second check cannot
					// start while the first is still querying.
					isDoing = false;
				}
			}).start();
		}
	}

	/**
	 * 
	 * 发送消息
	 * 
	 * @param msgId
	 * @param msgOb
	 */
	private void sendMsg(int msgId, Object msgOb) {
		// Every result passes through mHandler, so the dialog work and listener calls happen on
		// the Handler's thread, not on the worker thread that called this.
		Message m = new Message();
		m.what = msgId;
		m.obj = msgOb;
		mHandler.sendMessage(m);
	}

	/**
	 * 
	 * 启动下载服务
	 * 
	 * @param url
	 *            下载地址
	 * @param name
	 *            应用中文名称
	 * @param version
	 *            版本
	 */
	@SuppressLint("SdCardPath")
	public static void _91StartUpdate(String url, String name, String version,
			int softSize, Context mContext) {
		String app_name = name;
		if (name == null || name.trim().equals("".trim())) {
			"".trim();
		}

		// The download target is the external storage root plus a fixed subfolder, with "/sdcard"
		// used when the storage path is null or empty.
		String savePath = Environment.getExternalStorageDirectory().getPath();
		if (savePath == null || savePath.equals("")) {
			savePath = "/sdcard";
		}

		savePath += "/twcommplatform/downapp/";

		// start download service
		Intent intent = new Intent(mContext, TwVersionUpdateService.class);
		intent.putExtra("url", url);
		intent.putExtra("name", app_name);
		intent.putExtra("size", softSize);
		// The process id is passed as the notification id.
		intent.putExtra("notifyId", android.os.Process.myPid());

		// Without an app name only the folder is passed. Otherwise the full APK path is built, for
		// example "Game" and "2.0" give ".../downapp/Game_2.0.apk".
		if (app_name == null || app_name.trim().equals("".trim())) {
			intent.putExtra("sdCardPath", savePath);
		} else {
			String apkPath = savePath + app_name + "_" + version + ".apk";
			// Falls back to the folder when the built path resolves outside it, for example when
			// the name contains "../".
			if (isInsideFolder(savePath, apkPath)) {
				intent.putExtra("sdCardPath", apkPath);
			} else {
				intent.putExtra("sdCardPath", savePath);
			}
		}
		mContext.startService(intent);
	}

	/**
	 * Both paths are made canonical, so "." and ".." are resolved before comparing. The added
	 * separator keeps a sibling folder such as "downapp2" from matching "downapp". Any IOException
	 * counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 
	 * 显示应用更新界面
	 */
	private void showUpdate(final Context context,
			final TwNewAppVersionInfo newVersionInfo) {
		String newVersion = newVersionInfo.getNewversion();
		String size = TwUpdateTextHelp.getDownloadPercent(newVersionInfo
				.getSoftsize());
		// Update type 2 is forced, type 1 is optional, and any other type is treated as no update
		// (-71).
		if (newVersionInfo.getUpdatetype() == 2) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.tw_important_update);
			String promat;

			// The "_2" prompt is used when the network is down or the size is unknown (negative).
			// With no network but a known size it still gets two arguments; String.format ignores
			// the extra one.
			if (!CommonFunctionUtils.isNetWorkAvailable(context)
					|| newVersionInfo.getSoftsize() < 0) {
				promat = context.getString(R.string.tw_version_force_normal_2);
			} else {
				promat = context.getString(R.string.tw_version_force_normal);
			}
			String promatStr = "";
			if (newVersionInfo.getSoftsize() < 0) {
				promatStr = String.format(promat, newVersion);
			} else {
				promatStr = String.format(promat, newVersion, size);
			}
			builder.setMessage(Html.fromHtml(promatStr));
			// The only button. There is no cancel, the back key is swallowed below and outside
			// touches are disabled, so the user can only accept.
			builder.setPositiveButton("立即升级",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							_91StartUpdate(newVersionInfo.getNewVersionurl(),
									newVersionInfo.getAppname(),
									newVersionInfo.getNewversion(),
									newVersionInfo.getSoftsize(), context);
							// Sent after the download service is started. The Handler maps -65 to
							// -204 and then exits the app.
							sendMsg(-65, null);
						}
					});
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
			builder.show().setCanceledOnTouchOutside(false);
		} else if (newVersionInfo.getUpdatetype() == 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.tw_update_tip);
			String promat;

			if (!CommonFunctionUtils.isNetWorkAvailable(context)
					|| newVersionInfo.getSoftsize() < 0) {
				promat = context.getString(R.string.tw_version_intro_normal_2);
			} else {
				promat = context.getString(R.string.tw_version_intro_normal);
			}
			String promatStr = "";
			if (newVersionInfo.getSoftsize() < 0) {
				promatStr = String.format(promat, newVersion);
			} else {
				promatStr = String.format(promat, newVersion, size);
			}
			builder.setMessage(Html.fromHtml(promatStr));
			builder.setPositiveButton(R.string.tw_update_now,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 发送开始升级消息
							sendMsg(-64, null);
							_91StartUpdate(newVersionInfo.getNewVersionurl(),
									newVersionInfo.getAppname(),
									newVersionInfo.getNewversion(),
									newVersionInfo.getSoftsize(), context);
						}
					});
			builder.setNegativeButton(R.string.tw_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 发送取消消息
							sendMsg(-69, null);
						}
					});
			// A cancel through the back key reports the same -69 as the cancel button, so the
			// listener gets -202 either way.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					// 发送取消消息
					sendMsg(-69, null);
				}
			});
			builder.show().setCanceledOnTouchOutside(false);
		} else {
			sendMsg(-71, null);
		}

	}

}
