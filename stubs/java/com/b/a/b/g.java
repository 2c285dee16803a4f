// Stand-in for the upload SDK's cancel check (the real SDK can't be had here): asked before each chunk.
package com.b.a.b;

public interface g {
	/** True to stop the upload. */
	boolean a();
}
