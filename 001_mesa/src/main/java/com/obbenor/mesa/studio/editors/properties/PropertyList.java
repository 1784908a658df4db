/*
 * Keeps the editor's lines in file order, mixing PropEntry objects and raw Strings, and tells each
 * registered viewer when entries are added, removed or changed. setProperties swaps the whole list
 * without notifying anyone, so callers refresh their viewers themselves.
 */
package com.obbenor.mesa.studio.editors.properties;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PropertyList
{
  private ArrayList props = new ArrayList();
  /**
   * A set, so registering the same viewer twice still notifies it once, and notification order
   * follows the set rather than registration order.
   */
  private Set changeListeners = new HashSet();
  
  public ArrayList getProperties()
  {
    return props;
  }
  
  public void setProperties(ArrayList p)
  {
    props = p;
  }
  
  public void addProperty(String name, String label, String value)
  {
    PropEntry prop = new PropEntry(name, label, value);
    props.add(prop);
    
    // Notify the listeners
    Iterator iterator = changeListeners.iterator();
    while (iterator.hasNext())
    {
      ((IPropertyListViewer)iterator.next()).addProperty(prop);
    }
  }
  
  public void removeProperty(PropEntry prop)
  {
    // Removes the first element equal to the entry; PropEntry keeps Object equality, so this
    // matches only that exact object.
    props.remove(prop);
    
    // Notify the listeners
    Iterator iterator = changeListeners.iterator();
    while (iterator.hasNext())
    {
      ((IPropertyListViewer)iterator.next()).removeProperty(prop);
    }
  }
  
  public void propertyChanged(PropEntry prop)
  {
    // Notify the listeners
    Iterator iterator = changeListeners.iterator();
    while (iterator.hasNext())
    {
      ((IPropertyListViewer)iterator.next()).updateProperty(prop);
    }
  }
  
  public void removeChangeListener(IPropertyListViewer viewer)
  {
    changeListeners.remove(viewer);
  }

  public void addChangeListener(IPropertyListViewer viewer)
  {
    changeListeners.add(viewer);
  }
  
}
