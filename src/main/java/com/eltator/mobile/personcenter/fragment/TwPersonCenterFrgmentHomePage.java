/*
 * Home page of the personal center: a logout button that app meta-data can hide, rows for changing
 * the password and binding a phone, and the phone binding status from the session. getInstance
 * hands out one shared instance. The views are wired in onActivityCreated through getView(), after
 * onCreateView has read the logout flag. Logout calls the platform's logout; its callback returns
 * to the center view, then on the UI thread may remove the floating view and forwards the result
 * code to the login-process handler. A bind success callback switches the status text to bound.
 */
package com.eltator.mobile.personcenter.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.mobile.EltaTorCallBackListener;
import com.eltator.mobile.TwListeners;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.base.R;
import com.eltator.mobile.floatView.TwFloatView;
import com.eltator.mobile.status.TwBaseInfo;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.view.TwViewID;
import com.eltator.statistics.util.Util;

public class TwPersonCenterFrgmentHomePage extends Fragment
    implements View.OnClickListener, TwListeners.OnBindPhoneSucListener {
  private final String TAG = "TwPersonCenterFrgmentHomePage";

  /**
   * The meta-data value that keeps the logout button visible.
   */
  private final int LOGOUT_SHOW = 1;
  private int isLogoutShow;
  private LinearLayout mChangePwdLayout;
  private LinearLayout mBindPhoneLayout;
  private TextView mbindPhoenStatus;
  private static TwListeners.OnLogoutFinishListener mOnLogoutFinishListener;
  private static TwPersonCenterFrgmentHomePage mPersonCenterFrgmentHomePage;

  /**
   * <p>
   * 功能: 设置登出完成监听<br/>
   *
   * @param listener
   */
  public static void setOnLogoutFinishListener(TwListeners.OnLogoutFinishListener listener) {
    TwPersonCenterFrgmentHomePage.mOnLogoutFinishListener = listener;
  }

  /**
   * <p>
   * 功 能: 得到TwPersonCenterFrgmentHomePage的唯一实例
   *
   * @return TwPersonCenterFrgmentHomePage Instance
   */
  public static synchronized TwPersonCenterFrgmentHomePage getInstance() {
    if (mPersonCenterFrgmentHomePage == null) {
      mPersonCenterFrgmentHomePage = new TwPersonCenterFrgmentHomePage();
    }
    return mPersonCenterFrgmentHomePage;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.tw_personcenter_homepage_fragment, null);

    // Read here so initView, which runs later from onActivityCreated, can decide whether to hide
    // the logout button.
    isLogoutShow = Util.getIntFromMateData(getActivity(), "ELTATOR_LOGOUT_SHOW");
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // getView() returns the view built in onCreateView; it is only available after that method has
    // returned.
    initView(getView());
  }

  private void initView(View view) {
    final Button tv_logout_account = (Button) view.findViewById(R.id.tw_logout_account);
    // The logout button shows only when the app's ELTATOR_LOGOUT_SHOW meta-data is 1.
    if (isLogoutShow != LOGOUT_SHOW) {
      tv_logout_account.setVisibility(View.GONE);
    }
    // setFlags replaces all of the paint's existing flags with the underline flag instead of
    // adding to them.
    tv_logout_account.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    tv_logout_account.setText("注销账号");
    tv_logout_account.setTextSize(20);
    tv_logout_account.setTextColor(Color.BLUE);

    tv_logout_account.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TwPlatform.sharedInstance()
            .twLogout(
                TwPersonCenterFrgmentHomePage.this.getActivity(),
                new EltaTorCallBackListener.OnCallbackListener() {
                  @Override
                  public void callback(final int code) {
                    // 注销直接finish掉
                    TwChangeCenterView
                        .back(TwPersonCenterFrgmentHomePage.this.getActivity());
                    TwPersonCenterFrgmentHomePage.this
                        .getActivity()
                        .runOnUiThread(
                            new Runnable() {
                              @Override
                              public void run() {
                                // 回调隐藏浮标
                                if (code == -82) {
                                  TwFloatView.getInstance().onDestroyFloatView();
                                }

                                if (EltaTorCallBackListener.mOnLoginProcessListener != null) {
                                  EltaTorCallBackListener.mOnLoginProcessListener.sendEmptyMessage(code);
                                }
                              }
                            });
                  }
                });
      }
    });

    mChangePwdLayout = (LinearLayout) view.findViewById(R.id.tw_personal_center_changepwd_layout);
    mChangePwdLayout.setOnClickListener(this);

    mBindPhoneLayout =
        (LinearLayout) view.findViewById(R.id.tw_personal_center_changebindphone_layout);
    mBindPhoneLayout.setOnClickListener(this);

    mbindPhoenStatus =
        (TextView) view.findViewById(R.id.tw_personal_center_changebindphone_status);

    // A session value of "1" counts as bound. The row is then made unclickable, so onClick never
    // opens the binding view for an account that is already bound.
    if (TwBaseInfo.gSessionObj.getBindPhone().equals("1")) {
      mbindPhoenStatus.setText("已绑定");
      mBindPhoneLayout.setClickable(false);
    } else {
      mbindPhoenStatus.setText("未绑定");
    }
  }

  @Override
  public void onClick(View v) {
    // Each row opens its view through TwChangeCenterView, with no extra data.
    if (v == mChangePwdLayout) {
      TwChangeCenterView.toShowNextView(TwViewID.CHANGE_PASSWORD_VIEW_ID, null);
    } else if (v == mBindPhoneLayout) {
      TwChangeCenterView.toShowNextView(TwViewID.BINDING_PHONE_VIEW_ID, null);
    }
  }

  @Override
  public void onBindPhoneSucListener() {
    // 手机绑定成功回调
    mbindPhoenStatus.setText("已绑定");
    mBindPhoneLayout.setClickable(false);
  }
}
