package com.st.microxplorer.plugins.power.mcu;

import com.st.microxplorer.plugins.power.util.Traces;

import java.util.ArrayList;

import javax.swing.JTable;

/**
 * BatteryTable class: the table of the available batteries, from the default database or
 * defined by the user.
 */
public final class BatteryTable extends JTable {

	/**
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = -2461960862914395530L;

	/**
	 * The column names.
	 */
	private String[] columnNames = { "Name", "Capacity (mAh)", "Self Discharge (%/month)", "Nominal Voltage (V)",
			"Max Cont Current (mA)", "Max Pulse Current (mA)", "Database" };

	/** TableModel for the GUI object */
	private ModeleTable tableModel;

	/**
	 * Default constructor
	 */
	public BatteryTable() {
		super();

		// Instantiates the table model
		tableModel = new ModeleTable(columnNames);
		setModel(tableModel);
	}

	/**
	 * Appends a battery to the table
	 *
	 * @param name
	 *            the battery name
	 * @param capacity
	 *            the capacity in mAh
	 * @param selfDischarge
	 *            the self discharge in %/month
	 * @param nominalVoltage
	 *            the nominal voltage in V
	 * @param maxContCurrent
	 *            the maximum continuous current in mA
	 * @param maxPulseCurrent
	 *            the maximum pulse current in mA
	 * @param database
	 *            "Default" or "User"
	 */
	public void addItem(String name, Float capacity, Float selfDischarge, Float nominalVoltage, Float maxContCurrent,
			Float maxPulseCurrent, String database) {
		Traces.debugTrace("[BatteryTable] addItem ==> " + name + " (" + database + ")");
		tableModel.addRow(makeRow(name, capacity, selfDischarge, nominalVoltage, maxContCurrent, maxPulseCurrent,
				database));
	}

	/**
	 * Replaces the values of a battery in the table
	 *
	 * @param rowIndex
	 *            the row index
	 * @param name
	 *            the battery name
	 * @param capacity
	 *            the capacity in mAh
	 * @param selfDischarge
	 *            the self discharge in %/month
	 * @param nominalVoltage
	 *            the nominal voltage in V
	 * @param maxContCurrent
	 *            the maximum continuous current in mA
	 * @param maxPulseCurrent
	 *            the maximum pulse current in mA
	 * @param database
	 *            "Default" or "User"
	 */
	public void editItem(int rowIndex, String name, Float capacity, Float selfDischarge, Float nominalVoltage,
			Float maxContCurrent, Float maxPulseCurrent, String database) {
		Traces.debugTrace("[BatteryTable] editItem ==> " + rowIndex + ": " + name);
		tableModel.editRow(rowIndex, makeRow(name, capacity, selfDischarge, nominalVoltage, maxContCurrent,
				maxPulseCurrent, database));
	}

	/**
	 * Removes a battery from the table
	 *
	 * @param rowIndex
	 *            the row index
	 */
	public void removeItem(int rowIndex) {
		Traces.debugTrace("[BatteryTable] removeItem ==> " + rowIndex);
		tableModel.removeRow(rowIndex);
	}

	/**
	 * Selects a row and scrolls to it, or clears the selection when there is no such row
	 *
	 * @param rowIndex
	 *            the row index in the view
	 */
	public void setSelectedRow(int rowIndex) {
		if (rowIndex >= 0 && rowIndex < getRowCount()) {
			setRowSelectionInterval(rowIndex, rowIndex);
			scrollRectToVisible(getCellRect(rowIndex, 0, true));
		} else {
			clearSelection();
		}
	}

	/**
	 * Returns the selected row in the view
	 *
	 * @return the row index, -1 if none is selected
	 */
	public int getSelectedRowInView() {
		return getSelectedRow();
	}

	/**
	 * Returns the row of a battery in the view
	 *
	 * @param name
	 *            the battery name
	 * @return the row index, -1 if no battery has this name
	 */
	public int getIndexInView(String name) {
		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			if (name.equals(tableModel.getValueAt(row, 0))) {
				return convertRowIndexToView(row);
			}
		}
		return -1;
	}

	/**
	 * Builds a table row from the battery values
	 */
	private ArrayList<Object> makeRow(String name, Float capacity, Float selfDischarge, Float nominalVoltage,
			Float maxContCurrent, Float maxPulseCurrent, String database) {
		ArrayList<Object> newRow = tableModel.createRow();
		newRow.set(0, name);
		newRow.set(1, capacity);
		newRow.set(2, selfDischarge);
		newRow.set(3, nominalVoltage);
		newRow.set(4, maxContCurrent);
		newRow.set(5, maxPulseCurrent);
		newRow.set(6, database);
		return newRow;
	}
}
