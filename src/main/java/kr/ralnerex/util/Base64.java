package kr.ralnerex.util;

/**
 * Base64 of the "user:passwd" bytes for HttpUtilLogin's Basic auth header.
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}
}
