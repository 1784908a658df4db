/*
 * Tells a whitespace rule that only space, tab, line feed and carriage return count as whitespace.
 */
package com.obbenor.mesa.studio.editors.bpml;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

public class BPMLWhitespaceDetector implements IWhitespaceDetector {

	public boolean isWhitespace(char c) {
		return c == ' ' || c == '\t' || c == '\n' || c == '\r';
	}
}
