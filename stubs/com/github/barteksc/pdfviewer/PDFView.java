/*
 * Stand-in for android-pdf-viewer's PDFView (com.github.barteksc.pdfviewer). The served package
 * renders through native libraries built only for Android devices, so the renderer is not
 * rebuilt: this view reads the page count from the file, keeps the current page, reports page
 * scrolls, and draws only the current page number.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
	/** A page object: "/Type /Page", not "/Type /Pages". */
	private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int pageCount = 0;
	private int currentPage = 0;
	private OnPageScrollListener onPageScrollListener;

	public PDFView(Context context, AttributeSet set) {
		super(context, set);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Reports the page and the position in the document, from 0 (first page) to 1 (last page).
	 */
	public void jumpTo(int page, boolean withAnimation) {
		currentPage = Math.max(0, Math.min(page, pageCount - 1));
		invalidate();
		if (onPageScrollListener != null) {
			onPageScrollListener.onPageScrolled(currentPage, pageCount > 1 ? currentPage / (pageCount - 1f) : 0f);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (pageCount > 0) {
			canvas.drawText((currentPage + 1) + " / " + pageCount, getWidth() / 2f, getHeight() / 2f, paint);
		}
	}

	private static int countPages(File file) {
		try {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
			Matcher matcher = PAGE_OBJECT.matcher(text);
			int count = 0;
			while (matcher.find()) {
				count++;
			}
			return count;
		} catch (IOException e) {
			return 0;
		}
	}

	public class Configurator {
		private final File file;
		private OnPageScrollListener onPageScrollListener;

		private Configurator(File file) {
			this.file = file;
		}

		public Configurator onPageScroll(OnPageScrollListener onPageScrollListener) {
			this.onPageScrollListener = onPageScrollListener;
			return this;
		}

		public void load() {
			PDFView.this.onPageScrollListener = onPageScrollListener;
			pageCount = countPages(file);
			jumpTo(0, false);
		}
	}
}
