/*
 * Represents one deployment as a node in the explorer tree, holding an IMesaInterface and five
 * child nodes: properties, BPs, maps, schema and service instances. A node is built from a name
 * plus an interface, from wizard parameters, or from a saved memento. saveState and loadState read
 * and write the same keys, and the password passes through StudioEncrypter on the way out and back
 * in. The refresh paths run LoadProperties against the interface and the properties child under a
 * busy cursor, then redraw the tree. One static context menu is shared by every instance, and
 * addContextAction lets other code append actions to its groups.
 */
package com.obbenor.mesa.studio.tree;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.MesaInterface;
import com.obbenor.mesa.studio.GisStudio;
import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.LoadProperties;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.actions.ActionEditGis;
import com.obbenor.mesa.studio.actions.ActionRefreshGisNode;
import com.obbenor.mesa.studio.actions.DelGisAction;
import com.obbenor.mesa.studio.storage.ControlEditorInput;
import com.obbenor.mesa.studio.tools.StudioEncrypter;
import com.obbenor.mesa.studio.ui.icons.ImageManager;
import com.obbenor.mesa.studio.wizards.GisInstanceWizardParameter;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.UUID;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

/**
 * A DIM/GIS deployment.
 */

public class GisInstanceNode extends TreeNode {

	/**
	 * Two instances loaded from the same memento get the same id from loadState, so equals treats
	 * them as the same node even though they are separate objects.
	 */
	private String id = UUID.randomUUID().toString(); // an ID used to identify this node for equality and other checks (so that disparate objects pointing at the same node can be equivalent)

	/**
	 * Replaced wholesale by setParameters, loadState and setMI; the child nodes are not rebuilt
	 * when that happens.
	 */
	protected IMesaInterface mi = null;

	// various nodes that are children of this node
	private PropertiesNode props = null;
	/**
	 * saveState dereferences all five child fields, so each must be set before the node is saved.
	 */
	private BPsNode bps = null;
	private MapsNode maps = null;
	private SchemaNode schema = null;
	private ServiceInstanceNode si = null;

	/**
	 * Created when the class loads and returned by getContextMenu for every instance, so adding an
	 * action here affects every deployment node.
	 */
	private static MenuManager contextMenu = new MenuManager();
	/**
	 * The three group names become separators in the static block, and addContextAction can only
	 * append to a group that exists there.
	 */
	public static final String CONTEXT_GROUP_BASE = "BASE_GROUP"; //$NON-NLS-1$
	public static final String CONTEXT_GROUP_SKINEDITOR = "SKINEDITOR_GROUP"; //$NON-NLS-1$
	public static final String CONTEXT_GROUP_SDK = "SDK_GROUP"; //$NON-NLS-1$

	/**
	 * These child-memento type names must match between saveState and loadState, or a child is
	 * rebuilt empty.
	 */
	private static final String BPS_TYPE = "BPS_NODE";
	private static final String MAPS_TYPE = "MAPS_NODE";
	private static final String PROPERTIES_TYPE = "PROPERTIES_NODE";
	private static final String SCHEMA_TYPE = "SCHEMA_NODE";
	private static final String SERVICE_INSTANCES_TYPE = "SERVICE_INSTANCES_NODE";

