package com.st.microxplorer.plugins.power;

import static com.st.microxplorer.plugins.power.UiDriver.all;
import static com.st.microxplorer.plugins.power.UiDriver.answer;
import static com.st.microxplorer.plugins.power.UiDriver.button;
import static com.st.microxplorer.plugins.power.UiDriver.choose;
import static com.st.microxplorer.plugins.power.UiDriver.edt;
import static com.st.microxplorer.plugins.power.UiDriver.host;
import static com.st.microxplorer.plugins.power.UiDriver.later;
import static com.st.microxplorer.plugins.power.UiDriver.settle;
import static com.st.microxplorer.plugins.power.UiDriver.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.st.microxplorer.maingui.MainFrame;
import com.st.microxplorer.plugins.power.gui.JPowerOutPanel;
import com.st.microxplorer.plugins.power.gui.JPowerPanel;
import com.st.microxplorer.plugins.power.gui.JPowerParameterPanel;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.SequenceTable;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.awt.Window;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs of the plug-in as the host starts them, on the sample database */
public class PowerPluginViewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** New project on this MCU */
	static void select(final String mcu) throws Exception {
		final MainFrame host = host();
		edt(new Runnable() {
			@Override
			public void run() {
				host.selectMcu(mcu);
			}
		});
		settle();
	}

	static JPowerOutPanel outPanel() {
		return all(host(), JPowerPanel.class).get(0).getPowerOutPanel();
	}

	static SequenceTable table() {
		return SharedServices.currentSequenceTable;
	}

	/** Chooses temperature and Vdd in the parameter panel */
	static void parameters(final String temperature, final String vdd) throws Exception {
		edt(new Runnable() {
			@Override
			public void run() {
				JPowerParameterPanel panel = all(host(), JPowerParameterPanel.class).get(0);
				choose(panel, "Ambient Temperature (\u2103)", temperature);
				choose(panel, "Vdd Power Supply (V)", vdd);
			}
		});
		settle();
	}

	/** Adds a step with the step dialog: pairs of label and item */
	static void addStep(final String... choices) throws Exception {
		later(new Runnable() {
			@Override
			public void run() {
				button(outPanel(), "Add a step").doClick();
			}
		});
		final Window dialog = window("New Step");
		edt(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < choices.length; i += 2) {
					choose(dialog, choices[i], choices[i + 1]);
				}
				button(dialog, "Add").doClick();
			}
		});
		settle();
	}

	static void runAndStopSteps() throws Exception {
		select("STM32L476RGTx");
		parameters("25", "3.0");
		addStep("Power Mode", "RUN", "Power Range", "Range1", "Memory Fetch Type", "FLASH/ART/Cache",
				"CPU Frequency", "80.0 MHz", "Clock Configuration", "HSE_PLL", "Clock Source Frequency", "8.0 MHz");
		addStep("Power Mode", "STOP2", "Clock Configuration", "LSE_LD");
	}

	static void selectBattery(final String name) throws Exception {
		later(new Runnable() {
			@Override
			public void run() {
				button(all(host(), JPowerParameterPanel.class).get(0), "Select").doClick();
			}
		});
		final Window dialog = window("Available Batteries");
		edt(new Runnable() {
			@Override
			public void run() {
				com.st.microxplorer.plugins.power.mcu.BatteryTable table = all(dialog, com.st.microxplorer.plugins.power.mcu.BatteryTable.class).get(0);
				table.setSelectedRow(table.getIndexInView(name));
				button(dialog, "OK").doClick();
			}
		});
		settle();
	}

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

	static File saveProject(TemporaryFolder folder) throws Exception {
		final File project = folder.newFile("project.ioc");
		edt(new Runnable() {
			@Override
			public void run() {
				host().saveProject(project);
			}
		});
		return project;
	}

	@Test
	public void aSavedProjectOpensWithItsStepsVddAndBattery() throws Exception {
		runAndStopSteps();
		selectBattery("Alkaline (LR6)");
		final File project = saveProject(folder);
		select("STM32F412RGTx");

		edt(new Runnable() {
			@Override
			public void run() {
				host().openProject(project);
			}
		});
		settle();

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
		for (int page = 1; page <= reader.getNumberOfPages(); page++) {
			text.append(new PdfTextExtractor(reader).getTextFromPage(page));
		}
		assertTrue(text.toString(), text.indexOf("1. Power Consumption Calculator report") >= 0);
		assertTrue(text.indexOf("STM32L476RGTx") >= 0);
	}
}
