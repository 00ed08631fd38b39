package com.st.microxplorer.plugins.power.mcu;

import com.st.microxplorer.plugins.power.util.SharedServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Power step table allows to define the model of power step. A power step
 * combines multiple parameters like power mode, frequency, Vcore, etc.
 */
public final class PowerStep {

	/** Step number */
	private int stepNumber;
	
	/** Step mode (Run, Low-power Run, Sleep, Low-power Sleep, Stop, Standby, 
	 * Batt or VBat, Shutdown, off) */
	private String stepMode;
	
	/** The Vdd (V) */
	private Float stepVdd;
	
	/** Power scale (VOS0, VOS1, etc) */
	private String stepScale;	
	
	/** Memory script name */
	private String stepMemory;
	
	/** The CPU frequency (MHz) */
	private String stepCpuFrequency;
	
	/** Clock config script name */	
	private String stepClockConfig;
	
	/** Clock source frequency (MHz)*/
	private String stepClockSourceFrequency;
	
	/** Peripheral list */
	private List<String> stepPeripherals;
	
	/** User consumption (uA) */
	private String stepUserConsumption;
	
	/** Average current (mA) */
	private String stepAverageCurrent;
	
	/** Duration (ms) */
	private String stepDuration;
	
	/** Dmips value, also can be used as Coremark value*/
	private float stepDmips;
	
	/** Power source selection power management IC, battery, shore power, etc) */
	private String stepVoltageSource;
	
	/** Maximum temperature (Celsius) */
	private String stepTaMax;
	
	/** Power step category */
	private String stepCategory;
	
	/**
	 * Constructor
	 * 
	 * @param stepNumber
	 *            Step number
	 * @param stepMode
	 *            Step mode (Run, Low-power Run, Sleep, Low-power Sleep, Stop,
	 *            Standby, Batt or VBat, Shutdown, off)
	 * @param stepVdd
	 *            The Vdd (V)
	 * @param stepScale
	 *            Power scale (VOS0, VOS1, etc)
	 * @param stepMemory
	 *            Memory script name
	 * @param stepCpuFrequency
	 *            The CPU frequency (MHz)
	 * @param stepClockConfig
	 *            Clock config script name
	 * @param stepClockSourceFrequency
	 *            Clock source frequency (MHz)
	 * @param stepPeripherals
	 *            Peripheral list names
	 * @param stepUserConsumption
	 *            User consumption (uA)
	 * @param stepAverageCurrent
	 *            Average current (mA)
	 * @param stepDuration
	 *            Duration (ms)
	 * @param stepDmips
	 *            Step dmips or Coremark or similar
	 * @param stepVoltageSource
	 *            Voltage source selection (PMIC, battery, shore power, etc)
	 * @param stepTaMax
	 *            Ta max value (Celsius)
	 * @param stepCategory
	 *            Power step category
	 */
	public PowerStep(int stepNumber, String stepMode, Float stepVdd, String stepScale, String stepMemory,
			String stepCpuFrequency, String stepClockConfig, String stepClockSourceFrequency, List<String> stepPeripherals,
			String stepUserConsumption, String stepAverageCurrent, String stepDuration, float stepDmips,
			String stepVoltageSource, String stepTaMax, String stepCategory) {

		this.stepNumber = stepNumber;
		this.stepMode = stepMode;
		this.stepVdd = stepVdd;
		this.stepScale = stepScale;
		this.stepMemory = stepMemory;
		this.stepClockConfig = stepClockConfig;
		this.stepClockSourceFrequency = stepClockSourceFrequency;
		this.stepCpuFrequency = stepCpuFrequency;
		this.stepPeripherals = stepPeripherals;
		this.stepUserConsumption = stepUserConsumption;
		this.stepAverageCurrent = stepAverageCurrent;
		this.stepDuration = stepDuration;
		this.stepDmips = stepDmips;
		this.stepVoltageSource = stepVoltageSource;
		this.stepTaMax = stepTaMax;
		this.stepCategory = stepCategory;
	}

	/**
	 * Gets the step number.
	 *
	 * @return the step number
	 */
	public int getStepNumber() {
		
		return stepNumber;
	}
	
	/**
	 * Gets the step mode.
	 *
	 * @return the step mode
	 */
	public String getStepMode() {
		
		return stepMode;
	}
	
