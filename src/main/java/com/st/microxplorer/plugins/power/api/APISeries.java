/*
 * Parses a series description XML file into a JDOM document and extracts one series from it as an
 * AllSeriesSeries tree. loadAllSeries must run first. getSeriesData then selects candidate nodes
 * with a caller-supplied XPath and takes the first whose Name matches, ignoring case. It builds
 * that series' power modes, operating modes and lines through three private helpers. The helpers
 * do no error handling of their own, so a missing required element or a bad number in them
 * surfaces in getSeriesData, which then returns null.
 */
package com.st.microxplorer.plugins.power.api;

import com.st.microxplorer.plugins.power.util.DbException;
import com.st.microxplorer.plugins.power.util.Traces;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

public final class APISeries {
	
	/**
	 * Set only when loadAllSeries parses successfully. While it is null, getSeriesData returns
	 * null.
	 */
	private Document seriesDocument = null;
	
	 /**
     * Load all series files 
     * @param seriesName full path + filename of the xml file to load
     * @throws DbException If the file can't be read
     * @throws FileNotFoundException
     */
	public void loadAllSeries(String seriesName) throws DbException, FileNotFoundException
	{
		String printStart="[APISeries/loadAllSeries] ";
		try {
			File f = new File(seriesName);		
	        if (! f.exists()) {
	        	Traces.errorTrace(printStart+"Missing file: "+seriesName);
	        	// FileNotFoundException is an IOException, so this throw is caught below and
	        	// reaches the caller as a DbException, not as FileNotFoundException.
	        	throw new FileNotFoundException( seriesName);
	        }
			SAXBuilder sxb = new SAXBuilder();
			// Do not resolve external entities
			sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			seriesDocument = sxb.build(f);
		} catch (NullPointerException e) {
	    	// new File(null) throws NullPointerException, which is reported as a DbException.
	    	Traces.exceptionTrace(printStart+"Pathname argument is null!");
	    	throw new DbException(  "Mcu filename is invalid!");
		} catch (IOException e) {
			Traces.exceptionTrace(printStart+"I/O error prevents the file "+seriesName + "from being fully parsed:"  +
	                              e.getMessage());
			throw new DbException( "I/O error while parsing "+ seriesName + " file");
		} catch (JDOMException e) {
			Traces.exceptionTrace(printStart+"Error while building JDOM data : "+e.getMessage() );
			throw new DbException(  "Errors occured in parsing "+ seriesName + " file " + "(File corrupted?)");
		}
		Traces.infoTrace(printStart+"File opened: "+seriesName);
	}	
	

	/**
	 * Get serie data for the series name mainNode in the xml file
	 * @param series Name of serie to find data (e.g:STM32L0)
	 * @param mainNode Node name in the xml file
	 * @return Datas regarding the series (power mode, operating nodes, series lines)
	 */
	public AllSeriesSeries getSeriesData(String series,String mainNode)
	{
		AllSeriesSeries result = null;
		String traceStart="[APISeries/getSeriesData] ";
	    try {
	    	Element root = seriesDocument.getRootElement();
			// mainNode is an XPath expression evaluated from the root, such as
			// "//AllSeries/Series". An invalid expression raises JDOMException, and the method
			// returns null.
			XPath xpa = XPath.newInstance(mainNode);
			@SuppressWarnings("unchecked")
			List<Element> seriesNodes=xpa.selectNodes(root);
			for (Element seriesNode:seriesNodes)
			{
				String name=seriesNode.getAttributeValue("Name");
				
				// The comparison ignores case, so "stm32l0" matches Name="STM32L0". A node without
				// a Name throws here and aborts the whole search.
				if (name.equalsIgnoreCase(series))
				{
					List<AllSeriesPowerMode> modes=getModes(seriesNode);
					Traces.debugTrace("modes: "+modes.toString());
					List<AllSeriesOperatingPowerMode> operatingModes=getOperatingModes(seriesNode);
					Traces.debugTrace("operatingModes: "+operatingModes.toString());
					List<AllSeriesLine> seriesLines=getLines(seriesNode);
					Traces.debugTrace("seriesLines: "+seriesLines.toString());
					result=new AllSeriesSeries(name,modes,operatingModes,seriesLines);
					// Only the first matching node is used.
					break;
				}
			
			}
	    } catch (JDOMException e) {
	    	Traces.exceptionTrace(traceStart+"JDOM caught when fetching series data");
	    } catch (Exception e) {
	    	Traces.exceptionTrace(traceStart+"Exception caught when fetching series data");
	    }		

	    // Null when nothing matched or any step failed, because result is assigned only after all
	    // three helpers return.
	    return result;
	}
	
