package com.st.microxplorer.plugins.power.gui;

import javax.swing.JCheckBox;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of the peripheral tree.
 * A "label" node is the root, a "peripher_withmodes" node is a peripheral whose
 * children are its modes, and a "peripher" node is a peripheral or a mode that
 * can be selected: its user object is its own check box.
 */
public class Treenode extends DefaultMutableTreeNode {

  /**
   * Serial version UID
   */
  private static final long serialVersionUID = 4725817304658214837L;

  /**
   * Type of the node: "label", "peripher" or "peripher_withmodes"
   */
  private String type;

  /**
   * Name displayed by the node
   */
  private String element;

  /**
   * Peripheral node owning this mode node, null if the node is not a mode
   */
  private Treenode parentNode = null;

  /**
   * Build a node.
   *
   * @param type
   *          the node type
   * @param element
   *          the name displayed by the node
   */
  public Treenode(String type, String element) {
    this.type = type;
    this.element = element;
    if (type.equalsIgnoreCase("peripher")) {
      setUserObject(new JCheckBox(element));
    }
  }

  /**
   * @return the node type
   */
  public String getType() {
    return type;
  }

  /**
   * @return the name displayed by the node
   */
  public String getElement() {
    return element;
  }

  /**
   * @return true if the check box of the node is ticked, false if the node has
   *         no check box
   */
  public boolean isSelected() {
    Object checkBox = getUserObject();
    return (checkBox instanceof JCheckBox) && ((JCheckBox) checkBox).isSelected();
  }

  /**
   * Tick or untick the check box of the node, if it has one.
   *
   * @param selected
   *          true to tick the check box
   */
  public void setSelected(boolean selected) {
    Object checkBox = getUserObject();
    if (checkBox instanceof JCheckBox) {
      ((JCheckBox) checkBox).setSelected(selected);
    }
  }

  /**
   * @return true if the node is a mode of a peripheral
   */
  public boolean isMode() {
    return parentNode != null;
  }

  /**
   * @return the peripheral node owning this mode node
   */
  public Treenode getParentNode() {
    return parentNode;
  }

  /**
   * @param parentNode
   *          the peripheral node owning this mode node
   */
  public void setParentNode(Treenode parentNode) {
    this.parentNode = parentNode;
  }

  /**
   * @return the name displayed by the node
   */
  @Override
  public String toString() {
    return element;
  }
}
