// Stand-in for the push service's notification-click result (the real SDK can't be had here):
// what a clicked push carries in the intent it opens (extras EXTRA_TITLE, EXTRA_CONTENT, EXTRA_CUSTOM).
package com.tencent.android.tpush;

public class XGPushClickedResult {
	public static final String EXTRA_TITLE = "com.tencent.android.tpush.title";
	public static final String EXTRA_CONTENT = "com.tencent.android.tpush.content";
	public static final String EXTRA_CUSTOM = "com.tencent.android.tpush.custom";

	private final String title;
	private final String content;
	private final String customContent;

	XGPushClickedResult(String title, String content, String customContent) {
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	/**
	 * No getters here, unlike the SDK's getTitle/getContent.
	 */
	@Override
	public String toString() {
		return "XGPushClickedResult [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
	}
}
