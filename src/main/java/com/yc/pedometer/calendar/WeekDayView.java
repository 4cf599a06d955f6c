/*
 * Draws the locale's short weekday names in one row of seven equal columns, Sunday first, each
 * centred in its column so the row lines up above a MonthDateView of the same width.
 */
package com.yc.pedometer.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * The weekday names in one row, Sunday first, one column each as in MonthDateView.
 */
public class WeekDayView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final String[] mWeekNames;

	public WeekDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
		String[] shortWeekdays = DateFormatSymbols.getInstance().getShortWeekdays();
		mWeekNames = new String[7];
		for (int i = 0; i < 7; i++) {
			// getShortWeekdays is indexed by Calendar's day constants, 1 for Sunday, so SUNDAY + i
			// walks from Sunday to Saturday.
			mWeekNames[i] = shortWeekdays[Calendar.SUNDAY + i];
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float columnWidth = getWidth() / 7f;
		// Subtracting half of descent plus ascent centres the text vertically.
		float baseline = getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2;
		for (int i = 0; i < 7; i++) {
			canvas.drawText(mWeekNames[i], columnWidth * (i + 0.5f), baseline, mPaint);
		}
	}
}
