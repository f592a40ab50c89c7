/*
 * Holds one shared, mutable static list of dialog actors that any class can reach.
 */
package app.levelhard;

import app.dialog.BaseDialog;
import java.util.ArrayList;
import java.util.List;

public class ActorRegistry {
    public static List<BaseDialog> actors = new ArrayList<>();
}
