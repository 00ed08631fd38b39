package com.st.microxplorer.plugins.power.mcu;

/**
 * PowerBattery maintains the battery configuration defined by the user.
 */
public final class PowerBattery {

	/** The power battery */
	private static PowerBattery		powerBattery	= null;

	/** The battery name */
	private String					name;
	
	/** The capacity */
	private float					capacity;

	/** The self discharge */
	private float					selfDischarge;

	/** The maximum pulse current */
	private float					maxPulseCurrent;

	/** The nominal voltage */
	private float					nominalVoltage;

	/** The maximum continuous current */
	private float					maxContinuous;
	
	/** The battery total nominal voltage according to its cells configuration */
	private float					totalNominalVoltage;

	/** The battery total capacity according to its cells configuration */
	private float					totalCapacity;
	
	/** The battery total maximum continuous according to its cells configuration */
	private float					totalMaxContinuous;

	/** The battery total maximum pulse to its cells configuration */
	private float					totalMaxPulseCurrent;
	
	/** The number of the cells in series */
	private int						cellsInSeries;
	
	/** The number of the cells in parallel */
	private int						cellsInParallel;	

	/** The battery compatibility with the steps */
	private String					compatibilityWithSteps;
	
	
	/**
	 * Return the power battery singleton
	 * 
	 * @return the power battery
	 */
	public static PowerBattery getPowerBattery() {

		if (powerBattery == null) {

			powerBattery = new PowerBattery("Not set", 0f, 0f, 0f, 0f, 0f);
		}

		return powerBattery;
	}

	/**
	 * Private constructor for the power battery
	 * 
	 * @param name
	 *            Battery name
	 * @param capacity
	 *            The capacity
	 * @param selfDischarge
	 *            The self discharge
	 * @param maxPulseCurrent
	 *            The maximum pulse
	 * @param nominalVoltage
	 *            The nominal voltage
	 * @param maxContinuous
	 *            The maximum continuous
	 */
	private PowerBattery(String name, float capacity, float selfDischarge, float maxPulseCurrent,
			float nominalVoltage, float maxContinuous) {

		this.name = name;
		this.capacity = capacity;
		this.selfDischarge = selfDischarge;
		this.maxPulseCurrent = maxPulseCurrent;
		this.nominalVoltage = nominalVoltage;
		this.maxContinuous = maxContinuous;

		this.cellsInSeries = 1;
		this.cellsInParallel = 1;

		setTotalNominalVoltage(nominalVoltage);
		setTotalCapacity(capacity);
		setBatteryTotalMaxContinuous(maxContinuous);
		setBatteryTotalMaxPulse(maxPulseCurrent);
	}

	/**
	 * Getting the battery name
	 * 
	 * @return battery name
	 */
	public String getName() {

		return this.name;
	}

	/**
	 * Sets the battery name
	 * 
	 * @param batteryName
	 *            The battery name
	 */
	public void setName(String batteryName) {

		this.name = batteryName;
	}

	/**
	 * Getting the capacity.
	 * 
	 * @return battery capacity
	 */
	public float getCapacity() {

		return this.capacity;
	}

	/**
	 * Sets the battery capacity
	 * 
	 * @param batteryCapacity
	 *            The battery capacity
	 */
	private void setCapacity(float batteryCapacity) {

		this.capacity = batteryCapacity;
	}

	/**
	 * Getting the self discharge.
	 * 
	 * @return the self discharge
	 */
	public float getSelfDischarge() {

		return this.selfDischarge;
	}

	/**
	 * Sets the self discharge
	 * 
	 * @param batterySelfDischarge
	 *            The self discharge
	 */
	private void setSelfDischarge(float batterySelfDischarge) {

		this.selfDischarge = batterySelfDischarge;
	}

	/**
	 * Getting the maximum pulse current.
	 * 
	 * @return the maximum pulse current
	 */
	public float getMaxPulseCurrent() {

		return this.maxPulseCurrent;
	}

	/**
	 * Sets the maximum pulse current
	 * 
	 * @param batteryMaxPulseCurrent
	 *            The maximum pulse current
	 */
	private void setMaxPulseCurrent(float batteryMaxPulseCurrent) {

		this.maxPulseCurrent = batteryMaxPulseCurrent;
	}

	/**
	 * Getting the nominal voltage
	 * 
	 * @return the nominal voltage
	 */
	public float getNominalVoltage() {

		return this.nominalVoltage;
	}

	/**
	 * Sets the nominal voltage
	 * 
	 * @param batteryNominalVoltage
	 *            The nominal voltage
	 */
	private void setNominalVoltage(float batteryNominalVoltage) {

		this.nominalVoltage = batteryNominalVoltage;
	}

	/**
	 * Getting the maximum continuous current.
	 * 
	 * @return the maximum current
	 */
	public float getMaxContinuous() {

		return this.maxContinuous;
	}

	/**
	 * Sets the maximum continuous current
	 * 
	 * @param batteryMaxContinuous
	 *            The max current
	 */
	private void setMaxContinuous(float batteryMaxContinuous) {

		this.maxContinuous = batteryMaxContinuous;
	}
	
