/*
 * setUp installs a static plug-in log that prints each status to System.err, and a preference
 * callback backed by an in-memory PreferenceStore. It must run before any studio class that logs
 * or builds an editor part. Its savePreferences does nothing, so nothing is persisted.
 */
package com.obbenor.mesa.studio;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.ui.internal.util.PrefUtil;
import org.osgi.framework.Bundle;

/**
 * What the running platform gives the studio's classes and a plain JVM lacks: the plug-in's log
 * (written to System.err here) and the workbench preferences an editor part is constructed with.
 */
public abstract class PlainJvm extends GisStudioPlugin {

	public static void setUp() {
		// A log that is already set, such as one a test installed, is kept.
		if (fLogger == null)
			fLogger = new ILog() {
				public void log(IStatus status) {
					System.err.println(status);
				}

				public Bundle getBundle() {
					return null;
				}

				public void addLogListener(ILogListener listener) {
				}

				public void removeLogListener(ILogListener listener) {
				}
			};
		PrefUtil.setUICallback(new PrefUtil.ICallback() {
			private final IPreferenceStore store = new PreferenceStore();

			public IPreferenceStore getPreferenceStore() {
				return store;
			}

			public void savePreferences() {
			}
		});
	}
}
