/*
 * Robolectric tests of MainActivity's tab bar, back and quit bar, self-start panel and Bluetooth
 * enable prompt. They use the screen helpers of AppTestBase and the binding stored in SPUtil. A
 * test that stores a binding must do so before startMain, since the start page is chosen from it:
 * tab 0 with a bound watch, tab 2 without. assertTab compares the pager page with the colour and
 * drawable of every tab through four arrays that share the same tab order.
 */
package com.yc.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.yc.gtfit.R;
import com.yc.pedometer.sdk.BLEServiceOperate;
import com.yc.pedometer.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends AppTestBase {
	/**
	 * The four arrays run in parallel, indexed by tab: 0 homepage, 1 weekly, 2 smartplay, 3
	 * personal center. Entry i of each array describes the same tab.
	 */
	private static final int[] TEXTS = {R.id.bottom_text_homepage, R.id.bottom_text_weekly, R.id.bottom_text_smartplay, R.id.bottom_text_personalcenter};
	private static final int[] IMAGES = {R.id.bottom_img_homepage, R.id.bottom_img_weekly, R.id.bottom_img_smartplay, R.id.bottom_img_personancenter};
	private static final int[] SELECTED = {R.drawable.tabbar_home_selected, R.drawable.tabbar_sport_selected, R.drawable.tabbar_device_selected, R.drawable.tabbar_my_selected};
	private static final int[] DEFAULT = {R.drawable.tabbar_home_default, R.drawable.tabbar_sport_default, R.drawable.tabbar_device_default, R.drawable.tabbar_my_default};

	/**
	 * Checks the pager page and then all four tabs. The selected tab must show setting_bg_color
	 * and its selected drawable, and every other tab text_color_d3d7 and its default drawable. For
	 * index 2, tab 2 must use tabbar_device_selected while tab 0 uses tabbar_home_default.
	 */
	private void assertTab(Activity activity, int index) {
		assertEquals(index, ((ViewPager) activity.findViewById(R.id.vp_main)).getCurrentItem());
		for (int i = 0; i < 4; i++) {
			int color = app.getColor(i == index ? R.color.setting_bg_color : R.color.text_color_d3d7);
			assertEquals(color, ((TextView) activity.findViewById(TEXTS[i])).getCurrentTextColor());
			ImageButton image = activity.findViewById(IMAGES[i]);
			assertEquals((i == index ? SELECTED : DEFAULT)[i], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void startShowsFourTabsOnDeviceTabWithoutBoundWatch() {
		MainActivity activity = startMain();
		assertEquals(4, ((ViewPager) activity.findViewById(R.id.vp_main)).getAdapter().getCount());
		assertEquals("Mine", ((TextView) activity.findViewById(R.id.bottom_text_personalcenter)).getText().toString());
		// With no binding stored, the screen opens on the device tab, and that tab shows the
		// call-test text field.
		assertTab(activity, 2);
		View callField = activity.findViewById(R.id.edit_send);
		assertEquals(View.VISIBLE, callField.getVisibility());
	}

	@Test
	public void startWithBoundWatchLandsOnHome() {
		// A bound status of 1 and a stored last address are both set, which is the state that
		// makes the screen open on the home tab.
		SPUtil.getInstance().setBindDeviceStatus(1);
		SPUtil.getInstance().setLastConnectDeviceAddress(WATCH);
		MainActivity activity = startMain();
		assertTab(activity, 0);
	}

	@Test
	public void tabClickShowsThatPageAndHighlightsOnlyThatTab() {
		MainActivity activity = startMain();
		int[] layouts = {R.id.bottom_layout_homepage, R.id.bottom_layout_weekly, R.id.bottom_layout_smartplay, R.id.bottom_layout_personalcenter};
		// Each tap must move the pager and the highlight together, and leave only the tapped tab
		// highlighted.
		for (int i = 0; i < 4; i++) {
			activity.findViewById(layouts[i]).performClick();
			assertTab(activity, i);
		}
		// The permission settings row starts PermissionSettingsActivity as the next activity.
		activity.findViewById(R.id.rl_permission_settings).performClick();
		assertEquals(PermissionSettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recreatedScreenShowsTheConnectOnItsHomePage() {
		ActivityController<MainActivity> controller = launch(MainActivity.class);
		// The broadcast is sent only after the recreated screen has had 3000 ms to settle. The
		// test therefore shows that the new instance's home page, and not the destroyed one, picks
		// up the connect.
		controller.recreate();
		idle(3000);
		// The stored connect status is set before the broadcast, and the home page shows Connected
		// after it.
		SPUtil.getInstance().setBleConnectStatus(true);
		app.sendBroadcast(new Intent("action_gatt_connect_gtfit"));
		idle(100);
		assertEquals("Connected", ((TextView) controller.get().findViewById(R.id.tv_home_connect_status)).getText().toString());
	}

	@Test
	public void backShowsQuitBarAndCancelHidesIt() {
		MainActivity activity = startMain();
		View quitBar = activity.findViewById(R.id.quit_bar);
		activity.onBackPressed();
		idle(300);
		assertEquals(View.VISIBLE, quitBar.getVisibility());
		activity.findViewById(R.id.yc_quit_bar_cancel).performClick();
		idle(300);
		assertEquals(View.GONE, quitBar.getVisibility());
		// A second cancel while the bar is already hidden must leave it hidden and not toggle it
		// back.
		activity.findViewById(R.id.yc_quit_bar_cancel).performClick();
		idle(300);
		assertEquals(View.GONE, quitBar.getVisibility());

		activity.onBackPressed();
		idle(300);
		// The turn-back button leaves the app by starting the launcher's home intent instead of
		// finishing the screen.
		activity.findViewById(R.id.yc_quit_bar_trunback).performClick();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertEquals(true, home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void quitDisconnectsUnbindsAndFinishes() {
		// A bound watch with a live link is set up, so that quit has a connection to drop and a
		// service to unbind.
		SPUtil.getInstance().setBindDeviceStatus(1);
		SPUtil.getInstance().setLastConnectDeviceAddress(WATCH);
		BluetoothDevice device = watch("W1", 80, "RM07V1.0", false);
		MainActivity activity = startMain();
		BluetoothGatt gatt = acceptConnection(device);
		activity.onBackPressed();
		idle(300);
		// The exit that quit posts 100 ms later is left queued: the looper is not run again.
		activity.findViewById(R.id.yc_quit_bar_quit).performClick();
		assertTrue(activity.isFinishing());
		assertFalse(shadowOf(gatt).isConnected());
		// After quit, BLEServiceOperate no longer holds a service.
		assertNull(BLEServiceOperate.getInstance(app).getBleService());
	}

	@Test
	public void selfStartPanelShowsOnFirstStartOnly() {
		MainActivity first = startMain();
		View panel = first.findViewById(R.id.fl_permission_parent);
		assertEquals(View.VISIBLE, panel.getVisibility());
		first.findViewById(R.id.tv_self_starting_setting).performClick();
		Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		first.findViewById(R.id.but_self_starting_cancel).performClick();
		idle(300);
		assertEquals(View.GONE, panel.getVisibility());

		MainActivity second = startMain();
		assertEquals(View.GONE, second.findViewById(R.id.fl_permission_parent).getVisibility());
	}

	@Test
	public void bluetoothOffAsksToEnableUntilTwoRefusals() {
		shadowOf(adapter()).setEnabled(false);
		ActivityController<MainActivity> controller = launch(MainActivity.class);
		// Runs twice. Each pass expects one enable request, refuses it, and cycles the screen
		// through restart so it is resumed again. After the two refusals, resuming must start no
		// further request.
		for (int refusal = 0; refusal < 2; refusal++) {
			Intent prompt = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
			assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.getAction());
			shadowOf(controller.get()).receiveResult(prompt, Activity.RESULT_CANCELED, null);
			controller.pause().stop().restart().start().resume();
		}
		assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
	}
}