	public static final String MEMENTO_ID = "MEMENTO_ID";
	public static final String MEMENTO_GIS_ROOTNODE = "MEMENTO_GIS_ROOTNODE";
	public static final String MEMENTO_GIS_NODE = "MEMENTO_GIS_NODE";
	public static final String MEMENTO_GIS_VERSION = "MEMENTO_GIS_VERSION";
	public static final String MEMENTO_GIS_ENVNAME = "MEMENTO_GIS_ENVNAME";
	public static final String MEMENTO_GIS_USERNAME = "MEMENTO_GIS_USERNAME";
	/**
	 * Holds the encrypted form of the password produced by encryptPassword, not the cleartext.
	 */
	public static final String MEMENTO_GIS_PASSWORD = "MEMENTO_GIS_PASSWORD";
	public static final String MEMENTO_GIS_HOSTNAME = "MEMENTO_GIS_HOSTNAME";
	public static final String MEMENTO_GIS_DAVPORT = "MEMENTO_GIS_DAVPORT";
	public static final String MEMENTO_GIS_WEBDAVROOT = "MEMENTO_GIS_WEBDAVROOT";
	public static final String MEMENTO_GIS_PROPERTIESPATH = "MEMENTO_GIS_PROPERTIESPATH";
	public static final String MEMENTO_GIS_ADMIN_UI = "MEMENTO_GIS_ADMIN_UI";
	public static final String MEMENTO_GIS_CUSTOMER_INSTALL = "MEMENTO_GIS_CUSTOMER_INSTALL";
	public static final String MEMENTO_GIS_WINDOWS_INSTALL = "MEMENTO_GIS_WINDOWS_INSTALL";
	public static final String MEMENTO_GIS_DASHBOARD = "MEMENTO_GIS_DASHBOARD";
	public static final String MEMENTO_GIS_INSTALL_DIR = "MEMENTO_GIS_INSTALL_DIR";
	public static final String MEMENTO_GIS_NODE_NAME = "MEMENTO_GIS_NODE_NAME";
	public static final String MEMENTO_GIS_PORT1 = "MEMENTO_GIS_PORT1";
	public static final String MEMENTO_GIS_PORT2 = "MEMENTO_GIS_PORT2";
	public static final String MEMENTO_GIS_DB_VENDOR = "MEMENTO_GIS_DB_VENDOR";
	public static final String MEMENTO_GIS_MYSQL_PORT = "MEMENTO_GIS_MYSQL_PORT";
	public static final String MEMENTO_GIS_SYBASE_PORT = "MEMENTO_GIS_SYBASE_PORT";
	public static final String MEMENTO_GIS_ORACLE_PORT = "MEMENTO_GIS_ORACLE_PORT";

	/**
	 * For a database vendor other than MYSQL, ORACLE or SYBASE, the memento key and the sandbox
	 * property name are both the vendor plus this suffix; vendor "XYZ" gives "XYZ_PORT".
	 */
	public static final String MEMENTO_GIS_ANYDB_PORT_FRAGMENT = "_PORT";

	/**
	 * The context menu, a singleton for every GisInstanceNode. 
	 * Note that skineditor and sdk start empty - other contributions add to them via addContextAction.
	 * The base menu contains only core Studio functionality.
	 */
	static {
		
		// base
		contextMenu.add(new Separator(CONTEXT_GROUP_BASE));
		// appendToGroup adds each action at the end of its group, so the base group ends up as
		// refresh, edit, then delete, even though delete is added after the other separators
		// exist.
		addContextAction(CONTEXT_GROUP_BASE, new ActionRefreshGisNode());
		addContextAction(CONTEXT_GROUP_BASE, new ActionEditGis());

		// skineditor
		contextMenu.add(new Separator(CONTEXT_GROUP_SKINEDITOR));
		
		// sdk
		contextMenu.add(new Separator(CONTEXT_GROUP_SDK));
		
		// delete
		DelGisAction actionDelGis = new DelGisAction();
		// Needs a running workbench when the class is first loaded, because the static block
		// fetches the shared delete icon from it.
		actionDelGis.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
		addContextAction(CONTEXT_GROUP_BASE, actionDelGis);
	}
	
	/**
	 * Pass a name and a pre-initialized MIL 
	 * 
	 * @param name
	 * @param mi
	 */
	public GisInstanceNode(String name, IMesaInterface mi) {
		// The label is "name (host:port)", and mi must be non-null here because host and port are
		// read from it before the field is assigned.
		super(makeLabel(name, mi.getHost(), String.valueOf(mi.getDavPort())));
		
		this.mi = mi;

		// props
		props = new PropertiesNode();
		// Children are added in the order properties, BPs, maps, schema, service instances.
		addChild(props);

		// bps
		bps = new BPsNode();
		addChild(bps);
		
		// maps
		maps = new MapsNode();
		addChild(maps);
		
		// schema
		schema = new SchemaNode();
		addChild(schema);

		// service instances
		si = new ServiceInstanceNode();
		addChild(si);
	}
	
