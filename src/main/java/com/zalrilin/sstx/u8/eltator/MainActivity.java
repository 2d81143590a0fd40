/*
 * Bridges the Unity game and the U8SDK channel layer. Game calls arriving through the inherited
 * hooks (Login, Pay, CreateRole, UpdatePlayerInfo, UpdateLevel, Exit) become SDK calls, mostly
 * posted through runOnMainThread. The SDK listener set in onCreate sends login, user-change and
 * logout events back through U3DInterface.SendMessage. Payment runs in three steps: Pay builds
 * PayParams, OrderTask fetches an order from the manifest's U8_ORDER_URL in the background, and
 * onGotOrder hands the result to U8Pay. Role data comes from inherited fields such as roleName and
 * zoneId, which must be filled before the submit methods run, and every lifecycle event is
 * forwarded to the SDK.
 */
package com.zalrilin.sstx.u8.eltator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;

import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.InitResult;
import com.u8.sdk.PayParams;
import com.u8.sdk.PayResult;
import com.u8.sdk.SDKTools;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8Push;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.verify.UToken;
import com.zhwq.sstx.CommonActivityWithJPush;
import com.zhwq.sstx.MessageType;
import com.zhwq.sstx.U3DInterface;

public class MainActivity extends CommonActivityWithJPush {
	/**
	 * Last user ID from a successful token; it is 0 until the first one, and it is used to tell a
	 * repeat login from a user change.
	 */
	private int uid;
	/**
	 * Taken from the eleventh field of UpdatePlayerInfo's string; it stays null until a string
	 * with at least 11 fields arrives.
	 */
	private String leaderName;
	/**
	 * Read from the CHANNELFLAG manifest entry in onCreate and sent as the r= value of the login
	 * string.
	 */
	private String channelFlag = "";
	
	/**
	 * Holds at most one dialog: non-null while shown, and cleared by hideProgressDialog.
	 */
	private ProgressDialog loadingDialog = null;
	
