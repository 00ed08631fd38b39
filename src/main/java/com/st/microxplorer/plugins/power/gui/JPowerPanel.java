package com.st.microxplorer.plugins.power.gui;

import com.lowagie.text.Document;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.CheckSequence;
import com.st.microxplorer.plugins.power.util.CommonConstants;
import com.st.microxplorer.plugins.power.util.DbException;
import com.st.microxplorer.plugins.power.util.Report;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileNotFoundException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Central panel of the plug-in: the parameter panel on the left, the sequence and results panel on the right.
 * It receives the events of both panels and the configuration requests of the host.
 */
public class JPowerPanel extends JPanel implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	private Frame frame;
	private JPowerOutPanel powerOutPanel;
	private JPowerParameterPanel parameterPanel;

	/**
	 * JPowerPanel constructor
	 * 
	 * @param parentPanel main window of the host, owner of the dialogs
	 */
	public JPowerPanel(Component parentPanel) {
		super(new BorderLayout());
		frame = JOptionPane.getFrameForComponent(parentPanel);
	}

	/**
	 * Builds the panels for the selected MCU
	 * 
	 * @return false when the database of the MCU cannot be read
	 */
	public boolean build(String series, String subFamily, String internalName, String name) {
		removeAll();
		powerOutPanel = null;
		parameterPanel = null;
		PowerInfo powerInfo = PowerInfo.getPowerInfo();
		powerInfo.setSingletonFields(series, subFamily, internalName, name);
		try {
			powerInfo.init();
		} catch (DbException | FileNotFoundException e) {
			Traces.errorTrace("[JPowerPanel::build] " + e.getMessage());
			Mcu.output().printWarning("PCC: cannot read the power database of " + name + ": " + e.getMessage());
			revalidate();
			return false;
		}
		PowerBattery.getPowerBattery().reset();
		// The first Vdd of the new panel is no change of the user: no sequence to save, no timer
		SharedServices.loadConfigStatus = true;
		try {
			buildPanels();
		} finally {
			SharedServices.loadConfigStatus = false;
		}
		powerOutPanel.buildPowerOutPanel();
		return true;
	}

	/**
	 * Creates the out panel, then the parameter panel that fires its first events to the out panel
	 */
	private void buildPanels() {
		removeAll();
		powerOutPanel = new JPowerOutPanel(this, frame);
		parameterPanel = new JPowerParameterPanel(this, frame);
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(parameterPanel), powerOutPanel);
		splitPane.setDividerLocation(260);
		add(splitPane, BorderLayout.CENTER);
		revalidate();
	}

	public JPowerOutPanel getPowerOutPanel() {
		return powerOutPanel;
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		if (!SwingUtilities.isEventDispatchThread()) {
			// Events of the Vdd timer keep their order on the event dispatch thread
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					propertyChange(evt);
				}
			});
			return;
		}
		PowerInfo powerInfo = PowerInfo.getPowerInfo();
		switch (evt.getPropertyName()) {
		case CommonConstants.TEMPERATURE_CHANGED_EVENT:
			powerInfo.setTemperature((Integer) evt.getNewValue());
			powerOutPanel.enableButtons();
			break;
		case CommonConstants.VDD_CHANGED_EVENT:
			Float vdd = (Float) evt.getNewValue();
			powerInfo.setVdd(vdd == 0F ? null : vdd);
			powerOutPanel.enableButtons();
			break;
		case CommonConstants.BATTERY_CHANGED_EVENT:
		case CommonConstants.TOTAL_CAPACITY_CHANGED_EVENT:
			powerOutPanel.updateBatteryLifeEstimation();
			break;
		case CommonConstants.REQUEST_FOR_SAVE_SEQUENCE_EVENT:
			powerOutPanel.saveSequence();
			break;
		case CommonConstants.REQUEST_FOR_CLEAN_SEQUENCE_EVENT:
			powerOutPanel.cleanSequenceTable();
			powerOutPanel.clearUndoRedoManager();
			powerOutPanel.updateResults();
			break;
		case CommonConstants.SET_CONFIG_TO_MODIFIED_EVENT:
			Traces.debugTrace("[JPowerPanel] configuration modified"); // the host keeps no modified state
			break;
		default:
			break;
		}
	}

	public void generatePdfReport(Document document, int chapterNb) {
		if (powerOutPanel != null) {
			Report.generatePdf(document, chapterNb, powerOutPanel);
		}
	}

	/**
	 * Saves the settings of both panels in the MCU properties
	 */
	public void saveConfig() {
		if (powerOutPanel != null) {
			parameterPanel.saveProperties();
			powerOutPanel.saveProperties();
		}
	}

	/**
	 * Restores temperature, Vdd, battery, steps and checker from the MCU properties
	 * 
	 * @param path project file
	 */
	public void loadConfig(String path) {
		restoreConfig(false);
	}

	/**
	 * Imports temperature, Vdd, battery, steps and checker of another project: the steps are checked against the current MCU
	 * 
	 * @param path project file
	 */
	public void importConfig(String path) {
		restoreConfig(true);
	}

	private void restoreConfig(boolean importing) {
		if (powerOutPanel == null) {
			return;
		}
		PowerInfo powerInfo = PowerInfo.getPowerInfo();
		SharedServices.loadConfigStatus = true;
		SharedServices.importConfigStatus = importing;
		try {
			try {
				// The parameter panel restores the Vdd and the battery when it is built
				powerInfo.setVdd(CheckSequence.checkVdd(Float.valueOf(SharedServices.getProperty(CommonConstants.PCC_VDD_PROPERTY, ""))));
			} catch (NumberFormatException e) {
				powerInfo.setVdd(null);
			}
			buildPanels();
			try {
				int temperature = Integer.parseInt(SharedServices.getProperty(CommonConstants.PCC_TEMP_PROPERTY, ""));
				if (powerInfo.getTemperatureList().contains(temperature)) {
					powerInfo.setTemperature(temperature);
				}
			} catch (NumberFormatException e) {
				Traces.debugTrace("[JPowerPanel] no temperature in configuration");
			}
			powerOutPanel.buildPowerOutPanel();
			if (powerInfo.getSeries().contains("STM32L")) {
				powerOutPanel.checkerMenuListener(Boolean.parseBoolean(SharedServices.getProperty(CommonConstants.PCC_CHECKER_PROPERTY, "false")));
			}
			powerOutPanel.clearUndoRedoManager();
			powerOutPanel.enableUndoRedoButtons();
		} finally {
			SharedServices.loadConfigStatus = false;
			SharedServices.importConfigStatus = false;
		}
	}
}
