/*
 * Runs the modal dialog where one power step is configured and its current is estimated. The combo
 * boxes form a chain: each item listener stores its choice in a selected* field, applies it to the
 * shared PowerInfo, and fires a named event on boundSupport. propertyChange then refills the next
 * box (mode, range, memory, CPU frequency and Vdd, oscillator, clock frequency) and recomputes the
 * results, warnings and Ta max. duplicateProperty replays an existing table row while
 * duplicatePropertyOnGoing suppresses listener resets. The constructors block in setVisible until
 * OK or Cancel disposes the dialog; callers then read addFlag and the getters.
 */
package com.st.microxplorer.plugins.power.gui;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugins.power.api.AllSeriesWakeUp;
import com.st.microxplorer.plugins.power.mcu.InterpolationData;
import com.st.microxplorer.plugins.power.mcu.ListOfPeripherals;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.SequenceTable;
import com.st.microxplorer.plugins.power.util.Calculation;
import com.st.microxplorer.plugins.power.util.CommonConstants;
import com.st.microxplorer.plugins.power.util.Compute;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.util.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * This class defines the Step creation dialog of the Power configurator (PowerConfig) window
 * This class builds all the widgets panel seen in the step dialog window.
 * Note: panel = subPanel
 */
public class JPowerStepDialog extends JDialog implements PropertyChangeListener {

	private static final long serialVersionUID = -606346513132921020L;
	/**
	 * Array of possible choices for the Voltage Source of a step. Ie Battery, Vbus
	 */
	public static final String[] VOLTAGE_SOURCE_ITEM_LIST = { "Battery", "Vbus" };
	/**
	 * Parent frame; it also owns the warning dialogs shown by the formatted fields' commitEdit
	 * methods and the help window.
	 */
	private Frame frame;
	
	/**
	 * Toolbar holding the enable all, disable all and import pinout buttons
	 */
	private JToolBar stepDialogToolbar;
	
	/**
	 * Peripheral tree shown on the right. Events whose source is this tree are handled in
	 * propertyChange, where the first character of the new value selects the action.
	 */
	private PeripheralContainerTreeView treeView;

	private JPanel configurationPanel;
	private JPanel cpuOscillatorPanel;
	private JPanel optionalSettingsPanel;
	private JPanel buttonPanel;
	private JPanel peripheralsPanel;
	private JPanel resultsPanel;
	private JScrollPane peripheralScrollPanel;
	private JPanel toolbarPanel;
	private JPanel messageZone;
	private JScrollPane leftPane;

	private JButton buttonOK;
	private JButton buttonCancel;
	private JButton buttonEnableAll;
	private JButton buttonDisableAll;
	private JButton buttonImportPinout;
	private JButton buttonReset;

	private JComboBox powerModeBox;
	private JComboBox rangeBox;
	private JComboBox memoryBox;
	private JComboBox cpuFreqBox;
	private JComboBox oscillatorBox;
	private JComboBox oscillatorFreqBox;
	private JComboBox vddBox;
	private JComboBox voltageSourceBox;
	private JComboBox durationBox;
	private JComboBox consumptionBox;

	private JFormattedTextField stepDurationText;
	private JFormattedTextField userConsumptionText;
	private JFormattedTextField userFreq;

	private JComboBox interpolationRangesBox;

	private JLabel memoryLabel;
	private JLabel cpuFreqLabel;
	private JLabel stepDurationLabel;
	private JTextField averageStepConsumptionValue;
	private JLabel nbUCLabel;

	private JTextField stepConsumptionWithoutIPsValue;
	private JLabel warningLabel1;
	private JLabel warningLabel2;
	private JLabel warningLabel3;
	private JLabel warningLabel4;

	private JTextField stepIPConsumptionValue;
	private JTextField stepTaMaxValue;
	
	private JLabel userChoiceLabel;
	private JLabel interpolationRangesLabel;

	/**
	 * Set true only by the OK listener and false by the Cancel listener; it keeps its default
	 * false when the window is closed any other way.
	 */
	private boolean addFlag;
	
	/**
	 * Shared PowerInfo instance: its apply* and reset* methods receive every choice made in the
	 * boxes, and its lists fill the boxes.
	 */
	private PowerInfo powerInfo;
	
	// Variables needed to deal with the JFormattedTextField
	private static float newVal = (float) 1.0;
	/**
	 * These three static fields hold the last accepted duration, additional consumption and user
	 * CPU frequency; the commitEdit overrides revert to them on bad input. Because they are
	 * static, all dialog instances share them, and resetStaticValues restores only the first two.
	 */
	private static float newConso = (float) 0.0;
	private static int newFreq = 32000;
	
	
	/**
	 * True when the last computed step current exceeded the datasheet maximum; written by
	 * setAverageStepConsumptionValue and by the consumption field's commitEdit.
	 */
	private boolean redFlag = false;
	/**
	 * Record which warning kinds are on screen. The battery and IP checks read them to choose
	 * between the label pairs 1-2 and 3-4.
	 */
	private boolean batteryWarningUsed = false;
	private boolean ipWarningUsed = false;
	
	/**
	 * A warning's kind is recognised by the length of its first-line text. This is the length of
	 * the IP warning's first line, so that text must stay identical to the one written in
	 * checkIPsConsumption.
	 */
	private int ipWarningLength = "Peripherals consumption measurements were done at max CPU frequency".length();
	/**
	 * Lengths of the two battery warnings' first lines. Each is stored when that warning is first
	 * displayed and holds 0 until then.
	 */
	private int batteryWarning1Length = 0;
	private int batteryWarning2Length = 0;
	
	
	/**
	 * Analog and digital parts of the selected peripherals' current. They are rewritten on every
	 * computeSelectedPeripheralConsumption call and shown in the "Peripherals Part" field.
	 */
	private float analogConsumption;
	private float digitalConsumption;

	/**
	 * Duration text plus unit, for example "1 ms". It is captured only by inputValidation when OK
	 * is pressed.
	 */
	private String sequenceDuration;
	/**
	 * Additional current as "value unit", for example "0 mA". updateUserConsumption rebuilds it
	 * from the text field and the unit box before each computation.
	 */
	private String userConsumption = "0 mA";
	/**
	 * Carries the internal "... Changed" events from the box listeners to propertyChange; this
	 * dialog is both the source and the only listener. PropertyChangeSupport does not deliver an
	 * event whose old and new values are equal and non-null, so firing with an empty string as the
	 * new value reaches no listener.
	 */
	private PropertyChangeSupport boundSupport;
	/**
	 * Always-empty list, passed to fillBox to clear a combo box.
	 */
	private Vector nullVector;
	/**
	 * Rebuilt from the tree by getPeripherChecked before each consumption computation.
	 * countAnalogAndMultiInstancePeriphSelected counts inside this list, so the list must be
	 * current before that count runs.
	 */
	private List<String> peripherChecked;
	/**
	 * Built from the selected mode's peripheral list. It maps a tree entry to its analog or
	 * multi-instance group name, or to an empty string when the entry belongs to no group.
	 */
	private ListOfPeripherals analogAndMultiInstancePeriphList;

	/** Label of the OK button */
	private String buttonAddOrOK;

	/**
	 * Current choices of the chained boxes; null, or an empty string for the frequency fields,
	 * means nothing is chosen. Picking "--Choose--" in a box clears its own field and every field
	 * further down the chain.
	 */
	private String selectedMode;
	private String selectedRange;
	private String selectedFetchType;
	private String selectedOscillator;
	private String currentOscillatorChoice;
	private String selectedClockFreq = "";
	private String selectedCpuFreq = "";
	/**
	 * Selected Vdd, where 0 means none is chosen. OK stays disabled while the value is 0.
	 */
	private Float selectedVdd;
	/**
	 * Mode and range of the previous step in the sequence. When checkTransitions is set,
	 * resetUseCasesList uses them to restrict the allowed use cases.
	 */
	private String lastModeInSequence = "";
	private String lastRangeInSequence = "";
	private boolean checkTransitions = false;
	/**
	 * Passed to PowerInfo for wake-up-from-stop transitions. setWakeUpTime keeps a table entry
	 * only when the entry's voltage range occurs as a substring of this value.
	 */
	private String context;

	/**
	 * True only while duplicateProperty replays a table row. During that time the listeners skip
	 * their resets and recomputations, so values replayed earlier are not overwritten.
	 */
	private boolean duplicatePropertyOnGoing = false;
	
	/** Maximum Ambiant temperature */
	private float taMax = 0;
	/**
	 * Direction of the last peripheral check or clock-driven IP change. countIpsEnabledInPCC uses
	 * it to add or subtract one when no pinout IPs were imported.
	 */
	private boolean ipIsEnabled = false;


	/**
	 * Builds no widgets and shows nothing; only powerInfo and the peripheral group list are set.
	 * Methods that touch the boxes or the tree cannot be used on an instance made this way.
	 */
	JPowerStepDialog(){
		powerInfo = PowerInfo.getPowerInfo();
		analogAndMultiInstancePeriphList = new ListOfPeripherals();
	}

	/**
	 * Creates the dialog for a new step. The dialog is modal, so setVisible(true) at the end
	 * blocks until OK or Cancel disposes it, and the caller reads getAddFlag and the getters after
	 * this returns. sizes holds the left width, left height, right width and right height.
	 */
	JPowerStepDialog(Frame frame, int[] sizes, String windowName, String buttonName, boolean checkTransitions, String lastModeInSequence, String lastRangeInSequence, String context) {
		super(frame, windowName, true);
		
		this.lastModeInSequence = lastModeInSequence;
		this.lastRangeInSequence = lastRangeInSequence;
		this.context = context;
		 
		// commonInit must run before buildSubPanels, because the panel builders read buttonAddOrOK
		// and powerInfo, and the last builder step fills the mode box.
		commonInit(frame, windowName, buttonName, checkTransitions);	
		buildSubPanels(sizes);

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	/**
	 * Same as the other constructor, but before the modal block it replays rowValues into the
	 * boxes. rowValues is one sequence-table row whose columns are found through the table's
	 * column-index getters.
	 */
	JPowerStepDialog(Frame frame, List<String> rowValues, int[] sizes, String windowName, String buttonName, boolean checkTransitions, String lastModeInSequence, String lastRangeInSequence, String context) {
		super(frame, windowName, true);
		
		this.lastModeInSequence = lastModeInSequence;
		this.lastRangeInSequence = lastRangeInSequence;
		this.context = context;
		
		commonInit(frame, windowName, buttonName, checkTransitions);
		buildSubPanels(sizes);
		
		// Duplicated property of a step
		duplicateProperty(rowValues);

		// The replay must finish before setVisible, because for a modal dialog that call does not
		// return until the dialog is closed.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(frame);
		setVisible(true);
	}


	/** 
	 * Returns the current sequence table (ie. configuration for power)
	 * @return shared table
	 */
	private SequenceTable getSequenceTable() {
		// Table shared through SharedServices. Here it is used only for its column indices when a
		// row is duplicated.
		return SharedServices.currentSequenceTable;
	}

	/**
	 * Resets the use cases list, restricted to the valid transitions from the last step
	 * when transitions are checked
	 * @param checkTransitions
	 */
	private void resetUseCasesList(boolean checkTransitions) {
		// With transitions checked, the use-case list is reset and then limited to steps reachable
		// from the previous step's mode and range; a wake-up-from-stop previous mode also passes
		// context, other modes pass an empty string. Without the check, the full list is restored.
		if (checkTransitions) {
			powerInfo.resetUseCasesList(false);
			if (lastModeInSequence.contains("WU_FROM_STOP")) {
				Traces.debugTrace("RANGE to restore: " + context);
				powerInfo.setValidStepsForTransition(lastModeInSequence, lastRangeInSequence, context);
			} else {
				powerInfo.setValidStepsForTransition(lastModeInSequence, lastRangeInSequence, "");
			}
		} else {
			powerInfo.resetUseCasesList();
		}
	}


	/**
	 * Sets the essentials instance variables
	 * @param frame
	 * @param windowName
	 * @param buttonName
	 * @param checkTransitions
	 */
	private void commonInit(Frame frame, String windowName, String buttonName, boolean checkTransitions) {
		// Clears every choice field so a fresh dialog starts with nothing selected, then registers
		// the dialog as the only listener of its own change support.
		buttonAddOrOK = buttonName;
		this.frame = frame;
		this.checkTransitions = checkTransitions;
		// Reset the field values required for computing the step consumption
		selectedMode = null;
		selectedRange = null;
		selectedFetchType = null;
		selectedOscillator = null;
		selectedClockFreq = "";
		selectedCpuFreq = "";
		// Initialize with a non-null value
		setVdd(0);
		powerInfo = PowerInfo.getPowerInfo();
		// Clears any use case left in the shared PowerInfo by an earlier dialog before the boxes
		// are filled from it.
		powerInfo.resetCurrentUseCase();
		boundSupport = new PropertyChangeSupport(this);
		boundSupport.addPropertyChangeListener(this);
		nullVector = new Vector();
		peripherChecked = new ArrayList<>();
		analogAndMultiInstancePeriphList = new ListOfPeripherals();
		setIconImage(CommonConstants.ICON_IMAGE);
	}

	/**
	 * Checks if <code>selectedMode</code> starts with "WU"
	 * @param selectedMode
	 * @return true/false
	 */
	private boolean isWakeUpMode(String selectedMode) {
		// A null mode means nothing is selected and counts as not wake-up. For example,
		// "WU_FROM_STANDBY" gives true and "RUN" gives false.
		if (selectedMode == null) {
			return false;
		}
		return selectedMode.startsWith("WU");
	}

	/**
	 * Remove all listeners from this class
	 */
	private void removeListeners() {
		// Only the self-registration made in commonInit is undone; the item and action listeners
		// stay on their widgets.
		boundSupport.removePropertyChangeListener(this);
	}

	/**
	 * Returns the leftPane
	 * @return
	 */
	JScrollPane getLeftPane() {
		return leftPane;
	}

	/**
	 * Returns the peripheralsPanel
	 * @return
	 */
	JPanel getPeripheralsPanel() {
		return peripheralsPanel;
	}

	/**
	 * Returns the list of selected peripherals
	 * @return
	 */
	List<String> getSelectedPeripherals() {
		// Returns the live list, not a copy, so its content changes on the next getPeripherChecked
		// call.
		return peripherChecked;
	}

	/**
	 * Returns the selected CPU frequency in the format "Value Unit". ie "80 MHz"
	 * @return
	 */
	public String getSelectedCpuFreq() {
		return selectedCpuFreq;
	}

	private void setSelectedCpuFreq(String selectedCpuFreq) {
		this.selectedCpuFreq = selectedCpuFreq;
	}

	/**
	 * Returns if the step was added or not, following a click to a "ok" or "cancel" button
	 * @return true/false
	 */
	boolean getAddFlag() {
		return addFlag;
	}

	/**
	 * Returns the mode which is selected in the mode combo box
	 * @return name of selected mode
	 */
	String getModeName() {
		return selectedMode;
	}

	/**
	 * Returns the VCORE range which is selected in the Range combo box
	 * @return The VCORE range name
	 */
	String getVcoreRange() {
		return selectedRange;
	}

	/**
	 * Returns the selected item of the memory fetch type combo box. 
	 * @return name of selected memory fetch type
	 */
	String getMemoryName() {
		return selectedFetchType;
	}

	/**
	 * Returns the selected item of the oscillator combo box. 
	 * @return name of selected oscillator
	 */
	String getOscillatorName() {
		return selectedOscillator;
	}

	/**
	 * Returns the selected item of the oscillator frequency combo box. 
	 * @return selected oscillator frequency
	 */
	String getOscillatorFreq() {
		return selectedClockFreq;
	}

	/**
	 * Returns the value of the selected item of the CPU frequency combo box. 
	 * @return selected CPU frequency
	 */
	String getCpuFreq() {
		return selectedCpuFreq;
	}

	/**
	 * Returns the selected item of the step duration text field
	 * @return selected step duration
	 */
	String getSequenceDuration() {
		return sequenceDuration;
	}

	/**
	 * Returns the selected item of the additional consumption text field
	 * @return selected sequence consumption
	 */
	String getUserConsumption() {
		return userConsumption;
	}

	/**
	 * Returns the Ta max (maximum Ambiant temperature)
	 * @return Ta max rounded to two digits
	 */
	String getTaMax() {
		// taMax is rewritten by every results update and by duplicateProperty; this formats its
		// latest value.
		return Compute.round2Digits(taMax, 2);
	}

	/**
	 * Returns the currently selected VDD value
	 * @return Vdd value
	 */
	Float getVdd() {
		return selectedVdd;
	}

	/**
	 * Allows to set the currently selected Vdd value.
	 * @param vddValue
	 */
	private void setVdd(float vddValue) {
		selectedVdd = vddValue;
	}

	/**
	 * Returns the current value from the Voltage Source combo box
	 * @return voltage source (ie Battery or Vbus)
	 */
	String getVoltageSource() {
		// The cast holds because the box contains only the strings of VOLTAGE_SOURCE_ITEM_LIST.
		return (String) voltageSourceBox.getSelectedItem();
	}

	/**
	 * Returns the category of the step consumption data
	 * @return interpolation, not in DS table or in DS table
	 */
	String getCategory() {
		// Interpolation takes priority: a "User-defined" CPU frequency gives "Interpolation"
		// whatever PowerInfo reports. Otherwise PowerInfo's category "NotInDatasheet" maps to "Not
		// in DS Table" and any other category to "In DS Table".
		String category = "";
		if(isInterpolationEnabled()) {
			category = "Interpolation";
		} else if (powerInfo.getCurrentCategory().contentEquals("NotInDatasheet")) {
			category = "Not in DS Table";
		} else {
			category = "In DS Table";
		}
		
		return category;
	}

	/**
	 * Resets the fields values which have been previously modified for the JFormattedTextField
	 */
	public static void resetStaticValues() {
		// newFreq is not reset here, so it keeps its last value across dialogs.
		newVal = (float) 1.0;
		newConso = (float) 0.0;
	}


	/**
	 * Prepares the construction of the sub-panels used in the Step Dialog window
	 */
	private void buildSubPanels(int[] sizes) {
		// The order matters. The toolbar, left pane and peripheral panel create the buttons and
		// boxes that the listeners use, and updateModeBox at the end can fire the mode listener,
		// so every component must already exist.
		buildToolBar();
		// LEFT PANEL and its sub-panels =======================================
		buildLeftPane();

		// RIGHT PANEL =======================================
		buildPeripheralsPanel();

		// Defines the dimension of the right and left sub-panels
		Dimension leftPaneSize = new Dimension(sizes[0], sizes[1]);
		// sizes[0] and sizes[1] size the left pane, and sizes[2] and sizes[3] size the peripheral
		// panel; an array shorter than four entries throws.
		leftPane.setPreferredSize(leftPaneSize);
		Dimension rightPaneSize = new Dimension(sizes[2], sizes[3]);
		peripheralsPanel.setPreferredSize(rightPaneSize);

		// The user can drag the divider between the settings on the left and the peripheral tree
		// on the right.
		JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPane, peripheralsPanel);

		// MESSAGE ZONE ==============================
		buildMessageZone();

		// OK/CANCEL BUTTONS ==============================
		buildButtonsPanel();

		JPanel globalPanel = new JPanel();
		globalPanel.setLayout(new BorderLayout());
		globalPanel.add(sp, BorderLayout.CENTER);
		globalPanel.add(messageZone, BorderLayout.PAGE_END);

		// Global panel composed of the toolbar, globalpanel and the action button ==============================
		JPanel globalPanelWithButtons = new JPanel();
		globalPanelWithButtons.setLayout(new BorderLayout());
		globalPanelWithButtons.add(toolbarPanel, BorderLayout.NORTH);
		globalPanelWithButtons.add(globalPanel, BorderLayout.CENTER);
		globalPanelWithButtons.add(buttonPanel, BorderLayout.PAGE_END);

		setContentPane(globalPanelWithButtons);

		// pack sizes the window from the preferred sizes set above. The minimum size only stops
		// the user shrinking it below 550 by 400.
		pack();
		setMinimumSize(new Dimension(550, 400));

		// With several modes available, "--Choose--" is listed first and selected, so the lower
		// boxes stay disabled. With a single mode no "--Choose--" entry exists, setSelectedItem
		// finds nothing to select, and that one mode stays selected.
		updateModeBox();
	}


