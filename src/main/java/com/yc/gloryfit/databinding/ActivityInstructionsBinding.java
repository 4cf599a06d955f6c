/*
 * Holds the views of the activity_instructions layout, each looked up once by its id under the
 * root given to bind.
 */
package com.yc.gloryfit.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.gtfit.R;
import com.yc.pedometer.instructions.LineProgressView;
import com.yc.pedometer.utils.smart.FySmartRefreshLayout;

/**
 * What data binding would generate from layout activity_instructions: its views by id.
 */
public final class ActivityInstructionsBinding {
	public final TextView settingTitle;
	public final ImageButton ibInstructionsBack;
	public final ImageView ivbTop;
	public final FySmartRefreshLayout srlInstructionsParent;
	public final FrameLayout container;
	public final TextView txtPager;
	public final LineProgressView lpvProgress;

	/**
	 * Each field takes what findViewById returns, so a view the root lacks leaves its field null;
	 * the field's declared type decides the view type expected.
	 */
	private ActivityInstructionsBinding(View root) {
		settingTitle = root.findViewById(R.id.setting_title);
		ibInstructionsBack = root.findViewById(R.id.ib_instructions_back);
		ivbTop = root.findViewById(R.id.ivb_top);
		srlInstructionsParent = root.findViewById(R.id.srl_instructions_parent);
		container = root.findViewById(R.id.container);
		txtPager = root.findViewById(R.id.txt_pager);
		lpvProgress = root.findViewById(R.id.lpv_progress);
	}

	/**
	 * Builds a fresh binding on every call; the root must already be inflated from this layout for
	 * the lookups to find anything.
	 */
	public static ActivityInstructionsBinding bind(View root) {
		return new ActivityInstructionsBinding(root);
	}
}
