package com.st.microxplorer.plugins.power.api;

/**
 * Class for wake-up node
 * the term wake-up means 
 * 		the vDD range, 
 * 		the CPU clock value
 * 		the clock source
 * 		the wake-up delay
 * 		the Flash fetch type
 */
public final class AllSeriesWakeUp {

	/**
	 *  times in own unit
	 */
	private final int wakeUptime;
	
	/**
	 *  CPU clock Name (only one name in old mode, HSI in new mode)
	 */
	private final String clockName;

	
	/**
	 *  store the CPU Freq in MHz only in new mode
	 */
	private final int cpuFreqValue;

	
	/**
	 * store the Vrange value if in old mode,  not used in new mode
	 */
	private final String voltageRange;

	/**
	 *  regulator mode, not used in new mode
	 */
	private final String regulatorMode;

	/**
	 * fast wakeUp mode, "No" when not given
	 */
	private final String fastWakeUp;
	
	/**
	 * fetch type is "PREFETCH",  or "NORMAL", can be null or empty
	 */
	private final String fetchType;
	
	
	/**
	 * Create a new wake-up node
	 * @param wakeUptime			times in own unit
	 * @param clockName				CPU clock name (only one name in old mode, HSI in new mode)
	 * @param cpuFreqValue			the CPU Frequency in MHz, not used in old mode
	 * @param voltageRange			the voltage range value if in old mode,  not used in new mode
	 * @param regulatorMode			the regulator mode, not used in new mode
	 * @param fastWakeUp			the Fast wake-up mode (old mode only), null is stored as "No"
	 * @param fetchType				Flash fetch can be "PREFETCH",  or "NORMAL", can be null or empty
	 */
	AllSeriesWakeUp(int wakeUptime, String clockName, int cpuFreqValue, 
			String voltageRange, String regulatorMode,
			String fastWakeUp, String fetchType) {
		this.wakeUptime = wakeUptime;
		this.clockName = clockName;
		this.cpuFreqValue = cpuFreqValue;
		this.voltageRange = voltageRange;
		this.regulatorMode = regulatorMode;
		this.fetchType = fetchType;
		if (fastWakeUp == null) {
			this.fastWakeUp = "No";
		} else {
			this.fastWakeUp = fastWakeUp;
		}
	}


	/**
	 * return the wake-up time
	 * @return	see above
	 */
	public int getWakeUptime() {
		return wakeUptime;
	}


	/**
	 * return the CPU clock name
	 * @return	see above
	 */
	public String getClockName() {
		return clockName;
	}


	/**
	 * return the CPU frequency in MHz
	 * @return	see above
	 */
	public int getCpuFreqValue() {
		return cpuFreqValue;
	}

	/**
	 * return the voltage range
	 * @return	see above
	 */
	public String getVoltageRange() {
		return voltageRange;
	}


	/**
	 * return the regulator mode
	 * @return	see above
	 */
	public String getRegulatorMode() {
		return regulatorMode;
	}


	/**
	 * return the fast wake-up mode
	 * @return	see above
	 */
	public String getFastWakeUp() {
		return fastWakeUp;
	}
	
	/**
	 * return the Flash fetch type
	 * @return	see above
	 */
	public String getFetchType() {
		return fetchType;
	}
	

	@Override
	public String toString() {
		return "\n    AllSeriesWakeUp [wakeUptime = " + wakeUptime + ", clockName = " + clockName + ", cpuFreqValue = "
				+ cpuFreqValue + ", fastWakeUp = " + fastWakeUp + ", voltageRange = " + voltageRange + ", regulatorMode = "
				+ regulatorMode + ", fetchType = " + fetchType + "]";
	}


}
