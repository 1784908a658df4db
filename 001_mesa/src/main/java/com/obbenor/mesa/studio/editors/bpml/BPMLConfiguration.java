/*
 * Configures the BPML source viewer. It declares the three partition types the document
 * partitioner produces, assigns scanner-driven damager/repairers to tag and default partitions and
 * a single-colour one to comments, and installs BPMLCompletionProcessor for the default and tag
 * partitions. The scanners and the double-click strategy are created lazily, once per
 * configuration, and share the editor's ColorManager, which also resolves the colours read from
 * plugin preferences.
 */
package com.obbenor.mesa.studio.editors.bpml;

import com.obbenor.mesa.studio.GisStudioPlugin;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.graphics.RGB;

public class BPMLConfiguration
    extends SourceViewerConfiguration
{
    private ColorManager colorManager;
    private BPMLScanner scanner;
    private BPMLTagScanner tagScanner;
    private BPMLDoubleClickStrategy doubleClickStrategy;

    public BPMLConfiguration(ColorManager colorManager) {
        super();
        this.colorManager = colorManager;
    }

    /**
     * These names must equal the partition types produced by BPMLDocumentProvider's partitioner,
     * or the reconciler and content-assistant keys below would never match a partition.
     */
    public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
        return new String[] {
            IDocument.DEFAULT_CONTENT_TYPE,
            "__xml_comment",
            "__xml_tag" };
    }

    public ITextDoubleClickStrategy getDoubleClickStrategy(
        ISourceViewer sourceViewer,
        String contentType)
    {
        // A single strategy instance, created on first request, is returned for every content
        // type.
        if (doubleClickStrategy == null)
            doubleClickStrategy = new BPMLDoubleClickStrategy();
        return doubleClickStrategy;
    }

    protected BPMLScanner getXMLScanner() {
        Preferences prefs = GisStudioPlugin.getDefault().getPluginPreferences();
        // The colour is read from preferences only when the scanner is first built, so later
        // preference changes do not reach an existing scanner. StringConverter.asRGB parses the
        // preference as a comma-separated red,green,blue value.
        if (scanner == null) {
            scanner = new BPMLScanner(colorManager);
            String sColor = prefs.getString("BPML_PREF_COLOR_DEFAULT");
			RGB color = StringConverter.asRGB(sColor);
            scanner.setDefaultReturnToken(
                new Token(
                    new TextAttribute(
                        colorManager.getColor(color))));
        }
        return scanner;
    }

    protected BPMLTagScanner getXMLTagScanner() {
        Preferences prefs = GisStudioPlugin.getDefault().getPluginPreferences();
        // Follows the same lazy pattern as getXMLScanner, coloured from the tag preference; the
        // default token colours any tag text that the scanner's own rules do not match.
        if (tagScanner == null) {
            tagScanner = new BPMLTagScanner(colorManager);
            String sColor = prefs.getString("BPML_PREF_COLOR_TAG");
			RGB color = StringConverter.asRGB(sColor);
            tagScanner.setDefaultReturnToken(
                new Token(
                    new TextAttribute(
                        colorManager.getColor(color))));
        }
        return tagScanner;
    }

    public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
        // A new reconciler is built on each call, and it pairs each partition type with the
        // damager/repairer that recolours text in that partition after edits.
        PresentationReconciler reconciler = new PresentationReconciler();

        DefaultDamagerRepairer dr =
            new DefaultDamagerRepairer(getXMLTagScanner());
        reconciler.setDamager(dr, "__xml_tag");
        reconciler.setRepairer(dr, "__xml_tag");

        dr = new DefaultDamagerRepairer(getXMLScanner());
        reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
        reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);

        Preferences prefs = GisStudioPlugin.getDefault().getPluginPreferences();
        String sColor = prefs.getString("BPML_PREF_COLOR_XML_COMMENT");
		RGB color = StringConverter.asRGB(sColor);
        // Comments get one fixed attribute across the whole partition instead of token scanning,
        // and its colour is read from preferences each time this method runs.
        NonRuleBasedDamagerRepairer ndr =
            new NonRuleBasedDamagerRepairer(
                new TextAttribute(
                    colorManager.getColor(color)));
        reconciler.setDamager(ndr, "__xml_comment");
        reconciler.setRepairer(ndr, "__xml_comment");

        return reconciler;
    }

    public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
        
        ContentAssistant ca = new ContentAssistant();
        
        // No processor is registered for "__xml_comment", so content assist inside comments yields
        // nothing.
        BPMLCompletionProcessor cp = new BPMLCompletionProcessor();
        ca.setContentAssistProcessor(cp, IDocument.DEFAULT_CONTENT_TYPE);
        ca.setContentAssistProcessor(cp, "__xml_tag");
        
        // Prefix completion inserts the common prefix of all proposals, and auto-activation fires
        // 250 ms after the '<' activation character. Auto-insert applies a single proposal
        // directly, without showing the list.
        ca.enablePrefixCompletion(true);
        ca.setAutoActivationDelay(250);
        ca.enableAutoActivation(true);
        ca.enableAutoInsert(true);
        
        return ca;
    }
}
