/*
 * Stand-in for the GIS server's resource stores, which can't be had: business processes, maps,
 * schemas and service instances under /gisdav/<store>/<name>, the service definitions they are
 * made from (/gisdav/serviceDefinitions/<name>), and the servlet /servlets/resourcelister that
 * lists them and a user's locks.
 *
 * The stores are WebDAV (a WebdavServlet of their own) with these additions:
 * - dead properties persist in WEB-INF/store.properties (StoreProperties), in the namespace of
 *   the store: bp, map, schema, sii; a PROPPATCH may set many in one D:prop, as the studio does;
 * - PROPPATCH on a resource that does not exist yet makes it as an empty file (the studio sets the
 *   properties before it checks a new resource in); an empty file counts as not checked in;
 * - a PROPPATCH that makes a service instance with sii:type (the 1-based position of its
 *   definition in the SERVICEDEFLISTER listing) writes the instance from that definition;
 * - a PUT is a check-in: its body is length-prefixed parts (an 8-byte length, then that many
 *   bytes, per part). The resource becomes the first part, a business process the zip of its
 *   parts as stercomm.bpml and stercomm.gpl, a map keeps its second part (the compiled map) beside
 *   its version. The check-in becomes the next version (<ns>:version), recorded with <ns>:comment
 *   at the head of <ns>:versions ("v,comment;v,comment", newest first) with its content under
 *   WEB-INF/versions/<store>/<name>/<v>; the resource then serves <ns>:defaultVersion (-1: this
 *   version). A service-instance check-in with SERVICEDEFINSTALL=true installs a service
 *   definition instead;
 * - locks are noted with the user who took them, for getlocks.
 */
package standin.gisserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.startup.Tomcat;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

final class Stores {

	/** The stores and the namespace of their properties. */
	static final Map<String, String> NAMESPACES = Map.of("businessProcess", "bp", "maps", "map", "schema", "schema",
			"serviceInstances", "sii");
	static final String DEFINITIONS = "serviceDefinitions";
	static final String STORE_VERSION = "davStoreVersion";
	/** MAPLISTER lists by map:type. */
	static final Map<String, String> MAP_TYPES = Map.of("HWmaplist", "1", "LWmaplist", "2", "DRAFTmaplist", "-1",
			"DRAFTXMLmaplist", "5");

	private final File root;
	private final File propertiesFile;
	/** The locked resources' paths and the users who locked them. */
	private final Map<String, String> lockOwners = new TreeMap<>();

	private Stores(File root) {
		this.root = root;
		propertiesFile = new File(root, "WEB-INF/store.properties");
	}

	/** The stores' WebDAV servlet and the resourcelister, in the server's context. */
	static void register(Context ctx, GisServer server) {
		Stores stores = new Stores(server.workDir);
		Wrapper dav = Tomcat.addServlet(ctx, "stores", stores.new Dav());
		dav.addInitParameter("readonly", "false");
		dav.addInitParameter("listings", "true");
		dav.addInitParameter("propertyStore", StoreProperties.class.getName());
		dav.addInitParameter("store.file", stores.propertiesFile.getPath());
		dav.setLoadOnStartup(1);
		for (String store : NAMESPACES.keySet())
			ctx.addServletMappingDecoded("/gisdav/" + store + "/*", "stores");
		ctx.addServletMappingDecoded("/gisdav/" + DEFINITIONS + "/*", "stores");
		Tomcat.addServlet(ctx, "resourcelister", stores.new Lister());
		ctx.addServletMappingDecoded("/servlets/resourcelister", "resourcelister");
	}

	private StoreProperties properties() {
		return StoreProperties.OPEN.get(propertiesFile.getPath());
	}

	private File file(String path) {
		return new File(root, path);
	}

	/** True for /<store>/<name>: a resource of a store. */
	private static boolean isResource(String path) {
		String[] p = path.split("/");
		return p.length == 3 && NAMESPACES.containsKey(p[1]) && !p[2].equals(STORE_VERSION);
	}

	/** The checked-in resources of a folder, by name; of the maps, those of one type only. */
	private List<String> names(String folder, String mapType) {
		List<String> names = new ArrayList<>();
		File[] files = file("/" + folder).listFiles();
		for (File f : files == null ? new File[0] : files) {
			String type = properties().get("/" + folder + "/" + f.getName(), "map", "type");
			if (f.isFile() && f.length() > 0 && !f.getName().equals(STORE_VERSION)
					&& (mapType == null || mapType.equals(type == null ? "-1" : type)))
				names.add(f.getName());
		}
		names.sort(null);
		return names;
	}

