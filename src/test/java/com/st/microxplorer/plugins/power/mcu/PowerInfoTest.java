/*
 * Loads the sample database in stubs/db into the PowerInfo singleton and checks what it reads for
 * an L4 and an F4 part. load follows the host's sequence: select the MCU in the Mcu singleton,
 * copy its identifiers into PowerInfo, call init, then reset the use cases. APIConsumption is also
 * checked on a small hand-written file. Two failing loads are covered: an unknown part number, and
 * a database copy without Battery.xml.
 */
package com.st.microxplorer.plugins.power.mcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugins.power.api.APIConsumption;
import com.st.microxplorer.plugins.power.util.DbException;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Loading the sample database of stubs/db through PowerInfo, as JPowerPanel.build does */
public class PowerInfoTest {

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	/**
	 * select must run first because setSingletonFields takes the family, subfamily, internal name
	 * and name of the selected MCU. The method is package-private and static so SequenceTableTest
	 * can reuse it.
	 */
	static PowerInfo load(String mcuName) throws Exception {
		Mcu mcu = Mcu.getMcu();
		mcu.select(mcuName);
		PowerInfo powerInfo = PowerInfo.getPowerInfo();
		powerInfo.setSingletonFields(mcu.getFamily(), mcu.getMcuSubFamily(), mcu.getInternalName(), mcu.getName());
		powerInfo.init();
		powerInfo.resetUseCasesList();
		return powerInfo;
	}

	@Test
	public void loadsTheL4WithTwoVddValuesToChooseFrom() throws Exception {
		PowerInfo powerInfo = load("STM32L476RGTx");

		// Vdd values are compared as Float. Only one temperature is listed, so getTemperature
		// returns 25.
		assertEquals(Arrays.asList(1.8f, 3.0f), powerInfo.getVddList());
		assertEquals(Arrays.asList(25), powerInfo.getTemperatureList());
		assertEquals(25, powerInfo.getTemperature());
		assertTrue(powerInfo.isIncomplete());
		assertEquals(Arrays.asList("RUN", "SLEEP", "LOWPOWER_RUN", "STOP2", "STANDBY", "WU_FROM_STOP2", "WU_FROM_STANDBY"),
				powerInfo.getAvailableModesList());
		assertEquals(27, powerInfo.getNumberOfAvailableUseCases());
		// Idda is part of the use case current
		assertEquals(9050000f, powerInfo.getConfigConsumption("RUN", 3.0f, "Range1", "FLASH/ART/Cache", "HSE_PLL",
				8000000, 80000000), 0f);
		// STOP2 peripherals keep their clock source after a colon, so one peripheral can appear
		// once per source.
		assertEquals(Arrays.asList("LPUART1:Clocked_by_LSE", "LPUART1:Clocked_by_HSI", "RTC", "SYS/COMP1"),
				powerInfo.getPeripherList("STM32L476RGTx", "STOP2"));
		// Excluded peripherals are looked up by the datasheet doc ID that was loaded.
		assertEquals(Arrays.asList("AES"), powerInfo.getDatasheetList().getExcludedPeripherals(powerInfo.getDocID()));
		assertEquals("099001_Rev4", powerInfo.getDatasheetDocIDAndRevision());
		assertEquals(Arrays.asList("Li-MnO2 (CR2032)", "Alkaline (LR6)"), powerInfo.getDefaultBatteryList());
		// The capacity is looked up by battery name and the Default category, the category
		// UserBatteryFileTest gives built-in batteries.
		assertEquals(225f, powerInfo.fetchBatteryCapacity("Li-MnO2 (CR2032)", "Default"), 0f);
	}

