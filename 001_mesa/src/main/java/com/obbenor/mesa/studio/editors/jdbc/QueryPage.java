/*
 * Shows the JDBC query tree beside a multi-line editor for the query string of the selected
 * database entry. The page owns the QueryModel and shares it with the add-query, add-database and
 * delete actions on the tree's context menu. It listens to both the model and the viewer
 * selection. Model adds and deletes of database nodes are mirrored into the editor's property
 * list, and text edits are written back to the selected DBNode; both mark the forms dirty.
 */
package com.obbenor.mesa.studio.editors.jdbc;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.jdbc.actions.AddDBAction;
import com.obbenor.mesa.studio.editors.jdbc.actions.AddQueryAction;
import com.obbenor.mesa.studio.editors.jdbc.actions.DeleteAction;

import java.util.Arrays;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

/*
 * Form that contains the widgets for creating and edit JDBC queries.
 */
public class QueryPage extends Composite implements ISelectionChangedListener, IQueryViewer {

  private JDBCPropertyEditor editor;
  private Tree tree;
  private TreeViewer treeViewer;
  private QueryModel model;
  private Text queryText;
  
  private AddDBAction addDBAction;
  private AddQueryAction addQueryAction;
  private DeleteAction deleteAction;

  /**
   * Order matters here: the actions must exist before createTree puts them in the menu, the tree
   * must exist before the viewer that wraps it, and the content provider must be set before
   * setInput, which registers it with the model.
   */
  public QueryPage(JDBCPropertyEditor editor, Composite parent) {
    super(parent,SWT.NONE);
    this.editor = editor;
    
    // Setup overall layout
    GridData gridData = new GridData(GridData.FILL_BOTH);
    setLayoutData(gridData);
    GridLayout layout = new GridLayout(2,false);
    layout.marginWidth = 4;
    setLayout(layout);
    
    model = new QueryModel();
    // Registers this page so that model adds and deletes update the editor's property list.
    model.addChangeListener(this);
    Shell s = editor.getContainer().getShell();
    addQueryAction = new AddQueryAction(s,model);
    addDBAction = new AddDBAction(s,model);
    deleteAction = new DeleteAction(s,model);
    
    createTree(this);
    createTreeViewer();
    
    // Setting the input calls the content provider's inputChanged, which registers the provider as
    // a second model listener.
    treeViewer.setInput(model);
    
    // Text widget for displaying and editing the query string
    Label label = new Label(this,SWT.NONE);
    label.setText(Messages.getString("JDBCPropertyEditor.QueryString"));
    GridData grid = new GridData();
    label.setLayoutData(grid);    
    queryText = new Text(this,SWT.BORDER | SWT.MULTI | SWT.WRAP);
    grid = new GridData(GridData.FILL_BOTH);
    grid.grabExcessVerticalSpace = true;
    grid.grabExcessHorizontalSpace = true;
    queryText.setLayoutData(grid);
    
    queryText.addModifyListener(new ModifyListener () {
      public void modifyText(ModifyEvent e) {
        onQueryTextModified();
      }
    });
    
  }
 
  private void createTree(Composite parent) {
    int style = SWT.BORDER | SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL;
    tree = new Tree(parent,style);
    GridData gridData = new GridData(GridData.FILL_BOTH);
    gridData.grabExcessVerticalSpace = true;
    // Spanning two rows keeps the tree beside both the caption label and the text area in the
    // second column.
    gridData.verticalSpan = 2;
    tree.setLayoutData(gridData);
    
    MenuManager menuManager = new MenuManager();
    menuManager.add(addQueryAction);
    menuManager.add(addDBAction);
    menuManager.add(deleteAction);
    tree.setMenu(menuManager.createContextMenu(tree));
  }

  private void createTreeViewer() {
    treeViewer = new TreeViewer(tree);
    // Hash lookup lets the viewer map model nodes to tree items quickly for add, remove and
    // reveal.
    treeViewer.setUseHashlookup(true);
    treeViewer.setContentProvider(new QueryContentProvider(treeViewer));
    treeViewer.setLabelProvider(new QueryLabelProvider());
    treeViewer.addSelectionChangedListener(addQueryAction);
    treeViewer.addSelectionChangedListener(addDBAction);
    treeViewer.addSelectionChangedListener(deleteAction);
    treeViewer.addSelectionChangedListener(this);
  }
  
  /**
   * Only a single DBNode selection shows an editable query string. An empty selection, the root, a
   * query node or more than one node blanks the field and makes it read-only. Setting the text
   * fires onQueryTextModified, and its equality check keeps this load from marking the editor
   * dirty.
   */
  public void selectionChanged(SelectionChangedEvent event) {
    IStructuredSelection sel = (IStructuredSelection) event.getSelection();
    JDBCNode node = (JDBCNode) sel.getFirstElement();
    if (sel.size() > 1 || !(node instanceof DBNode)) {
      queryText.setText("");
      queryText.setEditable(false);
      
    } else {
      queryText.setEditable(true);
      queryText.setText(((DBNode) node).getQueryString());
    }
  }
  
  public DBNode createQueryEntry(String prop, String val) {
    return model.createQueryEntry(prop, val);
  }
  
  public void clear() {
    model.clear();
  }
  
  /**
   * Used after loading through createQueryEntry: it expands the root, rebuilds the viewer from the
   * model, then selects the root. Selecting the root fires selectionChanged, which leaves the
   * query text empty and read-only.
   */
  public void refresh() {
    treeViewer.setExpandedState(model.getRoot(),true);
    treeViewer.refresh();
    treeViewer.setSelection(new StructuredSelection(model.getRoot()));
  }
  
  /**
   * Called by the model after an add; only database nodes are added to the property list, and only
   * they mark the forms dirty.
   */
  public void add(JDBCNode parent, JDBCNode child) {
    if (child instanceof DBNode) {
      editor.getPropertyList().getProperties().add(child);
      editor.setFormsDirty(true);
    }
  }
  
  /**
   * Called by the model after a delete, once the node is detached from its parent. A database
   * node's own entry is removed. A query node still holds its children at this point, so
   * getChildren can find them.
   */
  public void delete(JDBCNode node) {
    if (node instanceof DBNode) {
      editor.getPropertyList().getProperties().remove(node);
      editor.setFormsDirty(true);
    } else if (node.hasChildren()) {
      // A deleted query takes the lines of its databases with it.
      editor.getPropertyList().getProperties().removeAll(Arrays.asList(node.getChildren()));
      editor.setFormsDirty(true);
    }
  }
  
  public void onQueryTextModified() {
    // Reads the viewer's current selection on each change instead of caching it, so the text goes
    // to whichever DBNode is selected now.
    IStructuredSelection sel = (IStructuredSelection) treeViewer.getSelection();
    Object element = sel.getFirstElement();
    if (element instanceof DBNode) {
      DBNode node = (DBNode) element;
      String oldVal = node.getQueryString();
      String newVal = queryText.getText();
      // Skips unchanged text, such as the value just loaded by selectionChanged, so only real
      // edits set the dirty flag.
      if (!oldVal.equals(newVal)) {
        node.setQueryString(newVal);
        editor.setFormsDirty(true);
      }
    }
  }
}
