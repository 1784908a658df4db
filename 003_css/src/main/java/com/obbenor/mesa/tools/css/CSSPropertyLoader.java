/*
 * Builds model objects for stylesheets, pages, styles and images from a properties file whose keys
 * have the form type.name.field, then links each page's name lists to the models those names refer
 * to. loadProperties first reads every key. For each one it creates or reuses one model per type
 * and name, held in a map keyed by type plus name (for example "csshome"), and sets the named
 * field by reflection. Only after all keys are read do the three set...ForPages passes replace
 * page name lists with model lists. Placeholders in values are expanded from static directory
 * settings shared by every instance, so any setters for those must run before loading.
 */
package com.obbenor.mesa.tools.css;

import com.obbenor.mesa.tools.css.model.CSSModel;
import com.obbenor.mesa.tools.css.model.GISImageModel;
import com.obbenor.mesa.tools.css.model.GISPageModel;
import com.obbenor.mesa.tools.css.model.GISStyleModel;
import com.obbenor.mesa.tools.css.utils.ErrorManager;
import com.obbenor.mesa.tools.css.utils.ZipResource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PropertyResourceBundle;

public class CSSPropertyLoader {
	
	/** property file for available pages */
	private PropertyResourceBundle resourceBundle;
	private static final String PROP_LOCATION = "/com/obbenor/mesa/tools/css/resources/gispage.properties";
	
	/** css definition */
	Map stylesheets = new HashMap();

	/** page definitions */
	Map pages = new HashMap();

	/** style definitions */
	Map styles = new HashMap();

	/** image definitions */
	Map images = new HashMap();

	/** extended skindef property */
	String extendsDef;
	
	/**
	 * Placeholder names that expandVariables searches for, as plain text, inside property values.
	 */
	private static String VAR_INSTALL_DIR = "INSTALL_DIR";
	private static String VAR_SKIN_DEF_DIR = "SKIN_DEF_DIR";
		
	private static String DEFUALT_INSTALL_DIR = "";
	/**
	 * installDir, cssDir and imageDir are static, so a setter called on one loader changes what
	 * every loader uses.
	 */
	private static String installDir = DEFUALT_INSTALL_DIR;
	
	private static String cssDir = DEFUALT_INSTALL_DIR;
	private static String imageDir = DEFUALT_INSTALL_DIR;
	
	private static final String VAR_WEBAPP_DIR ="WEBAPP_DIR";
	
	/**
	 * These two are fixed once, when the class loads, from installDir as it is at that moment; a
	 * later setInstallDir changes INSTALL_DIR expansion but not these.
	 */
	private static final String WEBAPP_DIR;
	private static final String SKIN_DEF_DIR;
	
	static {
		//If there is no default it means it cannot be set in the preference store
		if(CSSEditorPlugin.getDefault()!=null){
			installDir=CSSEditorPlugin.getDefault().getPreferenceStore().getString("installDir");
			cssDir=CSSEditorPlugin.getDefault().getPreferenceStore().getString("cssDir");			
			imageDir=CSSEditorPlugin.getDefault().getPreferenceStore().getString("imageDir");
		}
		// Joined with the platform separator, so an installDir of /opt/app gives /opt/app/webapps;
		// without the plugin the defaults above are used.
		WEBAPP_DIR=installDir+File.separator+"webapps";
		SKIN_DEF_DIR=installDir+File.separator+"skin-defs";
	}
	
	public void setInstallDir(String installDir) {
		CSSPropertyLoader.installDir = installDir;
	}
	
	public void loadProperties() throws Exception{
		InputStream is = getClass().getResourceAsStream(PROP_LOCATION);
		loadProperties(is);
	}

	public void loadProperties(URL propertyFile) throws Exception{		
		loadProperties(propertyFile.openStream());
	}

	
	/**
	 * The bundle replaces any earlier one, but the model maps are added to, so a key whose type
	 * and name were already loaded updates the existing model.
	 */
	public void loadProperties(InputStream is) throws Exception{
		resourceBundle = new PropertyResourceBundle(is);
		
		// create css models and stylesheet models, link them together.
		Enumeration keyEnum = resourceBundle.getKeys();
		String key = "";
		while (keyEnum.hasMoreElements()) {
			key = (String)keyEnum.nextElement();
			handleKey(key);
		}

		// Linking waits until every key is read, because the bundle's key order is not fixed and a
		// page may name a style, image or stylesheet whose keys come later.
		setStylesForPages();
		setImagesForPages();
		setStyleSheetsForPages();
	}
	
