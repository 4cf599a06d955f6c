package com.yc.pedometer.log;

import com.yc.pedometer.MyApplication;

import java.io.File;

/**
 * Where each kind of log is kept: one folder per kind under the app's files dir.
 */
public class LogShareUtils {
	private static final LogShareUtils instance = new LogShareUtils();

	public static LogShareUtils getInstance() {
		return instance;
	}

	public String getLogDir(int kind) {
		return new File(MyApplication.getContext().getFilesDir(), "log/" + kind).getPath();
	}
}