	/**
	 * Uses the interface's own name as the label name.
	 */
	public GisInstanceNode(IMesaInterface mi) {
		this(mi.getName(), mi);
	}
	
	/**
	 * @param parameters - stuff to add a GIS
	 */
	public GisInstanceNode(GisInstanceWizardParameter parameters) {
		// The label uses the port string exactly as typed in the wizard.
		super(makeLabel(parameters.getEnvName(), parameters.getHostname(), parameters.getWebdavPort()));

		// Integer.parseInt throws NumberFormatException if the port string is not numeric, so the
		// node is never built for such input.
		mi = MesaInterface.getInterface(parameters.getEnvName(), parameters.getHostname(), Integer.parseInt(parameters.getWebdavPort()), parameters.getWebdavRootURI());
		// A null username or password leaves the interface's existing value in place.
		if (parameters.getUsername() != null) mi.setUsername(parameters.getUsername());
		if (parameters.getPassword() != null) mi.setPassword(parameters.getPassword());

		// props
		props = new PropertiesNode();
		addChild(props);

		// bps
		bps = new BPsNode();
		addChild(bps);
		
		// maps
		maps = new MapsNode();
		addChild(maps);
		
		// schema
		schema = new SchemaNode();
		addChild(schema);

		// service instances
		si = new ServiceInstanceNode();
		addChild(si);
	}
	
	public GisInstanceNode(IMemento mementoGisNode) {
		// Each missing memento string shows as "null" in the label through string concatenation;
		// loadState then builds the interface and all the children.
		super(makeLabel(mementoGisNode.getString(MEMENTO_GIS_ENVNAME), mementoGisNode.getString(MEMENTO_GIS_HOSTNAME), mementoGisNode.getString(MEMENTO_GIS_DAVPORT)));
		loadState(mementoGisNode);
	}
	
	/**
	 * Swaps in a new interface but keeps the existing children, then rebuilds the label from the
	 * new interface's name, host and port.
	 */
	public void setParameters(GisInstanceWizardParameter parameters) {
		// create a new mi to replace the current one
		mi = MesaInterface.getInterface(parameters.getEnvName(), parameters.getHostname(), Integer.parseInt(parameters.getWebdavPort()), parameters.getWebdavRootURI());
		if (parameters.getUsername() != null) mi.setUsername(parameters.getUsername());
		if (parameters.getPassword() != null) mi.setPassword(parameters.getPassword());
		
		// reset the label
		setName(makeLabel(getMI().getName(), getMI().getHost(), "" + getMI().getDavPort()));
	}
	
	/**
	 * makeLabel("dev", "host1", "8080") returns "dev (host1:8080)".
	 */
	private static String makeLabel(String name, String host, String port) {
		return name + " (" + host + ":" + port + ")";

	}