	public boolean extendsDef() {
		return extendsDef != null;
	}
	
	public String getExtendsDef() {
		return extendsDef;
	}
	
	/**
	 * Returns a new list of the map's values, in HashMap order, which callers must not rely on;
	 * the other three getters work the same way.
	 */
	public Collection getStyleSheets() {
		List _data = new ArrayList();
	       for (Iterator iter = stylesheets.keySet().iterator(); iter.hasNext(); ) {
	            _data.add(stylesheets.get(iter.next()));
	       }
	       
	       return _data;
	}
	
	public Collection getStyles() {
		List _data = new ArrayList();
	       for (Iterator iter = styles.keySet().iterator(); iter.hasNext(); ) {
	            _data.add(styles.get(iter.next()));
	       }
	       
	       return _data;
	}
	
	
	public Collection getPages() {
		List _data = new ArrayList();
	       for (Iterator iter = pages.keySet().iterator(); iter.hasNext(); ) {
	            _data.add(pages.get(iter.next()));
	       }
	       
	       return _data;
	}
		
	public Collection getImages(){
		List _data = new ArrayList();
	       for (Iterator iter = images.keySet().iterator(); iter.hasNext(); ) {
	            _data.add(images.get(iter.next()));
	       }
	       
	       return _data;
	}

	/**
	 * Only the first token picks the model type, and keys with any other first token are ignored.
	 * For example "image.logo.path" splits into image, logo and path and goes to createImageModel,
	 * which stores the model under "imagelogo".
	 */
	private void handleKey(String key) {
		//format should be one of the following
		//type.pagename.property		
		String[] tokens = key.split("\\.");
		if(tokens[0].equals("css")) {
			createCSSModel(key, tokens);
		} else if (tokens[0].equals("page")) {
			createPageModel(key, tokens);
		} else if (tokens[0].equals("style")){
			createStyleModel(key, tokens);
		} else if (tokens[0].equals("image")){
			createImageModel(key, tokens);
		} else if(tokens[0].equals("extends")){
			// The value is read from the bare key "extends", not from the full key.
			extendsDef = resourceBundle.getString(tokens[0]);
		}
		
	}

	
	/**
	 * Each call sets one field of the style named by tokens[1], reusing the model already stored
	 * under "style" plus that name, so several keys build up one model. The third token must match
	 * a field declared by GISStyleModel exactly; otherwise getDeclaredField throws, the error is
	 * reported, and the model is still stored with its other fields.
	 */
	private void createStyleModel(String key, String[] tokens) {
		
		GISStyleModel tmpModel = null;
		String id = tokens[0] + tokens[1];
		
		if(!styles.containsKey(id)){
			tmpModel = new GISStyleModel();
		} else {
			tmpModel = (GISStyleModel) styles.get(id);
		}
		
		//inspects the gismodel but does not instantiate it
		Field f = null;		
		//get the class
		Class c = tmpModel.getClass();		
		Object value = null;
		try {
			
			tmpModel.setName(tokens[1]);

			//get the field
			f = c.getDeclaredField(tokens[2]);
			f.setAccessible(true);
			
			// styleSheets and rules become lists of raw names split on commas, with no trimming
			// and no placeholder expansion, so "a, b" gives "a" and " b".
			if(tokens[2].equals("styleSheets") || tokens[2].equals("rules")) {
				if(resourceBundle.getString(key) != null)
					value = Arrays.asList(resourceBundle.getString(key).split(","));
			} else {
				value = expandVariables(resourceBundle.getObject(key));
			}
			
			
			f.set(tmpModel, value);
			
			// Called after each field is set, so initValue sees the model as filled in so far, not
			// as final.
			tmpModel.initValue();
		} catch (Exception e) {
			ErrorManager.getInstance().notify(null, Messages.getString("CSSPropertyLoader.15"),  //$NON-NLS-1$
					Messages.getString("CSSPropertyLoader.16", new Object[] { key }), ZipResource.class, e); //$NON-NLS-1$
		}
		
		// Reached even when the try failed, so a bad key still leaves the model in the map.
		styles.put(id, tmpModel);
		
	}
	
