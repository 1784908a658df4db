/*
 * Wizard that downloads one resource chosen on a search page into a workspace folder and can lock
 * it on the server. performFinish reads the selection and the option page, then runs
 * CheckoutWithProgress on a forked, non-cancelable thread. On success it adds or updates a
 * ResourceNode under resNode and refreshes the tree. The runnable writes the stream from
 * resURI/name into an IFile, following the overwrite choice, then tries to lock the resource. It
 * records overall success, the lock result and the file for performFinish to read.
 */
package com.obbenor.mesa.studio.wizards;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.GisStudio;
import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.tree.ResourceNode;
import com.obbenor.mesa.studio.tree.TreeNode;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;

public class CheckoutWizard extends Wizard implements IWizard
{
    protected IMesaInterface mi;
    /**
     * Base URI of the store; the checked-out resource is read from resURI/name.
     */
    protected String resURI;
    /**
     * Parent node that receives, or has updated, the ResourceNode for the checked-out resource.
     */
    private TreeNode resNode;
    private ArrayList resources;

    private SearchPage searchPage;
    private CheckoutOptionPage optionPage;

    /**
     * Constructor CheckoutWizard sets the wizard title and the need for
     * ProgressMonitor.
     */
    public CheckoutWizard(IMesaInterface mi, String resURI, TreeNode resNode, ArrayList resources)
    {
        this.mi = mi;
        this.resURI = resURI;
        this.resNode = resNode;
        this.resources = resources;
        
        setWindowTitle(Messages.getString("CheckoutWizard.CheckOut")); //$NON-NLS-1$
        setNeedsProgressMonitor(true);
    }

    /**
     * Adds pages to the wizard.
     */
    public void addPages()
    {
        // A null list aborts page creation with a RuntimeException, so callers must supply the
        // resources the search page shows.
        if (resources == null)
            throw new RuntimeException("Abort Wizard Creation"); //$NON-NLS-1$

        searchPage = new SearchPage(resources);
        addPage(searchPage);

        optionPage = new CheckoutOptionPage();
        addPage(optionPage);
    }

    public void dispose()
    {
        super.dispose();
    }

    /**
     * Performs any actions appropriate in response to the user having pressed
     * the Finish button, or refuse if finishing now is not permitted.
     */
    public boolean performFinish()
    {
        IStructuredSelection sel = searchPage.getSelection();
        String location = optionPage.getLocation();
        boolean lock = optionPage.getLockResources();
        boolean overwrite = optionPage.getOverwriteExisting();

        // Only the first selected element is checked out; the selection must hold at least one
        // ResourceInfo or next() throws.
        ResourceInfo resInfo = (ResourceInfo) sel.iterator().next();

        CheckoutWithProgress checkout = new CheckoutWithProgress(resInfo, location, lock, overwrite);
        try {
            // fork=true and cancelable=false: the wizard waits while run executes off the UI
            // thread.
            getContainer().run(true, false, checkout);
        }
        catch (InterruptedException e) {
            // Returning false keeps the wizard open.
            return false;
        }
        catch (InvocationTargetException e) {
            Throwable realException = e.getTargetException();
            // Exceptions from run, including the CoreException for a missing location, are shown
            // by their toString.
            MessageDialog.openError(getShell(), Messages.getString("CheckoutWizard.Exception"), realException.toString()); //$NON-NLS-1$
            return false;
        }

        // success is false if the file existed and overwrite was off, or if locking failed; then
        // the tree is left unchanged even though the file may have been written.
        if (checkout.getSuccess()) {
            // do we need to add this resource to the tree?
            String name = resInfo.getName();
            IFile file = checkout.getFile();
            boolean found = false;
            TreeNode[] children = resNode.getChildren();
            // The loop does not stop at the first match, so every child with the same name gets
            // the new path and lock state.
            for (int i = 0; i < children.length; i++) {
                if (children[i].getName().equals(name)) {
                    // update the existing node
                    found = true;
                    ResourceNode node = (ResourceNode) children[i];
                    node.setPath(file.getLocation());
                    node.setLocked(checkout.lockSuccessful());
                }
            }
            if (!found) {
                // A new node takes the local file location and the lock result, so it shows as
                // locked only if lockResource returned true.
                ResourceNode node = new ResourceNode(name, file.getLocation(), checkout.lockSuccessful());
                resNode.addChild(node);
            }

            // refresh the Tree
            TreeViewer tv = GisStudio.getStudio().getTreeViewer();
            tv.refresh(resNode);
            // Expanding the parent makes the added or updated node visible.
            tv.setExpandedState(resNode, true);
        }
        else
            MessageDialog.openError(getShell(), Messages.getString("CheckoutWizard.Error"), //$NON-NLS-1$
                    Messages.getString("CheckoutWizard.CheckoutHadErrors")); //$NON-NLS-1$

        // Returning true closes the wizard even after the error dialog.
        return true;
    }

