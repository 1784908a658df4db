/*
 * Wizard that installs a service package. It uploads the chosen file under installDir/packages
 * below the server DAV root, asking first if the file already exists there. It then runs the
 * installService servlet on the sandbox path of the same file, with a busy cursor shown.
 */
package com.obbenor.mesa.servicesdk.ui.wizards;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.servicesdk.Messages;
import com.obbenor.mesa.servicesdk.ServiceSDKPlugin;
import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.editors.control.RunServlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

public class InstallPackageWizard extends Wizard {
	private IMesaInterface mi;
	private InstallPackageWizardPage page;

	public InstallPackageWizard(IMesaInterface mi) {
		super();
		this.mi = mi;
		setWindowTitle(Messages
				.getString("InstallPackageWizard.InstallServicePackage"));
		setNeedsProgressMonitor(true);
	}

	public void addPages() {
		page = new InstallPackageWizardPage();
		addPage(page);
	}

	public boolean performFinish() {
		String filename = page.getFilename();
		File packageFile = new File(filename);
		String shortName = packageFile.getName();
		// Only the file's short name is kept, so every package ends up in one server folder; for
		// example, C:\work\svc.jar becomes <davRoot>/installDir/packages/svc.jar.
		String uri = mi.getDavRoot() + "/installDir/packages/" + shortName;
		try {
			if (mi.resourceExists(uri)) {
				MessageBox box = new MessageBox(this.getShell(), SWT.ICON_QUESTION
						| SWT.YES | SWT.NO);
				box
						.setMessage(Messages
								.getString(
										"InstallPackageWizard.TheFileInstalldirSlashPackages",
										new Object[] { shortName })); //$NON-NLS-1$
				// Declining the overwrite closes the wizard without uploading or installing.
				if (box.open() != SWT.YES) {
					return true; // we didn't "fail", we just shortcut the install step
				}
			}

			try (FileInputStream in = new FileInputStream(filename)) {
				mi.putResource(uri, in);
			}

			// Without INSTALL_DIR the servlet cannot be given a path; returning false keeps the
			// wizard open.
			String path = mi.getSandboxProperty("INSTALL_DIR");
			if (path == null) {
				GisStudioPlugin
						.logError(Messages
								.getString("InstallPackageWizard.CouldntGetInstallDir")); //$NON-NLS-1$
				return false;
			}
			// A leading '/' is taken as a Unix-style path: "/opt/gis" gives
			// "/opt/gis/packages/svc.jar", while "C:\gis" gives "C:\gis\packages\svc.jar".
			if (path.charAt(0) == '/') {
				path += "/packages/" + shortName;
			} else {
				path += "\\packages\\" + shortName;
			}

			IProgressService ps = PlatformUI.getWorkbench()
					.getProgressService();
			try {
				// Servlet failures and interruptions are logged, but the wizard still finishes and
				// closes.
				ps
						.busyCursorWhile(new RunServlet(mi, "installService",
								path));
			} catch (InvocationTargetException e) {
				GisStudioPlugin.logException(e);
			} catch (InterruptedException e) {
				GisStudioPlugin.logException(e);
			}
		} catch (IOException e) {
			ServiceSDKPlugin.logException(e);
		}
		return true;
	}
}
