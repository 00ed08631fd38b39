package com.st.microxplorer.plugins.power.mcu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * ModeleTable class: table model holding rows of values under fixed column names. Its cells are
 * not editable in place.
 */
final class ModeleTable extends AbstractTableModel {

	/**
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = 4316622915329014527L;

	/** The column names */
	private final String[] columnNames;

	/** The rows, each holding one value per column */
	private final List<ArrayList<Object>> rows = new ArrayList<>();

	/**
	 * Creates an empty table model
	 *
	 * @param columnNames
	 *            the column names
	 */
	ModeleTable(String[] columnNames) {
		this.columnNames = columnNames;
	}

	/**
	 * Creates a new row, not yet in the table, with an empty slot for each column
	 *
	 * @return the new row
	 */
	ArrayList<Object> createRow() {
		return new ArrayList<>(Collections.nCopies(getColumnCount(), null));
	}

	/**
	 * Appends a row to the table
	 *
	 * @param row
	 *            the row
	 */
	void addRow(ArrayList<Object> row) {
		rows.add(row);
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	/**
	 * Replaces a row of the table
	 *
	 * @param rowIndex
	 *            the row index
	 * @param row
	 *            the new row
	 */
	void editRow(int rowIndex, ArrayList<Object> row) {
		rows.set(rowIndex, row);
		fireTableRowsUpdated(rowIndex, rowIndex);
	}

	/**
	 * Removes a row from the table
	 *
	 * @param rowIndex
	 *            the row index
	 */
	void removeRow(int rowIndex) {
		rows.remove(rowIndex);
		fireTableRowsDeleted(rowIndex, rowIndex);
	}

	/**
	 * Removes all the rows from the table
	 */
	void removeAll() {
		rows.clear();
		fireTableDataChanged();
	}

	/**
	 * Swaps a row with the previous one
	 *
	 * @param rowIndex
	 *            the row index
	 */
	void upRow(int rowIndex) {
		Collections.swap(rows, rowIndex, rowIndex - 1);
		fireTableRowsUpdated(rowIndex - 1, rowIndex);
	}

	/**
	 * Swaps a row with the next one
	 *
	 * @param rowIndex
	 *            the row index
	 */
	void downRow(int rowIndex) {
		Collections.swap(rows, rowIndex, rowIndex + 1);
		fireTableRowsUpdated(rowIndex, rowIndex + 1);
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return columnNames[columnIndex];
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return rows.get(rowIndex).get(columnIndex);
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		rows.get(rowIndex).set(columnIndex, value);
		fireTableCellUpdated(rowIndex, columnIndex);
	}
}
