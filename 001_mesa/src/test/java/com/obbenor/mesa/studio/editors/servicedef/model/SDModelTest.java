/*
 * Checks SDModel, which builds two tree roots, one for services and one for options, over a parsed
 * service definition DOM and writes edits back into it. A fixed definition is parsed with external
 * entities off, then edited through the same node constructors and add/delete calls the editor's
 * actions use, and generated back to text. Reparsing that text shows which edits, and which
 * untouched elements, survived. Registered ISDViewer listeners are checked for the order of their
 * events.
 */
package com.obbenor.mesa.studio.editors.servicedef.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.mesa.studio.editors.servicedef.ISDViewer;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.parsers.DOMParser;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

class SDModelTest {

	/**
	 * The sample covers a SUBGROUP nested under a VARDEF, an OPTION inside a GROUP that shows up
	 * under the options root, an element the tree ignores, an empty instance VARS, and a VARS with
	 * no type.
	 */
	private static final String SERVICEDEF = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SERVICES>\n"
			+ "  <SERVICE name=\"Echo\" label=\"Echo.label\" version=\"1.0\">\n"
			+ "    <VARS type=\"global\">\n"
			+ "      <GROUP title=\"Main\">\n"
			+ "        <VARDEF varname=\"mode\" type=\"String\" htmlType=\"select\" options=\"modes\">\n"
			+ "          <SUBGROUP title=\"Remote\"><VARDEF varname=\"host\"/></SUBGROUP>\n"
			+ "        </VARDEF>\n"
			+ "        <OPTION name=\"modes\"><ELE value=\"local\" displayname=\"Local\"/></OPTION>\n"
			+ "      </GROUP>\n"
			+ "      <NOTE>kept</NOTE>\n"
			+ "    </VARS>\n"
			+ "    <VARS type=\"instance\"/>\n"
			+ "    <VARS><VARDEF varname=\"untyped\"/></VARS>\n"
			+ "  </SERVICE>\n"
			+ "</SERVICES>\n";

	/** Parsed as ServiceDefEditor.parseFile parses the text of its Source page. */
	private static SDModel model(String text) throws Exception {
		DOMParser parser = new DOMParser();
		// With both external entity features off, parsing loads no outside resources named in the
		// text.
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.parse(new InputSource(new StringReader(text)));
		SDModel model = new SDModel();
		model.setDocument(parser.getDocument());
		return model;
	}

	/**
	 * Renders a node as its label, followed by its children in brackets separated by '; ', as in
	 * 'V mode [S Remote [V host]]'; setLength drops the last separator.
	 */
	private static String tree(SDNode node) {
		StringBuilder s = new StringBuilder(node.getLabel());
		if (node.hasChildren()) {
			s.append(" [");
			for (Object child : node.getChildren())
				s.append(tree((SDNode) child)).append("; ");
			s.setLength(s.length() - 2);
			s.append(']');
		}
		return s.toString();
	}

	private static SDNode child(SDNode node, int i) {
		return (SDNode) node.getChildren()[i];
	}

	private static String trees(SDModel model) {
		// Root 0 is the services tree and root 1 the options tree.
		return tree(model.getRoots()[0]) + " | " + tree(model.getRoots()[1]);
	}

	@Test
	void editsOfTheTreeAreSavedInTheDefinition() throws Exception {
		SDModel model = model(SERVICEDEF);
		assertEquals("Services [Echo [Global Variables [G Main [V mode [S Remote [V host]]]]; Instance Variables]]"
				+ " | Options [modes [local]]", trees(model));
		List<String> events = new ArrayList<>();
		model.addChangeListener(new ISDViewer() {
			public void add(SDNode parent, SDNode child) {
				events.add("add " + child.getLabel());
			}

			public void nodeChanged(SDNode node) {
				events.add("changed " + node.getLabel());
			}

			public void delete(SDNode node) {
				events.add("delete " + node.getLabel());
			}
		});

		// as the New Service, New Var, Delete and New Option actions of the tree's menus do them
		SDNode services = model.getRoots()[0];
		ServiceNode service = new ServiceNode(model, model.createElement("SERVICE"));
		service.setName("Relay");
		model.add(services, service);
		// Walks from services to Echo, then to Global Variables, then to the Main group.
		SDNode group = child(child(child(services, 0), 0), 0);
		VardefNode port = new VardefNode(model, model.createElement("VARDEF"));
		port.setName("port");
		model.add(group, port);
		model.delete(child(group, 0));
		OptionNode option = new OptionNode(model, model.createElement("OPTION"));
		option.setName("ports");
		model.add(model.getRoots()[1], option);
		// setName already notifies listeners, so each new node gives a change event before its add
		// event; a delete reports only the deleted node, not its subgroup.
		assertEquals(List.of("changed Relay", "add Relay", "changed V port", "add V port", "delete V mode",
				"changed ports", "add ports"), events);

		String saved = model.generateFile().toString();
		// the variable went with its subgroup; the option it named, the unknown NOTE and the VARS of
		// no type (left out of the tree) stay
		assertEquals("Services [Echo [Global Variables [G Main [V port]]; Instance Variables]; Relay]"
				+ " | Options [modes [local]; ports]", trees(model(saved)));
		// The NOTE element, absent from the tree, is still in the saved DOM with its text.
		Element note = (Element) model(saved).getRoots()[0].getElem().getElementsByTagName("NOTE").item(0);
		assertEquals("kept", note.getTextContent());
		assertTrue(saved.contains("untyped"), saved);
	}
}
