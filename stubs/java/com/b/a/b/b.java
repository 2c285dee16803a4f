// Stand-in for the upload SDK's configuration builder (the real SDK can't be had here).
package com.b.a.b;

public class b {
	private int chunkSize = 262144;
	private int streamThreshold = 524288;
	private int connectTimeout = 10;
	private int responseTimeout = 60;

	/** Bytes per chunk. */
	public b a(int bytes) {
		chunkSize = bytes;
		return this;
	}

	/** Size above which a file is streamed in chunks. */
	public b b(int bytes) {
		streamThreshold = bytes;
		return this;
	}

	/** Connect timeout in seconds. */
	public b c(int seconds) {
		connectTimeout = seconds;
		return this;
	}

	/** Response timeout in seconds. */
	public b d(int seconds) {
		responseTimeout = seconds;
		return this;
	}

	public a a() {
		return new a(chunkSize, streamThreshold, connectTimeout, responseTimeout);
	}
}
