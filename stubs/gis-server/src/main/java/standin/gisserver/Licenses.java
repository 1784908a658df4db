/*
 * Stand-in part of the GIS server (which can't be had): the node's licences under
 * /gisdav/licenseInfo/, one file per licensed component, named after the component with '*' for
 * '/', holding its licence as properties (ip, endDate). PROPFIND gives these as the WebDAV
 * properties ip and endDate of the component (this class is the servlet's property store).
 * A PUT of a licence file to /gisdav/licenseInfo/updateLicense applies it instead of storing it:
 * each <license component="..." ip="..." endDate="..."/> of the file (any root element) writes
 * that component's licence. Registered in GisServer.start().
 */
package standin.gisserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.servlets.WebdavServlet;
import org.apache.catalina.servlets.WebdavServlet.ProppatchOperation;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.util.XMLWriter;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Licenses implements WebdavServlet.PropertyStore {

	static final String FOLDER = "licenseInfo";
	static final String UPDATE = "updateLicense";
	private static final String[] PROPERTIES = { "ip", "endDate" };

	/** The data folder, set from the servlet's init parameter store.dir. */
	private String dir;

	static void register(Context ctx, GisServer server) {
		Wrapper dav = Tomcat.addServlet(ctx, "licenses", new Dav(new File(server.workDir, FOLDER)));
		dav.addInitParameter("readonly", "false");
		dav.addInitParameter("listings", "true");
		dav.addInitParameter("propertyStore", Licenses.class.getName());
		dav.addInitParameter("store.dir", server.workDir.getPath());
		dav.setLoadOnStartup(1); // Tomcat's background thread asks its property store from the start
		ctx.addServletMappingDecoded("/gisdav/" + FOLDER + "/*", "licenses");
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	/** A component's licence, or null when the path is no component. */
	private Properties licence(String resource) {
		File file = new File(dir, resource);
		if (!resource.startsWith("/" + FOLDER + "/") || !file.isFile())
			return null;
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return p;
	}

	@Override
	public boolean propfind(String resource, Node property, boolean nameOnly, XMLWriter xml) {
		Properties licence = licence(resource);
		if (licence == null)
			return false;
		for (String name : PROPERTIES) {
			if (property != null && !name.equals(property.getLocalName()))
				continue;
			if (nameOnly) {
				xml.writeElement(null, name, XMLWriter.NO_CONTENT);
			} else {
				xml.writeElement(null, name, XMLWriter.OPENING);
				xml.writeText(licence.getProperty(name, ""));
				xml.writeElement(null, name, XMLWriter.CLOSING);
			}
			if (property != null)
				return true;
		}
		return false;
	}

	/** The licences are only changed by a licence file. */
	@Override
	public void proppatch(String resource, ArrayList<ProppatchOperation> operations) {
		for (ProppatchOperation op : operations)
			op.setStatusCode(HttpServletResponse.SC_FORBIDDEN);
	}

	@Override
	public void init() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void periodicEvent() {
	}

	@Override
	public void copy(String source, String destination) {
	}

	@Override
	public void delete(String resource) {
	}

	/** WebDAV on /gisdav/licenseInfo/*, with paths relative to /gisdav as the main WebDAV servlet has them. */
	static final class Dav extends Servlets.MountedDav {
		private final File folder;

		Dav(File folder) {
			this.folder = folder;
		}

		@Override
		protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
			if (!getRelativePath(req).equals("/" + FOLDER + "/" + UPDATE)) {
				super.doPut(req, resp);
				return;
			}
			List<Element> licences = new ArrayList<>();
			try {
				NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(req.getInputStream())
						.getElementsByTagName("license");
				for (int i = 0; i < list.getLength(); i++)
					licences.add((Element) list.item(i));
			} catch (Exception e) {
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "not a licence file: " + e.getMessage());
				return;
			}
			for (Element l : licences) {
				String component = l.getAttribute("component").trim();
				if (component.isEmpty() || component.equals(".") || component.equals("..")) {
					resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "a licence without a component");
					return;
				}
			}
			for (Element l : licences) {
				String component = l.getAttribute("component").trim();
				String text = "# licence of the component " + component + ", from " + UPDATE + "\n" + "ip="
						+ l.getAttribute("ip") + "\n" + "endDate=" + l.getAttribute("endDate") + "\n";
				Files.writeString(new File(folder, component.replace('/', '*')).toPath(), text, StandardCharsets.ISO_8859_1);
			}
			resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
		}
	}
}
