/*
 * Builds the "Power Consumption Calculator report" chapter of an iText PDF from shared application
 * state: the PowerInfo and PowerBattery singletons, the SequenceTable held in
 * SharedServices.currentSequenceTable, and the values shown by a JPowerOutPanel. generatePdf is
 * the only public entry point. It decides which sections apply and calls the private add*Section
 * helpers in a fixed order: microcontroller, parameters, battery, sequence, then results with a
 * chart. Each helper appends a Section to the same Chapter, and the chapter is added to the
 * Document only at the end. Each helper catches BadElementException and logs it through Traces
 * instead of propagating it.
 */
package com.st.microxplorer.plugins.power.util;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Section;
import com.lowagie.text.Table;
import com.st.microxplorer.plugins.power.gui.JPowerOutPanel;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.SequenceTable;
import com.st.microxplorer.util.FilesUtils;

import java.awt.Color;
import java.io.File;
import java.io.IOException;

import javax.swing.table.TableModel;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

/**
 * <b>Power Consumption Calculator report</b>
 */

public class Report {
	

	/**
	 * Constructor
	 */
	private Report() {
		// Only static methods are offered, so the private constructor throws to stop any instance
		// being made, even through reflection.
		throw new AssertionError();
	}


	/**
	 * Generate the Power Consumption Calculator chapter and add it to the given {@link Document}
	 * @param document :  The {@link Document} to which the chapter is added
	 * @param chapterNb : The {@link Integer} indicating the chapter number.
	 * @param powerOutPanel :  The {@link JPowerOutPanel}.
	 */
	public static void generatePdf(Document document, int chapterNb, JPowerOutPanel powerOutPanel) {
		// The sequence table comes from a shared static field and may be null; that case is turned
		// into a row count of zero below.
		SequenceTable sequenceTable = getSequenceTable();
		PowerInfo powerInfo = PowerInfo.getPowerInfo();
		String partNumber = powerInfo.getPartNumber();
		int temperature = powerInfo.getTemperature();
		Float vdd = powerInfo.getVdd();
		String batteryName = PowerBattery.getPowerBattery().getName();
		int sequenceTableRows;
		
		// Chapter
		Paragraph titlePCC = new Paragraph("Power Consumption Calculator report", FontFactory.getFont("Helvetica", 18, Font.BOLDITALIC, new Color(0, 0, 255)));
		// The chapter number is supplied by the caller, so this chapter can sit anywhere in a
		// larger report.
		Chapter chapterPCC = new Chapter(titlePCC, chapterNb);
		chapterPCC.setNumberDepth(1);
		
		// Sequence table Rows
		if (sequenceTable != null) {
			// The row count drives the rest: zero rows means neither the Sequence section nor the
			// Results section is added.
			sequenceTableRows = sequenceTable.getModel().getRowCount();
		}
		else {
	    	sequenceTableRows = 0;
	    }
		
		// Add sections
		if (partNumber != null) {
			addMicrocontrollerSection(chapterPCC);
		}
		// A temperature of 0 together with a null Vdd counts as "nothing set". For example,
		// temperature 25 with Vdd null still adds the section, and the Vdd cell is left empty.
		if (temperature != 0 || vdd != null) {
			addTemperatureVddSection(chapterPCC, temperature, vdd);
		}
		// The battery section is skipped only when the name matches "Not set", ignoring case. The
		// row count is passed to the helper, which does not read it.
		if (!batteryName.equalsIgnoreCase("Not set")) {
			addBatterySection(chapterPCC, sequenceTableRows);
		}
		// Results are only meaningful for a non-empty sequence, so both sections share this guard
		// and are added in this order.
		if (sequenceTableRows > 0) {
			addSequenceSection(chapterPCC, sequenceTableRows);
			addResultsSection(chapterPCC, powerOutPanel);
		}
		
		// The chapter is attached only after all sections are built. A DocumentException is logged
		// and not rethrown, so the caller's document continues without this chapter.
		try {
			document.add(chapterPCC);
		} catch (DocumentException e) {
			Traces.exceptionTrace("[Report] DocumentException when adding the PCC chapter");
		}
	}
	
	
	/**
	 * Add microcontroller selection section
	 * @param chapterPCC : The {@link Chapter}.
	 */
	private static void addMicrocontrollerSection(Chapter chapterPCC) {
		// Init variables
		PowerInfo powerInfo = PowerInfo.getPowerInfo();
		// The battery name is read here only to choose how much blank space follows the table.
		String batteryName = PowerBattery.getPowerBattery().getName();
		
		// Microcontroller selection table
		Section microcontrollerSection = chapterPCC.addSection("Microcontroller Selection");
		try {
			Table selectionTable = new Table(2, 3); // 2 = Number of columns; 3 = Number of rows;
			selectionTable.setBorderColor(Color.BLACK);
			selectionTable.setPadding(1);
			selectionTable.setSpacing(0);
			selectionTable.setBorderWidth(1);
			
			// Cells fill the table left to right, so each label/value pair forms one row of the
			// two-column table.
			selectionTable.addCell("Series");
			selectionTable.addCell(powerInfo.getSeries());
			selectionTable.addCell("Line");
			selectionTable.addCell(powerInfo.getLine());
			selectionTable.addCell("MCU"); 
			selectionTable.addCell(powerInfo.getPartNumber());
			selectionTable.addCell("Datasheet"); 
			selectionTable.addCell(powerInfo.getDatasheetDocIDAndRevision());
			microcontrollerSection.add(selectionTable);
			// Check the height of the page to adapt to the minimum number of empty line to be added
			if (batteryName == null) {
				microcontrollerSection.add(new Phrase("\n\n\n"));
			}
			else {
				microcontrollerSection.add(new Phrase("\n"));
			}
		} catch (BadElementException e1) {
			Traces.exceptionTrace("[Report] BadElementException when adding cells in Microcontroller Selection section");
		}
	}


