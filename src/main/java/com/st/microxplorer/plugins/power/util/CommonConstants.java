/*
 * Holds the power plugin's shared constants as static final fields of a class that cannot be
 * instantiated: file and folder names, HTML fragments, fonts, series, line and type names,
 * peripheral and mode names, event and property keys, units and clock limits. Other classes read
 * the fields directly, and matching is by exact String equality, so a changed value breaks every
 * comparison or stored key that used the old text. A few fields are built when the class loads:
 * the icon image, the Font objects and several fixed-size lists made with Arrays.asList. Among
 * those lists, SORTED_MODES fixes a display order for modes, and the automatic IP check lists
 * group series, lines, MCU types, peripherals, modes and clocks.
 */
package com.st.microxplorer.plugins.power.util;

import com.st.microxplorer.maingui.IconsList;

import java.awt.Font;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

/**
 * This class is used to store global public constants that need to be accessed
 * from everywhere
 */
public final class CommonConstants {

	/**
	 * PCC user folder name
	 */
	public static final String PCC_USER_FOLDER = "/.stm32cubemx"; //$NON-NLS-1$

	/**
	 * PCC plugin folder
	 */
	public static final String POWER_PLUGIN_FOLDER = "/plugins/power"; //$NON-NLS-1$

	/**
	 * PCC Log Dir environment variable name
	 */
	public static final String PCC_LOG_DIR = "PCC_LOGDIR"; //$NON-NLS-1$

	/**
	 * Database version tag
	 */
	public static final String DB_V4_0_90_VERSION = "DB.4.0.90"; //$NON-NLS-1$


	/**
	 * Private constructor, this class must not be instantiated
	 */
	private CommonConstants() {
		// Throwing here, rather than leaving the body empty, makes even a reflective call through
		// setAccessible fail, so no instance can exist and every member is reached statically.
		throw new AssertionError();
	}


	/**
	 * @category UI_CONSTANTS
	 */

	// General icon
	public static final Image ICON_IMAGE = IconsList.ProductIcon.getImage();


	// General fonts
	public static final String VERDANA_FONT = "Verdana"; //$NON-NLS-1$
	/**
	 * Family names kept as plain strings for code that needs only the name; the Font fields
	 * further down build their Font objects from literal names, not from these constants.
	 */
	public static final String ARIAL_FONT = "Arial"; //$NON-NLS-1$
	/**
	 * SansSerif is one of the logical font names that every Java runtime maps to an installed
	 * font, whereas Verdana and Arial depend on the fonts present on the host.
	 */
	public static final String SANSSERIF_FONT = "SansSerif"; //$NON-NLS-1$
	/**
	 * First HTML tag used to customize editor pane text
	 */
	public static final String HTML_FONT_START_TAG = "<HTML><FONT color = \""; //$NON-NLS-1$
	/**
	 * Last HTML tag used to customize editor pane text
	 */
	public static final String HTML_FONT_END_TAG = "\"><U>%s</U></FONT></HTML>"; //$NON-NLS-1$
	/**
	 * General Color for Blue
	 */
	public static final String BLUE_COLOR_CODE = "#0000FF"; //$NON-NLS-1$
	/**
	 * General Color for Red/Purple
	 */
	public static final String RED_COLOR_CODE = "#800080"; //$NON-NLS-1$

	/**
	 * This field, like the other primitive and String fields set from literals, is a compile-time
	 * constant, so javac copies its value into each class that reads it; changing a value means
	 * recompiling those classes too.
	 */
	public static final int MAX_STEPS_NUMBER = 500;

	// User data batteries filename
	public static final String USER_BATTERY_FILENAME = "UserBattery.xml"; //$NON-NLS-1$

	// File extensions
	public static final String PDF_EXTENSION = ".pdf"; //$NON-NLS-1$
	/**
	 * Dotted forms finish a file name by concatenation, for example "UserBattery" + XML_EXTENSION
	 * gives "UserBattery.xml".
	 */
	public static final String XML_EXTENSION = ".xml"; //$NON-NLS-1$
	public static final String TXT_EXTENSION = ".txt"; //$NON-NLS-1$
	/**
	 * The forms without a dot suit APIs that take a bare extension, such as
	 * javax.swing.filechooser.FileNameExtensionFilter, and comparisons with the text after the
	 * last dot of a name.
	 */
	public static final String TXT_DOT_EXTENSION = "txt"; //$NON-NLS-1$
	public static final String CSV_DOT_EXTENSION = "csv"; //$NON-NLS-1$
	public static final String CSV_EXTENSION = ".csv"; //$NON-NLS-1$
	public static final String PCS_DOT_EXTENSION = "pcs"; //$NON-NLS-1$
	/**
	 * Each *_DOT_EXTENSION value is its *_EXTENSION value minus the leading dot, for example
	 * ".pcs".substring(1) is "pcs"; when editing one member of a pair, change the other to match.
	 */
	public static final String PCS_EXTENSION = ".pcs"; //$NON-NLS-1$
	public static final String PNG_EXTENSION = ".png"; //$NON-NLS-1$

	// File prefix
	public static final String DIE_FILE_PREFIX = "die_"; //$NON-NLS-1$
	/**
	 * Prefixes go ahead of a name and an extension: CONSO_FILE_PREFIX + "X" + XML_EXTENSION gives
	 * "consumption_die_X.xml". DIE_FILE_PREFIX appears only inside the longer prefix, so
	 * startsWith(DIE_FILE_PREFIX) is false for consumption file names.
	 */
	public static final String CONSO_FILE_PREFIX = "consumption_die_"; //$NON-NLS-1$

	// Battery names
	public static final String BATTERY_XML_FILENAME = "Battery.xml"; //$NON-NLS-1$

