/* Stand-in for the host application: the main window's content, a plug-in area above an output area. */
package com.st.microxplorer.maingui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

public class MainPanel extends JPanel
{
    private final JTabbedPane pluginTabs = new JTabbedPane();
    private final JTextArea outputArea = new JTextArea();
    private final JScrollPane outputPane = new JScrollPane(outputArea);

    MainPanel()
    {
        super(new BorderLayout());
        outputArea.setEditable(false);
        outputPane.setPreferredSize(new Dimension(800, 120));
        add(pluginTabs, BorderLayout.CENTER);
        add(outputPane, BorderLayout.SOUTH);
    }

    public void addPluginTab(String name, Component ui)
    {
        pluginTabs.addTab(name, ui);
    }

    public void appendOutput(String line)
    {
        outputArea.append(line + "\n");
    }

    public boolean isOutputTabVisible()
    {
        return outputPane.isVisible();
    }

    public void setOutputTabVisible(boolean visible)
    {
        outputPane.setVisible(visible);
        revalidate();
    }

    public void showOutputTab(boolean visible)
    {
        setOutputTabVisible(visible);
    }
}
