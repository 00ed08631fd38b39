package com.st.microxplorer.plugins.power.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer of the sequence table cells.
 * It frames in red the cell that the checks of a loaded or imported step found
 * faulty. The colors, fonts and tooltips are set by the table itself.
 */
public class CustomTableCellRenderer extends DefaultTableCellRenderer {

  /**
   * Serial version UID
   */
  private static final long serialVersionUID = -3409528377623154926L;

  /**
   * Border of the faulty cells
   */
  private static final Border FAULTY_CELL_BORDER = BorderFactory.createLineBorder(Color.RED);

  /**
   * Get the component drawing the cell.
   */
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    if (JPowerOutPanel.getCellsStatusInStep(row) == table.convertColumnIndexToModel(column)) {
      setBorder(FAULTY_CELL_BORDER);
    }
    return this;
  }
}