	// XML indexing files
	// General XML document indexing file path/name
	public static final String SERIES_XML_FILENAME = "series.xml"; //$NON-NLS-1$
	/**
	 * Bare names with no folder part, so a caller must join them to a directory itself.
	 */
	public static final String FAMILIES_XML_FILENAME = "families.xml"; //$NON-NLS-1$

	/**
	 * Yes and No are compared with equals, so case matters: "yes" does not equal YES_STRING.
	 */
	public static final String NO_STRING = "No"; //$NON-NLS-1$
	public static final String YES_STRING = "Yes"; //$NON-NLS-1$
	/**
	 * Zero is written here in three shapes, and a string matches only its exact spelling: "0.0"
	 * equals ZERO_DOT_ZERO_STRING but not ZERO_FLOAT_STRING, even though Float.parseFloat reads
	 * both as 0, since it accepts a trailing F.
	 */
	public static final String ZERO_FLOAT_STRING = "0.0F"; //$NON-NLS-1$
	public static final String ZERO_DOT_ZERO_STRING = "0.0"; //$NON-NLS-1$
	public static final String ZERO_INT_STRING = "0"; //$NON-NLS-1$
	public static final String ONE_INT_STRING = "1"; //$NON-NLS-1$
	/**
	 * Scale factors between unit prefixes, for example 72000000 Hz / ONE_MILLION = 72 MHz, and 2.5
	 * mA * ONE_THOUSAND = 2500 µA.
	 */
	public static final int ONE_THOUSAND = 1000;
	public static final int ONE_MILLION = 1000000;
	/**
	 * ONE_BILLION still fits in an int, whose maximum is 2147483647, but int arithmetic with it
	 * overflows quickly: ONE_BILLION * 3 wraps to -1294967296, so multiply in long or double.
	 */
	public static final int ONE_BILLION = 1000000000;

	// File formats
	public static final int CSV_FORMAT = 1;
	/**
	 * Format codes are plain ints and only need to stay distinct from each other.
	 */
	public static final int TXT_FORMAT = 2;

	// HTML tags
	public static final String HTML_START_TAG = "<html>"; //$NON-NLS-1$
	/**
	 * Swing renders the text of a label or tooltip as HTML when it begins with <html>, so the bold
	 * and break tags below take effect only inside HTML_START_TAG and HTML_END_TAG.
	 */
	public static final String HTML_END_TAG = "</html>"; //$NON-NLS-1$

	public static final String HTML_START_BOLD_TAG = "<b>"; //$NON-NLS-1$
	public static final String HTML_END_BOLD_TAG = "</b>"; //$NON-NLS-1$

	/**
	 * For example, HTML_START_TAG + HTML_START_BOLD_TAG + "Mode" + HTML_END_BOLD_TAG + HTML_BR_TAG
	 * + "RUN" + HTML_END_TAG gives <html><b>Mode</b><BR>RUN</html>, a bold line over a plain one.
	 */
	public static final String HTML_BR_TAG = "<BR>"; //$NON-NLS-1$

	/**
	 * This is a Java system property key, not an environment variable.
	 * System.getProperty(USER_HOME_VAR) + PCC_USER_FOLDER + POWER_PLUGIN_FOLDER joins into one
	 * path with no separator added, because both folder constants already begin with a slash.
	 */
	public static final String USER_HOME_VAR = "user.home"; //$NON-NLS-1$

	/**
	 * These copy MouseEvent.BUTTON1, BUTTON2 and BUTTON3 (1, 2 and 3) for comparison with
	 * MouseEvent.getButton(). That call returns NOBUTTON, which is 0, when no button changed
	 * state, so it matches none of them.
	 */
	public static final int Mouse_LeftButtonCte = MouseEvent.BUTTON1;
	public static final int Mouse_MiddleButtonCte = MouseEvent.BUTTON2;
	public static final int Mouse_RightButtonCte = MouseEvent.BUTTON3;

		///////////////////////////////////////////////////////////////////////////
	// General XML Node
///////////////////////////////////////////////////////////////////////////
	public static final String labelNode = "label"; //$NON-NLS-1$
	/**
	 * XML element names; DOM element matching is case-sensitive, so these must equal the tags in
	 * the files exactly.
	 */
	public static final String peripherNode = "peripher"; //$NON-NLS-1$
	/**
	 * peripherWithModesNode starts with peripherNode's text, so a startsWith test on peripherNode
	 * also accepts peripher_withmodes; only equals keeps the two apart.
	 */
	public static final String peripherWithModesNode = "peripher_withmodes"; //$NON-NLS-1$

	// General fonts
	public static final Font arial9 = new Font("Arial", Font.BOLD, 9);
	/**
	 * Each Font is created once at class load and then shared. Font has no setters, and deriveFont
	 * returns a new Font, so a caller can derive a variant without altering the shared object.
	 */
	public static final Font tahomaFont11 = new Font("Tahoma", Font.PLAIN, 11);
	public static final Font tahomaBoldFont11 = new Font("Tahoma", Font.BOLD, 11);
	public static final Font boldFont = new Font("Arial", Font.BOLD, 12);
	public static final Font normalFont = new Font("Arial", Font.PLAIN, 12);
	public static final Font italicFont = new Font("Arial", Font.ITALIC, 12);
	/**
	 * defaultFont and normalFont are separate objects with the same name, style and size, so
	 * equals between them is true while == is false; the same holds for defaultBoldFont and
	 * boldFont, and for warningFont and italicFont.
	 */
	public static final Font defaultFont = new Font("Arial", Font.PLAIN, 12);
	public static final Font defaultBoldFont = new Font("Arial", Font.BOLD, 12);
	public static final Font warningFont = new Font("Arial", Font.ITALIC, 12);
	public static final Font displayChangesFont = new Font("Arial", Font.PLAIN, 15);
	public static final Font chartBoldFont = new Font("Arial", Font.BOLD, 16);
	// IP OR MCU TYPE LIST FOR SEQUENCES
////////////////////////////////////////////////////////////////////////////
	public static final String STM32_LOW_POWER = "STM32L";
	/**
	 * Series, line and type names nest by prefix: SERIES_F4 begins LINE_F401 and MCU_TYPE_F42, and
	 * STM32_LOW_POWER begins SERIES_L0, SERIES_L1 and SERIES_L4. A startsWith test against
	 * STM32_LOW_POWER therefore accepts all three series, while equals accepts none of them.
	 */
	public static final String SERIES_F0 = "STM32F0";
	public static final String SERIES_F1 = "STM32F1";
	public static final String SERIES_F2 = "STM32F2";
	public static final String SERIES_F3 = "STM32F3";
	public static final String SERIES_F4 = "STM32F4";
	public static final String SERIES_F7 = "STM32F7";
	public static final String SERIES_L0 = "STM32L0";
	public static final String SERIES_L1 = "STM32L1";
	public static final String SERIES_L4 = "STM32L4";

