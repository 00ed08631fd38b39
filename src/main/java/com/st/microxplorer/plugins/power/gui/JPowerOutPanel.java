/*
 * Lets the user build an ordered sequence of power steps in a table, then computes and shows its
 * total time, lowest maximum ambient temperature, average current, average DMIPS, battery life and
 * a chart picked from a combo box. Step buttons open a JPowerStepDialog, turn its values into a
 * PowerStep, change the shared SequenceTable, record a text action in the UndoRedoManager and call
 * updateResults, which refreshes labels, rebuilds the chart, resets button states and reruns the
 * transitions checker. Sequences are written to and read from properties under PCC.* keys held in
 * powerOutProperties, which the save and load paths clear and refill, so a file must be read into
 * it before its steps are fetched. The static stepStatus and cellStatusInStep arrays carry
 * per-step checker and load results out through static getters. Changes to the sequence fire a
 * property change to the owning panel so it can mark the configuration as modified.
 */
package com.st.microxplorer.plugins.power.gui;

import com.st.microxplorer.maingui.About;
import com.st.microxplorer.maingui.IconsList;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugins.power.PowerPluginView;
import com.st.microxplorer.plugins.power.api.APIConsumption;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.PowerStep;
import com.st.microxplorer.plugins.power.mcu.SequenceTable;
import com.st.microxplorer.plugins.power.util.Calculation;
import com.st.microxplorer.plugins.power.util.CheckSequence;
import com.st.microxplorer.plugins.power.util.CommonConstants;
import com.st.microxplorer.plugins.power.util.Compute;
import com.st.microxplorer.plugins.power.util.ConversionUnit;
import com.st.microxplorer.plugins.power.util.DbException;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.plugins.power.util.UndoRedoManager;
import com.st.microxplorer.util.GuiUtils;
import com.st.microxplorer.util.SortedProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.table.TableModel;

import org.jfree.chart.JFreeChart;

/**
 * This class represents the GUI for the sequence part 
 * and necessary for SpreadSheet part
 */
public class JPowerOutPanel extends JPanel {
	private static final long serialVersionUID = 7631957832858404060L;
	/**
	 * Parent window for dialogs and file choosers; when it is null the constructor builds no Swing
	 * components, so every widget field below stays null.
	 */
	private Frame frame;
	/**
	 * Vertical split with the button bar and sequence table on top and the display combo, chart
	 * and results below.
	 */
	private JSplitPane mainPanel;
	private JPanel firstPanel;
	private JPanel secondPanel;
	/**
	 * Holds the step dialog only while an add, edit or duplicate action reads its values;
	 * getDMIPSValue and updateStepDialogSizes read this field, so they must run before it is set
	 * back to null. addStepsToSequenceTable also stores a no-argument dialog here to compute
	 * peripheral consumption.
	 */
	private JPowerStepDialog dialogWindows;
	private JPanel firstButtonPanel;
	private JPanel displayPanel;
	private JPanel buttonSequencePanel;
	private JPanel transitionsPanel;
	private JCheckBox boxForTransitions;
	private JButton logForTransitions;
	/**
	 * Text built by checkCurrentSequence, with one header, one log and one verdict per adjacent
	 * pair of steps; shown by the Log button and reset to empty by updateChecker and by
	 * checkCurrentSequence when fewer than two steps exist.
	 */
	private String checkerLog;
	private JPanel buttonStepPanel;
	private JPanel resultPanel;
	private JPanel curvePanel;
	private JPanel graphPanel;
	private JPanel comboDisplayPanel;
	private JPanel extGraphPanel;
	private JButton addStepButton;
	private JButton deleteStepButton;
	private JButton duplicateStepButton;
	private JButton upButton;
	private JButton downButton;
	private JButton extDisplayButton;
	private JButton loadSequenceButton;
	private JButton saveSequenceButton;
	private JButton deleteSequenceButton;
	private JButton compareSequenceButton;
	private JLabel helpLabelOnDisplay;
	private JLabel helpLabelOnSequenceTable;
	private JLabel sequenceTotalTimeLabel;
	private JLabel sequenceTotalTimeValueLabel;
	private JLabel averageCurrentLabel;
	private JLabel averageCurrentValueLabel;
	private JLabel averageDMipsLabel;
	private JLabel averageDMipsValueLabel;
	private JLabel lifeEstimationLabel;
	private JLabel lifeEstimationValueLabel;
	private JComboBox<?> displayComboBox;
	private JComboBox<?> barChartOptionComboBox;
	/**
	 * Its titled border doubles as the checker's verdict: gray when the checker is off or the
	 * table is empty, red when any transition fails, green when all pass.
	 */
	private JScrollPane sequenceScroll;
	/**
	 * Builds the chart shown in this panel; externalGraphBuilder is replaced by a new builder for
	 * each external window.
	 */
	private GraphBuilderV2 graphBuilder;
	private GraphBuilderV2 externalGraphBuilder;
	/**
	 * Shared PowerInfo instance, fetched again in buildAllPanels and buildPowerOutPanel; its
	 * isIncomplete state gates loading and every step button.
	 */
	private PowerInfo powerInfo;
	/**
	 * Same object as SharedServices.currentSequenceTable, assigned in buildSequenceObjects.
	 */
	private SequenceTable sequenceTable;
	/**
	 * Table filled from a file opened for comparison; replaced on each compare.
	 */
	private SequenceTable externalSequenceTable;
	/**
	 * Scratch properties used for writing a sequence file, for reading one back, and for the keys
	 * pushed into the MCU configuration by saveProperties; each of those paths clears it first.
	 */
	private SortedProperties powerOutProperties;
	/**
	 * Time totals and RUN/LP splits written by updateResultPanel and read when charts are built,
	 * so they hold the values of the last non-empty refresh.
	 */
	private float sequenceTotalTimeValue;
	private float sequenceTotalRunTimeValue;
	private float sequenceTotalLPTimeValue;
	private float sequenceTotalRunCurrentValue;
	private float sequenceTotalLPCurrentValue;
	/**
	 * Average current of the step last accepted in a dialog; updateAverageCurrentTotal uses a
	 * local variable of the same name for the sequence total.
	 */
	private float averageCurrent;
	private float averageDMipsResult;
	private float batteryLifeEstimation;
	/**
	 * Display strings filled by updateResultPanel and passed to the RUN/LP plot as labels;
	 * averageCurrentTotalString stays null until the first non-empty refresh.
	 */
	private String averageCurrentTotalString;
	private String lpCurrentString;
	private String runCurrentString;
	private String runTimePercentString;
	private String lpTimePercentString;
	/**
	 * Default selection for every file chooser; updated after a sequence file is loaded with steps
	 * or saved.
	 */
	private String strPathFile = "Untitled";
	/**
	 * These labels are matched by text, case-insensitively and including the leading space, in
	 * actionAreaDisplayComboBox, so renaming one needs the matching branch there changed as well.
	 */
	public static final String[] DISPLAY_ITEMS_LIST = { " Plot: All Steps",
														" Plot: Run / Low Power", 
														" Area %: Run / Low Power",
														" Pie: All Modes",
														" Pie: Run / Low Power", 
														" IP Consumption: All", 
														" IP Consumption: Analog", 
														" IP Consumption: Digital",
														" Ta Max"};

	/**
	 * Matched with equals in actionOptionDisplayComboBox; the first entry is selected at build
	 * time, matching the false default of verticalBar.
	 */
	public static final String[] BAR_CHART_ITEMS_LIST = {"Horizontal Bar", 
														 "Vertical Bar"};

	/**
	 * Selects the key source in getProperty: FROM_CONFIG_FILE reads through SharedServices,
	 * FROM_SEQUENCE_FILE reads powerOutProperties.
	 */
	private enum LoadFileType {
		FROM_CONFIG_FILE, FROM_SEQUENCE_FILE
	};
	
	/**
	 * The order here differs from DISPLAY_ITEMS_LIST; the mapping is made by label text, never by
	 * index.
	 */
	private enum DisplayType {
		ALL_STEPS_PLOT, RUN_LP_PLOT, RUN_LP_PIE3D, ALL_MODES_PIE3D, RUN_LP_AREA, ALL_IPS, DIGITAL_IPS, MIXED_ANALOG_IPS, TA_MAX
	};
	/**
	 * Read only by the three IP consumption charts.
	 */
	private boolean verticalBar = false;
	/**
	 * Matches index 0 of the display combo box, which buildDisplayPanel selects.
	 */
	private DisplayType display = DisplayType.ALL_STEPS_PLOT;
	/**
	 * Fires the "Set config to modified" event to the JPowerPanel registered in the constructor.
	 */
	private PropertyChangeSupport boundSupport;
	/**
	 * Mode and range of the step before the one being added or edited, set by prepareChecker and
	 * handed to the step dialog and to resetUseCasesList; they keep their last values when the
	 * checker is off.
	 */
	private String lastModeInSequence = "";
	private String lastRangeInSequence = "";
	
	/**
	 *  true is valid, false if not valid 
	 */
	public static boolean[] stepStatus;
	
	/**
	 *  value corresponding of the column which is faulty: useful for cells highlighted 
	 */
	public static int[] cellStatusInStep;
	private JButton undoButton;
	private JButton redoButton;
	/**
	 * Created in buildAllPanels; receives text actions such as "ADD;<step>",
	 * "EDIT;<row>;<before>;<after>", "DELETE;<nbUps>;<step>;<row>", "UP;<index>" and
	 * "DOWN;<index>".
	 */
	private UndoRedoManager undoRedoManager = null;
	/**
	 * Starting sizes for the step dialog panes; updateStepDialogSizes overwrites them after each
	 * accepted dialog so the next one opens at the size the user left.
	 */
	private int stepDialogLeftWidth = 350;
	private int stepDialogLeftHeigth = 570;
	private int stepDialogRightWidth = 200;
	private int stepDialogRightHeigth = 570;
	
	/**
	 * JPowerOutPanel constructor
	 * 
	 * @param powerPanel this instance of JPowerPanel is linked to the current PowerMode window in order to change view status   
	 * @param frame main window
	 */
	JPowerOutPanel(JPowerPanel powerPanel, Frame frame) {
		// Properties and the static arrays are set up before buildAllPanels so that save and load
		// paths work even when no frame is given.
		powerOutProperties = new SortedProperties();
		this.frame = frame;
		boundSupport = new PropertyChangeSupport(this);
		// The owning panel is the only listener and receives each "Set config to modified" event.
		boundSupport.addPropertyChangeListener(powerPanel); //NOSONAR
		
		// The static arrays are reallocated by every new instance, sized to the maximum step
		// count, and start with every step valid.
		stepStatus = new boolean[CommonConstants.MAX_STEPS_NUMBER];
		clearStepStatus();
		
		cellStatusInStep = new int[CommonConstants.MAX_STEPS_NUMBER];
		// Starting at row 0 resets every entry to the value clearCellsStatusInStep writes.
		clearCellsStatusInStep(0);
		
		// Without a frame only the data side exists; any method that touches a widget needs
		// buildAllPanels to have run.
		if (frame != null) {
			buildAllPanels();
		}
	}
	
	
	/**
	 * Return chart
	 * 
	 */
	public JFreeChart getResultsChart() {
	    // Returns the chart built by the last updateSequenceDisplay call on graphBuilder, or null
	    // when the panels were never built.
	    if(graphBuilder != null){
	        return graphBuilder.getChart();
	    }else{
	        return null;
	    }
	}
	
	
	/**
	 * Return average DMIPS result
	 * 
	 * @return
	 */
	public float getAverageDMipsResult() {
	    // Set only by updateDMIPSValue during a non-empty refresh, so it keeps its previous value
	    // after the sequence is emptied.
	    return averageDMipsResult;
	}
	
	
	/**
	 * Returns battery life estimation
	 * 
	 * @return
	 */
	public float getBatteryLifeEstimation() {
	    // Written only when a battery is set and at least one on-battery step draws a positive
	    // current.
	    return batteryLifeEstimation;
	}
	
	
    /**
     * Returns average current total result in string
     * 
     * @return
     */
    public String getAverageCurrentTotal() {
        return averageCurrentTotalString;
    }
	
    
	void cleanSequenceTable() {
		// A no-op before buildSequenceObjects has created the table.
		if (sequenceTable != null) {
			sequenceTable.removeAlItems();
		}
	}
	
	/**
	 * Builds PowerOutPanel according to what was saved in the configuration file
	 * 
	 */
	void buildPowerOutPanel() {
		// Rebuilds the sequence from the step count stored in the configuration, importing with
		// rechecks when SharedServices.importConfigStatus is set and loading as saved otherwise.
		String traceStart = "[PowerOutPanel::buildPowerOutPanel] ";
		Traces.infoTrace(traceStart);
		powerInfo = PowerInfo.getPowerInfo();
		// With incomplete power info nothing is loaded, but updateResults still runs below so the
		// panels reflect the current table.
		if (!powerInfo.isIncomplete()) {
			try {
				// NumberFormatException is also what fetchStepInFile throws for an empty Vdd or
				// DMIPS value, so a corrupt step is caught by the same handler.
				int nbSteps = Integer.parseInt(SharedServices.getNumberOfSteps());
				Traces.debugTrace("( buildPowerOutPanel ) nb of steps from mcu properties : " + nbSteps);
				if (nbSteps > 0) {
					if (SharedServices.importConfigStatus) {
						importStepsFromConfigFile(nbSteps);
					} else {
						loadStepsFromConfigFile(nbSteps);
					}
				} else {
					// A stored count of zero or less empties the table rather than keeping earlier
					// steps.
					cleanSequenceTable();
				}
			} catch (NumberFormatException e) {
				Traces.exceptionTrace(traceStart + "Error when converting number of steps in integer! Property may be corrupted in .ioc file.");
			}
		}
		
		// Runs on every path, including failures, so labels, chart and buttons match whatever the
		// table holds.
		updateResults();
		repaint();
	}

	/**
	 * Builds all main panels of main plugin window 
	 * 
	 */
	private void buildAllPanels() {
		// Build order matters: the button bar is built before the sequence table, so the checker's
		// first call to setSequenceBorderColor finds sequenceScroll null and does nothing.
		powerInfo = PowerInfo.getPowerInfo();
		Border borderLine = BorderFactory.createLineBorder(Color.gray);

		// firstPanel
		firstPanel = new JPanel();
		firstPanel.setLayout(new BorderLayout());
		// buildTransitionsPanel inside this call runs enableChecker, which reads the checkbox just
		// created, so the buttons must be built before the table exists.
		buildFirstPanelOfButtons(borderLine);
		buildSequenceObjects(borderLine);
		firstPanel.add(firstButtonPanel, BorderLayout.NORTH);
		firstPanel.add(sequenceScroll, BorderLayout.CENTER); // SequencePanel
		firstPanel.setBorder(null);

		// Created after the buttons; listeners only reach it when clicked, by which time it
		// exists.
		if (undoRedoManager == null) {
			undoRedoManager = new UndoRedoManager();
		}

		// secondPanel: empty until the addition of one step
		secondPanel = new JPanel();
		secondPanel.setLayout(new BorderLayout());
		buildDisplayPanel(borderLine);
		buildResultsPanel(borderLine);
		buildCurvePanel();
		secondPanel.add(displayPanel, BorderLayout.NORTH);
		secondPanel.add(curvePanel, BorderLayout.CENTER);
		secondPanel.add(resultPanel, BorderLayout.SOUTH);
		// Keeps at least 150 pixels of height for the results area when the divider is dragged up.
		secondPanel.setMinimumSize(new Dimension(10, 150));
		secondPanel.setBorder(null);

		// mainPanel
		setLayout(new BorderLayout());
		mainPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, firstPanel, secondPanel);
		add(mainPanel, BorderLayout.CENTER);
		// Gives the step table about 200 pixels of height at first.
		mainPanel.setDividerLocation(200);
		mainPanel.setBorder(null);
		
