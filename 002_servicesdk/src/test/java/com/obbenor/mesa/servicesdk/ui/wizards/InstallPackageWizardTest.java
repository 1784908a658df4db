/*
 * Runs the Install Package wizard end to end against a GisServer started in this JVM. The test
 * builds a package jar, types its path into the wizard's first text field and finishes; it then
 * checks the files the server wrote under its work folder and that the service definition lister
 * now names the service. Mockito replaces the workbench's progress service and the console
 * plug-in, so the wizard's background work runs inline on the test thread. The shell and the
 * server are released in finally, whatever the assertions do.
 */
package com.obbenor.mesa.servicesdk.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import com.obbenor.mesa.DAVInterface;
import com.obbenor.mesa.studio.wizards.WizardUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.progress.IProgressService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

import standin.gisserver.GisServer;

/**
 * Installing a service package on a GIS instance (the stand-in server, in-process), as the GIS
 * node's Install Service Package action runs the wizard. The workbench's progress service and
 * console are what a plain JVM lacks.
 */
class InstallPackageWizardTest {

	@TempDir
	Path dir;

	/**
	 * The path is relative to the working directory, so the test expects the module folder to be
	 * the working directory.
	 */
	private static Properties settings() throws Exception {
		Properties s = new Properties();
		try (InputStream in = new FileInputStream("../stubs/gis-server/gis-server.properties")) {
			s.load(in);
		}
		return s;
	}

	/** A package as the export writes it: the profile, the service definition, the classes. */
	private File servicePackage() throws Exception {
		// The jar is written to the temporary folder, so each run starts from a fresh package.
		File pkg = dir.resolve("Echo.jar").toFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pkg))) {
			String[][] entries = { { "service.properties", "ServiceDef.ServiceName=Echo\nServiceDef.ServiceVersion=1.0\n" },
					{ "servicedefs/Echo.xml", "<SERVICES><SERVICE name=\"Echo\"/></SERVICES>" },
					{ "com/acme/EchoImpl.class", "\u00ca\u00fe" } };
			for (String[] e : entries) {
				zip.putNextEntry(new ZipEntry(e[0]));
				// ISO-8859-1 turns each char below 256 into exactly one byte, so the class entry's
				// two escaped chars become two bytes.
				zip.write(e[1].getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return pkg;
	}

	/**
	 * Searches depth first in child order, so a Text inside a nested composite is found before a
	 * later sibling; returns null if the tree has none.
	 */
	private static Text find(Composite parent) {
		for (Control c : parent.getChildren()) {
			Text found = c instanceof Text ? (Text) c : c instanceof Composite ? find((Composite) c) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	void installUploadsThePackageAndTheServerListsItsServiceDefinition() throws Exception {
		Properties s = settings();
		// Both ports are set to 0, and the client below connects to whatever server.getPort()
		// reports rather than to a number from the settings file.
		s.setProperty("port", "0");
		s.setProperty("adminPort", "0");
		// The work folder sits in the temporary folder, so the install output can be checked below
		// and is removed afterwards.
		s.setProperty("workDir", dir.resolve("gis-data").toString());
		GisServer server = new GisServer(s, new File("../stubs/gis-server"));
		server.start();
		Shell shell = new Shell(Display.getDefault());
		IWorkbench workbench = mock(IWorkbench.class, RETURNS_DEEP_STUBS);
		IProgressService progress = mock(IProgressService.class);
		// busyCursorWhile runs the runnable at once with a NullProgressMonitor, so performFinish
		// has done its work when it returns and the file checks can follow directly.
		doAnswer(run -> {
			((IRunnableWithProgress) run.getArgument(0)).run(new NullProgressMonitor());
			return null;
		}).when(progress).busyCursorWhile(any());
		when(workbench.getProgressService()).thenReturn(progress);
		// Without this, deep stubs would hand back a mock window; null matches a workbench with no
		// active window.
		when(workbench.getActiveWorkbenchWindow()).thenReturn(null);
		ConsolePlugin consoles = mock(ConsolePlugin.class, RETURNS_DEEP_STUBS);
		// An empty console array is returned, so code that looks through the existing consoles
		// finds none.
		when(consoles.getConsoleManager().getConsoles()).thenReturn(new IConsole[0]);
		// The static mocks hold only inside this try block and are closed on leaving it, which
		// restores the real PlatformUI and ConsolePlugin.
		try (MockedStatic<PlatformUI> platformUI = mockStatic(PlatformUI.class);
				MockedStatic<ConsolePlugin> consolePlugin = mockStatic(ConsolePlugin.class)) {
			platformUI.when(PlatformUI::getWorkbench).thenReturn(workbench);
			consolePlugin.when(ConsolePlugin::getDefault).thenReturn(consoles);
			DAVInterface mi = new DAVInterface("gis1", "localhost", server.getPort(), "/gisdav");
			mi.setUsername(s.getProperty("user"));
			mi.setPassword(s.getProperty("password"));
			mi.connect();
			// Baseline: the service is not listed before the install, so the same check after it
			// proves the install added it.
			assertFalse(WizardUtil.listResourcesWithProgress(mi, "listcache=SERVICEDEFLISTER").contains("Echo"));

			InstallPackageWizard wizard = new InstallPackageWizard(mi);
			new WizardDialog(shell, wizard).create();
			// Finish is disabled until a package path is entered.
			assertFalse(wizard.canFinish()); // no package file chosen yet
			// The first Text on the first page is taken as the package path field.
			find((Composite) wizard.getPages()[0].getControl()).setText(servicePackage().getPath());
			assertTrue(wizard.performFinish());

			// The server keeps the uploaded jar under packages and unpacks the classes under
			// services/<service name>.
			File installDir = dir.resolve("gis-data/installDir").toFile();
			assertTrue(new File(installDir, "packages/Echo.jar").isFile());
			assertTrue(new File(installDir, "services/Echo/com/acme/EchoImpl.class").isFile());
			// The definition is stored under the service name without the .xml suffix, with the
			// content the package held.
			assertEquals("<SERVICES><SERVICE name=\"Echo\"/></SERVICES>",
					Files.readString(dir.resolve("gis-data/serviceDefinitions/Echo")));
			assertTrue(WizardUtil.listResourcesWithProgress(mi, "listcache=SERVICEDEFLISTER").contains("Echo"));
		} finally {
			shell.dispose();
			server.stop();
		}
	}
}
