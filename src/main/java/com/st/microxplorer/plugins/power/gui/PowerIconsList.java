package com.st.microxplorer.plugins.power.gui;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons of the plug-in buttons and labels.
 * The art is not available: each icon is a blank placeholder image.
 */
public enum PowerIconsList {
  DeleteSequence, DisplaySequence, CompareSequence, Help, AddStep, DeleteStep, DuplicateStep, UpStep, DownStep,
  UndoStep, RedoStep, Reset, EnableAll, DisableAll, ImportPinout;

  /**
   * Natural size of the icons
   */
  private static final int SIZE = 16;

  /**
   * @return the icon at its natural size
   */
  public Icon getIcon() {
    return getIcon(SIZE, SIZE);
  }

  /**
   * @param width
   *          the icon width
   * @param height
   *          the icon height
   * @return the icon at the given size
   */
  public Icon getIcon(int width, int height) {
    return new ImageIcon(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
  }
}
