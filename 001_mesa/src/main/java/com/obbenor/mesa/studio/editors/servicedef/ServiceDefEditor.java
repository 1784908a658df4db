/*
 * Hosts a one-page editor for service definition XML. The text is parsed into a DOM and handed to
 * an SDModel, which a TreeViewer shows on the left, while the selected node's property panel is
 * brought to the top of a StackLayout on the right. Panels and context menus are built once per
 * editor and installed on the node classes through static setters, so selectionChanged can ask
 * each node for its panel and menu. The editor listens to the model and marks its forms dirty on
 * every add, delete or node change, and regenerateFile turns the model back into text.
 */
package com.obbenor.mesa.studio.editors.servicedef;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.EditorBase;
import com.obbenor.mesa.studio.editors.servicedef.actions.AddVarTypeAction;
import com.obbenor.mesa.studio.editors.servicedef.actions.DeleteAction;
import com.obbenor.mesa.studio.editors.servicedef.actions.NewElemAction;
import com.obbenor.mesa.studio.editors.servicedef.actions.NewGroupAction;
import com.obbenor.mesa.studio.editors.servicedef.actions.NewOptionAction;
import com.obbenor.mesa.studio.editors.servicedef.actions.NewServiceAction;
import com.obbenor.mesa.studio.editors.servicedef.actions.NewSubgroupAction;
import com.obbenor.mesa.studio.editors.servicedef.actions.NewVarAction;
import com.obbenor.mesa.studio.editors.servicedef.model.EleNode;
import com.obbenor.mesa.studio.editors.servicedef.model.GroupNode;
import com.obbenor.mesa.studio.editors.servicedef.model.OptionNode;
import com.obbenor.mesa.studio.editors.servicedef.model.OptionsNode;
import com.obbenor.mesa.studio.editors.servicedef.model.SDModel;
import com.obbenor.mesa.studio.editors.servicedef.model.SDNode;
import com.obbenor.mesa.studio.editors.servicedef.model.ServiceNode;
import com.obbenor.mesa.studio.editors.servicedef.model.ServicesNode;
import com.obbenor.mesa.studio.editors.servicedef.model.SubgroupNode;
import com.obbenor.mesa.studio.editors.servicedef.model.VarTypeNode;
import com.obbenor.mesa.studio.editors.servicedef.model.VardefNode;

import java.io.StringReader;

import org.apache.xerces.parsers.DOMParser;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Editor for service definition files: a tree of the definition's nodes on
 * the left and a property panel for the selected node on the right.
 */
