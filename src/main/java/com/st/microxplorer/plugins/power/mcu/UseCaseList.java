/*
 * Keeps a list of UseCase records, each with mode, range, oscillator, clock and CPU frequency,
 * fetch type, Vdd, category and consumption values, and narrows it by setting each record's
 * available flag. Each apply method records one filter value in currentUseCase and clears the flag
 * of available records that do not match it. Each reset method clears one or more recorded values,
 * makes every record with non-zero consumption available again, then re-applies the filters still
 * recorded, in a fixed order. The list and option queries read only the flags that are currently
 * set. For interpolation, checkInterpolationPoints must run first: it takes a snapshot of the
 * available records and builds per-oscillator CPU frequency ranges, which the interpolation
 * queries, buildInterpolationRanges and getInterpolatedConsumption then read.
 */
package com.st.microxplorer.plugins.power.mcu;

import com.st.microxplorer.plugins.power.util.CSV;
import com.st.microxplorer.plugins.power.util.CommonConstants;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.Traces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *
 * This is the type containing the useCases list.
 *
 * It can be loaded from a CSV file or built from a given use case list.
 *
 * Availability of the cases is only updated at apply/reset step.
 *
 */
public final class UseCaseList {

	private List<UseCase> useCases; //use case list

	private UseCase currentUseCase; //represent the current filter

	private int nbValidUseCases = 0;	//number of use cases after filtering

	private List<InterpolationData>	interpolationData;	//update on checkInterpolationPoints
	private List<InterpolationData>	mainInterpolationData; //valid interpolationData without overlap and not empty
	private List<UseCase>			availableUseCases;	//update on checkInterpolationPoints

	//--------------------------------------------------------------------------

	UseCaseList() {
		// Starts empty; setUseCasesList and load replace this reference, so every query before
		// then sees no records.
		useCases = new ArrayList<UseCase>();
		// Not a real record: it holds the active filters, with "" for unset strings, -1 for unset
		// frequencies and 0f for an unset Vdd; the reset methods test these same values.
		currentUseCase = 
				new UseCase("", 0f, "", "", -1, -1, "", 0.0f, 0.0f, 0.0f, "");

		// mainInterpolationData is left null here and stays null until buildInterpolationRanges
		// runs.
		interpolationData = new ArrayList<InterpolationData>();

		availableUseCases = new ArrayList<UseCase>();
	}

	//--------------------------------------------------------------------------

	boolean isEmpty() {
		// Reads the snapshot taken by the last checkInterpolationPoints call, not the live flags,
		// so it returns true until that method has run at least once.
		return availableUseCases.isEmpty();
	}

	//--------------------------------------------------------------------------

	void setUseCasesList(List<UseCase> theUseCasesList) {
		// Stores the caller's list itself, so later flag changes, clear() and load all act on that
		// same list object.
		useCases = theUseCasesList;
	}

	//--------------------------------------------------------------------------

	private void setNbValidUseCases(int value) {
		nbValidUseCases = value;
	}

	//--------------------------------------------------------------------------

	int getNbValidUseCases() {
		return nbValidUseCases;
	}

	//--------------------------------------------------------------------------

	String getCurrentModeName() {
		return currentUseCase.getMode();
	}

	//--------------------------------------------------------------------------

	String getCurrentCoreRange() {
		return currentUseCase.getRange();
	}

	//--------------------------------------------------------------------------

	String getCurrentClockConfig() {
		return currentUseCase.getOscillator();
	}

	//--------------------------------------------------------------------------

	int getCurrentCpuFrequency() {
		return currentUseCase.getCpuFrequency();
	}

	//--------------------------------------------------------------------------

	Float getCurrentVdd() {
		return currentUseCase.getVdd();
	}

	//--------------------------------------------------------------------------

	String getCurrentCategory() {
		String caseCategory = "";
		// Returns the category of the first available record whose Vdd equals the recorded Vdd, or
		// "" when none matches; with no Vdd filter set (0f) only records with Vdd 0 can match.
		for (UseCase currentCase : useCases) {
			if (currentCase.getAvailable() == false) {
				continue;
			}
			Traces.debugTrace("[UseCaseList/getCurrentCategory] UC: " +
					currentCase.toString());
			Traces.debugTrace("[UseCaseList/getCurrentCategory] current UC Vdd: " +
					getCurrentVdd());
			Traces.debugTrace("[UseCaseList/getCurrentCategory] UC Vdd: " +
					currentCase.getVdd());
			// Float.equals compares the bit patterns, so 0.0f and -0.0f do not match here while ==
			// in applyVdd treats them as equal.
			if (currentCase.getVdd().equals(getCurrentVdd())) {
				caseCategory = currentCase.getCaseCategory();
				break;
			}
		}

		return caseCategory;
	}

	//--------------------------------------------------------------------------

	boolean isValid() {
		// Looks at the live flags, unlike getNbValidUseCases, which returns the count stored by
		// the last apply or reset call.
		boolean valid = false;
		for (UseCase currentCase : useCases) {
			if (currentCase.getAvailable() == true) {
				valid = true;
				break;
			}
		}
		return valid;
	}

