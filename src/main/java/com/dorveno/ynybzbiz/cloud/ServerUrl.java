package com.dorveno.ynybzbiz.cloud;

/**
 * Points every HTTP request at another server when the system property ynybz.server is set
 * (e.g. "http://127.0.0.1:8000"): scheme, host and port are swapped for its value, the path and
 * query stay. Unset, the URL is returned unchanged.
 */
public class ServerUrl {

	public static String resolve(String url) {
		String server = System.getProperty("ynybz.server");
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		int hostStart = url.indexOf("://");
		// Without "://" the whole URL is treated as the path.
		int pathStart = hostStart < 0 ? 0 : url.indexOf('/', hostStart + 3);
		if (pathStart < 0) {
			int query = url.indexOf('?', hostStart + 3);
			pathStart = query < 0 ? url.length() : query;
		}
		if (server.endsWith("/")) {
			// One trailing slash is removed so it does not double with the path's leading "/".
			server = server.substring(0, server.length() - 1);
		}
		return server + url.substring(pathStart);
	}
}
