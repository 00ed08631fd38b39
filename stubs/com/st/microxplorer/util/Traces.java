/* Stand-in for the host application: the host's debug traces (not needed here). */
package com.st.microxplorer.util;

public final class Traces
{
    private Traces()
    {
    }

    public static void debugTrace(String message)
    {
    }
}
