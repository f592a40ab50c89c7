/*
 * Holds one static list of dialogs, created empty when the class loads.
 */
package app.level;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BaseDialog;

public class ActionQueue{
    public static List<BaseDialog> actions;

    static{
        actions = new ArrayList<BaseDialog>();
    }
}
