package com.st.microxplorer.plugins.power.mcu;

import com.st.microxplorer.plugins.power.gui.JPowerOutPanel;
import com.st.microxplorer.plugins.power.util.Calculation;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * SequenceTable class
 */
public final class SequenceTable extends JTable {

	/**
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = 589923543702838085L;

	/**
	 * The column names.
	 */
	private String[] columnNames = { "Step", "Mode", "Vdd", "Range/Scale", "Memory", "CPU/Bus Freq", "Clock Config",
			"Src Freq", "Peripherals", "Add. Current", "Step Current", "Duration", "DMIPS", "Voltage Source", "Ta Max",
			"Category" };

	/** Index of the table column storing the LPM step number */
	private static final int STEP_COLUMN = 0;

	/** Index of the table column storing the LPM mode */
	private static final int MODE_COLUMN = 1;

	/** Index of the table column storing the LPM Vdd */
	private static final int VDD_COLUMN = 2;

	/** Index of the table column storing the Scale */
	private static final int POWER_SCALE_COLUMN = 3;

	/** Index of the table column storing the LPM memory */
	private static final int MEMORY_COLUMN = 4;

	/** Index of the table column storing the LPM CPU frequency */
	private static final int CPU_FREQUENCY_COLUMN = 5;

	/** Index of the table column storing the LPM oscillator configuration */
	private static final int OSCILLATOR_COLUMN = 6;

	/** Index of the table column storing the LPM oscillator frequency */
	private static final int FREQUENCY_COLUMN = 7;

	/** Index of the table column storing the LPM peripherals configuration */
	private static final int PERIPHERALS_COLUMN = 8;

	/** Index of the table column storing the additional consumption */
	private static final int USERS_CONSO_COLUMN = 9;

	/** Index of the table column indicating the state's average consumption */
	private static final int AVERAGE_CURRENT_COLUMN = 10;

	/** Index of the table column storing the LPM state duration */
	private static final int DURATION_COLUMN = 11;

	/** Index of the table column storing the LPM state DMIPS value */
	private static final int DMIPS_COLUMN = 12;

	/** Index of the table column storing the voltage source */
	private static final int VOLTAGE_SOURCE_COLUMN = 13;

	/** Index of the table column storing the Ta max value */
	private static final int TA_MAX_COLUMN = 14;

	/** Index of the table column storing the category */
	private static final int CATEGORY_COLUMN = 15;

	/** TableModel for the GUI object */
	private ModeleTable tableModel;

	/** HiddenColumn map */
	private Map<String, TableColumn> hiddenColumnMap = new HashMap<String, TableColumn>();

	/** Column enable state map */
	private Map<TableColumn, Boolean> enableColumnMap = new HashMap<TableColumn, Boolean>();

	/** List of removed column */
	private List<TableColumn> removeList = new ArrayList<TableColumn>();

	/** PopupMenu for column management */
	private JPopupMenu popupMenu = new JPopupMenu();

	/** Column index incorrect value in some row (USED FOR WARNINGS) */
	private static int redColumn = 1000;

	/**
	 * Default constructor
	 */
	public SequenceTable() {
		super();

		// Instantiates the table model
		tableModel = new ModeleTable(columnNames);
		setModel(tableModel);

		setAutoCreateRowSorter(false);
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		getTableHeader().setReorderingAllowed(false);
	}

	/**
	 * Clones the table content into another sequence table, item by item
	 *
	 * @return the sequence table cloned
	 */
	public SequenceTable cloneSequenceTable() {
		Traces.debugTrace("cloneSequenceTable");
		int rowCount = tableModel.getRowCount();

		// --- Temporary PowerStep variables
		String mode;
		Float vdd;
		String scale;
		String fetchType;
		String clockConfig;
		String clockSourceFrequency;
		String cpuFrequency;
		List<String> peripherals;
		String userConsumption;
		String averageCurrent;
		String duration;
		Float dmipsValue;
		String voltageSource;
		String taMax;
		String category;

		// --- Instantiates a new SequenceTable
		SequenceTable cloneTable = new SequenceTable();
		int step = 0;
		for (int row = 0; row < rowCount; row++) {
			mode = getMode(row);
			vdd = getVdd(row);
			scale = getRange(row);
			fetchType = getMemory(row);
			clockConfig = getClockConfig(row);
			clockSourceFrequency = getClockConfigFrequency(row);
			cpuFrequency = getCpuFrequency(row);
			peripherals = getPeripherals(row);
			userConsumption = getAdditionalConsumption(row);
			averageCurrent = getAverageCurrent(row);
			duration = getDuration(row);
			dmipsValue = Float.parseFloat((String) tableModel.getValueAt(row, getDmipsColumnIndex()));
			voltageSource = getVoltageSource(row);
			taMax = getTaMax(row);
			category = getCategory(row);

			// --- Creates a new power step instance
			PowerStep newStep = new PowerStep(++step, mode, vdd, scale, fetchType, cpuFrequency, clockConfig,
					clockSourceFrequency, peripherals, userConsumption, averageCurrent, duration, dmipsValue,
					voltageSource, taMax, category);

			// --- Adds the new step to to the table
			cloneTable.addRow(newStep);
		}
		return cloneTable;
	}

	/**
	 * Returns the index of the table column storing the LPM step
	 *
	 * @return the columnIndex
	 */
	public int getStepColumnIndex() {
		return STEP_COLUMN;
	}

	/**
	 * Returns the index of the table column storing the LPM mode
	 *
	 * @return the columnIndex
	 */
	public int getModeColumnIndex() {
		return MODE_COLUMN;
	}

	/**
	 * Returns the index of the table column storing the LPM Vdd
	 *
	 * @return the columnIndex
	 */
	public int getVddColumnIndex() {
		return VDD_COLUMN;
	}

	/**
	 * Returns the index of the table column storing the LPM power scale
	 *
	 * @return the columnIndex
	 */
	public int getRangeColumnIndex() {
		return POWER_SCALE_COLUMN;
	}

	/**
	 * Returns the index of the table column storing the LPM memory
	 *
	 * @return the columnIndex
	 */
	public int getMemoryColumnIndex() {
		return MEMORY_COLUMN;
	}

	/**
	 * Returns the index of the table column storing the LPM CPU frequency
	 *
	 * @return the columnIndex
	 */
	public int getCpuFreqColumnIndex() {
		return CPU_FREQUENCY_COLUMN;
	}