	@Override
	public void saveState(IMemento memento) {

		// Writes the scalar attributes first, then one child memento per subnode, then the base
		// class state.
		memento.putString(MEMENTO_ID, getId());
		
		memento.putString(MEMENTO_GIS_ENVNAME, mi.getName());
		memento.putString(MEMENTO_GIS_HOSTNAME, mi.getHost());
		memento.putString(MEMENTO_GIS_USERNAME, mi.getUsername());
		// Encrypted here and decrypted by loadState, so the cleartext is never written to the
		// memento.
		memento.putString(MEMENTO_GIS_PASSWORD, encryptPassword(mi.getPassword()));
		// Stored as an integer; loadState falls back to 0 when this key is absent.
		memento.putInteger(MEMENTO_GIS_DAVPORT, mi.getDavPort());
		memento.putString(MEMENTO_GIS_VERSION, mi.getVersionInfo()); 

		memento.putString(MEMENTO_GIS_WEBDAVROOT, mi.getDavRoot());
		memento.putString(MEMENTO_GIS_PROPERTIESPATH, mi.getPropertiesPath());
		memento.putString(MEMENTO_GIS_ADMIN_UI, mi.getAdminURL());
		// Booleans are stored as 1 or 0, and loadState treats any value above 0 as true.
		memento.putInteger(MEMENTO_GIS_CUSTOMER_INSTALL, (mi.isCustomerInstall() ? 1 : 0));
		memento.putInteger(MEMENTO_GIS_WINDOWS_INSTALL, (mi.isWindowsInstall() ? 1 : 0));
		memento.putString(MEMENTO_GIS_DASHBOARD, mi.getDashboardURL());

		memento.putString(MEMENTO_GIS_INSTALL_DIR, mi.getSandboxProperty("INSTALL_DIR"));
		memento.putString(MEMENTO_GIS_NODE_NAME, mi.getSandboxProperty("NODE_NAME"));
		memento.putString(MEMENTO_GIS_PORT1, mi.getSandboxProperty("PORT1"));
		memento.putString(MEMENTO_GIS_PORT2, mi.getSandboxProperty("PORT2"));
		memento.putString(MEMENTO_GIS_DB_VENDOR, mi.getSandboxProperty("DB_VENDOR"));
		// The vendor is matched ignoring case, so "mysql" writes MYSQL_PORT under the MySQL key.
		// An unknown vendor "XYZ" copies the sandbox property "XYZ_PORT" to a memento key of the
		// same name, and no port is saved when the vendor is null.
		String dbVendor = mi.getSandboxProperty("DB_VENDOR");
		if (dbVendor != null){
			if (dbVendor.equalsIgnoreCase("MYSQL")) {
				memento.putString(MEMENTO_GIS_MYSQL_PORT, getMI().getSandboxProperty("MYSQL_PORT"));
			} else if (dbVendor.equalsIgnoreCase("ORACLE")) {
				memento.putString(MEMENTO_GIS_ORACLE_PORT, getMI().getSandboxProperty("ORA_PORT"));				
			} else if (dbVendor.equalsIgnoreCase("SYBASE")) {
				memento.putString(MEMENTO_GIS_SYBASE_PORT, getMI().getSandboxProperty("SYB_PORT"));
			} else {
				memento.putString(dbVendor + MEMENTO_GIS_ANYDB_PORT_FRAGMENT, getMI().getSandboxProperty(dbVendor + MEMENTO_GIS_ANYDB_PORT_FRAGMENT));
			}
		}

		// bps
		IMemento bpsMem = memento.createChild(BPS_TYPE);
		// Each child saves into its own named child memento, which loadState looks up by the same
		// type constant.
		bps.saveState(bpsMem);

		// maps
		IMemento mapsMem = memento.createChild(MAPS_TYPE);
		maps.saveState(mapsMem);

		// props
		IMemento propsMem = memento.createChild(PROPERTIES_TYPE);
		props.saveState(propsMem);
		
		// schema
		IMemento schemaMem = memento.createChild(SCHEMA_TYPE);
		schema.saveState(schemaMem);

		// service instances
		IMemento siMem = memento.createChild(SERVICE_INSTANCES_TYPE);
		si.saveState(siMem);
		
		// save ourself
		super.saveState(memento);
	}

