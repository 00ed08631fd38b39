/*
 * Holds the power-consumption data for one selected microcontroller in a single shared instance,
 * from setup through to the figures the tool shows. setSingletonFields records the series, line,
 * MCU and part number, and init must follow it. init reads the plugin XML databases, finds the die
 * and datasheet for the part number, and builds the use-case, peripheral and datasheet lists. Most
 * later calls either forward to the UseCaseList, whose filters (apply/reset) decide which row is
 * current, or compute peripheral currents for that row's mode, core range, frequency and supply
 * voltage. checkOneTransition and setValidStepsForTransition check sequence steps against the
 * series' table of allowed next modes.
 */
package com.st.microxplorer.plugins.power.mcu;

import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.plugins.power.api.APIBattery;
import com.st.microxplorer.plugins.power.api.APIConsumption;
import com.st.microxplorer.plugins.power.api.APIDie;
import com.st.microxplorer.plugins.power.api.APISeries;
import com.st.microxplorer.plugins.power.api.AllSeriesDatasheets;
import com.st.microxplorer.plugins.power.api.AllSeriesDie;
import com.st.microxplorer.plugins.power.api.AllSeriesLine;
import com.st.microxplorer.plugins.power.api.AllSeriesOperatingPowerMode;
import com.st.microxplorer.plugins.power.api.AllSeriesPowerMode;
import com.st.microxplorer.plugins.power.api.AllSeriesSeries;
import com.st.microxplorer.plugins.power.api.AllSeriesWakeUp;
import com.st.microxplorer.plugins.power.api.AllSeriesWakeUpTimes;
import com.st.microxplorer.plugins.power.api.DieDatasheet;
import com.st.microxplorer.plugins.power.api.DiePeripheral;
import com.st.microxplorer.plugins.power.api.DiePowerMode;
import com.st.microxplorer.plugins.power.util.CommonConstants;
import com.st.microxplorer.plugins.power.util.Compute;
import com.st.microxplorer.plugins.power.util.DbException;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.util.UtilVersion;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PowerInfo {
  /**
   * Lazily created single instance, shared by every caller of getPowerInfo.
   */
  private static PowerInfo powerInfo = null;
	
	// DATA SINGLETON
	private String series;
	private String line;
	private String mcu;
	private String partNumber;
	/**
	 * Zero means no single temperature is known; init leaves it at zero when the consumption data
	 * lists several temperatures, and isIncomplete treats zero as unset.
	 */
	private int temperature;
	/**
	 * Null means no single supply voltage is known yet; init sets it only when the consumption
	 * data lists exactly one value.
	 */
	private Float vdd;
	/**
	 * apiBattery holds the built-in battery catalogue; apiUserBattery holds the batteries read by
	 * loadUserBatteryFile. The fetchBattery* methods choose between them.
	 */
	private APIBattery apiBattery, apiUserBattery;
	private APIConsumption apiConsumption;
	private APIDie apiDie;
	private APISeries apiSeries;
	
	private UseCaseList useCaseList;
	private PeripheralList peripheralList;
	private DatasheetList datasheetList;
	
	/**
	 * Folder for use-case dumps, taken from PCC_LOGDIR. An empty value turns saveUseCasesFile into
	 * a no-op.
	 */
	private String logFolder = "";
	
	/**
	 * Last digital and analog split computed by getPeripheralTotalConsumption, kept as integers.
	 */
	private int digitalIPConsumption;
	private int analogIPConsumption;
	
  /**
   * Series entry merged across every plugin database folder. It stays null if no folder describes
   * the series, and then the die, consumption and battery files are not loaded.
   */
  private AllSeriesSeries seriesData;
  /**
   * Set by setDieAndDatashet from the first datasheet that lists the part number. It stays empty
   * when none matches.
   */
  private String docID = "";
  private String dieNumber = "";
  /**
   * Monitor guarding lazy creation of the singleton.
   */
  private static Object classLock = PowerInfo.class;
  
  /**
   * Creates the instance on first call under classLock, so concurrent first calls still share one
   * object.
   */
  public static PowerInfo getPowerInfo() {
    synchronized (classLock) {
      if (powerInfo==null)
        powerInfo = new PowerInfo();
      return powerInfo;
    }
  }
	
  private PowerInfo() {}

  /*
   * Init of the singleton
   */
	public void setSingletonFields(String series, String line, String mcuName, String partNumber)
	{
		this.series=series;
		this.line=line;
		this.mcu = mcuName;
		this.partNumber = partNumber;
		// Cleared so that a die or document found for a previous part number cannot survive if the
		// new part number matches no datasheet.
		this.dieNumber = "";
		this.docID = "";
	}

	/**
	 * Order matters: the XML files must be loaded before the temperature and supply lists are
	 * queried, because both read apiConsumption. The use-case list must exist before
	 * getAllUseCases fills it.
	 */
	public void init() throws DbException, FileNotFoundException
	{
		// The environment variable wins over the Java system property of the same name; with
		// neither set the folder is empty and saving is disabled.
		logFolder = System.getenv("PCC_LOGDIR");
		if (logFolder==null) {
			logFolder = System.getProperty("PCC_LOGDIR");
			if (logFolder==null) logFolder="";
		}
		loadXMLFiles(this.series);
		useCaseList = new UseCaseList();
    // getTemperatureList never returns an empty list, since it falls back to 25. A single entry is
    // taken as the temperature; two or more leave it at 0, which makes isIncomplete return true.
    List<Integer> temperatureList = getTemperatureList();
		if (temperatureList.size() == 1)
			temperature = temperatureList.get(0);
		else temperature = 0;
		
    // getVddList falls back to a single 0 when the data has none, so a part without supply data
    // gets vdd 0 rather than null.
    List<Float> vddList = getVddList();
		if (vddList.size() == 1)
			vdd = vddList.get(0);
		else vdd = null;
				
		getAllUseCases();
		peripheralList = new PeripheralList();
		setPeripheralList();
		datasheetList = new DatasheetList();
		setDatasheetList();
	}
	
	/**
	 * Text naming the next steps allowed from the last transition examined by checkOneTransition.
	 * It is rebuilt on each check that reaches the logging code.
	 */
	private String logForOneTransition;
	
	public String getLogForOneTransition() {
    return logForOneTransition;
  }
	
	public DatasheetList getDatasheetList() {
    return datasheetList;
  }
	
	public String getDocID() {
		return docID;
	}

	public String getSeries()
	{
		return series;
	}

	public String getLine()
	{
		return line;
	}

	public String getMcu()
	{
		return mcu;
	}

	public String getPartNumber()
	{
		return partNumber;
	}

	public int getTemperature()
	{
		return temperature;
	}

	public Float getVdd()
	{
		return vdd;
	}

	public APIConsumption getApiConsumption() {
		return apiConsumption;
	}

	public String getLogFolder()
	{
		return logFolder;
	}

	public int getNbUseCasesAvailable()
	{
		return useCaseList.getNbValidUseCases();
	}

	public PeripheralList getPeripheralList()
	{
		return peripheralList;
	};

	public void setTemperature(int temperature)
	{
		this.temperature = temperature;
	}

	public void setVdd(Float vdd)
	{
		this.vdd = vdd;
	}

	private void setDigitalIPConsumption(int digitalIPConso)
	{
	    this.digitalIPConsumption = digitalIPConso;
	}

	private void setAnalogIPConso(int analogIPConso)
	{
	   this.analogIPConsumption = analogIPConso;
	}

	private void setLogForOneTransition(String logForOneTransition)
	{
	   this.logForOneTransition = logForOneTransition;
	}

	/**
	 * Relies on apiDie having loaded the die file in loadXMLFiles; otherwise the peripheral list
	 * is built from an empty die.
	 */
	private void setPeripheralList()
	{
		List<DiePeripheral> peripheralsFound = apiDie.getPeripherals();
		peripheralList.setPeripherals(peripheralsFound);
	}

	private void setDatasheetList()
  {
    List<DieDatasheet> datasheets = apiDie.getDatasheetData();
    datasheetList.setDatasheets(datasheets);
  }

	/**
	 * Collects one GPIO bank name per distinct port, in pin order, by appending the second
	 * character of the port name. For example, a port name whose second character is B gives
	 * GPIOB. Pins with an empty port name are skipped.
	 */
	public List<String> getGpiosList() {
	    List<String> listPorts = new ArrayList<String>();
	    List<Pin> pinList = Mcu.getMcu().pinOut;
	    for (Pin pin : pinList) {
	      String portName = pin.getPortName();
	      if (!portName.isEmpty()) {
	        String gpioName = "GPIO" + portName.charAt(1);
	        if (!listPorts.contains(gpioName))
	          listPorts.add(gpioName);
	      }
	    }
	    return listPorts;
	  }
	
	  /**
	   * Same as getGpiosList, but only pins that are not free count, so the result lists the banks
	   * the current pinout actually uses.
	   */
	  public List<String> getUsedGpiosList() {
	    List<String> listPorts = new ArrayList<String>();
	    List<Pin> pinList = Mcu.getMcu().pinOut;
	    for (Pin pin : pinList) {
	      String portName = pin.getPortName();
	      if (!pin.isFree() && !portName.isEmpty()) {
	        String gpioName = "GPIO" + portName.charAt(1);
	        if (!listPorts.contains(gpioName))
	          listPorts.add(gpioName);
	      }
	    }
	    return listPorts;
	  }
	
	
	/**
	 * Compares the numeric form of the installed database version with a fixed minimum version.
	 * This decides which file name and XPath root the series data uses.
	 */
	public boolean seriesNamingInUse() {
    String dbVersion = Mcu.getMxDataBaseVersion();
    long dbVersionInUse = UtilVersion.extractNumber(dbVersion);// currentVersion
    long dbVersionMin = UtilVersion.extractNumber("DB.4.0.90");

    Traces.debugTrace("dbVersionInUse: "+(dbVersionInUse));
    Traces.debugTrace("dbVersionMin: "+(dbVersionMin));
    
    return dbVersionInUse >= dbVersionMin; 
  }
	/**
	 * Newer databases name the MCU index file series.xml; older ones use families.xml.
	 */
	private String getAllMcuFileName() {
	  if (seriesNamingInUse())
      return "series.xml";
    else
      return "families.xml";
  }
	
	/**
	 * XPath of the per-series nodes, matched to the file chosen by getAllMcuFileName.
	 */
	private String getMainNodeInXML() {
    if(seriesNamingInUse())
      return "//AllSeries/Series";
    else
      return "//Families/Serie";
  }

	/**
	 * Builds fresh API objects on each call, so a reload replaces all earlier data. It then merges
	 * the series description from every power-plugin folder and loads the die, consumption and
	 * battery files only when a series entry was found.
	 */
	private void loadXMLFiles(String series) throws DbException, FileNotFoundException
	{
		String pathName = STM32CubeMX.getDataBaseInstallationPath();
		String batteryFullFileName = pathName + "/plugins/power" + "/" + "Battery.xml";
		
		apiConsumption = new APIConsumption();
		apiBattery = new APIBattery();
		apiUserBattery = new APIBattery();
    apiDie = new APIDie();
    apiSeries = new APISeries();
    this.seriesData = null;
    
    String mainNode = getMainNodeInXML();
    // Every folder is queried. The first non-null result becomes seriesData, and results from
    // later folders only add their lines to it.
    ArrayList<String> dirList = DbFinder.getDirectories(pathName, "/plugins/power");
    for(String dir : dirList)
    {
      // A folder without an index file loads nothing new, and getSeriesData is still queried
      // against what apiSeries already holds.
      if(new File(dir + "/" + this.getAllMcuFileName()).exists())
        apiSeries.loadAllSeries(dir + "/" + this.getAllMcuFileName());
      if(this.seriesData==null)
        this.seriesData = apiSeries.getSeriesData(series, mainNode);
      else
      {
        AllSeriesSeries patch = apiSeries.getSeriesData(series, mainNode);
        if(patch!=null)
          this.seriesData.getLines().addAll(patch.getLines());
      }
        
    }
    // The die number comes from the merged lines. If no datasheet matches the part number it stays
    // empty, and the file names are built with an empty die number.
    if(this.seriesData != null)
    {
      setDieAndDatashet();
      String dieFullFileName = DbFinder.getFilePathLinkedToMcu("/plugins/power/die_" + dieNumber + ".xml");
      String consumptionFullFileName = DbFinder.getFilePathLinkedToMcu("/plugins/power/consumption_die_" + dieNumber + ".xml");
      
      apiDie.loadDie(dieFullFileName);
      apiConsumption.loadConsumption(consumptionFullFileName);
      apiBattery.loadBattery(batteryFullFileName);
    }
	}
	
	/**
	 * Searches lines, then dice, then datasheets in order, and stops at the first datasheet that
	 * contains the part number. That die's number and that datasheet's document ID are recorded.
	 */
	private void setDieAndDatashet()
	{
    List<AllSeriesLine> linesList = this.seriesData.getLines();
    for(AllSeriesLine currentLine : linesList)
    {
      List<AllSeriesDie> dice = currentLine.getDice();
      for(AllSeriesDie currentDie : dice)
      {
        List<AllSeriesDatasheets> datasheets = currentDie.getDatasheets();
        for(AllSeriesDatasheets currentDatasheet : datasheets)
        {
          if(currentDatasheet.contains(this.partNumber))
          {
            this.dieNumber = currentDie.getNumber();
            docID = currentDatasheet.getDocID();
            return;
          }
        }
      }
    }
	}
	
	/**
	 * Marks as valid the use cases for each mode allowed after the given step. For every allowed
	 * mode, each of its ranges is marked; modes whose table entry has no ranges take them from the
	 * use-case list. An empty runRange marks all ranges; otherwise only the range equal to
	 * runRange, ignoring case, is marked.
	 */
	public void setValidStepsForTransition(String stepModebefore, String stepRangebefore, String runRange) {
	    
	    Traces.infoTrace("[PowerInfo] setValidStepsForTransition: "+ stepModebefore + "  " + stepRangebefore);
	    List<AllSeriesOperatingPowerMode> operatingPowerModes = getOperatingPowerModes();
	    List<String>  nextModes = null;
	    
	    if(operatingPowerModes != null)
	      nextModes=getNextModes(operatingPowerModes, stepModebefore, stepRangebefore);
	    
	    if(nextModes != null)
	    {
	      // Iterating the full table keeps its order. A mode is used only if its key appears in
	      // the next-mode list returned for the previous step.
	      for(AllSeriesOperatingPowerMode currentOperatingMode : operatingPowerModes) {
	          String modeKey =  currentOperatingMode.getKey();
	          if(nextModes.contains(modeKey)) {
	            String currentMode = currentOperatingMode.getName();
	            List<String> ranges = currentOperatingMode.getRanges();
	            if(ranges.isEmpty())
	              ranges = getRanges(currentMode);
	              
	            for(String currentRange : ranges) {
	              if(runRange.isEmpty()) 
	                  setValidUseCases(currentMode, currentRange);
	                else {
	                  if(currentRange.equalsIgnoreCase(runRange))
	                      setValidUseCases(currentMode, currentRange);
	                }
	            }
	          }
	       }
	    }  
	  }
    
	  /**
	   * Ranges that the current use-case list offers for the mode, used where the series table
	   * gives a mode no ranges.
	   */
	  public List<String> getRanges(String mode) {
	    return powerInfo.getAvailableRangesList(mode);
	  }

    /**
     * Returns true when step j may follow step i. Step j must be one of the next modes allowed for
     * step i's mode and range, and its range must be one of that mode's ranges, compared without
     * case. As a side effect it records the possible next steps in logForOneTransition.
     */
    public boolean checkOneTransition(SequenceTable sequenceTable, int i, int j)
    {
      List<AllSeriesOperatingPowerMode> operatingPowerModes = getOperatingPowerModes();
      String stepModebefore = sequenceTable.getMode(i);
      String stepRangebefore = sequenceTable.getRange(i);
      String stepModeAfter = sequenceTable.getMode(j);
      String stepRangeAfter = sequenceTable.getRange(j);
     
      // Going back to RUN after a wake-up from STOP must restore the range of the RUN step before the STOP
      if (stepModebefore.contains("WU_FROM_STOP") && stepModeAfter.equalsIgnoreCase("RUN"))
      {
        // The RUN step before the STOP is taken to sit three rows before the target step. If that
        // index is negative the special rule is skipped and the normal table check applies.
        int indexRunBeforeStop = j - 3;
      if (indexRunBeforeStop>=0)
        {
      setLogForOneTransition("");
          String rangeToRestore = sequenceTable.getRange(indexRunBeforeStop);
          setLogForOneTransition(getLogForOneTransition() + "  Possible next step(s): " + "RUN" + "  " + rangeToRestore);
          setLogForOneTransition(getLogForOneTransition() + "\n");
          // Only the range is compared here, so a RUN step after a wake-up is accepted exactly
          // when it returns to the earlier RUN range.
          return stepRangeAfter.equalsIgnoreCase(rangeToRestore);
        }
      }
 
      List<String>  nextModes = null;
	    if(operatingPowerModes != null)
	      nextModes=getNextModes(operatingPowerModes, stepModebefore, stepRangebefore);
	    
	    // With no operating-mode table, or no entry for the previous mode and range, nextModes
	    // stays null and the transition is rejected.
	    if(nextModes != null) {
	       setLogForOneTransition("");
	       for(AllSeriesOperatingPowerMode currentOperatingMode : operatingPowerModes) {
	          String modeKey =  currentOperatingMode.getKey();
	          if(nextModes.contains(modeKey)) {
	            String currentMode = currentOperatingMode.getName();
	            List<String> ranges = currentOperatingMode.getRanges();
              if(ranges.isEmpty()) {// some warning modes do not contain ranges
                ranges = getRanges(currentMode);
              }
	            // Each allowed mode adds one line to the log before its ranges are checked. When a
	            // match returns early, the log lists only the modes examined so far.
	            setLogForOneTransition(getLogForOneTransition()+ "  Possible next step(s): " + currentMode + "  "+ ranges.toString());
	            setLogForOneTransition(getLogForOneTransition() + "\n");
	            for(String currentRange : ranges) {
	                if(currentMode.equalsIgnoreCase(stepModeAfter) && currentRange.equalsIgnoreCase(stepRangeAfter))
	                      return true;
	            }
	          }
	       }
	    }
	    return false;
	  }
	  

	  /**
	   * Requires loadXMLFiles to have found series data; with seriesData null this call fails.
	   */
	  private List<AllSeriesOperatingPowerMode> getOperatingPowerModes() {
	    return this.seriesData.getOperatingPowerModes();
	  }
	  
	  /**
	   * Finds the first table entry whose name equals the step's mode, ignoring case, and whose
	   * ranges contain the step's range, and returns that entry's next-mode keys. Returns null
	   * when none matches.
	   */
	  private List<String> getNextModes(List<AllSeriesOperatingPowerMode> operatingPowerModes,String stepModebefore,String stepRangebefore) {
	    List<String>  nextModes = null;
	    for(AllSeriesOperatingPowerMode currentOperatingMode : operatingPowerModes) {
	        String modeName = currentOperatingMode.getName();
	        List<String> ranges = currentOperatingMode.getRanges();
	        if(ranges.isEmpty()) {
	          ranges = getRanges(modeName);
	        }
	        if(stepModebefore.equalsIgnoreCase(modeName)) {
	          // Range membership uses List.contains, so unlike the mode name it is case-sensitive.
	          if(ranges.contains(stepRangebefore)) {
	              nextModes = currentOperatingMode.getNextModes();
	              break;
	          }
	        }
	    }
	    
	    return nextModes;
	    
	  }
	  
	  
	  /**
	   * Looks up the named power mode, ignoring case, and returns the wake-up times of a node that
	   * contains the current die number. All nodes are scanned without stopping, so when several
	   * match, the last one wins. Returns null if nothing matches.
	   */
	  public List<AllSeriesWakeUp> getAllSeriesWakeUp(String wakeUpmodeName)
	  {
	    List<AllSeriesWakeUp> wakeUpTimeValues = null;

	    List<AllSeriesPowerMode> powerModes = this.seriesData.getModes();
	    if (powerModes != null) {
	        for (AllSeriesPowerMode currentMode : powerModes) {
	        String modeName = currentMode.getModeName();
	        if (modeName.equalsIgnoreCase(wakeUpmodeName)) {
	          List<AllSeriesWakeUpTimes> wakeUpNodes = currentMode.getWakeUpNodes();
	          for (AllSeriesWakeUpTimes currentNode : wakeUpNodes) {
	            if (currentNode.contains(this.dieNumber)) {
	              wakeUpTimeValues = currentNode.getWakeUpNodes();
	                }
	            }
	        }
	      }

	      // The warning is only emitted when the series has a mode list at all; with no mode list
	      // null is returned silently.
	      if (wakeUpTimeValues == null)
	        Traces.warningTrace("Empty list of wake up times returned!!! ");
	    }
	    
	    return wakeUpTimeValues;
	  }
	  

	public void resetUseCasesList(boolean temperatureImpact)
	{
		this.useCaseList.resetUseCasesList(temperatureImpact);
	}

	private void setValidUseCases(String currentName,String currentRange)
	{
		this.useCaseList.setValidUseCases(currentName, currentRange);
	}
	
	/**
	 * Loads the user battery catalogue from the given path, first creating it as an empty Battery
	 * document if the file does not exist. Write failures are only traced, and loading then reads
	 * whatever file is present.
	 */
	public void loadUserBatteryFile(String batteryFullFileName) throws DbException {

	  File filePath = new File(batteryFullFileName);
    if (!filePath.exists()) {
      BufferedWriter fileOutData = null;
      try{ 
        filePath.createNewFile();
        fileOutData = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath)));
        fileOutData.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        fileOutData.write("<Battery xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"file:///C:/Battery.xsd\">\n");
        fileOutData.write("</Battery>\n");
      } catch (IOException e) {
        Traces.exceptionTrace("IOException in loadUserBatteryFile");
      }
      
      // Closing is kept apart from the write block so the stream is still closed after a failed
      // write.
      try{
        if (fileOutData != null)
          fileOutData.close();
      } catch (IOException e) {
        Traces.exceptionTrace("IOException in loadUserBatteryFile (on close)");
      }     
    }
    apiUserBattery.loadBattery(batteryFullFileName);
	}
	
	public float getDatasheetMaxCurrent()
	{
		return apiDie.getMaxCurrent();
	}

	public int getDatasheetTJMax()
	{
		return apiDie.getTJMax();
	}

	public int getDatasheetThermalResistance()
	{
		return apiDie.getThermalResistance();
	}
	
	/**
	 * Finds the die datasheet whose document ID equals the one matched for the part. It returns
	 * the ID joined to its revision with "_Rev", a fixed label for one specific ID, or "not yet
	 * available" when none matches.
	 */
	public String getDatasheetDocIDAndRevision()
	{
		String datasheet = "not yet available";
		List<DieDatasheet> dSList = apiDie.getDatasheetData();
		for (DieDatasheet currentDatasheet : dSList) {
			String localDocID = currentDatasheet.getDocId();
			if (localDocID.contentEquals(docID)) {				
			  if (docID.equals("027693"))
				  datasheet = "ST Restricted";
				else {
				  datasheet = docID + "_Rev" + currentDatasheet.getRevision();
				}
				break;
			}
		}
		return datasheet;
	}

  /**
   * Same lookup as the revision label. An empty internet ID on the matching datasheet is reported
   * as "not yet available", just like no match.
   */
  public String getDatasheetInternetId()
  {
    String datasheetInternetId = "not yet available";
    List<DieDatasheet> dSList = apiDie.getDatasheetData();
    for (DieDatasheet currentDatasheet : dSList) {
      String localDocID = currentDatasheet.getDocId();
      if (localDocID.contentEquals(docID)) {
        datasheetInternetId = currentDatasheet.getInternetId();
        if (datasheetInternetId.isEmpty())
          datasheetInternetId = "not yet available";
        break;
      }
    }
    return datasheetInternetId;
  }
	/**
	 * Temperatures listed for the first supply voltage in the consumption data. With no voltages
	 * or no temperatures the list is just 25, so it is never empty.
	 */
	public List<Integer> getTemperatureList()
	{
		List<Integer> temperatureList = new ArrayList<Integer>();
		List<Float> vddList = apiConsumption.getVddList();
		if (!vddList.isEmpty())
			temperatureList= apiConsumption.getTemperatures(vddList.get(0));
		if (temperatureList.isEmpty())
			temperatureList.add(25);
		return temperatureList;
	}

  /**
   * Supply voltages from the consumption data, or a single 0 when there are none, so callers never
   * see an empty list.
   */
  public List<Float> getVddList()
  {
    List<Float> vddList = apiConsumption.getVddList();
    if(vddList.isEmpty())
      vddList.add(0f);
    return vddList;
  }

	public List<String> getDefaultBatteryList()
	{
		return apiBattery.getBatteryList();
	}


	public List<String> getUserBatteryList()
	{
		return apiUserBattery.getBatteryList();
	}

	/**
	 * A database name of "Default", in any case, reads the built-in catalogue; any other name
	 * reads the user catalogue. A null description returns 0 without a lookup. The four
	 * fetchBattery methods below follow the same rule.
	 */
	public float fetchBatteryCapacity(String batteryDescription, String database)
	{
	  float batteryCapacity  = 0.0f;
	  if (batteryDescription!=null) {
	    if (database.equalsIgnoreCase("Default")) 
	      batteryCapacity = apiBattery.getBatteryCapacity(batteryDescription);
	    else
	      batteryCapacity = apiUserBattery.getBatteryCapacity(batteryDescription);
	  }

	  return batteryCapacity;
	}

  public float fetchBatterySelfDischarge(String batteryDescription, String database)
  {
    float batterySelfDischarge  = 0.0f;
    if (batteryDescription!=null) {
      if (database.equalsIgnoreCase("Default")) 
        batterySelfDischarge = apiBattery.getBatterySelfDischarge(batteryDescription);
      else
        batterySelfDischarge = apiUserBattery.getBatterySelfDischarge(batteryDescription);
    }
    return batterySelfDischarge;
  }

  public float fetchBatteryNominalVoltage(String batteryDescription, String database)
  {
    float batteryNominalVoltage  = 0.0f;
    if (batteryDescription!=null) {
      if (database.equalsIgnoreCase("Default")) 
        batteryNominalVoltage = apiBattery.getBatteryNominalVoltage(batteryDescription);
      else
        batteryNominalVoltage = apiUserBattery.getBatteryNominalVoltage(batteryDescription);
    }
    return batteryNominalVoltage;
  }

  public float fetchBatteryMaxContinuous(String batteryDescription, String database)
  {
    float batteryMaxContinuous  = 0.0f;
    if (batteryDescription!=null) {
      if (database.equalsIgnoreCase("Default")) 
        batteryMaxContinuous = apiBattery.getBatteryMaxContinuous(batteryDescription);
      else
        batteryMaxContinuous = apiUserBattery.getBatteryMaxContinuous(batteryDescription);
    }
    return batteryMaxContinuous;
  }

  public float fetchBatteryMaxPulseCurrent(String batteryDescription, String database)
  {
    float batteryMaxPulseCurrent  = 0.0f;
    if (batteryDescription!=null) {
      if (database.equalsIgnoreCase("Default")) 
        batteryMaxPulseCurrent = apiBattery.getBatteryMaxPulseCurrent(batteryDescription);
      else
        batteryMaxPulseCurrent = apiUserBattery.getBatteryMaxPulseCurrent(batteryDescription);
    }
    return batteryMaxPulseCurrent;
  }

	/**
	 * True while the part number or supply voltage is unset or the temperature is still 0, the
	 * value init uses for "several possible temperatures".
	 */
	public boolean isIncomplete()
	{
		if (partNumber == null || temperature == 0 || vdd == null)
			return true;
		else
			return false;
	}

	public float getCPURAMDMIPS(){
		return apiDie.getDMIPSRam();
	}

	public float getCPUFLASHDMIPS(){
		return apiDie.getDMIPSFlash();
	}

	/**
	 * Only the mode is used for the lookup; the part number and core range arguments do not change
	 * the result.
	 */
	public List<String> getPeripherList(String pn, String mode, String vcoreRange)
	{
		return this.peripheralList.getPeripheralsByMode(mode);
	}
	public List<String> getPeripherList(String pn, String mode)
	{
		return this.peripheralList.getPeripheralsByMode(mode);
	}
	/**
	 * Returns the maximum CPU clock for the listed lines only, as a multiple of
	 * CommonConstants.ONE_MILLION. Any other line returns 0 with a warning.
	 */
	public float getMaxCPUFreq()
	{
		float maxCPUFreq = 0;
		switch (line) {
			case "STM32F105/107": case "STM32F103": maxCPUFreq = 72*CommonConstants.ONE_MILLION; break;
			case "STM32F102": maxCPUFreq = 48*CommonConstants.ONE_MILLION; break;
			case "STM32F101": maxCPUFreq = 36*CommonConstants.ONE_MILLION; break;
			case "STM32F100 Value Line": maxCPUFreq = 24*CommonConstants.ONE_MILLION; break;
			case "STM32F2x5": case "STM32F2x7": maxCPUFreq = 120*CommonConstants.ONE_MILLION; break;
			default: Traces.warningTrace("Max frequency not found !");
		}
		
		return maxCPUFreq;
	}

	/**
	 * Turns the system clock into the clock seen by a peripheral, based on the bus prescaler the
	 * die data gives for it. For example, on line STM32F405/415 an APB1 peripheral at 168 gets 168
	 * / 4 = 42, and an AHB peripheral on STM32F7 at 240 is capped at 216. The division applies
	 * only to series F3, F4 and F7; other series get the input back unchanged.
	 */
	public float getCPUFreq(String pn, String mode, String vcoreRange, String peripheral, float cpuMhzFrequency)
	{
		float localCpuMhzFrequency = cpuMhzFrequency;
		String peripheralPrescaler = null;
		Traces.infoTrace("[PowerInfo/getCPUFreq] localCpuMhzFrequency INPUT: " + localCpuMhzFrequency);
		Traces.infoTrace("[PowerInfo/getCPUFreq] Line: " + line);
		// Defaults used when no rule below matches. Later rules override earlier ones, so the F3
		// series rule wins over any line rule.
		int APB1prescaler = 4;
		int APB2prescaler = 2;
		int AHBmaxFreq = 180;
		if (line.contains("STM32F7"))
		{
			APB1prescaler = 4;
			APB2prescaler = 2;
			AHBmaxFreq = 216;
		}
		
		if (line.contains("STM32F42") || line.contains("STM32F43") || line.contentEquals("STM32F469/479"))
		{
			APB1prescaler = 4;
			APB2prescaler = 2;
			AHBmaxFreq = 180;
		}
		
		if (line.contentEquals("STM32F405/415") || line.contentEquals("STM32F407/417"))
		{
			APB1prescaler = 4;
			APB2prescaler = 2;
			AHBmaxFreq = 168;
		}
		
		if (line.contentEquals("STM32F401"))
		{
			APB1prescaler = 2;
			APB2prescaler = 1;
			AHBmaxFreq = 84;
		}
		
		if (line.contentEquals("STM32F411") || line.contentEquals("STM32F410") || line.contentEquals("STM32F412"))
		{
			APB1prescaler = 2;
			APB2prescaler = 1;
			AHBmaxFreq = 100;
		}
			
		if (series.contentEquals("STM32F3"))
		{
			APB1prescaler = 2;
			APB2prescaler = 1;
			AHBmaxFreq = 72;
		}
		
		// A peripheral with no prescaler entry returns null here and keeps the full CPU frequency.
		peripheralPrescaler = peripheralList.getPeripheralPrescaler(peripheral);
		
		if (peripheralPrescaler != null)
		{
			if ((series.contentEquals("STM32F4")) || (series.contentEquals("STM32F7")) || (series.contentEquals("STM32F3")))
			{
				if (peripheralPrescaler.equals("APB1"))
				{
					localCpuMhzFrequency = localCpuMhzFrequency / APB1prescaler;
				}
				if (peripheralPrescaler.equals("APB2"))
				{
					localCpuMhzFrequency = localCpuMhzFrequency / APB2prescaler;
				}
				
				/* If peripheralPrescaler contains AHB[2] and the SystemCoreClock is above the AHBmaxFreq we should use the AHBmaxFreq in computations */
				if (peripheralPrescaler.contains("AHB"))
				{
					// The cap also applies when the name contains AHB along with other text,
					// because contains is used rather than equality.
					if (localCpuMhzFrequency > AHBmaxFreq)
					{
						localCpuMhzFrequency = AHBmaxFreq;
					}
				}
			}
		}
		

		Traces.infoTrace("[PowerInfo/getCPUFreq] localCpuMhzFrequency END: " + localCpuMhzFrequency + " / AHBmaxFreq: " + AHBmaxFreq);
		return localCpuMhzFrequency;
	}

	/**
	 * Returns analog current plus the per-MHz digital current scaled by the frequency, with the
	 * rates read at a voltage chosen per series. F1 to F7 use 3.3 V and the bus-adjusted clock
	 * from getCPUFreq; L0 uses the step's supply voltage; L1 and L4 use 3.0 V; F0 uses 1.8 V.
	 * Unknown series give 0 for both parts and log an error.
	 */
	public float getPeripheralTotalConsumption(String pn, String mode, String vcoreRange, String peripheral, float cpuMhzFrequency, Float vdd)
	{
	    int peripheralConsumptionByMHz = 0;
	    int peripheralAnalogConsumption = 0;
	    float digitalConsumption = 0;
            float localCpuMhzFrequency = 0;
            // Upper-casing makes the series match the case labels regardless of how the database
            // spelled it.
            String currentSeries = series.toUpperCase();
            // A negative frequency leaves the local frequency at 0, so no digital current is
            // added.
            if (cpuMhzFrequency>=0) localCpuMhzFrequency = cpuMhzFrequency; 

	    switch(currentSeries)
	    {
	    case "STM32F1":
	    case "STM32F2":
	    case "STM32F3":
	    case "STM32F4":
	    case "STM32F7":
	    	if (cpuMhzFrequency>=0) localCpuMhzFrequency = getCPUFreq(pn, mode, vcoreRange, peripheral, cpuMhzFrequency);
                    peripheralConsumptionByMHz = peripheralList.getPeripheralConsumptionByMHz(mode,vcoreRange, 3.3f,peripheral);
                    peripheralAnalogConsumption = peripheralList.getPeripheralGlobalConsumption(mode,vcoreRange, 3.3f,peripheral);
	      break;
	    case "STM32L0":
	      peripheralConsumptionByMHz = peripheralList.getPeripheralConsumptionByMHz(mode,vcoreRange, vdd,peripheral);
	      peripheralAnalogConsumption = peripheralList.getPeripheralGlobalConsumption(mode,vcoreRange, vdd,peripheral);
	      // When neither figure exists at the step's voltage, both are read again at 3.0 V.
	      if (peripheralConsumptionByMHz == 0 && peripheralAnalogConsumption == 0)
	      {
		        peripheralConsumptionByMHz = peripheralList.getPeripheralConsumptionByMHz(mode,vcoreRange, 3.0f,peripheral);
                    peripheralAnalogConsumption = peripheralList.getPeripheralGlobalConsumption(mode,vcoreRange, 3.0f,peripheral);
	      }
	      break;
	    case "STM32L1":
	    case "STM32L4":
	      peripheralConsumptionByMHz = peripheralList.getPeripheralConsumptionByMHz(mode,vcoreRange, 3.0f,peripheral);
		    peripheralAnalogConsumption = peripheralList.getPeripheralGlobalConsumption(mode,vcoreRange, 3.0f,peripheral);
	      break;
	    case "STM32F0":
	      peripheralConsumptionByMHz = peripheralList.getPeripheralConsumptionByMHz(mode,vcoreRange, 1.8f,peripheral);
                    peripheralAnalogConsumption = peripheralList.getPeripheralGlobalConsumption(mode,vcoreRange, 1.8f,peripheral);
	            break;
	    default:
	    	Traces.errorTrace("[PowerInfo] getPeripheralTotalConsumption - Unexpected case found: "+currentSeries);
	    	break;
	    }

            if (localCpuMhzFrequency>=0) digitalConsumption = Compute.Multiply(peripheralConsumptionByMHz, localCpuMhzFrequency);
            // The split is also stored in fields, and the digital part is cut to an int there
            // while the returned sum keeps the float.
            setDigitalIPConsumption((int)digitalConsumption);
            setAnalogIPConso(peripheralAnalogConsumption);
	    return peripheralAnalogConsumption+digitalConsumption;
	}

	/**
	 * The digital-only counterpart of getPeripheralTotalConsumption, with the same
	 * series-to-voltage rule. Its L0 fallback to 3.0 V depends only on the per-MHz figure being
	 * zero.
	 */
	public float getPeripheralDigitalConsumption(String pn, String mode, String vcoreRange, String peripheral, float cpuMhzFrequency, Float vdd)
	{
	    int peripheralConsumptionByMHz = 0;
            float localCpuMhzFrequency = 0;
            String currentSeries = series.toUpperCase();
            if (cpuMhzFrequency>=0) localCpuMhzFrequency = cpuMhzFrequency; 

	    switch(currentSeries)
	    {
	    case "STM32F1":
	    case "STM32F2":
	    case "STM32F3":
	    case "STM32F4":
	    case "STM32F7":
	    	if (cpuMhzFrequency>=0) localCpuMhzFrequency = getCPUFreq(pn, mode, vcoreRange, peripheral, cpuMhzFrequency);
			peripheralConsumptionByMHz = peripheralList.getPeripheralConsumptionByMHz(mode,vcoreRange, 3.3f, peripheral);
	      break;
	    case "STM32L0":
	      peripheralConsumptionByMHz = peripheralList.getPeripheralConsumptionByMHz(mode,vcoreRange, vdd, peripheral);
	      if (peripheralConsumptionByMHz == 0)
	      {
	        peripheralConsumptionByMHz = peripheralList.getPeripheralConsumptionByMHz(mode,vcoreRange, 3.0f, peripheral);
	      }
	      break;
	    case "STM32L1":
	    case "STM32L4":
	      peripheralConsumptionByMHz = peripheralList.getPeripheralConsumptionByMHz(mode,vcoreRange, 3.0f, peripheral);
	      break;
	    case "STM32F0":
	      peripheralConsumptionByMHz = peripheralList.getPeripheralConsumptionByMHz(mode,vcoreRange, 1.8f, peripheral);
	            break;
	    default:
	    	Traces.errorTrace("[PowerInfo] getPeripheralConsumptionByMHz - Unexpected case found: "+currentSeries);
	    	break;
	    }

            return Compute.Multiply(peripheralConsumptionByMHz, localCpuMhzFrequency);
	}

	/**
	 * The analog-only counterpart with the same voltage choice per series. Unknown series return
	 * 0.
	 */
	public int getPeripheralAnalogConsumption(String pn, String mode, String vcoreRange, String peripheralname, Float vdd)
	{
	    int peripheralAnalogConsumption = 0;
  	    String currentSeries = series.toUpperCase();

	    switch(currentSeries)
	    {
	    case "STM32F1":
	    case "STM32F2":
	    case "STM32F3":
	    case "STM32F4":
	    case "STM32F7":
				peripheralAnalogConsumption = peripheralList.getPeripheralGlobalConsumption(mode,vcoreRange, 3.3f,peripheralname);
	      break;
	    case "STM32L0":
	    	peripheralAnalogConsumption = peripheralList.getPeripheralGlobalConsumption(mode,vcoreRange, vdd,peripheralname);
	    	if (peripheralAnalogConsumption == 0)
	    	{
	    		/* fall back to the 3.0 V values */
	    		peripheralAnalogConsumption = peripheralList.getPeripheralGlobalConsumption(mode,vcoreRange, 3.0f,peripheralname);
	    	}
	      break;
	    case "STM32L1":
	    case "STM32L4":
	      peripheralAnalogConsumption = peripheralList.getPeripheralGlobalConsumption(mode,vcoreRange, 3.0f,peripheralname);
	      break;
	    case "STM32F0":
	      peripheralAnalogConsumption = peripheralList.getPeripheralGlobalConsumption(mode,vcoreRange, 1.8f,peripheralname);
	            break;
	    default:
	    	Traces.errorTrace("[PowerInfo] getPeripheralAnalogConsumption - Unexpected case found: "+currentSeries);
	    	break;
	    }

	    return peripheralAnalogConsumption;
	}

	public String getPeripheralType(String pn, String mode, String vcoreRange, String peripheralname)
	{
		return peripheralList.getPeripheralType(peripheralname);
	}

	/**
	 * Supply voltage of the current use case, or 0 if the use-case list has not been created yet.
	 */
	private Float getCurrentStepVdd() {
    if (useCaseList!=null) {
      return useCaseList.getCurrentVdd();
    } else {
      return 0f;
    }
  }
	
	/**
	 * Feeds the current use case's mode, core range and supply voltage into
	 * getPeripheralTotalConsumption. The CPU frequency is converted by
	 * CommonConstants.ONE_MILLION; a non-positive frequency is passed as 0, which leaves only the
	 * analog part.
	 */
	public float getTotalConsumption(String peripheralName) {
    float currentCPUFreq  = getCurrentCpuFrequency();
    float totalConsumption = 0;
    float cpuMhzFrequency = 0;

    if (currentCPUFreq>0)
      cpuMhzFrequency = currentCPUFreq/CommonConstants.ONE_MILLION;

    totalConsumption = getPeripheralTotalConsumption(getPartNumber(), 
            getCurrentModeName(),
            getCurrentCoreRange(), 
            peripheralName, 
            cpuMhzFrequency,
            getCurrentStepVdd());
    return totalConsumption;
  }
	public float getDigitalConsumption(String peripheralName) {
    float currentCPUFreq  = getCurrentCpuFrequency();
    float digitalConsumption = 0;
    float cpuMhzFrequency = 0;

    // Unlike getTotalConsumption, a non-positive current frequency skips the lookup entirely and
    // returns 0.
    if (currentCPUFreq>0) {
      cpuMhzFrequency = currentCPUFreq/CommonConstants.ONE_MILLION;

      digitalConsumption = getPeripheralDigitalConsumption(getPartNumber(), 
            getCurrentModeName(),
            getCurrentCoreRange(), 
            peripheralName, 
            cpuMhzFrequency,
            getCurrentStepVdd());
    }
    
    return digitalConsumption;
  }
	
	public float getAnalogConsumption(String peripheralName) {
    return getPeripheralAnalogConsumption(getPartNumber(), 
            getCurrentModeName(),
            getCurrentCoreRange(), 
            peripheralName, 
            getCurrentStepVdd());
  }
	
	public String getType(String peripheralName) {
    return getPeripheralType(getPartNumber(), 
            getCurrentModeName(),
            getCurrentCoreRange(), 
            peripheralName);
  }
	
	public void loadUseCasesFile(String fileName)
	{
		useCaseList.load(fileName, CommonConstants.CSV_FORMAT);
	}

	/**
	 * Dumps the use cases only when a log folder is configured. A missing folder is created first,
	 * and only its last level can be created this way; if that fails nothing is written.
	 */
	public void saveUseCasesFile()
	{
		if (!logFolder.isEmpty())
		{
			File folder = new File(logFolder);
			boolean folderExist = folder.exists();
			if (!folderExist)
				folderExist = folder.mkdir();
			if (folderExist)
				useCaseList.dump(CommonConstants.CSV_FORMAT);
		}
	}

	/**
	 * Converts the flat rows from the consumption file into UseCase objects and gives them to the
	 * use-case list. init must create the list first.
	 */
	private void getAllUseCases()
	{
		List<Object> list = apiConsumption.getAllUseCases();
		List<UseCase> useCasesList = makeUseCaseList(list);
		useCaseList.setUseCasesList(useCasesList);
	}

	public void ensureCaseTableIsValid()
	{
		if (!useCaseList.isValid())
			useCaseList.resetUseCasesList();
	}

	/**
	 * Reads the flat list in groups of eleven values in a fixed order: mode, core range,
	 * oscillator, clock and CPU frequency, fetch type, supply, consumption, analog consumption,
	 * analog supply and origin. The list length must be a multiple of eleven, or next() throws.
	 * Rows with zero total consumption and rows equal to one already kept are logged and dropped.
	 */
	private List<UseCase> makeUseCaseList(List list)
	{
		List<UseCase> useCases = new ArrayList<UseCase>();

		Iterator iter = list.iterator();
		while(iter.hasNext())
		{
			String mode = (String)iter.next();
			String vcoreRange = (String)iter.next();
			String oscillator = (String)iter.next();
			int clockFreq = (int)iter.next();
			int cpuFreq = (int)iter.next();
			String fetchType = (String)iter.next();
			Float vdd = (Float)iter.next();
			Float consumption= (Float)iter.next();
			Float iddaConsumption= (Float)iter.next();
			Float vdda= (Float)iter.next();
			String origin= (String)iter.next();
            // Consumption must include analog consumption.
            if (iddaConsumption > 0)
            {
            	consumption =  consumption + iddaConsumption;
            }
			// The summed consumption is stored together with the separate analog figure. For
			// example, consumption 100 with analog 5 keeps 105 as consumption and 5 as the analog
			// value.
			UseCase useCase = new UseCase(mode, vdd, vcoreRange, oscillator, clockFreq, cpuFreq, fetchType,consumption,iddaConsumption,vdda,origin);	
			if (consumption != 0)
			{
				// Duplicates are found through List.contains, so UseCase equality decides what
				// counts as the same row.
				if (useCases.contains(useCase))
				{
					Traces.warningTrace("Duplicated use case: " + useCase.toString());
				}
				else
					useCases.add(useCase);
			}
			else
			{
				Traces.warningTrace("Invalid use case: " + useCase.toString());
			}
		}		
		return useCases;
	}
	
	public float getOneUseCaseVdda(float vdd, int temperature, String fetchType, String Vcore, String mode, String oscillator,
		int oscillatorFrequency, int cpuFrequency)
	{
		return apiConsumption.getVdda(vdd, temperature, fetchType, Vcore, mode, oscillator, oscillatorFrequency, cpuFrequency);
	}

	public void resetUseCasesList()
	{
		useCaseList.resetUseCasesList();
	}

	public void resetCurrentUseCase()
	{
		useCaseList.resetCurrentUseCase();
	}

	public List<String> getAvailableModesList()
	{
		return useCaseList.getAvailableModesList();
	}

	public List<String> getAvailableRangesList()
	{
		return useCaseList.getAvailableRangesList();
	}
	public List<String> getAvailableRangesList(String mode)
  {
    return useCaseList.getAvailableRangesList(mode);
  }

	public List<String> getAvailableOscillatorsList()
	{
		return useCaseList.getAvailableOscillatorsList();
	}

	public List<Integer> getAvailableClockFrequenciesList()
	{
		return useCaseList.getAvailableClockFrequenciesList();
	}

	public List<Integer> getAvailableCpuFrequenciesList()
	{
		return useCaseList.getAvailableCpuFrequenciesList();
	}

	public List<String> getAvailableFetchTypesList()
	{
		return useCaseList.getAvailableFetchTypesList();
	}

	public List<Float> getAvailableVddList()
	{
		return useCaseList.getAvailableVddList();
	}

	public void applyMode(String mode)
	{
		useCaseList.applyMode(mode);
	}

	public void resetMode()
	{
		useCaseList.resetMode();
	}

	public void applyRange(String range)
	{
		useCaseList.applyRange(range);
	}

	public void resetRange()
	{
		useCaseList.resetRange();
	}

	public void applyOscillator(String oscillator)
	{
		useCaseList.applyOscillator(oscillator);
	}

	public void resetOscillator()
	{
		useCaseList.resetOscillator();
	}

	public void applyClockFrequency(int clockFrequency)
	{
		useCaseList.applyClockFrequency(clockFrequency);
	}

	public void resetClockFrequency()
	{
		useCaseList.resetClockFrequency();
	}

	public void applyCpuFrequency(int cpuFrequency)
	{
		useCaseList.applyCpuFrequency(cpuFrequency);
	}

	public void resetCpuFrequency()
	{
		useCaseList.resetCpuFrequency();
	}

	public void applyFetchType(String fetchType)
	{
		useCaseList.applyFetchType(fetchType);
	}

	public void resetFetchType()
	{
		useCaseList.resetFetchType();
	}

	public void applyVdd(Float vddValue)
	{
		useCaseList.applyVdd(vddValue);
	}

	public void resetVdd()
	{
		useCaseList.resetVdd();
	}

	public String getCurrentModeName()
	{
		return useCaseList.getCurrentModeName();
	}

	public String getCurrentCoreRange()
	{
		return useCaseList.getCurrentCoreRange();
	}

	public String getCurrentClockConfig()
	{
		return useCaseList.getCurrentClockConfig();
	}

	public int getCurrentCpuFrequency()
	{
		return useCaseList.getCurrentCpuFrequency();
	}
	
	/**
	 * Overrides the CPU frequency of the current use case in the use-case list, which
	 * getTotalConsumption and getDigitalConsumption then read.
	 */
	public void setCurrentCpuFrequency(int cpuFrequency) {
    useCaseList.setCurrentUseCseFrequency(cpuFrequency);
  }
	
	public String getCurrentCategory()
	{
		return useCaseList.getCurrentCategory();
	}

	public float getConfigConsumption(String modeName, Float vddValue, String vcoreRange, String memoryName,
		String oscillatorName, int oscillatorFreqValue, int cpuFreqValue)
	{
		return useCaseList.getConfigConsumption(modeName, vddValue, vcoreRange, memoryName, oscillatorName, oscillatorFreqValue, cpuFreqValue);
	}
	
	public float getIddaConsumption(String modeName, Float vddValue, String vcoreRange, String memoryName,
            String oscillatorName, int oscillatorFreqValue, int cpuFreqValue)
    {
        return useCaseList.getIddaConsumption(modeName, vddValue, vcoreRange, memoryName, oscillatorName, oscillatorFreqValue, cpuFreqValue);
    }
	
	/**
	 * Returns the filter string of the die power mode whose name exactly equals modeName, or an
	 * empty string when no mode matches.
	 */
	public String getModeFilter(String modeName)
	{
		String result = "";
		List<DiePowerMode> iPsList = apiDie.getPeripheralLists();
		for (DiePowerMode mode : iPsList)
		{
			if (mode.getModeName().contentEquals(modeName))
			{
				result = mode.getFilter();
				break;
			}
		}
		return result;
	}
	
  /**
   * Peripherals of the first die power mode whose name exactly equals modeName, or a new empty
   * list when none matches.
   */
  public List<String> getModePeripherals(String modeName) {
    List<String> result = new ArrayList<String>();
    List<DiePowerMode> iPsList = apiDie.getPeripheralLists();
    for (DiePowerMode mode : iPsList) {
      if (mode.getModeName().contentEquals(modeName))
      {
        result = mode.getPeripherals();
        break;
      }
    }
    return result;
  }
	
	public void clear()
	{
		useCaseList.clear();
	}
	//
	// Interpolation
	//
	public boolean checkInterpolationPoints()
	{
		// Delegates to the use-case list, which decides whether enough points exist for
		// interpolation; buildInterpolationRanges and the getInterpolated methods read what it
		// prepares.
		Traces.debugTrace("[PowerInfo] getInterpolationPoints");
		return useCaseList.checkInterpolationPoints();
	}
	
	public void buildInterpolationRanges()
	{
		useCaseList.buildInterpolationRanges();
	}
	
	public List<InterpolationData> getInterpolationRanges()
	{
		return useCaseList.getInterpolationRanges();
	}
	
	public boolean isCorrectFrequency(float frequency)
	{
		return useCaseList.isCorrectFrequency(frequency);
	}
	
	public List<String> getOscillatorsForInterpolation(float frequency)
	{
		return useCaseList.getAvailableOscillators(frequency);
	}
	
	public int getInterpolatedClockFrequency(String selectedOscillator)
	{
		return useCaseList.getInterpolatedClockFrequency(selectedOscillator);
	}
	
	public float getInterpolatedConsumption(String selectedOscillator, float frequency)
	{
		return useCaseList.getInterpolatedConsumption(selectedOscillator, frequency);
	}
	
	public int getMinimumForInterpolatedValue()
	{
		return useCaseList.getMinimumForInterpolatedValue();
	}
	
	public String getRangesForInterpolation()
	{
		return useCaseList.getRangesForInterpolation();
	}	
	
	public String getRangesForInterpolationHtml(String selectedRange)
	{
		return useCaseList.getRangesForInterpolationHtml(selectedRange);
	}
	
	/**
	 * Empty means no use case currently passes the list's filters, not that none were loaded.
	 */
	public boolean isUseCaseListEmpty() {
	  return useCaseList.getNbValidUseCases()==0;
	}

	public void printValidUseCases() {
	  useCaseList.printValidUseCases();
  }
	
	public int getNumberOfAvailableUseCases(){
	  return useCaseList.getNumberOfAvailableUseCases();
  }
	
	/**
	 * Loads one die file directly and calls the die and peripheral-list queries once each,
	 * throwing away the results. Load errors are printed.
	 */
	public static void main(String[] args)
	{	
		// set paths to plugin folder
		String pathName = "///E:/Microxplorer_4.12/Microxplorer/microxplorer/src/main/resources/db//plugins/power/";
		
		// request specific die and get informations
		String consumptionFullFileName = pathName + "die_417.xml";
		// Runs on its own APIDie and PeripheralList, without using or changing the singleton.
		APIDie apiDie = new APIDie();
		try {
			apiDie.loadDie(consumptionFullFileName);
			apiDie.getDatasheetData();
			
			apiDie.getMaxCurrent();
			apiDie.getTJMax();
			apiDie.getThermalResistance();
			apiDie.getDMIPSFlash();
			apiDie.getDMIPSRam();
			
			List<DiePeripheral> listPeripherals = apiDie.getPeripherals();
			
			PeripheralList peripheralList = new PeripheralList();
			peripheralList.setPeripherals(listPeripherals);
			
			peripheralList.getPeripheralsByMode("RUN");
			peripheralList.getPeripheralsByMode("STOP");
			peripheralList.getPeripheralsByMode("LOWPOWER_RUN");
			
			peripheralList.getPeripheralConsumptionByMHz("RUN", "Range2", 3.0f, "LPTIM1");
			peripheralList.getPeripheralGlobalConsumption("STOP", "NoRange", 1.8f, "LPUART1");
			
			peripheralList.getPeripheralPrescaler("I2C1");
			
			peripheralList.getPeripheralType("I2C1");
			
			peripheralList.getPeripheralLinkedPeripheral("SYS");
			peripheralList.getPeripheralLinkedPeripheral("RNG");
			
		} catch (FileNotFoundException | DbException e) {
			e.printStackTrace();
		}	
	}
		
}
