/*
 * Shows a read-only, scrollable text of changes in its own window with two buttons: Close disposes
 * the window, and Save writes the same text to a file the user picks. Both buttons share one
 * listener, the frame itself, which tells them apart by event source. Saving runs a chain:
 * saveChanges asks for a path, adds a .txt extension when needed, confirms overwriting, then calls
 * SaveChangesInFile and reports success or failure in a dialog. The frame passed in is used only
 * as the parent of the chooser and the overwrite prompt.
 */
package com.st.microxplorer.plugins.power.gui;

import com.st.microxplorer.plugins.power.util.CommonConstants;
import com.st.microxplorer.util.GuiUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

public class DisplayChangesFrame  extends JFrame  implements ActionListener {
  
  private static final long serialVersionUID = 1L;

  /**
   * Parent for the file chooser and the overwrite prompt; the error and success dialogs are given
   * null instead.
   */
  private Frame frame;
  private JButton closeButton, saveButton;
  /**
   * Text shown in the area and written out on save; the area is read-only, so what is saved always
   * matches what is shown.
   */
  private String listOfChangesToDisplay;
  
  DisplayChangesFrame(Frame frame, String windowName, String theListOfChangesToDisplay) {
    super(windowName);
    this.frame = frame;
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    
    listOfChangesToDisplay = theListOfChangesToDisplay;
    
    JTextArea textPane = new JTextArea();
    textPane.setText(listOfChangesToDisplay);
    textPane.setEditable(false);
    textPane.setFont(CommonConstants.displayChangesFont);
    JScrollPane scrollpane = new JScrollPane(textPane);
    
    closeButton = new JButton("Close");
    saveButton = new JButton("Save in a file");
    closeButton.addActionListener(this);
    saveButton.addActionListener(this);

    JPanel contentPane = new JPanel();
    contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.PAGE_AXIS));
    contentPane.add(scrollpane);

    JPanel buttonPanel = new JPanel();
    // Three components in one row give three equal cells: Close, a one-pixel strut as spacer, and
    // Save, so both buttons get the same width.
    buttonPanel.setLayout(new GridLayout(1, 3));
    buttonPanel.add(closeButton);
    buttonPanel.add(Box.createHorizontalStrut(1));
    buttonPanel.add(saveButton);

    buttonPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
    // Caps the button row so BoxLayout does not stretch it across the whole frame; the scroll pane
    // takes the remaining space.
    buttonPanel.setMaximumSize(new Dimension(350, 200));
    contentPane.add(buttonPanel);
    
    setContentPane(contentPane);
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == closeButton) {
      setVisible(false);
      dispose();
    } else if (event.getSource() == saveButton) {
      saveChanges();
    }
  }

  private void saveChanges() {
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setDialogTitle("Save Changes ...");
    
    fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("Text files (*.txt)", "txt"));
    
    fileChooser.setSelectedFile(new File("Untitled"));
    
    int choice = fileChooser.showSaveDialog(frame);
    if (choice == JFileChooser.APPROVE_OPTION) {
      File file = fileChooser.getSelectedFile();

      String strFileName = file.getName();
      // Only a name without any dot gets .txt appended: "Untitled" becomes "Untitled.txt", while
      // "notes.md" or "v1.2" are kept as typed.
      int index = strFileName.lastIndexOf('.');
      String extension = "";
      if (index == -1) {
        extension = ".txt";
      }

      file = new File(file.getPath() + extension);
      if (file.exists()) {
        String textToDisplay = file.getPath()+ " file already exists. Would you like to overwrite it ?";
        String title = "Warning: Save Changes";
        int answer = GuiUtils.showOptionDialog(frame, 
                                      textToDisplay, 
                                      title, 
                                      JOptionPane.YES_NO_OPTION, 
                                      JOptionPane.WARNING_MESSAGE, 
                                      CommonConstants.ICON_IMAGE);
        // Any answer other than Yes, including closing the prompt, leaves the existing file
        // untouched and ends the save.
        if (answer != JOptionPane.YES_OPTION) {
          return;
        }
      }
      
      if (!SaveChangesInFile(file.getPath())) {
        GuiUtils.showOptionDialog(null, file.getPath() + " " + "file could not be saved", "Error: Save changes",
            JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, CommonConstants.ICON_IMAGE);
        return;
      }
      
      String textToDisplay = file.getPath()+ " " + "file has been successfully saved";
      String windowTitle = "Save changes";
      GuiUtils.showOptionDialog(null, 
                                textToDisplay,
                                windowTitle,
                                JOptionPane.DEFAULT_OPTION,
                                JOptionPane.INFORMATION_MESSAGE,
                                CommonConstants.ICON_IMAGE);
    }
  }

  /**
   * Writes the text with the platform default charset, replacing any existing contents, and
   * returns false if opening, writing or closing fails; the stream is only closed when it was
   * opened.
   */
  private boolean SaveChangesInFile(String filename) {
    FileOutputStream outputStream = null;
    boolean stop = false;
    
    try {
      outputStream = new FileOutputStream(filename);
    } catch (FileNotFoundException exception) {
      stop = true;
    }
    
    if (!stop) {
      try {
        byte[] arrayOfBytes = listOfChangesToDisplay.getBytes();
        outputStream.write(arrayOfBytes, 0, arrayOfBytes.length);
      } catch (IOException exception) {
        stop = true;
      } finally {
        try {
          outputStream.close();
        } catch (IOException exception) {
          stop = true;
        }
      }
    }
    return !stop;
  }

}