	/**
	 * Add temperature and Vdd section
	 * @param chapterPCC : The {@link Chapter}.
	 * @param temperature : The {@link Integer} indicating the Operating temperature of the microcontroller.
	 * @param vdd : The {@link Float} indicating the Supply voltage of the microcontroller.
	 */
	private static void addTemperatureVddSection(Chapter chapterPCC, int temperature, Float vdd) {
		// Init variables
		String batteryName = PowerBattery.getPowerBattery().getName();
		
    	// Text Parameters selection table
		Section parameterSection = chapterPCC.addSection("Parameter Selection");
		try {
			Table selectionTable = new Table(2, 1); // 2 = Number of columns; 1 = Number of rows;
			selectionTable.setBorderColor(Color.BLACK);
			selectionTable.setPadding(1);
			selectionTable.setSpacing(0);
			selectionTable.setBorderWidth(1);
			
			selectionTable.addCell("Temperature");
			// The temperature is printed as a plain integer, so an unset value of 0 shows as "0".
			selectionTable.addCell("" + temperature);
			selectionTable.addCell("Vdd"); 
			// Vdd may be null when only the temperature triggered this section; in that case the
			// value cell is blank.
			selectionTable.addCell(vdd == null ? "" : "" + vdd);
			parameterSection.add(selectionTable);
			parameterSection.add(new Phrase("\n"));
			// Check the height of the page to adapt to the minimum number of empty line to be added
			if (batteryName == null) {
				parameterSection.add(new Phrase("\n\n\n\n\n\n\n"));
			}
		} catch (BadElementException e1) {
			Traces.exceptionTrace("[Report] BadElementException when adding cells in Parameter Selection section");
		}
	}


