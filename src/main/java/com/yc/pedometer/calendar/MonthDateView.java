/*
 * Draws one month as a 7-by-6 grid and turns taps into a selected day. The selected year, month
 * and day drive drawing, the date and weekday labels, and the hit test; every change goes through
 * setSelectYearMonth, which refreshes the labels and redraws. Today's date is read at construction
 * and in setTodayToView and only colours cells and marks future days. Callers supply marked day
 * numbers and dated data strings, and read the selection back through the getters after DateClick
 * fires.
 */
package com.yc.pedometer.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One month as a grid of day numbers: 7 columns, Sunday first, and 6 rows. It starts on the
 * current month with today selected. A tap on a day selects it, a tap where there is no day
 * leaves no day selected (day 0); either reports to DateClick.
 */
public class MonthDateView extends View {
	private static final int NUM_COLUMNS = 7;
	private static final int NUM_ROWS = 6;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mDayColor = Color.parseColor("#333333");
	private final int mSelectDayColor = Color.WHITE;
	private final int mFutureDayColor = Color.parseColor("#BBBBBB");
	private final int mCurrentDayColor = Color.parseColor("#FF5722");
	private final int mHasDataColor = Color.parseColor("#25B1A0");
	private final int mThingColor = Color.parseColor("#FF9800");
	private int mCircleColor = Color.BLUE;
	/**
	 * Day text size of 14 scaled pixels, so it follows the user's font scale.
	 */
	private final float mDaySize;
	/**
	 * Movement below this distance between down and up still counts as a tap.
	 */
	private final int mTouchSlop;
	private int mCurrYear, mCurrMonth, mCurrDay;
	private int mSelYear, mSelMonth, mSelDay;
	private TextView tv_date, tv_week;
	/**
	 * Day numbers that get a dot, matched against every month shown until the list is replaced.
	 */
	private List<Integer> daysHasThingList = new ArrayList<>();
	/**
	 * Eight-digit strings of year, 1-based month and day; a match colours the day when no higher
	 * rule applies.
	 */
	private List<String> daysHasDataList = new ArrayList<>();
	private DateClick dateClick;
	private float downX, downY;

