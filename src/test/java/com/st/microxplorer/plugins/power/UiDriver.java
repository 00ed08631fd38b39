package com.st.microxplorer.plugins.power;

import com.st.microxplorer.maingui.MainFrame;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.plugins.power.gui.JPowerOutPanel;
import com.st.microxplorer.plugins.power.gui.JPowerPanel;
import com.st.microxplorer.plugins.power.gui.JPowerParameterPanel;
import com.st.microxplorer.plugins.power.mcu.BatteryTable;
import com.st.microxplorer.plugins.power.mcu.SequenceTable;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.rules.TemporaryFolder;

/**
 * Drives the started program as a user does: the host window, its menus, the plug-in's buttons and dialogs.
 */
public final class UiDriver {

	private static boolean started;

	private UiDriver() {
	}

	/** Starts the program once for all tests: the host, then the plug-in, as PowerPluginView.main does */
	public static synchronized MainFrame host() {
		if (!started) {
			System.setProperty("standin.db", new File("stubs/db").getAbsolutePath());
			File home = new File("target/home");
			home.mkdirs();
			System.setProperty("user.home", home.getAbsolutePath());
			PowerPluginView.main(new String[0]);
			started = true;
		}
		return STM32CubeMX.getIMainFrame();
	}

	public static <T> T edt(Callable<T> task) throws Exception {
		FutureTask<T> future = new FutureTask<>(task);
		SwingUtilities.invokeAndWait(future);
		return future.get();
	}

	public static void edt(final Runnable task) throws Exception {
		SwingUtilities.invokeAndWait(task);
	}

	/** Runs what opens a modal dialog without waiting for it */
	public static void later(Runnable task) {
		SwingUtilities.invokeLater(task);
	}

	/** Waits until the pending events, the Vdd timer's among them, are handled */
	public static void settle() throws Exception {
		Thread.sleep(300);
		edt(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/** Waits for a shown window with this title */
	public static Window window(String title) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				String windowTitle = window instanceof Dialog ? ((Dialog) window).getTitle()
						: window instanceof Frame ? ((Frame) window).getTitle() : null;
				if (window.isShowing() && title.equals(windowTitle)) {
					return window;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No window " + title);
	}

	/** Clicks the button of a dialog with this title */
	public static void answer(String title, final String button) throws Exception {
		final Window window = window(title);
		edt(new Runnable() {
			@Override
			public void run() {
				button(window, button).doClick();
			}
		});
	}

	/** Chooses this file in the file chooser with this title */
	public static void chooseFile(String title, final File file) throws Exception {
		final Window window = window(title);
		edt(new Runnable() {
			@Override
			public void run() {
				JFileChooser chooser = all(window, JFileChooser.class).get(0);
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}

	public static <T extends Component> List<T> all(Component root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}

	/** The button with this text or tool tip */
	public static AbstractButton button(Component root, String textOrToolTip) {
		for (AbstractButton button : all(root, AbstractButton.class)) {
			if (textOrToolTip.equals(button.getText()) || textOrToolTip.equals(button.getToolTipText())) {
				return button;
			}
		}
		throw new AssertionError("No button " + textOrToolTip);
	}

	/** The component that follows the label with this text */
	public static Component field(Component root, String label) {
		for (JLabel jLabel : all(root, JLabel.class)) {
			if (label.equals(jLabel.getText().trim())) {
				Container parent = jLabel.getParent();
				for (int i = 0; i < parent.getComponentCount() - 1; i++) {
					if (parent.getComponent(i) == jLabel) {
						return parent.getComponent(i + 1);
					}
				}
			}
		}
		throw new AssertionError("No field " + label);
	}

	/** Chooses the item with this text in the box that follows the label */
	public static void choose(Component root, String label, String item) {
		JComboBox<?> box = (JComboBox<?>) field(root, label);
		List<String> items = new ArrayList<>();
		for (int i = 0; i < box.getItemCount(); i++) {
			items.add(String.valueOf(box.getItemAt(i)));
			if (item.equals(items.get(i))) {
				if (box.getSelectedIndex() != i) {
					box.setSelectedIndex(i);
				}
				return;
			}
		}
		throw new AssertionError("No " + item + " in " + label + ": " + items);
	}

	// The plug-in's jobs as a user starts them

	/** New project on this MCU */
	public static void select(final String mcu) throws Exception {
		final MainFrame host = host();
		edt(new Runnable() {
			@Override
			public void run() {
				host.selectMcu(mcu);
			}
		});
		settle();
	}

	public static JPowerOutPanel outPanel() {
		return all(host(), JPowerPanel.class).get(0).getPowerOutPanel();
	}

	public static SequenceTable table() {
		return SharedServices.currentSequenceTable;
	}

	/** Chooses temperature and Vdd in the parameter panel */
	public static void parameters(final String temperature, final String vdd) throws Exception {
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

	/** Opens the step dialog of a new step */
	public static Window newStepDialog() throws Exception {
		later(new Runnable() {
			@Override
			public void run() {
				button(outPanel(), "Add a step").doClick();
			}
		});
		return window("New Step");
	}

	/** Adds a step with the step dialog: pairs of label and item */
	public static void addStep(final String... choices) throws Exception {
		final Window dialog = newStepDialog();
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

	public static void runAndStopSteps() throws Exception {
		select("STM32L476RGTx");
		parameters("25", "3.0");
		addStep("Power Mode", "RUN", "Power Range", "Range1", "Memory Fetch Type", "FLASH/ART/Cache",
				"CPU Frequency", "80.0 MHz", "Clock Configuration", "HSE_PLL", "Clock Source Frequency", "8.0 MHz");
		addStep("Power Mode", "STOP2", "Clock Configuration", "LSE_LD");
	}

	public static void selectBattery(final String name) throws Exception {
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
				BatteryTable table = all(dialog, BatteryTable.class).get(0);
				table.setSelectedRow(table.getIndexInView(name));
				button(dialog, "OK").doClick();
			}
		});
		settle();
	}

	public static File saveProject(TemporaryFolder folder) throws Exception {
		final File project = folder.newFile("project.ioc");
		edt(new Runnable() {
			@Override
			public void run() {
				host().saveProject(project);
			}
		});
		return project;
	}
}
