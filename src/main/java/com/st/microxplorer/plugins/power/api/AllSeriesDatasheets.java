/*
 * Holds one datasheet document ID together with the part-number names it covers, as built by
 * APISeries; contains checks membership using List.contains equality.
 */
package com.st.microxplorer.plugins.power.api;

import java.util.List;

public final class AllSeriesDatasheets {
	private final String docID;
	private final List<String> partNumbers;

	AllSeriesDatasheets(String docID, List<String> partNumbers)
	{
		this.docID=docID;
		this.partNumbers=partNumbers;
	}

	public String getDocID() {
		return docID;
	}

	public boolean  contains(String partNumber)
	{
		return partNumbers.contains(partNumber);
	}

	@Override
	public String toString()
	{
		return "AllSeriesDatasheets [docID = "+docID+", partNumbers = "+partNumbers+"]";
	}
}
