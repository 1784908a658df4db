package com.obbenor.mesa.tools.css.model;

import com.obbenor.mesa.tools.css.CSSEditorPlugin;
import com.obbenor.mesa.tools.css.Messages;
import com.obbenor.mesa.tools.css.utils.ErrorManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * The object used to describe a Style and where it is located for editing.  
 */
public class GISStyleModel {

	/**
	 * The properties file is found by plain concatenation with INSTALL_DIR, so installDir must end
	 * with a path separator.
	 */
	private static final String SKIN_STYLE_PROPERTIES = "skins.properties_style_ext";
	/**
	 * Read once when the class loads. A later change to the installDir preference is not seen.
	 */
	private static final String INSTALL_DIR = CSSEditorPlugin.getDefault().getPluginPreferences().getString(
		"installDir");
		
	public static final int TYPE_COLOR = 0;
	public static final int TYPE_FONT = 1;
	public static final int TYPE_TEXT= 2;
	public static final int TYPE_IMAGE = 3;
	
	/**
	 * Marks a type not yet derived from the declaration.
	 */
	private static final int UNDEFINED = -1;
	
	//fields for Java objects
	private int type = UNDEFINED;
	private String name;
	private String description;
	private Collection rules;
	private String declaration;
	private String value;
	private Collection styleSheets;
	
	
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
	 * @return Returns the rules.
	 */
	public Collection getRules() {
		return rules;
	}
	/**
	 * @param rules The rules to set.
	 */
	public void setRule(Collection rules) {
		this.rules = rules;
	}
	
	/**
	 * @return Returns the styleSheets.
	 */
	public Collection getStyleSheets() {
		return styleSheets;
	}
	/**
	 * @param styleSheets The styleSheets to set.
	 */
	public void setStyleSheets(Collection styleSheets) {
		this.styleSheets = styleSheets;
	}
	
	/**
	 * @return Returns the value.
	 */
	public String getValue() {
		return value;
	}
	
	/**
	 * @param value The value to set.
	 */
	public void setValue(String value) {
		this.value = value;
	}
	/**
	 * Initializes the value from the stored style properties, if one is stored.
	 */
	public void initValue() {
		// If the file cannot be read, the value stays as it was.
		Properties styleValues = loadStyleValues();
		
		// For example, the name "header" gives the key "style.header.value". The same format is
		// used by refreshStyleValue.
		String key = "style." + this.getName() + ".value";
		if (styleValues != null && styleValues.getProperty(key) != null)
			setValue(styleValues.getProperty(key));		
	}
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
	 * @return the value as a color, white if no value is set
	 */
	public RGB getRGBValue() {
		
		RGB color = null;
		if (value == null) { //nothing has been set, use white
			color = new RGB(255, 255, 255);
		}
		else if ((color = tryToConvert(value)) == null) {  //test to see if color has a name
			// Expects the form written by setRGBValue. For example, "RGB(10,20,30)" becomes
			// "10,20,30" after dropping four leading characters and the last one. Any other form
			// throws a parse or index exception. SWT's RGB rejects components outside 0 to 255.
			String[] rgb = value.substring(4, value.length() - 1).split(",");
			
			int r = Integer.parseInt(rgb[0].trim());
			int g = Integer.parseInt(rgb[1].trim());
			int b = Integer.parseInt(rgb[2].trim());
			
			color = new RGB(r,g,b);
		}
		
		return color;
	}
	
	/**
	 * Private method to try and convert a color name to an SWT named color.
	 * @param color
	 * @return RGB of the named color or null.
	 */
	private RGB tryToConvert(String color) {
		
		// Null off the UI thread, so the getSystemColor calls need the UI thread. Only these six
		// names are recognised, ignoring case.
		Display display = Display.getCurrent();
				
		if (color.equalsIgnoreCase("white")) return display.getSystemColor(SWT.COLOR_WHITE).getRGB();
		else if (color.equalsIgnoreCase("black")) return display.getSystemColor(SWT.COLOR_BLACK).getRGB();
		else if (color.equalsIgnoreCase("gray")) return display.getSystemColor(SWT.COLOR_GRAY).getRGB();
		else if (color.equalsIgnoreCase("blue")) return display.getSystemColor(SWT.COLOR_BLUE).getRGB();
		else if (color.equalsIgnoreCase("red")) return display.getSystemColor(SWT.COLOR_RED).getRGB();
		else if (color.equalsIgnoreCase("yellow")) return display.getSystemColor(SWT.COLOR_YELLOW).getRGB();
		else return null;
	}
	