	/**
	 * Add Battery selection section
	 * @param chapterPCC : The {@link Chapter}.
	 * @param nbRows : The {@link Integer} indicating the number of rows in the sequence table.
	 */
	private static void addBatterySection(Chapter chapterPCC, int nbRows) {
		// Init variables
		String batteryName = PowerBattery.getPowerBattery().getName();
		
		// Battery selection table
		Section batterySection = chapterPCC.addSection("Battery Selection");
		try {
			// Seven label/value pairs follow, giving 14 cells in two columns.
			Table selectionTable = new Table(2, 7); // 2 = Number of columns; 7 = Number of rows;
			selectionTable.setBorderColor(Color.BLACK);
			selectionTable.setPadding(1);
			selectionTable.setSpacing(0);
			selectionTable.setBorderWidth(1);
			
			selectionTable.addCell("Battery");
			selectionTable.addCell(batteryName);
			PowerBattery battery = PowerBattery.getPowerBattery();
			// All battery figures come from the same PowerBattery singleton that supplied the
			// name, so they describe the same selection.
			float batteryCapacity = battery.getCapacity();
			float batterySelfDischarge = battery.getSelfDischarge();
			float batteryNominalVoltage = battery.getNominalVoltage();
			float batteryMaxContinuous = battery.getMaxContinuous();
			float batteryMaxPulseCurrent = battery.getMaxPulseCurrent();
			int cellsInSeries = battery.getCellsInSeries();
			int cellsInParallel = battery.getCellsInParallel();
			selectionTable.addCell("Capacity");
			// Float.toString keeps a trailing ".0", so a capacity of 2400 renders as "2400.0 mAh".
			selectionTable.addCell(Float.toString(batteryCapacity) + " " + "mAh");
			selectionTable.addCell("Self Discharge");
			selectionTable.addCell(Float.toString(batterySelfDischarge) + " " + "%/month");
			selectionTable.addCell("Nominal Voltage");
			selectionTable.addCell(Float.toString(batteryNominalVoltage) + " " + "V");
			selectionTable.addCell("Max Cont Current");
			selectionTable.addCell(Float.toString(batteryMaxContinuous) + " " + "mA");
			selectionTable.addCell("Max Pulse Current");
			selectionTable.addCell(Float.toString(batteryMaxPulseCurrent) + " " + "mA");
			selectionTable.addCell("Cells in series");
			selectionTable.addCell(Integer.toString(cellsInSeries));
			selectionTable.addCell("Cells in parallel");
			selectionTable.addCell(Integer.toString(cellsInParallel));
			batterySection.add(selectionTable);
			batterySection.add(new Phrase("\n"));
		} catch (BadElementException e1) {
			Traces.exceptionTrace("[Report] BadElementException when adding cells in Battery Selection section");
		}
	}


