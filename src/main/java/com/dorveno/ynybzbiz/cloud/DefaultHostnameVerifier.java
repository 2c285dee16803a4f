/*
 * Delegates each hostname check to the platform default verifier that HttpsURLConnection returns
 * at call time.
 */
package com.dorveno.ynybzbiz.cloud;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class DefaultHostnameVerifier implements HostnameVerifier {
	@Override
	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
