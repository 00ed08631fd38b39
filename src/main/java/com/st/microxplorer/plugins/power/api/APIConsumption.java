package com.st.microxplorer.plugins.power.api;

import com.st.microxplorer.plugins.power.util.DbException;
import com.st.microxplorer.plugins.power.util.Traces;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * Class interfacing (XML DOM Parser) with the consumption XML file.
 */
public final class APIConsumption {

  /** XML file DOM document */
  private Document consumptionDocument = null;

  /**
   * Load XML consumption file
   * 
   * @param consumptionFileName
   *          XML Consumption file name
   * @throws DbException
   *           Error raised while parsing the filename
   * @throws FileNotFoundException if the xml consumption file does not exists
   */
  public void loadConsumption(String consumptionFileName)
      throws DbException, FileNotFoundException {
    final String traceStart = "[APIConsumption/loadConsumption] ";
    
    try {
      File filePath = new File(consumptionFileName);
      if (!filePath.exists()){
        Traces.errorTrace(traceStart+"Missing file: "+ consumptionFileName);
        throw new FileNotFoundException(consumptionFileName);
      }
      
      SAXBuilder sxb = new SAXBuilder();
      // Do not resolve external entities
      sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
      sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      consumptionDocument = sxb.build(filePath);
    } catch (NullPointerException e) {
      Traces.exceptionTrace(
          traceStart + "loadConsumption - Pathname argument is null!");
      throw new DbException("Consumption filename is invalid!");
    } catch (IOException e) {
      Traces.exceptionTrace(traceStart + "I/O error prevents the file "
          + consumptionFileName + "from being fully parsed:" + e.getMessage());
      throw new DbException(
          "I/O error while parsing " + consumptionFileName + " file");
    } catch (JDOMException e) {
      Traces.exceptionTrace(
          traceStart + "Error while building JDOM data : " + e.getMessage());
      throw new DbException("Errors occured in parsing " + consumptionFileName
          + " file (File corrupted?)");
    }
    Traces.infoTrace(traceStart+ "File opened: "+ consumptionFileName);
  }

  /**
   * Build path to get to node Vdd in XML file with DOM
   * 
   * @param vdd
   *          Voltage supply
   * @return Path chain
   */
  private String buildPathToVddNode(float vdd) {
    StringBuilder path = new StringBuilder("//Vdd[@Value=");
    path.append("\"");
    path.append(vdd);
    path.append("\"");
    path.append("]");

    return path.toString();
  }

  /**
   * Build path to get to node Temperature in DOM
   * 
   * @param vdd
   *          Voltage supply
   * @param temperature
   *          Temperature
   * @return Path chain
   */
  private String buildPathToTemperatureNode(float vdd, int temperature) {
    String pathToVddNode = buildPathToVddNode(vdd);

    String temperatureMatch = new StringBuilder().append("/Temperature[@Value=\"")
        .append(temperature).append("\"").append("]").toString();

    String pathToTemperatureNode = pathToVddNode + temperatureMatch;

    return pathToTemperatureNode;
  }

  /**
   * Build path to get to node FetchType in XML file with DOM
   * 
   * @param vdd
   *          Voltage supply
   * @param temperature
   *          Temperature
   * @param fetchType
   *          FetchType (SRAM/FLASH)
   * @return Path chain
   */
  private String buildPathToFetchTypeNode(float vdd, int temperature,
                                          String fetchType) {
    String pathToTemperatureNode = buildPathToTemperatureNode(vdd, temperature);

    String fetchTypeMatch = new StringBuilder().append("/Fetch[@FetchType=\"")
        .append(fetchType).append("\"").append("]").toString();

    String pathToFetchTypeNode = pathToTemperatureNode + fetchTypeMatch;

    return pathToFetchTypeNode;
  }

