package com.obbenor.mesa.tools.css.resources;

import com.obbenor.mesa.tools.css.CSSEditorPlugin;
import com.obbenor.mesa.tools.css.preferences.CSSPreferences;
import com.obbenor.mesa.tools.css.utils.FileUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.ui.IPropertyListener;

/**
 * Singleton class to keep track of changes to a skin.
 * 
 */
public class SkinEditHistory {

    /**
     * The singleton SkinEditHistory object
     */
    private static SkinEditHistory history;
    
    /**
     * Property change type for an undo action
     */
    public static final int UNDO = 99999;
    
    /**
     * Property change type for a redo action
     */
    public static final int REDO = 88888;
    
    /**
     * The number of edits that have been made to the skin
     */
    private int count;
    
    /**
     * The current edit being worked on
     */
    private int currentIndex;
    
    /**
     * List of PropertyListeners that are listening for changes
     */
    private ArrayList listeners = new ArrayList();
    
    /**
     * User's local image directory
     */
    private static final String IMAGE_INSTALL_DIR = CSSEditorPlugin.getDefault().getPluginPreferences().getString(CSSPreferences.LOCAL_IMAGE_DIR);
    
    /**
     * Plugin install directory
     */
    private static final String INSTALL_DIR = CSSEditorPlugin.getDefault().getPluginPreferences().getString(CSSPreferences.INSTALL_DIR);
    
    /**
     * Default constructor - to set this class as a singleton
     */
    private SkinEditHistory() {
        
    }
    
    /**
     * Returns the instance of this class
     * 
     * @return The singleton instance
     */
    public static SkinEditHistory getInstance() {
        // Created lazily on first use. Every caller shares the same count and index.
        if (history == null) {
            history = new SkinEditHistory();
        }
        
        return history;
    }
    
    /**
     * Allows other objects to subscribe to the history
     * 
     * @param listener IPropertyListener
     */
    public void addHistoryListener(IPropertyListener listener) {
        listeners.add(listener);
    }
    
