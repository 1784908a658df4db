/*
 * Sets up syntax coloring for text inside BPML tags. Strings in double or single quotes all get
 * one token, colored from a plugin preference. Runs of whitespace are matched so they are consumed
 * as a unit.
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

public class BPMLTagScanner extends RuleBasedScanner {

  public BPMLTagScanner(ColorManager manager) {
  	Preferences myPluginPreferences = GisStudioPlugin.getDefault().getPluginPreferences();

    // The preference holds the color as text, which StringConverter.asRGB turns into an RGB. The
    // ColorManager then supplies the matching Color.
    String sColor = myPluginPreferences.getString("BPML_PREF_COLOR_STRING");
    RGB color = StringConverter.asRGB(sColor);
    IToken string = new Token(new TextAttribute(manager.getColor(color)));

    // The array size must match the three rules set below. The scanner tries rules in array order,
    // so the two quote rules are checked before whitespace, and a backslash keeps an escaped quote
    // from ending a string.
    IRule[] rules = new IRule[3];

    //Add rule for double quotes
    rules[0] = new SingleLineRule("\"", "\"", string, '\\');
    //Add a rule for single quotes
    rules[1] = new SingleLineRule("\'", "\'", string, '\\');

    // Add generic whitespace rule.
    rules[2] = new WhitespaceRule(new BPMLWhitespaceDetector());

    setRules(rules);
  }
}
