/*
 * Builds the side panel of the power consumption view as five foldable panes: the selected
 * microcontroller with a datasheet link, ambient temperature and Vdd choices, battery selection
 * with cells in series and parallel, information notes and help. Every user choice reaches the
 * owning JPowerPanel as a property change event through one PropertyChangeSupport. Battery figures
 * live in the shared PowerBattery, and chip data is read from the shared PowerInfo. A Vdd change
 * either restores the saved battery while a configuration loads, or is deferred by a one-shot
 * timer so the current sequence can be saved or cleared first. A modal dialog lists default and
 * user batteries and, on OK, copies the chosen row into the panel. saveProperties writes the
 * battery back as PCC.Battery keys on the MCU, the same keys updateBattery reads on load.
 */
package com.st.microxplorer.plugins.power.gui;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugins.power.mcu.BatteryTable;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.SequenceTable;
import com.st.microxplorer.plugins.power.util.CommonConstants;
import com.st.microxplorer.plugins.power.util.Compute;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.DbException;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.plugins.power.util.UserBatteryFile;
import com.st.microxplorer.util.GuiUtils;
import com.st.microxplorer.util.SortedProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeSupport;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * Extends the swingx container that stacks JXTaskPane panes vertically; each build method creates
 * one pane and buildSubPanels adds them in display order.
 */
public class JPowerParameterPanel extends JXTaskPaneContainer {

	private static final long serialVersionUID = -7592412471828549148L;

	/**
	 * Parent window passed to every message dialog and to the battery database dialog opened from
	 * this panel.
	 */
	private Frame frame;

	//-------------------------------------------------------
	// Define the panels of the parameter selection window 
	private JXTaskPane microSelectionPanel;
	private JXTaskPane tempVddPanel;
	private JXTaskPane batteryPanel;
	private JXTaskPane notesPanel;
	private JXTaskPane helpPanel;

	// Temperature and Vdd drop down boxes for parameter selection panel
	private JComboBox<Integer> temperatureBox;
	private JComboBox<Float> vddBox;

	// Battery parameter selection panel items
	private JButton batterySelectButton;
	/**
	 * Both spinners are limited to 1..3 cells and stay disabled until a battery is chosen in the
	 * dialog or restored from a loaded configuration.
	 */
	private JSpinner batteriesInSeries,batteriesInParallel;
	/**
	 * Once a battery is set, the capacity, voltage and current labels show pack totals from
	 * powerBattery, not per-cell values; self-discharge stays per cell.
	 */
	private JLabel  batteryNameLabel,batteryCapacityLabel,batterySelfDischargeLabel,
	batteryNominalVoltageLabel,batteryMaxContLabel,batteryMaxPulseLabel;

	// Datasheet link in parameter selection panel
	private JLabel dataSheetLabel; // this label contains a link to the corresponding datasheet

	// Power battery and informations classes
	private PowerBattery powerBattery;
	/**
	 * Source of the chip data shown here: series, line, part number, datasheet ids, temperature
	 * and Vdd lists, and the default and user battery database.
	 */
	private PowerInfo powerInfo;

	/**
	 * Staging map filled by saveInternalConfig and then copied key by key onto the MCU properties
	 * by saveProperties.
	 */
	private SortedProperties parameterPanelProperties;
	/**
	 * Carries every change of this panel to the JPowerPanel registered in the constructor; the old
	 * value passed is always "", so an event is dropped only if its new value also equals "".
	 */
	private PropertyChangeSupport boundSupport;

	// Datasheet link 
	public static final String linkSingleDS   = "http://www.vendor.example/resource/en/datasheet/"; //add DS  number + ".pdf"
	public static final String linkSeriesDS   = "http://www.vendor.example/content/vendor_com/en/support/resources/resource-selector.html?querycriteria=productId=SS"; //add FamilyNumber + "$$resourceCategory=technical_literature$$resourceType=datasheet"
	public static final String LinkAllDS = "http://www.vendor.example/content/vendor_com/en/support/resources/resource-selector.html?querycriteria=productId=SS1169$$resourceCategory=technical_literature$$resourceType=datasheet";

	public static final Color colorPeriphBackground = new Color (245, 245, 245);

	/**
	 * 
	 * @param powerPanel
	 * @param frame
	 */
	JPowerParameterPanel(final JPowerPanel powerPanel, Frame frame){
		this.frame = frame;

		// Both objects come from static getters, so the battery and chip values read and written
		// here are the ones the rest of the plugin uses.
		powerBattery = PowerBattery.getPowerBattery();
		powerInfo = PowerInfo.getPowerInfo();

		parameterPanelProperties = new SortedProperties();

		// Set the font globally
		UIManager.put("TaskPane.font", new FontUIResource(new Font("Verdana", Font.BOLD, 10)));
		// These UIManager entries are global look-and-feel defaults that a JXTaskPane reads when
		// it is created, so they are put before buildSubPanels creates the panes.
		UIManager.put("TaskPane.titleBackgroundGradientStart", new Color(189,214,255));	// Panel Title Background closed
		UIManager.put("TaskPane.titleBackgroundGradientEnd", new Color(189,214,255));	// Panel Title Background opened
		UIManager.put("TaskPane.background", Color.white);										// Animation Color

		boundSupport = new PropertyChangeSupport(this);
		// Registering requires JPowerPanel to be a PropertyChangeListener; it receives every named
		// event this panel fires.
		boundSupport.addPropertyChangeListener(powerPanel);

		buildSubPanels();

	}

	/**
	 * Build the parameter selection panel
	 */
	private void buildSubPanels(){

		// Clears the container first so the five panes are added only once, in the order below.
		removeAll();
		buildMCUSelectedPanel(); // MCU details
		buildTemperatureVddPanel(); // Temperature and Vdd
		buildBatteryPanel(); // Battery
		buildNotesPanel(); // Informational Notes
		buildHelpPanel(); // Help

		add(microSelectionPanel);
		add(tempVddPanel);
		add(batteryPanel);
		add(notesPanel);
		add(helpPanel);

		// Filling the temperature box selects its first entry, which can fire a Temperature
		// Changed event to the power panel while the panel is still being built.
		updateTemperatureBox(); // Update temperature available from MXmcu information

		// Must run after buildBatteryPanel: refilling the Vdd box fires its item listener, which
		// can reach batterySelectButton and the battery spinners created there.
		updateVddBox(); // Update Vdd values available from MXmcu information

	}