  /**
   * Build path to get to node Vcore in XML Document with JDOM
   * 
   * @param vdd
   *          Voltage supply
   * @param temperature
   *          Temperature
   * @param fetchType
   *          FetchType (SRAM/FLASH)
   * @param vcoreRange
   *          Vcore Range (none/Range 1/Range 2)
   * @return Path chain
   */
  private String buildPathToVcoreRangeNode(float vdd, int temperature,
                                           String fetchType, String vcoreRange) {

    String pathToFetchTypeNode =
        buildPathToFetchTypeNode(vdd, temperature, fetchType);

    String vcoreRangeMatch = new StringBuilder().append("/Vcore[@Range=\"")
        .append(vcoreRange).append("\"").append("]").toString();

    String pathToVcoreRangeNode = pathToFetchTypeNode + vcoreRangeMatch;

    return pathToVcoreRangeNode;
  }

  /**
   * Build path to get to node Mode in XML Document with JDOM
   * 
   * @param vdd
   *          Voltage supply
   * @param temperature
   *          Temperature
   * @param fetchType
   *          FetchType (SRAM/FLASH)
   * @param vcoreRange
   *          Vcore Range (none/Range 1/Range 2)
   * @param modeName
   *          Mode (Stop0, Stop1, ...)
   * @return Path chain
   */
  private String buildPathToModeNode(float vdd, int temperature,
                                     String fetchType, String vcoreRange,
                                     String modeName) {
    String pathToVcoreRangeNode =
        buildPathToVcoreRangeNode(vdd, temperature, fetchType, vcoreRange);

    String modeMatch =
        new StringBuilder().append("/Mode[@Name=\"").append(modeName).append("\"")
            .append("]").toString();

    String pathToModeNode = pathToVcoreRangeNode + modeMatch;

    return pathToModeNode;
  }

  /**
   * Build path to the node Oscillator in DOM
   * 
   * @param vdd
   *          Voltage supply
   * @param temperature
   *          Temperature
   * @param fetchType
   *          FetchType (SRAM/FLASH)
   * @param vcoreRange
   *          Vcore Range (none/Range 1/Range 2)
   * @param modeName
   *          Mode (Stop0, Stop1, ...)
   * @param oscillator
   *          Oscillator (HSE, HSI, LSE, ...)
   * @return Path chain
   */
  private String buildPathToOscillatorNode(float vdd, int temperature,
                                           String fetchType, String vcoreRange,
                                           String modeName, String oscillator) {
    String pathToModeNode = buildPathToModeNode(vdd, temperature, fetchType,
        vcoreRange, modeName);

    String oscillatorMatch = new StringBuilder().append("/Oscillator[@Value=\"")
        .append(oscillator).append("\"").append("]").toString();

    String pathToOScillatorNode = pathToModeNode + oscillatorMatch;

    return pathToOScillatorNode;

  }

  /**
   * Build path to the node OscillatorFrequency in DOM
   * 
   * @param vdd
   *          Voltage supply
   * @param temperature
   *          Temperature
   * @param fetchType
   *          FetchType (SRAM/FLASH)
   * @param vcoreRange
   *          Vcore Range (none/Range 1/Range 2)
   * @param modeName
   *          Mode (Stop0, Stop1, ...)
   * @param oscillator
   *          Oscillator (HSE, HSI, LSE, ...)
   * @param oscillatorFrequency
   *          Oscillator frequency
   * @return Path chain
   */
  private String buildPathToOscillatorFrequencyNode(float vdd, int temperature,
                                                    String fetchType,
                                                    String vcoreRange,
                                                    String modeName,
                                                    String oscillator,
                                                    Integer oscillatorFrequency) {
    String pathToOscillatorNode = buildPathToOscillatorNode(vdd, temperature,
        fetchType, vcoreRange, modeName, oscillator);

    String oscillatorFreqMatch = new StringBuilder().
        append("/Foscillator[@Value=\"").append(oscillatorFrequency)
        .append("\"").append("]").toString();

    String pathToOScillatorFreqNode = pathToOscillatorNode + oscillatorFreqMatch;

    return pathToOScillatorFreqNode;
  }