	/**
	 * Get the operating modes for the current series node
	 * @param serieNode Main series node
	 * @return The operating Mode object for this serie
	 */
	private List<AllSeriesOperatingPowerMode> getOperatingModes(Element serieNode) {
		List<AllSeriesOperatingPowerMode> result=new ArrayList<AllSeriesOperatingPowerMode> ();
		@SuppressWarnings("unchecked")
		List<Element> operatingPowerModeNodes=serieNode.getChildren("OperatingPowerMode");
		for (Element oneMode:operatingPowerModeNodes)
		{
			String modeName=oneMode.getAttributeValue("ModeName");
			String modeKey= oneMode.getAttributeValue("Key");

			// Ranges is optional; without it the mode gets an empty range list. Each child of
			// Ranges contributes its Name, whatever its tag.
			Element ranges=oneMode.getChild("Ranges");

			List<String> modeRanges=new ArrayList<String>();
			if (ranges!=null)
			{
				@SuppressWarnings("unchecked")
				List<Element> childrenRanges=ranges.getChildren();

				for (Element node:childrenRanges)
				{
						String name=node.getAttributeValue("Name");
						modeRanges.add(name);
				}
			}

			Element nextStates=oneMode.getChild("NextOperatingPowerModes");

			ArrayList<String> states=new ArrayList<String>();
			if (nextStates!=null)
			{
					// The key list is split on commas without trimming, so "RUN,SLEEP" gives [RUN,
					// SLEEP].
					String nextOnes=nextStates.getAttributeValue("OperatingPowerModeKeysList");
					StringTokenizer fields=new StringTokenizer(nextOnes,",");
					while (fields.hasMoreTokens())
						states.add(fields.nextToken());
			}

			AllSeriesOperatingPowerMode op=new AllSeriesOperatingPowerMode(modeName, modeKey,modeRanges,states);

			result.add(op);
		}
		return result;
	}
	
	/**
	 * Get the power modes for the current series node
	 * @param serieNode Main series node
	 * @return The power Mode object for this serie
	 */
	private List<AllSeriesPowerMode> getModes(Element serieNode) {
		ArrayList<AllSeriesPowerMode> result=new ArrayList<AllSeriesPowerMode>();
		// PowerModes is required; if it is absent, getChildren on null throws into getSeriesData.
		// Every child counts as a power mode, and its PowerConsoRanking must be an integer.
		Element modes=serieNode.getChild("PowerModes");
		@SuppressWarnings("unchecked")
		List<Element> modeTransitions=modes.getChildren();
		for (Element oneMode:modeTransitions)
		{
			String modeName=oneMode.getAttributeValue("Name");
			int ranking=Integer.parseInt(oneMode.getAttributeValue("PowerConsoRanking"));
			String lpMode=oneMode.getAttributeValue("LowPowerMode");


			// LowPowerMode is also required. Only modes marked WakeUp, in any letter case, carry
			// wake-up times; all other modes get a null list.
			if (lpMode.equalsIgnoreCase("WakeUp"))
			{
				ArrayList<AllSeriesWakeUpTimes > list=new ArrayList<AllSeriesWakeUpTimes >();
				@SuppressWarnings("unchecked")
				List<Element> wakeupTimesNodes=oneMode.getChildren();

				for (Element oneWakeup:wakeupTimesNodes)
				{
					String dieNumbers=oneWakeup.getAttributeValue("DieNumbers");
					@SuppressWarnings("unchecked")
					List<Element> wakeUpNodes=oneWakeup.getChildren();
					ArrayList<AllSeriesWakeUp> nodesList =new ArrayList<AllSeriesWakeUp>();

					for (Element currentNode:wakeUpNodes)
					{
						// TimeValue and CPUFrequencyValue must be integers. The remaining
						// attributes stay strings, null when absent.
						int wakeUptime=Integer.parseInt(currentNode.getAttributeValue("TimeValue"));
						String clockName = currentNode.getAttributeValue("ClockName");
						int cpuFreqValue=Integer.parseInt(currentNode.getAttributeValue("CPUFrequencyValue"));
						String fastWakeUp = currentNode.getAttributeValue("FastWakeUp");
						String voltageRange = currentNode.getAttributeValue("VoltageRange");
						String regulatorMode = currentNode.getAttributeValue("RegulatorMode");
						String fetchType=currentNode.getAttributeValue("Fetch");
						// The arguments follow the constructor's order, which puts voltage range
						// and regulator mode before the fast-wake-up flag, unlike the read order
						// above.
						AllSeriesWakeUp wakeUpNode =new AllSeriesWakeUp(wakeUptime, clockName,cpuFreqValue,voltageRange,regulatorMode,fastWakeUp,fetchType);
						nodesList.add(wakeUpNode);

					}
					AllSeriesWakeUpTimes newNode=new AllSeriesWakeUpTimes(dieNumbers,nodesList);
					list.add(newNode);

				}
				AllSeriesPowerMode newNode=new AllSeriesPowerMode(modeName, ranking, lpMode,list);
				result.add(newNode);
			}
			else
			{
				AllSeriesPowerMode newNode=new AllSeriesPowerMode(modeName, ranking, lpMode,null);
				result.add(newNode);
			}

		}

		return result;
	}

