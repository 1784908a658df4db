/*
 * A two-page properties editor whose query page and pool page each build entries from the file's
 * lines. parseFile reads the text line by line and hands each key=value line to the query page if
 * the key starts with "query.", and to the pool page otherwise. Comments and lines without '=' are
 * kept as plain strings. The resulting list, in file order, becomes the editor's property list,
 * and then both pages are refreshed.
 */
package com.obbenor.mesa.studio.editors.jdbc;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.properties.PropEntry;
import com.obbenor.mesa.studio.editors.properties.PropertyEditor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.eclipse.swt.widgets.Composite;

public class JDBCPropertyEditor extends PropertyEditor {
	public static final String id = "com.obbenor.mesa.studio.editors.jdbc.PropertyEditor";
	private QueryPage queryPage;
	private PoolPage poolPage;
	public JDBCPropertyEditor() {
		
	}
	
	public void createFormPages() {
		queryPage = new QueryPage(this, getContainer());
		int index = addPage(queryPage);
		setPageText(index, Messages.getString("JDBCPropertyEditor.Queries")); //$NON-NLS-1$
		poolPage = new PoolPage(this, getContainer());
		index = addPage(poolPage);
		setPageText(index, Messages.getString("JDBCPropertyEditor.Pools")); //$NON-NLS-1$
		super.createFormPages();
	}

	public void parseFile(String file) {
		String line = null;
		int index = 0;
		ArrayList props = new ArrayList(50);
		// Both page models are emptied first so that a re-parse keeps no entries from the previous
		// text.
		queryPage.clear();
		poolPage.clear();
		try {
			BufferedReader in = new BufferedReader(new StringReader(file));
			while ((line = in.readLine()) != null) {
				// Only the first '=' splits the line, so "a=b=c" gives key "a" and value "b=c".
				index = line.indexOf('=');
				if (line.startsWith("#") || index == -1) {
					props.add(line);
				} else {
					String prop = line.substring(0, index);
					String val = line.substring(index+1);
					Object o = null;
					if (prop.startsWith("query.")) {
						o = queryPage.createQueryEntry(prop, val);
					} else {
						o = poolPage.createPoolEntry(prop, val);
					}
					if (o != null) {
						props.add(o);
					} else {
						// When a page returns null, the key is kept as a generic entry so the line
						// stays in the list.
						props.add(new PropEntry(prop, null, val));
					}
				}
			}
		} catch (IOException e) {
			
		}
		setPropertyList(props);
		queryPage.refresh();
		poolPage.refresh();
	}
	public Composite getContainer() {
		return super.getContainer();
	}
}
