/* Stand-in for the host application: one option of the host's import project wizard. */
package com.st.microxplorer.importproject;

public class ImportSettingOption
{
    private final String label;
    private boolean available;

    public ImportSettingOption(String label)
    {
        this.label = label;
    }

    public void setAvailable(boolean available)
    {
        this.available = available;
    }
}
