/*
 * Shows a short toast with the given text on the given context.
 */
package com.yc.pedometer.sports.device;

import android.content.Context;
import android.widget.Toast;

public class Utils {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
