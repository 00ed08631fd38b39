package com.st.microxplorer.plugins.power.util;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.SequenceTable;

import java.util.ArrayList;
import java.util.List;

/**This class provides common services for the power plugin*/
public final class SharedServices {

    private SharedServices(){
        throw new AssertionError();
    }

    // Load Configuration check
    public static boolean loadConfigStatus = false;
    // Import Configuration check
    public static boolean importConfigStatus = false;
    // Current sequence table (common between sequence view and capture view)
    public static SequenceTable currentSequenceTable = null;
    // Undo / Redo manager
    private static UndoRedoManager undoRedoManager = null;
    // Operating System
    public static int UNSUPPORTED_OS = 0;
    public static int WIN_OS = 1;
    public static int LINUX_OS = 2;
    public static int MAC_OS = 3;

    /**
     * Detect the OS type that is currently in use
     */
    public static int detectOSInUse() {
        String os = System.getProperty("os.name").toLowerCase();

        Traces.infoTrace("OS detected: " + os);

        // windows
        if (os.indexOf("win") >= 0) {
            Traces.infoTrace("You are using Windows");
            return WIN_OS;
            // Mac
        } else if (os.indexOf("mac") >= 0) {
            Traces.infoTrace("You are using MAC");
            return MAC_OS;
            // linux
        } else if (os.indexOf("linux") >= 0) {
            Traces.infoTrace("You are using LINUX");
            return LINUX_OS;
            // Unix
        } else if (os.indexOf("nix") >= 0 || os.indexOf("aix") > 0) {
            Traces.infoTrace("You are using Unix");
        } else if (os.indexOf("sunos") >= 0) {
            // Solaris
            Traces.infoTrace("You are using Solaris");
        } else {
            Traces.infoTrace("Not able to detect OS");
        }

        return UNSUPPORTED_OS;
    }

    /**
     * Convert a string to a list of peripherals
     *
     * @param peripherals String which will be converted
     * @return List of strings with one element per peripheral.
     */
    public static List<String> stringToPeriphList(String peripherals) {
        List<String> listOfIPs = new ArrayList<>();

        String[] ips = peripherals.isEmpty() ? new String[0] : peripherals.split(" ");

        for (String ipName : ips)
            listOfIPs.add(ipName);

        return listOfIPs;
    }

    /**
     * get the current undo redo manager
     *
     * @return UndoRedoManager current undo redo manager that is assigned to
     *         sequence table
     */
    public static UndoRedoManager getUndoRedoManager() {
        if (undoRedoManager == null) {
            undoRedoManager = new UndoRedoManager();
        }
        return undoRedoManager;
    }

    /**
     * Get the current sequence table
     *
     * @return SequenceTable
     */
    public static SequenceTable getCurrentSequenceTable() {
        if (currentSequenceTable == null) {
            currentSequenceTable = new SequenceTable();
        }

        return currentSequenceTable;
    }

    /**
     * Convert a list of peripherals to a string
     *
     * @param peripherList : list of peripherals to convert
     * @return string containing the names of the peripherals
     */
    public static String peripherListToString(List<String> peripherList) {
        String peripherString = "";

        for (String ipName : peripherList) {
            if (peripherString.isEmpty())
                peripherString = ipName;
            else
                peripherString += " " + ipName;
        }

        return peripherString;
    }

    /**
     * Get a property from the MCU document
     *
     * @param key
     * @param defaultValue
     * @return property value as string
     */
    public static String getProperty(String key, String defaultValue) {
        return Mcu.getMcu().getProperty(key, defaultValue);
    }

    public static String getNumberOfSteps() {
        String nbSteps = null;
        if (SharedServices.loadConfigStatus) {
            nbSteps = getProperty("PCC.Seq0", "0");
            Mcu.getMcu().setProperty("PCC.Seq0", "0");
        } else {
            nbSteps = "0";
        }
        return nbSteps;
    }

    /**
     * Get String of battery life
     *
     * @param batteryLife
     * @return battery life info as a String
     */
    public static String getLifeEstimation(int[] batteryLife) {
        StringBuilder lifeEstimation = new StringBuilder("");
        if (batteryLife.length == 4) {
            int years = batteryLife [0],
                months = batteryLife [1],
                days = batteryLife [2],
                hours = batteryLife [3];
            if (years > 0) {
                lifeEstimation.append(years + " " + "year");
                if (years > 1) {
                    lifeEstimation.append("s");
                }
            }
            if (months > 0) {
                if (lifeEstimation.length() > 0) {
                    lifeEstimation.append(", ");
                }
                lifeEstimation.append(months + " " + "month");
                if (months > 1) {
                    lifeEstimation.append("s");
                }
            }
            if (days > 0) {
                if (lifeEstimation.length() > 0) {
                    lifeEstimation.append(", ");
                }

                lifeEstimation.append(days + " " + "day");
                if (days > 1) {
                    lifeEstimation.append("s");
                }
            }
            if (hours > 0) {
                if (lifeEstimation.length() > 0) {
                    lifeEstimation.append(", ");
                }

                lifeEstimation.append(hours + " " + "hour");
                if (hours > 1) {
                    lifeEstimation.append("s");
                }
            }
        } else {
            Traces.errorTrace("Battery life data corrupted?");
        }

        if (lifeEstimation.length() == 0) {
            lifeEstimation.append("0");
        }

        return lifeEstimation.toString();
    }

