package com.st.microxplorer.plugins.power.gui;

import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Layout helpers for the panels built with a SpringLayout.
 */
public final class SpringUtilities {

  /**
   * Lays out the components of the parent as a grid whose columns are as wide as
   * their widest component and whose rows are as high as their highest component.
   * The parent must use a SpringLayout and hold rows x cols components, added row
   * by row. Its preferred size just fits the grid.
   *
   * @param parent
   *          the panel to lay out
   * @param rows
   *          the number of rows
   * @param cols
   *          the number of columns
   * @param initialX
   *          the x position of the first column
   * @param initialY
   *          the y position of the first row
   * @param xPad
   *          the gap after each column
   * @param yPad
   *          the gap after each row
   */
  public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad,
      int yPad) {
    SpringLayout layout = (SpringLayout) parent.getLayout();

    Spring x = Spring.constant(initialX);
    for (int col = 0; col < cols; col++) {
      Spring width = Spring.constant(0);
      for (int row = 0; row < rows; row++) {
        width = Spring.max(width, layout.getConstraints(parent.getComponent(row * cols + col)).getWidth());
      }
      for (int row = 0; row < rows; row++) {
        SpringLayout.Constraints cell = layout.getConstraints(parent.getComponent(row * cols + col));
        cell.setX(x);
        cell.setWidth(width);
      }
      x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
    }

    Spring y = Spring.constant(initialY);
    for (int row = 0; row < rows; row++) {
      Spring height = Spring.constant(0);
      for (int col = 0; col < cols; col++) {
        height = Spring.max(height, layout.getConstraints(parent.getComponent(row * cols + col)).getHeight());
      }
      for (int col = 0; col < cols; col++) {
        SpringLayout.Constraints cell = layout.getConstraints(parent.getComponent(row * cols + col));
        cell.setY(y);
        cell.setHeight(height);
      }
      y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
    }

    SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
    parentConstraints.setConstraint(SpringLayout.EAST, x);
    parentConstraints.setConstraint(SpringLayout.SOUTH, y);
  }
}
