/* Stand-in for the host application: file name helpers. */
package com.st.microxplorer.util;

import java.io.File;

public final class FilesUtils
{
    private FilesUtils()
    {
    }

    /** Replaces the extension of the file name, or appends it when the name has none */
    public static String changeExtension(String path, String newExtension)
    {
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf(File.separatorChar)) {
            return path.substring(0, dot) + newExtension;
        }
        return path + newExtension;
    }
}