	//--------------------------------------------------------------------------

	/**
	 * reset use cases list, and make available all cases with a non-zero consumption
	 */
	void resetUseCasesList() {
		// Records with zero consumption stay unavailable after every reset, so they can never pass
		// a later filter; the stored count only includes the records that were made available.
		int nbUseCases = 0;
		for (UseCase currentCase : useCases) {
			if (currentCase.getCaseConsumption() == 0.0f) {
				currentCase.setAvailable(false);
				Traces.warningTrace("INVALID USE CASE FOUND !" +
						currentCase.toString());
			} else {
				currentCase.setAvailable(true);
				nbUseCases++;
			}				
		}
		setNbValidUseCases(nbUseCases);
	}

	//--------------------------------------------------------------------------

	void resetUseCasesList(boolean flag) {
		// The stored count becomes 0 even when flag is true and every record is now available.
		for (UseCase currentCase : useCases) {
			currentCase.setAvailable(flag);
		}
		setNbValidUseCases(0);
	}

	//--------------------------------------------------------------------------

	void setValidUseCases(String mode, String range) {
		// Only ever sets flags to true and leaves non-matching records as they were, so calling
		// resetUseCasesList(false) first leaves exactly the records that match both mode and
		// range; the stored count is not changed.
		for (UseCase currentCase : useCases) {
			String currentMode = currentCase.getMode();
			String currentRange = currentCase.getRange();
			if (currentMode.equalsIgnoreCase(mode) &&
					currentRange.equalsIgnoreCase(range)) {
				currentCase.setAvailable(true);					
			}
		}		
	}

	//--------------------------------------------------------------------------

	void printValidUseCases() {
		for (UseCase currentCase : useCases) {
			if (currentCase.getAvailable() == true) {
				System.out.println("UC: " + currentCase.toString());
			}
		}
	}

	//--------------------------------------------------------------------------

	int getNumberOfAvailableUseCases() {
		// Counts live flags on every call; this can differ from nbValidUseCases, for example after
		// setCurrentUseCseFrequency forces that count to 1.
		int result = 0;
		for (UseCase currentCase : useCases) {
			if (currentCase.getAvailable() == true) {
				result++;
			}
		}
		return result;
	}

	//--------------------------------------------------------------------------

	List<String> getAvailableModesList() {
		// Collects each distinct mode once, in list order, before sortModesList reorders it.
		List<String> modesList = new ArrayList<String>();
		for (UseCase currentCase : useCases) {
			if (currentCase.getAvailable() == true) {
				String currentMode = currentCase.getMode();
				if (modesList.contains(currentMode) == false) {
					modesList.add(currentCase.getMode());
				}
			}
		}

		modesList = sortModesList(modesList);

		return modesList;
	}

	//--------------------------------------------------------------------------

	List<String> sortModesList(List<String> modesList) {
		List<String> sortedModesList = new ArrayList<String>();
		int index = 0;

		// The output follows the order of CommonConstants.SORTED_MODES, and any mode missing from
		// that array is dropped; for input [C, A] and a sorted array [A, B, C] the result is [A,
		// C].
		for (String sortedMode : CommonConstants.SORTED_MODES) {
			for (String nonSortedMode : modesList) {
				if (sortedMode.equals(nonSortedMode)) {
					// index always equals the current size, so this insert appends; a mode listed
					// twice in the input would also appear twice in the output.
					sortedModesList.add(index, sortedMode); 
					index++;
				}
			}
		}

		return sortedModesList;
	}

	//--------------------------------------------------------------------------

	List<String> getAvailableRangesList() {
		List<String> rangesList = new ArrayList<String>();
		for (UseCase currentCase : useCases) {
			if (currentCase.getAvailable() == true) {
				String currentRange = currentCase.getRange();
				if (rangesList.contains(currentRange) == false) {
					rangesList.add(currentCase.getRange());
				}
			}
		}
		return rangesList;
	}

	//--------------------------------------------------------------------------

	List<String> getAvailableRangesList(String mode) {
		List<String> rangesList = new ArrayList<String>();
		for (UseCase currentCase : useCases) {
			// Ignores the available flag and compares the mode case-sensitively, unlike the apply
			// methods, so it lists every range that exists for that mode.
			if (currentCase.getMode().equals(mode)) {
				String currentRange = currentCase.getRange();
				if (rangesList.contains(currentRange) == false) {
					rangesList.add(currentCase.getRange());
				}				
			}
		}
		return rangesList;
	}

	//--------------------------------------------------------------------------

	List<String> getAvailableOscillatorsList() {
		List<String> oscillatorsList = new ArrayList<String>();
		for (UseCase currentCase : useCases) {
			if (currentCase.getAvailable() == true) {
				String oscillator = currentCase.getOscillator();
				if (oscillatorsList.contains(oscillator) == false) {
					oscillatorsList.add(oscillator);
				}
			}
		}
		return oscillatorsList;
	}

