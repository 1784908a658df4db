/*
 * Shows a properties text as a two-column table that can be edited, with Add and Delete buttons,
 * and turns the table back into text. parseFile keeps every line in one PropertyList, holding
 * key=value lines as PropEntry objects and all other lines as raw Strings. regenerateFile writes
 * that list back in the same order. The nested content provider hides the raw lines and, as a
 * listener on the list, mirrors each add, remove and change into the viewer. createTablePage must
 * run before parseFile, because it creates the list and viewer that parsing fills.
 */
package com.obbenor.mesa.studio.editors.properties;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.EditorBase;
import com.obbenor.mesa.studio.storage.PropertyDocumentProvider;
import com.obbenor.mesa.studio.storage.PropertyStorageInput;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.PartInitException;

/**
 * Editor showing a properties file as an editable table of name/value pairs.
 */
public class PropertyEditor extends EditorBase implements IPropertyListener
{
  public static final String id = "com.obbenor.mesa.studio.editors.properties.PropertyEditor";  //$NON-NLS-1$

  private Composite tablePage;
  private Table table;
  protected TableViewer tableViewer;
  protected PropertyList propList;
  /**
   * Suffix taken from a SERVICESDK_GUID line. When it is set, new keys get it appended, and parsed
   * keys that contain it get the part before it as their label.
   */
  protected String guid = null;
  
  /**
   * Column property names; the cell modifier receives these strings to tell which column is being
   * edited.
   */
  private static final String[] COL_NAMES =
  {
      "property", "value"  //$NON-NLS-1$  //$NON-NLS-2$
  };

  public void init(IEditorSite site, IEditorInput editorInput) throws PartInitException
  {
    // Set the document provider
    if (editorInput instanceof PropertyStorageInput)
    {
      // The property document provider is installed only for PropertyStorageInput, and before
      // super.init is called.
      editor.setDocumentProvider(new PropertyDocumentProvider());
    }
    
    // Let the super initializer do the rest
    super.init(site, editorInput);
  }
  
  void createTablePage()
  {
    // Create a new composite to hold the property table
    tablePage = new Composite(getContainer(), SWT.NONE);
    GridData gridData = new GridData(GridData.FILL_BOTH);
    tablePage.setLayoutData(gridData);
    
    // Three columns: the table spans all three, and the Add and Delete buttons fill cells in the
    // row below.
    GridLayout layout = new GridLayout(3, false);
    layout.marginWidth = 4;
    tablePage.setLayout(layout);
    
    // Create a new table
    table = createTable(tablePage);
    tableViewer = createTableViewer();
    
    // Create and set the content provider
    tableViewer.setContentProvider(new PropertyContentProvider());
    tableViewer.setLabelProvider(new PropertyLabelProvider());
    propList = new PropertyList();
    // Set after the content provider, so that its inputChanged registers it as a listener on this
    // list.
    tableViewer.setInput(propList);
    
    // Create the buttons
    createButtons(tablePage);
    
    // Add the new page to the tab folder
    int index = addPage(tablePage);
    setPageText(index, Messages.getString("PropertyEditor.Properties")); //$NON-NLS-1$
  }

