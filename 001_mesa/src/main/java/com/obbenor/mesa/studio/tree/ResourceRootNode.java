package com.obbenor.mesa.studio.tree;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.wizards.CheckinFileEntry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.ui.IMemento;

/**
 * This class is used by other Resource Root classes in this package. It defines
 * behaviours common to all resource roots.
 */
public abstract class ResourceRootNode extends TreeNode {
    /**
     * A memento key used in saving / loading state
     */
    private static final String LOCK_TYPE = "LOCK_NODE"; //$NON-NLS-1$
    
    /**
     * A fixed key per subclass, for example "maps" for MapsNode.
     */
    private String storeName;
    
    /**
     * Constructor
     * @param name
     */
    public ResourceRootNode(String name, String storeName) {
        super(name);
        this.storeName = storeName;
    }
    
    /**
     * Getter for stored name
     * @return String
     */
    public String getStoreName() {
        return storeName;
    }

	/**
	 * Allow subclasses to define their own property pages.
	 * @param pages the list of property pages to display (in order)
	 */
	public abstract void createPropertyPages(ArrayList pages);
    
	/**
	 * Some types of resources have multiple files, such as maps, which have a raw
	 * map and a compiled map, for example.  This method returns a list of
	 * CheckinFileEntry objects which is used to construct the checkin wizard pages.
	 * This default implementation just returns a single entry.
	 * @return list of CheckinFileEntry objects to display in wizard in order.
	 */
	public ArrayList getCheckinFiles() {
		ArrayList files = new ArrayList();
		files.add(new CheckinFileEntry(Messages.getString("CheckinOptionPage.File"), true)); //$NON-NLS-1$
		return files;
	}

	/**
	 * Upload one or more files to the server as a version of the specified resource
	 * @param mi an implementation of IMesaInterface for sending the data to the server
	 * @param uri the uri of the resource to which this data should be associated
	 * @param filenames an ArrayList of the names of the files to upload.
	 * @throws IOException
	 */
	public void doCheckin(IMesaInterface mi, String uri, ArrayList filenames) throws IOException {
		// All files are packed into one in-memory stream. For each name, in list order, it writes
		// an 8-byte big-endian length followed by that many bytes. For example, a 10-byte file
		// plus an empty name gives 8 + 10 + 8 = 26 bytes. The 100 KB buffer only sets the size of
		// each read.
		byte[] buf = new byte[100*1024];

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(bytes);
		
		Iterator iter = filenames.iterator();
		while (iter.hasNext()) {
			String filename = (String) iter.next();

			// if length is zero this is an optional property (e.g., map not
			// specified by user, do not read in file)
			if (filename.length() == 0) {
				// A zero length with no bytes keeps the slot, so positions on the receiving side
				// still line up with getCheckinFiles.
				dataOut.writeLong(0);
				continue;
			}

			File f = new File(filename);
			dataOut.writeLong(f.length());

			// A file that cannot be opened throws here, which aborts the whole checkin before
			// anything is sent.
			FileInputStream in = new FileInputStream(filename);
			try {
				int bytesRead;
				while ((bytesRead = in.read(buf)) != -1) {
					dataOut.write(buf, 0, bytesRead);
				}
			}
			finally {
				// Closed even when a read fails, so the exception reaches the caller without
				// leaving the file open.
				in.close();
			}
		}
		byte[] data = bytes.toByteArray();

		ByteArrayInputStream in = new ByteArrayInputStream(data);
		// The upload happens only after every file has been read into memory.
		mi.putResource(uri, in);
	}
	
    /**
	 * @return the namespace used when setting resource properties
	 */
	public abstract String getNamespace();
    
	/**
	 * Each of the MESA resources must provide a listResources method to return
	 * a list of resources which this class manages.
	 * @param mi an implementation of IMesaInterface
	 * @return a list of ResourceInfo objects, or null if an error occurs
	 */
    public abstract ArrayList listResources(IMesaInterface mi);
    
    /**
     * @see com.obbenor.mesa.studio.tree.TreeNode#saveState(org.eclipse.ui.IMemento)
     */
    public void saveState(IMemento memento) {
        // Each child is saved under LOCK_TYPE. loadState rebuilds every such child as a
        // ResourceNode.
        TreeNode[] locks = getChildren();
        for (int i = 0; i < locks.length; i++) {
            IMemento mem = memento.createChild(LOCK_TYPE);
            locks[i].saveState(mem);
        }
        super.saveState(memento);
    }
    
    /**
     * @see com.obbenor.mesa.studio.tree.TreeNode#loadState(org.eclipse.ui.IMemento)
     */
    public void loadState(IMemento memento) {
        IMemento[] mems = memento.getChildren(LOCK_TYPE);
        for (int i = 0; i < mems.length; i++) {
            // Placeholder values. resource.loadState below replaces the name, path and lock state.
            ResourceNode resource = new ResourceNode("", null, false); //$NON-NLS-1$
            addChild(resource);
            resource.loadState(mems[i]);
        }
        super.loadState(memento);
    }

	/**
	 * By default, this should return null, however, if any of the types of objects managed needs version
	 * tracking, this method should return the property name used for this purpose.
	 * @return - the property name used to track version 
	 */
	public String getVersionProperty() {
		return null;
	}
}
