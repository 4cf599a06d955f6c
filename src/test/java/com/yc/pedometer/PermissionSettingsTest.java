/*
 * Tests PermissionSettingsActivity. Each row shows has_open in color_25b1 or has_close in
 * text_gray, according to what the shadow application grants. Tapping a row acts on that state: a
 * closed row requests the permission, an open row asks for confirmation and then opens app
 * details, and the background and battery white-list rows open their own screens. Grants are
 * changed on the shadow before the screen is created or resumed, because the rows are read at
 * those points, as the tests show.
 */
package com.yc.pedometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.TextView;

import com.yc.gtfit.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class PermissionSettingsTest extends AppTestBase {

	/**
	 * Checks both the text and the colour of one status view, so a row counts as open only if both
	 * match.
	 */
	private void assertStatus(Activity activity, int id, boolean open) {
		TextView status = activity.findViewById(id);
		assertEquals(app.getString(open ? R.string.has_open : R.string.has_close), status.getText().toString());
		assertEquals(app.getColor(open ? R.color.color_25b1 : R.color.text_gray), status.getCurrentTextColor());
	}

	@Test
	public void rowsShowGrantedStateAsTheMineTabOpensTheScreen() {
		MainActivity main = startMain();
		main.findViewById(R.id.rl_permission_settings).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		// The grants are made after the Mine tab sends its intent but before the screen is built
		// from it, so the first rows already reflect them.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<PermissionSettingsActivity> controller =
				Robolectric.buildActivity(PermissionSettingsActivity.class, opened).setup();
		PermissionSettingsActivity activity = controller.get();
		assertStatus(activity, R.id.permission_camera_status, true);
		assertStatus(activity, R.id.permission_contacts_status, false);
		// Location stays closed while only the fine permission is granted. It turns open below
		// only after the coarse permission is added and the screen is resumed.
		assertStatus(activity, R.id.permission_location_status, false);
		// The notification row shows open even though no permission is granted for it here.
		assertStatus(activity, R.id.permission_status_bar_and_notification_status, true);

		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		controller.pause().resume();
		assertStatus(activity, R.id.permission_location_status, true);
		controller.pause().stop().destroy();
	}

	@Test
	public void closedRowRequestsAndShowsOpenOnceGranted() {
		PermissionSettingsActivity activity = launch(PermissionSettingsActivity.class).get();
		activity.findViewById(R.id.rl_permission_contacts).performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
		// The grant goes on the shadow before the result callback, because after the callback the
		// row shows open again, matching the shadow's state.
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[]{PackageManager.PERMISSION_GRANTED});
		// The status appears only after 100 ms of idling, not immediately.
		idle(100);
		assertStatus(activity, R.id.permission_contacts_status, true);
	}

	@Test
	public void openRowConfirmsThenGoesToAppDetails() {
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		PermissionSettingsActivity activity = launch(PermissionSettingsActivity.class).get();
		activity.findViewById(R.id.rl_permission_camera).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A row that is already open does not go straight to settings: it first shows this
		// confirmation message.
		assertEquals(app.getString(R.string.if_close_premission),
				((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.positiveButton).performClick();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// The positive button opens the app details settings for the package.
		assertEquals("package:com.yc.gtfit", settings.getDataString());
	}

	@Test
	public void backgroundRowOpensItsScreen() {
		PermissionSettingsActivity activity = launch(PermissionSettingsActivity.class).get();
		activity.findViewById(R.id.rl_permission_background_activity).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(BackgroundPermissionsActivity.class.getName(), opened.getComponent().getClassName());
		// The background screen is launched on its own here, not from the captured intent, to
		// check its button.
		BackgroundPermissionsActivity background = launch(BackgroundPermissionsActivity.class).get();
		background.findViewById(R.id.btn_open_app_details).performClick();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(background).getNextStartedActivity().getAction());
	}

	/**
	 * Tapping the white-list row asks the system for a battery-optimization exemption. Just after
	 * returning, the row still shows closed, and an exemption set then shows up after 1500 ms. The
	 * second half shows that a return triggers only one later check.
	 */
	@Test
	public void whiteListRequestsExemptionAndRechecksOnceOnReturn() {
		PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
		ActivityController<PermissionSettingsActivity> controller = launch(PermissionSettingsActivity.class);
		PermissionSettingsActivity activity = controller.get();
		activity.findViewById(R.id.rl_permission_white_list).performClick();
		assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(activity).getNextStartedActivity().getAction());
		// Back from the system prompt, the exemption shows up only a moment later.
		controller.pause().resume();
		assertStatus(activity, R.id.permission_white_list_status, false);
		// The exemption is granted only after the resume, and appears after 1500 ms.
		shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), true);
		idle(1500);
		assertStatus(activity, R.id.permission_white_list_status, true);

		shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), false);
		controller.pause().resume();
		activity.findViewById(R.id.rl_permission_white_list).performClick();
		controller.pause().resume();
		// This check finds no exemption. The exemption granted just after it is still not shown
		// after another 5000 ms, so the row is not polled again.
		idle(1500);
		shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), true);
		idle(5000);
		assertStatus(activity, R.id.permission_white_list_status, false);
	}
}
