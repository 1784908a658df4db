/*
 * Callbacks through which a property list tells a viewer about entry changes.
 */
package com.obbenor.mesa.studio.editors.properties;

public interface IPropertyListViewer
{
  public void addProperty(PropEntry prop);
  public void removeProperty(PropEntry prop);
  public void updateProperty(PropEntry prop);
}
