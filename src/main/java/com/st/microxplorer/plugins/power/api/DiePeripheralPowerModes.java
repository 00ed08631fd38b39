package com.st.microxplorer.plugins.power.api;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public final class DiePeripheralPowerModes {

	/**
	 * List of mode's name
	 */
	private List<String> modes;
	
	/**
	 * List of consumption nodes
	 */
	private List<DieConsumption> consumptions;
	
	/**
	 * Create a PeripheralPowerModes node
	 * @param modes		comma separated list of mode's name
	 */
	DiePeripheralPowerModes(String modes) {
		this.modes = new ArrayList<>();
		StringTokenizer st = new StringTokenizer(modes, ",");
		while (st.hasMoreTokens()) {
			this.modes.add(st.nextToken());
		}
		consumptions = new ArrayList<>();
	}

	/**
	 * Add a Consumption node
	 * @param consumption	a new Consumption node
	 */
	void addConsumptioNode(DieConsumption consumption) {
		consumptions.add(consumption);
	}
	
	public List<String> getPeripheralModes() {
		List<String> results = new ArrayList<>();
		for (DieConsumption node : consumptions) {
			String onePeripheralMode = node.getPeripheralMode();
			if (onePeripheralMode != null) {
				results.add(onePeripheralMode);
			}
		}
		return results;
	}
	
	public List<DieConsumption> getConsumptions() {
		return new ArrayList<>(consumptions);
	}

	public boolean contains(String mode) {
		return modes.contains(mode);
	}

	@Override
	public String toString() {
		return "DiePeripheralPowerModes [modes = " + modes + ", consumptions = " + consumptions + "]";
	}
	
	public static void main(String [] args) {
		DiePeripheralPowerModes powerModes = new DiePeripheralPowerModes("RUN,SLEEP");
		System.out.println(powerModes.modes.toString());
	}

}
