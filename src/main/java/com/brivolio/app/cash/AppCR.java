/*
 * Installs itself as the process-wide default handler for uncaught exceptions and keeps the
 * handler that was set before. On a crash it appends a line with the date and thread name, then
 * the stack trace, to the file. When debug is on it logs the crash too. Last, it passes the
 * exception to the earlier handler, so the usual crash handling still runs.
 */
package com.brivolio.app.cash;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 崩溃记录: appends each uncaught exception to crash.log in the app's files folder, then hands
 * it on to the handler that was there before.
 */
public class AppCR implements Thread.UncaughtExceptionHandler {

	public static final String FILE_NAME = "crash.log";

	private final File file;
	private final boolean debug;
	private final Thread.UncaughtExceptionHandler previous;

	private AppCR(Context context, boolean debug) {
		this.file = new File(context.getFilesDir(), FILE_NAME);
		this.debug = debug;
		// This is read at construction, so init must run before any crash it should catch. Calling
		// init twice chains the second instance onto the first, and each one writes a record.
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static void init(Context context, boolean debug) {
		Thread.setDefaultUncaughtExceptionHandler(new AppCR(context, debug));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The true flag opens the file in append mode, so each crash adds to the file rather than
		// replacing it.
		try (PrintWriter writer = new PrintWriter(new FileWriter(file, true))) {
			writer.println(new Date() + " " + thread.getName());
			ex.printStackTrace(writer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (debug) {
			Log.e("AppCR", thread.getName(), ex);
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
