package com.obbenor.mesa.servicesdk.ui.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obbenor.mesa.servicesdk.DiskResources;
import com.obbenor.mesa.servicesdk.core.builder.ServiceDefinitionFileLabelInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The label check of the service definition builder: labels of servicedefs/&lt;Name&gt;.xml against the
 * keys of the English language file. Without a project the markers are collected, not attached.
 */
class ServiceDefinitionVisitorBaseTest {

	private static final String SERVICE_DEFINITION = String.join("\n",
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
			"<SERVICES>",
			"    <SERVICE JNDIName=\"com.acme.EchoImpl\" SystemService=\"NO\" adapterClass=\"N/A\" adapterType=\"N/A\"",
			"        description=\"Echo.description.G1\" implementationType=\"CLASS\" label=\"Echo.label.G1\" name=\"Echo\">",
			"        <VARS type=\"global\">",
			"        </VARS>",
			"     </SERVICE>",
			"</SERVICES>", "");

	private static InputStream stream(String s) {
		return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
	}

	private static List<ServiceDefinitionFileLabelInfo> check(String serviceDefinition, String languageFile) {
		ServiceDefinitionVisitorBase visitor = new ServiceDefinitionVisitorBase(null, null);
		visitor.internal_checkServiceDefinitonFile(stream(serviceDefinition), stream(serviceDefinition), stream(languageFile));
		return visitor.getJunit_markers();
	}

	@Test
	void labelMissingFromTheLanguageFileIsMarkedWhereItStands() {
		List<ServiceDefinitionFileLabelInfo> markers = check(SERVICE_DEFINITION, "Echo.label.G1=Echo\n");

		assertEquals(1, markers.size());
		ServiceDefinitionFileLabelInfo marker = markers.get(0);
		assertEquals("Echo.description.G1", marker.getKEYNAME());
		assertEquals(4, marker.getLineNumber());
		int start = SERVICE_DEFINITION.indexOf("\"Echo.description.G1\"");
		assertEquals(start, marker.getCharStart());
		assertEquals(start + "\"Echo.description.G1\"".length(), marker.getCharEnd());
	}

	@Test
	void everyUseOfALabelUsedTwiceIsMarked() {
		String twice = SERVICE_DEFINITION.replace("description=\"Echo.description.G1\"", "description=\"Echo.label.G1\"");

		List<ServiceDefinitionFileLabelInfo> markers = check(twice, "Echo.label.G1=Echo\n");

		assertEquals(2, markers.size());
		int first = twice.indexOf("\"Echo.label.G1\"");
		assertEquals(first, markers.get(0).getCharStart());
		assertEquals(twice.indexOf("\"Echo.label.G1\"", first + 1), markers.get(1).getCharStart());
	}

	@Test
	void serviceDefinitionThatIsNoXmlGetsOneMarker() {
		List<ServiceDefinitionFileLabelInfo> markers = check("<SERVICES><SERVICE label=\"x\">", "");

		assertEquals(1, markers.size());
		assertEquals("XML-Problem", markers.get(0).getName());
	}

	/** A project file's contents, as IFile.getContents opens them, remembered to see them closed. */
	private static final class Contents extends ByteArrayInputStream {
		boolean closed;

		Contents(List<Contents> opened, String s) {
			super(s.getBytes(StandardCharsets.UTF_8));
			opened.add(this);
		}

		@Override
		public void close() {
			closed = true;
		}
	}

	@Test
	void checkOfTheProjectsFilesClosesThemAndPassesOverAFileThatIsGone() throws Exception {
		IProject project = mock(IProject.class);
		IFile definition = mock(IFile.class);
		IFile language = mock(IFile.class);
		when(project.getFile("servicedefs/Echo.xml")).thenReturn(definition);
		when(project.getFile("ui/properties/lang/en/Echo_en.properties")).thenReturn(language);
		List<Contents> opened = new ArrayList<>();
		when(definition.getContents()).thenAnswer(i -> new Contents(opened, SERVICE_DEFINITION));
		when(language.getContents()).thenAnswer(i -> new Contents(opened, "Echo.label.G1=Echo\nEcho.description.G1=Echo\n"));
		ServiceDefinitionVisitorBase visitor = new ServiceDefinitionVisitorBase(null, project);

		visitor.checkServiceDefinitonFile("servicedefs/Echo.xml", "ui/properties/lang/en/Echo_en.properties");
		assertEquals(3, opened.size());
		assertTrue(opened.stream().allMatch(c -> c.closed));

		// the service definition deleted: the delta of its removal runs the check
		doThrow(new CoreException(new Status(IStatus.ERROR, "test", "gone"))).when(definition).getContents();
		visitor.checkServiceDefinitonFile("servicedefs/Echo.xml", "ui/properties/lang/en/Echo_en.properties");
		assertEquals(4, opened.size());
		assertTrue(opened.get(3).closed);
	}

	@Test
	void fullBuildOfAProjectWhoseProfileDoesNotLoadVisitsOn(@TempDir File dir) throws Exception {
		Files.writeString(new File(dir, "service.properties").toPath(), "ServiceDef.ServiceName=Echo\n");
		IResource resource = mock(IResource.class);
		when(resource.getFullPath()).thenReturn(new Path("/Echo/src/com/acme/EchoImpl.java"));

		assertTrue(new ServiceDefinitionBuildVisitor(null, DiskResources.project(dir)).visit(resource));
	}
}
