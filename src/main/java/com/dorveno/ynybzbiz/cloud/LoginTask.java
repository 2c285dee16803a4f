/*
 * Logs an account in on a background task and reports the outcome through ResultCallback. It posts
 * the mobile number with either the password or an SMS code, unauthorized, so the reply's cookie
 * is saved. On status 200 it copies the returned token and password into the same AccountBean that
 * is handed to the callback.
 */
package com.dorveno.ynybzbiz.cloud;

import android.text.TextUtils;

import com.dorveno.ynybzbiz.data.AccountBean;
import com.dorveno.ynybzbiz.data.CloudResultInfo;
import com.dorveno.ynybzbiz.util.BaseAsyncTask;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class LoginTask extends BaseAsyncTask<String, Void, CloudResultInfo> {
	private ResultCallback listener;
	private AccountBean account;
	
	public LoginTask(AccountBean account, ResultCallback listener) {
		this.listener = listener;
		this.account = account;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected CloudResultInfo doInBackground(String... params) {
		CloudResultInfo cloudResultInfo = new CloudResultInfo(-1, "");
		try {
			// The result starts with code -1, so this branch runs on every call.
			if (cloudResultInfo.getCode() != HttpURLConnection.HTTP_OK) {
				JSONObject requestObj = new JSONObject();
				requestObj.put("mobile", account.getMobile());
				
				// An empty password switches the request to SMS-code login.
				if (TextUtils.isEmpty(account.getPassword()))
					requestObj.put("code", account.getSmsCode());
				else
					requestObj.put("password", account.getPassword());
				String apiUrl = "http://203.0.113.10:8000/biz/login";
				String jsonRet = HttpRequestUtils.post(apiUrl, requestObj.toString(), false);
				
				if (!TextUtils.isEmpty(jsonRet)) {
					JSONObject jsonObj = new JSONObject(jsonRet);
					// The status comes from the JSON body, so an error reply from HttpRequestUtils
					// shows up here as 1000 or -1.
					int code = jsonObj.optInt("status", -1);
					String message = jsonObj.optString("status_text");
					cloudResultInfo.setCode(code);
					cloudResultInfo.setMessage(message);
					if (cloudResultInfo.getCode() == HttpURLConnection.HTTP_OK) {
						String token = jsonObj.optString("token", "");
						
						String randomPsw = jsonObj.optString("password", "");
						account.setToken(token);
						account.setPassword(randomPsw);
					}
				}
			}
		} catch (Exception e) {
		}
		return cloudResultInfo;
	}

	@Override
	protected void onPostExecute(CloudResultInfo result) {
		if (listener != null) {
			listener.onResult(result, account);
		}
	}
}
