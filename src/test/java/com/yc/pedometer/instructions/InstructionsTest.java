/*
 * Robolectric tests for the instructions screen reached from the main screen's instructions row.
 * They cover downloading the PDF from a local HTTP server that okdownload is redirected to,
 * showing the no-network view when no cached file exists, and paging through an opened file. serve
 * must run before the activity is opened, because it replaces okdownload's singleton. Its latch
 * lets a test see the progress bar while the server holds the response. The cached file Test.pdf
 * under PathUtils.createFile() is shared between tests, so two of them delete it before they rely
 * on its absence.
 */
package com.yc.pedometer.instructions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.connection.DownloadUrlConnection;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sun.net.httpserver.HttpServer;
import com.yc.gtfit.R;
import com.yc.pedometer.AppTestBase;
import com.yc.pedometer.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstructionsTest extends AppTestBase {

	/** A PDF document with that many pages. */
	static byte[] pdf(int pages) {
		// Object numbers start at 3, because 1 is the catalog and 2 the page tree; for pages = 2
		// the kids are "3 0 R 4 0 R " and objects 3 and 4 follow.
		StringBuilder kids = new StringBuilder();
		StringBuilder objects = new StringBuilder();
		for (int i = 0; i < pages; i++) {
			kids.append(3 + i).append(" 0 R ");
			objects.append(3 + i).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >> endobj\n");
		}
		// ISO-8859-1 gives one byte per character, so the array length is the text length the
		// server uses for Content-Length and byte ranges.
		return ("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Kids [" + kids
				+ "] /Count " + pages + " >> endobj\n" + objects + "trailer << /Root 1 0 R >>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * The tap is not launched for real: Robolectric records the intent, and setup() builds the
	 * activity from it through create, start and resume.
	 */
	private InstructionsActivity openFromMineTab() {
		MainActivity main = startMain();
		main.findViewById(R.id.rl_instructions).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(InstructionsActivity.class, opened).setup().get();
	}

	/**
	 * Checks until the condition holds or ten seconds pass. Between checks it calls idle(50) and
	 * sleeps 20 ms of real time, because the server and okdownload work on their own threads. The
	 * final assert fails the test if the deadline passed first.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			idle(50);
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The kernel's own flag that setEnableRefresh sets. */
	private static boolean refreshEnabled(View layout) throws Exception {
		// Read by reflection from the kernel's private field, so a rename of that field in the
		// library breaks this helper.
		Field field = SmartRefreshLayout.class.getDeclaredField("mEnableRefresh");
		field.setAccessible(true);
		return field.getBoolean(layout);
	}

	/**
	 * Serves the document as a file server does (Range, Content-Range, Content-Length) once
	 * release is counted down, with okdownload's connections pointed at it.
	 */
	private HttpServer serve(byte[] document, CountDownLatch release) throws Exception {
		// Port 0 lets the system choose a free port, which is read back for the local URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/test.pdf", exchange -> {
			try {
				// Each request blocks until release is counted down or ten seconds pass; if
				// interrupted, the flag is restored and the response is sent anyway.
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			int from = 0, to = document.length - 1;
			// A missing Range header becomes the string "null", which fails the match and gives a
			// plain 200 with the whole document.
			Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
			exchange.getResponseHeaders().add("Content-Type", "application/pdf");
			exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
			if (range.matches()) {
				from = Integer.parseInt(range.group(1));
				// For example "bytes=100-" on a 300-byte document gives from 100 and to 299, so
				// Content-Range "bytes 100-299/300" and a length of 200; an end past the last byte
				// is clamped to it.
				to = range.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(range.group(2)));
				exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + document.length);
				exchange.sendResponseHeaders(206, to - from + 1);
			} else {
				exchange.sendResponseHeaders(200, document.length);
			}
			try (OutputStream body = exchange.getResponseBody()) {
				// Writes exactly the length announced in sendResponseHeaders.
				body.write(document, from, to - from + 1);
			}
		});
		server.start();
		String local = "http://127.0.0.1:" + server.getAddress().getPort();
		DownloadUrlConnection.Factory connections = new DownloadUrlConnection.Factory();
		// The app is new in each test: okdownload is given this one's.
		Field singleton = OkDownload.class.getDeclaredField("singleton");
		singleton.setAccessible(true);
		// okdownload's setSingletonInstance does not replace an instance that is already set, so
		// the static field is cleared first.
		singleton.set(null, null);
		OkDownload.setSingletonInstance(new OkDownload.Builder(app)
				.connectionFactory(url -> connections.create(url.replace("https://download.example", local))).build());
		return server;
	}

	/**
	 * The latch holds the response, so the bar can be seen visible before the download ends; the
	 * saved file must then match the served bytes exactly.
	 */
	@Test
	public void titleTapDownloadsThePdfWithTheProgressBarShownThenHidden() throws Exception {
		byte[] document = pdf(2);
		CountDownLatch release = new CountDownLatch(1);
		HttpServer server = serve(document, release);
		try {
			InstructionsActivity activity = openFromMineTab();
			View progress = activity.findViewById(R.id.lpv_progress);
			assertEquals(View.GONE, progress.getVisibility());
			activity.findViewById(R.id.setting_title).performClick();
			waitFor(() -> progress.getVisibility() == View.VISIBLE);
			release.countDown();
			File downloaded = new File(PathUtils.createFile(), "Test.pdf");
			waitFor(() -> progress.getVisibility() == View.GONE);
			assertArrayEquals(document, Files.readAllBytes(downloaded.toPath()));
		} finally {
			server.stop(0);
		}
	}

	/**
	 * A latch of zero lets the server answer at once.
	 */
	@Test
	public void downloadAfterTheNoNetworkViewOpensOnTheBackIconWithoutIt() throws Exception {
		HttpServer server = serve(pdf(2), new CountDownLatch(0));
		try {
			InstructionsActivity activity = openFromMineTab();
			// Without the cached file, the back icon shows the no-network view instead of a
			// document.
			new File(PathUtils.createFile(), "Test.pdf").delete();
			activity.findViewById(R.id.ib_instructions_back).performClick();
			View noNet = activity.findViewById(R.id.layoutNoNet);
			assertEquals(View.VISIBLE, noNet.getVisibility());
			activity.findViewById(R.id.setting_title).performClick();
			View progress = activity.findViewById(R.id.lpv_progress);
			// The test waits for both the hidden bar and a non-empty file, so the file is complete
			// before the back icon opens it.
			waitFor(() -> progress.getVisibility() == View.GONE && new File(PathUtils.createFile(), "Test.pdf").length() > 0);
			activity.findViewById(R.id.ib_instructions_back).performClick();
			assertEquals("1 / 2", ((TextView) activity.findViewById(R.id.txt_pager)).getText().toString());
			assertEquals(View.GONE, noNet.getVisibility());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void backIconOpensTheCachedPdfOrTheNoNetworkView() throws Exception {
		InstructionsActivity activity = openFromMineTab();
		// Until a file is opened, the loader's bar fills in ten steps.
		idle(4500);
		assertEquals(10, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
		File cached = new File(PathUtils.createFile(), "Test.pdf");
		// No file, so the back icon must show the no-network view.
		cached.delete();
		activity.findViewById(R.id.ib_instructions_back).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutNoNet).getVisibility());

		// The stub PDFView counts "/Type /Page" objects, so this file reads as three pages and
		// opens on page one, where pull-to-refresh stays enabled.
		Files.write(cached.toPath(), pdf(3));
		activity.findViewById(R.id.ib_instructions_back).performClick();
		TextView pager = activity.findViewById(R.id.txt_pager);
		View refresh = activity.findViewById(R.id.srl_instructions_parent);
		assertEquals("1 / 3", pager.getText().toString());
		assertTrue(refreshEnabled(refresh));

		((PDFView) activity.findViewById(R.id.pdfView)).jumpTo(2, true);
		// Index 2 is the last page, which the stub reports as offset 1; the activity then turns
		// refresh off. The ivb_top button brings the view back to page one and turns it on again.
		assertEquals("3 / 3", pager.getText().toString());
		assertFalse(refreshEnabled(refresh));
		activity.findViewById(R.id.ivb_top).performClick();
		assertEquals("1 / 3", pager.getText().toString());
		assertTrue(refreshEnabled(refresh));
	}
}
