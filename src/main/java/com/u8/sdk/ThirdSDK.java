/*
 * Routes init, login, pay, extra data, logout and exit either to the TwPlatform SDK or to a
 * channel U8Interface taken from U8ThirdSDK.getInstance_2(). initSDK(SDKParams) must run first: it
 * installs that channel object, and an AsyncTask then asks the server for a login platform flag
 * that later calls branch on. Each pay call runs a similar query for a charge flag, which picks
 * TwControlCenter.payForCoin or the channel's doThirdPay. Results go back to the game as
 * U8SDK.onResult codes.
 */
package com.u8.sdk;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.eltator.mobile.EltaTorCallBackListener;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.service.PayService;
import com.eltator.mobile.status.TwBaseInfo;
import com.eltator.statistics.util.Util;
import com.u8.sdk.control.U8ThirdSDK;

import org.json.JSONObject;

public class ThirdSDK
{
    private static ThirdSDK instance;
    /**
     * States are compared by ordinal, so their declared order matters: isInited and isLogined
     * count any state at or after StateInited or StateLogined as reached.
     */
    public enum SDKState{
		StateDefault,
		StateIniting,
		StateInited,
		StateLogin,
		StateLogined,
	}
	protected SDKState state = SDKState.StateDefault;
	/**
	 * Set by initSDK(SDKParams); every call that forwards to the channel needs that to have run
	 * first.
	 */
	private U8Interface mListener;
	private AsyncTask<String, Integer, String> initAsyncTask;
	/**
	 * Written only when the init task gets an answer; until then it is 0, so extra data, logout
	 * and exit go to the channel.
	 */
	private int mLoginPlatformFlag = 0;	// 1：使用潭湾平台登录，0：使用游戏自身渠道 SDK
	private AsyncTask<String, Integer, String> payAsyncTask;
	private String eltatorFlag = "1";	//判断登录类型 潭湾注册方式为1
	protected boolean loginAfterInit;
	
    public static ThirdSDK getInstance(){
        
        if( instance == null)
        {
            instance = new ThirdSDK();
            
        }
        return instance;
    }
    private void parseSDKParams(SDKParams params){
    	mListener.doGetParams(params);
    }
    
