/*
 * Shows a month calendar dialog, tinted with a background colour the caller chooses, and sends the
 * picked day to one of several screens selected by dialogType. A date tap builds a yyyyMMdd string
 * and measures its distance from the current day through CalendarUtil. It writes that distance to
 * the GlobalVariable counter that matches the type, broadcasts that type's action, and closes the
 * dialog after 100 ms. The today button writes 0 instead and closes after 200 ms. setDialogType,
 * setBackgroundColor and setContext must be called before the dialog is built or a date is picked,
 * because those steps read the fields they set.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.gtfit.R;
import com.yc.pedometer.column.GlobalVariable;
import com.yc.pedometer.utils.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarDialogCommon extends DialogFragment {
	private final String TAG = "CalendarDialogCommon";
	/**
	 * Values for setDialogType; each one selects the counter and broadcast action used by both
	 * click handlers below.
	 */
	public static final int TYPE_STEP = 0, TYPE_SLEEP = 1, TYPE_RATE = 2, TYPE_BP = 3, TYPE_TEMPERATURE = 4, TYPE_OXYGEN = 5;
	private Context mContext;
	private MonthDateView monthDateView;
	private TextView tv_date, tv_week;
	private ImageView iv_left, iv_right;
	private Button cancel;
	private Button tv_today;
	private List<String> dateList = new ArrayList<>();
	private Handler mHandler;
	/**
	 * Defaults to TYPE_STEP. A value outside the six constants updates no counter and sends
	 * nothing, yet the dialog still closes after the delay.
	 */
	private int dialogType = TYPE_STEP;
	private WeekDayView mWeekDayView;
	private RelativeLayout rl_bg;
	/**
	 * An opaque ARGB colour. It is read only while onCreateDialog builds the view, so a later
	 * setBackgroundColor does not repaint a dialog that is already open.
	 */
	private int BG_COLOR = 0xFF1FD36D;
	private AlertDialog.Builder builder;


	public CalendarDialogCommon() {
		mHandler = new Handler();
	}

	public CalendarDialogCommon(Context context, List<String> dateList, int bgColor) {
		mContext = context;
		BG_COLOR = bgColor;
		mHandler = new Handler();
		this.dateList = dateList;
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
		List<Integer> likeList = new ArrayList<Integer>();
		likeList.add(10);
		likeList.add(12);
		likeList.add(15);
		likeList.add(16);
		builder = new AlertDialog.Builder(getActivity());

		// 加载自定义的布局文件
		final View bodyView = getActivity().getLayoutInflater().inflate(R.layout.dialog_date, null);


		rl_bg = bodyView.findViewById(R.id.rl_bg);
		mWeekDayView = bodyView.findViewById(R.id.mWeekDayView);
		// The header and the weekday strip share the same colour.
		rl_bg.setBackgroundColor(BG_COLOR);
		mWeekDayView.setBackgroundColor(BG_COLOR);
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
				// A selected day of 0 means nothing is picked, so the handler returns before any
				// counter is touched.
				if (monthDateView.getmSelDay() == 0) {
					return;
				}

				int year = monthDateView.getmSelYear();
				// The view's month is zero-based, hence the +1. Month and day are padded to two
				// digits, so month 3 and day 5 give the year followed by 0305.
				int month = monthDateView.getmSelMonth() + 1;
				int day = monthDateView.getmSelDay();
				String date;
				if (month < 10) {
					date = year + ("0" + month) + (day < 10 ? "0" + day : "" + day);
				} else {
					date = year + ("" + month) + (day < 10 ? "0" + day : day + "");
				}

				// Only a four-digit year yields eight characters; any other length is ignored and
				// the dialog stays open.
				if (date.length() == 8) {
					Calendar instance = CalendarUtil.getCalendar(0);
					int distance = CalendarUtil.getDayDistance(instance, date);

					// Negative distances are dropped, so such picks neither update a counter nor
					// close the dialog.
					if (distance >= 0) {
						if (dialogType == TYPE_STEP) {
							GlobalVariable.stepDayPageCount = distance;
							mContext.sendBroadcast(new Intent("step_calendar_action_gtfit"));
						} else if (dialogType == TYPE_SLEEP) {
							GlobalVariable.sleepDayPageCount = distance;
							mContext.sendBroadcast(new Intent("sleep_calendar_action_gtfit"));
						} else if (dialogType == TYPE_RATE) {
							GlobalVariable.rateDayPageCount = distance;
							mContext.sendBroadcast(new Intent("rate_calendar_action_gtfit"));
						} else if (dialogType == TYPE_BP) {
							GlobalVariable.bpDayPageCount = distance;
							mContext.sendBroadcast(new Intent("Bp_calendar_action_gtfit"));
						} else if (dialogType == TYPE_TEMPERATURE) {
							GlobalVariable.rateDayPageCount = distance;
							mContext.sendBroadcast(new Intent("temperature_calendar_action_gtfit"));
						}else if (dialogType == TYPE_OXYGEN) {
							GlobalVariable.rateDayPageCount = distance;
							mContext.sendBroadcast(new Intent("oxygen_calendar_action_gtfit"));
						}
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
			dismiss();
			// Removing the callbacks after dismiss also drops a second close that is still queued
			// from a quick second tap.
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
				// Uses the same dispatch as a date pick, with offset 0 because today needs no
				// distance.
				if (dialogType == TYPE_STEP) {
					GlobalVariable.stepDayPageCount = 0;
					mContext.sendBroadcast(new Intent("step_calendar_action_gtfit"));
				} else if (dialogType == TYPE_SLEEP) {
					GlobalVariable.sleepDayPageCount = 0;
					mContext.sendBroadcast(new Intent("sleep_calendar_action_gtfit"));
				} else if (dialogType == TYPE_RATE) {
					GlobalVariable.rateDayPageCount = 0;
					mContext.sendBroadcast(new Intent("rate_calendar_action_gtfit"));
				} else if (dialogType == TYPE_BP) {
					GlobalVariable.bpDayPageCount = 0;
					mContext.sendBroadcast(new Intent("Bp_calendar_action_gtfit"));
				} else if (dialogType == TYPE_TEMPERATURE) {
					GlobalVariable.rateDayPageCount = 0;
					mContext.sendBroadcast(new Intent("temperature_calendar_action_gtfit"));
				}else if (dialogType == TYPE_OXYGEN) {
					GlobalVariable.rateDayPageCount = 0;
					mContext.sendBroadcast(new Intent("oxygen_calendar_action_gtfit"));
				}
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

	public void setDialogType(int dialogType) {
		this.dialogType = dialogType;
	}


	/**
	 * Takes effect only if called before the dialog is built, because the colour is applied when
	 * the view is inflated.
	 */
	public void setBackgroundColor(int bgColor) {
		this.BG_COLOR = bgColor;
	}

}
