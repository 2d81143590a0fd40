package com.eltator.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.eltator.mobile.model.CoinInfo;
import com.eltator.mobile.netControl.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The SDK's SharedPreferences store (account, flags, coin info) plus the image cache under
 * &lt;external storage&gt;/EltatorDownload/, pop-up dimming and screen size helpers.
 */
public class ImageUtils {

	private static final String TAG = "ImageUtils";

	/** Name of the SDK's SharedPreferences file. */
	private static final String PREFERENCES_NAME = "eltator_preferences";

	/** Window alpha while a pop-up is shown over the activity. */
	private static final float DIM_ALPHA = 0.5f;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static void setSharePreferences(Context context, String key, String value) {
		// commit() rather than apply(): the value is on disk when this returns, at the cost of
		// blocking the calling thread for the write.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void setSharePreferences(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void setSharePreferences(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	/** The String saved under key; "" when there is none. */
	public static String getStringKeyForValue(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	/** The boolean saved under key; false when there is none. */
	public static boolean getStringKeyForBoolValue(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	/** The int saved under key; 0 when there is none. */
	public static int getIntKeyForValue(Context context, String key) {
		return prefs(context).getInt(key, 0);
	}

	/** Keeps the game's coin name and exchange rate (keys of {@link Constants}). */
	public static void setCoinInfoToSharePreferences(Context context, CoinInfo coinInfo) {
		if (coinInfo == null) {
			return;
		}
		prefs(context).edit()
				.putString(Constants.GAME_COIN_EXCHANGE_RATE, coinInfo.getExchange_rate())
				.putString(Constants.GAME_COIN_NAME, coinInfo.getName())
				.commit();
	}

	/**
	 * The saved coin info, never null: exchange_rate is null (and ret 0) while none was saved.
	 */
	public static CoinInfo getCoinInfoFromSharePreferences(Context context) {
		SharedPreferences sp = prefs(context);
		CoinInfo coinInfo = new CoinInfo();
		coinInfo.setExchange_rate(sp.getString(Constants.GAME_COIN_EXCHANGE_RATE, null));
		coinInfo.setName(sp.getString(Constants.GAME_COIN_NAME, null));
		// ret is 1 only when an exchange rate was saved; a saved name alone still gives 0.
		coinInfo.setRet(coinInfo.getExchange_rate() == null ? 0 : 1);
		return coinInfo;
	}

	/** The cache file for name: &lt;external storage&gt;/EltatorDownload/name. */
	private static File cacheFile(String name) {
		// name is appended by plain concatenation, so a name containing '/' lands in a subfolder.
		return new File(Environment.getExternalStorageDirectory() + Constants.ELTATOR_PATH + name);
	}

	/**
	 * Writes bitmap as PNG to &lt;external storage&gt;/EltatorDownload/name. It is written to a
	 * file of its own first and then renamed, so a list row decoding the cache meanwhile never
	 * reads half a file.
	 */
	public static void addImageToCache(Bitmap bitmap, String name) {
		if (bitmap == null || name == null) {
			return;
		}
		File file = cacheFile(name);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			android.util.Log.w(TAG, "cannot create " + dir);
			return;
		}
		// The thread id in the part name keeps two threads caching the same name from writing into
		// one part file.
		File part = new File(dir, name + "." + Thread.currentThread().getId() + ".part");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(part);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			// Closed before the rename so every byte is flushed; out is nulled so finally does not
			// close it twice.
			out.close();
			out = null;
			// On failure any earlier cache file for name stays as it was, and finally removes the
			// part file.
			if (!part.renameTo(file)) {
				android.util.Log.w(TAG, "cannot rename " + part + " to " + file);
			}
		} catch (Exception e) {
			android.util.Log.w(TAG, "addImageToCache " + name + ": " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
			// After a successful rename the part file no longer exists and this does nothing;
			// otherwise it drops the leftover.
			part.delete();
		}
	}

	/**
	 * Downloads the image at url on a background thread, caches it under name and shows it in
	 * imageView on the main thread (parent is the list the row belongs to).
	 */
	public static void downLoadAndSetBitmap(final int position, final ImageView imageView,
			final ViewGroup parent, final String name, final String url) {
		if (imageView == null || url == null || url.length() == 0) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Network and decoding run on this background thread, never on the main thread.
				final Bitmap bitmap = downloadBitmap(url);
				if (bitmap == null) {
					android.util.Log.w(TAG, "row " + position + ": no image from " + url);
					return;
				}
				// Caching comes before display; a failed cache write still shows the image.
				addImageToCache(bitmap, name);
				// Views may only be touched on the main thread, so the bitmap is handed over
				// through the main looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		}, "ImageUtils-download").start();
	}

	private static Bitmap downloadBitmap(String url) {
		byte[] data = HttpUtil.getBytes(url);
		// decodeByteArray gives null for bytes that are not an image, so both failures end as
		// null.
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** Dims the activity's window while popupWindow shows; its dismissal restores it. */
	public static void setBackGroundAlpha(PopupWindow popupWindow, Activity activity) {
		if (activity == null) {
			return;
		}
		final Window window = activity.getWindow();
		// The window is dimmed even when popupWindow is null, and then nothing restores it.
		setWindowAlpha(window, DIM_ALPHA);
		if (popupWindow != null) {
			// This replaces any dismiss listener already set on popupWindow.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					setWindowAlpha(window, 1.0f);
				}
			});
		}
	}

	private static void setWindowAlpha(Window window, float alpha) {
		if (window == null) {
			return;
		}
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = alpha;
		// Changing lp alone has no effect; setAttributes applies it to the window.
		window.setAttributes(lp);
	}

	public static int getScreenWidth(Activity activity) {
		return displayMetrics(activity).widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		return displayMetrics(activity).heightPixels;
	}

	private static DisplayMetrics displayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// activity must not be null.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