  /**
   * Build path to the node CPU frequency in DOM
   * 
   * @param vdd
   *          Voltage supply
   * @param temperature
   *          Temperature
   * @param fetchType
   *          FetchType (SRAM/FLASH)
   * @param vcoreRange
   *          Vcore Range (none/Range 1/Range 2)
   * @param modeName
   *          Mode (Stop0, Stop1, ...)
   * @param oscillator
   *          Oscillator (HSE, HSI, LSE, ...)
   * @param oscillatorFrequencyValue
   *          Oscillator frequency value
   * @param cpuFrequencyValue
   *          CPU frequency value
   * @return Path chain
   */
  private String buildCpuFreqPath(float vdd, int temperature, String fetchType,
                                  String vcoreRange, String modeName,
                                  String oscillator,
                                  int oscillatorFrequencyValue,
                                  int cpuFrequencyValue) {

    String pathToOscillatorFrequencyNode =
        buildPathToOscillatorFrequencyNode(vdd, temperature, fetchType,
            vcoreRange, modeName, oscillator, oscillatorFrequencyValue);

    String cpuFreqMatch =
        new StringBuilder().append("/FCPU[@Value=\"").append(cpuFrequencyValue)
            .append("\"").append("]").toString();

    String pathToCpuFreqNode = pathToOscillatorFrequencyNode + cpuFreqMatch;

    return pathToCpuFreqNode;
  }

  /**
   * Fetch the list of different Supply supply values in use
   * 
   * @return list of Supply used
   */
  public List<Float> getVddList() {
    List<Float> vddList = new ArrayList<Float>(5);
    final String traceStart = "[APIConsumption/getVddList] ";
    try {
      Element root = consumptionDocument.getRootElement();
      XPath xpa = XPath.newInstance("//Vdd/@Value");
      @SuppressWarnings("unchecked")
      List<Attribute> results = xpa.selectNodes(root);

      for (Attribute currentNode : results) {

        Float vddvalue = Float.valueOf(currentNode.getValue());
        if (!vddList.contains(vddvalue)) {
          vddList.add(vddvalue);
        }
      }
    } catch (JDOMException e) {
      Traces.exceptionTrace(
          traceStart + "JDOM error when fetching vdd values"); 
    } catch (NumberFormatException e) {
      Traces.exceptionTrace(
          traceStart + "NumberFormatException error when fetching vdd values (XML corrupted?)");     
    } catch (Exception e) {
      Traces.exceptionTrace(traceStart + "Error when fetching vdd values");
    }

    return vddList;
  }

  /**
   * Fetch the list of different temperatures for a given Supply
   * 
   * @param vdd
   *          Supply
   * @return List of temperatures used on the database for this supply
   */
  public List<Integer> getTemperatures(float vdd) {
    List<Integer> temperatureList = new ArrayList<Integer>(5);
    final String traceStart = "[APIConsumption/getTemperatures] ";
    try {
      Element root = consumptionDocument.getRootElement();

      String path = buildPathToVddNode(vdd) + "/Temperature/@Value";
      XPath xpa = XPath.newInstance(path);

      @SuppressWarnings("unchecked")
      List<Attribute> results = xpa.selectNodes(root);

      for (Attribute currentNode : results) {
        int temperature = Integer
            .parseInt(currentNode.getValue());
        if (!temperatureList.contains(temperature)) {
          temperatureList.add(temperature);
        }
      }
    } catch (JDOMException e) {
      Traces.exceptionTrace(
          traceStart + "JDOM error when fetching temperatures");
    } catch (NumberFormatException e) {
      Traces.exceptionTrace(
          traceStart + "NumberFormatException error when fetching temperatures (XML corrupted?)");     
    } catch (Exception e) {
      Traces.exceptionTrace(traceStart + "Error when fetching temperatures");
    }

    return temperatureList;
  }

