/*
 * Lets the table edit property values in place. Only the value column is editable, and an edit
 * goes straight into the entry. The property list then tells its viewers to redraw the row, and
 * the editor is marked dirty.
 */
package com.obbenor.mesa.studio.editors.properties;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.TableItem;

public class PropertyCellModifier implements ICellModifier
{
  private PropertyEditor propEditor;

  public PropertyCellModifier(PropertyEditor propEditor)
  {
    this.propEditor = propEditor;
  }
  
  public boolean canModify(Object element, String property)
  {
    return property.equals("value");  //$NON-NLS-1$
  }

  public Object getValue(Object element, String property)
  {
    PropEntry prop = (PropEntry) element;

    if (property.equals("property"))  //$NON-NLS-1$
    {
      return prop.getProperty();
    }
    
    return prop.getValue();
  }

  public void modify(Object element, String property, Object value)
  {
    // JFace hands modify the TableItem rather than the element, so the entry is taken from the
    // item's data.
    TableItem item = (TableItem) element;
    PropEntry prop = (PropEntry) item.getData();

    if (property.equals("property"))  //$NON-NLS-1$
      prop.setProperty((String)value);
    else
      prop.setValue((String)value);
    
    // Notify viewer of change
    propEditor.getPropertyList().propertyChanged(prop);
    
    // Mark the form as dirty
    propEditor.setFormsDirty(true);
  }

}