	/**
	 * Getting the battery total nominal voltage
	 * under its cells disposition.
	 * 
	 * @return the total nominal voltage
	 */
	public float getTotalNominalVoltage() {

		return this.totalNominalVoltage;
	}

	/**
	 * Sets the the battery total nominal voltage
	 * under its cells disposition.
	 * 
	 * @param totalBatteryNominalVoltage
	 *            The total nominal voltage
	 */
	public void setTotalNominalVoltage(float totalBatteryNominalVoltage) {

		this.totalNominalVoltage = totalBatteryNominalVoltage;
	}

	/**
	 * Getting the battery total capacity
	 * under its cells disposition.
	 * 
	 * @return the total capacity
	 */
	public float getTotalCapacity() {

		return this.totalCapacity;
	}

	/**
	 * Sets the the battery total capacity
	 * under its cells disposition.
	 * 
	 * @param batteryTotalCapacity
	 *            The total capacity
	 */
	public void setTotalCapacity(float batteryTotalCapacity) {

		this.totalCapacity = batteryTotalCapacity;
	}
	
	/**
	 * Getting the battery compatibility info.
	 * 
	 * @return the battery compatibility
	 */
	public String getCompatibility() {

		return this.compatibilityWithSteps;
	}

	/**
	 * Sets the battery compatibility info
	 * 
	 * @param batteryCompatibilityValue
	 *            the battery compatibility info
	 */
	public void setCompatibility(String batteryCompatibilityValue) {

		this.compatibilityWithSteps = batteryCompatibilityValue;
	}
	
	/**
	 * Getting the number of cells in series.
	 * 
	 * @return the number of cells in series
	 */
	public int getCellsInSeries() {

		return this.cellsInSeries;
	}

	/**
	 * Sets the the number of cells in series
	 * 
	 * @param cellsInSeries
	 *            The number of cells in series
	 */
	public void setCellsInSeries(int cellsInSeries) {

		this.cellsInSeries = cellsInSeries;
	}

	/**
	 * Getting the number of cells in parallel.
	 * 
	 * @return the number of cells in parallel
	 */
	public int getCellsInParallel() {

		return this.cellsInParallel;
	}

	/**
	 * Sets the the number of cells in parallel
	 * 
	 * @param cellsInParallel
	 *            The number of cells in parallel
	 */
	public void setCellsInParallel(int cellsInParallel) {

		this.cellsInParallel = cellsInParallel;
	}	

	/**
	 * Reset the battery information
	 */
	public void reset() {

		setName("Not set");
		setCapacity(0);
		setSelfDischarge(0);
		setNominalVoltage(0);
		setMaxContinuous(0);
		setMaxPulseCurrent(0);		
		
		setTotalCapacity(0);
		setTotalNominalVoltage(0);
		setBatteryTotalMaxContinuous(0f);
		setBatteryTotalMaxPulse(0f);
	}

	/**
	 * Update the power battery
	 * 
	 * @param selectedBattery
	 *            Name
	 * @param capacity
	 *            The capacity
	 * @param selfDischarge
	 *            The self discharge
	 * @param nominalVoltage
	 *            The nominal voltage
	 * @param maxContCurrent
	 *            The maximum current continuous
	 * @param maxPulseCurrent
	 *            The maximum current pulse
	 */
	public void update(String selectedBattery, Float capacity, Float selfDischarge, Float nominalVoltage,
			Float maxContCurrent, Float maxPulseCurrent) {

		try {

			setName(selectedBattery);
			setCapacity(capacity);
			setSelfDischarge(selfDischarge);
			setNominalVoltage(nominalVoltage);
			setMaxContinuous(maxContCurrent);
			setMaxPulseCurrent(maxPulseCurrent);
		}
		catch (NumberFormatException e) {

			// Do nothing
		}
	}
	
	/**
	 * Sets the the maximum continuous current
	 * under its cells disposition.
	 * 
	 * @param totalMaxContCurrent
	 *            The total maximum continuous
	 */
	public void setBatteryTotalMaxContinuous(float totalMaxContCurrent) {

		this.totalMaxContinuous = totalMaxContCurrent;
	}
	
	/**
	 * Getting the battery maximum continuous current
	 * under its cells disposition.
	 * 
	 * @return The total maximum continuous
	 */
	public float getBatteryTotalMaxContinuous() {

		return this.totalMaxContinuous;
	}
	
	/**
	 * Sets the the maximum pulse current
	 * under its cells disposition.
	 * 
	 * @param totalMaxPulseCurrent
	 *            The total maximum pulse
	 */
	public void setBatteryTotalMaxPulse(float totalMaxPulseCurrent) {

		this.totalMaxPulseCurrent = totalMaxPulseCurrent;
	}	
	
	/**
	 * Getting the battery maximum pulse currents
	 * under its cells disposition.
	 * 
	 * @return The total maximum pulse
	 */
	public float getBatteryTotalMaxPulse() {

		return this.totalMaxPulseCurrent;
	}	
}
