/*
 * Receives an upload's outcome and progress, keyed by the uploaded file's name.
 */
package com.dorveno.ynybzbiz.upload;

public interface UploadCallback {
	public void onResult(boolean ok, String key);
	public void onProgress(String key, double percent);
}
