/*
 * Drives the studio's check-in, property and service definition wizards against a GIS server
 * started once for the class, then reads what their pages show and what reaches the server. All
 * tests share the static fields: start() must run before any page is made, because pages are built
 * in the shared shell and talk to the server through the shared IMesaInterface. Resources are
 * prepared with setResourceProperties followed by doCheckin, then a wizard is opened without
 * blocking so the test can set and read its controls directly. Controls are found by child index
 * or by widget type, so the tests depend on the order in which the pages lay them out.
 */
package com.obbenor.mesa.studio.wizards;

import static com.obbenor.mesa.studio.wizards.ResourceJobsTest.list;
import static com.obbenor.mesa.studio.wizards.ResourceJobsTest.options;
import static com.obbenor.mesa.studio.wizards.ResourceJobsTest.uri;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.mesa.GisStandIn;
import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.tree.BPsNode;
import com.obbenor.mesa.studio.tree.SchemaNode;
import com.obbenor.mesa.studio.tree.ServiceInstanceNode;
import com.obbenor.mesa.studio.tree.TreeNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.gisserver.GisServer;

/** The check-in option pages (they need a display) with versions from the stand-in GIS server. */
class CheckinPagesTest {

	/**
	 * JUnit makes one folder for the whole class and shares it across tests, so every test writes
	 * files under its own names (rates.dtd, sales.rdef, orders.xsd, FtpAdapter.xml).
	 */
	@TempDir
	static Path dir;
	static GisServer server;
	static IMesaInterface mi;
	static Shell shell;

	@BeforeAll
	static void start() throws Exception {
		server = GisStandIn.start(dir.resolve("gis-data"));
		// Uses ResourceJobsTest.connect, so both test classes log in to the server the same way.
		mi = ResourceJobsTest.connect(server);
		// Display.getDefault gives this thread's display, and every widget here must be made and
		// used on that thread.
		shell = new Shell(Display.getDefault());
	}

	@AfterAll
	static void stop() throws Exception {
		// The shell is disposed before the server stops, so no page is still around while its
		// server goes away.
		shell.dispose();
		server.stop();
	}

	@Test
	void versionListOffersThisVersionThenTheServersVersionsWithTheDefaultSelected() throws Exception {
		SchemaNode schema = new SchemaNode();
		String uri = uri(schema, "rates.dtd");
		Path dtd = Files.writeString(dir.resolve("rates.dtd"), "<!ELEMENT rates (#PCDATA)>");
		// Each pair is {version, defaultVersion}. The first check-in makes version 1 with no
		// default given (-1), and the second adds version 2 while keeping 1 as the default.
		for (String[] v : new String[][] { { "1", "-1" }, { "2", "1" } }) {
			// The options are set on the resource before each check-in, with comments c1 and c2.
			mi.setResourceProperties(uri, options(schema, "comment", "c" + v[0], "version", v[0], "defaultVersion", v[1]));
			schema.doCheckin(mi, uri, new ArrayList<>(List.of(dtd.toString())));
		}
		// "this version", 2:c2, 1:c1 with version 1 (the default kept at the second check-in) selected
		CheckinOptionPage page = optionPage(schema, uri);
		// The version offered is one past the highest on the server: versions 2 and 1 give 3.
		assertEquals(3, page.getVersion());
		assertEquals(1, page.getDefaultVersion());

		// a record without a comment is the version alone: "this version", 3, 2:c2, 1:c1
		mi.setResourceProperties(uri, options(schema, "versions", "3;2,c2;1,c1", "defaultVersion", "2"));
		page = optionPage(schema, uri);
		// The highest recorded version is now 3, so the next one offered is 4.
		assertEquals(4, page.getVersion());
		assertEquals(2, page.getDefaultVersion());
	}

