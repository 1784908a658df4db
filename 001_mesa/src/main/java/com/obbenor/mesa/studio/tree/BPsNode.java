/*
 * Represents the business-process root of the resource tree and supplies its menu, property pages,
 * namespace and listing. On checkin, writeZipEntry appends a length-prefixed copy of two named
 * entries from a .bp zip archive to one in-memory payload. That payload is then put to the target
 * uri.
 */
package com.obbenor.mesa.studio.tree;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.actions.CheckinAction;
import com.obbenor.mesa.studio.actions.CheckoutAction;
import com.obbenor.mesa.studio.wizards.BPArchivePage;
import com.obbenor.mesa.studio.wizards.BPDeadlinePage;
import com.obbenor.mesa.studio.wizards.BPOptionPage;
import com.obbenor.mesa.studio.wizards.ResourceInfo;
import com.obbenor.mesa.studio.wizards.WizardUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IMemento;

public class BPsNode extends ResourceRootNode {
  /**
   * A single menu is shared by every instance, and its two actions are added once when the class
   * loads.
   */
  public static MenuManager contextMenu = new MenuManager();
  
  static {
    contextMenu.add(new CheckoutAction());
    contextMenu.add(new CheckinAction());
  }
  
  public BPsNode() {
    super(Messages.getString("BPsNode.BusinessProcesses"), "businessProcess"); 
  }
  
  public BPsNode(IMemento psMemento) {
    this();
    loadState(psMemento);
  }
  
  public MenuManager getContextMenu() {
    return contextMenu;
  }
  
  public void createPropertyPages(ArrayList pages) {
    pages.add(new BPOptionPage(getStoreVersion()));
    pages.add(new BPDeadlinePage());
    pages.add(new BPArchivePage());
  }
  
  private int getStoreVersion() {
    IMesaInterface mi = getMI();
    try {
      InputStream in = mi.getInputStream(mi.getDavRoot() +"/" + getStoreName() + "/davStoreVersion");
      DataInputStream di = new DataInputStream (in);
      // Reads the first four bytes of the store's davStoreVersion resource as a big-endian int. An
      // IOException falls back to version 1.
      return di.readInt();
    } catch (IOException e) {
      e.printStackTrace();
      return 1;
    }
  }

  private void writeZipEntry (String zipName, String entryName, DataOutputStream out) throws IOException {
    ZipInputStream zin = new ZipInputStream(new FileInputStream (zipName));
    try {
      ZipEntry e;
      while ((e = zin.getNextEntry()) != null) {
        if (e.getName().equals(entryName))
          break;
      }
      // An absent entry exhausts the stream and leaves e null, so a zero length is written with no
      // data, and the finally block still closes the file.
      if (e == null) {
        out.writeLong (0);
        return;        
      }
        
      byte[] buf = new byte[1024*100];
      int size = 0, bytesRead;
      // This first pass only counts bytes. For example, a 250,000-byte entry arrives in chunks of
      // up to 102,400 bytes and sums to 250000, which is written as an eight-byte long.
      while ( (bytesRead = zin.read(buf)) != -1) {
        size += bytesRead;
      }
      out.writeLong(size);
    } finally {
      zin.close();
    }
    
    // The archive is reopened because the first pass consumed the entry, and this second pass
    // copies the same bytes after the prefix.
    zin = new ZipInputStream(new FileInputStream (zipName));
    ZipEntry e;
    while ((e = zin.getNextEntry()) != null) {
      if (e.getName().equals(entryName))
        break;
    }
    
    byte[] buf = new byte[1024*100];
    int bytesRead;
    while ( (bytesRead = zin.read(buf)) != -1) {
      out.write(buf, 0, bytesRead);
    }
    zin.close();        
  }
  
  public void doCheckin(IMesaInterface mi, String uri, ArrayList filenames) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream data = new DataOutputStream (baos);
    
    // unzip the bpml & gpl out of the .bp
    String bpFilename = (String)filenames.get(0);
    // The order sets the payload layout: bpml length and bytes come first, then gpl length and
    // bytes.
    writeZipEntry(bpFilename, "stercomm.bpml", data);
    writeZipEntry(bpFilename, "stercomm.gpl", data);
    
    data.close();
    ByteArrayInputStream in = new ByteArrayInputStream(baos.toByteArray());
    mi.putResource(uri, in);
  }

  public String getNamespace() {
    return "bp";
  }

  public ArrayList listResources(IMesaInterface mi) {
    ArrayList names = WizardUtil.listResourcesWithProgress(mi,  "listcache=BPLISTERBYNAME");
    if (names == null) return null;
    ArrayList resources = new ArrayList();
    for (Iterator iter = names.iterator(); iter.hasNext();) {
      String name = (String)iter.next();
      // A listed name such as "Order" becomes a ResourceInfo for "Order.bp".
      resources.add(new ResourceInfo(name, name + ".bp"));
    }
    return resources;
  }

  public String getVersionProperty() {
    return "defaultVersion";
  }
}
