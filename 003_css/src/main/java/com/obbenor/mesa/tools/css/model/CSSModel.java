package com.obbenor.mesa.tools.css.model;

import org.w3c.dom.css.CSSStyleSheet;

/**
 * The model used to describe a stylesheet and where it is located.
 */
public class CSSModel {

	private String name;
	private String location;
	private String localStylesheetDir;
	private CSSStyleSheet stylesheet;
	private String[] duplicateLocations;
	private String localLocation;
	
	/**
	 * @return Returns the location.
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @param location The location to set.
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the stylesheet.
	 */
	public CSSStyleSheet getStylesheet() {
		return stylesheet;
	}

	/**
	 * @param stylesheet The stylesheet to set.
	 */
	public void setStylesheet(CSSStyleSheet stylesheet) {
		this.stylesheet = stylesheet;
	}

	/**
	 * @return Returns the duplicateLocations.
	 */
	public String[] getDuplicateLocations() {
		return duplicateLocations;
	}
	/**
	 * @param duplicateLocations The duplicateLocations to set.
	 */
	public void setDuplicateLocations(String[] duplicateLocations) {
		this.duplicateLocations = duplicateLocations;
	}
	
	/**
	 * Use the file name for the styleModel for operations that do not require a full path name.
	 * @return the location relative to the css or style directory
	 */
	public String getFileName() {
		// The first result is cached in localLocation. A later setLocation does not change what
		// this returns.
		if (localLocation != null) return localLocation;
		// Requires a non-null location. A match at index 0 does not count, so a path that starts
		// with "css/" is returned whole. "css/" is checked before "style/". For example,
		// "/app/css/main.css" finds "css/" at 5 and returns substring(9), "main.css".
		int cssIndex = location.indexOf(
				"css/");
		int styleIndex = location.indexOf(
				"style/");
		if (cssIndex > 0)
			localLocation = location.substring(cssIndex + 4);
		else if (styleIndex > 0)
			localLocation = location.substring(styleIndex + 6);
		else
			localLocation = location;
		
		return localLocation;
	}
	
	/**
	 * Strips the path up to the css or style directory from each duplicate location.
	 * @return the local duplicate locations, or null if none are set
	 */
	public String[] getLocalDuplicateLocations() {
		// Returns null when no duplicates are set. Otherwise it builds a new array on every call.
		if (duplicateLocations == null) return duplicateLocations;
		
		String[] lclLocations = new String[duplicateLocations.length];
		for (int i=0; i < lclLocations.length;++i) {
			// These searches have no trailing slash, so the separator is kept. For example,
			// "/app/css/a.css" finds "css" at 5 and yields "/a.css", whereas getFileName gives
			// "a.css".
			int cssIndex = duplicateLocations[i].indexOf(
					"css");
			int styleIndex = duplicateLocations[i].indexOf(
					"style");
			if (cssIndex > 0)
				lclLocations[i] = duplicateLocations[i].substring(cssIndex + 3);
			else if (styleIndex > 0)
				lclLocations[i] = duplicateLocations[i].substring(styleIndex + 5);
			else
				lclLocations[i] = duplicateLocations[i];
		}
		
		return lclLocations;
	} 
	/**
	 * @return Returns the localStylesheetDir.
	 */
	public String getLocalStylesheetDir() {
		return localStylesheetDir;
	}
	/**
	 * @param localStylesheetDir The localStylesheetDir to set.
	 */
	public void setLocalStylesheetDir(String localStylesheetDir) {
		this.localStylesheetDir = localStylesheetDir;
	}
	
}