	/**
	 * Get the lines for the current series node
	 * @param serieNode
	 * @return The list of line object for this serie
	 */
	private List<AllSeriesLine> getLines(Element serieNode) {
		ArrayList<AllSeriesLine> result=new ArrayList<AllSeriesLine>();
		@SuppressWarnings("unchecked")
		List<Element> lineNodes=serieNode.getChildren("Line");
		for (Element oneLine:lineNodes)
		{
			String lineName=oneLine.getAttributeValue("Name");
			AllSeriesLine line=new AllSeriesLine(lineName);
			@SuppressWarnings("unchecked")
			List<Element> dieNbs=oneLine.getChildren("Die");
			for (Element dieNb:dieNbs)
			{
				String dieNbValue=dieNb.getAttributeValue("Number");
				AllSeriesDie nodeDieNb=new AllSeriesDie(dieNbValue);
				// Each Die must have a Datasheets child; if it is missing, the lookup of the whole
				// series fails.
				Element datasheetList=dieNb.getChild("Datasheets");
				@SuppressWarnings("unchecked")
				List<Element> datasheets=datasheetList.getChildren("Datasheet");
				for (Element oneDatasheet:datasheets)
				{
					// Attribute names are case-sensitive, and this file uses DocID, not the DocId
					// that APIDie reads.
					String docID=oneDatasheet.getAttributeValue("DocID");
					@SuppressWarnings("unchecked")
					List<Element> partNumbers=oneDatasheet.getChildren("PartNumber");
					ArrayList<String> partNumberNames=new ArrayList<String>();
					for (Element onePartNumber:partNumbers)
					{
						String name=onePartNumber.getAttributeValue("Name");
						partNumberNames.add(name);
					}
					AllSeriesDatasheets datasheetObject=new AllSeriesDatasheets(docID,partNumberNames);
					nodeDieNb.add(datasheetObject);
					
				}
				line.addDieNode(nodeDieNb);
			}
			result.add(line);
		}
		return result;
	}
	
	/**
	 * Loads the series file from a fixed local path and looks up STM32L0 under //AllSeries/Series.
	 */
	public static void  main(String[] args) {
		String pathName="///E:/MicroXplorer_4.12/microxplorer/src/main/resources/db//plugins/power/";
		String allSeriesFullFileName=pathName+"series.xml";
		APISeries apiSeries=new APISeries();
		try {
			apiSeries.loadAllSeries(allSeriesFullFileName);
			AllSeriesSeries seriesData= apiSeries.getSeriesData("STM32L0", "//AllSeries/Series");
			seriesData.toString();
		} catch (FileNotFoundException | DbException e) {
			e.printStackTrace();
		}


	}



}
