/*
 * Looks up the SDK plugin's texts by key and returns null instead of throwing when the key is null
 * or not in the bundle. The second form also fills the {0}, {1}... placeholders from the given
 * parameters. The bundle is loaded once, when the class is initialised.
 */
package com.obbenor.mesa.servicesdk;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the MESA Developer Studio SDK plugin, from its own message bundle.
 */
public class Messages {

	/**
	 * Defines the name of the bundle
	 */
	private static final String BUNDLE_NAME = "com.obbenor.mesa.servicesdk.messages"; //$NON-NLS-1$

	/**
	 * Gets the resource bundle.
	 */
	public static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * This class doesn't need a constructor.
	 */
	private Messages() {
	}

	/**
	 * This returns the requested string for the key.
	 * @param key the key for the resource
	 * @return the text, or null for a null or missing key
	 */
	public static String getString(String key) {
		// The null check comes first, because ResourceBundle.getString throws NullPointerException
		// for a null key.
		if (key == null) {
			return null;
		}
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/**
	 * This returns the requested string for the key, with {0}, {1}... filled from the parameters.
	 * @param key the key for the resource
	 * @param parms parameters for the message
	 * @return the text, or null for a null or missing key
	 */
	public static String getString(String key, Object[] parms) {
		// Only a null or missing key gives null. A pattern that MessageFormat cannot parse still
		// throws IllegalArgumentException.
		if (key == null) {
			return null;
		}
		try {
			String s = RESOURCE_BUNDLE.getString(key);
			// MessageFormat treats an apostrophe as a quote and drops it, so it is hidden during
			// formatting and restored afterwards.
			s = s.replace("'", "&#39;");
			// For example, "Can't open {0}" with {"x"} is formatted as "Can&#39;t open x" and
			// returned as "Can't open x".
			return MessageFormat.format(s, parms).replace("&#39;", "'");
		} catch (MissingResourceException e) {
			return null;
		}
	}

}
