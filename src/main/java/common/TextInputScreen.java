/*
 * Wraps a native TextBox as a canvas element: refresh switches the display to the box, and OK or
 * Cancel hands the typed text to the owner's onItemChosen with code 0 or -1, then resumes the
 * canvas.
 */
package common;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import unnamed.Element;
import unnamed.StringCallback;
import unnamed.Strings;

/**
 * Text input field wrapper using J2ME TextBox.
 */
public final class TextInputScreen extends Element implements CommandListener {
    private Command okCommand = null;
    private Command cancelCommand = null;
    private TextBox textBox = null;

    public TextInputScreen(String prompt, int optionId, int maxLength, StringCallback owner) {
        super(prompt, optionId, maxLength, owner);
        // Command types 4 and 3 are Command.OK and Command.CANCEL; the last arguments are the
        // priorities.
        this.okCommand = new Command(Strings.get(Strings.OK_LABEL), 4, 4);
        this.cancelCommand = new Command(Strings.get(Strings.CANCEL_LABEL), 3, 3);
        // The title is empty; getIndex supplies the initial text, getLevel the maximum size and
        // getPrimary the input constraints.
        this.textBox = new TextBox("", super.getIndex(), super.getLevel(), super.getPrimary());
        this.textBox.addCommand(this.cancelCommand);
        this.textBox.addCommand(this.okCommand);
        this.textBox.setCommandListener(this);
    }

    private void sendResult(boolean cancelled) {
        int resultCode = cancelled ? -1 : 0;
        // The text is sent on Cancel too; Main.onItemChosen ignores negative codes.
        super.getOwner().onItemChosen(resultCode, this.textBox.getString());
        GameLoader.canvas.resume();
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == this.okCommand) {
            this.sendResult(false);
        } else if (c == this.cancelCommand) {
            this.sendResult(true);
        }
    }

    public final void refresh() {
        GameLoader.canvas.switchTo(this.textBox);
    }
}
