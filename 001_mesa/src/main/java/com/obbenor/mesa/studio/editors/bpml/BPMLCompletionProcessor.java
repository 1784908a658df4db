/*
 * Supplies content assist for the BPML editor in two modes, chosen from the text just before the
 * caret. When the caret follows an unbroken run that starts with '<', computeCompletionProposals
 * offers the element templates from the tags table whose name starts with that run. Each template
 * is re-indented to the column of the '<' so that multi-line bodies line up. Otherwise it looks
 * backward for the enclosing start tag and offers that element's attribute names from attrMap, but
 * only while the caret is still inside that tag and not inside an attribute value. Both tables are
 * static and shared by all instances, and no state is kept between calls.
 */
package com.obbenor.mesa.studio.editors.bpml;

import com.obbenor.mesa.studio.Messages;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.FindReplaceDocumentAdapter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.jface.text.templates.DocumentTemplateContext;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.jface.text.templates.TemplateProposal;

public class BPMLCompletionProcessor
    implements IContentAssistProcessor
{
    /**
     * Used both by CONTEXT_TYPE and by every Template created below, so each template names the
     * same context type that its DocumentTemplateContext is built from.
     */
    private static final String BPML_CONTEXT_ID = "BPMLCompletion.CONTEXTID";
    private static final TemplateContextType CONTEXT_TYPE =
        new TemplateContextType(BPML_CONTEXT_ID);

    /**
     * Each row holds three things: the name shown in the list and matched against the typed
     * prefix, with the '<' included; a localized description; and the pattern to insert, in which
     * ${...} marks template variables and each \n marks a line break that indentTagProposal later
     * pads. Both <assign> rows match the same prefix, so typing "<as" produces two proposals.
     */
    private static final String[][] tags = {
        { "<all>", Messages.getString("BPMLCompletionProcessor.All"),
            "<all>\n  ${}\n</all>" },
        { "<assign>",
            Messages.getString("BPMLCompletionProcessor.AssignConstantValue"),
            "<assign to=\"${to}\">${val}</assign>" },
        { "<assign>",
            Messages.getString("BPMLCompletionProcessor.AssignExpression"),
            "<assign to=\"${to}\" from=\"${from}\"/>" },
        { "<case>",
            Messages.getString("BPMLCompletionProcessor.Case"),
            "<case activity=\"${act}\" ref=\"${ref}\"/>" },
        { "<choice>",
            Messages.getString("BPMLCompletionProcessor.Choice"),
            "<choice>\n  <select>\n    <case activity=\"${act}\" ref=\"${ref}\"/>\n  </select>\n  ${}\n</choice>" },
        { "<condition>",
            Messages.getString("BPMLCompletionProcessor.Condition"),
            "<condition>${}</condition>" },
        { "<consume>",
            Messages.getString("BPMLCompletionProcessor.Consume"),
            "<consume>\n  <participant name=\"${name}\"/>\n" +
            "  <input message=\"${imsg}\">\n    <assign to=\".\" from=\"*\"/>\n" +
            "  </input>\n</consume>" },
        { "<input>",
            Messages.getString("BPMLCompletionProcessor.InputMessage"),
            "<input message=\"${msg}\">\n  ${}\n</input>" },
        { "<join>",
            Messages.getString("BPMLCompletionProcessor.Join"),
            "<join ref=\"${}\"/>" },
        { "<onFault>",
            Messages.getString("BPMLCompletionProcessor.OnFault"),
            "<onFault>\n  ${}\n</onFault>" },
        { "<operation>",
            Messages.getString("BPMLCompletionProcessor.InvokeService"),
            "<operation>\n  <participant name=\"${name}\"/>\n" +
             "  <output message=\"${omsg}\">\n    <assign to=\".\" from=\"*\"/>\n" +
             "  </output>\n  <input message=\"${imsg}\">\n" +
             "    <assign to=\".\" from=\"*\"/>\n  </input>\n</operation>" },
        { "<output>",
            Messages.getString("BPMLCompletionProcessor.OutputMessage"),
            "<output message=\"${msg}\">\n  ${}\n</output>" },
        { "<process>",
            Messages.getString("BPMLCompletionProcessor.ProcessDefinition"),
            "<process name=\"${name}\">\n  ${}\n</process>" },
        { "<produce>",
            Messages.getString("BPMLCompletionProcessor.Produce"),
            "<produce>\n  <participant name=\"${name}\"/>\n" +
                "  <output message=\"${omsg}\">\n    <assign to=\".\" from=\"*\"/>\n" +
                "  </output>\n</produce>" },
        { "<repeat>",
            Messages.getString("BPMLCompletionProcessor.Repeat"),
            "<repeat ref=\"${}\"/>" },
        { "<rule>",
            Messages.getString("BPMLCompletionProcessor.Rule"),
            "<rule name=\"${name}\">\n  <condition>${}</condition>\n</rule>" },
        { "<select>",
            Messages.getString("BPMLCompletionProcessor.Select"),
            "<select>\n  <case activity=\"${act}\" ref=\"${ref}\"/>\n</select>" },
        { "<sequence>",
            Messages.getString("BPMLCompletionProcessor.Sequence"),
            "<sequence>\n  ${}\n</sequence>" },
        { "<spawn>",
            Messages.getString("BPMLCompletionProcessor.Spawn"),
            "<spawn ref=\"${}\"/>" }
    };
    
    /**
     * Maps an element name without its '<' to the attribute names offered inside that start tag.
     * The lookup uses the exact, case-sensitive text typed after '<', and elements with no entry
     * here, such as condition and select, get no attribute proposals.
     */
    private static HashMap attrMap = new HashMap();
    static {
        attrMap.put("all", new String[] { "name" });
        attrMap.put("assign",
            new String[] { "to", "from", "append", "name" });
        attrMap.put("case",
            new String[] { "activity", "ref", "negative" });
        attrMap.put("choice", new String[] { "name" });
        attrMap.put("consume", new String[] { "name" });
        attrMap.put("join", new String[] { "ref", "name" });
        attrMap.put("input", new String[] { "message" });
        attrMap.put("onFault", new String[] { "code" });
        attrMap.put("operation", new String[] { "name" });
        attrMap.put("output", new String[] { "message" });
        attrMap.put("participant", new String[] { "name" });
        attrMap.put("process", new String[] { "name" });
        attrMap.put("produce", new String[] { "name" });
        attrMap.put("repeat", new String[] { "ref", "name" });
        attrMap.put("rule", new String[] { "name" });
        attrMap.put("sequence", new String[] { "name" });
        attrMap.put("spawn", new String[] { "ref", "name" });
    }

    public BPMLCompletionProcessor() {
        super();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#computeCompletionProposals(org.eclipse.jface.text.ITextViewer, int)
     */
    public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer,
        int offset)
    {
        IDocument doc = viewer.getDocument();
        // A non-null prefix means the caret is in a '<' word with no whitespace or '>' between the
        // '<' and the caret: "<se|" gives "<se", while "<assign t|" gives null and falls through
        // to attribute mode.
        String prefix = getTagPrefix(doc, offset);
        if (prefix != null) {
            return computeTagProposals(prefix, doc, offset);
        }
        return computeAttrProposals(doc, offset);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#computeContextInformation(org.eclipse.jface.text.ITextViewer, int)
     */
    public IContextInformation[] computeContextInformation(ITextViewer viewer,
        int offset)
    {
        // Context information is not offered; this null and the nulls returned below tell the
        // framework that there is no context information, validator or error message.
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getCompletionProposalAutoActivationCharacters()
     */
    public char[] getCompletionProposalAutoActivationCharacters() {
        // Typing '<' starts content assist automatically, and the prefix "<" then matches every
        // row of tags.
        return new char[] { '<' };
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getContextInformationAutoActivationCharacters()
     */
    public char[] getContextInformationAutoActivationCharacters() {
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getContextInformationValidator()
     */
    public IContextInformationValidator getContextInformationValidator() {
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getErrorMessage()
     */
    public String getErrorMessage() {
        return null;
    }

    /**
     * Builds one TemplateProposal for each tags row whose name starts with prefix. Each proposal
     * replaces the prefix itself, the replaceLen characters ending at offset, so accepting
     * "<sequence>" after "<se" overwrites those three characters rather than adding to them.
     */
    private ICompletionProposal[] computeTagProposals(String prefix,
        IDocument doc, int offset)
    {
        ArrayList proposals = new ArrayList();
        int replaceLen = prefix.length();
        for (int i = 0; i < tags.length; i++) {
            if (tags[i][0].startsWith(prefix)) {
                // The indent is the column of the '<' that begins the prefix: after a newline
                // followed by two spaces and "<se", it is 2, so every inserted line after the
                // first gets two leading spaces.
                int indent = getIndent(doc, offset);
                String proposal = indentTagProposal(tags[i][2], indent);
                Template template = new Template(tags[i][0], tags[i][1],
                    BPML_CONTEXT_ID, proposal, false);
                TemplateContext context =
                    new DocumentTemplateContext(CONTEXT_TYPE, doc,
                        offset - replaceLen, replaceLen);
                Region region = new Region(offset - replaceLen, replaceLen);
                proposals.add(new TemplateProposal(template, context, region, null));
            }
        }
        ICompletionProposal[] props = new ICompletionProposal[proposals.size()];
        proposals.toArray(props);
        return props;
    }
    
    /**
     * Appends indent spaces after every newline in src. The first line is left untouched because
     * it is inserted at the caret, which is already past the indentation; with indent 2, "<all>\n
     * ${}\n</all>" becomes "<all>\n    ${}\n  </all>".
     */
    private String indentTagProposal(String src, int indent) {
        
        StringBuffer dest = new StringBuffer();
        int length = src.length();
        for (int i = 0; i < length; i++) {
            char c = src.charAt(i);
            dest.append(c);
            if (c == '\n') {
                for (int j = 0; j < indent; j++) {
                    dest.append(' ');
                }
            }
        }
        return dest.toString();
    }
    
    /**
     * Offers attribute names for the start tag around the caret. It returns an empty array when
     * the caret is outside a tag, inside an attribute value, after an element unknown to attrMap,
     * or when the document cannot be read.
     */
    private ICompletionProposal[] computeAttrProposals(IDocument doc,
        int offset)
    {
        ICompletionProposal[] empty = new ICompletionProposal[0];
        ArrayList props = new ArrayList();
        FindReplaceDocumentAdapter fr = new FindReplaceDocumentAdapter(doc);
        IRegion region;
        try {
            // Searches backward from the caret for the nearest '<' (forward false, case-sensitive,
            // not whole-word, not regex); a null result means no tag opens before the caret.
            region = fr.find(offset, "<", false, true, false, false);
            if (region == null)
                return empty;
            // make sure we are still in the tag and not in the body
            IRegion tagStart = fr.find(region.getOffset(), ">", true, true, false, false);
            // A '>' that is found forward from that '<' but lies before the caret means the tag is
            // already closed, as in "<all> na|", so the caret is in element content.
            if ((tagStart != null) && (tagStart.getOffset() < offset))
                return empty;
        } catch (BadLocationException e) {
            return empty;
        }

        StringBuffer tag = new StringBuffer();
        try {
            // The tag name is the text after '<' up to the first whitespace or the caret; if
            // reading fails, whatever was collected so far is kept.
            for (int i = region.getOffset() + 1; i < offset; i++) {
                char c = doc.getChar(i);
                if (Character.isWhitespace(c))
                    break;
                tag.append(c);
            }
        } catch (BadLocationException e) {
        }
        StringBuffer attr = new StringBuffer();
        try {
            // Walks backward from the character before the caret, collecting the partial attribute
            // name until it meets whitespace. Meeting '=' or '"' first means the caret is in or
            // just after a value, so nothing is offered. Running off the start of the document
            // ends the walk through the caught exception.
            for (int i = offset - 1; true; i--) {
                char c = doc.getChar(i);
                if (c == '=' || c == '"')
                    return empty;
                if (Character.isWhitespace(c))
                    break;
                attr.append(c);
            }
        } catch (BadLocationException e) {
        }
        // Characters were collected right to left, so reversing them restores the typed order.
        attr.reverse();
        
        String[] attrs = (String[])attrMap.get(tag.toString());
        if (attrs == null)
            return empty;
        
        // An empty name, as right after "<assign ", matches every attribute of the element,
        // because every string starts with "".
        String attrName = attr.toString();
        for (int i = 0; i < attrs.length; i++) {
            if (attrs[i].startsWith(attrName)) {
                int replaceLen = attrName.length();
                // The inserted text is the full attribute with an empty quoted value: typing "t"
                // in "<assign t|" replaces the "t" with to="${}".
                String insertStr = attrs[i] + "=\"${}\"";
                Template template = new Template(attrs[i], attrs[i],
                    BPML_CONTEXT_ID, insertStr, false);
                TemplateContext context =
                    new DocumentTemplateContext(CONTEXT_TYPE, doc,
                        offset - replaceLen, replaceLen);
                region = new Region(offset - replaceLen, replaceLen);
                props.add(new TemplateProposal(template, context, region, null));
            }
        }
        
        ICompletionProposal[] result = new ICompletionProposal[props.size()];
        props.toArray(result);
        return result;
    }
    
    /**
     * Walks backward from the caret one character at a time. It returns the text from the nearest
     * '<' up to the caret, with the '<' included, or null if whitespace or '>' comes first or the
     * start of the document is reached.
     */
    private String getTagPrefix(IDocument doc, int offset) {

        int index = offset;
        StringBuffer tag = new StringBuffer();

        try {
            while (true) {
                char c = doc.getChar(--index);
                if (Character.isWhitespace(c) || c == '>')
                    return null;
                tag.append(c);
                if (c == '<')
                    return tag.reverse().toString();
            }
        }
        catch (BadLocationException e) {
            return null;
        }
    }

    /**
     * Returns the column of the nearest '<' before the offset,
     * counting a tab as four columns.
     */
    private int getIndent(IDocument doc, int offset) {

        int index = offset;
        int indent = 0;
        boolean sawBracket = false;
        
        try {
            while (true) {
                char c = doc.getChar(--index);
                // Characters are counted only once the '<' has been passed, so neither the '<'
                // itself nor the prefix after it adds to the count, and counting stops at the
                // preceding newline.
                if (sawBracket) {
                    if (c == '\n')
                        return indent;
                    else if (c == '\t')
                        indent += 4;
                    else
                        indent++;
                }
                if (c == '<')
                    sawBracket = true;
            }
        }
        catch (BadLocationException e) {
            // Reaching the start of the document, which happens when the '<' is on the first line,
            // returns the count gathered so far.
            return indent;
        }
    }
}