	/**
	 * Works like createStyleModel but for pages. The five list-valued fields are split on commas,
	 * and each entry has its placeholders expanded; these lists hold names until the link passes
	 * replace them with models.
	 */
	private void createPageModel(String key, String[] tokens) {
		
		GISPageModel tmpModel = null;
		String id = tokens[0] + tokens[1];
		
		if(!pages.containsKey(id)){
			tmpModel = new GISPageModel();
		} else {
			tmpModel = (GISPageModel) pages.get(id);
		}
		
		//inspects the gismodel but does not instantiate it
		Field f = null;		
		//get the class
		Class c = tmpModel.getClass();		
		Object value = null;
		try {
			//get the field
			f = c.getDeclaredField(tokens[2]);
			f.setAccessible(true);

			if(tokens[2].equals("availableStyles")
				|| tokens[2].equals("availableStyleSheets")
				|| tokens[2].equals("availableImages")
				|| tokens[2].equals("cssLocations")
				|| tokens[2].equals("imageLocations")){
				if(resourceBundle.getString(key) != null)
					value = expandVariables(Arrays.asList(resourceBundle.getString(key).split(",")));
			} else {
				value = expandVariables(resourceBundle.getObject(key));
			}
			f.set(tmpModel, value);
		} catch (Exception e) {
			ErrorManager.getInstance().notify(null, Messages.getString("CSSPropertyLoader.4"),  //$NON-NLS-1$
					Messages.getString("CSSPropertyLoader.24", new Object[] { key }), ZipResource.class, e); //$NON-NLS-1$
		}	
		
		// Done after the try, so a page gets its name even when its field could not be set.
		tmpModel.setName(tokens[1]);
		pages.put(id, tmpModel);
	}
	
	/**
	 * Replace the install dir, webapp dir and skin def dir variables with their values
	 * @param object
	 */
	private Object expandVariables(Object object) {
		String s = null;
		
		// Returns the same kind it was given: a String, a String array, or a new list for a
		// Collection; any other value is returned unchanged.
		if(object instanceof String){			
			s = (String) object;
			// literal replacement: a directory may hold backslashes or dollar signs
			s = s.replace(VAR_INSTALL_DIR, installDir);
			// WEBAPP_DIR and SKIN_DEF_DIR take the values fixed at class load; with installDir
			// /opt/app, "WEBAPP_DIR/root" becomes "/opt/app/webapps/root" on a slash-separated
			// system.
			s = s.replace(VAR_WEBAPP_DIR, WEBAPP_DIR);
			s = s.replace(VAR_SKIN_DEF_DIR, SKIN_DEF_DIR);			
			return s;

		} else if(object instanceof String[]) {
			String []tmpList = (String[]) object;
			String []newList = new String[tmpList.length];
			for(int i = 0; i < tmpList.length; i++){
				newList[i] = (String) expandVariables(tmpList[i]);
			}			
			return newList;

		} else if(object instanceof Collection){
			Collection c = (Collection) object;
			
			// Every element must be a String, because toArray into a String array throws
			// ArrayStoreException otherwise; the calling create method catches and reports that.
			String []tmpList = (String [])c.toArray(new String[0]);
			String []newList = new String[tmpList.length];
			for(int i = 0; i < tmpList.length; i++){
				newList[i] = (String) expandVariables(tmpList[i]);
			}			
			return Arrays.asList(newList);
			
		} else {
			return object;
		}
	}
	
	/**
	 * Same per-key pattern for images, keyed "image" plus the name. Here duplicateLocations
	 * becomes a String array with placeholders expanded, not a list.
	 */
	private void createImageModel(String key, String[] tokens) {
	
		GISImageModel tmpModel = null;
		String id = tokens[0] + tokens[1];
		
		if(!images.containsKey(id)){
			tmpModel = new GISImageModel();
		} else {
			tmpModel = (GISImageModel) images.get(id);
		}
		
		//inspects the gismodel but does not instantiate it
		Field f = null;		
		//get the class
		Class c = tmpModel.getClass();		
		Object value = null;
		try {
			//get the field
			f = c.getDeclaredField(tokens[2]);
			f.setAccessible(true);

			if(tokens[2].equals("duplicateLocations")){ //$NON-NLS-1$
				if(resourceBundle.getString(key) != null)
					value = expandVariables(resourceBundle.getString(key).split(","));
			} else {
				value = expandVariables(resourceBundle.getObject(key));
			}
			// Set on every key, so the model carries imageDir as it was when its keys were read.
			tmpModel.setLocalImageDir(imageDir);
			
			f.set(tmpModel, value);	
			 
		} catch (Exception e) {
			ErrorManager.getInstance().notify(null, Messages.getString("CSSPropertyLoader.27"),  //$NON-NLS-1$
					Messages.getString("CSSPropertyLoader.28", new Object[] {key}), ZipResource.class, e); //$NON-NLS-1$
		}
		
		tmpModel.setName(tokens[1]);
		images.put(id, tmpModel);

	}

