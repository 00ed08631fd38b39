package com.st.microxplorer.plugins.power.mcu;

import com.st.microxplorer.plugins.power.util.Traces;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class ListOfPeripherals keeps the analog or multi-instance peripherals of the selected
 * mode, grouped by the digital part they share: on STM32F3, ADC1 to ADC4 share the ADC12 and
 * ADC34 interfaces and form the "ADC" group.
 */
public final class ListOfPeripherals {

	/** Series whose ADCs share their digital interfaces */
	private static final String ADC_INTERFACES_SERIES = "STM32F3";

	/** Name of the group of the ADCs sharing their digital interfaces */
	private static final String ADC_GROUP = "ADC";

	/** Group of each grouped peripheral of the mode, by peripheral name */
	private final Map<String, String> groups = new HashMap<>();

	/**
	 * Keeps the groups of the peripherals used in a mode
	 *
	 * @param periphListByMode
	 *            the peripherals of the mode (form "periph" or "periph:mode")
	 * @param modeName
	 *            Name of the mode
	 * @param vcoreRange
	 *            the vcore range, null when not chosen yet
	 */
	public void set(List<String> periphListByMode, String modeName, String vcoreRange) {
		Traces.debugTrace("[ListOfPeripherals] set ==> " + modeName + " / " + vcoreRange + ": " + periphListByMode);
		groups.clear();
		if (PowerInfo.getPowerInfo().getSeries().contentEquals(ADC_INTERFACES_SERIES)) {
			for (String peripheral : periphListByMode) {
				String peripheralName = removeModeInPeripheralName(peripheral);
				if (peripheralName.matches("ADC[1-4]")) {
					groups.put(peripheralName, ADC_GROUP);
				}
			}
		}
	}

	/**
	 * Getting the group of a peripheral
	 *
	 * @param peripheralName
	 *            Name of the peripheral (form "periph" or "periph:mode", possibly with '*')
	 * @return the group name, empty if the peripheral belongs to no group
	 */
	public String getPeriphName(String peripheralName) {
		return groups.getOrDefault(removeModeInPeripheralName(peripheralName), "");
	}

	/**
	 * Removing the '*' markers and the mode part of peripheral name if existing
	 *
	 * @param inputPeripheralName
	 *            Name of the peripheral (form "periph:mode")
	 * @return The peripheral name without the mode part
	 */
	private String removeModeInPeripheralName(String inputPeripheralName) {
		String peripheralName = inputPeripheralName.replace("*", "");
		int index = peripheralName.indexOf(":");
		if (index >= 0) {
			peripheralName = peripheralName.substring(0, index);
		}
		return peripheralName;
	}
}
