/*
 * Shows help text in a window of its own on a pale yellow background, with a single Close button
 * that hides and disposes it. The text is put in a label, so a string starting with <html> is
 * rendered as HTML by Swing, and the label sits in a scroll pane for long contents.
 */
package com.st.microxplorer.plugins.power.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

public class DisplayHelpFrame extends JFrame implements ActionListener {
  
  private static final long serialVersionUID = 1L;

  private JButton closeButton;
  private String helpContents;
  
  DisplayHelpFrame(String windowName, String theHelpContents) {
    super(windowName);
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    helpContents = theHelpContents;
    
    JPanel contentPane = new JPanel();
    contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.PAGE_AXIS));

    JLabel helpLabel = new JLabel(helpContents);
    contentPane.add(helpLabel);

    contentPane.setBackground(new Color(255, 255, 210));

    JScrollPane scrollpane = new JScrollPane(helpLabel);
    contentPane.add(scrollpane);

    closeButton = new JButton("Close");
    closeButton.addActionListener(this);

    JPanel buttonPanel = new JPanel();
    // With the row count fixed at one, GridLayout ignores the column count and makes one cell per
    // component, so the button takes half the row and the strut the other half.
    buttonPanel.setLayout(new GridLayout(1, 3));
    buttonPanel.add(closeButton);
    buttonPanel.add(Box.createHorizontalStrut(1));

    buttonPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
    buttonPanel.setMaximumSize(new Dimension(350, 200));
    contentPane.add(buttonPanel);

    setContentPane(contentPane);
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == closeButton) {
      setVisible(false);
      dispose();
    }
  }

}
