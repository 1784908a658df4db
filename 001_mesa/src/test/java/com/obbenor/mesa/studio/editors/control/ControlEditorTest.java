/*
 * Runs the control editor's pages and jobs against one server started once for the class, using a
 * DAVInterface connected with the shipped credentials and shared by every test. Pages are built on
 * a real SWT Shell through an anonymous ControlEditor that supplies its own FormToolkit. Widgets
 * are found by walking the control tree, and buttons are pressed by sending them a Selection
 * event. Results are checked against the server's working copy on disk or against what the
 * DAVInterface reports.
 */
package com.obbenor.mesa.studio.editors.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.mesa.DAVInterface;
import com.obbenor.mesa.GisStandIn;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.PlainJvm;
import com.obbenor.woodstock.services.webdav.client.ActionMetaData;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;

import standin.gisserver.GisServer;

/** The control editor's jobs against the stand-in server. */
class ControlEditorTest {

	@TempDir
	static Path dir;
	static GisServer server;
	static DAVInterface mi;

	@BeforeAll
	static void startServer() throws Exception {
		// Must come before any page is built in this class, since the pages need the log and
		// preference store it installs.
		PlainJvm.setUp();
		server = GisStandIn.start(dir.resolve("gis-data"));
		Properties settings = GisStandIn.settings();
		mi = new DAVInterface("gis1", "localhost", server.getPort(), "/gisdav");
		mi.setUsername(settings.getProperty("user"));
		mi.setPassword(settings.getProperty("password"));
		mi.connect();
	}

	@AfterAll
	static void stopServer() throws Exception {
		server.stop();
	}

	/** The editor as GisInstanceNode opens it, with the toolkit its pages build on. */
	private static ControlEditor editor(Shell shell) {
		// getToolkit is overridden so the pages get a toolkit on the test's display, and mi is
		// assigned directly rather than through any opening code.
		FormToolkit toolkit = new FormToolkit(shell.getDisplay());
		ControlEditor editor = new ControlEditor() {
			@Override
			public FormToolkit getToolkit() {
				return toolkit;
			}
		};
		editor.mi = mi;
		return editor;
	}

