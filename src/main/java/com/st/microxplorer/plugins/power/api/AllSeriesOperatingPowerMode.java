package com.st.microxplorer.plugins.power.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for OperatingPowerModes
 * each OperatingPowerMode contains a list of associated consumption's ranges ("Full", "Safe", "Miniumum")
 * each OperatingPowerMode contains a list of possible next operating power modes according to XML file
 * The OperatingPowerMode's name is unique in the list of OperatingPowerModes
 */
public final class AllSeriesOperatingPowerMode {

	/**
	 * OperatingPowerMode's name: unique
	 */
	private final String name;
	
	/**
	 * Key used to map OperatingPowerMode with the node containing labels, ...
	 */
	private final String key;
	
	/**
	 * List of associated consumption's range,
	 * each range only contains a consumption's range name ("Full", "Safe", "Minimum")
	 */
	private final List<String> ranges;
	
	/**
	 * List of possible next operating power modes according to XML file
	 */
	private final List<String> nextModes;
	
	
	/**
	 * Create a new AllSeriesOperatingPowerMode containing a text and associated informative label
	 * @param name			OperatingPowerMode's name
	 * @param key			Key used to map OperatingPowerMode with the node containing labels, ...
	 * @param ranges		List of associated consumption's ranges,
	 * @param nextModes		List of possible next operating power modes
	 */
	AllSeriesOperatingPowerMode(String name, String key, List<String> ranges, List<String> nextModes) {
		this.name = name;
		this.key = key;
		this.ranges = ranges;
		this.nextModes = nextModes;
	}

	
	/**
	 * return the OperatingPowerMode's name
	 * @return	see above
	 */
	public String getName() {
		return name;
	}

	/**
	 * return the Key
	 * @return	see above
	 */
	public String getKey() {
		return key;
	}
	
	
	/**
	 * return the list of possible next operating power modes
	 * @return	see above
	 */
	public List<String> getNextModes() {
		return new ArrayList<>(nextModes);
	}

	
		
	/**
	 * return the list of associated consumption's ranges,
	 * each range only contains a consumption's range name ("Full", "Safe", "Minimum")
	 * @return	see above
	 */
	public List<String> getRanges() {
		return new ArrayList<>(ranges);
	}

	@Override
	public String toString() {
		return "AllSeriesOperatingPowerMode [name=" + name + ", key=" + key + ", ranges=" + ranges + ", nextModes="
				+ nextModes + "]";
	}

}