	/**
	 * Add Sequence table section
	 * @param chapterPCC : The {@link Chapter}.
	 * @param nbRows : The {@link Integer} indicating the number of rows in the sequence table.
	 */
	private static void addSequenceSection(Chapter chapterPCC, int nbRows) {
		// Init variables
		int originalX = 0;
		// originalX is the inclusive start index and alteredY the exclusive end index of the steps
		// in the current table.
		int alteredY;
		SequenceTable sequenceTable = getSequenceTable();
		
		// Sequence table
		Section sequenceSection = chapterPCC.addSection("Sequence");
		
		// The first table holds min(nbRows, 6) steps; for example, 4 rows give one table of steps
		// 0..3.
		if (nbRows < 6) {
			alteredY = nbRows;
		}
		else {
			alteredY = 6;
		}
		
		// The sequence steps are split into tables of at most 6 steps each
    	while(alteredY <= nbRows) {
    		try {
    			// The table is transposed so that each step is a column. The extra column holds
    			// the bold row labels, so 6 steps give 7 columns.
    			Table sequenceSelectionTable = new Table(alteredY - originalX + 1, 6); // steps + 1 header = Number of columns; 6 = Number of rows;
    			TableModel tableModel = sequenceTable.getModel();
    			// Step values use the normal font, while row labels use the bold-italic font
    			// created next.
    			Font cellFont = FontFactory.getFont("Helvetica", 10, Font.NORMAL, Color.BLACK);
    			Font boldFont = FontFactory.getFont("Helvetica", 10, Font.BOLDITALIC, Color.BLACK);
    			sequenceSelectionTable.setBorderColor(Color.BLACK);
    			sequenceSelectionTable.setPadding(0.6f);
    			sequenceSelectionTable.setSpacing(0f);
    			sequenceSelectionTable.setBorderWidth(0.5f);
    			Cell cell = new Cell(new Phrase("Step", boldFont));
    			sequenceSelectionTable.addCell(cell);
    			// The same originalX..alteredY range is used by every row loop below, so each row
    			// has exactly one cell per step column.
    			for(int i = originalX ; i < alteredY ; i++) {				
    				// Step labels are 1-based, while the table indexes are 0-based: index 6 shows
    				// as "Step7".
    				int step = i + 1;
    				cell = new Cell(new Phrase("Step" + step, cellFont));
    				sequenceSelectionTable.addCell(cell);
    			}
    			cell = new Cell(new Phrase("Mode", boldFont));
    			sequenceSelectionTable.addCell(cell);
    			for(int i = originalX ; i < alteredY ; i++) {	
    				String mode = sequenceTable.getMode(i);
    				cell = new Cell(new Phrase(mode, cellFont));
    				sequenceSelectionTable.addCell(cell);
    			}
    			cell = new Cell(new Phrase("Vdd", boldFont));
    			sequenceSelectionTable.addCell(cell);
    			for(int i = originalX ; i < alteredY ; i++) {	
    				// getVdd returns an object whose toString() supplies the cell text.
    				String vdd = sequenceTable.getVdd(i).toString();
    				cell = new Cell(new Phrase(vdd, cellFont));
    				sequenceSelectionTable.addCell(cell);
    			}
    			cell = new Cell(new Phrase("Voltage Source", boldFont));
    			sequenceSelectionTable.addCell(cell);
    			for(int i = originalX ; i < alteredY ; i++) {	
    				String voltageSource = sequenceTable.getVoltageSource(i);
    				cell = new Cell(new Phrase(voltageSource, cellFont));
    				sequenceSelectionTable.addCell(cell);
    			}
    			cell = new Cell(new Phrase("Range", boldFont));
    			sequenceSelectionTable.addCell(cell);
    			for(int i = originalX ; i < alteredY ; i++) {	
    				String range = sequenceTable.getRange(i);
    				cell = new Cell(new Phrase(range, cellFont));
    				sequenceSelectionTable.addCell(cell);
    			}
    			cell = new Cell(new Phrase("Fetch Type", boldFont));
    			sequenceSelectionTable.addCell(cell);
    			for(int i = originalX ; i < alteredY ; i++) {	
    				String fetchType = sequenceTable.getMemory(i);
    				cell = new Cell(new Phrase(fetchType, cellFont));
    				sequenceSelectionTable.addCell(cell);
    			}
    			cell = new Cell(new Phrase("Clock Configuration", boldFont));
    			sequenceSelectionTable.addCell(cell);
    			for(int i = originalX ; i < alteredY ; i++) {	
    				String oscillator = sequenceTable.getClockConfig(i);
    				cell = new Cell(new Phrase(oscillator, cellFont));
    				sequenceSelectionTable.addCell(cell);
    			}
    			cell = new Cell(new Phrase("Clock Source Frequency", boldFont));
    			sequenceSelectionTable.addCell(cell);
    			for(int i = originalX ; i < alteredY ; i++) {	
    				String oscillatorFrequency = sequenceTable.getClockConfigFrequency(i);
    				cell = new Cell(new Phrase(oscillatorFrequency, cellFont));
    				sequenceSelectionTable.addCell(cell);
    			}
    			cell = new Cell(new Phrase("CPU Frequency", boldFont));
    			sequenceSelectionTable.addCell(cell);
    			for(int i = originalX ; i < alteredY ; i++) {	
    				String cpuFrequency = sequenceTable.getCpuFrequency(i);
    				cell = new Cell(new Phrase(cpuFrequency, cellFont));
    				sequenceSelectionTable.addCell(cell);
    			}
    			cell = new Cell(new Phrase("Peripherals", boldFont));
    			sequenceSelectionTable.addCell(cell);
    			for(int i = originalX ; i < alteredY ; i++) {	
    				// A step's peripherals come back as a collection, and SharedServices turns
    				// them into a single cell string.
    				String peripherals = SharedServices.peripherListToString(sequenceTable.getPeripherals(i));
    				cell = new Cell(new Phrase(peripherals, cellFont));
    				sequenceSelectionTable.addCell(cell);
    			}
    			cell = new Cell(new Phrase("Additional Cons.", boldFont));
    			sequenceSelectionTable.addCell(cell);
    			for(int i = originalX ; i < alteredY ; i++) {	
    				String usersConsumption = sequenceTable.getAdditionalConsumption(i);
    				cell = new Cell(new Phrase(usersConsumption, cellFont));
    				sequenceSelectionTable.addCell(cell);
    			}
    			cell = new Cell(new Phrase("Average Current", boldFont));
    			sequenceSelectionTable.addCell(cell);
    			for(int i = originalX ; i < alteredY ; i++) {	
    				String averageCurrent = sequenceTable.getAverageCurrent(i);
    				cell = new Cell(new Phrase(averageCurrent, cellFont));
    				sequenceSelectionTable.addCell(cell);
    			}
    			cell = new Cell(new Phrase("Duration", boldFont));
    			sequenceSelectionTable.addCell(cell);
    			for(int i = originalX ; i < alteredY ; i++) {	
    				String duration = sequenceTable.getDuration(i);
    				cell = new Cell(new Phrase(duration, cellFont));
    				sequenceSelectionTable.addCell(cell);
    			}
    			cell = new Cell(new Phrase("DMIPS", boldFont));
    			sequenceSelectionTable.addCell(cell);
    			for(int i = originalX ; i < alteredY ; i++) {	
    				// DMIPS is read straight from the table model at the column index the sequence
    				// table reports, not through a per-step accessor like the other rows.
    				String dmips = tableModel.getValueAt(i, sequenceTable.getDmipsColumnIndex()).toString();
    				cell = new Cell(new Phrase(dmips, cellFont));
    				sequenceSelectionTable.addCell(cell);
    			}
    			cell = new Cell(new Phrase("Ta Max", boldFont));
    			sequenceSelectionTable.addCell(cell);
    			for(int i = originalX ; i < alteredY ; i++) {	
    				String taMax = sequenceTable.getTaMax(i);
    				cell = new Cell(new Phrase(taMax, cellFont));
    				sequenceSelectionTable.addCell(cell);
    			}
    			cell = new Cell(new Phrase("Category", boldFont));
    			sequenceSelectionTable.addCell(cell);
    			for(int i = originalX ; i < alteredY ; i++) {	
    				String category = sequenceTable.getCategory(i);
    				cell = new Cell(new Phrase(category, cellFont));
    				sequenceSelectionTable.addCell(cell);
    			}
    			// The blank phrase separates one chunk table from the next inside the same
    			// section.
    			sequenceSection.add(sequenceSelectionTable);
    			sequenceSection.add(new Phrase("\n"));
    			// Advance by a full 6 only while steps would still be left after the next table.
    			// Otherwise the next table runs to nbRows, and if this table already reached
    			// nbRows, alteredY moves past it to end the loop.
    			if(alteredY + 6 < nbRows) {
    				alteredY = alteredY + 6;
    			}
    			else if(alteredY == nbRows){
    				alteredY = nbRows + 1;
    			}
    			else {
    				alteredY = nbRows;
    			}
    			// The start always moves by 6. This matches the width of every table except the
    			// last, after which the loop stops.
    			originalX = originalX +6;
    		} catch (BadElementException e) {
    			Traces.exceptionTrace("[Report] BadElementException when adding cells in Sequence section");
    		}
    	}
	}


