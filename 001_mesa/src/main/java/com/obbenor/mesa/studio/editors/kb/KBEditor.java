package com.obbenor.mesa.studio.editors.kb;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.properties.PropEntry;
import com.obbenor.mesa.studio.editors.properties.PropertyEditor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * The KB editor is the default properties editor with an extra knowledge base page.
 */
public class KBEditor extends PropertyEditor {
	public static final String id = "com.obbenor.mesa.studio.editors.kb.KBEditor"; //$NON-NLS-1$
	private KBPage kbPage;

	/**
	 * Override this to create our custom forms page
	 */
	public void createFormPages() {
		// Add the knowledge base page first
		kbPage = new KBPage(this, getContainer());
		// Added before the default pages so the knowledge base becomes the first tab. addPage
		// returns the tab index used for the label.
		int index = addPage(kbPage);
		setPageText(index, Messages.getString("KBEditor.KnowledgeBase")); //$NON-NLS-1$

		// Add the default forms page
		super.createFormPages();
	}
	
	/**
	 * Parses the properties file and loads the knowledge base part into the KB page.
	 */
	public void parseFile(String text) {
		String line = null;
		ArrayList props = new ArrayList(50);
		// Must be cleared before parsing, because createKBEntry finds existing entries by list
		// position and stale ones would absorb the new values.
		kbPage.clear();
		
		try {
			BufferedReader in = new BufferedReader(new StringReader(text));
			while ((line = in.readLine()) != null) {
				// Splits at the first '=', so the value may itself contain '='.
				int index = line.indexOf('=');
				if (!line.startsWith("#") && index != -1) { //$NON-NLS-1$
					String prop = line.substring(0, index);
					String val = line.substring(index + 1);
					Object o = null;
					
					StringTokenizer tok = new StringTokenizer(prop, "."); //$NON-NLS-1$
					// Only names with exactly three dot-separated parts, such as "kb.hint.2", can
					// be knowledge base fields.
					if (tok.countTokens() == 3) {
						String[] tokens = new String[3];
						for (int i = 0; i < 3; i++)
							tokens[i] = tok.nextToken();
						o = kbPage.createKBEntry(tokens, val);
					}
					
					if (o != null) {
						// Several lines fill the same entry, so it enters the list once, at the
						// position of its first line.
						if (!props.contains(o))
							props.add(o);
					} else {
						// Names that are not knowledge base fields, or are rejected by it, are
						// kept as ordinary properties.
						props.add(new PropEntry(prop, null, val));
					}
				} else {
					// Comments and lines without a value
					props.add(line);
				}
			}
		} catch (IOException e) {
		}
		
		setPropertyList(props);
		kbPage.refresh();
	}
}
