/*
 * Drives the power plug-in's jobs through the UiDriver helpers, the way the host starts them, on
 * the sample database, and checks what the panels, singletons and written files hold afterwards.
 * Most tests first build two steps with runAndStopSteps, then save, reload, import or report them.
 * Actions that open a dialog are started with later, and the test thread then fills the dialog
 * with chooseFile or answer. Actions that open no dialog go through edt. The order of these calls
 * must match the order in which the dialogs appear.
 */
package com.st.microxplorer.plugins.power;

import static com.st.microxplorer.plugins.power.UiDriver.all;
import static com.st.microxplorer.plugins.power.UiDriver.addStep;
import static com.st.microxplorer.plugins.power.UiDriver.answer;
import static com.st.microxplorer.plugins.power.UiDriver.button;
import static com.st.microxplorer.plugins.power.UiDriver.chooseFile;
import static com.st.microxplorer.plugins.power.UiDriver.edt;
import static com.st.microxplorer.plugins.power.UiDriver.host;
import static com.st.microxplorer.plugins.power.UiDriver.later;
import static com.st.microxplorer.plugins.power.UiDriver.outPanel;
import static com.st.microxplorer.plugins.power.UiDriver.parameters;
import static com.st.microxplorer.plugins.power.UiDriver.runAndStopSteps;
import static com.st.microxplorer.plugins.power.UiDriver.saveProject;
import static com.st.microxplorer.plugins.power.UiDriver.select;
import static com.st.microxplorer.plugins.power.UiDriver.selectBattery;
import static com.st.microxplorer.plugins.power.UiDriver.settle;
import static com.st.microxplorer.plugins.power.UiDriver.table;
import static com.st.microxplorer.plugins.power.UiDriver.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.st.microxplorer.plugins.power.gui.DisplayChangesFrame;
import com.st.microxplorer.plugins.power.gui.JPowerOutPanel;
import com.st.microxplorer.plugins.power.gui.JPowerParameterPanel;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;

import org.jfree.chart.ChartPanel;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs of the plug-in as the host starts them, on the sample database */
public class PowerPluginViewTest {

