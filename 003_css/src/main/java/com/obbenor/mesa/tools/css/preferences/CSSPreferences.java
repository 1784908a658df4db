/*
 * Defines the preference keys shared across the plugin and supplies their defaults. Most defaults
 * are local folders derived from the plugin's resolved install location; the backup folder sits
 * under the user's home, and source editing defaults to off.
 */
package com.obbenor.mesa.tools.css.preferences;

import com.obbenor.mesa.tools.css.CSSEditorPlugin;
import com.obbenor.mesa.tools.css.Messages;
import com.obbenor.mesa.tools.css.utils.ErrorManager;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class CSSPreferences 
	extends AbstractPreferenceInitializer {

    /**
     * These strings are the stored keys, so renaming one leaves values saved under the old name
     * unreachable; the SSH keys get no default here.
     */
    public final static String SSH_USER = "sshUser";
    public final static String SSH_PWD = "sshPwd";
    public final static String SSH_HOST = "sshHost";
    public final static String SSH_GIS_DIR = "sshDeploy";
    public final static String INSTALL_DIR = "installDir";
    public final static String BACKUP_DIR = "backupDir";
    public final static String ALLOW_SOURCE_EDIT = "allowSourceEdit";
    public final static String SKIN_DEF_DIR = "skinDefDir";
    public final static String LOCAL_IMAGE_DIR= "imageDir";
	public final static String LOCAL_CSS_DIR = "cssDir";
	public final static String LOCAL_PREVIEW_DIR = "previewDir";

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
     */
    public void initializeDefaultPreferences() {
        IPreferenceStore store = CSSEditorPlugin.getDefault().getPreferenceStore();
        URL installURL = null;
        try {
            // This resolves the plugin install URL to a local one, so getFile() yields a
            // filesystem path (a jarred bundle is extracted first).
            installURL = FileLocator.toFileURL(CSSEditorPlugin.getDefault().getBundle().getEntry("/"));
        } catch (IOException e) {
            // If the location cannot be resolved, the error is reported and installURL stays null,
            // so the return below leaves every default unset.
            ErrorManager.getInstance().notify(null, Messages.getString("CSSPreferences.7"), //$NON-NLS-1$
                    Messages.getString("CSSPreferences.8"), this.getClass(), e); //$NON-NLS-1$
        }
        if (installURL == null){
            return;
        }

        store.setDefault(ALLOW_SOURCE_EDIT, false);
        // INSTALL_DIR and the four folder defaults below are all built from this one resolved
        // path.
        store.setDefault(INSTALL_DIR, installURL.getFile());
        // Ends with a slash because readers append subfolder names such as "images/" directly.
        store.setDefault(BACKUP_DIR, System.getProperty("user.home") + "/.gisstyle/history/");
        store.setDefault(SKIN_DEF_DIR, installURL.getFile() + "/skin-defs/");
        store.setDefault(LOCAL_IMAGE_DIR, installURL.getFile() + "/images/");
        store.setDefault(LOCAL_CSS_DIR, installURL.getFile() + "/css/");
        store.setDefault(LOCAL_PREVIEW_DIR, installURL.getFile() + "/html/");
    }

}