	/**
	 * Gets the step vdd (V)
	 *
	 * @return the step vdd (V)
	 */
	public Float getStepVdd() {
		
		return stepVdd;
	}
	
	/**
	 * Gets the step Power scale (VOS0, VOS1, etc).
	 *
	 * @return the step Power scale (VOS0, VOS1, etc)
	 */
	public String getStepScale() {
		
		return stepScale;
	}
	
	/**
	 * Gets the step Memory script.
	 *
	 * @return the step Memory script
	 */
	public String getStepMemory() {
		
		return stepMemory;
	}

	/**
	 * Gets the stepClockConfig script
	 *
	 * @return the stepClockConfig script
	 */
	public String getStepClockConfig() {
		
		return stepClockConfig;
	}
		
	/**
	 * Gets the Clock source frequency (MHz)
	 *
	 * @return the Clock source frequency (MHz)
	 */
	public String getStepClockSourceFrequency() {		
		return stepClockSourceFrequency;
	}	
	
	/**
	 * Gets the CPU frequency (MHz)
	 *
	 * @return the CPU frequency (MHz)
	 */
	public String getStepCpuFrequency() {
		return stepCpuFrequency;
	}
	
	/**
	 * Gets the stepPeripherals list
	 *
	 * @return the stepPeripherals list
	 */
	public List<String>	getStepPeripherals() {
		
		return new ArrayList<>(this.stepPeripherals);
	}
	
	/**
	 * Gets the stepUserConsumption (uA)
	 *
	 * @return the stepUserConsumption (uA)
	 */
	public String getStepUserConsumption() {
		
		return stepUserConsumption;
	}
	
	/**
	 * Gets the stepAverageCurrent (mA)
	 *
	 * @return the stepAverageCurrent (mA)
	 */
	public String getStepAverageCurrent() {
		
		return stepAverageCurrent;
	}
	
	/**
	 * Gets the stepDuration (ms)
	 *
	 * @return the stepDuration (ms)
	 */
	public String getStepDuration() {
		
		return stepDuration;
	}	
	
	/**
	 * Gets the stepDmips.
	 *
	 * @return the stepDmips
	 */
	public float getStepDmips() {
		
		return stepDmips;
	}
	
	/**
	 * Gets the stepVoltageSource
	 *
	 * @return the stepVoltageSource
	 */
	public String getStepVoltageSource() {
		
		return stepVoltageSource;
	}
	
	/**
	 * Gets the stepTaMax
	 *
	 * @return the stepTaMax
	 */
	public String getStepTaMax() {
		
		return stepTaMax;
	}
	
	/**
	 * Gets the stepCategory
	 *
	 * @return the stepCategory
	 */
	public String getStepCategory() {
		
		return stepCategory;
	}
	
	/**
	 * Returns the step in CSV string format
	 * @return Step under "CSV" string format
	 */
	public String toStringCustom() {
		
		return stepNumber + "," + stepMode + "," + stepVdd + "," + stepScale + "," + stepMemory + "," + stepCpuFrequency + "," + stepClockConfig + "," + stepClockSourceFrequency + ","
				+ SharedServices.peripherListToString(stepPeripherals) + "," + stepUserConsumption + "," + stepAverageCurrent + "," + stepDuration + "," + stepDmips + "," + stepVoltageSource + "," + stepTaMax + "," + stepCategory;
	}
	
