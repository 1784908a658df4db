/*
 * Acts as both damager and repairer for a partition type drawn in one TextAttribute. setDocument
 * must be called before getDamageRegion, which reads line information from that document.
 * createPresentation then styles the whole damaged region with the attribute.
 */
package com.obbenor.mesa.studio.editors.bpml;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.presentation.IPresentationDamager;
import org.eclipse.jface.text.presentation.IPresentationRepairer;
import org.eclipse.swt.custom.StyleRange;

/**
 * Colours a whole partition with one attribute; a change damages the lines it touches, up to the
 * end of the partition.
 */
public class NonRuleBasedDamagerRepairer implements IPresentationDamager, IPresentationRepairer {

	private IDocument document;
	private TextAttribute attribute;

	public NonRuleBasedDamagerRepairer(TextAttribute attribute) {
		this.attribute = attribute;
	}

	public void setDocument(IDocument document) {
		this.document = document;
	}

	public IRegion getDamageRegion(ITypedRegion partition, DocumentEvent event, boolean documentPartitioningChanged) {
		if (documentPartitioningChanged) {
			return partition;
		}
		try {
			int start = document.getLineInformationOfOffset(event.getOffset()).getOffset();
			int end = partition.getOffset() + partition.getLength();
			// Null text means nothing was inserted, so the event's length is used; otherwise the
			// length of the inserted text.
			int changeEnd = event.getOffset() + (event.getText() == null ? event.getLength() : event.getText().length());
			IRegion lastLine = document.getLineInformationOfOffset(Math.min(changeEnd, document.getLength()));
			// Example: partition 10 to 50 and a two-character insert at 20 on a line starting at
			// 15 give start 15 and changeEnd 22. End stays 50 unless that line runs past it, so
			// the region is Region(15, 35).
			end = Math.max(end, lastLine.getOffset() + lastLine.getLength());
			// Keeps the region from starting before the partition when the changed line began in
			// an earlier one.
			start = Math.max(start, partition.getOffset());
			return new Region(start, end - start);
		} catch (BadLocationException e) {
			return partition;
		}
	}

	public void createPresentation(TextPresentation presentation, ITypedRegion region) {
		presentation.addStyleRange(new StyleRange(region.getOffset(), region.getLength(),
				attribute.getForeground(), attribute.getBackground(), attribute.getStyle()));
	}
}
