/*
 * Shows a list of permission rows, each with an on/off label, and sends the user either to grant a
 * missing permission or to a settings screen for one that is already on. onCreate binds views and
 * click listeners once. onResume calls initView, which runs every check method, caches the results
 * in permissionState and paints the labels. onClick reads that cache: an off row starts a runtime
 * request through PermissoinUploadUtil or opens a settings screen, and an on row opens
 * showNormalDialog keyed by one of the int constants. Request callbacks re-run the matching check,
 * and the battery-optimization row uses toSettingWhiteList to recheck once after the user returns.
 */
package com.yc.pedometer;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.yc.gtfit.R;
import com.yc.pedometer.customview.NoTitleDoubleDialog;
import com.yc.pedometer.log.LogUtils;
import com.yc.pedometer.utils.KeepLiveUtils;
import com.yc.pedometer.utils.NotificationEnabledUtils;
import com.yc.pedometer.utils.NotificationsUtils;
import com.yc.pedometer.utils.PermissoinUploadUtil;
import com.yc.pedometer.utils.StringUtil;
import com.yc.pedometer.utils.UtePermissionsUtils;

import java.lang.reflect.InvocationTargetException;

public class PermissionSettingsActivity extends BaseDrawsActivity implements View.OnClickListener {
    private final String TAG = "PermissionSettingsActivity";
    /**
     * Application context, set in onCreate and handed to the notification helpers and to the
     * intent for the background-activity screen.
     */
    private Context mContext;
    /**
     * Set only when the battery-optimization request is launched. checkWhiteListState reads and
     * clears it to decide whether to schedule one delayed recheck.
     */
    private boolean toSettingWhiteList = false;
    private TextView permissionNotificationStatus;
    private TextView permissionAccessibilityStatus;
    private TextView permissionStatusBarAndNotificationStatus;
    private TextView permissionLocationStatus;
    private TextView permissionPhoneStateStatus;
    private TextView permissionCallPhoneStatus;
    private TextView permissionReceiveSmsStatus;
    private TextView permissionContactsStatus;
    private TextView permissionCallLogStatus;
    private TextView permissionCameraStatus;
    private TextView permissionStorageStatus;
    /**
     * Stays null below Android M, because mFindViewById never assigns it there; only code behind
     * the same version check touches it.
     */
    private TextView permissionWhiteListStatus;

    /**
     * Cache of the most recent check results. onClick reads it to choose between requesting a
     * permission and showing the turn-off dialog, so it is only as fresh as the last onResume or
     * request callback.
     */
    private PermissionState permissionState = new PermissionState();



    /**
     * One flag per row that has a check method, except accessibility. The accessibility row does
     * not consult this cache and opens its settings screen on every tap.
     */
    private class PermissionState {
        public boolean notification = false;
        public boolean statusBar = false;
        public boolean location = false;
        public boolean phoneState = false;
        public boolean callPhone = false;
        public boolean receiveSms = false;
        public boolean contacts = false;
        public boolean callLog = false;
        public boolean camera = false;
        public boolean storage = false;
        public boolean whiteList = false;
    }



