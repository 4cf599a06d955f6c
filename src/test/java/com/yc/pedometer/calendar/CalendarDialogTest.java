/*
 * Tests the three calendar dialogs, each shown over a freshly launched
 * BackgroundPermissionsActivity. Days are picked with synthetic touches on MonthDateView, placed
 * by the grid's geometry. The tests check the day distance each dialog writes to a GlobalVariable
 * page counter and the broadcast action the shadow application records. Past days and today are
 * accepted, while future days and empty cells are ignored. The tests also cover month and year
 * changes through the arrows, empty constructors, and dialogs not being restored after the host is
 * recreated.
 */
package com.yc.pedometer.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.yc.gtfit.R;
import com.yc.pedometer.AppTestBase;
import com.yc.pedometer.BackgroundPermissionsActivity;
import com.yc.pedometer.column.GlobalVariable;
import com.yc.pedometer.utils.CalendarUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.IntSupplier;

public class CalendarDialogTest extends AppTestBase {
	/**
	 * Holds the host activity of the latest show(); each call replaces it with a newly launched
	 * one.
	 */
	private Activity screen;

	/**
	 * Idles 100 ms after showing, so the dialog's views exist before click or tap looks them up.
	 */
	private <T extends DialogFragment> T show(T dialog) {
		screen = launch(BackgroundPermissionsActivity.class).get();
		dialog.show(screen.getFragmentManager(), "calendar");
		idle(100);
		return dialog;
	}

	private static View view(DialogFragment dialog, int id) {
		return dialog.getDialog().findViewById(id);
	}

	private static void click(DialogFragment dialog, int id) {
		view(dialog, id).performClick();
		idle(300);
	}

	/** Taps cell number `cell` of the 7 x 6 grid, Sunday first. */
	private static void tapCell(DialogFragment dialog, int cell) {
		MonthDateView month = (MonthDateView) view(dialog, R.id.monthDateView);
		// Aims at the centre of the cell. Column is cell % 7 and row is cell / 7, over a 7 by 6
		// grid. For example, cell 9 is column 2, row 1, so x = 2.5 × width / 7 and y = 1.5 ×
		// height / 6.
		float x = (cell % 7 + 0.5f) * month.getWidth() / 7f;
		float y = (cell / 7 + 0.5f) * month.getHeight() / 6f;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, form a tap.
		month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(300);
	}

	/** Taps day `day` of the month that the dialog shows. */
	private static void tapDay(DialogFragment dialog, int day) {
		MonthDateView month = (MonthDateView) view(dialog, R.id.monthDateView);
		// One is added to the view's month value to give the 1 to 12 month that LocalDate expects.
		LocalDate first = LocalDate.of(month.getmSelYear(), month.getmSelMonth() + 1, 1);
		// DayOfWeek runs from 1 for Monday to 7 for Sunday, and % 7 maps Sunday to column 0. For
		// example, a month starting on a Wednesday (3) puts day 10 in cell 3 + 9 = 12, which is
		// column 5, a Friday.
		tapCell(dialog, first.getDayOfWeek().getValue() % 7 + day - 1);
	}

