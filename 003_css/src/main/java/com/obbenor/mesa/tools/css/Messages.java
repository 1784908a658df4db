package com.obbenor.mesa.tools.css;

import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Manage Strings.
 */
public class Messages {

	/**
	 * Shared by all callers; configure and configureDefault replace it.
	 */
	public static ResourceBundle bundle;
	public static Messages instance;
	
	private Messages() {
		// does nothing, cannot be instantiated. 
	}
	
	public static void configureDefault() {
		// Looks up base name "messages" on the classpath for the default locale.
		bundle = ResourceBundle.getBundle("messages");
	}
	
	public static void configure(URL urlToResourceBundle) throws IOException {
		bundle = new PropertyResourceBundle(urlToResourceBundle.openStream());
	}
	
	public static String getString(String key) {
		if (bundle == null)
			throw new IllegalStateException("Messages have not been configured.");
		
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing key gives null, not an exception.
			return null;
		}
	}

	public static String getString(String key, Object[] parms) {
		
		if (bundle == null)
			throw new IllegalStateException("Messages have not been configured.");

		try {
			
			String s = bundle.getString(key);
			// MessageFormat treats an apostrophe as a quote mark. Without this, "Can't open {0}"
			// would format as "Cant open {0}". Text that already holds "&#39;" also comes back as
			// an apostrophe.
			s = s.replace("'", "&#39;");
			
			String message = MessageFormat.format(s, parms);
			message = message.replace("&#39;", "'");
			
			return message;
			
		} catch (MissingResourceException e) {
			return null;
		}
	}

	public static void main(String[] args) {
		// The second argument must be language_country, such as "en_US"; without an underscore,
		// l[1] does not exist.
		if(args.length == 2) {
			String[] l = args[1].split("_");
			 Locale.setDefault(new Locale(l[0], l[1]));
		}
		
		System.out.println(Locale.getDefault());
		
		configureDefault();
		System.out.println(getString("GISPageView.1"));
		
		
	}
	
}
