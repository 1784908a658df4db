/*
 * Points a licence check at the local GIS server, using its port and the user and password from
 * GisStandIn.settings, and expects the answer CONNECTION_BUT_NOT_LICENSED. The failed check makes
 * performFinish return false and puts the matching message on the first page. This test starts its
 * own server in its temp folder, and the finally block disposes the shell and stops the server
 * even when an assertion fails.
 */
package com.obbenor.mesa.studio.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.obbenor.mesa.GisStandIn;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.security.LicenseCheckClient;
import com.obbenor.mesa.studio.security.LicenseCheckRecord;

import java.nio.file.Path;
import java.util.Properties;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.gisserver.GisServer;

/** The licence gate: the wizard asks for the licence server, and a refusal keeps it open with its message. */
class LicenseCheckWizardTest {

	@Test
	void aLicenceServerThatRefusesKeepsTheWizardOpenWithItsMessage(@TempDir Path dir) throws Exception {
		GisServer server = GisStandIn.start(dir.resolve("gis-data"));
		Shell shell = new Shell(Display.getDefault());
		try {
			Properties s = GisStandIn.settings();
			// The port is passed as a string, because the record takes it in that form.
			LicenseCheckRecord rec = new LicenseCheckRecord("localhost", "" + server.getPort(), s.getProperty("user"),
					s.getProperty("password"));
			LicenseCheckWizard wiz = new LicenseCheckWizard(rec,
					new LicenseCheckClient(LicenseCheckClient.cComponentName_MesaStudio,
							LicenseCheckClient.cComponentDisplayName_MesaStudio), "title");
			WizardDialog dialog = new WizardDialog(shell, wiz);
			// create builds the dialog and its pages without opening them, which must happen
			// before the test reads the first page's error message.
			dialog.create();

			assertFalse(wiz.performFinish());
			assertEquals(LicenseCheckClient.CONNECTION_BUT_NOT_LICENSED, wiz.getCheckStatus());
			assertEquals(Messages.getString("StudioLicenseCheck_ConnectionNoLicense"), wiz.getPages()[0].getErrorMessage());
		} finally {
			shell.dispose();
			server.stop();
		}
	}
}
