package com.st.microxplorer.plugins.power.mcu;

import com.st.microxplorer.plugins.power.api.DieDatasheet;

import java.util.ArrayList;
import java.util.List;

/**
 * The class DatasheetList holds the datasheets of the die and gives the peripherals that each
 * of them excludes.
 */
public final class DatasheetList {

	/** List of datasheets */
	private List<DieDatasheet> datasheets;

	/**
	 * Initializing the list
	 */
	DatasheetList() {
		setDatasheets(new ArrayList<>());
	}

	/**
	 * Sets the datasheets.
	 *
	 * @param datasheetsFound
	 *            the datasheets to set
	 */
	void setDatasheets(List<DieDatasheet> datasheetsFound) {
		this.datasheets = datasheetsFound;
	}

	/**
	 * Getting the peripherals excluded by a datasheet
	 *
	 * @param docID
	 *            the document ID of the datasheet
	 * @return the excluded peripheral names, empty if the datasheet is not found
	 */
	public List<String> getExcludedPeripherals(String docID) {
		for (DieDatasheet datasheet : datasheets) {
			if (datasheet.getDocId().contentEquals(docID)) {
				return datasheet.getExcludedPeripherals();
			}
		}
		return new ArrayList<>();
	}
}
