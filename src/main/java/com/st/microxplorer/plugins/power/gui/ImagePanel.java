/*
 * Draws an image scaled to 90% of the panel width, keeping its aspect ratio and centred in the
 * panel. The scaled copy and its position are computed in resize, and paintComponent only draws
 * that copy; the one-argument constructor leaves the panel hidden and computes nothing until
 * resize is called.
 */
package com.st.microxplorer.plugins.power.gui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImagePanel extends JPanel {

  private static final long serialVersionUID = -972075185978704986L;

  private Image originalImage, newImage;
  private int x, y;
  private int width, height;
  private int imageWidthInit, imageHeightInit;
  private int imageWidth, imageHeight, imageX, imageY;
  private double imageRatio, frameRatio;

  public ImagePanel(BufferedImage image) {
    originalImage = image;
    frameRatio = 0.9;
    setVisible(false);
  }
  
  public ImagePanel(BufferedImage image, int frameWidth, int frameHeight) {
    originalImage = image;
    frameRatio = 0.9;
    resize(frameWidth, frameHeight);
    setVisible(true);
  }

  @Override
  public void resize(int iFrameWidth, int iFrameHeight) {
    super.resize(iFrameWidth, iFrameHeight);
    // Example: a 500x250 image in a 1000x800 frame gives width 900, ratio 1.8, height 450, x 50, y
    // 175; y is not clamped, so a tall image can start above the top.
    if ((iFrameWidth != 0) && (iFrameHeight != 0)) {
      imageWidthInit = originalImage.getWidth(null);
      imageHeightInit = originalImage.getHeight(null);
  
      imageWidth = (int) Math.round(iFrameWidth * frameRatio);
      imageRatio = (double) imageWidth / imageWidthInit;
      imageHeight = (int) Math.round(imageRatio * imageHeightInit);
  
      imageX = Math.max(Math.round((iFrameWidth - imageWidth) / 2), 0);
      imageY = Math.round((iFrameHeight - imageHeight) / 2);
  
      x = imageX;
      y = imageY;
      width = imageWidth;
      height = imageHeight;
  
      newImage = originalImage.getScaledInstance(width, height,
              Image.SCALE_SMOOTH);
    }
  }

  @Override
  public void paintComponent(Graphics clGraphics) {
    super.paintComponent(clGraphics);
    clGraphics.drawImage(newImage, x, y, width, height, null);
  }
}
