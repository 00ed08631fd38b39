/* Stand-in for the host application: the main window, its File menu and the plug-in's menu and tool bar. */
package com.st.microxplorer.maingui;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.util.SortedProperties;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class MainFrame extends JFrame implements IPluginMenuBar, IPluginToolBar
{
    private static final String MCU_NAME_KEY = "Mcu.Name";

    private final JMenuBar menuBar = new JMenuBar();
    private final JPanel toolBarArea = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final MainPanel mainPanel = new MainPanel();

    MainFrame()
    {
        super("Host stand-in");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        JMenu fileMenu = new JMenu("File");
        addItem(fileMenu, "Select MCU...", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                chooseMcu();
            }
        });
        addItem(fileMenu, "Open Project...", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                File file = chooseFile("Open Project", false);
                if (file != null) {
                    openProject(file);
                }
            }
        });
        addItem(fileMenu, "Save Project...", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                File file = chooseFile("Save Project", true);
                if (file != null) {
                    saveProject(file);
                }
            }
        });
        addItem(fileMenu, "Import PCC Settings...", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                File file = chooseFile("Import PCC Settings", false);
                if (file != null) {
                    importProject(file);
                }
            }
        });
        addItem(fileMenu, "Generate PDF Report...", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                File file = chooseFile("Generate PDF Report", true);
                if (file != null) {
                    generatePdfReport(file);
                }
            }
        });
        addItem(fileMenu, "Exit", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                System.exit(0);
            }
        });
        menuBar.add(fileMenu);
        JMenu windowMenu = new JMenu("Window");
        final JCheckBoxMenuItem outputItem = new JCheckBoxMenuItem("Output");
        outputItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                mainPanel.setOutputTabVisible(outputItem.isSelected());
            }
        });
        windowMenu.add(outputItem);
        menuBar.add(windowMenu);
        setJMenuBar(menuBar);
        getContentPane().add(toolBarArea, BorderLayout.NORTH);
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        setSize(1280, 860);
    }

    private static void addItem(JMenu menu, String text, ActionListener listener)
    {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(listener);
        menu.add(item);
    }

    public MainPanel getMainPanel()
    {
        return mainPanel;
    }

    @Override
    public void addCustomMenu(JMenu menu, int position)
    {
        menuBar.add(menu, Math.min(position, menuBar.getMenuCount()));
        menuBar.revalidate();
    }

    @Override
    public void addCustomToolBar(JToolBar bar, int position)
    {
        toolBarArea.add(bar, Math.min(position, toolBarArea.getComponentCount()));
        toolBarArea.revalidate();
    }

    private void chooseMcu()
    {
        try {
            Object[] names = Mcu.getMcuList().getProperty("mcus", "").split(",");
            Object name = JOptionPane.showInputDialog(this, "MCU:", "Select MCU", JOptionPane.QUESTION_MESSAGE,
                    null, names, names[0]);
            if (name != null) {
                selectMcu((String) name);
            }
        } catch (IOException ex) {
            error(ex);
        }
    }

    private File chooseFile(String title, boolean save)
    {
        JFileChooser chooser = new JFileChooser(".");
        chooser.setDialogTitle(title);
        int answer = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
        return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    private void error(Exception ex)
    {
        Mcu.output().printWarning(ex.toString());
        JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }

    /** New project on this MCU */
    public void selectMcu(String name)
    {
        try {
            Mcu.getMcu().select(name);
            Mcu.getMcu().getProperties().clear();
            Mcu.getMcu().fireChangeConfig();
            setTitle("Host stand-in - " + name);
        } catch (IOException ex) {
            error(ex);
        }
    }

    public void saveProject(File file)
    {
        for (PluginView view : PluginManage.getViews()) {
            view.saveConfig(file.getPath());
        }
        Properties project = new SortedProperties();
        project.putAll(Mcu.getMcu().getProperties());
        project.setProperty(MCU_NAME_KEY, Mcu.getMcu().getName());
        try (OutputStream out = new FileOutputStream(file)) {
            project.store(out, "Project");
        } catch (IOException ex) {
            error(ex);
        }
    }

    public void openProject(File file)
    {
        try {
            Properties project = load(file);
            Mcu.getMcu().select(project.getProperty(MCU_NAME_KEY, ""));
            project.remove(MCU_NAME_KEY);
            Mcu.getMcu().getProperties().clear();
            Mcu.getMcu().getProperties().putAll(project);
            Mcu.getMcu().fireChangeConfig();
            setTitle("Host stand-in - " + file.getName());
            for (PluginView view : PluginManage.getViews()) {
                view.loadConfig(file.getPath());
            }
        } catch (IOException ex) {
            error(ex);
        }
    }

    /** Imports the PCC settings of another project into the current one */
    public void importProject(File file)
    {
        try {
            Properties project = load(file);
            for (PluginView view : PluginManage.getViews()) {
                view.getSpecificTask(1, Boolean.TRUE);
                view.getSpecificTask(2, file.getPath());
            }
            for (String key : project.stringPropertyNames()) {
                if (key.startsWith("PCC.")) {
                    Mcu.getMcu().setProperty(key, project.getProperty(key));
                }
            }
            for (PluginView view : PluginManage.getViews()) {
                view.importConfig(file.getPath());
            }
        } catch (IOException ex) {
            error(ex);
        }
    }

    public void generatePdfReport(File file)
    {
        Document document = new Document();
        try (OutputStream out = new FileOutputStream(file)) {
            PdfWriter.getInstance(document, out);
            document.open();
            document.add(new Paragraph("Project report: " + Mcu.getMcu().getName()));
            int chapter = 0;
            for (PluginView view : PluginManage.getViews()) {
                chapter = view.generatePdfReport(document, chapter);
            }
            document.close();
        } catch (IOException | DocumentException ex) {
            error(ex);
        }
    }

    private static Properties load(File file) throws IOException
    {
        Properties project = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            project.load(in);
        }
        return project;
    }
}
