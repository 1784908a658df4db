/*
 * Stand-in for the GIS server's command runner: the commands the stand-in runs on its own data,
 * for the CommandRunner servlet (name=<command>&arguments=<args>) and for the gisControl actions
 * (an action names its command). To add a command: write a method (String args, Job job) and
 * register it in the constructor; give it a CommandInfo to have CommandRunner list it
 * (listresources=true). A listed command's label, progress events and parameter names are message
 * keys of the studio: CommandRunner.<name>, CommandRunner.<name>.events,
 * CommandRunner.<name>.parameters.
 */
package standin.gisserver;

import com.obbenor.woodstock.services.webdav.client.CommandInfo;

import driver.inpp;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

final class Commands {

	interface Command {
		void run(String args, Job job) throws Exception;
	}

	/** One run of a command: its ID, its output lines, its input (gisControl runs) and a cancel flag. */
	static final class Job {
		final String command;
		final String id;
		private final PrintWriter out;
		InputStream input;
		volatile boolean cancelled;

		Job(String command, String id, PrintWriter out) {
			this.command = command;
			this.id = id;
			this.out = out;
		}

		synchronized void line(String text) {
			out.println(text);
			out.flush();
		}

		void error(String text) {
			line("-e@" + text);
		}

		void checkCancelled() throws InterruptedException {
			if (cancelled)
				throw new InterruptedException("cancelled");
		}
	}

	private static final ScheduledExecutorService KEEP_ALIVE = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "gis-keep-alive");
		t.setDaemon(true);
		t.setContextClassLoader(Commands.class.getClassLoader()); // not the web application's
		return t;
	});

	private final GisServer server;
	private final Map<String, Command> commands = new HashMap<>();
	private final HashMap<String, CommandInfo> listed = new HashMap<>();
	private final Map<String, Job> running = new ConcurrentHashMap<>();
	private final AtomicInteger lastId = new AtomicInteger();

	Commands(GisServer server) {
		this.server = server;
		add("startGIS", this::startGIS, listed("startGIS", "control", false));
		add("stopGIS", this::stopGIS, listed("stopGIS", "control", false));
		add("diskUsage", this::diskUsage, null); // the gisControl action diskUsage
		ControlCommands control = new ControlCommands(server);
		add("backupData", control::backupData, listed("backupData", "maintenance", false));
		add("monitorNode", control::monitorNode, listed("monitorNode", "control", false));
		add("importProperties", control::importProperties, null); // the gisControl action importProperties
		add("installService", new ServicePackages(server)::installService, listed("installService", "deploy", true)); // run by the Service SDK
		add("deployWars", this::deployWars, null); // run by the skin editor's deploy
	}

	private void add(String name, Command command, CommandInfo info) {
		commands.put(name, command);
		if (info != null)
			listed.put(name, info);
	}

	private static CommandInfo listed(String name, String category, boolean hidden) {
		String key = "CommandRunner." + name;
		return new CommandInfo(name, name, category, key, hidden, false, key + ".events", key + ".parameters");
	}

	HashMap<String, CommandInfo> listResources() {
		return listed;
	}

	/** A new run of the named command, or null when there is no such command. */
	Job newJob(String name, PrintWriter out) {
		if (name == null || !commands.containsKey(name))
			return null;
		Job job = new Job(name, name + "-" + lastId.incrementAndGet(), out);
		running.put(job.id, job);
		return job;
	}

	/** Runs the job to its end, with a keep-alive line every 10 seconds. */
	void run(Job job, String args) {
		ScheduledFuture<?> alive = KEEP_ALIVE.scheduleAtFixedRate(() -> job.line(CommandInfo.cLife), 10, 10,
				TimeUnit.SECONDS);
		try {
			commands.get(job.command).run(args, job);
		} catch (InterruptedException e) {
			job.error(job.id + " cancelled");
		} catch (Exception e) {
			job.error(e.toString());
		} finally {
			alive.cancel(false);
			running.remove(job.id);
		}
	}

	/** False when no command with that ID is running. */
	boolean cancel(String id) {
		Job job = id == null ? null : running.get(id);
		if (job != null)
			job.cancelled = true;
		return job != null;
	}

	private void startGIS(String args, Job job) throws Exception {
		job.line("starting node " + server.sandbox().getProperty("NODE_NAME"));
		if (server.openAdmin())
			job.line("admin port " + server.getAdminPort() + " listening");
		else
			job.error("the node is running already");
	}

	private void stopGIS(String args, Job job) throws Exception {
		job.line("stopping node " + server.sandbox().getProperty("NODE_NAME"));
		if (server.closeAdmin())
			job.line("admin port " + server.getAdminPort() + " closed");
		else
			job.error("the node is stopped already");
	}

	/** The files of the data folder (or of one folder in it) with their sizes. */
	private void diskUsage(String args, Job job) throws Exception {
		Path root = server.workDir.toPath();
		Path dir = args == null ? root : root.resolve(args.trim()).normalize();
		if (!dir.startsWith(root) || !Files.isDirectory(dir)) {
			job.error("no such folder: " + args);
			return;
		}
		long total = 0;
		int count = 0;
		try (Stream<Path> files = Files.walk(dir)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				job.checkCancelled();
				if (Files.isRegularFile(p)) {
					job.line(root.relativize(p) + " " + Files.size(p));
					total += Files.size(p);
					count++;
				}
			}
		}
		job.line("total " + count + " files, " + total + " bytes");
	}

	/**
	 * Applies the skin's style values (installDir/properties/skins.properties_style_ext, which the
	 * skin editor uploads) to the applications: every style sheet template
	 * installDir/container/Applications/<app>/.../<x>.css.in is filled in again as <x>.css.
	 */
	private void deployWars(String args, Job job) throws Exception {
		File installDir = new File(server.workDir, "installDir");
		File values = new File(installDir, "properties/skins.properties_style_ext");
		if (!values.isFile()) {
			job.error("no style values: " + values);
			return;
		}
		Vector<String> configFiles = new Vector<>();
		configFiles.add(values.getPath());
		try (Stream<Path> files = Files.walk(new File(installDir, "container/Applications").toPath())) {
			for (Path p : (Iterable<Path>) files::iterator) {
				String template = p.toString();
				if (template.endsWith(".css.in")) {
					new inpp(configFiles).mungeFile(template, template.substring(0, template.length() - 3));
					job.line("applied " + installDir.toPath().relativize(p));
				}
			}
		}
	}
}
