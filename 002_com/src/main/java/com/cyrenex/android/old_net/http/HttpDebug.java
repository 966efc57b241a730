/*
 * Counts bytes passing through HTTP streams and response headers and, only while enabled is set,
 * prints one line per count to standard output. The stream wrappers tally as data passes and log
 * their total on close, so nothing appears for a stream that is never closed.
 */
package com.cyrenex.android.old_net.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class HttpDebug {

	public static boolean enabled = false;

	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyyMMdd-HHmmss");
	private static PrintStream logStream = System.out;

	public static void logHeaders(Map<String, List<String>> headers) {
		if (HttpDebug.enabled && headers != null) {
			int headerLength = 0;
			// approximately
			for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
				headerLength += entry.getKey().getBytes().length;
				List<String> vals = entry.getValue();
				if (vals != null) {
					for (String val : vals) {
						headerLength += val.getBytes().length;
					}
				}
			}
			logLine("IN", headerLength);
		}
	}

	private static void logLine(String dir, long transferBytes) {
		if (HttpDebug.enabled) {
			// A line reads formatted time, direction and byte count; for example, a stream closed
			// after 512 bytes written ends in ",OUT,512".
			logStream.println(dateFormat.format(new Date()) + "," + dir + ","
					+ transferBytes);
		}
	}

	public static final class CountingInputStream extends InputStream {

		private InputStream in;
		private long count;

		public CountingInputStream(InputStream in) {
			this.in = in;
		}

		@Override
		public int read() throws IOException {
			// Only single-byte read is overridden, so the default bulk reads of InputStream pass
			// through it and every byte is counted.
			count++;
			return in.read();
		}

		@Override
		public void close() throws IOException {
			logLine("IN", count);
			in.close();
		}

	}

	public static final class CountingOutputStream extends OutputStream {

		private OutputStream out;
		private long count;

		public CountingOutputStream(OutputStream out) {
			this.out = out;
		}

		@Override
		public void write(int oneByte) throws IOException {
			out.write(oneByte);
			count++;
		}

		@Override
		public void close() throws IOException {
			logLine("OUT", count);
			out.close();
		}
	}

}
