/*
 * Sets the viewer's selection on a double click in the BPML editor: selectQuoted is tried first,
 * and selectWord runs only when no enclosing quoted value is found.
 */
package com.obbenor.mesa.studio.editors.bpml;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextViewer;

/**
 * A double click selects the quoted value it falls in, or else the word under the caret.
 */
public class BPMLDoubleClickStrategy implements ITextDoubleClickStrategy {

	public void doubleClicked(ITextViewer viewer) {
		int pos = viewer.getSelectedRange().x;
		// A negative offset means there is no caret position, so nothing is selected.
		if (pos < 0) {
			return;
		}
		IDocument doc = viewer.getDocument();
		try {
			if (!selectQuoted(viewer, doc, pos)) {
				selectWord(viewer, doc, pos);
			}
		} catch (BadLocationException e) {
			// nothing selected
		}
	}

	private boolean selectQuoted(ITextViewer viewer, IDocument doc, int pos) throws BadLocationException {
		// The caret is in a value when an odd number of quotes lie between the '<' of its tag and
		// the caret; the nearest of them opens the value. Tags may span lines.
		int start = -1;
		int quotes = 0;
		// Example: in <a x="ab|c"> the backward scan meets one quote, which becomes start, before
		// '<', so quotes is 1 and the value is chosen. With the caret after the closing quote it
		// meets two and falls back to the word.
		int i = pos - 1;
		for (; i >= 0 && doc.getChar(i) != '<'; i--) {
			char c = doc.getChar(i);
			if (c == '>') {
				return false;
			}
			if (c == '"') {
				if (start < 0) {
					start = i;
				}
				quotes++;
			}
		}
		// i below zero means the document began before any '<' was found, so the caret is not
		// inside a tag.
		if (i < 0 || quotes % 2 == 0) {
			return false;
		}
		for (int end = pos; end < doc.getLength(); end++) {
			char c = doc.getChar(end);
			if (c == '"') {
				// The range lies between the quotes and leaves both of them out.
				viewer.setSelectedRange(start + 1, end - start - 1);
				return true;
			}
			if (c == '<') {
				return false;
			}
		}
		return false;
	}

	private void selectWord(ITextViewer viewer, IDocument doc, int pos) throws BadLocationException {
		int start = pos;
		// Characters valid in a Java identifier (letters, digits, _ and $) make up the word; on a
		// space both loops stop at once and the selection is empty.
		while (start > 0 && Character.isJavaIdentifierPart(doc.getChar(start - 1))) {
			start--;
		}
		int end = pos;
		while (end < doc.getLength() && Character.isJavaIdentifierPart(doc.getChar(end))) {
			end++;
		}
		viewer.setSelectedRange(start, end - start);
	}
}
