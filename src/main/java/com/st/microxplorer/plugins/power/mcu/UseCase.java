package com.st.microxplorer.plugins.power.mcu;

import com.st.microxplorer.plugins.power.util.Traces;

public final class UseCase {

	/**
	 * whether the case is considered available for the next sequence (true) or not (false)
	 */
	private boolean isAvailable;

	/**
	 * the mode used for CPU in the use case
	 */
	private String caseMode;

	/**
	 * the temperature used for the use case
	 */
	private Float caseTemperature;

	/**
	 * the Vdd used for the use case
	 */
	private Float caseVdd;

	/**
	 * the Range used for the use case
	 */
	private String caseRange;

	/**
	 * the oscillator used for the use case
	 */
	private String caseOscillator;

	/**
	 * the clock frequency used for the use case
	 */
	private int caseClockFrequency;

	/**
	 * the CPU frequency used for the use case
	 */
	private int caseCpuFrequency;


	/**
	 * the flash fetch type used for the use case
	 */
	private String caseFetchType;

	/**
	 * the consumption measured for the use case
	 */
	private float caseConsumption;

	/**
	 * the consumption Vdda measured for the use case
	 */
	private float caseIddaConsumption;

	/**
	 * the Vdda used for the use case
	 */
	private Float caseVdda;

	/**
	 * the source of the use case (PCC or datasheet)
	 */
	private String caseCategory;

	public UseCase(final String mode, final Float vdd, final String range, final String oscillator
			, final int clockFrequency, final int cpuFrequency,final String fetchType,
			final Float consumption, final Float iddaCconsumption,
			final Float vdda,	final String category) {

		this.isAvailable = true;
		this.caseMode = mode;
		this.setVdd(vdd);
		this.caseRange = range;
		this.caseOscillator = oscillator;
		this.caseClockFrequency = clockFrequency;
		this.caseCpuFrequency = cpuFrequency;
		this.caseFetchType = fetchType;
		this.setCaseConsumption(consumption);
		this.setCaseIddaConsumption(iddaCconsumption);
		this.setVdda(vdda);
		this.setCategory(category);	
	}

	public UseCase(final boolean newIsAvailable, final String newMode
			, final Float newVdd, final String newRange, final String newOscillator
			, final int newClockFrequency, final int newCpuFrequency, final String newFetchType
			, final float newConsumption, final float newIddaConsumption
			, final Float newVdda) {

		this.isAvailable = newIsAvailable;
		this.caseMode = newMode;
		this.setVdd(newVdd);
		this.caseRange = newRange;
		this.caseOscillator = newOscillator;
		this.caseClockFrequency = newClockFrequency;
		this.caseCpuFrequency = newCpuFrequency;
		this.caseFetchType = newFetchType;
		this.caseConsumption = newConsumption;
		this.caseIddaConsumption = newIddaConsumption;
		this.setVdda(newVdda);
		this.caseCategory = "DatasheetAndPCC";
		Traces.debugTrace(this.toString());
	}

	/**
	 * Change the status of the use case{@link UseCase}
	 *
	 * @param newCaseAvailable
	 *            parameter which is true if the use case is taken into account
	 *            (false if not)
	 */
	public void setAvailable(final boolean newCaseAvailable) {
		this.isAvailable = newCaseAvailable;
	}

	/**
	 * Check if the use case is available
	 *
	 * @return true if the use case is taken into account (false if not)
	 */
	public boolean getAvailable() {
		return this.isAvailable;
	}

	/**
	 * return the mode of the use case {@link UseCase}
	 *
	 * @return the mode of the use case {@link UseCase}
	 */
	public String getMode() {
		return this.caseMode;
	}

	/**
	 * Change the mode value of the use case {@link UseCase}
	 *
	 * @param newCaseMode
	 *            the new mode of the use case
	 */
	public void setMode(final String newCaseMode) {
		this.caseMode = newCaseMode;
	}

	/**
	 * return the range of the use case {@link UseCase}
	 *
	 * @return the range of the use case {@link UseCase}
	 */
	public String getRange() {
		return this.caseRange;
	}

	/**
	 * Change the range of the use case {@link UseCase}
	 *
	 * @param newCaseRange
	 *            the new range of the use case {@link UseCase}
	 */
	public void setRange(final String newCaseRange) {
		this.caseRange = newCaseRange;
	}
	/**
	 * return the oscillator of the use case {@link UseCase}
	 *
	 * @return the oscillator of the use case {@link UseCase}
	 */
	public String getOscillator() {
		return this.caseOscillator;
	}

