package com.st.microxplorer.plugins.power.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class for one unique PowerMode from XML (e.g. RUN, LP_RUN, ...)
 */
public final class DiePowerMode {

	/** 
	 * mode name
	 */
	private final String modeName;
	
	/**
	 * filter (set in common filters)
	 */
	private final String filter;
	
	/**
	 * List of peripherals
	 */
	private final List<String> peripherals;
	

	/**
	 * Create a new PeripheralsList
	 * @param modeName			Mode name
	 * @param filter			Filter used for the Mode linked with this DieModeperipheralsList
	 * @param peripheralsList	List of peripherals, not null, sorted in place
	 */
	DiePowerMode(String modeName, String filter, List<String> peripheralsList) {
		this.modeName = modeName;
		this.filter = filter;
		Collections.sort(peripheralsList);
		this.peripherals = peripheralsList;
	}

	
	/**
	 * return the mode's name
	 * @return	see above
	 */
	public String getModeName() {
		return modeName;
	}

	
	/**
	 * return the filter value used by this mode
	 * @return	see above
	 */
	public String getFilter() {
		return filter;
	}

	/**
	 * return the list of peripherals, return can not be null see constructor
	 * @return	see above
	 */
	public List<String> getPeripherals() {
		return new ArrayList<>(peripherals);
	}


	@Override
	public String toString() {
		return "DieModePeripheralsList [modeName=" + modeName + ", filter=" + filter + ", peripherals=" + peripherals + "]";
	}

	
}
