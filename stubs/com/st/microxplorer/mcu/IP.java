/* Stand-in for the host application: an IP instance of the selected MCU. */
package com.st.microxplorer.mcu;

public class IP
{
    private final String instanceName;

    public IP(String instanceName)
    {
        this.instanceName = instanceName;
    }

    public String getInstanceName()
    {
        return instanceName;
    }
}
