/*
 * Keeps FTP connection settings and a helper that uploads one local file into a remote directory.
 * The public entry point has an empty body, so calling it uploads nothing.
 */
package com.eltator.mobile.log;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class TwUploadLog {
	private static final String SERVER_URL = "203.0.113.10";
	private static final String DEFAULT_PORT = "21";
	private static final String LOGIN_NAME = "YOUR_FTP_USER";
	private static final String LOGIN_PASSWORD = "YOUR_FTP_PASSWORD";
	private static final String PATH = "/var/www/html/falut/html/faultlog";
	private static final String TAG = "TwUploadLog";
	private static Object obj = new Object();

	public static void uploadLogFile() {
		//日志上传关闭
	}

	/**
	 * Connects, logs in, creates and enters the remote directory, switches to passive mode and
	 * stores the file under fileName. It returns false when login fails, and turns I/O errors into
	 * a RuntimeException.
	 */
	private static boolean ftpUpload(String url, // FTP服务器hostname
			String port,
			String username, // 账号
			String password, // 密码
			String remotePath, // FTP服务器保存目录
			String fileNamePath, // 要上传的文件路径
			String fileName // 上传到服务器后文件的名称
	) {
		boolean success = false;
		FTPClient ftpClient = new FTPClient();
		try {
			int replyCode;
			ftpClient.connect(url, Integer.parseInt(port));
			// 登录
			success = ftpClient.login(username, password);
			replyCode = ftpClient.getReplyCode();
			// Both the login result and the server's reply code must indicate success before any
			// directory or file command is sent.
			if (!success || !FTPReply.isPositiveCompletion(replyCode)) {
				return false;
			}

			// The result of makeDirectory is not checked, so an existing directory does not stop
			// the upload.
			ftpClient.makeDirectory(remotePath);
			ftpClient.changeWorkingDirectory(remotePath);
			ftpClient.setBufferSize(1024);
			ftpClient.setControlEncoding("UTF-8");
			ftpClient.enterLocalPassiveMode();
			// The paths are joined without a separator, so fileNamePath must already end with one.
			FileInputStream is = new FileInputStream(fileNamePath + fileName);
			ftpClient.storeFile(fileName, is);
			success = true;
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("FTP客户端出错！", e);
		} finally {
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException("关闭FTP连接发生异常！", e);
			}
		}
		return success;
	}

	/**
	 * Returns the package-named folder under external storage only if it already exists, otherwise
	 * null; it never creates the folder.
	 */
	private static File getExternalRoot() {
		File retVal = Environment.getExternalStorageDirectory();
		if (retVal != null) {
			retVal = new File(retVal, "com.eltator.mobile");
			if (!retVal.exists()) {
				retVal = null;
			}
		}
		return retVal;
	}

}
