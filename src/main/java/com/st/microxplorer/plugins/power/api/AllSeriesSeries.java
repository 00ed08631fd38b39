package com.st.microxplorer.plugins.power.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for Series node
 */
public final class AllSeriesSeries {

	/**
	 * Family Name
	 */
	private String name;
	
	/**
	 * List of powerModes nodes
	 */
	private List<AllSeriesPowerMode> powerModes;
	
	
	/**
	 * List of operatingPowerModes nodes
	 */
	private List<AllSeriesOperatingPowerMode> operatingPowerModes;
	
	/**
	 * List of line nodes
	 */
	private List<AllSeriesLine> lines;
		
	/**
	 * Create a new AllSeries node
	 * @param name					AllSeries name
	 * @param modes 				list containing all the power-modes
	 * @param operatingPowerModes 	list containing all the Operating power-modes
	 * @param lines 				list containing all the line nodes
	 */
	AllSeriesSeries(String name, List<AllSeriesPowerMode> modes, List<AllSeriesOperatingPowerMode> operatingPowerModes, List<AllSeriesLine> lines) {
		this.name = name;
		this.powerModes = modes;
		this.operatingPowerModes = operatingPowerModes;
		this.lines = lines;
	}

	
	
	/**
	 * Return a new List of power modes nodes owned by this node
	 * @return	see above
	 */
	public List<AllSeriesPowerMode> getModes() {
		return new ArrayList<>(this.powerModes);
	}

	/**
	 * Return a new List of Line nodes owned by this node
	 * @return	see above
	 */
	public List<AllSeriesLine> getLines() {
		return new ArrayList<>(this.lines);
	}
	
	
	/**
	 * Return a new List of operating-power-modes nodes owned by this node
	 * @return	see above
	 */
	public List<AllSeriesOperatingPowerMode> getOperatingPowerModes() {
		return new ArrayList<>(this.operatingPowerModes);
	}

	
	@Override
	public String toString() {
		return "AllSeriesSeries [name=" + name + ", powerModes=" + powerModes + ", operatingPowerModes=" + operatingPowerModes + ", lines=" + lines + "]";
	}

}
