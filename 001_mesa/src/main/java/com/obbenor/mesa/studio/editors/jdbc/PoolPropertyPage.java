/*
 * Edits the connection properties of one JDBC pool at a time through a two-column form of labelled
 * text fields and true/false combos. When the pool selection changes, selectionChanged looks up
 * that pool's property map in the model, and fillFields copies each property into its widget. Each
 * widget's modify listener calls onModify with a property suffix such as ".url". onModify updates
 * the matching pool entry or creates one, appends new entries to the editor's property list and
 * marks the forms dirty. The updatesEnabled flag stops the refill in fillFields from being stored
 * as user edits, so each suffix must be identical in the constructor listeners and in fillFields.
 */
package com.obbenor.mesa.studio.editors.jdbc;

import com.obbenor.mesa.studio.Messages;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Form that contains the widgets for specifying JDBC pool properties.
 */
public class PoolPropertyPage extends Composite implements ISelectionChangedListener {

  /**
   * Owner editor; supplies the shared property list that new entries are appended to, and the
   * dirty flag that is set after every accepted edit.
   */
  private JDBCPropertyEditor editor;
  /**
   * Source of the per-pool property maps, looked up by pool name on each selection change.
   */
  private PoolModel model;
  /**
   * Property map of the selected pool, keyed by suffix such as ".driver", with each value a list
   * of PoolEntry objects; it is null when no single pool is selected, which disables the fields
   * and makes onModify ignore edits.
   */
  private HashMap curSel;
  /**
   * Name of the selected pool, given to each PoolEntry that onModify creates; it is only read
   * while curSel is non-null.
   */
  private String curPool;
  /**
   * Cleared by fillFields while it writes into the widgets, because setting a widget's text fires
   * its modify listener; without it every refill would be stored as an edit and would mark the
   * forms dirty.
   */
  private boolean updatesEnabled = true;
  
  /**
   * Title label of the page; the numbered labels are field captions, and which field each one
   * captions is set by creation order in initialize, not by declaration order here.
   */
  private org.eclipse.swt.widgets.Label label = null;
  private org.eclipse.swt.widgets.Label label1 = null;
  protected org.eclipse.swt.widgets.Text driverText = null;
  private org.eclipse.swt.widgets.Label label2 = null;
  protected org.eclipse.swt.widgets.Text urlText = null;
  private org.eclipse.swt.widgets.Label label3 = null;
  protected org.eclipse.swt.widgets.Text dbNameText = null;
  private org.eclipse.swt.widgets.Label label4 = null;
  protected org.eclipse.swt.widgets.Text storageGroupText = null;
  private org.eclipse.swt.widgets.Label label5 = null;
  protected org.eclipse.swt.widgets.Text userText = null;
  private org.eclipse.swt.widgets.Label label6 = null;
  protected org.eclipse.swt.widgets.Text passText = null;
  private org.eclipse.swt.widgets.Label label7 = null;
  protected org.eclipse.swt.widgets.Text maxConnText = null;
  private org.eclipse.swt.widgets.Label label8 = null;
  protected org.eclipse.swt.widgets.Text varDataClassText = null;
  private org.eclipse.swt.widgets.Label label9 = null;
  protected org.eclipse.swt.widgets.Text storedProcClassText = null;
  protected org.eclipse.swt.widgets.Text catalogText = null;
  private org.eclipse.swt.widgets.Label label10 = null;
  private org.eclipse.swt.widgets.Label label12 = null;
  protected org.eclipse.swt.widgets.Combo torCombo = null;
  private org.eclipse.swt.widgets.Label label13 = null;
  protected org.eclipse.swt.widgets.Text torQueryText = null;
  private org.eclipse.swt.widgets.Label label14 = null;
  protected org.eclipse.swt.widgets.Text blobPageSizeText = null;
  private org.eclipse.swt.widgets.Label label15 = null;
  protected org.eclipse.swt.widgets.Combo compressBlobCombo = null;
  private org.eclipse.swt.widgets.Label label16 = null;
  protected org.eclipse.swt.widgets.Text dbVendorText = null;

