/*
 * Static factory that returns a DAVInterface as an IMesaInterface; the copy form reuses only name,
 * host, DAV port and root.
 */
package com.obbenor.mesa;

public class MesaInterface {
	
	private MesaInterface(){};
	
	public static IMesaInterface getInterface(String name, String host, int davPort, String webDavRoot){
		return new DAVInterface(name, host, davPort, webDavRoot);
	}
	
	public static IMesaInterface getInterface(IMesaInterface mi){
		return getInterface(mi.getName(), mi.getHost(), mi.getDavPort(), mi.getDavRoot());
	}

}
