/*
 * Stand-in for the data binding runtime (androidx.databinding), which no registry here serves.
 * setContentView sets the layout and returns the binding class that data binding would have
 * generated for it; this project has one such layout.
 */
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.yc.gloryfit.databinding.ActivityInstructionsBinding;
import com.yc.gtfit.R;

public class DataBindingUtil {

	@SuppressWarnings("unchecked")
	public static <T> T setContentView(Activity activity, int layoutId) {
		activity.setContentView(layoutId);
		View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		if (layoutId == R.layout.activity_instructions) {
			return (T) ActivityInstructionsBinding.bind(root);
		}
		throw new IllegalArgumentException("No binding for layout " + activity.getResources().getResourceName(layoutId));
	}
}
