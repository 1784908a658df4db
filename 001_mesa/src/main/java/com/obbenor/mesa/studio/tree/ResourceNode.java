package com.obbenor.mesa.studio.tree;

import com.obbenor.mesa.studio.actions.CheckinAction;
import com.obbenor.mesa.studio.actions.DeleteResourceAction;
import com.obbenor.mesa.studio.actions.LockAction;
import com.obbenor.mesa.studio.actions.UnlockAction;
import com.obbenor.mesa.studio.actions.ViewPropertiesAction;
import com.obbenor.mesa.studio.ui.icons.ImageManager;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * This node represents a single resource, which may be locked or unlocked.
 */
public class ResourceNode extends TreeNode {
    /**
     * Key used in saving / loading memento
     */
    private static final String PATH_KEY = "LockNode.PATH_KEY"; //$NON-NLS-1$

    /**
     * Key used in saving / loading memento
     */
    private static final String NAME_KEY = "LockNode.NAME_KEY"; //$NON-NLS-1$

    /**
     * Mementos without this key load as locked; see loadState.
     */
    private static final String LOCKED_KEY = "ResourceNode.LOCKED_KEY"; //$NON-NLS-1$

    /**
     * The menu manager of this node
     */
    private static MenuManager lockedMenu = new MenuManager();
    
    /**
     * Shared by all unlocked nodes. getContextMenu picks this menu or lockedMenu per node from its
     * lock state.
     */
    private static MenuManager unlockedMenu;
    
    /**
     * This is the path to the file on disk
     */
    private IPath path;
    
    private boolean isLocked;
    
    static {
        lockedMenu.add(new CheckinAction());
        lockedMenu.add(new UnlockAction());
        lockedMenu.add(new ViewPropertiesAction());
        unlockedMenu = new MenuManager();
        unlockedMenu.add(new LockAction());
        unlockedMenu.add(new DeleteResourceAction());
    }

    /**
     * Constructor
     * @param name - the name of the node to display
     * @param path - the path to the file on disk
     * @param locked - whether the resource is locked
     */
    public ResourceNode(String name, IPath path, boolean locked) {
        super(name);
        this.path = path;
        this.isLocked = locked;
    }

    /**
     * @see com.obbenor.mesa.studio.tree.TreeNode#saveState(org.eclipse.ui.IMemento)
     */
    public void saveState(IMemento memento) {
        // The path is stored only when set, so loadState must accept a missing PATH_KEY.
        memento.putString(NAME_KEY, name);
        if(path != null) {
            memento.putString(PATH_KEY, path.toOSString());
        }
        memento.putString(LOCKED_KEY, String.valueOf(isLocked));
    }

    /**
     * @see com.obbenor.mesa.studio.tree.TreeNode#loadState(org.eclipse.ui.IMemento)
     */
    public void loadState(IMemento memento) {
        // Replaces the name and lock state passed to the constructor.
        name = memento.getString(NAME_KEY);
        String pathStr = memento.getString(PATH_KEY);
        if (pathStr != null) {
        	path = new Path(pathStr);
        }
        String lockedStr = memento.getString(LOCKED_KEY);
        if (lockedStr != null) {
        	// Any stored value other than "true", ignoring case, means unlocked.
        	isLocked = lockedStr.equalsIgnoreCase("true"); //$NON-NLS-1$
        } else {
        	// A memento with no lock entry counts as locked.
        	isLocked = true;
        }
        super.loadState(memento);
    }

    /**
     * @see com.obbenor.mesa.studio.tree.TreeNode#handleDoubleClick()
     */
    public void handleDoubleClick() {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        try {
            // The path is a file system location, and it is mapped back to the workspace file at
            // that location.
            IFile file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(path);
            IDE.openEditor(page, file, true);
        } catch (PartInitException e) {
            // Do nothing
        }
    }

    /**
     * @see com.obbenor.mesa.studio.tree.TreeNode#getContextMenu()
     */
    public MenuManager getContextMenu() {
    	// Locked nodes offer checkin, unlock and view properties. Unlocked nodes offer lock and
    	// delete.
    	if (isLocked) return lockedMenu;
        return unlockedMenu;
    }

    /**
     * @see com.obbenor.mesa.studio.tree.TreeNode#getImage()
     */
    public Image getImage() {
    	ImageManager im = ImageManager.getInstance();
    	if (isLocked) 
    		return im.getImage("16x16/lockedstate.gif"); //$NON-NLS-1$
    	return im.getImage("16x16/file_obj.gif"); //$NON-NLS-1$
    }

    /**
     * Getter for path
     * @return IPath - the path to the local file on disk
     */
    public IPath getPath() {
        return path;
    }
    
    /**
     * Setter for locked state
     * @param locked to set
     */
    public void setLocked(boolean locked) {
    	isLocked = locked;
    }
    
    /**
     * Getter for locked state
     * @return boolean
     */
    public boolean isLocked() {
        return isLocked;
    }

    /**
     * Setter for path
     * @param path - The new path
     */
    public void setPath(IPath path) {
        this.path = path;
    }
}
