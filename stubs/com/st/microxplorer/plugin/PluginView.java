/* Stand-in for the host application: the base class of a plug-in view. */
package com.st.microxplorer.plugin;

import com.lowagie.text.Document;
import java.awt.Component;
import java.io.PrintWriter;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public abstract class PluginView
{
    /** The host's main window, set before getUI() is called */
    protected JFrame parentPanel;

    public abstract void addToToolBar(IPluginToolBar toolbar);
    public abstract void addToMenuBar(IPluginMenuBar menu);
    public abstract void addToOutputTab(JTabbedPane outputTab);
    public abstract String getName();
    public abstract Component getUI();
    public abstract boolean isVisible();
    public abstract void resize();
    public abstract Object getSpecificTask(int iTypeTask, Object paramTask);
    public abstract int generatePdfReport(Document document, int chapterNb);
    public abstract boolean generateTextReport(PrintWriter out);
    public abstract void saveConfig(String path);
    public abstract void loadConfig(String path);
    public abstract void importConfig(String path);
    public abstract List<String> generateCode(String strPathFile);
    public abstract void skipToError(String error);
    public abstract void activatePlugin();
    public abstract void deactivatePlugin();
}
