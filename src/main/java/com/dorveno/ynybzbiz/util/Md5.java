/*
 * Turns a string into the lowercase hex form of its MD5 digest, taking the string's bytes in the
 * platform's default charset.
 */
package com.dorveno.ynybzbiz.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
	public static final String md5(String text) {
		String md5str = "";
		StringBuffer buffer = null;
		try {
		    MessageDigest digest = MessageDigest.getInstance("MD5");
		    digest.update(text.getBytes());
		 
		    byte messageDigest[] = digest.digest();
		 
		    buffer = new StringBuffer();
		    String byteStr = null;
		    for (int i = 0; i < messageDigest.length; i++) {
		        byteStr = Integer.toHexString(0xFF & messageDigest[i]);
		        // Bytes below 0x10 are left-padded, for example 0x0a gives "a" and then "0a", so
		        // each byte takes two characters.
		        while (byteStr.length() < 2) {
		            byteStr = "0" + byteStr;
		        }
		        buffer.append(byteStr);
		 
		    }
		    md5str = buffer.toString();
		} catch (NoSuchAlgorithmException e) {
		    e.printStackTrace();
		}
		return md5str;
	}
}
