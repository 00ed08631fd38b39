/*
 * Builds the power consumption calculator's plugin view: a toolbar and a menu, both hidden until
 * activatePlugin shows them, plus a panel created lazily by getUI. When getUI first runs, the view
 * subscribes to the shared Mcu object, so each "changeConfig" event rebuilds the panel for the
 * current chip family and updates the menu's checker and CSV items. Every menu and toolbar action
 * forwards to the JPowerOutPanel of that panel, so getUI must have run before any action fires.
 * The buildOk flag, set from the last build, controls whether reports and config saves or loads
 * reach the panel.
 */
package com.st.microxplorer.plugins.power;

import com.lowagie.text.Document;
import com.st.microxplorer.importproject.ImportSettingOption;
import com.st.microxplorer.maingui.IconsList;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.power.gui.JPowerOutPanel;
import com.st.microxplorer.plugins.power.gui.JPowerPanel;
import com.st.microxplorer.plugins.power.gui.PowerIconsList;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.util.UtilMem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Acts both as the host's plugin view and as a property change listener on the Mcu singleton,
 * which reports configuration changes to it.
 */
public class PowerPluginView extends PluginView implements PropertyChangeListener
{
    // Name of menu items
    private static final String Menu_NameCte = "Power";
    /**
     * Labels used for the items of the custom menu; Menu_NameCte is the menu's own title.
     */
    private static final String Menu_RedoCte = "Redo";
    private static final String Menu_UndoCte = "Undo";
    private static final String Menu_LoadSequenceCte = "Load Sequence";
    private static final String Menu_SaveSequenceCte = "Save Sequence";
    private static final String Menu_DeleteSequenceCte = "Delete Sequence";
    private static final String Menu_DisplaySequenceCte = "Display Sequence";
    private static final String Menu_CompareSequenceCte = "Compare Sequence";
    private static final String Menu_LoadCSVCte = "Load CSV";
    private static final String Menu_SaveCSVCte = "Save CSV";
    private static final String Menu_ShowUseCasesCte = "Show Use Cases";
    private static final String Menu_TransitionsCheckerCte = "Transitions checker";

    // Position of menu items
    private final static int PccMenuPositionCte = 2;
    
    // Toolbar attributes
    private JToolBar pccCustomToolBar;
    // Menu attributes
    private JMenu pccCustomMenu;
    /**
     * These items are static, so each construction of this class reassigns them and they always
     * refer to the items of the most recently built menu.
     */
    public static JMenuItem undoMenuItem;
    public static JMenuItem redoMenuItem;
    public static JMenuItem loadSequenceMenuItem;
    public static JMenuItem saveSequenceMenuItem;
    public static JMenuItem deleteSequenceMenuItem;
    public static JMenuItem compareSequenceMenuItem;
    public static JMenuItem displaySequenceMenuItem;
    public static JMenuItem transitionsCheckerMenuItem;
    public static JMenuItem loadCSVMenuItem, saveCSVMenuItem, showUseCasesMenuItem;

    // Icons
    private Icon undoIcon, redoIcon;
    private Icon loadSequenceIcon, saveSequenceIcon, deleteSequenceIcon;
    private Icon displaySequenceIcon, compareSequenceIcon;
    /**
     * Static like the menu items; the constructor replaces them each time, and they share their
     * action listeners with the matching menu entries.
     */
    public static JButton undoButton, redoButton;

    // The JPowerPanel containing the UI
    private JPowerPanel powerPanel;
    /**
     * Starts true and is overwritten only by the result of powerPanel.build. An unsupported series
     * does not change it, so it keeps the result of the previous build.
     */
    private boolean buildOk = true;
    
    // MainPanel and output tab keeping
    private boolean outTabVisible;
    /**
     * Stays null until activatePlugin first runs, which is why deactivatePlugin checks it before
     * restoring the output tab.
     */
    private MainPanel mainPanel;

    /**
     * Shared by all instances and created once by getPCCImportOptions; checkPCCImport reads its
     * first entry, so that method must run first.
     */
    static List<ImportSettingOption> importOptions ;
        