	/**
	 * Gives each test a fresh folder for projects, sequences, reports and logs, so that listFiles
	 * in the CSV test sees only that test's files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void stepsGiveTheAverageCurrentAndTheBatteryLife() throws Exception {
		runAndStopSteps();
		selectBattery("Alkaline (LR6)");

		assertEquals(2, table().getRowCount());
		assertEquals("9.05 mA", table().getAverageCurrent(0));
		assertEquals("4.53 mA", outPanel().getAverageCurrentTotal());
		// 2500 mAh, 0.2 %/month self-discharge, 4.525650 mA on average
		assertEquals(551.6f, outPanel().getBatteryLifeEstimation(), 0.1f);
	}

	@Test
	public void aVddChangeIsHandledOnTheEventThread() throws Exception {
		select("STM32L476RGTx");
		parameters("25", "3.0");
		final List<Boolean> onEventThread = new ArrayList<>();
		PropertyChangeListener listener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				onEventThread.add(SwingUtilities.isEventDispatchThread());
			}
		};
		// Watches the enabled state of the parameter panel's Select button, which JPowerPanel
		// toggles through enableButtons when it handles a Vdd change.
		AbstractButton selectButton = button(all(host(), JPowerParameterPanel.class).get(0), "Select");
		selectButton.addPropertyChangeListener("enabled", listener);
		try {
			parameters("25", "--Choose--");
		} finally {
			selectButton.removePropertyChangeListener("enabled", listener);
		}

		// Choosing "--Choose--" sends Vdd 0, which JPowerPanel stores as null. Exactly one enabled
		// change, and that one on the event thread, shows that JPowerPanel handled the event once
		// and on that thread.
		assertEquals(Arrays.asList(true), onEventThread);
	}

	@Test
	public void aSavedProjectOpensWithItsStepsVddAndBattery() throws Exception {
		runAndStopSteps();
		selectBattery("Alkaline (LR6)");
		final File project = saveProject(folder);
		// Switching to another MCU before opening shows that the project brings back its own MCU.
		select("STM32F412RGTx");

		edt(new Runnable() {
			@Override
			public void run() {
				host().openProject(project);
			}
		});
		settle();

		// loadConfig restores the saved part number, steps, Vdd and battery, so the average total
		// matches the first test.
		assertEquals("STM32L476RGTx", PowerInfo.getPowerInfo().getPartNumber());
		assertEquals(2, table().getRowCount());
		assertEquals("STOP2", table().getMode(1));
		assertEquals(Float.valueOf(3.0f), PowerInfo.getPowerInfo().getVdd());
		assertEquals("Alkaline (LR6)", PowerBattery.getPowerBattery().getName());
		assertEquals("4.53 mA", outPanel().getAverageCurrentTotal());
	}

	@Test
	public void importedStepsAreCheckedAgainstTheCurrentMcu() throws Exception {
		runAndStopSteps();
		final File project = saveProject(folder);
		// Unlike opening, importing keeps the MCU selected before the import and checks the steps
		// against it.
		select("STM32F412RGTx");

		edt(new Runnable() {
			@Override
			public void run() {
				host().importProject(project);
			}
		});
		settle();

		assertEquals("STM32F412RGTx", PowerInfo.getPowerInfo().getPartNumber());
		assertEquals(2, table().getRowCount());
		assertEquals(Float.valueOf(3.3f), table().getVdd(0));
		// CustomTableCellRenderer frames the cell whose model column equals this value, so the
		// value must differ from 1000 here.
		assertNotEquals(1000, JPowerOutPanel.getCellsStatusInStep(0));
	}

	@Test
	public void thePdfReportGetsThePowerChapter() throws Exception {
		runAndStopSteps();
		final File report = folder.newFile("report.pdf");

		edt(new Runnable() {
			@Override
			public void run() {
				host().generatePdfReport(report);
			}
		});

		PdfReader reader = new PdfReader(report.getPath());
		StringBuilder text = new StringBuilder();
		// PdfReader numbers its pages from 1, so the loop runs up to and including
		// getNumberOfPages.
		for (int page = 1; page <= reader.getNumberOfPages(); page++) {
			text.append(new PdfTextExtractor(reader).getTextFromPage(page));
		}
		// Passing the extracted text as the message shows the whole page text when the chapter
		// title is missing.
		assertTrue(text.toString(), text.indexOf("1. Power Consumption Calculator report") >= 0);
		assertTrue(text.indexOf("STM32L476RGTx") >= 0);
	}

	@Test
	public void useCasesSavedInCsvLoadBack() throws Exception {
		File logFolder = folder.newFolder("log");
		// Points the CSV save at the test's log folder, and the finally block clears the property
		// again.
		System.setProperty("PCC_LOGDIR", logFolder.getPath());
		try {
			select("STM32L476RGTx");
			edt(new Runnable() {
				@Override
				public void run() {
					PowerPluginView.saveCSVMenuItem.doClick();
				}
			});
			// The folder is new, so its first entry is the file this save just wrote.
			File saved = logFolder.listFiles()[0];
			List<String> lines = Files.readAllLines(saved.toPath());
			assertEquals(28, lines.size());
			// A shorter table, as a user edits it, loads in place of the database's use cases
			File edited = folder.newFile("edited.csv");
			Files.write(edited.toPath(), lines.subList(0, 4));
			// Deleting the first save lets the later listFiles()[0] find only the file written
			// after the reload.
			saved.delete();
			later(new Runnable() {
				@Override
				public void run() {
					PowerPluginView.loadCSVMenuItem.doClick();
				}
			});
			chooseFile("Load use cases ...", edited);
			settle();
			edt(new Runnable() {
				@Override
				public void run() {
					PowerPluginView.saveCSVMenuItem.doClick();
				}
			});

			assertEquals(lines.subList(1, 4), Files.readAllLines(logFolder.listFiles()[0].toPath()).subList(1, 4));
			assertEquals(4, Files.readAllLines(logFolder.listFiles()[0].toPath()).size());
		} finally {
			System.clearProperty("PCC_LOGDIR");
		}
	}

	@Test
	public void keptStepsThatFitTheBatteryGiveNoWarning() throws Exception {
		runAndStopSteps();
		selectBattery("Alkaline (LR6)");
		final File sequence = new File(folder.getRoot(), "sequence.pcs");
		later(new Runnable() {
			@Override
			public void run() {
				outPanel().saveSequence();
			}
		});
		chooseFile("Save Sequence", sequence);
		answer("Power Consumption Sequence", "OK");

		later(new Runnable() {
			@Override
			public void run() {
				outPanel().loadSequence();
			}
		});
		chooseFile("Load Sequence", sequence);
		// Keep Steps adds the loaded steps after the two already in the table, which gives 4 rows.
		answer("Warning: load sequence with existing steps! ", "Keep Steps");
		settle();

		assertEquals(4, table().getRowCount());
		assertEquals("Yes", PowerBattery.getPowerBattery().getCompatibility());
		// A showing DisplayChangesFrame would mean the load reported changes.
		for (Window window : Window.getWindows()) {
			assertFalse(window instanceof DisplayChangesFrame && window.isShowing());
		}
	}

	@Test
	public void aSingleStepHasItsTaMaxChart() throws Exception {
		select("STM32L476RGTx");
		parameters("25", "3.0");
		addStep("Power Mode", "STOP2", "Clock Configuration", "LSE_LD");
		// The display combo is the one whose ninth item is " Ta Max", with its leading space.
		final JComboBox<?> display = all(outPanel(), JComboBox.class).stream()
				.filter(box -> " Ta Max".equals(box.getItemAt(8))).findFirst().get();
		try {
			String title = edt(new Callable<String>() {
				@Override
				public String call() {
					display.setSelectedItem(" Ta Max");
					// The title is read in the same callable, right after the selection.
					return all(outPanel(), ChartPanel.class).get(0).getChart().getTitle().getText();
				}
			});
			assertEquals("Ta Max Profile by Step", title);
		} finally {
			// Puts the display back on its first item even when the assertion fails.
			edt(new Runnable() {
				@Override
				public void run() {
					display.setSelectedIndex(0);
				}
			});
		}
	}

	/**
	 * The test has no assertion. It expects each warning and error dialog below, in this order.
	 */
	@Test
	public void filesThatCannotBeWrittenAreNotReportedSaved() throws Exception {
		runAndStopSteps();
		final File sequence = new File(folder.getRoot(), "sequence.pcs");
		later(new Runnable() {
			@Override
			public void run() {
				outPanel().saveSequence();
			}
		});
		// A folder named folder.pcs as the target makes the write fail after the overwrite
		// warning.
		chooseFile("Save Sequence", folder.newFolder("folder.pcs"));
		answer("Warning: Save Sequence", "Yes");
		answer("Error: Save Sequence", "OK");

		later(new Runnable() {
			@Override
			public void run() {
				outPanel().saveSequence();
			}
		});
		chooseFile("Save Sequence", sequence);
		answer("Power Consumption Sequence", "OK");
		// Loading the sequence on another MCU brings up the window listing the updates made during
		// the load.
		select("STM32F412RGTx");
		later(new Runnable() {
			@Override
			public void run() {
				outPanel().loadSequence();
			}
		});
		chooseFile("Load Sequence", sequence);
		answer("Load Sequence", "Yes");
		final Window changes = window("Updates during the load sequence");
		later(new Runnable() {
			@Override
			public void run() {
				button(changes, "Save in a file").doClick();
			}
		});
		// A folder as the target again makes saving the changes fail.
		chooseFile("Save Changes ...", folder.newFolder("changes.txt"));
		answer("Warning: Save Changes", "Yes");
		answer("Error: Save changes", "OK");
		answer("Updates during the load sequence", "Close");
	}
}