	//--------------------------------------------------------------------------

	List<Integer> getAvailableClockFrequenciesList() {
		List<Integer> clockFrequenciesList = new ArrayList<Integer>();
		for (UseCase currentCase : useCases) {
			if (currentCase.getAvailable() == true) {
				int currentClockFrequency = currentCase.getClockFrequency();
				if (clockFrequenciesList.contains(currentClockFrequency) == false) {
					clockFrequenciesList.add(currentCase.getClockFrequency());
				}
			}
		}
		return clockFrequenciesList;
	}

	//--------------------------------------------------------------------------

	List<Integer> getAvailableCpuFrequenciesList() {
		List<Integer> cpuFrequenciesList = new ArrayList<Integer>();
		for (UseCase currentCase : useCases) {
			// Only records whose category is DatasheetAndPCC or NotInDatasheet, compared without
			// regard to case, add their CPU frequency here.
			if (currentCase.getAvailable() == true
					&& (currentCase.getCaseCategory().equalsIgnoreCase("DatasheetAndPCC")
							|| currentCase.getCaseCategory().equalsIgnoreCase("NotInDatasheet"))) {
				int currentFrequency = currentCase.getCpuFrequency();
				if (cpuFrequenciesList.contains(currentFrequency) == false) {
					cpuFrequenciesList.add(currentCase.getCpuFrequency());
				}
			}
		}
		return cpuFrequenciesList;
	}

	//--------------------------------------------------------------------------

	List<Float> getAvailableVddList() {
		List<Float> vddList = new ArrayList<Float>();
		for (UseCase currentCase : useCases) {
			if (currentCase.getAvailable() == true) {
				float currentVdd = currentCase.getVdd();
				// The float is boxed for contains, so duplicates are detected with Float.equals.
				if (vddList.contains(currentVdd) == false) {
					vddList.add(currentCase.getVdd());
				}
			}
		}
		return vddList;
	}

	//--------------------------------------------------------------------------

	List<String> getAvailableFetchTypesList() {
		List<String> fetchTypesList = new ArrayList<String>();
		for (UseCase currentCase : useCases) {
			if (currentCase.getAvailable() == true) {
				String fetchType = currentCase.getFetchType();
				if (fetchTypesList.contains(fetchType) == false) {
					fetchTypesList.add(fetchType);
				}
			}
		}
		return fetchTypesList;
	}

	//--------------------------------------------------------------------------

	float getCurrentCaseConsumption() {
		float caseConsumption = 0f;
		// Takes the first available record in list order and returns 0f when none is available;
		// the value identifies one configuration only after the filters have narrowed the list to
		// a single record.
		for (UseCase currentCase : useCases) {
			if (currentCase.getAvailable() == true) {
				caseConsumption = currentCase.getCaseConsumption();
				break;
			}
		}
		return caseConsumption;
	}

	//--------------------------------------------------------------------------

	float getCurrentCaseIddaConsumption() {
		float caseIddaConsumption = 0f;
		for (UseCase currentCase : useCases) {
			if (currentCase.getAvailable() == true) {
				caseIddaConsumption = currentCase.getCaseIddaConsumption();
				break;
			}
		}
		return caseIddaConsumption;
	}

	//--------------------------------------------------------------------------

	void applyMode(String mode) {
		int nbUseCases = 0;
		currentUseCase.setMode(mode);
		// Only narrows: records that are already unavailable are skipped, so a filter can never
		// bring back a record that an earlier filter removed.
		for (UseCase currentCase : useCases) {
			if (currentCase.getAvailable() == true) {
				String currentMode = currentCase.getMode();
				boolean match = currentMode.equalsIgnoreCase(mode);
				if (match) {
					nbUseCases++;
				}

				// Writing the match result into the flag is what removes non-matching records; the
				// count includes only the records that stay available.
				currentCase.setAvailable(match);				
			}			
		}

		setNbValidUseCases(nbUseCases);
	}

	//--------------------------------------------------------------------------

	void resetMode() {
		resetUseCasesList();
		resetCurrentUseCase();
	}

	//--------------------------------------------------------------------------

	void resetCurrentUseCase() {
		// Uses the same unset values as the constructor, so every isEmpty and -1 test in the reset
		// methods treats the recorded filter as unset afterwards.
		currentUseCase.setMode("");
		currentUseCase.setRange("");
		currentUseCase.setOscillator("");
		currentUseCase.setClockFrequency(-1);
		currentUseCase.setCpuFrequency(-1);
		currentUseCase.setFetchType("");
		currentUseCase.setVdd(0f);
	}

	//--------------------------------------------------------------------------

	void applyRange(String range) {
		int nbUseCases = 0;

		currentUseCase.setRange(range);
		for (UseCase currentCase : useCases) {
			if (currentCase.getAvailable() == true) {
				String currentRange = currentCase.getRange();
				boolean match = currentRange.equalsIgnoreCase(range);
				if (match) {
					nbUseCases++;
				}

				currentCase.setAvailable(match);				
			}			
		}

		setNbValidUseCases(nbUseCases);
	}