    /**
     * Keys for showNormalDialog. They must stay compile-time constants (final, with literal
     * values) and stay distinct, because the dialog's switch uses them as case labels.
     */
    public final int notificationInt = 1;
    public final int statusBarInt = 2;
    public final int locationInt = 3;
    public final int phoneStateInt = 4;
    public final int callPhoneInt = 5;
    public final int receiveSmsInt = 6;
    public final int contactsInt = 7;
    public final int callLogInt = 8;
    public final int cameraInt = 9;
    public final int storageInt = 10;
    public final int whiteListInt = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_settings);

        // Uses the application context rather than the activity, so helpers given mContext do not
        // hold on to this activity.
        mContext = getApplicationContext();
        mFindViewById();
    }

    /**
     * Runs only once, from onCreate. It wires every row to onClick and keeps the status TextViews
     * that initView later fills in.
     */
    private void mFindViewById() {
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(this);

        RelativeLayout rl_permission_notification = findViewById(R.id.rl_permission_notification);
        rl_permission_notification.setOnClickListener(this);
        permissionNotificationStatus = findViewById(R.id.permission_notification_status);

        RelativeLayout rl_permission_accessibility = findViewById(R.id.rl_permission_accessibility);
        rl_permission_accessibility.setOnClickListener(this);
        permissionAccessibilityStatus = findViewById(R.id.permission_accessibility_status);

        RelativeLayout rl_permission_status_bar_and_notification = findViewById(R.id.rl_permission_status_bar_and_notification);
        rl_permission_status_bar_and_notification.setOnClickListener(this);
        permissionStatusBarAndNotificationStatus = findViewById(R.id.permission_status_bar_and_notification_status);

        RelativeLayout rl_permission_location = findViewById(R.id.rl_permission_location);
        rl_permission_location.setOnClickListener(this);
        permissionLocationStatus = findViewById(R.id.permission_location_status);

        RelativeLayout rl_permission_phone_state = findViewById(R.id.rl_permission_phone_state);
        rl_permission_phone_state.setOnClickListener(this);
        permissionPhoneStateStatus = findViewById(R.id.permission_phone_state_status);

        RelativeLayout rl_permission_call_phone = findViewById(R.id.rl_permission_call_phone);
        rl_permission_call_phone.setOnClickListener(this);
        permissionCallPhoneStatus = findViewById(R.id.permission_call_phone_status);

        RelativeLayout rl_permission_receive_sms = findViewById(R.id.rl_permission_receive_sms);
        rl_permission_receive_sms.setOnClickListener(this);
        permissionReceiveSmsStatus = findViewById(R.id.permission_receive_sms_status);

        RelativeLayout rl_permission_contacts = findViewById(R.id.rl_permission_contacts);
        rl_permission_contacts.setOnClickListener(this);
        permissionContactsStatus = findViewById(R.id.permission_contacts_status);

        RelativeLayout rl_permission_call_log = findViewById(R.id.rl_permission_call_log);
        rl_permission_call_log.setOnClickListener(this);
        permissionCallLogStatus = findViewById(R.id.permission_call_log_status);

        RelativeLayout rl_permission_camera = findViewById(R.id.rl_permission_camera);
        rl_permission_camera.setOnClickListener(this);
        permissionCameraStatus = findViewById(R.id.permission_camera_status);

        RelativeLayout rl_permission_storage = findViewById(R.id.rl_permission_storage);
        rl_permission_storage.setOnClickListener(this);
        permissionStorageStatus = findViewById(R.id.permission_storage_status);

        // This row has no status label. Tapping it always opens BackgroundPermissionsActivity.
        RelativeLayout rl_permission_background_activity = findViewById(R.id.rl_permission_background_activity);
        rl_permission_background_activity.setOnClickListener(this);

        // Battery-optimization exemption only exists from Android M on, so on older devices the
        // row is hidden instead of wired.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RelativeLayout rl_permission_white_list = findViewById(R.id.rl_permission_white_list);
            rl_permission_white_list.setOnClickListener(this);
            permissionWhiteListStatus = findViewById(R.id.permission_white_list_status);
        } else {
            RelativeLayout rl_permission_white_list = findViewById(R.id.rl_permission_white_list);
            rl_permission_white_list.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onResume rather than onCreate, so every label and cached flag is rebuilt each
     * time the user comes back from a system settings screen or dialog. Each check call both
     * updates permissionState and returns the value that is painted.
     */
    private void initView() {
        setPermissionStatus(permissionNotificationStatus,checkPermissionNotification());
        setPermissionStatus(permissionAccessibilityStatus,checkPermissionAccessibility());
        setPermissionStatus(permissionStatusBarAndNotificationStatus,checkPermissionStatusBarAndNotification());
        setPermissionStatus(permissionLocationStatus,checkPermissionLocation());
        setPermissionStatus(permissionPhoneStateStatus,checkPermissionPhoneState());
        setPermissionStatus(permissionCallPhoneStatus,checkPermissionCallPhone());
        setPermissionStatus(permissionContactsStatus,checkPermissionContacts());
        setPermissionStatus(permissionCallLogStatus,checkPermissionCallLog());
        setPermissionStatus(permissionCameraStatus,checkPermissionCamera());
        setPermissionStatus(permissionStorageStatus,checkPermissionStorage());
        setPermissionStatus(permissionReceiveSmsStatus,checkPermissionReceiveSms());

        checkWhiteListState();
    }

    /**
     * Maps one boolean to label text and colour: true gives has_open in color_25b1, false gives
     * has_close in text_gray. It only changes the view; the cache is updated by the check methods.
     */
    private void setPermissionStatus(TextView permissionStatus, boolean isOpen){
        String statusText = isOpen?StringUtil.getInstance().getStringResources(R.string.has_open):StringUtil.getInstance().getStringResources(R.string.has_close);
        int statusColor = ContextCompat.getColor(PermissionSettingsActivity.this, isOpen?R.color.color_25b1:R.color.text_gray);
        permissionStatus.setText(statusText);
        permissionStatus.setTextColor(statusColor);
    }

    /**
     * Reads the battery-optimization exemption, caches it in permissionState.whiteList and paints
     * its label in the same open/close style as setPermissionStatus. Below M it does nothing,
     * which keeps it away from the null permissionWhiteListStatus.
     */
    private void checkWhiteListState(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isWhiteListOpen = KeepLiveUtils.isIgnoringBatteryOptimizations(PermissionSettingsActivity.this);
            this.permissionState.whiteList = isWhiteListOpen;
            String statusText = isWhiteListOpen?StringUtil.getInstance().getStringResources(R.string.has_open):StringUtil.getInstance().getStringResources(R.string.has_close);
            int statusColor = ContextCompat.getColor(PermissionSettingsActivity.this, isWhiteListOpen?R.color.color_25b1:R.color.text_gray);
            permissionWhiteListStatus.setText(statusText);
            permissionWhiteListStatus.setTextColor(statusColor);

            LogUtils.i(TAG, "白名单状态 status = "+isWhiteListOpen);

            // The exemption may not read as granted yet when onResume first runs after the system
            // dialog. So if it is still off and a request was just made, the flag is cleared and
            // one more check is posted 1500 ms later. That second call sees the flag false and
            // never posts again, so there is at most one retry per request.
            if (!isWhiteListOpen && toSettingWhiteList){
                toSettingWhiteList = false;
                permissionWhiteListStatus.postDelayed(this::checkWhiteListState, 1500);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes every status each time the activity becomes visible, which is what picks up
        // changes the user made in settings screens.
        initView();
    }

    @Override
    public void onClick(View v) {
        // Each permission row follows one pattern: if the cached flag is false, start a request or
        // open the relevant settings screen; if it is true, show the dialog that offers system
        // settings. The cache is filled in onResume, so it is already set when a click arrives.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.rl_permission_notification:
                if (!this.permissionState.notification){
                    gotoNotificationAccessSetting();
                }else {
                    showNormalDialog(notificationInt);
                }
                break;
            case R.id.rl_permission_accessibility:
                // The accessibility check result is not cached, so this row opens accessibility
                // settings whether the service is on or off.
                gotoNotificationAccessibility();
                break;
            case R.id.rl_permission_status_bar_and_notification:
                if (!permissionState.statusBar){
                    // From Android O on, this opens this app's details page through
                    // goToSystemPermission. Older versions use the NotificationsUtils helper
                    // instead. showNormalDialog makes the same split.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        goToSystemPermission();
                    } else {
                        new NotificationsUtils().openAppNotice(mContext);
                    }
                }else {
                    showNormalDialog(statusBarInt);
                }
                break;
            case R.id.rl_permission_location:
                if (!permissionState.location){
                    requestLocationPermissions();
                }else {
                    showNormalDialog(locationInt);
                }
                break;
            case R.id.rl_permission_phone_state:
                if (!permissionState.phoneState){
                    requestPhoneStatePermissions();
                }else {
                    showNormalDialog(phoneStateInt);
                }
                break;
            case R.id.rl_permission_call_phone:
                if (!permissionState.callPhone){
                    requestCallPhonePermissions();
                }else {
                    showNormalDialog(callPhoneInt);
                }
                break;
            case R.id.rl_permission_receive_sms:
                if (!permissionState.receiveSms){
                    requestReceiveSmsPermissions();
                }else {
                    showNormalDialog(receiveSmsInt);
                }
                break;
            case R.id.rl_permission_contacts:
                if (!permissionState.contacts){
                    requestContactsPermissions();
                }else {
                    showNormalDialog(contactsInt);
                }
                break;
            case R.id.rl_permission_call_log:
                if (!permissionState.callLog){
                    requestCallLogPermissions();
                }else {
                    showNormalDialog(callLogInt);
                }
                break;
            case R.id.rl_permission_camera:
                if (!permissionState.camera) {
                    requestCameraPermissions();
                }else {
                    showNormalDialog(cameraInt);
                }
                break;
            case R.id.rl_permission_storage:
                if (!permissionState.storage){
                    requestStoragePermissions();
                }else {
                    showNormalDialog(storageInt);
                }
                break;
            case R.id.rl_permission_background_activity:
                startActivity(new Intent(mContext, BackgroundPermissionsActivity.class));
                break;
            case R.id.rl_permission_white_list:
                if (!permissionState.whiteList){
                    requestWhiteListPermissions();
                }else {
                    showNormalDialog(whiteListInt);
                }
                break;
        }
    }
    /**
     * Opens the system "app details" page for this package, identified by a package: URI built
     * from getPackageName(). The dialog uses it for every runtime permission and for the
     * battery-optimization row.
     */
    private void goToSystemPermission(){
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }
    private boolean checkPermissionLocation(){
        // Location counts as on only when both fine and coarse location are granted; if either is
        // granted alone, the row shows closed. Each isGranted call builds a new RxPermissions on
        // this activity.
        permissionState.location = (new RxPermissions(PermissionSettingsActivity.this).isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && new RxPermissions(PermissionSettingsActivity.this).isGranted(Manifest.permission.ACCESS_COARSE_LOCATION));
        return permissionState.location;
    }
    private boolean checkPermissionPhoneState(){
        permissionState.phoneState = (new RxPermissions(PermissionSettingsActivity.this).isGranted(Manifest.permission.READ_PHONE_STATE));
        return permissionState.phoneState;
    }
    private boolean checkPermissionCallPhone(){
        permissionState.callPhone = (new RxPermissions(PermissionSettingsActivity.this).isGranted(Manifest.permission.CALL_PHONE));
        return permissionState.callPhone;
    }

    private boolean checkPermissionReceiveSms(){
        permissionState.receiveSms = (new RxPermissions(PermissionSettingsActivity.this).isGranted(Manifest.permission.RECEIVE_SMS));
        return permissionState.receiveSms;
    }
    private boolean checkPermissionContacts(){
        permissionState.contacts = (new RxPermissions(PermissionSettingsActivity.this).isGranted(Manifest.permission.READ_CONTACTS));
        return permissionState.contacts;
    }
    private boolean checkPermissionCallLog(){
        permissionState.callLog = (new RxPermissions(PermissionSettingsActivity.this).isGranted(Manifest.permission.READ_CALL_LOG));
        return permissionState.callLog;
    }
    private boolean checkPermissionCamera(){
        permissionState.camera = (new RxPermissions(PermissionSettingsActivity.this).isGranted(Manifest.permission.CAMERA));
        return permissionState.camera;
    }
    private boolean checkPermissionStorage(){
        // Only WRITE_EXTERNAL_STORAGE is checked, so the storage row's state depends on that
        // single permission.
        permissionState.storage = (new RxPermissions(PermissionSettingsActivity.this).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        return permissionState.storage;
    }

    // 判断是否打开通知栏权限
    private boolean checkPermissionNotification(){
        permissionState.notification = NotificationEnabledUtils.getInstance().isEnabled(mContext);
        return permissionState.notification;
    }

    // 判断是否开启无障碍服务
    private boolean checkPermissionAccessibility(){
        // Returns the state straight to initView without storing it, which is why onClick has no
        // accessibility flag to branch on.
        return NotificationEnabledUtils.getInstance().isAccessibilitySettingsOn(mContext);
    }

    // 判断通知权限和通知渠道是否开启
    private boolean checkPermissionStatusBarAndNotification(){
        // Both flags start false, so if a helper throws InvocationTargetException the combined
        // status is false. If the first call succeeds and the second throws, isChannelEnabled
        // stays false and the result is still false.
        boolean isNotificationEnabled = false;
        boolean isChannelEnabled = false;
        try {
            isNotificationEnabled = new NotificationsUtils().isNotificationEnabled(mContext);
            isChannelEnabled = new NotificationsUtils().isChannelEnabled(mContext);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // The status bar row is on only when notifications are enabled and the channel check also
        // passes; either one off makes the row closed.
        boolean status = isNotificationEnabled && isChannelEnabled;
        permissionState.statusBar = status;
        return status;
    }

    /**
    跳转到通知授权界面
     */
    private boolean gotoNotificationAccessSetting() {
        // First tries the notification-listener settings action. If no activity handles it,
        // ActivityNotFoundException leads to a second try with an explicit Settings component plus
        // a fragment extra. Returns true when either start succeeds and false when both fail.
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {//普通情况下找不到的时候需要再特殊处理找一次
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                startActivity(intent);
                return true;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return false;
        }
    }

    /**
     * 跳转到辅助功能界面
     */
    private boolean gotoNotificationAccessibility() {
        // Opens the system accessibility settings. It returns false only when no activity handles
        // the action; there is no fallback here.
        try {
            Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private void requestLocationPermissions(){
        // The permission list comes from UtePermissionsUtils, but the status afterwards is judged
        // by checkPermissionLocation, which needs fine and coarse. If the list holds fewer, allow
        // can be true while the row still reads closed.
        String[] permissions = UtePermissionsUtils.getInstance().locationPermissionsForeground();
        // Every request method passes its own string tag as the first argument, then this
        // activity, the permissions and a callback. Each callback re-runs its check instead of
        // trusting allow, so the label and cache reflect what the system reports.
        PermissoinUploadUtil.getInstance().requestPermission("2",this, permissions, new PermissoinUploadUtil.PermissionCallback() {
            @Override
            public void OnPermissionCallback(boolean allow) {
                if (allow){
                    setPermissionStatus(permissionLocationStatus,checkPermissionLocation());
                    LogUtils.i(TAG, "定位权限已经开启");
                }else {
                    LogUtils.i(TAG, "拒绝了定位权限");
                }
            }
        });

    }
    private void requestPhoneStatePermissions(){
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
        PermissoinUploadUtil.getInstance().requestPermission("3",this, permissions, new PermissoinUploadUtil.PermissionCallback() {
            @Override
            public void OnPermissionCallback(boolean allow) {
                if (allow){
                    setPermissionStatus(permissionPhoneStateStatus,checkPermissionPhoneState());
                    LogUtils.i(TAG, "手机状态权限已经开启");
                }else {
                    LogUtils.i(TAG, "拒绝了手机状态权限");
                }
            }
        });

    }
    private void requestCallPhonePermissions(){
        String[] permissions = null;
        // From Android P on, ANSWER_PHONE_CALLS is requested along with CALL_PHONE. The status
        // check still looks only at CALL_PHONE, so the row can read open even if the second
        // permission was refused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            permissions = new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS};
        }else {
            permissions = new String[]{Manifest.permission.CALL_PHONE};
        }
        PermissoinUploadUtil.getInstance().requestPermission("4",this, permissions, new PermissoinUploadUtil.PermissionCallback() {
            @Override
            public void OnPermissionCallback(boolean allow) {
                if (allow){
                    // Re-checks CALL_PHONE only, in line with checkPermissionCallPhone.
                    setPermissionStatus(permissionCallPhoneStatus,checkPermissionCallPhone());
                    LogUtils.i(TAG, "打电话权限已经开启");
                }else {
                    LogUtils.i(TAG, "拒绝了打电话权限");
                }
            }
        });
    }
    private void requestReceiveSmsPermissions(){
        String[] permissions = new String[]{Manifest.permission.RECEIVE_SMS};
        PermissoinUploadUtil.getInstance().requestPermission("5",this, permissions, new PermissoinUploadUtil.PermissionCallback() {
            @Override
            public void OnPermissionCallback(boolean allow) {
                if (allow){
                    // Refreshes the SMS label after a grant. initView also paints this row, last
                    // among the runtime checks.
                    setPermissionStatus(permissionReceiveSmsStatus,checkPermissionReceiveSms());
                    LogUtils.i(TAG, "手机短信权限已经开启");
                }else {
                    LogUtils.i(TAG, "拒绝了手机短信权限");
                }
            }
        });

    }
    private void requestContactsPermissions(){
        String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};
        PermissoinUploadUtil.getInstance().requestPermission("6",this, permissions, new PermissoinUploadUtil.PermissionCallback() {
            @Override
            public void OnPermissionCallback(boolean allow) {
                if (allow){
                    setPermissionStatus(permissionContactsStatus,checkPermissionContacts());
                    LogUtils.i(TAG, "手机通讯录权限已经开启");
                }else {
                    LogUtils.i(TAG, "拒绝了手机通讯录权限");
                }
            }
        });

    }

    private void requestCallLogPermissions(){
        String[] permissions = new String[]{Manifest.permission.READ_CALL_LOG};
        // Requests READ_CALL_LOG alone, the same permission checkPermissionCallLog tests, so a
        // grant here turns the row open.
        PermissoinUploadUtil.getInstance().requestPermission("7",this, permissions, new PermissoinUploadUtil.PermissionCallback() {
            @Override
            public void OnPermissionCallback(boolean allow) {
                if (allow){
                    setPermissionStatus(permissionCallLogStatus,checkPermissionCallLog());
                    LogUtils.i(TAG, "手机通话记录权限已经开启");
                }else {
                    LogUtils.i(TAG, "拒绝了手机通话权限");
                }
            }
        });

    }
    private void requestCameraPermissions(){
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        PermissoinUploadUtil.getInstance().requestPermission("8",this, permissions, new PermissoinUploadUtil.PermissionCallback() {
            @Override
            public void OnPermissionCallback(boolean allow) {
                if (allow){
                    setPermissionStatus(permissionCameraStatus,checkPermissionCamera());
                    LogUtils.i(TAG, "相机权限已经开启");
                }else {
                    LogUtils.i(TAG, "拒绝了相机权限");
                }
            }
        });


    }
    private void requestStoragePermissions(){
        // Requests the same single permission that checkPermissionStorage tests, so a grant here
        // turns the row open.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissoinUploadUtil.getInstance().requestPermission("9",this, permissions, new PermissoinUploadUtil.PermissionCallback() {
            @Override
            public void OnPermissionCallback(boolean allow) {
                if (allow){
                    setPermissionStatus(permissionStorageStatus,checkPermissionStorage());
                    LogUtils.i(TAG, "存储权限已经开启");
                }else {
                    LogUtils.i(TAG, "拒绝了存储权限");
                }
            }
        });


    }
    /**
     * Rereads the exemption rather than trusting the cache. If it is already granted, it just
     * repaints the row. Otherwise it sets toSettingWhiteList before launching the system request,
     * so that the onResume after the user returns can schedule the delayed recheck in
     * checkWhiteListState.
     */
    private void requestWhiteListPermissions(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isWhiteListOpen = KeepLiveUtils.isIgnoringBatteryOptimizations(PermissionSettingsActivity.this);
            if (isWhiteListOpen){
                checkWhiteListState();
            }else {
                toSettingWhiteList = true;
                KeepLiveUtils.requestIgnoreBatteryOptimizations(PermissionSettingsActivity.this);
            }
        }
    }

    /**
     * Shown only for rows whose cached flag is true. The positive button sends the user to the
     * settings screen that matches type, and the negative button just dismisses. type must be one
     * of the eleven int constants; any other value makes the positive button dismiss without
     * opening anything.
     */
    private void showNormalDialog(int type) {
        String title = StringUtil.getInstance().getStringResources(R.string.if_close_premission);
        NoTitleDoubleDialog.Builder builder = new NoTitleDoubleDialog.Builder(this);
        builder.setPositiveButton(StringUtil.getInstance().getStringResources(R.string.go_settings),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Notification goes to the listener settings, and the status bar row
                        // repeats onClick's O-or-later split. Every other key, including the
                        // battery-optimization row, lands on the app details page through
                        // goToSystemPermission.
                        switch (type) {
                            case notificationInt: {
                                gotoNotificationAccessSetting();
                                break;
                            }
                            case statusBarInt: {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    goToSystemPermission();
                                } else {
                                    new NotificationsUtils().openAppNotice(mContext);
                                }
                                break;
                            }
                            case locationInt:
                            case phoneStateInt:
                            case storageInt:
                            case callPhoneInt:
                            case receiveSmsInt:
                            case contactsInt:
                            case callLogInt:
                            case cameraInt:
                            case whiteListInt: {
                                goToSystemPermission();
                                break;
                            }
                        }
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(StringUtil.getInstance().getStringResources(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
        builder.setMessage(title);
    }
}
