/* Stand-in for the host application: a pin of the selected MCU. */
package com.st.microxplorer.mcu;

public class Pin
{
    private final String name;
    private final boolean free;

    public Pin(String name, boolean free)
    {
        this.name = name;
        this.free = free;
    }

    /** "PA" for PA2, "" for a pin that is no GPIO (VDD, VSS, ...) */
    public String getPortName()
    {
        return name.matches("P[A-Z][0-9]+") ? name.substring(0, 2) : "";
    }

    public boolean isFree()
    {
        return free;
    }
}
