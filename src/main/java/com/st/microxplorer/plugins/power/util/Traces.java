/*
 * Prints tagged console trace lines, gated by a level string that is read again on every call from
 * the PCCTRACES environment variable or, when that is unset, from the system property of the same
 * name. Each public method prints only when the level equals "ALL" in any case or contains its own
 * category word, so a level of "INFO,ERROR" turns on two categories. With neither source set,
 * nothing is printed.
 */
package com.st.microxplorer.plugins.power.util;

public class Traces {
    private static final String TRACES_TraceLvlCte = "PCCTRACES";
    private static final String TRACES_ModuleNameCte = "PCC";

    private Traces() {
        throw new AssertionError();
    }

    /**
     * The environment variable wins over the system property; null comes back when both are
     * absent, and callers treat that as tracing off.
     */
    private static String getTraceLevel() {
        String trclvl = null;
        trclvl = System.getenv(TRACES_TraceLvlCte);
        if (trclvl == null)
            trclvl = System.getProperty(TRACES_TraceLvlCte);

        return trclvl;
    }

    public static void infoTrace(String trace) {
        String traces = getTraceLevel();
        if (traces != null)
            if (traces.equalsIgnoreCase("ALL") || traces.contains("INFO")) {
                System.out.println("[INFO:" + TRACES_ModuleNameCte + "] : " + trace);
            }
    }

    public static void warningTrace(String trace) {
        String traces = getTraceLevel();
        if (traces != null)
            if (traces.equalsIgnoreCase("ALL") || traces.contains("WARNING")) {
                System.out.println("[WARNING:" + TRACES_ModuleNameCte + "] : " + trace);
            }
    }

    public static void debugTrace(String trace) {
        String traces = getTraceLevel();
        if (traces != null)
            if (traces.equalsIgnoreCase("ALL") || traces.contains("DEBUG")) {
                System.out.println("[DEBUG:" + TRACES_ModuleNameCte + "] : " + trace);
            }
    }

    public static void exceptionTrace(String trace) {
        String traces = getTraceLevel();
        if (traces != null)
            if (traces.equalsIgnoreCase("ALL") || traces.contains("EXCEPTION")) {
                System.out.println("[EXCEPTION:" + TRACES_ModuleNameCte + "] : " + trace);
            }
    }

    public static void errorTrace(String trace) {
        String traces = getTraceLevel();
        if (traces != null)
            if (traces.equalsIgnoreCase("ALL") || traces.contains("ERROR")) {
                System.out.println("[ERROR:" + TRACES_ModuleNameCte + "] : " + trace);
            }
    }

}
