/*
 * Builds random strings of letters and digits, drawing each character from one shared
 * SecureRandom.
 */
package com.dev.online.tracker;

import java.security.SecureRandom;

public class StringUtils {

	private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom random = new SecureRandom();

	/** A random string of letters and digits. */
	public static String generateRandomString(int length) {
		StringBuilder builder = new StringBuilder(length);
		// Each of the length picks is uniform over the 62 characters, and a length of 0 gives an
		// empty string.
		for (int i = 0; i < length; i++)
			builder.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
		return builder.toString();
	}
}