    /**
     * Wraps the message in an ERROR status with this plugin id and code 0, then throws it; the
     * runnable uses it to stop on a bad location.
     */
    protected void throwCoreException(String message)
            throws CoreException
    {
        IStatus status = new Status(IStatus.ERROR, "com.obbenor.mesa.studio", 0, message, null); //$NON-NLS-1$
        throw new CoreException(status);
    }

    /**
     * Performs the download and the optional lock; success starts true and is only cleared by a
     * failing step, while gotLock starts false.
     */
    class CheckoutWithProgress implements IRunnableWithProgress
    {
        private ResourceInfo resInfo;
        private String location;
        private boolean lock;
        private boolean overwrite;
        private boolean success;
        private boolean gotLock;
        private IFile file;

        public CheckoutWithProgress(ResourceInfo resource, String location, boolean lock, boolean overwrite)
        {
            this.resInfo = resource;
            this.location = location;
            this.lock = lock;
            this.overwrite = overwrite;
            success = true;
        }

        public void run(IProgressMonitor monitor) throws InvocationTargetException
        {
            try {
                monitor.beginTask(Messages.getString("CheckoutWizard.CheckingOutResources"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
                // gather information about this IResource to get to the eclipse filesystem
                IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
                // location is a workspace path such as /project/folder; findMember returns null
                // when nothing exists there.
                IResource resource = root.findMember(new Path(location));

                // Only an existing container is accepted; a file or a missing member goes to
                // throwCoreException.
                if (resource != null && resource.exists() && (resource instanceof IContainer)) {
                    IContainer container = (IContainer) resource;

                    // we want to write from an inputStream that came from Mesa to
                    // a real IFile (we need the IFile for our return value as well)
                    file = container.getFile(new Path(resInfo.getFilename()));
                    boolean gotFile = true;
                    String uri = resURI + "/" + resInfo.getName(); //$NON-NLS-1$
                    // The stream is opened before the code checks whether the file exists, so it
                    // is fetched and closed even when overwrite is off.
                    InputStream stream = mi.getInputStream(uri);
                    try {
                        if (file.exists()) {
                            if (overwrite) {
                                // force=true writes even if the file is out of sync,
                                // keepHistory=true keeps the old contents in local history, and
                                // null means no progress monitor.
                                file.setContents(stream, true, true, null);
                            }
                            else {
                                String message = Messages.getString("CheckoutWizard.AlreadyExists", new Object[]{resInfo.getName()}); //$NON-NLS-1$
                                GisStudioPlugin.logError(message);
                                success = false;
                                // gotFile=false skips locking, so a refused overwrite never locks
                                // the server copy.
                                gotFile = false;
                            }
                        }
                        else
                            file.create(stream, true, null);
                    }
                    finally {
                        // The stream is closed whether create or setContents succeeds or throws.
                        stream.close();
                    }
                    
                    // lock the resource if requested
                    if (gotFile && lock) {
                        // A resource that is already locked counts as a failure and is not locked
                        // again.
                        if (mi.isResourceLocked(uri)) { 
                            String message = Messages.getString("CheckoutWizard.IsAlreadyLocked", new Object[]{resInfo.getName()}); //$NON-NLS-1$
                            GisStudioPlugin.logError(message);
                            success = false;
                        }
                        else {
                            if (mi.lockResource(uri))
                                gotLock = true;
                            else {
                                success = false;
                            }
                        }
                        // Reached for both the already-locked and the refused-lock cases; it adds
                        // an info entry on top of any error logged above.
                        if (!gotLock) {
                            String message = Messages.getString("CheckoutWizard.WasCheckedOutButNotLocked", new Object[]{resInfo.getName()}); //$NON-NLS-1$
                            GisStudioPlugin.logInfo(message);
                        }
                    }
                }
                else {
                    // The location is placed between two message parts, so a bad path such as /p/x
                    // appears in the middle of the dialog text.
                    CheckoutWizard.this.throwCoreException(Messages.getString("CheckoutWizard.Location") + location //$NON-NLS-1$
                            + Messages.getString("CheckoutWizard.DoesNotExist")); //$NON-NLS-1$
                }

                monitor.worked(1);
            }
            catch (Exception e) {
                // The stack trace is printed, then the wrapped exception ends the run and reaches
                // performFinish.
                e.printStackTrace();
                throw new InvocationTargetException(e);
            }
        }

        public boolean getSuccess()
        {
            return success;
        }

        public boolean lockSuccessful()
        {
            return gotLock;
        }

        /**
         * Handle of the target file; it stays null if run failed before getFile, and it is set
         * even when overwrite was refused.
         */
        public IFile getFile()
        {
            return file;
        }
    }
}
