/*
 * Requests runtime permissions with a callback. requestPermission adds a headless fragment to the
 * activity, launches the multiple-permission contract from it, and the fragment removes itself
 * once the result arrives. Only permissions that are not yet granted are asked for. When none are
 * missing, the callback runs at once and no fragment is added. Between the launch and the result,
 * the fragment holds the callback.
 */
package com.yc.pedometer.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yc.pedometer.log.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runtime permission requests with a callback. The activity must be a FragmentActivity: a
 * headless fragment receives the result.
 */
public class PermissoinUploadUtil {
	private static final PermissoinUploadUtil instance = new PermissoinUploadUtil();

	public static PermissoinUploadUtil getInstance() {
		return instance;
	}

	/**
	 * Asks for the permissions not yet granted. The callback gets true when all end granted
	 * (at once when all already are), false otherwise.
	 */
	public void requestPermission(String type, Activity activity, String[] permissions, PermissionCallback callback) {
		List<String> missing = new ArrayList<>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		// The type appears both in the log line and in the fragment tag.
		LogUtils.i("PermissoinUploadUtil", "type=" + type + ", missing=" + missing);
		if (missing.isEmpty()) {
			callback.OnPermissionCallback(true);
			return;
		}
		RequestFragment fragment = new RequestFragment();
		fragment.callback = callback;
		((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
				.add(fragment, "permission_request_" + type).commitNow();
		// commitNow attaches the fragment synchronously, so its registered launcher can be
		// launched on this very line.
		fragment.launcher.launch(missing.toArray(new String[0]));
	}

	public static class RequestFragment extends Fragment {
		private PermissionCallback callback;
		/**
		 * Registered in a field initializer, because registerForActivityResult must run before the
		 * fragment is created.
		 */
		private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
				new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

		private void onResult(Map<String, Boolean> result) {
			// An empty result, as from a cancelled request, counts as denied; otherwise every
			// entry must be true, so camera=true and location=false gives false.
			boolean allow = !result.isEmpty() && !result.containsValue(false);
			// The fragment removes itself. State loss is allowed because the result may arrive
			// after the activity has saved its state.
			getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			// Only requestPermission sets the callback, so it is null in a fragment the system
			// recreated.
			if (callback != null) {
				callback.OnPermissionCallback(allow);
			}
		}
	}

	public interface PermissionCallback {
		void OnPermissionCallback(boolean allow);
	}
}
