// Stand-in for the upload SDK's completion handler (the real SDK can't be had here): called once per upload, on the main thread.
package com.b.a.b;

import org.json.JSONObject;

public interface h {
	void a(String key, com.b.a.a.l info, JSONObject response);
}
