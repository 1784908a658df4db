/*
 * Checks three BPML editor parts without a workbench: BPMLPartitionScanner driven by a
 * FastPartitioner, BPMLCompletionProcessor, and the double-click strategy from BPMLConfiguration.
 * The last two receive an ITextViewer built as a dynamic proxy that answers only for the document
 * and the selection. Each test therefore sees exactly what the part reads and writes.
 */
package com.obbenor.mesa.studio.editors.bpml;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.junit.jupiter.api.Test;

class BPMLEditorTest {

	/**
	 * The sample holds a processing instruction, a comment containing '>', an attribute value with
	 * an entity and quotes, and trailing text; the expected partition list depends on every one of
	 * these pieces.
	 */
	private static final String BPML = "<?xml version=\"1.0\"?>\n<process name=\"p\">\n<!-- a > b -->\n"
			+ "<assign to=\"x\" from=\"a &gt; 'b'\"/>text\n</process>";

	/**
	 * Joins the content type of every partition across the whole document, in order, separated by
	 * single spaces.
	 */
	private static String types(IDocument doc) {
		StringBuilder s = new StringBuilder();
		for (ITypedRegion r : doc.getDocumentPartitioner().computePartitioning(0, doc.getLength()))
			s.append(r.getType()).append(' ');
		return s.toString().trim();
	}

	/** A document partitioned as BPMLDocumentProvider partitions the text of a .bp file. */
	private static IDocument partitioned(String text) {
		IDocument doc = new Document(text);
		FastPartitioner partitioner = new FastPartitioner(new BPMLPartitionScanner(),
				new String[] { "__xml_tag", "__xml_comment" });
		// connect followed by setDocumentPartitioner is the usual JFace order for attaching a
		// partitioner to a document.
		partitioner.connect(doc);
		doc.setDocumentPartitioner(partitioner);
		return doc;
	}

	@Test
	void bpmlIsPartitionedIntoTagsCommentsAndText() {
		IDocument doc = partitioned(BPML);
		// the processing instruction and the text are no tags; a '>' in a comment ends nothing
		assertEquals("__dftl_partition_content_type __xml_tag __dftl_partition_content_type __xml_comment "
				+ "__dftl_partition_content_type __xml_tag __dftl_partition_content_type __xml_tag", types(doc));
	}

	/** A viewer of the document, with the selection as the text widget keeps it. */
	private static ITextViewer viewer(IDocument doc, int[] selection) {
		// Every method other than the three handled here returns null; setSelectedRange writes
		// into the caller's array, so the test can read back the selection the part chose.
		return (ITextViewer) Proxy.newProxyInstance(ITextViewer.class.getClassLoader(),
				new Class[] { ITextViewer.class }, (proxy, method, args) -> switch (method.getName()) {
				case "getDocument" -> doc;
				case "getSelectedRange" -> new org.eclipse.swt.graphics.Point(selection[0], selection[1]);
				case "setSelectedRange" -> {
					selection[0] = (Integer) args[0];
					selection[1] = (Integer) args[1];
					yield null;
				}
				default -> null;
				});
	}

	/**
	 * Asks for proposals at the end of the text, as if the caret sat after the last character, and
	 * returns their display strings in the order offered.
	 */
	private static String[] proposals(String text) {
		IDocument doc = new Document(text);
		ICompletionProposal[] props = new BPMLCompletionProcessor()
				.computeCompletionProposals(viewer(doc, new int[2]), text.length());
		return Arrays.stream(props).map(ICompletionProposal::getDisplayString).toArray(String[]::new);
	}

	@Test
	void contentAssistOffersTagsAfterALessThanAndAttributesInsideATag() {
		// After '<se' only tags starting with that prefix are offered; after '<case ' every
		// attribute of case is offered; a typed prefix narrows the attributes; inside an open
		// value nothing is offered.
		assertArrayEquals(new String[] { "<select> - Select", "<sequence> - Sequence" }, proposals("<process>\n  <se"));
		assertArrayEquals(new String[] { "activity - activity", "ref - ref", "negative - negative" },
				proposals("<case "));
		assertArrayEquals(new String[] { "negative - negative" }, proposals("<case neg"));
		assertEquals(0, proposals("<case ref=\"").length);
	}

	private static String doubleClick(String text, int at) {
		IDocument doc = new Document(text);
		// The selection starts as an empty range at the clicked offset; the strategy replaces it,
		// and the substring it covers is the result.
		int[] selection = { at, 0 };
		new BPMLConfiguration(new ColorManager()).getDoubleClickStrategy(null, "__xml_tag")
				.doubleClicked(viewer(doc, selection));
		return text.substring(selection[0], selection[0] + selection[1]);
	}

	@Test
	void doubleClickSelectsTheQuotedValueOrElseTheWord() {
		String tag = "<case activity=\"Log it\"\n  ref=\"r1\"/>";
		// Clicking inside a quoted value selects the whole value, spaces included; clicking on an
		// attribute name or on the tag name selects just that word.
		assertEquals("Log it", doubleClick(tag, tag.indexOf("it\"")));
		assertEquals("r1", doubleClick(tag, tag.indexOf("r1")));
		assertEquals("ref", doubleClick(tag, tag.indexOf("ref")));
		assertEquals("case", doubleClick(tag, 2));
	}
}
