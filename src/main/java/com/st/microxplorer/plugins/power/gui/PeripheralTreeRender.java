package com.st.microxplorer.plugins.power.gui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renderer of the peripheral tree.
 * A "peripher" node is drawn by its own check box, so that the tree editor hands
 * a click to the check box of that node. The other nodes are drawn by a label.
 */
public class PeripheralTreeRender implements TreeCellRenderer {

  /**
   * Label drawing the nodes without check box
   */
  private JLabel label = new JLabel();

  /**
   * Last node drawn
   */
  private Treenode node;

  /**
   * @return the last node drawn
   */
  public Treenode getNode() {
    return node;
  }

  /**
   * @return the label drawing the nodes without check box
   */
  public JLabel getLabel() {
    return label;
  }

  /**
   * Get the component drawing the node.
   */
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
      boolean leaf, int row, boolean hasFocus) {
    node = (Treenode) value;

    Component component;
    if (node.getUserObject() instanceof JCheckBox) {
      component = (JCheckBox) node.getUserObject();
    } else {
      label.setText(node.getElement());
      component = label;
    }
    component.setFont(tree.getFont());
    component.setForeground(tree.getForeground());
    component.setBackground(tree.getBackground());
    component.setEnabled(tree.isEnabled());
    return component;
  }
}
