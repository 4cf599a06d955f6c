package com.yc.pedometer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.yc.gtfit.R;

/**
 * Explains that the watch link needs the app to keep running in the background, and opens this
 * app's details in system settings.
 */
public class BackgroundPermissionsActivity extends BaseDrawsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_background_permissions);
		findViewById(R.id.back).setOnClickListener(v -> finish());
		findViewById(R.id.btn_open_app_details).setOnClickListener(v -> {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", getPackageName(), null));
			startActivity(intent);
		});
	}
}