	private String lastAction() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Returns null when nothing has been broadcast yet.
		return sent.isEmpty() ? null : sent.get(sent.size() - 1).getAction();
	}

	private static long daysAgoOfTenthLastMonth() {
		LocalDate tenth = LocalDate.now().minusMonths(1).withDayOfMonth(10);
		// Counts the days from the 10th of last month to today. For example, if last month had 30
		// days and today is the 5th, the result is 20 + 5 = 25.
		return ChronoUnit.DAYS.between(tenth, LocalDate.now());
	}

	@Test
	public void pastDayWritesEachTypesCounterSendsItsActionAndCloses() {
		String[] actions = {"step_calendar_action_gtfit", "sleep_calendar_action_gtfit", "rate_calendar_action_gtfit",
				"Bp_calendar_action_gtfit", "temperature_calendar_action_gtfit", "oxygen_calendar_action_gtfit"};
		// The counters are indexed by dialog type like the actions. Types 4 and 5 also write
		// rateDayPageCount, so that counter is read for them.
		IntSupplier[] counters = {() -> GlobalVariable.stepDayPageCount, () -> GlobalVariable.sleepDayPageCount,
				() -> GlobalVariable.rateDayPageCount, () -> GlobalVariable.bpDayPageCount,
				() -> GlobalVariable.rateDayPageCount, () -> GlobalVariable.rateDayPageCount};
		for (int type = 0; type < 6; type++) {
			// Every counter is reset to -1 on each pass, so a value left by the previous type
			// cannot pass the check.
			GlobalVariable.stepDayPageCount = GlobalVariable.sleepDayPageCount = -1;
			GlobalVariable.rateDayPageCount = GlobalVariable.bpDayPageCount = -1;
			CalendarDialogCommon dialog = new CalendarDialogCommon(app, new ArrayList<>(), 0xFF1FD36D);
			dialog.setDialogType(type);
			show(dialog);
			// The left arrow moves to last month, so day 10 is always in the past.
			click(dialog, R.id.iv_left);
			tapDay(dialog, 10);
			assertEquals(actions[type], daysAgoOfTenthLastMonth(), counters[type].getAsInt());
			assertEquals(actions[type], lastAction());
			assertFalse(dialog.isAdded());
		}
	}

	@Test
	public void futureDayOrEmptyCellIsIgnoredAndTodaySendsZero() {
		CalendarDialogCommon dialog = new CalendarDialogCommon(app, new ArrayList<>(), 0xFF1FD36D);
		dialog.setDialogType(CalendarDialogCommon.TYPE_SLEEP);
		show(dialog);
		GlobalVariable.sleepDayPageCount = 5;
		// The right arrow moves to next month, so its day 1 lies in the future and must be
		// ignored, like the empty cell below.
		click(dialog, R.id.iv_right);
		tapDay(dialog, 1);
		// The last cell of the grid never holds a day.
		tapCell(dialog, 41);
		assertEquals(0, ((MonthDateView) view(dialog, R.id.monthDateView)).getmSelDay());
		assertEquals(5, GlobalVariable.sleepDayPageCount);
		assertEquals(null, lastAction());
		assertTrue(dialog.isAdded());

		click(dialog, R.id.tv_today);
		// Today writes a distance of 0 and closes the dialog.
		assertEquals(0, GlobalVariable.sleepDayPageCount);
		assertEquals("sleep_calendar_action_gtfit", lastAction());
		assertFalse(dialog.isAdded());

		// A dialog with no type set is closed by its cancel button.
		CalendarDialogCommon cancelled = show(new CalendarDialogCommon(app, new ArrayList<>(), 0xFF1FD36D));
		click(cancelled, R.id.cancel);
		assertFalse(cancelled.isAdded());
	}

	@Test
	public void dayIn24HourDialogSendsItsActionWithTheDistance() {
		CalendarDialog24HourRate dialog = show(new CalendarDialog24HourRate(app, new ArrayList<>()));
		click(dialog, R.id.iv_left);
		tapDay(dialog, 10);
		// The 24-hour rate dialog writes its distance into stepDayPageCount.
		assertEquals(daysAgoOfTenthLastMonth(), GlobalVariable.stepDayPageCount);
		assertEquals("rate_24_hour_calendar_action_gtfit", lastAction());
		assertFalse(dialog.isAdded());
	}

	@Test
	public void eventDialogHandsThePickedDayAndTodayToItsListener() {
		List<String> picked = new ArrayList<>();
		CalendarDialogEvent dialog = new CalendarDialogEvent(app, 0xFF1FD36D);
		dialog.setCalenarChangeListener((type, date) -> picked.add(date));
		show(dialog);
		click(dialog, R.id.iv_left);
		tapDay(dialog, 9);
		LocalDate ninth = LocalDate.now().minusMonths(1).withDayOfMonth(9);
		// The listener gets the picked day as a yyyyMMdd string.
		assertEquals(String.format("%04d%02d09", ninth.getYear(), ninth.getMonthValue()), picked.get(0));

		CalendarDialogEvent today = new CalendarDialogEvent(app, 0xFF1FD36D);
		today.setCalenarChangeListener((type, date) -> picked.add(date));
		show(today);
		click(today, R.id.tv_today);
		LocalDate now = LocalDate.now();
		assertEquals(String.format("%04d%02d%02d", now.getYear(), now.getMonthValue(), now.getDayOfMonth()), picked.get(1));
	}

	@Test
	public void emptyConstructorDialogsWorkAndTurnedOnesClose() {
		List<String> picked = new ArrayList<>();
		CalendarDialogEvent event = new CalendarDialogEvent();
		event.setCalenarChangeListener((type, date) -> picked.add(date));
		click(show(event), R.id.tv_today);
		assertEquals(1, picked.size());
		CalendarDialogCommon common = new CalendarDialogCommon();
		common.setContext(app);
		// The empty-constructor common dialog, with only a context set, acts as the step type.
		click(show(common), R.id.tv_today);
		assertEquals("step_calendar_action_gtfit", lastAction());
		assertFalse(common.isAdded());

		ActivityController<BackgroundPermissionsActivity> turned = launch(BackgroundPermissionsActivity.class);
		new CalendarDialogCommon(app, new ArrayList<>(), 0xFF1FD36D).show(turned.get().getFragmentManager(), "common");
		new CalendarDialogEvent(app, 0xFF1FD36D).show(turned.get().getFragmentManager(), "event");
		new CalendarDialog24HourRate(app, new ArrayList<>()).show(turned.get().getFragmentManager(), "rate");
		idle(100);
		// After the host is recreated, none of the three dialogs may be restored under its tag.
		turned.recreate();
		idle(100);
		for (String tag : new String[]{"common", "event", "rate"}) {
			assertNull(tag, turned.get().getFragmentManager().findFragmentByTag(tag));
		}
	}

	@Test
	public void arrowsChangeMonthAndYearAcrossJanuary() {
		CalendarDialogCommon dialog = show(new CalendarDialogCommon(app, new ArrayList<>(), 0xFF1FD36D));
		LocalDate now = LocalDate.now();
		// Pressing left as many times as the current month number lands on December of last year;
		// one press right then gives January of this year.
		for (int i = 0; i < now.getMonthValue(); i++) {
			click(dialog, R.id.iv_left);
		}
		assertEquals((now.getYear() - 1) + "-12", ((TextView) view(dialog, R.id.date_text)).getText().toString());
		click(dialog, R.id.iv_right);
		assertEquals(now.getYear() + "-01", ((TextView) view(dialog, R.id.date_text)).getText().toString());
	}

	@Test
	public void dayDistanceCountsAcrossMonthAndYearEnds() {
		// The distance counts whole days from the date string to the calendar's day, ignoring the
		// time of day. It holds across a year end and a leap day, and is negative when the string
		// is the later date.
		assertEquals(3, CalendarUtil.getDayDistance(new GregorianCalendar(2027, Calendar.JANUARY, 2, 18, 30), "20261230"));
		assertEquals(1, CalendarUtil.getDayDistance(new GregorianCalendar(2028, Calendar.MARCH, 1), "20280229"));
		assertEquals(0, CalendarUtil.getDayDistance(new GregorianCalendar(2026, Calendar.DECEMBER, 31, 23, 59), "20261231"));
		assertEquals(-1, CalendarUtil.getDayDistance(new GregorianCalendar(2026, Calendar.DECEMBER, 31), "20270101"));
	}
}