	@Override
	public String toString() {
		return "PowerStep [stepNumber = " + stepNumber + ", stepMode = " + stepMode + ", stepVdd = " + stepVdd + ", stepScale = " + stepScale + ", stepMemory = " + stepMemory
				 + ", stepClockConfig = " + stepClockConfig + ", stepClockSourceFrequency = " + stepClockSourceFrequency + ", stepCpuFrequency = " + stepCpuFrequency + ", stepPeripherals = " + stepPeripherals
				 + ", stepUserConsumption = " + stepUserConsumption + ", stepAverageCurrent = " + stepAverageCurrent + ", stepDuration = " + stepDuration 
				 + ", stepDmips = " + stepDmips + ", stepVoltageSource = " + stepVoltageSource
				 + ", stepTaMax = " + stepTaMax + ", stepCategory = " + stepCategory + "]";
	}	
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((stepAverageCurrent == null) ? 0 : stepAverageCurrent.hashCode());
		result = prime * result + ((stepCategory == null) ? 0 : stepCategory.hashCode());
		result = prime * result + ((stepClockConfig == null) ? 0 : stepClockConfig.hashCode());
		result = prime * result + ((stepClockSourceFrequency == null) ? 0 : stepClockSourceFrequency.hashCode());
		result = prime * result + ((stepCpuFrequency == null) ? 0 : stepCpuFrequency.hashCode());
		result = prime * result + Float.floatToIntBits(stepDmips);
		result = prime * result + ((stepDuration == null) ? 0 : stepDuration.hashCode());
		result = prime * result + ((stepMemory == null) ? 0 : stepMemory.hashCode());
		result = prime * result + ((stepMode == null) ? 0 : stepMode.hashCode());
		result = prime * result + stepNumber;
		result = prime * result + ((stepPeripherals == null) ? 0 : stepPeripherals.hashCode());
		result = prime * result + ((stepScale == null) ? 0 : stepScale.hashCode());
		result = prime * result + ((stepTaMax == null) ? 0 : stepTaMax.hashCode());
		result = prime * result
				+ ((stepUserConsumption == null) ? 0 : stepUserConsumption.hashCode());
		result = prime * result + ((stepVdd == null) ? 0 : stepVdd.hashCode());
		result = prime * result
				+ ((stepVoltageSource == null) ? 0 : stepVoltageSource.hashCode());
		return result;
	}

	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PowerStep other = (PowerStep) obj;
		if (stepAverageCurrent == null) {
			if (other.stepAverageCurrent != null)
				return false;
		}
		else if (!stepAverageCurrent.equals(other.stepAverageCurrent))
			return false;
		if (stepCategory == null) {
			if (other.stepCategory != null)
				return false;
		}
		else if (!stepCategory.equals(other.stepCategory))
			return false;
		if (stepClockConfig == null) {
			if (other.stepClockConfig != null)
				return false;
		}
		else if (!stepClockConfig.equals(other.stepClockConfig))
			return false;
		if (stepClockSourceFrequency == null) {
			if (other.stepClockSourceFrequency != null)
				return false;
		}
		else if (!stepClockSourceFrequency.equals(other.stepClockSourceFrequency))
			return false;
		if (stepCpuFrequency == null) {
			if (other.stepCpuFrequency != null)
				return false;
		}
		else if (!stepCpuFrequency.equals(other.stepCpuFrequency))
			return false;
		if (Float.floatToIntBits(stepDmips) != Float.floatToIntBits(other.stepDmips))
			return false;
		if (stepDuration == null) {
			if (other.stepDuration != null)
				return false;
		}
		else if (!stepDuration.equals(other.stepDuration))
			return false;
		if (stepMemory == null) {
			if (other.stepMemory != null)
				return false;
		}
		else if (!stepMemory.equals(other.stepMemory))
			return false;
		if (stepMode == null) {
			if (other.stepMode != null)
				return false;
		}
		else if (!stepMode.equals(other.stepMode))
			return false;
		if (stepNumber != other.stepNumber)
			return false;
		if (stepPeripherals == null) {
			if (other.stepPeripherals != null)
				return false;
		}
		else if (!stepPeripherals.equals(other.stepPeripherals))
			return false;
		if (stepScale == null) {
			if (other.stepScale != null)
				return false;
		}
		else if (!stepScale.equals(other.stepScale))
			return false;
		if (stepTaMax == null) {
			if (other.stepTaMax != null)
				return false;
		}
		else if (!stepTaMax.equals(other.stepTaMax))
			return false;
		if (stepUserConsumption == null) {
			if (other.stepUserConsumption != null)
				return false;
		}
		else if (!stepUserConsumption.equals(other.stepUserConsumption))
			return false;
		if (stepVdd == null) {
			if (other.stepVdd != null)
				return false;
		}
		else if (!stepVdd.equals(other.stepVdd))
			return false;
		if (stepVoltageSource == null) {
			if (other.stepVoltageSource != null)
				return false;
		}
		else if (!stepVoltageSource.equals(other.stepVoltageSource))
			return false;
		return true;
	}
}
