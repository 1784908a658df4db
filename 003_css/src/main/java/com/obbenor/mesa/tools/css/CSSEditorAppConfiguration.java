/*
 * Holds the one application-wide skin configuration: a DataModel with name, description, GIS
 * pages, editable styles and images and stylesheets, plus a CSSPropertyLoader that reads this data
 * from local CSS and image folders. getInstance builds it lazily. The constructor seeds an empty
 * placeholder model and, when the plug-in is active, points the loader at the folders from
 * preferences. loadConfiguration runs the loader and copies its results into the model, which the
 * synchronized getters then read back.
 */
package com.obbenor.mesa.tools.css;

import com.obbenor.mesa.tools.css.action.LoadConfigurationAction;
import com.obbenor.mesa.tools.css.model.GISAppModel;
import com.obbenor.mesa.tools.css.utils.ErrorManager;
import com.obbenor.mesa.ui.common.datamodel.DataModel;
import com.obbenor.mesa.ui.common.datamodel.PropertyData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CSSEditorAppConfiguration {

	DataModel appModel;

	private static CSSEditorAppConfiguration config;
	private CSSPropertyLoader propLoader;

	/**
	 * The loader must exist before the location setters use it. Outside a running plug-in the
	 * folder locations stay unset.
	 */
	private CSSEditorAppConfiguration() {
		propLoader = new CSSPropertyLoader();
		initModel();
		if (CSSEditorPlugin.getDefault()!= null) {		
			setLocalCSSLocation(CSSEditorPlugin.getDefault().getPluginPreferences().getString("cssDir"));
			setLocalImageLocation(CSSEditorPlugin.getDefault().getPluginPreferences().getString("imageDir"));
		}
	}
	
	public void setLocalImageLocation(String location) {
		propLoader.setLocalImageLocation(location);
	}
	
	public void setLocalCSSLocation(String location) {
		propLoader.setLocalCSSLocation(location);
	}

	/**
	 * Builds the root model over a placeholder GISAppModel, so views have something to show before
	 * loading. Each list property starts as an empty list, and gisPages gets a child model whose
	 * entries are named by their name property.
	 */
	@SuppressWarnings("unchecked")
	private void initModel() {
			// basic application data
			GISAppModel loading = new GISAppModel();
			loading.setName("No data available");
			loading.setDescription("No data available");
			loading.setGisPages(new ArrayList());
			List properties = new ArrayList();
			properties.add(new PropertyData("name", String.class));
			properties.add(new PropertyData("description", String.class));
			properties.add(new PropertyData("gisPages", List.class));
			properties.add(new PropertyData("editableStyles", List.class));
			properties.add(new PropertyData("editableImages", List.class));
			properties.add(new PropertyData("stylesheets", List.class));
			
			
			appModel = new DataModel(loading, properties);
			appModel.setValue("gisPages", new ArrayList());
			appModel.setValue("editableStyles", new ArrayList());
			appModel.setValue("editableImages", new ArrayList());
			appModel.setValue("stylesheets", new ArrayList());
			
			// gis pages
			List pageProperties = new ArrayList();
			pageProperties.add(new PropertyData("name", String.class));
			pageProperties.add(new PropertyData("description", String.class));
			pageProperties.add(new PropertyData("availableStyles", Collection.class));
			pageProperties.add(new PropertyData("availableImages", Collection.class));
			pageProperties.add(new PropertyData("location", String.class));
			DataModel pageModel = appModel.createChildDataModel("gisPages", pageProperties);
			pageModel.setNameProperty("name");
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized CSSEditorAppConfiguration getInstance() {
		if (config == null) {
			config = new CSSEditorAppConfiguration();
		}
		return config;
	}

	@SuppressWarnings("unchecked")
	public synchronized void loadConfiguration() {
		// The action runs with the shared loader, whose results are then read. Any exception, from
		// the load or from a setValue, is reported through ErrorManager and stops further updates,
		// so values set before the failure remain.
		try {
			new LoadConfigurationAction(propLoader, false).run();
			getGISAppModel().setValue("gisPages", propLoader.getPages());
			getGISAppModel().setValue("editableStyles", propLoader.getStyles());
			getGISAppModel().setValue("stylesheets",  propLoader.getStyleSheets());
			getGISAppModel().setValue("editableImages", propLoader.getImages());
		} catch (Exception e) {
			ErrorManager.getInstance().notify(null, Messages.getString("CSSEditorAppConfiguration.0"),Messages.getString("CSSEditorAppConfiguration.1"), CSSEditorAppConfiguration.class, e);
		}
	}

	public synchronized Collection getStylesheets() {
		return (Collection) appModel.getValue("stylesheets");
	}

	public synchronized Collection getGISPages() {
		return (Collection) appModel.getValue("gisPages");
	}

	public synchronized Collection getEditableStyles() {
		return (Collection) appModel.getValue("editableStyles");
	}
	
	public synchronized Collection getEditableImages() {
		return (Collection) appModel.getValue("editableImages");
	}

	public DataModel getGISAppModel() {
		return appModel;
	}

	public String getLocalImageLocation() {
		return null;
	}

}