	//--------------------------------------------------------------------------

	void resetRange() {
		// Clears every recorded filter except the mode, then rebuilds the flags from scratch and
		// re-applies only that mode.
		currentUseCase.setRange("");
		currentUseCase.setOscillator("");
		currentUseCase.setClockFrequency(-1);
		currentUseCase.setCpuFrequency(-1);		
		currentUseCase.setFetchType("");
		currentUseCase.setVdd(0f);

		resetUseCasesList();

		String filterMode = currentUseCase.getMode();
		if (filterMode.isEmpty() == false) {
			applyMode(filterMode);
		}
	}

	//--------------------------------------------------------------------------

	void applyFetchType(String fetchType) {
		int nbUseCases = 0;
		currentUseCase.setFetchType(fetchType);
		
		for (UseCase currentCase : useCases) {
			if (currentCase.getAvailable() == true) {
				boolean match = currentCase.getFetchType().equalsIgnoreCase(fetchType);
				if (match) {
					nbUseCases++;
				}

				currentCase.setAvailable(match);				
			}			
		}

		setNbValidUseCases(nbUseCases);
	}

	//--------------------------------------------------------------------------

	void resetFetchType() {
		currentUseCase.setFetchType("");
		currentUseCase.setOscillator("");
		currentUseCase.setVdd(0f);

		// Fetch type, oscillator and Vdd are cleared; the flags are rebuilt and only mode and
		// range are re-applied, in that order.
		resetUseCasesList();

		String filterMode = currentUseCase.getMode();
		if (filterMode.isEmpty() == false) {
			applyMode(filterMode);
		}

		String filterRange = currentUseCase.getRange();
		if (filterRange.isEmpty() == false) {
			applyRange(filterRange);
		}
	}

	//--------------------------------------------------------------------------

	void applyOscillator(String oscillator) {
		int nbUseCases = 0;

		currentUseCase.setOscillator(oscillator);
		for (UseCase currentCase : useCases) {
			if (currentCase.getAvailable() == true) {
				boolean match = currentCase.getOscillator().equalsIgnoreCase(oscillator);
				if (match) {
					nbUseCases++;
				}
				currentCase.setAvailable(match);				
			}			
		}

		setNbValidUseCases(nbUseCases);
	}

	//--------------------------------------------------------------------------

	void resetOscillator() {
		// Flags are rebuilt first; with oscillator and clock frequency cleared, the remaining
		// recorded filters (mode, range, fetch type, CPU frequency, Vdd) are each re-applied in
		// turn.
		resetUseCasesList();
		currentUseCase.setOscillator("");
		currentUseCase.setClockFrequency(-1);

		String filterMode = currentUseCase.getMode();
		if (filterMode.isEmpty() == false) {
			applyMode(filterMode);
		}

		String filterRange = currentUseCase.getRange();
		if (filterRange.isEmpty() == false) {
			applyRange(filterRange);
		}

		String filterFetchType = currentUseCase.getFetchType();
		if ((filterFetchType != null) && (filterFetchType.isEmpty() == false)) {
			applyFetchType(filterFetchType);
		}

		// -1 marks an unset CPU frequency, so a recorded value is re-applied only when a real
		// frequency was chosen.
		int cpuFrequency = currentUseCase.getCpuFrequency();
		if (cpuFrequency != -1) {
			applyCpuFrequency(cpuFrequency);
		}

		Float vdd = currentUseCase.getVdd();
		// Unboxes the recorded Vdd; 0f marks an unset Vdd, so only a chosen value is re-applied.
		if (vdd != 0f) {
			applyVdd(vdd);
		}

	}

	//--------------------------------------------------------------------------

	void applyClockFrequency(int clockFrequency) {
		int nbUseCases = 0;

		currentUseCase.setClockFrequency(clockFrequency);
		for (UseCase currentCase : useCases) {
			if (currentCase.getAvailable() == true) {
				boolean match = currentCase.getClockFrequency() == clockFrequency;
				if (match) {
					nbUseCases++;
				}

				currentCase.setAvailable(match);				
			}			
		}		
		setNbValidUseCases(nbUseCases);
	}

	//--------------------------------------------------------------------------

	void resetClockFrequency() {
		// Only the clock frequency is cleared; after the flags are rebuilt, every other recorded
		// filter is re-applied, with the oscillator applied before CPU frequency, fetch type and
		// Vdd.
		currentUseCase.setClockFrequency(-1);
		resetUseCasesList();

		String filterMode = currentUseCase.getMode();
		if (filterMode.isEmpty() == false) {
			applyMode(filterMode);
		}

		String filterRange = currentUseCase.getRange();
		if (filterRange.isEmpty() == false) {
			applyRange(filterRange);
		}

		String filterOscillator = currentUseCase.getOscillator();
		if (filterOscillator.isEmpty() == false) {
			applyOscillator(filterOscillator);
		}

		int cpuFrequency = currentUseCase.getCpuFrequency();
		if (cpuFrequency != -1) {
			applyCpuFrequency(cpuFrequency);
		}

		String filterFetchType = currentUseCase.getFetchType();
		if ((filterFetchType != null) && (filterFetchType.isEmpty() == false)) {
			applyFetchType(filterFetchType);
		}

		Float vdd = currentUseCase.getVdd();
		if (vdd != 0f) {
			applyVdd(vdd);
		}

	}

