/*
 * Groups the DiePeripheralPowerModes entries that belong to one VDD and temperature pair.
 */
package com.st.microxplorer.plugins.power.api;

import java.util.ArrayList;
import java.util.List;

public final class DiePeripheralConsumption {

	/**
	 * VDD value
	 */
	private float vdd;
	private int temperature;
	private List<DiePeripheralPowerModes> modes;

	/**
	 * Both strings are parsed at once, e.g. "3.3" and "25" give 3.3f and 25. Malformed or null
	 * text throws instead of storing a default.
	 */
	DiePeripheralConsumption(String vdd, String temperature) {
		this.vdd = Float.parseFloat(vdd);
		this.temperature = Integer.parseInt(temperature);
		this.modes = new ArrayList<>();
	}

	void addNodeMode(DiePeripheralPowerModes nodeMode) {
		modes.add(nodeMode);
	}

	public float getVdd() {
		return vdd;
	}

	public int getTemperature() {
		return temperature;
	}

	public List<DiePeripheralPowerModes> getModes() {
		return new ArrayList<>(modes);
	}

	@Override
	public String toString() {
		return "NodePeripheralConsumption [vdd = " + vdd + ", temperature = " + temperature + ", modes = " + modes + "]";
	}

}