	/**
	 * Add Results section
	 * @param chapterPCC : The {@link Chapter}.
	 * @param powerOutPanel :  The {@link JPowerOutPanel}.
	 */
	private static void addResultsSection(Chapter chapterPCC, JPowerOutPanel powerOutPanel) {
		// Init variables
		SequenceTable sequenceTable = getSequenceTable();
		
		//Results section
		Section resultsSection = chapterPCC.addSection("RESULTS");
		try {
			// Four label/value pairs are added, so the pairs wrap two per row across the four
			// columns.
			Table selectionTable = new Table(4, 2); // 4 = Number of columns; 2 = Number of rows;
			selectionTable.setBorderColor(Color.BLACK);
			selectionTable.setPadding(0.8f);
			selectionTable.setSpacing(0f);
			selectionTable.setBorderWidth(0.5f);
			
			// The total sequence time comes from the sequence table, while the other results come
			// from the output panel, so both must reflect the same computation.
			double sequenceTotalTimeValue = sequenceTable.getSequenceTime();			
			String totalTimeValue = ConversionUnit.timeStringConversion(sequenceTotalTimeValue);
			selectionTable.addCell("Sequence Time");
			selectionTable.addCell(totalTimeValue);
			selectionTable.addCell("Average Current");
			selectionTable.addCell(powerOutPanel.getAverageCurrentTotal());
			selectionTable.addCell("Battery Life");
			float batteryLifeEstimation = powerOutPanel.getBatteryLifeEstimation();
			// The raw battery life float is first converted by ConversionUnit and then formatted
			// for display by SharedServices.
			String lifeEstimation = SharedServices.getLifeEstimation(ConversionUnit.getBatteryLifeEstimation(batteryLifeEstimation));
			selectionTable.addCell(lifeEstimation);
			selectionTable.addCell("Average DMIPS");
			selectionTable.addCell("" + powerOutPanel.getAverageDMipsResult() + " " + "DMIPS");
			resultsSection.add(selectionTable);
			
			// Add current comsumption chart
			Section chartSection = chapterPCC.addSection("Chart");
			// pict is declared outside the inner try so that the IOException log can print it. It
			// is still null if the failure happened before the image was loaded.
			Image pict = null;
			// The chart is optional: with no chart from the panel, the "Chart" section is added
			// with no content.
			try {
				JFreeChart resultsChart = powerOutPanel.getResultsChart();
				if (resultsChart!=null) {
					// create Tmp file to store chart in order to add it in report
					String configPath = File.createTempFile("Untitled", ".png").getPath();
					Traces.debugTrace("[Report] Config path before generating chart in a file: " + configPath);
					String tmpFile = FilesUtils.changeExtension(configPath, ".png");
					Traces.debugTrace("[Report] Tmp file for pict chart: " + tmpFile);
					// The chart is rendered at 500 by 300 pixels, which sets the image size placed
					// in the PDF.
					ChartUtilities.saveChartAsPNG(new File(tmpFile), resultsChart, 500, 300);
					// The image is loaded from the file before the file is deleted below.
					pict = Image.getInstance(tmpFile);
					chartSection.add(pict);
					// delete the tmp file
					boolean success = (new File(tmpFile)).delete();
					// A failed delete is only logged and does not affect the report.
					Traces.infoTrace("[Report] Result when deleting Tmp file for pict chart: " + success);
				}
			} catch (IOException e) {
				// IOException covers creating the temporary file, writing the PNG and loading the
				// image. The results table is already in place when this is caught.
				Traces.exceptionTrace("[Report] IOException: pict for chart not found: " + pict);
			}
		} catch (BadElementException e1) {
			Traces.exceptionTrace("[Report] BadElementException when adding cells in Results section");
		}
	}


	/**
	 * Get sequence table
	 * @return sequenceTable :  The {@link SequenceTable} instance
	 */
	private static SequenceTable getSequenceTable() {
		// The shared field is read on each call, so every helper sees whichever sequence table is
		// current at that moment.
		return SharedServices.currentSequenceTable;
	}
}
