/* Stand-in for the host application: the MCU of the current project, selected from the list in <db>/mcus.properties. */
package com.st.microxplorer.mcu;

import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.util.SortedProperties;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import javax.swing.SwingUtilities;

public class Mcu
{
    /** Where the host prints its messages: stdout, stderr and the output area of the main window */
    public static class Output
    {
        public void printMessage(String message)
        {
            System.out.println(message);
            append(message);
        }

        public void printWarning(String message)
        {
            System.err.println(message);
            append("WARNING: " + message);
        }

        private void append(final String line)
        {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run()
                {
                    if (STM32CubeMX.getIMainFrame() != null) {
                        STM32CubeMX.getIMainFrame().getMainPanel().appendOutput(line);
                    }
                }
            });
        }
    }

    private static final Mcu mcu = new Mcu();
    private static final Output output = new Output();

    public List<Pin> pinOut = new ArrayList<>();
    private final List<IP> listOfIP = new ArrayList<>();
    private final List<IP> inUseIPs = new ArrayList<>();
    private final Properties properties = new SortedProperties();
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private String family = "", subFamily = "", internalName = "", name = "", mcuPackage = "";

    public static Mcu getMcu()
    {
        return mcu;
    }

    public static Output output()
    {
        return output;
    }

    public static String getMxDataBaseVersion()
    {
        return System.getProperty("standin.dbversion", "DB.5.0.0");
    }

    /** The MCU list of the database */
    public static Properties getMcuList() throws IOException
    {
        Properties list = new Properties();
        try (InputStream in = new FileInputStream(STM32CubeMX.getDataBaseInstallationPath() + "/mcus.properties")) {
            list.load(in);
        }
        return list;
    }

    /** Sets the MCU of the project from the MCU list */
    public void select(String mcuName) throws IOException
    {
        Properties list = getMcuList();
        if (!Arrays.asList(list.getProperty("mcus", "").split(",")).contains(mcuName)) {
            throw new IOException("Unknown MCU: " + mcuName);
        }
        family = list.getProperty(mcuName + ".Family");
        subFamily = list.getProperty(mcuName + ".SubFamily");
        internalName = list.getProperty(mcuName + ".InternalName");
        name = mcuName;
        mcuPackage = list.getProperty(mcuName + ".Package");
        fillIPs(listOfIP, list.getProperty(mcuName + ".IPs", ""));
        fillIPs(inUseIPs, list.getProperty(mcuName + ".IPsInUse", ""));
        List<String> pinsInUse = Arrays.asList(list.getProperty(mcuName + ".PinsInUse", "").split(" "));
        pinOut.clear();
        for (String pin : list.getProperty(mcuName + ".Pins", "").split(" ")) {
            pinOut.add(new Pin(pin, !pinsInUse.contains(pin)));
        }
    }

    private static void fillIPs(List<IP> ips, String names)
    {
        ips.clear();
        for (String ip : names.trim().split(" +")) {
            if (!ip.isEmpty()) {
                ips.add(new IP(ip));
            }
        }
    }

    /** Tells the listeners that the project's configuration changed */
    public void fireChangeConfig()
    {
        pcs.firePropertyChange("changeConfig", null, null);
    }

    public Properties getProperties()
    {
        return properties;
    }

    public String getFamily()
    {
        return family;
    }

    public String getMcuSubFamily()
    {
        return subFamily;
    }

    public String getInternalName()
    {
        return internalName;
    }

    public String getName()
    {
        return name;
    }

    public String getPackage()
    {
        return mcuPackage;
    }

    public List<IP> getListOfIP()
    {
        return listOfIP;
    }

    public List<IP> getInUseIPs()
    {
        return inUseIPs;
    }

    public String getProperty(String key, String defaultValue)
    {
        return properties.getProperty(key, defaultValue);
    }

    public void setProperty(String key, String value)
    {
        properties.setProperty(key, value);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        pcs.addPropertyChangeListener(listener);
    }
}