	/**
	 * @param rgb the color to store as the value
	 */
	public void setRGBValue(RGB rgb) {
		
		// Written in the exact form that getRGBValue parses back.
		value = "RGB(" + rgb.red + "," + rgb.green + "," + rgb.blue + ")";
	}
	
	/**
	 * Sets the location of the image
	 * @param location
	 */
	public void setImageLocation(String location) {
		// getImageLocation strips exactly this "url(" prefix and ")" suffix.
		value = "url(" + location + ")";
	}
	
	/**
	 * returns the image location.
	 * @return the image location, or an empty string if no value is set
	 */
	public String getImageLocation() {
		
		if (value == null) return "";
		
		// Assumes the url(...) form. For example, "url(img/a.gif)" yields "img/a.gif". A value
		// shorter than five characters throws.
		return value.substring(4, value.length() - 1);
	}
	/**
	 * @return Returns the declaration.
	 */
	public String getDeclaration() {
		return declaration;
	}
	/**
	 * @param declaration The declaration to set.
	 */
	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}
	
	
	/**
	 * Returns the type of this style.
	 * @return the type, derived from the declaration on first use
	 */
	public int getType() {
		// Derived once, and requires a non-null declaration. Order matters: "background-image"
		// contains "background", so images are tested first. The indexOf checks are
		// case-sensitive, so "Color-x" matches none and becomes text.
		if (type == UNDEFINED) {
			if (getDeclaration().indexOf("image") > -1 ||
				getDeclaration().indexOf("IMAGE") > -1) {
				this.type = TYPE_IMAGE;
			}
			else if (getDeclaration().indexOf("color") > -1 ||
					getDeclaration().indexOf("COLOR") > -1 ||
					getDeclaration().equalsIgnoreCase("color") ||
					getDeclaration().indexOf("background") > -1 ||
					getDeclaration().indexOf("BACKGROUND") > -1 ||
					getDeclaration().equalsIgnoreCase("background")) {
				this.type = TYPE_COLOR;
			}
			else if (getDeclaration().equalsIgnoreCase("font-family")) {
				this.type = TYPE_FONT;
			}
			else {
				this.type = TYPE_TEXT;
			}
		}
		return type;
	}
	
	/**
	 * @return the value as font data for font styles, otherwise null
	 */
	public FontData getFontValue() {
		
		if (value != null) { //nothing has been set, use default widget font
			// Font styles get the value as the family name at height 12, normal style.
			if (getType() == TYPE_FONT)
				return new FontData(value, 12, SWT.NORMAL);
		}
		return null;
	}

	/**
	 * Saves the style with the known name/value pairs.
	 */
	public void refreshStyleValue() {
		// This rewrites the whole file, so a file that is there but can't be read is left as it is.
		Properties styleValues = loadStyleValues();
		if (styleValues == null)
			return;
		
		String key = "style." + this.getName() + ".value";
		// Properties rejects a null value with NullPointerException, so a value must be set first.
		styleValues.setProperty(key, this.getValue());
		
		writeOutStyleValues(styleValues);
	}
	
	/**
	 * Pulls the known name/value pairs from the properties file.
	 * @return the list of name/value pairs, empty if there is no file, null if it can't be read
	 */
	private Properties loadStyleValues() {
		
		Properties styleValues = new Properties();
		
		try {
			FileInputStream fis = new FileInputStream(INSTALL_DIR + SKIN_STYLE_PROPERTIES);
			styleValues.load(fis);
			fis.close();
		} catch (Exception ex) {
			ErrorManager.getInstance().notify(null, 
					Messages.getString("GISStyleModel.1"),
					Messages.getString("GISStyleModel.2", new Object[] {SKIN_STYLE_PROPERTIES}),
					this.getClass(), ex);
			if (new File(INSTALL_DIR + SKIN_STYLE_PROPERTIES).exists())
				return null;
		}
		
		return styleValues;
	}
	
	/**
	 * Writes out the updated style name/value pairs.
	 * @param styleValues
	 */
	private void writeOutStyleValues(Properties styleValues) {
		try {
			FileOutputStream fos = new FileOutputStream(INSTALL_DIR + SKIN_STYLE_PROPERTIES);
			// Properties.store writes "Changed" and a timestamp as header comment lines before the
			// pairs.
			styleValues.store(fos, "Changed");
			fos.close();
		} catch (Exception ex) {
			ErrorManager.getInstance().notify(null, 
					Messages.getString("GISStyleModel.3"),
					Messages.getString("GISStyleModel.2", new Object[] {SKIN_STYLE_PROPERTIES}),
					this.getClass(), ex);
		}
	}
	
}
