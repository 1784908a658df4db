/*
 * Checks PropertyList, which keeps a properties file's lines in order as comment strings and
 * PropEntry objects, and tells registered IPropertyListViewer listeners of each change. The test
 * edits, removes and adds entries, then compares both the rebuilt text and the order of events.
 */
package com.obbenor.mesa.studio.editors.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class PropertyListTest {

	/** The file text as PropertyEditor.regenerateFile writes it: one line per list item. */
	private static String text(PropertyList list) {
		StringBuilder text = new StringBuilder();
		for (Object o : list.getProperties())
			text.append(o).append('\n');
		return text.toString();
	}

	@Test
	void editDeleteAndAddChangeTheFileAndTellTheTable() {
		PropertyList list = new PropertyList();
		PropEntry host = new PropEntry("mail.host", null, "localhost");
		PropEntry port = new PropEntry("mail.port", null, "25");
		list.setProperties(new ArrayList<Object>(Arrays.asList("# mail adapter", host, port)));
		List<String> seen = new ArrayList<>();
		list.addChangeListener(new IPropertyListViewer() {
			public void addProperty(PropEntry p) { seen.add("add " + p); }
			public void removeProperty(PropEntry p) { seen.add("remove " + p); }
			public void updateProperty(PropEntry p) { seen.add("update " + p); }
		});

		port.setValue("2525");
		// setValue on the entry raises no event by itself; the listener hears of the edit only
		// through propertyChanged.
		list.propertyChanged(port);
		list.removeProperty(host);
		// New entries go after the existing lines, and the comment line keeps its place.
		list.addProperty("mail.from", null, "gis@localhost");

		assertEquals("# mail adapter\nmail.port=2525\nmail.from=gis@localhost\n", text(list));
		assertEquals(List.of("update mail.port=2525", "remove mail.host=localhost", "add mail.from=gis@localhost"), seen);
	}
}
