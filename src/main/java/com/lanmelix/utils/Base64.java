/*
 * Encodes with the standard java.util.Base64 encoder and decodes with its MIME decoder, which
 * skips line separators and other characters outside the alphabet.
 */
package com.lanmelix.utils;

/**
 * Standard Base64 in plain Java, so that DESCoder runs on a plain JVM.
 */
public class Base64 {
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
