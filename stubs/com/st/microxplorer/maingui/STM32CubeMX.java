/* Stand-in for the host application: starts the host's main window. */
package com.st.microxplorer.maingui;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import javax.swing.SwingUtilities;

public class STM32CubeMX
{
    private static MainFrame mainFrame;

    public static void main(String[] args)
    {
        // The host's folder in the user's home, where the plug-ins keep their files
        new File(System.getProperty("user.home"), ".stm32cubemx/plugins/power").mkdirs();
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run()
                {
                    mainFrame = new MainFrame();
                    mainFrame.setVisible(true);
                }
            });
        } catch (InterruptedException | InvocationTargetException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static MainFrame getIMainFrame()
    {
        return mainFrame;
    }

    /** The database root: the system property standin.db, else stubs/db */
    public static String getDataBaseInstallationPath()
    {
        return System.getProperty("standin.db", "stubs/db");
    }
}
