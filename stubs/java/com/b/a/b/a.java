// Stand-in for the upload SDK's configuration (the real SDK can't be had here), built by b.
package com.b.a.b;

public class a {
	/** Bytes written between progress reports and cancel checks. */
	final int chunkSize;
	/** Files larger than this are streamed in chunks; smaller ones are sent with a fixed length. */
	final int streamThreshold;
	/** Connect and response timeouts, in seconds. */
	final int connectTimeout;
	final int responseTimeout;

	a(int chunkSize, int streamThreshold, int connectTimeout, int responseTimeout) {
		this.chunkSize = chunkSize;
		this.streamThreshold = streamThreshold;
		this.connectTimeout = connectTimeout;
		this.responseTimeout = responseTimeout;
	}
}
