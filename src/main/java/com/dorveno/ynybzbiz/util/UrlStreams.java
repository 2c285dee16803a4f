/*
 * Opens an input stream on a URL resolved through ServerUrl; any failure is printed and yields
 * null, which callers must check.
 */
package com.dorveno.ynybzbiz.util;

import com.dorveno.ynybzbiz.cloud.ServerUrl;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlStreams 
{
	public static InputStream openStream(String url)
	{
		InputStream is = null;
		try 
		{       
			HttpURLConnection conn = (HttpURLConnection) new URL(ServerUrl.resolve(url)).openConnection();
			is = conn.getInputStream();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return is;
	}
}
