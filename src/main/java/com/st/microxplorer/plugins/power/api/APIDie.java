/*
 * Parses a die description XML file into a JDOM document held in dieDocument, then answers queries
 * about it: datasheets, MaxCurrent, TJMax, package thermal resistance, DMIPS per MHz, peripheral
 * consumption trees and per-power-mode peripheral lists. loadDie must succeed before any getter is
 * called; until then dieDocument is null and each getter falls into its catch-all handler. Each
 * getter runs its own XPath from the root and converts attributes into value objects. No getter
 * throws: on failure it logs through Traces and returns 0 or the partial list built so far.
 */
package com.st.microxplorer.plugins.power.api;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugins.power.util.Calculation;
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

/**
 * API for the Die File
 *
 */
public final class APIDie {

	/**
	 * Assigned only when a parse completes, so a failed loadDie leaves the previously loaded
	 * document in place, or null if there was none.
	 */
	private Document dieDocument = null;

	/**
	 * Load die file in the DOM Element
	 * 
	 * @param dieName
	 *            full path + filename of the xml file to load
	 * @throws DbException
	 *             If the file can't be read
	 * @throws FileNotFoundException
	 *             If the file doesn't exist
	 */
	public void loadDie(String dieName) throws DbException, FileNotFoundException {
		String printStart = "[APIDie/loadDie] ";
		try {
			File f = new File(dieName);
			// The existence check comes before parsing so that a missing path surfaces as
			// FileNotFoundException; the handler below catches this throw and rethrows it with a
			// new message.
			if (!f.exists()) {
				Traces.errorTrace(printStart + "Missing file: " + dieName);
				throw new FileNotFoundException(dieName);
			}

			SAXBuilder sxb = new SAXBuilder();
			// Do not resolve external entities
			sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The old document is replaced only after the whole file has parsed.
			dieDocument = sxb.build(f);
		} catch (NullPointerException e) {
			// new File(null) throws NullPointerException, and the caller sees it as a DbException.
			Traces.exceptionTrace(printStart + "Pathname argument is null!");
			throw new DbException("Mcu filename is invalid!");
		} catch (FileNotFoundException e) {
			// This handler is placed ahead of the IOException one so that missing files keep their
			// own exception type. The message names the MCU from Mcu.getMcu() rather than the
			// path.
			Traces.exceptionTrace(printStart + "Die file not found for MCU " + Mcu.getMcu().getName());
			throw new FileNotFoundException("Die file not found for MCU " + Mcu.getMcu().getName());
		} catch (IOException e) {
			// Any other read failure during parsing becomes a DbException carrying the file name.
			Traces.exceptionTrace(
					printStart + "I/O error prevents the file " + dieName + "from being fully parsed:" + e.getMessage());
			throw new DbException("I/O error while parsing " + dieName + " file");
		} catch (JDOMException e) {
			Traces.exceptionTrace(printStart + "Error while building JDOM data : " + e.getMessage());
			throw new DbException("Errors occured in parsing " + dieName + " file " + "(File corrupted?)");
		}
		Traces.infoTrace("[APIDie] File opened: " + dieName);
	}