	@Override
	public void loadState(IMemento memento) {
		// Defaults to 0 when the memento has no port, so getInterface still gets an int.
		int davport = 0;
		if (memento.getInteger(MEMENTO_GIS_DAVPORT) != null){
			davport = memento.getInteger(MEMENTO_GIS_DAVPORT).intValue();
		}
		// the webdav root is passed straight to the interface here
		mi = MesaInterface.getInterface(memento.getString(MEMENTO_GIS_ENVNAME),
				memento.getString(MEMENTO_GIS_HOSTNAME),
				davport,
				memento.getString(MEMENTO_GIS_WEBDAVROOT));
		
		// ID - set it to the one we loaded or generate a new one
		if (memento.getString(MEMENTO_ID) != null) {
			// A saved ID replaces the current one, which keeps equality stable across saves and
			// loads; otherwise the existing id is kept, and a new one is generated only if it is
			// null.
			id = memento.getString(MEMENTO_ID);
		} else if (id == null) {
			id = UUID.randomUUID().toString();
		}
		// Each optional attribute is applied only when present, so missing keys leave the
		// interface's own values untouched.
		if (memento.getString(MEMENTO_GIS_USERNAME) != null)
			mi.setUsername(memento.getString(MEMENTO_GIS_USERNAME));
		if (memento.getString(MEMENTO_GIS_PASSWORD) != null)
			mi.setPassword(decryptPassword(memento.getString(MEMENTO_GIS_PASSWORD)));
		if (memento.getString(MEMENTO_GIS_VERSION) != null)
			mi.setVersionInfo(memento.getString(MEMENTO_GIS_VERSION));
		if (memento.getString(MEMENTO_GIS_ADMIN_UI) != null) 
			mi.setAdminURL(memento.getString(MEMENTO_GIS_ADMIN_UI));
		if (memento.getInteger(MEMENTO_GIS_CUSTOMER_INSTALL) != null)
			mi.setCustomerInstall((memento.getInteger(MEMENTO_GIS_CUSTOMER_INSTALL) > 0));
		if (memento.getInteger(MEMENTO_GIS_WINDOWS_INSTALL) != null)
			mi.setWindowsInstall((memento.getInteger(MEMENTO_GIS_WINDOWS_INSTALL) > 0));
		if (memento.getString(MEMENTO_GIS_DASHBOARD) != null)
			mi.setDashboardURL(memento.getString(MEMENTO_GIS_DASHBOARD));

		if (memento.getString(MEMENTO_GIS_INSTALL_DIR) != null)
			mi.setSandboxProperty("INSTALL_DIR", memento.getString(MEMENTO_GIS_INSTALL_DIR));
		if (memento.getString(MEMENTO_GIS_NODE_NAME) != null)
			mi.setSandboxProperty("NODE_NAME", memento.getString(MEMENTO_GIS_NODE_NAME));
		if (memento.getString(MEMENTO_GIS_PORT1) != null)
			mi.setSandboxProperty("PORT1", memento.getString(MEMENTO_GIS_PORT1));
		if (memento.getString(MEMENTO_GIS_PORT2) != null)
			mi.setSandboxProperty("PORT2", memento.getString(MEMENTO_GIS_PORT2));

		// Stays null unless a vendor was saved, in which case no vendor port is restored.
		String dbVendor = null;
		if (memento.getString(MEMENTO_GIS_DB_VENDOR) != null){
			mi.setSandboxProperty("DB_VENDOR", memento.getString(MEMENTO_GIS_DB_VENDOR));
			dbVendor = memento.getString(MEMENTO_GIS_DB_VENDOR);
		}


		if (dbVendor != null){
			if (dbVendor.equalsIgnoreCase("MYSQL")) {
				mi.setSandboxProperty("MYSQL_PORT", memento.getString(MEMENTO_GIS_MYSQL_PORT));
			} else if (dbVendor.equalsIgnoreCase("ORACLE")) {
				mi.setSandboxProperty("ORA_PORT", memento.getString(MEMENTO_GIS_ORACLE_PORT));
			} else if (dbVendor.equalsIgnoreCase("SYBASE")) {
				mi.setSandboxProperty("SYB_PORT", memento.getString(MEMENTO_GIS_SYBASE_PORT));
			}  else {
				mi.setSandboxProperty(dbVendor+ MEMENTO_GIS_ANYDB_PORT_FRAGMENT, memento.getString(dbVendor + MEMENTO_GIS_ANYDB_PORT_FRAGMENT));
			}

		}

		// properties
		IMemento propsMemento = null;

		// Each child is rebuilt from its child memento when one exists, or created empty
		// otherwise.
		if (memento.getChild(PROPERTIES_TYPE) != null){
			propsMemento = memento.getChild(PROPERTIES_TYPE);
			props = new PropertiesNode(propsMemento);
		} else {
			props = new PropertiesNode();
		}
		// Here the children are added in the order properties, maps, BPs, schema, service
		// instances, which differs from the constructors.
		addChild(props);

		IMemento mapsMemento = null;
		if (memento.getChild(MAPS_TYPE) != null){
			mapsMemento = memento.getChild(MAPS_TYPE);
			maps = new MapsNode(mapsMemento);
		} else {
			maps = new MapsNode();
		}
		addChild(maps);

		IMemento BPsMemento = null;
		if (memento.getChild(BPS_TYPE) != null){
			BPsMemento = memento.getChild(BPS_TYPE);
			bps = new BPsNode(BPsMemento);
		} else {
			bps = new BPsNode();
		}
		addChild(bps);
		
		IMemento schemaMemento = null;
		if (memento.getChild(SCHEMA_TYPE) != null) {
			schemaMemento = memento.getChild(SCHEMA_TYPE);
			schema = new SchemaNode(schemaMemento);
		} else {
			schema = new SchemaNode();
		}
		addChild(schema);

		if (memento.getChild(SERVICE_INSTANCES_TYPE) != null) {
			si = new ServiceInstanceNode(memento.getChild(SERVICE_INSTANCES_TYPE));
		} else {
			si = new ServiceInstanceNode();
		}
		addChild(si);
		
		// The base class state is read last, after this node's own children have been attached.
		super.loadState(memento);
	}

