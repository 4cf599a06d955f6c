/*
 * Shows a month calendar in a dialog and turns the picked day into a day offset that other screens
 * read from shared state. A date tap builds a yyyyMMdd string and measures its distance from the
 * current day through CalendarUtil. It stores that distance in GlobalVariable.stepDayPageCount,
 * broadcasts rate_24_hour_calendar_action_gtfit, and closes the dialog after a short delay. The
 * today button does the same with an offset of 0. The context must come from the two-argument
 * constructor or from setContext before any pick, because both paths call sendBroadcast on it.
 */
package com.yc.pedometer.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.gtfit.R;
import com.yc.pedometer.column.GlobalVariable;
import com.yc.pedometer.utils.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarDialog24HourRate extends DialogFragment {
	private AlertDialog.Builder builder;
	private Context mContext;
	private Handler mHandler;
	private MonthDateView monthDateView;
	private TextView tv_date, tv_week;
	private ImageView iv_left, iv_right;
	private Button cancel;
	private Button tv_today;
	/**
	 * Days the calendar marks as having data; the two-argument constructor replaces this empty
	 * list with the caller's own list object.
	 */
	private List<String> dateList = new ArrayList<>();
	public CalendarDialog24HourRate(Context context, List<String> dateList) {
		mContext = context;
		// Bound to the Looper of the thread that creates the dialog; it runs mRunnable to close
		// the dialog after a pick.
		mHandler = new Handler();
		this.dateList = dateList;
	}

	/**
	 * The system restores the dialog through this constructor; callers then use setContext.
	 */
	public CalendarDialog24HourRate() {
		mHandler = new Handler();
	}

	/**
	 * Restored by the system (a turned screen or a restarted process) through the empty
	 * constructor, it lacks what the caller hands in, so it closes instead of showing.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Fixed day numbers, handed to setDaysHasThingList each time the dialog is built.
		List<Integer> likeList = new ArrayList<Integer>();
		likeList.add(10);
		likeList.add(12);
		likeList.add(15);
		likeList.add(16);
		builder = new AlertDialog.Builder(getActivity());

		// 加载自定义的布局文件
		final View bodyView = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_date, null);
		iv_left = bodyView.findViewById(R.id.iv_left);
		iv_right = bodyView.findViewById(R.id.iv_right);
		monthDateView = bodyView.findViewById(R.id.monthDateView);
		tv_date = bodyView.findViewById(R.id.date_text);
		tv_week = bodyView.findViewById(R.id.week_text);
		tv_today = bodyView.findViewById(R.id.tv_today);
		cancel = bodyView.findViewById(R.id.cancel);

		monthDateView.setTextView(tv_date, tv_week);
		monthDateView.setmCircleColor(this.getResources().getColor(R.color.blue));
		monthDateView.setDaysHasThingList(likeList);
		monthDateView.setDaysHasDataList(dateList);
		// 设置监听，当选中某一个日期后，这个对应接口会被调用。
		monthDateView.setDateClick(new MonthDateView.DateClick() {
			@Override
			public void onClickOnDate() {
				// A selected day of 0 means nothing is picked, so nothing is sent and the dialog
				// stays open.
				if (monthDateView.getmSelDay() == 0) {
					return;
				}

				int year = monthDateView.getmSelYear();
				// The view's month is zero-based, hence the +1. Month and day are then padded to
				// two digits, so month 3 and day 5 give the year followed by 0305.
				int month = monthDateView.getmSelMonth() + 1;
				int day = monthDateView.getmSelDay();
				String date;
				if (month < 10) {
					date = year + ("0" + month) + (day < 10 ? "0" + day : "" + day);
				} else {
					date = year + ("" + month) + (day < 10 ? "0" + day : day + "");
				}

				// Only a four-digit year makes the string eight characters long; any other length
				// is ignored and the dialog stays open.
				if (date.length() == 8) {
					Calendar instance = CalendarUtil.getCalendar(0);
					int distance = CalendarUtil.getDayDistance(instance, date);

					// Negative distances are dropped, so such picks neither change the offset nor
					// close the dialog.
					if (distance >= 0) {
						GlobalVariable.stepDayPageCount = distance;
						mContext.sendBroadcast(new Intent("rate_24_hour_calendar_action_gtfit"));
						mHandler.postDelayed(mRunnable, 100);
					}
				}
			}
		});
		builder.setView(bodyView);
		setOnlistener();
		return builder.create();
	}

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// Removing the callbacks after dismiss also drops a second close that is still queued,
			// as when a date and the today button are both tapped quickly.
			dismiss();
			mHandler.removeCallbacks(mRunnable);
		}
	};

	private void setOnlistener() {
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				monthDateView.onLeftClick();
			}
		});
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				monthDateView.onRightClick();
			}
		});
		tv_today.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				monthDateView.setTodayToView();
				// Today is offset 0, so no distance is computed; the close waits 200 ms here
				// instead of 100.
				GlobalVariable.stepDayPageCount = 0;
				mContext.sendBroadcast(new Intent("rate_24_hour_calendar_action_gtfit"));
				mHandler.postDelayed(mRunnable, 200);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setContext(Context context) {
		this.mContext = context;
	}
}