	/**
	 * Get the DieDatasheet Node
	 * 
	 * @return List of datasheet data
	 */
	public List<DieDatasheet> getDatasheetData() {
		// Entries are appended in document order, and any exception ends the loop but keeps the
		// entries already added. For example, if the second of three Datasheet elements has
		// Rev="B", parseInt fails and only the first entry is returned.
		List<DieDatasheet> result = new ArrayList<DieDatasheet>();
		String traceStart = "[APIDie/getDatasheetData] ";
		try {
			Element root = dieDocument.getRootElement();
			// The leading '//' matches Datasheets elements at any depth, so every Datasheet child
			// of any of them is included.
			XPath xpa = XPath.newInstance("//Datasheets/Datasheet");
			@SuppressWarnings("unchecked")
			List<Element> results = xpa.selectNodes(root);
			for (Element node : results) {

				String docId = node.getAttributeValue("DocId");
				String ref = node.getAttributeValue("Ref");
				// Rev is required and must be a decimal integer. A missing Rev also raises
				// NumberFormatException, because parseInt rejects null.
				int revision = Integer.parseInt(node.getAttributeValue("Rev"));
				String internetId = node.getAttributeValue("InternetId");
				String ds = node.getAttributeValue("DS");

				// An empty string means the ExcludedPeripherals element is absent. If the element
				// exists without a NamesList attribute, the value is null.
				String excludedPeripherals = "";
				Element Child = node.getChild("ExcludedPeripherals");
				if (Child != null) {
					excludedPeripherals = Child.getAttributeValue("NamesList");
				}

				DieDatasheet newNode = new DieDatasheet(docId, ref, revision, internetId, ds, excludedPeripherals);

				result.add(newNode);
			}
		} catch (JDOMException e) {
			Traces.exceptionTrace(traceStart + "JDOM caught when fetching datasheet data");
		} catch (NumberFormatException e) {
			Traces.exceptionTrace(traceStart + "NumberFormatException caught when fetching datasheet data");
		} catch (Exception e) {
			Traces.exceptionTrace(traceStart + "Exception caught when fetching datasheet data");
		}
		// An empty list can mean no Datasheet elements, no loaded document, or a failure on the
		// first entry.
		return result;
	}

	/**
	 * Get the die MaxCurrent data
	 * 
	 * @return Die MaxCurrent data
	 */
	public int getMaxCurrent() {
		int maxCurrentValue;
		String traceStart = "[APIDie/getMaxCurrent] ";
		try {
			Element root = dieDocument.getRootElement();
			XPath xpa = XPath.newInstance("//Die/MaxCurrent");
			// selectSingleNode returns the first match or null. A null makes the next line throw,
			// and the generic catch turns that into 0, so 0 stands both for missing data and for
			// invalid data.
			Element node = (Element) xpa.selectSingleNode(root);
			String maxCurrent = node.getAttributeValue("Value");
			maxCurrentValue = Integer.parseInt(maxCurrent);
		} catch (JDOMException e) {
			Traces.exceptionTrace(traceStart + "JDOM caught when fetching maxCurrent");
			maxCurrentValue = 0;
		} catch (NumberFormatException e) {
			Traces.exceptionTrace(traceStart + "NumberFormatException caught when fetching maxCurrent");
			maxCurrentValue = 0;
		} catch (Exception e) {
			Traces.exceptionTrace(traceStart + "Exception caught when fetching maxCurrent");
			maxCurrentValue = 0;
		}
		return maxCurrentValue;
	}

	/**
	 * Get die's TJMax data
	 * 
	 * @return Die's TJMax data
	 */
	public int getTJMax() {
		int valueOfTJMax;
		String traceStart = "[APIDie/getTJMax] ";
		try {
			Element root = dieDocument.getRootElement();
			// Matches the first TJMax element anywhere in the document, not only one under Die.
			XPath xpa = XPath.newInstance("//TJMax");
			Element node = (Element) xpa.selectSingleNode(root);
			String TJMax = node.getAttributeValue("Value");
			// A missing element or a non-integer Value yields 0, the same fallback as
			// getMaxCurrent.
			valueOfTJMax = Integer.parseInt(TJMax);
		} catch (JDOMException e) {
			Traces.exceptionTrace(traceStart + "JDOM caught when fetching TJMax");
			valueOfTJMax = 0;
		} catch (NumberFormatException e) {
			Traces.exceptionTrace(traceStart + "NumberFormatException caught when fetching TJMax");
			valueOfTJMax = 0;
		} catch (Exception e) {
			Traces.exceptionTrace(traceStart + "Exception caught when fetching TJMax");
			valueOfTJMax = 0;
		}
		return valueOfTJMax;
	}