	/**
	 * Turns a page's style names into the GISStyleModel objects stored under "style" plus each
	 * name, keeping the page's order. Names with no matching model are dropped, so ["blue", "red"]
	 * with only blue defined yields a single model. A null or empty collection, or one holding any
	 * empty entry (as a blank value or a doubled comma produces), comes back unchanged and still
	 * holds names.
	 */
	private Collection createStyleModelCollection(Collection ruleDeclarations) {
		if(ruleDeclarations == null || ruleDeclarations.size() < 1 || ruleDeclarations.contains("")){
			return ruleDeclarations;
		}
		
		ArrayList styleList = new ArrayList();
		
		Object[] tempArray = ruleDeclarations.toArray(new String[0]);
		if(!(tempArray instanceof String[])){
			return ruleDeclarations;
		}
		
		String[] styleArray = (String[]) tempArray;
		if(styleArray.length < 1 || styleArray[0].equals("")){
			return ruleDeclarations;
		}
		
		String styleKey = null;
		GISStyleModel style = null;
		
		for(int i = 0; i < styleArray.length; i++){
			styleKey = "style" + styleArray[i];
			if(styles.containsKey(styleKey)){
				style = (GISStyleModel)styles.get(styleKey);
				styleList.add(style);
			}
		}
		
		return styleList;
	}
	
	/**
	 * Same as createStyleModelCollection, but it looks each name up as "css" plus the name in
	 * stylesheets.
	 */
	private Collection createStyleSheetCollection(Collection stylesheetNames) {
		if(stylesheetNames == null || stylesheetNames.size() < 1 || stylesheetNames.contains("")){
			return stylesheetNames;
		}
		
		ArrayList styleList = new ArrayList();
		
		Object[] tempArray = stylesheetNames.toArray(new String[0]);
		if(!(tempArray instanceof String[])){
			return stylesheetNames;
		}
		
		String[] styleArray = (String[]) tempArray;
		if(styleArray.length < 1 || styleArray[0].equals("")){
			return stylesheetNames;
		}
		
		String cssKey = null;
		CSSModel css = null;
		
		for(int i = 0; i < styleArray.length; i++){
			cssKey = "css" + styleArray[i];
			if(stylesheets.containsKey(cssKey)){
				css = (CSSModel)stylesheets.get(cssKey);
				styleList.add(css);
			}
		}
		
		return styleList;
	}
	
	/**
	 * Same as createStyleModelCollection, but it looks each name up as "image" plus the name in
	 * images.
	 */
	private Collection createImageModelCollection(Collection imageNames) {
		if(imageNames == null || imageNames.size() < 1 || imageNames.contains("")){
			return imageNames;
		}
		
		ArrayList imageList = new ArrayList();
		
		Object[] tempArray = imageNames.toArray(new String[0]);
		if(!(tempArray instanceof String[])){
			return imageNames;
		}
		
		String[] imageArray = (String[]) tempArray;
		if(imageArray.length < 1 || imageArray[0].equals("")){
			return imageNames;
		}
		
		String imageKey = null;
		GISImageModel image = null;
		
		for(int i = 0; i < imageArray.length; i++){
			imageKey = "image" + imageArray[i]; //$NON-NLS-1$
			
			if(images.containsKey(imageKey)){
				image = (GISImageModel)images.get(imageKey);
				imageList.add(image);
			}
		}
		
		return imageList;
	}
	
	/**
	 * Same per-key pattern for stylesheets, keyed "css" plus the name. Unlike images,
	 * duplicateLocations is split into a String array without placeholder expansion.
	 */
	private void createCSSModel(String key, String[] tokens) {
		CSSModel tmpModel = null;
		String id = tokens[0] + tokens[1];
		
		if(!stylesheets.containsKey(id)){
			tmpModel = new CSSModel();
		} else {
			tmpModel = (CSSModel) stylesheets.get(id);
		}
		
		//inspects the gismodel but does not instantiate it
		Field f = null;
		
		//get the class
		Class c = tmpModel.getClass();
		
		Object value = null;
		try {
			//get the field
			f = c.getDeclaredField(tokens[2]);
			f.setAccessible(true);

			if(tokens[2].equals("duplicateLocations")){ //$NON-NLS-1$
				if(resourceBundle.getString(key) != null)
					value = resourceBundle.getString(key).split(",");
			} else {
				value = expandVariables(resourceBundle.getObject(key));
			}
			
			// cssDir is read at each key, so setLocalCSSLocation must be called before loading to
			// reach these models.
			tmpModel.setLocalStylesheetDir(cssDir);
		
			f.set(tmpModel, value);		 
		} catch (Exception e) {
			ErrorManager.getInstance().notify(null, Messages.getString("CSSPropertyLoader.3"), //$NON-NLS-1$
					Messages.getString("CSSPropertyLoader.36", new Object[] {key}), ZipResource.class, e); //$NON-NLS-1$
		}
		tmpModel.setName(tokens[1]);
		stylesheets.put(id, tmpModel);
		
	}
	
