/*
 * Decides at plugin start whether a module is licensed, using a cached LicenseCheckRecord and a
 * live server query and falling back to an interactive wizard. The cache file lives under the
 * studio plugin's id in the shared state area, so every licensed plugin shares one record that
 * holds a set of module names. Server answers update that set and rewrite the cache. When no
 * accepted answer arrives, the wizard runs on the UI thread and its result becomes the result of
 * the check.
 */
package com.obbenor.mesa.studio.security;

import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.wizards.LicenseCheckWizard;

import java.io.IOException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class LicenseManager
{
   private static final String cLicenseCacheName = ".studio.lcf"; //$NON-NLS-1$
   
   private String                    moduleName;
   private String                    displayName;
   private IPath                     cachePath;
   
   public LicenseManager(AbstractMESALicensedUIPlugin plugin)
   {
      moduleName = plugin._getLicenseModulId();
      displayName = plugin._getLicenseModulDisplayName();
      
      cachePath = plugin.getStateLocation().removeLastSegments(1).append(GisStudioPlugin.getPlugInId()).append(cLicenseCacheName);
   }

   private void saveLicense(LicenseCheckRecord rec)
   {
      try
      {
         rec.saveToFile(cachePath.toFile());
      }
      catch (IOException e)
      {
         GisStudioPlugin.logException(e, Messages.getString("LicenseManager.ErrorSavingLicenseFor") + displayName);
      }
   }

   private boolean showWizard(LicenseCheckRecord rec, LicenseCheckClient client)
   {
      String title = Messages.getString("StudioLicenseCheck_Title", new Object[]{ displayName });
      Shell parent = GisStudioPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
      LicenseCheckWizard wiz = new LicenseCheckWizard(rec, client, title);
      WizardDialog dialog = new WizardDialog(parent, wiz);
      dialog.setBlockOnOpen(true);
      dialog.open();
      // Only a licensed result from the wizard's own check counts; then the module is added and
      // the record is saved.
      if (wiz.getCheckStatus() == LicenseCheckClient.CONNECTION_AND_LICENSED)
      {
         rec.addLicensedModule(moduleName);
         saveLicense(rec);
         return true;
      }
      return false;
   }
   
   public boolean checkLicense()
   {
      // When the system property doNotCheckLicense is exactly true, the cache, the server and the
      // wizard are all skipped.
      if ("true".equals(System.getProperty("doNotCheckLicense")))
      {
         return true;
      }
      
      LicenseCheckRecord rec = LicenseCheckRecord.loadFromCacheFile(cachePath.toFile());
      LicenseCheckClient client = new LicenseCheckClient(moduleName, displayName);

      // A cached record supplies the server credentials. Connected answers bring the cached module
      // set in line with the server, and with no connection a license cached earlier is still
      // accepted. Every other outcome, including the code 0, falls through to the wizard.
      if (rec != null)
      {
         int status = client.downloadLicense(rec);
         switch (status)
         {
         case LicenseCheckClient.CONNECTION_AND_LICENSED:
            if (!rec.isModuleLicensed(moduleName))
            {
               rec.addLicensedModule(moduleName);
               saveLicense(rec);
            }
            return true;
         case LicenseCheckClient.CONNECTION_BUT_NOT_LICENSED:
            if (rec.isModuleLicensed(moduleName))
            {
               rec.removeLicensedModule(moduleName);
               saveLicense(rec);
            }
            break;
         case LicenseCheckClient.NO_CONNECTION:
            if (rec.isModuleLicensed(moduleName))
            {
               return true;
            }
            break;
         }
      }
      // no valid license found - show wizard

      if (rec == null)
      {
         // With no readable cache, the wizard starts from an empty record.
         rec = new LicenseCheckRecord();
      }
      Display disp = Display.getDefault();
      LicenseWizardRunnable lwr = new LicenseWizardRunnable(rec, client);
      // syncExec runs the wizard on the UI thread and blocks until it closes, so getStatus is read
      // only after showWizard has set it.
      disp.syncExec(lwr);
      return lwr.getStatus();
   }

   private class LicenseWizardRunnable implements Runnable
   {
      private LicenseCheckRecord rec;
      private LicenseCheckClient client;
      private boolean status = false;
      
      public LicenseWizardRunnable(LicenseCheckRecord rec, LicenseCheckClient client)
      {
         this.rec = rec;
         this.client = client;
      }
      public void run()
      {
         status = LicenseManager.this.showWizard(rec, client);
      }
      public boolean getStatus()
      {
         return status;
      }
   }
}
