/*
 * Stand-in for the GIS server's servlets, which can't be had: the ones the studio calls. To add a
 * servlet: a nested class here and one add(...) line in GisServer.start().
 */
package standin.gisserver;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpServletResponseWrapper;

import org.apache.catalina.WebResource;
import org.apache.catalina.servlets.WebdavServlet;

final class Servlets {

	private static PrintWriter text(HttpServletResponse resp) throws IOException {
		resp.setContentType("text/plain;charset=UTF-8");
		return resp.getWriter();
	}

	/**
	 * /servlets/CommandRunner: listresources=true answers a serialised HashMap of CommandInfo;
	 * name=<command>&arguments=<args> runs a command (first line its ID, then its output);
	 * name=cancel&arguments=<ID> stops a running one.
	 */
	static final class CommandRunner extends HttpServlet {
		private final Commands commands;

		CommandRunner(Commands commands) {
			this.commands = commands;
		}

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			String name = req.getParameter("name");
			String args = req.getParameter("arguments");
			if ("true".equals(req.getParameter("listresources"))) {
				resp.setContentType("application/x-java-serialized-object");
				ObjectOutputStream out = new ObjectOutputStream(resp.getOutputStream());
				out.writeObject(commands.listResources());
				out.flush();
			} else if ("cancel".equals(name)) {
				if (commands.cancel(args))
					text(resp).println("cancelling " + args);
				else
					resp.sendError(HttpServletResponse.SC_NOT_FOUND, "no running command " + args);
			} else {
				Commands.Job job = commands.newJob(name, text(resp));
				if (job == null) {
					resp.sendError(HttpServletResponse.SC_NOT_FOUND, "no command " + name);
					return;
				}
				job.line(job.id);
				commands.run(job, args);
			}
		}
	}

	/** /servlets/LicenseCheckTool: a licence server that refuses every module. */
	static final class LicenseCheckTool extends HttpServlet {
		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			text(resp).println("refused: the stand-in grants no licence for " + req.getParameter("moduleName"));
		}
	}

	/** /gisdav/clusterinfo?command=LISTNODESTATUS&target=NODE: node|host:admin port|state|build. */
	static final class ClusterInfo extends HttpServlet {
		private final GisServer server;

		ClusterInfo(GisServer server) {
			this.server = server;
		}

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			if (!"LISTNODESTATUS".equals(req.getParameter("command")) || !"NODE".equals(req.getParameter("target"))) {
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "only command=LISTNODESTATUS&target=NODE");
				return;
			}
			Properties cfg = server.sandbox();
			text(resp).println(cfg.getProperty("NODE_NAME") + "|" + server.setting("host") + ":" + server.getAdminPort()
					+ "|" + (server.isRunning() ? "RUNNING" : "STOPPED") + "|" + cfg.getProperty("BUILD_NUMBER"));
		}
	}

	/**
	 * WebDAV mounted on a folder below /gisdav (/gisdav/<folder>/*), with paths relative to /gisdav as
	 * the main WebDAV servlet has them.
	 */
	abstract static class MountedDav extends WebdavServlet {

		/**
		 * Tomcat's WebdavServlet gives only the path below the servlet's mapping, so
		 * /gisdav/maps/a would give /a; this keeps the mounted folder in front and gives /maps/a,
		 * and for /gisdav/maps itself, where Tomcat gives /, it gives /maps.
		 */
		@Override
		protected String getRelativePath(HttpServletRequest req, boolean allowEmptyPath) {
			String path = super.getRelativePath(req, allowEmptyPath);
			return req.getServletPath().substring("/gisdav".length()) + (path.equals("/") ? "" : path);
		}

		/**
		 * Tomcat builds the href prefix from the context path plus the servlet path, which here
		 * would hold the folder a second time; fixing it at /gisdav matches the relative paths
		 * above.
		 */
		@Override
		protected String getPathPrefix(HttpServletRequest req) {
			return req.getContextPath() + "/gisdav";
		}
	}

	/**
	 * /gisdav/*: Tomcat's WebDAV servlet, plus POST on the gisControl actions: POST
	 * gisControl/<action>?arguments=<args> runs the action's command (its ID in the header Command-ID,
	 * the body as its input), POST gisControl?cancel=<ID> stops it.
	 */
	static final class GisDav extends WebdavServlet {
		private final Commands commands;

		GisDav(Commands commands) {
			this.commands = commands;
		}

		/**
		 * PROPFIND as Tomcat answers it, but with each resource type on one line,
		 * <D:resourcetype><D:collection/></D:resourcetype>, and a collection asked for without its
		 * trailing slash answered under that name: the skin editor's WebDAV client (Commons VFS
		 * webdav4) reads a property's content as one element, and takes a listed collection whose href
		 * differs from the name it asked for as a child of itself.
		 */
		@Override
		protected void doPropfind(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
			StringWriter xml = new StringWriter();
			super.doPropfind(req, new HttpServletResponseWrapper(resp) {
				@Override
				public PrintWriter getWriter() {
					return new PrintWriter(xml);
				}
			});
			String asked = req.getRequestURI();
			String answer = xml.toString().replaceAll("<D:resourcetype>\\s*<D:collection/>\\s*</D:resourcetype>",
					"<D:resourcetype><D:collection/></D:resourcetype>");
			if (!asked.endsWith("/"))
				answer = answer.replace("<D:href>" + asked + "/</D:href>", "<D:href>" + asked + "</D:href>");
			if (!answer.isEmpty())
				resp.getWriter().write(answer);
		}

		@Override
		protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
			String path = getRelativePath(req);
			// Tomcat's WebdavServlet answers any other POST as it answers GET; only paths under
			// /gisControl take the action route below.
			if (!path.startsWith("/gisControl")) {
				super.doPost(req, resp);
				return;
			}
			String cancel = req.getParameter("cancel");
			if (cancel != null) {
				if (commands.cancel(cancel))
					text(resp).println("cancelling " + cancel);
				else
					resp.sendError(HttpServletResponse.SC_NOT_FOUND, "no running command " + cancel);
				return;
			}
			WebResource action = resources.getResource(path);
			Properties p = new Properties();
			if (action.isFile())
				try (java.io.InputStream in = action.getInputStream()) {
					p.load(in);
				}
			Commands.Job job = commands.newJob(p.getProperty("command"), text(resp));
			if (job == null) {
				resp.sendError(HttpServletResponse.SC_NOT_FOUND, "no action " + path);
				return;
			}
			resp.setHeader("Command-ID", job.id);
			job.input = req.getInputStream();
			commands.run(job, req.getParameter("arguments"));
		}
	}
}
