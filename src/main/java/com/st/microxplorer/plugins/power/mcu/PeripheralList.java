package com.st.microxplorer.plugins.power.mcu;

import com.st.microxplorer.plugins.power.api.DieConsumption;
import com.st.microxplorer.plugins.power.api.DiePeripheral;
import com.st.microxplorer.plugins.power.api.DiePeripheralConsumption;
import com.st.microxplorer.plugins.power.api.DiePeripheralPowerModes;

import java.util.ArrayList;
import java.util.List;

/**
 * The class PeripheralList defines the structure which is used to describe the
 * peripherals consumption.
 */
public final class PeripheralList {

    /** List of peripherals */
    private List<DiePeripheral> peripherals;

    /**
     * Initializing the list
     */
    PeripheralList() {
        setPeripherals(new ArrayList<>());
    }

    /**
     * Getting the peripherals.
     *
     * @return the peripherals
     */
    public List<DiePeripheral> getPeripherals() {
        return new ArrayList<>(peripherals);
    }

    /**
     * Sets the peripherals.
     *
     * @param peripheralsFound
     *            the peripherals to set
     */
    void setPeripherals(List<DiePeripheral> peripheralsFound) {
        this.peripherals = peripheralsFound;
    }

    /**
     * getting the peripherals name list contained for a given mode
     *
     * @param modeName
     * 			  Name of the mode
     * @return The list of peripherals used in the mode
     */
    public List<String> getPeripheralsByMode(String modeName) {

        List<String> peripherList = new ArrayList<>();

        for (DiePeripheral peripheral : peripherals) {

            String peripheralName = peripheral.getPeripheralName();

            List<DiePeripheralConsumption> list = peripheral.getPeripheralConsumptions();

            for (DiePeripheralConsumption peripheralConsumption : list) {

                List<DiePeripheralPowerModes> modesList = peripheralConsumption.getModes();

                for (DiePeripheralPowerModes node : modesList) {

                    if (node.contains(modeName) && !peripherList.contains(peripheralName)) {

                        List<String> peripheralModes = node.getPeripheralModes();

                        if (peripheralModes.isEmpty()) {
                        	if (!peripherList.contains(peripheralName)) {
                        		peripherList.add(peripheralName);
                        	}
                        }
                        else {

                        	for (String mode : peripheralModes) {

                        		String nameWithMode = peripheralName + ":" + mode;
                        		if (!peripherList.contains(nameWithMode)) {
                        			peripherList.add(nameWithMode);
                        		}                        		
                            }                            
                        }                        
                    }
                }
            }
        }

        return peripherList;
    }

    /**
     * Removing the mode part of peripheral name if existing
     *
     * @param inputPeripheralName
     * 			  Name of the peripheral (form "periph:mode")
     * @return The peripheral name without the mode part
     */
    private String removeModeInPeripheralName(String inputPeripheralName) {

    	String peripheralName = inputPeripheralName;

    	if (inputPeripheralName.contains(":")) {

    		int index = inputPeripheralName.indexOf(":");
    		peripheralName = inputPeripheralName.substring(0, index);
        }

        return peripheralName;
    }
    
    /**
     * Getting the peripheral prescaler
     *
     * @param inputPeripheralName
     * 			  Name of the peripheral (form "periph:mode")
     * @return The possible prescaler needed for the peripheral
     */
    String getPeripheralPrescaler(String inputPeripheralName) {

        String prescaler = "";

        String peripheralName = removeModeInPeripheralName(inputPeripheralName);

        for (DiePeripheral peripheral : peripherals) {

            if (peripheralName.equalsIgnoreCase(peripheral.getPeripheralName())) {

                prescaler = peripheral.getPeripheralPrescaler();
                break;
            }
        }
        return prescaler;
    }

    /**
     * Getting the peripheral type
     *
     * @param inputPeripheralName
     * 			  Name of the peripheral (form "periph:mode")
     * @return The type of the peripheral
     */
    String getPeripheralType(String inputPeripheralName) {

    	String type = "";

    	String peripheralName = removeModeInPeripheralName(inputPeripheralName);

        for (DiePeripheral peripheral : peripherals) {

            if (peripheralName.equalsIgnoreCase(peripheral.getPeripheralName())) {

            	type = peripheral.getPeripheralType();
                break;
            }
        }
        return type;
    }

    /**
     * Getting the peripheral linked peripheral
     *
     * @param inputPeripheralName
     * 			  Name of the peripheral (form "periph:mode")
     * @return The linked peripheral of the peripheral
     */
    public String getPeripheralLinkedPeripheral(String inputPeripheralName) {

    	String linkedPeripheral = "";

    	String peripheralName = removeModeInPeripheralName(inputPeripheralName);

        for (DiePeripheral peripheral : peripherals) {

            if (peripheralName.equalsIgnoreCase(peripheral.getPeripheralName())) {
            	linkedPeripheral = peripheral.getPeripheralLinkedPeripheral();
                break;
            }
        }
        return linkedPeripheral;
    }    
    