	//--------------------------------------------------------------------------

	void applyCpuFrequency(int cpuFrequency) {
		int nbUseCases = 0;

		currentUseCase.setCpuFrequency(cpuFrequency);
		for (UseCase currentCase : useCases) {
			if (currentCase.getAvailable() == true) {
				boolean match = currentCase.getCpuFrequency() == cpuFrequency;
				if (match) {
					nbUseCases++;
				}

				currentCase.setAvailable(match);				
			}			
		}

		setNbValidUseCases(nbUseCases);
	}

	//--------------------------------------------------------------------------

	void setCurrentUseCseFrequency(int cpuFrequency) {
		// Records the CPU frequency and forces the stored count to 1 without changing any flag, so
		// getNbValidUseCases and the live count can disagree afterwards.
		currentUseCase.setCpuFrequency(cpuFrequency);

		setNbValidUseCases(1);
	}

	//--------------------------------------------------------------------------

	void resetCpuFrequency() {
		// CPU frequency, oscillator and clock are cleared together; after the rebuild only mode,
		// range and fetch type are re-applied.
		currentUseCase.setCpuFrequency(-1);
		currentUseCase.setOscillator("");
		currentUseCase.setClockFrequency(-1);

		resetUseCasesList();

		String filterMode = currentUseCase.getMode();
		if (filterMode.isEmpty() == false) {
			applyMode(filterMode);
		}

		String filterRange = currentUseCase.getRange();
		if (filterRange.isEmpty() == false) {
			applyRange(filterRange);
		}

		String filterFetchType = currentUseCase.getFetchType();
		if ((filterFetchType != null) && (filterFetchType.isEmpty() == false)) {
			applyFetchType(filterFetchType);
		}
	}

	//--------------------------------------------------------------------------

	void applyVdd(Float vddValue) {
		int nbUseCases = 0;
		currentUseCase.setVdd(vddValue);

		for (UseCase currentCase : useCases) {
			if (currentCase.getAvailable() == true) {
				// Compares the primitive values, so two boxed Floats with the same value match
				// even though they are different objects.
				boolean match = currentCase.getVdd().floatValue() == vddValue.floatValue();
				if (match) {
					nbUseCases++;
				}

				currentCase.setAvailable(match);				
			}			
		}

		setNbValidUseCases(nbUseCases);
	}

	//--------------------------------------------------------------------------

	void resetVdd() {
		// Clears Vdd, rebuilds the flags and re-applies mode, range and fetch type in that order.
		currentUseCase.setVdd(0f);
		resetUseCasesList();	
		
		String filterMode = currentUseCase.getMode();
		if (filterMode.isEmpty() == false) {
			applyMode(filterMode);
		}

		String filterRange = currentUseCase.getRange();
		if (filterRange.isEmpty() == false) {
			applyRange(filterRange);
		}

		String filterFetchType = currentUseCase.getFetchType();
		if ((filterFetchType != null) && (filterFetchType.isEmpty() == false)) {
			applyFetchType(filterFetchType);
		}
	}

	//--------------------------------------------------------------------------

	float getConfigConsumption(
			String modeName, Float vddValue, String vcoreRange, String memoryName,	
			String oscillatorName, int oscillatorFreqValue, int cpuFreqValue) {
		float consumption = 0f;

		// Searches only available records; all seven fields must match, with strings compared
		// without regard to case, and the first match wins; 0f is returned when nothing matches.
		for (UseCase currentCase : useCases) {
			if (currentCase.getAvailable() == true) {
				if (currentCase.getMode().equalsIgnoreCase(modeName) && 
						(currentCase.getVdd().floatValue() == vddValue.floatValue()) && 
						currentCase.getRange().equalsIgnoreCase(vcoreRange) &&
						currentCase.getFetchType().equalsIgnoreCase(memoryName) &&
						currentCase.getOscillator().equalsIgnoreCase(oscillatorName) &&
						currentCase.getClockFrequency() == oscillatorFreqValue &&
						currentCase.getCpuFrequency() == cpuFreqValue) {
					return currentCase.getCaseConsumption();
				}				
			}
		}

		return consumption;
	}

	//--------------------------------------------------------------------------

