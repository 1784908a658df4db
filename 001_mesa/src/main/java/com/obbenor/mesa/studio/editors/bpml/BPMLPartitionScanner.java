/*
 * Partitions a BPML document for the editor: at each position the scanner tries the comment rule
 * and then TagRule, and text matching neither stays in the default partition.
 */
package com.obbenor.mesa.studio.editors.bpml;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;

/**
 * Splits a BPML document into comments (__xml_comment), tags (__xml_tag) and the text between.
 */
public class BPMLPartitionScanner extends RuleBasedPartitionScanner {

	public BPMLPartitionScanner() {
		IToken comment = new Token("__xml_comment"); //$NON-NLS-1$
		IToken tag = new Token("__xml_tag"); //$NON-NLS-1$
		// Comments come first so "<!--" opens a comment; TagRule also refuses '!', so a comment is
		// never taken for a tag.
		setPredicateRules(new IPredicateRule[] {
			new MultiLineRule("<!--", "-->", comment), //$NON-NLS-1$ //$NON-NLS-2$
			new TagRule(tag) });
	}

	/**
	 * A tag from '<' to the next '>', with no regard to quotes: the partitioner resumes a changed
	 * tag from the place of the change, where it can't tell whether a quote is open.
	 */
	static class TagRule extends MultiLineRule {

		TagRule(IToken token) {
			super("<", ">", token); //$NON-NLS-1$ //$NON-NLS-2$
		}

		protected boolean sequenceDetected(ICharacterScanner scanner, char[] sequence, boolean eofAllowed) {
			// Called after the first character of the sequence has matched, so this reads the
			// character that follows it.
			int c = scanner.read();
			// The peeked character is put back in both branches, so the scanner's position is
			// unchanged when the check returns.
			if (sequence[0] == '<') {
				scanner.unread();
				// a processing instruction or a comment is not a tag
				return c != '?' && c != '!';
			}
			if (sequence[0] == '>') {
				scanner.unread();
			}
			return super.sequenceDetected(scanner, sequence, eofAllowed);
		}
	}
}