  /**
   * Builds the widgets first, because the combo items and listeners below need them to exist. Each
   * listener pairs one widget with the property suffix it edits; fillFields must use the same
   * suffix for that widget, or loaded values and edits would go to different keys.
   */
  public PoolPropertyPage(JDBCPropertyEditor editor, PoolModel model, Composite parent, int style) {
    super(parent, style);
    this.editor = editor; 
    this.model = model;
    initialize();
    // The combos are created with SWT.NONE rather than read-only, so these two items are choices
    // offered to the user, and typed text still reaches onModify.
    torCombo.add("true");
    torCombo.add("false");
    compressBlobCombo.add("true");
    compressBlobCombo.add("false");
    
    driverText.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        onModify(".driver",driverText.getText());
      }
    });
    
    urlText.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        onModify(".url",urlText.getText());
      }
    });

    dbNameText.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        onModify(".dbname",dbNameText.getText());
      }
    });

    storageGroupText.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        onModify(".storagegroup",storageGroupText.getText());
      }
    });
    
    userText.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        onModify(".user",userText.getText());
      }
    });
    
    passText.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        onModify(".password",passText.getText());
      }
    });
    
    maxConnText.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        onModify(".maxconn",maxConnText.getText());
      }
    });
    
    varDataClassText.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        onModify(".varDataClassName",varDataClassText.getText());
      }
    });
    
    storedProcClassText.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        onModify(".storedProcClassName",storedProcClassText.getText());
      }
    });

    catalogText.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        onModify(".catalog",catalogText.getText());
      }
    });
    
    // A combo's modify event fires whenever its text changes, whether an item is picked or text is
    // typed.
    torCombo.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        onModify(".testOnReserve",torCombo.getText());
      }
    });

    torQueryText.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        onModify(".testOnReserveQuery",torQueryText.getText());
      }
    });

    blobPageSizeText.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        onModify(".blobPageSize",blobPageSizeText.getText());
      }
    });
    
    compressBlobCombo.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        onModify(".compressBlob",compressBlobCombo.getText());
      }
    });
    
    dbVendorText.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        onModify(".dbvendor",dbVendorText.getText());
      }
    });
    
  }

  /**
   * Creates the widgets and lays them out in two columns.
   */
  private void initialize() {
    // Each control gets its own GridData object, because SWT layout data must not be shared
    // between controls.
    org.eclipse.swt.layout.GridData gridData2 = new org.eclipse.swt.layout.GridData();
    org.eclipse.swt.layout.GridData gridData1 = new org.eclipse.swt.layout.GridData();
    org.eclipse.swt.layout.GridData gridData25 = new org.eclipse.swt.layout.GridData();
    org.eclipse.swt.layout.GridData gridData24 = new org.eclipse.swt.layout.GridData();
    org.eclipse.swt.layout.GridData gridData23 = new org.eclipse.swt.layout.GridData();
    org.eclipse.swt.layout.GridData gridData21 = new org.eclipse.swt.layout.GridData();
    org.eclipse.swt.layout.GridData gridData20 = new org.eclipse.swt.layout.GridData();
    org.eclipse.swt.layout.GridData gridData19 = new org.eclipse.swt.layout.GridData();
    org.eclipse.swt.layout.GridData gridData18 = new org.eclipse.swt.layout.GridData();
    org.eclipse.swt.layout.GridData gridData17 = new org.eclipse.swt.layout.GridData();
    org.eclipse.swt.layout.GridData gridData16 = new org.eclipse.swt.layout.GridData();
    org.eclipse.swt.layout.GridData gridData15 = new org.eclipse.swt.layout.GridData();
    org.eclipse.swt.layout.GridData gridData14 = new org.eclipse.swt.layout.GridData();
    org.eclipse.swt.layout.GridData gridData13 = new org.eclipse.swt.layout.GridData();
    org.eclipse.swt.layout.GridData gridData12 = new org.eclipse.swt.layout.GridData();
    org.eclipse.swt.layout.GridData gridData11 = new org.eclipse.swt.layout.GridData();
    // Grid with two columns, so controls fill each row left to right in the order they are created
    // below.
    org.eclipse.swt.layout.GridLayout gridLayout10 = new org.eclipse.swt.layout.GridLayout();
    // Creation order fixes the layout: the title comes first, then each caption label directly
    // before its field, so every caption lands in the first column beside the widget it names.
    label = new org.eclipse.swt.widgets.Label(this, SWT.NONE);
    label1 = new org.eclipse.swt.widgets.Label(this, SWT.NONE);
    driverText = new org.eclipse.swt.widgets.Text(this, SWT.BORDER);
    label2 = new org.eclipse.swt.widgets.Label(this, SWT.NONE);
    urlText = new org.eclipse.swt.widgets.Text(this, SWT.BORDER);
    label3 = new org.eclipse.swt.widgets.Label(this, SWT.NONE);
    dbNameText = new org.eclipse.swt.widgets.Text(this, SWT.BORDER);
    label4 = new org.eclipse.swt.widgets.Label(this, SWT.NONE);
    storageGroupText = new org.eclipse.swt.widgets.Text(this, SWT.BORDER);
    label5 = new org.eclipse.swt.widgets.Label(this, SWT.NONE);
    userText = new org.eclipse.swt.widgets.Text(this, SWT.BORDER);
    label6 = new org.eclipse.swt.widgets.Label(this, SWT.NONE);
    passText = new org.eclipse.swt.widgets.Text(this, SWT.BORDER);
    label7 = new org.eclipse.swt.widgets.Label(this, SWT.NONE);
    maxConnText = new org.eclipse.swt.widgets.Text(this, SWT.BORDER);
    label8 = new org.eclipse.swt.widgets.Label(this, SWT.NONE);
    varDataClassText = new org.eclipse.swt.widgets.Text(this, SWT.BORDER);
    label9 = new org.eclipse.swt.widgets.Label(this, SWT.NONE);
    storedProcClassText = new org.eclipse.swt.widgets.Text(this, SWT.BORDER);
    label10 = new org.eclipse.swt.widgets.Label(this, SWT.NONE);
    catalogText = new org.eclipse.swt.widgets.Text(this, SWT.BORDER);
    label12 = new org.eclipse.swt.widgets.Label(this, SWT.NONE);
    torCombo = new org.eclipse.swt.widgets.Combo(this, SWT.NONE);
    label13 = new org.eclipse.swt.widgets.Label(this, SWT.NONE);
    torQueryText = new org.eclipse.swt.widgets.Text(this, SWT.BORDER);
    label14 = new org.eclipse.swt.widgets.Label(this, SWT.NONE);
    blobPageSizeText = new org.eclipse.swt.widgets.Text(this, SWT.BORDER);
    label15 = new org.eclipse.swt.widgets.Label(this, SWT.NONE);
    compressBlobCombo = new org.eclipse.swt.widgets.Combo(this, SWT.NONE);
    label16 = new org.eclipse.swt.widgets.Label(this, SWT.NONE);
    dbVendorText = new org.eclipse.swt.widgets.Text(this, SWT.BORDER);
    // numColumns is set after setLayout, which still works because the layout reads the value only
    // when the composite is laid out.
    this.setLayout(gridLayout10);
    gridLayout10.numColumns = 2;
    label.setText(Messages.getString("PoolPropertyPage.PoolProperties"));
    label.setLayoutData(gridData11);
    // Bold font for the title; a Font holds a native resource that is not freed together with the
    // widget, so the dispose listener below releases it when the label is disposed.
    org.eclipse.swt.graphics.Font labelFont = new org.eclipse.swt.graphics.Font(org.eclipse.swt.widgets.Display.getDefault(), "Tahoma", 8, org.eclipse.swt.SWT.BOLD);
    label.setFont(labelFont);
    label.addDisposeListener(e -> labelFont.dispose());
    // The title spans both columns and is centred, so the first caption/field pair starts on a new
    // row.
    gridData11.horizontalSpan = 2;
    gridData11.horizontalAlignment = org.eclipse.swt.layout.GridData.CENTER;
    label1.setText(Messages.getString("PoolPropertyPage.Driver"));
    label2.setText(Messages.getString("PoolPropertyPage.URL"));
    // Text fields fill their cell and grab extra horizontal width, so the field column widens with
    // the page while the captions keep their natural width.
    gridData12.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
    gridData12.grabExcessHorizontalSpace = true;
    driverText.setLayoutData(gridData12);
    gridData13.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
    gridData13.grabExcessHorizontalSpace = true;
    urlText.setLayoutData(gridData13);
    label3.setText(Messages.getString("PoolPropertyPage.DBName"));
    label4.setText(Messages.getString("PoolPropertyPage.StorageGroup"));
    label5.setText(Messages.getString("PoolPropertyPage.User"));
    label6.setText(Messages.getString("PoolPropertyPage.Password"));
    label7.setText(Messages.getString("PoolPropertyPage.MaxConnections"));
    label8.setText(Messages.getString("PoolPropertyPage.VarDataClassName"));
    label9.setText(Messages.getString("PoolPropertyPage.StorProcClassName"));
    label10.setText(Messages.getString("PoolPropertyPage.Catalog"));
    label12.setText(Messages.getString("PoolPropertyPage.TestOnReserve"));
    label13.setText(Messages.getString("PoolPropertyPage.TestOnReserveQuery"));
    label14.setText(Messages.getString("PoolPropertyPage.BlobPageSize"));
    label15.setText(Messages.getString("PoolPropertyPage.CompressBlob"));
    label16.setText(Messages.getString("PoolPropertyPage.DBVendor"));
    gridData14.grabExcessHorizontalSpace = true;
    gridData14.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
    dbNameText.setLayoutData(gridData14);
    gridData15.grabExcessHorizontalSpace = true;
    gridData15.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
    storageGroupText.setLayoutData(gridData15);
    gridData16.grabExcessHorizontalSpace = true;
    gridData16.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
    userText.setLayoutData(gridData16);
    gridData17.grabExcessHorizontalSpace = true;
    gridData17.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
    passText.setLayoutData(gridData17);
    gridData18.grabExcessHorizontalSpace = true;
    gridData18.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
    maxConnText.setLayoutData(gridData18);
    gridData19.grabExcessHorizontalSpace = true;
    gridData19.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
    varDataClassText.setLayoutData(gridData19);
    gridData20.grabExcessHorizontalSpace = true;
    gridData20.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
    storedProcClassText.setLayoutData(gridData20);
    gridData21.grabExcessHorizontalSpace = true;
    gridData21.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
    catalogText.setLayoutData(gridData21);
    gridData23.grabExcessHorizontalSpace = true;
    gridData23.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
    torQueryText.setLayoutData(gridData23);
    gridData24.grabExcessHorizontalSpace = true;
    gridData24.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
    blobPageSizeText.setLayoutData(gridData24);
    gridData25.grabExcessHorizontalSpace = true;
    gridData25.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
    dbVendorText.setLayoutData(gridData25);
    // The two combos fill their cell but do not grab extra width, unlike the text fields.
    gridData1.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
    torCombo.setLayoutData(gridData1);
    gridData2.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
    compressBlobCombo.setLayoutData(gridData2);
    // Initial size only; the parent's layout can still resize the page.
    this.setSize(new org.eclipse.swt.graphics.Point(357,481));
  }

  /**
   * Stores one edited value for the selected pool. The first edit of a property that has no entry
   * creates a PoolEntry in a new one-element list under that suffix and appends it to the editor's
   * property list. Later edits change that entry's value in place. For example, with pool "p1"
   * selected and no ".maxconn" entry, typing "1" creates PoolEntry("p1", ".maxconn", "1"); typing
   * "0" next finds the list and sets the same entry to "10". Every accepted edit marks the forms
   * dirty.
   */
  public void onModify(String field, String val) {
    // Skips changes fired by fillFields itself.
    if (!updatesEnabled) {
      return;
    }
    // No single pool is selected, so there is no map to write into.
    if (curSel == null) {
      return;
    }  

    ArrayList vals = (ArrayList) curSel.get(field);
    if (vals == null) {
      vals = new ArrayList();
      // The list goes into the pool map before the entry is added, so the next keystroke takes the
      // update branch instead of creating a second entry.
      curSel.put(field,vals);
      PoolEntry e = new PoolEntry(curPool,field,val);
      vals.add(e);
      editor.getPropertyList().getProperties().add(e);
    } else {
      // Only the first entry is updated; a field whose property has more than one entry is
      // disabled by setText or setCombo, so it cannot be edited from here.
      PoolEntry e = (PoolEntry) vals.get(0);
      e.setValue(val);
    }
    editor.setFormsDirty(true);
  }

  /**
   * Called when the pool selection changes. Exactly one selected element is taken as a pool name,
   * and that pool's property map becomes current. An empty or multiple selection clears curSel,
   * which disables every field. In both cases fillFields then refreshes the widgets.
   */
  public void selectionChanged(SelectionChangedEvent event) {
     IStructuredSelection sel = (IStructuredSelection) event.getSelection();
     if (sel.size() != 1) {
       curSel = null;
     } else {
       // Elements of the pool selection are expected to be pool name strings; any other element
       // type fails this cast.
       String poolName = (String) sel.getFirstElement();
       curSel = model.getPool(poolName);
       curPool = poolName;
     }
     fillFields();
  }
  
  /**
   * Shows one property in a text field, with four outcomes. With no current pool, the field is
   * disabled and its text is left as it was. With no entry, it shows an empty, editable field.
   * With more than one entry, it shows the multiple-values message and disables the field, so
   * onModify never has to choose between entries. With one entry, it shows that entry's value,
   * editable.
   */
  private void setText(Text t, String prop) {
    if (curSel == null) {
      t.setEnabled(false);
      return;
    }
    
    ArrayList vals = (ArrayList) curSel.get(prop);
    if (vals == null) {
      t.setEnabled(true);
      t.setText("");
    } else if (vals.size() > 1) {
      t.setText(Messages.getString("PoolPropertyPage.MultValuesInFile"));   
      t.setEnabled(false);
    } else {
      PoolEntry e = (PoolEntry) vals.get(0);
      t.setEnabled(true);
      t.setText(e.getValue());
    }
  }
  
  /**
   * Same four cases as setText, applied to a combo.
   */
  private void setCombo(Combo c, String prop) {
    if (curSel == null) {
      c.setEnabled(false);
      return;
    }
     
    ArrayList vals = (ArrayList) curSel.get(prop);
    if (vals == null) {
      c.setEnabled(true);
      c.setText("");
    } else if (vals.size() > 1) {
      c.setText(Messages.getString("PoolPropertyPage.MultValuesInFile"));  
      c.setEnabled(false);
    } else {
      PoolEntry e = (PoolEntry) vals.get(0);
      c.setEnabled(true);
      c.setText(e.getValue());
    }
  }

  /**
   * Copies every property of the current pool into its widget, using the same suffix keys as the
   * listeners registered in the constructor.
   */
  public void fillFields() {
    // Setting widget text fires the modify listeners; with updates off they return at once, so
    // blanking a field for a missing property neither creates an empty entry nor marks the editor
    // dirty.
    updatesEnabled = false;

    setText(driverText,".driver");
    setText(urlText,".url");
    setText(dbNameText,".dbname");
    setText(storageGroupText,".storagegroup");
    setText(userText,".user");
    setText(passText,".password");
    setText(maxConnText,".maxconn");
    setText(varDataClassText,".varDataClassName");
    setText(storedProcClassText,".storedProcClassName");
    setText(catalogText,".catalog");
    setCombo(torCombo,".testOnReserve");
    setText(torQueryText,".testOnReserveQuery");
    setText(blobPageSizeText,".blobPageSize");
    setCombo(compressBlobCombo,".compressBlob");
    setText(dbVendorText,".dbvendor");
    
    // Re-enabled only after every widget is filled, so the next change comes from the user.
    updatesEnabled = true;
  }
}