	/**
	 * Loops over a snapshot of the keys, so the remove and put inside the loop cannot disturb
	 * iteration. Pages whose style list is empty keep it as it is.
	 */
	private void setStylesForPages() {
		
		GISPageModel page = null;
		Object pageKey = null;
		
		Object[] keyArray = pages.keySet().toArray();
		for(int i = 0; i < keyArray.length; i++){
			pageKey = keyArray[i];
			page = (GISPageModel) pages.get(pageKey);
			
			if(page.getAvailableStyles().size() < 1){
				continue;
			}
			
			Collection filledInStyles = createStyleModelCollection(page.getAvailableStyles());
			
			page.setAvailableStyles(filledInStyles);
			
			// The setter has already changed the page in place; removing it and putting it back
			// under the same key leaves the map holding the same object.
			pages.remove(pageKey);
			pages.put(pageKey, page);
		}
	}

	/**
	 * Same pass as setStylesForPages, for stylesheet names resolved against stylesheets.
	 */
	private void setStyleSheetsForPages() {
		
		GISPageModel page = null;
		Object pageKey = null;
		
		Object[] keyArray = pages.keySet().toArray();
		for(int i = 0; i < keyArray.length; i++){
			pageKey = keyArray[i];
			page = (GISPageModel) pages.get(pageKey);
			
			if(page.getAvailableStyleSheets().size() < 1){
				continue;
			}
			
			Collection filledInStylesSheets = createStyleSheetCollection(page.getAvailableStyleSheets());
			
			page.setAvailableStyleSheets(filledInStylesSheets);
			
			pages.remove(pageKey);
			pages.put(pageKey, page);
		}
	}

	/**
	 * Same pass as setStylesForPages, for image names resolved against images.
	 */
	private void setImagesForPages() {
		
		GISPageModel page = null;
		Object pageKey = null;

		Object[] keyArray = pages.keySet().toArray();
		for(int i = 0; i < keyArray.length; i++){
			pageKey = keyArray[i];
			page = (GISPageModel) pages.get(pageKey);
			
			if(page.getAvailableImages().size() < 1){
				continue;
			}
			
			Collection filledInImages = createImageModelCollection(page.getAvailableImages());
			
			page.setAvailableImages(filledInImages);
			
			pages.remove(pageKey);
			pages.put(pageKey, page);
		}
	}
	
	/**
	 * Copies another loader's models into this one, under the ids the create methods give them (type
	 * and name). A model with the same id replaces the existing one.
	 */
	public void addProperties(CSSPropertyLoader loader) {
		// Pages and extendsDef are not copied. The model objects themselves end up shared by both
		// loaders rather than duplicated.
		Collection images = loader.getImages();
		Iterator iter = images.iterator();
		while(iter.hasNext()) {
			GISImageModel image = (GISImageModel)iter.next();
			this.images.put("image"+image.getName(), image);
		}
		
		Collection styles = loader.getStyles();
		Iterator iter1 = styles.iterator();
		while(iter1.hasNext()) {
			GISStyleModel style = (GISStyleModel)iter1.next();
			this.styles.put("style"+style.getName(), style);
		}
		
		
		Collection stylesheets = loader.getStyleSheets();
		Iterator iter2 = stylesheets.iterator();
		while(iter2.hasNext()) {
			CSSModel stylesheet = (CSSModel)iter2.next();
			this.stylesheets.put("css"+stylesheet.getName(), stylesheet);
		}
	}
	
	/**
	 * Reads the static cssDir, so it reflects the latest setLocalCSSLocation call made on any
	 * loader.
	 */
	public String getLocalCSSLocation() {
		return cssDir;
	}
	
	public void setLocalCSSLocation(String localCSSLocation) {
		CSSPropertyLoader.cssDir = localCSSLocation;
	}
	
	public String getLocalImageLocation() {
		return imageDir;
	}
	public void setLocalImageLocation(String imageDir) {
		CSSPropertyLoader.imageDir = imageDir;
	}
	
}
