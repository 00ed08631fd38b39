package com.st.microxplorer.plugins.power.api;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Class for Datasheet node
 */
public final class DieDatasheet {

	/**
	 * Document's ID
	 */
	private final String			docId;
	
	/**
	 * true if document is reference
	 */
	private final boolean			reference;
	
	/**
	 * Revision
	 */
	private final int				revision;
	
	/**
	 * Internet's ID
	 */
	private final String			internetId;
	
	/**
	 * Datasheet's name
	 */
	private final String			ds;
	
	/**
	 * list of excluded peripherals
	 */
	private final List<String>		excludedPeripherals;
	
	/**
	 * Create a new DataSheet node
	 * @param docId					Document ID
	 * @param ref					reference marker, the document is reference if not null
	 * @param revision				revision
	 * @param internetId			internet ID
	 * @param ds					datasheet name
	 * @param peripherals			comma separated list of excluded peripherals
	 */
	DieDatasheet(String docId, String ref, int revision, String internetId, String ds, String peripherals) {
		this.docId = docId;
		this.reference = ref != null;
		this.revision = revision;
		this.internetId = internetId;
		this.ds = ds;
		excludedPeripherals = new ArrayList<>();
		StringTokenizer st = new StringTokenizer(peripherals, ",");
		while (st.hasMoreElements()) {
			excludedPeripherals.add((String) st.nextElement());
		}
	}

	/**
	 * return the Document's ID
	 * @return see above
	 */
	public String getDocId() {
		return docId;
	}

	/**
	 * return the revision
	 * @return see above
	 */
	public int getRevision() {
		return revision;
	}

	/**
	 * return the internet ID
	 * @return see above
	 */
	public String getInternetId() {
		return internetId;
	}

	/**
	 * return the list of excluded peripherals
	 * @return see above
	 */
	public List<String> getExcludedPeripherals() {
		return new ArrayList<>(excludedPeripherals);
	}

	@Override
	public String toString() {
		return "DieDatasheet [docId = " + docId 
				+ ", reference = " + reference 
				+ ", revision = " + revision 
				+ ", internetId = " + internetId 
				+ ", ds = " + ds
				+ ", excludedPeripherals = " + excludedPeripherals 
				+ "]";
	}
}
