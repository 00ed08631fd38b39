/*
 * Holds one peripheral's settings taken from constructor strings and collects
 * DiePeripheralConsumption entries appended through addNodePeripheralConsumption. Whether the
 * peripheral affects pins, and which pinout it names, is worked out once in the constructor. The
 * getters return the stored fields, and the consumption list comes back as a new copy, so callers
 * cannot change the stored list.
 */
package com.st.microxplorer.plugins.power.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for peripheral
 */
public final class DiePeripheral {

	private String peripheralName;
	private boolean impactPinout;
	private String pinoutName;
	private String peripheralType;
	private String peripheralPrescaler;
	private String peripheralLinkedPeripheral;
	private List<DiePeripheralConsumption> peripheralConsumptions;

	/**
	 * Create a Peripheral node
	 * @param name					Peripheral's name
	 * @param impactOnPinout		"No" if peripheral has no impact on pins, else a 4-character prefix followed by the pinout name
	 * @param linkedPeripheral 		linked peripheral
	 * @param type 					Peripheral's type
	 * @param prescaler 			Peripheral's prescaler
	 */
	DiePeripheral(String name, String impactOnPinout, String linkedPeripheral, String type, String prescaler) {
		this.peripheralName = name;
		this.peripheralLinkedPeripheral = linkedPeripheral;
		this.peripheralType = type;
		this.peripheralPrescaler = prescaler;
		this.peripheralConsumptions = new ArrayList<>();
		// "No" in any letter case means no pin impact and an empty pinout name. Any other value
		// has its first four characters dropped, e.g. "abcdUSART1" gives "USART1". A null argument
		// throws NullPointerException, and a value shorter than four characters throws
		// StringIndexOutOfBoundsException.
		if (impactOnPinout.equalsIgnoreCase("No")) {
			this.impactPinout = false;
			this.pinoutName = "";
		} else {
			this.impactPinout = true;
			this.pinoutName = impactOnPinout.substring(4);
		}
	}

	/**
	 * Package-private, so only this package appends entries; they keep the order in which they
	 * were added.
	 */
	void addNodePeripheralConsumption(DiePeripheralConsumption nodePeripheralConsumption) {
		peripheralConsumptions.add(nodePeripheralConsumption);
	}

	public String getPeripheralName() {
		return peripheralName;
	}

	public boolean isImpactPinout() {
		return impactPinout;
	}

	public String getPinoutName() {
		return pinoutName;
	}

	public String getPeripheralType() {
		return peripheralType;
	}

	public String getPeripheralPrescaler() {
		return peripheralPrescaler;
	}

	public List<DiePeripheralConsumption> getPeripheralConsumptions() {
		return new ArrayList<>(peripheralConsumptions);
	}

	public String getPeripheralLinkedPeripheral() {
		return peripheralLinkedPeripheral;
	}
	
	@Override
	public String toString() {
		return "NodePeripheral [peripheralName = " + peripheralName + ", impactPinout = " + impactPinout + ", pinoutName = "
				+ pinoutName + ", peripheralLinkedPeripheral = " + peripheralLinkedPeripheral + ", peripheralPrescaler = "
				+ peripheralPrescaler + ", peripheralType = " + peripheralType + ", peripheralConsumptions = " + peripheralConsumptions
				+ "]";
	}
}