	// LINES
	public static final String LINE_L0x1 = "STM32L0x1";
	/**
	 * Several line names hold a slash, such as LINE_F105107 and LINE_F469F479, so they cannot
	 * serve unchanged as one file name segment; LINE_F100_VALUE_LINE also holds spaces.
	 */
	public static final String LINE_F100_VALUE_LINE = "STM32F100 Value Line";
	public static final String LINE_F101 = "STM32F101";
	public static final String LINE_F102 = "STM32F102";
	public static final String LINE_F103 = "STM32F103";
	public static final String LINE_F105107 = "STM32F105/107";
	public static final String LINE_F2x5 = "STM32F2x5";
	public static final String LINE_F2x7 = "STM32F2x7";
	public static final String LINE_F412 = "STM32F412";
	public static final String LINE_F401 = "STM32F401";
	public static final String LINE_F410 = "STM32F410";
	public static final String LINE_F411 = "STM32F411";
	public static final String LINE_F469F479 = "STM32F469/479";
	public static final String LINE_F405F415 = "STM32F405/415";
	public static final String LINE_F407F417 = "STM32F407/417";

	// MCU TYPE
	public static final String MCU_TYPE_L021 = "STM32L021";
	/**
	 * MCU_TYPE_L021 and MCU_TYPE_L011, together with LINE_F412, make up mcuTypesWithAutoIpCheck
	 * further down; MCU_TYPE_F42 and MCU_TYPE_F43 are not in that list.
	 */
	public static final String MCU_TYPE_L011 = "STM32L011";
	public static final String MCU_TYPE_F42 = "STM32F42";
	public static final String MCU_TYPE_F43 = "STM32F43";

	// WEB ID for each Series
	public static final String webAllID = "1169";
	/**
	 * Web IDs are kept as strings so they can be concatenated into the paths below without
	 * conversion; each one is named after a series, except webAllID.
	 */
	public static final String webF2ID = "1575";
	public static final String webF4ID = "1577";
	public static final String webL0ID = "1817";
	public static final String webL1ID = "1295";
	public static final String webL4ID = "1580";
	public static final String webF0ID = "1574";
	public static final String webF3ID = "1576";
	public static final String webF1ID = "1031";
	public static final String webF7ID = "1858";

	public static final String ST_WEB_SITE = "http://www.mcu-vendor.example";
	/**
	 * Both datasheet path pieces begin with a slash, so ST_WEB_SITE + singleDSPath needs no
	 * separator added; multipleDSPathBegin and multipleDSPathEnd are meant to sit on either side
	 * of a value placed between them.
	 */
	public static final String singleDSPath = "/resource/en/datasheet/";
	public static final String multipleDSPathBegin = "/content/st_com/en/support/resources/resource-selector.html?querycriteria=productId";
	public static final String multipleDSPathEnd = "$$resourceCategory=technical_literature$$resourceType=datasheet";

	//////////////////////////////////////////////////////////////////////////////////
	// PERIPHERAL TYPES
	//////////////////////////////////////////////////////////////////////////////////

	// Automatic IP List
	public static final String PERIPHERAL_ADC = "ADC";
    public static final String PERIPHERAL_CAN = "CAN";
    public static final String PERIPHERAL_CRC = "CRC";
    public static final String PERIPHERAL_COMP = "COMP";
    public static final String PERIPHERAL_DAC = "DAC";
    public static final String PERIPHERAL_DCMI = "DCMI";
    public static final String PERIPHERAL_DFSDM = "DFSDM";
    public static final String PERIPHERAL_DMA2D = "DMA2D";
    public static final String PERIPHERAL_DSIHOST = "DSIHOST";
    public static final String PERIPHERAL_ETH = "ETH";
    public static final String PERIPHERAL_FMC = "FMC";
    public static final String PERIPHERAL_FMPI2C = "FMPI2C";
    public static final String PERIPHERAL_FSMC = "FSMC";
    public static final String PERIPHERAL_GPIO = "GPIO";
    public static final String PERIPHERAL_HDMI_CEC = "HDMI_CEC";
    public static final String PERIPHERAL_HRTIM = "HRTIM";
    public static final String PERIPHERAL_I2C = "I2C";
    public static final String PERIPHERAL_I2S = "I2S";
    public static final String PERIPHERAL_IRTIM ="IRTIM";
    public static final String PERIPHERAL_IWDG = "IWDG";
    public static final String PERIPHERAL_LCD = "LCD";
    public static final String PERIPHERAL_LPTIM = "LPTIM";
    public static final String PERIPHERAL_LPUART = "LPUART";
    public static final String PERIPHERAL_LTDC = "LTDC";
    public static final String PERIPHERAL_OPAMP = "OPAMP";
    public static final String PERIPHERAL_QUADSPI = "QUADSPI";
    public static final String PERIPHERAL_RNG = "RNG";
    public static final String PERIPHERAL_SAI = "SAI";
    public static final String PERIPHERAL_SDIO = "SDIO";
    public static final String PERIPHERAL_SDMMC = "SDMMC";
    public static final String PERIPHERAL_SPDIFRX = "SPDIFRX";
    public static final String PERIPHERAL_SPI = "SPI";
    public static final String PERIPHERAL_SWPMI = "SWPMI";
    public static final String PERIPHERAL_SYS = "SYS";
    /**
     * PERIPHERAL_SYS_COMP contains a slash and is the one IP_TYPES uses; PERIPHERAL_SYS is not in
     * IP_TYPES, while PERIPHERAL_COMP is also listed there on its own.
     */
    public static final String PERIPHERAL_SYS_COMP = "SYS/COMP";
    public static final String PERIPHERAL_TS = "TS";
    public static final String PERIPHERAL_TSC = "TSC";
    public static final String PERIPHERAL_TIM = "TIM";
    public static final String PERIPHERAL_UART = "UART";
    public static final String PERIPHERAL_USART = "USART";
    public static final String PERIPHERAL_USB = "USB";
    public static final String PERIPHERAL_WWDG = "WWDG";
    
