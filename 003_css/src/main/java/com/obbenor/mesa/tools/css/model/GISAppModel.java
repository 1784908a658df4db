package com.obbenor.mesa.tools.css.model;

import java.util.Collection;

/**
 * The model for the app as it exists at creation time.
 */
public class GISAppModel {

	/**
	 * Each constant is the bean property name of a field below. Renaming a field or its
	 * getter/setter means changing the matching string too.
	 */
	public static final String PROP_PAGES = "gisPages";
	public static final String PROP_STYLESHEETS = "stylesheets";
	public static final String PROP_STYLES = "editableStyles";
	public static final String PROP_IMAGES = "editableImages";
	
	public static final String PROP_NAME = "name";
	public static final String PROP_DESCRIPTION = "description";
	public static final String PROP_LOCATION = "location";
	/**
	 * The property name is "localSkinLocation", not "localLocation".
	 */
	public static final String PROP_LOCAL_LOCATION = "localSkinLocation";
	
	private String name;
	private String description;
	private String localSkinLocation;
	private String location;
	/**
	 * The collections are raw and stay null until set. The setters keep the caller's collection
	 * reference, so later changes by the caller show through here.
	 */
	private Collection stylesheets;
	private Collection gisPages;
	private Collection editableStyles;
	private Collection editableImages;

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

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
	 * @return Returns the editableImages.
	 */
	public Collection getEditableImages() {
		return editableImages;
	}

	/**
	 * @param editableImages The editableImages to set.
	 */
	public void setEditableImages(Collection editableImages) {
		this.editableImages = editableImages;
	}

	/**
	 * @return Returns the styles.
	 */
	public Collection getEditableStyles() {
		return editableStyles;
	}

	/**
	 * @param styles The styles to set.
	 */
	public void setEditableStyles(Collection styles) {
		this.editableStyles = styles;
	}
	
	/**
	 * @return Returns the gisPages.
	 */
	public Collection getGisPages() {
		return gisPages;
	}

	/**
	 * @param gisPages The gisPages to set.
	 */
	public void setGisPages(Collection gisPages) {
		this.gisPages = gisPages;
	}

	/**
	 * @return Returns the stylesheets.
	 */
	public Collection getStylesheets() {
		return stylesheets;
	}

	/**
	 * @param stylesheets The stylesheets to set.
	 */
	public void setStylesheets(Collection stylesheets) {
		this.stylesheets = stylesheets;
	}
	
	/**
	 * @return Returns the localSkinLocation.
	 */
	public String getLocalSkinLocation() {
		return localSkinLocation;
	}
	
	/**
	 * @param localSkinLocation The localSkinLocation to set.
	 */
	public void setLocalSkinLocation(String localSkinLocation) {
		this.localSkinLocation = localSkinLocation;
	}
}
