/*
 * Connects the U8 SDK's init, login, logout, pay, exit and role-data calls to the UC game SDK.
 * doThirdInit builds a GameParamInfo from the ids and debug flag that doGetParams stored, so
 * doGetParams must have run first. The init callback moves the inherited state to inited and may
 * start a pending login. A successful login passes the UC session id through getThirdLoginParam
 * and shows a float button. The logout listener either reopens login, when switchAccount set the
 * flag, or reports a logout to U8.
 */
package com.u8.sdk.control;

import android.app.Activity;
import android.util.Log;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.exception.UCCallbackListenerNullException;
import cn.uc.gamesdk.exception.UCMissActivityException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.PaymentInfo;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.open.UCLogLevel;
import cn.uc.gamesdk.open.UCOrientation;

import com.u8.sdk.ActivityCallbackAdapter;
import com.u8.sdk.BaseInterfaceSDK;
import com.u8.sdk.PayParams;
import com.u8.sdk.SDKParams;
import com.u8.sdk.ThirdSDK;
import com.u8.sdk.TwConfig;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;

import org.json.JSONObject;

public class U8ThirdSDK extends BaseInterfaceSDK {
	/**
	 * Created on the first getInstance_2 call and returned by every later call.
	 */
	private static U8ThirdSDK instance;
	
	private boolean UCDebugMode;
	
	private int cpId;
	private int gameId;
	
	/**
	 * switchAccount sets this and each doThirdLogin clears it. The logout listener reads it to
	 * choose between calling login again and reporting onLogout.
	 */
	private boolean isSwitchAccount = false;
	 
	/**
	 * Every pay request passes this listener. Its callback body is empty, so nothing here acts on
	 * the pay result.
	 */
	private UCCallbackListener<OrderInfo> payResultListener 
    = new UCCallbackListener<OrderInfo>() {
		 @Override
		 public void callback(int statudcode, OrderInfo orderInfo) {
		 }
	};
	
	/**
	 * Returns the same singleton as getInstance_2, typed as the ThirdSDK interface.
	 */
	public static ThirdSDK getInstance(){
		
		return getInstance_2();
	}
	
	public static U8ThirdSDK getInstance_2(){
		if(instance == null){
			instance = new U8ThirdSDK();
		}
		
		return instance;
	}
	
	@Override
	public void doGetParams(SDKParams params) {
		// These values are only copied into GameParamInfo when doThirdInit runs, so changes made
		// after init have no effect on the UC SDK.
		cpId = params.getInt("UCCpId");
		gameId = params.getInt("UCGameId");
		UCDebugMode = params.getBoolean("UCDebugMode");
	}
	
	@Override
	public void setMode(){
		// Fixed values are written to the shared TwConfig, whatever the channel params hold.
		TwConfig.getInstance().setDebug(false);
		TwConfig.getInstance().setRequestPlatformType("5");
	}
	
	/**
	 * UC退出帐号
	 */
	public void doThirdLogout() { 
		UCGameSdk.defaultSdk().logout();
	}
	
	/**
	 * UC切换帐号
	 */
	public void switchAccount() {
		// The flag has to be set before logout, because the logout listener reads it when UC
		// reports the logout finished.
		isSwitchAccount = true;
		
		// 先注销，注销回调中重新登录
		doThirdLogout();
	}

