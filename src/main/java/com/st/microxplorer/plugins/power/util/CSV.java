/*
 * Writes a list of use cases to a comma-separated file and reads such a file back into UseCase
 * objects. buildCsvFileName stamps the name with the current time, the part number and the
 * datasheet ID taken from the shared PowerInfo instance. generateUseCaseFile splits each
 * oscillator name into a base found by extractOscillator and a configuration suffix, trims parts
 * of the suffix that depend on the part number, and writes one row per case under a title row.
 * readCSVFile skips the title row, rejoins oscillator and configuration with '_' and rebuilds the
 * cases. I/O errors are traced rather than thrown.
 */
package com.st.microxplorer.plugins.power.util;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.UseCase;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;

public final class CSV {

	// Private constructor to avoid instantiation
	private CSV() {
		throw new AssertionError();
	}

	/**
	 * method used to built the CSV File Name based on the context
	 *
	 * @return the CSV file name (file Datasheet + part number + use cases)
	 */
	public static String buildCsvFileName() {

		String partNumber = PowerInfo.getPowerInfo().getPartNumber();
		String datasheet = PowerInfo.getPowerInfo().getDatasheetDocIDAndRevision();
		Calendar rightNow = GregorianCalendar.getInstance();

		int hour = rightNow.get(Calendar.HOUR_OF_DAY);
		int minute = rightNow.get(Calendar.MINUTE);
		int second = rightNow.get(Calendar.SECOND);
		int year = rightNow.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so one is added; month and day below 10 get a leading
		// zero, so the day part is always four-digit year, two-digit month and two-digit day.
		int month = 1 + rightNow.get(Calendar.MONTH);
		int day = rightNow.get(Calendar.DATE);
		
		String theTime = "";
		// Each time field is padded to two digits and joined with '_', e.g. 9:05:30 gives
		// '09_05_30'.
		if(hour < 10) {
			theTime = "0";
		}
		theTime += hour + "_";
		if(minute < 10) {
			theTime += "0";
		}
		theTime += minute + "_";
		if(second < 10) {
			theTime += "0";
		}
		theTime += second + "";
		
		String theDay = year + (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
		Traces.infoTrace("TIME: "+theTime+" THE DAY: "+theDay);

		String fileName = theDay+"_DS"+datasheet+"_"+partNumber+"_use_cases("+theTime+").csv";
		return fileName;
	}

	/**
	 * The order of tests matters because contains matches substrings: 'HSEBYP' must come before
	 * 'HSE', the 'LSE' variants before 'LSE', and 'LSI_OFF' before 'LSI'. The first match wins,
	 * and a name with no known base gives the empty string.
	 */
	public static String extractOscillator(String oscillator) {
		if (oscillator.contains("HSI")) {
			return "HSI";
		} else if (oscillator.contains("HSEBYP")) {
			return "HSEBYP";
		} else if (oscillator.contains("HSE")) {
			return "HSE";
		} else if (oscillator.contains("MSI")) {
			return "MSI";
		} else if (oscillator.contains("LSEBYP")) {
			return "LSEBYP";
		} else if (oscillator.contains("LSE_LD")) {
			return "LSE_LD";
		} else if (oscillator.contains("LSE_HD")) {
			return "LSE_HD";
		} else if (oscillator.contains("LSE")) {
			return "LSE";
		} else if (oscillator.contains("LSI_OFF")) {
			return "LSI_OFF";
		} else if (oscillator.contains("LSI")) {
			return "LSI";
		}
		return "";
	}

	public static void generateUseCaseFile(final String pathPCC, List<UseCase> useCases) {

		BufferedWriter fileOutData = null;
		String traceStart = "[UseCaseTable] generateUseCaseFile - ";
		String fileName = CSV.buildCsvFileName();
		String partNumber = PowerInfo.getPowerInfo().getPartNumber();

		try {
			String longFileName = pathPCC + File.separator + fileName;
			Traces.infoTrace("Writing file: " + longFileName);
			File fileOut = new File(longFileName);

			if (fileOut.exists()) {
				if (fileOut.canWrite()) {
				}
				fileOut.delete();
			}
			fileOutData = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileOut)));
		} catch (FileNotFoundException e) // if the selected file can't be opened
		{
			Traces.exceptionTrace(traceStart + "FileNotFoundException caught! " + e.getMessage());
		} catch (Exception e) {
			Traces.exceptionTrace(traceStart + "Exception caught! " + e.getMessage());
		}

		// the output file could not be opened
		if (fileOutData == null) {
			// Nothing is written when the file could not be opened, and the caller gets no error
			// beyond the trace.
			return;
		}

		// The column order must match the indexes read back in readCSVFile, where the oscillator
		// fills two columns: the base and the configuration.
		String title = " MODE , VDD , RANGE , OSCILLATOR , Oscillator config , CLOCK FREQ , CPU FREQ, FETCH TYPE, CONSUMPTION, IDDA CONSUMPTION, VDDA\n";
		try {
			fileOutData.write(title);
		} catch (IOException e) {
			Traces.exceptionTrace(traceStart + "IOException caught! " + e.getMessage());
		}

		for (UseCase currentCase : useCases) {
			String fullOscillator = currentCase.getOscillator();

			// When no base is found, replacing the empty string with nothing leaves the whole name
			// as the configuration.
			String oscillator = CSV.extractOscillator(fullOscillator);
			// Example: 'HSE_8MHz' splits into 'HSE' and '_8MHz'; for the first family group below,
			// 'MHz' is removed and then the leading '_' is stripped, giving '8'.
			String oscillatorConfig = fullOscillator.replace(oscillator, "");

			// replaceFirst takes regular expressions, so the '.' in '_1.05' and '_4.2' matches any
			// character, and each call removes at most one occurrence.
			if ((partNumber.contains("STM32L1")) || (partNumber.contains("STM32L0")) || (partNumber.contains("STM32F0"))
					|| (partNumber.contains("STM32F3"))) {
				if (oscillator.contains("MSI")) {
					oscillatorConfig = oscillatorConfig.replaceFirst("_1.05", "");
					oscillatorConfig = oscillatorConfig.replaceFirst("_524", "");
					oscillatorConfig = oscillatorConfig.replaceFirst("_131", "");
					oscillatorConfig = oscillatorConfig.replaceFirst("_65", "");
					oscillatorConfig = oscillatorConfig.replaceFirst("_4.2", "");
				}
				if (oscillator.contains("BYP")) {
					// '_16' is removed before '_1' so that '_1' cannot take the start of '_16' and
					// leave '6' behind.
					oscillatorConfig = oscillatorConfig.replaceFirst("_16", "");
					oscillatorConfig = oscillatorConfig.replaceFirst("_8", "");
					oscillatorConfig = oscillatorConfig.replaceFirst("_4", "");
					oscillatorConfig = oscillatorConfig.replaceFirst("_2", "");
					oscillatorConfig = oscillatorConfig.replaceFirst("_1", "");
				}
				// The unit suffix stays when the configuration mentions LPTIM1.
				if (!oscillatorConfig.contains("LPTIM1")) {
					oscillatorConfig = oscillatorConfig.replaceFirst("MHz", "");
					oscillatorConfig = oscillatorConfig.replaceFirst("kHz", "");
				}
			}
			if ((partNumber.contains("STM32F4"))) {
				oscillatorConfig = oscillatorConfig.replaceFirst("25MHz", "");
				oscillatorConfig = oscillatorConfig.replaceFirst("16MHz", "");
				oscillatorConfig = oscillatorConfig.replaceFirst("8MHz", "");
				oscillatorConfig = oscillatorConfig.replaceFirst("4MHz", "");
				oscillatorConfig = oscillatorConfig.replaceFirst("2MHz", "");
			}
			// Only one leading '_' is removed, and then one leading space.
			if (oscillatorConfig.startsWith("_")) {
				oscillatorConfig = oscillatorConfig.replaceFirst("_", "");
			}
			if (oscillatorConfig.startsWith(" ")) {
				oscillatorConfig = oscillatorConfig.replaceFirst(" ", "");
			}
			String consumption = ConversionUnit.consumptionStringConversion_new(currentCase.getCaseConsumption());
		
			// Fields are joined with ' , ', so each value has one space on each side, and
			// readCSVFile strips exactly one space from each end of a token.
			String useCase = currentCase.getMode() + " , " + currentCase.getVdd() + " , " + currentCase.getRange()
					+ " , " + oscillator + " , " + oscillatorConfig + " , "
					+ ConversionUnit.frequencyStringConversion(currentCase.getClockFrequency()) + " , "
					+ ConversionUnit.frequencyStringConversion(currentCase.getCpuFrequency()) + " , "
					+ currentCase.getFetchType() + " , " + consumption + " , "
					+ ConversionUnit.consumptionStringConversion_new(currentCase.getCaseIddaConsumption()) + " , "
					+ currentCase.getVdda() + " \n";

			// A failed write is traced and the loop moves on to the next case, so the file can
			// lack rows.
			try {
				fileOutData.write(useCase);
			} catch (IOException e) {
				Traces.exceptionTrace(traceStart + "IOException (2) caught! " + e.getMessage());
			}
		}
		try {
			fileOutData.close();
		} catch (IOException e) {
			Traces.exceptionTrace(traceStart + "IOException (3) caught! " + e.getMessage());
		}

	}

	/**
	 * Returns an empty list when the file can't be opened, and keeps the rows read before any
	 * IOException.
	 */
	public static List<UseCase> readCSVFile(String fileName) {
		List<UseCase> useCases = new ArrayList<UseCase>();
		File fileIn = new File(fileName);
		try (BufferedReader fileInData = new BufferedReader(new InputStreamReader(new FileInputStream(fileIn)))) {
			String currentLine = null;
			List<String> oneUseCase = new ArrayList<String>();

			currentLine = fileInData.readLine();
			Traces.debugTrace("Line with titles: " + currentLine);

			while ((currentLine = fileInData.readLine()) != null) {
				oneUseCase.clear();
				// StringTokenizer drops empty tokens, but the writer's layout turns an empty
				// configuration into two spaces, which trim to ''. A row with fewer than 11
				// fields, or a Vdd or Vdda that Float.parseFloat rejects, throws an unchecked
				// exception that is not caught here.
				StringTokenizer st = new StringTokenizer(currentLine, ",");
				while (st.hasMoreTokens()) {
					String newToken = st.nextToken();
					if (newToken.startsWith(" ")) {
						newToken = newToken.replaceFirst(" ", "");
					}
					if (newToken.endsWith(" ")) {
						newToken = newToken.substring(0, newToken.length() - 1);
					}
					oneUseCase.add(newToken);
				} // end words

				String mode = oneUseCase.get(0);
				String vdd = oneUseCase.get(1);
				String range = oneUseCase.get(2);
				String oscillator = oneUseCase.get(3);
				String oscillatorConfig = oneUseCase.get(4);
				String oscillatorFullName;
				// Rejoins the base and the configuration, e.g. 'HSE' and '8' give 'HSE_8'; an
				// empty configuration leaves the base alone.
				if (oscillatorConfig.isEmpty()) {
					oscillatorFullName = oscillator;
				} else {
					oscillatorFullName = oscillator + "_" + oscillatorConfig;
				}
				int clockFrequency = (int) ConversionUnit.frequencyFloatConversion(oneUseCase.get(5));
				int cpuFrequency = (int) ConversionUnit.frequencyFloatConversion(oneUseCase.get(6));
				String fetchType = oneUseCase.get(7);
				String consumptionRead = oneUseCase.get(8);
				String iddaConsumptionRead = oneUseCase.get(9);
				String vdda = oneUseCase.get(10);
				float consumption = ConversionUnit.consumptionFloatConversion_new(consumptionRead);

				float iddaConsumption = ConversionUnit.consumptionFloatConversion_new(iddaConsumptionRead);

				// A case is marked available only when its parsed consumption is above zero.
				boolean available = consumption > 0 ? true : false;

				// This constructor sets the category to 'DatasheetAndPCC' for every row read from
				// the file.
				UseCase uc = new UseCase(available, mode, Float.valueOf(Float.parseFloat(vdd)), range, oscillatorFullName,
						clockFrequency, cpuFrequency, fetchType, consumption, iddaConsumption,
						Float.valueOf(Float.parseFloat(vdda)));
				useCases.add(uc);
			}
		} catch (FileNotFoundException e) {
			Traces.exceptionTrace("[CSV] readCSVFile - FileNotFoundException caught! " + e.getMessage());
		} catch (IOException e) {
			Traces.exceptionTrace("[CSV] readCSVFile - IOException caught! " + e.getMessage());
		}
		return useCases;
	}

}
