/*
 * Runs the app's four-tab main screen and coordinates Bluetooth with the bound band. It builds a
 * pager of four fragments driven only by the bottom tabs, and on startup and resume it reconnects
 * the last bound device. One receiver, registered in onCreate and unregistered in onDestroy,
 * dispatches on the action string. Connection, battery and version broadcasts refresh the device
 * and home fragments, while the pairing actions drive classic Bluetooth discovery, bonding, and
 * headset-then-A2DP profile connection for a BT 3.0 companion device. All delayed work, including
 * auto-connect, status refresh, the pairing re-check and the panel animations, goes through one
 * main-thread Handler.
 */
package com.yc.pedometer;

import android.app.FragmentManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;
import com.yc.gtfit.R;
import com.yc.pedometer.ble.ClsUtils;
import com.yc.pedometer.column.GlobalVariable;
import com.yc.pedometer.customview.NoTitleDoubleDialog;
import com.yc.pedometer.fragment.BtConnectGuideDialogFragment;
import com.yc.pedometer.fragment.BtConnectGuideMainDialogFragment;
import com.yc.pedometer.fragment.CustomViewPager;
import com.yc.pedometer.fragment.FragAdapter;
import com.yc.pedometer.fragment.FragmentHomePage;
import com.yc.pedometer.fragment.FragmentMine;
import com.yc.pedometer.fragment.FragmentSmartPlay;
import com.yc.pedometer.fragment.ScannerFragment;
import com.yc.pedometer.log.LogConnect;
import com.yc.pedometer.log.LogHome;
import com.yc.pedometer.log.LogUpDownload;
import com.yc.pedometer.log.LogUtils;
import com.yc.pedometer.sdk.BLEServiceOperate;
import com.yc.pedometer.sdk.BluetoothLeService;
import com.yc.pedometer.sdk.WriteCommandToBLE;
import com.yc.pedometer.sports.device.Utils;
import com.yc.pedometer.sports.fragment.HomepageFragment;
import com.yc.pedometer.update.CustomUpdate;
import com.yc.pedometer.utils.GattDeviveConnection;
import com.yc.pedometer.utils.SPUtil;
import com.yc.pedometer.utils.ScanPairingBtUtil;
import com.yc.pedometer.utils.StringUtil;
import com.yc.pedometer.utils.SyncParameterUtils;
import com.yc.pedometer.utils.UtePermissionsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MainActivity extends BaseDrawsActivity implements View.OnClickListener, ScannerFragment.OnDeviceSelectedListener {
	/**
	 * RFCOMM service UUID that connectBt3_0 passes to createRfcommSocketToServiceRecord when it
	 * opens a socket to the device picked in ScannerFragment.
	 */
	private static final String MY_UUID = "00001203-0000-1000-8000-00805f9b34fb"; //电话耳机服务协议
	/**
	 * Static, so the value is shared by every instance of this activity. It is set when a bond is
	 * started from ACTION_FOUND or when pairing63EDevices finds an already bonded match, and it is
	 * cleared after removeBond. The adapter and A2DP disconnect branches require it to be non-null
	 * before they tell the band to switch its BT 3.0 side off.
	 */
	public static BluetoothDevice mBluetoothDeviceBt_3;
	// 按钮
	private LinearLayout quit_bar;
	/**
	 * Buttons of the slide-up quit bar: go to the launcher, exit the app, or hide the bar again.
	 */
	private TextView yc_quit_bar_trunback, yc_quit_bar_quit, yc_quit_bar_cancel;
	private FragAdapter adapter;
	/**
	 * The insertion order in initViewPage fixes the page indexes that setTabSelection relies on: 0
	 * home, 1 sport, 2 device, 3 mine.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<>();
	private LinearLayout mHomePage, mSmartPlay, mPersonalCenter, mWeekly;
	private TextView bottom_text_homepage, bottom_text_smartplay, bottom_text_personalcenter, bottom_text_weekly;
	private ImageButton bottom_img_homepage, bottom_img_smartplay, bottom_img_personalcenter, bottom_img_weekly;
	private CustomViewPager vp;
	private Context mContext;
	private FragmentHomePage mFragmentHomePage;
	private FragmentMine mFragmentMine;
	private FragmentSmartPlay mFragmentSmartPlay;
	private HomepageFragment mHomepageFragment;
	private BluetoothLeService mBluetoothLeService;
	/**
	 * Request code for the system enable-Bluetooth dialog; onActivityResult matches on it.
	 */
	private final int ENABLE_BT = 1;
	private BLEServiceOperate mBLEServiceOperate;
	private BluetoothAdapter mBluetoothAdapter;
	private Handler mHandler = new Handler();
	///蓝牙是否已经在请求开启权限
	private boolean isRequestBluetoothPermissions = false;
	/**
	 * When true, ACTION_DISCOVERY_FINISHED runs pairing63EDevices once more and clears the flag.
	 * It is also cleared once the target device is found, so each start_pairing request gets at
	 * most one extra scan.
	 */
	public boolean reScanBt = false;
	// 权限
	private FrameLayout fl_permission_parent;
	private EditText editSend;
	/**
	 * Command writer singleton used by callPhone and downPhone.
	 */
	private WriteCommandToBLE mWriteCommand;
	
	// 从后台切到前台是否就弹出窗口
	private boolean isShowBtDialog = false;

	// 手机品牌分类
	private final int othersBrand = 0;
	private final int miBrand = 1;
	private final int huaweiBrand = 2;
	private final int samsungBrand = 3;
	private final int oppoBrand = 4;
	private final int vivoBrand = 5;
	private final int meizuBrand = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHome.i("生命周期--onCreate");
		setContentView(R.layout.activity_main);
		// The application context is kept so that the singletons and toasts built from it do not
		// hold this activity.
		mContext = getApplicationContext();
		// Marks that the service may restart after exit; the quit button sets it to false before
		// it ends the process.
		SPUtil.getInstance().setExitRestartService(true);
		mBLEServiceOperate = BLEServiceOperate.getInstance(mContext);
		// This can be null if the service is not bound yet; in that case the service simply does
		// not receive this activity.
		mBluetoothLeService = mBLEServiceOperate.getBleService();
		LogHome.i("mmBLEServiceOperate=" + mBLEServiceOperate + ",mBluetoothLeService=" + mBluetoothLeService);
		if (mBluetoothLeService != null) {
			mBluetoothLeService.setActivity(MainActivity.this);
		}

		// 写命令工具
		mWriteCommand = WriteCommandToBLE.getInstance(MainActivity.this.getApplicationContext());

		// Views and pager must exist before setTabSelection, which touches both the tab icons and
		// the pager.
		initView();
		initViewPage();
		// Any bind status other than 1 opens the device tab (index 2) so the user can bind; a
		// bound device opens the home tab.
		if (SPUtil.getInstance().getBindDeviceStatus() != 1) {
			setTabSelection(2);
		} else {
			setTabSelection(0);
		}
		// Registering here, before the delayed post below, ensures the receiver is listening when
		// ble_scan_action_gtfit is sent one second later.
		registerReceiverMethod();
		// After one second the check runs: when BLE is supported, the service exists, it has no
		// GATT connection and the adapter is on, the scan broadcast is sent. This receiver turns
		// it into the auto-connect attempt.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!mContext.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					Toast.makeText(mContext, R.string.not_support_ble,
							Toast.LENGTH_SHORT).show();
				} else {
					if (BLEServiceOperate.getInstance(mContext)
							.getBleService() != null) {
						if (BLEServiceOperate.getInstance(mContext)
								.getBleService().mBluetoothGatt == null) {
							// finish is only requested when no adapter is cached yet and BLE 4.0
							// is unsupported; the rest of this run still continues afterwards.
							if (mBluetoothAdapter == null) {
								if (!BLEServiceOperate.getInstance(mContext)
										.isSupportBle4_0()) {
									MainActivity.this.finish();

								}
							}
							mBluetoothAdapter = BLEServiceOperate.getInstance(
									mContext).getBluetoothAdapter();
							if (mBluetoothAdapter.isEnabled()) {
								Intent intent = new Intent(
										"ble_scan_action_gtfit");
								sendBroadcast(intent);
							}
						}
					}
				}
			}
		}, 1000);

		// The quit bar and permission panel are wired after the pager. ifShowPermissionSetting
		// shows the panel only on the first open.
		initQuitBar();
		initPermissionSetting();
		ifShowPermissionSetting();
	}

	/**
	 * init view
	 */
	private void initView() {
		mHomePage = findViewById(R.id.bottom_layout_homepage);
		mSmartPlay = findViewById(R.id.bottom_layout_smartplay);
		mPersonalCenter = findViewById(R.id.bottom_layout_personalcenter);
		mWeekly = findViewById(R.id.bottom_layout_weekly);
		bottom_img_homepage = findViewById(R.id.bottom_img_homepage);
		bottom_img_smartplay = findViewById(R.id.bottom_img_smartplay);
		bottom_img_personalcenter = findViewById(R.id.bottom_img_personancenter);
		bottom_img_weekly = findViewById(R.id.bottom_img_weekly);
		bottom_text_homepage = findViewById(R.id.bottom_text_homepage);
		bottom_text_smartplay = findViewById(R.id.bottom_text_smartplay);
		bottom_text_personalcenter = findViewById(R.id.bottom_text_personalcenter);
		bottom_text_weekly = findViewById(R.id.bottom_text_weekly);
		mHomePage.setOnClickListener(MainActivity.this);
		mSmartPlay.setOnClickListener(MainActivity.this);
		mPersonalCenter.setOnClickListener(MainActivity.this);
		mWeekly.setOnClickListener(MainActivity.this);
	}

	@Override
	public void onClick(View view) {
		// The weekly layout maps to page 1 (sport) and the smart-play layout maps to page 2, so
		// the tab ids do not follow layout order.
		switch (view.getId()) {
			case R.id.bottom_layout_homepage:
				setTabSelection(0);
				break;
			case R.id.bottom_layout_smartplay:
				setTabSelection(2);
				break;
			case R.id.bottom_layout_personalcenter:
				setTabSelection(3);
				break;
			case R.id.bottom_layout_weekly:
				setTabSelection(1);
				break;
				///按钮
			case R.id.yc_quit_bar_trunback:
				// A home intent moves the app to the background without finishing this activity.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				break;
			case R.id.yc_quit_bar_quit:
				// Quit order: clear the restart flag and update flag, disconnect and unbind the
				// BLE service, finish now, then end the process 100 ms later so finish is queued
				// first.
				SPUtil.getInstance().setExitRestartService(false);
				GlobalVariable.BLE_UPDATE = false;
				mBLEServiceOperate.disConnect();
				mBLEServiceOperate.unBindService();
				//退出APP
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						System.exit(0);
					}
				}, 100);
				MainActivity.this.finish();
				break;
			case R.id.yc_quit_bar_cancel:
				// OnKeyBack toggles visibility, so it is only called when the bar is currently
				// shown (back is true), which hides it.
				if (back) {
					OnKeyBack();
				}
				break;

			// Both entries of the permission panel open the same brand-specific settings screen
			// through goSetting.
			case R.id.tv_self_starting_permission://开启弹窗
				goSetting(getApplicationContext());
				break;
			case R.id.tv_self_starting_setting://开启弹窗
				goSetting(getApplicationContext());
				break;
			case R.id.but_self_starting_cancel://取消弹窗
				onPermissionVisible(false);
				break;
		}
	}

	//ViewPage
	private void initViewPage() {
		vp = findViewById(R.id.vp_main);
		mFragmentHomePage = FragmentHomePage.getInstance();
		mFragmentSmartPlay = FragmentSmartPlay.getInstance();
		mFragmentMine = FragmentMine.getInstance();
		mHomepageFragment = HomepageFragment.getInstance();
		fragments.add(mFragmentHomePage); //主页
		fragments.add(mHomepageFragment); //运动
		fragments.add(mFragmentSmartPlay); //设备
		fragments.add(mFragmentMine); //我的
		adapter = new FragAdapter(getSupportFragmentManager(),fragments);
		vp.setAdapter(adapter);
		// With four pages, a limit of 4 keeps every page within range of the current one, so all
		// fragments stay created and the receiver's update calls reach live fragments.
		vp.setOffscreenPageLimit(4);
		// Page changes therefore come only from setTabSelection, through the bottom tabs or
		// broadcasts.
		vp.setPagingEnabled(false);
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示首页，1表示运动，2表示智能，3表示我的。
	 */
	private void setTabSelection(int index) {
		// 将四个ImageView置成灰色
		clearSelection();
		// clearSelection has already grayed all four tabs, so only the matched case re-highlights
		// one. An index outside 0–3 leaves every tab gray.
		vp.setCurrentItem(index);
		switch (index) {
		case 0:
			bottom_img_homepage.setImageResource(R.drawable.tabbar_home_selected);
			bottom_text_homepage.setTextColor(getResources().getColor(R.color.setting_bg_color));
			break;
		case 1:
			bottom_img_weekly.setImageResource(R.drawable.tabbar_sport_selected);
			bottom_text_weekly.setTextColor(getResources().getColor(R.color.setting_bg_color));
			break;
		case 2:
			bottom_img_smartplay.setImageResource(R.drawable.tabbar_device_selected);
			bottom_text_smartplay.setTextColor(getResources().getColor(R.color.setting_bg_color));
			
			break;
		case 3:
			bottom_img_personalcenter.setImageResource(R.drawable.tabbar_my_selected);
			bottom_text_personalcenter.setTextColor(getResources().getColor(R.color.setting_bg_color));
			break;
		default:
			break;
		}
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		bottom_img_homepage.setImageResource(R.drawable.tabbar_home_default);
		bottom_text_homepage.setTextColor(getResources().getColor(R.color.text_color_d3d7));
		bottom_img_smartplay.setImageResource(R.drawable.tabbar_device_default);
		bottom_text_smartplay.setTextColor(getResources().getColor(R.color.text_color_d3d7));
		bottom_img_personalcenter.setImageResource(R.drawable.tabbar_my_default);
		bottom_text_personalcenter.setTextColor(getResources().getColor(R.color.text_color_d3d7));
		bottom_img_weekly.setImageResource(R.drawable.tabbar_sport_default);
		bottom_text_weekly.setTextColor(getResources().getColor(R.color.text_color_d3d7));
	}

	/**
	 * 注册广播
	 */
	private void registerReceiverMethod() {
		// Every action added here needs a matching branch in mReceiver, which compares the action
		// string in order.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ble_scan_action_gtfit");
		intentFilter.addAction(GlobalVariable.READ_BLE_VERSION_ACTION);
		intentFilter.addAction("action_gatt_connect_gtfit");
		intentFilter.addAction("action_gatt_connect_failure_gtfit");
		intentFilter.addAction("setting_exit_action_gtfit");
		intentFilter.addAction(GlobalVariable.READ_BATTERY_ACTION);
		intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		intentFilter.addAction("switch_to_smartplay_action_gtfit");

		//配对 BT  3.0
		intentFilter.addAction("start_pairing_bt3_action_gloryfit");  //发送配对的广播
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED); //搜索结束
		intentFilter.addAction("start_remove_bond_bt3_action_gloryfit"); //发送移除绑定的广播
		intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		
		
		// 监听Adapter 的连接状态的改变
		intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		// 监听A2DP 的连接状态的改变
		intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
		// 监听HFP 的连接状态的改变
		intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);

		// 弹窗
		intentFilter.addAction("popup_dialog_action_gloryfit");
		
		LogHome.i("注册广播啦");
		// Not exported: the app's custom actions are only accepted from inside the app, while
		// system Bluetooth and locale broadcasts are still delivered.
		ContextCompat.registerReceiver(this, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * 解除广播
	 */
	private void unRegisterReceiverMethod() {
		LogHome.i("解除注册广播啦");
		// unregisterReceiver throws if the receiver is not registered; the exception is logged
		// instead of crashing onDestroy.
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
			LogHome.i("解除注册广播异常啦 " + e);
		}
	}

	/**
	 * Reads the last address and the current service, then either sends an unbound user to the
	 * device tab or starts a connect. An all-zero or empty address, or bind status 0, counts as
	 * unbound. The connect is skipped while CONNECTION_STATUS is already 1, and the 20 is passed
	 * through unchanged.
	 */
	private Runnable autoConnectRunnable = new Runnable() {
		@Override
		public void run() {
			String mConnectAddress = SPUtil.getInstance().getLastConnectDeviceAddress();
			if (mBLEServiceOperate != null) {
				mBluetoothLeService = mBLEServiceOperate.getBleService();
			}
			if(mBluetoothLeService != null) {
				if (!mBLEServiceOperate.isSupportBle4_0()) {
					Toast.makeText(mContext, R.string.not_support_ble,
							Toast.LENGTH_SHORT).show();
				} else {
					if (mConnectAddress.equals("00:00:00:00:00:00")
							|| mConnectAddress.equals("")
							|| SPUtil.getInstance().getBindDeviceStatus() == 0) {
						setTabSelection(2);
					} else {
						// 创建连接
						LogHome.i("MianActivity里面建立重新连接已绑定的设备 CONNECTION_STATUS =" + GlobalVariable.CONNECTION_STATUS);
						if (GlobalVariable.CONNECTION_STATUS != 1) {
							mBluetoothLeService.connect(mConnectAddress, 20);
						}
					}
				}
			}
			// Removing callbacks also drops extra copies queued by repeated scan broadcasts or
			// onActivityResult, so one run does the work.
			mHandler.removeCallbacks(autoConnectRunnable);
		}
	};
	/**
	 * True while the quit bar is shown; OnKeyBack flips it on every show or hide.
	 */
	private boolean back = false;
	/**
	 * Stops doDiscovery from stacking a second scan-earphone dialog; both dialog buttons clear it.
	 */
	private boolean isScanEarphoneDialogShow = false;

	@Override
	protected void onResume() {
		super.onResume();
		LogHome.i("主界面生命周期--onResume");
		GlobalVariable.isManualDisconnect = false;
		// Runs the stale-connection check before the Bluetooth-enable logic below.
		checkConnectStatus();

		//umeng页面统计
		MobclickAgent.onResume(this);
		// Returning with the quit bar open hides it at once, without animation, and resets back to
		// false.
		if (back) {
			quit_bar.setVisibility(View.GONE);
			back ^= true;
		}

		// With no cached adapter and no BLE 4.0 support the activity finishes and returns, so the
		// adapter lookup below is never reached.
		if (mBluetoothAdapter == null) {
			if (!BLEServiceOperate.getInstance(mContext).isSupportBle4_0()) {
				MainActivity.this.finish();
				return;
			}
		}
		mBluetoothAdapter = BLEServiceOperate.getInstance(mContext).getBluetoothAdapter();
		if (!mBluetoothAdapter.isEnabled()) {
			// The system prompt is shown only while fewer than 2 refusals have been counted in
			// onActivityResult. For example, after two refusals the count is 2 and no more prompts
			// appear.
			if (GlobalVariable.rejectBluetoothTimes < 2 && (!isRequestBluetoothPermissions)) {
				LogConnect.i("在MainActivity开启蓝牙");
				isRequestBluetoothPermissions = true;
				openBluetooth();
			}
		}
		CustomUpdate.getInstance(mContext).setActivity(MainActivity.this);

		//从后台再进入前台，判断是否弹窗
		if(isShowBtDialog) {
			isShowBtDialog = false;
			if(!BtConnectGuideMainDialogFragment.isDialogShowing) {
				BtConnectGuideMainDialogFragment mBtConnectGuideMainDialogFragment = new BtConnectGuideMainDialogFragment(MainActivity.this);
				mBtConnectGuideMainDialogFragment.show(bottom_img_homepage);
			}
		}

	}

	/**
	 *判断当前是否属于Android 12及以上
	 */
	private boolean isAndroid_12() {
		// True from API 31, where starting the enable request needs the BLUETOOTH_CONNECT runtime
		// permission.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
	}

	/**
	 * 请求开启蓝牙
	 */
	private void openBluetooth() {
		Intent enableBtIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_ENABLE);
		//Android 12 增加 权限
		if (isAndroid_12()) {
			// Without that permission the user only gets a toast and no system dialog is launched,
			// so onActivityResult does not run.
			if (!UtePermissionsUtils.getInstance().checkBluetoothConnectPermissions(MainActivity.this)) {
				Utils.showToast(mContext, StringUtil.getInstance().getStringResources(R.string.bluetooth_not_open));
			} else {
				startActivityForResult(enableBtIntent, ENABLE_BT);
			}
		} else {
			startActivityForResult(enableBtIntent, ENABLE_BT);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LogHome.i("onStop");
		// Clearing the guard here lets the next visit to the foreground prompt again.
		isRequestBluetoothPermissions = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is only removed here, so it keeps working while the activity is stopped.
		// This is why the popup branch checks the current activity and resume state.
		unRegisterReceiverMethod();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogHome.i("生命周期--onPause");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogHome.i("MainActivity--onActivityResult,requestCode=" + requestCode + ",resultCode=" + resultCode);
		// On success, auto-connect runs after one second. A refusal raises the counter that
		// onResume checks against 2.
		if (requestCode == ENABLE_BT) {
			if(resultCode == RESULT_OK){
				mBLEServiceOperate= BLEServiceOperate.getInstance(mContext);
				mHandler.postDelayed(autoConnectRunnable,1000);
			} else {
				GlobalVariable.rejectBluetoothTimes ++;
			}
		}
	}

	/**
	 * 广播接收器
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			LogHome.i("MainActivity action =" + action);
			// Uses the same unbound check as autoConnectRunnable; for a bound device the connect
			// is only queued when the adapter is on.
			if (action.equals("ble_scan_action_gtfit")) {
				String mConnectAddress = SPUtil.getInstance().getLastConnectDeviceAddress();
				if (mConnectAddress.equals("00:00:00:00:00:00")
						|| mConnectAddress.equals("")
						|| SPUtil.getInstance().getBindDeviceStatus() == 0) {
					setTabSelection(2);
				} else {
					mBLEServiceOperate = BLEServiceOperate
							.getInstance(mContext);
					if (mBLEServiceOperate.getBluetoothAdapter().isEnabled()) {
						mHandler.postDelayed(autoConnectRunnable, 1000);
					}
				}
			} else if (action.equals(GlobalVariable.READ_BLE_VERSION_ACTION)) {
				//是否支持运动心率
				if (mFragmentSmartPlay != null) {
					// Lets the device fragment re-evaluate the features of the newly reported
					// firmware.
					mFragmentSmartPlay.isSupportFunction();
				}
				boolean ble_connect = SPUtil.getInstance()
						.getBleConnectStatus();
				if (ble_connect) {
					// The stored version is split at its first 'V'. For example, "RM07V2001" gives
					// deviceNumber "RM07" and deviceVersion "V2001". Without a 'V' both defaults
					// stay, and a string of length 2 or less keeps the default number.
					String version = SPUtil.getInstance().getImgLocalVersion();
					String deviceNumber = "RM07";
					String deviceVersion = "V2001";
					if (version.contains("V")) {
						if (version.length() > 2) {
							deviceNumber = version.substring(0,
									version.indexOf("V"));
						}
						deviceVersion = version.substring(
								version.indexOf("V"), version.length());
					}
					postVersionToUmeng();

					// 搜索配对通话耳机
					if (deviceNumber != null && deviceNumber.contains("TM")) {
						LogHome.i(" 刚连接的是通话设备");
						doDiscovery();
					}
				}
			} else if ("action_gatt_connect_gtfit".equals(action)) {
				// A successful connect marks the device bound, refreshes both fragments, and
				// cancels any status refresh still pending from an earlier failure.
				SPUtil.getInstance().setBindDeviceStatus(1);
				mFragmentSmartPlay.updateConnectStatus();
				mFragmentHomePage.updateConnectStatus();
				LogHome.i("收到连接成功的广播");
				mHandler.removeCallbacks(connectStatusRunnable);
			} else if (action.equals("action_gatt_connect_failure_gtfit")) {
				LogHome.i("收到连接失败的广播");
				// A failure refreshes the fragments after 5 s through connectStatusRunnable and
				// cancels the pending BT 3.0 pairing re-check.
				mHandler.postDelayed(connectStatusRunnable, 5000);
				if (queryBtPairingStatusRunnable != null) {
					mHandler.removeCallbacks(queryBtPairingStatusRunnable);
				}
			} else if (action.equals("setting_exit_action_gtfit")) {
				// A settings exit finishes the activity and then ends the process.
				MainActivity.this.finish();
				System.exit(0);
			} else if (action.equals(GlobalVariable.READ_BATTERY_ACTION)) {
				// 处理服务传过来的电池电量
				if (mFragmentSmartPlay != null) {
					int bleBatteryValue = SPUtil.getInstance()
							.getBleBatteryValue();
					mFragmentSmartPlay.updateBattery(bleBatteryValue);
				}
			} else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
				// A locale change finishes the activity and kills the process, so the app does not
				// keep running with resources loaded for the old locale.
				MainActivity.this.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			// 手环升级--跳到智能界面
			} else if (action.equals("switch_to_smartplay_action_gtfit")) {
				setTabSelection(2);
			} else if (action.equals("start_pairing_bt3_action_gloryfit")) {
				LogConnect.d("是否扫描 isPopupDialog=" + GlobalVariable.isPopupDialog);
				// isPopupDialog is set by queryBtPairingStatusRunnable; once set, further start
				// requests do not scan.
				if (!GlobalVariable.isPopupDialog) {
					reScanBt = true;
					// reScanBt is set before the call so that one failed discovery triggers
					// exactly one more scan.
					pairing63EDevices();
				}
			} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (device == null) {
					return;
				}
				String deviceName = device.getName();
				String deviceAddress = device.getAddress();
				if (deviceName == null || deviceAddress == null) {
					return;
				}
				LogConnect.d("搜索到的设备 deviceName =" + deviceName + ",deviceAddress=" + deviceAddress + ",BondState =" + device.getBondState());
				// Only unbonded devices are bonded. The found name must be contained in the stored
				// connect name and the address must equal the last connect address exactly.
				if (device.getBondState() == BluetoothDevice.BOND_NONE) {
					LogConnect.d("未配对的 deviceName =" + deviceName);
					String connectDeviceNameBt3 = SPUtil.getInstance().getConnectDeviceName("");
					String lastConnectDeviceAddressBt3 = SPUtil.getInstance().getLastConnectDeviceAddress();
					if (connectDeviceNameBt3.contains(deviceName) && (lastConnectDeviceAddressBt3.equals(deviceAddress))) {
						reScanBt = false;
						// The scan is stopped before bonding, and reScanBt is cleared so the
						// following DISCOVERY_FINISHED does not start another scan.
						ScanPairingBtUtil.getInstance(mContext).stopScan();
						try {
							GlobalVariable.IS_BT3_PAIRING = true;
							LogConnect.i("发起配对1 deviceName = " + deviceName + ",deviceAddress =" + deviceAddress);
							// The bond is requested over BR/EDR through ClsUtils. If it throws,
							// IS_BT3_PAIRING is reset so no pairing is left marked as running.
							boolean result = ClsUtils.createBond(device.getClass(), device, BluetoothDevice.TRANSPORT_BREDR);
							mBluetoothDeviceBt_3 = device;
							LogConnect.i("发起配对2 deviceName = " + deviceName + ",deviceAddress =" + deviceAddress + ",配对结果 = " + result);
						} catch (Exception e) {
							e.printStackTrace();
							GlobalVariable.IS_BT3_PAIRING = false;
							LogConnect.i("发起配对 Exception =" + e);
						}
					}
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				LogConnect.d("BT 3.0 搜索完成 " + reScanBt);
				// Discovery ended without a match while a retry was still allowed, so
				// pairing63EDevices runs once more.
				if (reScanBt) {
					LogConnect.d("BT 3.0 搜索完成 没搜索到设备 再次搜索");
					reScanBt = false;
					pairing63EDevices();
				}
			} else if ("start_remove_bond_bt3_action_gloryfit".equals(action)) {
				if (mBluetoothDeviceBt_3 != null) {
					try {
						// The bond is removed through ClsUtils and the reference is then cleared
						// even on an exception, so a later request logs that nothing needs
						// unbinding.
						boolean isRemoveBond = ClsUtils.removeBond(mBluetoothDeviceBt_3.getClass(), mBluetoothDeviceBt_3);
						LogConnect.d("取消配对 BT 3.0 isRemoveBond = " + isRemoveBond + ",mBluetoothDeviceBt_3 =" + mBluetoothDeviceBt_3.getAddress());
					} catch (Exception e) {
						e.printStackTrace();
						LogConnect.d("取消配对 BT 3.0 Exception = " + e);
					}
					mBluetoothDeviceBt_3 = null;
				} else {
					LogConnect.d("不需要取消配对 BT 3.0 mBluetoothDeviceBt_3 = " + mBluetoothDeviceBt_3);
				}
			} else if (TextUtils.equals(action, BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				int bondState = device.getBondState();
				LogConnect.d("配对状态 bondState =" + bondState);
				// BOND_BONDED starts the headset (HFP) profile connection. The HFP branch below
				// then chains the A2DP connection once the headset is up.
				switch (bondState) {
					case BluetoothDevice.BOND_NONE: {
						LogConnect.d("已解除配对");
						GlobalVariable.IS_BT3_PAIRING = false;
						break;
					}
					case BluetoothDevice.BOND_BONDING: {
						LogConnect.d("正在配对...");
						break;
					}
					case BluetoothDevice.BOND_BONDED: {
						GlobalVariable.IS_BT3_PAIRING = false;
						LogConnect.d("已配对");
						ClsUtils.getInstance().connectBondDeviceProfileProxyHeadset(mContext, device, mBluetoothAdapter);
						break;
					}
				}

			} else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
				//蓝牙连接的状态
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
				LogConnect.d("=======111 BluetoothAdapter state:" + state);
				switch (state) {
					case BluetoothAdapter.STATE_DISCONNECTED:
						// 连接断开
						LogConnect.d("=======111 STATE_DISCONNECTED 连接断开");
						LogConnect.d("Adapter处解绑 连接状态 = " + SPUtil.getInstance().getBleConnectStatus() + ",mBluetoothDeviceBt_3=" + mBluetoothDeviceBt_3 + "IS_MANUAL_UNBIND=" + GlobalVariable.IS_MANUAL_UNBIND);
						// Only when the band is BLE-connected, a BT 3.0 device is recorded and a
						// manual unbind is pending, the flag is cleared and the band is told to
						// switch its BT 3.0 side off. Clearing first keeps the adapter and A2DP
						// branches from both sending it.
						if (SPUtil.getInstance().getBleConnectStatus()
								&& MainActivity.mBluetoothDeviceBt_3 != null && GlobalVariable.IS_MANUAL_UNBIND) {
							GlobalVariable.IS_MANUAL_UNBIND = false;
							WriteCommandToBLE.getInstance(mContext).openDeviceBt3(false);
						}
						break;
					case BluetoothAdapter.STATE_CONNECTED:
						// 连接成功
						LogConnect.d("=======111 STATE_CONNECTED 连接成功");
						break;
					case BluetoothAdapter.STATE_CONNECTING:
						LogConnect.d("=======111 STATE_CONNECTING 连接中");
						break;
					case BluetoothAdapter.STATE_DISCONNECTING:
						LogConnect.d("=======111 STATE_DISCONNECTING 连接断开中");
						break;
				}
			} else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {

				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// The state is read with the headset EXTRA_STATE key, which is the same profile
				// extra the A2DP broadcast uses.
				final int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
				LogConnect.d("=======222 A2DP state:" + state);
				switch (state) {
					case BluetoothA2dp.STATE_DISCONNECTED:
						// 连接失败，异常断开
						LogConnect.d("=======222 A2DP 连接断开");
						LogConnect.d("A2DP处解绑 连接状态 = " + SPUtil.getInstance().getBleConnectStatus() + ",mBluetoothDeviceBt_3=" + mBluetoothDeviceBt_3 + "IS_MANUAL_UNBIND=" + GlobalVariable.IS_MANUAL_UNBIND);
						if (SPUtil.getInstance().getBleConnectStatus()
								&& MainActivity.mBluetoothDeviceBt_3 != null && GlobalVariable.IS_MANUAL_UNBIND) {
							GlobalVariable.IS_MANUAL_UNBIND = false;
							WriteCommandToBLE.getInstance(mContext).openDeviceBt3(false);
						}
						break;
					case BluetoothA2dp.STATE_CONNECTING:
						LogConnect.d("=======222 A2DP 连接中: " + device.getAddress() + " connecting");

						break;
					case BluetoothA2dp.STATE_CONNECTED:
						LogConnect.d("=======222 A2DP 连接成功 device: " + device.getAddress() + " connected");
						break;
					case BluetoothA2dp.STATE_DISCONNECTING:
						// 连接断开中
						LogConnect.d("=======222 A2DP 连接断开中");
						break;
				}
			} else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				final int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
				LogConnect.d("=======333 HFP state:" + state);
				switch (state) {
					case BluetoothHeadset.STATE_DISCONNECTED:
						// 连接失败，异常断开
						LogConnect.d("=======333 HFP 连接断开");
						// 断开 A2DP
						ClsUtils.getInstance().disconnectBondDeviceA2dp();
						break;
					case BluetoothHeadset.STATE_CONNECTING:
						BluetoothDevice deviceConnect = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
						LogConnect.d("=======333 HFP 连接中: " + deviceConnect.getAddress() + " connecting");

						break;
					case BluetoothHeadset.STATE_CONNECTED:
						// HFP 连接成功，开始连接A2DP
						LogConnect.d("=======333 HFP 连接成功 device: " + device.getAddress() + " connected");
						// A2DP is connected only after HFP reports connected, which gives the
						// headset-then-media order.
						ClsUtils.getInstance().connectBondDeviceProfileProxyA2dp(mContext, device, mBluetoothAdapter);
						break;
					case BluetoothHeadset.STATE_DISCONNECTING:
						// 连接断开中
						LogConnect.d("=======333 HFP 连接断开中");
						break;

				}
			}else if(action.equals("popup_dialog_action_gloryfit")){//显示弹窗界面
				// All four checks must pass to show the dialog: the main screen is current, the
				// activity is resumed, no guide dialog is showing, and the call-remind switch is
				// on. isDialogShowing is set before show to block duplicates. When another
				// activity is current, the popup is deferred to onResume; when this activity is
				// current but not resumed, it is dropped.
				boolean activityIsOnMain = GlobalVariable.currentActivity.getClass().equals(MainActivity.class);
				LogUtils.i("弹窗 isMain="+activityIsOnMain+",isShowBtDialog"+isShowBtDialog+" activityIsResume = "+activityIsResume);
				if(activityIsOnMain) {
					if (!BtConnectGuideDialogFragment.isDialogShowing) {
						if (activityIsResume) {
							boolean isShow = SPUtil.getInstance().getCallRemindSwitch();
							if (isShow) {
								BtConnectGuideDialogFragment.isDialogShowing = true;
								BtConnectGuideDialogFragment dialog = new BtConnectGuideDialogFragment();
								dialog.show(getSupportFragmentManager(), "UTE");
							}
						}
					}
				}else{
					isShowBtDialog= true;
				}
			}
		}
	};

	// 将连接状态通知各个界面
	private Runnable connectStatusRunnable = new Runnable() {
		@Override
		public void run() {
			// Pushes connection state, battery and supported features to the fragments. Each
			// fragment is null-checked because this can run from a delayed post.
			LogHome.i("将连接状态通知各个界面");
			if (mFragmentSmartPlay != null) {
				mFragmentSmartPlay.updateConnectStatus();
				mFragmentSmartPlay.updateBattery(SPUtil.getInstance().getBleBatteryValue());
				//是否支持运动心率
				mFragmentSmartPlay.isSupportFunction();
			}
			if (mFragmentHomePage != null) {
				mFragmentHomePage.updateConnectStatus();
			}
			mHandler.removeCallbacks(this);
		}
	};

	@Override
	public void onBackPressed() {
		// The back key toggles the quit bar instead of finishing the activity.
		OnKeyBack();
	}

	private void initQuitBar() {
		quit_bar = findViewById(R.id.quit_bar);
		yc_quit_bar_trunback = findViewById(R.id.yc_quit_bar_trunback);
		yc_quit_bar_quit = findViewById(R.id.yc_quit_bar_quit);
		yc_quit_bar_cancel = findViewById(R.id.yc_quit_bar_cancel);


		yc_quit_bar_quit.setOnClickListener(this);
		yc_quit_bar_trunback.setOnClickListener(this);
		yc_quit_bar_cancel.setOnClickListener(this);
	}

	private void OnKeyBack() {
		if (back) {
			// To hide, the bar slides 400 px down over 200 ms and becomes GONE at 200 ms. To show,
			// it slides up from 400 px over 400 ms, but becomes VISIBLE after 200 ms.
			Animation animation = new TranslateAnimation(0, 0, 0, 400);
			animation.setDuration(200);
			quit_bar.startAnimation(animation);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					quit_bar.setVisibility(View.GONE);
				}
			}, 200);
			back ^= true;
		} else {
			Animation animation = new TranslateAnimation(0, 0, 400, 0);
			animation.setDuration(400);
			quit_bar.startAnimation(animation);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					quit_bar.setVisibility(View.VISIBLE);
				}
			}, 200);

			back ^= true;
		}
	}

	/**
	 * 检查是否已配对通话耳机，未配对则提示搜索
	 */
	private void doDiscovery() {

		// The null check after getInstance covers getInstance returning null; without an adapter
		// the method only logs.
		if (mBLEServiceOperate == null) {
			mBLEServiceOperate = BLEServiceOperate.getInstance(mContext);
		}

		if (mBLEServiceOperate == null) {
			return;
		}

		mBluetoothAdapter = mBLEServiceOperate.getBluetoothAdapter();

		if (mBluetoothAdapter != null) {
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					String deviceName = device.getName();
					// One exact bonded-device name counts as the headset already being paired, so
					// no dialog is shown.
					if ("TalkBand X1".equals(deviceName)) {
						LogHome.i("已有TalkBand X1配对");
						return;
					}
				}
			}
			if (!isScanEarphoneDialogShow) {
				showIsScanEarphoneDialog();
				isScanEarphoneDialogShow = true;
			}
		} else {
			LogHome.i("doDiscovery  mBluetoothAdapter =" + mBluetoothAdapter);
		}

	}

	private void showIsScanEarphoneDialog() {
		NoTitleDoubleDialog.Builder builder = new NoTitleDoubleDialog.Builder(this);
		String content = StringUtil.getInstance().getStringResources(R.string.is_scan_bluetooth_earphone);
		// Confirm opens the scanner dialog; both buttons clear the guard so the prompt can appear
		// again later.
		builder.setPositiveButton(StringUtil.getInstance().getStringResources(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isScanEarphoneDialogShow = false;
				LogHome.i("搜索到的设备");
				showSelectDevicesDialog();
			}
		});
		builder.setNegativeButton(StringUtil.getInstance().getStringResources(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				LogHome.i("取消启动扫描配对蓝牙耳机界面");
				isScanEarphoneDialogShow = false;
			}
		});
		builder.create().show();
		builder.setMessage(content);
	}


	private void showSelectDevicesDialog() {
		// Uses the framework FragmentManager for ScannerFragment, unlike the support manager that
		// backs the pager and the guide dialog.
		final FragmentManager fragmentManager = getFragmentManager();
		final ScannerFragment bt_fragment = ScannerFragment.getInstance(this);
		bt_fragment.setCancelable(false);
		bt_fragment.show(fragmentManager, "scan_fragment");
	}

	@Override
	public void onDeviceSelected(final BluetoothDevice bluetoothDevice) {
		// connect() blocks, so it runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				connectBt3_0(bluetoothDevice);
			}
		}).start();
	}

	/**
	 * Opens an RFCOMM socket with MY_UUID, blocks in connect, then always closes the socket. The
	 * result is true only when connect returned, and a null device returns false at once.
	 */
	private boolean connectBt3_0(BluetoothDevice bluetoothDevice) {
		boolean isConnect = false;//是否连接成功
		if (bluetoothDevice == null) {
			return false;
		}

		BluetoothSocket _socket = null;
		try {
			//获取 BluetoothSocket 对象：
			_socket = bluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString(MY_UUID));
			LogConnect.i("_socket=" + _socket);
			//连接设备：
			if (_socket != null) {
				_socket.connect();
				LogConnect.i("连接成功！");
				isConnect = true;

			}

		} catch (IOException e) {
			LogConnect.i("连接失败1--e =" + e);
		}

		if (_socket != null) {
			try {
				_socket.close(); //断开连接
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return isConnect;

	}

	private void postVersionToUmeng() {
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String countryIso = telephonyManager.getSimCountryIso();
		// When the SIM gives no country code, "cn" is used instead.
		if (TextUtils.isEmpty(countryIso)) {
			//默认大陆
			countryIso = "cn";
		}
		String phoneVersion = Build.VERSION.RELEASE; //当前手机设备的版本
		String bleVersion = SPUtil.getInstance().getImgLocalVersion2(); //手表当前版本
		String phone = Build.MANUFACTURER + " " + Build.MODEL + " Android" + phoneVersion;//手机型号: MANUFACTURER      品牌: BRAND
		// The combined value follows the pattern "<manufacturer> <model>
		// Android<release>(<country>)<band version>" and is reported as a deviceInfo event.
		String phone_CountryIso_bleVersion = Build.MANUFACTURER + " " + Build.MODEL + " Android" + phoneVersion + "(" + countryIso + ")" + bleVersion;

		LogUpDownload.d("getDeviceInfo", "phone_CountryIso_bleVersion=" + phone_CountryIso_bleVersion);

		Map<String, String> deviceInfoMap = new HashMap<String, String>();
		deviceInfoMap.put("CountryIso", countryIso);
		deviceInfoMap.put("bleVersion", bleVersion);
		deviceInfoMap.put("phone", phone);
		deviceInfoMap.put("phone_CountryIso_bleVersion", phone_CountryIso_bleVersion);
		MobclickAgent.onEvent(mContext, "deviceInfo", deviceInfoMap);
	}

	public  void callPhone(View v){

		
		// The input field is looked up once on first use. Empty input sends a fixed number string
		// instead, and the 0 is passed through unchanged.
		if(editSend == null) {
			editSend = findViewById(R.id.edit_send);
		}
		String send= editSend.getText().toString();
		if(!TextUtils.isEmpty(send)){
			mWriteCommand.sendTextToBle(send,0);
		}else{
			mWriteCommand.sendTextToBle("13000000000",0);
		}

	}
	
	public  void downPhone(View v){
		// Sends the band's off-hook command through the shared writer.
		mWriteCommand.sendOffHookCommand();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	/**
	 * 返回到主界面前，判断是否需要重连设备
	 */
	private void checkConnectStatus() {
			// Reconnects only a bound device whose saved status says connected while
			// GattDeviveConnection reports no link, which is a stale flag. It skips when
			// CONNECTION_STATUS is 1, the address is all zeros, or there is no service; the 21 is
			// passed through unchanged.
			if (SPUtil.getInstance().getBindDeviceStatus() == 1) {
					boolean ble_connect = SPUtil.getInstance().getBleConnectStatus();
					boolean isConnect = GattDeviveConnection.isConnect(mContext);
					LogConnect.i("主界面--判断是否是假连接--ble_connect =" + ble_connect + ",isConnect =" + isConnect + ",CONNECTION_STATUS=" + GlobalVariable.CONNECTION_STATUS);
					if (ble_connect && !isConnect) {
						if (GlobalVariable.CONNECTION_STATUS != 1) {
							String address = SPUtil.getInstance().getLastConnectDeviceAddress();
							if (address.equals("00:00:00:00:00:00")
									|| BLEServiceOperate.getInstance(mContext).getBleService() == null) {
								return;
							}
							BLEServiceOperate.getInstance(mContext).getBleService().connect(address, 21);
						}
					}
			}
		}

		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			LogHome.i("onSaveInstanceState  outState =" + outState);
			if (outState != null) {
				// Saved fragment state is dropped under both legacy keys and inside the
				// saved-state registry bundle. The fragment manager then does not re-create old
				// fragments on restore, and the pager uses the ones initViewPage supplies.
				outState.remove("android:support:fragments");
				outState.remove("android:fragments");
				Bundle registryState = outState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
				if (registryState != null) {
					registryState.remove("android:support:fragments");
				}
			}
		}

	/**
	 * 配对 BT 3.0设备
	 */
	private void pairing63EDevices() {

		// The adapter is fetched lazily, and the method returns early if the service singleton
		// cannot be obtained.
		if (mBluetoothAdapter == null) {
			if (mBLEServiceOperate == null) {
				mBLEServiceOperate = BLEServiceOperate.getInstance(mContext);
			}

			if (mBLEServiceOperate == null) {
				return;
			}
			mBluetoothAdapter = mBLEServiceOperate.getBluetoothAdapter();
		}
		boolean isPairing = false;
		if (mBluetoothAdapter != null) {
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					String deviceName = device.getName();
					String deviceAddress = device.getAddress();
					if (deviceName == null || deviceAddress == null) {
						continue;
					}
					String connectDeviceNameBt3 = SPUtil.getInstance().getConnectDeviceNameBt3();
					String lastConnectDeviceAddressBt3 = SPUtil.getInstance().getLastConnectDeviceAddressBt3();
					// This matches against the BT 3.0-specific stored name and address, unlike the
					// ACTION_FOUND branch, which reads the general connect name and address.
					if (connectDeviceNameBt3.contains(deviceName) && (lastConnectDeviceAddressBt3.equals(deviceAddress))) {
						mBluetoothDeviceBt_3 = device;
						isPairing = true;
						LogConnect.i("已经配对了，不需要再配对");
						break;
					}
				}
			}
		}
		if (!isPairing) {
			// Removing before posting keeps a single pending re-check 40 s after the newest scan
			// start.
			mHandler.removeCallbacks(queryBtPairingStatusRunnable);
			mHandler.postDelayed(queryBtPairingStatusRunnable, 40000);
			//开始只连接BT 3.0搜索
			ScanPairingBtUtil.getInstance(mContext).startScan();
		}
	}
	
	/**
	 * 启动搜索后延时再次查询配对状态
	 */
	private Runnable queryBtPairingStatusRunnable = new Runnable() {
		@Override
		public void run() {
			LogConnect.i("20秒后，再次查询配对状态");
			// Setting isPopupDialog makes later start_pairing broadcasts skip scanning.
			GlobalVariable.isPopupDialog = true;
			// When sync clicks are enabled, the BT 3.0 agreement command is sent immediately;
			// otherwise index 145 is queued with SyncParameterUtils.
			if (GlobalVariable.SYNC_CLICK_ENABLE) {
				WriteCommandToBLE.getInstance(mContext).sendBt3AgreementCommand();
			} else {
				SyncParameterUtils.getInstance(mContext).addCommandIndex(145);
			}
			mHandler.removeCallbacks(queryBtPairingStatusRunnable);


		}
	};

		/********************************* 权限管理 **************************************/
		private void initPermissionSetting() {
			fl_permission_parent = findViewById(R.id.fl_permission_parent);

			fl_permission_parent.setOnClickListener(this);
			findViewById(R.id.tv_self_starting_permission).setOnClickListener(this);
			findViewById(R.id.tv_self_starting_setting).setOnClickListener(this);
			findViewById(R.id.but_self_starting_cancel).setOnClickListener(this);

		}

		/**
		 * 是否显示 Permission 设置
		 */
		private void ifShowPermissionSetting() {
			// The permission panel is shown only on the first open; the flag is cleared right
			// after.
			if (SPUtil.getInstance().getFirstOpenMainView()) {
				onPermissionVisible(true);
				SPUtil.getInstance().setFirstOpenMainView(false);
			}
		}

		/**
		 * 显示 Permission 设置
		 */
		private void onPermissionVisible(boolean isVisible) {
			// Uses the same slide timings as the quit bar: the panel slides up over 400 ms and
			// appears at 200 ms, or slides down over 200 ms and is gone at 200 ms.
			if (isVisible) {
				Animation animation = new TranslateAnimation(0, 0, 400, 0);
				animation.setDuration(400);
				fl_permission_parent.startAnimation(animation);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						fl_permission_parent.setVisibility(View.VISIBLE);
					}
				}, 200);

			} else {
				Animation animation = new TranslateAnimation(0, 0, 0, 400);
				animation.setDuration(200);
				fl_permission_parent.startAnimation(animation);

				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						fl_permission_parent.setVisibility(View.GONE);
					}
				}, 200);

			}
		}

		/**
		 * 跳转到自启动界面
		 *
		 * @param context
		 */
		private void goSetting(Context context) {

			//标示 操作成功
			boolean isFinish = false;
			ComponentName componentName = null;
			// The brand code picks either a component to start or a launch intent. A branch that
			// starts its own launch intent sets isFinish, so the generic start below is skipped.
			int phoneBrand = phoneBrandClassification();

			Intent intent = new Intent();
			// NEW_TASK is required because callers pass the application context, which cannot
			// start an activity into an existing task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (phoneBrand == miBrand) {
				if (isInstall(context, "com.miui.securitycenter")) {
					componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
				}

			} else if (phoneBrand == huaweiBrand) {
				if (isInstall(context, "com.huawei.systemmanager")) {
					// The system-manager component depends on the API level: one activity for P+,
					// another for O+, a third for M+. Below M the package's launch intent is
					// started directly.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
						componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.mainscreen.MainScreenActivity");
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
					} else {
						PackageManager packageManager = context.getPackageManager();
						if (packageManager.getLaunchIntentForPackage("com.huawei.systemmanager") != null) {
							componentName = null;
							intent = packageManager.getLaunchIntentForPackage("com.huawei.systemmanager");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							context.startActivity(intent);
							isFinish = true;
						}
					}
				}
			} else if (phoneBrand == samsungBrand) {
				// 使用应用详情界面
			} else if (phoneBrand == oppoBrand) {
				if (isInstall(context, "com.coloros.safecenter")) {
					PackageManager pm = context.getPackageManager();
					if (pm.getLaunchIntentForPackage("com.coloros.safecenter") != null) {
						intent = pm.getLaunchIntentForPackage("com.coloros.safecenter");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						context.startActivity(intent);
						isFinish = true;
					}
				}
			} else if (meizuBrand == phoneBrand) {
				String packageName = "com.meizu.safe";
				if (isInstall(context, packageName)) {
					PackageManager pm = context.getPackageManager();
					if (pm.getLaunchIntentForPackage(packageName) != null) {
						intent = pm.getLaunchIntentForPackage(packageName);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						context.startActivity(intent);
						isFinish = true;
					}
				}
			} else if (vivoBrand == phoneBrand) {
				String packageName = "com.iqoo.secure";
				if (isInstall(context, packageName)) {
					PackageManager pm = context.getPackageManager();
					if (pm.getLaunchIntentForPackage(packageName) != null) {
						intent = pm.getLaunchIntentForPackage(packageName);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						context.startActivity(intent);
						isFinish = true;
					}
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					packageName = "com.vivo.permissionmanager";
					if (isInstall(context, packageName)) {
						componentName = new ComponentName(packageName, "com.vivo.permissionmanager.activity.PurviewTabActivity");
					}
				}

			}

			if (!isFinish) {
				try {
					// With no component chosen, including brand 0 and samsungBrand, the
					// app-details settings page for this package opens.
					if (componentName == null) {
						// 打开应用详情界面
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.setData(Uri.fromParts("package", context.getPackageName(), null));
						context.startActivity(intent);
					} else {
						intent.setComponent(componentName);
						context.startActivity(intent);
					}

				} catch (Exception e) {
					// Covers a component or action that cannot be started. A fresh intent is built
					// so no component or launch flags from the failed attempt carry over.
					LogUtils.i("SettingUtil", "Exception2 =" + e);
					intent = new Intent();
					intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.fromParts("package", context.getPackageName(), null));
					context.startActivity(intent);
				}

			}


		}

		/**
		 * 分类
		 *
		 * @return
		 */
		private int phoneBrandClassification() {
			int brand_type = othersBrand;
			// BRAND and MANUFACTURER are concatenated. The first test is a case-sensitive "mi" and
			// runs before the others, so any string containing lowercase "mi" is classified as
			// miBrand. The later tests also compare the lowercased string. For example,
			// "samsungsamsung" contains no "mi" and gives samsungBrand.
			String brand = Build.BRAND + Build.MANUFACTURER;
			if (brand.contains("mi")) {
				brand_type = miBrand;
			} else if (brand.contains("huawei")
					|| brand.toLowerCase().contains("huawei")) {
				brand_type = huaweiBrand;
			} else if (brand.contains("samsung")
					|| brand.toLowerCase().contains("samsung")) {
				brand_type = samsungBrand;
			} else if (brand.contains("oppo")
					|| brand.toLowerCase().contains("oppo")) {
				brand_type = oppoBrand;
			} else if (brand.contains("vivo") || brand.toLowerCase().contains("vivo")) {
				brand_type = vivoBrand;
			} else if (brand.contains("meizu") || brand.toLowerCase().contains("meizu") ||
					brand.contains("flyme") || brand.toLowerCase().contains("flyme")) {
				brand_type = meizuBrand;
			}
			LogUtils.i("BackgroundPermissions", "brand =" + brand + ",DISPLAY =" + Build.DISPLAY +
					",MANUFACTURER =" + Build.MANUFACTURER
					+ ",PRODUCT =" + Build.PRODUCT + ",HARDWARE =" + Build.HARDWARE
			);
			return brand_type;
		}

		/**
		 * 检查包名对应的App 是否安装
		 *
		 * @param packageName
		 * @return
		 */
		private boolean isInstall(Context context, String packageName) {
			// getPackageInfo throws NameNotFoundException when the package is absent, which
			// becomes false.
			PackageManager pm = context.getPackageManager();
			try {
				pm.getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
			return true;
		}

}