	float getIddaConsumption(String modeName, Float vddValue, 
			String vcoreRange, String memoryName, String oscillatorName, 
			int oscillatorFreqValue, int cpuFreqValue) {
		float idda = 0f;

		// Uses the same seven-field match as getConfigConsumption but returns the Idda value of
		// the first matching record.
		for (UseCase currentCase : useCases) {
			if (currentCase.getAvailable() == true) {
				if (currentCase.getMode().equalsIgnoreCase(modeName) && 
						(currentCase.getVdd().floatValue() == vddValue.floatValue()) && 
						currentCase.getRange().equalsIgnoreCase(vcoreRange) &&
						currentCase.getFetchType().equalsIgnoreCase(memoryName) &&
						currentCase.getOscillator().equalsIgnoreCase(oscillatorName) &&
						currentCase.getClockFrequency() == oscillatorFreqValue &&
						currentCase.getCpuFrequency() == cpuFreqValue) {
					return currentCase.getCaseIddaConsumption();
				}				
			}
		}

		return idda;
	}

	//--------------------------------------------------------------------------

	/**
	 * @param filename
	 * @param inputformat 1 for CSV
	 */
	void load(String filename, int inputformat) {
		// Only CommonConstants.CSV_FORMAT is handled; any other format leaves the list unchanged.
		switch (inputformat) {
		case CommonConstants.CSV_FORMAT:
			Traces.infoTrace("Load CSV in use case table: file " + 
					filename);

			List<UseCase> readUseCases = CSV.readCSVFile(filename);
			// An empty read keeps the current records; otherwise the old list object is emptied
			// before the new one replaces it, which also empties a list that was passed in through
			// setUseCasesList.
			if (readUseCases.isEmpty() == false) {
				useCases.clear();
				useCases = readUseCases;
			}
			break;

		default:
			break;
		}
	}

	//--------------------------------------------------------------------------

	/**
	 * @param dumpFormat 1 for CSV
	 */
	void dump(int dumpFormat) {
		String pathPCC = PowerInfo.getPowerInfo().getLogFolder();
		switch (dumpFormat) {
		case CommonConstants.CSV_FORMAT:
			// Nothing is written when the log folder reported by PowerInfo is empty.
			if (pathPCC.isEmpty() == false) {
				CSV.generateUseCaseFile(pathPCC, useCases);
			}
			break;

		default:
			break;
		}
	}

	//--------------------------------------------------------------------------

	void clear() {
		// Empties the stored list object itself, so a list passed through setUseCasesList is
		// emptied as well.
		useCases.clear();
	}

	//--------------------------------------------------------------------------

	

	//**************************************************************************
	//					        Interpolation methods
	//**************************************************************************

	/**
	 * Builds the interpolation ranges of each available oscillator.
	 * 
	 * @return true if at least one interpolation range is available
	 */
	public boolean checkInterpolationPoints() {
		Traces.debugTrace("[UseCaseList] getInterpolationPoints");

		List<String> availableOscillators = new ArrayList<String>();

		//update the availableUseCases list
		availableUseCases.clear();

		//first step is to find all available oscillators
		for (UseCase currentCase : useCases) {
			// availableUseCases is rebuilt here from the live flags and is the only source
			// getInterpolatedConsumption reads, so filters applied after this call have no effect
			// on interpolation until this method runs again.
			if (currentCase.getAvailable() == true) {
				String oscillator = currentCase.getOscillator();
				availableUseCases.add(currentCase);
				if (availableOscillators.contains(oscillator) == false) {
					availableOscillators.add(oscillator);

				}
				Traces.debugTrace("Available: " + currentCase.print());
			}
		}

		Traces.debugTrace("Available oscillators: " + availableOscillators.toString());

		interpolationData.clear();

		// For each oscillator, finds the lowest and highest CPU and clock frequencies among the
		// snapshot records that use it; the maximums start at 0, so only positive frequencies can
		// raise them.
		for (String currentOscillator : availableOscillators) {
			int minFreq = Integer.MAX_VALUE;
			int maxFreq = 0;

			int minClockFreq = Integer.MAX_VALUE;
			int maxClockFreq = 0;

			for (UseCase currentCase : availableUseCases) {
				if (currentCase.getOscillator().equalsIgnoreCase(currentOscillator)) {
					int freq = currentCase.getCpuFrequency();
					if (freq < minFreq) {
						minFreq = freq;
					}
					if (freq > maxFreq) {
						maxFreq = freq;
					}

					int clockFreq = currentCase.getClockFrequency();

					if (clockFreq < minClockFreq) {
						minClockFreq = clockFreq;
					}

					if (clockFreq > maxClockFreq) {
						maxClockFreq = clockFreq;
					}
				}
			}

			// An oscillator whose records all share one CPU frequency gets no range, because there
			// is nothing to interpolate between; with CPU frequencies 4 MHz and 8 MHz the range is
			// 4–8 MHz.
			if (minFreq != maxFreq) {
				InterpolationData data = null;
				// The clock frequency is kept only when every record for the oscillator uses the
				// same one; otherwise -1 is stored.
				if (minClockFreq == maxClockFreq) {
					data = new InterpolationData(currentOscillator, minFreq, maxFreq, minClockFreq);
				} else {
					data = new InterpolationData(currentOscillator, minFreq, maxFreq, -1);
				}

				Traces.debugTrace(data.toString());

				interpolationData.add(data);
			}
		}

		return (interpolationData.isEmpty() == false);
	}