    /**
     * A fixed-size list from Arrays.asList, so add and remove throw UnsupportedOperationException.
     * Membership uses whole-string, case-sensitive equals, so contains("TIM") is true but
     * contains("TIM2") and contains("tim") are false. It holds 32 of the 42 peripheral names
     * above; GPIO, DAC, I2S, IWDG, WWDG, SYS, TS, FMC, FSMC and FMPI2C are not in it.
     */
    public static final List<String> IP_TYPES = Arrays.asList(PERIPHERAL_ADC, PERIPHERAL_CAN, PERIPHERAL_CRC,
    		PERIPHERAL_COMP, PERIPHERAL_DCMI, PERIPHERAL_DFSDM, PERIPHERAL_DMA2D, PERIPHERAL_DSIHOST,
    		PERIPHERAL_ETH, PERIPHERAL_HDMI_CEC, PERIPHERAL_HRTIM, PERIPHERAL_I2C, PERIPHERAL_IRTIM, 
    		PERIPHERAL_LCD, PERIPHERAL_LPTIM, PERIPHERAL_LPUART, PERIPHERAL_LTDC, PERIPHERAL_OPAMP,
    		PERIPHERAL_QUADSPI, PERIPHERAL_RNG, PERIPHERAL_SAI, PERIPHERAL_SDIO, PERIPHERAL_SDMMC,
    		PERIPHERAL_SPDIFRX, PERIPHERAL_SPI, PERIPHERAL_SWPMI, PERIPHERAL_SYS_COMP, PERIPHERAL_TSC,
    		PERIPHERAL_TIM, PERIPHERAL_UART, PERIPHERAL_USART, PERIPHERAL_USB);

	//////////////////////////////////////////////////////////////////////////////////
	// SORTED MODE AND POWER MODE
	//////////////////////////////////////////////////////////////////////////////////

	// MODES
	public static final String RUN_MODE = "RUN";
	/**
	 * SORTED_MODES, declared after these names, fixes their order: across its 19 entries, indexOf
	 * gives RUN_MODE 0, SLEEP_MODE 1, STOP_MODE 6 and WU_FROM_SHUTDOWN_MODE 18. Names outside it,
	 * such as every *_ABBREVIATION and WU_FROM_SLEEP_MODE, get -1, so a comparator built on
	 * indexOf would put them ahead of RUN_MODE.
	 */
	public static final String SLEEP_MODE = "SLEEP";
	public static final String LOWPOWER_RUN_MODE = "LOWPOWER_RUN";
	/**
	 * Each *_ABBREVIATION is a short form of the full mode name declared just above it, as with
	 * LOWPOWER_RUN_MODE; the two are different strings, so code must map one to the other rather
	 * than compare them directly.
	 */
	public static final String LP_RUN_MODE_ABBREVIATION = "LP_RUN";
	public static final String LOWPOWER_SLEEP_MODE = "LOWPOWER_SLEEP";
	public static final String LP_SLEEP_MODE_ABBREVIATION = "LP_SLEEP";
	public static final String STOP_MODE = "STOP";
	public static final String STOP0_MODE = "STOP0";
	public static final String STOP1_MODE = "STOP1";
	public static final String STOP2_MODE = "STOP2";
	public static final String STANDBY_MODE = "STANDBY";
	public static final String SHUTDOWN_MODE = "SHUTDOWN";
	public static final String VBAT_MODE = "VBAT";
	/**
	 * STOP_NORMAL_MODE and STOP_UNDER_DRIVE_MODE carry spaces and a parenthesised label; where a
	 * name without spaces is needed, the abbreviations fit and the full names do not.
	 */
	public static final String STOP_NORMAL_MODE = "STOP_NM (Normal Mode)";
	public static final String STOP_NORMAL_MODE_ABBREVIATION = "STOPNM";
	public static final String STOP_UNDER_DRIVE_MODE = "STOP_UDM (Under Drive)";
	public static final String STOP_UNDER_DRIVE_MODE_ABBREVIATION = "STOPUDM";
	/**
	 * Each wake-up name is WAKEUP_ABBREVIATION + "_FROM_" + the mode being left, so
	 * WU_FROM_STOP2_MODE equals "WU" + "_FROM_" + STOP2_MODE.
	 */
	public static final String WU_FROM_STOP_MODE = "WU_FROM_STOP";
	public static final String WU_FROM_STOP_MODE_ABBREVIATION = "WSTOP";
	public static final String WU_FROM_STOP0_MODE = "WU_FROM_STOP0";
	public static final String WU_FROM_STOP0_MODE_ABBREVIATION = "WSTOP0";
	public static final String WU_FROM_STOP1_MODE = "WU_FROM_STOP1";
	public static final String WU_FROM_STOP1_MODE_ABBREVIATION = "WSTOP1";
	public static final String WU_FROM_STOP2_MODE = "WU_FROM_STOP2";
	public static final String WU_FROM_STOP2_MODE_ABBREVIATION = "WSTOP2";
	public static final String WU_FROM_STANDBY_MODE = "WU_FROM_STANDBY";
	public static final String WU_FROM_STANDBY_MODE_ABBREVIATION = "WSTDBY";
	public static final String WU_FROM_SHUTDOWN_MODE = "WU_FROM_SHUTDOWN";
	public static final String WU_FROM_SHUTDOWN_MODE_ABBREVIATION = "WSDOWN";
	// WARNING: No wake from sleep mode
	public static final String WU_FROM_SLEEP_MODE = "WU_FROM_SLEEP";

