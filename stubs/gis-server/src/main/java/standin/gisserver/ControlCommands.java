/*
 * Stand-in part of the GIS server (which can't be had): the commands of the studio's Actions list
 * beside startGIS and stopGIS, doing their work on the stand-in's own data. Registered in the
 * Commands constructor.
 *   backupData        (CommandRunner) copies the working data folder into a new folder of
 *                     <workDir>.backups, with progress lines
 *   monitorNode       (CommandRunner) reports the node's state once a second for the given seconds
 *   importProperties  (gisControl action) sets the properties of the uploaded input file in the
 *                     named file of serverInfo
 */
package standin.gisserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.stream.Stream;

final class ControlCommands {

	private final GisServer server;

	ControlCommands(GisServer server) {
		this.server = server;
	}

	/**
	 * Progress lines (the events of CommandRunner.backupData.events): "N files to copy", "copied N
	 * files, B bytes", "backup written to DIR".
	 */
	void backupData(String args, Commands.Job job) throws Exception {
		Path root = server.workDir.toPath();
		job.line("counting the files of " + root);
		List<Path> files = new ArrayList<>();
		try (Stream<Path> walk = Files.walk(root)) {
			walk.filter(Files::isRegularFile).forEach(files::add);
		}
		job.line(files.size() + " files to copy");
		String stamp = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS)
				.format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss"));
		Path target = root.resolveSibling(root.getFileName() + ".backups").resolve(stamp);
		for (int n = 2; Files.exists(target); n++)
			target = target.resolveSibling(stamp + "-" + n);
		long bytes = 0;
		for (Path p : files) {
			job.checkCancelled();
			Path to = target.resolve(root.relativize(p).toString());
			Files.createDirectories(to.getParent());
			Files.copy(p, to, StandardCopyOption.COPY_ATTRIBUTES);
			bytes += Files.size(p);
			job.line("copy " + root.relativize(p));
		}
		job.line("copied " + files.size() + " files, " + bytes + " bytes");
		job.line("backup written to " + target);
	}

	/** args: how many seconds to watch the node. */
	void monitorNode(String args, Commands.Job job) throws Exception {
		int seconds;
		try {
			seconds = Integer.parseInt(args == null ? "" : args.trim());
		} catch (NumberFormatException e) {
			job.error("not a number of seconds: " + args);
			return;
		}
		String node = server.sandbox().getProperty("NODE_NAME");
		for (int i = 0; i < seconds; i++) {
			job.line(LocalTime.now().truncatedTo(ChronoUnit.SECONDS) + " " + node + " "
					+ (server.isRunning() ? "running" : "stopped") + ", admin port " + server.getAdminPort());
			for (int tenth = 0; tenth < 10; tenth++) {
				job.checkCancelled();
				Thread.sleep(100);
			}
		}
		job.line("watched " + node + " for " + seconds + " seconds");
	}

	/**
	 * args: the name of a file of serverInfo; the input: properties. A key the file has gets its
	 * line's value replaced, the others are added at its end.
	 */
	void importProperties(String args, Commands.Job job) throws Exception {
		File dir = new File(server.workDir, "serverInfo");
		String name = args == null ? "" : args.trim();
		File file = new File(dir, name);
		if (name.isEmpty() || !file.getParentFile().equals(dir) || !file.isFile()) {
			job.error("no such file in serverInfo: " + name);
			return;
		}
		Properties imported = new Properties();
		if (job.input != null)
			imported.load(job.input);
		List<String> lines = new ArrayList<>(Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1));
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			int eq = line.indexOf('=');
			String key = eq < 0 || line.startsWith("#") ? null : line.substring(0, eq);
			if (key != null && imported.containsKey(key)) {
				String value = (String) imported.remove(key);
				lines.set(i, key + "=" + value);
				job.line("set " + key + "=" + value + " (was " + line.substring(eq + 1) + ")");
			}
		}
		for (String key : new TreeSet<>(imported.stringPropertyNames())) {
			lines.add(key + "=" + imported.getProperty(key));
			job.line("added " + key + "=" + imported.getProperty(key));
		}
		Files.write(file.toPath(), lines, StandardCharsets.ISO_8859_1);
		job.line("imported into serverInfo/" + name);
	}
}
