/*
 * Drives the step dialog through UiDriver, which starts the host and plug-in once per run, picks
 * an MCU, sets parameters and fills dialogs on the Swing event thread. Each test begins with a
 * select, directly or through runAndStopSteps, to get a new project. It then adds steps by
 * choosing label and item pairs in the New Step dialog and reads the results back from the shared
 * current sequence table.
 */
package com.st.microxplorer.plugins.power.gui;

import static com.st.microxplorer.plugins.power.UiDriver.addStep;
import static com.st.microxplorer.plugins.power.UiDriver.button;
import static com.st.microxplorer.plugins.power.UiDriver.choose;
import static com.st.microxplorer.plugins.power.UiDriver.edt;
import static com.st.microxplorer.plugins.power.UiDriver.later;
import static com.st.microxplorer.plugins.power.UiDriver.newStepDialog;
import static com.st.microxplorer.plugins.power.UiDriver.parameters;
import static com.st.microxplorer.plugins.power.UiDriver.runAndStopSteps;
import static com.st.microxplorer.plugins.power.UiDriver.select;
import static com.st.microxplorer.plugins.power.UiDriver.table;
import static com.st.microxplorer.plugins.power.UiDriver.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import org.junit.Test;

/** The step dialog's jobs, on the sample database */
public class JPowerStepDialogTest {

	/**
	 * These are the same pairs runAndStopSteps uses for its first step, so adding them recreates
	 * the RUN step of row 0. addStep applies pairs in array order, so Power Mode is chosen before
	 * every field after it.
	 */
	private static final String[] RUN_RANGE1 = { "Power Mode", "RUN", "Power Range", "Range1", "Memory Fetch Type",
			"FLASH/ART/Cache", "CPU Frequency", "80.0 MHz", "Clock Configuration", "HSE_PLL", "Clock Source Frequency", "8.0 MHz" };

	@Test
	public void wakeUpFromStopTakesTheRangeOfTheRunStepTwoStepsBefore() throws Exception {
		// Rows 0 and 1 are now the RUN and STOP2 steps. The next three calls fill rows 2 to 4.
		runAndStopSteps();
		addStep("Power Mode", "WU_FROM_STOP2", "Clock Configuration", "MSI");
		addStep(RUN_RANGE1);
		addStep("Power Mode", "STOP2", "Clock Configuration", "LSE_LD");

		// Row 5 is the wake-up under test. Like row 2, it follows a STOP2 step that comes after a
		// Range1 RUN step.
		addStep("Power Mode", "WU_FROM_STOP2", "Clock Configuration", "MSI");

		// Two rows come from runAndStopSteps and four are added here.
		assertEquals(6, table().getRowCount());
		assertEquals(table().getDuration(2), table().getDuration(5));
		assertEquals("5.2 \u00b5s", table().getDuration(5));
	}

	@Test
	public void wakeUpFromStandbyWithFastMsiIsTheFastOne() throws Exception {
		select("STM32L476RGTx");
		parameters("25", "3.0");
		addStep("Power Mode", "STANDBY", "Clock Configuration", "LSI_OFF");

		// Row 0 is STANDBY, so this wake-up lands in row 1.
		addStep("Power Mode", "WU_FROM_STANDBY", "Clock Configuration", "MSI_FAST");

		assertEquals("9.0 \u00b5s", table().getDuration(1));
	}

	@Test
	public void aUserDefinedFrequencyWithNoRangeYetTakesAnotherVoltageSource() throws Exception {
		select("STM32F412RGTx");
		parameters("25", "3.3");
		// The dialog is filled by hand rather than through addStep so it can be left with Cancel
		// instead of Add. The F412 offers only 3.3 V, as PowerInfoTest shows.
		final Window dialog = newStepDialog();
		// There is no assertion. An exception thrown by any choice reaches invokeAndWait as an
		// InvocationTargetException and fails the test, and choose throws AssertionError if an
		// item is missing.
		edt(new Runnable() {
			@Override
			public void run() {
				choose(dialog, "Power Mode", "RUN");
				choose(dialog, "Power Scale", "Scale3");
				choose(dialog, "Memory Fetch Type", "FLASH/ART");
				choose(dialog, "CPU Frequency", "User-defined");
				// The source is switched from Vbus to Battery so that a change of source happens,
				// not just a first choice.
				choose(dialog, "Voltage Source", "Vbus");
				choose(dialog, "Voltage Source", "Battery");
				button(dialog, "Cancel").doClick();
			}
		});
	}

	@Test
	public void anF1StepBelowTheCapHasItsDmips() throws Exception {
		// No parameters call is made, so the temperature and Vdd the project starts with are used.
		select("STM32F103RBTx");

		addStep("Power Mode", "RUN", "CPU Frequency", "8.0 MHz", "Clock Configuration", "HSI");
		addStep("Power Mode", "RUN", "CPU Frequency", "72.0 MHz", "Clock Configuration", "HSE_PLL");

		// DMIPS is read by column index as a string. Row 0 is the 8 MHz step and row 1 the 72 MHz
		// one.
		assertEquals("10.0", table().getValueAt(0, table().getDmipsColumnIndex()));
		assertEquals("61.0", table().getValueAt(1, table().getDmipsColumnIndex()));
	}

	@Test
	public void editingAStepOpensItWithOkEnabledAndItsHelp() throws Exception {
		runAndStopSteps();

		// The double-click opens the modal Edit Step dialog, so it is run with later. invokeLater
		// returns at once and window can poll for the dialog.
		later(new Runnable() {
			@Override
			public void run() {
				table().setRowSelectionInterval(0, 0);
				// The click count is 2 at point (5,5). The event is handed straight to every
				// listener rather than posted, and row 0 is selected first so the edit targets it.
				MouseEvent doubleClick = new MouseEvent(table(), MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1);
				for (MouseListener listener : table().getMouseListeners()) {
					listener.mouseClicked(doubleClick);
				}
			}
		});
		final Window dialog = window("Edit Step");
		// The help button is clicked and OK's enabled state is read in one event-thread call.
		assertTrue(edt(new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				button(dialog, "Help on Step Configuration window").doClick();
				return button(dialog, "OK").isEnabled();
			}
		}));
		Window help = window("Help on Step Configuration window");
		assertTrue(help instanceof DisplayHelpFrame);
		edt(new Runnable() {
			@Override
			public void run() {
				button(dialog, "OK").doClick();
			}
		});
		// After OK with no changes, row 0 keeps the clock configuration of its RUN step.
		assertEquals("HSE_PLL", table().getClockConfig(0));
	}
}