	//--------------------------------------------------------------------------

	/**
	 * return true if data is available for frequency
	 * 
	 * @param newFreq
	 * @return
	 */
	public boolean isCorrectFrequency(float newFreq) {
		boolean result = false;

		for (InterpolationData data : interpolationData) {
			int min = data.getMinCpuFreq();
			int max = data.getMaxCpuFreq();
			// Both bounds are inclusive, and the int bounds are widened to float for the
			// comparison.
			if ((min<=newFreq) && (max>=newFreq)) {
				result = true;
				break;
			}
		}

		return result;
	}

	//--------------------------------------------------------------------------

	public List<String> getAvailableOscillators(float frequency) {
		List<String> result = new ArrayList<String>();

		for (InterpolationData data : interpolationData) {
			Traces.debugTrace("interpolationData: " + data.toString());

			int min = data.getMinCpuFreq();
			int max = data.getMaxCpuFreq();
			// An oscillator is listed when the frequency lies within its range, bounds included.
			if ((min<=frequency) && (max>=frequency)) {
				result.add(data.getOscillator());
			}
		}

		return result;
	}

	//--------------------------------------------------------------------------

	public int getInterpolatedClockFrequency(String selectedOscillator) {
		int result = 0;

		for (InterpolationData data : interpolationData) {
			if (data.getOscillator().equalsIgnoreCase(selectedOscillator)) {
				// Returns the fixed clock frequency, -1 when the oscillator's records use
				// different clocks, or 0 when the oscillator has no range.
				result = data.getFixedClockFreq();
				break;
			}
		}

		return result;
	}

	//--------------------------------------------------------------------------

	public int getMinimumForInterpolatedValue() {
		// Returns Integer.MAX_VALUE when there are no interpolation ranges.
		int result = Integer.MAX_VALUE;

		for (InterpolationData data : interpolationData) {
			int freq = data.getMinCpuFreq();
			if (freq < result) {
				result = freq;
			}
		}

		return result;
	}

	//--------------------------------------------------------------------------

	String getRangesForInterpolation() {
		String result = "";

		for (InterpolationData data : interpolationData) {
			// One line per range, in the order checkInterpolationPoints built them.
			String text = data.getOscillator() + ": " +
					data.getMinCpuFreq() + " " + "Hz" + 
					" -- " + data.getMaxCpuFreq() + " " + "Hz" + "\n";
			result += text;
		}

		return result;
	}

	//--------------------------------------------------------------------------

	String getRangesForInterpolationHtml(String selectedRange) {
		String result = "<html>";

		// selectedRange must have the form "min -- max" with both parts accepted by
		// ConversionUnit.frequencyFloatConversion; without the separator values[1] does not exist
		// and an ArrayIndexOutOfBoundsException is thrown.
		String[] values = selectedRange.split(" -- ");
		Integer minValue = 
				(int) ConversionUnit.frequencyFloatConversion(values[0]);
		Integer maxValue = 
				(int) ConversionUnit.frequencyFloatConversion(values[1]);

		for (InterpolationData data : interpolationData) {
			int min = data.getMinCpuFreq();
			int max = data.getMaxCpuFreq();

			// Only ranges that lie entirely inside the selected bounds are listed; the converted
			// bounds were truncated to int by the casts above.
			if ((min >= minValue.intValue()) && (max <= maxValue.intValue())) {
				String text = data.getOscillator() + ": " + "\t\t" +
						min + " " + "Hz" + 
						" -- " + max + " " + "Hz" + "<BR>";
				result += text;
			}
		}

		result += "</html>";

		return result;
	}

	//--------------------------------------------------------------------------

