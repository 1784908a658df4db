package com.obbenor.mesa.studio.editors.servicedef.model;

import com.obbenor.mesa.studio.Messages;
import com.obbenor.mesa.studio.editors.servicedef.ISDViewer;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The model of the service definition document.  It provides and maintains 
 * the tree structure shown in the outline panel, and allows modification 
 * of the underlying DOM document.
 */
public class SDModel {
  
  /**
   * These are indices into roots. The array length is 2.
   */
  private final static int SERVICES = 0, OPTIONS = 1;
  private Document doc;
  private SDNode[] roots;
  /**
   * A HashSet, so adding the same viewer twice registers it once. The notify order is not fixed.
   */
  private HashSet listeners = new HashSet();

  /**
   * Construct the model, creating the top level nodes
   */
  public SDModel() {
    // The roots are built once. setDocument clears their children and keeps the same objects.
    roots = new SDNode[2];
    roots [SERVICES] = new ServicesNode(this);
    roots [OPTIONS] = new OptionsNode(this);
  }
  
  /**
   * Get the list of root nodes (top-level nodes of the outline top)
   * 
   * @return The list of root nodes
   */
  public SDNode[] getRoots() {
    return roots;
  }
  
  /**
   * Create a new DOM element in the SDEF document.  It must be added into the
   * DOM tree, and a node in the tree structure
   * 
   * @param tagName The tag name for the element
   * @return The new element
   */
  public Element createElement(String tagName) {
    // setDocument must be called first, because doc is null until then.
    return doc.createElement(tagName);
  }
  
  /**
   * Add the provided child node to the provided parent node in the tree, and
   * similarly in the DOM tree.
   * 
   * @param parent Parent node
   * @param child Child node
   */
  public void add(SDNode parent, SDNode child) {
    parent.addChild(child);
    // Only a detached element is appended. DOM appendChild would move an element that is already
    // placed to the end of its parent.
    if (child.elem.getParentNode() == null)
      parent.elem.appendChild(child.elem);
    // Viewers are notified only after both the tree and the DOM hold the child.
    for (Iterator i=listeners.iterator(); i.hasNext(); )
      ((ISDViewer)i.next()).add(parent, child);
  }
  
  /**
   * Delete the provided node from the tree, and similarly from the DOM tree
   * 
   * @param node Node to delete
   */
  public void delete(SDNode node) {
    // Root nodes have no parent, so they cannot be deleted this way.
    SDNode parent = node.getParent();
    
    // This also removes the child's element from the DOM.
    parent.removeChild(node);
    for (Iterator i=listeners.iterator(); i.hasNext(); )
      ((ISDViewer)i.next()).delete(node);
  }

  /**
   * The given node has changed; notify the change listeners
   * 
   * @param node The node which has changed
   */
  public void nodeChanged(SDNode node) {
    for (Iterator i=listeners.iterator(); i.hasNext(); )
      ((ISDViewer)i.next()).nodeChanged(node);
  }

  /**
   * Add a viewer of the model.
   * 
   * @param l The new viewer
   */
  public void addChangeListener(ISDViewer l) {
    listeners.add(l);
  }

  /**
   * Remove a viewer of the model.
   * 
   * @param l The viewer to remove
   */
  public void removeChangeListener(ISDViewer l) {
    listeners.remove(l);
  }

  /**
   * Set the document for the model.  The tree structure representing the 
   * document is build from the given document.
   * 
   * @param doc The service definition document
   */
  public void setDocument(Document doc) {
    this.doc = doc;
    // Without this, loading a second document would add its children after the old ones.
    for (int i = 0; i < roots.length; i++)
      roots[i].clear();
    // Parsing starts with a null parent. Only a SERVICES document element leads to any nodes being
    // built.
    processElement(doc.getDocumentElement(), null);
  }
  
  private void processElement(Element e, SDNode parent) {
    SDNode node = null;

    SDNode parentNode = parent;
    String name = e.getTagName();
    if (name.equals("SERVICES")) {
      node = roots[SERVICES];
      // Both roots share the SERVICES element, so new services and new options are both appended
      // to it in the DOM.
      roots[SERVICES].elem = e;
      roots[OPTIONS].elem = e;
    }
    else if(name.equals("SERVICE"))
      node = new ServiceNode(this, e);
    else if(name.equals("VARS")) {
      // getAttribute returns an empty string when the attribute is absent, so the equals calls do
      // not see null.
      String type = e.getAttribute("type");
      if (type.equals("global"))
        node = new VarTypeNode(this, e, Messages.getString("SDModel.GlobalVars"));
      else if (type.equals("instance")) //$NON-NLS-1$
        node = new VarTypeNode(this, e, Messages.getString("SDModel.InstanceVars"));
      else if (type.equals("wfd")) //$NON-NLS-1$
        node = new VarTypeNode(this, e, Messages.getString("SDModel.WorkflowVars"));
      else
        return;
    }
    else if(name.equals("GROUP"))
      node = new GroupNode(this, e);
    else if (name.equals("VARDEF"))
      node = new VardefNode(this, e);
    else if (name.equals("SUBGROUP"))
      node = new SubgroupNode(this, e);
    else if (name.equals("OPTION")) {
      // An OPTION is always listed under the Options root, wherever it sits in the DOM.
      parentNode = roots[OPTIONS];
      node = new OptionNode(this, e);
    }
    else if (name.equals("ELE")) {
      node = new EleNode(this, e);
    }
    else
      return;
    
    // Only the SERVICES root reaches here with no parent. It is a root already, so it is not
    // added.
    if (parentNode != null)
      parentNode.addChild(node);
    
    NodeList ch = e.getChildNodes();
    // Text and comment nodes are skipped. Tags not listed above are skipped together with their
    // whole subtree.
    for (int i = 0; i < ch.getLength(); ++i) {
      Node n = ch.item(i);
      if (n instanceof Element)
        processElement((Element) n, node);
    }
  }

  /**
   * Transforms the DOM document into an XML string.
   * 
   * @return An XML document as a StringBuffer.
   */
  public StringBuffer generateFile()
  {
    StringWriter wri = new StringWriter();
    try {
      // The output settings are taken from the document, and indenting is added.
      OutputFormat of = new OutputFormat(doc);
      of.setIndenting(true);
      XMLSerializer ser = new XMLSerializer(of);
      ser.setOutputCharStream(wri);
      ser.serialize(doc);
    } catch (IOException e) {
    }

    return wri.getBuffer();
  }
}
