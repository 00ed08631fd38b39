/* Stand-in for the host application: finds the files of the host's database. */
package com.st.microxplorer.db;

import com.st.microxplorer.maingui.STM32CubeMX;
import java.io.File;
import java.util.ArrayList;

public final class DbFinder
{
    private DbFinder()
    {
    }

    /** The database folders holding subPath: here the one database folder, if it exists */
    public static ArrayList<String> getDirectories(String root, String subPath)
    {
        ArrayList<String> directories = new ArrayList<>();
        if (new File(root + subPath).isDirectory()) {
            directories.add(root + subPath);
        }
        return directories;
    }

    public static String getFilePathLinkedToMcu(String relativePath)
    {
        return STM32CubeMX.getDataBaseInstallationPath() + relativePath;
    }
}