	// Sorted list of modes
	public static final List<String> SORTED_MODES = 
			Arrays.asList(RUN_MODE, SLEEP_MODE, LOWPOWER_RUN_MODE, LOWPOWER_SLEEP_MODE, 
					STOP_NORMAL_MODE, STOP_UNDER_DRIVE_MODE, STOP_MODE, STOP0_MODE, STOP1_MODE,
					STOP2_MODE, STANDBY_MODE, SHUTDOWN_MODE, VBAT_MODE,
					WU_FROM_STOP_MODE, WU_FROM_STOP0_MODE, WU_FROM_STOP1_MODE, 
					WU_FROM_STOP2_MODE, WU_FROM_STANDBY_MODE, WU_FROM_SHUTDOWN_MODE);


	// POWER MODES

	// General power mode abbreviations
	public static final String LP_MODES_ABBREVIATION = "LP";
	public static final String WAKEUP_ABBREVIATION = "WU";
	/**
	 * ANALOG_ABBREVIATION shares its text with AMP_UNIT, both "A", so a lone "A" cannot tell an
	 * analog tag from an ampere unit without context.
	 */
	public static final String ANALOG_ABBREVIATION = "A";
	public static final String DIGITAL_ABBREVIATION = "D";

	// BUS NAME
	public static final String APB1_PRESCALER = "APB1";
	/**
	 * These bus names pair with the APB1_PRESCALER_*, APB2_PRESCALER_* and AHB_MAX_FREQUENCY_*
	 * numbers near the end of the class.
	 */
	public static final String APB2_PRESCALER = "APB2";
	public static final String AHB_BUS = "AHB";

	//////////////////////////////////////////////////////////////////////////////////
	// AUTOMATIC IP MANAGEMENT THROUGH BATTERY.XML FILE
	//////////////////////////////////////////////////////////////////////////////////

	// Series with automatic IP check
	public static final List<String> seriesWithAutoIpCheck = Arrays.asList(
			SERIES_L0, SERIES_F4);

	// Lines with automatic IP check
	public static final List<String> linesWithAutoIpCheck = Arrays.asList(LINE_L0x1, LINE_F412);

	// MCU type with automatic IP check
	public static final List<String> mcuTypesWithAutoIpCheck = Arrays.asList(MCU_TYPE_L021, MCU_TYPE_L011, LINE_F412);

	// IP with automatic check
	public static final List<String> ipsWithAutoIpCheck = Arrays.asList("RTC", PERIPHERAL_IWDG, "LPUART1");

	// Modes with automatic IP check
	public static final List<String> modesWithAutoIpCheck = Arrays.asList(STOP_MODE, STANDBY_MODE, VBAT_MODE);

	// IP Clock with automatic check list
	public static final List<String> clockWithAutoCheck = Arrays.asList("LSI", "LSE");

	// Batteries XML node (file User Battery.xml)
	public static final String CLOCKED_BY = "Clocked_by";

	/**
	 * @category EVENTS
	 */

	public static final String TEMPERATURE_CHANGED_EVENT = "Temperature Changed";
	/**
	 * Event names match only as whole strings. STEP_VDD_CHANGED_EVENT below has the same text as
	 * VDD_CHANGED_EVENT, and SET_CONFIG_TO_MODIFY_PROPERTY has the same text as
	 * SET_CONFIG_TO_MODIFIED_EVENT, so a string test cannot tell either pair apart.
	 */
	public static final String VDD_CHANGED_EVENT = "Vdd Changed";
	public static final String BATTERY_CHANGED_EVENT = "Battery Changed";
	public static final String TOTAL_CAPACITY_CHANGED_EVENT = "Total capacity changed";
	public static final String REQUEST_FOR_SAVE_SEQUENCE_EVENT = "Request for save sequence";
	public static final String REQUEST_FOR_CLEAN_SEQUENCE_EVENT = "Request for clean sequence";
	public static final String SET_CONFIG_TO_MODIFIED_EVENT = "Set config to modified";
	/**
	 * TRUE_EVENT equals Boolean.toString(true), so Boolean.parseBoolean(TRUE_EVENT) returns true.
	 */
	public static final String TRUE_EVENT = "true";
	public static final String CHANGED_CONFIG_EVENT = "changeConfig";
	public static final String CLOSE_CONFIG_EVENT = "CloseConfig";
	public static final String SET_CONFIG_TO_MODIFY_PROPERTY = "Set config to modified";
	public static final String CHANGE_ON_IP_SELETCION_PROPERTY = "Change on peripheral selection";

