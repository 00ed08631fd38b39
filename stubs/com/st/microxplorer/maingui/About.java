/* Stand-in for the host application: the host's version. */
package com.st.microxplorer.maingui;

public final class About
{
    private About()
    {
    }

    public static String getVersion()
    {
        return "1.0.0";
    }
}