  /**
   * Fetch analog Supply for a scenario.
   * 
   * @param vdd
   *          Supply used for the microcontroller
   * @param temperature
   *          Working temperature
   * @param fetchType
   *          Fetch used(SRAM / FLASH)
   * @param Vcore
   *          Vcore Range (none/Range 1/Range 2)
   * @param mode
   *          Mode (Stop0, Stop1, ...)
   * @param oscillator
   *          Oscillator used in the mode
   * @param oscillatorFrequency
   *          Oscillator frequency
   * @param cpuFrequency
   *          CPU frequency
   * @return I/V analog supply consumption
   */
  public float getVdda(float vdd, int temperature, String fetchType,
                      String Vcore, String mode, String oscillator,
                      int oscillatorFrequency, int cpuFrequency) {
    float vdda = 0;
    final String printStart = "[APIConsumption/getVdda] ";
    final String printEnd = "/ Default value used (0)";
    
    try {
      String path = buildCpuFreqPath(vdd, temperature, fetchType, Vcore, mode,
          oscillator, oscillatorFrequency, cpuFrequency);
      XPath xpa = XPath.newInstance(path + "/IddaConsumption");
      Element root = consumptionDocument.getRootElement();

      Element currentNode = (Element) xpa.selectSingleNode(root);
      if (currentNode != null) {
        Attribute attribute = currentNode.getAttribute("Vdda");
        vdda = attribute.getFloatValue();
      }

    } catch (IllegalStateException e) {
      Traces.exceptionTrace(
          printStart + "IllegalStateException: " + e.getMessage() + printEnd);
    } catch (DataConversionException e) {
      Traces.exceptionTrace(
          printStart + "DataConversionException: " + e.getMessage() + printEnd);
    } catch (JDOMException e) {
      Traces.exceptionTrace(
          printStart + "JDOMException: " + e.getMessage() + printEnd);
    } catch (Exception e) {
      Traces.exceptionTrace(
          printStart + "Exception: " + e.getMessage() + printEnd);
    }

    return vdda;
  }
  
  /**
   * Fetch analog consumption for a scenario.
   * 
   * @param vdd
   *          Supply used for the microcontroller
   * @param temperature
   *          Working temperature
   * @param fetchType
   *          Fetch used(SRAM / FLASH)
   * @param Vcore
   *          Vcore Range (none/Range 1/Range 2)
   * @param mode
   *          Mode (Stop0, Stop1, ...)
   * @param oscillator
   *          Oscillator used in the mode
   * @param oscillatorFrequency
   *          Oscillator frequency
   * @param cpuFrequency
   *          CPU frequency
   * @return I/V analog consumption
   */
  public float getIddaConsumption(float vdd, int temperature,
                                 String fetchType, String Vcore, String mode,
                                 String oscillator, int oscillatorFrequency,
                                 int cpuFrequency) {
    float iddaConsumption = 0;
    final String printStart = "[APIConsumption/getIddaConsumption] ";
    final String printEnd = "/ Default value used (0)";
    
    try {
      String path = buildCpuFreqPath(vdd, temperature, fetchType, Vcore, mode,
          oscillator, oscillatorFrequency, cpuFrequency);
      XPath xpa = XPath.newInstance(path + "/IddaConsumption");
      Element root = consumptionDocument.getRootElement();

      iddaConsumption = Float.parseFloat(xpa.valueOf(root));
    } catch (IllegalStateException e) {
      Traces.exceptionTrace(
          printStart + "IllegalStateException: " + e.getMessage() + printEnd);
    } catch (NumberFormatException e) {
      if (!e.getMessage().equals("empty String")) {
        Traces.exceptionTrace(
            printStart + "NumberFormatException: " + e.getMessage() + printEnd);
      }
    } catch (JDOMException e) {
      Traces.exceptionTrace(
          printStart + "JDOMException: " + e.getMessage() + printEnd);
    } catch (Exception e) {
      Traces.exceptionTrace(
          printStart + "Exception: " + e.getMessage() + printEnd);
    }

    return iddaConsumption;
  }
  