    /**
     * Instance field initializers, including every ActionListener field below, run before this
     * body, so the listeners are already set when they are attached here. The toolbar and the menu
     * start hidden and are shown only by activatePlugin.
     */
    @SuppressWarnings("OverridableMethodCallInConstructor")
    public PowerPluginView()
    {
        // Build the toolbar
        undoIcon = IconsList.Undo.getIcon(15, 15);
        redoIcon = IconsList.Redo.getIcon(15, 15);
        loadSequenceIcon = IconsList.Open.getIcon(15, 15);
        saveSequenceIcon = IconsList.Save.getIcon(15, 15);
        deleteSequenceIcon = PowerIconsList.DeleteSequence.getIcon(15, 15);
        displaySequenceIcon = PowerIconsList.DisplaySequence.getIcon(15, 15);
        compareSequenceIcon = PowerIconsList.CompareSequence.getIcon(15, 15);

        // The toolbar holds only undo and redo; the other sequence actions exist only in the menu.
        pccCustomToolBar = new JToolBar();
        pccCustomToolBar.setVisible(false);
        undoButton = new JButton(undoIcon);
        undoButton.setToolTipText("Revert the last action on steps");
        undoButton.addActionListener(undoListener);
        pccCustomToolBar.add(undoButton);
        redoButton = new JButton(redoIcon);
        redoButton.setToolTipText("Redo the previous undone action");
        redoButton.addActionListener(redoListener);
        pccCustomToolBar.add(redoButton);
        
        // Build the menu
        pccCustomMenu = new JMenu(Menu_NameCte);
        pccCustomMenu.setVisible(false);
        undoMenuItem = new JMenuItem(Menu_UndoCte, undoIcon);
        // Ctrl+Z triggers undo and Ctrl+Y triggers redo, even when the menu is closed, as long as
        // the menu item is enabled and visible.
        undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
        undoMenuItem.setToolTipText("Revert the last action on steps");
        undoMenuItem.addActionListener(undoListener);
        pccCustomMenu.add(undoMenuItem);
        redoMenuItem = new JMenuItem(Menu_RedoCte, redoIcon);
        redoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK));
        redoMenuItem.setToolTipText("Redo the previous undone action");
        redoMenuItem.addActionListener(redoListener);
        pccCustomMenu.add(redoMenuItem);
        pccCustomMenu.addSeparator();
        loadSequenceMenuItem = new JMenuItem(Menu_LoadSequenceCte, loadSequenceIcon);
        loadSequenceMenuItem.addActionListener(loadSequenceListener);
        pccCustomMenu.add(loadSequenceMenuItem);
        saveSequenceMenuItem = new JMenuItem(Menu_SaveSequenceCte, saveSequenceIcon);
        saveSequenceMenuItem.addActionListener(saveSequenceListener);
        pccCustomMenu.add(saveSequenceMenuItem);
        deleteSequenceMenuItem = new JMenuItem(Menu_DeleteSequenceCte, deleteSequenceIcon);
        deleteSequenceMenuItem.addActionListener(deleteSequenceListener);
        pccCustomMenu.add(deleteSequenceMenuItem);
        displaySequenceMenuItem = new JMenuItem(Menu_DisplaySequenceCte, displaySequenceIcon);
        displaySequenceMenuItem.addActionListener(displaySequenceListener);
        pccCustomMenu.add(displaySequenceMenuItem);
        compareSequenceMenuItem = new JMenuItem(Menu_CompareSequenceCte, compareSequenceIcon);
        compareSequenceMenuItem.addActionListener(compareSequenceListener);
        pccCustomMenu.add(compareSequenceMenuItem);
        pccCustomMenu.addSeparator();
        // Add Transition checker menu item
        transitionsCheckerMenuItem = new JCheckBoxMenuItem(Menu_TransitionsCheckerCte);
        transitionsCheckerMenuItem.addActionListener(transitionsCheckerListener);
        pccCustomMenu.add(transitionsCheckerMenuItem);
        // Add CSV menu items
        addCSVMenuItems();
    }


    // To updating when an event (for example change chip) happen
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
         // Handles only events whose source is an Mcu. The family is read again from the Mcu
         // singleton rather than from the event's values, and "CloseConfig" is recognised but
         // changes nothing.
         if (evt.getSource() instanceof Mcu)
        {
            // New configuration
            if(evt.getPropertyName().equals("changeConfig"))  {

                String series = Mcu.getMcu().getFamily();

                // Only the listed L and F series rebuild the panel; for example, a family of
                // "STM32F4" builds, while any family not in the list clears the panel instead.
                if(isSeriesSupported(series)) {
                    
                    // Build the new configuration
                    UtilMem.printUsedHeapMemory("Before build in PCC");
                    // Passes the family, sub-family, internal name and name of the current chip.
                    // The boolean result becomes buildOk and decides whether the menu updates
                    // below are applied.
                    buildOk = powerPanel.build(series, Mcu.getMcu().getMcuSubFamily(), 
                            Mcu.getMcu().getInternalName(), Mcu.getMcu().getName());
                    
                    if (buildOk) {
                        // Of the supported families, only STM32L0, STM32L1 and STM32L4 contain
                        // "STM32L". They get the checker enabled, ticked and pushed to the output
                        // panel as on. Other families leave it disabled and unticked but do not
                        // send false to the panel.
                        if (series.contains("STM32L")) {
                            transitionsCheckerMenuItem.setEnabled(true);
                            transitionsCheckerMenuItem.setSelected(true);
                            transitionsCheckerMenuItem.setToolTipText(null);
                            powerPanel.getPowerOutPanel().checkerMenuListener(true);
                        } else {
                            transitionsCheckerMenuItem.setEnabled(false);
                            transitionsCheckerMenuItem.setSelected(false);
                            transitionsCheckerMenuItem.setToolTipText("Only available on L0, L1 and L4 series");
                        }
                        
                        // The CSV items are shown only when PowerInfo reports a non-empty log
                        // folder; with an empty folder all three are hidden again.
                        String logFolder = PowerInfo.getPowerInfo().getLogFolder();
                        if (!logFolder.isEmpty()) {
                            loadCSVMenuItem.setVisible(true);
                            saveCSVMenuItem.setVisible(true);
                            showUseCasesMenuItem.setVisible(true);
                        } else {
                            loadCSVMenuItem.setVisible(false);
                            saveCSVMenuItem.setVisible(false);
                            showUseCasesMenuItem.setVisible(false);
                        }

                    }
                    UtilMem.printUsedHeapMemory("After build in PCC");
                }
                else {
                    
                    // For an unsupported family the panel is emptied rather than rebuilt, and the
                    // menu items keep whatever state the last successful build gave them.
                    powerPanel.removeAll();
                }
                    
                // Runs on both branches so that either the rebuilt or the emptied panel is
                // redrawn.
                powerPanel.repaint();
            }
            // Close configuration
            else if(evt.getPropertyName().equals("CloseConfig")) {
               // Nothing to do
           }
            
        }
    }

    /**
     * Called once from the constructor. The Show Use Cases item gets no listener and starts
     * disabled, so it does nothing when clicked.
     */
    private void addCSVMenuItems() {

        pccCustomMenu.addSeparator();
        // Add Load CSV menu item
        loadCSVMenuItem = new JMenuItem(Menu_LoadCSVCte);
        loadCSVMenuItem.addActionListener(loadCSVListener);
        pccCustomMenu.add(loadCSVMenuItem);
        
        // Add Save CSV menu item
        saveCSVMenuItem = new JMenuItem(Menu_SaveCSVCte);
        saveCSVMenuItem.addActionListener(saveCSVListener);
        pccCustomMenu.add(saveCSVMenuItem);
        
        // Add Show Use Cases menu item
        showUseCasesMenuItem = new JMenuItem(Menu_ShowUseCasesCte);
        pccCustomMenu.add(showUseCasesMenuItem);
        showUseCasesMenuItem.setEnabled(false);
    }
    
    /**
     * Exact string match on the family name; a null family throws NullPointerException from the
     * string switch, and any other string returns false.
     */
    private boolean isSeriesSupported(String series) {
        switch(series) {
            case "STM32L0":
            case "STM32L1":
            case "STM32L4":
            case "STM32F0":
            case "STM32F1":
            case "STM32F2":
            case "STM32F3":
            case "STM32F4":
            case "STM32F7":
                return true;
        }
        
       return false;
    }
    
    @Override
    public void addToToolBar(IPluginToolBar toolbar) {
        // The toolbar and the menu are both inserted at position 2 of their respective host bars.
        toolbar.addCustomToolBar(pccCustomToolBar,PccMenuPositionCte);
    }   
                                          
    @Override
    public void addToMenuBar(IPluginMenuBar menu) {
        menu.addCustomMenu(pccCustomMenu,PccMenuPositionCte);
    }
    
    
    /**
     * Adds nothing to the output tab.
     */
    @Override
    public void addToOutputTab(JTabbedPane outputTab) {
    }
    
    @Override
    public String getName() {
        
        return "Power Consumption Calculator";
    }
    
    @Override
    public Component getUI() {
        // The null check makes the panel and the Mcu listener registration happen only once, on
        // the first call; parentPanel is inherited from PluginView.
        if(powerPanel==null){
            // Build the power panel UI when first called
            powerPanel = new JPowerPanel(parentPanel);
            // Add listener for updating power panel when a change appends (when new chip is chosen for example)
            Mcu.getMcu().addPropertyChangeListener(this);
            
        }
        return powerPanel;
    }
    
    
    @Override
    public boolean isVisible()
    {
        return true;
    }
    
    @Override
    public void resize() {
        
    }

    /**
     * Type 1 with a Boolean parameter returns the import options. Type 2 with a String path runs
     * the import check and returns null. Any other type, or a parameter of the wrong class, also
     * returns null.
     */
    @Override
    public Object getSpecificTask(int iTypeTask, Object paramTask) {
        Traces.debugTrace("[PowerPluginView] getSpecificTask: " + iTypeTask );
        switch (iTypeTask) {
            // Import project options request
            case 1:
                if (paramTask instanceof Boolean) {
                    return getPCCImportOptions();
                }
                break;
            // Import check request
            case 2:
                if (paramTask instanceof String) {
                    final String iocpath = (String)paramTask;
                    checkPCCImport(iocpath);
                }
                break;
        }
        return null;
    }
    
    List<ImportSettingOption> getPCCImportOptions()
    {
        Traces.debugTrace("[PowerPluginView] getPCCImportOptions: " );
        // Created once and reused by every later call and every instance, so the same
        // ImportSettingOption object is handed out each time.
        if (importOptions == null) {
            importOptions = new ArrayList<>();
            // create PCC import setting option 
            ImportSettingOption importPCCOption = new ImportSettingOption("Import PCC Settings");
            importOptions.add(importPCCOption);
        }
        return importOptions;
    }
    
     void checkPCCImport(String ioPath)
    {
        Traces.debugTrace("[PowerPluginView] checkPCCImport: " + ioPath);
                
        // Assumes getPCCImportOptions has already filled the list. The option is always marked
        // available whatever the path, and the local flag and message set do not leave this
        // method.
        ImportSettingOption option = importOptions.get(0);
        boolean isAvailable = false;
        Set<String> diags = new HashSet<>();
                
        // Import pcc is always allowed
        option.setAvailable(true);
        diags.add("Import is allowed across series");
        
        
    }
    
    // Generate all things if no error in the configuration
    @Override
    public int generatePdfReport(Document document, int chapterNb)
    {
       // Numbers its single chapter right after the caller's count: with chapterNb 3, the panel
       // writes chapter 4 and 4 is returned. When the last build failed, 3 is returned unchanged
       // and nothing is written.
       if (buildOk) {
            powerPanel.generatePdfReport(document, chapterNb + 1);
            return chapterNb + 1; // This plugin creates one chapter
        }
       
        return chapterNb;
    }

    @Override
    public boolean generateTextReport(PrintWriter out)
    {
    	// Returns true without writing anything to out.
    	return true;  // doesn't add power information in text file
    }

    
    @Override
    public void saveConfig(String path)
    {
        // The path argument is not passed on; the panel saves with its own settings, and only when
        // the last build succeeded.
        if (buildOk)
             powerPanel.saveConfig();
    }
    
    @Override
    public void loadConfig(String path)
    {
        // Forwarded only when the last build succeeded; otherwise the load request is silently
        // ignored.
        if (buildOk)
           powerPanel.loadConfig(path);
    }

    
    @Override
    public List<String> generateCode(String strPathFile) {
        
        // Produces no generated files; always returns a new empty list.
        return new ArrayList<>();
    }
    
    @Override
    public void skipToError(String error) {
        
    }
    

    @Override
    public void activatePlugin()
    {
        // Records whether the host's output tab was visible before hiding it, so that
        // deactivatePlugin can restore that state.
        mainPanel = STM32CubeMX.getIMainFrame().getMainPanel();
        outTabVisible = mainPanel.isOutputTabVisible();
        mainPanel.setOutputTabVisible(false);
     
        updateMenuAndToolBar(true);
       
    }
    
    void  updateMenuAndToolBar(boolean visible)
    {
        pccCustomToolBar.setVisible(visible);
        pccCustomMenu.setVisible(visible);
    }
    
    @Override
    public void deactivatePlugin() {
        // Guards against deactivation before any activation, when no visibility state has been
        // recorded yet.
        if (mainPanel != null) {
           mainPanel.showOutputTab(outTabVisible);
        }
         updateMenuAndToolBar(false);
    }
    
    // To propagate event from the menu to the power panel
    private ActionListener undoListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
            
            // The output panel is looked up on every click, so a panel replaced by a rebuild is
            // still the one that receives the action. The other sequence and CSV listeners below
            // follow the same pattern.
            JPowerOutPanel powerOut = powerPanel.getPowerOutPanel();
            powerOut.undo();
        }
    };
    
    private ActionListener redoListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
            
            JPowerOutPanel powerOut = powerPanel.getPowerOutPanel();
            powerOut.redo();
        }
    };
    
    private ActionListener loadSequenceListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
            
            JPowerOutPanel powerOut = powerPanel.getPowerOutPanel();
            powerOut.loadSequence();   
        }
    };
 
    private ActionListener saveSequenceListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
            
            JPowerOutPanel powerOut = powerPanel.getPowerOutPanel();
            powerOut.saveSequence();
           
        }
    };
    
    private ActionListener deleteSequenceListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
            
            JPowerOutPanel powerOut = powerPanel.getPowerOutPanel();
            powerOut.deleteSequence();
        }
    };
    
    private ActionListener displaySequenceListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
            
            JPowerOutPanel powerOut = powerPanel.getPowerOutPanel();
            powerOut.externalDisplayOfCurrentSequence();
        }
    }; 
    
    private ActionListener compareSequenceListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
            
            JPowerOutPanel powerOut = powerPanel.getPowerOutPanel();
            powerOut.compareSequence();
           
        }
    };
    
    
    private ActionListener loadCSVListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
            
            JPowerOutPanel powerOut = powerPanel.getPowerOutPanel();
            powerOut.loadCSVFile();

        }
    };
    
    private ActionListener saveCSVListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
            // Unlike the other listeners, saving CSV goes straight to the PowerInfo singleton and
            // does not use the panel.
            PowerInfo.getPowerInfo().saveUseCasesFile();
        }
    };
    
    ActionListener transitionsCheckerListener = new ActionListener() 
    {
        @Override
        public void actionPerformed(ActionEvent e) 
        {
            // By the time the listener runs, the click has already toggled the check box, so
            // isSelected gives the new state passed to the output panel.
            Traces.debugTrace("selected: " + transitionsCheckerMenuItem.isSelected());
            powerPanel.getPowerOutPanel().checkerMenuListener(transitionsCheckerMenuItem.isSelected());
        }
    };

	@Override
	public void importConfig(String strPathFile) {
        // The two output messages bracket the panel's import, so "completed" is printed only if
        // importConfig returns normally.
        Traces.debugTrace("[PowerPluginView] IMPORT CONFIG DU PCC: " + strPathFile);
        Mcu.output().printMessage("Importing PCC: ...");
        powerPanel.importConfig(strPathFile);
        Mcu.output().printMessage("Importing PCC: completed");
		
	}
    
    /* Starts the application and registers this plugin as a debug plugin view */
    public static void main(String[] args) 
    {
        
        // Starts the host application first, then creates this view by reflection and registers it
        // as a debug plugin view. If instantiation fails, the exception is logged and no view is
        // registered.
        Object clObject = null;
        STM32CubeMX.main( args);
        
        // Add the plugin
        Class pluginClass = com.st.microxplorer.plugins.power.PowerPluginView.class;
        try {
            clObject = pluginClass.newInstance();
        } catch (InstantiationException ex) {
            Logger.getLogger(STM32CubeMX.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(STM32CubeMX.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (clObject != null) {
            PluginManage.addDebugPluginView((PluginView)clObject);
        }
  
    }
    

    


}
