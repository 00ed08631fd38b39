/* Stand-in for the host application: memory traces (not needed here). */
package com.st.microxplorer.util;

public final class UtilMem
{
    private UtilMem()
    {
    }

    public static void printUsedHeapMemory(String label)
    {
    }
}
