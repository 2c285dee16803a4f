/*
 * Process-wide uploader that keeps one public and one private token and sends a local file to the
 * upload client built in the constructor, using the file's name as the key. Callers set the needed
 * token with setToken before calling upload. Each upload resets the shared cancelled flag and
 * wraps the caller's UploadCallback in listener objects, logging then forwarding completion to
 * onResult and progress to onProgress.
 */
package com.dorveno.ynybzbiz.upload;

import com.b.a.b.g;
import com.b.a.b.h;
import com.b.a.b.i;
import com.b.a.b.k;
import com.b.a.b.l;
import com.dorveno.ynybzbiz.Logger;

import org.json.JSONObject;

import java.io.File;

public class QiniuManager {

	private k uploadManager;
	private String publicToken;
	private String privateToken;
	/**
	 * Volatile so a write from any thread is visible when the listener below returns it.
	 */
	volatile boolean cancelled = false;
	private static QiniuManager instance = null;

	private QiniuManager() {
		if (uploadManager == null) {
			com.b.a.b.a config = new com.b.a.b.b().a(262144).b(524288).c(10).d(60)
					.a();

			uploadManager = new k(config);
		}
	}

	public static QiniuManager getInstance() {
		if (instance == null) {
			instance = new QiniuManager();
		}
		return instance;
	}

	public void setToken(String token, boolean isPublic) {
		if (isPublic) {
			publicToken = token;
		} else {
			privateToken = token;
		}
	}

	public void upload(String path, boolean isPublic, final UploadCallback callback) {
		cancelled = false;
		File file = new File(path);
		final String name = file.getName();
		// A token not yet set for the chosen kind is passed on as null.
		final String token = isPublic ? publicToken : privateToken;
		final h upCompletionHandler = new h() {

			@Override
			public void a(String key, com.b.a.a.l response,
					JSONObject jsonObject) {
				Logger.info("QiNiuManager", "response path : " + response.j);
				if (callback != null) {
					callback.onResult(response.c(), key);
				}
			}
		};
		final l uploadOptions = new l(null, null, false,
				new i() {
					@Override
					public void a(String key, double percent) {
						Logger.info("QiNiuManager", key + ": " + percent);
						if (callback != null) {
							callback.onProgress(key, percent);
						}

					}
				}, new g() {

					@Override
					public boolean a() {
						return cancelled;
					}
				});
		uploadManager.a(file, name, token, upCompletionHandler,
				uploadOptions);
	}
}
