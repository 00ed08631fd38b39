package com.st.microxplorer.plugins.power.api;

/**
 * Class for Consumption node
 */
public final class DieConsumption {

	/**
	 * Range's name
	 */
	private String range;
	
	/**
	 * Consumption value by MHz
	 */
	private int consumptionByMHz;
	
	/**
	 * Consumption value by MHz independently of clock source
	 */
	private int consumptionIndepClockByMHz;
	
	/**
	 * Global consumption value
	 */
	private int globalConsumption;
	
	/**
	 * Mode's name
	 */
	private String peripheralMode;
	
	/**
	 * Create a new Consumption node
	 * @param range					Range's name
	 * @param consumptionByMHz		Consumption value by MHz
	 * @param consumptionIndepClock	Consumption value by MHz independently of clock source
	 * @param globalConsumption		Global consumption value
	 * @param peripheralMode		Mode's name
	 */
	DieConsumption(String range, String consumptionByMHz, String consumptionIndepClock, String globalConsumption, String peripheralMode) {
		this.consumptionByMHz = 0;
		this.consumptionIndepClockByMHz = 0;
		this.globalConsumption = 0;
		this.range = range;
		if (consumptionByMHz != null) {
			this.consumptionByMHz = Integer.parseInt(consumptionByMHz);
		}
		if (consumptionIndepClock != null) {
			this.consumptionIndepClockByMHz = Integer.parseInt(consumptionIndepClock);
		}
		if (globalConsumption != null) {
			this.globalConsumption = Integer.parseInt(globalConsumption);
		}
		this.peripheralMode = peripheralMode;
	}

	/**
	 * Return the current range's name
	 * @return	see above
	 */
	public String getRange() {
		return range;
	}

	/**
	 * Return the current consumption value by MHz
	 * @return	see above
	 */
	public int getConsumptionByMHz() {
		return consumptionByMHz;
	}
	
	/**
	 * Return the current consumption value by MHz independently of clock source
	 * @return	see above
	 */
	public int getConsumptionIndepClockByMHz() {
		return consumptionIndepClockByMHz;
	}
	
	/**
	 * Return the current global consumption value
	 * @return	see above
	 */
	public int getGlobalConsumption() {
		return globalConsumption;
	}
	/**
	 * Return the current mode's name
	 * @return	see above
	 */
	public String getPeripheralMode() {
		return peripheralMode;
	}
	
	@Override
	public String toString() {
		return "NodeConsumption [range = " + range 
				+ ", consumptionByMHz = " + consumptionByMHz
				+ ", consumptionIndepClockByMHz = " + consumptionIndepClockByMHz
				+ ", globalConsumption = " + globalConsumption
				+ ", peripheralMode = " + peripheralMode + "]";
	}

}
