/*
 * Global mutable settings; StorageDirs falls back to rootDir when external storage is unmounted.
 */
package com.dorveno.ynybzbiz;

public class AppConfig {
	public static String rootDir; // 应用文件目录
	public static String configA;
	public static String configB;
	public static String configC;
	public static String configE;
}
