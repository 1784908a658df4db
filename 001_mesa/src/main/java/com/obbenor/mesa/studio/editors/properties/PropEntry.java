/*
 * Holds one property line as a key, an optional display label and a value; only the key and value
 * are ever written back, as key=value.
 */
package com.obbenor.mesa.studio.editors.properties;

public class PropEntry
{
  private String prop;
  private String label;
  private String val;
  
  public PropEntry(String prop, String label, String val)
  {
    this.prop = prop;
    this.val = val;
    this.label = label;
  }
  
  public String toString()
  {
    // For key "timeout" and value "30" this gives "timeout=30"; the label is left out.
    return prop + "=" + val; //$NON-NLS-1$
  }
  
  public String getProperty()
  {
    return prop;
  }
  
  public void setProperty(String p)
  {
    prop = p;
  }
  
  public String getValue()
  {
    return val;
  }
  
  public void setValue(String v)
  {
    val = v;
  }
  
  public String getLabel()
  {
    return label;
  }
  
  public void setLabel(String label)
  {
    this.label = label;
  }
}
