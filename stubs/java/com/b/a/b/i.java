// Stand-in for the upload SDK's progress handler (the real SDK can't be had here): called on the main thread with the fraction sent, 0 to 1.
package com.b.a.b;

public interface i {
	void a(String key, double percent);
}
