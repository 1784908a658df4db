/*
 * Holds the mutable description of a page: its name, location, description, war name and
 * availability flag, plus collections of styles, images, stylesheets and their locations. Setters
 * store the references they are given, so each collection is shared with the caller.
 */
package com.obbenor.mesa.tools.css.model;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The object used to describe a jsp page and the images and styles it uses.  
 */
public class GISPageModel {

	/**
	 * Each constant spells the name of a property of this class.
	 */
	public static final String PROP_NAME = "name";
	public static final String PROP_LOCATION = "location";
	public static final String PROP_STYLES = "availableStyles";
	public static final String PROP_IMAGES = "availableImages";
	public static final String PROP_DESCRIPTION = "description";
	
	private String location;
	private String name;
	private String description;
	/**
	 * The style, image and stylesheet collections start as empty lists. The image and css location
	 * collections start null, so callers must check those two before iterating.
	 */
	private Collection availableStyles = new ArrayList();
	private Collection availableImages = new ArrayList();
	private String warName;
	private Collection imageLocations;
	private Collection cssLocations;
	/**
	 * A new page counts as available until setAvailable(false) is called.
	 */
	private boolean available = true;
	private Collection availableStyleSheets = new ArrayList();
	
	public GISPageModel()
	{
	}
	
	/**
	 * Sets only name, location and availableStyles, and the other collections keep their defaults.
	 * Passing null for availableStyles replaces the empty list with null.
	 */
	public GISPageModel(String name, String location, Collection styleSheets, Collection availableStyles)
	{
		this.name = name;
		this.location = location;
		this.availableStyles = availableStyles;
	}
	
	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public Collection getAvailableImages() {
		return availableImages;
	}

	public void setAvailableImages(Collection availableImages) {
		this.availableImages = availableImages;
	}

	public Collection getAvailableStyles() {
		return availableStyles;
	}

	public void setAvailableStyles(Collection availableStyles) {
		this.availableStyles = availableStyles;
	}

	
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Uses the name as the display text, so this returns null when no name has been set.
	 */
	public String toString() {
		return getName();
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getWarName() {
		return warName;
	}
	public void setWarName(String warName) {
		this.warName = warName;
	}

	public Collection getCssLocations() {
		return cssLocations;
	}

	public void setCssLocations(Collection cssLocations) {
		this.cssLocations = cssLocations;
	}

	public Collection getImageLocations() {
		return imageLocations;
	}

	public void setImageLocations(Collection imageLocations) {
		this.imageLocations = imageLocations;
	}
	
	public Collection getAvailableStyleSheets() {
		return availableStyleSheets;
	}
	
	public void setAvailableStyleSheets(Collection stylesheets) {
		availableStyleSheets = stylesheets;
	}
}
