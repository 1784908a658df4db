/*
 * Wizard that checks one or more local files into a store reached through IMesaInterface as a
 * single resource, sets its properties and can unlock it afterwards. addPages builds an option
 * page and the property pages supplied by the root node, and for a root node it also collects
 * their default values. fillHashtable later merges the page controls and option-page values into
 * namespaced property names. performFinish hands the file list, unlock flag and properties to
 * CheckinWithProgress, which runs on a forked, non-cancelable thread through the wizard container.
 * It then reads the runnable's three success flags to choose between an error dialog and a tree
 * refresh.
 */
package com.obbenor.mesa.studio.wizards;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.GisStudio;
import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.tree.ResourceNode;
import com.obbenor.mesa.studio.tree.ResourceRootNode;
import com.obbenor.mesa.studio.tree.TreeNode;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.webdav.lib.PropertyName;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.Wizard;

public class CheckinWizard extends Wizard implements IPropertyWizard
{
    protected IMesaInterface mi;
    /**
     * Store node that supplies the check-in file list, version property, namespace, property pages
     * and the check-in call itself.
     */
    protected ResourceRootNode resRootNode;
    /**
     * Node the wizard was opened on; addPages treats it as new when it is a ResourceRootNode, and
     * pre-fills the file name when it is a ResourceNode with a path.
     */
    protected TreeNode resNode;
    protected ArrayList resources;
    private boolean newResource;
    protected ArrayList propPages;
    /**
     * Filled with page defaults in addPages only when resNode is a ResourceRootNode; otherwise it
     * stays null until getProperties fetches it.
     */
    protected HashMap properties;

    private CheckinOptionPage optionPage;

    /**
     * Constructor sets the wizard title and the need for ProgressMonitor.
     */
    public CheckinWizard(IMesaInterface mi, ResourceRootNode resRootNode, TreeNode resNode, boolean newResource)
    {
        this.mi = mi;
        this.resRootNode = resRootNode;
        this.resNode = resNode;
        this.newResource = newResource;
        setWindowTitle(Messages.getString("CheckinWizard.CheckIn"));
        setNeedsProgressMonitor(true);
    }

    /**
     * Adds pages to the wizard.
     */
    public void addPages()
    {
        // The option page gets the root's check-in file list and version property, and newResource
        // comes straight from the constructor.
        optionPage = new CheckinOptionPage(resRootNode.getCheckinFiles(),
                resRootNode.getVersionProperty(), newResource);
        if (resNode instanceof ResourceNode) {
            IPath p = ((ResourceNode) resNode).getPath();
            // A ResourceNode without a local path leaves the file name as the page sets it.
            if (p != null)
                optionPage.setFilename(p.toOSString());
        }
        addPage(optionPage);

        // create each of the property pages and add to the wizard
        propPages = new ArrayList();
        // The root node fills propPages, and each entry must be a PropertyPageBase or the cast
        // below throws ClassCastException.
        resRootNode.createPropertyPages(propPages);
        Iterator iter = propPages.iterator();
        while (iter.hasNext()) {
            PropertyPageBase page = (PropertyPageBase) iter.next();
            addPage(page);
        }

        // check to see if there are any values that should be preset (like version)
        if (resNode instanceof ResourceRootNode) {
            // Only a root node gets preset defaults, so getProperties never goes to the server for
            // it; for an existing resource, properties stays null here.
            properties = new HashMap();
            iter = propPages.iterator();
            while (iter.hasNext()) {
                PropertyPageBase page = (PropertyPageBase) iter.next();
                page.getDefaultPropertyValues(properties);
            }
        }
    }

    public HashMap getProperties()
    {
        // Lazy fetch: the first call reads the resource's current properties from
        // davRoot/storeName/nodeName under a progress dialog, and later calls reuse the cached
        // map.
        if (properties == null)
            properties = WizardUtil.getPropertiesWithProgress(getShell(), mi,
                    mi.getDavRoot() + "/" + resRootNode.getStoreName() + "/" + resNode.getName());

        return properties;
    }

    protected Hashtable fillHashtable()
    {
        // Later puts win: the pages fill the map first, then comment, version and the root's
        // version property overwrite any page value with the same key.
        HashMap newProps = new HashMap();
        Iterator iter = propPages.iterator();
        while (iter.hasNext()) {
            PropertyPageBase page = (PropertyPageBase) iter.next();
            page.getPropertiesFromControls(newProps);
        }
        newProps.put("comment", optionPage.getComment()); //$NON-NLS-1$

        // fill in the version -- version is always a property, although it may not display with the other properties
        newProps.put("version", String.valueOf(optionPage.getVersion())); //$NON-NLS-1$
        // If the root has a version property named, say, X, both version and X are sent: the first
        // from getVersion and the second from getDefaultVersion.
        String versionProperty = resRootNode.getVersionProperty();
        if (versionProperty != null) // the default version property as well
            newProps.put(versionProperty, String.valueOf(optionPage.getDefaultVersion()));

        // fill in the properties in a Hashtable
        Hashtable htable = new Hashtable();
        iter = newProps.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String newVal = (String) newProps.get(key);
            // Every key is qualified with the root's namespace, and Hashtable rejects null values,
            // so each page value must be a non-null string.
            htable.put(new PropertyName(resRootNode.getNamespace(), key), newVal);
        }

