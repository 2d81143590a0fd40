/*
 * Shows a gift code in a popup and lets the user copy it. If the code is known, it appears at
 * once. If it is null, the popup opens in a waiting state with only the loading panel visible and
 * a see-through background; onGetPersonCenterDataListener later fills in the code and switches the
 * panels. The copy button puts the current code on the clipboard, marks the caller's button as
 * claimed and closes the popup.
 */
package com.eltator.mobile.popwindows;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.TwServiceListeners;
import com.eltator.mobile.base.R;
import com.eltator.mobile.model.GiftCodeJBean;
import com.eltator.mobile.service.SystemService;
import com.eltator.mobile.status.TwBaseInfo;
import com.eltator.statistics.util.Util;

/**
 * 点击礼包按钮后 展示礼包码
 * 
 */
public class TwGetGiftCodePop extends PopupWindow implements TwServiceListeners.OnGetPersonCenterDataListener {

	private ImageView mIcon;
	private TextView mGiftName;
	private TextView mGiftCode;
	private Button mBtnCopy;
	private RelativeLayout mRelat_GettingCode;
	private RelativeLayout mRelat_GiftCode;
	private RelativeLayout mRelat_GiftTitle;
	/**
	 * Holds the current code. It starts as the constructor argument and the callback replaces it,
	 * so copying uses whichever value is latest at click time.
	 */
	private String mGiftCodeStr;
	private View mPopView;
	/**
	 * An optional listener that receives the follow-up gift data request; when it is null, no
	 * request is made after the code arrives.
	 */
	private TwServiceListeners.OnGetPersonCenterDataListener mOnGetPersonCenterDataListener;
	private Activity mActivity;

	public TwGetGiftCodePop(final Activity activity, int width, int height, final String giftCode, final Button btn,TwServiceListeners.OnGetPersonCenterDataListener onGetPersonCenterDataListener) {
		this.mOnGetPersonCenterDataListener = onGetPersonCenterDataListener;
		this.mActivity = activity;
		this.mGiftCodeStr = giftCode;
		LayoutInflater inflater = LayoutInflater.from(activity);
		mPopView = inflater.inflate(R.layout.tw_getgiftcode_pop, null);		
		mRelat_GettingCode = (RelativeLayout) mPopView.findViewById(R.id.tw_relat_getgift_getting);
		mRelat_GiftCode = (RelativeLayout) mPopView.findViewById(R.id.tw_relat_giftcode);
		mRelat_GiftTitle = (RelativeLayout) mPopView.findViewById(R.id.tw_relat_gifttitle);
		// A null code means the code is still being fetched. The title and code panels are hidden,
		// and the root background alpha drops to 0 so only the loading panel shows. The inflated
		// root must have a background drawable for getBackground() to work here.
		if (giftCode == null) {		
			mRelat_GettingCode.setVisibility(View.VISIBLE);
			mRelat_GiftTitle.setVisibility(View.GONE);
			mRelat_GiftCode.setVisibility(View.GONE);
			mPopView.getBackground().setAlpha(0);
		}
		mIcon = (ImageView) mPopView.findViewById(R.id.tw_img_icon_giftdetail);
		mGiftName = (TextView) mPopView.findViewById(R.id.tw_giftname_detail);
		mGiftCode = (TextView) mPopView.findViewById(R.id.tw_tv_giftcode);
		// With a null code this leaves the text view empty until the callback sets it.
		mGiftCode.setText(giftCode);
		mBtnCopy = (Button) mPopView.findViewById(R.id.tw_getgiftcode_copy);
		mBtnCopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// 创建普通字符型ClipData
				ClipData textCd = ClipData.newPlainText("kkk", mGiftCodeStr);
				clipboard.setPrimaryClip(textCd);
				Toast.makeText(activity, "复制成功！", Toast.LENGTH_SHORT).show();
				// btn is optional. When given, it shows the claimed label and is disabled, so it
				// cannot request the same gift again.
				if (btn != null) {
					btn.setText("已领取");
					btn.setEnabled(false);
				}
				dismiss();
			}
		});
		setContentView(mPopView);
		setWidth(width);
		setHeight(height);
		ColorDrawable drawble = new ColorDrawable(Color.TRANSPARENT);
		setFocusable(true);
		setBackgroundDrawable(drawble);
	}

	@Override
	public void onGetPersonCenterDataListener(Object object) {
		// A null result, or a bean without a code, is ignored, and the waiting state stays on
		// screen.
		if (object != null) {
			GiftCodeJBean bean = (GiftCodeJBean) object;
			mGiftCodeStr = bean.getCode();
			if (mGiftCodeStr != null) {
				mGiftCode.setText(bean.getCode());
				// Restores the full background opacity that the waiting state set to 0, then swaps
				// the loading panel for the title and code panels.
				mPopView.getBackground().setAlpha(255);
				mRelat_GettingCode.setVisibility(View.GONE);
				mRelat_GiftTitle.setVisibility(View.VISIBLE);
				mRelat_GiftCode.setVisibility(View.VISIBLE);
				if (mOnGetPersonCenterDataListener != null) {
					SystemService ps = new SystemService();			
					// Once the code is shown, gift data is requested with the app id, device
					// parameters, session id, account and uid. The result goes to the caller's
					// listener, not to this popup. TwBaseInfo.gSessionObj must be set at this
					// point.
					ps.getGiftData(
							TwBaseInfo.gAppId,
							Util.getDeviceParams(mActivity),
							mOnGetPersonCenterDataListener,
							mActivity,
							TwBaseInfo.gSessionObj.getSessionid(),
							TwPlatform.sharedInstance().twGetAccount(mActivity),
							TwPlatform.sharedInstance().twGetUid());
				}

			}

		}

	}

}
