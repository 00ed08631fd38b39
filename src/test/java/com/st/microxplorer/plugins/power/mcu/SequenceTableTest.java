/*
 * Exercises SequenceTable without the GUI. The first test adds, edits, moves and removes rows and
 * checks step numbers and selection. The second loads the L4 database before reading the
 * sequence's DMIPS and total time.
 */
package com.st.microxplorer.plugins.power.mcu;

import static org.junit.Assert.assertEquals;

import com.st.microxplorer.plugins.power.util.ConversionUnit;

import java.util.Arrays;

import org.junit.Test;

public class SequenceTableTest {

	/**
	 * Only the step number and mode vary, so every row shares the same Vdd, peripherals and other
	 * values.
	 */
	private static PowerStep step(int number, String mode) {
		return new PowerStep(number, mode, 3.0f, "Range1-High", "FLASH/ART", "80 MHz", "MSI", "4 MHz",
				Arrays.asList("ADC1", "USART2"), "0 µA", "8.5 mA", "1 ms", 100f, "Battery", "25.0", "Datasheet");
	}

	@Test
	public void stepsAreAddedEditedMovedAndRemovedWithTheirNumbersKept() {
		SequenceTable table = new SequenceTable();
		table.addRow(step(1, "RUN"));
		table.addRow(step(2, "SLEEP"));
		table.addRow(step(3, "STOP2"));

		// The row with step number 2, index 1, is replaced.
		table.editRow(step(2, "LPRUN"));
		assertEquals("LPRUN", table.getMode(1));
		assertEquals(Arrays.asList("ADC1", "USART2"), table.getPeripherals(1));
		assertEquals(Float.valueOf(3.0f), table.getVdd(1));

		// Step numbers follow positions: after moving index 2 up, the LPRUN row at index 2 has
		// number 3. The selection moves to the new position of the moved row.
		table.upRows(2);
		assertEquals(Arrays.asList("RUN", "STOP2", "LPRUN"), Arrays.asList(table.getMode(0), table.getMode(1), table.getMode(2)));
		assertEquals(Integer.valueOf(3), table.getStepNumber(2));
		assertEquals(1, table.getSelectedRow());

		table.downRows(0);
		assertEquals("STOP2", table.getMode(0));
		assertEquals("RUN", table.getMode(1));

		// The rows left are renumbered, and the selection falls back to row 0.
		table.removeItem(0);
		assertEquals(2, table.getRowCount());
		assertEquals("RUN", table.getMode(0));
		assertEquals(0, table.getSelectedRow());
		assertEquals(Integer.valueOf(2), table.getStepNumber(1));
		assertEquals("Step", table.getColumnName(0));

		table.removeAlItems();
		assertEquals(0, table.getRowCount());
	}

	@Test
	public void theSequenceResultsKeepAThousandDmipsAndFractionsOfAMillisecond() throws Exception {
		PowerInfoTest.load("STM32L476RGTx");
		SequenceTable table = new SequenceTable();
		table.addRow(new PowerStep(1, "RUN", 3.0f, "Range1-High", "FLASH/ART", "800 MHz", "MSI", "4 MHz",
				Arrays.asList("ADC1"), "0 µA", "8.5 mA", "1.5 ms", 1000f, "Battery", "25.0", "Datasheet"));

		// 1.25 DMIPS/MHz from flash
		assertEquals(1000f, table.getDMIPSValue(), 0f);
		// The sequence time is converted back to the same string as the step's duration.
		assertEquals("1.5 ms", ConversionUnit.timeStringConversion(table.getSequenceTime()));
	}
}