  /**
   * Fetch configuration consumption
   * 
   * @param vdd
   *          Supply used by the microcontroller
   * @param temperature
   *          Microcontroller working temperature
   * @param fetchType
   *          Memory Fetch mode (SRAM or FLASH)
   * @param Vcore
   *          VCOre ranges (Range 1 or Range 2)
   * @param mode
   *          Power Mode (Sleep, Stop1...)
   * @param oscillator
   *          Oscillator used in the Power Mode
   * @param oscillatorFrequency
   *          Frequency of the oscillator
   * @param cpuFrequency
   *          CPU frequency
   * @return Configuration consumption, default value is 0.
   */
  public float getConfigConsumption(float vdd, int temperature,
                                 String fetchType, String Vcore, String mode,
                                 String oscillator, int oscillatorFrequency,
                                 int cpuFrequency) {
    float consumption = 0;
    final String printStart = "[APIConsumption/getConfigConsumption] ";
    
    try {
      Element root = consumptionDocument.getRootElement();
      String path = buildCpuFreqPath(vdd, temperature, fetchType, Vcore, mode,
          oscillator, oscillatorFrequency, cpuFrequency);
      XPath xpa = XPath.newInstance(path + "/Consumption");

      consumption = Float.parseFloat(xpa.valueOf(root));
    } catch (IllegalStateException e) {
      Traces.exceptionTrace(
          printStart + "IllegalStateException: " + e.getMessage());
    } catch (NumberFormatException e) {
      // No warning for an empty value (message 'empty String')
      if (!e.getMessage().equals("empty String")) {
        Traces.warningTrace(printStart + e.getMessage());
      }
    } catch (JDOMException e) {
      Traces.exceptionTrace(printStart + e.getMessage());
    } catch (Exception e) {
      Traces.exceptionTrace(
          printStart + "Error while getting configuration consumption: " + e.getMessage());
    }

    return consumption;
  }