	@Override
	public void handleDoubleClick() {
		// A double-click opens the control editor for this deployment's interface.
		showEditor();
	}

	/**
	 * Delegates to the shared StudioEncrypter singleton; decryptPassword is its inverse.
	 */
	public String encryptPassword(String cleartextPassword) {
		return StudioEncrypter.getInstance().encrypt(cleartextPassword);
	}

	public String decryptPassword(String encryptedPassword) {
		return StudioEncrypter.getInstance().decrypt(encryptedPassword);
	}


	/**
	 * Tries to connect and ignores an IOException. It then redraws the whole tree so that the icon
	 * reflects whatever state the interface now reports.
	 */
	public void checkConnection() {
		// ping the MI
		try {
			getMI().connect();
		} catch (IOException e) {
			// ignored
		}
		try {
			Display d = GisStudio.getStudio().getTree().getDisplay();
			// syncExec runs the redraw on the UI thread and blocks until it finishes. An
			// SWTException, such as one from a disposed display, is swallowed.
			d.syncExec(new Runnable(){

				public void run() {
					GisStudio.getStudio().getTreeViewer().refresh();									
				}
			});
		} catch (SWTException e) {
			// ignored
		}
	}

	@Override
	public void refresh() {
		// Loads properties first, then refreshes the properties child, then lets the base class
		// refresh the rest.
		refreshNode();
		
		// refresh this node, and then any children
		props.refresh();
		super.refresh();
	}

	/**
	 * busyCursorWhile runs LoadProperties with this node's interface and properties child, showing
	 * a busy cursor. On an InvocationTargetException the dialog title comes from the wrapped
	 * cause's message, or its toString, and the body comes from the wrapper.
	 */
	public void refreshNode(){
		Shell parent = GisStudio.getStudio().getTree().getShell();
		try {
			IProgressService ps = PlatformUI.getWorkbench().getProgressService();
			ps.busyCursorWhile(new LoadProperties(mi, props));
		} catch (InvocationTargetException e) {
			GisStudioPlugin.logException(e);
			Throwable t = e.getTargetException();
			String header = t.getLocalizedMessage();
			if (header == null) header = t.toString();
			String msg = e.getMessage();
			if (msg == null) msg = e.toString();
			MessageDialog.openError(parent, header, msg);
		} catch (InterruptedException e) {
			MessageDialog.openError(parent, Messages.getString("ActionAddGis.4"), e.toString()); //$NON-NLS-1$
		}
	}

