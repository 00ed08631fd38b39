package com.st.microxplorer.plugins.power.api;

import com.st.microxplorer.plugins.power.util.DbException;
import com.st.microxplorer.plugins.power.util.Traces;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * @brief Class interfacing (XML DOM Parser) with the XML file describing the
 *        battery model
 */

public final class APIBattery {

  /**
   * @brief XML file DOM document
   */
  private Document document = null;

  /**
   * @brief Load batteries file
   * @param fullFileName Battery File name
   * @throws DbException Error raised while parsing the filename
   */
  public void loadBattery(String fullFileName) throws DbException {
    try {
      File filePath = new File(fullFileName);
      SAXBuilder sxb = new SAXBuilder();
      // Do not resolve external entities
      sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
      sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      document = sxb.build(filePath);
    } catch (NullPointerException e) {
      Traces.exceptionTrace(
          "[APIBattery] loadBattery - Pathname argument is null!");
      throw new DbException("Battery filename is invalid!");
    } catch (IOException e) {
      Traces.exceptionTrace("[APIBattery] I/O error prevents the file "
          + fullFileName + " from being fully parsed:" + e.getMessage());
      throw new DbException(
          "I/O error while parsing " + fullFileName + " file");
    } catch (JDOMException e) {
      Traces.exceptionTrace(
          "[APIBattery] Error while building JDOM data : " + e.getMessage());
      throw new DbException("Errors occured in parsing " + fullFileName
          + " file (File corrupted?)");
    }
  }

  /**
   * @brief Load the XML file batteries characteristics list
   * @param none
   * @return a list of strings of the battery descriptions
   */
  public List<String> getBatteryList() {
    List<String> batteryList = new ArrayList<String>();

    try {
      Element root = document.getRootElement();
      XPath xpa = XPath.newInstance("//Description");
      @SuppressWarnings("unchecked")
      List<Element> results = xpa.selectNodes(root);
      for (Object currentNode : results) {
        xpa = XPath.newInstance("./@Name");
        String batteryName = xpa.valueOf(currentNode);
        batteryList.add(batteryName);
      }
    } catch (JDOMException e) {
      Traces.exceptionTrace("[APIBattery] getBatteryList - Issue when getting "
          + "the batteries descriptions");
    }

    return batteryList;
  }

  /**
   * Get battery Capacity
   * @param batteryDescription
   */
  public float getBatteryCapacity(String batteryDescription) {
    return getBatteryAttribute(batteryDescription, "Capacity");
  }

  /**
   * Get Battery Self-discharge
   * @param batteryDescription
   */
  public float getBatterySelfDischarge(String batteryDescription) {
    return getBatteryAttribute(batteryDescription, "SelfDischarge");
  }

  /**
   * Get Battery Nominal tension
   * @param batteryDescription
   */
  public float getBatteryNominalVoltage(String batteryDescription) {
    return getBatteryAttribute(batteryDescription, "NominalVoltage");
  }

  /**
   * Get maximum continuous current
   * @param batteryDescription
   */
  public float getBatteryMaxContinuous(String batteryDescription) {
    return getBatteryAttribute(batteryDescription, "MaxContinuous");
  }

  /**
   * Get Battery Max Pulse current
   * @param batteryDescription
   */
  public float getBatteryMaxPulseCurrent(String batteryDescription) {
    return getBatteryAttribute(batteryDescription, "MaxPulseCurrent");
  }

  /**
   * @brief Generic function parsing the Battery file and fetching a battery
   *          characteristic
   * @param batteryDescription name of the battery
   * @param batteryAttribute attribute to be fetched ("Capacity", ...)
   * @return the attribute value
   */
  private float getBatteryAttribute(String batteryDescription,
      String batteryAttribute) {
    float fetchedValue = 0;
    try {
      // Go through the different layers of the xml from the root to the target
      // node
      String descriptionNode = new StringBuilder()
          .append("/Description[@Name=\"").append(batteryDescription).append("\"")
          .append("]").toString();

      XPath xpa = XPath.newInstance(
          "/" + descriptionNode + "/" + batteryAttribute + "/@Value");
      Attribute attribute = (Attribute) xpa.selectSingleNode(document);
      if (attribute != null) {
        fetchedValue = attribute.getFloatValue();
      }

    } catch (JDOMException e) {
      Traces.exceptionTrace("[APIBattery] Cannot get " + batteryAttribute
          + " for battery: " + batteryDescription);
    }
    return fetchedValue;
  }
}