    /**
     * getting the peripheral modes
     *
     * @param powerModeName
     *            The power mode name
     * @param vcoreName
     *            The vcore value
     * @param vdd
     *            The power supply voltage
     * @param peripheralName
     * 			  The peripheral name
     * @return the peripheral modes available for a given peripheral
     */
    public List<String>	getPeripheralModes (String powerModeName, String vcoreName, float vdd, String peripheralName) {

        List<String>	peripheralModes = new ArrayList<>();

        for (DiePeripheral peripheral : peripherals) {

            if ( peripheralName.equalsIgnoreCase( peripheral.getPeripheralName() ) ) {

                List<DiePeripheralConsumption> list = peripheral.getPeripheralConsumptions();

                for (DiePeripheralConsumption peripheralConsumption : list) {

                    if ( peripheralConsumption.getVdd() == vdd) {

                        List<DiePeripheralPowerModes> modesList = peripheralConsumption.getModes();

                        for (DiePeripheralPowerModes node : modesList) {

                            if ( node.contains(powerModeName)) {

                                List<DieConsumption> consoNodes = node.getConsumptions();

                                for ( DieConsumption consoNode : consoNodes ) {

                                    String range = consoNode.getRange();

                                    if ( range == null || consoNode.getRange().equalsIgnoreCase(vcoreName) ) {

                                        String peripheralMode = consoNode.getPeripheralMode();

                                        if (peripheralMode != null) {

                                            peripheralModes.add(peripheralMode);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }                    
            }
        }

        return peripheralModes;
    }

    /**
     * getting the peripheral consumption
     *
     * @param powerModeName
     *            The power mode name
     * @param vcoreName
     *            The vcore value
     * @param vdd
     *            The power supply voltage
     * @param inputPeripheralName
     * 			  The peripheral name
     * @param type
     *            The consumption type (By MHz / Global)
     * @return the consumption of the first matching node, 0 if none matches
     */
    private int getPeripheralConsumption(String powerModeName, String vcoreName, float vdd, String inputPeripheralName, String type) {

        int consumption = 0;
        String peripheralMode = "";
        String peripheralName = "";

        inputPeripheralName = inputPeripheralName.replace("*", "");

        peripheralName = inputPeripheralName;

        if (inputPeripheralName.contains(":")) {

        	int index = inputPeripheralName.indexOf(":");
        	peripheralMode = inputPeripheralName.substring( index + 1 );
        	peripheralName = inputPeripheralName.substring(0, index);
        }

        for (DiePeripheral peripheral : peripherals) {

            if ( peripheralName.equalsIgnoreCase( peripheral.getPeripheralName() ) ) {

                List<DiePeripheralConsumption> list = peripheral.getPeripheralConsumptions();

                for (DiePeripheralConsumption peripheralConsumption : list) {

                    if ( peripheralConsumption.getVdd() == vdd) {

                        List<DiePeripheralPowerModes> modesList = peripheralConsumption.getModes();

                        for (DiePeripheralPowerModes node : modesList) {

                            if (node.contains(powerModeName)) {

                                List<DieConsumption> consoNodes = node.getConsumptions();

                                for ( DieConsumption consoNode : consoNodes ) {

                                    boolean nodeOK = true;

                                    if (!peripheralMode.isEmpty() && consoNode.getPeripheralMode()!=null && !peripheralMode.contentEquals(consoNode.getPeripheralMode()) ) {

                                        nodeOK = false;
                                    }
                                    if (nodeOK) {
                                    	
                                    	String range = consoNode.getRange();

                                        if ( range == null || consoNode.getRange().equalsIgnoreCase(vcoreName) ) {
                                        	
                                            if (type.equalsIgnoreCase("By Mhz") ) {

                                                int consumptionIndepClock = 0;
                                                consumption = consoNode.getConsumptionByMHz();       
                                                consumptionIndepClock = consoNode.getConsumptionIndepClockByMHz();       
                                                consumption += consumptionIndepClock;
                                            }
                                            else {
                                            	
                                                if (type.equalsIgnoreCase("Global") ) {
                                                	
                                                    consumption = consoNode.getGlobalConsumption();
                                                }
                                            }
                                            return consumption;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }                    
            }
        }

        return consumption;
    }


    /**
     * getting the peripheral consumption by MHz
     *
     * @param modeName
     *            The mode name
     * @param vcoreName
     *            The vcore value
     * @param vdd
     *            The power supply voltage
     * @param peripheralName
     * 			  The peripheral name
     * @return the consumption by MHz for a given peripheral
     */
    public int getPeripheralConsumptionByMHz(String modeName, String vcoreName, float vdd, String peripheralName) {

    	return getPeripheralConsumption( modeName, vcoreName, vdd, peripheralName, "By Mhz" );
    }

    /**
     * getting the peripheral consumption by global
     *
     * @param modeName
     *            The mode name
     * @param vcoreName
     *            The vcore value
     * @param vdd
     *            The power supply voltage
     * @param peripheralName
     * 			  The peripheral name
     * @return the consumption by global for a given peripheral
     */
    public int getPeripheralGlobalConsumption(String modeName, String vcoreName, float vdd, String peripheralName) {

        return getPeripheralConsumption(modeName, vcoreName, vdd, peripheralName, "Global");
    }
}
