package com.obbenor.mesa.studio.editors.control;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.Messages;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * This class is used to create the Ports Info section
 *
 *
 */
public class PortsInfoSection extends SectionPart {
    private final static String COLON = ":"; //$NON-NLS-1$
    private IMesaInterface mi = null;
    
	public PortsInfoSection(OverviewPage page, Composite parent) {
		super(parent, page.getManagedForm().getToolkit(),
				  Section.TWISTIE | Section.EXPANDED | Section.DESCRIPTION | Section.TITLE_BAR);
		mi = ((ControlEditor) page.getEditor()).mi;
		createClient(getSection(), page.getEditor().getToolkit());
	}
  
	/**
	 * This method is used to create a client
	 */
	private void createClient(Section section, FormToolkit toolkit) {
		GridData gd = new GridData (GridData.FILL_BOTH);
		gd.verticalSpan = 2;
		section.setLayoutData(gd);
		section.setText(Messages.getString("PortsInfoSection.title"));
		section.setDescription(Messages.getString("PortsInfoSection.desc"));
		
		Composite client = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		layout.marginWidth = toolkit.getBorderStyle() == SWT.BORDER ? 0 : 2;
		layout.numColumns = 2;
		client.setLayout(layout);
		section.setClient(client);
		
		addPorts(client, toolkit);
		toolkit.paintBordersFor(client);
	}
	

	/**
	 * This method is used to add ports info.
	 * Note: looks up PORT1 in the cfg file. 
	 * If not found, an error entry is shown instead. 
	 */
	private void addPorts(Composite parent, FormToolkit toolkit) {
		// With no sandbox properties, the section stays empty.
		Properties cfg = mi.getSandboxProperties();	
		if (cfg != null) {
    		// Without PORT1, only a single error row is shown and no ports are listed.
    		if (cfg.getProperty("PORT1") == null) {
				String labelText = Messages.getString("Error")+COLON;
				String labelValue = Messages.getString("PortsInfoSection.noPort1");
				new FormEntry(parent, toolkit, labelText, labelValue, false);
    		} else {
    			String[] dbPortInfo = getDatabasePortInfo(cfg) ;
    			
		        if (mi.isCustomerInstall()) {
		        	handleCustomerInstall(parent, toolkit, cfg, dbPortInfo);
		        } else {
		        	handleSandbox(parent, toolkit, cfg, dbPortInfo);						
		        }
    		}
		}	
	}	

	/**
	 * This method is used to add ports for customer install
	 * @param parent Composite
	 * @param toolkit FormToolkit
	 * @param cfg Properties
	 * @param dbPortInfo String[] 
	 */
    private void handleCustomerInstall(Composite parent, FormToolkit toolkit, Properties cfg, String[] dbPortInfo) {
    	// portProps maps a port number string to its label; ports holds the numbers so the rows
    	// can be sorted numerically.
    	Vector ports = new Vector(50);
    	Properties portProps = new Properties();
		portProps.setProperty(Integer.toString(mi.getDavPort()), Messages.getString("PortsInfoSection.davport"));
		ports.add(new Integer(mi.getDavPort()));    		
		
		if (dbPortInfo != null) {
	        portProps.setProperty(dbPortInfo[1], dbPortInfo[0]);
	        ports.add(new Integer(dbPortInfo[1]));			
		}

		String key = null;
		String val = null;
		Integer portInt = null;
		
		Enumeration keys = cfg.propertyNames();
		
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			
			// Any key containing "_PORT" counts, e.g. "HTTP_PORT"; values that do not parse as an
			// integer are skipped.
			if (key.indexOf("_PORT")!=-1) {
				val = cfg.getProperty(key);
	    		try {
					portInt = new Integer(val);
					// setProperty returns the previous label, so a port already present keeps a
					// single row, but its label is replaced by this key. The property order is not
					// fixed, so which key wins among duplicates can vary.
					if (portProps.setProperty(val, key) == null) {
						ports.add(portInt);
					}
	    		} catch (NumberFormatException nfe) {}
	    	}    			
		}
		  
		int size = ports.size();
				
		// Only the DAV port was found, so the fixed sandbox layout is used instead.
		if (size > 1) {
		    Collections.sort(ports);				

		    for (int i=0; i<size; i++) {
				key = ports.get(i).toString();
				val = portProps.getProperty(key);
				new FormEntry(parent, toolkit, val + ":", key, false);
			} 	
		} else {
			handleSandbox(parent, toolkit, cfg, dbPortInfo);
		} 
    }	
	
	
	/**
	 * This method is used to add ports for sandbox install
	 * @param parent Composite
	 * @param toolkit FormToolkit
	 * @param cfg Properties
	 * @param dbPortInfo String[] 
	 */
	private void handleSandbox(Composite parent, FormToolkit toolkit, Properties cfg, String[] dbPortInfo) {	
        new FormEntry(parent, toolkit, "PORT1:", cfg.getProperty("PORT1"), false); //$NON-NLS-1$ //$NON-NLS-2$
    	
        new FormEntry(parent, toolkit, "PORT2:", cfg.getProperty("PORT2"), false); //$NON-NLS-1$ //$NON-NLS-2$ 
        
		if (dbPortInfo != null) {
	        new FormEntry(parent, toolkit, dbPortInfo[0] + ":", dbPortInfo[1], false); //$NON-NLS-1$				
		}
 
        new FormEntry(parent, toolkit, Messages.getString("PortsInfoSection.davport"), Integer.toString(mi.getDavPort()), false); //$NON-NLS-1$
		
	}	

	/**
	 * This method is used to get db port info
	 * @param cfg Properties
	 * @return String[]
	 */	
	private String[] getDatabasePortInfo(Properties cfg) {	
		String[] dbPortInfo = null;
    	String dbKey = null;
        String dbVal = null;

	    // Vendor names other than the three listed give "<vendor>_PORT" with the vendor's own
	    // case, e.g. "DB2" gives "DB2_PORT". A null result means no vendor, or no value for that
	    // key.
	    String dbVendor = cfg.getProperty("DB_VENDOR");
	    if (dbVendor != null) {
			if (dbVendor.equalsIgnoreCase("MYSQL")) {
		    	dbKey = "MYSQL_PORT";
			} else if (dbVendor.equalsIgnoreCase("ORACLE")) {
		    	dbKey = "ORA_PORT";
			} else if (dbVendor.equalsIgnoreCase("SYBASE")) {
		    	dbKey = "SYB_PORT";
			} else {
		    	dbKey = dbVendor + "_PORT";
			}
	    }
	    
	    if (dbKey != null && (dbVal = cfg.getProperty(dbKey)) != null) {
	    	dbPortInfo = new String[] {dbKey, dbVal};
		}		
		
		return dbPortInfo;
	}	
	
	protected void expansionStateChanged(boolean expanding) {
	}
}
