package com.obbenor.mesa.tools.css.model;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;

/**
 * The model name/value pairs used to hold a description and the data used 
 * to display an image for viewing and substitution.
 */
public class GISImageModel {

	private String name;
	private String description;
	private String location;
	private String localLocation;
	private String[] duplicateLocations;
	private ImageData imageData;
	/**
	 * -1 means the type has not yet been derived from the location.
	 */
	private int type = -1;
	private String localImageDir;
	
	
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
	 * @return Returns the imageData.
	 */
	public ImageData getImageData() {
		// Loaded on first call by joining the two strings directly. getFileName keeps its leading
		// separator: "/w/images/a.gif" gives "/a.gif", which is appended to localImageDir. SWT's
		// ImageData throws SWTException if the file cannot be read.
		if (imageData == null)
			imageData = new ImageData(getLocalImageDir() + getFileName());
		return imageData;
	}
	/**
	 * @param imageData The imageData to set.
	 */
	public void setImageData(ImageData imageData) {
		this.imageData = imageData;
	}
	/**
	 * @return Returns the type.
	 */
	public int getType() {
		// Once a type is known it is returned without looking at the location again.
		if (type != -1) {
			return this.type;
		}
		// Needs a location of at least three characters. The comparison ignores case. For "a.jpeg"
		// the last three are "peg", so only the four-character check below matches. An unknown
		// extension leaves type at -1, so each call checks again and returns -1.
		String ext = this.location.substring(location.length() - 3, location.length());
		
		if (ext.equalsIgnoreCase("JPG")) setType(SWT.IMAGE_JPEG); //$NON-NLS-1$
		else if (ext.equalsIgnoreCase("BMP")) setType(SWT.IMAGE_BMP); //$NON-NLS-1$
		else if (ext.equalsIgnoreCase("GIF")) setType(SWT.IMAGE_GIF); //$NON-NLS-1$
		else if (ext.equalsIgnoreCase("PNG")) setType(SWT.IMAGE_PNG); //$NON-NLS-1$
		else if (location.length() >= 4
				&& location.substring(location.length() - 4).equalsIgnoreCase("JPEG")) setType(SWT.IMAGE_JPEG); //$NON-NLS-1$
		
		return type;
	}
	/**
	 * @param type The type to set.
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * @param locs array of duplicate locations of this image.
	 */
	public void setDuplicateLocations(String[] locs) {
		duplicateLocations = locs;
	}
	
	/**
	 * @return array of duplicateLocations of this image
	 */
	public String[] getDuplicateLocations() {
		return duplicateLocations;
	}
	
	/**
	 * @return array of local duplicateLocations of this image
	 */
	public String[] getLocalDuplicateLocations() {
		// Returns null when none are set. The separator after "images" is kept: "/w/images/a.gif"
		// finds index 3 and yields "/a.gif".
		if (duplicateLocations == null) return duplicateLocations;
		
		String[] lclLocations = new String[duplicateLocations.length];
		for (int i=0; i < lclLocations.length;++i) {
			int imageIndex = duplicateLocations[i].indexOf(
					"images");
			if (imageIndex > 0)
				lclLocations[i] = duplicateLocations[i].substring(imageIndex + 6);
			else
				lclLocations[i] = duplicateLocations[i];
		}
		
		return lclLocations;
	}
	
	/**
	 * Used to get just the file name
	 * @return the local file name
	 */
	public String getFileName() {
		// Cached after the first call and requires a non-null location. A match at index 0 does
		// not count, so "images/a.gif" is returned whole.
		if (localLocation != null) return localLocation;
		
		int imageIndex = location.indexOf(
				"images");
		if (imageIndex > 0)
			localLocation = location.substring(imageIndex + 6);
		
		else
			localLocation = location;
		
		return localLocation;
	}
	/**
	 * @return Returns the localImageDir.
	 */
	public String getLocalImageDir() {
		return localImageDir;
	}
	/**
	 * @param localImageDir The localImageDir to set.
	 */
	public void setLocalImageDir(String localImageDir) {
		this.localImageDir = localImageDir;
	} 
}
