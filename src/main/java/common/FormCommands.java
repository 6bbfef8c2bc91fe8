/*
 * Listens for two shared commands, Back and Clear; only Clear acts, removing every item from the
 * form this listener holds, while Back and any other command do nothing.
 */
package common;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Form-based UI class with clear and back command support.
 */
public final class FormCommands implements CommandListener {
    /**
     * Type 2 is Command.BACK and type 4 below is Command.OK; both are static, so every listener
     * compares against the same two objects by identity.
     */
    private static Command backCommand = new Command("Back", 2, 1);
    private static Command clearCommand = new Command("Clear", 4, 1);
    private Form form = null;

    private FormCommands() {
    }

    public final void commandAction(Command c, Displayable d) {
        // The comparison is by object identity, so only the shared clearCommand instance triggers
        // the clear.
        if (c != backCommand && c == clearCommand) {
            this.form.deleteAll();
        }
    }

    public static final synchronized void reset() {
    }
}
