/*
 * Tests two refresh parts. One is the FyClassicsHeader inside the instructions layout, driven by
 * the 2.x kernel's state-change and finish calls and checked through its title and update texts.
 * The other is RefreshProgress, drawn into a bitmap from XML attributes so that single pixels can
 * be checked.
 */
package com.yc.pedometer.utils.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.yc.gloryfit.R;
import com.yc.pedometer.AppTestBase;
import com.yc.pedometer.instructions.InstructionsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;

/**
 * Native graphics makes Robolectric rasterise drawing into real bitmap pixels, which the getPixel
 * checks below need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RefreshPartsTest extends AppTestBase {

	@Test
	public void headerInTheLayoutShowsEachStateTextAndTheLastUpdateTime() {
		InstructionsActivity activity = launch(InstructionsActivity.class).get();
		FySmartRefreshLayout layout = activity.findViewById(R.id.srl_instructions_parent);
		FyClassicsHeader header = (FyClassicsHeader) layout.getRefreshHeader();
		TextView title = header.findViewById(R.id.srl_classics_title);
		TextView update = header.findViewById(R.id.srl_classics_update);
		assertEquals("Pull down to refresh", title.getText().toString());
		assertTrue(update.getText().toString().startsWith("Last update "));

		// The kernel's state changes, with its own (2.x) types.
		header.onStateChanged(layout, RefreshState.None, RefreshState.ReleaseToRefresh);
		assertEquals("Release to refresh", title.getText().toString());
		header.onStateChanged(layout, RefreshState.ReleaseToRefresh, RefreshState.ReleaseToTwoLevel);
		assertEquals("Release to open the second floor", title.getText().toString());
		// While loading, the update time is hidden but keeps its space (INVISIBLE); returning to
		// None shows it again.
		header.onStateChanged(layout, RefreshState.None, RefreshState.Loading);
		assertEquals("Loading…", title.getText().toString());
		assertEquals(View.INVISIBLE, update.getVisibility());
		header.onStateChanged(layout, RefreshState.Loading, RefreshState.None);
		assertEquals("Pull down to refresh", title.getText().toString());
		assertEquals(View.VISIBLE, update.getVisibility());

		// The kernel's finish calls: the time is renewed, unless a text was set in its place.
		com.scwang.smart.refresh.layout.api.RefreshLayout kernel = layout;
		// Setting the epoch makes the update text surely change when a successful finish renews
		// the time.
		header.setLastUpdateTime(new Date(0));
		String old = update.getText().toString();
		// kernel has the 2.x interface type, so this call reaches the 2.x onFinish, which the stub
		// base class hands on to the 1.x overload.
		header.onFinish(kernel, true);
		assertEquals("Refreshed", title.getText().toString());
		assertNotEquals(old, update.getText().toString());
		header.setLastUpdateText("Never");
		header.onFinish(kernel, false);
		assertEquals("Refresh failed", title.getText().toString());
		// Once a text was set, a successful finish keeps "Never" in place of a renewed time.
		header.onFinish(kernel, true);
		assertEquals("Never", update.getText().toString());
	}

	@Test
	public void refreshProgressDrawsWithItsXmlAttributes() {
		// At the default density of 1, each dp here is one pixel, so the numbers below are pixel
		// positions in the 40 by 40 view.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.maxR, "10dp").addAttribute(R.attr.maxW, "2dp").addAttribute(R.attr.maxColor, "#FF0000")
				.addAttribute(R.attr.mediumR, "4dp").addAttribute(R.attr.mediumColor, "#00FF00")
				.addAttribute(R.attr.minR, "2dp").addAttribute(R.attr.minColor, "#0000FF")
				.addAttribute(R.attr.angle, "90").build();
		RefreshProgress progress = new RefreshProgress(app, attrs);
		progress.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		progress.layout(0, 0, 40, 40);
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		progress.draw(new Canvas(bitmap));
		// The ring (radius 10 around the centre) and, at 90 degrees, the dot below the centre.
		assertEquals(0xFF0000, bitmap.getPixel(20, 10) & 0xFFFFFF);
		assertEquals(0xFF0000, bitmap.getPixel(30, 20) & 0xFFFFFF);
		assertEquals(0x0000FF, bitmap.getPixel(20, 30) & 0xFFFFFF);
		// (22,31) lies about 2.2 px from (20,30): outside the 2 px blue dot but within the 4 px
		// radius of the green one.
		assertEquals(0x00FF00, bitmap.getPixel(22, 31) & 0xFFFFFF);
		// The bitmap starts fully transparent, and nothing is drawn at the centre, so the pixel
		// there stays 0.
		assertEquals(0, bitmap.getPixel(20, 20));
	}
}
