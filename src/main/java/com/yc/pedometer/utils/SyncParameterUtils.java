package com.yc.pedometer.utils;

import android.content.Context;

import com.yc.pedometer.column.GlobalVariable;

import java.util.ArrayList;
import java.util.List;

/**
 * Commands that must wait for the running sync to end.
 */
public class SyncParameterUtils {
	private static SyncParameterUtils instance;
	private final List<Integer> commandIndexes = new ArrayList<>();

	public static synchronized SyncParameterUtils getInstance(Context context) {
		if (instance == null) {
			instance = new SyncParameterUtils();
		}
		return instance;
	}

	/**
	 * Queues the command index while a sync runs.
	 */
	public synchronized void addCommandIndex(int index) {
		if (!GlobalVariable.SYNC_CLICK_ENABLE && !commandIndexes.contains(index)) {
			commandIndexes.add(index);
		}
	}
}
