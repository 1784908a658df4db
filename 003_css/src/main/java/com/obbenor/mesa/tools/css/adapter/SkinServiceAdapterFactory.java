/*
 * Reads the plug-in preferences again on every request. The install location is always copied.
 * Only in standalone mode is the "sshHost" text split into host and port, and an IMesaInterface on
 * the "/gisdav" path, with the stored user and the decrypted password, becomes the adapter's
 * default. Every caller gets the same adapter object, so a later call rebinds what earlier callers
 * hold.
 */
package com.obbenor.mesa.tools.css.adapter;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.MesaInterface;
import com.obbenor.mesa.tools.css.CSSEditorPlugin;
import com.obbenor.mesa.tools.css.adapter.webdav.WebDavSkinServiceAdapter;
import com.obbenor.mesa.tools.css.preferences.CSSPreferences;
import com.obbenor.mesa.tools.css.utils.Encrypter;

import org.eclipse.core.runtime.Preferences;

/**
 * Hands out the one WebDAV skin adapter. Each call binds it to the current preferences: the local
 * install location is "installDir", and in the application (no studio) the server is the one the
 * preferences describe: "sshHost" as host or host:port, "sshUser", and "sshPwd".
 */
public class SkinServiceAdapterFactory {

	/** The WebDAV port when "sshHost" names none. */
	public static final int DEFAULT_DAV_PORT = 8080;

	private static SkinServiceAdapterFactory instance;

	/**
	 * Shared by all callers; it is never replaced, only reconfigured.
	 */
	private WebDavSkinServiceAdapter adapter = new WebDavSkinServiceAdapter();

	private SkinServiceAdapterFactory() {
	}

	public static synchronized SkinServiceAdapterFactory getInstance() {
		if (instance == null)
			instance = new SkinServiceAdapterFactory();
		return instance;
	}

	public synchronized SkinServiceAdapter getSkinServiceAdapter() {
		Preferences prefs = CSSEditorPlugin.getDefault().getPluginPreferences();
		adapter.setLocalInstallLocation(prefs.getString(CSSPreferences.INSTALL_DIR));
		if (CSSEditorPlugin.getDefault().isStandalone()) {
			String host = prefs.getString(CSSPreferences.SSH_HOST);
			int port = DEFAULT_DAV_PORT;
			// Splits at the last colon. "server:9090" gives host "server" and port 9090, and
			// "server" keeps 8080. ":9090" has its colon at 0, so it stays whole as the host, with
			// port 8080. A non-numeric port makes parseInt throw NumberFormatException.
			int colon = host.lastIndexOf(':');
			if (colon > 0) {
				port = Integer.parseInt(host.substring(colon + 1).trim());
				host = host.substring(0, colon);
			}
			IMesaInterface mi = MesaInterface.getInterface(host, host, port, "/gisdav");
			mi.setUsername(prefs.getString(CSSPreferences.SSH_USER));
			try {
				// The preference holds the encrypted text, which is decrypted here on every call.
				mi.setPassword(Encrypter.getInstance().decrypt(prefs.getString(CSSPreferences.SSH_PWD)));
			} catch (Exception e) {
				// getInstance declares Exception but throws none
				throw new IllegalStateException(e);
			}
			adapter.setDefaultMesaInterface(mi);
		}
		return adapter;
	}
}