	/**
	 * Depth-first search through nested composites, taking each control before its children in
	 * getChildren order, so get(0) is the first match in that walk.
	 */
	private static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Composite)
				found.addAll(find((Composite) c, type));
		}
		return found;
	}

	/**
	 * Matches the button by its localized label, so a change to the Messages key or its text
	 * breaks the lookup; get() throws if no button carries that label.
	 */
	private static Button button(Composite parent, String key) {
		return find(parent, Button.class).stream().filter(b -> b.getText().equals(Messages.getString(key))).findFirst()
				.get();
	}

	@Test
	void actionsListServletCommandsFirstThenGisControlActionsByOrderIndex() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			new OverviewPage(editor(shell)).createPartControl(shell);
			List<String> rows = new ArrayList<>();
			// The first table on the page holds the actions, and each row's text is the action's
			// label.
			Arrays.stream(find(shell, Table.class).get(0).getItems()).forEach(i -> rows.add(i.getText()));

			// no orderIndex counts as "0": the CommandRunner commands come first, then the gisControl
			// actions by their orderIndex
			List<String> servlet = new ArrayList<>();
			List<ActionMetaData> dav = new ArrayList<>();
			// Hidden commands must not appear at all; actions without a URI count as servlet
			// commands, and the rest as gisControl actions.
			for (ActionMetaData a : mi.getControlActions())
				if (a.isHiddenCommand())
					assertFalse(rows.contains(a.getLabelName()));
				else if (a.getUri() == null)
					servlet.add(a.getLabelName());
				else
					dav.add(a);
			// orderIndex is read as a String and compared lexically, giving the order the page is
			// expected to show for the gisControl rows.
			dav.sort(Comparator.comparing(a -> (String) a.getUserDefinedProps().get("orderIndex")));
			// Servlet commands are compared as sets, so their order among themselves is free; the
			// gisControl rows after them must match in exact order.
			assertEquals(Set.copyOf(servlet), Set.copyOf(rows.subList(0, servlet.size())));
			assertEquals(dav.stream().map(ActionMetaData::getLabelName).toList(), rows.subList(servlet.size(), rows.size()));
			// Guards against a vacuous pass: the start command must be among the servlet rows, and
			// there must be more than one gisControl action to order.
			assertTrue(servlet.contains(Messages.getString("CommandRunner.startGIS")) && dav.size() > 1);
		} finally {
			shell.dispose();
		}
	}

	@Test
	void aGisControlActionRunsWithItsInputFileAndArguments() throws Exception {
		// Picks the action by its servlet command name; get() fails the test if the server lists
		// no such action.
		ActionMetaData action = Arrays.stream(mi.getControlActions())
				.filter(a -> "importProperties".equals(a.getServletCommandName())).findFirst().get();
		// The text is encoded as ISO-8859-1, the encoding that java.util.Properties uses for byte
		// streams.
		InputSource src = new InputSource(
				new ByteArrayInputStream("ui.pageSize=50\nui.language=de\n".getBytes(StandardCharsets.ISO_8859_1)));

		new RunCommand(mi, action, src, "ui.properties").run(new NullProgressMonitor());

		// The import merges into the existing file: ui.pageSize is present, ui.sessionTimeout
		// (absent from the input) survives, and ui.language ends up as the last line.
		List<String> lines = Files.readAllLines(dir.resolve("gis-data/serverInfo/ui.properties"));
		assertTrue(lines.contains("ui.pageSize=50") && lines.contains("ui.sessionTimeout=30"));
		assertEquals("ui.language=de", lines.get(lines.size() - 1));
	}

	@Test
	void updatingLicencesAppliesTheLicenceFile() throws Exception {
		String file = "<licenses><license component='Adapters/SAP' ip='127.0.0.1' endDate='2027-06-30'/></licenses>";
		// Putting a file under the name updateLicense is how a licence update is sent; the server
		// applies it and keeps no resource of that name.
		mi.putResource(LicenseSection.STORE_BASE + "updateLicense",
				new ByteArrayInputStream(file.getBytes(StandardCharsets.UTF_8)));

		// The slash in a component path appears as '*' in the child name, and each attribute of a
		// license element becomes a property of that resource.
		List<String> components = Arrays.asList(mi.listChildren(LicenseSection.STORE_BASE));
		assertTrue(components.contains("Adapters*SAP") && !components.contains("updateLicense"));
		assertEquals("2027-06-30", mi.getResourceProperties(LicenseSection.STORE_BASE + "Adapters*SAP").get("endDate"));
		assertEquals("127.0.0.1", mi.getResourceProperties(LicenseSection.STORE_BASE + "Adapters*SAP").get("ip"));
	}

	@Test
	void theServerSettingIsAppliedAndRestoredEvenWhenCleared() throws Exception {
		// The server keeps this setting as a one-line file in its working copy; when the page
		// opens, the Text must show that line.
		Path onServer = dir.resolve("gis-data/serverProps/yantraCacheURI");
		Shell shell = new Shell(Display.getDefault());
		try {
			// Only the server settings section is built, so the first Text found is its URI field.
			SettingsPage page = new SettingsPage(editor(shell)) {
				@Override
				protected void createFormContent(IManagedForm form) {
					form.getForm().getBody().setLayout(new GridLayout());
					form.addPart(new ServerSettingsSection(this, form.getForm().getBody()));
					form.refresh();
				}
			};
			page.createPartControl(shell);
			Text uri = find(shell, Text.class).get(0);
			assertEquals(Files.readAllLines(onServer).get(0), uri.getText());

			uri.setText("http://localhost:15091/cache");
			button(shell, "ServerSettingsSection.Apply").notifyListeners(SWT.Selection, null);
			// Files.readString shows that the value is written with no trailing newline.
			assertEquals("http://localhost:15091/cache", Files.readString(onServer));

			// Applying an empty value and then restoring must bring back the empty value, not the
			// earlier URI and not the unapplied 'changed' text.
			uri.setText("");
			button(shell, "ServerSettingsSection.Apply").notifyListeners(SWT.Selection, null);
			uri.setText("changed");
			button(shell, "ServerSettingsSection.RestoreServerSettings").notifyListeners(SWT.Selection, null);
			assertEquals("", uri.getText());
		} finally {
			shell.dispose();
		}
	}
}
