package com.st.microxplorer.plugins.power.api;

/**
 * Class for all constants (keys and paths)
 */
public final class ApiConstants {
	
	private ApiConstants() {
        throw new AssertionError();
    }
	
	/**
	 * Forder to copy/paste files into st local folder
	 */
	public static final String PowerUserDirCte = "/plugins/power/";
	
	/**
	 * constants for the header of an API consumption trace
	 */
	public static final String API_CONSUMPTION_TRACE_HEADER ="[APIConsumption";
	
	/**
	 * Battery filename used to store values (autonomy by battery type)
	 */
	public static final String BatteryXmlFileNameCte = "Battery.xml";
	
	
	/**
	 * string to prepare the XPath expression for ConsumptionModeNode
	 */
	public static final String temperatureNode = "/Temperature[@Value=";
	
	/**
	 * string to prepare the XPath expression to get the Temperature value
	 */
	public static final String temperatureMatch = "/Temperature/@Value";
	
	/**
	 * string to prepare the XPath expression for PowerModesNode
	 */
	public static final String fetchTypeMatch = "/Fetch[@FetchType=";
	
	/**
	 * name space used under xml node "Start"
	 */
	public static final String NameSpaceInXML = "http://mcd.rou.st.com/modules.php?name=mcu";
	
	/**
	 * key to match Series node
	 */
	public static final String AllSeriesNode = "AllSeries";
	
	/**
	 * Key to match Series name attribute
	 */
	public static final String SeriesNameAttribute = "Name";
	
	/**
	 * Key to match PoweMode's name attribute
	 */
	public static final String PowerModeNameAttribute = "Name";
	
	

}
