package com.st.microxplorer.plugins.power.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for times node
 */
public final class AllSeriesWakeUpTimes {

	/**
	 * string containing die numbers
	 */
	private final String dieNumbers;

	/**
	 * list of wakeUpNode
	 */
	private final List<AllSeriesWakeUp> wakeUpNodes;
	

	/**
	 * Create a new Wake-up times node
	 * @param dieNumbers	see dieNumbers string attribute
	 * @param wakeUpNodes	list of AllSeriesWakeUp
	 */
	AllSeriesWakeUpTimes(String dieNumbers, List<AllSeriesWakeUp> wakeUpNodes) {
		this.dieNumbers = dieNumbers;
		this.wakeUpNodes = wakeUpNodes;
	}

	/**
	 * return true if the input die number is present in the list of die
	 * @param dieNumber	die string used to match
	 * @return	see above
	 */
	public boolean contains(String dieNumber) {
		return dieNumbers.contains(dieNumber);
	}

	/**
	 * Return the list of wakeUp nodes
	 * @return	see above
	 */
	public List<AllSeriesWakeUp> getWakeUpNodes() {
		return new ArrayList<>(wakeUpNodes);
	}

	@Override
	public String toString() {
		return "\n  AllSeriesWakeUpTimes [dieNumbers=" + dieNumbers + ", wakeUpNodes=" + wakeUpNodes + "]";
	}
	

}