	/**
	 * Get data for the current MCU package
	 * 
	 * @return Thermal resistance coefficient
	 */
	public int getThermalResistance() {
		String traceStart = "[APIDie/getPackageData] ";
		// The current MCU's package name is the lookup key. It is read outside the try, so
		// anything thrown here is not handled by the catches below.
		String mcuPackage = Mcu.getMcu().getPackage();
		int thermalResistance = 0;
		boolean match = false;
		List<Float> thermalResistanceList = new ArrayList<Float>();

		try {
			Element root = dieDocument.getRootElement();
			XPath xpa = XPath.newInstance("//Packages/Package");
			@SuppressWarnings("unchecked")
			List<Element> results = xpa.selectNodes(root);
			for (Element e : results) {
				// Each value is recorded before the name check, so the fallback below sees every
				// package read so far.
				thermalResistance = Integer.parseInt(e.getAttributeValue("ThermalResistance"));
				thermalResistanceList.add((float) thermalResistance);
				String packageNames = e.getAttributeValue("Names");
				// Names is a comma-separated list compared token by token with exact,
				// case-sensitive contentEquals. Tokens are not trimmed, so a name written after ",
				// " keeps its leading space.
				StringTokenizer packageNamesList = new StringTokenizer(packageNames, ",");
				while (packageNamesList.hasMoreElements()) {
					String packageName = (String) packageNamesList.nextElement();
					if (packageName.contentEquals(mcuPackage)) {
						match = true;
						// The first package in document order whose names include the MCU package
						// decides the result.
						return thermalResistance;
					}
				}
			}
			if (!match) {
				// With no match, the largest value among all packages is used; for example,
				// packages rated 40 and 55 give 55.
				thermalResistance = (int) Calculation.maxFloatInList(thermalResistanceList);
				Traces.errorTrace(traceStart + " No match found in PCC database for Mcu package: " + mcuPackage
						+ " >> Highest value: " + thermalResistance);
			}
		} catch (JDOMException e) {
			Traces.exceptionTrace(traceStart + "JDOM caught when fetching package data");
		} catch (Exception e) {
			Traces.exceptionTrace(traceStart + "Exception caught when fetching package data");
		}
		// After an exception this holds whichever value was parsed last, or 0 if none was parsed.
		return thermalResistance;
	}

	/**
	 * Get Die's DMIPS flash data
	 * 
	 * @return Die's DMIPS Flash data
	 */
	public float getDMIPSFlash() {
		float dmipsValue;
		String traceStart = "[APIDie/getDMIPSFlash] ";
		try {
			Element root = dieDocument.getRootElement();
			// Both DMIPS getters read attributes of the first DMIPS element in the document.
			XPath xpa = XPath.newInstance("//DMIPS");
			Element node = (Element) xpa.selectSingleNode(root);
			String value = node.getAttributeValue("FlashValueByMHz");
			// A missing attribute makes parseFloat throw NullPointerException, which the last
			// catch handles. Every failure returns 0.
			dmipsValue = Float.parseFloat(value);
		} catch (JDOMException e) {
			Traces.exceptionTrace(traceStart + "JDOM caught when fetching FlashValueByMHz");
			dmipsValue = 0;
		} catch (NumberFormatException e) {
			Traces.exceptionTrace(traceStart + "NumberFormatException caught when fetching FlashValueByMHz");
			dmipsValue = 0;
		} catch (Exception e) {
			Traces.exceptionTrace(traceStart + "Exception caught when fetching FlashValueByMHz");
			dmipsValue = 0;
		}
		return dmipsValue;
	}

	/**
	 * Get Die's DMIPS ram data
	 * 
	 * @return Die's DMIPS Ram data
	 */
	public float getDMIPSRam() {
		float dmipsValue;
		String traceStart = "[APIDie/getDMIPSRam] ";
		try {
			Element root = dieDocument.getRootElement();
			XPath xpa = XPath.newInstance("//DMIPS");
			Element node = (Element) xpa.selectSingleNode(root);
			// Attribute lookup is case-sensitive, so the file must spell this name with a
			// lowercase "hz", unlike FlashValueByMHz.
			String value = node.getAttributeValue("RamValueByMhz");
			dmipsValue = Float.parseFloat(value);
		} catch (JDOMException e) {
			Traces.exceptionTrace(traceStart + "JDOM caught when fetching RamValueByMhz");
			dmipsValue = 0;
		} catch (NumberFormatException e) {
			Traces.exceptionTrace(traceStart + "NumberFormatException caught when fetching RamValueByMhz");
			dmipsValue = 0;
		} catch (Exception e) {
			Traces.exceptionTrace(traceStart + "Exception caught when fetching RamValueByMhz");
			dmipsValue = 0;
		}
		return dmipsValue;
	}

