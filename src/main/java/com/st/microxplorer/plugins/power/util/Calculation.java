/*
 * Static helpers for sequence statistics: the sum, minimum and maximum of float lists, averages
 * over parallel lists weighted by duration, and a battery life estimate that adds a self-discharge
 * term. The weighted averages walk the first list by index and read the same index from the other
 * lists, so those lists must be at least as long.
 */
package com.st.microxplorer.plugins.power.util;

import java.util.List;

public final class Calculation {

	// Private constructor to avoid instantiation
	private Calculation() {
		throw new AssertionError();
	}

	public static float totalTimeResult(List<Float> timeList) {
		float timeTotal = 0;
		int listSize = timeList.size();
		for(int index = 0 ; index < listSize ; index++) {
			timeTotal += timeList.get(index);
		}
		return timeTotal;
	}


	/**
	 * Weights each positive DMIPS value by its CPU frequency and duration, and divides by the
	 * duration of those entries only. For example, 1.25 at 80 MHz for 2 plus a 0 entry for 3 gives
	 * 1.25*80*2/2 = 100. Returns 0 when no value is positive or their durations sum to zero.
	 */
	public static float averageDMIPSResult(List<Float> dmipsList, List<Float> sequenceTimeList, List<Float> cpuFrequencyMHzList) {
		float averageDmips = 0;
		float result = 0;
		float timeTotal = 0;

		int listSize = dmipsList.size();
		for(int index = 0 ; index < listSize ; index++) {
			float value = dmipsList.get(index);			
			if (value > 0)
			{
				float timeResult = sequenceTimeList.get(index);
				timeTotal += timeResult;
				result += value * cpuFrequencyMHzList.get(index) * timeResult ;				
			}
		}	
		if (timeTotal > 0) 
		{
			averageDmips = result / timeTotal ;
		}
		return averageDmips;
	}

	/**
	 * Values pass through toString and parseDouble so the sums are kept in double. For example, 10
	 * for 1 and 2 for 3 gives (10+6)/4 = 4. Empty lists or a zero total duration give NaN or
	 * infinity.
	 */
	public static float averageCurrentResultOnLists(List<Float> consumptionList, List<Float> durationList) {
		double averageCurrent = 0;
		double result = 0;
		double timeTotal = 0;

		int listSize = consumptionList.size();
		for(int index = 0 ; index < listSize ; index++) {
			String value = consumptionList.get(index).toString();
			String timeValue = durationList.get(index).toString();
			double timeResult = Double.parseDouble(timeValue);
			timeTotal += timeResult;
			result += Double.parseDouble(value) * timeResult;
		}
		averageCurrent = result / timeTotal ;
		return (float)averageCurrent;
	}

	/**
	 * Same duration-weighted mean as the list version, but summed in float.
	 */
	public static float averageCurrentResulOnArrays(float[] consumptionList, float[] durationList) {
		float averageCurrent = 0;
		float result = 0;
		float timeTotal = 0;

		for(int index = 0 ; index < consumptionList.length ; index++) {
			float value = consumptionList[index];
			float timeResult = durationList[index];
			timeTotal += timeResult;
			result += value * timeResult ;
		}
		averageCurrent = result / timeTotal ;
		return averageCurrent;
	}

	/**
	 * An empty list returns 0.0f; otherwise the scan starts from the first element.
	 */
	public static float minFloatInList(List<Float> floatList) {
		float minFloat = 0.0f;
		int listSize = floatList.size();	
		if (listSize > 0) {
			minFloat = floatList.get(0);
			for(int index = 0 ; index < listSize ; index++) {
				float currentValue = floatList.get(index);
				if (currentValue < minFloat) {
					minFloat = currentValue;
				}
			}	
		}
		return minFloat;
	}
	
	public static float maxFloatInList(List<Float> floatList) {
		float maxFloat = 0.0f;
		int listSize = floatList.size();
		if (listSize > 0) {
			maxFloat = floatList.get(0);
			for(int index = 0 ; index < listSize ; index++) {
				float currentValue = floatList.get(index);
				if (currentValue > maxFloat) {
					maxFloat = currentValue;
				}
			}	
		}
		return maxFloat;
	}

	public static float averageTaMaxResult(List<Float> taMaxList, List<Float> durationList) {
		double averageTaMax = 0;
		double result = 0;
		double timeTotal = 0;

		int listSize = taMaxList.size();
		for(int index = 0 ; index < listSize ; index++) {
			String value = taMaxList.get(index).toString();
			String timeValue = durationList.get(index).toString();
			double timeResult = Double.parseDouble(timeValue);
			timeTotal += timeResult;
			result += Double.parseDouble(value) * timeResult ;
		}
		averageTaMax = result / timeTotal;
		return (float)averageTaMax;
	}

	public static float getBatteryLifeEstimation(float batteryCapacity, float batterySelfDischargeCoefficient, float sequenceAverageCurrent) {
		float batteryLifeEstimation = 0;
		// Capacity is scaled by 1E06, as the variable name nAh marks. The estimate is that
		// capacity divided by the hourly self-discharge current plus the sequence average current.
		float batteryCapacitynAh = batteryCapacity * 1E06F ;
		batteryLifeEstimation = batteryCapacitynAh/(getCurrentSunkPerHourForSelfDischarge (batteryCapacitynAh, batterySelfDischargeCoefficient) + sequenceAverageCurrent);     
		return  batteryLifeEstimation;    
	}

	public static float getCurrentSunkPerHourForSelfDischarge(float batteryCapacity,float batterySelfDischargeCoefficient) {
		// The coefficient is a percentage spread over 24*30 = 720 hours. For example, a capacity
		// of 1E09 with a coefficient of 3 gives 1E09*3/100/720 ≈ 41667 per hour.
		float currentSunkPerHour = batteryCapacity*(batterySelfDischargeCoefficient)/100/(24*30);     
		return  currentSunkPerHour;    
	}

}