	/**
	 * Change the oscillator of the use case {@link UseCase}
	 *
	 * @param newCaseOscillator
	 *            the new oscillator of the use case {@link UseCase}
	 */
	public void setOscillator(final String newCaseOscillator) {
		this.caseOscillator = newCaseOscillator;
	}

	/**
	 * return the clock frequency of the use case {@link UseCase}
	 *
	 * @return the clock frequency of the use case {@link UseCase}
	 */
	public int getClockFrequency() {
		return this.caseClockFrequency;
	}

	/**
	 * Change the clock frequency of the use case {@link UseCase}
	 *
	 * @param newCaseClockFrequency
	 *            the new clock frequency of the use case {@link UseCase}
	 */
	public void setClockFrequency(final int newCaseClockFrequency) {
		this.caseClockFrequency = newCaseClockFrequency;
	}

	/**
	 * return the CPU frequency of the use case {@link UseCase}
	 *
	 * @return the CPU frequency of the use case {@link UseCase}
	 */
	public int getCpuFrequency() {
		return this.caseCpuFrequency;
	}

	/**
	 * Change the CPU frequency of the use case {@link UseCase}
	 *
	 * @param newCaseCpuFrequency
	 *            the new CPU frequency of the use case {@link UseCase}
	 */
	public void setCpuFrequency(final int newCaseCpuFrequency) {
		this.caseCpuFrequency = newCaseCpuFrequency;
	}

	/**
	 * return the FetchType of the use case {@link UseCase}
	 *
	 * @return the FetchType of the use case {@link UseCase}
	 */
	public String getFetchType() {
		return this.caseFetchType;
	}

	/**
	 * Change the FetchType of the use case {@link UseCase}
	 *
	 * @param newCaseFetchType
	 *            the new FetchType of the use case {@link UseCase}
	 */
	public void setFetchType(final String newCaseFetchType) {
		this.caseFetchType = newCaseFetchType;
	}

	/**
	 * return the consumption of the use case {@link UseCase}
	 *
	 * @return the consumption of the use case {@link UseCase}
	 */
	public float getCaseConsumption() {
		return this.caseConsumption;
	}

	/**
	 * Change the consumption of the use case {@link UseCase}
	 *
	 * @param newCaseConsumption
	 *            the new consumption of the use case {@link UseCase}
	 */
	public void setCaseConsumption(final float newCaseConsumption) {
		this.caseConsumption = newCaseConsumption;
	}

	/**
	 * return the consumption Vdda of the use case {@link UseCase}
	 *
	 * @return the consumption Vdda of the use case {@link UseCase}
	 */
	public float getCaseIddaConsumption() {
		return this.caseIddaConsumption;
	}

	/**
	 * Change the consumption Vdda of the use case {@link UseCase}
	 *
	 * @param newCaseIddaConsumption
	 *            the new consumption Vdda of the use case {@link UseCase}
	 */
	public void setCaseIddaConsumption(final float newCaseIddaConsumption) {
		this.caseIddaConsumption = newCaseIddaConsumption;
	}

	/**
	 * return the Vdd of the use case {@link UseCase}
	 *
	 * @return the Vdd of the use case {@link UseCase}
	 */
	public Float getVdd() {
		return this.caseVdd;
	}


	/**
	 * Change the Vdd of the use case {@link UseCase}
	 *
	 * @param newCaseVdd
	 *            the new  Vdd of the use case {@link UseCase}
	 */
	public void setVdd(final Float newCaseVdd) {
		this.caseVdd = newCaseVdd;
	}

	/**
	 * Change the category of the use case {@link UseCase}
	 *
	 * @param newCaseCategory
	 *            the new category of the use case {@link UseCase}
	 */
	public void setCategory(final String newCaseCategory) {
		this.caseCategory = newCaseCategory;
	}

	/**
	 * return the Vdda of the use case {@link UseCase}
	 *
	 * @return the Vdda of the use case {@link UseCase}
	 */
	public Float getVdda() {
		return this.caseVdda;
	}

	/**
	 * Change the Vdda of the use case {@link UseCase}
	 *
	 * @param newCaseVdda
	 *            the new Vdda of the use case {@link UseCase}
	 */
	public void setVdda(final Float newCaseVdda) {
		this.caseVdda = newCaseVdda;
	}


