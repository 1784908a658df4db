/*
 * Keeps numbered backups of a skin and regenerates its style sheets from templates.
 * saveSkinSnapshot bumps the edit count in SkinEditHistory, then copies each editable image and
 * the skins.properties_style_ext file into the backup directory, with the history index as a file
 * suffix. mungeStyleSheet rebuilds each style sheet, and each of its duplicate locations, from its
 * .in template. Copy failures are logged through ErrorManager and do not stop the remaining
 * copies.
 */
package com.obbenor.mesa.tools.css.utils;

import com.obbenor.mesa.tools.css.CSSEditorAppConfiguration;
import com.obbenor.mesa.tools.css.CSSEditorPlugin;
import com.obbenor.mesa.tools.css.Messages;
import com.obbenor.mesa.tools.css.action.MergeCSSAction;
import com.obbenor.mesa.tools.css.model.CSSModel;
import com.obbenor.mesa.tools.css.model.GISImageModel;
import com.obbenor.mesa.tools.css.resources.SkinEditHistory;

import driver.inpp;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class SkinBackupUtil {

	public static SkinBackupUtil instance;

	private int index = -1;

	private String backupDir = null;

	/**
	 * Read once from the plugin preferences when the class is initialised, so the plugin must be
	 * active by then. Paths are joined by plain concatenation, so these directories must end with
	 * a separator.
	 */
	private static final String IMAGE_INSTALL_DIR = CSSEditorPlugin
			.getDefault().getPluginPreferences().getString("imageDir");

	private static final String CSS_INSTALL_DIR = CSSEditorPlugin.getDefault()
			.getPluginPreferences().getString("cssDir");

	private static final String INSTALL_DIR = CSSEditorPlugin.getDefault()
			.getPluginPreferences().getString("installDir");

	private CSSEditorAppConfiguration config = CSSEditorAppConfiguration
			.getInstance();

	private static final String SKIN_STYLE_PROPERTIES="skins.properties_style_ext";
	
	private static final String INFILE = ".in";
	
	private SkinBackupUtil() {
		backupDir = CSSEditorPlugin.getDefault().getPluginPreferences()
				.getString("backupDir");
	}

	public static SkinBackupUtil getInstance() {
		if (instance == null)
			instance = new SkinBackupUtil();

		return instance;
	}

	public void saveSkinSnapshot() {
		// The incremented count becomes this snapshot's suffix, for example 3; images are copied
		// first, then the style properties file.
		index = SkinEditHistory.getInstance().incrementCount();
		saveSkinImages(index);
		saveSkinStyleSheets(index);
	}

	private void saveSkinImages(int index) {
		this.index = index;

		GISImageModel imageModel = null;
		Iterator iter = config.getEditableImages().iterator();
		while (iter.hasNext()) {
			imageModel = (GISImageModel) iter.next();
			backupImage(imageModel);
		}
	}

	/**
	 * Saves all of the Style Sheet models.
	 */
	private void saveSkinStyleSheets(int index) {
		this.index = index;

		backupCSS();
	}

	/**
	 * Backs up images for the image model.
	 * @param imageModel
	 */
	public void backupImage(GISImageModel imageModel) {

		File imageFile = new File(IMAGE_INSTALL_DIR + imageModel.getFileName());
		// The suffix comes from SkinEditHistory.getIndex(), not from the index passed to
		// saveSkinImages. For logo.gif at index 3 the copy is backupDir/images/logo.gif.3, plus a
		// second one under images/blue/ when the model has any duplicate locations; their values
		// only decide whether that copy is made.
		index = SkinEditHistory.getInstance().getIndex();
		String location = "/images/";

		try {
			FileUtil.copyFile(imageFile.getPath(), backupDir + location
					+ imageFile.getName() + "." + index, true);
			// check locations
			if (imageModel.getDuplicateLocations() != null
					&& imageModel.getDuplicateLocations().length > 0) {
				FileUtil.copyFile(imageFile.getPath(), backupDir + location
						+ "/blue/" + imageFile.getName() + "." + index, true);
			}
		} catch (IOException e) {
			// Logs without a dialog, so the loop in saveSkinImages goes on with the next image.
			ErrorManager.getInstance().notify(
					Messages.getString("SkinBackupUtil.4")
							+ imageModel.getName(), MergeCSSAction.class, e);
		}
	}
	/**
	 * Backs up style Sheet for the CSS model
	 */
	public void backupCSS() {

		File cssFile = new File(INSTALL_DIR + SKIN_STYLE_PROPERTIES);

		index = SkinEditHistory.getInstance().getIndex();

		try {
			// For index 3 this writes backupDir/skins.properties_style_ext.3.
			FileUtil.copyFile(cssFile.getAbsolutePath(), backupDir
					+ File.separator + cssFile.getName() + "." + index, true);
		} catch (IOException e) {
			ErrorManager.getInstance().notify(
					Messages.getString("SkinBackupUtil.8"),
					MergeCSSAction.class, e);
		}
	}

	/**
	 * Regenerates each style sheet, and its duplicate locations, from its
	 * .in template using the values in the skins.properties_style_ext file.
	 * 
	 * @param stylessheets
	 */
	public void mungeStyleSheet(Collection stylessheets) {

		if (stylessheets != null) {
			CSSModel stylesheet = null;
			Iterator iter = stylessheets.iterator();

			while (iter.hasNext()) {
				stylesheet = (CSSModel) iter.next();
				mungeStylesheetToLocation(stylesheet.getFileName());

				// handle duplicates
				String[] duplicateLocations = stylesheet
						.getLocalDuplicateLocations();
				// Duplicate locations are regenerated the same way as the main file name; a null
				// array means there are none.
				if (duplicateLocations != null) {
					for (int i = 0; i < duplicateLocations.length; i++) {
						mungeStylesheetToLocation(duplicateLocations[i]);
					}
				}
			}
		}
	}

	/**
	 * Munge the style sheet based on the location
	 * @param location
	 */
	
	private void mungeStylesheetToLocation(String location) {
		
		// Null or blank locations are skipped rather than turning the bare CSS directory into a
		// target.
		if (location != null && location.trim().length() >= 1) {

			Vector configFiles = new Vector(0, 1);
			String styleValueFile=INSTALL_DIR+SKIN_STYLE_PROPERTIES;
			configFiles.addElement(styleValueFile);

			// A new munger is built for each location, with the style values file as its only
			// configuration file.
			inpp munger = new inpp(configFiles);
			
			// For location main.css this reads cssDir + main.css.in and writes cssDir + main.css.
			String inputFile = CSS_INSTALL_DIR + location + INFILE;
			String targetFile = CSS_INSTALL_DIR + location;
			munger.mungeFile(inputFile, targetFile);
		}
	}
}
