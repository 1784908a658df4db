/*
 * Builds an Eclipse preference page whose field editors read and write the plugin's preference
 * store: five colour pickers for the BPML editor's text kinds and a file chooser for the map
 * editor program. initializeDefaultPreferences is static and is called apart from the page to
 * register the stored defaults. The keys it uses must match the ones the field editors are bound
 * to.
 */
package com.obbenor.mesa.studio;

import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for the colours of the BPML editor. The colours are kept as "r,g,b" strings.
 */
public class BPMLEditorPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public BPMLEditorPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(GisStudioPlugin.getDefault().getPreferenceStore());
		setDescription("BPML Editor Preferences");
	}

	/**
	 * Only the colour keys get defaults here; PREF_MAPPER has none set by this method.
	 */
	public static void initializeDefaultPreferences(IPreferenceStore store) {
		store.setDefault("BPML_PREF_COLOR_DEFAULT", "0,0,0"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("BPML_PREF_COLOR_TAG", "0,0,128"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("BPML_PREF_COLOR_XML_COMMENT", "128,0,0"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("BPML_PREF_COLOR_PROC_INSTR", "128,128,128"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("BPML_PREF_COLOR_STRING", "0,128,0"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Each ColorFieldEditor loads and stores its key as r,g,b text, so the defaults above must
	 * keep that form. The GRID style chosen in the constructor lays each label and its editor out
	 * in columns.
	 */
	protected void createFieldEditors() {
		addField(new ColorFieldEditor("BPML_PREF_COLOR_DEFAULT", "Text color:", getFieldEditorParent())); //$NON-NLS-1$
		addField(new ColorFieldEditor("BPML_PREF_COLOR_TAG", "Tag color:", getFieldEditorParent())); //$NON-NLS-1$
		addField(new ColorFieldEditor("BPML_PREF_COLOR_XML_COMMENT", "Comment color:", getFieldEditorParent())); //$NON-NLS-1$
		addField(new ColorFieldEditor("BPML_PREF_COLOR_PROC_INSTR", "Processing instruction color:", getFieldEditorParent())); //$NON-NLS-1$
		addField(new ColorFieldEditor("BPML_PREF_COLOR_STRING", "String color:", getFieldEditorParent())); //$NON-NLS-1$
		// the map editor program that MapEditorLauncher starts on .map and .mxl files
		addField(new FileFieldEditor("PREF_MAPPER", "Map editor program:", true, getFieldEditorParent())); //$NON-NLS-1$
	}

	public void init(IWorkbench workbench) {
		// nothing to initialise
	}
}