	/**
	 * Creates the panels and the toolbar.
	 * Sets the various icons used and their tooltip and add listener to the buttons.
	 */
	private void buildToolBar() {
		// The left-aligned flow layout with no gaps keeps the three toolbars side by side.
		toolbarPanel = new JPanel(); // create toolbar
		toolbarPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		JToolBar mainToolbar = new JToolBar();
		Icon resetIcon = PowerIconsList.Reset.getIcon(15, 15);
		buttonReset = new JButton(resetIcon);
		buttonReset.addActionListener(listenerForResetButton); // RESET
		buttonReset.setToolTipText("Reset step");
		buttonReset.setEnabled(true);
		mainToolbar.add(buttonReset);

		stepDialogToolbar = new JToolBar();
		Icon enableIcon = PowerIconsList.EnableAll.getIcon(15, 15);
		buttonEnableAll = new JButton(enableIcon);
		buttonEnableAll.addActionListener(listenerForEnableAllButton); // enable all the possible peripherals
		buttonEnableAll.setToolTipText("Enable all peripherals");
		// Enable all, Disable all and Import start disabled. The mode listener and
		// refreshEnableDisableAllButton turn them on once a mode is chosen.
		buttonEnableAll.setEnabled(false);
		Icon disableIcon = PowerIconsList.DisableAll.getIcon(15, 15);
		buttonDisableAll = new JButton(disableIcon);
		buttonDisableAll.addActionListener(listenerForDisableAllButton); // disable all the peripherals
		buttonDisableAll.setToolTipText("Disable all peripherals");
		buttonDisableAll.setEnabled(false);
		Icon importIcon = PowerIconsList.ImportPinout.getIcon(15, 15);
		buttonImportPinout = new JButton(importIcon);
		buttonImportPinout.addActionListener(listenerForPinoutButton); // Import of the IPs contained in the pinout
		buttonImportPinout.setToolTipText("Enables the IPs selected in the Pinout tab");
		buttonImportPinout.setEnabled(false);

		stepDialogToolbar.add(buttonEnableAll);
		stepDialogToolbar.add(buttonDisableAll);
		stepDialogToolbar.add(buttonImportPinout);

		JToolBar helpToolBar = new JToolBar();
		JButton buttonHelp = new JButton(PowerIconsList.Help.getIcon(15, 15));
		buttonHelp.addActionListener(newListenerForHelpButton); // opens the help window
		buttonHelp.setToolTipText("Help on Step Configuration window");
		helpToolBar.add(buttonHelp);

		toolbarPanel.add(mainToolbar, 0);
		toolbarPanel.add(stepDialogToolbar, 1);
		toolbarPanel.add(helpToolBar, 2);		
	}

	/**
	 * Defines and gathers the four left panels (Configuration, CpuOscillator, OptionalSettings, and Results).
	 */
	private void buildLeftPane() {
		// The four sub-panel builders must run first because they assign the panel fields stacked
		// below. The blank labels only add vertical gaps.
		buildConfigurationPanel();
		buildCpuOscillatorPanel();
		buildOptionalSettingsPanel();
		buildResultsPanel();

		JPanel leftPanel = new JPanel();
		leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
		
		JLabel empty1 = new JLabel("  ");
		JLabel empty2 = new JLabel("  ");
		JLabel empty3 = new JLabel("  ");

		leftPanel.add(configurationPanel);
		leftPanel.add(empty1);
		leftPanel.add(cpuOscillatorPanel);
		leftPanel.add(empty2);
		leftPanel.add(optionalSettingsPanel);
		leftPanel.add(empty3);
		leftPanel.add(resultsPanel);
		
		
		
		leftPane = new JScrollPane(leftPanel);
	}

	/**
	 * Creates the messageZone panel and places the warning labels.
	 */
	private void buildMessageZone() {		
		// Message zone	      
		Border borderLine = BorderFactory.createLineBorder(Color.gray);
		// The gray titled border groups the four warning labels.
		TitledBorder border = BorderFactory.createTitledBorder(borderLine, "Warnings");

		messageZone = new JPanel();
		messageZone.setLayout(new BoxLayout(messageZone,BoxLayout.Y_AXIS));
		messageZone.setBorder(border);

		// The four labels form two slots of two lines, 1-2 and 3-4, and each warning fills one
		// slot. removeWarning moves slot 3-4 up when slot 1-2 is cleared. The initial five-space
		// text matches no warning length.
		warningLabel1 = new JLabel("     ");
		warningLabel2 = new JLabel("     ");
		warningLabel3 = new JLabel("     ");
		warningLabel4 = new JLabel("     ");

		messageZone.add(warningLabel1);
		messageZone.add(warningLabel2);
		messageZone.add(warningLabel3);
		messageZone.add(warningLabel4);
	}

	/**
	 * <P>Creates the buttons used in the Step Dialog window and adds listeners to them.</P>
	 * <P>The "OK" button is linked to a validation step to check the consumption against the battery capacity</P>
	 * <P>It gathers all the buttons in the buttonsPanel.</P>
	 */
	private void buildButtonsPanel() {
		// The horizontal glue pushes OK and Cancel to the right edge.
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

		buttonOK = new JButton(buttonAddOrOK);
		buttonOK.addActionListener(listenerForOkButton);
		// OK starts disabled. propertyChange enables it once a clock source frequency and a
		// non-zero Vdd are chosen.
		buttonOK.setEnabled(false);
		buttonCancel = new JButton("Cancel");
		buttonCancel.addActionListener(listenerForCancelButton); 

		new JLabel("Available use cases:");
		// Use-case counter label; updateAverageCurrentValue keeps its text current.
		nbUCLabel = new JLabel(Integer.toString(powerInfo.getNbUseCasesAvailable()));

		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(buttonOK);

		buttonPanel.add(Box.createRigidArea(new Dimension(10,0)));
		buttonPanel.add(buttonCancel);
	}

	/**
	 * <P>Creates the panel linked to combo boxes of power mode, range, memory and Vdd, 
	 * all with listeners.</P>
	 * <P>It also gather them in the configurationPanel</P>.
	 */
	private void buildConfigurationPanel() {
		Border borderLine = BorderFactory.createLineBorder(Color.gray);		
		TitledBorder border = BorderFactory.createTitledBorder(borderLine,"Power/Memory");

		// SpringLayout is required by SpringUtilities.makeCompactGrid below.
		configurationPanel = new JPanel(new SpringLayout());
		border.setTitleFont(CommonConstants.tahomaFont11);
		configurationPanel.setBorder(border);

		JLabel powerModeLabel = new JLabel("Power Mode", SwingConstants.LEADING);
		powerModeLabel.setPreferredSize(new Dimension(135, powerModeLabel.getHeight()));

		powerModeBox = new JComboBox();
		powerModeBox.addItemListener(listenerForPowerModeBox);

		// The range label text depends on the MCU series reported by PowerInfo.
		String RangeOrScale = getVcoreLabelString(powerInfo.getSeries());

		JLabel rangeLabel = new JLabel(RangeOrScale);
		rangeLabel.setPreferredSize(new Dimension(135, rangeLabel.getHeight()));

		rangeBox = new JComboBox();
		rangeBox.addItemListener(listenerForRangeBox);

		memoryLabel = new JLabel("Memory Fetch Type    ", SwingConstants.LEADING);
		memoryLabel.setPreferredSize(new Dimension(135, memoryLabel.getHeight()));

		memoryBox = new JComboBox();
		memoryBox.addItemListener(listenerForMemoryBox);  

		JLabel vddLabel = new JLabel("Vdd", SwingConstants.LEADING);
		vddLabel.setPreferredSize(new Dimension(135, vddLabel.getHeight()));

		vddBox = new JComboBox();
		vddBox.addItemListener(listenerForVddBox);

		JLabel voltageSourceLabel = new JLabel("Voltage Source", SwingConstants.LEADING);
		voltageSourceLabel.setPreferredSize(new Dimension(135, voltageSourceLabel.getHeight()));

		// Starts on "Battery". The listener is added after setSelectedItem, so this initial choice
		// runs no battery check.
		voltageSourceBox = new JComboBox(VOLTAGE_SOURCE_ITEM_LIST);
		voltageSourceBox.setSelectedItem("Battery");
		voltageSourceBox.addItemListener(listenerForVoltageSourceBox);

		configurationPanel.add(powerModeLabel);
		configurationPanel.add(powerModeBox);
		configurationPanel.add(rangeLabel);
		configurationPanel.add(rangeBox);
		configurationPanel.add(memoryLabel);
		configurationPanel.add(memoryBox);
		configurationPanel.add(vddLabel);
		configurationPanel.add(vddBox);
		configurationPanel.add(voltageSourceLabel);
		configurationPanel.add(voltageSourceBox);

		// The five label/box pairs form a 5 by 2 grid; the row count must match the number of
		// pairs added.
		SpringUtilities.makeCompactGrid(configurationPanel,
				5, 2,      //rows, cols
				6, 6,       //init x, init y
				6, 6);      //x pad, y pad
	}

	/**
	 * <p>Creates and adds the peripherals panel in the Step configuration panel.</p>
	 * <p>It is composed only by a treeview, inside a scrollpanel, which lists the peripherals that can be enabled.</p>
	 */
	private void buildPeripheralsPanel() {
		// The peripherals panel holds only the scrollable peripheral tree.
		Border borderLine = BorderFactory.createLineBorder(Color.gray);	
		TitledBorder border = BorderFactory.createTitledBorder(borderLine,"Peripherals");

		peripheralsPanel = new JPanel();
		peripheralsPanel.setLayout(null);		
		border.setTitleFont(CommonConstants.tahomaFont11);
		peripheralsPanel.setBorder(border);
		// The tree is built with this dialog as its argument.
		treeView = new PeripheralContainerTreeView(this);
		peripheralScrollPanel = new JScrollPane(treeView);	
		peripheralScrollPanel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		peripheralsPanel.setLayout(new BorderLayout());

		peripheralsPanel.add(peripheralScrollPanel);
	}

	/**
	 * <P>Creates the panel linked to combo boxes of cpu frequency, oscillator type and clock 
	 * source frequency, all with listeners.</P>
	 * <P>It also gather them in the cpuOscillatorPanel</P>.
	 */
	private void buildCpuOscillatorPanel() {
		// CPU Sources
		Border borderLine = BorderFactory.createLineBorder(Color.gray);
		TitledBorder border = BorderFactory.createTitledBorder(borderLine, "Clocks");

		cpuOscillatorPanel = new JPanel(new SpringLayout());
		border.setTitleFont(CommonConstants.tahomaFont11);
		cpuOscillatorPanel.setBorder(border);

		cpuFreqLabel = new JLabel("CPU Frequency ", SwingConstants.LEADING);
		cpuFreqLabel.setPreferredSize(new Dimension(135, cpuFreqLabel.getHeight()));

		cpuFreqBox = new JComboBox();
		cpuFreqBox.addItemListener(listenerForCpuFreqBox);

		// Disabled until an interpolation range is chosen; resetUserFreqField and
		// updateUserFreqField switch it off and on.
		userChoiceLabel = new JLabel("    User Choice (Hz)", SwingConstants.LEADING);
		userChoiceLabel.setPreferredSize(new Dimension(135, userChoiceLabel.getHeight()));
	
		// The US locale with grouping size 0 shows plain digits such as 32000, with no separators
		// and "." as the decimal point. This matches the Integer.valueOf and Float.valueOf parsing
		// in the commitEdit overrides.
		DecimalFormat f = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
		f.setGroupingSize(0);
		userFreq = new FormattedUserCpuFrequencyField(f);
		// COMMIT on focus loss calls commitEdit, where the override checks the value.
		userFreq.setFocusLostBehavior(JFormattedTextField.COMMIT);
		userFreq.setText("");
		
		JLabel oscillatorLabel = new JLabel("Clock Configuration ", SwingConstants.LEADING);
		oscillatorLabel.setPreferredSize(new Dimension(135, oscillatorLabel.getHeight()));

		oscillatorBox = new JComboBox();
		oscillatorBox.addItemListener(listenerForOscillatorBox);

		JLabel oscillatorFreqLabel = new JLabel("Clock Source Frequency ", SwingConstants.LEADING);
		oscillatorFreqLabel.setPreferredSize(new Dimension(135, oscillatorFreqLabel.getHeight()));

		oscillatorFreqBox = new JComboBox();
		oscillatorFreqBox.addItemListener(listenerForOscillatorFreqBox);
		
		// The range row is enabled only in interpolation mode; updateInterpolationRangeBox turns
		// it on.
		interpolationRangesLabel = new JLabel("    Interpolation Ranges", SwingConstants.LEADING);

		interpolationRangesBox = new JComboBox();
		interpolationRangesBox.addItemListener(listenerForInterpolationRangesBox);

		cpuOscillatorPanel.add(cpuFreqLabel);
		cpuOscillatorPanel.add(cpuFreqBox);
		cpuOscillatorPanel.add(interpolationRangesLabel);
		cpuOscillatorPanel.add(interpolationRangesBox);
		cpuOscillatorPanel.add(userChoiceLabel);
		cpuOscillatorPanel.add(userFreq);
		cpuOscillatorPanel.add(oscillatorLabel);
		cpuOscillatorPanel.add(oscillatorBox);
		cpuOscillatorPanel.add(oscillatorFreqLabel);
		cpuOscillatorPanel.add(oscillatorFreqBox);
		
		// Five rows: CPU frequency, interpolation range, user frequency, clock configuration and
		// clock source frequency.
		SpringUtilities.makeCompactGrid(cpuOscillatorPanel,
				5, 2,      //rows, cols
				6, 6,       //init x, init y
				6, 6);      //x pad, y pad
	}

	/**
	 * <p>Creates and adds the Optional settings panel.</p>
	 * <p>It gathers all the fields relative to the step duration and the additional consumption.</p>
	 */
	private void buildOptionalSettingsPanel() {
		Border borderLine = BorderFactory.createLineBorder(Color.gray);

		TitledBorder border = BorderFactory.createTitledBorder(borderLine, "Optional Settings");

		// The datasheet maximum current is used here only for the tooltip text.
		float maxCurrent = powerInfo.getDatasheetMaxCurrent();
		String maxCurrentStr = ConversionUnit.consumptionStringConversion(maxCurrent);
		String[] currentUnitList = {"\u00b5A", "mA"};
		String[] durationUnitList = {"\u00b5s", "ms", "s"};

		int comboBoxWidth;
		// On macOS the unit boxes are 100 pixels wide; on other systems they are 65.
		int osInUse = SharedServices.detectOSInUse();

		if (osInUse == SharedServices.MAC_OS) {
			comboBoxWidth = 100;
		} else {
			comboBoxWidth = 65;
		}

		optionalSettingsPanel = new JPanel(new SpringLayout());
		border.setTitleFont(CommonConstants.tahomaFont11);
		optionalSettingsPanel.setBorder(border);

		stepDurationLabel = new JLabel("Step Duration ", SwingConstants.LEADING);
		DecimalFormat durationFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
		durationFormat.setGroupingSize(0);
		stepDurationText = new FormattedStepDurationField(durationFormat);
		stepDurationText.setToolTipText("Values strictly greater than 0 are allowed");
		stepDurationText.setFocusLostBehavior(JFormattedTextField.COMMIT);
		// The default duration is 1 ms, which matches the initial 1.0 of newVal.
		stepDurationText.setText("1");

		durationBox = new JComboBox(durationUnitList);
		durationBox.setSelectedItem("ms");
		durationBox.setPreferredSize(new Dimension(comboBoxWidth, durationBox.getHeight()));

		JLabel userConsumptionLabel = new JLabel("Additional Consumption ", SwingConstants.LEADING);
		userConsumptionLabel.setToolTipText("Up to user to enter I/O consumption ");

		DecimalFormat consumptionFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
		consumptionFormat.setGroupingSize(0);
		userConsumptionText = new FormattedAdditionalConsumptionField(consumptionFormat);
		// Removes the first ".0" from the formatted maximum, so a text such as "100.0 mA" becomes
		// "100 mA".
		maxCurrentStr = maxCurrentStr.replaceFirst("\\.0", "");
		userConsumptionText.setToolTipText("Step Consumption must be less than " + maxCurrentStr);
		userConsumptionText.setFocusLostBehavior(JFormattedTextField.COMMIT);
		// The default additional consumption is 0, which matches the initial 0.0 of newConso.
		userConsumptionText.setValue(0);

		consumptionBox = new JComboBox(currentUnitList);
		consumptionBox.setSelectedItem("mA");
		// Changing the unit rebuilds userConsumption and fires "User Consumption Changed", which
		// recomputes the results through propertyChange.
		consumptionBox.addItemListener(listenerForUserConsumptionBox);
		consumptionBox.setPreferredSize(new Dimension(comboBoxWidth, consumptionBox.getHeight()));

		optionalSettingsPanel.add(stepDurationLabel);

		JPanel durationPanel = new JPanel(new BorderLayout());
		durationPanel.add(stepDurationText, BorderLayout.CENTER);
		durationPanel.add(durationBox, BorderLayout.EAST);
		optionalSettingsPanel.add(durationPanel);

		optionalSettingsPanel.add(userConsumptionLabel);

		JPanel consumptionPanel = new JPanel(new BorderLayout());
		consumptionPanel.add(userConsumptionText, BorderLayout.CENTER);
		consumptionPanel.add(consumptionBox, BorderLayout.EAST);
		optionalSettingsPanel.add(consumptionPanel);

		// Two rows: duration and additional consumption, each a text field with its unit box to
		// the east.
		SpringUtilities.makeCompactGrid(optionalSettingsPanel,
				2, 2,      //rows, cols
				6, 6,       //init x, init y
				6, 6);      //x pad, y pad
	}

