/* Stand-in for the host application: registers the plug-in views in the main window. */
package com.st.microxplorer.plugin;

import com.st.microxplorer.maingui.MainFrame;
import com.st.microxplorer.maingui.STM32CubeMX;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;

public final class PluginManage
{
    private static final List<PluginView> views = new ArrayList<>();

    private PluginManage()
    {
    }

    public static void addDebugPluginView(final PluginView view)
    {
        Runnable register = new Runnable() {
            @Override
            public void run()
            {
                MainFrame frame = STM32CubeMX.getIMainFrame();
                view.parentPanel = frame;
                frame.getMainPanel().addPluginTab(view.getName(), view.getUI());
                view.addToMenuBar(frame);
                view.addToToolBar(frame);
                view.activatePlugin();
                views.add(view);
                frame.revalidate();
                frame.repaint();
            }
        };
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                register.run();
            } else {
                SwingUtilities.invokeAndWait(register);
            }
        } catch (InterruptedException | InvocationTargetException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static List<PluginView> getViews()
    {
        return views;
    }
}