        return htable;
    }

    /**
     * Performs any actions appropriate in response to the user having pressed
     * the Finish button, or refuse if finishing now is not permitted.
     */
    public boolean performFinish()
    {
        ArrayList filenames = optionPage.getFilenames();
        boolean unlock = optionPage.getUnlockResource();

        // Properties are gathered before the forked run, because the runnable only receives the
        // finished Hashtable and never touches a page.
        Hashtable props = fillHashtable();

        CheckinWithProgress checkin = new CheckinWithProgress(filenames, unlock, props);
        try {
            // fork=true runs the runnable off the UI thread and cancelable=false disables Cancel;
            // the call returns only after run has finished.
            getContainer().run(true, false, checkin);
        }
        catch (InterruptedException e) {
            // Returning false keeps the wizard open.
            return false;
        }
        catch (InvocationTargetException e) {
            // Any exception thrown in run arrives wrapped here; its toString is shown and the
            // wizard stays open.
            Throwable realException = e.getTargetException();
            MessageDialog.openError(getShell(), Messages.getString("CheckinWizard.Exception"), realException.toString());
            return false;
        }

        // Run sets properties before checking in, so a normal return leaves both flags true; these
        // branches report whichever step did not complete.
        if (!checkin.getCheckInSuccess()) {
            GisStudioPlugin.logError(Messages.getString("CheckinWizard.CheckInOpFailed")); //$NON-NLS-1$
            MessageDialog.openError(getShell(), Messages.getString("CheckinWizard.Error"), //$NON-NLS-1$
                    Messages.getString("CheckinWizard.CheckInFailed")); //$NON-NLS-1$
        }
        else if (!checkin.getSetPropSuccess()) {
            GisStudioPlugin.logError(Messages.getString("CheckinWizard.SetPropertyOpFailed")); //$NON-NLS-1$
            MessageDialog.openError(getShell(), Messages.getString("CheckinWizard.Error"), //$NON-NLS-1$
                    Messages.getString("CheckinWizard.SettingPropsFailed")); //$NON-NLS-1$
        }
        else if (unlock){
            // unlockSuccess is false when the server call returned false, and that case goes to
            // the error dialog instead of updating the tree.
            if (checkin.getUnlockSuccess()) {
                if (resNode != null) {
                    // The node is cast to ResourceNode to clear its lock mark, then the root is
                    // refreshed so the viewer redraws it.
                    TreeViewer tv = GisStudio.getStudio().getTreeViewer();
                    ((ResourceNode) resNode).setLocked(false);
                    tv.refresh(resRootNode);
                }
            }
            else {
                GisStudioPlugin.logError(Messages.getString("UnlockAction.UnlockOpFailed")); //$NON-NLS-1$
                MessageDialog.openError(getShell(), Messages.getString("UnlockAction.Error"), //$NON-NLS-1$
                        Messages.getString("UnlockAction.UnlockFailed")); //$NON-NLS-1$
            }
        }
        
        // Every path that gets past the run returns true, so the wizard closes even after showing
        // an error.
        return true;
    }

    /**
     * Get CheckinOptionPage.
     * 
     * @return CheckinOptionPage
     */
    public CheckinOptionPage getOptionPage()
    {
        return optionPage;
    }

    /**
     * Performs the server calls for one check-in and records how far it got in three flags that
     * performFinish reads after the container returns.
     */
    class CheckinWithProgress implements IRunnableWithProgress
    {
        private ArrayList filenames;
        private boolean unlock;
        private Hashtable changedProps;

        private boolean checkInSuccess;
        private boolean setPropSuccess;
        private boolean unlockSuccess;

        public CheckinWithProgress(ArrayList filenames, boolean unlock, Hashtable changedProps)
        {
            this.filenames = filenames;
            this.unlock = unlock;
            this.changedProps = changedProps;

            // set up session variables
            checkInSuccess = false;
            setPropSuccess = false;
            unlockSuccess = false;
        }

        public void run(IProgressMonitor monitor) throws InvocationTargetException
        {
            try {
                monitor.beginTask(Messages.getString("CheckinWizard.CheckingInResource"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$

                // the resource name is taken from the first file; its extension is dropped except for schemas
                File f = new File((String) filenames.get(0));
                // filenames must hold at least one entry or get(0) throws; only the first file
                // names the resource.
                String name = f.getName();
                String storeName = resRootNode.getStoreName();
                // Example: a first file roads.shp gives the resource name roads, but in the schema
                // store roads.xsd keeps its extension.
                if (!storeName.equals("schema")) {
                    int index = name.lastIndexOf('.');
                    if (index != -1)
                        name = name.substring(0, index);
                }
                // The URI is davRoot/storeName/name; for example, a root R with store maps and the
                // file roads.shp gives R/maps/roads.
                String uri = mi.getDavRoot() + "/" + resRootNode.getStoreName() + "/" + name ; //$NON-NLS-1$ //$NON-NLS-2$
                // Properties are written before the content is checked in, so a failure in
                // doCheckin leaves the properties already set on the URI.
                mi.setResourceProperties(uri, changedProps);
                setPropSuccess = true;

                resRootNode.doCheckin(mi, uri, filenames);

                checkInSuccess = true;

                if (unlock) {
                    // Only a true result counts as unlocked; false leaves unlockSuccess false
                    // without raising an exception.
                    if (mi.unlockResource(uri))
                        unlockSuccess = true;
                }

                monitor.worked(1);
            }
            catch (Exception e) {
                // Wrapping sends every failure, runtime exceptions included, to the
                // InvocationTargetException handler in performFinish.
                throw new InvocationTargetException(e);
            }
        }

        public boolean getCheckInSuccess()
        {
            return checkInSuccess;
        }

        public boolean getSetPropSuccess()
        {
            return setPropSuccess;
        }

        public boolean getUnlockSuccess()
        {
            return unlockSuccess;
        }
    }

}
