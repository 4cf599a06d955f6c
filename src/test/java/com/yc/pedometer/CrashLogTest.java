/*
 * Checks that the crash handler installed at application start writes a crash that has a message
 * to today's log file, and hands every crash on to the default handler that was set before its
 * init(). A second crash whose exception has no message leaves the file as it was but is still
 * handed on. The test puts a recording handler in place before calling init(), so that init()
 * takes it as the handler to hand crashes on to.
 */
package com.yc.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.yc.pedometer.log.LogCrashHandler;
import com.yc.pedometer.log.LogShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

	@Test
	public void crashWithMessageIsWrittenToTodaysLogAndPassedOn() throws Exception {
		// The application installs the handler when it starts.
		assertSame(LogCrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		List<Throwable> earlier = new ArrayList<>();
		// This must come before init(), because the test expects init() to keep whatever default
		// handler is current at that moment and to forward crashes to it.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> earlier.add(e));
		LogCrashHandler.getInstance().init();
		// The file is named after the current day in yyyy-MM-dd form plus ".log", inside the
		// directory that getLogDir(24) returns.
		File log = new File(LogShareUtils.getInstance().getLogDir(24),
				new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".log");

		// The test calls the handler directly instead of throwing, so the test thread keeps
		// running and the log can be read back.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		String written = new String(Files.readAllBytes(log.toPath()));
		assertTrue(written.contains("Exception:boom"));
		assertTrue(written.contains("Package name:com.yc.gtfit"));
		assertEquals(1, earlier.size());

		// The file must stay exactly as written before, while the recording handler still receives
		// this crash as its second one.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException());
		assertEquals(written, new String(Files.readAllBytes(log.toPath())));
		assertEquals(2, earlier.size());
		assertNull(earlier.get(1).getMessage());
	}
}