	/**
	 * <p>Creates and adds the results panel.</p>
	 * <p>It gathers the text fields containing information on
	 * the step consumption and TaMax</p>
	 */
	private void buildResultsPanel() {
		Border borderLine = BorderFactory.createLineBorder(Color.gray);

		TitledBorder border = BorderFactory.createTitledBorder(borderLine, "Results");

		resultsPanel = new JPanel(new SpringLayout());
		border.setTitleFont(CommonConstants.tahomaFont11);
		resultsPanel.setBorder(border);

		JLabel averageStepConsumptionLabel = new JLabel("Step Consumption ", SwingConstants.LEADING);
		// The result fields are read-only and start at "0.0 nA"; the update methods rewrite them.
		averageStepConsumptionValue = new JTextField("0.0 nA");
		averageStepConsumptionValue.setEditable(false);
		averageStepConsumptionValue.setFont(CommonConstants.boldFont);

		JLabel stepConsumptionWithoutIPsLabel = new JLabel("Without Peripherals ", SwingConstants.LEADING);

		stepConsumptionWithoutIPsValue = new JTextField("0.0 nA");
		stepConsumptionWithoutIPsValue.setEditable(false);

		JLabel stepIPConsumptionLabel = new JLabel("Peripherals Part ", SwingConstants.LEADING);

		stepIPConsumptionValue = new JTextField("", 25);
		stepIPConsumptionValue.setEditable(false);
		
		JLabel stepTaMaxLabel = new JLabel("Ta Max (\u2103)", SwingConstants.LEADING);
		// The Ta max value comes from SharedServices.calculateTaMax, using the step current and
		// Vdd.
		stepTaMaxLabel.setToolTipText("Maximum Ambient Temperature for industrial temperature range 6, -40 to 85 \u2103 (105 \u2103 junction)");
		stepTaMaxValue = new JTextField("", 25);
		stepTaMaxValue.setToolTipText("Warning: I/O consumption (zero by default) should be entered in Additional Consumption field.");
		stepTaMaxValue.setEditable(false);

		resultsPanel.add(averageStepConsumptionLabel);
		resultsPanel.add(averageStepConsumptionValue);
		resultsPanel.add(stepConsumptionWithoutIPsLabel);
		resultsPanel.add(stepConsumptionWithoutIPsValue);
		resultsPanel.add(stepIPConsumptionLabel);
		resultsPanel.add(stepIPConsumptionValue);
		resultsPanel.add(stepTaMaxLabel);
		resultsPanel.add(stepTaMaxValue);

		SpringUtilities.makeCompactGrid(resultsPanel, 4, 2, //rows, cols
				6, 6, //init x, init y
				6, 6); //x pad, y pad
	}

	/**
	 * Gets the Voltage Range label for the range combo box
	 * @param series ie STM32xxx
	 * @return name of Vcore range ie "Power range" or "Power scale"
	 */
	private String getVcoreLabelString(String series) {
		// Upper-casing makes the match case-insensitive. A series not listed gets the label
		// "Undefined!" and a warning trace.
		String seriesName = series.toUpperCase();
		String label;

		switch(seriesName) {

		case "STM32F0":
		case "STM32F1":
		case "STM32F2":
		case "STM32F3":
		case "STM32F4":
		case "STM32F7":
			label = "Power Scale";
			break;
		case "STM32L0":
		case "STM32L1":
		case "STM32L4":
			label = "Power Range";
			break;
		default:
			Traces.warningTrace("Vcore label not defined for the " + series + " series");
			label = "Undefined!";
		} 

		return label;
	}


	/** 
	 * Defines the action listener linked to the mode choice box
	 */
	private ItemListener listenerForPowerModeBox = new ItemListener() {
		public void itemStateChanged(ItemEvent event) {
			// On SELECTED the steps run in this order: reset the use cases if a mode was already
			// set, store the new mode, apply it to PowerInfo, refresh the tree and toolbar
			// buttons, then fire "Mode Changed" so propertyChange refills the range box. The
			// DESELECTED event for the previous mode is ignored.
			Traces.infoTrace("[listenerForPowerModeBox] START - " + event.getStateChange() + " " + event.toString());

			switch(event.getStateChange()) {
			case ItemEvent.SELECTED:
				// A new mode starts with no clock-driven IP counted as enabled.
				ipIsEnabled = false;
				
				// The use cases are reset only when an earlier mode is being replaced; the first
				// choice uses the list prepared by commonInit.
				if (selectedMode != null) {
					resetUseCasesList(checkTransitions);
				} 
				
				// "--Choose--" clears every choice down the chain and disables the toolbar
				// buttons.
				if (event.getItem().equals("--Choose--")) {
					selectedMode = null;
					selectedRange = null;
					selectedFetchType = null;
					selectedOscillator = null;
					selectedClockFreq = "";
					setSelectedCpuFreq("");
					setVdd(0);
					
					disableAllIconButtons();
				} else {
					selectedMode = (String)powerModeBox.getSelectedItem();

					// Stuff on the peripherals' check status
					stuffOnPeripheralsWithModes(selectedMode);

					// Cleared so that updateOscillatorBox does not reselect a clock chosen under
					// the previous mode.
					currentOscillatorChoice = "";

					// For a non-wake-up mode, a duration still in µs (index 0 of the unit list) is
					// put back to 1 ms. Wake-up modes keep the value that setWakeUpTime writes.
					if (!isWakeUpMode(selectedMode)) {
						// Sets the "STEP D" text field to "ms" in "Sequence Duration"
						int index = durationBox.getSelectedIndex();
						if (index == 0) {
							resetStepDuration();
						}
					}
					// Switches the duration label between "Wakeup time" for wake-up modes and
					// "Step Duration" for the others.
					resetTimeBox();
						
					// Updates the mode property of powerInfo object
					powerInfo.applyMode(selectedMode);

					buttonReset.setEnabled(true);

					// Updates all the boxes of the UC seen in config. panel
					updatePeripherTreeWithoutVcoreRange();

					// Import is enabled only when an IP used in the pinout matches a node of the
					// peripheral tree.
					if (checkIpsEnabledInPinout()) {
						buttonImportPinout.setEnabled(true);
					} else {
						buttonImportPinout.setEnabled(false);
					}

					// Disconnects the Enable all button if it is not possible to enable more peripherals
					refreshEnableDisableAllButton();
				} 

				// Needed to refresh memoryBox, cpuFreqBox, oscillatorBox, oscillatorFreqBox
				boundSupport.firePropertyChange("Mode Changed", "", selectedMode);

				break;
			case ItemEvent.DESELECTED:
				// Does nothing for the moment

				break;
			default:
				Traces.errorTrace("Unexpected case in listenerForPowerModeBox: " + event.getStateChange());
				break;
			}
		}
	};
	
	/**
	 * <p>Checks if some IPs used in the pinout match peripherals of the PCC tree.</p>
	 * @return true if one or more IPs are enabled in the peripheral list
	 */
	boolean checkIpsEnabledInPinout() {
		// The search runs only when the pinout reports IPs in use. Each enabled pinout IP name is
		// then looked for as a substring of the tree's peripheral names, so a pinout name "X"
		// matches a tree entry "X:mode".
		boolean oneOrMoreIpEnabled = false;
		boolean matchFound = false;
		List<IP> iPsInPinoutList = Mcu.getMcu().getInUseIPs();
		int iPsInPinoutListSize = iPsInPinoutList.size();

		// Does not count NVIC and RCC
		for (IP ip : iPsInPinoutList) {
			if (ip.getInstanceName().equals("NVIC") || ip.getInstanceName().equals("RCC")) iPsInPinoutListSize--;
		}
		
		if (iPsInPinoutListSize > 0) {
			List<String> enabledIipsInPinoutList = treeView.getEnabledPinoutIPs();
			for (String ipInPinoutEnabled : enabledIipsInPinoutList) {
				List<String> ipsInPCCTree = treeView.getPccPeripheralsList();
				for (String ipInPCC : ipsInPCCTree) {
					// This is a substring match. The break leaves only the inner loop; the outer
					// loop continues, but once matchFound is true it cannot become false again.
					if (ipInPCC.contains(ipInPinoutEnabled)) {
						matchFound = true;
						break;
					}
				}
			}

			if (matchFound) 
				oneOrMoreIpEnabled = true;
		}

		return oneOrMoreIpEnabled;
	}

	/**
	 * The goal is to enforce peripherals with modes use cases as check feature by default 
	 * @param currentMode
	 */
	private void stuffOnPeripheralsWithModes(String currentMode) {
		// Only a mode with a non-empty peripheral list replaces the stored groups. An empty list
		// leaves the groups from the previous mode in analogAndMultiInstancePeriphList.
		List<String> periphListByMode = powerInfo.getPeripheralList().getPeripheralsByMode(currentMode);
		
		if (!periphListByMode.isEmpty()) {
			Traces.debugTrace("periphListByMode: " + periphListByMode.toString());

			// Keeps in memory the peripherals usually required in the selected mode
			analogAndMultiInstancePeriphList.set(periphListByMode, getModeName(), getVcoreRange());
		}
	}
	
	/**
	 * Disables reset and other icon buttons. 
	 * Called when no mode is selected
	 */
	private void disableAllIconButtons() {
		// Used for the "--Choose--" mode and by the reset button, so that no toolbar action can
		// run without a mode.
		buttonReset.setEnabled(false);
		buttonEnableAll.setEnabled(false);
		buttonDisableAll.setEnabled(false);
		buttonImportPinout.setEnabled(false);
	}
	
	/**
	 * Resets the time box
	 */
	private void resetTimeBox() {
		// The label follows the mode: wake-up modes show "Wakeup time ", all others "Step Duration
		// ".
		if (isWakeUpMode(selectedMode)) {
			stepDurationLabel.setText("Wakeup time ");
		} else {
			stepDurationLabel.setText("Step Duration ");
		}
	}

	/**
	 * Resets the step duration parameters used in "Optional Settings" panel
	 */
	private void resetStepDuration() {
		// Puts the duration back to its defaults of 1 and "ms".
		stepDurationLabel.setText("Step Duration ");
		durationBox.setSelectedItem("ms");
		stepDurationText.setText("1");
	}

	/** 
	 * Defines the action listener linked to the range choice box
	 */
	private ItemListener listenerForRangeBox = new ItemListener() {
		public void itemStateChanged(ItemEvent event) {
			// Follows the same pattern as the mode listener one level down: PowerInfo's range is
			// reset only when a range was set, the new choice is stored and applied, and "Range
			// Changed" makes propertyChange refill the memory box.
			Traces.infoTrace("[listenerForRangeBox] START - " + event.getStateChange() + " " + event.toString());

			switch(event.getStateChange()) {
			case ItemEvent.SELECTED:
				if (selectedRange != null) {
					powerInfo.resetRange();
				}

				if (event.getItem().equals("--Choose--")) {
					selectedRange = null;
					selectedFetchType = null;
					selectedOscillator = null;
					selectedClockFreq = "";
					setSelectedCpuFreq("");
					setVdd(0);

				} else {
					selectedRange = (String) rangeBox.getSelectedItem();
					powerInfo.applyRange(selectedRange);
				}
				boundSupport.firePropertyChange("Range Changed", "", selectedRange);
				break;
			case ItemEvent.DESELECTED:
				// Does nothing for the moment

				break;
			default:
				Traces.errorTrace("Unexpected case in listenerForRangeBox: " + event.getStateChange());
				break;
			}
		}
	};

	/** 
	 * Defines the action listener linked to the memory choice box
	 */
	private ItemListener listenerForMemoryBox = new ItemListener() {
		public void itemStateChanged(ItemEvent event) {
			Traces.infoTrace("[listenerForMemoryBox] START - " + event.getStateChange() + " " + event.toString());

			switch (event.getStateChange()) {
			case ItemEvent.SELECTED:

				// Resets the use case list when memory fetch type changes
				if (selectedFetchType != null) {
					// Resets the fetch type in PowerInfo only when one was set before, so the
					// first choice does not clear anything.
					powerInfo.resetFetchType();
				}

				if (event.getItem().equals("--Choose--")) {
					selectedFetchType = null;
					selectedOscillator = null;
					selectedClockFreq = "";
					setSelectedCpuFreq("");
					setVdd(0);

					buttonOK.setEnabled(false);

				} else {
					selectedFetchType = (String) memoryBox.getSelectedItem();
					powerInfo.applyFetchType(selectedFetchType);
				}

				// Outside duplication, a fetch-type change also resets the oscillator, clock and
				// CPU frequency in PowerInfo. During duplication these are kept, because the row
				// replay sets them right after.
				if (!duplicatePropertyOnGoing) {
					powerInfo.resetOscillator();
					powerInfo.resetClockFrequency();
					powerInfo.resetCpuFrequency();
				}
				
				boundSupport.firePropertyChange("Memory Changed", "", selectedFetchType);
				break;
			case ItemEvent.DESELECTED:
				// Does nothing for the moment
				break;
			default:
				Traces.errorTrace("Unexpected case in listenerForMemoryBox: " + event.getStateChange());
				break;
			}
		}
	};

	/** 
	 * Defines the action listener linked to the oscillator choice box
	 */
	private ItemListener listenerForOscillatorBox = new ItemListener() {
		public void itemStateChanged(ItemEvent event) {
			// Swing sends DESELECTED for the old item before SELECTED for the new one. DESELECTED
			// unticks the tree IPs tied to the old clock configuration, SELECTED ticks those of
			// the new one, and "Oscillator Changed" then refills the clock frequency box.
			switch(event.getStateChange()) {
			case ItemEvent.SELECTED:
				Traces.infoTrace("[StepDialog:listenerForOscillatorBox] Event SELECTED: " + event.getItem().toString());
				if (selectedOscillator != null) {
					powerInfo.resetOscillator();
				}

				if (!event.getItem().equals("--Choose--")) {
					// Assigns the selected oscillator to the dedicated field
					selectedOscillator = (String) oscillatorBox.getSelectedItem();
					powerInfo.applyOscillator(selectedOscillator);
					// In a wake-up mode the duration field is filled from the wake-up tables once
					// the clock is known.
					if (isWakeUpMode(selectedMode)) {
						setWakeUpTime();
					}
					
					// Updates the corresponding clock peripheral node in PCC tree
					List<String> ipsList = new ArrayList<>();
					
					// Collects the IP names contained in the clock configuration text; an empty
					// result leaves the tree and ipIsEnabled unchanged.
					ipsList = fillIpList(event.getItem().toString(), ipsList);

					if (!ipsList.isEmpty()) {
						treeView.setIps(ipsList, true);
						ipIsEnabled = true;
					}
				} else {
					// "--Choose--" clears the oscillator and its frequency. The IPs of the old
					// clock were already unticked by the preceding DESELECTED event.
					selectedOscillator = null;
					selectedClockFreq = "";
				}

				boundSupport.firePropertyChange("Oscillator Changed", "", selectedOscillator);

				break;
			case ItemEvent.DESELECTED:
				Traces.infoTrace("[StepDialog:listenerForOscillatorBox] Event DESELECTED: " + event.getItem().toString());
				
				// Updates the corresponding clock peripheral node in PCC tree
				List<String> ipsList = new ArrayList<>();
				ipsList = fillIpList(event.getItem().toString(), ipsList);

				if (!ipsList.isEmpty()) {
					treeView.setIps(ipsList, false);
					ipIsEnabled = false;
				}
				break;
			default:
				Traces.errorTrace("Unexpected case in listenerForOscillatorBox: " + event.getStateChange());
				break;
			}
		}
	};

	/**
	 * <p>Returns the list of IPs to set in the PCC as a function of the clock configuration
	 * ie MSI, LSE, HSE, etc ...</p>
	 * @param clockConfig
	 * @param ipsList to fill
	 * @return
	 */
	private List<String> fillIpList(String clockConfig, List<String> ipsList) {
		// Keeps each name from CommonConstants.ipsWithAutoIpCheck that occurs in clockConfig and
		// that SharedServices.checkIpInClockConfig accepts for the current mode and oscillator.
		// The passed list is filled in place and also returned.
		for (String ip : CommonConstants.ipsWithAutoIpCheck) {
			if (clockConfig.contains(ip)) {
				if (SharedServices.checkIpInClockConfig(ip, selectedMode, selectedOscillator))
					ipsList.add(ip);
			}
		}

		return ipsList;
	}

	/**
	 * Updates the wakeup time when all the data needed is available
	 */
	private void setWakeUpTime() {
		// The first pass writes the first table entry whose CPU frequency equals the selected one
		// and whose clock name occurs in the selected oscillator, provided the mode-specific check
		// passes. If no entry passes, the second pass writes the largest time among entries
		// matching on clock and frequency only. A null list leaves the duration unchanged.
		String traceStart = "[StepDialog::setWakeUpTime] ";
		Traces.debugTrace(traceStart + "selectedMode ==> " + selectedMode);
		List<AllSeriesWakeUp> wakupList = powerInfo.getAllSeriesWakeUp(selectedMode);

		if (wakupList != null) {
			Traces.debugTrace(traceStart + "wakupList ==> " + wakupList.toString());
			boolean wakeupTimeIsSet = false;
			
			for (AllSeriesWakeUp node : wakupList) {
				//check clock
				String nodeClockName = node.getClockName();
				int nodeCpuClockFreq = node.getCpuFreqValue();
				float selectedCpuFreq = ConversionUnit.frequencyFloatConversion(this.selectedCpuFreq);
				
				// The local selectedCpuFreq hides the field of the same name and holds that field
				// converted to a number. The int and float are compared exactly, so any difference
				// fails the match.
				boolean cpuFreqMatch = nodeCpuClockFreq == selectedCpuFreq;
				boolean clockNameMatch = selectedOscillator.contains(nodeClockName);
				boolean rangeCheck = true;
				
				if (cpuFreqMatch && clockNameMatch) {
					switch (selectedMode) {
					case "WU_FROM_STANDBY":
						if (selectedOscillator.contains("MSI")) {
							String fastWakeUp = node.getFastWakeUp();
							if (selectedOscillator.contains("FAST")) {
								rangeCheck = fastWakeUp.equalsIgnoreCase("Yes");
							} else { // MSI without FAST: keeps the non-fast wakeup time
								rangeCheck = fastWakeUp.equalsIgnoreCase("No");
							}
						}
					break;

					// For stop wake-ups an entry is kept only if its voltage range occurs in
					// context; an entry with no range always passes.
					case "WU_FROM_STOP0":
					case "WU_FROM_STOP1":
					case "WU_FROM_STOP2":
					case "WU_FROM_STOP":
						String voltageRange = node.getVoltageRange();
						Traces.debugTrace(traceStart + " / context: " + context);
						if (voltageRange != null) {
							rangeCheck =  context.contains(voltageRange);
						}
					break;

					case "WU_FROM_SLEEP":
					break;

					default:
					break;
					}

					if (rangeCheck) {
						writeWakeUpTime((float) node.getWakeUptime());
						wakeupTimeIsSet = true;
						break;
					}
				}
			}
			
			// Otherwise the max wakeup time matching the clock and the CPU frequency is taken
			if (!wakeupTimeIsSet) {
				// Gathers every entry matching clock and frequency, ignoring the mode-specific
				// check; the largest value is then written.
				List<Float> wakeupTimes = new ArrayList<>();
				for (AllSeriesWakeUp node : wakupList) {
					String nodeClockName = node.getClockName();
					int nodeCpuClockFreq = node.getCpuFreqValue();
					float selectedCpuFreq = ConversionUnit.frequencyFloatConversion(this.selectedCpuFreq);

					boolean cpuFreqMatch = nodeCpuClockFreq == selectedCpuFreq;
					boolean clockNameMatch = selectedOscillator.contains(nodeClockName);
					if (cpuFreqMatch && clockNameMatch) 
						wakeupTimes.add((float) node.getWakeUptime());
				}

				writeWakeUpTime(Calculation.maxFloatInList(wakeupTimes));
			}
		}
	}