	/**
	 * Does the same as refreshNode but also refreshes the tree viewer afterwards; on an exception
	 * the viewer is not refreshed.
	 */
	public void refreshGisNodes(){
		Shell parent = GisStudio.getStudio().getTree().getShell();
		try {
			IProgressService ps = PlatformUI.getWorkbench().getProgressService();
			ps.busyCursorWhile(new LoadProperties(mi, props));
			GisStudio.getStudio().getTreeViewer().refresh();
		} catch (InvocationTargetException e) {
			GisStudioPlugin.logException(e);
			Throwable t = e.getTargetException();
			String header = t.getLocalizedMessage();
			if (header == null) header = t.toString();
			String msg = e.getMessage();
			if (msg == null) msg = e.toString();
			MessageDialog.openError(parent, header, msg);
		} catch (InterruptedException e) {
			MessageDialog.openError(parent, Messages.getString("ActionAddGis.4"), e.toString()); //$NON-NLS-1$
		}
	}
	

	private void showEditor() {
		try {
			IWorkbenchPage page = GisStudio.getStudio().getSite().getPage();
			// The editor id string must match a registered editor, or openEditor throws
			// PartInitException, which is only logged.
			page.openEditor(new ControlEditorInput(mi, GisStudio.getStudio().getTreeViewer()), "com.obbenor.mesa.studio.editors.control.ControlEditor"); //$NON-NLS-1$
		} catch (PartInitException e) {
			GisStudioPlugin.logException(e);
		}
	}
	
	@Override
	public Image getImage() {
		ImageManager imageManager = ImageManager.getInstance();
		
		// An embedded-engine install always shows the server icon, whatever its running state.
		if (mi.isEmbeddedEngineInstall()) {
			return imageManager.getImage("16x16/server.gif");	 //$NON-NLS-1$
		} else {
			switch (mi.getState()) {
			// STOPPED shows the error icon, RUNNING the OK icon, and any other value the warning icon.
			case IMesaInterface.GIS_STATE_STOPPED: return imageManager.getImage("Node ERROR"); //$NON-NLS-1$
			case IMesaInterface.GIS_STATE_RUNNING: return imageManager.getImage("Node OK"); //$NON-NLS-1$
			default: return imageManager.getImage("Node WARN"); //$NON-NLS-1$
			}
		}
	}

	@Override
	public MenuManager getContextMenu() {
		// Returns the single static menu, so every instance shares the same actions.
		return contextMenu;
	}

	public PropertiesNode getProps() {
		return props;
	}

	@Override
	public IMesaInterface getMI() {
		return mi;
	}

	/**
	 * Unlike setParameters, this does not rebuild the label.
	 */
	public void setMI(IMesaInterface mi) {
		this.mi = mi;
	}

	public String getId() {
		return id;
	}
	
	@Override
	public boolean equals(Object node) {
		// Compares ids, and falls back to comparing names only when this node's id is null. An
		// argument with a null id is unequal to a node that has an id.
		if (node instanceof GisInstanceNode) {
			GisInstanceNode n = (GisInstanceNode)node;
			// This local shadows the field of the same name and holds the other node's id.
			String id = n.getId();
			if (getId() != null) {
				return getId().equals(id);
			} else {
				return getName().equals(n.getName());
			}
		}
		return false;
	}

	public void resetPropertiesTo(String[] propertiesList) {
		// Discards the current properties child and appends a fresh one at the end of the
		// children, with one PropertyFileNode per entry in the list. A null list leaves it empty.
		removeChild(props);
		props = new PropertiesNode();
		addChild(props);
		if (propertiesList != null) {
			for (int i=0; i<propertiesList.length; i++) {
				props.addChild(new PropertyFileNode(propertiesList[i]));
			}
		}
	}

	public static void addContextAction(String groupName, IAction action) {
		// The group must already exist as one of the separators added in the static block, or
		// JFace throws IllegalArgumentException.
		contextMenu.appendToGroup(groupName, action);
		
	}
	
	
}
