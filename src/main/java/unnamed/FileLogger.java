/*
 * Appends timestamped lines to app_log.txt under AppACME/Log on external storage, but only while
 * the static enabled flag is true. log and logException are the entry points: writeLine builds the
 * line, and getLogFile finds or creates the file on every call. The class lock serializes writes
 * from all threads. When storage is missing or the file cannot be created, the line is silently
 * dropped.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

public final class FileLogger {

	/**
	 * Off by default. Being public and static, it switches logging for the whole process.
	 */
	public static boolean enabled = false;

	private static synchronized void writeLine(final String toLog) {
		if (enabled) {
			final StringBuffer buffer = new StringBuffer();
			// Line layout is "dd/MM/yyyy HH:mm:ss", a space, the text and a newline.
			buffer.append(TimestampFormatter.formatTimestamp(Calendar.getInstance().getTimeInMillis()));
			buffer.append(" " + toLog + '\n');
			final File file = getLogFile();
			if (file != null) {
				FileOutputStream out = null;
				try {
					// Opened in append mode and closed on every call, so each line reaches the
					// file before the method returns. Bytes use the platform default charset.
					out = new FileOutputStream(file, true);
					out.write(buffer.toString().getBytes());
					out.flush();
				} catch (final IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} catch (final IOException e) {
					}
				}
			}
			buffer.toString();
		}
	}

	public static synchronized void log(final String toLog) {
		writeLine(toLog);
	}

	/**
	 * Returns null when external storage is not mounted, when mkdirs throws SecurityException, or
	 * when createNewFile throws IOException. If mkdirs quietly fails, createNewFile throws and the
	 * result is null as well.
	 */
	private static File getLogFile() {
		File file = null;
		final boolean isSDPresent;
		isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (isSDPresent) {
			final File dir = new File(Environment.getExternalStorageDirectory(), "AppACME/Log");
			if (!(dir.exists())) {
				try {
					dir.mkdirs();
				} catch (final SecurityException e) {
					return file;
				}
			}
			final File f = new File(dir, "app_log.txt");
			if (!(f.exists())) {
				try {
					f.createNewFile();
				} catch (final IOException e) {
					return file;
				}
			}
			file = f;
		}
		return file;
	}

	/**
	 * Writes the exception message and full stack trace as one multi-line entry through log, so
	 * nothing is written unless enabled is set.
	 */
	public static void logException(final Exception e) {
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		final String string = " " + sw.toString();
		final StringBuilder sb = new StringBuilder();
		sb.append("Se ha producido un error\n\n");
		sb.append("Mensaje de error: " + e.getMessage() + "\n");
		sb.append("StackTrace del error: " + string);
		try {
			sw.close();
			pw.close();
		} catch (final Exception e2) {
		}
		log(sb.toString());
	}
}
