/*
 * Rule-based scanner for the default partition. It colours processing instructions with a
 * preference colour and consumes whitespace, and any other text gets the default token that
 * BPMLConfiguration sets.
 */
package com.obbenor.mesa.studio.editors.bpml;

import com.obbenor.mesa.studio.GisStudioPlugin;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.swt.graphics.RGB;

public class BPMLScanner extends RuleBasedScanner {

	public BPMLScanner(ColorManager manager) {
        Preferences prefs = GisStudioPlugin.getDefault().getPluginPreferences();
		String sColor = prefs.getString("BPML_PREF_COLOR_PROC_INSTR");
		RGB color = StringConverter.asRGB(sColor);
		IToken procInstr =
			new Token(
				new TextAttribute(manager.getColor(color)));

		// Rules are tried in array order at each position, and an instruction matches only if it
		// opens with "<?" and closes with "?>" on the same line.
		IRule[] rules = new IRule[2];
		//Add rule for processing instructions
		rules[0] = new SingleLineRule("<?", "?>", procInstr);
		// Add generic whitespace rule.
		rules[1] = new WhitespaceRule(new BPMLWhitespaceDetector());

		setRules(rules);
	}
}
