// Stand-in for the upload SDK's per-upload options (the real SDK can't be had here).
package com.b.a.b;

import java.util.Map;

public class l {
	/** Extra fields sent with the file (may be null). */
	final Map<String, String> params;
	/** Content type of the file (null: application/octet-stream). */
	final String mimeType;
	/** When true, a CRC32 of the file goes along and the server checks it. */
	final boolean checkCrc;
	final i progress;
	final g cancel;

	public l(Map<String, String> params, String mimeType, boolean checkCrc, i progress, g cancel) {
		this.params = params;
		this.mimeType = mimeType;
		this.checkCrc = checkCrc;
		this.progress = progress;
		this.cancel = cancel;
	}
}
