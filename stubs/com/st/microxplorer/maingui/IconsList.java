/* Stand-in for the host application: the host's icons. The art is not available: each icon is a blank placeholder. */
package com.st.microxplorer.maingui;

import java.awt.Image;
import java.awt.image.BufferedImage;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public enum IconsList
{
    Undo, Redo, Open, Save, ProductIcon;

    public Icon getIcon(int width, int height)
    {
        return new ImageIcon(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    public Image getImage()
    {
        return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    }
}
