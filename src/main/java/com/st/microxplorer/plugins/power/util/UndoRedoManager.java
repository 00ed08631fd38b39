package com.st.microxplorer.plugins.power.util;

import com.st.microxplorer.plugins.power.mcu.SequenceTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo Redo Manager for Sequence Table
 *
 */
public class UndoRedoManager {

    private List<String> listOfActions = null;
    private int currentAction = -1;
    private SequenceTable sequenceTable;

    public UndoRedoManager() {
        listOfActions = new ArrayList<>();
        sequenceTable = SharedServices.getCurrentSequenceTable();
    }

    /**
     * Clear actions list
     */
    public void clear() {
        listOfActions.clear();
        currentAction = -1;
    }

    /**
     * Add action to the undo redo list
     * 
     * @param action
     */
    public void add(String action) {
        if (currentAction < listOfActions.size() - 1) {
            for (int index = listOfActions.size() - 1; index > currentAction; index--) {
                listOfActions.remove(index);
            }
        }

        listOfActions.add(action);

        currentAction = listOfActions.size() - 1;
    }

    /**
     * Undo action
     */
    public void undo() {
        if (this.isUndoAvailable()) {
            String action = listOfActions.get(currentAction);
            currentAction--;
            sequenceTable.undoAction(action);
        }
    }

    /**
     * Redo action
     */
    public void redo() {
        if (this.isRedoAvailable()) {
            currentAction++;
            String action = listOfActions.get(currentAction);
            sequenceTable.redoAction(action);
        }
    }

    /**
     * Check if redo available or not
     * 
     * @return true if redo is available.
     */
    public boolean isRedoAvailable() {
        return listOfActions.size() > 0 &&
                currentAction < listOfActions.size() - 1;
    }

    /**
     * Check if undo available or not
     * 
     * @return true if undo is available
     */
    public boolean isUndoAvailable() {
        return currentAction >= 0;
    }

}