	public MonthDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDaySize = 14 * getResources().getDisplayMetrics().scaledDensity;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		Calendar today = Calendar.getInstance();
		mCurrYear = today.get(Calendar.YEAR);
		mCurrMonth = today.get(Calendar.MONTH);
		mCurrDay = today.get(Calendar.DAY_OF_MONTH);
		setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
	}

	/** Column of the month's first day, 0 for Sunday. */
	private int firstDayColumn() {
		Calendar calendar = Calendar.getInstance();
		// clear drops the current time fields so only the set year, month and day count.
		calendar.clear();
		calendar.set(mSelYear, mSelMonth, 1);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting SUNDAY gives
		// columns 0 to 6.
		return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	private int daysInMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(mSelYear, mSelMonth, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private boolean isFuture(int day) {
		// Compares against the stored today, which is refreshed only at construction and in
		// setTodayToView.
		return mSelYear > mCurrYear || (mSelYear == mCurrYear && (mSelMonth > mCurrMonth
				|| (mSelMonth == mCurrMonth && day > mCurrDay)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float columnSize = getWidth() / (float) NUM_COLUMNS;
		float rowSize = getHeight() / (float) NUM_ROWS;
		int firstColumn = firstDayColumn();
		mPaint.setTextSize(mDaySize);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Cells run row by row from the first day's column; e.g. with the 1st in column 3, day 10
		// is cell 12, drawn in column 5 of row 1. Six rows cover at most 6 + 31 = 37 cells.
		for (int day = 1; day <= daysInMonth(); day++) {
			int cell = firstColumn + day - 1;
			float x = columnSize * (cell % NUM_COLUMNS + 0.5f);
			float y = rowSize * (cell / NUM_COLUMNS + 0.5f);
			// The month is stored 0-based, so 1 is added to match the data strings; Locale.US
			// keeps the digits ASCII.
			String date = String.format(Locale.US, "%04d%02d%02d", mSelYear, mSelMonth + 1, day);
			int color = mDayColor;
			// Colour rules in priority order: selected wins over future, future over today, today
			// over has-data.
			if (day == mSelDay) {
				mPaint.setColor(mCircleColor);
				canvas.drawCircle(x, y, Math.min(columnSize, rowSize) * 0.4f, mPaint);
				color = mSelectDayColor;
			} else if (isFuture(day)) {
				color = mFutureDayColor;
			} else if (mSelYear == mCurrYear && mSelMonth == mCurrMonth && day == mCurrDay) {
				color = mCurrentDayColor;
			} else if (daysHasDataList.contains(date)) {
				color = mHasDataColor;
			}
			mPaint.setColor(color);
			// ascent is negative, so subtracting half of descent plus ascent centres the text
			// vertically on y.
			canvas.drawText(String.valueOf(day), x, y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
			// The dot is drawn for any matching day number, selected or not.
			if (daysHasThingList.contains(day)) {
				mPaint.setColor(mThingColor);
				canvas.drawCircle(x, y + rowSize * 0.3f, rowSize * 0.05f, mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				// Only a touch that moved less than the slop on both axes counts as a tap.
				if (Math.abs(event.getX() - downX) < mTouchSlop && Math.abs(event.getY() - downY) < mTouchSlop) {
					performClick();
					doClickAction(event.getX(), event.getY());
				}
				break;
		}
		// Returning true for every event, down included, is what lets the view receive the up.
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private void doClickAction(float x, float y) {
		int column = (int) (x / (getWidth() / (float) NUM_COLUMNS));
		int row = (int) (y / (getHeight() / (float) NUM_ROWS));
		// Inverse of the drawing layout: with the 1st in column 3, a tap in row 1 column 5 gives 7
		// + 5 - 3 + 1 = 10, while a tap in row 0 column 1 gives -1, which selects day 0.
		int day = row * NUM_COLUMNS + column - firstDayColumn() + 1;
		setSelectYearMonth(mSelYear, mSelMonth, day >= 1 && day <= daysInMonth() ? day : 0);
		// The listener is called for empty cells too, so it may read day 0.
		if (dateClick != null) {
			dateClick.onClickOnDate();
		}
	}

	private void setSelectYearMonth(int year, int month, int day) {
		mSelYear = year;
		mSelMonth = month;
		mSelDay = day;
		setTextDate();
		invalidate();
	}

	private void setTextDate() {
		if (tv_date != null) {
			tv_date.setText(String.format(Locale.getDefault(), "%d-%02d", mSelYear, mSelMonth + 1));
		}
		if (tv_week != null) {
			String week = "";
			// Day 0 means nothing is selected, so the weekday label is emptied.
			if (mSelDay != 0) {
				Calendar calendar = Calendar.getInstance();
				calendar.clear();
				calendar.set(mSelYear, mSelMonth, mSelDay);
				// getWeekdays is indexed by DAY_OF_WEEK directly, starting at 1 for Sunday.
				week = DateFormatSymbols.getInstance().getWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)];
			}
			tv_week.setText(week);
		}
	}

	/**
	 * The month before. The selected day stays, cut to the month's length.
	 */
	public void onLeftClick() {
		// January (0) steps back to December (11) of the year before.
		showMonth(mSelMonth == 0 ? mSelYear - 1 : mSelYear, mSelMonth == 0 ? 11 : mSelMonth - 1);
	}

	/**
	 * The month after. The selected day stays, cut to the month's length.
	 */
	public void onRightClick() {
		// December (11) steps on to January (0) of the next year.
		showMonth(mSelMonth == 11 ? mSelYear + 1 : mSelYear, mSelMonth == 11 ? 0 : mSelMonth + 1);
	}

	private void showMonth(int year, int month) {
		int day = mSelDay;
		// The fields are set first because daysInMonth reads them; e.g. day 31 moving to a 30-day
		// month becomes 30, and day 0 stays 0.
		mSelYear = year;
		mSelMonth = month;
		setSelectYearMonth(year, month, Math.min(day, daysInMonth()));
	}

	/**
	 * Shows and selects today.
	 */
	public void setTodayToView() {
		Calendar today = Calendar.getInstance();
		mCurrYear = today.get(Calendar.YEAR);
		mCurrMonth = today.get(Calendar.MONTH);
		mCurrDay = today.get(Calendar.DAY_OF_MONTH);
		setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
	}

	public void setTextView(TextView tv_date, TextView tv_week) {
		this.tv_date = tv_date;
		this.tv_week = tv_week;
		setTextDate();
	}

	public void setmCircleColor(int mCircleColor) {
		this.mCircleColor = mCircleColor;
		invalidate();
	}

	public void setDaysHasThingList(List<Integer> daysHasThingList) {
		// The list is kept by reference, so later changes by the caller show on the next redraw.
		this.daysHasThingList = daysHasThingList;
		invalidate();
	}

	public void setDaysHasDataList(List<String> daysHasDataList) {
		this.daysHasDataList = daysHasDataList;
		invalidate();
	}

	public void setDateClick(DateClick dateClick) {
		this.dateClick = dateClick;
	}

	public int getmSelYear() {
		return mSelYear;
	}

	public int getmSelMonth() {
		return mSelMonth;
	}

	public int getmSelDay() {
		return mSelDay;
	}

	public interface DateClick {
		void onClickOnDate();
	}
}
