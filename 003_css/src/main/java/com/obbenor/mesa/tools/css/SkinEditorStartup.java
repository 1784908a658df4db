/*
 * Hooks the skin editor into the workbench once a window is available. doStartup queues work on
 * the UI thread that runs only once, guarded by a flag on the plugin. That work registers a
 * perspective listener, adds the open-skin-editor action to the context menu of instance nodes in
 * the studio tree, and passes the current tree selection to OpenSkinEditorAction. Afterwards,
 * activating the CSS perspective updates the layout and re-syncs the selection. Activating the
 * studio perspective adds a tree selection listener, which keeps the active interface in step with
 * the selected node.
 */
package com.obbenor.mesa.tools.css;

import com.obbenor.mesa.studio.GisStudio;
import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.tree.GisInstanceNode;
import com.obbenor.mesa.studio.tree.TreeNode;
import com.obbenor.mesa.tools.css.action.OpenSkinEditorAction;
import com.obbenor.mesa.tools.css.utils.MessageManager;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class SkinEditorStartup implements IStartup {

    public void earlyStartup() {

    }

    public void doStartup() {

        final IWorkbench workbench = PlatformUI.getWorkbench();
        // The work is queued with asyncExec because it needs an active workbench window and has to
        // touch UI objects on the display thread.
        workbench.getDisplay().asyncExec(new Runnable() {
            public void run() {
                IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
                if (window != null) {
                    // The flag lives on the shared plugin instance. A second doStartup call, or a
                    // repeated queued run, returns here and so does not register the listeners and
                    // the context action twice.
                    if (CSSEditorPlugin.getDefault().completedEarlyStartup())
                        return;
                    CSSEditorPlugin.getDefault().setCompletedEarlyStartup(true);
                    addPerspectiveListeners(window);
                    contributeToGisStudio();
                    setActiveInterface();
                }
            }
        });
    }

    private void addPerspectiveListeners(IWorkbenchWindow window) {
        window.addPerspectiveListener(new IPerspectiveListener() {
            public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
                if (perspective.getId().equals("com.obbenor.mesa.tools.css.CSSPerspective")) {
                    CSSEditorPlugin.getDefault().updateLayout();
                    setActiveInterface();
                } else if (perspective.getId().equals("com.obbenor.mesa.studio.GisPerspective")) {
                    // A new selection listener is added on every activation of the studio
                    // perspective, not only on the first one.
                    addListeners();
                }
            }

            public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId) {
            }
        });
    }

    private void addListeners() {
        GisStudio.getStudio().getTreeViewer().addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                setSelectedInterface(event.getSelection());
            }
        });
    }

    /**
     * Only a structured selection whose first element is a GisInstanceNode has any effect. Empty
     * selections, other node types and non-structured selections are ignored.
     */
    private void setSelectedInterface(ISelection selection) {
        if (selection instanceof IStructuredSelection) {
            Object first = ((IStructuredSelection) selection).getFirstElement();
            if (first instanceof GisInstanceNode) {
                // The node's getMI() value becomes the skin editor action's active interface.
                OpenSkinEditorAction.getInstance().setActiveInterface(((TreeNode) first).getMI());
                // Fires a change event for the sshHost key on the plugin's preference store, so
                // listeners on that store run after the active interface changes.
                CSSEditorPlugin.getDefault().getPreferenceStore().firePropertyChangeEvent("sshHost", "old", "new");
            }
        }
    }

    /**
     * Either the studio or its tree viewer may not exist yet. In that case nothing is synced.
     */
    private void setActiveInterface() {
        if (GisStudio.getStudio() != null) {
            if (GisStudio.getStudio().getTreeViewer() != null) {
                setSelectedInterface(GisStudio.getStudio().getTreeViewer().getSelection());
            }
        }
    }

    void contributeToGisStudio() {
        try {
            // Probes whether the studio class can be loaded from this class loader. A
            // ClassNotFoundException skips the context-menu contribution and shows a notice
            // instead.
            this.getClass().getClassLoader().loadClass("com.obbenor.mesa.studio.GisStudio");
            GisStudioPlugin.getDefault();
            GisInstanceNode.addContextAction("SKINEDITOR_GROUP", OpenSkinEditorAction.getInstance());
        } catch (ClassNotFoundException cnfe) {
            MessageManager.getInstance().notify(Messages.getString("SkinEditorStartup.4"), this.getClass());
        }
    }
}
