package com.obbenor.mesa.tools.css.utils;


import java.util.Base64;

/**
 * Despite the name, this class only Base64-encodes and decodes text. It is a lazily created
 * singleton.
 */
public class Encrypter {
	// singleton pattern.
	private static Encrypter instance = null;
	/**
	 * Default constructor for Encrypter
	 */
	private Encrypter() {
		super();
	}

	/**
	 * Get instance of singleton class.
	 * @return instance
	 * @throws Exception
	 */
	public static synchronized Encrypter getInstance() throws Exception {
		if (instance == null) {
			instance = new Encrypter();
		}
		return instance;
	}

	/**
	 * encode a string.
	 * @param str
	 * @return this String as a Base64 string
	 */
	public String encrypt(String str)  {
	  Base64.Encoder encoder = Base64.getMimeEncoder();
	  // The bytes come from the platform default charset, and decrypt rebuilds the text the same
	  // way, so a round trip is exact only under one default charset. A null str throws
	  // NullPointerException.
	  return encoder.encodeToString(str.getBytes());
	}

	/**
	 * decode a Base64 string.
	 * @param str
	 * @return decoded string, or null if decoding fails
	 */
	public String decrypt(String str)  {
		try {
			Base64.Decoder decoder = Base64.getMimeDecoder();
			// A decode failure prints the trace and returns null, so callers must check for null.
			return new String(decoder.decode(str));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}
}