public class ServiceDefEditor extends EditorBase implements ISDViewer,
        ISelectionChangedListener {

    public ServiceDefEditor() {
        super();
    }

    @Override
    public void createFormPages() {
        // The editor has a single page; createTreePage builds it and sets its tab text.
        createTreePage();
    }

    /**
     * The tree is refreshed whenever the editor regains focus, so it reflects any model changes
     * made while another part had focus. The node classes hold one panel and one menu per kind
     * for all editors, so they are pointed back at this editor's.
     */
    public void setFocus() {
        super.setFocus();
        registerPanelsAndMenus();
        treeViewer.refresh();
    }
    
    public static final String id = "com.obbenor.mesa.studio.editors.servicedef.ServiceDefEditor";

    /**
     * Created once in createTreePage with this editor as its change listener; parseFile gives it a
     * new document but keeps the same model object.
     */
    private SDModel model;

    /**
     * Holds the last successfully parsed DOM; a failed parse leaves it unchanged.
     */
    private Document doc;

    private Tree tree;

    private TreeViewer treeViewer;

    /**
     * The node of a one-item selection, or null when the selection is empty or has more than one
     * item; getCurSel exposes it.
     */
    private SDNode curSel;

    /**
     * parseFile switches the viewer between this provider after a good parse and
     * parseErrorContentProvider after a failure.
     */
    private SDContentProvider contentProvider;

    private ParseErrorContentProvider parseErrorContentProvider;

    private Composite rightPanel;

    /**
     * Shows one child of rightPanel at a time; topControl is noPropPanel until a node that has a
     * panel is selected.
     */
    private StackLayout stackLayout;

    private Composite noPropPanel;

    private ServicePanel servicePanel;

    private GroupPanel groupPanel;

    private SubgroupPanel subgroupPanel;

    private VardefPanel vardefPanel;

    private OptionPanel optionPanel;

    private ElePanel elePanel;

    /**
     * There is one menu per node kind, built in createContextMenus; GroupNode and SubgroupNode
     * share groupMenu.
     */
    private MenuManager rootMenu;

    private MenuManager serviceMenu;

    private MenuManager varTypeMenu;

    private MenuManager groupMenu;

    private MenuManager varMenu;

    private MenuManager optionsMenu;

    private MenuManager optionMenu;

    private MenuManager elemMenu;

    private void createTreePage() 
    {
		Composite treePage = new Composite(getContainer(), SWT.NONE);
        GridData gridData = 
            new GridData(GridData.FILL_BOTH);
        treePage.setLayoutData(gridData);
        // The grid has two columns, with the tree in the first and rightPanel in the second.
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 4;
        treePage.setLayout(layout);
        model = new SDModel();
        // With this listener in place, model edits reach add, delete and nodeChanged below, and
        // each of them sets the dirty flag.
        model.addChangeListener(this);
        createTree(treePage);
        createTreeViewer();
        contentProvider = new SDContentProvider(treeViewer);
        treeViewer.setContentProvider(contentProvider);
        treeViewer.setLabelProvider(new SDLabelProvider(this));
        // Created here but only installed by parseFile when parsing fails.
        parseErrorContentProvider = new ParseErrorContentProvider();
        // JFace requires a content provider before setInput, which is why it is set just above.
        treeViewer.setInput(model);
        rightPanel = new Composite(treePage, SWT.NONE);
        GridData grid = new GridData(GridData.FILL_BOTH);
        grid.grabExcessHorizontalSpace = true;
        grid.grabExcessVerticalSpace = true;
        rightPanel.setLayoutData(grid);
        stackLayout = new StackLayout();
        rightPanel.setLayout(stackLayout);
        // This is the fallback panel for an empty or multiple selection, or for a node whose
        // getPanel returns null.
        noPropPanel = new Composite(rightPanel, SWT.NONE);
        noPropPanel.setLayout(new FillLayout());
        Label noPropLabel = new Label(noPropPanel, SWT.CENTER);
        noPropLabel.setText(Messages.getString("ServiceDefEditor.NoPropsAvail")); //$NON-NLS-1$
        // Each panel is registered through a static setter on its node class, in
        // registerPanelsAndMenus. This is how selectionChanged finds a panel from node.getPanel().
        servicePanel = new ServicePanel(rightPanel, SWT.NONE);
        // Unlike the other panels, VardefPanel is also given this editor.
        vardefPanel = new VardefPanel(rightPanel, SWT.NONE, this);
        groupPanel = new GroupPanel(rightPanel, SWT.NONE);
        subgroupPanel = new SubgroupPanel(rightPanel, SWT.NONE);
        optionPanel = new OptionPanel(rightPanel, SWT.NONE);
        elePanel = new ElePanel(rightPanel, SWT.NONE);
        stackLayout.topControl = noPropPanel;
        rightPanel.layout();
        // Menus come after the panels because createContextMenus ends in registerPanelsAndMenus,
        // which hands both to the node classes; calling it before the panels exist would register
        // null panels.
        createContextMenus();
        // addPage returns the new page's index, which is needed to set its tab text.
        int index = addPage(treePage);
        setPageText(index, Messages.getString("ServiceDefEditor.Definition")); //$NON-NLS-1$
    }

    private void createTree(Composite parent)
    {
        // SWT.SINGLE allows at most one selected item, so selectionChanged normally sees a
        // selection of size 0 or 1.
        int style = 
            SWT.SINGLE | SWT.BORDER |
            SWT.H_SCROLL | SWT.V_SCROLL;
        tree = new Tree(parent, style);
        GridData gridData = 
            new GridData(GridData.FILL_BOTH);
        gridData.grabExcessVerticalSpace = true;
        gridData.verticalSpan = 2;
        tree.setLayoutData(gridData);
    }

    private void createTreeViewer()
    {
	    treeViewer = new TreeViewer(tree);
        // Hash lookup maps model elements to tree items by hashing, so it depends on the nodes'
        // equals and hashCode.
        treeViewer.setUseHashlookup(true);
        treeViewer.addSelectionChangedListener(this);
    }

    private void createContextMenus()
    {
        rootMenu = new MenuManager();
        rootMenu.add(new NewServiceAction(this));
        serviceMenu = new MenuManager();
        // Each AddVarTypeAction carries a type key (global, instance or wfd) and a display label,
        // and is registered as a selection listener on the viewer in addition to being a menu
        // item.
        AddVarTypeAction globalAction = 
            new AddVarTypeAction(this, "global", Messages.getString("ServiceDefEditor.Global")); //$NON-NLS-1$ //$NON-NLS-2$
        treeViewer.addSelectionChangedListener(globalAction);
        serviceMenu.add(globalAction);
        AddVarTypeAction instanceAction = 
            new AddVarTypeAction(this, "instance", Messages.getString("ServiceDefEditor.Instance")); //$NON-NLS-1$ //$NON-NLS-2$
        treeViewer.addSelectionChangedListener(instanceAction);
        serviceMenu.add(instanceAction);
        AddVarTypeAction wfdAction = 
            new AddVarTypeAction(this, "wfd", Messages.getString("ServiceDefEditor.Workflow")); //$NON-NLS-1$ //$NON-NLS-2$
        treeViewer.addSelectionChangedListener(wfdAction);
        serviceMenu.add(wfdAction);
        // Each menu gets its own DeleteAction instance, built with this editor.
        serviceMenu.add(new DeleteAction(this));
        varTypeMenu = new MenuManager();
        varTypeMenu.add(new NewGroupAction(this));
        varTypeMenu.add(new DeleteAction(this));
        groupMenu = new MenuManager();
        groupMenu.add(new NewVarAction(this));
        groupMenu.add(new DeleteAction(this));
        varMenu = new MenuManager();
        varMenu.add(new NewSubgroupAction(this));
        varMenu.add(new DeleteAction(this));
        optionsMenu = new MenuManager();
        optionsMenu.add(new NewOptionAction(this));
        optionMenu = new MenuManager();
        optionMenu.add(new NewElemAction(this));
        optionMenu.add(new DeleteAction(this));
        elemMenu = new MenuManager();
        elemMenu.add(new DeleteAction(this));
        registerPanelsAndMenus();
    }

    /**
     * Panels are registered here only for ServiceNode, VardefNode, GroupNode, SubgroupNode,
     * OptionNode and EleNode; ServicesNode, VarTypeNode and OptionsNode get menus only.
     * SubgroupNode reuses groupMenu, so a subgroup offers the same new-var and delete items as a
     * group.
     */
    private void registerPanelsAndMenus()
    {
        ServiceNode.setPanel(servicePanel);
        VardefNode.setPanel(vardefPanel);
        GroupNode.setPanel(groupPanel);
        SubgroupNode.setPanel(subgroupPanel);
        OptionNode.setPanel(optionPanel);
        EleNode.setPanel(elePanel);
        ServicesNode.setContextMenu(rootMenu);
        ServiceNode.setContextMenu(serviceMenu);
        VarTypeNode.setContextMenu(varTypeMenu);
        GroupNode.setContextMenu(groupMenu);
        SubgroupNode.setContextMenu(groupMenu);
        VardefNode.setContextMenu(varMenu);
        OptionsNode.setContextMenu(optionsMenu);
        OptionNode.setContextMenu(optionMenu);
        EleNode.setContextMenu(elemMenu);
    }

    /**
     * Any exception from parsing or from model.setDocument shows an error dialog with the
     * exception message and switches the viewer to a one-item error tree. The viewer is refreshed
     * in both cases.
     */
    public void parseFile(String text) 
    {
        try
        {
            DOMParser parser = new DOMParser();
            // do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            parser.parse(new InputSource(new StringReader(text)));
            doc = parser.getDocument();
            model.setDocument(doc);
            // Restores the model provider in case an earlier failed parse had swapped in the error
            // provider.
            treeViewer.setContentProvider(contentProvider);
        }
        catch(Exception e)
        {
            MessageDialog.openError(getShell(), Messages.getString("ServiceDefEditor.ParseError"), Messages.getString("ServiceDefEditor.XMLParseFailed") + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
            // The input stays the model, but this provider ignores it and shows only a
            // ParseErrorNode.
            treeViewer.setContentProvider(parseErrorContentProvider);
        }
        treeViewer.refresh();
    }

    public SDModel getModel()
    {
        return model;
    }

    public SDNode getCurSel()
    {
        return curSel;
    }

    /**
     * The container's shell is the parent for the parse error dialog.
     */
    public Shell getShell()
    {
        return getContainer().getShell();
    }

    /**
     * The saved text is generated from the model, not read from the widgets.
     */
    public StringBuffer regenerateFile()
    {
        return model.generateFile();
    }

    /**
     * The arguments are unused here; every structural change only marks the forms dirty.
     */
    public void add(SDNode parent, SDNode child) 
    {
        setFormsDirty(true);
    }

    public void delete(SDNode node)
    {
        setFormsDirty(true);
    }

    public void nodeChanged(SDNode node)
    {
        setFormsDirty(true);
    }

    public void selectionChanged(SelectionChangedEvent event)
    {
        IStructuredSelection sel = 
            (IStructuredSelection)event.getSelection();
        Composite newPanel = noPropPanel;
        // Read before the size check; for an empty selection this is null, but it never reaches
        // setNode because newPanel then stays noPropPanel, which is a plain Composite.
        SDNode node = (SDNode)sel.getFirstElement();
        MenuManager menu = null;
        if(sel.size() == 1)
        {
            curSel = node;
            // getPanel may return null, as ParseErrorNode's does; the null check below then falls
            // back to noPropPanel.
            newPanel = node.getPanel();
            menu = node.getContextMenu();
        }
        else
        {
            curSel = null;
        }
        // A fresh SWT menu is built from the manager on each selection; with no manager the tree's
        // menu is cleared, so the previous node's actions are not offered.
        if(menu != null)
            tree.setMenu(menu.createContextMenu(tree));
        else
            tree.setMenu(null);
        // Only SDPanel instances are told which node to edit.
        if(newPanel instanceof SDPanel)
            ((SDPanel)newPanel).setNode(node);
        if(newPanel == null)
            stackLayout.topControl = noPropPanel;
        else
            stackLayout.topControl = newPanel;
        // StackLayout shows a new topControl only after the parent is laid out again.
        rightPanel.layout();
    }

    /**
     * Returns one root, a single shared ParseErrorNode, whatever the input is, and reports no
     * children, so a failed parse shows one error item in place of the model tree.
     */
    public static class ParseErrorContentProvider
    implements ITreeContentProvider
    {

        private Object[] roots;

        ParseErrorContentProvider()
        {
            roots = new Object[1];
            roots[0] = new ParseErrorNode();
        }

        public Object[] getChildren(Object parentElement)
        {
            return null;
        }

        public Object getParent(Object element)
        {
            return null;
        }

        public boolean hasChildren(Object element)
        {
            return false;
        }

        public Object[] getElements(Object inputElement)
        {
            return roots;
        }

        public void dispose()
        {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {
        }

    }

    /**
     * This node has no menu and no panel, so selecting it clears the tree menu and shows
     * noPropPanel.
     */
    public static class ParseErrorNode extends SDNode
    {

        public ParseErrorNode()
        {
            super(null, null, Messages.getString("ServiceDefEditor.ParseError")); //$NON-NLS-1$
        }

        public MenuManager getContextMenu()
        {
            return null;
        }

        public SDPanel getPanel()
        {
            return null;
        }

    }

    /**
     * After the base save, a tree refresh is queued to run on the UI thread.
     */
    public void doSave(IProgressMonitor monitor)
    {
        super.doSave(monitor);
        getShell().getDisplay().asyncExec(new Runnable()
        {
            public void run()
            {
                try
                {
                    // The sleep runs on the UI thread itself, so the refresh happens at least 1500
                    // ms after the runnable starts.
                    Thread.sleep(1500L);
                }
                catch(InterruptedException e) { }
                treeViewer.refresh();
            }
        });
    }
}
