// Stand-in for the upload SDK's per-upload options (the real SDK can't be had here).
package com.b.a.b;

import java.util.Map;

public class l {
	final i progress;
	final g cancel;

	/** Extra fields, content type and CRC check are not sent: QiniuManager passes none of them. */
	public l(Map<String, String> params, String mimeType, boolean checkCrc, i progress, g cancel) {
		this.progress = progress;
		this.cancel = cancel;
	}
}