	private void hideProgressDialog(Activity activity) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	private void showProgressDialog(Activity activity, String pMessage) {
		// A call made while a dialog is already up is ignored, so the first message stays.
		// Cancelling the dialog leaves this field set until hideProgressDialog runs.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(activity);
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(true);
			loadingDialog.setMessage(pMessage);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {

				}
			});
			loadingDialog.show();
		}
	}

	/**
	 * Fetches the order in the background while the dialog is shown, then hands the result to
	 * onGotOrder together with the same PayParams.
	 */
	class OrderTask extends AsyncTask<PayParams, Void, U8Order> {
		private String url;
		private PayParams payParams;
		
		public OrderTask(String url) {
			this.url = url;
		}
		
		@Override
		protected U8Order doInBackground(PayParams... params) {
			// Kept so that onPostExecute, which only receives the order, can pass the params on;
			// only the first argument is used.
			payParams = params[0];
			return U8OrderUtils.getOrder(url, payParams);
		}
		
		protected void onPostExecute(U8Order order) {
			// Dismissed before onGotOrder, whether or not an order came back.
			hideProgressDialog(MainActivity.this);
			onGotOrder(payParams, order);
		}
		
		@Override
		protected void onPreExecute() {
			showProgressDialog(MainActivity.this, "正在获取订单号，请稍后...");
		}
    } 
    
    static {
    	// Runs once when the class is first loaded, before any instance exists, loading main, mono
    	// and unity in that order.
    	System.loadLibrary("main");
    	System.loadLibrary("mono");
    	System.loadLibrary("unity"); 
    	
    	Print("end load library===========");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	channelFlag = getManifestMeta(this, "CHANNELFLAG");
    	    	
    	U8SDK.getInstance().setSDKListener(new IU8SDKListener() {

    		@Override
    		public void onAuthResult(UToken token) {
    			// On success the game gets r=<channelFlag>&userId=<id>&token=<token>; a failure is
    			// only logged.
    			if (token.isSuc()){
    				Print("获取Token成功:" + token.getToken());
    				//登陆成功了，投递给游戏
    				String str = "r="+ channelFlag + "&userId=" + token.getUserID() + "&token="+token.getToken();
    				// The same ID as the stored uid means ON_LOGIN, and any other ID means
    				// ON_CHANGE_USER. For example, with uid 42 a token for 42 gives ON_LOGIN and a
    				// token for 57 gives ON_CHANGE_USER, after which uid becomes 57.
    				if (uid == token.getUserID()) {
    					U3DInterface.SendMessage(MessageType.ON_LOGIN, str);
    				} else {
    					U3DInterface.SendMessage(MessageType.ON_CHANGE_USER, str);
    				}
    				uid = token.getUserID();
    				
    			}else{
    				Print("获取Token失败");
    			}

    		}

    		@Override
    		public void onResult(int code, String msg) {
    			final int cpCode = code;
    			// The code is copied into a final local so the runnable can use it, and the
    			// runnable handles it through runOnMainThread.
    			U8SDK.getInstance().runOnMainThread(new Runnable() {
    				@Override
    				public void run() {
    					switch (cpCode) {
    					case  1:Print("初始化成功");break;
    					case  2:Print("初始化失败");break;
    					case  5:Print("登录失败");break;
    					// Only code 8 reaches the game, as ON_LOGOUT; codes 1, 2 and 5 are only
    					// logged, and other codes are ignored.
    					case  8:
    						Print("注销成功");
    						U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
    						break;
    					default:
    						break;
    					}
    				}
    			});
    		}

    		@Override
    		public void onLogout() {
    			Print("U8--注销成功");						
				U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
    		}

    		@Override
    		public void onInitResult(InitResult result) {
    		}

    		@Override
    		public void onLoginResult(String result) {
    			Print("U8SDK---The sdk login result is " + result);
    		}

    		@Override
    		public void onPayResult(PayResult payResult) {
    			Print("U8支付成功");
    		}

    		// A switch of account reaches the game as a logout; the overload that takes a result
    		// string only logs.
    		public void onSwitchAccount() {
    			Print("U8--切换帐号成功");						
				U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
    		}
    		
    		public void onSwitchAccount(String result) {
    			Print("u8--切换帐号成功-result=" + result);
    		}
    	});
    	GameApplication.getApplication();
    	// The listener is set before init; the SDK then receives this activity's onCreate, and
    	// push starts last.
    	U8SDK.getInstance().init(this);
    	U8SDK.getInstance().onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	U8Push.getInstance().startPush();
    }
    
    /**
     * Builds role data from inherited fields and submits it with the given type through
     * runOnMainThread. Callers pass 1 and 3 after player info, 4 on level up and 5 on exit.
     * zoneId, balance and roleCTime must hold decimal numbers, or parsing throws inside the
     * runnable.
     */
    private void submitExtendData(final int dataType) {
    	U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				UserExtraData data = new UserExtraData();
				data.setDataType(dataType);
				data.setRoleName(roleName);
				data.setServerID(Integer.parseInt(zoneId));
				data.setServerName(zoneName);
				data.setRoleLevel(roleLevel);
				data.setRoleID(roleId);
				data.setMoneyNum(Integer.parseInt(balance));
				data.setRoleCreateTime(Long.parseLong(roleCTime));
				// The guild ID is a single space and the guild level is 0; only the guild name and
				// leader come from game data.
				data.setGuildId(" ");
				data.setGuildName(partyName);
				data.setGuildLevel(0);
				data.setGuildLeader(leaderName);
				U8User.getInstance().submitExtraData(data);
				Print("U8---SDK---Submit");
			}
		});
    }
    
    @Override
    public void CreateRole(String str) {
    	super.CreateRole(str);
    	Print("U8.创建角色=" + str);
    	// Submits type 2 with fewer fields than submitExtendData and with money fixed at 0.
    	U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				UserExtraData data = new UserExtraData();
				data.setDataType(2);
				data.setRoleName(roleName);
				data.setServerID(Integer.parseInt(zoneId));
				data.setServerName(zoneName);
				data.setRoleLevel(roleLevel);
				data.setRoleID(roleId);
				data.setMoneyNum(0);
				U8User.getInstance().submitExtraData(data);
			}
		});
    }
    
    @Override
    public void UpdatePlayerInfo(String str) {
    	super.UpdatePlayerInfo(str);        
        // the leader name is the eleventh space-separated field
        String[] arr = str.split(" ");
        if (arr.length >= 11) {
        	leaderName = arr[10];
        }
        Print("U8---SDK---Leader:" + leaderName);
    	// Type 1 is submitted before type 3, each in its own runOnMainThread post.
    	submitExtendData(1);
    	submitExtendData(3);
    }
    
    @Override
    public void UpdateLevel(int lv) {
    	super.UpdateLevel(lv);
    	Print("U8.等级提升=" + lv);
    	submitExtendData(4);
    }
    
    @Override
    public void Pay(String str) {
    	super.Pay(str);
    	Print("U8--pay=" + str);
    	// Expects at least two space-separated tokens: the first becomes the extension and the
    	// second the integer price. For example, "ext1 600" gives extension ext1 and price 600.
    	final String[] strArray = str.split(" ");
    	U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				PayParams params = new PayParams();
				params.setBuyNum(1);
				params.setCoinNum(Integer.parseInt(balance));
				// Replaced by the server's extension in onGotOrder when an order comes back.
				params.setExtension(strArray[0]);
				params.setPrice(Integer.parseInt(strArray[1]));
				// The product ID, name and description are fixed; only the price and role data
				// vary.
				params.setProductId("207000010");
				params.setProductName("元宝");
				params.setProductDesc("游戏货币，充值获得");
				
				params.setRoleId(roleId);
				params.setRoleLevel(Integer.parseInt(roleLevel));
				params.setRoleName(roleName);
				
				params.setServerId(zoneId);
				params.setServerName(zoneName);
				
				params.setVip(vip);

				// The order URL comes from the manifest meta-data, and the task starts inside this
				// runOnMainThread runnable.
				String orderInfoURL = SDKTools.getMetaData(MainActivity.this, "U8_ORDER_URL");
				Print("the order url is =" + orderInfoURL);
				new OrderTask(orderInfoURL).execute(params);
			}
		});
    }
    
    public void onGotOrder(final PayParams params, final U8Order order){
		Print("Get Order Success");				
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// When the order is null, only a log line is written and pay is not called.
				if (order == null) {
					Print("获取订单号失败，随机生成测试订单号");
	    		}
				if (order != null) {
					Print("订单号:"+order.getOrder());
					// Both the order ID and the extension come from the returned order,
					// overwriting the extension set in Pay.
					params.setOrderID(order.getOrder());
					params.setExtension(order.getExtension());
					U8Pay.getInstance().pay(params);
				}
				
			}
		});
		
	}
    
    //Exit、Login、LoginOut覆写
    @Override
    public void Exit() {
    	// Exit data is sent only when a role name has been set.
    	if (roleName != null && !roleName.equals(""))
    	{
    		submitExtendData(5);
    	}
    	
    	// If the channel supports its own exit, that exit replaces the inherited Exit entirely.
    	if (U8User.getInstance().isSupport("exit")) {
			U8SDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					U8User.getInstance().exit();
				}
			});
		} else {
			super.Exit();
		}
    }

    @Override
    public void Login() {
    	super.Login();
    	Print("U8-Login");
		U8SDK.getInstance().runOnMainThread(new Runnable(){
			@Override
			public void run() {
				U8User.getInstance().login();
			}
		});
    }
    
    @Override
    public void LoginOut() {
    	super.LoginOut();		
		// Called directly, not through runOnMainThread as login is.
		U8User.getInstance().logout();
		//游戏内退出到登录。
		U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);    	
    }
    
    @Override
    public void Init() {
    	super.Init();
    	// Asks the game to run CheckLoginOut with "true" after the inherited init.
    	U3DInterface.Call("CheckLoginOut", "true");
    }
    
    
    /********************************** 生命周期 start  ********************************************************/
    @Override
	public void onStart() {
		// Each lifecycle override tells the SDK first and then runs the inherited step.
		U8SDK.getInstance().onStart();
		super.onStart();
	}

	@Override
	public void onResume() {
		U8SDK.getInstance().onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		U8SDK.getInstance().onPause();
		super.onPause();
	}

	@Override
	public void onStop() {
		U8SDK.getInstance().onStop();
		super.onStop();
	}

	@Override
	public void onRestart() {
		U8SDK.getInstance().onRestart();
		super.onRestart();
	}

	@Override
	public void onDestroy(){
		U8SDK.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		U8SDK.getInstance().onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		U8SDK.getInstance().onNewIntent(newIntent);
		super.onNewIntent(newIntent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		U8SDK.getInstance().onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}
	/********************************** 生命周期 END    *******************************************************/
  
}
