/*
 * Saves the rows of a battery table whose source column says "User" to a fixed UserBattery.xml
 * file under the user's home directory, replacing any earlier file. saveUserBatteryFile builds the
 * path, deletes and recreates the file, then streams an XML prologue, one Description element per
 * user row and a closing Battery tag through a UTF-8 writer. escapeXml guards the battery name
 * inside its attribute. I/O errors are printed and not rethrown, so callers get no signal of
 * failure.
 */
package com.st.microxplorer.plugins.power.util;

import com.st.microxplorer.plugins.power.mcu.BatteryTable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.table.TableModel;

/**
 * Manages the UserPredefinedBattery file handling. This class is to be used
 * to perform read and write operations on a user customizable file.
 *
 */
public final class UserBatteryFile {

    private UserBatteryFile() {
        throw new AssertionError();
    }

    /**
     * Saves user battery table on a specific file.
     */
    public static void saveUserBatteryFile(BatteryTable batteryTable) {
        // Backslashes become forward slashes so the path joins cleanly with "/" separators on
        // Windows too; java.io.File accepts both forms.
        String userHome = System.getProperty("user.home").replace("\\", "/");
        String userBatteryFullFileName = userHome + "/.stm32cubemx" + "/plugins/power"
                + "/" + "UserBattery.xml";

        File filePath = new File(userBatteryFullFileName);

        if (filePath.exists()) {
            filePath.delete();
        }

        try {
            filePath.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        BufferedWriter fileOutData = null;

        try {
            filePath.createNewFile();

            fileOutData = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(filePath), StandardCharsets.UTF_8));

            // Write Prologue
            fileOutData.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "\n");
            fileOutData.write("<Battery xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"file:///C:/Battery.xsd\">\n");
            String database;
            String batteryName;
            Float capacity, selfDischarge, nominalVoltage, maxContCurrent, maxPulseCurrent;

            int rowCount = batteryTable.getRowCount();
            TableModel tableModel = batteryTable.getModel();

            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                // Column 6 holds the row's database origin; only rows marked "User" in any case
                // are written, and rows from any other source are skipped.
                database = (String) tableModel.getValueAt(rowIndex, 6);
                if (database.equalsIgnoreCase("User")) {
                    // Columns 0 to 5 are name, capacity, self-discharge, nominal voltage, max
                    // continuous current and max pulse current; the casts need Float objects in
                    // columns 1 to 5, and a null Float is written as the text "null".
                    batteryName = (String) tableModel.getValueAt(rowIndex, 0);
                    capacity = (Float) tableModel.getValueAt(rowIndex, 1);
                    selfDischarge = (Float) tableModel.getValueAt(rowIndex, 2);
                    nominalVoltage = (Float) tableModel.getValueAt(rowIndex, 3);
                    maxContCurrent = (Float) tableModel.getValueAt(rowIndex, 4);
                    maxPulseCurrent = (Float) tableModel.getValueAt(rowIndex, 5);
                    fileOutData.write("    <Description Name=\""
                            + escapeXml(batteryName) + "\"" + ">" + "\n");
                    // Numeric values are written without escaping through Float.toString, so a
                    // capacity of 3 appears as Value="3.0".
                    fileOutData
                            .write("             <Capacity Value=\""
                                    + capacity + "\"" + "/>" + "\n");
                    fileOutData
                            .write("             <SelfDischarge Value=\""
                                    + selfDischarge + "\"" + "/>" + "\n");
                    fileOutData
                            .write("             <NominalVoltage Value=\""
                                    + nominalVoltage + "\"" + "/>" + "\n");
                    fileOutData
                            .write("             <MaxContinuous Value=\""
                                    + maxContCurrent + "\"" + "/>" + "\n");
                    fileOutData
                            .write("             <MaxPulseCurrent Value=\""
                                    + maxPulseCurrent + "\"" + "/>" + "\n");
                    fileOutData.write("    </Description>\n");

                }
            }

            // write end
            fileOutData.write("</Battery>\n");

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Closing flushes the buffered output; it runs after the catch so the writer is closed
        // even when a write failed part way through.
        if (fileOutData != null) {
            try {
                fileOutData.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Escapes characters that are not allowed inside an XML attribute value.
     */
    private static String escapeXml(String value) {
        // A null name passes through, and string concatenation then writes it as the text "null"
        // in the Name attribute.
        if (value == null) {
            return null;
        }
        // & is replaced first so the ampersands added by the later entities are not escaped again;
        // for example A<B becomes A&lt;B, not A&amp;lt;B.
        return value.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
    }

}
