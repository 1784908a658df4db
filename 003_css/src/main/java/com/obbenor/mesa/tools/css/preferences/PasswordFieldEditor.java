/*
 * String field editor for a password that masks typed characters and stores an encrypted value
 * only after the user has typed in it.
 */
package com.obbenor.mesa.tools.css.preferences;

import com.obbenor.mesa.tools.css.utils.Encrypter;
import com.obbenor.mesa.tools.css.utils.ErrorManager;

import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;

public class PasswordFieldEditor 
	extends StringFieldEditor {

    /**
     * Set by any keystroke and cleared after a store, so saving again without typing does not
     * encrypt the already encrypted text a second time.
     */
    private boolean isDirty;
    
    public PasswordFieldEditor(String name, String labelText, Composite parent){
    	super(name, labelText, parent);
        getTextControl().setEchoChar('*');
        getTextControl().addKeyListener( new KeyListener(){

			public void keyPressed(KeyEvent e) {
				isDirty = true;
			}

			public void keyReleased(KeyEvent e) {
				isDirty = true;
			}
        });
    }
    
    @Override
    protected void doStore(){
        if(!isDirty){
            return;
        }
        String pwd = getTextControl().getText();
        try{
            pwd = Encrypter.getInstance().encrypt(pwd);
            // The field is updated to the ciphertext so that the control and the store hold the
            // same value.
            getTextControl().setText(pwd);
        }catch(Exception e){
            ErrorManager.getInstance().notify(null, "Encrypt password", 
                    "Could not encrypt password",
                    this.getClass(), e);
        }
        getPreferenceStore().setValue(getPreferenceName(), pwd);
        isDirty = false;
    }
}