	@Test
	public void loadsTheF4WithTwoTemperaturesToChooseFrom() throws Exception {
		PowerInfo powerInfo = load("STM32F412RGTx");

		// With a single value in the list, getVdd returns it.
		assertEquals(Arrays.asList(3.3f), powerInfo.getVddList());
		assertEquals(Float.valueOf(3.3f), powerInfo.getVdd());
		assertEquals(Arrays.asList(25, 85), powerInfo.getTemperatureList());
		assertTrue(powerInfo.isIncomplete());
		assertEquals(Arrays.asList("RUN", "SLEEP", "STOP_NM (Normal Mode)", "STANDBY", "VBAT"),
				powerInfo.getAvailableModesList());
		// The 85 degree rows repeat 25 degree configurations and are dropped
		assertEquals(16, powerInfo.getNumberOfAvailableUseCases());
		assertEquals(Arrays.asList("ADC1", "USART2", "SPI1", "DMA1", "TIM2", "RTC", "IWDG"),
				powerInfo.getPeripherList("STM32F412RGTx", "RUN"));
		assertEquals(46, powerInfo.getDatasheetThermalResistance());
	}

	@Test
	public void decimalConsumptionsOfAKeptStepAreReadWhole() throws Exception {
		// The elements nest as Vdd, Temperature, Fetch, Vcore, Mode, Oscillator, Foscillator and
		// FCPU. The getter arguments below follow the same order, except that fetch type comes
		// before range.
		File xml = temporaryFolder.newFile("consumption.xml");
		Files.write(xml.toPath(), ("<Consumption><Vdd Value=\"3.0\"><Temperature Value=\"25\"><Fetch FetchType=\"SRAM\">"
				+ "<Vcore Range=\"Range2\"><Mode Name=\"STOP2\"><Oscillator Value=\"LSE\"><Foscillator Value=\"32768\">"
				+ "<FCPU Value=\"0\"><Consumption>350.5</Consumption><IddaConsumption Vdda=\"3.0\">120.25</IddaConsumption>"
				+ "</FCPU></Foscillator></Oscillator></Mode></Vcore></Fetch></Temperature></Vdd></Consumption>").getBytes("UTF-8"));
		APIConsumption apiConsumption = new APIConsumption();
		apiConsumption.loadConsumption(xml.getPath());

		// A delta of 0 requires the decimals to come back exactly, not rounded to whole units.
		assertEquals(350.5f, apiConsumption.getConfigConsumption(3.0f, 25, "SRAM", "Range2", "STOP2", "LSE", 32768, 0), 0f);
		assertEquals(120.25f, apiConsumption.getIddaConsumption(3.0f, 25, "SRAM", "Range2", "STOP2", "LSE", 32768, 0), 0f);
	}

	@Test(expected = FileNotFoundException.class)
	public void aPartNumberMissingFromTheSeriesFileHasNoDieFile() throws Exception {
		PowerInfo powerInfo = PowerInfo.getPowerInfo();
		// Mcu is not selected here; the fields are passed directly, and the last name is a part
		// number absent from the series file.
		powerInfo.setSingletonFields("STM32L4", "STM32L4x6", "STM32L476RGTx", "STM32L476ZZTx");
		powerInfo.init();
	}

	@Test
	public void aMissingBatteryFileStopsTheLoading() throws Exception {
		File power = temporaryFolder.newFolder("plugins", "power");
		// Every file of the sample power folder except Battery.xml is copied, so Battery.xml is
		// the only file that can be missing.
		for (File file : new File("stubs/db/plugins/power").listFiles()) {
			if (!file.getName().equals("Battery.xml")) {
				Files.copy(file.toPath(), new File(power, file.getName()).toPath());
			}
		}
		// The database path now points at the temporary root, which holds the plugins/power copy.
		// The finally clears it so later loads no longer see this folder.
		System.setProperty("standin.db", temporaryFolder.getRoot().getPath());
		try {
			PowerInfo powerInfo = PowerInfo.getPowerInfo();
			powerInfo.setSingletonFields("STM32L4", "STM32L4x6", "STM32L476RGTx", "STM32L476RGTx");
			powerInfo.init();
			// fail throws AssertionError, which the DbException catch does not intercept, so a
			// load that succeeds still fails the test.
			fail("Battery.xml is mandatory");
		} catch (DbException e) {
			assertTrue(e.getMessage().contains("Battery.xml"));
		} finally {
			System.clearProperty("standin.db");
		}
	}
}
