/*
 * Reads a bundled XML resource of states and cities into an ordered map from each state to its
 * list of cities. loadCityMap opens the resource through openLocList, hands the parser to
 * parseCityMap and closes it afterwards.
 */
package com.dorveno.ynybzbiz.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.dorveno.ynybzbiz.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 城市数据列表
 * 
 */
public class CityListParser {

	/**
	 * 获取城市数据Map
	 * 
	 * @param context
	 * @return
	 */
	public static LinkedHashMap<String, List<String>> loadCityMap(Context context) {
		XmlResourceParser xp = openLocList(context);
		LinkedHashMap<String, List<String>> map = parseCityMap(xp);
		xp.close();
		return map;
	}

	public static LinkedHashMap<String, List<String>> parseCityMap(XmlPullParser xp) {
		// A LinkedHashMap keeps the states in the order they appear in the document.
		LinkedHashMap<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		List<String> cityList = null;
		int event;
		try {
			event = xp.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String name = xp.getName();
					// Each State tag starts a fresh list keyed by its first attribute, and the
					// City tags that follow are added to that list until the next State.
					if (name.equals("State")) {
						String key = xp.getAttributeValue(0);
						cityList = new ArrayList<String>();
						map.put(key, cityList);
					} else if (name.equals("City")) {
						String value = xp.getAttributeValue(0);
						cityList.add(value);
					}
					break;
				}
				event = xp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}

	public static XmlResourceParser openLocList(Context context) {
		XmlResourceParser xp = null;
		try {
			xp = context.getResources().getXml(R.xml.loclist);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xp;
	}

}
