/*
 * Stand-in part of the GIS server (which can't be had): the WebDAV dead properties of the resource
 * stores (see Stores). Tomcat's WebdavServlet keeps them in memory only; this store keeps them in a
 * properties file, one line per property, key "<path>|<namespace>|<name>" (namespace empty for none),
 * so that they outlive a restart. The shipped data's file gives the sample resources their
 * properties. Named by the init parameter propertyStore, its file by store.file.
 */
package standin.gisserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.catalina.servlets.WebdavServlet;
import org.apache.catalina.servlets.WebdavServlet.PropertyUpdateType;
import org.apache.catalina.servlets.WebdavServlet.ProppatchOperation;
import org.apache.catalina.util.XMLWriter;
import org.w3c.dom.Node;

public class StoreProperties implements WebdavServlet.PropertyStore {

	/** The stores in use, by file, for the servlet that owns them. */
	static final Map<String, StoreProperties> OPEN = new ConcurrentHashMap<>();

	private final Properties values = new Properties();
	private String file;

	public void setFile(String file) {
		this.file = file;
	}

	@Override
	public synchronized void init() {
		File f = new File(file);
		if (f.isFile())
			try (InputStream in = new FileInputStream(f)) {
				values.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		OPEN.put(file, this);
	}

	@Override
	public void destroy() {
		OPEN.remove(file, this);
	}

	@Override
	public void periodicEvent() {
	}

	private static String key(String path, String namespace, String name) {
		return path + "|" + (namespace == null ? "" : namespace) + "|" + name;
	}

	synchronized String get(String path, String namespace, String name) {
		return values.getProperty(key(path, namespace, name));
	}

	/** Sets a property; null removes it. */
	synchronized void set(String path, String namespace, String name, String value) {
		if (value == null)
			values.remove(key(path, namespace, name));
		else
			values.setProperty(key(path, namespace, name), value);
		save();
	}

	@Override
	public synchronized void copy(String source, String destination) {
		for (String k : values.stringPropertyNames())
			if (k.startsWith(source + "|"))
				values.setProperty(destination + k.substring(source.length()), values.getProperty(k));
		save();
	}

	@Override
	public synchronized void delete(String resource) {
		values.keySet().removeIf(k -> ((String) k).startsWith(resource + "|") || ((String) k).startsWith(resource + "/"));
		save();
	}

	@Override
	public synchronized boolean propfind(String resource, Node property, boolean nameOnly, XMLWriter xml) {
		if (property != null) {
			String value = get(resource, property.getNamespaceURI(), property.getLocalName());
			if (value != null)
				write(xml, property.getNamespaceURI(), property.getLocalName(), value);
			return value != null;
		}
		for (String k : values.stringPropertyNames()) {
			if (!k.startsWith(resource + "|"))
				continue;
			String[] nsName = k.substring(resource.length() + 1).split("\\|", 2);
			if (nameOnly)
				xml.writeElement(null, nsName[0], nsName[1], XMLWriter.NO_CONTENT);
			else
				write(xml, nsName[0], nsName[1], values.getProperty(k));
		}
		return false;
	}

	private static void write(XMLWriter xml, String namespace, String name, String value) {
		xml.writeElement(null, namespace, name, XMLWriter.OPENING);
		xml.writeText(value);
		xml.writeElement(null, namespace, name, XMLWriter.CLOSING);
	}

	@Override
	public synchronized void proppatch(String resource, ArrayList<ProppatchOperation> operations) {
		for (ProppatchOperation op : operations)
			if (op.getProtectedProperty())
				op.setStatusCode(403);
		for (ProppatchOperation op : operations) {
			if (op.getProtectedProperty())
				continue;
			Node p = op.getPropertyNode();
			String k = key(resource, p.getNamespaceURI(), p.getLocalName());
			if (op.getUpdateType() == PropertyUpdateType.SET)
				values.setProperty(k, p.getTextContent());
			else
				values.remove(k);
		}
		save();
	}

	private void save() {
		File f = new File(file);
		f.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(f)) {
			values.store(out, "WebDAV dead properties of the stand-in GIS server's stores: <path>|<namespace>|<name>=value");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