	/**
	 * return the category of the use case {@link UseCase}
	 *
	 * @return the category of the use case {@link UseCase}
	 */
	public String getCaseCategory() {
		return this.caseCategory;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return  "UseCase [" 
				+	"isAvailable = " + this.isAvailable
				+ ", caseMode = " + this.caseMode 
				+ ", caseTemperature = " + this.caseTemperature 
				+ ", caseVdd = " + this.caseVdd
				+ ", caseRange = " + this.caseRange 
				+ ", caseOscillator = " + this.caseOscillator 
				+ ", caseClockFrequency = " + this.caseClockFrequency 
				+ ", caseCpuFrequency = " + this.caseCpuFrequency 
				+ ", caseFetchType = " + this.caseFetchType 
				+ ", caseConsumption = " + this.caseConsumption 
				+ ", caseIddaConsumption = " + this.caseIddaConsumption 
				+ ", caseVdda = " + this.caseVdda 
				+ ", caseCategory = " + this.caseCategory 
				+ "]";
	}

	public String print(){
		return "UseCase ["
				+ "caseCpuFrequency = " + this.caseCpuFrequency 
				+ ", caseOscillator = " + this.caseOscillator 
				+ ", caseClockFrequency = " + this.caseClockFrequency 
				+ ", caseConsumption = " + this.caseConsumption 
				+ ", caseIddaConsumption = " + this.caseIddaConsumption
				+ ", caseVdda = " + this.caseVdda 
				+ "]";
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + this.caseClockFrequency;
		result = prime * result + this.caseCpuFrequency;
		result = prime * result
				+ ((this.caseFetchType == null) ? 0 : this.caseFetchType.hashCode());
		result = prime * result + Float.floatToIntBits(this.caseIddaConsumption);
		result = prime * result + ((this.caseMode == null) ? 0 : this.caseMode.hashCode());
		result = prime * result + ((this.caseOscillator == null) ? 0 : this.caseOscillator.hashCode());
		result = prime * result + ((this.caseRange == null) ? 0 : this.caseRange.hashCode());
		result = prime * result + ((this.caseTemperature == null) ? 0 : this.caseTemperature.hashCode());
		result = prime * result + ((this.caseVdd == null) ? 0 : this.caseVdd.hashCode());
		result = prime * result + ((this.caseVdda == null) ? 0 : this.caseVdda.hashCode());
		result = prime * result + (this.isAvailable ? 1231 : 1237);
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		UseCase other = (UseCase) obj;
		if (this.caseClockFrequency != other.caseClockFrequency) {
			return false;
		}
		if (this.caseCpuFrequency != other.caseCpuFrequency) {
			return false;
		}
		if (this.caseFetchType == null) {
			if (other.caseFetchType != null) {
				return false;
			}
		} else if (!this.caseFetchType.equals(other.caseFetchType)) {
			return false;
		}
		if (Float.floatToIntBits(this.caseIddaConsumption) != Float.floatToIntBits(other.caseIddaConsumption)) {
			return false;
		}
		if (this.caseMode == null) {
			if (other.caseMode != null) {
				return false;
			}
		} else if (!this.caseMode.equals(other.caseMode)) {
			return false;
		}
		if (this.caseOscillator == null) {
			if (other.caseOscillator != null) {
				return false;
			}
		} else if (!this.caseOscillator.equals(other.caseOscillator)) {
			return false;
		}
		if (this.caseRange == null) {
			if (other.caseRange != null) {
				return false;
			}
		} else if (!this.caseRange.equals(other.caseRange)) {
			return false;
		}
		if (this.caseTemperature == null) {
			if (other.caseTemperature != null) {
				return false;
			}
		} else if (!this.caseTemperature.equals(other.caseTemperature)) {
			return false;
		}
		if (this.caseVdd == null) {
			if (other.caseVdd != null) {
				return false;
			}
		} else if (!this.caseVdd.equals(other.caseVdd)) {
			return false;
		}
		if (this.caseVdda == null) {
			if (other.caseVdda != null) {
				return false;
			}
		} else if (!this.caseVdda.equals(other.caseVdda)) {
			return false;
		}
		if (this.isAvailable != other.isAvailable) {
			return false;
		}
		return true;
	}
} // end class UseCase
