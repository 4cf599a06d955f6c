/*
 * Shows a month calendar dialog and hands the picked day straight to a listener the caller
 * registers, as a yyyyMMdd string, instead of broadcasting it. A date tap or the today button
 * reads the selection from MonthDateView and pads month and day to two digits. It then calls
 * CalenarChangeListener.OnCalenarChange with type 0 and that string, and closes the dialog through
 * the handler after 100 or 200 ms. setCalenarChangeListener must be called before either path
 * runs, because both call the listener without a null check. The background colour must be set
 * before the dialog is built.
 */
package com.yc.pedometer.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.gtfit.R;
import com.yc.pedometer.utils.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarDialogEvent extends DialogFragment {
    private final String TAG = "CalendarDialogEvent";
    public static final int TYPE_STEP = 0, TYPE_SLEEP = 1, TYPE_RATE = 2, TYPE_BP = 3;
    private Context mContext;
    private MonthDateView monthDateView;
    private TextView tv_date, tv_week;
    private ImageView iv_left, iv_right;
    private Button cancel;
    private Button tv_today;
    private List<String> dateList = new ArrayList<>();
    private Handler mHandler;
    private int dialogType = TYPE_STEP;
    private WeekDayView mWeekDayView;
    private RelativeLayout rl_bg;
    private int BG_COLOR = 0xFF1FD36D;
    private AlertDialog.Builder builder;
    /**
     * Receives every pick; it is set through setCalenarChangeListener and read without a null
     * check.
     */
    private CalenarChangeListener mCalenarChangeListener;

    public CalendarDialogEvent() {
        mHandler = new Handler();
    }

    /**
     * Leaves dateList as the empty list, so no day is marked as having data.
     */
    public CalendarDialogEvent(Context context, int bgColor) {
        mContext = context;
        BG_COLOR = bgColor;
        mHandler = new Handler();
    }

    public CalendarDialogEvent(Context context, List<String> dateList, int bgColor) {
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
        // Fixed day numbers, handed to setDaysHasThingList each time the dialog is built.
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
        // The header and the weekday strip share one colour, read only here.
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
                // A selected day of 0 means nothing is picked, so the listener is not called.
                if (monthDateView.getmSelDay() == 0) {
                    return;
                }

                int year = monthDateView.getmSelYear();
                // The view's month is zero-based, hence the +1. Padding turns month 3 and day 5
                // into the year followed by 0305.
                int month = monthDateView.getmSelMonth() + 1;
                int day = monthDateView.getmSelDay();
                String date;
                if (month < 10) {
                    date = year + ("0" + month) + (day < 10 ? "0" + day : "" + day);
                } else {
                    date = year + ("" + month) + (day < 10 ? "0" + day : day + "");
                }

                // Only an eight-character string, as a four-digit year gives, reaches the
                // listener; any other pick leaves the dialog open.
                if (date.length() == 8) {
                    Calendar instance = CalendarUtil.getCalendar(0);
                    CalendarUtil.getDayDistance(instance, date);

                    // There is no distance check here, so past and future days alike are passed
                    // on, always with type 0.
                    mCalenarChangeListener.OnCalenarChange(0, date);
                    mHandler.postDelayed(mRunnable, 100);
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
            // Removing the callbacks after dismiss also drops a second close still queued from a
            // quick second tap.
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
                // The date is read back after setTodayToView moves the selection. This path skips
                // the eight-character check, so the string is sent whatever its length.
                monthDateView.setTodayToView();


                int year = monthDateView.getmSelYear();
                int month = monthDateView.getmSelMonth() + 1;
                int day = monthDateView.getmSelDay();
                String date;
                if (month < 10) {
                    date = year + ("0" + month) + (day < 10 ? "0" + day : "" + day);
                } else {
                    date = year + ("" + month) + (day < 10 ? "0" + day : day + "");
                }
                mCalenarChangeListener.OnCalenarChange(0, date);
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

    public void setCalenarChangeListener(CalenarChangeListener calenarChangeListener) {
        this.mCalenarChangeListener = calenarChangeListener;
    }

    /**
     * Callback for picked days. In this dialog, type is 0 on every call, and date is the padded
     * year, month and day.
     */
    public interface CalenarChangeListener {
        public void OnCalenarChange(int type, String date);
    }

}
