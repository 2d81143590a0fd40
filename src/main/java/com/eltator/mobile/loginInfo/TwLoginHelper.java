package com.eltator.mobile.loginInfo;

import android.content.Context;
import android.text.TextUtils;

import com.eltator.mobile.status.TwInitBaseInfo;

public class TwLoginHelper{
	
	public TwLoginConfig getLoginConfigFromFile(Context mContext) {

		// 初始化本机IMSI号码
		String mSimNum = TwInitBaseInfo.initIMSI(mContext);

		// 初始化并获取本地存储的登录信息
		TwLoginConfig localLoginConfig = new TwLoginConfig();
		TwManagerLoginConfig simInfo = new TwManagerLoginConfig(null);
		//先初始化本地信息
		if (simInfo.initConfig()) {
			String sim = simInfo.getmUserName();
			boolean auto = simInfo.isAutoLogin();
			String cachedSim = simInfo.getmSimNum();

			if (mSimNum != null && cachedSim != null && !mSimNum.equals(cachedSim)) {
				localLoginConfig = null;
			} else if (sim == null) {
				localLoginConfig = null;
			} else {
				if (simInfo.getmUserName().length() > 0) {
					localLoginConfig.setmUserName(simInfo.getmUserName());
					boolean savePass = simInfo.isSavePassword();
					if (auto || savePass) {
						String name = simInfo.getmAutoLoginSign();
						if (name != null && !name.equals("")) {
							localLoginConfig.setmPassword("********");
						}
						localLoginConfig.setmAutoLogin(auto && !TextUtils.isEmpty(name));
						localLoginConfig.setmSavePassword(savePass);
						
						
					}
					
					
				}

			}
		}
		
		return localLoginConfig;

	}

}
