/* Stand-in for the host application: the menu bar a plug-in adds its menu to. */
package com.st.microxplorer.plugin;

import javax.swing.JMenu;

public interface IPluginMenuBar
{
    void addCustomMenu(JMenu menu, int position);
}
