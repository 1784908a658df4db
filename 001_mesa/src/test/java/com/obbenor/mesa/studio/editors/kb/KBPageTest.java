/*
 * Checks KBPage.createKBEntry, which takes a key already split at its dots plus a value, and
 * gathers lines with the same trailing number into one KBEntry. Each test gets a page built on a
 * fresh Shell, which is disposed afterwards.
 */
package com.obbenor.mesa.studio.editors.kb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class KBPageTest {

	private final Shell shell = new Shell(Display.getDefault());
	private final KBPage page = new KBPage(null, shell);

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	private KBEntry line(String key, String value) {
		// The key is split at each dot, so 'kb.dir.0' reaches the page as kb, dir and 0.
		return page.createKBEntry(key.split("\\."), value);
	}

	@Test
	void linesOfOneNumberFillOneEntryThatRegeneratesWithoutEmptyFields() {
		KBEntry first = line("kb.dir.0", "logs");
		assertSame(first, line("kb.searchString.0", "Connection refused"));
		assertSame(first, line("kb.hint.0", ""));
		assertNotSame(first, line("kb.dir.1", "logs"));

		first.setType(1);
		// The empty hint is left out, while type, set here rather than read from a line, is
		// written with its number.
		assertEquals("kb.dir.0=logs\nkb.searchString.0=Connection refused\nkb.type.0=1", first.toString());
		assertEquals(KBEntry.types[1], KBEntry.typeFromInt(first.getType()));
	}

	@Test
	void anUnsetFieldOpensInATextCellEditorAndStaysOutOfTheFile() {
		KBEntry entry = line("kb.dir.0", "logs");
		TextCellEditor editor = new TextCellEditor(shell);
		// The cell modifier hands an unset hint over as an empty string, which a TextCellEditor
		// accepts; writing it back keeps the hint out of the text.
		editor.setValue(new KBCellModifier(page).getValue(entry, KBPage.HINT));
		assertEquals("", editor.getValue());
		entry.setHint((String) editor.getValue());
		assertEquals("kb.dir.0=logs\nkb.type.0=0", entry.toString());
	}

	@Test
	void linesThatAreNoKbFieldAreRefused() {
		// Refused in turn: a key not starting with kb, a non-numeric index, a non-numeric type
		// value and an unknown field.
		assertNull(line("ui.pageSize.0", "25"));
		assertNull(line("kb.hint.x", "h"));
		assertNull(line("kb.type.0", "Warning"));
		assertNull(line("kb.owner.0", "ops"));
	}
}
