/*
 * Declares the operations the skin editor runs against a server's skin: downloads into a local
 * folder, uploads, backup, deploy, applying skins and reading the skin configuration. The download
 * steps call backupSkin before any download, and deploySkin comes before applyAllSkins.
 */
package com.obbenor.mesa.tools.css.adapter;

import java.io.InputStream;

/**
 * Reads the skin of a GIS server into the local install directory and writes it back.
 */
public interface SkinServiceAdapter {

	void downloadFile(String fileName, String destinationFile) throws Exception;

	void uploadFile(String fileName, String destinationFile) throws Exception;

	void applyAllSkins() throws Exception;

	void deploySkin(boolean immediateDeploy) throws Exception;

	String[] getSkinnableApps() throws Exception;

	InputStream getSkinConfiguration() throws Exception;

	InputStream getSkinConfiguration(boolean reload) throws Exception;

	/**
	 * With false, a backup already on the server is kept, as the deploy test checks.
	 */
	void backupSkin(boolean overwrite) throws Exception;

	void downloadSkinPreview(String appName, String installDir) throws Exception;

	void downloadImages(String appName, String installDir) throws Exception;

	void downloadStyleSheets(String appName, String installDir) throws Exception;

	void downloadSkinBackup(String installDir) throws Exception;
}
