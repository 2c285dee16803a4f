// Stand-in for the upload SDK's reply record (the real SDK can't be had here): the outcome of one upload.
package com.b.a.a;

public class l {
	/** The address the file was sent to. */
	public final String j;
	private final int statusCode;
	private final String error;

	public l(int statusCode, String error, String address) {
		this.statusCode = statusCode;
		this.error = error;
		this.j = address;
	}

	/** True when the server stored the file. */
	public boolean c() {
		return statusCode == 200 && error == null;
	}
}