	/**
	 * Returns the index of the table column storing the LPM oscillator configuration
	 *
	 * @return the columnIndex
	 */
	public int getOscillatorColumnIndex() {
		return OSCILLATOR_COLUMN;
	}

	/**
	 * Returns the index of the table column storing the LPM oscillator frequency
	 *
	 * @return the columnIndex
	 */
	public int getFrequencyColumnIndex() {
		return FREQUENCY_COLUMN;
	}

	/**
	 * Returns the index of the table column storing the LPM peripherals
	 *
	 * @return the columnIndex
	 */
	public int getPeripheralsColumnIndex() {
		return PERIPHERALS_COLUMN;
	}

	/**
	 * Returns the index of the table column storing the LPM additional consumption
	 *
	 * @return the columnIndex
	 */
	public int getAdditionalConsumptionColumnIndex() {
		return USERS_CONSO_COLUMN;
	}

	/**
	 * Returns the index of the table column storing the LPM average current consumption
	 *
	 * @return the columnIndex
	 */
	public int getAverageCurrentConsumptionColumnIndex() {
		return AVERAGE_CURRENT_COLUMN;
	}

	/**
	 * Returns the index of the table column storing the LPM duration
	 *
	 * @return the columnIndex
	 */
	public int getDurationColumnIndex() {
		return DURATION_COLUMN;
	}

	/**
	 * Returns the index of the table column storing the LPM DMIPS value
	 *
	 * @return the columnIndex
	 */
	public int getDmipsColumnIndex() {
		return DMIPS_COLUMN;
	}

	/**
	 * Gets the voltage source column index.
	 *
	 * @return the voltage source column index
	 */
	public int getVoltageSourceColumnIndex() {
		return VOLTAGE_SOURCE_COLUMN;
	}

	/**
	 * Gets the Ta max column index.
	 *
	 * @return the taMax column index
	 */
	public int getTaMaxColumnIndex() {
		return TA_MAX_COLUMN;
	}

	/**
	 * Gets the category column index.
	 *
	 * @return the category column index
	 */
	public int getCategoryColumnIndex() {
		return CATEGORY_COLUMN;
	}

