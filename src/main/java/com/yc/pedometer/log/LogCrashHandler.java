/*
 * Installs itself as the process-wide handler for uncaught exceptions. It appends a crash report
 * to a log file named by day, then passes the exception on to the handler that was installed
 * before it. getInstance returns a single shared object, and init must run on it once to register
 * it. Each report holds a time stamp, fixed package and version fields, device and Android
 * details, two values read from SPUtil, the message and the stack traces.
 */
package com.yc.pedometer.log;

import android.os.Build;
import android.text.TextUtils;

import com.yc.pedometer.utils.SPUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogCrashHandler implements Thread.UncaughtExceptionHandler {

    private static LogCrashHandler instance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private String mFileName;

    private LogCrashHandler() {
    }

    public static LogCrashHandler getInstance() {
        if (instance == null) {
            synchronized (LogCrashHandler.class) {
                if (instance == null) {
                    instance = new LogCrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the previous default handler before replacing it. Calling init a second time would
     * store this object as its own previous handler.
     */
    public void init() {
        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该类CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        handleException(e);
        // Passing the exception on after writing keeps the previous handler's behaviour, such as
        // ending the process, once the log is on disk.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }

    private void handleException(Throwable ex) {
        if (ex == null) {
            return;
        }
        // Exceptions whose localized message is null, such as one thrown with no message text, are
        // not written at all.
        if (ex.getLocalizedMessage() == null) {
            return;
        }
        saveCrashInfoToFile(ex);
    }

    private void saveCrashInfoToFile(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Each cause's trace is written again on its own after the full trace, which already holds
        // its Caused by lines.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String result = writer.toString();
        printWriter.close();

        StringBuilder sb = new StringBuilder();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        sb.append("==========================================================")
                .append("\nTime:").append(time)
                .append("\nPackage name:").append("com.yc.gtfit")
                .append("\nVersion code:").append(25)
                .append("\nVersion name:").append("1.0.1.25")
                .append("\nBuild type:").append("release")
                .append("\nManufacturer:").append(Build.MANUFACTURER)
                .append("\nModel:").append(Build.MODEL)
                .append("\nAndroid:").append(Build.VERSION.RELEASE)
                .append("\nSdk:").append(Build.VERSION.SDK_INT)
                .append("\nBle:").append(SPUtil.getInstance().getImgLocalVersion())
                .append("\nBleConnect:").append(SPUtil.getInstance().getBleConnectStatus())
                .append("\nException:").append(ex.getLocalizedMessage())
                .append("\nStack trace:").append(result);

        // The name is fixed at the first crash in this instance, as yyyy-MM-dd.log in the crash
        // folder; later crashes from the same process append to that file.
        if (TextUtils.isEmpty(mFileName)) {
            time = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            mFileName = getCrashFilePath() + "/" + time + ".log";
        }
        writeText(mFileName, sb.toString());
    }

    private void writeText(String filePath, String content) {
        try {
            // The true flag appends, so several reports can share one day's file. An IOException
            // is dropped, so the crash still reaches the previous handler.
            FileWriter fileWriter = new FileWriter(filePath, true);
            BufferedWriter writer = new BufferedWriter(fileWriter);
            writer.write(content);
            writer.newLine();
            writer.flush();
            writer.close();
            fileWriter.close();
        } catch (IOException e) {

        }
    }

    private String getCrashFilePath() {
        // The folder is created if it is missing.
        String path = LogShareUtils.getInstance().getLogDir(24);
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }
}