  /**
   * @brief Parse the consumption values database. Let's assume all use cases
   *        are ordered in the XML DOM: Vdd -> Temperature -> Fetch -> Vcore ->
   *        Mode -> Oscillator -> Foscillator -> FCPU -> Consumption /
   *        IddaConsumption / Category
   * 
   * @param none
   * @return table of values
   */
  public List<Object> getAllUseCases() {

    List<Object> fetchList = new ArrayList<Object>(1500);
    final String traceStart = "[APIConsumption/getAllUseCases] ";
    
    try {
      Element root = consumptionDocument.getRootElement();
      XPath xpa = XPath.newInstance("//Consumption");
      Element node = (Element) xpa.selectSingleNode(root);

      // Get Vdd lists
      // We assume the Vdd are ordered from the lowest to the highest
      @SuppressWarnings("unchecked")
      List<Element> vddNodes = node.getChildren("Vdd");

      for (Element currentNode : vddNodes) {

        float currentVdd = Float
            .parseFloat(currentNode.getAttributeValue("Value"));

        // Get Temperatures
        // We assume the temperatures are ordered in ascending value
        @SuppressWarnings("unchecked")
        List<Element> temperatureNodes = currentNode
            .getChildren("Temperature");

        // Temperature extraction
        for (Element tempNode : temperatureNodes) {
          @SuppressWarnings("unchecked")
          List<Element> fetchTypeNodes = tempNode
        		  .getChildren("Fetch");
          // FetchType extraction
          for (Element fetchNode : fetchTypeNodes) {
            String currentFetchType = fetchNode
		            .getAttributeValue("FetchType");
            // VCoreRange extraction
            // We assume the range are ordered in ascending value
            @SuppressWarnings("unchecked")
            List<Element> vcoreNodes = fetchNode.getChildren("Vcore");

            for (Element vcoreNode : vcoreNodes) {
              String currentVcoreRange = vcoreNode.
          		  getAttributeValue("Range");

              // All modes
              @SuppressWarnings("unchecked")
              List<Element> modeNodes = vcoreNode.getChildren("Mode");

              for (Element modeNode : modeNodes) {
                String currentMode = modeNode.getAttributeValue("Name");
                @SuppressWarnings("unchecked")
                List<Element> oscillatorNodes = modeNode
            		    .getChildren("Oscillator");

                // All oscillators
                for (Element oscillatorNode : oscillatorNodes) {
                  String currentOscillator = oscillatorNode.
              		getAttributeValue("Value");
                  // All oscillator frequencies
                  @SuppressWarnings("unchecked")
                  List<Element> clockFrequencyNodes = oscillatorNode
            		  .getChildren("Foscillator");
                  for (Element oscillatorFreqNode : clockFrequencyNodes) {
                 	// Current oscillator frequency
                 	int currentClockFreq = Integer.parseInt(oscillatorFreqNode
            			.getAttributeValue("Value"));
                    // All CPU frequencies
                    @SuppressWarnings("unchecked")
                    List<Element> cpuFreqNodes = oscillatorFreqNode
                		.getChildren("FCPU");
                    for (Element cpuFreqNode : cpuFreqNodes) {

                      // Current CPU frequency 
                      int currentCpuFreq = Integer.parseInt(cpuFreqNode
                    	  .getAttributeValue("Value"));
                      // Current consumption value
                      Element consoNode = cpuFreqNode.
                    	  getChild("Consumption");
                      float consumption = Float.parseFloat(consoNode.getValue());

                      // Current IVdda consumption value
                      Element iddaNode = cpuFreqNode
                    		  .getChild("IddaConsumption");
                      float vdda = 0;
                      float iddaConsumption = 0;
                	  if (iddaNode != null) {
                		  vdda = Float.parseFloat(iddaNode.getAttributeValue("Vdda"));
                          iddaConsumption = Float.parseFloat(iddaNode.getValue());
                	  }
                	  
                      // category is optional
                      String categoryName = "DatasheetAndPCC";
                      Element categoryNode = cpuFreqNode
                    	  .getChild("Category");
                      if (categoryNode != null) {
                    	    categoryName = categoryNode.getAttributeValue("Name");
                      }
                      
                      /*
                       * Build corresponding object
                       */
                      // list size = 11
                      fetchList.add(currentMode);             // 0
                      fetchList.add(currentVcoreRange);  // 1
                      fetchList.add(currentOscillator);       // 2
                      fetchList.add(Integer.valueOf(currentClockFreq));        // 3
                      fetchList.add(Integer.valueOf(currentCpuFreq));  // 4
                      fetchList.add(currentFetchType);        // 5
                      fetchList.add(Float.valueOf(currentVdd));                // 6
                      fetchList.add(Float.valueOf(consumption));               // 7
                      fetchList.add(Float.valueOf(iddaConsumption));           // 8
                      fetchList.add(Float.valueOf(vdda));                      // 9
                      fetchList.add(categoryName);            // 10
                      
                    }
                  }
                }
              }
            }
          }
        }
      }

    } catch (JDOMException e) {
      Traces.exceptionTrace(traceStart + "JDOM error when fetching values");
    } catch (NumberFormatException e) {
      Traces.exceptionTrace(
          traceStart+ "NumberFormatException error when fetching values (XML corrupted?)");  
    } catch (Exception e) {
      Traces.exceptionTrace(traceStart+ "Error when fetching values");
    }
    Traces.debugTrace("size of fetchList: "+ fetchList.size());
    return fetchList;
  }
  
  /**
   * 
   * @param args
   */
  public static void main(String[] args) {
    String pathName ="///E:/MicroXplorer_4.12/microxplorer/src/main/resources/db//plugins/power/";
    String consumptionFullFileName =
    		pathName + "consumption_die_417.xml";
    APIConsumption apiConsumption = new APIConsumption();
    try {
      apiConsumption.loadConsumption(consumptionFullFileName);
      apiConsumption.getAllUseCases();
    } catch (FileNotFoundException | DbException e) {
      e.printStackTrace();
    }
    
    

  }

}
