/*
 * Preference page that edits the remote connection settings and the source-edit flag in the
 * plugin's preference store. In standalone mode it adds user, password, host and server-directory
 * fields and tracks typing in a shared dirty flag. It also relabels Apply as a connection test,
 * and Apply or OK runs verifyConnection to set page validity. Otherwise only the checkbox appears,
 * and Apply and Defaults are hidden.
 */
package com.obbenor.mesa.tools.css.preferences;

import com.obbenor.mesa.tools.css.CSSEditorPlugin;
import com.obbenor.mesa.tools.css.utils.ErrorManager;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class CSSPreferencePage 
	extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage{

    public static final String id = "com.obbenor.mesa.tools.css.preferences.CSSPreferencePage";
    /**
     * Set by any keystroke in the standalone text fields and cleared only by a successful Apply;
     * while it is false, performOk skips verification.
     */
    private boolean isDirty;
    /**
     * One listener instance is shared by all four standalone text fields, so typing in any of them
     * marks the page dirty.
     */
    private KeyListener keyListener = new PrefKeyListener();
    private StringFieldEditor user;
    private PasswordFieldEditor pwd;
    private StringFieldEditor host;
    private StringFieldEditor dir;
    private BooleanFieldEditor sourceEdit;
    
    public CSSPreferencePage() {
        super(FieldEditorPreferencePage.GRID);
        setPreferenceStore(CSSEditorPlugin.getDefault().getPreferenceStore());
        setDescription("MESA Developer Studio Skin Editor Preferences");
        setValid(false);
    }
    
    @Override
    public void createFieldEditors(){
        // The connection fields exist only in standalone mode, so user, pwd, host and dir stay
        // null otherwise; verifyConnection is therefore reached only after an isStandalone check.
        if(CSSEditorPlugin.getDefault().isStandalone()){
	        user = new StringFieldEditor(CSSPreferences.SSH_USER, "Remote &user:",getFieldEditorParent());
	        // Listening on the text control enables Apply as soon as a key is typed.
	        user.getTextControl(getFieldEditorParent()).addKeyListener(keyListener);
	        addField(user);
	        pwd = new PasswordFieldEditor(CSSPreferences.SSH_PWD , "Remote &pwd:",getFieldEditorParent());
	        pwd.getTextControl(getFieldEditorParent()).addKeyListener(keyListener);
	        addField(pwd);
	        host = new StringFieldEditor(CSSPreferences.SSH_HOST, "Remote &host[:port]:",getFieldEditorParent());
	        host.getTextControl(getFieldEditorParent()).addKeyListener(keyListener);
	        addField(host);
	        dir = new StringFieldEditor(CSSPreferences.SSH_GIS_DIR, "&Server install directory:",getFieldEditorParent());
	        dir.getTextControl(getFieldEditorParent()).addKeyListener(keyListener);
	        addField(dir);
        }
        sourceEdit = new BooleanFieldEditor(CSSPreferences.ALLOW_SOURCE_EDIT, "&Show CSS source", getFieldEditorParent());
        addField(sourceEdit);
    }
    
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench) {

    }
    
    @Override
    public void performApply(){
		// super.performOk writes every field editor's value to the store, so Apply saves the
		// settings before testing them.
		super.performOk();
        if(!CSSEditorPlugin.getDefault().isStandalone()){
        	return;
        }
        
        CSSEditorPlugin.getDefault().savePluginPreferences();
        // On success Apply is disabled until the next keystroke; on failure the page stays invalid
        // and Apply stays enabled for another try.
        if(verifyConnection()){
            isDirty = false;
            setValid(true);
            getContainer().updateButtons();
            getApplyButton().setEnabled(false);
        } else {
            setValid(false);
            getContainer().updateButtons();
            getApplyButton().setEnabled(true);
        }
    }
    
    @Override
    public boolean performOk(){
		boolean ok = super.performOk();
    	
        if(!CSSEditorPlugin.getDefault().isStandalone()){
            return true;
        }
        
        // Unchanged settings are not tested again, and the store result is returned as is.
        if(!isDirty){
        	return ok;
        }

        ok = verifyConnection();
        if(!ok){
            setValid(false);
            getContainer().updateButtons();
            getApplyButton().setEnabled(true);
        }

        return ok;

    }
    
    @Override
    public void setVisible(boolean visible){
        super.setVisible(visible);
        // Without connection fields there is nothing to test or clear, so the two buttons are
        // hidden; in standalone mode they are relabelled.
        if(!CSSEditorPlugin.getDefault().isStandalone()){
        	getApplyButton().setVisible(false);
        	getDefaultsButton().setVisible(false);
        } else {
        	getApplyButton().setText("Test Settings");
        	getDefaultsButton().setText("Clear");
        }
    }
    
    /**
     * Checks only the directory text in the field. Empty text is reported as an error and fails.
     * Otherwise a trailing slash is added if missing, so "/opt/gis" becomes "/opt/gis/", and that
     * value is written to both the store and the field.
     */
    private boolean verifyConnection(){
        boolean ok = true;
        String install = dir.getTextControl(getFieldEditorParent()).getText();
        if(install == null || install.length() < 1){
            ErrorManager.getInstance().notify(
                    null,
                    "Testing connection",            // Title
                "Could not connect to the server instance.\nPlease verify the settings are correct before editing pages.",
                    getClass(),
                     new Exception("Remote directory not valid."));
                     ok = false;
        } else if(!install.endsWith("/")){
            install += "/";
            getPreferenceStore().setValue(CSSPreferences.SSH_GIS_DIR, install);
            dir.getTextControl(getFieldEditorParent()).setText(install);
        }
        return ok;
    }
    
    /**
     * Both press and release set the flag, so every key, including navigation keys, marks the page
     * dirty.
     */
    private class PrefKeyListener implements KeyListener{
        public void keyPressed(KeyEvent e) {
            isDirty = true;
            getApplyButton().setEnabled(true);
        }

        public void keyReleased(KeyEvent e) {
            isDirty = true;
            getApplyButton().setEnabled(true);
        }
        
    }

}
