/*
 * Drives ServiceExportWizardPage inside a real WizardDialog on a project folder laid out on disk:
 * a profile, a service definition, a class file and the plug-in's Ant export build file. setUp
 * replaces PlatformUI, JavaRuntime and ResourcesPlugin with static mocks that every test relies
 * on, and tearDown closes them in reverse order. The project is a Mockito IProject whose location
 * and profile file point at that folder. The tests cover a full export into a jar, the page's
 * error messages as the destination and the project check change, and the wizard with no service
 * project selected.
 */
package com.obbenor.mesa.servicesdk.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import com.obbenor.mesa.servicesdk.DiskResources;
import com.obbenor.mesa.servicesdk.Messages;
import com.obbenor.mesa.servicesdk.ServiceSDKPlugin;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarFile;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedConstruction;
import org.mockito.MockedStatic;

/**
 * The export page as the export wizard runs it, with a service project as the new project wizard
 * makes it. The workbench, the workspace and the JDT VM list are what a plain JVM lacks.
 */
class ServiceExportWizardPageTest {

	@TempDir
	Path dir;
	IProject project;
	Shell shell;
	/**
	 * Static mocks are opened per test and must be closed in tearDown; Mockito refuses a second
	 * static mock of the same class on the same thread while one is open.
	 */
	MockedStatic<PlatformUI> platformUI;
	MockedStatic<JavaRuntime> javaRuntime;
	MockedStatic<ResourcesPlugin> resources;

	@BeforeEach
	void setUp() throws Exception {
		// The folder is named after the project, since getName below returns "Echo".
		Path root = Files.createDirectories(dir.resolve("ws/Echo"));
		Files.writeString(root.resolve("service.properties"), String.join("\n", "ServiceDef.ServiceName=Echo",
				"ServiceDef.ServiceLabel=Echo", "ServiceDef.ServiceDescription=Answers what it is sent",
				"ServiceDef.ServicePackage=com.acme", "ServiceDef.ServiceVersion=1.0", "ServiceDef.ServiceType=Service",
				"ServiceDef.ServiceGUID=host.F1.2", "ServiceDef.OptionStorageType=System Default",
				"ServiceDef.OptionUseDocuments=Disabled", "ServiceDef.OptionFolderDb=Disabled",
				"ServiceDef.OptionFolderMaps=Disabled", "ServiceDef.OptionFolderBpml=Disabled",
				"ServiceDef.OptionFolderImport=Disabled", "ServiceDef.OptionFolderFiles=Disabled",
				"ServiceDef.OptionFolderScripts=Disabled", "ServiceDef.OptionFolderSchema=Disabled",
				"ServiceDef.CurrentGISVersion=1.0"));
		Files.createDirectories(root.resolve("servicedefs"));
		Files.writeString(root.resolve("servicedefs/Echo.xml"), "<SERVICES><SERVICE name=\"Echo\"/></SERVICES>");
		Files.createDirectories(root.resolve("bin/com/acme"));
		// Only the class file's presence in the jar is checked, not its content.
		Files.write(root.resolve("bin/com/acme/EchoImpl.class"), new byte[] { (byte) 0xCA, (byte) 0xFE });
		// the build file the new project wizard copies from the plug-in's res/<version>/
		Files.copy(Path.of("src/main/resources/res/1.0/AntExport.xml"), root.resolve(".AntExport.xml"));

		project = mock(IProject.class);
		when(project.getName()).thenReturn("Echo");
		// The location is the disk folder, so the Ant build runs there and its log lands in it.
		when(project.getLocation()).thenReturn(new org.eclipse.core.runtime.Path(root.toString()));
		// Only the profile file is served from disk; the page reads the service name and version
		// from it.
		when(project.getFile("service.properties")).thenReturn(DiskResources.file(root.resolve("service.properties").toFile()));
		// Every nature query answers true, so the page counts this as an open service project.
		when(project.hasNature(any())).thenReturn(true);
		when(project.isNatureEnabled(any())).thenReturn(true);
		when(project.isAccessible()).thenReturn(true);

		platformUI = mockStatic(PlatformUI.class);
		platformUI.when(PlatformUI::getWorkbench).thenReturn(mock(IWorkbench.class, RETURNS_DEEP_STUBS));
		IVMInstall vm = mock(IVMInstall.class);
		// The running JVM's own home is returned as the install location, so the Ant build gets a
		// real Java installation.
		when(vm.getInstallLocation()).thenReturn(new File(System.getProperty("java.home")));
		javaRuntime = mockStatic(JavaRuntime.class);
		// Both the per-project and the default lookups return the same VM, whichever one the page
		// asks.
		javaRuntime.when(() -> JavaRuntime.getVMInstall(any(IJavaProject.class))).thenReturn(vm);
		javaRuntime.when(JavaRuntime::getDefaultVMInstall).thenReturn(vm);
		IWorkspace workspace = mock(IWorkspace.class, RETURNS_DEEP_STUBS);
		// The workspace lists only this project, so the page's project table has a single row.
		when(workspace.getRoot().getProjects()).thenReturn(new IProject[] { project });
		resources = mockStatic(ResourcesPlugin.class);
		resources.when(ResourcesPlugin::getWorkspace).thenReturn(workspace);
		shell = new Shell(Display.getDefault());
	}

	@AfterEach
	void tearDown() {
		shell.dispose();
		resources.close();
		javaRuntime.close();
		platformUI.close();
	}

