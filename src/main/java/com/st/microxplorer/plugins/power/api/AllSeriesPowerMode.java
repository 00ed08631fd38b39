package com.st.microxplorer.plugins.power.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for PowerMode
 * each PowerMode contains a boolean LpMode True if power mode is a Low Power mode
 * each PowerMode contains a list of all associated WakeUpTimes
 * see WakeUp times for details (e.g. all WakeUpTimes associated with one operating mode)
 * 
 */
public final class AllSeriesPowerMode {

	/**
	 *  modeName name of the mode
	 */
	private final String modeName;
	
	/**
	 *  Ranking to sort modes
	 */
	private final int ranking;
	
	/**
	 * True if power mode is a Low Power mode
	 */
	private final boolean lpMode;
	
	/**
	 * List of all WakeUp nodes associated with this PowerMode
	 */
	private final List<AllSeriesWakeUpTimes> wakeUpNodes;

	
	/**
	 * Create a new PowerMode containing all associated WakeUpTimes
	 * @param modeName			Name of the mode
	 * @param ranking			Ranking to sort modes
	 * @param lpMode			"Yes" if power mode is a Low Power mode
	 * @param wakeUpNodes		List of all WakeUpTimes associated with this PowerMode
	 */
	AllSeriesPowerMode(String modeName, int ranking, String lpMode, List<AllSeriesWakeUpTimes> wakeUpNodes) {
		this.modeName = modeName;
		this.ranking = ranking;
		if (lpMode.contentEquals("Yes")) {
			this.lpMode = true;
		} else {
			this.lpMode = false;
		}
		this.wakeUpNodes = wakeUpNodes;
	}


	/**
	 * return the mode's name
	 * @return	see above
	 */
	public String getModeName() {
		return modeName;
	}
	
	/**
	 * return the a new List of WakeUpTimes owned by this PowerMode
	 * @return	see above
	 */
	public List<AllSeriesWakeUpTimes> getWakeUpNodes() {
		return new ArrayList<>(wakeUpNodes);
	}


	@Override
	public String toString() {
		return "\nAllSeriesPowerMode [modeName=" + modeName + ", ranking=" + ranking + ", lpMode=" + lpMode + ", wakeUpNodes=" + wakeUpNodes + "]";
	}
	
}