  private Table createTable(Composite parent)
  {
    // Single selection table with scroll bars
    int style = SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.HIDE_SELECTION;
        
    Table myTable = new Table(parent, style);
    GridData gridData = new GridData(GridData.FILL_BOTH);
    gridData.grabExcessVerticalSpace = true ;
    gridData.horizontalSpan = 3;
    myTable.setLayoutData(gridData);

    myTable.setLinesVisible(true);
    myTable.setHeaderVisible(true);

    // Create the first column for the property name
    TableColumn column = new TableColumn(myTable, SWT.CENTER, 0);
    column.setText(Messages.getString("PropertyEditor.Property")); //$NON-NLS-1$
    column.setWidth(275);
    
    // Clicking the header toggles sorting
    column.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        // Each click switches between a default ViewerSorter, which orders rows by their label
        // text, and no sorter, which shows list order.
        ViewerSorter s = tableViewer.getSorter();
        if (s == null)
        {
          tableViewer.setSorter(new ViewerSorter());
        }
        else
        {
          tableViewer.setSorter(null);
        }
      }
    });
    
    // Create the second column for the property value
    column = new TableColumn(myTable, SWT.LEFT, 1);
    column.setText(Messages.getString("PropertyEditor.Value")); //$NON-NLS-1$
    column.setWidth(400);
    
    return myTable;
  }
  
  private TableViewer createTableViewer()
  {
    TableViewer tv = new TableViewer(table);
    // Hash lookup maps elements to rows by hashCode and equals, which PropEntry leaves as object
    // identity, so each entry object is its own row key.
    tv.setUseHashlookup(true);
    tv.setColumnProperties(COL_NAMES);
 
    // Create the cell editors
    CellEditor[] editors = new CellEditor[COL_NAMES.length];
    // No editor for the name column, so keys cannot be changed in place; canModify also rejects
    // that column.
    editors[0] = null;

    TextCellEditor textEditor = new TextCellEditor(table);
    editors[1] = textEditor;
    
    // Assign the cell editors to the viewer 
    tv.setCellEditors(editors);
    
    tv.setCellModifier(new PropertyCellModifier(this));
    
    return tv;
  }

  private void createButtons(Composite parent)
  {
    Button add = new Button(parent, SWT.PUSH | SWT.CENTER);
    add.setText(Messages.getString("PropertyEditor.Add")); //$NON-NLS-1$
    GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    gridData.widthHint = 80;
    add.setLayoutData(gridData);
    
    add.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        // Show the add property dialog
        NewPropDialog dlg = new NewPropDialog(getContainer().getShell());
        // The constructor above blocked until the dialog closed; a null name means it closed
        // without a valid OK.
        String name = dlg.getPropName();
        String label = null;
        
        // Add the property if the name is not null
        if (name != null)
        {
          // With a guid, the typed name becomes the label and the stored key gets the guid
          // appended: name "title" with guid ".g1" gives key "title.g1", shown as "title".
          if (guid != null)
          {
            label = name;
            name = name + guid;
          }
          
          propList.addProperty(name, label, dlg.getPropValue());
          
          // Mark the form as dirty
          setFormsDirty(true);
        }
      }
    });
    
    Button delete = new Button(parent, SWT.PUSH | SWT.CENTER);
    delete.setText(Messages.getString("PropertyEditor.Delete")); //$NON-NLS-1$
    gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    gridData.widthHint = 80;
    delete.setLayoutData(gridData);

    delete.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        // The table allows single selection, so the first selected element is the only one; it is
        // null when nothing is selected.
        PropEntry prop = (PropEntry) ((IStructuredSelection) tableViewer.getSelection()).getFirstElement();
        if (prop != null)
        {
          propList.removeProperty(prop);
          
          // Mark the form as dirty
          setFormsDirty(true);
        }
      }
    });
  }
    
  public void createFormPages()
  {
    createTablePage();
  }
  
  /**
   * Builds the file text from the property list.
   */
  public StringBuffer regenerateFile()
  {
    StringBuffer text = new StringBuffer();
    
    // Write each entry back as a line
    ArrayList props = propList.getProperties();
    
    // Raw String lines are written unchanged and entries as key=value, so comments and unparsed
    // lines keep their places; labels are never written.
    for (int i=0; i<props.size(); i++)
    {
      text.append(props.get(i).toString() + "\n");  //$NON-NLS-1$
    }
    
    return text;
  }
  
  public void parseFile(String text)
  {
    String line = null;
    ArrayList props = new ArrayList(50);
    
    // Parse the received properties
    BufferedReader in = new BufferedReader(new StringReader(text));
    try
    {
      while ((line = in.readLine()) != null)
      {
        // Splits on the first '=': "a=b=c" gives key "a" and value "b=c".
        int index = line.indexOf('=');
        
        if (!line.startsWith("#") && (index != -1))  //$NON-NLS-1$
        {
          String prop = line.substring(0, index);
          String label = null;
          String val = line.substring(index+1);
          if (guid != null)
          {
            // A key containing the guid gets the text before the guid as its label: key "title.g1"
            // with guid ".g1" gives label "title".
            index = prop.indexOf(guid);
            if (index != -1)
            {
              label = prop.substring(0, index);
            }
          }
          
          props.add(new PropEntry(prop, label, val));
        }
        else
        {
          // index still holds the position of '=' in this line, so "#SERVICESDK_GUID=g1" sets the
          // guid to ".g1"; entries above this line were already parsed without labels.
          if (line.indexOf("SERVICESDK_GUID") != -1) //$NON-NLS-1$
          {
            guid = "." + line.substring(index+1); //$NON-NLS-1$
          }
          // Comments and lines without '=' are kept as Strings so that regenerateFile can write
          // them back in place.
          props.add(line);
        }
      }
    }
    catch (IOException ioe)
    {
    }
    
    setPropertyList(props);
  }
  
  public String[] getColumnNames()
  {
    return PropertyEditor.COL_NAMES;
  }
  
  public PropertyList getPropertyList()
  {
    return propList;
  }
  
  public void setPropertyList(ArrayList props)
  {
    // setProperties notifies no listener, so the viewer is refreshed in full to show the new list.
    propList.setProperties(props);
    tableViewer.refresh();
  }
   
  /**
   * Gives the viewer the list's PropEntry items and, while registered on the list as a listener,
   * applies each change in the list to the viewer.
   */
  class PropertyContentProvider implements IStructuredContentProvider, IPropertyListViewer
  {
    public void inputChanged(Viewer v, Object oldInput, Object newInput)
    {
      // Registers on the new input and leaves the old one, so only the current list drives this
      // viewer.
      if (newInput != null)
      {
        ((PropertyList) newInput).addChangeListener(this);
      }
      if (oldInput != null)
      {
        ((PropertyList) oldInput).removeChangeListener(this);
      }
    }

    public void dispose()
    {
      propList.removeChangeListener(this);
    }

    public Object[] getElements(Object parent)
    {
      // Reads the editor's propList rather than the parent argument and skips raw String lines, so
      // comments never become rows.
      ArrayList props = propList.getProperties();
      ArrayList elems = new ArrayList(50);
      
      // Extract the PropEntry objects
      for (int i=0; i<props.size();i++)
      {
        Object o = props.get(i);
        if (o instanceof PropEntry)
        {
          elems.add(o);
        }
      }
      
      return elems.toArray();
    }

    @Override
    public void addProperty(PropEntry prop)
    {
      tableViewer.add(prop);
    }

    @Override
    public void removeProperty(PropEntry prop)
    {
      tableViewer.remove(prop);
    }

    @Override
    public void updateProperty(PropEntry prop)
    {
      // A null property array makes the viewer refresh every column of the row.
      tableViewer.update(prop, null);
    }
  }

}
