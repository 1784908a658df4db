/*
 * Exercises LoadProperties, the job that fills a PropertiesNode with one child per property file.
 * It runs against a live in-process server, against a port nothing listens on, and through an
 * XMLMemento written to text and read back. The first test compares the node with the files the
 * server keeps in its working copy. The second checks that the error text is built from Messages.
 * The third needs no server.
 */
package com.obbenor.mesa.studio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.mesa.GisStandIn;
import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.MesaInterface;
import com.obbenor.mesa.studio.tree.PropertiesNode;
import com.obbenor.mesa.studio.tree.PropertyFileNode;
import com.obbenor.mesa.studio.tree.TreeNode;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.XMLMemento;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.gisserver.GisServer;

/** The Property Files node of a GIS instance: listed from the server, relisted, kept in the memento. */
class LoadPropertiesTest {

	/**
	 * Sorted with sort(null), which is natural string order, so comparisons ignore the order in
	 * which the node holds its children.
	 */
	private static List<String> names(TreeNode node) {
		List<String> names = new ArrayList<>();
		for (TreeNode child : node.getChildren())
			names.add(child.getName());
		names.sort(null);
		return names;
	}

	@Test
	void propertyFilesAreListedFromTheServerAndARefreshRelistsThemWithoutDoubles(@TempDir Path dir) throws Exception {
		GisServer server = GisStandIn.start(dir.resolve("gis-data"));
		try {
			Properties s = GisStandIn.settings();
			// The credentials come from the same settings file the server was started from, so the
			// login matches.
			IMesaInterface mi = MesaInterface.getInterface("test", "localhost", server.getPort(), "/gisdav");
			mi.setUsername(s.getProperty("user"));
			mi.setPassword(s.getProperty("password"));
			List<String> onServer;
			// The expected list comes straight from the server's working copy: names ending in
			// .properties or .properties.in, sorted the same way names() sorts.
			try (Stream<Path> files = Files.list(dir.resolve("gis-data/serverInfo"))) {
				onServer = files.map(p -> p.getFileName().toString())
						.filter(n -> n.endsWith(".properties") || n.endsWith(".properties.in")).sorted()
						.collect(Collectors.toList());
			}
			PropertiesNode props = new PropertiesNode();
			new LoadProperties(mi, props).run(new NullProgressMonitor());
			// Requiring more than one file keeps the comparison from passing on an empty or
			// single-entry listing.
			assertTrue(onServer.size() > 1);
			assertEquals(onServer, names(props));
			// A second run on the same node must replace its children, not append to them; doubles
			// would make the list longer than onServer.
			new LoadProperties(mi, props).run(new NullProgressMonitor());
			assertEquals(onServer, names(props));
		} finally {
			server.stop();
		}
	}

	@Test
	void aServerThatCannotBeReachedIsNamedInTheError() throws Exception {
		int closedPort;
		// Binding port 0 and closing the socket at once yields a port with no listener, so the
		// connection attempt fails.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		IMesaInterface mi = MesaInterface.getInterface("test", "localhost", closedPort, "/gisdav");
		// run reports the failure as an InvocationTargetException whose message is the
		// LoadProperties.2 text, filled with host, port and path.
		InvocationTargetException e = assertThrows(InvocationTargetException.class,
				() -> new LoadProperties(mi, new PropertiesNode()).run(new NullProgressMonitor()));
		assertEquals(Messages.getString("LoadProperties.2", new Object[] { "localhost", "" + closedPort, "/gisdav" }),
				e.getMessage());
	}

	@Test
	void theListedFilesAreKeptInTheMemento() throws Exception {
		PropertiesNode props = new PropertiesNode();
		props.addChild(new PropertyFileNode("ui.properties"));
		props.addChild(new PropertyFileNode("log.properties"));
		XMLMemento root = XMLMemento.createWriteRoot("MEMENTO_GIS_ROOTNODE");
		// Saved under a PROPERTIES_NODE child of the root, then parsed back from the written XML
		// text, so the constructor that takes a memento is what rebuilds the children.
		props.saveState(root.createChild("PROPERTIES_NODE"));
		StringWriter file = new StringWriter();
		root.save(file);

		XMLMemento read = XMLMemento.createReadRoot(new StringReader(file.toString()));
		assertEquals(names(props), names(new PropertiesNode(read.getChild("PROPERTIES_NODE"))));
	}
}
