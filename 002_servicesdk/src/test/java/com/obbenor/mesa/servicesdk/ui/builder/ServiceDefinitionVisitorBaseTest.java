package com.obbenor.mesa.servicesdk.ui.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obbenor.mesa.servicesdk.core.builder.ServiceDefinitionFileLabelInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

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
}
