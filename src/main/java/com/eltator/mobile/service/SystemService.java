/*
 * Builds signed request strings for a game SDK's server endpoints, sends them through the
 * inherited callHttpRequestAndResponse, and turns each JSON response into a model object via
 * JsonUtility. Most requests share one signing step: an MD5 of a fixed template holding the app
 * id, followed by the current time in milliseconds. That same time goes out as the time parameter
 * so the server can recompute the hash. Synchronous methods return the parsed object and let
 * exceptions reach the caller. The personal-center methods instead run on a new thread and hand
 * their result to an OnGetPersonCenterDataListener on the activity's UI thread.
 */
package com.eltator.mobile.service;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.mobile.TwServiceListeners.OnGetPersonCenterDataListener;
import com.eltator.mobile.context.ApplicationContext;
import com.eltator.mobile.model.AlreadyReadJBean;
import com.eltator.mobile.model.BBSUrl;
import com.eltator.mobile.model.CoinInfo;
import com.eltator.mobile.model.DownLoadFragmentJBean;
import com.eltator.mobile.model.FastRegResult;
import com.eltator.mobile.model.GiftCodeJBean;
import com.eltator.mobile.model.GiftFragmentJBean;
import com.eltator.mobile.model.MsgFragmentJBean;
import com.eltator.mobile.model.PrivateKeyResult;
import com.eltator.mobile.model.ShowPopImgData;
import com.eltator.mobile.model.TwNewAppVersionInfo;
import com.eltator.mobile.net.HttpCallResult;
import com.eltator.mobile.net.HttpUtility.HttpMethod;
import com.eltator.mobile.utilss.MD5;
import com.eltator.mobile.utilss.json.JsonUtility;
import com.eltator.mobile.utilss.reflection.ReflectionUtils;

import java.util.Date;
import java.util.HashMap;

public class SystemService extends BaseService {
	/**
	 * Password Or authentication Key.
	 */
	private static final String UPLOAD_KEY = "<UPLOAD_KEY>";

	/**
	 * Open API Service Instance.
	 */
	private static SystemService mInstance = null;

	/**
	 * Public static method Obtains an instance singleton.
	 * 
	 * @return SystemService Instance
	 */
	public static SystemService getInstance() {
		// The service is created on the first call only; later calls return the same object, so
		// every caller shares this one service.
		if (mInstance == null)
			mInstance = new SystemService();
		return mInstance;
	}