    /**
     * Compute Ta Max
     *
     * @param stepConsumption
     * @param selectedVdd
     * @return value of taMax computed
     */
    public static float calculateTaMax(float stepConsumption,
            float selectedVdd) {
        float taMaxValue = 0;
        int packageJunctionToAmbientThResistance = 0;
        int tjMax = 0;
        PowerInfo powerInfo = PowerInfo.getPowerInfo();
        // get needed data from data base
        // 1) RthJA (°C/W)package junction to ambient thermal resistance.
        packageJunctionToAmbientThResistance = powerInfo
                .getDatasheetThermalResistance();
        // 2) TJ max
        tjMax = powerInfo.getDatasheetTJMax();
        // 3) calculate TAmax = TJmax - RthJA(°C/W)*(est*selectedVdd)
        taMaxValue = tjMax - (stepConsumption / CommonConstants.ONE_BILLION) * selectedVdd
                * packageJunctionToAmbientThResistance;

        return taMaxValue;
    }

    /**
     * check if an IP is in clock config or not.
     *
     * @param ipToCheck
     * @param modeSelected
     * @param clockConfig
     * @return true if the IP is found in clock config
     */
    public static boolean checkIpInClockConfig(String ipToCheck,
            String modeSelected,
            String clockConfig) {
        boolean mcuCheck = false;
        boolean result = false;
        PowerInfo powerInfo = PowerInfo.getPowerInfo();
        String currentSeries = powerInfo.getSeries();
        String currentLine = powerInfo.getLine();
        String currentMcu = powerInfo.getMcu();

        // check if series & line used in this MCU uses this technique
        if (CommonConstants.seriesWithAutoIpCheck.contains(currentSeries) &&
            CommonConstants.linesWithAutoIpCheck.contains(currentLine)) {
            for (String mcuType : CommonConstants.mcuTypesWithAutoIpCheck) {
                if (currentMcu.contains(mcuType)) {
                    mcuCheck = true;
                }
            }
        }
        // check now the IP is checked in current config or not
        if (mcuCheck && modeSelected != null && clockConfig != null) {
            // check the mode in use is covered by auto IP checking
            for (String mode : CommonConstants.modesWithAutoIpCheck) {
                if (modeSelected.equals(mode)) {
                    for (String ip : CommonConstants.ipsWithAutoIpCheck) {
                        if (clockConfig.contains(ip) && ipToCheck.equals(ip)) {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;

    }

    /**
     * Remove Digital consumption (interface) when additional ADC peripherals
     * are added or removed
     *
     * @param peripheralName current peripheral name
     * @param computeAll
     * @param peripherChecked current list of checked peripherals
     */
    public static boolean removeDigitalConso(String peripheralName,
            boolean computeAll,
            List<String> peripherChecked,
            int nb) {
        boolean removeDigitalConsoFlag = true;
        boolean interface12 = false;
        boolean interface34 = false;
        if (PowerInfo.getPowerInfo().getSeries().contentEquals("STM32F3")) {
            if ((nb > 0)
                    && (peripheralName.matches("ADC[1-4]"))) {
                switch (peripheralName) {
                case "ADC1":
                    if (peripherChecked.contains("ADC3")
                            || peripherChecked.contains("ADC4")) {
                        interface34 = true;
                        // A single peripheral is selected in the table
                        if (peripherChecked.contains("ADC2") && !computeAll) {
                            interface12 = true;
                        }
                    }
                    break;
                case "ADC2":
                    if (peripherChecked.contains("ADC3")
                            || peripherChecked.contains("ADC4")) {
                        interface34 = true;
                        if (peripherChecked.contains("ADC1")) {
                            interface12 = true;
                        }
                    }
                    break;
                case "ADC3":
                    if (peripherChecked.contains("ADC1")
                            || peripherChecked.contains("ADC2")) {
                        interface12 = true;
                        // A single peripheral is selected in the table
                        if (peripherChecked.contains("ADC4") && !computeAll) {
                            interface34 = true;
                        }
                    }
                    break;
                case "ADC4":
                    if (peripherChecked.contains("ADC1")
                            || peripherChecked.contains("ADC2")) {
                        interface12 = true;
                        if (peripherChecked.contains("ADC3")) {
                            interface34 = true;
                        }
                    }
                    break;

                default:
                    break;
                }
            }
        }
        // Only one interface for ADC12 and ADC34 used
        if ((interface12 ^ interface34) == true) {
            removeDigitalConsoFlag = false;
        }

        return removeDigitalConsoFlag;
    }

}
