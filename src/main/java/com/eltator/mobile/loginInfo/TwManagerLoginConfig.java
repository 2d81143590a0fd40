/*
 * Holds one saved account record and loads it from a JSON file on external storage. The
 * constructor sets the defaults, and initConfig fills the fields from the file's JSON keys. It
 * returns false when the file is absent, the SD card is missing, or reading or parsing fails. The
 * file path is the storage root, then wdcommplatform/preference, then the file name or config.xml,
 * plus ".json". With the defaults this gives .../wdcommplatform/preference/config.xml.json.
 */
package com.eltator.mobile.loginInfo;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.eltator.mobile.base.CommonFunctionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class TwManagerLoginConfig{
	
	/**
	 * Null selects the default config.xml.
	 */
	protected String mFileName;
	protected String mUserName;
	protected String mAutoLoginSign;
	protected boolean isAutoLogin;
	protected boolean isSavePassword;
	protected String mSimNum;
	protected long mMarkTime;
	private static final String CONFIG_PATH = "wdcommplatform/preference";
	private static final String CONFIG_FILE_NAME = "config.xml";
	
	
	public String getmFileName() {
		return mFileName;
	}
	public void setmFileName(String mFileName) {
		this.mFileName = mFileName;
	}
	public String getmUserName() {
		return mUserName;
	}
	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}
	public String getmAutoLoginSign() {
		return mAutoLoginSign;
	}
	public void setmAutoLoginSign(String mAutoLoginSign) {
		this.mAutoLoginSign = mAutoLoginSign;
	}
	public boolean isAutoLogin() {
		return isAutoLogin;
	}
	public void setAutoLogin(boolean isAutoLogin) {
		this.isAutoLogin = isAutoLogin;
	}
	public boolean isSavePassword() {
		return isSavePassword;
	}
	public void setSavePassword(boolean isSavePassword) {
		this.isSavePassword = isSavePassword;
	}
	public String getmSimNum() {
		return mSimNum;
	}
	public void setmSimNum(String mSimNum) {
		this.mSimNum = mSimNum;
	}
	public long getmMarkTime() {
		return mMarkTime;
	}
	public void setmMarkTime(long mMarkTime) {
		this.mMarkTime = mMarkTime;
	}



	/**
	 * These defaults are what the getters return whenever initConfig fails.
	 */
	public TwManagerLoginConfig(String fileName){
		mFileName = fileName;
		mUserName = "";
		mAutoLoginSign = "";
		isAutoLogin = false;
		isSavePassword = false;
		mSimNum = "";
		mMarkTime = 0;
	}
 
	/**
	 * 判断存储文件是否存在，存在则读取用户信息
	 * @return 是否初始化
	 */
	public  boolean initConfig() {

		String filePath = getFilePath();

		File configFile = new File(filePath);

		// Existence is checked here and again in initConfigExistFile, which also needs the SD
		// card.
		if (configFile.exists()) {
			return initConfigExistFile();
		} else {
			return initConfigNotExistFile();
		}
	}


	/**
	 * 文件存在，读取文件数据
	 * @return
	 */
	private boolean initConfigExistFile() {

		boolean isSuccess = false;
		if (!CommonFunctionUtils.isSDCardExist()) {
			// 如果SD卡不存在不处理
			return isSuccess;
		}

		String filePath = getFilePath();

		File configFile = new File(filePath);
		if (!configFile.exists()) {
			// 如果文件不存在，直接读取默认结果并返回
			return isSuccess;
		}

		try {

			// The stream is closed in the finally block even when reading throws.
			FileInputStream inStream = new FileInputStream(configFile);
			String fileContent;
			try {
				fileContent = inputStream2String(inStream);
			} finally {
				inStream.close();
			}

			// A parse error is thrown before any field is assigned, so a bad file leaves all
			// fields unchanged.
			JSONObject accountInfo = new JSONObject(fileContent);

			// Missing keys fall back to the same defaults the constructor uses.
			mUserName = accountInfo.optString("userName", "");
			mAutoLoginSign = accountInfo.optString("autoLoginSign", "");
			isAutoLogin = accountInfo.optBoolean("autoLogin", false);
			isSavePassword = accountInfo.optBoolean("isSavePassword", false);
			mSimNum = accountInfo.optString("simNum", "");
			mMarkTime = accountInfo.optLong("markTime", 0);

			isSuccess = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuccess;

	}

	/**
	 * Reads the whole stream into a buffer that grows by 1024 bytes each time it fills, then
	 * decodes it as UTF-8. For a 1500-byte file, once 1024 bytes are read the buffer grows to
	 * 2048, the remaining 476 bytes follow, and -1 ends the loop at 1500.
	 */
	private static String inputStream2String(InputStream in)
			throws IOException {
		byte[] content = new byte[1024];
		int available = -1;
		int totalLength = 0;
		while (true) {
			available = in
					.read(content, totalLength, content.length - totalLength);
			if (available == -1) {
				break;
			}

			totalLength += available;
			// Growing the buffer before the next read keeps the requested length above zero. A
			// zero-length read returns 0 rather than -1, so the loop would never end.
			if (content.length == totalLength) {
				byte[] newContent = new byte[content.length + 1024];
				System.arraycopy(content, 0, newContent, 0, content.length);
				content = newContent;
			}
		}

		return new String(content, 0, totalLength, "UTF-8");
	}

	/**
	 * 文件不存在，不做任何处理
	 * @return
	 */
	private boolean initConfigNotExistFile() {

		return false;
	}


	public String getFilePath() {

		return getDefaultFilrPath() + ".json";
	}

	@SuppressLint("SdCardPath")
	public String getDefaultFilrPath() {
		// If the storage path is empty, it falls back to "/sdcard".
		String sdDirPath = Environment.getExternalStorageDirectory().getPath();
		if (sdDirPath == null || sdDirPath.equals("")) {
			sdDirPath = "/sdcard";
		}

		File sdDir = new File(
				sdDirPath
						+ File.separator
						+ CONFIG_PATH);

		// This runs on every path lookup, so even a read-only check creates the preference
		// directory.
		sdDir.mkdirs();
		return sdDir.getPath()
				+ File.separator 
				+ (mFileName == null ? CONFIG_FILE_NAME: mFileName);
	}
}
