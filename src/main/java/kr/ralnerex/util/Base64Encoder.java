package kr.ralnerex.util;

import java.util.Base64;

/**
 * Base64 text of byte arrays (java.util.Base64, standard alphabet with padding). Callers
 * URL-encode the text where it goes into a query.
 */
public class Base64Encoder {

	public static String toBase64SessionKeyString(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Line breaks and other characters outside the alphabet are skipped.
	 */
	public static byte[] fromBase64String(String str) {
		return Base64.getMimeDecoder().decode(str);
	}
}
