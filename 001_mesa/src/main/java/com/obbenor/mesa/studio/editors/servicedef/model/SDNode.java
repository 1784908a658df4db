package com.obbenor.mesa.studio.editors.servicedef.model;

import com.obbenor.mesa.studio.editors.servicedef.SDPanel;

import java.util.ArrayList;

import org.eclipse.jface.action.MenuManager;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A node in the service definition tree structure
 */
public abstract class SDNode {
  protected SDModel model;
  /**
   * Set only by addChild. It stays null for roots and is not cleared by removeChild.
   */
  private SDNode parent;
  private ArrayList children;
  private String label;
  /**
   * Null for the top-level roots until SDModel.setDocument assigns it.
   */
  protected Element elem;
  
  /**
   * Only stored and returned here.
   */
  private boolean LeafOpen=false;

  /**
   * Construct a node.
   * 
   * @param model The model that this node belongs to
   * @param elem The DOM element this node represents
   * @param label The label to use in the outline panel
   */
  public SDNode(SDModel model, Element elem, String label) {
    // The insertion order is the order children are returned in.
    children = new ArrayList();
    this.elem = elem;
    this.label = label;
    this.model = model;
  }

  /**
   * Get a string version of this node, for debugging purposes.
   * @return A string representing this node
   */
  public String toString()
  {
    StringBuffer sb=new StringBuffer();
    // This needs a non-null elem and model.
    sb.append("Element= "+this.elem.toString()+"\n");
    sb.append("Model= "+this.model.toString()+"\n");
    sb.append("Label= "+this.label);
    return sb.toString();
  }
  
  /**
   * Get the context menu for the specific node type.  This should be a
   * singleton, no the same menu applies to all nodes of the same type.
   * 
   * @return The context menu to use for this node
   */
  public abstract MenuManager getContextMenu();
  
  /**
   * Get the properties panel for the specific node type. This should be a
   * singleton, no the same panel applies to all nodes of the same type.
   * 
   * @return The properties panel to use for this node
   */
  public abstract SDPanel getPanel();

  /**
   * Get the label for the node
   * 
   * @return The node's label
   */
  public String getLabel() {
    // Several subclasses override this to derive the label from the element's attributes.
    return label;
  }

  /**
   * Set the label for the node
   * 
   * @param l The label to set
   */
  public void setLabel(String l) {
    label=l;
  }
  
  /**
   * Get the parent node
   * 
   * @return The node's parent
   */
  public SDNode getParent() {
    return parent;
  }
  
  /**
   * Check if this node has any children
   * 
   * @return True if the node has child nodes
   */
  public boolean hasChildren() {
    return children.size() > 0;
  }
  
  /**
   * Get the array of children of this node.
   * 
   * @return The array of chidlren
   */
  public Object[] getChildren() {
    // ArrayList.toArray gives a new array, so changing it does not change the children.
    return children.toArray();
  }
  
  /**
   * Clear all children from this node
   */
  public void clear() {
    // Only the tree list is emptied. The DOM and the removed children's parent fields are left as
    // they are.
    children.clear();
  }
  
  /**
   * Add a child to this node.  It should be connected to the appropriate DOM 
   * element before or just after using this method.
   * 
   * @param child The node to add to this node as a child
   */
  public void addChild(SDNode child) {
    children.add(child);
    // The child is not removed from any earlier parent's list.
    child.parent = this;
  }

  /**
   * Remove a child from this node.  Also remove the underlying DOM element
   * 
   * @param child The child node to remove
   */
  public void removeChild(SDNode child) {
    // The child's element must be attached to a parent, or n is null. The DOM is changed before
    // the tree list.
    Node n = child.elem.getParentNode();
    n.removeChild(child.elem);
    children.remove(child);
  }

  /**
   * Get the DOM element associated with this node
   * 
   * @return The DOM element
   */
  public Element getElem() {
    return elem;
  }
  
  /**
   * Get the model that this node belongs to
   * 
   * @return The model containing this node
   */
  public SDModel getModel() {
    return model;
  }

  /**
   * @return True if this is an open leaf node
   */
  public boolean isLeafOpen()
  {
    return LeafOpen;
  }

  /**
   * Set whether this node is an open leaf node
   * 
   * @param leafOpen The open state of the node
   */
  public void setLeafOpen(boolean leafOpen)
  {
    LeafOpen = leafOpen;
  }
  
}
