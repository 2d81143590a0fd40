/*
 * Installs itself as the process-wide uncaught exception handler and redirects the Log class to a
 * new log file when it is first built. It clears the external log folder, opens a file named with
 * a timestamp, and hands its stream to Log. On a crash it writes a crash file that holds a full
 * logcat dump followed by the stack trace. It then passes the crash on to the previous default
 * handler, or calls TwUploadLog when there was none. It also offers a check for free space on
 * external storage.
 */
package com.eltator.mobile;

import android.app.Application;
import android.os.Environment;
import android.os.StatFs;

import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.PhoneBaseInfoHelper;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.log.TwUploadLog;
import com.eltator.mobile.status.TwBaseInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MobilePlatformApplication extends Application implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "EltaTor.App";
    private static final boolean DEBUG = false;

    /**
     * Filled by getApp on its first call, which runs the private constructor; later calls return
     * the same object.
     */
    private static MobilePlatformApplication app = null;
    private Thread.UncaughtExceptionHandler originalHandler = null;

    /**
     * 获取单例，首次调用时进行初始化
     */
    public static MobilePlatformApplication getApp() {
        if (app == null) {
            app = new MobilePlatformApplication();
        }
        return app;
    }

    private MobilePlatformApplication() {

        // The previous handler is saved before this object replaces it, so uncaughtException can
        // still pass crashes on to it.
        originalHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        try {

            // If the folder cannot be created this returns null, and fold.getPath then throws; the
            // catch below logs that and leaves Log unconfigured.
            File fold = getLogExternalRoot();
            String path = fold.getPath();
            CommonFunctionUtils.deleteSubFile(path);

            // The folder is looked up again, which makes it anew through mkdirs if the previous
            // step removed it.
            fold = getLogExternalRoot();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS", Locale.getDefault());

            // The pattern gives names like tw<yyyy-MM-dd_HH.mm.ss.SSS>.log, and its millisecond
            // field keeps two quick starts from using the same file.
            String fileName = "tw" + sdf.format(new Date()) + ".log";

            File file = new File(fold, fileName);

            FileOutputStream fos = new FileOutputStream(file);

            PrintStream ps = new PrintStream(fos);

            Log.setLevel(0);
            Log.setLogOutput(ps);

        } catch (Exception ex) {
            android.util.Log.e(TAG, "Can not initialize log output", ex);
        }
    }

    /**
     * Returns <external storage>/com.eltator.mobile, creating it when absent; it returns null if
     * mkdirs fails.
     */
    private File getExternalRoot() {
        File retVal = Environment.getExternalStorageDirectory();
        if (retVal != null) {
            retVal = new File(retVal, "com.eltator.mobile");
            if (!retVal.exists()) {
                if (!retVal.mkdirs()) {
                    retVal = null;
                }
            }
        }
        return retVal;
    }

    /**
     * mkdirs builds both com.eltator.mobile and its log child in one call when neither exists.
     */
    private File getLogExternalRoot() {
        File retVal = Environment.getExternalStorageDirectory();
        if (retVal != null) {
            retVal = new File(retVal, "com.eltator.mobile" + File.separator + "log");
            if (!retVal.exists()) {
                if (!retVal.mkdirs()) {
                    retVal = null;
                }
            }
        }
        return retVal;
    }

    /**
     * 可用空间大于所需要的存储空间时，说明存储空间够
     */
    public boolean isExternalStorageEnough(long desSize) {
        boolean retval = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File root = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(root.getPath());
            long bSize = sf.getBlockSize();
            long bAvaliableCount = sf.getAvailableBlocks();

            // The test is strict: with 4096-byte blocks and 1000 free blocks there are 4,096,000
            // bytes, so a desSize of exactly 4,096,000 returns false, and an unmounted card always
            // gives false.
            if (desSize < bAvaliableCount * bSize) {
                retval = true;
            } else {
                retval = false;
            }
        }
        return retval;
    }

    /**
     * Runs logcat with -d, so it dumps the existing buffer and exits instead of streaming. The
     * output is long format at every priority and is copied line by line into ps. An IOException
     * is swallowed, so the caller still goes on to write the stack trace.
     */
    private void logcat(PrintWriter ps){
        try{
            ArrayList<String> commandLine = new ArrayList<String>();
            commandLine.add("logcat");
            commandLine.add("-d");
            commandLine.add("-v");
            commandLine.add("long");
            commandLine.add("*:V");
            Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String lineSeparator = System.getProperty("line.separator");
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                ps.append(line);
                ps.append(lineSeparator);
            }
            bufferedReader.close();
        }catch(IOException e){

        }
    }

    /**
     * The crash file is named crash_<phone id>_<timestamp>.html and placed in the external root.
     * Any failure while writing it is swallowed, so the finally block always runs.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File fold = getExternalRoot();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS", Locale.CHINA);
            String fileName = "crash_" + PhoneBaseInfoHelper.getPhoneId(TwBaseInfo.gContext) + "_" + sdf.format(new Date()) + ".html";
            File file = new File(fold, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            PrintWriter ps = new PrintWriter(fos);
            logcat(ps);
            ex.printStackTrace(ps);
            ps.close();
        } catch (Exception e) {
        }finally{
            // If no previous handler existed, the log upload runs in its place.
            if (originalHandler != null){
                originalHandler.uncaughtException(thread, ex);
            }else{
                TwUploadLog.uploadLogFile();
            }
        }
    }

}
