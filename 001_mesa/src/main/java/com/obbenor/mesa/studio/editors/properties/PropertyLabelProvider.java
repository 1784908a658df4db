/*
 * Supplies cell text: the name column shows the entry's label when it is non-empty and its key
 * otherwise, and the value column shows its value; no images.
 */
package com.obbenor.mesa.studio.editors.properties;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class PropertyLabelProvider extends LabelProvider implements ITableLabelProvider
{
  public String getColumnText(Object element, int columnIndex)
  {
    PropEntry prop = (PropEntry) element;
    
    // Prefer the label over the raw property name
    switch (columnIndex)
    {
    case 0:
      if ((prop.getLabel() != null) && (prop.getLabel().length() > 0))
      {
        return prop.getLabel();
      }
      return prop.getProperty();
    case 1:
      return prop.getValue();
    }
    
    // Columns beyond the two defined ones get no text.
    return null;
  }

  public Image getColumnImage(Object element, int columnIndex)
  {
    return null;
  }
  
}