	/**
	 * Writes the wake up time properly
	 * @param wakeUpTimeInNs 
	 */
	void writeWakeUpTime(Float wakeUpTimeInNs) {
		// The input is in nanoseconds and is first turned into µs; values of 1000 µs or more are
		// shown in ms. For example, 5200 ns shows 5.2 µs, and 2500000 ns becomes 2500 µs and then
		// 2.5 ms.
		Float wakeUpTime = wakeUpTimeInNs / CommonConstants.ONE_THOUSAND;
		if (wakeUpTime < CommonConstants.ONE_THOUSAND) {
			durationBox.setSelectedItem("\u00b5s");
		} else {
			wakeUpTime = wakeUpTime / CommonConstants.ONE_THOUSAND;
			durationBox.setSelectedItem("ms");
		}
		stepDurationText.setText(wakeUpTime.toString());
	}

	/** 
	 * Defines the action listener linked to the oscillator frequency choice box
	 */
	private ItemListener listenerForOscillatorFreqBox = new ItemListener() {
		public void itemStateChanged(ItemEvent event) {
			// PowerInfo's clock frequency is reset only when one was set before. A real value is
			// converted to a number and applied as an int. Outside duplication the results are
			// recomputed; "Oscillator Frequency Changed" lets propertyChange re-evaluate OK.
			Traces.infoTrace("listenerForOscillatorFreqBox - in");
			switch(event.getStateChange()) {
			case ItemEvent.SELECTED:

				if (!selectedClockFreq.isEmpty()) {
					powerInfo.resetClockFrequency();
				}

				if (event.getItem().equals("--Choose--")) {
					selectedClockFreq = "";

					buttonOK.setEnabled(false);

				} else {
					// Assigns the selected oscillator frequency to the dedicated field
					selectedClockFreq = (String) oscillatorFreqBox.getSelectedItem();
					float freq = ConversionUnit.frequencyFloatConversion(selectedClockFreq);
					powerInfo.applyClockFrequency((int) freq);
				}

				if (!duplicatePropertyOnGoing) {
					updateAverageCurrentValue();
				}

				boundSupport.firePropertyChange("Oscillator Frequency Changed", "", selectedClockFreq);

				break;
			case ItemEvent.DESELECTED:
				// Do nothing for the moment

				break;
			default:
				break;
			}
			Traces.infoTrace("listenerForOscillatorFreqBox - out");	
		}
	};

	/** 
	 * Defines the action listener linked to the CPU frequency choice box
	 */
	private ItemListener listenerForCpuFreqBox = new ItemListener() {
		public void itemStateChanged(ItemEvent event) {		
			// When "User-defined" is picked, the frequency is not taken from this box: the
			// interpolation range box is filled instead, and selectedCpuFreq is set later from the
			// user field. Any other value is applied to PowerInfo, and the interpolation widgets
			// are cleared.
			Traces.infoTrace("[listenerForCpuFreqBox] START - " + event.getStateChange() + " " + event.toString());
			switch(event.getStateChange()) {
			case ItemEvent.SELECTED:

				if (!selectedCpuFreq.isEmpty()) {
					powerInfo.resetCpuFrequency();
				}

				if (event.getItem().equals("--Choose--")) {
					if (!duplicatePropertyOnGoing) {
						Traces.infoTrace("[listenerForCpuFreqBox] RESET");
						setSelectedCpuFreq("");
						selectedClockFreq = "";
						selectedOscillator = null;
						buttonOK.setEnabled(false);

						disableInterpolationRangesBox();
						resetUserFreqField();
						resetOscillatorSettings();
					}
				} else {
					Traces.infoTrace("[listenerForCpuFreqBox] CPU Freq: " + cpuFreqBox.getSelectedItem());
					if (isInterpolationEnabled()) {
						//Do not update the interpolation ranges while duplicating the step	
						if (!duplicatePropertyOnGoing) {
							// The argument matters only during duplication, and this call is
							// skipped during duplication, so 0 has no effect here.
							updateInterpolationRangeBox(0 /*cpuFreq useless here*/);
						}
					} else {
						// Assigns the selected CPU frequency to the dedicated field
						setSelectedCpuFreq((String) cpuFreqBox.getSelectedItem());

						// The box text, for example a value with unit, is converted to a number
						// and truncated to int for PowerInfo.
						float freq = ConversionUnit.frequencyFloatConversion(selectedCpuFreq);
						powerInfo.applyCpuFrequency((int) freq);

						disableInterpolationRangesBox();
						resetUserFreqField();
					}
				}

				if (!duplicatePropertyOnGoing) {
					if (!isInterpolationEnabled()) {
						updateAverageCurrentValue();
					}
				}
				
				if (!isInterpolationEnabled()) {
					boundSupport.firePropertyChange("CPU Frequency Changed", "", selectedCpuFreq);
				}
				break;
			}		
		}
	};

	private ItemListener listenerForInterpolationRangesBox = new ItemListener() {

		// "--Choose--" clears the results, the user field and the clock boxes. A real range fires
		// an event whose handler writes the range's lower bound into the user field. The fixed new
		// value only has to differ from the empty old value so that the event is delivered.
		public void itemStateChanged(ItemEvent event) {
			Traces.infoTrace("listenerForInterpolationRangesBox - in");
			switch(event.getStateChange()) {
			case ItemEvent.SELECTED:
				if (event.getItem().equals("--Choose--")) {
					resetAverageCurrentValue();
					resetUserFreqField();
					resetOscillatorSettings();
				} else {
					boundSupport.firePropertyChange("Interpolation range Changed", "", "tutu");
				}

				break;
			}
			Traces.infoTrace("listenerForInterpolationRangesBox - out");	
		}
	};

	/**
	 * Reset the oscillator data in powerInfo and disables oscillator boxes
	 */
	private void resetOscillatorSettings() {
		// Clears both clock choices in PowerInfo and empties and disables their boxes.
		powerInfo.resetOscillator();
		powerInfo.resetClockFrequency();
		disableOscillatorBox();
		disableOscillatorFreqBox();
	}

	/**
	 * Fills the range box with "min -- max" strings built from PowerInfo's interpolation ranges; a
	 * single range is selected and grayed. During duplication, the range containing cpuFreq is
	 * selected. index is incremented before use so it skips "--Choose--" at position 0: with
	 * ranges A and B and cpuFreq inside B, the box index is 2.
	 */
	private void updateInterpolationRangeBox(Integer cpuFreq) {
		List<InterpolationData> list = powerInfo.getInterpolationRanges();

		List<String> rangesList = new ArrayList<>();

		interpolationRangesBox.setEnabled(true);
		interpolationRangesLabel.setEnabled(true);
		
		for (InterpolationData data : list) {
			int min = data.getMinCpuFreq();
			int max = data.getMaxCpuFreq();
			
			
			String minWithUnit = ConversionUnit.frequencyStringConversion(min);
			String maxWithUnit = ConversionUnit.frequencyStringConversion(max);
			
			rangesList.add(minWithUnit + " -- " + maxWithUnit);
		}

		fillBox(interpolationRangesBox, rangesList);
		interpolationRangesBox.setForeground(Color.black);
		if (interpolationRangesBox.getItemCount() == 1) {
			interpolationRangesBox.setSelectedIndex(0);
			interpolationRangesBox.setForeground(Color.gray);
		} else if (duplicatePropertyOnGoing) {
			// Selects the range containing the CPU frequency of the duplicated step
			int index = 0;
			for (String range : rangesList) {
				index++;
				// Splitting on " -- " relies on the separator written when the list was built.
				String[] values = range.split(" -- ");
				int minValue = (int) ConversionUnit.frequencyFloatConversion(values[0]);
				int maxValue = (int) ConversionUnit.frequencyFloatConversion(values[1]);
				if ((cpuFreq >= minValue) && (cpuFreq <= maxValue)) {
					interpolationRangesBox.setSelectedIndex(index);
					break;
				}
			}
		}
	}

	/**
	 * Runs when a range is picked. It puts the range's lower bound in the user field, shows the
	 * range details as tooltips, passes the value to PowerInfo, and fires "CPU Frequency Changed",
	 * which fills the oscillator box. For example, a lower bound that converts to 1000000 sets
	 * selectedCpuFreq to "1000000 Hz".
	 */
	private void updateUserFreqField() {
		userFreq.setEnabled(true);
		userChoiceLabel.setEnabled(true);
		// Reached only through the range listener after a real range was selected, so the selected
		// item is not null.
		String selectedRange = interpolationRangesBox.getSelectedItem().toString();
		String[] values = selectedRange.split(" -- ");
		Integer minValue = (int) ConversionUnit.frequencyFloatConversion(values[0]);
		userFreq.setText(minValue.toString());
		
		String tooltip = powerInfo.getRangesForInterpolationHtml(selectedRange);
		userChoiceLabel.setToolTipText(tooltip);
		userFreq.setToolTipText(tooltip);
		
		newFreq = minValue;
		powerInfo.setCurrentCpuFrequency(newFreq);
		
		setSelectedCpuFreq(userFreq.getText() + " " + "Hz");
		
		boundSupport.firePropertyChange("CPU Frequency Changed", "", selectedCpuFreq);
	}
	
	/**
	 * Disables the user frequency row and clears its text and tooltips.
	 */
	private void resetUserFreqField() {
		userFreq.setEnabled(false);
		userChoiceLabel.setEnabled(false);
		userFreq.setText("");
		userChoiceLabel.setToolTipText("");
		userFreq.setToolTipText("");
	}

	/**
	 * Interpolation is on exactly when the CPU box shows "User-defined", compared without case; an
	 * empty box gives false.
	 */
	private boolean isInterpolationEnabled() {
		if (cpuFreqBox.getSelectedItem() != null)
			return cpuFreqBox.getSelectedItem().toString().equalsIgnoreCase("User-defined");
		else
			return false;
	}

	
	/** 
	 * Listener of user additional consumption box
	 */
	private ItemListener listenerForUserConsumptionBox = new ItemListener() {
		// The listener fires on both SELECTED and DESELECTED, but only SELECTED rebuilds
		// userConsumption before the event is sent.
		public void itemStateChanged(ItemEvent event) {
			if (event.getStateChange() == ItemEvent.SELECTED) {				
				updateUserConsumption();
			}
			boundSupport.firePropertyChange("User Consumption Changed", "", userConsumption);
		}
	};

	/** 
	 * Defines the action listener linked to the Vdd choice box
	 * The ItemListener is configured for the event SELECTED.
	 */
	private ItemListener listenerForVddBox = new ItemListener() {		
		// PowerInfo's Vdd is reset only when one was set before. A real item is parsed from its
		// text as a float, applied, and "Vdd Changed" refills the CPU frequency box. "--Choose--"
		// sets Vdd to 0 and disables OK.
		public void itemStateChanged(ItemEvent event) {
			if (event.getStateChange() == ItemEvent.SELECTED) {
				String newSelection = vddBox.getSelectedItem().toString();

				if (selectedVdd != 0) {
					// To refresh the possibles values for Vdd
					powerInfo.resetVdd();
				}

				if (event.getItem().equals("--Choose--")) {
					setVdd(0);
					// Allowed only when all the critical parameters are set
					buttonOK.setEnabled(false);

				} else {
					setVdd(Float.parseFloat(newSelection));
					powerInfo.applyVdd(selectedVdd);
				}

				boundSupport.firePropertyChange("Vdd Changed", "", selectedVdd);
			}
		}
	};

	
	/**
	 * Selects in the PeripheralContainerTreeView the IPs given in parameter.
	 * @param ipsSelected
	 */
	private void selectIps(String[] ipsSelected) {		
		// Ticks the tree checkbox of each given name. Mode peripherals match as "parent:child" and
		// plain peripherals match the node name; names with no match are ignored. For example,
		// "P:M" ticks child M under node P.
		for (String ip : ipsSelected) {
			List<Treenode> rootNodesList = treeView.getRootNodes();
			for (Treenode node : rootNodesList) {
				String nodetype = node.getType();

				if (nodetype.equalsIgnoreCase("peripher_withmodes")) {
					// Don't take into account the number of child nodes (it depends on the selected mode)
					int childCount = node.getChildCount();
					for (int childIndex = 0; childIndex < childCount; childIndex++) {

						Treenode child = (Treenode) node.getChildAt(childIndex);
						String completeChildName = node.getElement() + ":" + child.getElement();

						if (completeChildName.equals(ip)) {
							((JCheckBox) child.getUserObject()).setSelected(true);
						}
					}
				} else if (nodetype.equalsIgnoreCase("peripher")) {
					if (node.getElement().equals(ip)) {
						((JCheckBox) node.getUserObject()).setSelected(true);
					}
				}
			}
		}
	}
	
	/**
	 * Counts the number of IPs enabled in the PCC tree
	 * Needed to refresh the state of Disable all button
	 * @return number of IPs enabled
	 */
	private int countIpsEnabledInPCC() {
		// Counts the selected children of mode peripherals and the selected plain peripherals.
		// Outside duplication, and with no imported pinout IPs, it then adds one if ipIsEnabled is
		// true and subtracts one otherwise. For example, 3 selected nodes with ipIsEnabled false
		// give 2.
		int ipSelectedCounter = 0;
		
		Traces.debugTrace("[JPowerStepDialog/checkIpsEnabled] START > isIPSelected (true:SELECT / false:UNSELECT): " + ipIsEnabled);
		List<Treenode> rootNodesList = treeView.getRootNodes();
		for (Treenode periphNode : rootNodesList) {
			String nodeType = periphNode.getType();			
			if (nodeType.equalsIgnoreCase("peripher_withmodes")) {
				// Don't take into account the number of child nodes (it depends on the selected mode)
				int childCount = periphNode.getChildCount();
				for (int index = 0; index < childCount; index ++) {
					Treenode treeNode = (Treenode) periphNode.getChildAt(index);	
					if (treeNode.isSelected()) {
						ipSelectedCounter++;
					}
				}				
			} else if (nodeType.equalsIgnoreCase("peripher")) {
				if (periphNode.isSelected()) {
					ipSelectedCounter++;
				}
			}
		}
		
		Traces.debugTrace("[JPowerStepDialog/checkIpsEnabled] ipSelectedCounter before potential increment/decrement: " + ipSelectedCounter);
		Traces.debugTrace("[JPowerStepDialog/checkIpsEnabled] ImportedIPs List is EMPTY? " + treeView .getImportedIPs().isEmpty()+ "(" + treeView .getImportedIPs() + ")" + " / Edit Step? " + duplicatePropertyOnGoing);
		/* CAUTION: It depends on the order of transmission of updates from :
		 * -> treeview through "Update received" (NB + IP check or uncheck)
		 * -> the clock source selection or pinout   
		 */
		if (!duplicatePropertyOnGoing) {
			if (treeView.getImportedIPs().isEmpty()) {
				if (ipIsEnabled) {
					ipSelectedCounter++;
				} else {
					ipSelectedCounter--;
				}
			}
		}

		return ipSelectedCounter;
	}

	/**
	 * Reset CPU Frequencies field
	 */
	private void resetCpuFreqSettings() {
		// Empties and disables the CPU box and the user frequency row; the interpolation and clock
		// boxes are handled by the callers.
		fillBox(cpuFreqBox, nullVector);
		cpuFreqBox.setEnabled(false);
		
		resetUserFreqField();
	}

	/** 
	 * Used to define the action listener linked to the voltage source choice box
	 */
	private ItemListener listenerForVoltageSourceBox = new ItemListener() {
		// Choosing Battery re-runs the compatibility check on the current step current. Choosing
		// Vbus removes the slot holding a battery warning, found by first-line length. While the
		// IP warning is shown, slot 3-4 is checked first, because the battery warning then sits
		// below it; otherwise slot 1-2 is checked first.
		public void itemStateChanged(ItemEvent event) {

			if (event.getStateChange() == ItemEvent.SELECTED) {
				if (getVoltageSource().equalsIgnoreCase("Battery")) {

					float consumption = computeStepAverageCurrent();				
					checkCompatibilityWithBattery(consumption);					
				} else {
					int warningLabel1TextLength = warningLabel1.getText().length();
					int warningLabel3TextLength = warningLabel3.getText().length();

					// Two pairs of labels are reserved for possible warnings concerning :
					// (1) peripherals usage at max CPU frequency or
					// (2) battery

					// Needed to remove battery warnings when Vbus is chosen as Voltage Source
					if (ipWarningUsed) {
						if (warningLabel3TextLength == batteryWarning1Length || warningLabel3TextLength == batteryWarning2Length) {
							batteryWarningUsed = false;
							removeWarning(warningLabel3, warningLabel4);
						} else if (warningLabel1TextLength == batteryWarning1Length || warningLabel1TextLength == batteryWarning2Length ) {
							batteryWarningUsed = false;
							removeWarning(warningLabel1, warningLabel2);
						}
					} else {
						if (warningLabel1TextLength == batteryWarning1Length || warningLabel1TextLength == batteryWarning2Length) {
							batteryWarningUsed = false;
							removeWarning(warningLabel1, warningLabel2);
						} else if (warningLabel3TextLength == batteryWarning1Length || warningLabel3TextLength == batteryWarning2Length) {
							batteryWarningUsed = false;
							removeWarning(warningLabel3, warningLabel4);
						}
					}
				}
			}
		}
	};

	
	/**
	 * <P>Defines the action listener linked to the reset step button. It triggers the power
	 * combo box while setting item to ""--choose--".
	 * </P>
	 */
	private ActionListener listenerForResetButton = new ActionListener() {
		// Restores the use cases, refills the mode box at "--Choose--", and puts duration,
		// consumption and unit back to their defaults. The warning labels are only recolored
		// white; their text stays.
		public void actionPerformed(ActionEvent event) {
			resetUseCasesList(checkTransitions);
			updateModeBox();

			durationBox.setSelectedItem("ms");
			stepDurationText.setText("1");
			userConsumptionText.setValue(0);
			consumptionBox.setSelectedItem("mA");
			warningLabel1.setForeground(Color.WHITE);
			warningLabel2.setForeground(Color.WHITE);
			warningLabel3.setForeground(Color.WHITE);
			warningLabel4.setForeground(Color.WHITE);
			// Updates the labels displaying the result
			updateAverageCurrentValue();
			// Disable toolbar icon buttons
			disableAllIconButtons();
		}
	};
	
