/*
 * Represents one property file on the server as a tree leaf whose name is its file name. The name
 * is kept in a memento under a single key, and a double click builds the file's DAV URI from the
 * connection and opens it in an editor picked by name.
 */
package com.obbenor.mesa.studio.tree;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.GisStudio;
import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.storage.PropertyStorage;
import com.obbenor.mesa.studio.storage.PropertyStorageInput;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * This node represents a single MESA property file on the GIS. Double
 * clicking it opens the file in an editor.
 */
public class PropertyFileNode extends TreeNode {
	private static final String PROPERTIES_CHILD_FILENAME = "PROPERTIES_CHILD_FILENAME"; //$NON-NLS-1$

	public void loadState(IMemento memento) {
		// A stored empty string leaves the current name in place; any other value replaces it.
		if(!"".equals(memento.getString(PROPERTIES_CHILD_FILENAME))) { //$NON-NLS-1$
			name = memento.getString(PROPERTIES_CHILD_FILENAME);
		}
		super.loadState(memento);
	}

	public void saveState(IMemento memento) {
		memento.putString(PROPERTIES_CHILD_FILENAME, name);
		super.saveState(memento);
	}

	/**
	 * Creates the PropertyFileNode node
	 */
	public PropertyFileNode(String name) {
		super(name);
	}

	public PropertyFileNode(IMemento memento) {
		// The saved file name is passed to the parent constructor and then applied again by
		// loadState, which also restores the parent's state.
		super(memento.getString(PROPERTIES_CHILD_FILENAME));
		loadState(memento);
	}

    /**
     * @see com.obbenor.mesa.studio.tree.TreeNode#handleDoubleClick()
     */
    public void handleDoubleClick() {
        try {
            IMesaInterface mi = getMI();
            String uri = mi.getDavRoot() + mi.getPropertiesPath() + "/" + name; //$NON-NLS-1$
            PropertyStorage storage = new PropertyStorage(mi, uri, name);
            IStorageEditorInput input = new PropertyStorageInput(storage);
            IWorkbenchPage page = GisStudio.getStudio().getSite().getPage();
            // Substring checks run in order, so a name containing both "jdbc.properties" and
            // "FileSearch.properties" opens in the JDBC editor.
            if (name.indexOf("jdbc.properties") != -1) { //$NON-NLS-1$
            	page.openEditor(input, "com.obbenor.mesa.studio.editors.jdbc.PropertyEditor"); //$NON-NLS-1$
            } else if (name.indexOf("FileSearch.properties") != -1) { //$NON-NLS-1$
            	page.openEditor(input, "com.obbenor.mesa.studio.editors.kb.KBEditor"); //$NON-NLS-1$
            } else {
            	page.openEditor(input, "com.obbenor.mesa.studio.editors.properties.PropertyEditor"); //$NON-NLS-1$
            }
        } catch (Exception e) {
        	// Any failure, whether in building the URI or opening the editor, is only logged and
        	// no editor opens.
        	GisStudioPlugin.logException(e);
        }
    }

    public Image getImage() {
        return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
    }
}
