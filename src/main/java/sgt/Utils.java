/*
 * Reads a classpath resource located relative to this class into a UTF-8 string, copying it byte
 * by byte through a buffered stream. A missing resource or any read error yields the empty string,
 * and both streams are closed in the finally block.
 */
package sgt;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class Utils {
	private Utils() {
	}

	public static String resourceToString(String resourceName) {
		String result = "";
		BufferedInputStream is = null;
		ByteArrayOutputStream os = null;

		try {
			// A name without a leading '/' resolves inside the sgt package.
			InputStream res_is = Utils.class.getResourceAsStream(resourceName);

			if (res_is == null) {
				// Throwing lands in the catch below, leaving result empty.
				throw new FileNotFoundException();
			}

			is = new BufferedInputStream(res_is);
			os = new ByteArrayOutputStream();

			for (int b = is.read(); b != -1; b = is.read()) {
				os.write((byte) b);
			}
			result = os.toString("UTF-8");

		} catch (Exception e) {
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException ex) {

			}
		}

		return result;
	}
}
