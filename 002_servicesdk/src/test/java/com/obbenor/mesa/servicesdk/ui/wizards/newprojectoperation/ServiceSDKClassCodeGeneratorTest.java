/*
 * Runs ServiceSDKClassCodeGenerator on the templates shipped with the plug-in and checks what it
 * writes into a temporary project. For an adapter, the generated sources must compile with the
 * system Java compiler against the GIS API jars. A plain service must leave out the adapter parts
 * and the document store. Kit.getPlugInBaseDir is mocked to return the folder that holds the
 * templates, and DiskResources wraps the temporary folder as an Eclipse project.
 */
package com.obbenor.mesa.servicesdk.ui.wizards.newprojectoperation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mockStatic;

import com.obbenor.gis.api.Service;
import com.obbenor.gis.platform.AbstractService;
import com.obbenor.mesa.servicesdk.DiskResources;
import com.obbenor.mesa.servicesdk.ui.editors.ServiceProfile;
import com.obbenor.mesa.studio.tools.Kit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

class ServiceSDKClassCodeGeneratorTest {

	private static ServiceProfile profile(String type, String storage, boolean documents) {
		// The profile has no file behind it; its values live only in memory for the generator to
		// read.
		ServiceProfile profile = new ServiceProfile((IFile) null);
		profile.setServiceName("Echo");
		profile.setServicePackage("com.acme.echo");
		profile.setServiceType(type);
		profile.setStorageType(storage);
		profile.setUseDocumentsBool(documents);
		return profile;
	}

	/** Runs the generator on the plug-in's own templates (its folder is the build's classes folder). */
	private static IFile[] generate(File project, ServiceProfile profile) throws Exception {
		// From BigA.txt, getParentFile is the templates folder and getParent is the classes
		// folder; a slash is appended to it.
		String bundleDir = new File(ServiceSDKClassCodeGeneratorTest.class.getResource("/templates/BigA.txt").toURI())
				.getParentFile().getParent() + "/";
		try (MockedStatic<Kit> kit = mockStatic(Kit.class)) {
			// Any arguments return that folder, so the generator reads its templates from the
			// build output.
			kit.when(() -> Kit.getPlugInBaseDir(any(), any())).thenReturn(bundleDir);
			return new ServiceSDKClassCodeGenerator(DiskResources.project(project), profile).generate(new NullProgressMonitor());
		}
	}

	private static String jarOf(Class<?> c) throws Exception {
		// The jar or folder a class was loaded from, used to build the compile classpath.
		return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}

	@Test
	void adapterClassesCompileAgainstTheGisLibraries(@TempDir File project) throws Exception {
		IFile[] files = generate(project, profile("Adapter", "File System", true));

		assertNotNull(files);
		File pkg = new File(project, "src/com/acme/echo");
		// Classes are written to the project's bin folder; the classpath holds the two API jars
		// and nothing else.
		List<String> args = new ArrayList<>(List.of("-d", new File(project, "bin").getPath(), "-cp",
				jarOf(Service.class) + File.pathSeparator + jarOf(AbstractService.class)));
		for (String name : new String[] { "EchoImpl", "EchoServerImpl", "EchoServer", "EchoMessages" })
			args.add(new File(pkg, name + ".java").getPath());
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		// The compiler's exit code must be 0; anything it printed becomes the assertion message.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, err, err, args.toArray(new String[0])), err.toString());

		String bigA = Files.readString(new File(pkg, "EchoImpl.java").toPath());
		// A storage type of "File System" selects the FILE_SYSTEM store and no DATABASE one.
		assertTrue(bigA.contains("getDocumentStore(DocumentStore.FILE_SYSTEM)"));
		assertFalse(bigA.contains("DocumentStore.DATABASE"));
		assertTrue(bigA.contains("EchoMessages.getString(\"EchoImpl_RMINotFound\")"));
	}

	@Test
	void serviceGetsNoAdapterPartsAndNoDocumentStore(@TempDir File project) throws Exception {
		IFile[] files = generate(project, profile("Service", "System Default", false));

		// A service gets two files; EchoServer, an adapter part, is not written.
		assertEquals(2, files.length);
		File pkg = new File(project, "src/com/acme/echo");
		assertFalse(new File(pkg, "EchoServer.java").exists());
		String bigA = Files.readString(new File(pkg, "EchoImpl.java").toPath());
		assertFalse(bigA.contains("DocumentStore"));
		// No Naming use appears, and the class extends AbstractService directly.
		assertFalse(bigA.contains("Naming"));
		assertTrue(bigA.contains("public class EchoImpl extends AbstractService {"));
	}
}
