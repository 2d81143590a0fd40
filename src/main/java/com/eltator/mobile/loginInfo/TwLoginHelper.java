/*
 * Builds the login settings to present from the saved account file. It checks the cached SIM
 * against the current one, copies the user name, and fills in a masked password and flags when
 * auto login or password saving was enabled. If the file cannot be loaded, it returns an empty
 * config rather than null.
 */
package com.eltator.mobile.loginInfo;

import android.content.Context;
import android.text.TextUtils;

import com.eltator.mobile.status.TwInitBaseInfo;

public class TwLoginHelper{
	
	public TwLoginConfig getLoginConfigFromFile(Context mContext) {

		// 初始化本机IMSI号码
		String currentSim = TwInitBaseInfo.initIMSI(mContext);

		// 初始化并获取本地存储的登录信息
		TwLoginConfig localLoginConfig = new TwLoginConfig();
		// A null file name makes the manager use the default config.xml name.
		TwManagerLoginConfig savedConfig = new TwManagerLoginConfig(null);
		//先初始化本地信息
		if (savedConfig.initConfig()) {
			String userName = savedConfig.getmUserName();
			boolean auto = savedConfig.isAutoLogin();
			String cachedSim = savedConfig.getmSimNum();

			// The SIM check applies only when both values are known; a different SIM discards the
			// saved account.
			if (currentSim != null && cachedSim != null && !currentSim.equals(cachedSim)) {
				localLoginConfig = null;
			} else if (userName == null) {
				localLoginConfig = null;
			} else {
				// An empty saved user name leaves the returned config empty.
				if (savedConfig.getmUserName().length() > 0) {
					localLoginConfig.setmUserName(savedConfig.getmUserName());
					boolean savePass = savedConfig.isSavePassword();
					if (auto || savePass) {
						String autoLoginSign = savedConfig.getmAutoLoginSign();
						if (autoLoginSign != null && !autoLoginSign.equals("")) {
							// Asterisks only signal that a login sign exists, and no real password
							// is put into the config.
							localLoginConfig.setmPassword("********");
						}
						// Auto login stays on only when a non-empty login sign was saved, even if
						// the flag is set.
						localLoginConfig.setmAutoLogin(auto && !TextUtils.isEmpty(autoLoginSign));
						localLoginConfig.setmSavePassword(savePass);
						
						
					}
					
					
				}

			}
		}
		
		return localLoginConfig;

	}

}
