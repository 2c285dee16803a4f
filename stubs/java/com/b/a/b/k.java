// Stand-in for the upload SDK's upload manager (the real SDK can't be had here): sends a file with
// its key and upload token to the stand-in server's upload endpoint (POST /upload?key=..&token=..,
// the file as the body), reports progress, honours the cancel check, and answers from the reply.
package com.b.a.b;

import android.os.Handler;
import android.os.Looper;

import com.dorveno.ynybzbiz.cloud.ServerUrl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class k {
	static final String UPLOAD_URL = "http://upload.example/upload";

	private final a config;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public k(a config) {
		this.config = config;
	}

	public void a(final File file, final String key, final String token, final h complete, final l options) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(file, key, token, complete, options);
			}
		}, "upload-" + key).start();
	}

	private void send(File file, final String key, String token, h complete, l options) {
		String address = ServerUrl.resolve(UPLOAD_URL);
		int status = -1;
		String error = null;
		JSONObject reply = null;
		HttpURLConnection conn = null;
		try {
			address += "?key=" + URLEncoder.encode(key, "UTF-8")
					+ "&token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8");
			long length = file.length();
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(config.connectTimeout * 1000);
			conn.setReadTimeout(config.responseTimeout * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			if (length > config.streamThreshold) {
				conn.setChunkedStreamingMode(config.chunkSize);
			} else {
				conn.setFixedLengthStreamingMode(length);
			}
			InputStream in = new FileInputStream(file);
			OutputStream out = conn.getOutputStream();
			byte[] buffer = new byte[config.chunkSize];
			long sent = 0;
			try {
				int n;
				while ((n = in.read(buffer)) > 0) {
					if (options.cancel != null && options.cancel.a()) {
						error = "cancelled";
						break;
					}
					out.write(buffer, 0, n);
					sent += n;
					progress(options.progress, key, length == 0 ? 1.0 : (double) sent / length);
				}
			} finally {
				in.close();
			}
			if (error == null) {
				out.close();
				status = conn.getResponseCode();
				InputStream body = status < 400 ? conn.getInputStream() : conn.getErrorStream();
				if (body != null) {
					ByteArrayOutputStream text = new ByteArrayOutputStream();
					int n;
					while ((n = body.read(buffer)) > 0) {
						text.write(buffer, 0, n);
					}
					body.close();
					reply = new JSONObject(text.toString("UTF-8"));
					status = reply.optInt("status", status);
					if (status != 200) {
						error = reply.optString("status_text", "upload refused");
					}
				}
			}
		} catch (Exception e) {
			error = String.valueOf(e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		final com.b.a.a.l info = new com.b.a.a.l(status, error, address);
		final JSONObject response = reply;
		final h handler = complete;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.a(key, info, response);
			}
		});
	}

	private void progress(final i listener, final String key, final double fraction) {
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.a(key, fraction);
			}
		});
	}
}