	/**
	 * Return the help contents to display in help text zone text area
	 * @return
	 */
	private String getHelpContents() {
		
		// Builds fixed HTML for the help window; no dialog state is read.
		String helpContents = null;
		helpContents =
				"<html><b><center><font size=+1>Step Dialog Help</center></font></b><br><br><font size=-1>" ;
		helpContents = helpContents + "<b> Power/Memory</b><br><ul>";
		helpContents = helpContents + "<li>Power Modes are described in \"Low power modes\" chapter of the datasheet.<br>";
		helpContents = helpContents + "<li>Power Range features are visible for Lx series in:<br>";
		helpContents = helpContents + "    - \"performance versus VDD and VCORE range\" figure of the reference manual<br>";
		helpContents = helpContents + "    - \"Low power modes\" chapter of the datasheet<br>";
		helpContents = helpContents + "    - \"CPU frequency range depending on dynamic voltage scaling\" table of the datasheet.<br>";
		helpContents = helpContents + "<li>Memory Fetch Type indicates the executed code memory, basically RAM or FLASH.<br>";
		helpContents = helpContents + "<li>Vdd choices are limited to one or two possibilities since PCC does not yet integrates consumption data at all Vdd.<br>";
		helpContents = helpContents + "<li>Voltage Source is either:<br>";
		helpContents = helpContents + "    - Battery means the battery considered is the one selected in \"Battery Selection\" left panel<br>";
		helpContents = helpContents + "    - Vbus means the battery is not used in that step.</ul><br>";
		
		helpContents = helpContents + "<b> Clocks</b><br><ul>";
		helpContents = helpContents + "<li>Clocks settings are detailed in \"Supply current characteristics\" chapter of the datasheet.<br>";
		helpContents = helpContents + "<li>CPU Frequency also named fHCLK in the datasheet is applicable to all modes except SLEEP and LOWPOWER_SLEEP.<br>";
		helpContents = helpContents + "<li>Bus Frequency is applicable to SLEEP and LOWPOWER_SLEEP modes only.<br>";
		helpContents = helpContents + "<li>Clock Configuration is basically the clock type like HSE, HSI, MSI, LSE or LSI.<br>";
		helpContents = helpContents + "<li>Clock Source Frequency depends on PLL value and other clock configuration settings like prescalers.</ul><br>";
		
		helpContents = helpContents + "<b> Optional Settings</b><br><ul>";
		helpContents = helpContents + "<li>Step Duration: This represents the step duration in the power mode configured.<br>";
		helpContents = helpContents + "<li>Wakeup time: for Lx this refers to \"Wakeup time\" chapter following \"Peripheral current consumption\" table of the datasheet<br>";
		helpContents = helpContents + "<li>Additional Consumption field is opened to a manual entry of PCC user to add an extra consumption not already considered.</ul><br>";

		helpContents = helpContents + "<b> Peripherals</b><br><ul>";
		helpContents = helpContents + "<li>They are shown in the \"block diagram\" figure at the begining of each datahseet<br>";
		helpContents = helpContents + "<li>Their consumption in uA/MHz is visible in \"Peripheral current consumption \" table of the datasheet<br>";
		helpContents = helpContents + "<li>Peripherals counts are in \"device features and peripheral counts\" table of the datasheet<br>";
		helpContents = helpContents + "<li>Peripherals by Mode are gathered for L4 series in \"modes overview\" table,<br>";
		helpContents = helpContents + "for L1 in \"Working mode-dependent functionalities\" table.</ul><br>";
			
		helpContents = helpContents + "<b> Results</b><br><ul>";
		helpContents = helpContents + "<li>Step consumption values are taken from use cases available in tables <br>";
		helpContents = helpContents + "<li>from \"Supply current characteristics\" chapter of the datasheet.</ul></font></html>";
		
		return helpContents;
	}
	