	public float getInterpolatedConsumption(String selectedOscillator, float frequency) {
		float result = 0f;

		final String traceStart = "[UseCaseList/getInterpolatedConsumption]";
		Traces.debugTrace(traceStart + " ==> " + selectedOscillator + " " + frequency);

		if (selectedOscillator == null) {
			result = 0f;
		} else {
			// Reads the snapshot from checkInterpolationPoints, not the live flags.
			List<UseCase> interpolationUseCases = new ArrayList<UseCase>();

			/*we create a new table with the use cases of the selected oscillator*/
			for (UseCase currentCase : availableUseCases) {
				String oscillator = currentCase.getOscillator();
				if (oscillator.equalsIgnoreCase(selectedOscillator)) {
					interpolationUseCases.add(currentCase);
				}
			}

			// sorted by decreasing cpu frequency
			Collections.sort(interpolationUseCases, new Comparator<UseCase>() {

				@Override
				public int compare(UseCase o1, UseCase o2) {
					Traces.debugTrace(o1.getCpuFrequency() + "  " + o2.getCpuFrequency());
					// Returns 1 when o1 has the lower CPU frequency, which puts higher frequencies
					// first; Collections.sort is stable, so records with equal frequencies keep
					// their list order.
					if (o1.getCpuFrequency() < o2.getCpuFrequency()) {
						return 1;
					} else if (o1.getCpuFrequency() == o2.getCpuFrequency()) {
						return 0;
					} else {
						return -1;
					}
				}
			});

			for (UseCase currentCase : interpolationUseCases) {
				Traces.debugTrace(traceStart + " Available (and ordered) : " + 
						currentCase.print());
			}

			// Number of adjacent pairs; it is -1 or 0 when there are fewer than two records, so
			// the loop does not run and 0f is returned.
			int interpolUcsNb = interpolationUseCases.size() - 1;

			for (int i=0; i < interpolUcsNb; i++) {
				int freq2 = interpolationUseCases.get(i).getCpuFrequency();
				int freq1 = interpolationUseCases.get(i+1).getCpuFrequency();

				// Takes the first adjacent pair that brackets the frequency, bounds included, and
				// skips pairs with equal frequencies that would divide by zero; for frequencies
				// 32, 24 and 16 MHz and a target of 20 MHz the pair is 24 and 16 MHz; a target
				// outside every pair returns 0f.
				if ((freq2 >= frequency) && (freq1 <= frequency) && (freq2 != freq1)) {
					float v2 = interpolationUseCases.get(i).getCaseConsumption();
					float v1 = interpolationUseCases.get(i+1).getCaseConsumption();

					result = computeInterpolatedConsumption(freq1, freq2, v1, v2, frequency);

					break;
				}
			}
		}


		return result;
	}

	//--------------------------------------------------------------------------

	/**
	 * (y - y0) / (x - x0) = (y1 - y0) / (x1 - x0)
	 * a = (y1 - y0) / (x1 - x0); b = y0 - a x0
	 * => y = ax + b
	 */
	private float computeInterpolatedConsumption(
			int freq1, int freq2, float v1, float v2, float frequency) {

		float a,b;

		Traces.debugTrace("computeInterpolatedConsumption: " + freq1 + "  " + freq2);

		// Both branches give the line's intercept, b = (f2·v1 − f1·v2) / (f2 − f1); for f1 = 16e6,
		// v1 = 3, f2 = 32e6, v2 = 5: b = (96e6 − 80e6) / 16e6 = 1.
		if (freq2 > freq1) {
			b = (freq2*v1 - freq1*v2) / (freq2 - freq1);
		} else {
			b = (freq1*v2 - freq2*v1) / (freq1 - freq2);
		}
		// The slope comes from the point (freq1, v1): a = (3 − 1) / 16e6 = 1.25e-7, so 24e6 gives
		// 1.25e-7 · 24e6 + 1 = 4; freq1 must be non-zero for this division.
		a = (v1 - b) / freq1;

		return (a*frequency + b);
	}

	//--------------------------------------------------------------------------

	/**
	 * compute the interpolation ranges, merging the overlapping ones
	 */
	void buildInterpolationRanges() {
		Traces.debugTrace("[UseCaseList] buildInterpolationRanges");

		// Rebuilt on every call; until this first runs the field is null and
		// getInterpolationRanges cannot copy it.
		mainInterpolationData = new ArrayList<>();
		List<InterpolationData> cloneInterpolationData = new ArrayList<>();

		// Works on clones so that widening a range below changes only entries of
		// mainInterpolationData and leaves interpolationData as checkInterpolationPoints built it.
		for (InterpolationData data : interpolationData) {
			cloneInterpolationData.add(data.clone());
		}

		// The merge below relies on this natural ordering of InterpolationData to place
		// overlapping ranges next to each other.
		Collections.sort(cloneInterpolationData);

		for (InterpolationData mainData : cloneInterpolationData) {
			if (mainInterpolationData.isEmpty()) {
				mainInterpolationData.add(mainData.clone());
			} else {
				int size = mainInterpolationData.size();
				// Each range is compared only with the last merged range; ranges arriving as 1–4,
				// 3–8 and 10–12 give 1–8 and 10–12.
				InterpolationData lastData = mainInterpolationData.get(size-1);
				if (lastData != mainData) {
					//fusion check && modification of lastData if needed
					if (mainData.getMinCpuFreq() <= lastData.getMaxCpuFreq()) {
						// A merged range keeps the oscillator and clock data of its first member
						// and only extends its upper bound; a range fully inside it is absorbed
						// unchanged.
						if (mainData.getMaxCpuFreq() > lastData.getMaxCpuFreq()) {
							lastData.setMaxCpuFreq(mainData.getMaxCpuFreq());
						}

					} else {
						//no intersection detected => addition of new interpolation point
						mainInterpolationData.add(mainData.clone());
					}
				}
			}

		}
	}

	//--------------------------------------------------------------------------

	List<InterpolationData> getInterpolationRanges() {
		Traces.debugTrace("getInterpolationRanges: ");
		Traces.debugTrace("    mainInterpolationData: " + mainInterpolationData);
		// Returns a new list, so callers can change its membership, but the InterpolationData
		// objects in it are shared with this class.
		return new ArrayList<InterpolationData>(mainInterpolationData);
	}

	//--------------------------------------------------------------------------	
}
