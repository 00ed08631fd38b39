/*
 * Points user.home at a temporary folder and fills a BatteryTable with one Default and two User
 * batteries. After edits and a removal, it saves through UserBatteryFile. It reads the file back
 * with APIBattery and expects only the remaining User battery. The @After restores user.home.
 */
package com.st.microxplorer.plugins.power.util;

import static org.junit.Assert.assertEquals;

import com.st.microxplorer.plugins.power.api.APIBattery;
import com.st.microxplorer.plugins.power.mcu.BatteryTable;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UserBatteryFileTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	/**
	 * The value is read when the test instance is created, before the test changes the property.
	 */
	private final String userHome = System.getProperty("user.home");

	@After
	public void restoreHome() {
		System.setProperty("user.home", userHome);
	}

	@Test
	public void userBatteriesOfTheTableAreSavedAndLoadedBack() throws Exception {
		System.setProperty("user.home", home.getRoot().getPath());
		// The folder is created here because the test reads UserBattery.xml from it.
		File folder = new File(home.getRoot(), ".stm32cubemx/plugins/power");
		folder.mkdirs();

		BatteryTable table = new BatteryTable();
		table.addItem("CR2032", 225f, 0.08f, 3.0f, 3f, 15f, "Default");
		table.addItem("Cell A", 100f, 1f, 1.5f, 10f, 20f, "User");
		table.addItem("Cell B", 200f, 2f, 3.6f, 20f, 40f, "User");
		// The new name holds an accented letter and an ampersand, which must survive writing and
		// reading the XML.
		table.editItem(1, "Cellule é & C", 150f, 1.5f, 1.2f, 12f, 24f, "User");
		table.removeItem(2);
		// Row 10 is out of range, so nothing is selected and -1 is returned.
		table.setSelectedRow(10);
		assertEquals(-1, table.getSelectedRow());
		table.setSelectedRow(table.getIndexInView("Cellule é & C"));
		assertEquals(1, table.getSelectedRowInView());

		UserBatteryFile.saveUserBatteryFile(table);

		APIBattery loaded = new APIBattery();
		loaded.loadBattery(new File(folder, "UserBattery.xml").getPath());
		// The Default battery is not written, and Cell B was removed.
		assertEquals(Arrays.asList("Cellule é & C"), loaded.getBatteryList());
		assertEquals(150f, loaded.getBatteryCapacity("Cellule é & C"), 0f);
		assertEquals(24f, loaded.getBatteryMaxPulseCurrent("Cellule é & C"), 0f);
	}
}
