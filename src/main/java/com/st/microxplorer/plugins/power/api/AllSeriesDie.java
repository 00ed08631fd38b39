package com.st.microxplorer.plugins.power.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for a unique Die node
 */
public final class AllSeriesDie {

    /** 
     * Die name
     */
    private String number;
    
    /**
     * List of Datasheet nodes
     */
    private List<AllSeriesDatasheets> datasheets;
    
    
	/**
	 * Create a new AllSeriesDie node
	 * @param number	Die name
	 */
	AllSeriesDie(String number) {
		this.number = number;
		this.datasheets = new ArrayList<>();
	}


	/**
	 * return the Die name
	 * @return	Die name
	 */
	public String getNumber() {
		return number;
	}


	/**
	 * return all the AllSeriesDatasheets nodes 
	 * @return	see above
	 */
	public List<AllSeriesDatasheets> getDatasheets() {
		return new ArrayList<>(datasheets);
	}
	
	/**
	 * Add a AllSeriesDatasheets node
	 * @param datasheet	see above
	 */
	public void add(AllSeriesDatasheets datasheet) {
		this.datasheets.add(datasheet);
	}

	
	@Override
	public String toString() {
		return "AllSeriesDie [number = " + number + ", datasheets = " + datasheets + "]";
	}


}
