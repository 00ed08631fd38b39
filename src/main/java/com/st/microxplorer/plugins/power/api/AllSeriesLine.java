package com.st.microxplorer.plugins.power.api;

import java.util.ArrayList;
import java.util.List;

public final class AllSeriesLine {

	/**
	 * Line name
	 */
	private String name;
	
	/**
	 * List of AllSeriesDie nodes
	 */
	private List<AllSeriesDie> dice;
	
	/**
	 * Create a new AllSeriesLine
	 * @param name	line name
	 */
	AllSeriesLine(String name) {
		this.name = name;
		this.dice = new ArrayList<>();
	}
	
	/**
	 * Return all the Die nodes
	 * @return	see above
	 */
	public List<AllSeriesDie> getDice() {
		return new ArrayList<>(this.dice);
	}
	
	/**
	 * Add a Die node
	 * @param die	see above
	 */
	public void addDieNode(AllSeriesDie die) {
		this.dice.add(die);
	}

	
	@Override
	public String toString() {
		return "AllSeriesLine [name=" + name + ", dice=" + dice + "]";
	}

}