	/** The page in a wizard dialog, as ServiceExportWizard adds it and hands it Finish. */
	private ServiceExportWizardPage open(StructuredSelection selection) {
		ServiceExportWizardPage page = new ServiceExportWizardPage("NewWizard", selection);
		Wizard wizard = new Wizard() {
			@Override
			public void addPages() {
				addPage(page);
			}

			@Override
			public boolean performFinish() {
				return page.finish();
			}
		};
		// An in-memory settings section is given because the dialog would otherwise have no
		// settings for the page.
		wizard.setDialogSettings(new DialogSettings("ServiceExportWizard"));
		wizard.setNeedsProgressMonitor(true);
		// create() builds the page's controls, which the tests then look up with find.
		new WizardDialog(shell, wizard).create();
		return page;
	}

	/**
	 * Same depth-first search as in the other wizard test, but for the first control of the given
	 * class.
	 */
	private static <T extends Control> T find(Composite parent, Class<T> type) {
		for (Control c : parent.getChildren()) {
			T found = type.isInstance(c) ? type.cast(c) : c instanceof Composite ? find((Composite) c, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	void exportBuildsTheServicePackageOfTheSelectedProject() throws Exception {
		// Selecting the project ticks it in the table, so only the destination is left to fill in.
		ServiceExportWizardPage page = open(new StructuredSelection(project));
		Path out = Files.createDirectories(dir.resolve("out"));
		// The first Combo on the page is the destination field; the page is complete once it has
		// text.
		find((Composite) page.getControl(), Combo.class).setText(out.toString());
		assertTrue(page.isPageComplete());

		// finish runs the Ant export synchronously; the jar checks below rely on it having ended.
		assertTrue(page.finish());

		// The jar is written to <destination>/<project name>/<project name>.jar.
		File pkg = out.resolve("Echo/Echo.jar").toFile();
		try (JarFile jar = new JarFile(pkg)) {
			assertNotNull(jar.getEntry("service.properties"));
			assertNotNull(jar.getEntry("servicedefs/Echo.xml"));
			assertNotNull(jar.getEntry("com/acme/EchoImpl.class"));
		}
		// The Ant log is written into the project folder; "Building jar" in it shows that the
		// copied build file ran.
		assertTrue(Files.readString(dir.resolve("ws/Echo/AntExport.log")).contains("Building jar"));
	}

	@Test
	void finishNeedsADestinationAndACheckedProject() throws Exception {
		// a closed project, whose natures can't be asked, comes first in the workspace
		IProject closed = mock(IProject.class);
		// A closed project throws CoreException when asked for natures; the page must skip it and
		// still list the service project.
		when(closed.hasNature(any())).thenThrow(new CoreException(new Status(IStatus.ERROR, "test", "closed")));
		// ResourcesPlugin.getWorkspace() returns the deep-stubbed workspace from setUp, so this
		// re-stubs its root for this test only.
		when(ResourcesPlugin.getWorkspace().getRoot().getProjects()).thenReturn(new IProject[] { closed, project });
		// A null selection means no project is checked when the page opens.
		ServiceExportWizardPage page = open(null);
		// The destination is checked first: with both missing, the message names the destination.
		assertEquals(Messages.getString("ServiceExportWizard_error_no_destination_dir"), page.getErrorMessage());
		assertFalse(page.isPageComplete());

		find((Composite) page.getControl(), Combo.class).setText(dir.toString());
		// With a destination but no checked project, the message moves on to the project.
		assertEquals(Messages.getString("ServiceExportWizard_error_no_project_selected"), page.getErrorMessage());
		assertFalse(page.isPageComplete());

		Table table = find((Composite) page.getControl(), Table.class);
		// The closed project was skipped, so row 0 is the service project.
		check(table, true);
		assertNull(page.getErrorMessage());
		assertTrue(page.isPageComplete());

		// Unchecking brings the error back, so the page rechecks on every check event and not only
		// on the first.
		check(table, false);
		assertEquals(Messages.getString("ServiceExportWizard_error_no_project_selected"), page.getErrorMessage());
		assertFalse(page.isPageComplete());
	}

	@Test
	void finishWithoutAServiceProjectSelectedExportsNothing() {
		// The plug-in is mocked only for its dialog settings, which the wizard asks for while it
		// starts.
		ServiceSDKPlugin plugin = mock(ServiceSDKPlugin.class);
		when(plugin.getDialogSettings()).thenReturn(new DialogSettings("Workbench"));
		IWorkbench workbench = mock(IWorkbench.class, RETURNS_DEEP_STUBS);
		// The active window's shell is where the wizard parents its error box.
		when(workbench.getActiveWorkbenchWindow().getShell()).thenReturn(shell);
		try (MockedStatic<ServiceSDKPlugin> sdk = mockStatic(ServiceSDKPlugin.class);
				MockedConstruction<MessageBox> errorBoxes = mockConstruction(MessageBox.class)) {
			sdk.when(ServiceSDKPlugin::getDefault).thenReturn(plugin);
			ServiceExportWizard wizard = new ServiceExportWizard();
			wizard.init(workbench, StructuredSelection.EMPTY);
			new WizardDialog(shell, wizard).create();
			// An empty selection gives exactly one error box and no page.
			assertEquals(1, errorBoxes.constructed().size());
			assertEquals(0, wizard.getPageCount());

			// With no page, Finish must report failure and export nothing.
			assertFalse(wizard.performFinish());
		}
	}

	/** Checks or unchecks the first row as a click on its check box does. */
	private static void check(Table table, boolean checked) {
		// setChecked alone raises no event; the Selection event with detail CHECK is what a click
		// sends, so the page's listener runs.
		table.getItem(0).setChecked(checked);
		Event e = new Event();
		e.item = table.getItem(0);
		e.detail = SWT.CHECK;
		table.notifyListeners(SWT.Selection, e);
	}
}
