package com.dorveno.ynybzbiz;

import android.app.Application;

import java.io.File;

/**
 * Keeps the one application instance for code that has no Context (AppPrefs, CloudPrefs) and sets
 * AppConfig.rootDir before StorageDirs can use it.
 */
public class YnybzApplication extends Application {
	private static YnybzApplication instance;

	/**
	 * Null until Application.onCreate has run; after that it is always the instance assigned
	 * there.
	 */
	public static YnybzApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// StorageDirs appends folder names directly, so the root ends with a separator.
		AppConfig.rootDir = getFilesDir().getAbsolutePath() + File.separator;
	}
}