	/** The option page of a check-in over the existing resource at uri, made as its wizard shows it. */
	private static CheckinOptionPage optionPage(SchemaNode schema, String uri) {
		// The node is named after the last path segment ("rates.dtd"). getProperties is overridden
		// to read the server's current properties for uri, and it wraps IOException because the
		// overriding method cannot declare it.
		CheckinWizard wizard = new CheckinWizard(mi, schema, new TreeNode(uri.substring(uri.lastIndexOf('/') + 1)), false) {
			@Override
			public HashMap getProperties() {
				try {
					return mi.getResourceProperties(uri);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		};
		// No dialog is used here, so the pages are created by calling addPages directly before the
		// option page is fetched.
		wizard.addPages();
		CheckinOptionPage page = wizard.getOptionPage();
		// The page's widgets are built in a fresh composite of the shared shell, and the version
		// values are read only after that.
		page.createControl(new Composite(shell, 0));
		return page;
	}

	@Test
	void theSchemaPageShowsTheTypeOfTheFileChosenLast() throws Exception {
		SchemaNode schema = new SchemaNode();
		CheckinWizard wizard = new CheckinWizard(mi, schema, schema, true);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		// Without blocking, open returns at once, so the test can switch pages and type into
		// fields itself.
		dialog.setBlockOnOpen(false);
		dialog.open();
		CheckinOptionPage options = wizard.getOptionPage();
		// The page that follows the option page is the schema type page that is checked below.
		IWizardPage page = wizard.getNextPage(options);
		// Child 1 of the option page's composite is taken to be the file field, which ties the
		// test to that layout order.
		Text file = (Text) ((Composite) options.getControl()).getChildren()[1];

		// a report definition first, then, back on the first page, an XSD
		file.setText(Files.writeString(dir.resolve("sales.rdef"), "<report/>").toString());
		dialog.showPage(page);
		dialog.showPage(options);
		file.setText(Files.writeString(dir.resolve("orders.xsd"), "<xs:schema/>").toString());
		dialog.showPage(page);

		List<String> selected = new ArrayList<>();
		List<String> enabled = new ArrayList<>();
		for (Control c : ((Composite) page.getControl()).getChildren())
			if (c instanceof Button && (c.getStyle() & SWT.RADIO) != 0) {
				if (((Button) c).getSelection())
					selected.add(((Button) c).getText());
				if (c.getEnabled())
					enabled.add(((Button) c).getText());
			}
		// Exactly one type is selected, XSD, for the file chosen last, even though the type page
		// was first shown for the report definition.
		assertEquals(List.of(Messages.getString("SchemaOptionPage.XSD")), selected);
		// All five type buttons stay enabled, in this order.
		assertEquals(List.of("XSD", "DTD", "MONDRIAN", "VS", "Other").stream()
				.map(k -> Messages.getString("SchemaOptionPage." + k)).toList(), enabled);
		dialog.close();
	}

	@Test
	void viewPropertiesShowsABusinessProcessesOptionsFromTheServerOnItsThreePages() throws Exception {
		// getMI is overridden so the node and the property pages it creates reach this test's
		// server.
		BPsNode bps = new BPsNode() {
			@Override
			public IMesaInterface getMI() {
				return mi;
			}
		};
		ArrayList pages = new ArrayList();
		// The node fills the raw list with its property pages, and the same list is handed to the
		// wizard.
		bps.createPropertyPages(pages);
		// InvoiceApproval is a business process that the server already holds; ResourceJobsTest
		// also expects it there.
		ViewPropertiesWizard wizard = new ViewPropertiesWizard(mi, bps, new TreeNode("InvoiceApproval"), pages) {
			@Override
			public HashMap getProperties() {
				try {
					return mi.getResourceProperties(uri(bps, "InvoiceApproval"));
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		};
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		// The three pages counted are the ones createPropertyPages added.
		assertEquals(3, wizard.getPageCount());
		for (Object page : pages)
			assertTrue(((PropertyPageBase) page).isPageComplete(), page.toString());
		// Every page writes its controls' values into one map, so each key checked below can come
		// from any of the three pages.
		HashMap shown = new HashMap();
		for (Object page : pages)
			((PropertyPageBase) page).getPropertiesFromControls(shown);
		HashMap onServer = wizard.getProperties();
		// Only these five keys are compared with the server's values; any other properties are
		// ignored.
		for (String key : new String[] { "queue", "persistenceLevel", "recoveryLevel", "deadlineInterval", "lifeSpan" })
			assertEquals(onServer.get(key), shown.get(key), key);
		dialog.close();
	}

	@Test
	void installServiceDefinitionChecksTheFileInAsANewDefinition() throws Exception {
		Path def = Files.writeString(dir.resolve("FtpAdapter.xml"), "<serviceDefinition name=\"FtpAdapter\"/>");
		ServiceInstanceNode si = new ServiceInstanceNode();
		InstallServiceDefWizard wizard = new InstallServiceDefWizard(mi, si, si, true);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		InstallServiceDefOptionPage page = (InstallServiceDefOptionPage) wizard.getStartingPage();
		// The text fields are collected in layout order: the first takes the definition file and
		// the second its version comment ("ftp").
		List<Text> texts = new ArrayList<>();
		for (Control c : ((Composite) page.getControl()).getChildren())
			if (c instanceof Text)
				texts.add((Text) c);
		// The page is incomplete until both fields are filled.
		assertFalse(page.isPageComplete());
		texts.get(0).setText(def.toString());
		texts.get(1).setText("ftp");
		assertTrue(page.isPageComplete());
		// A new definition is offered as version 1 with no default version (-1).
		assertEquals(1, page.getVersion());
		assertEquals(-1, page.getDefaultVersion());

		assertTrue(wizard.performFinish());
		dialog.close();
		// The definition is listed as a service definition, not as a service instance.
		assertTrue(list(mi, "listcache=SERVICEDEFLISTER").contains("FtpAdapter"));
		assertFalse(list(mi, "listcache=SERVICELISTER").contains("FtpAdapter"));
		// The check-in records a single entry: version 1 with the comment typed into the second
		// field.
		assertEquals("1,ftp", mi.getResourceProperties("/gisdav/serviceDefinitions/FtpAdapter").get("versions"));
	}
}