	/**
	 * Checks for an app version update.
	 * 
	 * @param appId
	 *            Game's AppId.
	 * @param version
	 *            Game's version.
	 * @param agentId
	 *            Agent id.
	 * @return the version info returned by the server
	 * @throws Exception
	 *             Call the server interface may cause an exception.
	 */
	public TwNewAppVersionInfo checkAppUpdate(final String appId,
			final String version, final String agentId) throws Exception {
		// Milliseconds since the epoch, used both in the hash input and as the time parameter, so
		// both must come from this single reading.
		long time = new Date().getTime();
		String tempSign = String.format("<SIGN_KEY_PREFIX>#%s#<SIGN_KEY_SUFFIX>",
				appId);
		// The time is appended to the formatted template as text: a template string S with time
		// 1234 hashes the string S1234.
		String md5 = MD5.getMD5String(tempSign + time);
		String params = "sign=" + md5 + "&time=" + time + "&do=update&appid="
				+ appId + "&version=" + version + "&agent_id=" + agentId;

		// Sent as a POST with the parameters as the body; the result passes through
		// transformsException before its result text is parsed.
		HttpCallResult result = super.callHttpRequestAndResponse(
				"http://api.sdk.gamevendor.example/passport.php",
				"utf8", params, HttpMethod.POST);
		super.transformsException(result);

		TwNewAppVersionInfo info = JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(TwNewAppVersionInfo.class),
				result.result);
		// A non-empty key is handed to ApplicationContext so it can build the private key from it;
		// a null or empty key leaves that state untouched.
		if (!TextUtils.isEmpty(info.getKey()))
			ApplicationContext.shareContext().constructPrivateKey(info.getKey());
		return info;
	}

	/**
	 * Requests popup news data for a game and device with do=news over GET; being synchronized,
	 * concurrent callers on the shared instance run this request one at a time.
	 */
	@SuppressWarnings("unchecked")
	public synchronized ShowPopImgData getShowPopImgData(
			final String game_id,final String device_id) throws Exception {	
		long time = new Date().getTime();
		String tempSign = String.format("<SIGN_KEY_PREFIX>#%s#<SIGN_KEY_SUFFIX>",
				game_id);
		String md5 = MD5.getMD5String(tempSign + time);
		String params = "sign=" + md5 + "&time="
				+ time + "&do=news&os=android&appid=" + game_id+"&device_id="+device_id;
		HttpCallResult result = super.callHttpRequestAndResponse(
				"http://www.gamevendor.example/api/mobile/sdk_passport.php", "utf8", params, HttpMethod.GET);
		super.transformsException(result);
		return JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(ShowPopImgData.class),
				result.result);
	}
	
	/**
	 * Marks notice notice_id as read (do=notice_read) on a background thread and passes the parsed
	 * AlreadyReadJBean to the listener on the UI thread. On a caught failure only the stack trace
	 * is printed and the listener is not called, whereas the sibling methods send it null.
	 */
	public void getMsgIsAlreadyRead(final String game_id, final String device_id,
			final OnGetPersonCenterDataListener listener,final Activity activity,final String phpsessid, final String notice_id) {
		new Thread(new Runnable(){
			public void run() {
				long time = new Date().getTime();
				String tempSign = String.format("<SIGN_KEY_PREFIX>#%s#<SIGN_KEY_SUFFIX>",
						game_id);
				String md5 = MD5.getMD5String(tempSign + time);
				String params = "sign=" + md5 + "&time="
						+ time + "&do=notice_read&os=android&appid=" + game_id+"&device_id="+device_id+"&notice_id="+notice_id+"&phpsessid="+phpsessid;
				
				// The request runs outside the try, so only exceptions from transformsException
				// and JSON parsing are caught below.
				HttpCallResult result = SystemService.this.callHttpRequestAndResponse(
						"http://www.gamevendor.example/api/mobile/sdk_passport.php", "utf8", params, HttpMethod.GET);
				
				try {
					SystemService.this.transformsException(result);
					final AlreadyReadJBean already  = JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(AlreadyReadJBean.class),
							result.result);					
						// The listener runs through runOnUiThread so it may touch views; the bean
						// is final so the inner Runnable can capture it.
						activity.runOnUiThread(new Runnable() {		
				            @Override
				            public void run() {
				                listener.onGetPersonCenterDataListener(already);
				            }
						});
						
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
			
		}).start();
	}
	/**
	 * Fetches the notice list (do=notice, from=u8) for a logged-in user on a background thread;
	 * the listener gets the MsgFragmentJBean on success, or null when an exception is caught, on
	 * the activity's UI thread.
	 */
	public void getMsgData(final String game_id, final String device_id, final OnGetPersonCenterDataListener listener,final Activity activity,final String phpsessid,final String username,final String userid) {
		new Thread(new Runnable(){
			public void run() {
				long time = new Date().getTime();
				String tempSign = String.format("<SIGN_KEY_PREFIX>#%s#<SIGN_KEY_SUFFIX>",
						game_id);
				String md5 = MD5.getMD5String(tempSign + time);
				String params = "sign=" + md5 + "&time="
						+ time + "&do=notice&os=android&from=u8&appid=" + game_id+"&device_id="+device_id+"&phpsessid="+phpsessid+"&username="+username+"&userid="+userid;
				
				HttpCallResult result = SystemService.this.callHttpRequestAndResponse(
						"http://www.gamevendor.example/api/mobile/sdk_passport.php", "utf8", params, HttpMethod.GET);
				
				try {
					SystemService.this.transformsException(result);
					final MsgFragmentJBean msg  = JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(MsgFragmentJBean.class),
							result.result);					
						activity.runOnUiThread(new Runnable() {		
				            @Override
				            public void run() {
				                listener.onGetPersonCenterDataListener(msg);
				            }
						});
						
				} catch (Exception e) {
					// Failure is signalled by passing null, so listeners must check for null
					// before using the result.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onGetPersonCenterDataListener(null);
						}
					});
				}
				
				
			}
			
		}).start();
		
	}
	/**
	 * Loads the game list (do=gamelist) for a device and needs no session or user fields; the
	 * result or null reaches the listener as in getMsgData.
	 */
	public void getDownLoadData(final String game_id, final String device_id, final OnGetPersonCenterDataListener listener,final Activity activity) {
		new Thread(new Runnable(){
			public void run() {
				long time = new Date().getTime();
				String tempSign = String.format("<SIGN_KEY_PREFIX>#%s#<SIGN_KEY_SUFFIX>",
						game_id);
				String md5 = MD5.getMD5String(tempSign + time);
				String params = "sign=" + md5 + "&time="
						+ time + "&do=gamelist&os=android&appid=" + game_id+"&device_id="+device_id;
				
				HttpCallResult result = SystemService.this.callHttpRequestAndResponse(
						"http://www.gamevendor.example/api/mobile/sdk_passport.php", "utf8", params, HttpMethod.GET);
				
				try {
					SystemService.this.transformsException(result);
					final DownLoadFragmentJBean downLoadData  = JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(DownLoadFragmentJBean.class),
							result.result);					
						activity.runOnUiThread(new Runnable() {		
				            @Override
				            public void run() {
				                listener.onGetPersonCenterDataListener(downLoadData);
				            }
						});
						
				} catch (Exception e) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onGetPersonCenterDataListener(null);
						}
					});
				}
				
				
			}
			
		}).start();
		
	}
	/**
	 * Loads gift listings (do=gamecode) with the same session and user parameters as getMsgData,
	 * delivering a GiftFragmentJBean or null.
	 */
	public void getGiftData(final String game_id, final String device_id, final OnGetPersonCenterDataListener listener,final Activity activity,final String phpsessid,final String username,final String userid) {
		new Thread(new Runnable(){
			public void run() {
				long time = new Date().getTime();
				String tempSign = String.format("<SIGN_KEY_PREFIX>#%s#<SIGN_KEY_SUFFIX>",
						game_id);
				String md5 = MD5.getMD5String(tempSign + time);
				String params = "sign=" + md5 + "&time="
						+ time + "&do=gamecode&os=android&from=u8&appid=" + game_id+"&device_id="+device_id+"&phpsessid="+phpsessid+"&username="+username+"&userid="+userid;
				
				HttpCallResult result = SystemService.this.callHttpRequestAndResponse(
						"http://www.gamevendor.example/api/mobile/sdk_passport.php", "utf8", params, HttpMethod.GET);
				
				try {
					SystemService.this.transformsException(result);
					final GiftFragmentJBean gift  = JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(GiftFragmentJBean.class),
							result.result);					
						activity.runOnUiThread(new Runnable() {		
				            @Override
				            public void run() {
				                listener.onGetPersonCenterDataListener(gift);
				            }
						});
						
				} catch (Exception e) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onGetPersonCenterDataListener(null);
						}
					});
				}
				
				
			}
			
		}).start();
		
	}
    /**
     * Claims the gift code identified by hd (do=get_gamecode). The method is synchronized but only
     * starts a thread, so the lock covers thread start-up, not the request; two calls can still
     * have requests in flight together. A failure prints the stack trace and then passes null.
     */
    public synchronized  void getGiftCodeData(final String game_id, final String device_id,final String hd,final String phpsessid,
    		final OnGetPersonCenterDataListener listener,final Activity activity,final String username,final String userid) {
    	new Thread(new Runnable(){
			public void run() {
				long time = new Date().getTime();
				String tempSign = String.format("<SIGN_KEY_PREFIX>#%s#<SIGN_KEY_SUFFIX>",
						game_id);
				String md5 = MD5.getMD5String(tempSign + time);
				String params = "sign=" + md5 + "&time="
						+ time + "&do=get_gamecode&os=android&from=u8&appid=" + game_id+"&device_id="+device_id+"&hd="+hd+"&phpsessid="+phpsessid+"&username="+username+"&userid="+userid;
				
				HttpCallResult result = SystemService.this.callHttpRequestAndResponse(
						"http://www.gamevendor.example/api/mobile/sdk_passport.php", "utf8", params, HttpMethod.GET);
				
				try {
					SystemService.this.transformsException(result);
					final GiftCodeJBean giftCode  = JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(GiftCodeJBean.class),
							result.result);					
						activity.runOnUiThread(new Runnable() {		
				            @Override
				            public void run() {
				                listener.onGetPersonCenterDataListener(giftCode);
				            }
						});
						
				} catch (Exception e) {
					e.printStackTrace();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onGetPersonCenterDataListener(null);
						}
					});
				}
				
				
			}
			
		}).start();
    }

	/**
	 * Gets the private key from the server.
	 * 
	 * @param game_id
	 * @return
	 * @throws Exception
	 */
	public String getPrivateKey(final String game_id)
			throws Exception {
		long time = new Date().getTime();
		String tempSign = String.format("<SIGN_KEY_PREFIX>#%s#<SIGN_KEY_SUFFIX>",
				game_id);
		String md5 = MD5.getMD5String(tempSign + time);
		String params = "sign=" + md5 + "&time="
				+ time + "&do=getprivkey&os=android&appid=" + game_id;

		HttpCallResult result = super.callHttpRequestAndResponse(
				"http://api.sdk.gamevendor.example/passport.php", "utf8", params,
				HttpMethod.POST);
		super.transformsException(result);
		PrivateKeyResult keyResult = JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(PrivateKeyResult.class),
				result.result);

		// Only the value of getPri_k2 from the parsed PrivateKeyResult is returned to the caller.
		return keyResult.getPri_k2();
	}

	/**
	 * Gets the game's currency info.
	 * 
	 * @param game_id
	 *            Game's appId
	 * @return the currency info returned by the server
	 * @throws Exception
	 *             Call the server interface may cause an exception.
	 */
	@SuppressWarnings("unchecked")
	public synchronized CoinInfo getGameCoinInfo(
			final String game_id) throws Exception {
		long time = new Date().getTime();
		String tempSign = String.format("<SIGN_KEY_PREFIX>#%s#<SIGN_KEY_SUFFIX>",
				game_id);
		String md5 = MD5.getMD5String(tempSign + time);
		// The parameters come in a different order and go to the pay endpoint, but the order does
		// not affect the hash, which covers only the template and the time.
		String params = "do=gameInfo&os=android&appid=" + game_id + "&time="
				+ time + "&sign=" + md5;
		HttpCallResult result = super.callHttpRequestAndResponse(
				"http://pay.gamevendor.example/api/sdk_v4/index.php", "utf8", params,
				HttpMethod.GET);
		super.transformsException(result);

		return JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CoinInfo.class), result.result);
	}

	/**
	 * Gets a random account through fast registration.
	 * 
	 * @param parasMap
	 * @return
	 * @throws Exception
	 */
	public FastRegResult getRandomAccount(HashMap<String, String> parasMap)
			throws Exception {
		long time = new Date().getTime();
		String tempSign = String.format("<SIGN_KEY_PREFIX>#%s#<SIGN_KEY_SUFFIX>",
				parasMap.get("appid"));
		String md5 = MD5.getMD5String(tempSign + time);
		// reg_type is fixed at 1, and uuid comes from the inherited encryptUDID.
		String params = "sign=" + md5 + "&time=" + time
				+ "&do=fastreg&os=android&agent_id="
				+ parasMap.get("agent_id") + "&placeid="
				+ parasMap.get("placeid") + "&cplaceid="
				+ parasMap.get("cplaceid") + "&adid=" + parasMap.get("adid")
				+ "&appid=" + parasMap.get("appid") + "&server_id="
				+ parasMap.get("server_id") + "&reg_type=1" + "&uuid="
				+ super.encryptUDID();

		HttpCallResult result = super.callHttpRequestAndResponse(
				"http://api.sdk.gamevendor.example/passport.php", "utf8", params,
				HttpMethod.POST);
		super.transformsException(result);

		return JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(FastRegResult.class), result.result);
	}

	/**
	 * Uploads device details for a session. Its signature is the MD5 of the IMEI followed by
	 * UPLOAD_KEY, with no time value, so the same IMEI always yields the same sign.
	 */
	public int uploadBaseInfo(final HashMap<String, String> infoMap,
			final String sessionid) throws Exception {
		String objSign = infoMap.get("imei");
		String md5 = MD5.getMD5String(objSign + UPLOAD_KEY);
		// Keys missing from infoMap are sent as the text null, since string concatenation renders
		// a null value that way.
		String params = "do=device&sign=" + md5 + "&IMEI=" + infoMap.get("imei")
				+ "&agent_id=" + infoMap.get("agent_id") + "&networkType="
				+ infoMap.get("networkType") + "&cpuHz=" + infoMap.get("cpuHz")
				+ "&cpuCores=" + infoMap.get("cpuCores") + "&totalMemory="
				+ infoMap.get("totalMemory") + "&ipAdress="
				+ infoMap.get("ipAdress") + "&androidVersion="
				+ infoMap.get("androidVersion") + "&placeid="
				+ infoMap.get("placeid") + "&cplaceid="
				+ infoMap.get("cplaceid") + "&adid=" + infoMap.get("adid")
				+ "&uuid=" + super.encryptUDID() + "&phpsessid=" + sessionid;

		HttpCallResult result = super.callHttpRequestAndResponse(
				"http://api.sdk.gamevendor.example/passport.php", "utf8", params,
				HttpMethod.POST);
		super.transformsException(result);

		// The response body must be a plain integer; anything else, including surrounding
		// whitespace, makes Integer.parseInt throw NumberFormatException to the caller.
		return Integer.parseInt(result.result);
	}

	/**
	 * Gets the game's forum URL.
	 * 
	 * @throws Exception
	 */
	public BBSUrl getBBSUrl(String appId) throws Exception {
		// The parameters travel in the URL itself, so a null body is passed; this request carries
		// no sign or time.
		String url = "http://api.sdk.gamevendor.example/passport.php?do=bbsUrl&appid=" + appId;

		HttpCallResult result = super.callHttpRequestAndResponse(url,
				"utf8", null, HttpMethod.GET);
		super.transformsException(result);

		return JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(BBSUrl.class), result.result);
	}

	/**
	 * 登录逻辑和角色逻辑上传到服务器
	 * 注：服务器的时间直接用系统当前时间，不用ntp服务器时间
	 * 
	 * @param dataType
	 * 			数据类型
	 * @param appId
	 * 			appid
	 * @param mType
	 * 			渠道标识
	 * @param serverID
	 * 			服务器id
	 * @param serverName
	 * 			服务器名称
	 * @param userId
	 * 			会员id
	 * @param roleID
	 * 			角色id
	 * @param roleName
	 * 			角色名称
	 * @param roleLevel
	 * 			角色等级
	 * @param moneyNum
	 * 			用户游戏币金额总数
	 */
	public void upDataToServer(int dataType, final String appId, final String mType, final int serverID, final String serverName, final String userId, 
			final String roleID, final String roleName, final String roleLevel, final int moneyNum) {
		// Sends the data without waiting: the POST runs on a new thread, its response is
		// discarded, and the caller gets no result.
		new Thread(new Runnable() {
			// Initialised when the Runnable is constructed, so the time is read on the calling
			// thread before the new thread starts. Dividing by 1000 gives whole seconds, so
			// 1234567 ms becomes 1234.
			private long time = new Date().getTime()/1000;
			@Override
			public void run() {
				// The signature is the MD5 of appId, the seconds value and mType joined with no
				// separator: appId 10, time 1234 and mType a give 101234a.
				String tempSign = appId + time +mType;
				String sign = MD5.getMD5String(tempSign);
				String params = "sign=" + sign + "&time="
						+ time + "&dataType=" + dataType + "&appid=" + appId
						+ "&mtype=" + mType + "&serverID=" + serverID + "&serverName=" + Uri.encode(serverName) + "&userid="
						+ userId + "&roleID=" + roleID + "&roleName=" + Uri.encode(roleName)
						+ "&roleLevel=" + roleLevel + "&moneyNum=" + moneyNum;
				Log.i("updata", "parameter = " + params);
				SystemService.this
						.callHttpRequestAndResponse("http://api.sdk.gamevendor.example/user/getUserInfo/",
								"utf8", params,
								HttpMethod.POST);
			}

		}).start();
	}
}
