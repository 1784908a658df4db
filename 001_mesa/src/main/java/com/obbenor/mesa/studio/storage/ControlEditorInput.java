/*
 * Adapts an IMesaInterface and a TreeViewer into a workbench editor input with no backing storage,
 * image or persistence. Existence, naming and identity all come from the interface: the input
 * exists only while it holds one, takes its name from it, and two inputs are equal only when they
 * wrap the very same interface object.
 */
package com.obbenor.mesa.studio.storage;

import com.obbenor.mesa.IMesaInterface;

import org.eclipse.core.resources.IStorage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

public class ControlEditorInput implements IStorageEditorInput {
  private IMesaInterface mi = null;
  private TreeViewer viewer = null;

  public ControlEditorInput(IMesaInterface mi, TreeViewer viewer) {
    this.mi = mi;
    this.viewer = viewer;
  }

  public IMesaInterface getMI() {
    return mi;
  }

  public TreeViewer getViewer() {
    return viewer;
  }

  public IStorage getStorage() {
    return null;
  }

  public boolean exists() {
    return mi != null;
  }

  public ImageDescriptor getImageDescriptor() {
    return null;
  }

  public String getName() {
    return mi != null ? mi.getName() : null;
  }

  public IPersistableElement getPersistable() {
    return null;
  }

  /**
   * Falls back to an empty string so a missing interface still gives a non-null tooltip.
   */
  public String getToolTipText() {
    String name = getName();
    if (name != null)
      return name;
    else
      return "";
  }

  public Object getAdapter(Class adapter) {
    return null;
  }

  public boolean equals(Object object) {
    return object instanceof ControlEditorInput && ((ControlEditorInput) object).mi == mi;
  }

  public int hashCode() {
    return mi.hashCode();
  }

  public String toString() {
    return "ControlEditorInput: " + getName();
  }
}
