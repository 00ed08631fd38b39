package com.st.microxplorer.plugins.power.mcu;

/**
 * The class InterpolationData describes one interpolation range of the user-defined CPU
 * frequency: a clock configuration with the lowest and highest CPU frequencies of its use cases.
 * Ranges are ordered by their lowest CPU frequency, then by their highest one.
 */
public final class InterpolationData implements Comparable<InterpolationData>, Cloneable {

	/** The clock configuration of the range */
	private final String oscillator;

	/** The lowest CPU frequency of the range, in Hz */
	private final int minCpuFreq;

	/** The highest CPU frequency of the range, in Hz */
	private int maxCpuFreq;

	/** The source clock frequency shared by the use cases of the range, -1 when they differ */
	private final int fixedClockFreq;

	/**
	 * Creates an interpolation range
	 *
	 * @param oscillator
	 *            the clock configuration
	 * @param minCpuFreq
	 *            the lowest CPU frequency, in Hz
	 * @param maxCpuFreq
	 *            the highest CPU frequency, in Hz
	 * @param fixedClockFreq
	 *            the shared source clock frequency, -1 if none
	 */
	InterpolationData(String oscillator, int minCpuFreq, int maxCpuFreq, int fixedClockFreq) {
		this.oscillator = oscillator;
		this.minCpuFreq = minCpuFreq;
		this.maxCpuFreq = maxCpuFreq;
		this.fixedClockFreq = fixedClockFreq;
	}

	/**
	 * Returns the clock configuration of the range
	 *
	 * @return the oscillator
	 */
	String getOscillator() {
		return oscillator;
	}

	/**
	 * Returns the lowest CPU frequency of the range
	 *
	 * @return the frequency in Hz
	 */
	public int getMinCpuFreq() {
		return minCpuFreq;
	}

	/**
	 * Returns the highest CPU frequency of the range
	 *
	 * @return the frequency in Hz
	 */
	public int getMaxCpuFreq() {
		return maxCpuFreq;
	}

	/**
	 * Extends the range up to a new highest CPU frequency
	 *
	 * @param newMaxCpuFreq
	 *            the frequency in Hz
	 */
	void setMaxCpuFreq(int newMaxCpuFreq) {
		this.maxCpuFreq = newMaxCpuFreq;
	}

	/**
	 * Returns the source clock frequency shared by the use cases of the range
	 *
	 * @return the frequency in Hz, -1 when the CPU frequency typed by the user is used
	 */
	int getFixedClockFreq() {
		return fixedClockFreq;
	}

	@Override
	public InterpolationData clone() {
		try {
			return (InterpolationData) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public int compareTo(InterpolationData other) {
		int result = Integer.compare(minCpuFreq, other.minCpuFreq);
		if (result == 0) {
			result = Integer.compare(maxCpuFreq, other.maxCpuFreq);
		}
		return result;
	}

	@Override
	public String toString() {
		return "InterpolationData [oscillator = " + oscillator
				+ ", minCpuFreq = " + minCpuFreq
				+ ", maxCpuFreq = " + maxCpuFreq
				+ ", fixedClockFreq = " + fixedClockFreq
				+ "]";
	}
}