	/** The parts of a packed check-in body. */
	static List<byte[]> unpack(byte[] body) throws IOException {
		List<byte[]> parts = new ArrayList<>();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
		while (in.available() > 0) {
			long length = in.readLong();
			if (length < 0 || length > in.available())
				throw new IOException("not a packed check-in body");
			parts.add(in.readNBytes((int) length));
		}
		if (parts.isEmpty())
			throw new IOException("empty check-in body");
		return parts;
	}

	private static byte[] zip(List<byte[]> parts) throws IOException {
		String[] entries = { "stercomm.bpml", "stercomm.gpl" };
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < entries.length && i < parts.size(); i++) {
				if (parts.get(i).length == 0)
					continue;
				zip.putNextEntry(new ZipEntry(entries[i]));
				zip.write(parts.get(i));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** A PUT has written the packed body to path; before it, the resource held old. */
	private synchronized void checkIn(String path, byte[] old) throws IOException {
		String store = path.split("/")[1];
		String name = path.split("/")[2];
		String ns = NAMESPACES.get(store);
		StoreProperties props = properties();
		List<byte[]> parts = unpack(Files.readAllBytes(file(path).toPath()));
		byte[] content = store.equals("businessProcess") ? zip(parts) : parts.get(0);
		if (store.equals("serviceInstances") && "true".equals(props.get(path, "", "SERVICEDEFINSTALL"))) {
			String definition = "/" + DEFINITIONS + "/" + name;
			for (String key : new String[] { "comment", "defaultVersion" })
				props.set(definition, ns, key, props.get(path, ns, key));
			props.set(path, "", "SERVICEDEFINSTALL", null);
			if (old == null || old.length == 0) {
				props.delete(path);
				Files.delete(file(path).toPath());
			} else {
				Files.write(file(path).toPath(), old); // an instance of that name stays as it was
			}
			old = file(definition).isFile() ? Files.readAllBytes(file(definition).toPath()) : null;
			path = definition;
		}
		String versions = props.get(path, ns, "versions");
		int count = versions == null || versions.isEmpty() ? 0 : versions.split(";").length;
		File history = file("/WEB-INF/versions" + path);
		history.mkdirs();
		// a sample from the shipped data has no history yet: it is its newest version
		if (count > 0 && old != null && old.length > 0) {
			File latest = new File(history, versions.split("[,;]")[0]);
			if (!latest.exists())
				Files.write(latest.toPath(), old);
		}
		int version = count + 1;
		Files.write(new File(history, Integer.toString(version)).toPath(), content);
		if (parts.size() > 1 && store.equals("maps") && parts.get(1).length > 0)
			Files.write(new File(history, version + ".compiled").toPath(), parts.get(1));
		String comment = props.get(path, ns, "comment");
		props.set(path, ns, "versions", version + "," + (comment == null ? "" : comment.replace(';', ','))
				+ (count == 0 ? "" : ";" + versions));
		props.set(path, ns, "version", Integer.toString(version));
		String served = Integer.toString(number(String.valueOf(props.get(path, ns, "defaultVersion")), -1));
		if (!new File(history, served).isFile())
			served = Integer.toString(version);
		props.set(path, ns, "defaultVersion", served);
		Files.write(file(path).toPath(), Files.readAllBytes(new File(history, served).toPath()));
	}

	/** A PROPPATCH has made path; a service instance with a type is written from its definition. */
	private synchronized void created(String path) throws IOException {
		StoreProperties props = properties();
		String type = props.get(path, "sii", "type");
		if (!path.startsWith("/serviceInstances/") || type == null)
			return;
		List<String> definitions = names(DEFINITIONS, null);
		int i = number(type, 0);
		if (i < 1 || i > definitions.size()) {
			props.delete(path);
			Files.delete(file(path).toPath());
			return;
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		String description = props.get(path, "sii", "description");
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<serviceInstance name=\"" + escape(name)
				+ "\" definition=\"" + escape(definitions.get(i - 1)) + "\">\n  <description>"
				+ escape(description == null ? "" : description) + "</description>\n</serviceInstance>\n";
		byte[] content = xml.getBytes(StandardCharsets.UTF_8);
		File history = file("/WEB-INF/versions" + path);
		history.mkdirs();
		Files.write(new File(history, "1").toPath(), content);
		Files.write(file(path).toPath(), content);
		props.set(path, "sii", "version", "1");
		props.set(path, "sii", "defaultVersion", "1");
		props.set(path, "sii", "versions", "1,new instance of " + definitions.get(i - 1));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The user of the request's basic authentication. */
	private static String user(HttpServletRequest req) {
		String auth = req.getHeader("Authorization");
		String userPassword = new String(Base64.getDecoder().decode(auth.substring("Basic ".length())),
				StandardCharsets.UTF_8);
		return userPassword.substring(0, userPassword.indexOf(':'));
	}

	/** WebDAV on /gisdav/<store>/*, with paths relative to /gisdav as the main WebDAV servlet has them. */
	final class Dav extends Servlets.MountedDav {

		@Override
		protected void doProppatch(HttpServletRequest req, HttpServletResponse resp)
				throws ServletException, IOException {
			String path = getRelativePath(req);
			boolean created = isResource(path) && file(path).createNewFile();
			super.doProppatch(onePropertyPerProp(req), resp);
			if (created && resp.getStatus() == 207)
				created(path);
		}

		/** Tomcat's PROPPATCH takes one property from each D:prop; the studio sends them all in one. */
		private HttpServletRequest onePropertyPerProp(HttpServletRequest req) throws IOException {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				Document doc = factory.newDocumentBuilder().parse(req.getInputStream());
				NodeList props = doc.getElementsByTagNameNS("DAV:", "prop");
				List<Element> all = new ArrayList<>();
				for (int i = 0; i < props.getLength(); i++)
					all.add((Element) props.item(i));
				for (Element prop : all)
					for (Node p = prop.getFirstChild(), next; p != null; p = next) {
						next = p.getNextSibling();
						if (p.getNodeType() == Node.ELEMENT_NODE && p != firstElement(prop))
							prop.getParentNode().insertBefore(prop.cloneNode(false), prop).appendChild(p);
					}
				TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(body));
			} catch (SAXException | ParserConfigurationException | TransformerException e) {
				body.reset(); // Tomcat answers 400 to an empty body
			}
			ByteArrayInputStream in = new ByteArrayInputStream(body.toByteArray());
			return new HttpServletRequestWrapper(req) {
				@Override
				public ServletInputStream getInputStream() {
					return new ServletInputStream() {
						@Override
						public int read() {
							return in.read();
						}

						@Override
						public boolean isFinished() {
							return in.available() == 0;
						}

						@Override
						public boolean isReady() {
							return true;
						}

						@Override
						public void setReadListener(ReadListener listener) {
						}
					};
				}
			};
		}

		private Node firstElement(Node parent) {
			Node n = parent.getFirstChild();
			while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
				n = n.getNextSibling();
			return n;
		}

		@Override
		protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
			String path = getRelativePath(req);
			File file = file(path);
			byte[] old = isResource(path) && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			super.doPut(req, resp);
			if (!isResource(path) || (resp.getStatus() != 201 && resp.getStatus() != 204))
				return;
			try {
				checkIn(path, old);
			} catch (IOException e) {
				if (old == null)
					Files.deleteIfExists(file.toPath());
				else
					Files.write(file.toPath(), old);
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
			}
		}

		@Override
		protected void doLock(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
			super.doLock(req, resp);
			if (resp.getStatus() == 200)
				synchronized (lockOwners) {
					lockOwners.put(getRelativePath(req), user(req));
				}
		}

		@Override
		protected void doUnlock(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			super.doUnlock(req, resp);
			if (resp.getStatus() == 204)
				synchronized (lockOwners) {
					lockOwners.remove(getRelativePath(req));
				}
		}
	}

