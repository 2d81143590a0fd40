/*
 * Provides synchronized static helpers for reading and writing java.util.Properties files on
 * external storage. They share the FileData.class lock, which Heartbeat also takes directly around
 * its whole resend pass. Most helpers take a full file path, but writeProperties takes a directory
 * and writes data.properties inside it. I/O errors are swallowed, and callers see null, false or
 * nothing in return.
 */
package com.lannorix.sdk;

import android.os.Environment;

import com.lannorix.sdk.utils.IOUtils;
import com.lannorix.sdk.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class FileData {

	/**
	 * Used only by writeProperties; it matches the file name Heartbeat reads from the lannorix
	 * folder.
	 */
	private static String fileName = "data.properties";

	public final static String ROOT_DIR = "lannorix";

	/**
	 * 取得SD卡路径
	 *
	 * @return SD卡下的根目录路径
	 */
	public static synchronized String getExternalStoragePath() {
		// The result ends with a separator, so callers can append a file name directly.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ROOT_DIR + File.separator;
	}

	/**
	 * 取出文件中所有key
	 *
	 * @param file_dic_path 文件路径
	 * @return java.util.Set<String>
	 */
	public static synchronized Set<String> readKeys(String file_dic_path) {
		// Returns null for an empty path, a missing file or a failed load.
		if (StringUtils.isEmpty(file_dic_path))
			return null;
		Set<String> value = null;
		FileInputStream in = null;
		try {
			final File file = new File(file_dic_path);
			if (file.exists()) {
				in = new FileInputStream(file);
				final Properties props = new Properties();
				props.load(in);
				value = props.stringPropertyNames();
			}
		} catch (final IOException e) {

		} finally {
			IOUtils.close(in);
		}
		return value;
	}

	/**
	 * 根据key,读取value值
	 *
	 * @param file_dic_path 文件路径
	 * @param key key值
	 * @param defaultTo 默认值
	 * @return String
	 */
	public static synchronized String readProperties(String file_dic_path,
			String key, String defaultTo) {
		// defaultTo applies only when the file exists but lacks the key; a missing file gives
		// null.
		if (StringUtils.isEmpty(key))
			return null;
		if (StringUtils.isEmpty(file_dic_path))
			return null;

		String value = null;
		FileInputStream in = null;
		try {
			final File file = new File(file_dic_path);
			if (file.exists() && file.isFile()) {
				in = new FileInputStream(file);
				final Properties props = new Properties();
				props.load(in);
				value = props.getProperty(key, defaultTo);
			}
		} catch (final IOException e) {

		} finally {
			IOUtils.close(in);
		}
		return value;
	}

	/**
	 * @param key
	 *            key的值
	 * @param value
	 *            value 值
	 * @param file_dic_path
	 *            输出的文件
	 * @param append
	 *            true 追加 false覆盖
	 * @param mark
	 *            添加备注
	 * @return void
	 */
	public static synchronized void writeProperties(
			String file_dic_path, String key, String value,
			String mark, boolean append) {

		if (StringUtils.isEmpty(key)) {
			return;
		}

		if (StringUtils.isEmpty(file_dic_path)) {
			return;
		}

		FileOutputStream fos = null;

		// Here file_dic_path is a directory, and the file inside it is always named
		// data.properties.
		final File file = new File(file_dic_path, fileName);
		final Properties props = new Properties();
		try {
			if (createDirs(file_dic_path)) {
				if (!file.exists()) {
					file.createNewFile();
				}
				props.setProperty(key, value);// 使用键值对的形式保存
				// In append mode, each call adds a block made of the comment, a date line and one
				// key=value pair. When the file is loaded later these blocks merge, and for a
				// repeated key the last block wins.
				fos = new FileOutputStream(file, append);
				props.store(fos, mark);
			}
		} catch (final Exception e) {

		} finally {
			IOUtils.close(fos);
		}

	}
	
	
	/**
	 * 创建目录路径
	 *@param file_dic_path 目录路径
	 *@return 是否创立成功
	 */
	public static synchronized boolean createDirs(String file_dic_path){
		// Returns true for an existing directory, otherwise the result of mkdirs; a path that
		// already exists as a regular file gives false.
		final File file = new File(file_dic_path);
		if (file.exists() && file.isDirectory()) {
			return true;
		} else {
			return file.mkdirs();
		}
	}
	/**
	 * 删除文件路径
	 *@param file_dic_path 文件路径
	 *@return 文件存在时返回true
	 */
	public static synchronized boolean deleteFile(String file_dic_path){
		final File file = new File(file_dic_path);
		// Returns true whenever a regular file was found, without checking the result of delete.
		if (file.exists() && file.isFile()) {
			file.delete();
			return true;
		}
		return false;
	}

	public static synchronized Map<String, String> readMap(String dic_path,
			String defaultValue) {

		if (StringUtils.isEmpty(dic_path)) {
			return null;
		}


		FileInputStream in = null;
		final File file = new File(dic_path);
		try {
			// Because of the OR this amounts to exists(). A directory path makes FileInputStream
			// throw, which is caught, and the method returns null.
			if (file.exists() || file.isFile()) {
				in = new FileInputStream(file);
				final Properties props = new Properties();
				props.load(in);
				// All entries are copied into a new HashMap; the raw cast relies on every loaded
				// key and value being a String.
				return new HashMap<String, String>((Map) props);
			}
		} catch (final Exception e) {

		} finally {
			IOUtils.close(in);
		}

		return null;
	}

	public static synchronized void writeMap(String dic_path,
											 Map<String, String> map, boolean append, String log) {

		if (map == null || map.size() == 0) {
			return;
		}

		if (StringUtils.isEmpty(dic_path)) {
			return;
		}


		FileOutputStream fos = null;

		final File file = new File(dic_path);
		try {

			if (createDirs(dic_path)) {
				file.createNewFile();
			}

			final Properties props = new Properties();
			props.putAll(map);
			// With append false the file is replaced by exactly the map's entries; any exception
			// is printed to standard output.
			fos = new FileOutputStream(file, append);
			props.store(fos, log);

		} catch (final Exception e) {
			System.out.println(e);
		} finally {
			IOUtils.close(fos);
		}
	}

}