	/**
	 * 
	 * Get Die Peripheral Data
	 * 
	 * @return the list Of peripheral with information in a generic format
	 */
	public List<DiePeripheral> getPeripherals() {

		List<DiePeripheral> periphList = new ArrayList<DiePeripheral>();
		String traceStart = "[APIDie/getPeripherals] ";
		try {

			Element root = dieDocument.getRootElement();
			XPath xpa = XPath.newInstance("//Peripherals");
			// Only the first Peripherals element is read. If there is none, getChildren on null
			// throws and an empty list is returned.
			Element singleNode = (Element) xpa.selectSingleNode(root);

			/** select all Peripheral device data */
			@SuppressWarnings("unchecked")
			List<Element> results = singleNode.getChildren("Peripheral");

			// Each peripheral joins periphList only after its whole subtree is built. An exception
			// while reading one therefore drops that peripheral and ends the loop, keeping the
			// earlier ones.
			for (Element node : results) {
				// Read main data
				String peripheralName = node.getAttributeValue("Name");
				String pinoutImpact = node.getAttributeValue("ImpactPinout");
				String linkedPeripheral = node.getAttributeValue("LinkedPeripheral");
				String type = node.getAttributeValue("Type");
				String prescaler = node.getAttributeValue("Prescaler");

				// A linked peripheral is folded into the name: Name="ADC" with
				// LinkedPeripheral="DAC" becomes "ADC/DAC". The linked name is also passed
				// separately.
				if ((linkedPeripheral != null) && !linkedPeripheral.isEmpty()) {
					peripheralName += "/" + linkedPeripheral;
				}
				// Create a peripheral obj
				DiePeripheral nodePeripheral = new DiePeripheral(peripheralName, pinoutImpact, linkedPeripheral, type,
						prescaler);

				// getChildren() with no name takes every child element whatever its tag. The three
				// nested levels are read as the Vdd/Temperature condition, then the power-mode
				// group, then the per-range values.
				@SuppressWarnings("unchecked")
				List<Element> consumptionNodes = node.getChildren();
				// Add all known consumption
				for (Element peripheralConsumptionNode : consumptionNodes) {

					String vdd = peripheralConsumptionNode.getAttributeValue("Vdd");
					String temperature = peripheralConsumptionNode.getAttributeValue("Temperature");
					DiePeripheralConsumption nodePeripheralConsumption = new DiePeripheralConsumption(vdd, temperature);

					@SuppressWarnings("unchecked")
					List<Element> powerModeNodes = peripheralConsumptionNode.getChildren();
					// Add all consumption data for this vdd and temperature
					for (Element modeNode : powerModeNodes) {

						String listOfModes = modeNode.getAttributeValue("PowerModesList");
						// PowerModesList is handed to DiePeripheralPowerModes unchanged as one
						// string.
						DiePeripheralPowerModes nodeMode = new DiePeripheralPowerModes(listOfModes);

						@SuppressWarnings("unchecked")
						List<Element> leaves = modeNode.getChildren();
						// Add each mode data
						for (Element leaf : leaves) {

							// read data
							String range = leaf.getAttributeValue("Range");
							// All consumption attributes are passed as raw strings, null where
							// absent.
							String consumptionByMHz = leaf.getAttributeValue("ConsumptionByMHz");
							String consumptionIndepClockByMHz = leaf.getAttributeValue("ConsumptionIndepClockByMHz");
							String globalConsumption = leaf.getAttributeValue("GlobalConsumption");
							String peripheralMode = leaf.getAttributeValue("PeripheralMode");

							// Create the node consumption object
							DieConsumption nodeConsumption = new DieConsumption(range, consumptionByMHz,
									consumptionIndepClockByMHz, globalConsumption, peripheralMode);
							// Add consumption object to the mode object
							nodeMode.addConsumptioNode(nodeConsumption);
						}
						// Add the mode object to the consumption object
						nodePeripheralConsumption.addNodeMode(nodeMode);
					}
					// Add the consumption object to the peripheral object
					nodePeripheral.addNodePeripheralConsumption(nodePeripheralConsumption);
				}

				// Add peripheral object to the main list
				periphList.add(nodePeripheral);
			}
		} catch (JDOMException e) {
			Traces.exceptionTrace(traceStart + "JDOM caught when fetching peripherals list");
		} catch (Exception e) {
			Traces.exceptionTrace(traceStart + "Exception caught when fetching peripherals list");
		}
		return periphList;
	}