	/**
	 * /servlets/resourcelister: listcache=BPLISTERBYNAME, MAPLISTER:<HW|LW|DRAFT|DRAFTXML>maplist,
	 * SCHEMALISTER, SERVICELISTER, SERVICEDEFLISTER (one name a line); getlocks=<user>&pattern=<start
	 * of the name> (store:name lines of that user's locks).
	 */
	final class Lister extends HttpServlet {

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			List<String> lines = new ArrayList<>();
			String user = req.getParameter("getlocks");
			String list = String.valueOf(req.getParameter("listcache"));
			if (user != null) {
				String pattern = req.getParameter("pattern") == null ? "" : req.getParameter("pattern");
				List<String> locks = lines;
				synchronized (lockOwners) {
					lockOwners.forEach((path, owner) -> {
						String[] p = path.split("/");
						if (owner.equals(user) && p.length == 3 && p[2].startsWith(pattern))
							locks.add(p[1] + ":" + p[2]);
					});
				}
			} else if (list.startsWith("MAPLISTER:") && MAP_TYPES.containsKey(list.substring(10))) {
				lines = names("maps", MAP_TYPES.get(list.substring(10)));
			} else {
				Map<String, String> folders = Map.of("BPLISTERBYNAME", "businessProcess", "SCHEMALISTER", "schema",
						"SERVICELISTER", "serviceInstances", "SERVICEDEFLISTER", DEFINITIONS);
				if (!folders.containsKey(list)) {
					resp.sendError(HttpServletResponse.SC_NOT_FOUND, "no listing " + list);
					return;
				}
				lines = names(folders.get(list), null);
			}
			resp.setContentType("text/plain;charset=UTF-8");
			PrintWriter out = resp.getWriter();
			lines.forEach(out::println);
		}
	}
}