		// The divider can only be thinned through the Basic UI classes; any other split pane UI
		// keeps its default divider.
		SplitPaneUI splitPaneUI = mainPanel.getUI();
		if (splitPaneUI instanceof BasicSplitPaneUI) {
			BasicSplitPaneUI basicUI = (BasicSplitPaneUI) splitPaneUI;
			BasicSplitPaneDivider divider = basicUI.getDivider();
			divider.setDividerSize(3);
		}
	}

	/**
	 * Builds firstButtonPanel
	 * 
	 * @param borderLine color
	 */
	private void buildFirstPanelOfButtons(Border borderLine) {
		// Lays out the Step, Sequence and Transitions Checker groups left to right with 3-pixel
		// gaps.
		firstButtonPanel = new JPanel();
		firstButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		buildButtonSequencePanel(borderLine);
		buildButtonStepPanel(borderLine);
		buildTransitionsPanel(borderLine);
		firstButtonPanel.add(buttonStepPanel);
		firstButtonPanel.add(Box.createRigidArea(new Dimension(3, 0)));
		firstButtonPanel.add(buttonSequencePanel);
		firstButtonPanel.add(Box.createRigidArea(new Dimension(3, 0)));
		firstButtonPanel.add(transitionsPanel);
		firstButtonPanel.add(Box.createRigidArea(new Dimension(3, 0)));
	}

	/**
	 * Builds buttonSequencePanel
	 * 
	 * @param borderLine color
	 */
	private void buildButtonSequencePanel(Border borderLine) {
		// Each button calls the same public method that the plugin's menu items use, so both entry
		// points behave alike.
		buttonSequencePanel = new JPanel();
		buttonSequencePanel.setLayout(new BoxLayout(buttonSequencePanel, BoxLayout.LINE_AXIS));
		TitledBorder borderTemp = BorderFactory.createTitledBorder(borderLine, "Sequence");
		borderTemp.setTitleColor(Color.black);
		buttonSequencePanel.setBorder(borderTemp);

		Icon loadSequenceIcon = IconsList.Open.getIcon(12, 15);
		Icon saveSequenceIcon = IconsList.Save.getIcon(12, 15);
		Icon deleteSequenceIcon = PowerIconsList.DeleteSequence.getIcon(12, 15);
		Icon displaySequenceIcon = PowerIconsList.DisplaySequence.getIcon(12, 15);
		Icon compareSequenceIcon = PowerIconsList.CompareSequence.getIcon(12, 15);

		loadSequenceButton = new JButton(loadSequenceIcon);
		loadSequenceButton.addActionListener(actionLoadSequenceButton);
		saveSequenceButton = new JButton(saveSequenceIcon);
		saveSequenceButton.addActionListener(actionSaveSequenceButton);
		deleteSequenceButton = new JButton(deleteSequenceIcon);
		deleteSequenceButton.addActionListener(actionDeleteSequenceButton);
		extDisplayButton = new JButton(displaySequenceIcon);
		extDisplayButton.addActionListener(actionExtDisplayButton);
		compareSequenceButton = new JButton(compareSequenceIcon);
		compareSequenceButton.addActionListener(actionCompareButton);

		// Carries only a tooltip about hiding columns from the table header menu.
		helpLabelOnSequenceTable = new JLabel(PowerIconsList.Help.getIcon());
        helpLabelOnSequenceTable.setToolTipText("<html>Note: Column(s) in sequence table " + 
                "can be hidden by a right-click on column title and unselecting it.</html>");

		buttonSequencePanel.add(Box.createRigidArea(new Dimension(2, 0)));
		buttonSequencePanel.add(loadSequenceButton);
		buttonSequencePanel.add(Box.createRigidArea(new Dimension(2, 0)));
		buttonSequencePanel.add(saveSequenceButton);
		buttonSequencePanel.add(Box.createRigidArea(new Dimension(2, 0)));
		buttonSequencePanel.add(deleteSequenceButton);
		buttonSequencePanel.add(Box.createRigidArea(new Dimension(2, 0)));
		buttonSequencePanel.add(extDisplayButton);
		buttonSequencePanel.add(Box.createRigidArea(new Dimension(2, 0)));
		buttonSequencePanel.add(compareSequenceButton);
		buttonSequencePanel.add(Box.createRigidArea(new Dimension(4, 0)));
		buttonSequencePanel.add(helpLabelOnSequenceTable);
		buttonSequencePanel.add(Box.createRigidArea(new Dimension(2, 0)));
	}

	/**
	 * Builds transisionsPanel
	 * 
	 * @param borderLine color
	 */
	private void buildTransitionsPanel(Border borderLine) {
		// Holds the checker checkbox and the Log button; the checkbox starts unselected even
		// though its text reads "On".
		transitionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		TitledBorder borderTemp = BorderFactory.createTitledBorder(borderLine, "Transitions Checker");
		borderTemp.setTitleColor(Color.black);
		transitionsPanel.setBorder(borderTemp);
		boxForTransitions = new JCheckBox("On");
		boxForTransitions.addItemListener(checkerBoxListener);
		logForTransitions = new JButton("Log");
		logForTransitions.addActionListener(logCheckerListener);
		// Log stays disabled until the checker is on and the table has at least two steps.
		logForTransitions.setEnabled(false);
		
		transitionsPanel.add(Box.createRigidArea(new Dimension(3, 0)));
		transitionsPanel.add(boxForTransitions);
		transitionsPanel.add(Box.createRigidArea(new Dimension(6, 0)));
		transitionsPanel.add(logForTransitions);
		transitionsPanel.add(Box.createRigidArea(new Dimension(3, 0)));

		// Runs here because the checkbox must exist before it can be enabled or disabled.
		enableChecker();
	}

	/**
	 * Enables the transitions checker only for L0, L1 and L4 series
	 * 
	 */
	private void enableChecker() {
		// Only three exact family names, compared after upper-casing, enable the checkbox, and for
		// them checkCurrentSequence runs once; every other family leaves it disabled with an
		// explanatory tooltip.
		boolean enable = false;
		String currentSeries = Mcu.getMcu().getFamily().toUpperCase();
		switch (currentSeries) {
		case "STM32L0":
		case "STM32L1":
		case "STM32L4":
			enable = true;
			checkCurrentSequence();
			break;
		default:
			boxForTransitions.setToolTipText("Only available on L0, L1 and L4 series");
			enable = false;
			break;
		}
		boxForTransitions.setEnabled(enable);
	}

	/**
	 * Updates informations about transitions checker
	 * 
	 * @param sourceIsBox boolean,
	 * @param checkerIsSelected boolean that tells if the checker is enabled
	 */
	private void updateChecker(boolean sourceIsBox, boolean checkerIsSelected) {
		// Keeps the checkbox and the view's menu item in step; sourceIsBox says which one changed
		// so the other is set to match.
		int nbSteps = sequenceTable.getModel().getRowCount();
		checkerLog = "";
		if (checkerIsSelected) {
			if (sourceIsBox) {
				PowerPluginView.transitionsCheckerMenuItem.setSelected(true);
			} else {
				// Setting the checkbox fires checkerBoxListener when its state changes, so the
				// update runs once nested and then finishes here, reaching the same state both
				// times.
				boxForTransitions.setSelected(true);
			}
			boxForTransitions.setText("On");
			// The log compares adjacent pairs, so it needs at least two steps to contain anything.
			if (nbSteps > 1) {
				logForTransitions.setEnabled(true);
				logForTransitions.setToolTipText("Display results of Transitions Checker analysis for current sequence");
			} else {
				logForTransitions.setEnabled(false);
				logForTransitions.setToolTipText("Minimum of two steps are necessary to display log of Transitions Checker");
			}
			checkCurrentSequence();
		} else {
			if (sourceIsBox) {
				PowerPluginView.transitionsCheckerMenuItem.setSelected(false);
			} else {
				boxForTransitions.setSelected(false);
			}
			boxForTransitions.setText("Off");
			logForTransitions.setEnabled(false);
			logForTransitions.setToolTipText(null);
			// Turning the checker off restores the gray border and marks every step valid,
			// removing any earlier failures.
			setSequenceBorderColor(Color.gray);
			clearStepStatus();
		}
		// Button states depend on the checker, since duplication is disabled while it is on.
		enableButtons();
	}

	/**
	 * Action listener listens when the current sequence is checked
	 * 
	 */
	private ItemListener checkerBoxListener = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			// Maps SELECTED to true and DESELECTED to false.
			boolean isSelected = e.getStateChange() == ItemEvent.SELECTED;
			updateChecker(true, isSelected);
		}
	};


	/**
	 *  Action listener listens when the current sequence is checked
	 *  
	 * @param isSelected
	 */
	public void checkerMenuListener(boolean isSelected) {
		// Entry point for the view's menu item; passing false makes updateChecker set the checkbox
		// rather than the menu item.
		updateChecker(false, isSelected);
	}

	/**
	 * Sets border/title colors of the current sequence 
	 * 
	 * @param newColor
	 */
	private void setSequenceBorderColor(Color newColor) {
		// Does nothing until buildSequenceObjects has created the scroll pane; the title uses a
		// plain version of this panel's current font.
		if (sequenceScroll != null) {
			Font currentFont = getFont();
			Font titleFont = new Font(currentFont.getFontName(), Font.PLAIN, currentFont.getSize());
			
			Border borderLine = BorderFactory.createLineBorder(newColor);
			TitledBorder borderTemp = BorderFactory.createTitledBorder(borderLine, "Sequence Table", TitledBorder.LEFT, TitledBorder.TOP,
					titleFont);
			sequenceScroll.setBorder(borderTemp);
		}
	}

	/**
	 * Action listener listens when the button for transitions log is clicked
	 */
	private ActionListener logCheckerListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// An empty log opens no window; the window is centred on screen because null is passed
			// as the location reference.
			if (!checkerLog.isEmpty()) {
				Traces.debugTrace(checkerLog);

				final JFrame loadSeqChangesFrame = new DisplayChangesFrame(
						frame, "Log for current sequence", checkerLog);
				loadSeqChangesFrame.setIconImage(CommonConstants.ICON_IMAGE);
				loadSeqChangesFrame.setSize(800, 500);
				loadSeqChangesFrame.setLocationRelativeTo(null);
				loadSeqChangesFrame.setVisible(true);
			}
		}
	};

	/**
	 * Builds displayPanel
	 * 
	 * @param borderLine color 
	 */
	private void buildDisplayPanel(Border borderLine) {
		// Both combo boxes start disabled and are enabled by updateResults once a step exists; the
		// bar option stays hidden until an IP chart is chosen.
		displayPanel = new JPanel();
		displayPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		comboDisplayPanel = new JPanel();
		comboDisplayPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		TitledBorder borderTemp = BorderFactory.createTitledBorder(borderLine, "Display");
		borderTemp.setTitleColor(Color.black);
		comboDisplayPanel.setBorder(borderTemp);

		displayComboBox = new JComboBox<Object>(DISPLAY_ITEMS_LIST);
		// The selection is set before the listener is added, so building the panel fires no
		// refresh against an empty table.
		displayComboBox.setSelectedIndex(0);
		displayComboBox.addItemListener(actionAreaDisplayComboBox);
		displayComboBox.setEnabled(false); // disabled for the moment, please see updateResults()
		
		barChartOptionComboBox = new JComboBox<Object>(BAR_CHART_ITEMS_LIST);
		barChartOptionComboBox.setSelectedIndex(0);
		barChartOptionComboBox.addItemListener(actionOptionDisplayComboBox);
		barChartOptionComboBox.setEnabled(false); // disabled for the moment, please see updateResults()
		barChartOptionComboBox.setVisible(false);
		
		comboDisplayPanel.add(Box.createRigidArea(new Dimension(2, 3)));
		comboDisplayPanel.add(displayComboBox);
		comboDisplayPanel.add(Box.createRigidArea(new Dimension(4, 0)));
		comboDisplayPanel.add(barChartOptionComboBox);
		comboDisplayPanel.add(Box.createRigidArea(new Dimension(4, 0)));

        helpLabelOnDisplay = new JLabel(PowerIconsList.Help.getIcon());
        helpLabelOnDisplay.setToolTipText("<html>Note1: Right-click on the graph to get a contextual menu (<b>Copy</b>/<b>Save As</b>/<b>Zoom</b>/<b>Print</b>)" +
                "<BR>Note2: Click on the graph and drag the mouse below on the right, then release the mouse button to <b>Zoom In</b>" + 
                "<BR>Note3: Click on the graph and move the cursor left to come back to <b>Initial Display</b> after a zoom</html>");
        helpLabelOnDisplay.setEnabled(false); // enabled when updateResults() is called
		comboDisplayPanel.add(helpLabelOnDisplay);
		comboDisplayPanel.add(Box.createRigidArea(new Dimension(2, 3)));
		
		displayPanel.add(comboDisplayPanel);
		displayPanel.add(Box.createRigidArea(new Dimension(15, 0)));

	}

	/**
	 * Builds buttonStepPanel
	 * 
	 * @param borderLine color
	 */
	private void buildButtonStepPanel(Border borderLine) {
		// Each step button has its own listener; enableButtons decides which are usable from the
		// selection and the checker state.
		buttonStepPanel = new JPanel();
		buttonStepPanel.setLayout(new BoxLayout(buttonStepPanel, BoxLayout.LINE_AXIS));
		TitledBorder borderTemp = BorderFactory.createTitledBorder(borderLine, "Step");
		borderTemp.setTitleColor(Color.black);
		buttonStepPanel.setBorder(borderTemp);

		Icon addIcon = PowerIconsList.AddStep.getIcon(12, 15);
		addStepButton = new JButton(addIcon);
		addStepButton.addActionListener(actionAddStepButton);

		Icon deleteIcon = PowerIconsList.DeleteStep.getIcon(12, 15);
		deleteStepButton = new JButton(deleteIcon);
		deleteStepButton.addActionListener(actionDeleteStepButton);

		Icon duplicationIcon = PowerIconsList.DuplicateStep.getIcon(12, 15);
		duplicateStepButton = new JButton(duplicationIcon);
		duplicateStepButton.addActionListener(actionDuplicateStepButton);

		Icon upIcon = PowerIconsList.UpStep.getIcon(12, 15);
		upButton = new JButton(upIcon);
		upButton.addActionListener(actionStepUpButton);

		Icon downIcon = PowerIconsList.DownStep.getIcon(12, 15);
		downButton = new JButton(downIcon);
		downButton.addActionListener(actionStepDownButton);
		
		Icon undoIcon = PowerIconsList.UndoStep.getIcon(12, 15);
		undoButton = new JButton(undoIcon);
		undoButton.addActionListener(actionUndoButton);
		
		Icon redoIcon = PowerIconsList.RedoStep.getIcon(12, 15);
		redoButton = new JButton(redoIcon);
        redoButton.addActionListener(actionRedoButton);

        buttonStepPanel.add(Box.createRigidArea(new Dimension(2, 0)));
		buttonStepPanel.add(addStepButton);
		buttonStepPanel.add(Box.createRigidArea(new Dimension(2, 0)));
		buttonStepPanel.add(deleteStepButton);
		buttonStepPanel.add(Box.createRigidArea(new Dimension(2, 0)));
		buttonStepPanel.add(duplicateStepButton);
		buttonStepPanel.add(Box.createRigidArea(new Dimension(2, 0)));
		buttonStepPanel.add(upButton);
		buttonStepPanel.add(Box.createRigidArea(new Dimension(2, 0)));
		buttonStepPanel.add(downButton);
		buttonStepPanel.add(Box.createRigidArea(new Dimension(2, 0)));
		buttonStepPanel.add(undoButton);
		buttonStepPanel.add(Box.createRigidArea(new Dimension(2, 0)));
		buttonStepPanel.add(redoButton);
		buttonStepPanel.add(Box.createRigidArea(new Dimension(2, 0)));
	}

	/**
	 * Builds object sequenceTable
	 * 
	 * @param borderLine color
	 */
	private void buildSequenceObjects(Border borderLine) {
		// The new table is published through SharedServices.currentSequenceTable, so other code
		// sees the same instance this panel edits.
		SharedServices.currentSequenceTable = new SequenceTable();
		sequenceTable = SharedServices.currentSequenceTable;
		sequenceTable.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
		sequenceTable.setPreferredScrollableViewportSize(getMaximumSize());
		sequenceTable.setOpaque(true);
		sequenceTable.addTableHeaderPopupMenu();
		sequenceTable.setTableHeaderEnable(sequenceTable.getColumn("Step"), false);
		sequenceTable.addMouseListener(actionMouseListener);
		// Single selection means getSelectedRows returns at most one row, which every step action
		// expects.
		sequenceTable.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		sequenceScroll = new JScrollPane(sequenceTable);
		// Starts gray, the checker-off color.
		setSequenceBorderColor(Color.gray);
	}

	/**
	 * Builds curvePanel
	 * 
	 */
	private void buildCurvePanel() {
		// The first graphPanel is an empty placeholder; updateResults removes it and adds the
		// chart panel it builds.
		curvePanel = new JPanel();
		curvePanel.setLayout(new BoxLayout(curvePanel, BoxLayout.Y_AXIS));
		graphBuilder = new GraphBuilderV2("Step");
		graphPanel = new JPanel();
		curvePanel.add(graphPanel);
	}

	/**
	 * Builds resultPanel
	 * 
	 * @param borderLine color
	 */
	private void buildResultsPanel(Border borderLine) {
		// Two columns: time and battery life in the centre, average current and DMIPS to the east,
		// each with labels on the west and values beside them.
		resultPanel = new JPanel();
		resultPanel.setLayout(new BorderLayout());
		Border loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		TitledBorder title = BorderFactory.createTitledBorder(loweredetched);
		resultPanel.setBorder(title);

		//@formatter:off
		Font resultsFont = CommonConstants.defaultFont;

		// West part
		sequenceTotalTimeLabel = new JLabel(" Sequence Time / Ta Max   ");
		sequenceTotalTimeLabel.setFont(resultsFont);
		sequenceTotalTimeLabel.setToolTipText("Total sequence Time / Max Ambient Temperature allowed for the sequence (Lowest Ta Max)");
		
		sequenceTotalTimeValueLabel = new JLabel();
		sequenceTotalTimeValueLabel.setFont(CommonConstants.defaultBoldFont);

		averageCurrentLabel = new JLabel(" Average Consumption   ");
		averageCurrentLabel.setFont(resultsFont);
		
		averageCurrentValueLabel = new JLabel();
		averageCurrentValueLabel.setFont(CommonConstants.defaultBoldFont);

		averageDMipsLabel = new JLabel(" Average DMIPS  ");
		averageDMipsLabel.setFont(resultsFont);
		averageDMipsValueLabel = new JLabel();
		averageDMipsValueLabel.setFont(CommonConstants.defaultBoldFont);

		lifeEstimationLabel = new JLabel(" Battery Life Estimation  ");
		lifeEstimationLabel.setFont(resultsFont);
		// Keeps this text until updateBatteryLifeEstimation runs for a non-empty sequence.
		lifeEstimationValueLabel = new JLabel("no estimation");
		lifeEstimationValueLabel.setFont(CommonConstants.defaultBoldFont);

		JPanel col1 = new JPanel(); // Row Time
		col1.setLayout(new BorderLayout());
			JPanel westPanel = new JPanel();
			westPanel.setLayout(new BoxLayout(westPanel, BoxLayout.Y_AXIS));
			westPanel.add(Box.createRigidArea(new Dimension(1, 5)));
			westPanel.add(sequenceTotalTimeLabel);
			westPanel.add(Box.createRigidArea(new Dimension(1, 3)));
			westPanel.add(lifeEstimationLabel);
			westPanel.add(Box.createRigidArea(new Dimension(1, 3)));
			JPanel middlePanel = new JPanel();
			middlePanel.setLayout(new BoxLayout(middlePanel, BoxLayout.Y_AXIS));
			middlePanel.add(Box.createRigidArea(new Dimension(1, 5)));
			middlePanel.add(sequenceTotalTimeValueLabel);
			middlePanel.add(Box.createRigidArea(new Dimension(1, 3)));
			middlePanel.add(lifeEstimationValueLabel);
			middlePanel.add(Box.createRigidArea(new Dimension(1, 3)));
		col1.add(westPanel, BorderLayout.WEST);
		col1.add(middlePanel, BorderLayout.CENTER);

		JPanel col2 = new JPanel();
		col2.setLayout(new BorderLayout());
			JPanel westPanel2 = new JPanel();
			westPanel2.setLayout(new BoxLayout(westPanel2, BoxLayout.Y_AXIS));
			westPanel2.add(Box.createRigidArea(new Dimension(1, 5)));
			westPanel2.add(averageCurrentLabel);
			westPanel2.add(Box.createRigidArea(new Dimension(1, 3)));
			westPanel2.add(averageDMipsLabel);
			westPanel2.add(Box.createRigidArea(new Dimension(1, 3)));
			JPanel middlePanel2 = new JPanel();
			middlePanel2.setLayout(new BoxLayout(middlePanel2, BoxLayout.Y_AXIS));
			middlePanel2.add(Box.createRigidArea(new Dimension(1, 5)));
			middlePanel2.add(averageCurrentValueLabel);
			middlePanel2.add(Box.createRigidArea(new Dimension(1, 3)));
			middlePanel2.add(averageDMipsValueLabel);
			middlePanel2.add(Box.createRigidArea(new Dimension(1, 3)));
		col2.add(westPanel2, BorderLayout.WEST);
		col2.add(middlePanel2, BorderLayout.CENTER);

		//@formatter:on
		resultPanel.add(col1, BorderLayout.CENTER);
		resultPanel.add(col2, BorderLayout.EAST);
	}

	/**
	 * Load user CSV file of use cases
	 * (for Power Consumption Calculator integration)
	 * 
	 */
	public void loadCSVFile() {
		// A ".csv" suffix is added only when the chosen name has no dot, so "cases" becomes
		// "cases.csv" while "cases.txt" is used as is.
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Load use cases ...");
		fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("PCC Use Cases (*.csv)", "csv"));
		fileChooser.setSelectedFile(new File(strPathFile));
		int choice = fileChooser.showOpenDialog(frame);
		if (choice == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			String strFileName = file.getName();
			int index = strFileName.lastIndexOf('.');
			String extension = "";
			if (index == -1) {
				extension = ".csv"; // for win
			}
			powerInfo.loadUseCasesFile(file.getPath() + extension); // csv file
		}
	}

	/**
	 * Action listener listens when the button for load sequence is clicked
	 */
	private ActionListener actionLoadSequenceButton = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			loadSequence();
		}
	};

	/**
	 * Loads a sequence from a pcs file chosen by the user
	 */
	public void loadSequence() {
		// Same suffix rule as loadCSVFile, with ".pcs"; every listed exception ends the action
		// without a message, and FileNotFoundException arrives after openInputStream has already
		// shown its error dialog.
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Load Sequence");
		try {
			fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("Power Consumption Sequence (*.pcs)", "pcs"));
			fileChooser.setSelectedFile(new File(strPathFile));
			int choice = fileChooser.showOpenDialog(frame);
			if (choice == JFileChooser.APPROVE_OPTION) {
				File file = fileChooser.getSelectedFile();
				String strFileName = file.getName();
				int index = strFileName.lastIndexOf('.');
				String extension = "";
				if (index == -1) {
					extension = ".pcs"; // for win
				}
				loadSequenceFile(file.getPath() + extension);
			}
		}
		catch (NullPointerException e) {
			return;
		}
		catch (IllegalArgumentException e) {
			return;
		}
		catch (HeadlessException e) {
			return;
		}
		catch (FileNotFoundException e) {
			return;
		}
	}

	/**
	 * Action listener listens when the button for save sequence is clicked
	 */
	private ActionListener actionSaveSequenceButton = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			saveSequence();
		}
	};

	/**
	 * Action listener listens when the button for delete current sequence is clicked
	 * 
	 */
	private ActionListener actionDeleteSequenceButton = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			deleteSequence();
		}
	};

	/**
	 * Action listener listens when the button for compare current sequence is clicked
	 * 
	 */
	private ActionListener actionCompareButton = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent event) {
			compareSequence();
		}
	};

	/**
	 * Compares current sequence with an existing one
	 * 
	 */
	public void compareSequence() {
		// Missing files are handled inside externalDisplayOfSequenceFile, so no exception needs
		// catching here.
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Compare Current Sequence with ...");
		fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("Power Consumption Sequence (*.pcs)", "pcs"));
		fileChooser.setSelectedFile(new File(strPathFile));
		int choice = fileChooser.showOpenDialog(frame);
		if (choice == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			String strFileName = file.getName();
			int i = strFileName.lastIndexOf('.');
			String extension = "";
			if (i == -1) {
				extension = ".pcs";
			}
			// opens the pcs file
			externalDisplayOfSequenceFile(file.getPath() + extension);
		}
	}

	/**
	 * Action listener listens when the button for display the current sequence in a separate window is clicked
	 * 
	 */
	private ActionListener actionExtDisplayButton = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			externalDisplayOfCurrentSequence();
		}
	};

	/**
	 * Action listener listens when the option of current sequence display is clicked
	 * 
	 */
	private ItemListener actionOptionDisplayComboBox = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent event) {
			// A selection change fires DESELECTED for the old item and SELECTED for the new, so
			// filtering on SELECTED refreshes once per change.
			if (event.getStateChange() == ItemEvent.SELECTED) {
				if (event.getItem().equals("Vertical Bar")) {
					verticalBar = true;
					
				} else if (event.getItem().equals("Horizontal Bar")) {
					verticalBar = false;
				}
				
				updateResults();
			}
		}
	};
	
	/**
	 * Action listener listens when the option of current sequence display is changed
	 * 
	 */
	private ItemListener actionAreaDisplayComboBox = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent event) {
			if (event.getStateChange() == ItemEvent.SELECTED) {

				// An unmatched label leaves the previous display type in place but still
				// refreshes.
				String displayChoice = event.getItem().toString();
				Traces.debugTrace("displayChoice: " + displayChoice);
				helpLabelOnDisplay.setVisible(true);

				if (displayChoice.equalsIgnoreCase(" Plot: All Steps")) {
					display = DisplayType.ALL_STEPS_PLOT;
					barChartOptionComboBox.setVisible(false);
					
				} else if (displayChoice.equalsIgnoreCase(" Area %: Run / Low Power")) {
					display = DisplayType.RUN_LP_AREA;
					barChartOptionComboBox.setVisible(false);
					
				} else if (displayChoice.equalsIgnoreCase(" Pie: Run / Low Power")) {
					display = DisplayType.RUN_LP_PIE3D;
					barChartOptionComboBox.setVisible(false);
					
				} else if (displayChoice.equalsIgnoreCase(" Pie: All Modes")) {
					display = DisplayType.ALL_MODES_PIE3D;
					barChartOptionComboBox.setVisible(false);

				} else if (displayChoice.equalsIgnoreCase(" Plot: Run / Low Power")) {
					display = DisplayType.RUN_LP_PLOT;
					barChartOptionComboBox.setVisible(false);

				} else if (displayChoice.equalsIgnoreCase(" IP Consumption: All")) {
					display = DisplayType.ALL_IPS;
					barChartOptionComboBox.setVisible(true);

				} else if (displayChoice.equalsIgnoreCase(" IP Consumption: Analog")) {
					display = DisplayType.MIXED_ANALOG_IPS;
					barChartOptionComboBox.setVisible(true);

				} else if (displayChoice.equalsIgnoreCase(" IP Consumption: Digital")) {
					display = DisplayType.DIGITAL_IPS;
					barChartOptionComboBox.setVisible(true);

				}  else if (displayChoice.equalsIgnoreCase(" Ta Max")) {
					display = DisplayType.TA_MAX;
					barChartOptionComboBox.setVisible(false);
				}

				updateResults();
			}
		}
	};

	/**
	 * Displays selected sequence file in a table in a separate window
	 * 
	 * @param sequenceFileName
	 */
	private void externalDisplayOfSequenceFile(String sequenceFileName) {
		// Reading the file replaces whatever powerOutProperties held; "PCC.Seq0" holds the step
		// count, and a missing, zero or non-numeric count opens no window.
		FileInputStream inputStream = null;
		try {
			inputStream = openInputStream(sequenceFileName);
			// FillInProperties closes the stream, so nothing here needs to.
			FillInProperties(inputStream);
			String nbSteps = powerOutProperties.getProperty("PCC.Seq0", "0");
			int steps = Integer.parseInt(nbSteps);
			if (steps > 0) {
				externalSequenceTable = new SequenceTable();
			    externalDisplay(externalSequenceTable, "Sequence loaded: " + sequenceFileName, steps, true);
			}
		} catch (FileNotFoundException e1) {
			return;
		} catch (NumberFormatException e) {
			// nothing to do
		}
	}

	/**
	 * Displays current sequence in a table in a separate window
	 * 
	 */
	public void externalDisplayOfCurrentSequence() {
		// The window gets the table returned by cloneSequenceTable rather than the live one, which
		// already sits in this panel's scroll pane and a Swing component can have only one parent.
		int steps = sequenceTable.getModel().getRowCount();
		if (steps > 0) {
			SequenceTable cloneTable = sequenceTable.cloneSequenceTable();
			externalDisplay(cloneTable, "Current Sequence", steps, false);
		}
	}

	/**
	 * Displays the external window and the chart of the sequence
	 * 
	 * @param seqTable table of the sequence
	 * @param displayTitle name of the external window
	 * @param stepsNb nb of rows of the table
	 * @param loadNeeded
	 */
	private void externalDisplay(SequenceTable seqTable, String displayTitle, int stepsNb, boolean loadNeeded) {
		// Takes its MCU, Vdd, datasheet and battery values from the file just read when loadNeeded
		// is true, and from the live PowerInfo and PowerBattery otherwise.
		String partNumber = "";
		String vddValue = "";
		String datasheet = "";
		String batteryName = "";
		String extBatteryLifeEstimation = "No battery set!";
		int batteryInParallel = 0;
		float batterySelfDischarge = 0;

		if (loadNeeded) {
			// seqTable is new and empty here, so loadStepsInSequenceTable asks no keep-or-remove
			// question, and since it is not the main table the undo history is kept.
			loadStepsInSequenceTable(false, LoadFileType.FROM_SEQUENCE_FILE, stepsNb, seqTable);
		}

		// This local frame hides the field; the field is reached as this.frame when positioning
		// the window.
		JFrame frame = new JFrame(displayTitle);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setLayout(new BorderLayout());
        frame.setMinimumSize(new Dimension(600, 700));
        frame.setIconImage(CommonConstants.ICON_IMAGE);

		JPanel config = new JPanel();
		// Four rows of label, value, label, value: MCU and time, Vdd and consumption, datasheet
		// and DMIPS, battery and life estimate.
		config.setLayout(new GridLayout(4, 4));

		if (loadNeeded) {
			datasheet = powerOutProperties.getProperty("PCC.Datasheet", "Datasheet not found");
			partNumber = powerOutProperties.getProperty("PCC.PartNumber", "MCU Name not found");
			vddValue = powerOutProperties.getProperty("PCC.Vdd", "Vdd not found");
			batteryName = powerOutProperties.getProperty("PCC.Battery", "Battery not found");
			if (!batteryName.equals("Battery not found")) {
				try {
					// The fallbacks are non-numeric text, so a missing capacity, self-discharge or
					// parallel count throws on parsing and the estimate keeps its "No battery
					// set!" text.
					float batteryCapacity = Float.parseFloat(powerOutProperties.getProperty("PCC.Battery.Capacity", "Battery Capacity not found"));
					batterySelfDischarge = Float.parseFloat(powerOutProperties.getProperty("PCC.Battery.SelfDischarge", "Battery Self Discharge not found"));
					batteryInParallel = Integer.parseInt(powerOutProperties.getProperty("PCC.Battery.InParallel", "Nb of Battery in parallel not found"));
					// Capacity is multiplied by the number of cells in parallel before the
					// estimate, using the average current of the on-battery steps.
					extBatteryLifeEstimation = SharedServices.getLifeEstimation(ConversionUnit.getBatteryLifeEstimation(Calculation.getBatteryLifeEstimation(batteryCapacity * batteryInParallel, batterySelfDischarge,
							Calculation.averageCurrentResultOnLists(seqTable.getAverageCurrentListOnBattery(), seqTable.getSequenceTimeList()))));
				}
				catch (NumberFormatException e) {
					// unable to get parameters
				}
			}
		} else {
			partNumber = powerInfo.getPartNumber();
			vddValue = powerInfo.getVdd().toString();
			datasheet = powerInfo.getDatasheetDocIDAndRevision();
			batteryName = PowerBattery.getPowerBattery().getName();
			// Reuses the estimate from the last updateBatteryLifeEstimation rather than
			// recomputing it.
			extBatteryLifeEstimation = SharedServices.getLifeEstimation(ConversionUnit.getBatteryLifeEstimation(batteryLifeEstimation));
		}

		float extDisplayedSequenceTotalTimeValue = seqTable.getSequenceTime();
		String totalTimeValueExternallyDisplayed = ConversionUnit.timeStringConversion(extDisplayedSequenceTotalTimeValue); 
		// The lowest TaMax of all steps is shown after the time, giving text shaped like "<time> /
		// 85.0 °C".
		float taMax = Calculation.minFloatInList(seqTable.getTaMaxtList());
		totalTimeValueExternallyDisplayed += " / " + taMax + " " + "\u00b0" + "C";

		// MCU - SEQUENCE
		config.add(new JLabel("MCU"));
		config.add(new JLabel(partNumber));
		config.add(new JLabel("Sequence Time / Ta Max"));
		JLabel extSequenceTotalTimeValueLabel = new JLabel();
		extSequenceTotalTimeValueLabel.setForeground(Color.blue);
		extSequenceTotalTimeValueLabel.setText(totalTimeValueExternallyDisplayed);
		config.add(extSequenceTotalTimeValueLabel);

		float extDisplayedAverageCurrent = Calculation.averageCurrentResultOnLists(seqTable.getAverageCurrentList(), seqTable.getSequenceTimeList());
		String extAverageCurrentTotalString = ConversionUnit.consumptionStringConversionTruncated(extDisplayedAverageCurrent); 

		// MCU - CURRENT
		config.add(new JLabel("Vdd"));
		config.add(new JLabel(vddValue + " " + "V"));
		config.add(new JLabel("Average Consumption"));
		JLabel extSequenceAverageConsumptionValueLabel = new JLabel();
		extSequenceAverageConsumptionValueLabel.setForeground(Color.blue);
		extSequenceAverageConsumptionValueLabel.setText(extAverageCurrentTotalString);
		config.add(extSequenceAverageConsumptionValueLabel);

		// MCU - DMIPS 
		float extDmipsValue = Calculation.averageDMIPSResult(seqTable.getDMIPSList(), seqTable.getSequenceTimeList(), seqTable.getCpuFrequencyMHzList());
		// rounding value
		NumberFormat Myformat = NumberFormat.getInstance(Locale.US);
		Myformat.setMinimumFractionDigits(1);
		Myformat.setMaximumFractionDigits(2);
		String str = Myformat.format(extDmipsValue);
		float extAverageDMipsResult = Float.parseFloat(str);

		config.add(new JLabel("Datasheet"));
		config.add(new JLabel(datasheet));
		config.add(new JLabel("Average DMIPS"));
		JLabel extSequenceDMIPSValueLabel = new JLabel();
		extSequenceDMIPSValueLabel.setForeground(Color.blue);
		extSequenceDMIPSValueLabel.setText(extAverageDMipsResult + " " + "DMIPS");
		config.add(extSequenceDMIPSValueLabel);

		// BATTERY ESTIMATION
		if (batteryInParallel > 1) {
			config.add(new JLabel("Batteries" + " " + "(" + batteryInParallel + " " + "In Parallel" + "):" ));
		} else if (PowerBattery.getPowerBattery().getCellsInParallel() > 1) {
			config.add(new JLabel("Batteries" + " " + "(" + PowerBattery.getPowerBattery().getCellsInParallel() + " " + "In Parallel" + "):" ));
		} else {
			config.add(new JLabel("Battery"));
		}
		config.add(new JLabel(batteryName));
		final JLabel batteryLifeEstimationLabel = new JLabel("Battery Life Estimation");
		config.add(batteryLifeEstimationLabel);
		JLabel extSequenceBatLifeValueLabel = new JLabel();
		extSequenceBatLifeValueLabel.setForeground(Color.blue);

		// "Not set" is the battery name that means no battery is selected.
		if (batteryName.equalsIgnoreCase("Not set")) {
			extSequenceBatLifeValueLabel.setText("No battery selected! ");

		} else {
			extSequenceBatLifeValueLabel.setText(String.valueOf(extBatteryLifeEstimation));

			// The tooltip is added only when the table reports at least one on-battery entry.
			List<Float> stepsOnBattery = seqTable.getAverageCurrentListOnBattery();
			if (!stepsOnBattery.isEmpty()) {
				Float averageCurrentOnBattery = Calculation.averageCurrentResultOnLists(stepsOnBattery, seqTable.getSequenceTimeList());
				String tooltip = ConversionUnit.consumptionStringConversion(averageCurrentOnBattery);
				batteryLifeEstimationLabel.setToolTipText("Average Consumption (only for the steps using the battery): " + tooltip);
			}
		}
		config.add(extSequenceBatLifeValueLabel);

		Border borderLine = BorderFactory.createLineBorder(Color.gray);
		TitledBorder border = BorderFactory.createTitledBorder(borderLine, "MCU Settings / Results Summary");
		config.setBorder(border);

		frame.add(config, BorderLayout.NORTH);

		// SEQUENCE TABLE ***********************************************************
		JScrollPane seqScroll = new JScrollPane(seqTable);
		seqScroll.setBackground(new Color(234, 234, 234));
		border = BorderFactory.createTitledBorder(borderLine, "Sequence Table");
		seqScroll.setBorder(border);

		frame.add(seqScroll, BorderLayout.CENTER);

		// CHARTS ***************************************************************
		externalGraphBuilder = new GraphBuilderV2("Display Sequence on external display");
		// The chart is built for the display type currently chosen in this panel, then wrapped in
		// a fresh chart panel for the window.
		extGraphPanel = updateSequenceDisplay(seqTable, externalGraphBuilder);
		JFreeChart resultsChart = externalGraphBuilder.getChart();
		
		extGraphPanel = GraphBuilderV2.buildChartPanel(resultsChart);

		extGraphPanel.setBackground(new Color(234, 234, 234));
		border = BorderFactory.createTitledBorder(borderLine, "Results Charts");
		extGraphPanel.setBorder(border);

		frame.add(extGraphPanel, BorderLayout.SOUTH);
		
		frame.setLocationRelativeTo(this.frame);
		frame.setSize(800, 600);
		frame.setVisible(true);
	}

	/**
	 * Mouse listener on the sequence table: one click updates the buttons, a double click edits the selected step
	 */
	private MouseAdapter actionMouseListener = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent mouseEvent) {
			// Only the left button is handled: one click refreshes button states, a double click
			// edits the selected row.
			if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
				if (mouseEvent.getClickCount() == 1) { // one click
					enableButtons();
				} else if (mouseEvent.getClickCount() == 2) { // two clicks
					// Called before reading the table so the use-case data the dialog needs is
					// ready.
					powerInfo.ensureCaseTableIsValid();
					if (sequenceTable.getSelectedRow() >= 0) {
						List<String> rowValues = new ArrayList<String>();
						TableModel tableModel = sequenceTable.getModel();
						int tableModelSize = tableModel.getColumnCount();
						// Copies every model column of the selected row as text to prefill the
						// dialog.
						for (int i = 0; i < tableModelSize; i++) {
							Object currentObject = tableModel.getValueAt(sequenceTable.getSelectedRow(), i);
							rowValues.add(currentObject.toString());
						}
						int index = sequenceTable.getSelectedRow();
						// Snapshot of the row before editing, stored in the EDIT undo action.
						PowerStep stepBefore = sequenceTable.makePowerStep(index);
						
						int[] sizes = new int[]{
								stepDialogLeftWidth, 
								stepDialogLeftHeigth, 
								stepDialogRightWidth, 
								stepDialogRightHeigth
								};
						String context = getContext("Edit Step");
						// The first row has no predecessor, so transitions are checked only when
						// editing row 1 or later.
						boolean checkTransitionsRequired = isCheckerSelected() && sequenceTable.getSelectedRow() > 0;
						boolean useCaseListOk = true;
						
						if (checkTransitionsRequired) {
							// Loads the mode and range of the row above the edited one into
							// lastModeInSequence and lastRangeInSequence.
							prepareChecker(sequenceTable.getSelectedRow());
							resetUseCasesList(context);
							// Zero use cases left after filtering by the previous step means the
							// dialog would offer nothing, so editing is refused with a message.
							useCaseListOk = powerInfo.getNumberOfAvailableUseCases() != 0;
							if (!useCaseListOk) {
								// warning: impossible to edit
								GuiUtils.showOptionDialog(frame,
										"Please disable the transitions checker before editing that step!",
										"Impossible Step Edition",
										JOptionPane.DEFAULT_OPTION,
										JOptionPane.ERROR_MESSAGE,
										CommonConstants.ICON_IMAGE);
							}
						} else {
							// Without the checker every use case is offered.
							powerInfo.resetUseCasesList();
						}

						if (useCaseListOk) {
							// getAddFlag is read as soon as construction returns; it tells whether
							// the user accepted the dialog.
							dialogWindows = new JPowerStepDialog(frame, rowValues, sizes, "Edit Step", "OK", checkTransitionsRequired, lastModeInSequence, lastRangeInSequence, context);
							rowValues.clear();
							try {
								if (dialogWindows.getAddFlag()) {
									updateStepDialogSizes();
									// Writes the same value clearCellsStatusInStep uses, so any
									// column mark left on this row by a checked load is dropped.
									cellStatusInStep[sequenceTable.getSelectedRow()] = 1000;
									averageCurrent = dialogWindows.computeStepAverageCurrent();
									String averageCurrentString = ConversionUnit.consumptionStringConversion(averageCurrent);

									// Must run before dialogWindows is set to null, since it reads
									// memory, frequency and mode from the dialog.
									float dmipsValue = getDMIPSValue();

									// Step numbers are 1-based, hence the selected row index plus
									// one.
									PowerStep stepAfter = new PowerStep(sequenceTable.getSelectedRow() + 1, dialogWindows.getModeName(), dialogWindows.getVdd(), dialogWindows.getVcoreRange(),
											dialogWindows.getMemoryName(), dialogWindows.getCpuFreq(), dialogWindows.getOscillatorName(), dialogWindows.getOscillatorFreq(), dialogWindows.getSelectedPeripherals(),
											dialogWindows.getUserConsumption(), averageCurrentString, dialogWindows.getSequenceDuration(), dmipsValue, 	dialogWindows.getVoltageSource(), dialogWindows.getTaMax(), dialogWindows.getCategory());
									sequenceTable.editRow(stepAfter);
									sequenceTable.revalidate();
									checkBatteryStillCompatible();
									updateResults();
									setConfigToModified();
									powerInfo.resetUseCasesList();

									// Records "EDIT;<row>;<before>;<after>" so undo can restore
									// the old step at the same row.
									String action = "EDIT" + ";" + sequenceTable.getSelectedRow()+  ";" + stepBefore.toStringCustom() + ";" + stepAfter.toStringCustom();
									undoRedoManager.add(action);
									enableUndoRedoButtons();
								}
								dialogWindows = null;
							} catch (Throwable exception) //NOSONAR
							{
								Traces.exceptionTrace("Exception due to the closing of the window");
							}
							// Runs whether the dialog was accepted or cancelled.
							JPowerStepDialog.resetStaticValues();
						}
					}
				}
			}
		}
	};

	/**
	 * ResetUseCaseList
	 * @param context
	 */
	private void resetUseCasesList(String context) {
		// Rebuilds the use-case list filtered by transitions from the previous step; the RUN range
		// context is passed only when the previous mode contains "WU_FROM_STOP".
		powerInfo.resetUseCasesList(false);
		
		if (lastModeInSequence.contains("WU_FROM_STOP")) {
			Traces.debugTrace("RANGE to restore: " + context);
			powerInfo.setValidStepsForTransition(lastModeInSequence, lastRangeInSequence, context);
		} else {
			powerInfo.setValidStepsForTransition(lastModeInSequence, lastRangeInSequence, "");
		}
	}

	/**
	 * Action listener listens when the add Step button is clicked
	 */
	private ActionListener actionAddStepButton = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			// Prepares the use-case data before the dialog reads it.
			powerInfo.ensureCaseTableIsValid();
			int[] sizes = new int[]{
								stepDialogLeftWidth, 
								stepDialogLeftHeigth, 
								stepDialogRightWidth, 
								stepDialogRightHeigth
								};
			String context = getContext("Add Step");
			// With an empty table there is no previous step, so no transition filter applies.
			boolean checkTransitionsRequired = isCheckerSelected() && sequenceTable.getModel().getRowCount() > 0;
			boolean useCaseListOk = true;
			
			if (checkTransitionsRequired) {
				// Passing the row count makes prepareChecker read the last row as the predecessor
				// of the new step.
				prepareChecker(sequenceTable.getRowCount());
				resetUseCasesList(context);
				useCaseListOk = powerInfo.getNumberOfAvailableUseCases() != 0;
				if (!useCaseListOk) {
					// warning: impossible to add
					GuiUtils.showOptionDialog(frame,
							"Please disable the transitions checker before adding a new step!",
							"Impossible Step Addition",
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.ERROR_MESSAGE,
							CommonConstants.ICON_IMAGE);
				}
			} else {
				powerInfo.resetUseCasesList();
			}
			
			if (useCaseListOk) {
				dialogWindows = new JPowerStepDialog(frame, sizes, "New Step", "Add", checkTransitionsRequired, lastModeInSequence, lastRangeInSequence, context);
				try {
					if (dialogWindows.getAddFlag()) {
						updateStepDialogSizes();
						averageCurrent = dialogWindows.computeStepAverageCurrent();
						String averageCurrentString = ConversionUnit.consumptionStringConversion(averageCurrent);
						
						float dmipsValue = getDMIPSValue();
	
						// The new step is numbered one past the current row count and appended at
						// the end.
						PowerStep newStep = new PowerStep(sequenceTable.getRowCount() + 1, dialogWindows.getModeName(), dialogWindows.getVdd(), dialogWindows.getVcoreRange(),
								dialogWindows.getMemoryName(), dialogWindows.getCpuFreq(), dialogWindows.getOscillatorName(), dialogWindows.getOscillatorFreq(), dialogWindows.getSelectedPeripherals(),
								dialogWindows.getUserConsumption(), averageCurrentString, dialogWindows.getSequenceDuration(), dmipsValue, 	dialogWindows.getVoltageSource(), dialogWindows.getTaMax(), dialogWindows.getCategory());
						
						sequenceTable.addRow(newStep);
						sequenceTable.revalidate();
						checkBatteryStillCompatible();
						updateResults();
						setConfigToModified();
						powerInfo.resetUseCasesList();

						// Records "ADD;<step>" for undo.
						String action = "ADD"  + ";" + newStep.toStringCustom();
						undoRedoManager.add(action);
						enableUndoRedoButtons();
					}
					dialogWindows = null;
				} catch (Throwable exception) // NOSONAR
				{
					Traces.exceptionTrace("Exception due to the closing of the window");
				}
				JPowerStepDialog.resetStaticValues();
			}
		}
	};


	/**
	 * Obtains context for the given button clicked (Add/Edit/Duplicate)
	 * Context is the range (lower case) of the RUN step two or three steps before, empty if none
	 * 
	 * @param actionOnStep
	 * @return
	 */
	private String getContext(String actionOnStep) {
		// For add and duplicate the reference position is the row count; for edit it is the
		// selected row. With rows RUN, STOP, WU_FROM_STOP, adding looks three rows back to row 0
		// and returns its range lower-cased; with rows RUN, STOP it looks two rows back to row 0.
		// A non-RUN mode at that row, or too few rows, gives "".
		String traceStart = "[PowerOutPanel::getContext] ";
		int selectedRow;
		Traces.infoTrace(traceStart + actionOnStep);
		String context = "";
		int rowIndex;
		switch (actionOnStep) {
		case "Add Step":
		case "Duplicate Step":
			int rowCount = sequenceTable.getRowCount();
			// The three-rows-back rule applies only when the row just before the reference
			// position is a WU_FROM_STOP mode; otherwise the two-rows-back rule below applies.
			if (rowCount >= 3 && sequenceTable.getMode(rowCount - 1).contains("WU_FROM_STOP")) {
				rowIndex = rowCount - 3;
				String modeThreeStepsBefore = sequenceTable.getMode(rowIndex);
				if (modeThreeStepsBefore.equalsIgnoreCase("RUN")) {
					String rangeThreeStepsBefore = sequenceTable.getRange(rowIndex);
					context = rangeThreeStepsBefore.toLowerCase();
					Traces.debugTrace(traceStart + "Context: " + context);
				}
			} else if (rowCount >= 2) {
				rowIndex = rowCount - 2;
				String modeTwoStepsBefore = sequenceTable.getMode(rowIndex);
				if (modeTwoStepsBefore.equalsIgnoreCase("RUN")) {
					String rangeTwoStepsBefore = sequenceTable.getRange(rowIndex);
					context = rangeTwoStepsBefore.toLowerCase();
					Traces.debugTrace(traceStart + "Context: " + context);
				}
			}
			break;

		case "Edit Step":
			selectedRow = sequenceTable.getSelectedRow();
			if (selectedRow >= 3 && sequenceTable.getMode(selectedRow - 1).contains("WU_FROM_STOP")) {
				rowIndex = selectedRow - 3;
				String modeThreeStepsBefore = sequenceTable.getMode(rowIndex);
				if (modeThreeStepsBefore.equalsIgnoreCase("RUN")) {
					String rangeThreeStepsBefore = sequenceTable.getRange(rowIndex);
					context = rangeThreeStepsBefore.toLowerCase();
					Traces.debugTrace(traceStart + "Context: " + context);
				}
			} else if (selectedRow >= 2) {
				rowIndex = selectedRow - 2;
				String modeTwoStepsBefore = sequenceTable.getMode(rowIndex);
				if (modeTwoStepsBefore.equalsIgnoreCase("RUN")) {
					String rangeTwoStepsBefore = sequenceTable.getRange(rowIndex);
					context = rangeTwoStepsBefore.toLowerCase();
					Traces.debugTrace(traceStart + "Context: " + context);
				}
			}
			break;
		default:
			break;
		}
		return context;
	}

	/**
	 * Enable undo/redo buttons
	 */
	void enableUndoRedoButtons() {
		// Mirrors the manager's state onto this panel's buttons and onto the view's static menu
		// items and toolbar buttons, with tooltips only on enabled buttons.
		boolean isUndoAvailable = undoRedoManager.isUndoAvailable();
		boolean isRedoAvailable = undoRedoManager.isRedoAvailable();
		
		undoButton.setEnabled(isUndoAvailable);
		if (isUndoAvailable) {
			undoButton.setToolTipText("Revert the last action on steps");
		} else {
			undoButton.setToolTipText(null);
		}
		
		redoButton.setEnabled(isRedoAvailable);
		if (isRedoAvailable) {
			redoButton.setToolTipText("Redo the previous undone action");
		} else {
			redoButton.setToolTipText(null);
		}
		
		PowerPluginView.undoMenuItem.setEnabled(isUndoAvailable);
		PowerPluginView.redoMenuItem.setEnabled(isRedoAvailable);
		PowerPluginView.undoButton.setEnabled(isUndoAvailable);
		PowerPluginView.redoButton.setEnabled(isRedoAvailable);
	}

	/**
	 * Picks information about the step before the given index in the sequence table to prepare the transitions checker
	 * 
	 * @param index
	 */
	private void prepareChecker(int index) {
		// index is the position the new or edited step will take, so row index - 1 is read;
		// callers pass index 1 or more whenever the checker is on and the table has rows.
		if (isCheckerSelected() && sequenceTable.getRowCount() > 0) {
			Traces.debugTrace("Need to apply transitions of the use case table !");
			lastModeInSequence = sequenceTable.getMode(index - 1);
			lastRangeInSequence = sequenceTable.getRange(index - 1);
			Traces.debugTrace("lastModeInSequence: " + lastModeInSequence + "  lastRangeInSequence: " + lastRangeInSequence);
		}
	}

	/**
	 * Checks if the sequence is valid according to the modes transitions
	 * 
	 */
	private void checkCurrentSequence() {
		// Walks each adjacent pair (i, j) with zero-based i and j = i + 1, while k = i + 2 gives
		// the 1-based number of the second step; with three steps the log covers steps 1-2 and 2-3
		// and writes stepStatus[1] and stepStatus[2].
		String traceStart = "[PowerOutPanel::checkCurrentSequence] ";
		Traces.infoTrace(traceStart);
		try {
			if (isCheckerSelected() && sequenceTable != null) {
				int nbSteps = sequenceTable.getModel().getRowCount();
				if (nbSteps > 1) {
					logForTransitions.setEnabled(true);
					logForTransitions.setToolTipText("Display results of Transitions Checker analysis for current sequence");
					// Statuses are reset first so a failure recorded against a longer earlier
					// sequence cannot remain.
					clearStepStatus();
					checkerLog = "Results for the current sequence (selected MCU: " + Mcu.getMcu().getName() + ")\n";
					String message = "";
					boolean changetitle = false;
					for (int i = 0, j = 1, k = 2; i < nbSteps - 1; i++, j++, k++) {
						String step1Mode = sequenceTable.getMode(i);
						String step1Range = sequenceTable.getRange(i);
						String step2Mode = sequenceTable.getMode(j);
						String step2Range = sequenceTable.getRange(j);
						String transitionHeader = "\n" + "  " + "Check transition between step " + j + " (" + step1Mode + ", " + step1Range + ")" + " " + "and step" + " " + k + " (" + step2Mode + ", " + step2Range + ")" + "\n";
						checkerLog += transitionHeader;
						boolean checkIsOk = powerInfo.checkOneTransition(sequenceTable, i, j);
						String transitionLog = powerInfo.getLogForOneTransition();
						checkerLog += transitionLog;
						if (checkIsOk) {
							message = "  ==================== Transition allowed! \n";
						} else {
							message = "  ==================== Transition not possible! \n";
							changetitle = true;
						}
						// The status lands on the later step of each pair, so entry 0 stays true
						// after the reset.
						stepStatus[j] = checkIsOk;
						checkerLog += message;
					}
					// One failed pair is enough for a red border; a green border needs every pair
					// to pass.
					if (changetitle) {
						setSequenceBorderColor(Color.red);
					} else {
						Color green = new Color(30, 200, 30);
						setSequenceBorderColor(green);
					}
				} else {
					// With one step or none the log is emptied and the border is left as it was.
					checkerLog = "";
					logForTransitions.setEnabled(false);
					logForTransitions.setToolTipText("Minimum of two steps are necessary to display log of Transitions Checker");
				}
			} else {
				setSequenceBorderColor(Color.gray);
			}
		} catch (Exception e) {
			Traces.exceptionTrace(traceStart + "Exception " + e.getClass().toString() + " caught in checkCurrentSequence");
		}
	}

	/**
	 * Clears status of each step
	 * 
	 */
	private void clearStepStatus() {
		Traces.debugTrace("JPowerout: clearStepStatus");
		// Every entry becomes true, the value read as a valid step.
		for (int i = 0; i < CommonConstants.MAX_STEPS_NUMBER; i++) {
			stepStatus[i] = true;
		}
	}

	/**
	 *  clear SequenceTable cellsStatusInStep from startRow to last row
	 */
	private void clearCellsStatusInStep(int startRow) {
		// Only rows from startRow on are reset, so loading with an offset keeps the marks on rows
		// already in the table.
		for (int i = startRow; i < CommonConstants.MAX_STEPS_NUMBER; i++) {
			cellStatusInStep[i] = 1000;
		}
	}
	
	/**
	 * Checks if battery is still compatible
	 * 
	 */
	private void checkBatteryStillCompatible() {
		int stepIndex = 0;
		if (sequenceTable != null) {
			// checkBatteryCompatibilityWithSteps returns 0 when every step passes;
			// loadStepsInSequenceTable reports a nonzero result as a step number.
			stepIndex  = sequenceTable.checkBatteryCompatibilityWithSteps(0);
		}
		if (stepIndex == 0) { // test OK for all steps
			PowerBattery.getPowerBattery().setCompatibility("Yes");
		} else {
			PowerBattery.getPowerBattery().setCompatibility("No");
		}
	}

	/**
	 * Action listener listens when the delete Step button is clicked
	 */
	private ActionListener actionDeleteStepButton = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			// Acts only when exactly one row is selected, which single selection mode makes the
			// only non-empty case.
			int answer = 0;
			int[] rowsToDelete = sequenceTable.getSelectedRows();
			int nbOfSelectedRows = rowsToDelete.length;
			if (nbOfSelectedRows == 1) {
				answer = GuiUtils.showOptionDialog(frame,
						"Are you sure you want to delete the selected step?",
						"Delete Step",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE,
						CommonConstants.ICON_IMAGE
						);
				if (answer == JOptionPane.YES_OPTION) {
					deleteSteps(rowsToDelete);
					sequenceTable.revalidate();
					checkBatteryStillCompatible();
					updateResults();
					setConfigToModified();
				}
			}
		}
	};

	/**
	 * Deletes steps given in array
	 * 
	 * @param rowsToDelete array of steps (rows)
	 */
	private void deleteSteps(int[] rowsToDelete) {
		// Each removal shifts later rows up by one, so the i-th original index is reduced by i:
		// original rows {2, 5} remove index 2 and then index 4.
		for (int i = 0, j = 0; i < rowsToDelete.length; i++, j++) {
			int index = rowsToDelete[i] - j;
			PowerStep powerStep = sequenceTable.makePowerStep(index);
			sequenceTable.removeItem(index);
			// Counts the rows after the removed one: deleting row 2 of six leaves five rows,
			// giving nbUps 3.
			int nbUps = (sequenceTable.getRowCount() - rowsToDelete[i]);
			// Records "DELETE;<nbUps>;<step>;<row>" so undo can reinsert the step.
			String action = "DELETE" + ";" + nbUps + ";" + powerStep.toStringCustom() + ";" + rowsToDelete[i];
			undoRedoManager.add(action);
			enableUndoRedoButtons();
		}
	}

	/**
	 * Action listener listens when the duplicate Step button is clicked
	 */
	private ActionListener actionDuplicateStepButton = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			// The dialog is prefilled from the selected row, but the accepted step is appended at
			// the end of the sequence, not after the selected row.
			int nbOfSelectedRows = sequenceTable.getSelectedRows().length;
			String textToDisplay = null;
			String title = "Duplicate Step";
			if (nbOfSelectedRows == 1) {

				textToDisplay = "Are you sure you want to duplicate the selected step?";
				int answer = GuiUtils.showOptionDialog(
						frame,
						textToDisplay,
						title, 
						JOptionPane.YES_NO_OPTION, 
						JOptionPane.WARNING_MESSAGE,
						CommonConstants.ICON_IMAGE);

				if (answer == JOptionPane.YES_OPTION) {
					List<String> rowValues = new ArrayList<String>();
					TableModel tableModel = sequenceTable.getModel();
					int tableModelSize = tableModel.getColumnCount();
					for (int i = 0; i < tableModelSize; i++) {
						Object currentObject = tableModel.getValueAt(sequenceTable.getSelectedRow(), i);
						rowValues.add(currentObject.toString());
					}
					
					int[] sizes = new int[]{
											stepDialogLeftWidth, 
											stepDialogLeftHeigth, 
											stepDialogRightWidth, 
											stepDialogRightHeigth
											};
					String context = getContext("Duplicate Step");

					// Unlike add and edit, this does not look at the row count; a row is selected
					// here, so prepareChecker receives a count of at least 1.
					boolean checkTransitionsRequired = isCheckerSelected();
					boolean useCaseListOk = true;
					
					if (checkTransitionsRequired) {
						prepareChecker(sequenceTable.getRowCount());
						resetUseCasesList(context);
						useCaseListOk = powerInfo.getNumberOfAvailableUseCases() != 0;
						if (!useCaseListOk) {
							// warning: impossible to add
							GuiUtils.showOptionDialog(frame,
									"Please disable the transitions checker before duplicating that step!",
									"Impossible Step Duplication",
									JOptionPane.DEFAULT_OPTION,
									JOptionPane.ERROR_MESSAGE,
									CommonConstants.ICON_IMAGE);
						}
					} else {
						powerInfo.resetUseCasesList();
					}
					
					if (useCaseListOk) {
						dialogWindows = new JPowerStepDialog(frame, rowValues, sizes, "New Step", "Add", checkTransitionsRequired, lastModeInSequence, lastRangeInSequence, context);
	
						try {
							if (dialogWindows.getAddFlag()) {
								updateStepDialogSizes();
								averageCurrent = dialogWindows.computeStepAverageCurrent();
								String averageCurrentString = ConversionUnit.consumptionStringConversion(averageCurrent);
	
								// getDMIPSValue is evaluated in the argument list while
								// dialogWindows still holds the dialog.
								PowerStep newStep = new PowerStep(sequenceTable.getRowCount() + 1, dialogWindows.getModeName(), dialogWindows.getVdd(), dialogWindows.getVcoreRange(),
										dialogWindows.getMemoryName(), dialogWindows.getCpuFreq(), dialogWindows.getOscillatorName(), dialogWindows.getOscillatorFreq(), dialogWindows.getSelectedPeripherals(),
										dialogWindows.getUserConsumption(), averageCurrentString, dialogWindows.getSequenceDuration(), getDMIPSValue(), dialogWindows.getVoltageSource(), dialogWindows.getTaMax(), dialogWindows.getCategory());
								sequenceTable.addRow(newStep);
								sequenceTable.revalidate();
								checkBatteryStillCompatible();
								updateResults();
								setConfigToModified();
	
								// Recorded as an ADD, so undo treats a duplicate like any added
								// step.
								String action = "ADD" + ";" + newStep.toStringCustom();
								undoRedoManager.add(action);
								enableUndoRedoButtons();
							}
							dialogWindows = null;
						} catch (Throwable exc) {
							Traces.exceptionTrace("Exception due to the closing of the window");
						}
						JPowerStepDialog.resetStaticValues();
					}
				}
			}
		}
	};

	/** 
	 * Record sizes for JDialog for the step
	 */
	private void updateStepDialogSizes() {
		// Reads the left pane and peripherals panel of the dialog just closed.
		stepDialogLeftWidth = dialogWindows.getLeftPane().getWidth();
		stepDialogLeftHeigth = dialogWindows.getLeftPane().getHeight();
		stepDialogRightWidth = dialogWindows.getPeripheralsPanel().getWidth();
		stepDialogRightHeigth = dialogWindows.getPeripheralsPanel().getHeight();
	}

	/**
	 * Action listener listens when the step up button is clicked
	 */
	private ActionListener actionStepUpButton = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			int nbOfSelectedRows = sequenceTable.getSelectedRows().length;
			if (nbOfSelectedRows == 1) {
				int index = sequenceTable.getSelectedRow();
				// The first row cannot move up; the action records the index before the move as
				// "UP;<index>".
				if (index > 0) {
					sequenceTable.upRows(index);
					sequenceTable.revalidate();
					updateResults();
					setConfigToModified();
					String action = "UP" + ";" + index;
					undoRedoManager.add(action);
					enableUndoRedoButtons();
				}
			}
		}
	};

	/**
	 * Action listener listens when the step down button is clicked
	 */
	private ActionListener actionStepDownButton = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			int nbOfSelectedRows = sequenceTable.getSelectedRows().length;
			if (nbOfSelectedRows == 1) {
				int index = sequenceTable.getSelectedRow();
				// The last row cannot move down; the action records "DOWN;<index>".
				if (index != sequenceTable.getRowCount() - 1) {
					sequenceTable.downRows(index);
					sequenceTable.revalidate();
					updateResults();
					setConfigToModified();
					String action = "DOWN" + ";" + index;
					undoRedoManager.add(action);
					enableUndoRedoButtons();
				}
			}
		}
	};

	/**
	 * Action listener listens when the button to undo a modification of the sequence is clicked
	 * 
	 */
	private ActionListener actionUndoButton = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			Traces.infoTrace("actionUndoButton");
			undo();
		}
	};

	/**
	 * Undo a modification of the sequence
	 * 
	 */
	public void undo() {
		// After the manager's undo the table is revalidated and every result, button and checker
		// state is refreshed.
		undoRedoManager.undo();
		sequenceTable.revalidate();
		updateResults();
		setConfigToModified();
		enableUndoRedoButtons();
	}

	/**
	 * Action listener listens when the button to redo a modification of the sequence is clicked
	 * 
	 */
	private ActionListener actionRedoButton = new ActionListener() {
        public void actionPerformed(ActionEvent event) {
            Traces.infoTrace("actionRedoButton");
            redo();
        }
    };

    /**
     * Redo a modification of the sequence
     * 
     */
    public void redo() {
        // Mirrors undo: redo through the manager, then the same full refresh.
        undoRedoManager.redo();
        sequenceTable.revalidate();
        updateResults();
        setConfigToModified();
        enableUndoRedoButtons();
    }

	/**
	 * Updates resultPanel
	 * 
	 */
	private void updateResultPanel() {
		// Time totals come first because the percent strings and, later, the charts read them;
		// updateResults relies on this running before updateSequenceDisplay.
		float sequenceTime = sequenceTable.getSequenceTime();
		sequenceTotalTimeValue = sequenceTime;
		sequenceTotalRunTimeValue = sequenceTable.getPartSequenceTime("RUN");
		sequenceTotalLPTimeValue = sequenceTable.getPartSequenceTime("LP");
		sequenceTotalRunCurrentValue = sequenceTable.getPartSequenceCurrent("RUN");
		sequenceTotalLPCurrentValue = sequenceTable.getPartSequenceCurrent("LP");

		updateSequenceTotalTime(sequenceTotalTimeValue);
		runTimePercentString = convertSequenceTime(sequenceTotalRunTimeValue, sequenceTotalTimeValue);
		lpTimePercentString =  convertSequenceTime(sequenceTotalLPTimeValue, sequenceTotalTimeValue);

		// The step count was checked by the caller, but each helper still checks that the total
		// time is positive before dividing or averaging.
		updateAverageCurrentTotal(sequenceTime);
		runCurrentString = convertSequenceCurrent("RUN", sequenceTime);
		lpCurrentString = convertSequenceCurrent("LP", sequenceTime);

		updateDMIPSValue(sequenceTime);
		updateBatteryLifeEstimation();
	}
	
	/**
	 * Returns percent conversion string of a time (stop or lp)
	 * 
	 * @param sequencePartTimeValue
	 * @param sequenceTotalTimeValue
	 * @return string
	 */
	private String convertSequenceTime(float sequencePartTimeValue, float sequenceTotalTimeValue) {
		String timePercent = "";
		// Dividing part by total gives the fraction, so 3 of 12 time units passes 0.25 to
		// percentConversion; a zero or negative part gives "0 %" without dividing.
		if (sequencePartTimeValue > 0) {
			timePercent = ConversionUnit.percentConversion(sequencePartTimeValue / sequenceTotalTimeValue);
		} else {
			timePercent = "0 %";
		}
		return timePercent;
	}
	
	/**
	 * Updates sequence total time
	 * 
	 * @param sequenceTotalTimeValue
	 */
    private void updateSequenceTotalTime(float sequenceTotalTimeValue) {
        if (sequenceTotalTimeValue > 0) {
            // The lowest TaMax over all steps is the one the whole sequence can tolerate.
            float taMax = Calculation.minFloatInList(sequenceTable.getTaMaxtList());

            String totalTimeValue = ConversionUnit.timeStringConversion(sequenceTotalTimeValue);

            sequenceTotalTimeValueLabel.setText(totalTimeValue + " / " + Float.toString(taMax) + " " + "\u00b0" + "C");
        } else {
            sequenceTotalTimeValueLabel.setText("Sequence is empty !");
        }
        sequenceTotalTimeValueLabel.setForeground(Color.blue);

    }

	/**
	 * Returns the string of the consumption for a given mode (stop or lp), using the sequence time (total or stop or lp)
	 * 
	 * @param mode x
	 * @param sequenceTotalTimeValue x
	 * @return consumption string
	 */
	private String convertSequenceCurrent(String mode, float sequenceTotalTimeValue) {
		String currentStr = "0 A";
		if (sequenceTotalTimeValue > 0) {
			// Averages only the steps of the given mode over their own durations, so the RUN
			// figure is not diluted by LP time.
			float currentValue = Calculation.averageCurrentResultOnLists(sequenceTable.getPartOfCurrentList(mode), sequenceTable.getStepDurationList(mode));
			currentStr = ConversionUnit.consumptionStringConversionTruncated(currentValue); //round 2 digits
		}
		return currentStr;
	}

	/**
	 * Updates total string of the average current in UI
	 * 
	 * @param sequenceTotalTimeValue
	 */
    private void updateAverageCurrentTotal(float sequenceTotalTimeValue) {
        if (sequenceTotalTimeValue > 0) {
            // This local hides the field of the same name, which keeps the current of the last
            // dialog step.
            float averageCurrent = Calculation.averageCurrentResultOnLists(sequenceTable.getAverageCurrentList(), sequenceTable.getSequenceTimeList());
            averageCurrentTotalString = ConversionUnit.consumptionStringConversionTruncated(averageCurrent);
            averageCurrentValueLabel.setText(averageCurrentTotalString);
        } else {
            averageCurrentValueLabel.setText("Sequence is empty !");
        }
        averageCurrentValueLabel.setForeground(Color.blue);
    }
	
	/**
	 * Main method to update results
	 * 
	 */
	void updateResults() {
		// Central refresh called after every change: with steps it shows and fills the results,
		// swaps in a new chart and enables the sequence actions; with none it hides both panels
		// and disables them.
		int stepsNumber = sequenceTable.getRowCount();
		if (stepsNumber > 0) {
			resultPanel.setVisible(true);
			curvePanel.setVisible(true);
			updateResultPanel();
			resultPanel.revalidate();

			// The old chart is removed before the new one is added so curvePanel holds a single
			// chart.
			if (graphPanel != null) {
				curvePanel.remove(graphPanel);
			}
			graphPanel = updateSequenceDisplay(sequenceTable, graphBuilder);

			curvePanel.add(graphPanel);
			setEnabledForSaveSequence(true);
			setEnabledForDeleteSequence(true);
			setEnabledForDisplaySequence(true);
			setEnabledForCompareSequence(true);
			displayComboBox.setEnabled(true);
			helpLabelOnDisplay.setEnabled(true);
			barChartOptionComboBox.setEnabled(true);
			
		} else { // no steps
			resultPanel.setVisible(false);
			curvePanel.setVisible(false);
			setEnabledForSaveSequence(false);
			setEnabledForDeleteSequence(false);
			setEnabledForDisplaySequence(false);
			setEnabledForCompareSequence(false);
			displayComboBox.setEnabled(false);
			helpLabelOnDisplay.setEnabled(false);
			barChartOptionComboBox.setEnabled(false);
			setSequenceBorderColor(Color.gray);
		}
		// Runs after the sequence actions were set above, so with incomplete power info it can
		// turn them back off.
		enableButtons();
		checkCurrentSequence();
	}

	/**
	 * Sets Load Sequence as enabled or disabled, with tooltip information
	 * 
	 * @param b
	 */
	private void setEnabledForLoadSequence(boolean b) {
		// Each setEnabledFor method also sets the matching static menu item in PowerPluginView so
		// the button and the menu agree.
		loadSequenceButton.setEnabled(b);
		PowerPluginView.loadSequenceMenuItem.setEnabled(b);
		if (b) {
			loadSequenceButton.setToolTipText("Load a sequence");
		} else {
			loadSequenceButton.setToolTipText(null);
		}
	}

	/**
	 * Sets for saving sequence as enabled or disabled, with tooltip information
	 * 
	 * @param b
	 */
	private void setEnabledForSaveSequence(boolean b) {
		saveSequenceButton.setEnabled(b);
		PowerPluginView.saveSequenceMenuItem.setEnabled(b);
		if (b) {
			saveSequenceButton.setToolTipText("Save the current sequence");
		} else {
			saveSequenceButton.setToolTipText(null);
		}
	}

	/**
	 * Sets as enabled or disabled with tooltip information
	 * 
	 * @param b
	 */
	private void setEnabledForDeleteSequence(boolean b) {
		deleteSequenceButton.setEnabled(b);
		PowerPluginView.deleteSequenceMenuItem.setEnabled(b);
		if (b) {
			deleteSequenceButton.setToolTipText("Delete the current sequence");
		} else {
			deleteSequenceButton.setToolTipText(null);
		}
	}

	/**
	 * Sets for displaying sequence as enabled or disabled, with tooltip information
	 * 
	 * @param b
	 */
	private void setEnabledForDisplaySequence(boolean b) {
		extDisplayButton.setEnabled(b);
		PowerPluginView.displaySequenceMenuItem.setEnabled(b);
		if (b) {
			extDisplayButton.setToolTipText("Display the current sequence in a window");
		} else {
			extDisplayButton.setToolTipText(null);
		}
	}

	/**
	 * Sets for comparing sequence as enabled or disabled, with tooltip information
	 * 
	 * @param b
	 */
	private void setEnabledForCompareSequence(boolean b) {
		compareSequenceButton.setEnabled(b);
		PowerPluginView.compareSequenceMenuItem.setEnabled(b);
		if (b) {
			compareSequenceButton.setToolTipText("Compare the current sequence with one from a pcs or ioc file");
		} else {
			compareSequenceButton.setToolTipText(null);
		}
	}

	/**
	 * Enables buttons for editing the sequence
	 * 
	 */
	public void enableButtons() {
		String selectVddFirst = "Please select a Vdd in parameter panel first! ";
		// With incomplete power info every step button and the load, delete, compare and display
		// actions are disabled; save is left to updateResults.
		if (powerInfo.isIncomplete()) {
			buttonStepPanel.setToolTipText(selectVddFirst);
			buttonSequencePanel.setToolTipText(selectVddFirst);
			mainPanel.setToolTipText(selectVddFirst);
			addStepButton.setToolTipText(null);
			addStepButton.setEnabled(false);
			deleteStepButton.setToolTipText(null);
			deleteStepButton.setEnabled(false);
			duplicateStepButton.setToolTipText(null);
			duplicateStepButton.setEnabled(false);
			upButton.setToolTipText(null);
			upButton.setEnabled(false);
			downButton.setToolTipText(null);
			downButton.setEnabled(false);
			undoButton.setToolTipText(null);
			undoButton.setEnabled(false);
			redoButton.setToolTipText(null);
			redoButton.setEnabled(false);
			
			setEnabledForLoadSequence(false);
			setEnabledForDeleteSequence(false);
			setEnabledForCompareSequence(false);
			setEnabledForDisplaySequence(false);
			
		} else {
			buttonStepPanel.setToolTipText(null);
			buttonSequencePanel.setToolTipText(null);
			mainPanel.setToolTipText(null);
			// Each button follows its own rule; the delete, compare and display sequence actions
			// are not touched on this branch, so they keep the state updateResults gave them.
			enableAddStepButton();
			enableUpDownButtons();
			enableDuplicateButton();
			enableDeleteStepButton();
			enableUndoRedoButtons();
			
			setEnabledForLoadSequence(true);
		}
	}

	/**
	 * Returns if the checker is ON or OFF
	 * 
	 * @return
	 */
	private boolean isCheckerSelected() {
		// The checkbox is the single record of the checker state; the menu item is kept in step
		// with it by updateChecker.
		return boxForTransitions.isSelected();
	}

	/**
	 * Enables the button for duplicating a step if one step is selected
	 * 
	 */
	private void enableDuplicateButton() {
		int stepsNumber = sequenceTable.getModel().getRowCount();
		boolean checkerON = isCheckerSelected();

		// Duplication needs the checker off, at least one step and a selected row.
		if (!checkerON && stepsNumber > 0) {
			int[] selectedRows = sequenceTable.getSelectedRows();
			int nbOfSelectedRows = selectedRows.length;
			if (nbOfSelectedRows == 0) {
				duplicateStepButton.setEnabled(false);
				duplicateStepButton.setToolTipText("Please select the step to duplicate first! ");
			} else {
				duplicateStepButton.setEnabled(true);
				duplicateStepButton.setToolTipText("Duplicate a step");
			}
		} else {
			duplicateStepButton.setEnabled(false);
			if (checkerON) {
				duplicateStepButton.setToolTipText("Disabled when the transitions checker is enabled");
			} else {
				duplicateStepButton.setToolTipText(null);
			}
		}
	}

	/**
	 * Enables the button to add a step
	 * 
	 */
	private void enableAddStepButton() {
		// Only the power info state matters; an empty table still allows adding.
		if (powerInfo.isIncomplete()) {
			addStepButton.setEnabled(false);
			addStepButton.setToolTipText("Please select a Vdd in parameter panel first! ");
		} else {
			addStepButton.setEnabled(true);
			addStepButton.setToolTipText("Add a step");
		}
	}

	/**
	 * Enables the button for deleting a step
	 * 
	 */
	private void enableDeleteStepButton() {
		int stepsNumber = sequenceTable.getModel().getRowCount();
		if (stepsNumber > 0) {
			int[] selectedRows = sequenceTable.getSelectedRows();
			int nbOfSelectedRows = selectedRows.length;
			if (nbOfSelectedRows == 0) {
				deleteStepButton.setEnabled(false);
				deleteStepButton.setToolTipText("Please select the step to delete first! ");
			} else {
				deleteStepButton.setEnabled(true);
				deleteStepButton.setToolTipText("Delete a step");
			}
		} else {
			deleteStepButton.setEnabled(false);
			deleteStepButton.setToolTipText(null);
		}
	}

	/**
	 * Enables buttons for moving the selected step up and down
	 */
	private void enableUpDownButtons() {
		// With three rows, selecting row 0 enables only down, row 2 only up, row 1 both; with one
		// row both stay disabled.
		int stepsNumber = sequenceTable.getRowCount();
		if (stepsNumber > 1) {
			int[] selectedRows = sequenceTable.getSelectedRows();
			int nbOfSelectedRows = selectedRows.length;
			if (nbOfSelectedRows == 0) {
				upButton.setEnabled(false);
				upButton.setToolTipText("Please select the step to move up first! ");
				downButton.setToolTipText("Please select the step to move down first! ");
				downButton.setEnabled(false);
			} else {
				int index = sequenceTable.getSelectedRow();

				if (index == 0) {
					upButton.setEnabled(false);
					upButton.setToolTipText("The first step cannot be moved up! ");
					downButton.setEnabled(true);
					downButton.setToolTipText("Step down");
				} else if (index == sequenceTable.getRowCount() - 1) {
					upButton.setEnabled(true);
					upButton.setToolTipText("Step up");
					downButton.setEnabled(false);
					downButton.setToolTipText("The last step cannot be moved down! ");
				} else {
					upButton.setEnabled(true);
					upButton.setToolTipText("Step up");
					downButton.setEnabled(true);
					downButton.setToolTipText("Step down");
				}
			}
		} else {
			upButton.setEnabled(false);
			upButton.setToolTipText(null);
			downButton.setEnabled(false);
			downButton.setToolTipText(null);
		}
	}

	/**
	 * Updates display with the new update in the sequence 
	 * 
	 * @param seqTable
	 * @param locGraphBuilder
	 * @return
	 */
	private JPanel updateSequenceDisplay(SequenceTable seqTable, GraphBuilderV2 locGraphBuilder) {

		// Returns the chart panel for the current display choice; all nine display types have a
		// case.
		List<String> ipNamesList = new ArrayList<String>();
		Map<String, List<Float>> ipsConsoList = new HashMap<String, List<Float>>();
		float runCurrent = 0;
		float lpCurrent = 0;

		JPanel locGraphPanel = null;
		
		List<String> typeList;
		
		switch (display) {

        case RUN_LP_PLOT:
            // The RUN/LP plot uses the totals and label strings set by updateResultPanel rather
            // than reading seqTable.
            locGraphPanel = locGraphBuilder.xyLineRunLPChart("RUN/LP", getRunLPTimeList(), getRunLPCurrentList(), runCurrentString, lpCurrentString, runTimePercentString, lpTimePercentString, powerInfo.getSeries());
            break;

        case RUN_LP_AREA:
            runCurrent = Calculation.averageCurrentResultOnLists(seqTable.getPartOfCurrentList("RUN"), seqTable.getStepDurationList("RUN"));
            lpCurrent = Calculation.averageCurrentResultOnLists(seqTable.getPartOfCurrentList("LP"), seqTable.getStepDurationList("LP"));
            locGraphPanel = locGraphBuilder.xyAreaRunLPChart(runCurrent, lpCurrent, sequenceTotalRunTimeValue, sequenceTotalLPTimeValue);
            break;

        case ALL_MODES_PIE3D:
            List<String> modesUsed = seqTable.getSequenceModesUsed();
            List<Float> consoByMode = seqTable.getConsoByMode(modesUsed);
            List<Float> durationByMode = seqTable.getDurationByMode(modesUsed);
            locGraphPanel = locGraphBuilder.allModesPieChart3D(modesUsed, consoByMode, durationByMode, sequenceTotalTimeValue);
            break;

        case RUN_LP_PIE3D:
            runCurrent = Calculation.averageCurrentResultOnLists(seqTable.getPartOfCurrentList("RUN"), seqTable.getStepDurationList("RUN"));
            lpCurrent = Calculation.averageCurrentResultOnLists(seqTable.getPartOfCurrentList("LP"), seqTable.getStepDurationList("LP"));
            locGraphPanel = locGraphBuilder.runLPPieChart3D(runCurrent, lpCurrent, sequenceTotalRunTimeValue, sequenceTotalLPTimeValue);
            break;

        case ALL_IPS:
            // The IP charts differ only in which IP types buildIpsList keeps: all three types,
            // mixed plus analog, or digital.
            typeList = new ArrayList<String>(Arrays.asList("Mixed", "Analog", "Digital"));
            ipNamesList = seqTable.buildIpsList(typeList);
            ipsConsoList = seqTable.buildIpConsoList();
            locGraphPanel = locGraphBuilder.ipsConsoStackedBarChart(ipsConsoList, ipNamesList, "All", verticalBar);
            break;

        case MIXED_ANALOG_IPS:
            typeList = new ArrayList<String>(Arrays.asList("Mixed", "Analog"));
            ipNamesList = seqTable.buildIpsList(typeList);
            ipsConsoList = seqTable.buildIpConsoList();
            locGraphPanel = locGraphBuilder.ipsConsoStackedBarChart(ipsConsoList, ipNamesList, "With Analog part", verticalBar);
            break;

        case DIGITAL_IPS:
            typeList = new ArrayList<String>(Arrays.asList("Digital"));
            ipNamesList = seqTable.buildIpsList(typeList);
            ipsConsoList = seqTable.buildIpConsoList();
            locGraphPanel = locGraphBuilder.ipsConsoStackedBarChart(ipsConsoList, ipNamesList, "Digital", verticalBar);
            break;

        case ALL_STEPS_PLOT:
            locGraphPanel = locGraphBuilder.xyLineAllStepsChart("Sequence", seqTable.getSequenceTimeList(), seqTable.getAverageCurrentList(), seqTable, powerInfo.getSeries());
            break;
            
        case TA_MAX:
            locGraphPanel = locGraphBuilder.xyLineAllStepsTaMaxChart("Sequence", seqTable.getSequenceTimeList(), seqTable.getTaMaxtList(), seqTable, powerInfo.getSeries());
            break;
            
        default:
            break;
        }

		return locGraphPanel;
	}

	/**
	 * Modify information about battery life estimation result
	 * 
	 */
	void updateBatteryLifeEstimation() {
		// "Not set" records "NoBatterySelected" as compatibility and shows a message; otherwise an
		// estimate is made only if some on-battery step draws a positive current.
		String batteryName = PowerBattery.getPowerBattery().getName();
		String batteryWarning;
		String batteryCompatibility;
		// The bold font is set first so a warning font left by an earlier refresh does not
		// persist.
		lifeEstimationValueLabel.setFont(CommonConstants.defaultBoldFont);
		if (batteryName.equalsIgnoreCase("Not set")) {
			lifeEstimationValueLabel.setText("No battery selected! ");
			PowerBattery.getPowerBattery().setCompatibility("NoBatterySelected");
			
		} else {
			batteryWarning = "";
			batteryCompatibility = "";
			float batteryCapacity = PowerBattery.getPowerBattery().getTotalCapacity();
			float batterySelfDischarge = PowerBattery.getPowerBattery().getSelfDischarge();

			List<Float> stepsOnBattery = sequenceTable.getAverageCurrentListOnBattery();
			boolean computeBatteryLifeEstimation = false;
			for (Float stepValue : stepsOnBattery) {
				if (stepValue > 0) {
					computeBatteryLifeEstimation = true;
					break;
				}
			}
			if (computeBatteryLifeEstimation) {

				Float averageCurrentOnBattery = Calculation.averageCurrentResultOnLists(stepsOnBattery, sequenceTable.getSequenceTimeList());
				batteryLifeEstimation = Calculation.getBatteryLifeEstimation(batteryCapacity, batterySelfDischarge, averageCurrentOnBattery);
				// The on-battery average is shown in a tooltip only when at least one entry is
				// exactly 0.0.
				if (stepsOnBattery.contains(Float.valueOf(0.0f))) {
					String tooltip = ConversionUnit.consumptionStringConversion(averageCurrentOnBattery);
					lifeEstimationLabel.setToolTipText("Average Consumption (only for the steps using the battery): " + tooltip);
				} else {
					lifeEstimationLabel.setToolTipText(null);
				}

				// Compatibility is rechecked before reading it so the warning reflects the current
				// steps.
				checkBatteryStillCompatible();
				batteryCompatibility = PowerBattery.getPowerBattery().getCompatibility();
				if (batteryCompatibility != null) {
					if (batteryCompatibility.equals("No")) {
						batteryWarning = " (Battery compatibility not garanteed with defined step(s)) ";
						lifeEstimationValueLabel.setFont(CommonConstants.warningFont);
					}
					if (batteryCompatibility.equals("Yes") || batteryCompatibility.equals("NoBatterySelected")) {
						batteryWarning = "";
					}
				}
				lifeEstimationValueLabel.setText(SharedServices.getLifeEstimation(ConversionUnit.getBatteryLifeEstimation(batteryLifeEstimation)) + batteryWarning);
				lifeEstimationValueLabel.setToolTipText(batteryWarning);

			} else {
				// An empty list or only zero currents leaves batteryLifeEstimation at its previous
				// value.
				lifeEstimationValueLabel.setText("No steps using the selected battery! ");
				lifeEstimationLabel.setToolTipText(null);
			}
		}
		lifeEstimationValueLabel.setForeground(Color.blue);
	}

	/**
	 * Loads all steps from the sequence file into the sequence table
	 * 
	 * @param nbSteps
	 */
	private void loadStepsFromSequenceFile(int nbSteps) {
		// With the same MCU and the same saved tool version the steps load as saved; a different
		// version or a different MCU asks first, and any answer but Yes aborts with the table
		// untouched.
		LoadFileType fromExternalFile = LoadFileType.FROM_SEQUENCE_FILE;
		boolean checkLoading = false;
		String mcuFromFile = "";
		String currentMcu = "";
		String seriesFromFile = getProperty(fromExternalFile, "PCC", "Series", "");
		if (seriesFromFile.isEmpty()) {
			seriesFromFile = getProperty(fromExternalFile, "PCC", "Family", "");
		}
		// Compared with the current MCU ignoring case.
		mcuFromFile = getProperty(fromExternalFile, "PCC", "MCU", "");
		
		currentMcu = powerInfo.getMcu();
		
		if (mcuFromFile.equalsIgnoreCase(currentMcu)) {
			String mxVersionInFile = getProperty(fromExternalFile, "PCC", "MXVersion", "");
			String mxCurrentVersion = About.getVersion();
			if (!mxVersionInFile.equalsIgnoreCase(mxCurrentVersion)) {
				String textToDisplay = "The sequence file was saved on a different STM32CubeMx version.\n" + "Loading it may require to update data such as the average current and the peripherals for each step.\n"
						+ "Ready for the update?";
				int answer = GuiUtils.showOptionDialog(
						frame,
						textToDisplay,
						"Load Sequence",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE,
						CommonConstants.ICON_IMAGE);
				if (answer != JOptionPane.YES_OPTION) {
					return;
				}
				checkLoading = true;
			} else {
				checkLoading = false;
			}
		} else {
			String textToDisplay = "That sequence is for the " + mcuFromFile + " " + "while the current mcu is" + " " + currentMcu + ".\n"
					+ "Loading it may require to update data such as the average current and the peripherals for each step." + "\n" + "Ready for the update?";
			int answer = GuiUtils.showOptionDialog(
					frame,
					textToDisplay,
					"Load Sequence",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE,
					CommonConstants.ICON_IMAGE);
			if (answer != JOptionPane.YES_OPTION) {
				return;
			}
			checkLoading = true;
		}
		// checkLoading is true whenever the user agreed to an update, making
		// addStepsToSequenceTable rerun every lookup.
		loadStepsInSequenceTable(checkLoading, LoadFileType.FROM_SEQUENCE_FILE, nbSteps, sequenceTable);
	}

	/**
	 * Adds steps to the table
	 * 
	 * @param checkLoading
	 * @param fromFile
	 * @param nbSteps
	 * @param seqTable
	 * @param offset
	 * @param listOfChanges
	 */
	private void addStepsToSequenceTable(boolean checkLoading, LoadFileType fromFile, int nbSteps, SequenceTable seqTable, int offset, List<String> listOfChanges) {
		// Loads nbSteps steps from the file and appends each to seqTable. When checkLoading is
		// set, each step is filtered through Vdd, mode, range, memory and then clock settings; the
		// first filter that leaves no use case marks its column, pads the text and throws
		// DbException, which is caught right away so the step is still added with recomputed
		// values.
		clearCellsStatusInStep(offset);
		Mcu.output().printMessage("PCC: adding steps");
		for (int stepIndex = 0; stepIndex < nbSteps; stepIndex++) {
			// The use-case filters are reset per step so the previous step's choices do not narrow
			// this one.
			powerInfo.resetCurrentUseCase();
			powerInfo.resetUseCasesList();

			String warningMessage = "";

			// index is the 1-based position in the table; cellStatusInStep is addressed with index
			// - 1.
			int index = stepIndex + 1 + offset;
			String messageStarter = "Step " + index + " --> ";
			PowerStep powerStepCandidate = fetchStepInFile(fromFile, stepIndex, offset);
			
			PowerStep newStep = null;
			
			if (checkLoading) {
				Float vddCandidate = powerStepCandidate.getStepVdd();
				String mode = powerStepCandidate.getStepMode();
				String scale = powerStepCandidate.getStepScale();
				String memory = powerStepCandidate.getStepMemory();
				String oscillator = powerStepCandidate.getStepClockConfig();
				String frequency = powerStepCandidate.getStepClockSourceFrequency();
				String cpuFreq = powerStepCandidate.getStepCpuFrequency();
				List<String> periph = powerStepCandidate.getStepPeripherals();
				String user = powerStepCandidate.getStepUserConsumption();
				String average = powerStepCandidate.getStepAverageCurrent();
				String duration = powerStepCandidate.getStepDuration();
				float dmips = powerStepCandidate.getStepDmips();
				String taMax = powerStepCandidate.getStepTaMax(); 
				String category = powerStepCandidate.getStepCategory();
				
				// Vdd is passed through CheckSequence.checkVdd and the result is what the step
				// keeps.
				Float vdd = CheckSequence.checkVdd(vddCandidate);

				APIConsumption apiConsumption = powerInfo.getApiConsumption();

				float oscillatorFreqValue = ConversionUnit.frequencyFloatConversion(frequency);
				float cpuFreqValue = ConversionUnit.frequencyFloatConversion(cpuFreq);

				float stepConsumption = 0;
				float stepIddaConsumption = 0;
				
				// Interpolated steps take their consumption from interpolation instead of the CPU
				// frequency, oscillator and clock frequency filters.
				boolean interpolatedStep =  category.equalsIgnoreCase("Interpolation");

				String currentMcu = Mcu.getMcu().getName();

				// ------------------------------------------------------------------
				// Test use cases
				// ------------------------------------------------------------------
				try {
					powerInfo.applyVdd(vdd);

					// Mode ***************
					powerInfo.applyMode(mode);
					if (powerInfo.isUseCaseListEmpty()) {
						cellStatusInStep[index-1] = sequenceTable.getModeColumnIndex();
						warningMessage = " Power mode (" + mode + ") " + "not available";
						// The rejected value gets three trailing spaces and each value after it
						// two; these padded strings are what the new step stores.
						mode += "   ";
						scale += "  ";
						memory += "  ";
						cpuFreq += "  ";
						oscillator += "  ";
						frequency += "  ";
						if (interpolatedStep) {
							category = "Loaded as interpolated";
						}
						throw new DbException(warningMessage);
					}
					// Scale **************
					powerInfo.applyRange(scale);
					if (powerInfo.isUseCaseListEmpty()) {
						cellStatusInStep[index-1] = sequenceTable.getRangeColumnIndex();
						warningMessage = " Power scale (" + scale + ") " + "not available";
						scale += "   ";
						memory += "  ";
						cpuFreq += "  ";
						oscillator += "  ";
						frequency += "  ";
						if (interpolatedStep) {
							category = "Loaded as interpolated";
						}
						throw new DbException(warningMessage);
					}
					// Memory **************
					powerInfo.applyFetchType(memory);
					if (powerInfo.isUseCaseListEmpty()) {
						cellStatusInStep[index-1] = sequenceTable.getMemoryColumnIndex();
						warningMessage = " Fetch type (" + memory + ") " + "not available";
						memory += "   ";
						cpuFreq += "  ";
						oscillator += "  ";
						frequency += "  ";
						if (interpolatedStep) {
							category = "Loaded as interpolated";
						}
						throw new DbException(warningMessage);
					}
					// CPU Frequency **************
					if (interpolatedStep) {
						stepConsumption = powerInfo.getInterpolatedConsumption(oscillator, cpuFreqValue);
						// Zero interpolated consumption marks the CPU frequency column.
						if (stepConsumption == 0.0f) {
							cellStatusInStep[index-1] = sequenceTable.getCpuFreqColumnIndex();
							warningMessage = " Interpolated step detected";
							cpuFreq += "   ";
							oscillator += "  ";
							frequency += "  ";
							throw new DbException(warningMessage);
						}

						List<String> listOscillators = powerInfo.getAvailableOscillatorsList();
						if (!listOscillators.contains(oscillator)) {
							cellStatusInStep[index-1] = sequenceTable.getOscillatorColumnIndex();
							warningMessage = " Clock Config (" + oscillator + ") " + "not available";
							oscillator += "   ";
							frequency += "  ";
							throw new DbException(warningMessage);
						}
						
						// A missing source frequency is only traced and does not stop the step.
						List<Integer> listSrcFreq = powerInfo.getAvailableClockFrequenciesList();
						Traces.debugTrace("SRC FREQS AVAILABLE: " + listSrcFreq);
						Integer clockSrcFreqInt = (int) oscillatorFreqValue;
						if (!listSrcFreq.contains(clockSrcFreqInt)) {
							Traces.debugTrace("SRC FREQ NOT AVAILABLE: " + clockSrcFreqInt); 
						} else {
							Traces.debugTrace("SRC FREQ AVAILABLE: " + clockSrcFreqInt);
						}
						
					} else {
						powerInfo.applyCpuFrequency((int) cpuFreqValue);
						if (powerInfo.isUseCaseListEmpty()) {
							cellStatusInStep[index-1] = sequenceTable.getCpuFreqColumnIndex();
							warningMessage = " Cpu frequency (" + cpuFreq + ") " + "not available";
							cpuFreq += "   ";
							oscillator += "  ";
							frequency += "  ";
							throw new DbException(warningMessage);
						}	
					
						// Oscillator **************
						powerInfo.applyOscillator(oscillator);
						if (powerInfo.isUseCaseListEmpty()) {
							cellStatusInStep[index-1] = sequenceTable.getOscillatorColumnIndex();
							warningMessage = " Clock Config (" + oscillator + ") " + "not available";
							oscillator += "   ";
							frequency += "  ";
							throw new DbException(warningMessage);
						}
						// Oscillator frequency **************
						powerInfo.applyClockFrequency((int) oscillatorFreqValue);
						if (powerInfo.isUseCaseListEmpty()) {
							cellStatusInStep[index-1] = sequenceTable.getFrequencyColumnIndex();
							warningMessage = " Source clock frequency (" + frequency + ") " + "not available";
							frequency += "   ";
							throw new DbException(warningMessage);
						}
					}
				} catch (DbException e) {
					Traces.exceptionTrace("Exception caught: " + e.getErrorMessage());
				}

				// -----------------------------------------------------------------
				// verify the IP consumption is zero if periph is not available
				List<String> listAfterCheck = checkPeriphList(index, mode, periph, listOfChanges);

				// -----------------------------------------------------------------
				// verify the total consumption for the step
				if (!interpolatedStep) {
					// Datasheet steps take consumption from the API; interpolated steps keep the
					// value computed above.
					stepConsumption = apiConsumption.getConfigConsumption(vdd, powerInfo.getTemperature(), memory, scale, mode, oscillator, (int) oscillatorFreqValue, (int) cpuFreqValue);
				}
				
				// The IDDA current is added to the step consumption when it is nonzero.
				stepIddaConsumption = apiConsumption.getIddaConsumption(vdd, powerInfo.getTemperature(), memory, scale, mode, oscillator, (int) oscillatorFreqValue, (int) cpuFreqValue);
				if (stepIddaConsumption != 0.0f) {
					stepConsumption += stepIddaConsumption;
				}

				// A no-argument dialog is created only to reuse its peripheral consumption
				// calculation.
				dialogWindows = new JPowerStepDialog();
				float iPConso = dialogWindows.computeSelectedPeripheralConsumption(listAfterCheck, mode, scale, cpuFreq, vdd);

				float userConsumptionValue = ConversionUnit.consumptionFloatConversion(user);
				// The step total is the sum of three parts, so 1.0 mA core, 0.2 mA peripherals and
				// 0.05 mA user gives 1.25 mA.
				float stepAverageCurrent = stepConsumption + iPConso + userConsumptionValue;
				
				// Both values are formatted before comparing, so differences hidden by the display
				// format are not reported as changes.
				float consumptionFromFile = ConversionUnit.consumptionFloatConversion(average);
				average = ConversionUnit.consumptionStringConversion(stepAverageCurrent);
				String consoFromFile = ConversionUnit.consumptionStringConversion(consumptionFromFile);

				// Zero consumption means the step could not be rebuilt, so a warning asking the
				// user to edit it is added alongside the consumption change.
				if (stepConsumption == 0.0f) {
					warningMessage += ": the original step could not be completely loaded! Should be edited by the user!";

					String newChange = " Average consumption updated! " + "( " + "read: " + consoFromFile + "; " + "after update" + ": " + average + " )";
					listOfChanges.add(messageStarter + warningMessage);
					listOfChanges.add(messageStarter + newChange);

					Mcu.output().printWarning("  " + messageStarter + newChange);

					if (vddCandidate != vdd) {
						String vddUpdateMessage = " Vdd updated! " + "( " + "read: " + vddCandidate + "V" + "; " + "after update" + ": " + vdd + "V" + " )";
						newChange = messageStarter + vddUpdateMessage;
						listOfChanges.add(newChange);
						Mcu.output().printWarning("  " + newChange);
					}						
				} else if (!average.equalsIgnoreCase(consoFromFile)) {
					String newChange = messageStarter + " " + "Average consumption updated!" + " " + "(" + " " + "read: " + consoFromFile + ";" + " " + "after update" + ":" + " " + average + " " + ")";
					listOfChanges.add(newChange);
					Mcu.output().printWarning("  " + newChange);

					if (vddCandidate != vdd) {
						String vddUpdateMessage = " Vdd updated! " + "( " + "read: " + vddCandidate + "V" + "; " + "after update" + ": " + vdd + "V" + " )";
						newChange = messageStarter + vddUpdateMessage;
						listOfChanges.add(newChange);
						Mcu.output().printWarning("  " + newChange);
					}

				}
				// verify the TaMax
				if (stepConsumption > 0) {
					float taMaxComputed = SharedServices.calculateTaMax(stepAverageCurrent, vdd);
					Traces.debugTrace("Orig TaMax: " + taMax + "  Computed TaMax: " + taMaxComputed);
					String newTaMax = Compute.round2Digits(taMaxComputed, 2);
					if (!newTaMax.equals(taMax)) {
						String taMaxUpdateMessage = " TaMax updated! " + "( " + "read: " + taMax + " ; " + "after update" + ": " + newTaMax + " )";
						String newChange = messageStarter + taMaxUpdateMessage;
						listOfChanges.add(newChange);
						Mcu.output().printWarning("  " + newChange);
					}
					taMax = newTaMax;
				}
				
				periph = listAfterCheck;
				// The rebuilt step keeps the number read from the file, which already includes the
				// offset.
				newStep = new PowerStep(powerStepCandidate.getStepNumber(), mode, vdd, scale, memory, cpuFreq, oscillator, frequency, periph, user, average, duration, dmips, 
						powerStepCandidate.getStepVoltageSource(), taMax, category);

				Traces.debugTrace("loaded step: " + newStep.toString()); //NOSONAR
			} else {
				// Without checking, the step is added exactly as read.
				newStep = powerStepCandidate;
			}
			
			if (!warningMessage.isEmpty()) {
				Mcu.output().printWarning("  " + messageStarter + warningMessage);
			}
			seqTable.addRow(newStep);
		}

		dumpCellsInStepStatus();
	}

	/**
	 * Traces the cell status of the first steps
	 */
	private void dumpCellsInStepStatus() {
		// Always traces the first 20 entries, whatever the step count.
		for (int i=0; i < 20; i++) {
			Traces.debugTrace("STEP " + i + " : status ==> " + cellStatusInStep[i]);
		}	
	}

	/**
	 * Imports steps from the configuration file
	 * 
	 * @param nbSteps
	 */
	void importStepsFromConfigFile(int nbSteps) {
		// Runs the checked load at offset 0 on the main table; no keep-or-remove question is asked
		// and no change window opens, the changes only being printed as warnings.
		importStepsFromConfigFile(LoadFileType.FROM_CONFIG_FILE, nbSteps, sequenceTable);
	}

	/**
	 * Imports steps from the configuration file
	 * 
	 * @param fromFile x
	 * @param nbSteps x
	 * @param seqTable x
	 */
	void importStepsFromConfigFile(LoadFileType fromFile, int nbSteps, SequenceTable seqTable) {
		int offset = 0;
		// Config imports always rerun the lookups, unlike loadStepsFromConfigFile.
		boolean checkLoading = true;
		
		List<String> listOfChanges = new ArrayList<String>();
		
		addStepsToSequenceTable(checkLoading, fromFile, nbSteps, seqTable, offset, listOfChanges);
	}

	/**
	 * Loads all steps from the configuration file into the sequence table
	 * 
	 * @param nbSteps
	 */
	private void loadStepsFromConfigFile(int nbSteps) {
		// Loads configuration steps as saved, with no lookups.
		boolean checkLoading = false;
		loadStepsInSequenceTable(checkLoading, LoadFileType.FROM_CONFIG_FILE, nbSteps, sequenceTable);
	}

	/**
	 * Loads steps in the sequence table
	 * 
	 * @param checkLoading
	 * @param fromFile
	 * @param nbSteps
	 * @param seqTable
	 */
	private void loadStepsInSequenceTable(boolean checkLoading, LoadFileType fromFile, int nbSteps, SequenceTable seqTable) {
		// Asks whether to keep or remove existing rows, appends the file's steps, checks the
		// battery and shows what changed; Cancel returns before anything is loaded.
		int offset = 0;
		int nbCurrentSteps = seqTable.getRowCount();
		if (nbCurrentSteps > 0) {
			Object[] options = { "Keep Steps", "Remove Steps", "Cancel" };
			String textToDisplay = "Before loading new steps, should the existing ones be kept or removed?";
			String title = "Warning: load sequence with existing steps! ";
            int answer = GuiUtils.showOptionDialogWithCustomOptions(
            		frame, 
            		textToDisplay, 
            		title, 
            		JOptionPane.DEFAULT_OPTION, 
            		JOptionPane.WARNING_MESSAGE, 
            		CommonConstants.ICON_IMAGE, 
            		options, 
            		options[0]);
			switch (answer) {
			// Closing the question window is treated like Keep Steps.
			case JOptionPane.CLOSED_OPTION:
			case 0: 
				offset = nbCurrentSteps;
				break;
			case 1 : 
				offset = 0;
				// cleanSequenceTable always empties the main table.
				cleanSequenceTable();
				break;
			case 2 : // cancel
				return;
			default:
				break;
			}
			// Marked as modified for Keep and Remove, before the load itself.
			setConfigToModified();
		} else {
			offset = 0;
		}
		// The offset is taken from the table after the choice above, so appended steps are
		// numbered after the rows that remain.
		offset = seqTable.getRowCount();
		String mcuFromFile = getProperty(fromFile, "PCC", "MCU", "");

		List<String> listOfChanges = new ArrayList<String>();

		addStepsToSequenceTable(checkLoading, fromFile, nbSteps, seqTable, offset, listOfChanges);

		// The battery check is skipped while SharedServices.loadConfigStatus is set; otherwise a
		// failing step number is reported in the change list.
		if (!SharedServices.loadConfigStatus) {
			String batteryNameString = PowerBattery.getPowerBattery().getName();
			if (!batteryNameString.equalsIgnoreCase("Not set")) {
				int check = 0;
				if (seqTable != null) {
					check = seqTable.checkBatteryCompatibilityWithSteps(0);
				}
				if (check != 0) {
					PowerBattery.getPowerBattery().setCompatibility("No");
					listOfChanges.add("Warning: the battery selected ( " + batteryNameString + " ) " + "seems not compatible with loaded step" + "(" + check + ")");
				} else {
					PowerBattery.getPowerBattery().setCompatibility("Yes");
				}
			}
		}

		if (!listOfChanges.isEmpty()) {
			// A header line naming the MCU in the file and the current one is placed first.
			listOfChanges.add(0, "Data updated (sequence saved on a " + mcuFromFile + " " + "and loaded on a" + " " + powerInfo.getMcu() + " ) ");
			displayChanges(listOfChanges);
		} else if (!SharedServices.loadConfigStatus && checkLoading) {
			String textToDisplay = "No data update needed (no differences found)";
			String title = "Load Sequence";
			GuiUtils.showOptionDialog(null, textToDisplay, title, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, CommonConstants.ICON_IMAGE);

		}
		// The undo history is cleared only when a sequence file was loaded into the main table,
		// since recorded row indices may no longer match.
		if (fromFile == LoadFileType.FROM_SEQUENCE_FILE && seqTable == sequenceTable) {
			clearUndoRedoManager();
			setConfigToModified();
		}
	}

	/**
	 * Fetches needed step information in loaded file to create current PowerStep
	 * @param fromSequenceFile file information
	 * @param stepIndex index of current step before loading
	 * @param offset
	 * @return
	 */
	private PowerStep fetchStepInFile(LoadFileType fromSequenceFile, int stepIndex, int offset) {
		// Keys look like "PCC.Seq0.Step0.Mode" with a zero-based step index; Vdd falls back to the
		// global "PCC.Vdd".
		String prefix = "PCC.Seq0.Step" + stepIndex;
		int stepNumber =  stepIndex + 1 + offset;

		String vddFetched = getProperty(fromSequenceFile, prefix, "Vdd", "");
		if (vddFetched.isEmpty()) {
			vddFetched = getProperty(fromSequenceFile, "PCC", "Vdd", "");
		}
		// An empty Vdd or DMIPS makes Float parsing throw NumberFormatException, which the callers
		// buildPowerOutPanel and loadSequenceFile catch.
		Float vdd = Float.valueOf(vddFetched);
		String mode = getProperty(fromSequenceFile, prefix, "Mode", "");
		String vcore = getProperty(fromSequenceFile, prefix, "Vcore", "");
		String memory = getProperty(fromSequenceFile, prefix, "Memory", "");
		String oscillator = getProperty(fromSequenceFile, prefix, "Oscillator", "");
		String frequency = getProperty(fromSequenceFile, prefix, "Frequency", "");
		String cpuFreq = getProperty(fromSequenceFile, prefix, "CPU_Frequency", "");
		List<String> periph = SharedServices.stringToPeriphList(getProperty(fromSequenceFile, prefix, "Peripherals", ""));		
		String user = getProperty(fromSequenceFile, prefix, "User's_Consumption", "");
		String average = getProperty(fromSequenceFile, prefix, "Average_Current", "");
		String duration = getProperty(fromSequenceFile, prefix, "Duration", "");
		String dmips = getProperty(fromSequenceFile, prefix, "DMIPS", "");

		// Defaults for Voltage_Source, TaMax and Category let files without those keys still load.
		String voltageSource = getProperty(fromSequenceFile, prefix, "Voltage_Source", "Battery");
		String taMax = getProperty(fromSequenceFile, prefix, "TaMax", "85.0");
		String  category = getProperty(fromSequenceFile, prefix, "Category", "Datasheet");

		PowerStep newStep = new PowerStep(stepNumber, mode, vdd, vcore, memory, cpuFreq, oscillator, frequency, periph, user, average, duration, 
				Float.parseFloat(dmips),voltageSource, taMax, category);
		return newStep;
	}

	/**
	 * Displays the list of each step changed at sequence opening
	 * 
	 * @param listOfChanges
	 */
	private void displayChanges(List<String> listOfChanges) {
		// Joins the changes one per line and shows them in a separate window.
		String listOfChangesToDisplay = "";
		String textToDisplay = "Updates during the load sequence";
		for (String oneChange : listOfChanges) {
			listOfChangesToDisplay += oneChange + "\n";
		}

		final JFrame loadSeqChangesFrame = new DisplayChangesFrame(frame, textToDisplay, listOfChangesToDisplay);
		loadSeqChangesFrame.setIconImage(CommonConstants.ICON_IMAGE);
		loadSeqChangesFrame.setSize(800, 500);
		loadSeqChangesFrame.setLocationRelativeTo(frame);
		loadSeqChangesFrame.setVisible(true);
	}

	/**
	 * Removes the peripherals that are not available for the given mode
	 * 
	 * @param stepIdx
	 * @param mode
	 * @param listOfIps
	 * @param listOfChanges
	 * @return the list of IPs available
	 */
	private List<String> checkPeriphList(int stepIdx, String mode, List<String> listOfIps, List<String> listOfChanges) {
		// Keeps IPs available for the part number in this mode; "NULL" entries and empty names are
		// dropped silently, any other missing IP with a warning.
		List<String> listAfterCheck = new ArrayList<String>();
		List<String> availableIps = powerInfo.getPeripherList(powerInfo.getPartNumber(), mode);
		Traces.debugTrace("[PowerOutPanel::checkPeriphList ==> listOfIps: " + listOfIps);
		Traces.debugTrace("[PowerOutPanel::checkPeriphList ==> availableIps: " + availableIps);
		String messageStarter = "Step " + stepIdx + " --> ";

		for (String currentIp : listOfIps) {
			if (currentIp.equalsIgnoreCase("NULL")) {
				continue; // skip
			}
			if (availableIps.contains(currentIp)) {
				listAfterCheck.add(currentIp);
			} else {
				if (!currentIp.isEmpty()) {
					String warningMessage = messageStarter + " " + "IP" + " " + currentIp + " " + "removed! ";
					listOfChanges.add(warningMessage);
					Mcu.output().printWarning("  " + warningMessage);
				}
			}
		}
		return listAfterCheck;
	}

	/**
	 * Returns the string of the properties
	 * 
	 * @param fromExternalFile
	 * @param prefix
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	private String getProperty(LoadFileType fromExternalFile, String prefix, String key, String defaultValue) {
		// Keys are built as prefix, dot, key, so prefix "PCC" and key "MCU" read "PCC.MCU".
		String value;
		if (fromExternalFile == LoadFileType.FROM_CONFIG_FILE) { // ioc
			value = SharedServices.getProperty(prefix + "." + key, defaultValue);
		} else if (fromExternalFile == LoadFileType.FROM_SEQUENCE_FILE) { // pcs
			value = powerOutProperties.getProperty(prefix + "." + key, defaultValue);
		} else {
			value = defaultValue;
		}
		return value;
	}

	/**
	 * Updates DMIPS value in UI
	 * 
	 * @param sequenceTotalTimeValue
	 */
	private void updateDMIPSValue(float sequenceTotalTimeValue) {
		// Displays the table's DMIPS value, capped at 61 for one series, or "Not Available" when
		// the sequence has a RUN step yet a zero value, or when checkL4Sequence is true.
		String traceStart = "[PowerOutPanel::updateDMIPSValue] ";
		Traces.infoTrace(traceStart + sequenceTotalTimeValue);
		try {
			if (sequenceTotalTimeValue > 0) {
				averageDMipsResult = sequenceTable.getDMIPSValue();
				// limitation from datasheet for F1 series
				if (powerInfo.getSeries().contentEquals("STM32F1")) {
					if (averageDMipsResult > 61) { // limitation for F1 line
						averageDMipsResult = 61;
					}
				}
				if ((sequenceTable.checkRunInSequence() && averageDMipsResult == 0) || sequenceTable.checkL4Sequence()) {
					averageDMipsValueLabel.setText("Not Available ");
				} else {
					averageDMipsValueLabel.setText(averageDMipsResult + " " + "DMIPS" + " ");
				}
			} else {
				// For an empty sequence only the label changes; averageDMipsResult keeps its
				// previous value.
				averageDMipsValueLabel.setText("Sequence is empty !");
			}
			averageDMipsValueLabel.setForeground(Color.blue);
		} catch (ArithmeticException e) {
			Traces.exceptionTrace(traceStart + " ArithmeticException caught: " + e.getMessage());
		} catch (Exception e) {
			Traces.exceptionTrace(traceStart + " Exception caught: " + e.getMessage());
		}	
	}

	/**
	 * Returns the list of RUN and LP time values 
	 * @return
	 */
	private float[] getRunLPTimeList() {
	    // Order is RUN then LP, matching the RUN/LP plot's arguments.
	    return new float[] {sequenceTotalRunTimeValue, sequenceTotalLPTimeValue};
	}

	/**
	 * Returns the list of RUN and LP currents
	 * @return
	 */
	private float[] getRunLPCurrentList() {
	    // Same RUN-then-LP order as getRunLPTimeList.
	    return new float[] {sequenceTotalRunCurrentValue, sequenceTotalLPCurrentValue};
	}
	
	/**
	 * Returns DMIPs value
	 * 
	 * @return
	 */
	private float getDMIPSValue() {
		// Multiplies a DMIPS factor picked from the dialog's memory name by the CPU frequency and
		// divides by CommonConstants.ONE_MILLION; a computed 72 would be capped to 61 for the
		// first series tested.
		String traceStart = "[PowerOutPanel::getDMIPSValue] ";
		float DMIPSFactor = 0;
		String memory = dialogWindows.getMemoryName();
        float cpuFrequency = ConversionUnit.frequencyFloatConversion(dialogWindows.getCpuFreq());
		int cpuFrequencyValue = (int) cpuFrequency;
		float res = 0;
		// "RAM" is tested before "FLASH", so a name containing both uses the RAM factor; a name
		// with neither gives a factor of 0 and a result of 0.
		if (memory.contains("RAM")) {
			DMIPSFactor = powerInfo.getCPURAMDMIPS();
		} else if (memory.contains("FLASH")) {
			DMIPSFactor = powerInfo.getCPUFLASHDMIPS();
		}
		
		Traces.debugTrace(traceStart + "Series: " + powerInfo.getSeries()); //NOSONAR
		if (powerInfo.getSeries().contentEquals("STM32F1")) { 
			res = Math.min((DMIPSFactor * cpuFrequencyValue) / CommonConstants.ONE_MILLION, 61); // limitation for F1 line
		} else if (powerInfo.getSeries().contentEquals("STM32L4")) {
			// For this series DMIPS count only in RUN modes with memory containing "FLASH/ART" or
			// "SRAM2"; other steps get 0.
			if (dialogWindows.getModeName().contains("RUN") && (memory.contains("FLASH/ART") || memory.contains("SRAM2"))) {
				res = (DMIPSFactor * cpuFrequencyValue) / CommonConstants.ONE_MILLION;
			}
		} else {
			res = (DMIPSFactor * cpuFrequencyValue) / CommonConstants.ONE_MILLION;
			Traces.debugTrace(traceStart + "dmips calculation: " + res); //NOSONAR
		}
		Traces.debugTrace(traceStart + "dmips: " + res);
		return res;
	}

	private void setProperty(String key, String value) {
		// Properties rejects null values, so null is stored as the text "EMPTY".
		if (value == null) {
			powerOutProperties.setProperty(key, "EMPTY");
		} else {
			powerOutProperties.setProperty(key, value);
		}
	}

	/**
	 * Fills the properties with the MCU and sequence settings
	 * 
	 */
	private void saveInternalConfig() {
		// Clears and refills the properties with version, MCU and sequence keys for
		// saveProperties; battery keys are written only by saveSequenceFile.
		powerOutProperties.clear();

		if (powerInfo != null) {
			setProperty("PCC.MXVersion", About.getVersion()); //NOSONAR
			
			saveMCUProperties();
			saveSequenceProperties();
		}
	}

	/**
	 * Saves properties of the MCU
	 * 
	 */
	private void saveMCUProperties() {
		// Temperature and Vdd are stored as their string forms.
		if (powerInfo != null) {
			setProperty("PCC.Series", powerInfo.getSeries());
			setProperty("PCC.Line", powerInfo.getLine());
			setProperty("PCC.MCU", powerInfo.getMcu());
			setProperty("PCC.PartNumber", powerInfo.getPartNumber());
			setProperty("PCC.Temperature",powerInfo.getTemperature() + "");
			setProperty("PCC.Vdd", powerInfo.getVdd() + ""); //NOSONAR
		}
	}

	/**
	 * Deletes the current sequence
	 * 
	 */
	public void deleteSequence() {
		int answer = GuiUtils.showOptionDialog(
				frame,
				"Are you sure you want to permanently delete the current sequence?",
				"Delete Sequence",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE,
				CommonConstants.ICON_IMAGE);

		// Removing all rows also clears the undo history, since recorded actions refer to rows
		// that no longer exist.
		if (answer == JOptionPane.YES_OPTION) {
			sequenceTable.removeAlItems();
			clearUndoRedoManager();
			updateResults();
			setConfigToModified();
		}
	}

	/**
	 * Clears undo manager
	 * 
	 */
	public void clearUndoRedoManager() {
		undoRedoManager.clear();
	}
	
	/**
	 * Loads sequence from a file
	 * 
	 * @param sequenceFileName
	 * @throws FileNotFoundException 
	 */
	private void loadSequenceFile(String sequenceFileName) throws FileNotFoundException {
		// A missing file throws from openInputStream after its dialog, so no message is repeated
		// here.
		String errorTitle = "Error: Load Sequence";

		FileInputStream inputStream = openInputStream(sequenceFileName);

		FillInProperties(inputStream);

		try {
			String nbSteps = powerOutProperties.getProperty("PCC.Seq0", "0");
			int steps = Integer.parseInt(nbSteps);
			// strPathFile is updated only when the file had steps, so the next chooser starts at
			// it.
			if (steps > 0) {
				loadStepsFromSequenceFile(steps);
				updateResults();
				strPathFile = sequenceFileName;
			} else {
				// inform that there is no settings for the sequence in the file
				String textToDisplay = "No steps found in " + sequenceFileName;
				GuiUtils.showOptionDialog(frame, textToDisplay, errorTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, CommonConstants.ICON_IMAGE);
			}
		} catch (NumberFormatException e) {
			String textToDisplay = "Error when fetching data : sequence file corrupted?";
			GuiUtils.showOptionDialog(frame, textToDisplay, errorTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, CommonConstants.ICON_IMAGE);
		}
	}

	/**
	 * Opens properties in the pcs file
	 * 
	 * @param inputStream
	 */
	private void FillInProperties(FileInputStream inputStream) {
		String traceStart = "[PowerOutPanel::FillInProperties] ";
		// Clearing first keeps keys from an earlier save or load from mixing with the file's keys.
		if (powerOutProperties != null) {
			powerOutProperties.clear();
		} else {
			powerOutProperties = new SortedProperties();
		}

		try {
			// Load errors are only traced, leaving the properties empty or partly filled; the
			// stream is closed on every path.
			powerOutProperties.load(inputStream);
		} catch (IOException exception) {
			Traces.debugTrace(traceStart + "IOException caught: " + exception.getMessage());
		} catch (IllegalArgumentException exception) {
			Traces.debugTrace(traceStart + "IllegalArgumentException caught: " + exception.getMessage());
		} catch (Exception exception) {
			Traces.debugTrace(traceStart + "Exception caught: " + exception.getMessage());
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				Traces.debugTrace(traceStart + "IOException caught: " + e.getMessage());
			}
		}
	}

	/**
	 * opens stream for a file
	 * 
	 * @param sequenceFileName
	 * @return
	 * @throws FileNotFoundException 
	 */
	private FileInputStream openInputStream(String sequenceFileName) throws FileNotFoundException {
		FileInputStream inputStream = null;
		try {
			// On a missing file the user sees a dialog and callers get a new
			// FileNotFoundException, so they stop there.
			inputStream = new FileInputStream(sequenceFileName);
		} catch (FileNotFoundException e) {
			GuiUtils.showOptionDialog(
					frame,
					"The file " + sequenceFileName + " " + "was not found! ",
					"Error When Opening File",
					JOptionPane.DEFAULT_OPTION,
					JOptionPane.ERROR_MESSAGE,
					CommonConstants.ICON_IMAGE);
		throw new FileNotFoundException();
		} 
		return inputStream;
	}

	/**
	 * Saves properties of the current sequence 
	 * 
	 */
	private void saveSequenceProperties() {
		// Writes 15 keys per row under "PCC.Seq0.Step<row>.", named as fetchStepInFile reads them,
		// then the step count as "PCC.Seq0" and the checker state as "true" or "false". Any
		// exception stops the writing and is only traced, so later keys may be absent.
		String traceStart = "[PowerOutPanel::saveSequenceProperties] ";
		try {
			if (sequenceTable != null) {
				TableModel tableModel = sequenceTable.getModel();
				int tableModelSize = tableModel.getRowCount();
				for (int row = 0; row < tableModelSize; row++) {
					String prefix = "PCC.Seq0.Step" + row;
					setProperty(prefix + "." + "Mode", sequenceTable.getMode(row));
					setProperty(prefix + "." + "Vdd", sequenceTable.getVdd(row).toString()); //NOSONAR
					setProperty(prefix + "." + "Vcore", sequenceTable.getRange(row));
					setProperty(prefix + "." + "Memory", sequenceTable.getMemory(row));
					setProperty(prefix + "." + "Oscillator", sequenceTable.getClockConfig(row));
					setProperty(prefix + "." + "Frequency", sequenceTable.getClockConfigFrequency(row));
					setProperty(prefix + "." + "CPU_Frequency", sequenceTable.getCpuFrequency(row));
					setProperty(prefix + "." + "Peripherals", SharedServices.peripherListToString(sequenceTable.getPeripherals(row))); //NOSONAR
					setProperty(prefix + "." + "User's_Consumption", sequenceTable.getAdditionalConsumption(row));
					setProperty(prefix + "." + "Average_Current", sequenceTable.getAverageCurrent(row));
					setProperty(prefix + "." + "Duration", sequenceTable.getDuration(row));
					setProperty(prefix + "." + "DMIPS", (String) tableModel.getValueAt(row, sequenceTable.getDmipsColumnIndex())); //NOSONAR
					setProperty(prefix + "." + "Voltage_Source", sequenceTable.getVoltageSource(row));
					setProperty(prefix + "." + "TaMax", sequenceTable.getTaMax(row));
					setProperty(prefix + "." + "Category", sequenceTable.getCategory(row));
				}
				setProperty("PCC.Seq0", tableModel.getRowCount() + ""); //NOSONAR
			}
			setProperty("PCC.Checker", isCheckerSelected() + ""); //NOSONAR
		} catch (Exception e) {
			Traces.debugTrace(traceStart + "Exception caught: " + e.getMessage());
		}
	}

	/**
	 * Saves the current sequence 
	 * 
	 */
	public void saveSequence() {
		// Removing the chooser's default filter leaves only the .pcs filter; the ".pcs" suffix is
		// added when the name has no dot, and an existing file is replaced only after a Yes.
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Save Sequence");
		fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
		fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("Power Consumption Sequence (*.pcs)", "pcs"));
		fileChooser.setSelectedFile(new File(strPathFile));
		int choice = fileChooser.showSaveDialog(frame);
		if (choice == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			String strFileName = file.getName();
			int index = strFileName.lastIndexOf('.');
			String extension = "";
			if (index == -1) {
				extension = ".pcs"; //for win
			}
			file = new File(file.getPath() + extension);
			if (file.exists()) {
				String textToDisplay = file.getPath() + " " + "sequence" + " " + "file already exists. Would you like to overwrite it ?";
				String windowTitle = "Warning: Save Sequence";
				int answer = GuiUtils.showOptionDialog(
						frame,
						textToDisplay, 
						windowTitle, 
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE,
						CommonConstants.ICON_IMAGE);
				if (answer != JOptionPane.YES_OPTION) {
					return;
				}
			}
			if (!saveSequenceFile(file.getPath())) {
				GuiUtils.showOptionDialog(frame, file.getPath() + " " + "sequence file could not be saved", "Error: Save Sequence", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, CommonConstants.ICON_IMAGE);
				return;
			}
			String textToDisplay = file.getPath() + " " + "sequence file has been successfully generated"; 
			String windowTitle = "Power Consumption Sequence";

			// strPathFile is updated only after a successful write.
			GuiUtils.showOptionDialog(null, textToDisplay, windowTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, CommonConstants.ICON_IMAGE);
			strPathFile = file.getPath();
		}
	}

	/**
	 * Saves properties of the current sequence in the file
	 * 
	 * @param strPathFile
	 * @return true if the file is written
	 */
	private boolean saveSequenceFile(String strPathFile) {
		// Writes version and datasheet, battery keys only when a battery is set, then MCU and
		// sequence keys, and stores them with a header comment; returns true only when store
		// succeeded and the stream closed without error.
		String traceStart = "[PowerOutPanel::saveSequenceFile] ";
		FileOutputStream outputStream = null;
		boolean saved = false;
		PowerBattery batteryInUse = PowerBattery.getPowerBattery();
		powerOutProperties.clear();

		setProperty("PCC.MXVersion", About.getVersion()); //NOSONAR
		setProperty("PCC.Datasheet", powerInfo.getDatasheetDocIDAndRevision());
		if (!batteryInUse.getName().equalsIgnoreCase("Not set")) {
			setProperty("PCC.Battery", batteryInUse.getName());
			setProperty("PCC.Battery.InParallel", String.valueOf(batteryInUse.getCellsInParallel()));
			setProperty("PCC.Battery.InSeries", String.valueOf(batteryInUse.getCellsInSeries()));
			setProperty("PCC.Battery.Capacity", String.valueOf(batteryInUse.getCapacity()));
			setProperty("PCC.Battery.SelfDischarge", String.valueOf(batteryInUse.getSelfDischarge()));
		}

		saveMCUProperties();
		saveSequenceProperties();

		try {
			outputStream = new FileOutputStream(strPathFile);
			powerOutProperties.store(outputStream, "PCC Sequence - do not modify");
			// Set before closing; a failure in close resets it to false.
			saved = true;
		} catch (FileNotFoundException e) {
			Traces.exceptionTrace(traceStart + "FileNotFoundException caught: " + e.getMessage());
		} catch (IOException e) {
			Traces.exceptionTrace(traceStart + "IOException caught: " + e.getMessage());
		} catch (ClassCastException e) {
			Traces.exceptionTrace(traceStart + "ClassCastException caught: " + e.getMessage());
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				Traces.exceptionTrace(traceStart + "IOException caught: " + e.getMessage());
				saved = false;
			}
		}
		return saved;
	}

	/**
	 * Sets configuration as modified
	 * 
	 */
	private void setConfigToModified() {
		String traceStart = "[PowerOutPanel::setConfigToModified] ";
		Traces.infoTrace(traceStart);
		// The old and new values differ, so PropertyChangeSupport fires the event on every call.
		boundSupport.firePropertyChange("Set config to modified", "", "true"); //NOSONAR
	}

	/**
	 * Saves properties for powerOut window
	 * 
	 */
	void saveProperties() {
		String traceStart = "[PowerOutPanel::saveProperties] ";
		Traces.infoTrace(traceStart);
		// Refills the properties from the current state, then copies each key into the MCU's
		// properties.
		saveInternalConfig();

		Enumeration<?> enumeration = powerOutProperties.propertyNames();
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			String property = powerOutProperties.getProperty(key);
			Mcu.getMcu().setProperty(key, property);
		}
	}

	/**
	 * Returns the status of a given step
	 * 
	 * @param row given step (index from 1 to number_of_steps)
	 * @return status
	 */
	public static boolean getStepStatus(int row) {
		// Only families whose upper-cased name contains the tested text use the stored status;
		// others always report true, so the checker result matters only for them.
		String currentSeries = Mcu.getMcu().getFamily().toUpperCase();
		if (currentSeries.contains("STM32L")) {
			return stepStatus[row];
		}
		return true;
	}

	/**
	 * Returns the status of the error in the step
	 * 
	 * @param row given step (index from 1 to number_of_steps)
	 * @return status
	 */
	public static int  getCellsStatusInStep(int row) {
		// row is a zero-based index into the array; the value is the column index recorded by a
		// failing load filter, or the reset value written by clearCellsStatusInStep.
		return cellStatusInStep[row];
	}
}