	// Power Out Panel - Step dialog events
	// 1st level events
	public static final String MODE_CHANGED_EVENT = "Mode Changed";
	public static final String RANGE_CHANGED_EVENT = "Range Changed";
	public static final String MEMORY_CHANGED_EVENT = "Memory Changed";
	public static final String OSCILLATOR_FREQUENCY_CHANGED_EVENT = "Oscillator Frequency Changed";
	public static final String OSCILLATOR_CHANGED_EVENT = "Oscillator Changed";
	public static final String CPU_FREQUENCY_CHANGED_EVENT = "CPU Frequency Changed";
	public static final String USER_CONSUMPTION_CHANGED_EVENT = "User Consumption Changed";
	public static final String STEP_VDD_CHANGED_EVENT = "Vdd Changed";
	public static final String INTERPOLATION_RANGE_CHANGED_EVENT = "Interpolation range Changed";

	// No battery message
	public static final String NO_BATTERY_SET = "No battery set!";

	// Battery characteristics
	public static final String BATTERY_CAPACITY_NOT_FOUND = "Battery Capacity not found";
	/**
	 * The three texts are distinct, so a caller can tell by equals which battery characteristic
	 * was missing.
	 */
	public static final String BATTERY_SELF_DISCHARGE_NOT_FOUND = "Battery Self Discharge not found";
	public static final String NB_BATTERY_IN_PARALLEL_NOT_FOUND = "Nb of Battery in parallel not found";

	// Strings for DS version check
	public static final String NOT_YET_AVAILABLE = "not yet available";
	/**
	 * EMPTY_STRING holds the word EMPTY, not "", so isEmpty() on it is false and it equals only
	 * that exact word.
	 */
	public static final String EMPTY_STRING = "EMPTY";
	public static final String DS_AND_PCC_STRING = "DatasheetAndPCC";
	public static final String NOT_IN_DS_STRING = "NotInDatasheet";
	/**
	 * NOT_IN_DS_TABLE_STRING has a lowercase i in "in DS Table", so contains(IN_DS_TABLE_STRING)
	 * on it is false, while a case-insensitive search would find a match.
	 */
	public static final String NOT_IN_DS_TABLE_STRING = "Not in DS Table";
	public static final String IN_DS_TABLE_STRING = "In DS Table";

	// NEWLY ADDED COLUMN NAME
	public static final String EMPTY_COL_NAME_STRING = "new column";

	// SPREADSHEET PANEL
	public static final String BY_MHZ_STRING = "By Mhz";

	// ADDITIONAL COLUMN/CHECKBOX
	// FIRST ROW COLUMN VALUES
	public static final String GLOBAL_STRING = "Global";
	/**
	 * These are whole words, whereas ANALOG_ABBREVIATION and DIGITAL_ABBREVIATION hold only the
	 * first letters of two of them.
	 */
	public static final String ANALOG_STRING = "Analog";
	public static final String DIGITAL_STRING = "Digital";
	public static final String MIXED_STRING = "Mixed";

	// CHECKBOX DESCRIPTION
	public static final String CHECKBOX_TYPE_STRING = "checkbox";

	// PCC PANEL - STEP DIALOG - SOURCE IP CHECKBOX
	// CHECKBOX ACTION
	public static final String EXCLUDE_IPS_STRING = "Exclude";
	public static final String INCLUDE_IPS_STRING = "Include";
	public static final String ALL_IPS_STRING = "All";

	// EXTERNAL DISPLAY STRING
	public static final String EXT_DISPLAY_STRING = "Display Sequence on external display";

	// OTHER GUI DESCRIPTIONS/TEXT
	public static final String ADD_STEP_STRING = "Add Step";
	public static final String DUPLICATE_STEP_STRING = "Duplicate Step";
	public static final String EDIT_STEP_STRING = "Edit Step";
	public static final String NO_BATTERY_SELECTED_STRING = "NoBatterySelected";

	// IMPORT PCC SETTINGS IN PCC PANEL
	public static final String IMPORT_PCC_SETTINGS_LABEL = "Import PCC Settings";

	/**
	 * @category POWER SPREADSHEET PANEL AND STEP DIALOG CONSTANTS
	 */

	public static final String BATTERY_CELL = "Battery";
	public static final String RAM_CELL = "RAM";
	public static final String FLASH_ART_CELL = "FLASH/ART";
	public static final String SRAM2_CELL = "SRAM2";

	// POSSIBLE TYPES (VALUES) FOR ALL CELL TYPES
	public static final String FLASH_VALUE = "FLASH";
	/**
	 * FLASH_VALUE and FLASH_ART_CELL are both prefixes of FLASH_ART_CACHE_VALUE, so
	 * startsWith(FLASH_VALUE) accepts FLASH, FLASH/ART and FLASH/ART/Cache alike.
	 */
	public static final String FLASH_ART_CACHE_VALUE = "FLASH/ART/Cache";
	public static final String MSI_VALUE = "MSI";
	public static final String FAST_VALUE = "FAST";

	// SEQUENCE ACTIONS (ON HOW TO DISPLAY/SAVE SEQUENCE)
	public static final String ADD_ACTION = "ADD";
	public static final String EDIT_ACTION = "EDIT";
	public static final String DELETE_ACTION = "DELETE";
	public static final String UP_ACTION = "UP";
	public static final String DOWN_ACTION = "DOWN";

	/**
	 * @category SETTINGS
	 */

