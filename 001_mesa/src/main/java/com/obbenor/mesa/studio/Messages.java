package com.obbenor.mesa.studio;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages { 

	/**
	 * Defines the name of the bundle
	 */
	private static final String BUNDLE_NAME = "messages";
	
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
	 * @return
	 */
	public static String getString(String key) {
		// A null or missing key yields null instead of an exception.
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
	 * This returns the requested string for the key.
	 * @param key the key for the resource
	 * @param parameters for the message
	 * @return
	 */
	public static String getString(String key,Object[] parms) {
		if (key == null) {
			return null;
		}
		try {
			String s = RESOURCE_BUNDLE.getString(key);
			// MessageFormat treats an apostrophe as a quote and drops it. "can't reach {0}" with
			// {"host"} would become "cant reach {0}". The apostrophe is hidden as &#39; during
			// formatting and restored afterwards.
			s = s.replace("'", "&#39;");
			return MessageFormat.format(s, parms).replace("&#39;", "'");
		} catch (MissingResourceException e) {
			return null;
		}
	}
	
}
