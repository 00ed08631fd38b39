/* Stand-in for the host application: option dialogs, shown on the event dispatch thread. */
package com.st.microxplorer.util;

import java.awt.Component;
import java.awt.Image;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class GuiUtils
{
    private GuiUtils()
    {
    }

    public static int showOptionDialog(Component parent, Object message, String title,
            int optionType, int messageType, Image icon)
    {
        return showOptionDialogWithCustomOptions(parent, message, title, optionType, messageType, icon, null, null);
    }

    public static int showOptionDialogWithCustomOptions(final Component parent, final Object message, final String title,
            final int optionType, final int messageType, final Image icon, final Object[] options, final Object initialValue)
    {
        FutureTask<Integer> dialog = new FutureTask<>(new Callable<Integer>() {
            @Override
            public Integer call()
            {
                return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType,
                        icon == null ? null : new ImageIcon(icon), options, initialValue);
            }
        });
        if (SwingUtilities.isEventDispatchThread()) {
            dialog.run();
        } else {
            SwingUtilities.invokeLater(dialog);
        }
        try {
            return dialog.get();
        } catch (Exception ex) {
            return JOptionPane.CLOSED_OPTION;
        }
    }
}