    /**
     * Calls setMode before doGetParams and then starts the async init; if doGetParams throws, the
     * exception is only printed and init is never started.
     */
    public void initSDK(final SDKParams params){

		mListener = U8ThirdSDK.getInstance_2();
		mListener.setMode();
		
    	try{
    		parseSDKParams(params);
    		initSDK();
    	}
    	catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
    
    protected void initSDK(){
    	state = SDKState.StateIniting;
    	initAsyncTask = new AsyncTask<String, Integer, String>() {
    		String result;
			@Override
			protected String doInBackground(String... params) {
				PayService payService = new PayService();
				TwPlatform.sharedInstance().twSavePlatformType(
						U8SDK.getInstance().getContext(),
						TwConfig.getInstance().getRequestPlatformType());
				try {
					if (TwConfig.getInstance().getDebugMode().equals("test")) {
						result = "1";
					} else {
						result = payService.getLoginPlatformFlag(""+U8SDK.getInstance().getAppID(),
								TwConfig.getInstance().getRequestPlatformType(),
								CommonFunctionUtils.getAgentId(U8SDK.getInstance().getContext()),
								CommonFunctionUtils.getPlaceId(U8SDK.getInstance().getContext()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			@Override
			protected void onPostExecute(String result) {
				// Null or "-1" reports nothing and leaves state at StateIniting; because the task
				// has finished, a later login() starts init again.
				if(result != null && !result.equals("-1")){
					// With "1", TwPlatform handles login: state reaches StateInited only here, and
					// a login requested during init runs now.
					if (result.equals("1")) {
						mLoginPlatformFlag = 1;
						TwPlatform.sharedInstance().twInitSDK(U8SDK.getInstance().getContext(),""+U8SDK.getInstance().getAppID(),U8SDK.getInstance().getAppKey());
						state = SDKState.StateInited;
						
						U8SDK.getInstance().onResult(1, "init success");
						if (loginAfterInit) {
							loginAfterInit = false;
							login();
						}
					}else {
						// Any other answer hands init to the channel; this object's state is not
						// advanced, so isInited depends on the channel object's own state, and
						// loginAfterInit is not acted on.
						mLoginPlatformFlag = 0;
						mListener.doThirdInit();
						U8SDK.getInstance().onResult(1, "init success");
					    TwPlatform.sharedInstance().twInitSDK(U8SDK.getInstance().getContext(),""+U8SDK.getInstance().getAppID(),U8SDK.getInstance().getAppKey());
					}
				}
				super.onPostExecute(result);
			};
    	};
    	initAsyncTask.execute("");
    }
    
    /**
     * When not yet inited, login starts init again unless it is still running, and logs in once
     * init reaches the TwPlatform path.
     */
    public void login(){
    	if(!isInited()){
    		loginAfterInit = true;
    		if (initAsyncTask == null || initAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
    			initSDK();
    		}
    		return;
    	}
    	if(!SDKTools.isNetworkAvailable(U8SDK.getInstance().getContext())){
    		U8SDK.getInstance().onResult(0, "The network now is unavailable");
    		return;
    	}
    	
    	// On the channel branch this object's state stays StateLogin, and isLogined relies on the
    	// channel object's state instead.
    	state = SDKState.StateLogin;
    	if (mLoginPlatformFlag == 1) {
    		try{
    		TwPlatform.sharedInstance().twLogin(U8SDK.getInstance().getContext(),
					new EltaTorCallBackListener.OnLoginProcessListener() {
				
				@Override
				public void finishLoginProcess(int code) {
					// Code 0 reports code 4 with the session id, marks StateLogined and sends the
					// login JSON; -100 returns to StateInited with code 5; other codes leave
					// StateLogin and report nothing.
					switch (code) {
					case 0:
						Log.i("duwansdk", "twlogin success");
						U8SDK.getInstance().onResult(4, TwBaseInfo.gSessionObj.getSessionid());
						state = SDKState.StateLogined;
						
						String result = getEltatorLoginParam(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid());
						Log.i("U8SDK", "result="+result);
                        U8SDK.getInstance().onLoginResult(result);
						break;
					case -100:
						state = SDKState.StateInited;
						U8SDK.getInstance().onResult(5, "login failed");
						break;
					default:
						break;
					}
				}
				
				@Override
				public void finishLogoutProcess(int code) {
					switch (code) {
					// Only code -82 is forwarded as a logout; other codes are ignored.
					case -82:
						U8SDK.getInstance().onLogout();
						break;
					default:
						break;
					}
				}
			});
    		}catch (Exception e) {
    			state = SDKState.StateInited;
				U8SDK.getInstance().onResult(5, "login failed."+e.getMessage());
			}
    	}else {
    		mListener.doThirdLogin();
		}
    }
    
    /**
     * Builds the TwPlatform login result: the session's user name goes in as openid, along with
     * the session id, device and agent data and platflag; a failing put is printed and the JSON
     * built so far is returned.
     */
    private String getEltatorLoginParam(String userName, String sessionid){
    	JSONObject jsonObject = new JSONObject();
    	try {
    		jsonObject.put("openid", userName);
    		jsonObject.put("sessionid", sessionid);
			jsonObject.put("uuid", Util.getDeviceParams(U8SDK.getInstance().getContext()));
			jsonObject.put("agent_id", CommonFunctionUtils.getAgentId(U8SDK.getInstance().getContext()));
			jsonObject.put("site_id", CommonFunctionUtils.getPlaceId(U8SDK.getInstance().getContext()));
			jsonObject.put("platflag", eltatorFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return jsonObject.toString();
    }
    
    
    
    /**
     * The channel gets the data only on the channel login path, but twUpData is sent on both paths
     * whenever a U8 token exists, using the token's user id.
     */
    public void sendExtraData(UserExtraData data){
    	if (mLoginPlatformFlag == 0) {
			mListener.sendExtraData(data);
		}
    	
	    	if (U8SDK.getInstance().getUToken() != null) {
	    		TwPlatform.sharedInstance().twUpData(U8SDK.getInstance().getContext(),
	    				data.getDataType(), 
	    				TwConfig.getInstance().getRequestPlatformType(), 
	    				data.getServerID(), 
	    				data.getServerName(),
	    				U8SDK.getInstance().getUToken().getUserID()+"",
	    				data.getRoleID(),
	    				data.getRoleName(), 
	    				data.getRoleLevel(),
	    				data.getMoneyNum()
	    				);
			}
    }
    
    public void logout(Activity activity){
    	if(!isLogined()){
    		U8SDK.getInstance().onResult(5, "the user not logined.");	
    	}else {
    		if (mLoginPlatformFlag == 0) {
    			mListener.doThirdLogout();
			}
		}
    }
    
    public void pay(final PayParams params){
    	// The payment is not queued: the caller gets code 5 and a login attempt, and must call pay
    	// again.
    	if(!isLogined()){
    		U8SDK.getInstance().onResult(5, "the user not logined.");
    		login();
    		return;
    	}
		payAsyncTask = new AsyncTask<String, Integer, String>() {
			String result;
			@Override
			protected String doInBackground(String... params) {
				PayService payService = new PayService();
				try {
					if (TwConfig.getInstance().getDebugMode().equals("test")) {
						result = "1";
					} else {
						// getUToken() is dereferenced here; a null token throws, result stays null
						// and the payment is reported as failed.
						result = payService.getChargePlatformFlag(""+U8SDK.getInstance().getAppID(),
								TwConfig.getInstance().getRequestPlatformType(),
								U8SDK.getInstance().getUToken().getUsername(),
								CommonFunctionUtils.getAgentId(U8SDK.getInstance().getContext()),
								CommonFunctionUtils.getPlaceId(U8SDK.getInstance().getContext()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			@Override
			protected void onPostExecute(String result) {
				// A null or "-1" charge flag is reported as code 11; "1" charges through
				// TwPlatform, anything else through the channel.
				if(result != null && !result.equals("-1")){
					if (result.equals("1")) {
						// When login went through the channel, the U8 username and role name are
						// saved with TwPlatform before charging.
						if (mLoginPlatformFlag != 1) {
							TwPlatform.sharedInstance().twSaveU8Account(U8SDK.getInstance().getContext(),
									U8SDK.getInstance().getUToken().getUsername(),params.getRoleName());
						}
						// The amount is the price times 100, except that exactly 1000000 is sent
						// as 999900: a price of 6 gives 600, and a price of 10000 gives 999900.
						TwControlCenter.getInstance().payForCoin(
								params.getPrice()*100==1000000?999900: params.getPrice()*100,
								params.getOrderID(),
								params.getServerId(),
								U8SDK.getInstance().getContext(),
								new EltaTorCallBackListener.OnPayProcessListener() {
									@Override
									public void finishPayProcess(int code) {
										// Code 0 reports code 10; -152 and -150 both report code
										// 11 with different messages; other codes report nothing.
										switch (code) {
										case 0:
											U8SDK.getInstance().onResult(10, "pay success");
											break;
										case -152:
											U8SDK.getInstance().onResult(11, "pay canceled");
											break;
										case -150:
											U8SDK.getInstance().onResult(11, "pay failed. error:");
											break;
										default:
											break;
										}
									}
								});
					}else {
						//走第三方充值流程
						mListener.doThirdPay(params);
					}
				}else {
					U8SDK.getInstance().onResult(11, "pay failed.");
				}
				super.onPostExecute(result);
			};
		};
		
		payAsyncTask.execute("");
    }
    
    /**
     * Unlike getEltatorLoginParam, this JSON carries the given sid and no openid, sessionid or
     * platflag; a failing put returns what was built so far.
     */
    protected String getThirdLoginParam(String sid){
    	JSONObject jsonObject = new JSONObject();
    	try {
			jsonObject.put("uuid", Util.getDeviceParams(U8SDK.getInstance().getContext()));
			jsonObject.put("agent_id", CommonFunctionUtils.getAgentId(U8SDK.getInstance().getContext()));
			jsonObject.put("site_id", CommonFunctionUtils.getPlaceId(U8SDK.getInstance().getContext()));
			jsonObject.put("sid", sid);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return jsonObject.toString();
    }
    
    /**
     * True when either this object or the channel object has reached StateInited, so the channel
     * path counts without advancing this object's state.
     */
    public boolean isInited(){
    	return state.ordinal() >= SDKState.StateInited.ordinal()
    			||	U8ThirdSDK.getInstance_2().state.ordinal() >= SDKState.StateInited.ordinal();
    }
    
    public boolean isLogined(){
    	return state.ordinal() >= SDKState.StateLogined.ordinal()
    			|| U8ThirdSDK.getInstance_2().state.ordinal() >= SDKState.StateLogined.ordinal();
    }
    
    /**
     * Only the channel is told to exit; the TwPlatform path does nothing here.
     */
    protected void exit(){
    	if (mLoginPlatformFlag == 0) {
			mListener.exit();
		}
    }
}
