/*
 * setUp works in two halves. First it starts the GIS server from its settings file, overriding the
 * credentials, ports and work folder. Then it builds the plug-in object, injects a bundle,
 * preferences and a store through reflection, and fills the preferences so they point at that
 * server and at the temporary folders. Later calls return at once, keyed on the server field.
 */
package com.obbenor.mesa.tools.css;

import com.obbenor.mesa.tools.css.utils.Encrypter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.framework.Bundle;

import standin.gisserver.GisServer;

/**
 * What the running platform gives the skin editor and a plain JVM lacks, set up once per JVM: the
 * plug-in (CSSEditorPlugin.getDefault()) with its preferences in memory and its log on System.err,
 * its folders in a temporary folder; and the stand-in GIS server (stubs/gis-server) started
 * in-process on a free port with a working copy of its data, the server the preferences name. The
 * skin editor reads its preferences once when its classes load, so they are set before any of them
 * is used.
 */
public final class PlainJvm {

	/** The local skin (installDir preference). */
	public static File installDir;
	/** The history of snapshots (backupDir preference). */
	public static File backupDir;
	/** The stand-in server's working copy of its data: /gisdav is its root. */
	public static File gisData;

	private static GisServer server;

	private PlainJvm() {
	}

	public static synchronized void setUp() throws Exception {
		// Synchronized and keyed on the server, so however many test classes call it, one server
		// runs per JVM.
		if (server != null)
			return;
		File tmp = Files.createTempDirectory("skineditor").toFile();
		installDir = new File(tmp, "skin");
		backupDir = new File(tmp, "history");
		gisData = new File(tmp, "gis-data");

		Properties settings = new Properties();
		// Relative to the working directory, so the tests run from the module folder.
		try (InputStream in = new FileInputStream("../stubs/gis-server/gis-server.properties")) {
			settings.load(in);
		}
		// credentials as users pick them, with characters that a URL reserves
		settings.setProperty("user", "skin@gis");
		settings.setProperty("password", "p@ss/w:rd");
		// Port 0 lets the server take free ports; getPort reports the one it chose.
		settings.setProperty("port", "0");
		settings.setProperty("adminPort", "0");
		settings.setProperty("workDir", gisData.getPath());
		server = new GisServer(settings, new File("../stubs/gis-server"));
		server.start();

		Messages.configureDefault();
		// the plug-in as the framework would have it after start(), made without its constructor,
		// which needs the framework's log; its two views of the preferences hold the same values
		CSSEditorPlugin plugin = allocate(CSSEditorPlugin.class);
		set(Plugin.class, plugin, "bundle", Proxy.newProxyInstance(PlainJvm.class.getClassLoader(),
				new Class[] { Bundle.class }, (proxy, method, args) -> method.getName().equals("getSymbolicName") ? CSSEditorPlugin.id : null));
		// Held in memory only. The plug-in's "preferences" field and, through Store, its
		// preference store both read it. The static "plugin" field set after it makes
		// CSSEditorPlugin.getDefault() return this object.
		Preferences prefs = new Preferences();
		set(Plugin.class, plugin, "preferences", prefs);
		set(AbstractUIPlugin.class, plugin, "preferenceStore", allocate(Store.class));
		set(CSSEditorPlugin.class, null, "plugin", plugin);
		plugin.setStandalone(true);

		// Every folder preference ends in "/", because callers append file and folder names
		// directly.
		String dir = installDir.getPath() + "/";
		prefs.setValue("installDir", dir);
		prefs.setValue("imageDir", dir + "images/");
		prefs.setValue("cssDir", dir + "css/");
		prefs.setValue("previewDir", dir + "html/");
		prefs.setValue("backupDir", backupDir.getPath() + "/");
		// Written as host:port, which the adapter factory splits at the last colon.
		prefs.setValue("sshHost", settings.getProperty("host") + ":" + server.getPort());
		prefs.setValue("sshUser", settings.getProperty("user"));
		// Stored encrypted, since the factory decrypts it.
		prefs.setValue("sshPwd", Encrypter.getInstance().encrypt(settings.getProperty("password")));
		// the server settings are complete, as the preference page leaves them
		prefs.setValue("sshDeploy", "/opt/gis/");
		// as the configuration does when made while the plug-in runs (a test may have made it before)
		CSSEditorAppConfiguration.getInstance().setLocalCSSLocation(dir + "css/");
		CSSEditorAppConfiguration.getInstance().setLocalImageLocation(dir + "images/");
	}

	/** The preference store: the preferences' values (the platform's store needs the framework). */
	private static final class Store extends ScopedPreferenceStore {
		private Store() {
			// allocate skips this constructor, so every inherited field keeps its default.
			super(null, null); // not run: made by allocate
		}

		@Override
		public String getString(String name) {
			// Both getters read the plug-in preferences, so the store and getPluginPreferences
			// always give the same values.
			return CSSEditorPlugin.getDefault().getPluginPreferences().getString(name);
		}

		@Override
		public boolean getBoolean(String name) {
			return CSSEditorPlugin.getDefault().getPluginPreferences().getBoolean(name);
		}

		@Override
		public void addPropertyChangeListener(IPropertyChangeListener listener) {
			// no test changes a preference while a listener could hear it
		}
	}

	/**
	 * Makes an instance through the JDK's allocateInstance, running no constructor; its fields
	 * stay null or zero until set.
	 */
	private static <T> T allocate(Class<T> type) throws Exception {
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		return type.cast(((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(type));
	}

	/**
	 * Sets a field declared on the given class, even a private one; pass a null target for a
	 * static field.
	 */
	private static void set(Class<?> type, Object target, String field, Object value) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(target, value);
	}
}