	/**
	 * Instantiate the JXTaskPane for the MCU's details and put it in the container
	 * One JXTaskPane corresponds to a panel that can be folded/unfolded.
	 */
	private void buildMCUSelectedPanel(){

		microSelectionPanel = new JXTaskPane();
		microSelectionPanel.setTitle("Microcontroller Selected");

		// Four rows of label pairs: series, line and part number, then the datasheet link next to
		// the datasheet document id and revision.
		microSelectionPanel.setLayout(new GridLayout(4,2));
		microSelectionPanel.add(new JLabel("Series"));
		microSelectionPanel.add(new JLabel(powerInfo.getSeries()));
		microSelectionPanel.add(new JLabel("Line"));
		microSelectionPanel.add(new JLabel(powerInfo.getLine()));
		microSelectionPanel.add(new JLabel("MCU"));
		microSelectionPanel.add(new JLabel(powerInfo.getPartNumber()));

		dataSheetLabel = new JLabel();

		// Blue underlined HTML makes the label look like a hyperlink; the click handler switches
		// it to another color once the browser has been asked to open it.
		dataSheetLabel.setText(String.format("<HTML><FONT color = \"#0000FF\"><U>%s</U></FONT></HTML>", "Datasheet"));
		dataSheetLabel.setToolTipText(null);

		// Hover builds the tooltip and hand cursor, leaving restores the plain cursor, and a click
		// builds the URI and hands it to the system browser.
		dataSheetLabel.addMouseListener (new MouseAdapter() {

			// Holds the URI built by the latest click; it is the value passed to the browser and
			// shown in the error dialog.
			URI STLink;
			// The series is read once when the listener is created; the tooltip text is rebuilt on
			// every hover.
			String seriesName = powerInfo.getSeries();
			String tooltip = "Go to all datasheets related to the series selected";

			@Override
			public void mouseEntered(MouseEvent event) {

				// A known datasheet id gives a direct link to that one document; the text "not yet
				// available" means there is no id, so the tooltip falls back to the series-wide
				// datasheet list.
				if(!powerInfo.getDatasheetInternetId().contentEquals("not yet available")) {

					tooltip = "Datasheet link: " + linkSingleDS + powerInfo.getDatasheetInternetId() + ".pdf";

				}else {
					tooltip = seriesName + " series link: " + linkSeriesDS;
					// Each listed series appends its own query suffix to the series link; any
					// other series keeps the bare series link text.
					switch (seriesName.toUpperCase()) {
					case "STM32F7":
						tooltip += "1858$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32F4":
						tooltip += "1577$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32F3":
						tooltip += "1576$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32F2":
						tooltip += "1575$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32F1":
						tooltip += "1031$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32F0":
						tooltip += "1574$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32L1":
						tooltip += "1295$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					case "STM32L0":
						tooltip += "1817$$resourceCategory=technical_literature$$resourceType=datasheet";
						break;
					default:
						break;
					}
				}

				dataSheetLabel.setCursor(new Cursor(Cursor.HAND_CURSOR)); 
				dataSheetLabel.setToolTipText(tooltip);

			}

			@Override
			public void mouseExited(MouseEvent event) {

				dataSheetLabel.setToolTipText(null);
				dataSheetLabel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				dataSheetLabel.repaint();

			}

			@Override
			public void mouseClicked(MouseEvent mouseEvent) {

				try {
					// A direct datasheet link is built only when the series is one of the listed
					// ones and a datasheet id exists; otherwise the branch for the matching series
					// builds its series-wide list link.
					if(( seriesName.equalsIgnoreCase("STM32L0") ||
							seriesName.equalsIgnoreCase("STM32L1") ||
							seriesName.equalsIgnoreCase("STM32L4") ||
							seriesName.equalsIgnoreCase("STM32F0") ||
							seriesName.equalsIgnoreCase("STM32F3") ||
							seriesName.equalsIgnoreCase("STM32F4") ||
							seriesName.equalsIgnoreCase("STM32F1") ||
							seriesName.equalsIgnoreCase("STM32F2") ||
							seriesName.equalsIgnoreCase("STM32F7")) && !powerInfo.getDatasheetInternetId().contentEquals("not yet available")) {

						STLink = new URI(linkSingleDS + powerInfo.getDatasheetInternetId() + ".pdf");

					}else if(seriesName.equalsIgnoreCase("STM32F7")) {

						STLink = new URI(linkSeriesDS + "1858$$resourceCategory=technical_literature$$resourceType=datasheet");

					}else if(seriesName.equalsIgnoreCase("STM32F4")) {

						STLink = new URI(linkSeriesDS + "1577$$resourceCategory=technical_literature$$resourceType=datasheet");

					}else if(seriesName.equalsIgnoreCase("STM32F2")) {

						STLink = new URI(linkSeriesDS + "1575$$resourceCategory=technical_literature$$resourceType=datasheet");

					}else if(seriesName.equalsIgnoreCase("STM32F0")) {

						STLink = new URI(linkSeriesDS + "1574$$resourceCategory=technical_literature$$resourceType=datasheet");

					}else if(seriesName.equalsIgnoreCase("STM32F3")) {

						STLink = new URI(linkSeriesDS + "1576$$resourceCategory=technical_literature$$resourceType=datasheet");

					}else if(seriesName.equalsIgnoreCase("STM32L0")) {

						STLink = new URI(linkSeriesDS + "1817$$resourceCategory=technical_literature$$resourceType=datasheet");	

					}else if(seriesName.equalsIgnoreCase("STM32L1")) {

						STLink = new URI(linkSeriesDS + "1295$$resourceCategory=technical_literature$$resourceType=datasheet");

					}else if(seriesName.equalsIgnoreCase("STM32L4")) {

						STLink = new URI(linkSeriesDS + "1580$$resourceCategory=technical_literature$$resourceType=datasheet");

					}else if(seriesName.equalsIgnoreCase("STM32F1")) {

						STLink = new URI(linkSeriesDS + "1031");

					}

					if (mouseEvent.getClickCount() > 0 ) { // at least one click needed to open link

						// Desktop browsing is not available on every platform; when it is not
						// supported the click opens nothing and shows no message.
						if (Desktop.isDesktopSupported()) {

							try {
								// browse throws when no browser can be launched or the URI cannot
								// be handled; the catch turns that into an error dialog that shows
								// the URI.
								Desktop.getDesktop().browse(STLink);

								dataSheetLabel.setText(String.format("<HTML><FONT color = \"#800080\"><U>%s</U></FONT></HTML>", "Datasheet")); // modify color of label when clicked


							}catch (Exception ex) { // Exception thrown by "Desktop" only

								String errorMessage = "The following URI cannot be opened: " + STLink;

								// Display error message in dialog window
								GuiUtils.showOptionDialog(frame, errorMessage, "Error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, CommonConstants.ICON_IMAGE);

							}

						}

					}
				} catch (URISyntaxException e) {
					// A malformed URI string is only written to the trace console; the user gets
					// no dialog in this case.
					Traces.exceptionTrace("[ParameterPanel] addMouseListener(mouseClicked): URISyntaxException caught - " + e.getMessage()); // display exception in Traces console
				}

			}

		});

		microSelectionPanel.add(dataSheetLabel);

		microSelectionPanel.add(new JLabel(powerInfo.getDatasheetDocIDAndRevision()));

	}

	/**
	 * Instantiate a JXTaskPane for temperature selection and Vdd selection
	 * and put it in the container
	 * One JXTaskPane corresponds to a panel that can be folded/unfolded.
	 */
	private void buildTemperatureVddPanel(){

		tempVddPanel = new JXTaskPane();
		tempVddPanel.setTitle("Parameter Selection");

		tempVddPanel.setLayout(new GridLayout(2,2));

		JLabel temperatureLabel = new JLabel("Ambient Temperature (℃)");
		temperatureBox = new JComboBox<Integer>();
		// The listener fields are instance initializers, so they already exist when this method
		// runs from the constructor.
		temperatureBox.addItemListener(listenerForTemperatureBox);

		JLabel vddLabel = new JLabel("Vdd Power Supply (V)");
		vddBox = new JComboBox<Float>();
		vddBox.addItemListener(listenerForVddBox);

		tempVddPanel.add(temperatureLabel);
		tempVddPanel.add(temperatureBox);

		tempVddPanel.add(vddLabel);
		tempVddPanel.add(vddBox);

		tempVddPanel.setVisible(true);

	}

	/**
	 * Reports the chosen ambient temperature to the power panel; the "--Choose--" placeholder is
	 * sent as 0.
	 */
	private ItemListener listenerForTemperatureBox = new ItemListener(){

		@Override
		public void itemStateChanged(ItemEvent event) {

			// Only react to the newly selected item
			if(event.getStateChange() == ItemEvent.SELECTED) {

				int temperature;

				// The placeholder string is compared with the selected item; any other item is an
				// Integer taken from powerInfo's temperature list by fillBox.
				if(!event.getItem().equals("--Choose--")){
					temperature = (int) temperatureBox.getSelectedItem();
				} else {
					temperature = 0;
				}

				// The old value "" never equals an Integer, so PropertyChangeSupport always
				// delivers this event.
				boundSupport.firePropertyChange ("Temperature Changed","", temperature);

			}
		}
	};

	/**
	 * Get the Vdd associated to the updated following listener
	 */
	private ItemListener listenerForVddBox = new ItemListener(){

		@Override
		public void itemStateChanged(ItemEvent event) {

			// Only react to the newly selected item
			if(event.getStateChange() == ItemEvent.SELECTED) {

				Float vdd;

				if(!event.getItem().equals("--Choose--")){ // user selects a valid Vdd
					vdd = (Float) vddBox.getSelectedItem();
				} else { // user selects "--Choose--"
					vdd = null;
				}

				// While a configuration loads, the saved battery is restored from the MCU
				// properties and the new Vdd is reported at once, with no prompt about the
				// sequence.
				if(SharedServices.loadConfigStatus){

					updateBattery(vdd);
					propagateVddChangedEvent(vdd);

				}else{

					// Outside loading, the change is handled only when a current sequence table
					// exists; with no table this listener fires no event and leaves the Select
					// button as it was.
					SequenceTable sequenceTable = SharedServices.currentSequenceTable;

					if(sequenceTable!=null){

						// The deferred task may ask the user whether to save the sequence before a
						// cleared Vdd wipes it.
						final TimerTask timerTask = new TimerTaskForSequenceSaving(sequenceTable,vdd);

						// A one-shot Swing timer: the task runs on the event dispatch thread
						Timer timer = new Timer(100, new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								timerTask.run();
							}
						});
						// Without setRepeats(false) the Swing timer would run the task again every
						// 100 ms.
						timer.setRepeats(false);
						timer.start();
					}

				}
			}
		}
	};

	/**
	 * Returns 0 while the placeholder is shown, otherwise parses the item's text; for the item
	 * 3.3f the text "3.3" parses back to 3.3f.
	 */
	Float getSelectedVdd() {
		String selection = vddBox.getSelectedItem().toString();

		if (selection.equalsIgnoreCase("--Choose--")) {
			return 0F;
		}

		return Float.parseFloat(selection);
	}

	/**
	 * A real Vdd unlocks battery selection; a cleared Vdd (null) is sent as 0, drops the current
	 * battery and locks the Select button until a Vdd is chosen again.
	 */
	private void propagateVddChangedEvent(Float vdd) {
		if (vdd != null) {
			boundSupport.firePropertyChange ("Vdd Changed","", vdd);
			batterySelectButton.setEnabled(true);
		}else {
			boundSupport.firePropertyChange ("Vdd Changed","", 0F);
			// Reset runs before relabeling so that updateBatteryLabels shows the values left by
			// powerBattery.reset().
			resetBatteryFields();
			updateBatteryLabels("Not set");
			batterySelectButton.setEnabled(false);
		}

	}

	// =========================================================================================
	// Battery selection
	// =========================================================================================	
	private ActionListener listenerForSelectBatteryButton = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			// The dialog constructor shows the modal window and returns only after it is disposed,
			// so selectedFlag already holds the final OK or Cancel outcome when read next.
			DisplayBatteryDatabaseDialog dialogWindows = new DisplayBatteryDatabaseDialog(frame, "Available Batteries");

			if(dialogWindows.selectedFlag){

				// Gives the number of a step whose current is too high for the battery, or 0 when
				// every step fits.
				int stepNb = SharedServices.currentSequenceTable.checkBatteryCompatibilityWithSteps(0);

				if(stepNb!=0){ // at least one step has a consumption too high with the battery

					// During configuration load the result is only recorded as "No"; the warning
					// dialog appears only for a battery chosen interactively.
					if(SharedServices.loadConfigStatus){
						powerBattery.setCompatibility("No");
					}else{
						wrongBatterySelected(stepNb);
					}

				}else{

					powerBattery.setCompatibility("Yes");

				}

				String selectedBattery = powerBattery.getName();

				// selectedBattery is the name the dialog's OK handler stored through
				// updateBatteryFields just before closing.
				boundSupport.firePropertyChange ("Battery Changed","", selectedBattery);
				Traces.debugTrace("[ParameterPanel] Battery changed - Project modified!!!");
				setConfigToModified();

			}
		}
	};

	/**
	 * Refreshes every battery label from powerBattery; totals must already be computed, because
	 * the capacity, voltage and current labels read the total getters.
	 */
	private void updateBatteryLabels(String batteryName){

		batteryNameLabel.setText(batteryName);

		updateCapacityLabel();

		batterySelfDischargeLabel.setText(powerBattery.getSelfDischarge() + " " + "%/month");

		updateNominalVoltageLabel();

		updateMaxContLabel();

		updateMaxPulseLabel();

		// Lays the pane out again after the label texts change width.
		batteryPanel.validate();

	}

	/**
	 * Drops the current battery, locks the spinners and tells listeners the total capacity is now
	 * 0.
	 */
	private void resetBatteryFields(){

		powerBattery.reset();

		batteriesInParallel.setEnabled(false);
		batteriesInSeries.setEnabled(false);

		boundSupport.firePropertyChange("Total capacity changed", "", 0F);

	}

	/**
	 * Stores the per-cell figures in powerBattery, then derives the pack totals from them. The
	 * totals are kept in powerBattery separately from the per-cell values, so they are recomputed
	 * here for every new battery.
	 */
	private void updateBatteryFields(String selectedBattery, Float capacity,Float selfDischarge, Float nominalVoltage, Float maxContCurrent, Float maxPulseCurrent){

		powerBattery.update(selectedBattery, capacity, selfDischarge, nominalVoltage, maxContCurrent, maxPulseCurrent);

		//----------------------------------------------------------------------------------------
		// Compute the total battery nominal tension according to the series
		float totalBatteryNominalVoltage = computeTotalNominalVoltage();
		// The series count used for the total voltage comes from powerBattery, set by the series
		// spinner listener; the parallel count below is read straight from its spinner.
		powerBattery.setTotalNominalVoltage(totalBatteryNominalVoltage);

		//----------------------------------------------------------------------------------------
		// Compute the total battery capacity according to the parallel
		int cellsInParallel = (int) batteriesInParallel.getModel().getValue();

		// Example: 2 cells in parallel of a 1000 mAh battery give 2000 mAh; max continuous and max
		// pulse currents are scaled by the same count.
		float totalBatteryCapacity = cellsInParallel * powerBattery.getCapacity();
		powerBattery.setTotalCapacity(totalBatteryCapacity);

		//----------------------------------------------------------------------------------------
		// Compute the total battery MaxCont current according to the parallel

		float totalBatteryMaxCont = cellsInParallel * powerBattery.getMaxContinuous();

		powerBattery.setBatteryTotalMaxContinuous(totalBatteryMaxCont);

		//----------------------------------------------------------------------------------------
		// Compute the total battery MaxPulse current according to the parallel

		float totalBatteryMaxPulse = cellsInParallel * powerBattery.getMaxPulseCurrent();

		powerBattery.setBatteryTotalMaxPulse(totalBatteryMaxPulse);

		//----------------------------------------------------------------------------------------
		// Send total capacity value to the listeners
		boundSupport.firePropertyChange("Total capacity changed", "", totalBatteryCapacity);

	}

	/**
	 * Nine rows of pairs: the Select button beside a blank cell, then battery name, the series and
	 * parallel spinners, and the five figure labels.
	 */
	private void buildBatteryPanel(){

		batteryPanel = new JXTaskPane();
		batteryPanel.setTitle("Battery Selection");

		batteryPanel.setLayout(new GridLayout(9,2));

		batterySelectButton = new JButton("Select");
		batterySelectButton.addActionListener(listenerForSelectBatteryButton);

		// Set default value for "batteriesInParallel" to 1
		SpinnerNumberModel modelInParallel = new SpinnerNumberModel(1,1,3,1);
		// The model holds value 1, minimum 1, maximum 3 and step 1; updateBattery applies the same
		// 1 to 3 bounds to counts read back from a configuration.
		batteriesInParallel = new JSpinner(modelInParallel);
		batteriesInParallel.setToolTipText("Select number of batteries connected in a parallel. Capacity, max cont current and max pulse current will be multiplied by this number."); 	

		// Set default value for "batteriesInSeries" to 1
		SpinnerNumberModel modelInSeries = new SpinnerNumberModel(1,1,3,1);
		batteriesInSeries = new JSpinner(modelInSeries);
		batteriesInSeries.setToolTipText("Select the number of batteries connected in a series. The battery nominal voltage will be multiplied by this number."); 	

		// Both spinners stay disabled until a battery is set, because their counts only scale an
		// existing battery.
		batteriesInParallel.setEnabled(false);
		batteriesInSeries.setEnabled(false);

		batteriesInParallel.setInputVerifier(null);

		// Add change Listener to take action
		modelInSeries.addChangeListener(seriesChangeListener);
		// The listeners sit on the models, so setValue calls made in updateBattery trigger them
		// just as user edits do.
		modelInParallel.addChangeListener(parallelChangeListener);

		// The initial texts show powerBattery's current per-cell figures; they are replaced by
		// totals once a battery is chosen or restored.
		batteryCapacityLabel = new JLabel(powerBattery.getCapacity() + " " + "mAh");	

		batterySelfDischargeLabel = new JLabel(powerBattery.getSelfDischarge() + " " + "%/month");	

		batteryNominalVoltageLabel = new JLabel(powerBattery.getNominalVoltage() + " " + "V");		

		batteryMaxContLabel = new JLabel(powerBattery.getMaxContinuous() + " " + "mA");	

		batteryMaxPulseLabel = new JLabel(powerBattery.getMaxPulseCurrent() + " " + "mA");	

		batteryNameLabel = new JLabel("Not set");

		batteryPanel.add(batterySelectButton);
		batteryPanel.add(new JLabel(" "));

		batteryPanel.add(new JLabel("Battery"));
		batteryPanel.add(batteryNameLabel);

		batteryPanel.add(new JLabel("In Series"));
		batteryPanel.add(batteriesInSeries);

		batteryPanel.add(new JLabel("In Parallel"));
		batteryPanel.add(batteriesInParallel);

		batteryPanel.add(new JLabel("Capacity"));
		batteryPanel.add(batteryCapacityLabel);

		batteryPanel.add(new JLabel("Self Discharge"));
		batteryPanel.add(batterySelfDischargeLabel);

		batteryPanel.add(new JLabel("Nominal Voltage"));
		batteryPanel.add(batteryNominalVoltageLabel);

		batteryPanel.add(new JLabel("Max Cont Current"));
		batteryPanel.add(batteryMaxContLabel);

		batteryPanel.add(new JLabel("Max Pulse Current"));
		batteryPanel.add(batteryMaxPulseLabel);

		batteryPanel.setVisible(true);

		// Battery selection starts locked; propagateVddChangedEvent enables it once a real Vdd is
		// chosen.
		batterySelectButton.setEnabled(false);
	}

	/**
	 * If user changes the number of series batteries, update Battery values
	 */
	private ChangeListener seriesChangeListener = new ChangeListener(){

		@Override
		public void stateChanged(ChangeEvent event) {

			// The spinner model value is an Integer; the cast unboxes it for powerBattery.
			int cellsInSeries = (int) batteriesInSeries.getModel().getValue();
			powerBattery.setCellsInSeries(cellsInSeries);

			updateNominalVoltage();

			setConfigToModified();
		}	
	};

	/**
	 * Update the battery nominal voltage according to the number of all Series batteries
	 */
	private void updateNominalVoltage(){

		// Compute the total battery nominal tension according to the series
		float totalBatteryNominalVoltage = computeTotalNominalVoltage();

		powerBattery.setTotalNominalVoltage(totalBatteryNominalVoltage);

		updateNominalVoltageLabel();

	}

	/**
	 * Compute the total Nominal Voltage according to the number of series batteries
	 * @return total Nominal Voltage value
	 */
	private Float computeTotalNominalVoltage(){

		int cellsInSeries = powerBattery.getCellsInSeries();
		float nominalVoltage = powerBattery.getNominalVoltage();

		// The tooltip on the series spinner states that the voltage is multiplied by this count:
		// 3.7 V per cell with 2 cells in series gives 7.4 V.
		Float totalBatteryNominalVoltage = Compute.Multiply(nominalVoltage, cellsInSeries);

		return totalBatteryNominalVoltage;
	}

	private void updateNominalVoltageLabel(){

		float totalNominalVoltage = powerBattery.getTotalNominalVoltage();

		batteryNominalVoltageLabel.setText(totalNominalVoltage + " " + "V" );

	}

	/**
	 * If user changes the number of parallel batteries, update Battery values
	 */
	private ChangeListener parallelChangeListener = new ChangeListener(){

		@Override
		public void stateChanged(ChangeEvent event) {

			int cellsInParallel = (int) batteriesInParallel.getModel().getValue();

			powerBattery.setCellsInParallel(cellsInParallel);

			updateTotalCapacity();

			updateMaxContCurrent();

			updateMaxPulseCurrent();

			setConfigToModified();

			float totalBatteryCapacity = powerBattery.getTotalCapacity();

			boundSupport.firePropertyChange("Total capacity changed", "", totalBatteryCapacity);
		}	
	};

	/**
	 * Update the battery nominal capacity according to the number of all Parallel batteries
	 */
	private void updateTotalCapacity(){

		// Reads the parallel count from powerBattery, which the parallel listener updates just
		// before calling this.
		int cellsInParallel = powerBattery.getCellsInParallel();
		float totalBatteryCapacity = cellsInParallel * powerBattery.getCapacity();

		powerBattery.setTotalCapacity(totalBatteryCapacity);

		updateCapacityLabel();

	}

	private void updateCapacityLabel(){

		float totalCapacity = powerBattery.getTotalCapacity();

		batteryCapacityLabel.setText(totalCapacity + " " + "mAh" );

	}

	/**
	 * Rescales the max continuous current by the parallel count and shows the total in mA.
	 */
	private void updateMaxContCurrent(){

		int cellsInParallel = powerBattery.getCellsInParallel();
		float totalMaxContCurrent = cellsInParallel * powerBattery.getMaxContinuous();

		powerBattery.setBatteryTotalMaxContinuous(totalMaxContCurrent);

		updateMaxContLabel();

	}

	private void updateMaxContLabel(){

		float totalMaxContCurrent = powerBattery.getBatteryTotalMaxContinuous();

		batteryMaxContLabel.setText(totalMaxContCurrent + " " + "mA" );

	}

	/**
	 * Rescales the max pulse current by the parallel count and shows the total in mA.
	 */
	private void updateMaxPulseCurrent(){

		int cellsInParallel = powerBattery.getCellsInParallel();

		float totalMaxPulseCurrent = cellsInParallel * powerBattery.getMaxPulseCurrent();
		powerBattery.setBatteryTotalMaxPulse(totalMaxPulseCurrent);

		updateMaxPulseLabel();

	}

	private void updateMaxPulseLabel(){

		float totalMaxPulseCurrent = powerBattery.getBatteryTotalMaxPulse();

		batteryMaxPulseLabel.setText(totalMaxPulseCurrent + " " + "mA" );

	}

	/**
	 * Refills the temperature choices and selects the first entry: the placeholder when several
	 * temperatures exist, otherwise the only value, shown in gray because there is nothing to
	 * choose.
	 */
	private void updateTemperatureBox(){

		List<Integer> temperatureList = powerInfo.getTemperatureList();
		fillBox(temperatureBox, temperatureList); // fill box with temperature values available 

		temperatureBox.setForeground(Color.black);
		temperatureBox.setSelectedIndex(0);

		if(temperatureBox.getItemCount() == 1){ // only one temperature available, text is displayed in gray
			temperatureBox.setForeground(Color.gray);
		}

	}

	/**
	 * Refills the Vdd choices and reselects the Vdd stored in powerInfo, if there is one.
	 */
	void updateVddBox(){

		List<Float> VddList = powerInfo.getVddList();

		// The stored Vdd is read before refilling and written back afterwards, so any change made
		// to it by events fired while the box is emptied and refilled is undone.
		Float vddSaved = powerInfo.getVdd();

		fillBox(vddBox, VddList); // fill box with VDD values available 

		powerInfo.setVdd(vddSaved);

		// With one Vdd there is no placeholder, so index 0 is that single value.
		if(vddBox.getItemCount() == 1){ // only one Vdd available, text is displayed in gray
			vddBox.setSelectedIndex(0);
			vddBox.setForeground(Color.gray);
		}else{
			vddBox.setForeground(Color.black);
			Float vdd = powerInfo.getVdd();

			if(vdd != null){ // if a voltage was already defined in the parameter panel
				// The placeholder takes index 0, so list positions shift by one: in [1.8, 3.3] the
				// value 3.3 sits at 1 and is selected at 2; a Vdd not in the list gives -1 + 1 =
				// 0, the placeholder.
				int index = VddList.indexOf(vdd);
				vddBox.setSelectedIndex(index+1); // restore this voltage in the corresponding box
			}
		}

	}

	/**
	 * Set the battery and the corresponding values from existing MX config in the parameter panel
	 * @param vdd	Current Vdd in vddBox
	 */
	void updateBattery(Float vdd){

		// Nothing is restored without a Vdd, or when the MCU holds no battery name; "Not set" is
		// also the default for a missing key.
		if(vdd != null){

			String batteryName = Mcu.getMcu().getProperty("PCC.Battery", "Not set");

			if(!batteryName.equalsIgnoreCase("Not set")){

				// Missing keys default to "0.0F", which Float.parseFloat accepts because it allows
				// a trailing float suffix, giving 0.0.
				Float capacity       = Float.parseFloat(Mcu.getMcu().getProperty("PCC.Battery.Capacity","0.0F"));
				Float selfDischarge  = Float.parseFloat(Mcu.getMcu().getProperty("PCC.Battery.SelfDischarge","0.0F"));
				Float nominalVoltage = Float.parseFloat(Mcu.getMcu().getProperty("PCC.Battery.NominalVoltage","0.0F"));
				Float maxContCurrent = Float.parseFloat(Mcu.getMcu().getProperty("PCC.Battery.MaxContinuous","0.0F"));
				Float maxPulseCurrent = Float.parseFloat(Mcu.getMcu().getProperty("PCC.Battery.MaxPulseCurrent","0.0F"));

				// An empty default means no compatibility value was saved with the configuration.
				String compatibility = Mcu.getMcu().getProperty("PCC.Battery.Compatibility","");

				try {

					// A count outside 1 to 3, or text that is not an integer (such as the empty
					// default of a missing key), leaves the spinner at its current value.
					String cellsInSeries = Mcu.getMcu().getProperty("PCC.Battery.InSeries","");
					int inSeries = Integer.parseInt(cellsInSeries);

					if(inSeries>0 && inSeries < 4){

						// setValue fires seriesChangeListener only when the value differs, which
						// updates powerBattery's series count and marks the configuration
						// modified.
						batteriesInSeries.getModel().setValue(inSeries);

					}

				}catch(NumberFormatException exception){
					// Do nothing
				}	

				try {

					String cellsInParallel = Mcu.getMcu().getProperty("PCC.Battery.InParallel","");
					int inParallel = Integer.parseInt(cellsInParallel);

					if(inParallel>0 && inParallel < 4){

						// This must happen before updateBatteryFields, which reads the parallel
						// count from this spinner.
						batteriesInParallel.getModel().setValue(inParallel);

					}

				}catch(NumberFormatException exception){
					// Do nothing
				}

				powerBattery.setCompatibility(compatibility);

				// Recomputes every total from the loaded per-cell figures, replacing any totals
				// the spinner listeners computed from the previous battery.
				updateBatteryFields(batteryName, capacity, selfDischarge, nominalVoltage, maxContCurrent, maxPulseCurrent);

				updateBatteryLabels(batteryName);

				batteriesInParallel.setEnabled(true);
				batteriesInSeries.setEnabled(true);

			}
		}



	}

	/**
	 * Replaces the box contents in place; with more than one item a "--Choose--" placeholder goes
	 * first, and with zero or one item none is added. The cast holds because both boxes were
	 * created with the no-argument constructor, which gives a DefaultComboBoxModel.
	 */
	private void fillBox(JComboBox comboBox, List itemList) {

		DefaultComboBoxModel model = (DefaultComboBoxModel) comboBox.getModel();
		model.removeAllElements();

		if (itemList.size()>1){ // if there is more than one available item, add "choose" item else available text is shown in gray
			model.addElement("--Choose--");

		}

		for(Object o : itemList){
			model.addElement(o);
		}
	}

	/**
	 * Every user change in this panel funnels through this one event; the new value is the string
	 * "true".
	 */
	private void setConfigToModified(){

		boundSupport.firePropertyChange("Set config to modified", "", "true");

	}

	/**
	 * Marks the battery incompatible and, when its max continuous current is positive, warns with
	 * the number of one failing step.
	 */
	private void wrongBatterySelected(int stepNb){

		// Sending parameter not compatible
		powerBattery.setCompatibility("No");

		float batteryMaxContinuous = powerBattery.getMaxContinuous();
		// The per-cell max continuous current is scaled by 1e6 before formatting; for example 0.05
		// becomes 50000.
		float batteryMaxContCurrent = batteryMaxContinuous * (float) 1e6;

		// A zero max continuous current shows no dialog, but compatibility has already been set to
		// "No".
		if (batteryMaxContCurrent > 0.0f){

			String batteryName = powerBattery.getName();

			// Create warning message
			String batteryMaxContCurrentString = ConversionUnit.consumptionStringConversion(batteryMaxContCurrent);

			// message to send to the user in case of a wrong selection of battery
			String warningMessage = "Found at least one step current higher than the max continuous current (" + batteryMaxContCurrentString + ") of the " + batteryName + " battery !\n" +
					"Example of non compatible step found: Step " + stepNb + "\n" +
					"Please check your steps consumption or choose another battery.\n" ;
			GuiUtils.showOptionDialogWithCustomOptions(frame, warningMessage, "Warning", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE,null,null);

		}
	}

	/**
	 * Instantiate the JXTaskPane for the Notes and put it in the container
	 * One JXTaskPane corresponds to a panel that can be folded/unfolded.
	 */
	private void buildNotesPanel(){

		// Notes depend on the series and, for some series, on the line name or on substrings of
		// the datasheet document id and revision.
		String seriesName = powerInfo.getSeries();
		String lineName   = powerInfo.getLine();
		String datasheet  = powerInfo.getDatasheetDocIDAndRevision();

		notesPanel = new JXTaskPane();
		notesPanel.setTitle("Information Notes");

		notesPanel.add(new JLabel("* PCC measurements are done in typical conditions."));
		notesPanel.add(new JLabel("* No load on I/O pins."));

		// Series names are matched case-sensitively; a series with no case gets only the two
		// leading notes and the four closing peripheral notes. Empty cases fall through, so
		// grouped series share one set of notes.
		switch(seriesName){

		case "STM32F0":

		case "STM32F3":

			notesPanel.add(new JLabel("* Run consumption measurements are performed"));
			notesPanel.add(new JLabel("  with CoreMark code."));
			notesPanel.add(new JLabel("* Advanced peripheral Buses frequency value: "));
			notesPanel.add(new JLabel("  - fAPB1 = fCPU/2"));
			notesPanel.add(new JLabel("  - fAPB2 = fCPU"));

			notesPanel.add(new JLabel("  "));			
			notesPanel.add(new JLabel("Limitations:"));

			// datasheets whose HSE-based Run and Sleep measurements are done at 3.3 V
			if(datasheet.contains("022265") || datasheet.contains("025832") || datasheet.contains("025451") || datasheet.contains("025004")
					|| datasheet.contains("025743") || datasheet.contains("023353") || datasheet.contains("025186")|| datasheet.contains("025083")
					|| datasheet.contains("025146") || datasheet.contains("025147") || datasheet.contains("022691") || datasheet.contains("025409")
					|| datasheet.contains("026284")){

				notesPanel.add(new JLabel("  * For Run and Sleep use cases based on HSE clock,"));
				notesPanel.add(new JLabel("    measurements are done with Vdd = 3.3 V"));

			}
			// Checked separately from the group above, so an id matching both checks adds both
			// notes.
			if(datasheet.contains("024849")){
				notesPanel.add(new JLabel("  * For Run use cases based on HSE clock,"));
				notesPanel.add(new JLabel("    measurements are done with Vdd = 3.3 V"));
			}

			break;

		case "STM32F1":

			notesPanel.add(new JLabel("* Advanced peripheral Buses frequency value: "));

			// These two ids get a single equal-bus-frequency note; every other id in this series
			// gets the two-line bus note and, for some ids, an ADC frequency limit.
			if(datasheet.contains("15081") || datasheet.contains("16455")){

				notesPanel.add(new JLabel("  - fAPB1 = fAPB2 = fCPU"));

			}else{// other STM32F1's
				notesPanel.add(new JLabel("  - fAPB1 = fCPU/2"));
				notesPanel.add(new JLabel("  - fAPB2 = fCPU"));

				if(datasheet.contains("13586") || datasheet.contains("14610") || datasheet.contains("15058") || datasheet.contains("17143")){ 
					notesPanel.add(new JLabel("  - fCPU Max for ADC = 28 MHz"));
				}
				if(datasheet.contains("13587") || datasheet.contains("14611") || datasheet.contains("15060") || datasheet.contains("15274") || datasheet.contains("16654")){ 
					notesPanel.add(new JLabel("  - fCPU Max for ADC = 56 MHz"));
				}

			}

			break;

		case "STM32L1":
			notesPanel.add(new JLabel("* Run consumption measurements are performed"));
			notesPanel.add(new JLabel("  with Dhrystone 2.1 code."));
			notesPanel.add(new JLabel("* Voltage Regulator is in Low Power mode for STOP, "));
			notesPanel.add(new JLabel("  LOWPOWER_SLEEP and LOWPOWER_RUN modes"));

			notesPanel.add(new JLabel("  "));			

			notesPanel.add(new JLabel("Limitations:"));

			notesPanel.add(new JLabel("  * Peripherals measurements are done for Vdd = 3.0 V"));

			if(datasheet.contains("17659") || datasheet.contains("024295") || datasheet.contains("024330") || datasheet.contains("025966")){
				notesPanel.add(new JLabel("  * Stop and Standby modes: "));
				notesPanel.add(new JLabel("      - consumption measurements are done for Vdd = 3.0 V"));
			}

			break;

		case "STM32L0":
			notesPanel.add(new JLabel("* Run consumption measurements are performed"));
			notesPanel.add(new JLabel("  with Dhrystone 2.1 code."));
			notesPanel.add(new JLabel("* Voltage Regulator is in Low Power mode for STOP, "));
			notesPanel.add(new JLabel("  LOWPOWER_SLEEP and LOWPOWER_RUN modes"));

			notesPanel.add(new JLabel("  "));			

			notesPanel.add(new JLabel("Limitations:"));

			break;

		case "STM32L4":

			notesPanel.add(new JLabel("* Consumption measurements are performed with"));
			notesPanel.add(new JLabel("  Dhrystone 2.1 code."));
			notesPanel.add(new JLabel("* In Run and Low Power Run modes, the step current"));
			notesPanel.add(new JLabel("  consumption always includes Bus Matrix consumption."));

			notesPanel.add(new JLabel("Limitations:"));

			notesPanel.add(new JLabel("  * Wakeup time cannot be always automatically set,"));
			notesPanel.add(new JLabel("    user may have to set it manually."));

			notesPanel.add(new JLabel("  * Peripherals consumption measurements are done,"));
			notesPanel.add(new JLabel("    at Vdd = 3.0 V only."));
			break;

		case "STM32F7":

		case "STM32F4":

		case "STM32F2":

			notesPanel.add(new JLabel("* Run consumption measurements are performed"));
			notesPanel.add(new JLabel("  with CoreMark 1.0 code."));
			notesPanel.add(new JLabel("* Advanced peripheral Buses frequency value: "));
			// The four listed lines get the half-speed APB1 note; all other lines in these series
			// get the quarter and half note.
			if(lineName.equalsIgnoreCase("STM32F401") || lineName.equalsIgnoreCase("STM32F410") || lineName.equalsIgnoreCase("STM32F411") || lineName.equalsIgnoreCase("STM32F412")){
				notesPanel.add(new JLabel("    - fAPB1 = fCPU/2"));
				notesPanel.add(new JLabel("    - fAPB2 = fCPU"));

			}else{
				notesPanel.add(new JLabel("    - fAPB1 = fCPU/4"));
				notesPanel.add(new JLabel("    - fAPB2 = fCPU/2"));
			}

			notesPanel.add(new JLabel("  "));		
			notesPanel.add(new JLabel("Limitations:"));

			// Two lines get their own limitations below; among the remaining lines, one series
			// gets the prefetch and cache notes and the others the accelerator note.
			if(!lineName.equalsIgnoreCase("STM32F401") && !lineName.equalsIgnoreCase("STM32F411")){

				if(seriesName.equalsIgnoreCase("STM32F2")){

					notesPanel.add(new JLabel("  * Peripherals consumption is based on measurements"));
					notesPanel.add(new JLabel("    done only at max CPU Frequency."));
					notesPanel.add(new JLabel("  * Peripherals measurements are done with Prefetch"));
					notesPanel.add(new JLabel("    and Cache ON."));

				}else{

					notesPanel.add(new JLabel("  * Peripherals measurements are done with"));
					notesPanel.add(new JLabel("    ART accelerator enabled."));

				}

			}else{
				// STM32F401 / STM32F411 lines
				notesPanel.add(new JLabel("  * Peripherals measurements are done in Power Scale2"));
				notesPanel.add(new JLabel("    only, ART accelerator enabled."));

				if(datasheet.contains("025644")){
					notesPanel.add(new JLabel("  * Measurements in Stop and Standby are done at"));
					notesPanel.add(new JLabel("    Vdd=1.8V"));
				}

			}

			break;
		}

		// Added for every series, after whatever the switch added.
		notesPanel.add(new JLabel("  * For peripherals consumption measurements, "));
		notesPanel.add(new JLabel("    peripherals are just clocked on."));
		notesPanel.add(new JLabel("  * Power consumption of more than one peripheral may"));
		notesPanel.add(new JLabel("    be higher than the real value."));

		// Scrolling on expand brings the long notes list into view when the pane is opened.
		notesPanel.setScrollOnExpand(true);
		notesPanel.setAnimated(false);
		notesPanel.setCollapsed(true); // notes are collapsed by default
		notesPanel.setVisible(true);

	}

	private void buildHelpPanel(){

		helpPanel = new JXTaskPane();
		helpPanel.setTitle("Help");

		helpPanel.add(new JLabel("Press F1 or use 'Help Content' menu:"));
		helpPanel.add(new JLabel("- chapter: \"Power Consumption Calculator (PCC) View\""));
		helpPanel.add(new JLabel("- chapter: \"Tutorial: getting power consumption"));
		helpPanel.add(new JLabel("                   results for a user defined sequence\""));

		helpPanel.setAnimated(false);
		helpPanel.setCollapsed(true); // help is collapsed by default
		helpPanel.setVisible(true);

	}

	// ----------------------------------------------------
	// Load/Save Internal properties
	// ----------------------------------------------------
	/**
	 * Save parameter panel properties
	 */
	void saveProperties(){

		// Refreshes the staging properties first, then copies each staged key onto the MCU. With
		// no battery set nothing is staged, so any PCC.Battery keys already on the MCU are left as
		// they were.
		saveInternalConfig();

		Enumeration<?> enumeration = parameterPanelProperties.propertyNames();  

		while(enumeration.hasMoreElements()){

			String key = (String) enumeration.nextElement();

			String property = parameterPanelProperties.getProperty(key);

			Mcu.getMcu().setProperty(key, property);

		}  

	}

	/**
	 * Stores "EMPTY" in place of a null value, so the staged map never holds null.
	 */
	private void setProperty(String key, String value){

		if(value==null){
			parameterPanelProperties.setProperty(key, "EMPTY");
		}else{
			parameterPanelProperties.setProperty(key, value);
		}

	}

	/**
	 * Rebuilds the staged battery properties from powerBattery and the spinners; the key names
	 * match those updateBattery reads back on load.
	 */
	private void saveInternalConfig(){

		String batteryNameString = powerBattery.getName();

		// Cleared first so that keys from an earlier save do not linger in the staged map.
		parameterPanelProperties.clear();

		if(!batteryNameString.equalsIgnoreCase("Not set")){

			Float batteryCapacity       = powerBattery.getCapacity();
			Float batterySelfDischarge  = powerBattery.getSelfDischarge();
			Float batteryNominalVoltage = powerBattery.getNominalVoltage(); 
			Float batteryMaxContinuous  = powerBattery.getMaxContinuous();
			Float batteryMaxPulseCurrent  = powerBattery.getMaxPulseCurrent();

			// The counts come from the spinners, which are the controls updateBattery restores on
			// load.
			Integer cellsInSeries    = (int) batteriesInSeries.getModel().getValue();
			Integer cellsInParallel  = (int) batteriesInParallel.getModel().getValue();

			String batteryCompatibility = powerBattery.getCompatibility();

			setProperty("PCC.Battery"                         , batteryNameString);		
			setProperty("PCC.Battery.Capacity"                , batteryCapacity.toString());
			setProperty("PCC.Battery.SelfDischarge"           , batterySelfDischarge.toString());
			setProperty("PCC.Battery.NominalVoltage"          , batteryNominalVoltage.toString());
			setProperty("PCC.Battery.MaxContinuous"           , batteryMaxContinuous.toString());
			setProperty("PCC.Battery.MaxPulseCurrent"         , batteryMaxPulseCurrent.toString());

			setProperty("PCC.Battery.InSeries"                , cellsInSeries.toString());
			setProperty("PCC.Battery.InParallel"              , cellsInParallel.toString());

			setProperty("PCC.Battery.Compatibility"           , batteryCompatibility);

		}
	}

	// Runs the Vdd change handling after a short delay
	class TimerTaskForSequenceSaving extends TimerTask {

		private SequenceTable sequenceTable;
		Float vdd;

		public TimerTaskForSequenceSaving(SequenceTable sequenceTable,Float vdd) {
			this.sequenceTable = sequenceTable;
			this.vdd = vdd;
		}

		/**
		 * Used only as a Runnable: the Swing timer's action calls run directly, and it is never
		 * scheduled on a java.util.Timer.
		 */
		@Override
		public void run() {

			// A cleared Vdd clears the sequence; if the sequence has steps, the user is offered a
			// save first.
			if(vdd == null){

				if(sequenceTable.getRowCount()>0){

					String warningMessage = "Current sequence will be lost when resetting Vdd. Save it in a file?";
					//Display warning message for user to take action
					int answer = GuiUtils.showOptionDialogWithCustomOptions(frame, warningMessage, "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE, null, null);

					// Any answer other than yes, including closing the dialog, goes on to clear
					// the sequence without saving.
					switch(answer){

					case JOptionPane.YES_OPTION:
						// PropertyChangeSupport calls listeners synchronously, so the save request
						// is handled before the clean request below is fired.
						boundSupport.firePropertyChange("Request for save sequence", "", "true");
						break;

					case JOptionPane.NO_OPTION:
						break;
					}
				}

				// Fired for a cleared Vdd whether or not the sequence had rows.
				boundSupport.firePropertyChange("Request for clean sequence", "", "true");

			}

			Traces.debugTrace("[ParameterPanel] Call to setConfigToModified()");

			// Any Vdd change, null or not, marks the configuration modified before listeners
			// receive the new Vdd.
			setConfigToModified();

			propagateVddChangedEvent(vdd);

		}
	};

	// =========================================================================================
	// Battery selection Dialog window
	// =========================================================================================	
	private class DisplayBatteryDatabaseDialog extends JDialog
	{
		private static final long serialVersionUID = -8777551104041326041L;

		private JButton okButton;
		private JButton cancelButton;
		private JButton addButton;
		/**
		 * Set true only by OK with a row selected; Cancel and closing the window leave it false,
		 * and the outer panel reads it after the modal dialog returns.
		 */
		private boolean selectedFlag;
		/**
		 * Parent for this dialog's message boxes and for the add and edit battery dialogs.
		 */
		private Frame frame;
		private JButton removeButton;
		private JButton editButton;
		/**
		 * Columns 0 to 5 hold name, capacity, self-discharge, nominal voltage, max continuous and
		 * max pulse current; column 6 holds the source, "Default" or "User".
		 */
		private BatteryTable batteryTable;

		/**
		 * Dialog to display the available battery database
		 * @param frame
		 * @param windowName
		 */
		public DisplayBatteryDatabaseDialog(Frame frame, String windowName){

			// The true argument makes the dialog modal, so setVisible(true) at the end of the
			// constructor blocks until dispose.
			super(frame,windowName,true);
			this.frame = frame;

			setSize(800, 550);
			setMinimumSize(new Dimension(500, 300));
			setMaximumSize(new Dimension(900, 700));

			buildPanels();

			// Closing the window disposes the dialog
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

			//Window is resizable
			setResizable(true);

			setLocationRelativeTo(frame);

			// Must stay last: showing a modal dialog blocks here, and the caller reads
			// selectedFlag only after this returns.
			setVisible(true);
		}


		// Table and built-in scroller panel
		private void buildPanels(){

			setLayout(new BorderLayout()); 

			// The table is created first because the scroll pane built below wraps it.
			createBatteryTable();	

			JPanel emptyPanel = new JPanel();
			emptyPanel.add(new JLabel("                         "));

			JPanel dbPanel = new JPanel();

			dbPanel.setLayout( new FlowLayout(FlowLayout.LEFT) ); 
			JLabel databaseManagement = new JLabel("Battery Database Management  ");
			dbPanel.add(databaseManagement);

			// Add button
			addButton = new JButton("Add Battery");
			addButton.addActionListener(listenerForAdd);
			dbPanel.add(addButton);

			// Remove button
			removeButton = new JButton("Remove User Battery");
			removeButton.addActionListener(listenerForRemove);
			dbPanel.add(removeButton);

			// Edit button
			editButton = new JButton("Edit User Battery");
			editButton.addActionListener(listenerForEdit);
			dbPanel.add(editButton);

			JPanel northPanel = new JPanel();
			northPanel.setLayout( new GridLayout(2,1) );
			northPanel.add(dbPanel);
			northPanel.add(emptyPanel);

			add( northPanel , BorderLayout.NORTH );

			// Add table place holder
			JScrollPane seqScroll = new JScrollPane(batteryTable);
			seqScroll.setBackground(Color.white);
			seqScroll.setBorder(BorderFactory.createTitledBorder("Available Batteries List"));

			add( seqScroll , BorderLayout.CENTER );

			JPanel panelButtons = new JPanel();
			panelButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));

			JLabel emptyLabel = new JLabel("        ");

			okButton =  new JButton("OK");
			cancelButton =  new JButton("Cancel");

			okButton.addActionListener(listenerForOK);
			cancelButton.addActionListener(listenerForCancel);

			okButton.setEnabled(true);
			// Edit and remove start disabled; the selection handlers enable them only while a user
			// row is selected.
			editButton.setEnabled(false);
			removeButton.setEnabled(false);

			panelButtons.add(okButton);
			panelButtons.add(cancelButton);
			panelButtons.add(emptyLabel);

			// Gives OK the same width as Cancel.
			okButton.setPreferredSize(cancelButton.getPreferredSize());

			add( panelButtons, BorderLayout.SOUTH );

		}

		/**
		 * Fills the table with the default batteries first, then the user batteries from a file in
		 * the user's home directory, and hooks up the selection handling.
		 */
		private void createBatteryTable(){

			batteryTable = new BatteryTable();

			List<String> defaultBatteryList = powerInfo.getDefaultBatteryList();

			for(String currentBattery:defaultBatteryList){

				float capacity 			 = powerInfo.fetchBatteryCapacity(currentBattery,"Default");

				float selfDischarge 	 = powerInfo.fetchBatterySelfDischarge(currentBattery,"Default");

				float nominalVoltage  = powerInfo.fetchBatteryNominalVoltage(currentBattery,"Default");

				float maxContCurrent = powerInfo.fetchBatteryMaxContinuous(currentBattery,"Default");

				float maxPulseCurrent = powerInfo.fetchBatteryMaxPulseCurrent(currentBattery, "Default");

				batteryTable.addItem(currentBattery, capacity, selfDischarge, nominalVoltage, maxContCurrent, maxPulseCurrent,"Default");

			}

			// get the path for the current user battery file and display it in the table
			String userHome = System.getProperty("user.home").replace("\\","/");

			// Backslashes were turned into forward slashes above, so the path uses one separator
			// style on every platform.
			String userBatteryFullFileName = userHome + "/.stm32cubemx" + "/plugins/power" + "/" + "UserBattery.xml";

			// A load failure only prints the stack trace; the table then lists whatever user
			// batteries powerInfo returns.
			try {
				powerInfo.loadUserBatteryFile(userBatteryFullFileName);
			} catch (DbException e) {
				e.printStackTrace();
			}

			List<String> userBatteryList = powerInfo.getUserBatteryList();

			for(String currentBattery:userBatteryList){

				float capacity 			 = powerInfo.fetchBatteryCapacity(currentBattery,"User");

				float selfDischarge 	 = powerInfo.fetchBatterySelfDischarge(currentBattery,"User");

				float nominalVoltage  = powerInfo.fetchBatteryNominalVoltage(currentBattery,"User");

				float maxContCurrent = powerInfo.fetchBatteryMaxContinuous(currentBattery,"User");

				float maxPulseCurrent = powerInfo.fetchBatteryMaxPulseCurrent(currentBattery, "User");

				batteryTable.addItem(currentBattery, capacity, selfDischarge, nominalVoltage, maxContCurrent, maxPulseCurrent,"User");

			}

			batteryTable.addMouseListener(actionMouseListener);

			batteryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			batteryTable.addKeyListener(keyListener);

			// Starts with the first row selected, so OK can apply a battery without a click.
			batteryTable.setSelectedRow(0); // select the first row
		}

		/**
		 * Only key releases matter: after the up or down arrow moves the selection, edit and
		 * remove follow whether the new row is a user battery.
		 */
		private KeyListener keyListener = new KeyListener(){

			@Override
			public void keyTyped(KeyEvent e) {

			}

			@Override
			public void keyPressed(KeyEvent e) {

			}

			@Override
			public void keyReleased(KeyEvent e) {

				switch(e.getKeyCode()){

				case KeyEvent.VK_UP:

				case KeyEvent.VK_DOWN:

					int selectedRow = batteryTable.getSelectedRow();
					TableModel tableModel = batteryTable.getModel();
					String database = (String) tableModel.getValueAt(selectedRow, 6);

					if(database.equalsIgnoreCase("User")){
						editButton.setEnabled(true);
						removeButton.setEnabled(true);
					}else{
						editButton.setEnabled(false);
						removeButton.setEnabled(false);
					}
				default:

				}
			}
		};

		/**
		 * A left single click updates the buttons, a left double click edits a user row, and every
		 * release refreshes edit and remove for the selected row.
		 */
		private MouseListener actionMouseListener = new MouseListener() { 

			@Override
			public void mouseClicked(MouseEvent mouseClicked) {

				if (mouseClicked.getButton() == MouseEvent.BUTTON1) { // only deals with left mouse button

					switch (mouseClicked.getClickCount()){

					case 1:
						okButton.setEnabled(true);

						int selectedRow = batteryTable.getSelectedRow();
						TableModel tableModel = batteryTable.getModel();
						String database = (String) tableModel.getValueAt(selectedRow, 6);

						if(database.equalsIgnoreCase("User")){
							editButton.setEnabled(true);
							removeButton.setEnabled(true);
						}else{
							editButton.setEnabled(false);
							removeButton.setEnabled(false);
						}

						break;

					// Double clicks on default rows do nothing; only user rows open the editor.
					case 2:

						selectedRow = batteryTable.getSelectedRow();
						tableModel = batteryTable.getModel();
						database = (String) tableModel.getValueAt(selectedRow, 6);

						// only user batteries can be edited
						if(database.equalsIgnoreCase("User")){
							editUserBattery(selectedRow);	
						}

						break;

					// Click counts above two are only traced.
					default:
						Traces.errorTrace("[ParameterPanel] actionMouseListener: " + mouseClicked.getClickCount());
						break;
					}
				}

			}

			@Override
			public void mousePressed(MouseEvent e) {

			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// Runs on every release, whatever button was used, keeping edit and remove in step
				// with the selected row.
				int selectedRow = batteryTable.getSelectedRow();
				TableModel tableModel = batteryTable.getModel();
				String database = (String) tableModel.getValueAt(selectedRow, 6);

				if(database.equalsIgnoreCase("User")){
					editButton.setEnabled(true);
					removeButton.setEnabled(true);
				}else{
					editButton.setEnabled(false);
					removeButton.setEnabled(false);
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {}

			@Override
			public void mouseExited(MouseEvent e) {}
		};

		/**
		 * Opens the edit dialog prefilled with the row's values and, on confirm, writes them back
		 * to the same row as a user battery.
		 */
		private void editUserBattery(int selectedRow) {

			// The view position is taken before editing and selected again afterwards, including
			// when the edit is cancelled.
			int selectedRowInView = batteryTable.getSelectedRowInView();

			TableModel tableModel = batteryTable.getModel();

			String name = (String) tableModel.getValueAt(selectedRow, 0);
			Float capacity = (Float) tableModel.getValueAt(selectedRow, 1);
			Float selfDischarge = (Float) tableModel.getValueAt(selectedRow, 2);
			Float nominalVoltage = (Float) tableModel.getValueAt(selectedRow, 3);
			Float maxContCurrent = (Float) tableModel.getValueAt(selectedRow, 4);
			Float maxPulseCurrent = (Float) tableModel.getValueAt(selectedRow, 5);

			List<Object> values = new ArrayList<Object>();

			values.add(name);
			values.add(capacity);
			values.add(selfDischarge);
			values.add(nominalVoltage);
			values.add(maxContCurrent);
			values.add(maxPulseCurrent);

			// Values are passed in table column order, from name through max pulse current.
			EditBatteryDialog dialogWindows = new EditBatteryDialog(frame,"Edit Battery",values);

			// If choose ok, update the "user battery" values in the Table
			if(dialogWindows.isAddFlag()){

				name = dialogWindows.getBatteryName();
				capacity = dialogWindows.getBatteryCapacity();
				selfDischarge = dialogWindows.getBatterySelfDischarge();
				nominalVoltage = dialogWindows.getBatteryNominalVoltage();
				maxContCurrent = dialogWindows.getBatteryMaxContCurrent();
				maxPulseCurrent = dialogWindows.getBatteryMaxPulseCurrent();

				batteryTable.editItem(selectedRow, name, capacity, selfDischarge, nominalVoltage, maxContCurrent, maxPulseCurrent, "User");

				batteryTable.revalidate(); // required to refresh the panel and the updated values

			}

			batteryTable.setSelectedRow(selectedRowInView);

			okButton.setEnabled(true);
		}

		private void cleanUp(){

		}


		/**
		 * Adds a user battery: the dialog is prefilled with a name built from the row count (5
		 * rows give Battery_5) and zero figures given as strings.
		 */
		private ActionListener listenerForAdd = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				int rowCount = batteryTable.getRowCount();

				List<Object> values = new ArrayList<Object>();

				values.add("Battery_" + rowCount);
				values.add("0.0");
				values.add("0.0");
				values.add("0.0");
				values.add("0.0");
				values.add("0.0");

				EditBatteryDialog dialogWindows = new EditBatteryDialog(frame,"Add Battery",values);

				// If choose ok, update the "user battery" values in the Table
				if(dialogWindows.isAddFlag()){

					String name = dialogWindows.getBatteryName();
					float capacity = dialogWindows.getBatteryCapacity();
					float selfDischarge = dialogWindows.getBatterySelfDischarge();
					float nominalVoltage = dialogWindows.getBatteryNominalVoltage();
					float maxContCurrent = dialogWindows.getBatteryMaxContCurrent();
					float maxPulseCurrent = dialogWindows.getBatteryMaxPulseCurrent();

					batteryTable.addItem(name, capacity, selfDischarge, nominalVoltage, maxContCurrent, maxPulseCurrent, "User");

					batteryTable.revalidate(); // required to refresh the panel and the updated values

					okButton.setEnabled(true);
					editButton.setEnabled(true);
					removeButton.setEnabled(true);


					// Set focus on added row
					int index = batteryTable.getIndexInView(name);
					Traces.debugTrace("[ParameterPanel] Added row index in the GUI: " + index);
					// Selecting the new row makes it the one OK applies, and keeps edit and remove
					// enabled for it.
					batteryTable.setSelectedRow(index);

				}

			}
		};

		/**
		 * Edits the selected row; the button is enabled only while a user row is selected.
		 */
		private ActionListener listenerForEdit = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				int selectedRow = batteryTable.getSelectedRow();

				editUserBattery(selectedRow);

			}
		};
		/**
		 * Deletes the selected row after a yes/no confirmation; answering no keeps that row
		 * selected.
		 */
		private ActionListener listenerForRemove = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				int selectedRow = batteryTable.getSelectedRow();

				String textToDisplay = "Are you sure you want to delete the selected battery?";
				String title = "Delete Battery";

				int answer = GuiUtils.showOptionDialog(frame, textToDisplay, title, 
						JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE);

				if(answer == JOptionPane.YES_OPTION){
					batteryTable.removeItem(selectedRow);
					batteryTable.setSelectedRow(-1); // no row selected after a removal

					editButton.setEnabled(false);
					removeButton.setEnabled(false);

				}else{
					batteryTable.setSelectedRow(selectedRow);
				}

				batteryTable.revalidate(); // required to refresh the panel and the updated values

				okButton.setEnabled(true);

			}
		};

		/**
		 * Cancel leaves the panel's current battery unchanged.
		 */
		private ActionListener listenerForCancel = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				selectedFlag = false;
				cleanUp();
				dispose();
			}
		};

		/**
		 * Applies the selected row to the panel and closes; with no row selected it warns and
		 * keeps the dialog open.
		 */
		private ActionListener listenerForOK = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				int selectedRow = batteryTable.getSelectedRow();
				TableModel tableModel = batteryTable.getModel();

				// The user battery file is written from the whole table here, on OK with a
				// selected row, before the chosen row is applied.
				if(selectedRow !=-1){
					// Before closing the table panel, refresh the user battery file with the new items

					UserBatteryFile.saveUserBatteryFile(batteryTable);

					String batteryName = (String) tableModel.getValueAt(selectedRow, 0);
					Float capacity = (Float) tableModel.getValueAt(selectedRow, 1);
					Float selfDischarge = (Float) tableModel.getValueAt(selectedRow, 2);
					Float nominalVoltage = (Float) tableModel.getValueAt(selectedRow, 3);
					Float maxContCurrent = (Float) tableModel.getValueAt(selectedRow, 4);
					Float maxPulseCurrent = (Float) tableModel.getValueAt(selectedRow, 5);

					// Copies the row into powerBattery and recomputes the totals before the labels
					// read them.
					updateBatteryFields(batteryName,capacity,selfDischarge,nominalVoltage,maxContCurrent,maxPulseCurrent);

					updateBatteryLabels(batteryName);

					batteriesInParallel.setEnabled(true);
					batteriesInSeries.setEnabled(true);

					// Read by the Select button handler after the dialog has closed.
					selectedFlag = true;

					cleanUp();
					dispose();

				}else{
					selectedFlag = false;

					String title = "Select Battery";
					String textToDisplay = "Select a battery first!";

					GuiUtils.showOptionDialog(frame, textToDisplay, title, 
							JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE);

				}

			}
		};

	}

}
