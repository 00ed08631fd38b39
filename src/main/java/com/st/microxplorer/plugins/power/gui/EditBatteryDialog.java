/*
 * Modal dialog that edits one battery: a name and five numeric ratings, prefilled from a list and
 * read back through getters once the dialog closes. Because the dialog is modal and made visible
 * at the end of the constructor, construction blocks until OK or Cancel disposes it, so a caller
 * creates it, then checks isAddFlag and reads the getters. Each numeric field is a formatted field
 * whose commitEdit checks the typed text and replaces values that are negative, above 100000000 or
 * not numeric with 0 after a warning.
 */
package com.st.microxplorer.plugins.power.gui;

import com.st.microxplorer.plugins.power.util.CommonConstants;
import com.st.microxplorer.util.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class EditBatteryDialog extends JDialog {

  private static final long serialVersionUID = -600617316500286158L;

  private Frame frame;
  private JButton btnOK;
  private JButton btnCancel;
  private JPanel choicesPanel;

  private JTextField batteryName;
  private JTextField batteryCapacity;
  private JTextField batterySelfDischarge;
  private JTextField batteryNominalVoltage;
  private JTextField batteryMaxContCurrent;
  private JTextField batteryMaxPulseCurrent;

  /**
   * True only after OK; Cancel and closing the window from its title bar both leave it false.
   */
  private boolean addFlag;

  /**
   * The values list must hold at least six entries in this order: the name as a String, then
   * capacity, self discharge, nominal voltage, max continuous current and max pulse current, whose
   * toString is shown as the field text.
   */
  EditBatteryDialog(Frame frame, String windowName, List<Object> values) {
    super(frame, windowName, true);
    this.frame = frame;
    buildPanel(values);
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    pack();
    setResizable(false);
    setLocationRelativeTo(frame);
    setVisible(true);
  }

  String getBatteryName() {
    return batteryName.getText();
  }

  /**
   * The numeric getters parse the raw field text, so they rely on the format set in
   * buildChoicesPanel writing plain US decimals such as 2400.5; any text Float.parseFloat rejects
   * throws NumberFormatException.
   */
  float getBatteryCapacity() {
    return Float.parseFloat(batteryCapacity.getText());
  }

  float getBatterySelfDischarge() {
    return Float.parseFloat(batterySelfDischarge.getText());
  }

  float getBatteryNominalVoltage() {
    return Float.parseFloat(batteryNominalVoltage.getText());
  }

  float getBatteryMaxContCurrent() {
    return Float.parseFloat(batteryMaxContCurrent.getText());
  }

  float getBatteryMaxPulseCurrent() {
    return Float.parseFloat(batteryMaxPulseCurrent.getText());
  }

  boolean isAddFlag() {
    return addFlag;
  }

  private void buildPanel(List<Object> values) {
    setLayout(new BorderLayout());
    buildChoicesPanel(values);

    add(choicesPanel, BorderLayout.CENTER);
    JPanel panelButtons = new JPanel();
    btnOK = new JButton("OK");
    btnCancel = new JButton("Cancel");
    btnOK.addActionListener(listenerForOK);
    btnCancel.addActionListener(listenerForCancel);
    panelButtons.add(btnOK);
    panelButtons.add(btnCancel);
    add(panelButtons, BorderLayout.SOUTH);
  }

  private void buildChoicesPanel(List<Object> values) {
    choicesPanel = new JPanel();
    choicesPanel.setLayout(new GridLayout(6, 2));

    choicesPanel.add(new JLabel("Name"));

    batteryName = new JTextField((String) values.get(0));

    choicesPanel.add(batteryName);

    // A US number format uses "." as decimal separator, and grouping size 0 turns off thousands
    // separators, so 2400 displays as 2400 rather than 2,400, text that Float.parseFloat can read
    // back.
    DecimalFormat f = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
    f.setGroupingSize(0);

    choicesPanel.add(new JLabel("Capacity (mAh)"));
    batteryCapacity = new FormattedEditBatteryField(f);
    batteryCapacity.setText(values.get(1).toString());
    choicesPanel.add(batteryCapacity);

    choicesPanel.add(new JLabel("Self Discharge (%/month)"));
    batterySelfDischarge = new FormattedEditBatteryField(f);
    batterySelfDischarge.setText(values.get(2).toString());
    choicesPanel.add(batterySelfDischarge);

    choicesPanel.add(new JLabel("Nominal Voltage (V)"));
    batteryNominalVoltage = new FormattedEditBatteryField(f);
    batteryNominalVoltage.setText(values.get(3).toString());
    choicesPanel.add(batteryNominalVoltage);

    choicesPanel.add(new JLabel("Max Cont Current (mA)"));
    batteryMaxContCurrent = new FormattedEditBatteryField(f);
    batteryMaxContCurrent.setText(values.get(4).toString());
    choicesPanel.add(batteryMaxContCurrent);

    choicesPanel.add(new JLabel("Max Pulse Current (mA)"));
    batteryMaxPulseCurrent = new FormattedEditBatteryField(f);
    batteryMaxPulseCurrent.setText(values.get(5).toString());
    choicesPanel.add(batteryMaxPulseCurrent);
  }

  /**
   * The listeners are field initializers, which run after the JDialog constructor but before the
   * constructor body calls buildPanel, so they are already set when the buttons register them.
   */
  private ActionListener listenerForCancel = new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent e) {
      addFlag = false;
      dispose();
    }
  };

  private ActionListener listenerForOK = new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent e) {
      addFlag = true;
      dispose();
    }
  };

  private class FormattedEditBatteryField extends JFormattedTextField {
    private static final long serialVersionUID = 1L;

    public FormattedEditBatteryField(DecimalFormat f) {
      super(f);
    }

    @Override
    public void commitEdit() throws ParseException {

      String newValue = getText();
      // Fallback used for every rejected entry; it stays 0, so "-5", "1e9" (1.0E9, above the
      // limit) and "abc" all end as 0 after their warning.
      float oldVal = 0;
      float newVal = 0;

      try {
        newVal = Float.valueOf(newValue);

        // Zero itself passes this check; only values below 0 are replaced.
        if (newVal < 0) {
          String textToDisplay = 
                  "Incorrect value : " + 
                  newVal + 
                  "\nOnly values strictly greater than 0 are allowed!" + 
                  "\nRevert to the default value: " + 
                  oldVal;
          GuiUtils.showOptionDialog(frame,
                           textToDisplay,
                           "Warning",
                           JOptionPane.DEFAULT_OPTION, 
                           JOptionPane.WARNING_MESSAGE, 
                           CommonConstants.ICON_IMAGE);
          newVal = oldVal;
        }
        
        if (newVal > 100000000) {
          String textToDisplay = 
                  "Incorrect value : " + 
                  newVal + 
                  "\nOnly positive values less than 100000000 are allowed!" + 
                  "\nRevert to the default value: " + 
                  oldVal;
          GuiUtils.showOptionDialog(frame,
                           textToDisplay,
                           "Warning",
                           JOptionPane.DEFAULT_OPTION, 
                           JOptionPane.WARNING_MESSAGE, 
                           CommonConstants.ICON_IMAGE);
          newVal = oldVal;
        }
        
      } catch (NumberFormatException e) { // Necessary for dot "."
        String textToDisplay = 
                "Incorrect value : " + 
                newValue + 
                "\nPlease enter a valid numeric value !" + 
                "\nRevert to the default value: " + 
                oldVal;
        GuiUtils.showOptionDialog(frame,
                         textToDisplay,
                         "Warning",
                         JOptionPane.DEFAULT_OPTION, 
                         JOptionPane.WARNING_MESSAGE, 
                         CommonConstants.ICON_IMAGE);
        newVal = oldVal;
      }

      setValue(newVal);
    }
  }
}