	/**
	 * Returns the step number value of a particular step in the table
	 *
	 * @param row
	 *            the step
	 * @return the step number value
	 * @throws IndexOutOfBoundsException
	 */
	public Integer getStepNumber(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= tableModel.getRowCount()) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getStepNumber");
		}
		return ((Integer) tableModel.getValueAt(row, getStepColumnIndex()));
	}

	/**
	 * Returns a specified step mode value in the table
	 *
	 * @param row
	 *            index
	 * @return the row mode
	 */
	public String getMode(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= tableModel.getRowCount()) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getMode");
		}
		return (String) tableModel.getValueAt(row, getModeColumnIndex());
	}

	/**
	 * Returns a specified step Vdd in the table
	 *
	 * @param row
	 *            index
	 * @return the row Vdd
	 */
	public Float getVdd(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= tableModel.getRowCount()) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getVdd");
		}
		return (Float) tableModel.getValueAt(row, getVddColumnIndex());
	}

	/**
	 * Returns a specified step Power Scale in the table
	 *
	 * @param row
	 *            index
	 * @return the row power scale
	 */
	public String getRange(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= tableModel.getRowCount()) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getRange");
		}
		return (String) tableModel.getValueAt(row, getRangeColumnIndex());
	}

	/**
	 * Returns a specified step memory value in the table
	 *
	 * @param row
	 *            index
	 * @return the row memory
	 */
	public String getMemory(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= tableModel.getRowCount()) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getMemory");
		}
		return (String) tableModel.getValueAt(row, getMemoryColumnIndex());
	}

	/**
	 * Returns a specified step clock config value in the table
	 *
	 * @param row
	 *            index
	 * @return the row clock config
	 */
	public String getClockConfig(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= tableModel.getRowCount()) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getClockConfig");
		}
		return (String) tableModel.getValueAt(row, getOscillatorColumnIndex());
	}

	/**
	 * Returns a specified step clock frequency value in the table
	 *
	 * @param row
	 *            index
	 * @return the row clock frequency
	 */
	public String getClockConfigFrequency(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= tableModel.getRowCount()) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getClockConfigFrequency");
		}
		return (String) tableModel.getValueAt(row, getFrequencyColumnIndex());
	}

	/**
	 * Returns a specified step CPU frequency value in the table
	 *
	 * @param row
	 *            index
	 * @return the row CPU frequency
	 */
	public String getCpuFrequency(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= tableModel.getRowCount()) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getCpuFrequency");
		}
		return (String) tableModel.getValueAt(row, getCpuFreqColumnIndex());
	}

	/**
	 * Returns a specified step peripherals state in the table
	 *
	 * @param row
	 *            index
	 * @return the row peripherals state
	 */
	public List<String> getPeripherals(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= tableModel.getRowCount()) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getPeripherals");
		}
		String peripheralsAsString = (String) tableModel.getValueAt(row, getPeripheralsColumnIndex());
		return SharedServices.stringToPeriphList(peripheralsAsString);
	}

	/**
	 * Returns a specified step additional consumption value in the table
	 *
	 * @param row
	 *            index
	 * @return the row additional consumption value
	 */
	public String getAdditionalConsumption(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= tableModel.getRowCount()) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getAdditionalConsumption");
		}
		return (String) tableModel.getValueAt(row, getAdditionalConsumptionColumnIndex());
	}

	/**
	 * Returns a specified step average consumption value in the table
	 *
	 * @param row
	 *            index
	 * @return the row average consumption value
	 */
	public String getAverageCurrent(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= tableModel.getRowCount()) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getAverageCurrent");
		}
		return (String) tableModel.getValueAt(row, getAverageCurrentConsumptionColumnIndex());
	}

	/**
	 * Returns a specified step duration value in the table
	 *
	 * @param row
	 *            index
	 * @return the row duration value
	 */
	public String getDuration(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= tableModel.getRowCount()) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getDuration");
		}
		return (String) tableModel.getValueAt(row, getDurationColumnIndex());
	}

	/**
	 * Returns the voltage source value of a LPM step in the table.
	 *
	 * @param row
	 *            the index
	 * @return the row voltage source
	 */
	public String getVoltageSource(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= tableModel.getRowCount()) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getVoltageSource");
		}
		return (String) tableModel.getValueAt(row, getVoltageSourceColumnIndex());
	}

	/**
	 * Returns the maximum temperature ambient value of a LPM step in the table.
	 *
	 * @param row
	 *            the index
	 * @return the row taMax
	 */
	public String getTaMax(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= tableModel.getRowCount()) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getTaMax");
		}
		return (String) tableModel.getValueAt(row, getTaMaxColumnIndex());
	}

	/**
	 * Gets the category of a step in the table.
	 *
	 * @param row
	 *            the index
	 * @return the row category
	 */
	public String getCategory(int row) throws IndexOutOfBoundsException {
		if (row < 0 || row >= tableModel.getRowCount()) {
			throw new IndexOutOfBoundsException("Illegal row passed as argument of SequenceTable.getCategory");
		}
		return (String) tableModel.getValueAt(row, getCategoryColumnIndex());
	}

	/**
	 * Creates a PowerStep object from an existing step in the table
	 *
	 * @param row
	 *            the index
	 * @return the created step
	 * @throws IllegalArgumentException
	 *             the illegal argument exception
	 */
	public PowerStep makePowerStep(int row) throws IllegalArgumentException {

		int rowCount = tableModel.getRowCount();
		PowerStep newStep = null;

		// Test on row validity
		if (row < 0 || row >= rowCount) {
			throw new IllegalArgumentException("Illegal row passed as argument of makePowerStep");
		}
		try {
			// --- Step info
			String mode = getMode(row);
			Float vdd = getVdd(row);
			String scale = getRange(row);
			String fetchType = getMemory(row);
			String clockConfig = getClockConfig(row);
			String clockSourceFrequency = getClockConfigFrequency(row);
			String cpuFrequency = getCpuFrequency(row);
			List<String> peripherals = getPeripherals(row);
			String userConsumption = getAdditionalConsumption(row);
			String averageCurrent = getAverageCurrent(row);
			String duration = getDuration(row);
			float dmipsValue = Float.parseFloat((String) tableModel.getValueAt(row, getDmipsColumnIndex()));
			String voltageSource = getVoltageSource(row);
			String taMax = getTaMax(row);
			String category = getCategory(row);

			newStep = new PowerStep(row + 1, mode, vdd, scale, fetchType, cpuFrequency, clockConfig, clockSourceFrequency,
					peripherals, userConsumption, averageCurrent, duration, dmipsValue, voltageSource, taMax, category);
			return newStep;
		} catch (Exception e) {
			throw new IllegalArgumentException("Incorrect row passed as argument of makePowerStep");
		}
	}

	/**
	 * Appends a new PowerStep to the sequence table.
	 *
	 * @param newStep
	 *            the new step
	 * @throws IllegalArgumentException
	 *             the illegal argument exception
	 */
	public void addRow(PowerStep newStep) throws IllegalArgumentException {
		if (newStep == null) {
			throw new IllegalArgumentException("Null step passed as argument of SequenceTable.addRow");
		}

		// --- Creates a new row within the table model
		ArrayList<Object> newRow = tableModel.createRow();

		// --- Loads the new values into the row
		newRow.set(getStepColumnIndex(), newStep.getStepNumber());
		newRow.set(getModeColumnIndex(), newStep.getStepMode());
		newRow.set(getVddColumnIndex(), newStep.getStepVdd());
		newRow.set(getRangeColumnIndex(), newStep.getStepScale());
		newRow.set(getMemoryColumnIndex(), newStep.getStepMemory());
		newRow.set(getOscillatorColumnIndex(), newStep.getStepClockConfig());
		newRow.set(getFrequencyColumnIndex(), newStep.getStepClockSourceFrequency());
		newRow.set(getCpuFreqColumnIndex(), newStep.getStepCpuFrequency());
		newRow.set(getPeripheralsColumnIndex(), SharedServices.peripherListToString(newStep.getStepPeripherals()));
		newRow.set(getAdditionalConsumptionColumnIndex(), newStep.getStepUserConsumption());
		newRow.set(getAverageCurrentConsumptionColumnIndex(), newStep.getStepAverageCurrent());
		newRow.set(getDurationColumnIndex(), newStep.getStepDuration());
		newRow.set(getDmipsColumnIndex(), newStep.getStepDmips() + "");
		newRow.set(getVoltageSourceColumnIndex(), newStep.getStepVoltageSource());
		newRow.set(getTaMaxColumnIndex(), newStep.getStepTaMax());
		newRow.set(getCategoryColumnIndex(), newStep.getStepCategory());

		// --- Inserts the row in the table model
		tableModel.addRow(newRow);
	}

	/**
	 * Inserts a new PowerStep to the sequence table.
	 *
	 * @param newStep
	 *            the new step
	 * @param ups
	 *            number of moving up
	 * @throws IllegalArgumentException
	 *             the illegal argument exception
	 */
	public void insertRow(PowerStep newStep, int ups) throws IllegalArgumentException {
		if (newStep == null) {
			throw new IllegalArgumentException("Null step passed as argument of SequenceTable.insertRow");
		}

		int rowIndex;

		// --- Creates a new row within the table model
		addRow(newStep);

		// --- Moves the inserted row
		if (ups > 0) {
			rowIndex = tableModel.getRowCount() - 1;
			for (int j = 0; j < ups; j++) {
				tableModel.upRow(rowIndex);
				rowIndex--;
			}
		}

		// --- Updates the sequence table indexes
		sortRows();
	}

	/**
	 * Deletes a particular step in the sequence table
	 *
	 * @param rowIndex
	 *            the row index
	 * @throws IllegalArgumentException
	 *             the illegal argument exception
	 */
	public void removeItem(int rowIndex) throws IllegalArgumentException {
		if (rowIndex < 0 || rowIndex > tableModel.getRowCount() - 1) {
			throw new IllegalArgumentException("Illegal row index passed as argument of SequenceTable.removeItem");
		}

		// --- Removes the row from the SequenceTable
		tableModel.removeRow(rowIndex);

		// --- Updates the sequence table indexes
		sortRows();
	}

	/**
	 * Duplicates a particular step in the sequence table
	 *
	 * @param rowIndex
	 *            the row index
	 * @throws IllegalArgumentException
	 *             the illegal argument exception
	 */
	public void duplicateRow(int rowIndex) throws IllegalArgumentException {
		if (rowIndex < 0) {
			throw new IllegalArgumentException("Illegal row index passed as argument of SequenceTable.duplicateRow");
		}
		int columnCount = tableModel.getColumnCount();
		Object content;

		// --- Temporary row used to contain the duplicated item
		ArrayList<Object> newRow = tableModel.createRow();
		newRow.set(STEP_COLUMN, getRowCount() + 1);

		// --- Duplicates the row source contents
		for (int columnIndex = 1; columnIndex < columnCount; columnIndex++) {
			content = tableModel.getValueAt(rowIndex, columnIndex);
			newRow.set(columnIndex, content);
		}

		// --- Appends the new row to the sequence table
		tableModel.addRow(newRow);
	}

	/**
	 * Renumbers the steps of all the rows in the sequence table
	 */
	public void sortRows() {
		int rowCount = tableModel.getRowCount();

		// --- Re-build the step numbers
		for (int index = 0; index < rowCount; index++) {
			tableModel.setValueAt(index + 1, index, STEP_COLUMN);
		}
	}

	/**
	 * Moves the row at the given index one step up in the table and updates the step numbers
	 *
	 * @param index
	 *            the row index
	 * @throws IllegalArgumentException
	 *             the illegal argument exception
	 */
	public void upRows(int index) throws IllegalArgumentException {
		if (index > 0) {
			tableModel.upRow(index);
		} else {
			throw new IllegalArgumentException("Illegal row index passed as argument of SequenceTable.upRows");
		}

		sortRows();

		// --- Updates the row selection
		getSelectionModel().setSelectionInterval(index - 1, index - 1);
	}

	/**
	 * Moves the row at the given index one step down in the table and updates the step numbers
	 *
	 * @param index
	 *            the row index
	 * @throws IllegalArgumentException
	 *             the illegal argument exception
	 */
	public void downRows(int index) throws IllegalArgumentException {
		if (index < getRowCount() - 1 && getRowCount() > 1) {
			tableModel.downRow(index);
		} else {
			throw new IllegalArgumentException("Illegal row index passed as argument of SequenceTable.downRows");
		}

		sortRows();

		// --- Updates the row selection
		getSelectionModel().setSelectionInterval(index + 1, index + 1);
	}

	/**
	 * Updates a step data contents
	 *
	 * @param newStep
	 *            the new step
	 * @throws IllegalArgumentException
	 *             the illegal argument exception
	 */
	public void editRow(PowerStep newStep) throws IllegalArgumentException {
		if (newStep == null) {
			throw new IllegalArgumentException("Null step passed as argument of SequenceTable.editRow");
		}

		// --- Creates a new row within the table model
		ArrayList<Object> newRow = tableModel.createRow();

		int step = newStep.getStepNumber();

		// --- Loads the new values into the row
		newRow.set(getStepColumnIndex(), step);
		newRow.set(getModeColumnIndex(), newStep.getStepMode());
		newRow.set(getVddColumnIndex(), newStep.getStepVdd());
		newRow.set(getRangeColumnIndex(), newStep.getStepScale());
		newRow.set(getMemoryColumnIndex(), newStep.getStepMemory());
		newRow.set(getOscillatorColumnIndex(), newStep.getStepClockConfig());
		newRow.set(getFrequencyColumnIndex(), newStep.getStepClockSourceFrequency());
		newRow.set(getCpuFreqColumnIndex(), newStep.getStepCpuFrequency());
		newRow.set(getPeripheralsColumnIndex(), SharedServices.peripherListToString(newStep.getStepPeripherals()));
		newRow.set(getAdditionalConsumptionColumnIndex(), newStep.getStepUserConsumption());
		newRow.set(getAverageCurrentConsumptionColumnIndex(), newStep.getStepAverageCurrent());
		newRow.set(getDurationColumnIndex(), newStep.getStepDuration());
		newRow.set(getDmipsColumnIndex(), newStep.getStepDmips() + "");
		newRow.set(getVoltageSourceColumnIndex(), newStep.getStepVoltageSource());
		newRow.set(getTaMaxColumnIndex(), newStep.getStepTaMax());
		newRow.set(getCategoryColumnIndex(), newStep.getStepCategory());

		// --- Updates the row within the table model
		tableModel.editRow(step - 1, newRow);
	}

	/**
	 * Deletes all the rows in the sequence table
	 */

	public void removeAlItems() {
		tableModel.removeAll();
	}

	/**
	 *
	 * Helper for column menu display
	 *
	 * @see javax.swing.JTable#removeColumn(javax.swing.table.TableColumn)
	 */
	@Override
	public void removeColumn(TableColumn tableColumn) {
		super.removeColumn(tableColumn);
		if (!removeList.contains(tableColumn)) {
			removeList.add(tableColumn);
		}
	}

	/**
	 * Set table header display ability
	 *
	 * @param tableColumn
	 *            the TableColumn to enable in table header menu popup
	 * @param enable
	 *            enable or not the TableColumn in table header menu popup
	 */
	public void setTableHeaderEnable(TableColumn tableColumn, boolean enable) {
		if (tableColumn != null) {
			MenuElement[] menus = popupMenu.getSubElements();
			enableColumnMap.put(tableColumn, enable);
			for (int index = 0; index < menus.length; index++) {
				Component component = menus[index].getComponent();
				if (component instanceof JCheckBoxMenuItem) {
					JCheckBoxMenuItem menu = (JCheckBoxMenuItem) component;
					if (menu.getText().equals(tableColumn.getHeaderValue())) {
						menu.setSelected(enable);
						menu.setEnabled(enable);
					}
				}
			}
		}
	}

	/**
	 * Add a popup menu for table column display
	 */
	public void addTableHeaderPopupMenu() {
		setTableHeaderPopupMenu();
		getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent event) {
				if (event.isPopupTrigger()) {
					popupMenu.show(SequenceTable.this, event.getX(), event.getY() - 25);
				}
			}
		});
	}

	/**
	 * Build popup menu content
	 */
	private void setTableHeaderPopupMenu() {
		int columnCount = getModel().getColumnCount();
		TableColumn tableColumn = null;
		for (int index = 0; index < columnCount; index++) {
			String columnName = getModel().getColumnName(index);

			// --- Skips the columns already removed from the view
			boolean removed = false;
			for (TableColumn removedColumn : removeList) {
				if (columnName.equals(removedColumn.getHeaderValue())) {
					removed = true;
				}
			}
			if (!removed) {
				tableColumn = getColumn(columnName);
				if (tableColumn != null) {
					JCheckBoxMenuItem menu = new JCheckBoxMenuItem(columnName);
					popupMenu.add(menu);
					Boolean enable = enableColumnMap.get(tableColumn);
					menu.setSelected(enable == null ? true : enable);
					menu.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent actionEvent) {
							setColumnMenuShow(menu.getText(), menu.isSelected());
						}
					});
				}
			}
		}
	}

	/**
	 * Set column show or hide in table header popup menu
	 *
	 * @param columnName
	 *            the column name
	 * @param enable
	 *            display or hide the TableColumn
	 */
	private void setColumnMenuShow(String columnName, boolean enable) {
		TableColumn tableColumn = null;
		if (enable) {
			tableColumn = hiddenColumnMap.get(columnName);
			if (tableColumn != null) {
				addColumn(tableColumn);
				moveColumn(tableColumn);
			}
		} else {
			tableColumn = getColumn(columnName);
			if (tableColumn != null) {
				hiddenColumnMap.put(columnName, tableColumn);
				removeColumn(tableColumn);
			}
		}
	}

	/**
	 * Move column to original location
	 *
	 * @param tableColumn
	 *            the TableColumn to move
	 */
	private void moveColumn(TableColumn tableColumn) {
		int columnCount = getModel().getColumnCount();
		boolean find = false;
		int curColumnIndex = 0;
		for (int index = 0; index < columnCount; index++) {
			String columnName = getModel().getColumnName(index);
			if (tableColumn.getHeaderValue().equals(columnName)) {
				find = true;
				curColumnIndex = index;
				break;
			}
		}

		if (find) {
			int colNb = getColumnCount();
			for (int j = 0; j < colNb; j++) {
				int modelColumn = convertColumnIndexToModel(j);
				if (modelColumn > curColumnIndex) {
					moveColumn(getColumnCount() - 1, j);
					return;
				}
			}
		}
	}

	/**
	 * Returns the duration of each step in the SequenceTable content
	 *
	 * @return the step durations
	 */
	public List<Float> getSequenceTimeList() {
		List<Float> sequenceTimeList = new ArrayList<Float>();
		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			sequenceTimeList.add(ConversionUnit.timeFloatConversion(getDuration(row)));
		}
		return sequenceTimeList;
	}

	/**
	 * Returns the current of each step in the SequenceTable content
	 *
	 * @return the step currents
	 */
	public List<Float> getAverageCurrentList() {
		List<Float> currentList = new ArrayList<Float>();
		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			currentList.add(ConversionUnit.consumptionFloatConversion(getAverageCurrent(row)));
		}
		return currentList;
	}

	/**
	 * Returns the Tamax value of each step in the SequenceTable content
	 *
	 * @return the step Tamax values
	 */
	public List<Float> getTaMaxtList() {
		List<Float> taMaxList = new ArrayList<Float>();
		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			taMaxList.add(Float.parseFloat(getTaMax(row)));
		}
		return taMaxList;
	}

	/**
	 * Returns the current of each step with voltage source at battery
	 *
	 * @return the step current if voltage source is battery else 0
	 */
	public List<Float> getAverageCurrentListOnBattery() {
		List<Float> currentList = new ArrayList<Float>();
		float current = 0;
		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			String sourceFromTable = getVoltageSource(row);
			if (sourceFromTable.equalsIgnoreCase("Battery")) {
				current = ConversionUnit.consumptionFloatConversion(getAverageCurrent(row));
			} else {
				current = 0;
			}
			currentList.add(current);
		}
		return currentList;
	}

	/**
	 * Returns total time of all steps
	 *
	 * @return total time of all steps
	 */
	public float getSequenceTime() {
		float sequenceTime = 0;
		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			sequenceTime += ConversionUnit.timeFloatConversion(getDuration(row));
		}
		return sequenceTime;
	}

	/**
	 * Returns total RUN time of all steps
	 *
	 * @return total time of all RUN steps
	 */
	public float getSequenceRunTime() {
		float runTime = 0;
		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {

			// Checks if a step is a RUN step and adds his Duration
			String modeFromTable = getMode(row);
			if (modeFromTable.equals("RUN")) {
				runTime += ConversionUnit.timeFloatConversion(getDuration(row));
			}
		}
		return runTime;
	}

	/**
	 * Returns total time of all steps of the same mode
	 *
	 * @param mode
	 *            the mode of the steps
	 * @return total time of the same mode steps
	 */
	public float getPartSequenceTime(String mode) {
		float time = 0;
		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {

			// Adds the step duration of the searched mode
			String durationFromTable = getDuration(row);
			String modeFromTable = getMode(row);
			if (!mode.equals("LP")) {
				if (mode.equals(modeFromTable)) {
					time += ConversionUnit.timeFloatConversion(durationFromTable);
				}
			} else {
				if (!modeFromTable.equals("RUN")) {
					time += ConversionUnit.timeFloatConversion(durationFromTable);
				}
			}
		}
		return time;
	}

	/**
	 * Returns total averaged current of all steps of the same mode
	 *
	 * @param mode
	 *            the mode of the steps
	 * @return total averaged current of the same mode steps
	 */
	public float getPartSequenceCurrent(String mode) {
		return Calculation.averageCurrentResultOnLists(getPartOfCurrentList(mode), getStepDurationList(mode));
	}

	/**
	 * Returns the durations of all steps of the same mode
	 *
	 * @param mode
	 *            the mode of the steps
	 * @return the step duration list of same mode
	 */
	public List<Float> getStepDurationList(String mode) {

		List<Float> sequenceTimeList = new ArrayList<Float>();
		int rowCount = tableModel.getRowCount();
		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {

			String durationFromTable = getDuration(rowIndex);
			String modeFromTable = getMode(rowIndex);
			if (!mode.equals("LP")) {
				if (mode.equals(modeFromTable)) {
					sequenceTimeList.add(ConversionUnit.timeFloatConversion(durationFromTable));
				}
			} else {
				if (!modeFromTable.equals("RUN")) {
					sequenceTimeList.add(ConversionUnit.timeFloatConversion(durationFromTable));
				}
			}
		}
		return sequenceTimeList;
	}

	/**
	 * Returns the average currents of all the steps of the same mode
	 *
	 * @param mode
	 *            the mode of the steps
	 * @return the step current list of same mode
	 */
	public List<Float> getPartOfCurrentList(String mode) {
		List<Float> averageCurrentList = new ArrayList<Float>();
		float current = 0;
		int rowCount = tableModel.getRowCount();
		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {

			// Adds the step information of the searched mode to the list
			String currentFromTable = getAverageCurrent(rowIndex);
			String modeFromTable = getMode(rowIndex);
			if (!mode.equals("LP")) {
				if (mode.equals(modeFromTable)) {
					current = ConversionUnit.consumptionFloatConversion(currentFromTable);
					averageCurrentList.add(current);
				}
			} else {
				if (!modeFromTable.equals("RUN")) {
					current = ConversionUnit.consumptionFloatConversion(currentFromTable);
					averageCurrentList.add(current);
				}
			}
		}
		return averageCurrentList;
	}

	/**
	 * Returns the DMIPS value of each step in SequenceTable
	 *
	 * @return DMIPS list
	 */
	public List<Float> getDMIPSList() {

		List<Float> dmipsList = new ArrayList<Float>();
		PowerInfo powerInfo = PowerInfo.getPowerInfo();

		// --- Dmips values
		float ramDMIPS = powerInfo.getCPURAMDMIPS();
		float flashDMIPS = powerInfo.getCPUFLASHDMIPS();

		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			String memory = getMemory(row);

			// --- Check the DMIPS value from memory
			if (memory.contains("RAM")) {
				dmipsList.add(ramDMIPS);
			} else if (memory.contains("FLASH")) {
				dmipsList.add(flashDMIPS);
			} else {
				dmipsList.add((float) 0);
			}
		}
		return dmipsList;
	}

	/**
	 * Returns the CPU Frequency value of each step in SequenceTable
	 *
	 * @return CPU frequency list in MHz
	 */
	public List<Float> getCpuFrequencyMHzList() {
		List<Float> cpuFrequencyMHzList = new ArrayList<Float>();
		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			cpuFrequencyMHzList.add(ConversionUnit.frequencyMHzFloatConversion(getCpuFrequency(row)));
		}
		return cpuFrequencyMHzList;
	}

	/**
	 * Builds the "series==<partnumber>" IP consumption list
	 *
	 * @return Ip list
	 */
	public Map<String, List<Float>> buildIpConsoList() {
		Map<String, List<Float>> ipsConsoList = new HashMap<String, List<Float>>();
		PowerInfo powerInfo = PowerInfo.getPowerInfo();
		String refName = powerInfo.getPartNumber();
		int rowCount = tableModel.getRowCount();
		float ipDigitalConso;
		float ipAnalogConso;
		for (int row = 0; row < rowCount; row++) {
			List<String> stepIPs = getPeripherals(row);
			String stepMode = getMode(row);
			String stepPowerRange = getRange(row);
			float stepCpuFreq = ConversionUnit.frequencyMHzFloatConversion(getCpuFrequency(row));
			float vdd = getVdd(row);

			if (!stepIPs.isEmpty()) {
				for (String ipName : stepIPs) {

					ipAnalogConso = powerInfo.getPeripheralAnalogConsumption(refName, stepMode, stepPowerRange, ipName,
							vdd);
					ipDigitalConso = powerInfo.getPeripheralDigitalConsumption(refName, stepMode, stepPowerRange, ipName,
							stepCpuFreq, vdd);
					ipsConsoList = addIp(ipsConsoList, ipName, ipDigitalConso, ipAnalogConso);
				}
			}

		}
		return ipsConsoList;
	}

	/**
	 * Update map of IP consumption
	 *
	 * @param ipsList
	 *            IPs consommation map
	 * @param ipName
	 *            IP name
	 * @param ipAnalogConso
	 *            IP analog consumption
	 * @param ipDigitalConso
	 *            IP digital consumption
	 *
	 */
	private Map<String, List<Float>> addIp(Map<String, List<Float>> ipsList, String ipName, float ipDigitalConso,
			float ipAnalogConso) {

		List<Float> analogDigitalConso = new ArrayList<Float>(2);
		if (ipsList.containsKey(ipName)) {
			List<Float> existingAnalogDigitalConso;
			existingAnalogDigitalConso = ipsList.get(ipName);

			float existingAnalogConso = existingAnalogDigitalConso.get(0);
			float existingDigitalConso = existingAnalogDigitalConso.get(1);

			ipAnalogConso += existingAnalogConso;
			ipDigitalConso += existingDigitalConso;
		}
		analogDigitalConso.add(ipAnalogConso);
		analogDigitalConso.add(ipDigitalConso);
		ipsList.put(ipName, analogDigitalConso);
		return ipsList;
	}

	/**
	 * Builds the "series==<partnumber>" IP list
	 *
	 *
	 * @param typeList
	 *            the type filter list for ips names list
	 * @return Ip list
	 */
	public List<String> buildIpsList(List<String> typeList) {
		List<String> iPNamesList = new ArrayList<String>();
		PowerInfo powerInfo = PowerInfo.getPowerInfo();
		String partNumber = powerInfo.getPartNumber();
		int rowCount = tableModel.getRowCount();

		String ipType;
		int typeCount;
		for (int row = 0; row < rowCount; row++) {
			List<String> stepIPs = getPeripherals(row);
			if (!stepIPs.isEmpty()) {
				String stepMode = getMode(row);
				String stepPowerRange = getRange(row);

				for (String ipName : stepIPs) {

					// -- get the type of this ip
					ipType = powerInfo.getPeripheralType(partNumber, stepMode, stepPowerRange, ipName);

					// -- filter on the requested type
					typeCount = typeList.size();
					for (int ipTypeIndex = 0; ipTypeIndex < typeCount; ipTypeIndex++) {

						if ((!iPNamesList.contains(ipName)) && (typeList.get(ipTypeIndex).contentEquals(ipType))) {
							iPNamesList.add(ipName);
						}
					}

				}
			}
		}
		return iPNamesList;
	}

	/**
	 * Checks if each step current does not exceed the battery continuous current limit by getting the battery limit in
	 * PowerBattery
	 *
	 * @param offset
	 *            the step number offset in case multiple sequence table are contained in a sequence
	 *
	 * @return the incorrect step
	 */
	public int checkBatteryCompatibilityWithSteps(int offset) {
		int result = 0;
		float batteryTotalMaxContinuous = PowerBattery.getPowerBattery().getBatteryTotalMaxContinuous() * 1e6f;
		String voltageSource;
		float averageCurrentValue;
		int stepNb;
		int currentRow;
		int rowCount = tableModel.getRowCount();
		for (currentRow = 0; currentRow < rowCount; currentRow++) {
			voltageSource = getVoltageSource(currentRow);
			if (voltageSource.equalsIgnoreCase("Battery")) {
				averageCurrentValue = ConversionUnit.consumptionFloatConversion(getAverageCurrent(currentRow));

				stepNb = getStepNumber(currentRow);
				if (averageCurrentValue > batteryTotalMaxContinuous) {
					result = stepNb;
					break;
				}
			}
		}
		return result + offset;
	}

	/**
	 * Returns the different modes used in the SequenceTable content
	 *
	 * @return the modes used in the Table Sequence
	 */
	public List<String> getSequenceModesUsed() {

		List<String> modesUsed = new ArrayList<String>();
		boolean modeFound = false;
		String modeFromTable;
		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {

			// --- Adds the different modes used in the list
			modeFromTable = getMode(row);

			int modesNb;
			if (modesUsed.size() > 0) {
				modeFound = false;
				modesNb = modesUsed.size();
				for (int listIterator = 0; listIterator < modesNb; listIterator++) {
					if (modesUsed.get(listIterator).equals(modeFromTable)) {
						modeFound = true;
					}
				}
				if (!modeFound) {
					modesUsed.add(modeFromTable);
				}
			} else {
				modesUsed.add(modeFromTable);
			}

		}
		return modesUsed;
	}

	/**
	 * Returns the duration of each mode
	 *
	 * @param modesUsed
	 *            list of modes used in the Table Sequence
	 * @return the duration List
	 */
	public List<Float> getDurationByMode(List<String> modesUsed) {

		List<Float> durationByMode = new ArrayList<Float>();
		float duration;
		for (String mode : modesUsed) {
			duration = Calculation.totalTimeResult(getStepDurationList(mode));
			durationByMode.add(duration);
		}
		return durationByMode;
	}

	/**
	 * Returns Current of a mode
	 *
	 * @param modesUsed
	 *            list of modes used in the Table Sequence
	 * @return the current List
	 */
	public List<Float> getConsoByMode(List<String> modesUsed) {

		List<Float> consoByMode = new ArrayList<Float>();
		float conso;
		for (String mode : modesUsed) {
			conso = Calculation.averageCurrentResultOnLists(getPartOfCurrentList(mode), getStepDurationList(mode));
			consoByMode.add(conso);
		}
		return consoByMode;
	}

	/**
	 * Checks if memory is available in SequenceTable for the corresponding mode
	 *
	 * @return true, if the SequenceTable mode has L4 not authorized memory
	 */
	public boolean checkL4Sequence() {
		boolean checkL4SequenceTable = false;

		String mode;
		String memory;
		String currentSeries = PowerInfo.getPowerInfo().getSeries();
		if (currentSeries.contains("STM32L4")) {
			int rowCount = tableModel.getRowCount();
			for (int row = 0; row < rowCount; row++) {
				mode = getMode(row);
				memory = getMemory(row);
				if (mode.contains("RUN") && (!memory.contains("FLASH/ART")) && (!memory.contains("SRAM2"))) {
					checkL4SequenceTable = true;
					break;
				}
			}
		}
		return checkL4SequenceTable;
	}

	/**
	 * Checks if there are RUN steps in SequenceTable
	 *
	 * @return true, if there are RUN steps in sequenceTable
	 */
	public boolean checkRunInSequence() {
		boolean runStepInSequenceTable = false;

		String mode;
		int rowCount = tableModel.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			mode = getMode(row);
			if (mode.contains("RUN")) {
				runStepInSequenceTable = true;
				break;
			}
		}
		return runStepInSequenceTable;
	}

	/**
	 * Returns the average DMIPS value of SequenceTable
	 *
	 * @return the DMIPS value
	 */
	public float getDMIPSValue() {
		float averageDMipsResult = 0;

		try {
			List<Float> dmipsList = getDMIPSList();
			List<Float> cpuFrequencyMHzList = getCpuFrequencyMHzList();

			float value = Calculation.averageDMIPSResult(dmipsList, getSequenceTimeList(), cpuFrequencyMHzList);

			// Formatting the value to display it
			NumberFormat Myformat = NumberFormat.getInstance(Locale.US);
			Myformat.setMinimumFractionDigits(1);
			Myformat.setMaximumFractionDigits(2);
			Myformat.setGroupingUsed(false);
			String formattedValue = Myformat.format(value);
			averageDMipsResult = Float.parseFloat(formattedValue);
		} catch (ArithmeticException e) {
			averageDMipsResult = 0;
			Traces.exceptionTrace("updateDMIPSValue - ArithmeticException caught: " + e.getMessage());

		} catch (Exception e) {
			averageDMipsResult = 0;
			Traces.exceptionTrace("updateDMIPSValue - Exception caught: " + e.getMessage());
		}
		return averageDMipsResult;
	}

	/**
	 * Undo the action specified in the undo String
	 *
	 * @param undoString
	 *            is the string containing the action
	 */
	public void undoAction(String undoString) {
		Traces.debugTrace("[SequenceTable] undoAction ==> " + undoString);
		String action;
		int idx;
		String[] strings = undoString.split(";");
		int l = 0;
		action = strings[l++];
		String step;
		PowerStep powerStep = null;
		int ups, rowIndex, index;
		switch (action) {
		case "ADD":
			index = tableModel.getRowCount() - 1;
			removeItem(index);
			break;
		case "EDIT":
			String stepBefore = strings[2];
			String[] fields = stepBefore.split(",");

			powerStep = new PowerStep(Integer.parseInt(fields[getStepColumnIndex()]), fields[getModeColumnIndex()],
					Float.parseFloat(fields[getVddColumnIndex()]), fields[getRangeColumnIndex()],
					fields[getMemoryColumnIndex()], fields[getCpuFreqColumnIndex()], fields[getOscillatorColumnIndex()],
					fields[getFrequencyColumnIndex()], SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
					fields[getAdditionalConsumptionColumnIndex()], fields[getAverageCurrentConsumptionColumnIndex()],
					fields[getDurationColumnIndex()], Float.parseFloat(fields[getDmipsColumnIndex()]),
					fields[getVoltageSourceColumnIndex()], fields[getTaMaxColumnIndex()], fields[getCategoryColumnIndex()]);

			editRow(powerStep);
			break;
		case "DELETE":
			ups = Integer.parseInt(strings[l++]);
			step = strings[l++];
			fields = step.split(",");

			powerStep = new PowerStep(Integer.parseInt(fields[getStepColumnIndex()]), fields[getModeColumnIndex()],
					Float.parseFloat(fields[getVddColumnIndex()]), fields[getRangeColumnIndex()],
					fields[getMemoryColumnIndex()], fields[getCpuFreqColumnIndex()], fields[getOscillatorColumnIndex()],
					fields[getFrequencyColumnIndex()], SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
					fields[getAdditionalConsumptionColumnIndex()], fields[getAverageCurrentConsumptionColumnIndex()],
					fields[getDurationColumnIndex()], Float.parseFloat(fields[getDmipsColumnIndex()]),
					fields[getVoltageSourceColumnIndex()], fields[getTaMaxColumnIndex()], fields[getCategoryColumnIndex()]);

			insertRow(powerStep, ups);
			break;
		case "UP":
			rowIndex = Integer.parseInt(strings[l++]);
			downRows(rowIndex - 1);
			break;

		case "DOWN":
			idx = Integer.parseInt(strings[l++]);
			upRows(idx + 1);
			break;

		default:
			break;
		}
	}

	/**
	 * Redo the action specified in the redo String
	 *
	 * @param redoString
	 *            is the string containing the action
	 */
	public void redoAction(String redoString) {
		Traces.debugTrace("[SequenceTable] redoAction ==> " + redoString);
		String action;
		int l = 0;
		String[] strings = redoString.split(";");

		action = strings[l++];
		String step;
		PowerStep powerStep = null;
		switch (action) {
		case "ADD":
			step = strings[l++];
			String[] fields = step.split(",");

			powerStep = new PowerStep(Integer.parseInt(fields[getStepColumnIndex()]), fields[getModeColumnIndex()],
					Float.parseFloat(fields[getVddColumnIndex()]), fields[getRangeColumnIndex()],
					fields[getMemoryColumnIndex()], fields[getCpuFreqColumnIndex()], fields[getOscillatorColumnIndex()],
					fields[getFrequencyColumnIndex()], SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
					fields[getAdditionalConsumptionColumnIndex()], fields[getAverageCurrentConsumptionColumnIndex()],
					fields[getDurationColumnIndex()], Float.parseFloat(fields[getDmipsColumnIndex()]),
					fields[getVoltageSourceColumnIndex()], fields[getTaMaxColumnIndex()], fields[getCategoryColumnIndex()]);

			insertRow(powerStep, 0);

			break;
		case "EDIT":
			String stepAfter = strings[3];
			fields = stepAfter.split(",");

			powerStep = new PowerStep(Integer.parseInt(fields[getStepColumnIndex()]), fields[getModeColumnIndex()],
					Float.parseFloat(fields[getVddColumnIndex()]), fields[getRangeColumnIndex()],
					fields[getMemoryColumnIndex()], fields[getCpuFreqColumnIndex()], fields[getOscillatorColumnIndex()],
					fields[getFrequencyColumnIndex()], SharedServices.stringToPeriphList(fields[getPeripheralsColumnIndex()]),
					fields[getAdditionalConsumptionColumnIndex()], fields[getAverageCurrentConsumptionColumnIndex()],
					fields[getDurationColumnIndex()], Float.parseFloat(fields[getDmipsColumnIndex()]),
					fields[getVoltageSourceColumnIndex()], fields[getTaMaxColumnIndex()], fields[getCategoryColumnIndex()]);

			editRow(powerStep);
			break;
		case "DELETE":
			int rowIndex = Integer.parseInt(strings[3]);
			removeItem(rowIndex);
			break;
		case "UP":
			int upIndex = Integer.parseInt(strings[l++]);
			upRows(upIndex);
			break;
		case "DOWN":
			int downIndex = Integer.parseInt(strings[l++]);
			downRows(downIndex);
			break;
		default:
			break;
		}
	}

	/**
	 * Prepares the cell renderer: tooltips, step status colors and warnings on unavailable values.
	 */
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component component = super.prepareRenderer(renderer, row, column);

		if (component instanceof JComponent) {
			JComponent jcomp = (JComponent) component;
			if (component.getPreferredSize().width > getCellRect(row, column, false).width) {
				jcomp.setToolTipText(getValueAt(row, column).toString());
			} else {
				jcomp.setToolTipText(null); // hack here to remove previous tooltips
			}

			if (column == getStepColumnIndex()) {
				redColumn = 1000;
			}

			boolean status = JPowerOutPanel.getStepStatus(row);
			JPowerOutPanel.getCellsStatusInStep(row);

			Color customBlue = new Color(10, 130, 255);

			boolean isSelected = isRowSelected(row);
			if (status == true) {
				if (isSelected) {
					jcomp.setForeground(Color.WHITE);
				} else {
					jcomp.setForeground(Color.BLACK);
				}
			} else {
				jcomp.setForeground(Color.RED);
			}

			if (isSelected) {
				jcomp.setBackground(customBlue);
			}

			// --- Values padded with three spaces are unavailable, with two spaces may be incorrect
			String data = getValueAt(row, column).toString();

			if (data.contains("   ")) {
				jcomp.setForeground(Color.RED);
				jcomp.setToolTipText(data.trim()
						+ " not available. Please, edit the step and replace by a possible value.");
				redColumn = column;
			} else if (data.contains("  ")) {
				Font warningFont = new Font("Arial", Font.ITALIC, 11);
				jcomp.setToolTipText(data.trim() + " may not be correct. Please, edit the step to update it.");
				jcomp.setFont(warningFont);
			}
		}
		return component;
	}

	private boolean isGoodCandidateForWarning(int column) {
		switch (column) {
		case MODE_COLUMN:
		case POWER_SCALE_COLUMN:
		case MEMORY_COLUMN:
		case CPU_FREQUENCY_COLUMN:
		case OSCILLATOR_COLUMN:
		case FREQUENCY_COLUMN:
		case DMIPS_COLUMN:
		case TA_MAX_COLUMN:
			return true;
		case STEP_COLUMN:
		case VDD_COLUMN:
		case PERIPHERALS_COLUMN:
		case USERS_CONSO_COLUMN:
		case AVERAGE_CURRENT_COLUMN:
		case DURATION_COLUMN:
		case VOLTAGE_SOURCE_COLUMN:
		default:
			return false;
		}
	}
}
