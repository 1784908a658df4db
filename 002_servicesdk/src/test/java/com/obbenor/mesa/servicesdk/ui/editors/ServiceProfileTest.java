/*
 * Checks that a ServiceProfile filled through its setters and written with saveServiceProfile
 * reads back the same values through a fresh instance on the same file. It also checks that
 * loadServiceProfile rejects a file whose storage type it does not know. Both tests use a real
 * properties file in a JUnit temporary folder, wrapped as an Eclipse IFile by DiskResources, so
 * they need no workspace.
 */
package com.obbenor.mesa.servicesdk.ui.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.mesa.servicesdk.DiskResources;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServiceProfileTest {

	@Test
	void savedProfileLoadsBack(@TempDir File dir) throws Exception {
		File properties = new File(dir, "service.properties");
		// The file must exist before it is wrapped as an IFile; it starts empty, so the load below
		// can only see what saveServiceProfile wrote.
		Files.writeString(properties.toPath(), "");
		IFile file = DiskResources.file(properties);
		ServiceProfile saved = new ServiceProfile(file);
		saved.setServiceName("Echo");
		saved.setServiceLabel("Echo service");
		saved.setServiceDescription("Answers what it is sent");
		saved.setServicePackage("com.acme.echo");
		saved.setServiceVersion("1.0");
		saved.setServiceType("Adapter");
		saved.setGUID("host.F1a2b.3c4d");
		saved.setAdapterType("STATEFUL");
		saved.setUseDocumentsBool(true);
		saved.setStorageType("Database");
		saved.setOptionFolderDbBool(true);
		saved.setOptionFolderMapsBool(false);
		saved.setOptionFolderBpmlBool(false);
		saved.setOptionFolderImportBool(false);
		saved.setOptionFolderFilesBool(false);
		saved.setOptionFolderScriptsBool(false);
		saved.setOptionFolderSchemaBool(true);
		saved.setCurrentGISVersion("1.0");
		// The save is asked for UTF-8 output with a null second argument, and must report success
		// before the read-back means anything.
		assertTrue(saved.saveServiceProfile("UTF-8", null));

		// A second instance on the same file proves the values come from disk and not from the
		// fields of the object that saved them.
		ServiceProfile loaded = new ServiceProfile(file);
		assertTrue(loaded.loadServiceProfile());
		assertEquals("Echo", loaded.getServiceName());
		assertEquals("Answers what it is sent", loaded.getServiceDescription());
		assertTrue(loaded.isAdapter());
		assertEquals("STATEFUL", loaded.getAdapterType());
		assertTrue(loaded.isStateful());
		assertEquals("host.F1a2b.3c4d", loaded.getGUID());
		assertEquals("Database", loaded.getStorageType());
		assertTrue(loaded.isOptionFolderDbEnabled());
		assertFalse(loaded.isOptionFolderMapsEnabled());
		assertTrue(loaded.isOptionFolderSchemaEnabled());
		assertEquals("1.0", loaded.getCurrentGISVersion());
		// No JNDI name was set above; the expected value is the package "com.acme.echo", a dot,
		// the service name "Echo" and the suffix "Impl".
		assertEquals("com.acme.echo.EchoImpl", loaded.getJNDIName());
	}

	@Test
	void profileWithoutAKnownStorageTypeDoesNotLoad(@TempDir File dir) throws Exception {
		File properties = new File(dir, "service.properties");
		// Every key the save writes is present, so the only thing left to reject is the storage
		// type "N/A".
		Files.writeString(properties.toPath(), String.join("\n",
				"ServiceDef.ServiceName=Echo", "ServiceDef.ServiceLabel=Echo", "ServiceDef.ServiceDescription=Echo",
				"ServiceDef.ServicePackage=com.acme", "ServiceDef.ServiceVersion=1.0", "ServiceDef.ServiceType=Service",
				"ServiceDef.ServiceGUID=g", "ServiceDef.OptionStorageType=N/A", "ServiceDef.OptionUseDocuments=Disabled",
				"ServiceDef.OptionFolderDb=Disabled", "ServiceDef.OptionFolderMaps=Disabled",
				"ServiceDef.OptionFolderBpml=Disabled", "ServiceDef.OptionFolderImport=Disabled",
				"ServiceDef.OptionFolderFiles=Disabled", "ServiceDef.OptionFolderScripts=Disabled",
				"ServiceDef.OptionFolderSchema=Disabled"));

		ServiceProfile profile = new ServiceProfile(DiskResources.file(properties));

		// The load must fail on the unknown storage type alone.
		assertFalse(profile.loadServiceProfile());
		// With a failed load and a service type of Service, the profile is not an adapter.
		assertFalse(profile.isAdapter());
		// The failed load still leaves the storage type read from the file visible through its
		// getter.
		assertEquals("N/A", profile.getStorageType());
	}
}
