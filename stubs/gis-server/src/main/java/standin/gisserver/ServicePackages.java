/*
 * Stand-in part of the GIS server (which can't be had): installService, the CommandRunner command
 * the Service SDK runs on a service package it has uploaded to installDir/packages (the node's
 * INSTALL_DIR, served as /gisdav/installDir). Registered in the Commands constructor.
 */
package standin.gisserver;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

final class ServicePackages {

	private final GisServer server;

	ServicePackages(GisServer server) {
		this.server = server;
	}

	/**
	 * args: the package's path, INSTALL_DIR/packages/<file>. The package (a jar with the service's
	 * service.properties and servicedefs/<name>.xml) is unpacked into INSTALL_DIR/services/<service
	 * name>, replacing an earlier install, and each of its service definitions becomes
	 * serviceDefinitions/<name>, which SERVICEDEFLISTER lists. Progress lines (the events of
	 * CommandRunner.installService.events): "unpacking", "unpacked N files", "service definition
	 * NAME recorded", "installed service NAME".
	 */
	void installService(String args, Commands.Job job) throws Exception {
		File installDir = new File(server.sandbox().getProperty("INSTALL_DIR"));
		File packages = new File(installDir, "packages");
		File pkg = new File(args == null ? "" : args.trim());
		if (!pkg.isFile() || !pkg.getCanonicalFile().getParentFile().equals(packages.getCanonicalFile())) {
			job.error("no such package in " + packages + ": " + args);
			return;
		}
		try (ZipFile zip = new ZipFile(pkg)) {
			ZipEntry profileEntry = zip.getEntry("service.properties");
			Properties profile = new Properties();
			if (profileEntry != null)
				try (InputStream in = zip.getInputStream(profileEntry)) {
					profile.load(in);
				}
			String service = profile.getProperty("ServiceDef.ServiceName", "").trim();
			if (service.isEmpty() || !service.matches("[\\w.-]+")) {
				job.error(pkg.getName() + " is not a service package: no service name in its service.properties");
				return;
			}
			job.line("installing service " + service + " " + profile.getProperty("ServiceDef.ServiceVersion", "")
					+ " from " + pkg.getName());
			Path dir = installDir.toPath().resolve("services").resolve(service);
			if (Files.exists(dir))
				try (Stream<Path> old = Files.walk(dir)) {
					for (Path p : (Iterable<Path>) old.sorted(Comparator.reverseOrder())::iterator)
						Files.delete(p);
				}
			job.line("unpacking " + zip.size() + " entries into " + dir);
			int files = 0;
			List<String> definitions = new ArrayList<>();
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				job.checkCancelled();
				ZipEntry entry = e.nextElement();
				Path to = dir.resolve(entry.getName()).normalize();
				if (!to.startsWith(dir)) {
					job.error("entry outside the package: " + entry.getName());
					return;
				}
				if (entry.isDirectory()) {
					Files.createDirectories(to);
					continue;
				}
				Files.createDirectories(to.getParent());
				try (InputStream in = zip.getInputStream(entry)) {
					Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
				}
				files++;
				if (entry.getName().matches("servicedefs/[\\w.-]+\\.xml"))
					definitions.add(entry.getName());
			}
			job.line("unpacked " + files + " files");
			if (definitions.isEmpty()) {
				job.error(pkg.getName() + " has no service definition (servicedefs/<name>.xml)");
				return;
			}
			File defined = new File(server.workDir, Stores.DEFINITIONS);
			defined.mkdirs();
			for (String definition : definitions) {
				String name = definition.substring("servicedefs/".length(), definition.length() - ".xml".length());
				Files.copy(dir.resolve(definition), new File(defined, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
				job.line("service definition " + name + " recorded");
			}
			job.line("installed service " + service);
		}
	}
}