	@Override
	public void doThirdInit() {
		Log.i("u8sdk", "init begin");
		try {
			// Back presses go through exit, so the UC exit flow decides whether the game closes.
			// Destroy removes the float button on the main thread.
			U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter()
			{
				@Override
				public void onBackPressed() {
					U8ThirdSDK.this.exit();
				}

				@Override
				public void onDestroy()
				{
					ucSdkDestoryFloatButton();
				}
			});

			GameParamInfo gpi = new GameParamInfo();
			gpi.setCpId(cpId);
			gpi.setGameId(gameId);
			gpi.setServerId(0);
			gpi.setEnablePayHistory(true);
			gpi.setEnableUserChange(true);
			gpi.setOrientation(UCOrientation.LANDSCAPE);
			// UCSdk->用户切换/注销回调
			UCGameSdk.defaultSdk().setLogoutNotifyListener(new UCCallbackListener<String>(){
			@Override
			public void callback(int code, String msg) {
				if (code == 0) {
				if (isSwitchAccount) {
					/** 切换帐号：注销之后重新拉起登录界面 */
				    U8ThirdSDK.this.login();
				    } else {
				      /**
				       * 用户注销帐号
				       */
					U8SDK.getInstance().onLogout();
				    } 
				  } else {
				    /**流程异常,游戏组请开发者依据游戏实际情况进行处理*/
					U8SDK.getInstance().onResult(9, msg);
				  } 
				 } 
			});

			// The log level is always DEBUG, while the debug mode comes from params. On success,
			// an inherited loginAfterInit request is cleared and served once. On failure, the
			// state returns to default and result 2 is reported.
			UCGameSdk.defaultSdk().initSdk(U8SDK.getInstance().getContext(), UCLogLevel.DEBUG, UCDebugMode, gpi, new UCCallbackListener<String>(){
				public void callback(int code, String msg) {
					if (code == 0) {
						Log.i("u8sdk", "init success");
						state = SDKState.StateInited;
						U8SDK.getInstance().onResult(1, "ucsdk init success");

						if(loginAfterInit){
							loginAfterInit = false;
							login();
						}
					} else {
						state = SDKState.StateDefault;
						U8SDK.getInstance().onResult(2, "ucsdk init fail." + "message:" + msg);
					}
				}
			});
			
		} catch (UCCallbackListenerNullException e) {
		  e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doThirdLogin() {
		Log.i("u8sdk", "login begin");
		// With the flag cleared here, a later logout counts as a plain logout unless switchAccount
		// runs again.
		isSwitchAccount = false;

		try {
			UCGameSdk.defaultSdk().login(new UCCallbackListener<String>(){
				@Override
				public void callback(int code, String msg) {
					if (code == 0) {
						Log.i("u8sdk", "login succss");
						state = SDKState.StateLogined;
						// The session id is read only after a zero code, then wrapped by
						// getThirdLoginParam for U8.
						String sid = UCGameSdk.defaultSdk().getSid();
						U8SDK.getInstance().onLoginResult(getThirdLoginParam(sid));
						// Both runnables go to the main thread in this order, so the button is
						// created before it is shown.
						ucSdkCreateFloatButton(U8SDK.getInstance().getContext());
						ucSdkShowFloatButton(U8SDK.getInstance().getContext());
					} else {
						// -600 不改变状态也不上报失败
						if (code != -600) {
							state = SDKState.StateInited;
							U8SDK.getInstance().onResult(5, msg);
						}
						// -10 时重新发起登录
						if (code == -10) {
							// Because -10 is not -600, the state is reset and result 5 is reported
							// before each retry. A repeated -10 keeps starting new logins.
							doThirdLogin();
						}
					}
				}
			});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	private void ucSdkCreateFloatButton(final Activity context) {
		U8SDK.getInstance().runOnMainThread(
			new Runnable() {
					@Override
					public void run() {
						UCGameSdk.defaultSdk().createFloatButton(context);
					}
			});
	}

	private void ucSdkShowFloatButton(final Activity context) {
		U8SDK.getInstance().runOnMainThread(
			new Runnable() {
					@Override
					public void run() {
						UCGameSdk.defaultSdk().showFloatButton(context, 100.0D, 50.0D);
					}
			});
	}
	private void ucSdkDestoryFloatButton(){
		U8SDK.getInstance().runOnMainThread(
			new Runnable() {
					@Override
					public void run() {
						UCGameSdk.defaultSdk().destoryFloatButton(U8SDK.getInstance().getContext());
					}
			});
	}

	@Override
	public void doThirdPay(PayParams params) {
			PaymentInfo pInfo = new PaymentInfo();  
			// The U8 order id fills both customInfo and transactionNumCP. The role level becomes a
			// string through concatenation.
			pInfo.setCustomInfo(params.getOrderID());  
			pInfo.setRoleId(params.getRoleId());  
			pInfo.setRoleName(params.getRoleName());  
			pInfo.setGrade(params.getRoleLevel() + "");  
			pInfo.setAmount(params.getPrice());
			pInfo.setNotifyUrl("http://pay.example/api/sdk_v4/server/uc/pay_callback.php");
			pInfo.setTransactionNumCP(params.getOrderID());
			
			try {
				UCGameSdk.defaultSdk().pay(pInfo, payResultListener);
			} catch (UCCallbackListenerNullException e) {
			}
	}

	@Override
	public void exit() {
		try {
			UCGameSdk.defaultSdk().exitSDK(U8SDK.getInstance().getContext(),
					new UCCallbackListener<String>() {
			@Override
			public void callback(int statuscode, String data) {
				// For -702 the float button is destroyed, the activity finishes and the process
				// ends. For -10 only the activity finishes. Any other code leaves the game
				// running.
				switch (statuscode) {
				  /**
				   * 用户退出，可根据此回调退出
				   */
				case -702:
                   /*退出时销毁悬浮按钮，避免残留*/
				  UCGameSdk.defaultSdk().destoryFloatButton(U8SDK.getInstance().getContext());
				  U8SDK.getInstance().getContext().finish();
				  System.exit(0);
				  
				      break;
				case -10:
					U8SDK.getInstance().getContext().finish();
				    break;
				default:
				    break;
				} 
			  } 
		    });
		} catch (UCCallbackListenerNullException e) {
		e.printStackTrace();
		} catch (UCMissActivityException e) {
		e.printStackTrace();
		}

	
	    }

	@Override
	public void sendExtraData(UserExtraData data) {
		// The base class sees every data type, but only types 3 and 4 go on to UC.
		super.sendExtraData(data);
		if (data.getDataType() != 3 && data.getDataType() != 4) {
			return;
		}
		Log.i("U8SDK", "the time of role carete time : " + data.getRoleCreateTime());
		Log.i("U8SDK", "dataType : " + data.getDataType());
		try {
			JSONObject jsonExData = new JSONObject();
			jsonExData.put("roleId", data.getRoleID());
			jsonExData.put("roleName", data.getRoleName());
			jsonExData.put("roleLevel", data.getRoleLevel());
			jsonExData.put("zoneId", data.getServerID());
			jsonExData.put("zoneName", data.getServerName());
			jsonExData.put("roleCTime", data.getRoleCreateTime());
			// For type 4 this is the current time in whole seconds, for example 1234567 ms becomes
			// 1234. Every other type sends -1.
			jsonExData.put("roleLevelMTime", data.getDataType() == 4 ? System.currentTimeMillis() / 1000L : -1L);
			// Any exception from building the JSON or submitting it is dropped, so role data can
			// fail without a trace.
			UCGameSdk.defaultSdk().submitExtendData("loginGameRole", jsonExData);
		} catch (Exception e) {
		}
	}
}
