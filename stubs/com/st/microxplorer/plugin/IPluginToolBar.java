/* Stand-in for the host application: the tool bar area a plug-in adds its tool bar to. */
package com.st.microxplorer.plugin;

import javax.swing.JToolBar;

public interface IPluginToolBar
{
    void addCustomToolBar(JToolBar bar, int position);
}