	// PCC
	public static final String PCC_PROPERTY = "PCC";
	/**
	 * Several keys here reappear with a "PCC." prefix further down: VDD_PROPERTY is "Vdd" while
	 * PCC_VDD_PROPERTY is "PCC.Vdd", and the same holds for Series and MCU.
	 */
	public static final String SERIES_PROPERTY = "Series";
	public static final String FAMILY_PROPERTY = "Family";
	public static final String MCU_PROPERTY = "MCU";
	public static final String VDD_PROPERTY = "Vdd";
	public static final String MODE_PROPERTY = "Mode";
	public static final String VCORE_PROPERTY = "Vcore";
	public static final String MEMORY_PROPERTY = "Memory";
	public static final String OSCILLATOR_PROPERTY = "Oscillator";
	public static final String FREQ_PROPERTY = "Frequency";
	public static final String CPU_FREQ_PROPERTY = "CPU_Frequency";
	public static final String IPS_PROPERTY = "Peripherals";
	/**
	 * USER_CONSO_PROPERTY contains an apostrophe, which must be escaped wherever the key lands
	 * inside a quoted context such as a java.text.MessageFormat pattern.
	 */
	public static final String USER_CONSO_PROPERTY = "User's_Consumption";
	public static final String CONSO_PROPERTY = "Average_Current";
	public static final String DURATION_PROPERTY = "Duration";
	public static final String DMIPS_PROPERTY = "DMIPS";
	public static final String VOLTAGE_SOURCE_PROPERTY = "Voltage_Source";
	/**
	 * Ref: Tamax property in Microxplorer
	 */
	public static final String TAMAX_PROPERTY = "TaMax";
	public static final String CATEGORY_PROPERTY = "Category";

	/**
	 * Config file properties
	 */

	public static final String MX_VERSION_PROPERTY = "MXVersion";
	/**
	 * The dot in MCU_FAMILY_PROPERTY is an ordinary key character in java.util.Properties, so the
	 * whole string is a single key.
	 */
	public static final String MCU_FAMILY_PROPERTY = "Mcu.Family";

	/**
	 * Property tag in microxplorer project.
	 */

	public static final String PCC_MX_VERSION_PROPERTY = "PCC.MXVersion";
	/**
	 * Project keys share the "PCC." prefix, and the battery keys nest one level deeper under
	 * "PCC.Battery."; startsWith(PCC_BATTERY_PROPERTY) therefore also matches PCC.Battery itself,
	 * so add the trailing dot to select only the sub-keys.
	 */
	public static final String PCC_DS_PROPERTY = "PCC.Datasheet";
	public static final String PCC_VDD_PROPERTY = "PCC.Vdd";
	public static final String PCC_SERIES_PROPERTY = "PCC.Series";
	public static final String PCC_LINE_PROPERTY = "PCC.Line";
	public static final String PCC_MCU_PROPERTY = "PCC.MCU";
	public static final String PCC_PN_PROPERTY = "PCC.PartNumber";
	public static final String PCC_TEMP_PROPERTY = "PCC.Temperature";
	public static final String PCC_BATTERY_PROPERTY = "PCC.Battery";
	public static final String PCC_BATTERY_CAPACITY_PROPERTY = "PCC.Battery.Capacity";
	public static final String PCC_BATTERY_SELF_DISCHARGE_PROPERTY = "PCC.Battery.SelfDischarge";
	public static final String PCC_BATTERY_NOMINAL_VOLTAGE_PROPERTY = "PCC.Battery.NominalVoltage";
	public static final String PCC_BATTERY_MAX_CONT_CURRENT_PROPERTY = "PCC.Battery.MaxContinuous";
	public static final String PCC_BATTERY_MAX_PULSE_CURRENT_PROPERTY = "PCC.Battery.MaxPulseCurrent";
	public static final String PCC_BATTERY_COMPATIBILITY_PROPERTY = "PCC.Battery.Compatibility";
	public static final String PCC_BATTERY_IN_SERIES_PROPERTY = "PCC.Battery.InSeries";
	public static final String PCC_BATTERY_IN_PARALLEL_PROPERTY = "PCC.Battery.InParallel";
	/**
	 * PCC_SEQ0_STEP_PROPERTY is PCC_SEQ0_PROPERTY + ".Step", so any step key also starts with
	 * PCC_SEQ0_PROPERTY.
	 */
	public static final String PCC_SEQ0_PROPERTY = "PCC.Seq0";
	public static final String PCC_SEQ0_STEP_PROPERTY = "PCC.Seq0.Step";
	public static final String PCC_CHECKER_PROPERTY = "PCC.Checker";

	// Sequence property
	public static final String SEQ_WARNING_PROPERTY = "PCC Sequence - do not modify";

	/**
	 * Property Taskpane ui manager.
	 */

	public static final String USEGRADIENT_UI_MGR = "TaskPaneContainer.useGradient";
	/**
	 * Keys for the Swing UIManager defaults table; a value set with UIManager.put applies to
	 * lookups of that key made after the call.
	 */
	public static final String BACKGROUND_UI_MGR = "TaskPaneContainer.background";
	public static final String BACKGROUND_PAINTER_UI_MGR = "TaskPaneContainer.backgroundPainter";

	/**
	 * @category UNITS
	 */

	public static final String AMP_UNIT = "A";
	public static final String MILLI_AMP_UNIT = "mA";
	public static final String NANO_AMP_UNIT = "nA";
	public static final String MICRO_AMP_UNIT = "\u00B5A";
	public static final String CSV_MICRO_AMP_UNIT = "uA";
	public static final String NANO_SEC_UNIT = "ns";
	public static final String MICRO_SEC_UNIT = "\u00B5s";
	public static final String MILLI_SEC_UNIT = "ms";
	public static final String SEC_UNIT = "s";
	public static final String MILLI_AMP_HOUR_UNIT = "mAh";
	public static final String VOLTAGE_UNIT = "V";
	public static final String GIGA_HZ_UNIT = "GHz";
	public static final String MEGA_HZ_UNIT = "MHz";
	public static final String KILO_HZ_UNIT = "kHz";
	public static final String HZ_UNIT = "Hz";
	/**
	 * DEGREE_CELSIUS_UNIT is the single character U+2103, while DEGREE_UNIT + CELSIUS_UNIT forms
	 * the same reading from two characters, and the two are not equal as strings.
	 */
	public static final String DEGREE_CELSIUS_UNIT = "\u2103";
	public static final String DEGREE_UNIT = "\u00B0";
	public static final String CELSIUS_UNIT = "C";
	public static final String PERCENT_UNIT = "%";

