/* Stand-in for the host application: turns a version such as "DB.4.0.90" into a number that orders versions. */
package com.st.microxplorer.util;

public final class UtilVersion
{
    private UtilVersion()
    {
    }

    public static long extractNumber(String version)
    {
        long number = 0;
        int count = 0;
        if (version != null) {
            for (String part : version.replaceAll("^[^0-9]*", "").split("\\.")) {
                if (count < 3 && part.matches("[0-9]+")) {
                    number = number * 1000 + Long.parseLong(part);
                    count++;
                }
            }
        }
        for (; count > 0 && count < 3; count++) {
            number *= 1000;
        }
        return number;
    }
}
