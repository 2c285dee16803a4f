/*
 * Sends JSON GET and POST requests to URLs passed through ServerUrl.resolve and returns the
 * response body as a string, or a small JSON error object of the form {"status":n} when the server
 * answers with an error code. Authorized calls attach the current account's token and the cookie
 * from CloudPrefs. A successful unauthorized POST stores the reply's Set-Cookie header there,
 * which is how a login supplies the cookie that later requests send. Both methods open a fresh
 * connection per call and disconnect it in finally.
 */
package com.dorveno.ynybzbiz.cloud;

import android.text.TextUtils;

import com.dorveno.ynybzbiz.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class HttpRequestUtils {

	private static final String TAG = "HttpRequestUtils";
	/**
	 * Applied separately to connecting and to each blocking read, so a slow response can take
	 * longer than 30 seconds in total.
	 */
	private static final int TIMEOUT_MILLI_SECOND = 30000;
	
	/**
	 * Built once, when the class loads, from the platform's default trust store; an empty array
	 * means loading failed and was logged.
	 */
	static TrustManager[] trustManagers = defaultTrustManagers();
	static HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

	private static TrustManager[] defaultTrustManagers() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's default trusted certificates.
			factory.init((KeyStore) null);
			return factory.getTrustManagers();
		} catch (Exception e) {
			Logger.error(TAG, "load trust managers occur exception: " + e.getMessage());
			return new TrustManager[0];
		}
	}
	
	/**
	 * Maps an HTTP status to the error JSON that callers parse: 408 or 504 gives {"status":1000},
	 * and any other code, including -1, gives {"status":-1}. Returns null only if building the
	 * object throws.
	 */
	private static String buildErrorJson(int httpCode) {
        String errorStr = null;
        try {
            JSONObject errorObj = new JSONObject();
            int status = -1;
            switch (httpCode) {
                case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                    status = 1000;
                    break;
                default:
                    status = -1;
                    break;
            }
            errorObj.put("status", status);
            errorStr = errorObj.toString();
        } catch (Exception e) {
        }

        return errorStr;
    }
	
	/**
	 * Always authorized, so the token comes from CloudManager.currentAccount and the saved cookie
	 * is sent.
	 */
	public static String get(final String url) {
		return request(url, true);
	}
	
	public static String post(String url, final String postParams, final boolean authorized) {
		url = ServerUrl.resolve(url);
		Logger.info(TAG, "do post request for: " + url);
		String results = "";
		HttpURLConnection conn = null;

		try {
			URL httpUrl = new URL(url);
			Logger.info(TAG, "open connection");
			// Both branches keep the connection that the URL's protocol already produced; the cast
			// only checks that an https URL gave an HttpsURLConnection.
			if (!TextUtils.isEmpty(url) && url.startsWith("https")) {
				conn = (HttpsURLConnection) httpUrl.openConnection();
			} else {
				conn = (HttpURLConnection) httpUrl.openConnection();
			}
			conn.setConnectTimeout(TIMEOUT_MILLI_SECOND);
			conn.setReadTimeout(TIMEOUT_MILLI_SECOND);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("X-Requested-With", "Curl");
			if (authorized) {
				String auth = " Token " + CloudManager.currentAccount.getToken();
				Logger.info(TAG, "Authorization header set");
				conn.setRequestProperty("Authorization", auth);
				conn.setRequestProperty("Cookie", CloudPrefs.getCloudCookie());
			}
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Accept", "application/json");

			OutputStream out = conn.getOutputStream();
			// The body is encoded with the platform default charset, while the reply below is
			// decoded as UTF-8.
			out.write(postParams.getBytes());
			out.close();

			int responseCode = conn.getResponseCode();
			// Only 200 and 201 count as success; any other code becomes error JSON instead of the
			// body being read.
			if (HttpURLConnection.HTTP_OK == responseCode
					|| HttpURLConnection.HTTP_CREATED == responseCode) {
				StringBuffer resultBuffer = new StringBuffer();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream(), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					// Each line gets a trailing newline, so a one-line reply ends with "\n"; JSON
					// parsing ignores it.
					resultBuffer.append(line).append("\n");
				}
				reader.close();
				results = resultBuffer.toString();
				// Only unauthorized calls, such as LoginTask's, save the cookie, so authorized
				// calls never overwrite it.
				if (!authorized) {
					String cookie = conn.getHeaderField("Set-Cookie");
					if (cookie != null) 
						CloudPrefs.saveCloudCookie(cookie);
				}
			} else {
				results = buildErrorJson(responseCode);
				Logger.info(TAG, "doPostRequest error response code: " + responseCode);
			}
		} catch (Exception e) {
			// When conn exists, asking it for the response code again reports the server's status
			// if one arrived, so a 504 still yields {"status":1000}. If no connection was opened,
			// results stays the empty string.
			try {
				try {
					if (conn != null) {
						results = buildErrorJson(conn.getResponseCode());
						Logger.error(TAG, String.format("doPostRequest exception: ResponseCode=[%s], ResponseMsg=[%s]", 
										conn.getResponseCode(), conn.getResponseMessage()));
					}else{
						Logger.error(TAG, "doPostRequest exception: can not get the respose code and msg");
					}
				} catch (Exception e1) {
					Logger.error(TAG, "doPostRequest exception when try to get response code: " + e.getMessage());
					e.printStackTrace();
				}
				
				e.printStackTrace();
			} catch (Exception e2) {
				results = buildErrorJson(-1);
			    Logger.error(TAG, "doPostRequest occur unknown exception: " + e2.getMessage());
			    e2.printStackTrace();
			}
		}finally{
			if (conn != null) {
				conn.disconnect();
			}
			Logger.info(TAG, "end request for: " + url);
		}
		return results;
	}

	/**
	 * Unlike post, the body is read without checking the status first. HttpURLConnection throws
	 * from getInputStream on error codes, which sends control to the catch block that builds the
	 * error JSON.
	 */
	public static String request(String url,boolean authorized) {
		url = ServerUrl.resolve(url);
		Logger.info(TAG, "do request for: "+url);
		String results = "";
		HttpURLConnection conn = null;
		try {
			URL httpUrl = new URL(url);
			Logger.info(TAG, "open connection");
			if (!TextUtils.isEmpty(url) && url.startsWith("https")) {
				conn = (HttpsURLConnection) httpUrl.openConnection();
			} else {
				conn = (HttpURLConnection) httpUrl.openConnection();
			}
			conn.setConnectTimeout(TIMEOUT_MILLI_SECOND);
			conn.setReadTimeout(TIMEOUT_MILLI_SECOND);
			conn.setRequestProperty("X-Requested-With", "Curl");
			if (authorized) {
				String auth = " Token " + CloudManager.currentAccount.getToken();
				Logger.info(TAG, "Authorization header set");
				conn.setRequestProperty("Authorization", auth);
				conn.setRequestProperty("Cookie", CloudPrefs.getCloudCookie());
			}
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Accept", "application/json");
			InputStreamReader in = null;
			in = new InputStreamReader(conn.getInputStream());
			BufferedReader buffer = new BufferedReader(in);
			String inputLine = null;

			while (((inputLine = buffer.readLine()) != null)) {
				results += inputLine + "\n";
			}
			Logger.info(TAG, "result: " + results);
			if (conn != null) {
				conn.disconnect();
			}
			if (in != null) {
				in.close();
				in = null;
			}
		} catch (Exception e) {
			try {
				try {
					if (conn != null) {
						results = buildErrorJson(conn.getResponseCode());
						Logger.error(TAG, String.format("doRequest exception: ResponseCode=[%s], ResponseMsg=[%s]", 
								                         conn.getResponseCode(), conn.getResponseMessage()));
					}else{
						Logger.error(TAG, "doRequest exception: can not get the respose code and msg");
					}
				} catch (Exception e1) {
					Logger.error(TAG, "doRequest exception when try to get response code: " + e.getMessage());
					e.printStackTrace();
				}
				
				e.printStackTrace();
			} catch (Exception e2) {
				results = buildErrorJson(-1);
	            Logger.error(TAG, "doRequest occur unknown exception: " + e2.getMessage());
	            e2.printStackTrace();
			}
        }finally {
        	// Covers the paths where an exception skipped the disconnect inside the try block.
        	if (conn != null) {
        		conn.disconnect();
        	}
        	Logger.info(TAG, "end request for: "+url);
		}
		return results;
	}

}