	/**
	 * Get the peripheral lists data
	 * 
	 * @return DiePowerMode data
	 */
	public List<DiePowerMode> getPeripheralLists() {
		List<DiePowerMode> result = new ArrayList<DiePowerMode>();
		String traceStart = "[APIDie/getPeripheralLists] ";
		try {
			Element root = dieDocument.getRootElement();
			// Only the first PeripheralsLists element is used. If it is missing, the lookup throws
			// and an empty list is returned.
			XPath xpa = XPath.newInstance("//PeripheralsLists");
			Element node = (Element) xpa.selectSingleNode(root);

			// Process the powermode data
			@SuppressWarnings("unchecked")
			List<Element> powerModeNodes = node.getChildren("PowerMode");
			for (Element e : powerModeNodes) {
				String name = e.getAttributeValue("Name");
				// Each PowerMode must have a Filter child; without one, the next line throws and
				// the remaining modes are skipped.
				Element Child = e.getChild("Filter");
				String filter = Child.getAttributeValue("IpsFromList");
				// When IpsFromList is exactly "All", this list stays empty. Otherwise it collects
				// the Name of each Peripheral child of the PowerMode itself, not of the Filter.
				List<String> peripheralsList = new ArrayList<String>();
				// get the list of peripherals if necessary
				if (!filter.contentEquals("All")) {
					// get the Peripheral nodes children
					@SuppressWarnings("unchecked")
					List<Element> ips = e.getChildren("Peripheral");
					// get each peripheral name and add it to the list
					for (Element currentIP : ips) {
						String ipName = currentIP.getAttributeValue("Name");
						peripheralsList.add(ipName);
					}
				}
				// Add the peripheral list to the powermode object
				DiePowerMode newIP = new DiePowerMode(name, filter, peripheralsList);
				// Add the powermode object to the main list
				result.add(newIP);
			}
		} catch (JDOMException e) {
			Traces.exceptionTrace(traceStart + "JDOM caught when fetching datasheet data");
		} catch (Exception e) {
			Traces.exceptionTrace(traceStart + "Exception caught when fetching datasheet data");
		}

		return result;
	}

	/**
	 * Loads one die file from a fixed local path and prints its datasheets, peripherals and
	 * peripheral lists to standard output.
	 */
	public static void main(String[] args) {

		String pathName = "///E:/Microxplorer_4.12/Microxplorer/microxplorer/src/main/resources/db//plugins/power/";
		String consumptionFullFileName = pathName + "die_417.xml";
		APIDie apiDie = new APIDie();
		try {

			apiDie.loadDie(consumptionFullFileName);
			List<DieDatasheet> datasheets = apiDie.getDatasheetData();
			System.out.println(datasheets.toString());
			apiDie.getThermalResistance();
			List<DiePeripheral> peripherals = apiDie.getPeripherals();
			System.out.println(peripherals.toString());
			System.out.println(apiDie.getPeripheralLists().toString());

		} catch (FileNotFoundException | DbException e) {
			e.printStackTrace();
		}

	}

}