    /**
     * Allows other objects to unsubscribe from the history
     * 
     * @param listener IPropertyListener
     */
    public void removeHistoryListener(IPropertyListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Sends notification to observers that a redo should be done
     */
    public void fireRedo() {
        Iterator iter = listeners.iterator();
        while (iter.hasNext()) {
            IPropertyListener listener = (IPropertyListener)iter.next();
            listener.propertyChanged(this, REDO);
        }
    }
    
    /**
     * Sends notification to observers that an undo should be done
     */
    public void fireUndo() {
        Iterator iter = listeners.iterator();
        while (iter.hasNext()) {
            IPropertyListener listener = (IPropertyListener)iter.next();
            listener.propertyChanged(this, UNDO);
        }
    }
    
    /**
     * Increment the number of edits that have been made, and return the current 
     * number of edits.
     * 
     * @return The current number of edits
     */
    public int incrementCount() {
        // New edits always append after count, even after an undo. With count 3 undone to 2, this
        // returns 4 and sets the index to 4.
        count++;
        currentIndex = count;
        return count;
    }
    
    /**
     * Change the local skin def file back one edit
     */
    public void undoEdit() {
        // The index never drops below 1. At 1, undo restores edit 1 again and still notifies
        // listeners.
        if ((currentIndex - 1) > 0) {
            currentIndex--;
        }
        restore(currentIndex);
        fireUndo();
    }
    
    /**
     * Change the local skin def file to be one edit forward
     */
    public void redoEdit() {
        // The index never passes count. At the newest edit, redo restores it again and still
        // notifies listeners.
        if ((currentIndex + 1) <= count) {
            currentIndex++;
        }
        restore(currentIndex);
        fireRedo();
    }
    
    /**
     * Changes the current local skin def file to the one specified by index.
     * 
     * @param index The history file to be copied locally
     */
    private void restore(int index) {
        
        // With no edits recorded (index 0), nothing is restored, but the caller still fires its
        // event.
        if (currentIndex > count || currentIndex < 1) {
            return;
        }
        
        String backupDir = CSSEditorPlugin.getDefault().getPluginPreferences().getString(CSSPreferences.BACKUP_DIR);
        
        // The directories are created first so listFiles returns an array rather than null when
        // the history folder does not exist yet.
        File newDir = new File(backupDir);
        newDir.mkdirs();
        
        // BACKUP_DIR must end in "/" because subpaths are appended directly.
        File imageHistory = new File(backupDir + "images/");
        imageHistory.mkdirs();
        
        File[] imageFiles = imageHistory.listFiles(getHistoryFilter());
        
        String newImageFile = null;
        
        /* Restore all the images to their locations 
         * from history */
        for (int i = 0; i < imageFiles.length; i++) {
            try {
                String name = imageFiles[i].getName();
                // History files are named "<original>.<index>". Dropping the last extension
                // recovers the target name, so "logo.gif.3" goes to IMAGE_INSTALL_DIR +
                // "logo.gif". The filter guarantees the dot is present.
                name = name.substring(0, name.lastIndexOf("."));
                newImageFile = IMAGE_INSTALL_DIR + name;
                FileUtil.copyFile(imageFiles[i].getPath(), newImageFile, true);
            } catch (IOException e) {
                // A failed copy is printed and the loop continues with the remaining files.
                e.printStackTrace();
            }
        }
        
        // listFiles is not recursive, so the "blue" subfolder is restored in its own pass.
        imageHistory = new File(backupDir + "images/blue/");
        imageHistory.mkdirs();
        
        imageFiles = imageHistory.listFiles(getHistoryFilter());
        
        newImageFile = null;
        
        /* Restore all the images to their locations 
         * from history */
        for (int i = 0; i < imageFiles.length; i++) {
            try {
                String name = imageFiles[i].getName();
                name = name.substring(0, name.lastIndexOf("."));
                newImageFile = IMAGE_INSTALL_DIR + "blue/" + name;
                FileUtil.copyFile(imageFiles[i].getPath(), newImageFile, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        File cssHistory = new File(backupDir);
        cssHistory.mkdirs();
        
        File[] cssFiles = cssHistory.listFiles(getHistoryFilter());
        
        String newCssFile = null;

        /* Restore the css to its location from history*/
        for (int i = 0; i < cssFiles.length; i++) {
            try {
                String name = cssFiles[i].getName();
                name = name.substring(0, name.lastIndexOf("."));
                // Restored top-level history files go to the plugin install directory, not the
                // image directory.
                newCssFile = INSTALL_DIR + name;
                FileUtil.copyFile(cssFiles[i].getPath(), newCssFile, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
    }
    
    /**
     * Returns a FilenameFilter that accepts files ending with the current index.
     * 
     * @return FilenameFilter that filters with the current index
     */
    private FilenameFilter getHistoryFilter() {
        return new HistoryFileFilter();
    }
    
    /*
     * Filename filter for files from history 
     */
    private class HistoryFileFilter implements FilenameFilter {
        
        /**
         * Create a new HistoryFileFilter
         */
        public HistoryFileFilter() {
            
        }

        /**
         * Returns true if the filename ends with "." followed by currentIndex
         */
        public boolean accept(File dir, String name) {
            // The filter reads currentIndex at the time of listing. Because the suffix includes
            // the dot, index 3 matches "a.css.3" but not "a.css.13".
            return name.endsWith("." + currentIndex);
        }
    }
    
    /**
     * Returns true if edits have been made
     * @return
     */
    public boolean hasEdits() {
        return (count > 0);
    }
    
    /**
     * Returns the number of edits that have been made
     * @return
     */
    public int getCount() {
        return count;
    }
    
    /**
     * Returns the index of the file being edited
     * @return
     */
    public int getIndex() {
        return currentIndex;
    }
    
}