	/**
	 * <p>This void action listeners is used to start help window
	 * </p>
	 */
	private ActionListener listenerForHelpButton = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			String textToDisplay = "Soon available on your screen";
			GuiUtils.showOptionDialog(frame, textToDisplay, "Warning", JOptionPane.DEFAULT_OPTION,
					JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE);
		}
	};
	
	/**
	 * <p>Initializes the help window 
	 * </p>
	 */
	private ActionListener newListenerForHelpButton = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			// Opens the help text from getHelpContents in a separate 800 by 500 frame centered on
			// the screen.
			String helpContents = getHelpContents();
			JFrame helpWindow = new DisplayHelpFrame("Help on Step Configuration window", helpContents);
			helpWindow.setIconImage(CommonConstants.ICON_IMAGE);
			helpWindow.setSize(800, 500);
			helpWindow.setLocationRelativeTo(null);
			helpWindow.setVisible(true);
			
			Traces.debugTrace(">>>>>>>> helpWindow.isFocusableWindow? " + helpWindow.isFocusableWindow());
		}
	};


	/**
	 * <P>Events fired from the "enable all" button (enabled all the peripherals)</P>
	 */
	private ActionListener listenerForEnableAllButton = new ActionListener() {
		// After the tree enables everything, the totals are recomputed, and ipIsEnabled is set
		// before the toolbar buttons are refreshed.
		public void actionPerformed(ActionEvent event) {
			// Enables all the peripherals available in the Peripherals treeview of the Step dialog
			treeView.enableAll();
			updateAverageCurrentValue();
						
			ipIsEnabled = true;
			// Disconnects the Enable all button
			refreshEnableDisableAllButton();
		}
	};

	/**
	 * <P>Events fired from the "disable all" button (disabled all the peripherals)</P>
	 */
	private ActionListener listenerForDisableAllButton = new ActionListener() {
		// Same sequence as Enable all, with ipIsEnabled false so the refresh sees the lowered
		// count.
		public void actionPerformed(ActionEvent event) {
			// Disables all the peripherals displayed in the Peripherals treeview of the Step dialog window
			treeView.disableAll();
			updateAverageCurrentValue();
						
			ipIsEnabled = false;

			// Needed to reconnect the Disable all button
			refreshEnableDisableAllButton();
		}
	};
	
	/**
	 * <P>Events fired from the button used to import the peripherals
	 * list inside the STM32CubeMX pinout configuration</P>
	 */
	private ActionListener listenerForPinoutButton = new ActionListener() {
		// Ticks the tree nodes for the IPs used in the pinout, then recomputes the totals.
		public void actionPerformed(ActionEvent event) {
			treeView.setSelectedIpsInMx();
			Traces.debugTrace("[listenerForPinoutButton] IMPORT RESULT: " + treeView.getImportedIPs().toString());
			
			updateAverageCurrentValue();
		}
	};


	/**
	 * Performs the validation level of the 'OK' button.
	 */
	private ActionListener listenerForOkButton = new ActionListener() {
		// inputValidation runs first so that sequenceDuration and userConsumption hold the final
		// text. With a battery set as the step's source, the step current is compared with the
		// total max continuous current of the battery selection times 1,000,000, and a larger
		// current marks the battery incompatible. For example, 0.5 gives a limit of 500000.
		public void actionPerformed(ActionEvent event) {
			// Checks the fields relative to the step duration and user consumption to get their inputs
			inputValidation();

			String batteryName = PowerBattery.getPowerBattery().getName();
			if (! batteryName.equalsIgnoreCase("Not set") && getVoltageSource().equalsIgnoreCase("Battery")) {
				// Checks the compatibility of the total step consumption with the max continuous of the selected battery
				float averageCurrent = computeStepAverageCurrent();	
				float batteryMaxContinuous = PowerBattery.getPowerBattery().getBatteryTotalMaxContinuous();
				float batteryMaxValue = batteryMaxContinuous * CommonConstants.ONE_MILLION;

				if (averageCurrent > batteryMaxValue) {
					PowerBattery.getPowerBattery().setCompatibility("No");
				}
			}

			addFlag = true;
			close();
		}
	};

	/**
	 * <P>Defines the action listener linked to the cancel button
	 * of the window.</P>
	 */
	private ActionListener listenerForCancelButton = new ActionListener() {
		// addFlag false tells the caller that no step is to be added.
		public void actionPerformed(ActionEvent e) {
			addFlag = false;
			close();
		}
	};

	/**
	 * Removes listeners, the content of the frame and disposes it.
	 */
	private void close() {	
		// The self-listener is removed before dispose so no internal event reaches a disposed
		// dialog. dispose also ends the modal block in the constructor.
		removeListeners();
		removeAll();
		dispose();
	}

	/**
	 * Manages the events generated by the various components of the Step
	 * Dialog window
	 * @param event is the PropertyChanged event triggered after a modification
	 * of one or several fields in the panel
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Events come from two sources. Events this dialog fires on itself drive the box chain;
		// after each one the OK button is re-evaluated, the results are recomputed, and OK is
		// forced off outside interpolation when PowerInfo reports no matching use case. Events
		// from the peripheral tree update the totals or the toolbar buttons.
		Object source = event.getSource();
		String propertyName = event.getPropertyName();
		Object value = event.getNewValue();

		if (source instanceof JPowerStepDialog) {
			switch (propertyName) {

			case "Mode Changed":

				// With no mode, every lower box is emptied and disabled and the tree is cleared.
				if (selectedMode == null) {
					disableRangeBox();
					treeView.clearPeriph();
					disableMemoryBox();
					resetCpuFreqSettings();
					disableInterpolationRangesBox();
					disableOscillatorBox();
					disableOscillatorFreqBox();
					disableVddBox();
				} else {
					// The CPU frequency label depends on the mode, so it is set before the range
					// box is refilled.
					setCpuFreqLabel();
					updateVcoreRange();
				}
				break;

			case "Range Changed":

				if (selectedRange == null) {
					disableMemoryBox();
					resetCpuFreqSettings();
					disableInterpolationRangesBox();
					disableOscillatorBox();
					disableOscillatorFreqBox();
					disableVddBox();
				} else {
					updateMemoryBox();
				}
				break;				

			case "Memory Changed":
				Traces.debugTrace(propertyName + " received: " + selectedFetchType);

				if (selectedFetchType == null) {
					resetCpuFreqSettings();
					disableInterpolationRangesBox();
					disableOscillatorBox();
					disableOscillatorFreqBox();
					disableVddBox();
				} else {
					// A fetch type fills both the CPU frequency and Vdd lists. updateVddBox may
					// select a Vdd and fire "Vdd Changed", which refills the CPU box again and
					// then includes "User-defined" when available.
					updateCPUFreqBox();
					updateVddBox();
				}
				break;

			case "CPU Frequency Changed":
				Traces.debugTrace(propertyName + " received: " + selectedCpuFreq);

				if (selectedCpuFreq.isEmpty()) {
					disableInterpolationRangesBox();
					disableOscillatorBox();
					disableOscillatorFreqBox();

				} else {
					updateOscillatorBox();
				}
				break; 

			case "Interpolation range Changed":
				Traces.debugTrace(propertyName + " received");

				updateUserFreqField();
				break;

			case "Oscillator Changed":
				// Remembered so a later refill of the oscillator box can reselect the same clock.
				currentOscillatorChoice = (String) oscillatorBox.getSelectedItem();
				updateOscillatorFreqBox();
				break;

			case "Vdd Changed":
				Traces.debugTrace(propertyName + " received");				
				updateCPUFreqBox();
				break;

			case "Oscillator Frequency Changed":
			case "User Consumption Changed":				
				// These events need no box refill; they fall through to the OK check and the
				// recomputation.
				break;

			default:
				Traces.warningTrace("Unexpected event or not yet managed !!!");
				break;
			}

			// OK is enabled only while a clock frequency is set and Vdd is non-zero; one of the
			// two branches runs on every internal event.
			if (! buttonOK.isEnabled()) { // Only usefull to enable the button				
				if (!selectedClockFreq.isEmpty() && selectedVdd != 0) {
					buttonOK.setEnabled(true);
				}
			} else { // Only usefull to disable the button
				if (selectedClockFreq.isEmpty() || selectedVdd == 0) {
					buttonOK.setEnabled(false);
				}
			}

			if (!duplicatePropertyOnGoing) {
				// Skipped after a range choice, because updateUserFreqField has already fired a
				// nested "CPU Frequency Changed" that recomputes the results.
				if (!propertyName.equalsIgnoreCase("Interpolation range Changed")) {
					updateAverageCurrentValue();
				}
			}
			
			//Do not update powerInfo.getNbUseCasesAvailable() while interpolation is set
			if (!isInterpolationEnabled() && (powerInfo.getNbUseCasesAvailable() == 0)) {
				// In interpolation mode the use-case count is not used, so only steps based on the
				// tables lose OK when no use case matches.
				Traces.infoTrace("[propertyChange - 2] - buttonOK.setEnabled(false)");
				buttonOK.setEnabled(false);
			}
		} else if (source instanceof PeripheralContainerTreeView) {
			// Are the peripherals already selected ?
			String newValue = (String)value; 
			// The first character encodes the action. "1" or "0" means the peripheral named by the
			// rest of the string was ticked or unticked, and the totals are updated. "3" or "2"
			// only set ipIsEnabled and refresh the toolbar buttons. For example, "1P" recomputes
			// with P added.
			char prefix = newValue.charAt(0);

			Traces.infoTrace("[JPowerStepDialog/propertyChange] Update received from PeripheralContainerTreeView: " + newValue);

			if (prefix == '1' || prefix == '0') {
				Traces.infoTrace("[JPowerStepDialog/propertyChange] > UPDATE CONSO");
				// This local ipIsEnabled hides the field; the field is set later inside
				// updateAverageCurrentValue.
				boolean ipIsEnabled = newValue.startsWith("1");
				newValue = newValue.substring(1);
				updateAverageCurrentValue(ipIsEnabled, newValue);
			} else {
				Traces.infoTrace("[JPowerStepDialog/propertyChange] > NO UPDATE CONSO");
				if (prefix == '3') {
					ipIsEnabled = true;
				} else if (prefix == '2') {
					ipIsEnabled = false;
				}
				refreshEnableDisableAllButton();
			}
		} else {
			Traces.warningTrace("Event from an unexpected source !!!");
		}
	}

	/**
	 * Each disable helper below empties its box through fillBox with the empty vector, then
	 * disables it.
	 */
	private void disableRangeBox() {
		fillBox(rangeBox, nullVector);
		rangeBox.setEnabled(false);
	}

	private void disableMemoryBox() {
		fillBox(memoryBox, nullVector);
		memoryBox.setEnabled(false);
	}
	
	private void disableInterpolationRangesBox() {
		fillBox(interpolationRangesBox, nullVector);
		interpolationRangesBox.setEnabled(false);
		interpolationRangesLabel.setEnabled(false);
	}

	private void disableOscillatorBox() {
		fillBox(oscillatorBox, nullVector);
		oscillatorBox.setEnabled(false);
	}

	private void disableOscillatorFreqBox() {
		fillBox(oscillatorFreqBox, nullVector);
		oscillatorFreqBox.setEnabled(false);
	}

	private void disableVddBox() {
		fillBox(vddBox, nullVector);
		vddBox.setEnabled(false);
	}

	/**
	 * Sets the CPU freq according to the mode in the left panel, Cpu/Oscillator.
	 */
	private void setCpuFreqLabel() {
		// A mode name containing "SLEEP" relabels the CPU row as bus frequency; for one series the
		// memory row is also relabeled, and other modes switch both back.
		if (selectedMode.contains("SLEEP")) {
			cpuFreqLabel.setText("Bus Frequency ");
			cpuFreqLabel.setToolTipText("Advanced High Performance System Bus Frequency");

			if (powerInfo.getSeries().contentEquals("STM32L4")) {
				memoryLabel.setText("Flash Status         ");
			}

		} else {
			cpuFreqLabel.setText("CPU Frequency ");
			cpuFreqLabel.setToolTipText("CPU Frequency (FCLK)");

			if (powerInfo.getSeries().contentEquals("STM32L4")) {
				memoryLabel.setText("Memory Fetch Type    ");
			}
		}
	}

	/**
	 * Stores the duration of the step and the user consumption.
	 */
	private void inputValidation() {
		// For example, the text "2" with unit "ms" gives "2 ms".
		sequenceDuration = stepDurationText.getText() + " " + durationBox.getSelectedItem().toString();

		updateUserConsumption();
	}

	/**
	 * Reloads contents of the list passed in argument to the related combo box
	 * @param comboBox is the combo box to refill
	 * @param itemList is the list of items
	 */
	private void fillBox(JComboBox comboBox, List itemList) {
		// Clears the box, then refills it through the model. "--Choose--" goes first only when
		// there are two or more items, so callers shift list indices by one. With a single item
		// that item alone is shown and callers select index 0. An empty list leaves the box empty.
		DefaultComboBoxModel model = (DefaultComboBoxModel) comboBox.getModel();

		comboBox.removeAllItems();
		model.removeAllElements();

		if (itemList.size() > 1)
			model.addElement("--Choose--");

		for (Object o: itemList) {
			model.addElement(o);
		}
	}

	/**
	 * Reloads contents of the list passed in argument to the related combo box but does not
	 * add a title item
	 * @param comboBox is the combo box to refill
	 * @param itemList is the named list
	 */
	private void fillBoxBis(JComboBox comboBox, List itemList) {
		// Same as fillBox without the "--Choose--" entry, so list and box indices coincide.
		DefaultComboBoxModel model = (DefaultComboBoxModel) comboBox.getModel();

		comboBox.removeAllItems();
		model.removeAllElements();

		for (Object o: itemList) {
			model.addElement(o);
		}
	}

	/**
	 * Updates mode combo box 
	 */
	private void updateModeBox() {
		String traceStart = "[StepDialog::updateModeBox] ";
		// Selecting "--Choose--" keeps every box below the mode disabled until the user picks a
		// mode.
		fillBox(powerModeBox, powerInfo.getAvailableModesList());
		Traces.debugTrace(traceStart + "after fillbox");
		powerModeBox.setSelectedItem("--Choose--");

	}

	/**
	 * Updates VCore range combo box. 
	 */
	private void updateVcoreRange() {
		// A single range is selected directly and grayed to show there is no choice; its SELECTED
		// event continues the chain.
		String traceStart = "[StepDialog::updateVcoreRange] ";
		Traces.infoTrace(traceStart);
		rangeBox.setEnabled(true);
		if (selectedMode != null) {
			fillBox(rangeBox, powerInfo.getAvailableRangesList());
			rangeBox.setForeground(Color.black);
			if (rangeBox.getItemCount() == 1) {
				rangeBox.setSelectedIndex(0);
				rangeBox.setForeground(Color.gray);
			}
		} else {
			disableRangeBox();
		}
	}

	/**
	 * Updates memory box. 
	 */
	private void updateMemoryBox() {
		// Keeps the previous fetch type across the refill when it is still offered; otherwise it
		// selects the series default. Both indices are taken before fillBox and shifted by one for
		// "--Choose--". For example, with list [A, B] and previous choice "B", box index 2 is
		// selected.
		memoryBox.setEnabled(true);
		if (selectedMode != null && selectedRange != null) {

			List<String> memoryList = powerInfo.getAvailableFetchTypesList();

			// Stores the currently selected item in memory fetch type box
			String currentChoice = (String) memoryBox.getSelectedItem();
			int currentChoiceId = memoryList.indexOf(currentChoice);

			// Stores the default selected item in memory fetch type box
			String seriesName = powerInfo.getSeries();

			// The series default, looked up in the new list; -1 when it is not offered.
			String defaultFetchType = getDefaultFetchType(seriesName);
			int indexOfFlash = memoryList.indexOf(defaultFetchType);

			fillBox(memoryBox, memoryList);
			memoryBox.setForeground(Color.black);
			if (memoryBox.getItemCount() == 1) {
				memoryBox.setSelectedIndex(0);
				memoryBox.setForeground(Color.gray);
			} else if (currentChoiceId != -1) {
				// Forces the box index to keep the selected item
				memoryBox.setSelectedIndex(currentChoiceId+1);
			} else if (indexOfFlash != -1) {
				//Forces the memory fetch type defaut choice to Flash	
				memoryBox.setSelectedIndex(indexOfFlash+1);
			}
		} else {
			disableMemoryBox();
		}		
	}

	/**
	 * Returns the default fetch type to show in the memory combo box.
	 * @param seriesName is for example "STM32L0" or "STM32L1" or STM32L4 ...
	 * @return default fetch type name, ie Flash or Flash/ART/Cache ...
	 */
	private String getDefaultFetchType(String seriesName) {
		// A series not listed returns an empty string, which indexOf finds only if the list
		// contains an empty entry.
		String defaultFetchType;

		switch(seriesName.toUpperCase()) {
		case "STM32L1":
		case "STM32L0":
			defaultFetchType = "FLASH";
			break;

		case "STM32L4":
			defaultFetchType = "FLASH/ART/Cache";
			break;
		default:
			defaultFetchType = "";
			break;
		}

		return defaultFetchType;
	}

	/**
	 * Updates oscillator box
	 */
	private void updateOscillatorBox() {
		// Lists the oscillators for the selected CPU frequency in sorted order. A single entry is
		// selected and grayed; with several entries the remembered currentOscillatorChoice is
		// reselected if it is still listed.
		String traceStart = "[StepDialog::updateOscillatorBox] ";
		oscillatorBox.setEnabled(true);

		Traces.debugTrace(traceStart + "selectedCpuFreq: " + selectedCpuFreq);

		if (selectedMode != null && selectedRange != null && !selectedCpuFreq.isEmpty()) {
			List<String> oscillatorList = getOscillatorsList(ConversionUnit.frequencyFloatConversion(selectedCpuFreq));

			//Sorting the list
			Collections.sort(oscillatorList);
			
			Traces.debugTrace(traceStart + "oscillatorList: " + oscillatorList.toString());

			int currentChoiceId = oscillatorList.indexOf(currentOscillatorChoice);

			fillBox(oscillatorBox, oscillatorList);													
			oscillatorBox.setForeground(Color.black);

			if (oscillatorBox.getItemCount() == 1) {
				oscillatorBox.setSelectedIndex(0);
				oscillatorBox.setForeground(Color.gray);
			} else if (currentChoiceId != -1) {
				// Forces the box index to keep the selected item
				oscillatorBox.setSelectedIndex(currentChoiceId+1);
			}
		} else {
			disableOscillatorBox();
			disableOscillatorFreqBox();
		}
	}

	/**
	 * Updated the oscillator combo box
	 * @param cpuFreq: CPU frequency
	 * @param oscillator
	 */
	private void updateOscillatorBox(String cpuFreq, String oscillator) {
		// Used during duplication. It fills the box for the given frequency and selects the given
		// oscillator by value, which fires the oscillator listener. Unlike the other overload,
		// this list is not sorted.
		String traceStart = "[PowerOutPanel::updateOscillatorBox] ";
		
		Traces.infoTrace(traceStart + cpuFreq + " " + oscillator);
		
		List<String> oscillatorList = getOscillatorsList(ConversionUnit.frequencyFloatConversion(cpuFreq));
		Traces.debugTrace(traceStart + oscillatorList.toString());
		oscillatorBox.setEnabled(true);
		fillBox(oscillatorBox, oscillatorList);													
		oscillatorBox.setForeground(Color.black);

		if (oscillatorBox.getItemCount() == 1) {
			oscillatorBox.setSelectedIndex(0);
			oscillatorBox.setForeground(Color.gray);
		} else {
			oscillatorBox.setSelectedItem(oscillator);
		}
	}

	private List<String> getOscillatorsList(float frequency) {
		// In interpolation mode only the oscillators valid at the given frequency are offered;
		// otherwise PowerInfo's current list is used.
		if (isInterpolationEnabled()) {
			return powerInfo.getOscillatorsForInterpolation(frequency);
		} else {
			return powerInfo.getAvailableOscillatorsList();
		}
	}

	/**
	 * When a Vdd is set or config changed, we need to refresh the list of CPU frequencies
	 */
	private void updateCPUFreqBox() {
		// Runs after a fetch type or Vdd change. It needs mode, range and fetch type; otherwise it
		// clears the CPU and clock boxes, except during duplication.
		String traceStart = "[StepDialog::updateCPUFreqBox] ";
		Traces.infoTrace(traceStart + selectedMode + " " + selectedRange + " " + selectedFetchType);
		cpuFreqBox.setEnabled(true);
		if (selectedMode != null && selectedRange != null && selectedFetchType != null) {
			// Updates frequency list
			List<Integer> cpuFreqList = powerInfo.getAvailableCpuFrequenciesList();
			
			List<String> freqWithUnit = new ArrayList<>();			
			freqWithUnit = buildSortedFreqWithUnit(cpuFreqList);
			
			// "User-defined" is offered only with a Vdd chosen, a mode name containing RUN or
			// SLEEP, and interpolation points in PowerInfo. It goes first, ahead of the sorted
			// frequencies.
			if (selectedVdd != 0 && (selectedMode.contains("RUN") || selectedMode.contains("SLEEP"))) {
				boolean pointsFound = powerInfo.checkInterpolationPoints();
				if (pointsFound) {
					freqWithUnit.add(0, "User-defined");
					powerInfo.buildInterpolationRanges();
				}
			}
		
			fillBox(cpuFreqBox, freqWithUnit);
			cpuFreqBox.setForeground(Color.black);
			if (cpuFreqBox.getItemCount() == 1) {
				cpuFreqBox.setSelectedIndex(0);
				cpuFreqBox.setForeground(Color.gray);
			}
		} else if (!duplicatePropertyOnGoing) {
			// During duplication, incomplete settings do not wipe the CPU and clock boxes.
			resetCpuFreqSettings();
			disableOscillatorBox();
			disableOscillatorFreqBox();
		}
	}

	/**
	 * Sorts the passed list itself in ascending order, then converts each value to its unit string
	 * in that order.
	 */
	private List<String> buildSortedFreqWithUnit(List<Integer> freqWithoutUnitList) {
		List<String> freqWithUnitList = new ArrayList<>();
		int freqWoUnit;
		String freqWithUnit;
		
		Collections.sort(freqWithoutUnitList);
		
		for (Integer frequency : freqWithoutUnitList) {
			freqWoUnit = frequency;
			freqWithUnit = ConversionUnit.frequencyStringConversion(freqWoUnit);
			freqWithUnitList.add(freqWithUnit);
		}
		
		return freqWithUnitList;
	}
	
	/**
	 * The goal of this update is to set the frequency of the selected clock. 
	 * That way we avoid a dropdown of all the clock frequencies list 
	 */
	private void updateOscillatorFreqBox() {
		// Runs after an oscillator choice; with a single frequency it is selected at once, which
		// fires the frequency listener.
		String traceStart = "[StepDialog::updateOscillatorFreqBox] ";
		Traces.infoTrace(traceStart);

		oscillatorFreqBox.setEnabled(true);
		if (selectedMode != null && selectedRange != null && selectedOscillator != null) {
			List<String> freqWithUnit = getOscillatorFrequencies();
						
			fillBox(oscillatorFreqBox, freqWithUnit);
			oscillatorFreqBox.setForeground(Color.black);
			if (oscillatorFreqBox.getItemCount() == 1) {
				oscillatorFreqBox.setSelectedIndex(0);
				oscillatorFreqBox.setForeground(Color.gray);
			}

		} else {
			disableOscillatorFreqBox();
		}
	}

	/**
	 * In interpolation mode a single frequency is shown: the one PowerInfo derives for the
	 * oscillator, or the user-entered CPU frequency when PowerInfo returns -1. Otherwise all
	 * available clock frequencies are shown in sorted order.
	 */
	private List<String> getOscillatorFrequencies() {
		List<String> freqWithUnit = new ArrayList<>();
		
		if (isInterpolationEnabled()) {
			int freq = powerInfo.getInterpolatedClockFrequency(selectedOscillator);
			
			if (freq == -1) {
				// The text is parsed as a float and truncated, so "1000000" gives 1000000.
				freq = (int) Float.parseFloat(userFreq.getText());
			}
			
			String clockFreq = ConversionUnit.frequencyStringConversion(freq);
			freqWithUnit.add(clockFreq);
		} else {
			List<Integer> clockSourceFreqList = powerInfo.getAvailableClockFrequenciesList();	
			// Conversion in physical unit (MHz for frequency)
			freqWithUnit = buildSortedFreqWithUnit(clockSourceFreqList);			
		}
		
		return freqWithUnit;
	}

	/**
	 * Updates box according to mode.
	 */
	private void updateVddBox() {
		// After the refill, the order of preference is: the single item, the previously selected
		// value, then PowerInfo's default Vdd. Each list index is shifted by one for "--Choose--".
		String traceStart = "[StepDialog::updateVddBox] ";
		Traces.infoTrace(traceStart);

		vddBox.setEnabled(true);
		if (selectedMode != null && selectedRange != null && selectedFetchType != null) {
			List<Float> vddList = powerInfo.getAvailableVddList();
			int currentChoiceId = -1;
			Object currentSelection = vddBox.getSelectedItem();
			if (currentSelection != null) {
				try {
					// "--Choose--" fails to parse and leaves currentChoiceId at -1.
					float currentChoice = Float.parseFloat(currentSelection.toString());
					currentChoiceId = vddList.indexOf(currentChoice);
				} catch (NumberFormatException nfe) {
					// Not a Vdd value (ie "--Choose--")
				}
			}
			int defaultChoiceId = vddList.indexOf(powerInfo.getVdd());
			fillBox(vddBox, vddList);

			vddBox.setForeground(Color.black);

			if (vddBox.getItemCount() == 1) {
				vddBox.setSelectedIndex(0);
				vddBox.setForeground(Color.gray);
			} else if (currentChoiceId != -1) {
				// Forces the box index to keep the selected item
				vddBox.setSelectedIndex(currentChoiceId+1);			
			} else if (defaultChoiceId != -1) {
				// Forces the box index to keep the default item
				vddBox.setSelectedIndex(defaultChoiceId+1);	
			} 	
		} else {
			disableVddBox();
		}
	}

	/**
	 * Enables only the peripherals existing in the current mode in the treeView tree 
	 */
	private void updatePeripherTreeWithoutVcoreRange() {
		// Passes an empty range, so the tree shows the peripherals of the mode alone.
		if (selectedMode != null) {
			treeView.updatePeriphList(selectedMode, "");
		} else {
			treeView.clearPeriph();
		}
	}

	/**
	 * Returns the list of the selected peripherals in the panel
	 * @return list of peripherals
	 */
	List<String> getPeripherChecked() {
		// Rebuilds the shared list from the tree: selected children of mode peripherals as
		// "parent:child" and selected plain peripherals by name. Because the list was just
		// cleared, entries for which SharedServices.checkIpInClockConfig returns true for the
		// current mode and oscillator are left out. For example, child M selected under P gives
		// "P:M".
		peripherChecked.clear();
		List<Treenode> rootNodesList = treeView.getRootNodes();
		for (Treenode periphNode : rootNodesList) {
			String nodeType = periphNode.getType();
			if (nodeType.equalsIgnoreCase("peripher_withmodes")) {
				// Don't take into account the number of child nodes (it depends on the selected mode)
				int childCount = periphNode.getChildCount();
				for (int index = 0; index < childCount; index ++) {
					Treenode treeNode = (Treenode) periphNode.getChildAt(index);	
					if (treeNode.isSelected()) {
						String modeName = treeNode.getElement();
						String parentName = periphNode.getElement();
						if (SharedServices.checkIpInClockConfig(parentName, selectedMode, selectedOscillator))
							peripherChecked.remove(parentName + ":" + modeName);
						else
							peripherChecked.add(parentName + ":" + modeName);
					}
				}				
			} else if (nodeType.equalsIgnoreCase("peripher")) {
				if (periphNode.isSelected()) {
					String peripheral = periphNode.getElement();
					if (SharedServices.checkIpInClockConfig(peripheral, selectedMode, selectedOscillator))
						peripherChecked.remove(peripheral);
					else
						peripherChecked.add(peripheral);
				}
			}
		}

		return peripherChecked;
	}

	/**
	 * Duplicated selected step
	 * @param rowValues
	 */
	private void duplicateProperty(List<String> rowValues) {
		// Replays a table row down the box chain in order, so each setSelectedItem finds the list
		// filled by the step before; Swing runs the item listeners synchronously. The flag keeps
		// those listeners from resetting later fields and recomputing; the results are computed
		// once at the end.
		String traceStart = "[StepDialog::duplicateProperty] ";
		Traces.infoTrace(traceStart + " begin " + rowValues.toString());
		duplicatePropertyOnGoing = true;
		SequenceTable table = getSequenceTable();
		String categoryDisplayed = rowValues.get(table.getCategoryColumnIndex());

		powerModeBox.setSelectedItem(rowValues.get(table.getModeColumnIndex()));
		rangeBox.setSelectedItem(rowValues.get(table.getRangeColumnIndex()));
		memoryBox.setSelectedItem(rowValues.get(table.getMemoryColumnIndex()));
		// The Vdd box holds Float items, so the string column is parsed to match them.
		vddBox.setSelectedItem(Float.parseFloat(rowValues.get(table.getVddColumnIndex())));
		voltageSourceBox.setSelectedItem(rowValues.get(table.getVoltageSourceColumnIndex()));

		// An interpolated row carries a free CPU frequency, so the range box and user field are
		// set from it directly. For example, "12000000.0 Hz" becomes "12000000".
		if (categoryDisplayed.equalsIgnoreCase("Interpolation")) {
			String value = rowValues.get(table.getCpuFreqColumnIndex()).replace(" Hz", "");
			value = value.replace(".0", "");
			cpuFreqBox.setSelectedItem("User-defined");
		
			updateInterpolationRangeBox((int) Float.parseFloat(value));
			userFreq.setText(value);
			userFreq.setEnabled(true);
			newFreq = (int) Float.parseFloat(value);
			setSelectedCpuFreq(Integer.toString(newFreq) + " " + "Hz");
			powerInfo.setCurrentCpuFrequency(newFreq);
			
			// Fills the oscillator box for the replayed frequency and selects the saved
			// oscillator, which in turn fills the clock frequency box.
			updateOscillatorBox(selectedCpuFreq, rowValues.get(table.getOscillatorColumnIndex()));
			oscillatorFreqBox.setSelectedItem(rowValues.get(table.getFrequencyColumnIndex()));
		} else {
			cpuFreqBox.setSelectedItem(rowValues.get(table.getCpuFreqColumnIndex()));
			oscillatorBox.setSelectedItem(rowValues.get(table.getOscillatorColumnIndex()));
			oscillatorFreqBox.setSelectedItem(rowValues.get(table.getFrequencyColumnIndex()));
		}

		// Needed to select the imported set of IPs in the dialog command of the step
		String[] peripherals = rowValues.get(table.getPeripheralsColumnIndex()).split(" ");
		// The peripherals column is separated by spaces, and each name is ticked in the tree.
		selectIps(peripherals);
		
		// Both columns hold "value unit", for example "0 mA" and "1 ms", split at the single
		// space.
		String[] extra = rowValues.get(table.getAdditionalConsumptionColumnIndex()).split(" ");
		userConsumptionText.setText(extra[0]);
		consumptionBox.setSelectedItem(extra[1]);
		String[] duration = rowValues.get(table.getDurationColumnIndex()).split(" ");
		stepDurationText.setText(duration[0]);
		durationBox.setSelectedItem(duration[1]);
		// Same computation as updateAverageCurrentValue, except that the peripheral parts are
		// formatted with high precision.
		float computeConso = computeStepAverageCurrent();
		float computeIddaConso = computeStepIddaCurrent();
		// Gets the consumption of the selected peripherals
		float peripheralsConsumption = computeSelectedPeripheralConsumption(getPeripherChecked(), getModeName(), getVcoreRange(), getCpuFreq(), getVdd());
		// Sets the text label displaying the global step consumption
		setAverageStepConsumptionValue(ConversionUnit.consumptionStringConversion(computeConso), computeConso, ConversionUnit.consumptionStringConversion(computeIddaConso), getStepVdda());
		stepConsumptionWithoutIPsValue.setText(ConversionUnit.consumptionStringConversion(computeConso - peripheralsConsumption));
		String total = ConversionUnit.consumptionStringConversionHighPrecision(peripheralsConsumption);
		String digital = ConversionUnit.consumptionStringConversionHighPrecision(digitalConsumption);
		String analog = ConversionUnit.consumptionStringConversionHighPrecision(analogConsumption);
		stepIPConsumptionValue.setText(total + "  (" + "A" + ": " + analog + " - " + "D" + ": " + digital + ")");

		// Disconnects the Enable all button if it is not possible to enable more peripherals
		refreshEnableDisableAllButton();
		// Checks coherence of the chosen cpu frequency with the selected peripherals consumptions
		float cpuFreq = ConversionUnit.frequencyFloatConversion(rowValues.get(table.getCpuFreqColumnIndex()));

		// The CPU frequency is taken from the row rather than from the boxes.
		checkIPsConsumption(peripheralsConsumption, cpuFreq);

		taMax = SharedServices.calculateTaMax(computeConso, selectedVdd);
		stepTaMaxValue.setText(Compute.round2Digits(taMax, 2));
		
		Traces.debugTrace(traceStart + " end");
		
		duplicatePropertyOnGoing = false;
	}

	/**
	 * Used to enable or disable the enableAll button
	 */
	void refreshEnableDisableAllButton() {
		// Enable all stays active while fewer IPs are counted than the tree holds and a mode is
		// set. Disable all stays active while at least one is counted. For example, 2 of 5 enables
		// both buttons.
		int numberOfIpsEnabled = countIpsEnabledInPCC();
		int nbOfIpsInPccTree = treeView.countIpsInPCCTree();
		
		Traces.debugTrace("[JPowerStepDialog/refreshEnableDisableAllButton] number Of Ips Enabled: " + numberOfIpsEnabled + " / Nb of IPs: " + nbOfIpsInPccTree + " / Mode: " + selectedMode + " / ENABLE?: " + ipIsEnabled + " / duplicate Prop?: " + duplicatePropertyOnGoing);

		if (numberOfIpsEnabled < nbOfIpsInPccTree && nbOfIpsInPccTree > 0 && selectedMode != null) {
			buttonEnableAll.setEnabled(true);
		} else {
			buttonEnableAll.setEnabled(false);
		}

		if (numberOfIpsEnabled > 0 && selectedMode != null) {
			buttonDisableAll.setEnabled(true);
		} else {
			buttonDisableAll.setEnabled(false);
		}
	}

	/**
	 * Updates average current value of the step and the consumption rate
	 * of the battery
	 */
	void updateAverageCurrentValue() {
		// Full recomputation. The total comes from the use case, the peripherals and the extra
		// current, and "Without Peripherals" subtracts the peripheral part. Then buttons, the IP
		// warning, the battery warning, the use-case count and Ta max follow. The analog and
		// digital fields are read after computeSelectedPeripheralConsumption has refreshed them.
		String traceStart = "[StepDialog::updateAverageCurrentValue()] ";
		Traces.infoTrace(traceStart);
		float averageCurrent = computeStepAverageCurrent();
		float iddaCurrent = computeStepIddaCurrent();

		// Gets the consumption of the selected peripherals
		float peripheralConsumption = computeSelectedPeripheralConsumption(getPeripherChecked(), getModeName(), getVcoreRange(), getCpuFreq(), getVdd());
		// Gets the consumption of the step without the peripherals
		float averageWithoutIPs = averageCurrent - peripheralConsumption;
		setAverageStepConsumptionValue(ConversionUnit.consumptionStringConversion(averageCurrent), averageCurrent, ConversionUnit.consumptionStringConversion(iddaCurrent), getStepVdda());
		stepConsumptionWithoutIPsValue.setText(ConversionUnit.consumptionStringConversion(averageWithoutIPs));

		String total = ConversionUnit.consumptionStringConversion(peripheralConsumption);
		String digital = ConversionUnit.consumptionStringConversion(digitalConsumption);
		String analog = ConversionUnit.consumptionStringConversion(analogConsumption);
		stepIPConsumptionValue.setText(total + "  (" + "A" + ": " + analog + " - " + "D" + ": " + digital + ")");

		// Disconnects the Enable all button if it is not possible to enable more peripherals
		refreshEnableDisableAllButton();
		// Checks consistency of peripherals consumption versus cpu frequency maximum value
		checkIPsConsumption(peripheralConsumption, ConversionUnit.frequencyFloatConversion(getCpuFreq()));

		checkCompatibilityWithBattery(averageCurrent);

		// Updates the current number of use cases available
		nbUCLabel.setText(Integer.toString(powerInfo.getNbUseCasesAvailable()));

		taMax = SharedServices.calculateTaMax(averageCurrent, selectedVdd);
		stepTaMaxValue.setText(Compute.round2Digits(taMax, 2));
	}

	/**
	 * Resets average current value of the step and the consumption rate
	 * of the battery
	 */
	void resetAverageCurrentValue() {
		// Writes zero into every result field and clears the analog and digital parts; buttons and
		// warnings are left unchanged.
		String traceStart = "[StepDialog::resetAverageCurrentValue] ";
		Traces.infoTrace(traceStart);
		
		String initialNullConsumption = ConversionUnit.consumptionStringConversion((float) 0.0);
		
		setAverageStepConsumptionValue(initialNullConsumption, 0, initialNullConsumption, 0);
		stepConsumptionWithoutIPsValue.setText(initialNullConsumption);
		
		analogConsumption = 0.0f;
		digitalConsumption = 0.0f;
		stepIPConsumptionValue.setText(initialNullConsumption + "  (" + "A" + ": " + initialNullConsumption + " - " + "D" + ": " + initialNullConsumption + ")");
	}

	/**
	 * Counts how many times a peripheral given in parameters is selected / enabled
	 * in the PCC tree
	 * @param listOfPeriph
	 * @param peripheralName
	 * @return number of times the peripheral is selected
	 */
	private int countSelectedPeripheral(List<String> listOfPeriph, String peripheralName) {
		// Counts by substring, so "X" is counted for both "X" and "X:mode".
		int occurenceNb = 0;

		for (String currentPeripheral : listOfPeriph) {
			if (currentPeripheral.contains(peripheralName)) {
				occurenceNb++;
			}
		}

		return occurenceNb;
	}

	/**
	 * Checks how many times the peripheral given in parameters is an analog
	 * or a multi instance peripheral selected in the PCC tree
	 * @param peripheralName
	 * @return number of analog or multi instance peripherals found
	 */
	private int countAnalogAndMultiInstancePeriphSelected(String peripheralName) {
		// Returns 0 for a peripheral in no analog or multi-instance group; otherwise it counts the
		// group's entries in peripherChecked.
		int nbOfPeriphSelected = 0;
		String analogAndMultiInstancePeriph = analogAndMultiInstancePeriphList.getPeriphName(peripheralName);

		if (!analogAndMultiInstancePeriph.isEmpty()) {
			nbOfPeriphSelected = countSelectedPeripheral(peripherChecked, analogAndMultiInstancePeriph);
		}

		return nbOfPeriphSelected;
	}

	/**
	 * Updates the peripherals consumption after a peripheral has been checked or unchecked
	 * in the PCC tree
	 * @param isSelected
	 * @param peripheralName
	 */
	void updateAverageCurrentValue(boolean isSelected, String peripheralName) {
		// Incremental update for one tick change. It starts from the full totals and adds or
		// subtracts the toggled peripheral's analog part. The digital part is included unless the
		// peripheral shares a group with other selected entries and SharedServices decides the
		// digital part is dropped. On removal, values are clamped at zero.
		String traceStart = "[StepDialog::updateAverageCurrentValue(arg1,arg2)] ";
		Traces.infoTrace(traceStart + "IP name: " + peripheralName + " / is selected: " + isSelected);
		
		float selectedIPsConsumption = (float) 0.0;
				
		// Used to suppress the digital consumption of analog peripherals when they are selected twice (ie one time as multi instance + one time as analog)
		// Otherwise the digital part is doubled
		// By default, the first choice will be to keep digital consumption 
		float analogIPConsumption = powerInfo.getAnalogConsumption(peripheralName); 
		// The analog part is fetched for any range; the digital part only when a range is set.
		float digitalIPConsumption = 0;
		
		String modeName = getModeName();
		String rangeName = getVcoreRange();
		String cpuFreqWithUnit = getCpuFreq();
		float cpuMhzFrequency = ConversionUnit.frequencyMHzFloatConversion(cpuFreqWithUnit);
				
		// Gets the current step consumption
		float averageCurrent = computeStepAverageCurrent();
		float iddaCurrent = computeStepIddaCurrent();
		
		int multiInstanceAndAnalogPeriphSelectedNb = countAnalogAndMultiInstancePeriphSelected(peripheralName);
		// True means the digital consumption of the IP is kept
		boolean keepDigitalConsoFlag = !SharedServices.removeDigitalConso(peripheralName, false, peripherChecked, multiInstanceAndAnalogPeriphSelectedNb);
		
		// Gets the consumption of the selected peripherals
		float digitalPeripheralsConso = digitalConsumption;
		float analogPeripheralsConso = analogConsumption;
		
		// Without a range the digital part stays 0 and the list total is not computed.
		if (rangeName != null) {
			selectedIPsConsumption = computeSelectedPeripheralConsumption(getPeripherChecked(), modeName, rangeName, cpuFreqWithUnit, getVdd());
			
			digitalIPConsumption = powerInfo.getDigitalConsumption(peripheralName);
		}
		
		if (isSelected) {
			ipIsEnabled = true;
			selectedIPsConsumption += analogIPConsumption;
			averageCurrent += analogIPConsumption;
			analogPeripheralsConso += analogIPConsumption;
			
			// if ip is not an analog or dual instance, multiInstanceAndAnalogPeriphSelectedNb = 0
			if ((multiInstanceAndAnalogPeriphSelectedNb == 0) || keepDigitalConsoFlag) {
				// For example, with analog 2 and digital 5, adding a peripheral outside any group
				// raises the total by 7.
				averageCurrent += digitalIPConsumption;
				selectedIPsConsumption += digitalIPConsumption;
				digitalPeripheralsConso += digitalIPConsumption;
			}					
		} else {
			ipIsEnabled = false;
			selectedIPsConsumption = Math.max(0, selectedIPsConsumption - analogIPConsumption);
			averageCurrent = Math.max(0, averageCurrent-analogIPConsumption);
			analogPeripheralsConso = Math.max(0, analogPeripheralsConso-analogIPConsumption);
			
			// if ip is not an analog or multi instance, multiInstanceAndAnalogPeriphSelectedNb = 0
			if ((multiInstanceAndAnalogPeriphSelectedNb < 2) || keepDigitalConsoFlag) {
				// On removal the digital part is also taken off when fewer than two group entries
				// are selected; Math.max keeps each value at 0 or above.
				averageCurrent = Math.max(0, averageCurrent - digitalIPConsumption);
				selectedIPsConsumption = Math.max(0, selectedIPsConsumption - digitalIPConsumption);
				digitalPeripheralsConso = Math.max(0, digitalPeripheralsConso - digitalIPConsumption);
			}
		}

		setAverageStepConsumptionValue(ConversionUnit.consumptionStringConversion(averageCurrent), averageCurrent, ConversionUnit.consumptionStringConversion(iddaCurrent), getStepVdda());

		String selectedIPsConsumptionString = ConversionUnit.consumptionStringConversion(selectedIPsConsumption);
		String digitalPeripheralsConsoString = ConversionUnit.consumptionStringConversion(digitalPeripheralsConso);
		String analogPeripheralsConsoString = ConversionUnit.consumptionStringConversion(analogPeripheralsConso);
		stepIPConsumptionValue.setText(selectedIPsConsumptionString + "  (" + "A" + ": " + analogPeripheralsConsoString + " - " + "D" + ": " + digitalPeripheralsConsoString + ")");

		// Checks coherence of the chosen cpu frequency with the selected peripherals consumptions
		checkIPsConsumption(selectedIPsConsumption, cpuMhzFrequency * CommonConstants.ONE_MILLION);
		// Disconnects the Enable all button if it is not possible to enable more peripherals
		refreshEnableDisableAllButton();

		// Ta max from the adjusted total and Vdd. The MHz frequency was multiplied back to Hz
		// above for checkIPsConsumption.
		taMax = SharedServices.calculateTaMax(averageCurrent, selectedVdd);
		stepTaMaxValue.setText(Compute.round2Digits(taMax, 2));
	}


	/**
	 * Sets the text label for the step average consumption (uA, mA or A)
	 * @param averageCurrent is a string for the step average consumption
	 * @param consumption is a float of the step average consumption
	 */
	private void setAverageStepConsumptionValue(String averageCurrent, float consumption, String iddaConsumption, float vdda){
		// Gets the max value allowed in the MCU datasheet
		float maxCurrent = powerInfo.getDatasheetMaxCurrent();

		// Check if consumption exceed the max datasheet value
		redFlag = consumption > maxCurrent;

		// Above the datasheet maximum, the value turns red with a tooltip. Otherwise it is blue
		// and bold, with Idda and Vdda appended when the Idda text is not "0 nA".
		if (redFlag) {
			String maxCurrentStr = ConversionUnit.consumptionStringConversion(maxCurrent);

			averageStepConsumptionValue.setForeground(Color.RED);
			averageStepConsumptionValue.setFont(CommonConstants.normalFont);
			maxCurrentStr = maxCurrentStr.replaceFirst("\\.0", "");
			averageStepConsumptionValue.setText(averageCurrent);
			averageStepConsumptionValue.setToolTipText("Step Consumption must be less than " + maxCurrentStr);
		} else {
			averageStepConsumptionValue.setForeground(Color.BLUE);
			averageStepConsumptionValue.setFont(CommonConstants.boldFont);
			
			// Compares formatted text, so Idda is hidden only when the conversion yields exactly
			// "0 nA".
			if (! iddaConsumption.equals("0 nA")) {
				averageStepConsumptionValue.setText(averageCurrent + " (" + "Idda" + ": " + iddaConsumption + " " + "at" + " " + "Vdda" + ": " + vdda + "V" + ")");
			} else {
				averageStepConsumptionValue.setText(averageCurrent);	
			}

			averageStepConsumptionValue.setToolTipText("");
		}

		// The battery check also runs here, so every results update re-evaluates the battery
		// warning when the battery is the source.
		if (getVoltageSource().equalsIgnoreCase("Battery")) {
			checkCompatibilityWithBattery(consumption);
		}
	}


	/**
	 * Displays a warning message when appropriate
	 */
	void displayWarning(String line1, String line2, Color textColor, JLabel label1, JLabel label2) {
		// Both lines share the color and italic font; the caller chooses the slot.
		label1.setForeground(textColor);
		label2.setForeground(textColor);

		label1.setText(line1);
		label1.setFont(CommonConstants.italicFont);
		label2.setText(line2);						
		label2.setFont(CommonConstants.italicFont);
	}

	/**
	 * Don't display the warning message 
	 */
	void removeWarning(JLabel label1, JLabel label2) {
		// Clears a slot. When slot 1-2 is cleared and slot 3-4 holds text, that warning moves up,
		// colored by its first-line length (blue for IP, red for battery). Slot 3-4 is then
		// cleared by a recursive call, which stops because label 3 is not label 1.
		label1.setText(" ");
		label2.setText(" ");

		// A length above 1 means slot 3-4 holds a warning, not the placeholder text.
		if (label1.equals(warningLabel1) && warningLabel3.getText().length() > 1) {

			if (warningLabel3.getText().length() == ipWarningLength) {
				displayWarning(warningLabel3.getText(), warningLabel4.getText(), Color.blue, warningLabel1, warningLabel2);
			} else if (warningLabel3.getText().length() == batteryWarning1Length || warningLabel3.getText().length() == batteryWarning2Length) {
				displayWarning(warningLabel3.getText(), warningLabel4.getText(), Color.red, warningLabel1, warningLabel2);
			}
			removeWarning(warningLabel3, warningLabel4);
		}
	}

	/**
	 * <P>It is used to thrown a warning if the total IPs consumption depends on the MCU
	 * (ie STM32F2 is the only MCU with a strong dependancy between the IPs consumption
	 * and the CPU frequency)</P>
	 * <P>The IPs consumption is given as reference for a given frequency which could be
	 * either the slowest or the fastest.</P>
	 * @param periphConsumption indicates the total IPs consumption (sum of all consumption)
	 * @param cpuFreq is the current cpu frequency chosen by user
	 */
	private void checkIPsConsumption(float periphConsumption, float cpuFreq) {
		// Only one series is checked. When peripheral current is present and the CPU frequency
		// differs from the maximum, the IP warning goes into slot 1-2, or into slot 3-4 when a
		// battery warning already holds 1-2. Otherwise the IP warning is removed from whichever
		// slot holds it.
		String series = powerInfo.getSeries().toUpperCase();
		if(series.contentEquals("STM32F2")) {
			float maxCPUFreq = powerInfo.getMaxCPUFreq();			
			// The floats are compared exactly, so any difference from the maximum frequency
			// triggers the warning.
			if (periphConsumption > 0 &&  (cpuFreq != maxCPUFreq)) {
				if (!ipWarningUsed) {
					if (!batteryWarningUsed) {
						ipWarningUsed = true;
						displayWarning("Peripherals consumption measurements were done at max CPU frequency", "so that real peripherals consumption is probably lower.", Color.blue, warningLabel1, warningLabel2);
					} else {
						if (warningLabel1.getText().length() == batteryWarning2Length || warningLabel1.getText().length() == batteryWarning1Length) {
							ipWarningUsed = true;
							displayWarning("Peripherals consumption measurements were done at max CPU frequency", "so that real peripherals consumption is probably lower.", Color.blue, warningLabel3, warningLabel4);
						}
					}
				}
			} else {
				if (batteryWarningUsed) {
					if (warningLabel3.getText().length() == ipWarningLength) {
						ipWarningUsed = false;
						removeWarning(warningLabel3, warningLabel4);
					} else if (warningLabel1.getText().length() == ipWarningLength) {
						ipWarningUsed = false;
						removeWarning(warningLabel1, warningLabel2);
					}
				} else {
					if (warningLabel1.getText().length() == ipWarningLength) {
						ipWarningUsed = false;
						removeWarning(warningLabel1, warningLabel2);
					} else if (warningLabel3.getText().length() == ipWarningLength) {
						ipWarningUsed = false;
						removeWarning(warningLabel3, warningLabel4);
					} 
				}
			} 
		}
	}

	/**
	 * <P>Checks if the battery consumption is compatible with the total amunt of consumption
	 * of the step.
	 * It displays a warning/attention message if determined.</P>
	 * @param consumption corresponds to the amount of consumption (in uA) considered for 
	 * the step
	 */
	private void checkCompatibilityWithBattery(float consumption) {		
		// When the battery is "Not set", nothing changes. With the battery as source, exceeding a
		// positive limit or having a zero limit produces a red warning placed outside the IP
		// warning's slot. When no warning applies, an existing battery warning is removed.
		String warningMessageLine1 = "";
		String warningMessageLine2 = "";

		String batteryName = PowerBattery.getPowerBattery().getName();

		boolean batteryWarningToBeDisplay = false;

		if (! batteryName.equalsIgnoreCase("Not set")) {
			// Checks the compatibility of the total step consumption with the max continuous of
			// the selected battery or ensemble of batteries in series

			float batteryTotalMaxContinuous = PowerBattery.getPowerBattery().getBatteryTotalMaxContinuous();
			// For example, a total of 0.2 gives a limit of 200000, in the same unit as the
			// consumption argument (µA per the comment above).
			float batteryMaxValue = batteryTotalMaxContinuous * CommonConstants.ONE_MILLION;
			boolean isBatteryTheVoltageSource = getVoltageSource().equalsIgnoreCase("Battery");

			// Battery major block related conditions =================================================
			
			if (batteryMaxValue > 0 && (consumption > batteryMaxValue) && isBatteryTheVoltageSource) {
				String batteryContCurrentString = ConversionUnit.consumptionStringConversion(batteryMaxValue);
				warningMessageLine1 = "The step consumption is higher than the max continuous";
				warningMessageLine2 = "current (" + batteryContCurrentString + ")" + " of the battery selection." ;
				batteryWarning1Length = warningMessageLine1.length();
				batteryWarningToBeDisplay = true;
			} else if (batteryMaxValue == 0 && isBatteryTheVoltageSource) {
				warningMessageLine1 = "The max continuous value of the selected battery is null!";
				warningMessageLine2 = "Compatibility with the edited step not guaranteed!";
				batteryWarning2Length = warningMessageLine1.length();
				batteryWarningToBeDisplay = true;
			} 
			// Battery minor block related conditions =================================================
			
			if (batteryWarningToBeDisplay) {
				if (ipWarningUsed) {
					if (warningLabel1.getText().length() == ipWarningLength) {
						batteryWarningUsed = true;
						displayWarning(warningMessageLine1, warningMessageLine2, Color.red, warningLabel3, warningLabel4);
					} else if (warningLabel3.getText().length() == ipWarningLength) {
						batteryWarningUsed = true;
						displayWarning(warningMessageLine1, warningMessageLine2, Color.red, warningLabel1, warningLabel2);
					}
				} else {
					batteryWarningUsed = true;
					displayWarning(warningMessageLine1, warningMessageLine2, Color.red, warningLabel1, warningLabel2);
				}
			} else {
				if (ipWarningUsed) {
					if(warningLabel3.getText().length() == batteryWarning1Length || warningLabel3.getText().length() == batteryWarning2Length) {
						batteryWarningUsed = false;
						removeWarning(warningLabel3, warningLabel4);
					} else if(warningLabel1.getText().length() == batteryWarning1Length || warningLabel1.getText().length() == batteryWarning2Length) {
						batteryWarningUsed = false;
						removeWarning(warningLabel1, warningLabel2);
					}
				} else {
					if (warningLabel1.getText().length() == batteryWarning1Length || warningLabel1.getText().length() == batteryWarning2Length) {
						batteryWarningUsed = false;
						removeWarning(warningLabel1, warningLabel2);
					} else if(warningLabel3.getText().length() == batteryWarning1Length || warningLabel3.getText().length() == batteryWarning2Length) {
						batteryWarningUsed = false;
						removeWarning(warningLabel3, warningLabel4);
					} 
				}
			}
		}		
	}

	/**
	 * Updates the componentTree
	 */
	public void updateUI() {
		// Forwards to the peripheral tree only.
		treeView.updateUI();
	}

	/**
	 * Computes the step consumption value regarding the use case selected
	 * @return the average Idda current of the configuration chosen
	 */
	private float computeStepIddaCurrent() {
		// Asks PowerInfo for Idda using the current choices; the frequencies are converted from
		// their unit strings and truncated to int.
		float oscillatorFreqValue = ConversionUnit.frequencyFloatConversion(getOscillatorFreq());
		float cpuFreqValue = ConversionUnit.frequencyFloatConversion(getCpuFreq());
		float averageCurrent;

		averageCurrent = powerInfo.getIddaConsumption(getModeName(), getVdd(), getVcoreRange(), getMemoryName(), getOscillatorName(), (int) oscillatorFreqValue, (int) cpuFreqValue);

		return averageCurrent;
	}


	/**
	 * This method is used to get the Vdda from the MCU datasheet
	 * @return the Vdda of the current use case
	 */
	private float getStepVdda() {
		// Same inputs as the Idda lookup plus PowerInfo's temperature; the result is shown next to
		// Idda.
		float oscillatorFreqValue = ConversionUnit.frequencyFloatConversion(getOscillatorFreq());
		float cpuFreqValue = ConversionUnit.frequencyFloatConversion(getCpuFreq());
		float vdda;

		vdda = powerInfo.getOneUseCaseVdda(getVdd(), powerInfo.getTemperature(), getMemoryName(), getVcoreRange(), getModeName(), getOscillatorName(), (int) oscillatorFreqValue, (int) cpuFreqValue);

		return vdda;
	}

	/**
	 * Computes the step consumption value regarding the use case selected
	 * @return the average current of the current configuration
	 */
	float computeStepAverageCurrent() {
		// Total = use-case current + selected peripherals + user extra; for example, 1000 + 250 +
		// 0 gives 1250. In interpolation mode the use-case part is interpolated from the
		// oscillator and the user field instead of looked up. As side effects, peripherChecked,
		// the analog and digital fields, and userConsumption are all rebuilt.
		float oscillatorFreqValue = ConversionUnit.frequencyFloatConversion(getOscillatorFreq());
		float cpuFreqValue = ConversionUnit.frequencyFloatConversion(getCpuFreq());
		float configConsumption = 0;
				
		if (isInterpolationEnabled()) {
			// No user frequency before a range is chosen: the use-case part stays 0
			if (!userFreq.getText().isEmpty()) {
				configConsumption = powerInfo.getInterpolatedConsumption(selectedOscillator, Float.parseFloat(userFreq.getText()));
			}
		} else {
			configConsumption = powerInfo.getConfigConsumption(getModeName(), getVdd(), getVcoreRange(), getMemoryName(), getOscillatorName(), (int) oscillatorFreqValue, (int) cpuFreqValue);
 		}

		// Gets the consumption of the selected peripherals
		float selectedIPsConsumption = computeSelectedPeripheralConsumption(getPeripherChecked(), getModeName(), getVcoreRange(), getCpuFreq(), getVdd());
		// Gets the consumption injected by the user if any and converts it to uA
		updateUserConsumption();
		float userConsumptionValue = ConversionUnit.consumptionFloatConversion(userConsumption);

		return configConsumption + selectedIPsConsumption + userConsumptionValue;		
	}

	/**
	 * Empty text counts as 0; for example, "3" with unit "µA" gives "3 µA".
	 */
	private void updateUserConsumption() {
		if (userConsumptionText.getText().isEmpty()) {
			userConsumption = "0 " + consumptionBox.getSelectedItem().toString();
		} else {
			userConsumption = userConsumptionText.getText() + " " + consumptionBox.getSelectedItem().toString();
		}
	}

	/**
	 * Computes and returns the total consumption in uA for the peripherals used in the current step configuration
	 * It includes the counting of multi-instance & Analog peripherals (like ADC, DAC, etc), in order to choose properly
	 * whether both analog & digital consumptions are to be taken into account or only the multi-instance 
	 * (ie Analog consumption not required and so already considered).
	 * @param listOfPeripherals
	 * @param modeName
	 * @param vcoreRange
	 * @param cpuFreqWithUnit
	 * @param vdd
	 * @return peripheral consumption in float
	 */
	float computeSelectedPeripheralConsumption(List<String> listOfPeripherals, String modeName, String vcoreRange, String cpuFreqWithUnit, Float vdd) {
		// Sums the digital and analog current of each listed peripheral and refreshes the analog
		// and digital fields. When several entries of one analog or multi-instance group are
		// selected, only the first entry of a consecutive run keeps its digital part if
		// SharedServices says it is removed. For example, two consecutive entries of one group
		// with removal give 2A + D.
		float peripheralsTotalConsumption = (float) 0.0;
		//Gets the peripheral consumption (A + D) of the current mode
		float peripheralDigitalConsumption;
		float peripheralAnalogConsumption = (float) 0.0;

		String partNumber = powerInfo.getPartNumber();
				
		// Sets the consumption of the selected peripherals
		analogConsumption = (float) 0.0;
		digitalConsumption = (float) 0.0;
		
		// Analog or multi instance peripheral of the current and previous iteration
		String currentAnalogAndMultiInstancePeriph = "";
		String backupAnalogAndMultiInstancePeriph = "";		
			
		// Determines if we need to remove the digital part of a analog peripheral consumption
		int nbOfMultiInstanceAndAnalogPeriphIsSelected = 0;
		boolean removeDigitalConso;
		
		// Counts the successive occurences of the same analog or multi instance peripheral
		int removalCounter = 0;

		for (String currentPeripheral : listOfPeripherals) {
			// removalCounter counts consecutive entries of the same group and restarts at a group
			// change, so the digital-removal rule applies only within a run.
			backupAnalogAndMultiInstancePeriph = currentAnalogAndMultiInstancePeriph;

			//If the peripheral is an ANALOG or MULTI_INSTANCE one, keep it in memory.
			currentAnalogAndMultiInstancePeriph = analogAndMultiInstancePeriphList.getPeriphName(currentPeripheral);
			if (!backupAnalogAndMultiInstancePeriph.equals(currentAnalogAndMultiInstancePeriph)) {
				removalCounter = 0;
			}

			nbOfMultiInstanceAndAnalogPeriphIsSelected = countAnalogAndMultiInstancePeriphSelected(currentPeripheral);
			removeDigitalConso = SharedServices.removeDigitalConso(currentPeripheral, true, peripherChecked, nbOfMultiInstanceAndAnalogPeriphIsSelected);
			
			float cpuMhzFrequency = ConversionUnit.frequencyMHzFloatConversion(cpuFreqWithUnit);
			peripheralDigitalConsumption = powerInfo.getPeripheralDigitalConsumption(partNumber, modeName, vcoreRange, currentPeripheral, cpuMhzFrequency, vdd);
			peripheralAnalogConsumption = powerInfo.getPeripheralAnalogConsumption(partNumber, modeName, vcoreRange, currentPeripheral, vdd);
			// The first entry of a run counts its digital part. From the second entry on, the
			// digital part is added and then subtracted again when removal applies.
			if (nbOfMultiInstanceAndAnalogPeriphIsSelected > 1) {// Only the first occurence keeps its digital consumption when it has to be removed
				peripheralsTotalConsumption += peripheralDigitalConsumption + peripheralAnalogConsumption;
				
				removalCounter++;
				if (removalCounter > 1 && removeDigitalConso) {
					peripheralsTotalConsumption -= peripheralDigitalConsumption;
				} else {
					digitalConsumption += peripheralDigitalConsumption;
				}

			} else {
				digitalConsumption += peripheralDigitalConsumption;
				peripheralsTotalConsumption += peripheralDigitalConsumption + peripheralAnalogConsumption;
			}
			
			// The analog part is always counted, whatever happens to the digital part.
			analogConsumption += peripheralAnalogConsumption;
		}

		return peripheralsTotalConsumption;
	}


	/**
	 * This class extends the formatted additional consumption text field to create
	 * a new version of this field specific to the application. 
	 * Few specific implementations and refreshes are needed for the good rendering
	 * of this text field so we need to create a new version of the formatted text 
	 * field class
	 */
	private class FormattedAdditionalConsumptionField extends JFormattedTextField {
		private static final long serialVersionUID = -3498508635573236905L;

		public FormattedAdditionalConsumptionField(DecimalFormat f) {
			super(f);
		}

		/**
		 * averageCurrent is computed before parsing, from the field text through
		 * updateUserConsumption. A parse error reverts to the last accepted value with a warning;
		 * exceeding the datasheet maximum only warns. The value is then stored with setValue and
		 * everything is recomputed.
		 */
		public void commitEdit() throws ParseException {
			String newValue = getText();
			String userAdditionalConsoUnit = null;
			String maxCurrentStr = null;
			float averageCurrent = (float) 0.0;

			float oldConso = newConso;
			float maxCurrent = powerInfo.getDatasheetMaxCurrent();

			redFlag = false;
			maxCurrentStr = ConversionUnit.consumptionStringConversion(maxCurrent);
			averageCurrent = computeStepAverageCurrent();

			try {
				newConso = Float.valueOf(newValue);

				userAdditionalConsoUnit = (String) consumptionBox.getSelectedItem();

				// Both sides are divided by the same factor chosen from the unit box before they
				// are compared.
				if (userAdditionalConsoUnit.matches("mA")) {
					maxCurrent = maxCurrent /CommonConstants.ONE_MILLION;
					averageCurrent = averageCurrent / CommonConstants.ONE_MILLION;
				} else {
					maxCurrent = maxCurrent /CommonConstants.ONE_THOUSAND;
					averageCurrent = averageCurrent / CommonConstants.ONE_THOUSAND;
				}

				if (averageCurrent > maxCurrent) {
					String textToDisplay = "Step consumption must be less than Maximum current (" + maxCurrentStr +")" + "\n" +
							"Reduce the step consumption to a value less than" + 
							" " + maxCurrentStr;
					GuiUtils.showOptionDialog(frame, textToDisplay, "Warning", JOptionPane.DEFAULT_OPTION,
							JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE);
					averageCurrent = computeStepAverageCurrent();

					if (userAdditionalConsoUnit.matches("mA")) {
						averageCurrent = averageCurrent / CommonConstants.ONE_MILLION;
					} else {
						averageCurrent = averageCurrent / CommonConstants.ONE_THOUSAND;
					}
					redFlag = averageCurrent > maxCurrent;
				}
			} catch (NumberFormatException nfe) {
				String textToDisplay = "Incorrect additional consumption value : " + newValue + "\n"
						+ "Please enter a valid numeric value !" + "\n"
						+ "Revert to the previous value: " + oldConso;
				GuiUtils.showOptionDialog(frame, textToDisplay, "Warning", JOptionPane.DEFAULT_OPTION,
						JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE);
				// After the warning dialog the previous accepted value is restored, and setValue
				// below writes it back.
				newConso = oldConso;
			}

			setValue(newConso);
			updateAverageCurrentValue();
		}
	}

	private class FormattedUserCpuFrequencyField extends JFormattedTextField {
		private static final long serialVersionUID = 1L;
		
		public FormattedUserCpuFrequencyField(DecimalFormat f) {
			super(f);
		}

		/**
		 * Accepts an integer inside the selected interpolation range, bounds included, and fires
		 * "CPU Frequency Changed". Outside the range it silently keeps the last value; a
		 * non-integer shows a warning and reverts. For example, with range 1000000 to 4000000,
		 * entering 5000000 keeps the previous value.
		 */
		public void commitEdit() throws ParseException {
			String newValue = getText();

			int oldFreq = newFreq;

			try {
				newFreq = Integer.valueOf(newValue);
				String selectedRange = interpolationRangesBox.getSelectedItem().toString();
				String[] values = selectedRange.split(" -- ");
				Integer minValue = (int) ConversionUnit.frequencyFloatConversion(values[0]);
				Integer maxValue = (int) ConversionUnit.frequencyFloatConversion(values[1]);
	
				if ((minValue <= newFreq) && (newFreq <= maxValue)) {
					setSelectedCpuFreq(Integer.toString(newFreq) + " " + "Hz");
					boundSupport.firePropertyChange("CPU Frequency Changed", "", selectedCpuFreq);
				} else {
					newFreq = oldFreq;
				}

			} catch (NumberFormatException nfe) {
				String textToDisplay = "Incorrect cpu freq value : " + newValue + "\n"
						+ "Please enter a valid integer value !" + "\n"
						+ "Revert to the previous value: " + oldFreq;
				GuiUtils.showOptionDialog(frame, textToDisplay, "Warning", JOptionPane.DEFAULT_OPTION,
						JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE);
				newFreq = oldFreq;
			}

			setValue(newFreq);
			// PowerInfo receives whichever value was kept, accepted or reverted.
			powerInfo.setCurrentCpuFrequency(newFreq);

		}
	}
	/**
	 * This class extends the formatted step duration text field 
	 * to create a new version of this field specific to the application. 
	 * Few specific implementations and refreshes are needed for the good rendering
	 * of this text field so we need to create a new version of the formatted text 
	 * field class
	 */
	private class FormattedStepDurationField extends JFormattedTextField {
		private static final long serialVersionUID = 1L;

		public FormattedStepDurationField(DecimalFormat f) {
			super(f);
		}

		/**
		 * Accepts values above 0 up to 100000000; anything else shows a warning and reverts to the
		 * last accepted value. For example, "-1" on first use reverts to 1.0.
		 */
		public void commitEdit() throws ParseException {
			String newValue = getText();

			float oldVal = newVal;
			
			try {
				newVal = Float.valueOf(newValue);

				if (newVal <= 0) {
					String textToDisplay = "Incorrect step duration value : " + newVal + "\n"
							+ "Only values strictly greater than 0 are allowed!"+ "\n"
							+ "Revert to the previous value: " + oldVal;
					GuiUtils.showOptionDialog(frame, textToDisplay, "Warning", JOptionPane.DEFAULT_OPTION,
							JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE);
					newVal = oldVal;
				}
				// This runs after the lower-bound check, so a value already reverted is checked
				// again and passes.
				if (newVal > 100000000) {
					String textToDisplay = "Incorrect step duration value : " + newVal + "\n"
							+ "Only positive values less than 100000000 are allowed!"+ "\n"
							+ "Revert to the previous value: " + oldVal;
					GuiUtils.showOptionDialog(frame, textToDisplay, "Warning", JOptionPane.DEFAULT_OPTION,
							JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE);
					newVal = oldVal;
				}
			} 
			catch (NumberFormatException nfe) {
				String textToDisplay = "Incorrect step duration value : " + newValue + "\n"
						+ "Please enter a valid numeric value !" + "\n"
						+ "Revert to the previous value: " + oldVal;
				GuiUtils.showOptionDialog(frame, textToDisplay, "Warning", JOptionPane.DEFAULT_OPTION,
						JOptionPane.WARNING_MESSAGE, CommonConstants.ICON_IMAGE);
				newVal = oldVal;
			}
			// setValue stores only the number; the unit comes separately from durationBox when
			// inputValidation builds sequenceDuration.
			setValue(newVal);
		}
	}
}