	/**
	 * @category KEY SEPARATOR / OTHER NAMES
	 */

	public static final String RANGE_SEPARATOR = " -- ";

	/**
	 * RANGE_SEPARATOR, declared above, has a space on each side, so "1 --
	 * 3".split(RANGE_SEPARATOR) gives "1" and "3" with no trimming; split takes a regex, but this
	 * text has no regex metacharacters.
	 */
	public static final String INTERPOLATION = "Interpolation";
	public static final String USER_DEFINED = "User-defined";

	// Invisible Flag (used to avoid duplicate string)
	public static final String INVISIBLE_RED_FLAG = "   "; //$NON-NLS-1$
	/**
	 * The flags are only spaces, three and two. Appending one makes otherwise equal strings differ
	 * while looking alike on screen, and trim() removes either flag. Because the three-space flag
	 * ends with the two-space one, test endsWith(INVISIBLE_RED_FLAG) first.
	 */
	public static final String INVISIBLE_ITALIC_FLAG = "  "; //$NON-NLS-1$

	/**
	 * Bus prescalers and maximum AHB frequencies per MCU group.
	 */
	public static final int APB1_PRESCALER_BIRDIE = 4;
	/**
	 * Each group gives APB1 and APB2 prescalers and an AHB ceiling in MHz; dividing gives the bus
	 * ceilings, here 216 / 4 = 54 for APB1 and 216 / 2 = 108 for APB2.
	 */
	public static final int APB2_PRESCALER_BIRDIE = 2;
	public static final int AHB_MAX_FREQUENCY_BIRDIE = 216;

	// STM32F4 Big-Manta
	public static final int APB1_PRESCALER_BIG_MANTA = 4;
	/**
	 * 180 / 4 = 45 and 180 / 2 = 90 for this group.
	 */
	public static final int APB2_PRESCALER_BIG_MANTA = 2;
	public static final int AHB_MAX_FREQUENCY_BIG_MANTA = 180;

	// STM32F4 Manta
	public static final int APB1_PRESCALER_MANTA = 4;
	public static final int APB2_PRESCALER_MANTA = 2;
	/**
	 * 168 / 4 = 42 and 168 / 2 = 84 for this group.
	 */
	public static final int AHB_MAX_FREQUENCY_MANTA = 168;

	// STM32F4 F401
	public static final int APB1_PRESCALER_F401 = 2;
	public static final int APB2_PRESCALER_F401 = 1;
	/**
	 * A prescaler of 1 leaves APB2 at the AHB value: 84 / 2 = 42 and 84 / 1 = 84.
	 */
	public static final int AHB_MAX_FREQUENCY_F401 = 84;

	// STM32F4 F410/F411/F412
	public static final int APB1_PRESCALER_F410F411F412 = 2;
	public static final int APB2_PRESCALER_F410F411F412 = 1;
	/**
	 * 100 / 2 = 50 and 100 / 1 = 100 for these three lines.
	 */
	public static final int AHB_MAX_FREQUENCY_F410F411F412 = 100;

	/**
	 * Only an AHB ceiling is given for MANGUSTA; it has no prescaler constants of its own.
	 */
	public static final int AHB_MAX_FREQUENCY_MANGUSTA = 120;

	// STM32F3 - 36MHz + 72MHz access
	public static final int APB1_PRESCALER_F3 = 2;
	public static final int APB2_PRESCALER_F3 = 1;
	/**
	 * 72 / 2 = 36 and 72 / 1 = 72, the two figures named in the comment above.
	 */
	public static final int AHB_MAX_FREQUENCY_F3 = 72;
    // STM32F1 MAX CPU Frequency define
    public static final int MAX_CPU_FREQUENCY_F103F105107 = 72000000;
    /**
     * These are in Hz, unlike the AHB ceilings in MHz: MAX_CPU_FREQUENCY_F103F105107 / ONE_MILLION
     * = 72, which matches AHB_MAX_FREQUENCY_F3. Multiplying 72000000 by 30 or more overflows int,
     * so widen to long first.
     */
    public static final int MAX_CPU_FREQUENCY_F102 = 48000000;
    public static final int MAX_CPU_FREQUENCY_F101 = 36000000;
    public static final int MAX_CPU_FREQUENCY_F100 = 24000000;
	
	// PREFERED WIDTH FOR LABEL
	public static final int PREFERRED_LABEL_WIDTH = 135;

	// Possible voltage sources
	public static final String BATTERY_VOLTAGE_SOURCE = "Battery";
	/**
	 * BATTERY_VOLTAGE_SOURCE has the same text as BATTERY_CELL, so equals cannot tell which
	 * constant produced a given value.
	 */
	public static final String VBUS_VOLTAGE_SOURCE = "Vbus";

	// Static Header Traces string for class of pcc_Plugins
	public static final String powerOutTracesHeader = "[PowerOutPanel";
	public static final String stepDialogTracesHeader = "[StepDialog";
	public static final String powerInfoTracesHeader = "[PowerInfo";
	/**
	 * Only parameterPanelTracesHeader closes its bracket and adds a space; text joined to any of
	 * the other three continues inside the bracket, for example powerOutTracesHeader + "] x" gives
	 * "[PowerOutPanel] x".
	 */
	public static final String parameterPanelTracesHeader = "[ParameterPanel] ";
}
