package com.st.microxplorer.plugins.power.util;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;

import java.util.List;

public final class CheckSequence {

	// Private constructor to avoid instantiation
	private CheckSequence() {
		throw new AssertionError();
	}

	/**
	 * Method to check vdd value for the matching uc available for the same power
	 *
	 * @param vddCandidate
	 *            vdd candidate
	 * @return vddCandidate if it is available, otherwise the closest available vdd
	 *         value within 1.0
	 */
	public static Float checkVdd(final Float vddCandidate) {
		PowerInfo powerInfo = PowerInfo.getPowerInfo();
		List<Float> vector = powerInfo.getVddList();
		Traces.debugTrace(vector.toString());
		Float minDiff = 1.0f;
		Float returnValue = vddCandidate;
		if (!vector.contains(vddCandidate)) {
			if (vector.size() == 1) {
				returnValue = vector.get(0);
			} else {
				for (Float value : vector) {
					Float difference = Math.abs(value - vddCandidate);
					if (difference < minDiff) {
						minDiff = difference;
						returnValue = value;
					}
				}
			}
		}
		Traces.debugTrace("checkVdd: candidate == " + vddCandidate + " returned == " + returnValue);
		return returnValue;
	}

}
