/*
 * Renders a pressable widget and runs one numbered action when it is activated. The widget draws
 * in one of three ways: as a text label (left, right or centred), as a centred row of child
 * components, or through a wrapped text label. Key code -1006 and pointer taps lead into
 * performAction, whose switch on the action code changes screens on GameLoader.display, sends
 * requests through GameClient, and exits or resumes games through GameLoader.connection. Each
 * action reads its data from the Arguments set by a constructor, setActionArgs or setParams, so
 * those keys must be present before the press. Codes chain together: some cases build another
 * ButtonItem with a different code and call performAction on it, and popups and error screens get
 * their follow-up step by having their buttons' action fields set directly.
 */
package unnamed;

import common.GameLoader;
import common.Main;
import common.PaintUtil;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ButtonItem extends Component2 implements Runnable {
    private Image image = null;
    private Image pressedImage = null;
    private Image focusedImage = null;
    /**
     * Starts as the empty string, so getText and the text drawing in paint have a value even when
     * the no-argument constructor is used.
     */
    private String text = "";
    /**
     * Read only by paint: 200 draws the text from the left edge, 201 aligns it to the right edge
     * and 202 centres it. Any other value leaves the plain button with no text drawn.
     */
    private int align;
    /**
     * Selects the case in performAction and in run. A code with no case in the switch does nothing
     * and still returns true.
     */
    private int action;
    private byte font;
    /**
     * When true, an unfocused button skips its white background fill, so whatever was drawn
     * beneath it stays visible.
     */
    private boolean skipBackground;
    /**
     * Holds any value given to setActionArgs that is not an Arguments. Action 30 casts it to Http,
     * so that action expects an Http here.
     */
    private Object payload;
    private Arguments params;
    /**
     * Chooses how the button draws and takes focus: 1 means a row of child items, 2 means dialog
     * mode backed by textLabel, and other values mean plain text.
     */
    private int kind;
    /**
     * The child item in a kind-1 row that sees keys before the button does. setFocused sets it on
     * focus gain and clears it on focus loss.
     */
    private Component2 focusedItem = null;
    private Component2[] items = null;
    /**
     * The first InputField found among the children. When it is set, a pointer tap opens an input
     * screen for this field instead of running the action.
     */
    private InputField inputField = null;
    /**
     * Built lazily by layoutDialog and used only in dialog mode (kind 2).
     */
    private TextLabel textLabel = null;

    /**
     * Sets the defaults the other constructors build on: centred text (202), font 3, visible and
     * active, kind 0, and no payload.
     */
    public ButtonItem() {
        this.align = 202;
        this.action = 0;
        this.font = 3;
        this.skipBackground = false;
        this.payload = null;
        this.setVisible(true);
        this.setActive(true);
        this.skipBackground = false;
        this.kind = 0;
        this.align = 202;
    }

    public ButtonItem(String label, final int action) {
        this(label, action, null);
    }

    /**
     * Builds a kind-1 button around the given children. The int and the Arguments are not stored,
     * so the action stays 0 and params stays null until setAction, setActionArgs or setParams is
     * called.
     */
    public ButtonItem(Component2[] items, int n, final Arguments arguments) {
        this("", 0, null);
        this.items = items;
        this.kind = 1;
        this.align = 202;
        this.inputField = null;
        // Only the first InputField counts; the break stops the scan, so later InputFields in the
        // array are never handed to handlePointer.
        if (items != null) {
            for (int i = 0; i < items.length; ++i) {
                if (items[i] instanceof InputField) {
                    this.inputField = (InputField)items[i];
                    break;
                }
            }
        }
    }

    public ButtonItem(String text, final int n, final Arguments arguments) {
        this(text, n, 0, arguments);
    }

    /**
     * Every text constructor ends here. kind picks the rendering mode and params supplies the keys
     * that performAction reads for the chosen action.
     */
    public ButtonItem(final String text, final int action, final int kind, final Arguments params) {
        this();
        this.text = text;
        this.action = action;
        this.kind = kind;
        this.params = params;
    }

    /**
     * For a kind-1 row, the focused child gets the key first and its true result ends handling.
     * Otherwise only key -1006 runs the action; every other key returns false so the caller can
     * keep handling it.
     */
    public final boolean handleKey(final int n) {
        if (this.kind == 1 && this.focusedItem != null && this.focusedItem.handleKey(n)) {
            return true;
        }
        if (n != -1006) {
            return false;
        }
        this.performAction();
        return true;
    }

    /**
     * The tap coordinates are ignored, and the method always returns true. With an InputField
     * present, the input screen is built from that field's text, its option count and its current
     * value, and the button's own action does not run.
     */
    public final boolean handlePointer(final int n, final int n2) {
        if (this.inputField != null) {
            Main.instance.createInputScreen(this.inputField.getText(), this.inputField.options.length, this.inputField.getValue()).execute();
            return true;
        }
        this.performAction();
        return true;
    }

    public final void paint(final Graphics graphics) {
        // Reset comes first so that a frame, fill or text colour left by an earlier draw does not
        // carry into this button.
        Display.reset(graphics);
        if (super.isFocused()) {
            // Focus wins over skipBackground: a focused button always gets the frame, and the
            // white fill is drawn only when the button is unfocused.
            PaintUtil.drawFrame(graphics, super.x, super.getY(), super.getWidth(), super.getHeight(), 5, 2, Colors.borderColors);
        }
        else if (!this.skipBackground) {
            // 16777215 is 0xFFFFFF, RGB white for Graphics.setColor.
            graphics.setColor(16777215);
            graphics.fillRect(super.x, super.getY(), super.getWidth(), super.getHeight());
        }
        if (this.kind == 1 && this.items != null) {
            // The gap between children is the width of one space in font 2. It is added after
            // every child, including the last one.
            final int textLen = GraphicsUtil.textLen(" ", (byte)2);
            int i = 0;
            for (int j = 0; j < this.items.length; ++j) {
                i += this.items[j].getWidth();
            }
            // Example: with width 100, children 20 and 30 wide and a gap of 4, the row spans
            // 50+8=58 pixels, so the first child starts at x+21 and the second at x+21+24=x+45.
            // Because a trailing gap is counted, the row sits half a gap left of true centre.
            int n2 = super.x + (super.getWidth() - (i + this.items.length * textLen)) / 2;
            for (int k = 0; k < this.items.length; ++k) {
                // Positions are recomputed on every paint, so children follow the button when it
                // moves. Each child is also centred vertically within the button's height.
                this.items[k].setPosition(n2, super.getY() + (super.getHeight() - this.items[k].getHeight()) / 2);
                n2 += this.items[k].getWidth() + textLen;
                // Forced visible here because the row decides what is shown; a child hidden
                // elsewhere still appears while it is in this row.
                this.items[k].setVisible(true);
                this.items[k].paint(graphics);
            }
        }
        else {
            // textLabel exists only after a bounds setter has run layoutDialog, so a dialog-mode
            // button needs its bounds set before it is painted.
            if (this.isDialogMode()) {
                this.textLabel.paint(graphics);
                return;
            }
            if (this.align == 200) {
                // The text is drawn at x+3 and centred vertically on Layout.lineHeight. The clip
                // runs from the button's top-left corner to its right edge and 23 pixels below the
                // text's top.
                GraphicsUtil.drawText(graphics, this.text, super.x + 3, super.getY() + (super.getHeight() - Layout.lineHeight) / 2, super.x, super.getY(), super.x + super.getWidth(), super.getY() + (super.getHeight() - Layout.lineHeight) / 2 + 23, this.font);
                return;
            }
            if (this.align == 201) {
                // Right alignment: the text's measured width plus a 3-pixel margin is subtracted
                // from the right edge. The clip starts at this text position instead of at the
                // button's x.
                final int n3 = super.x + super.getWidth() - GraphicsUtil.textLen(this.text, this.font) - 3;
                GraphicsUtil.drawText(graphics, this.text, n3, super.getY() + (super.getHeight() - Layout.lineHeight) / 2, n3, super.getY(), n3 + super.getWidth(), super.getY() + (super.getHeight() - Layout.lineHeight) / 2 + 23, this.font);
            }
            else if (this.align == 202) {
                // Centring: half of the space left after the measured text width goes before it.
                // With width 100 and text 40 wide, the text starts at x+30.
                GraphicsUtil.drawText(graphics, this.text, super.x + (super.getWidth() - GraphicsUtil.textLen(this.text, this.font)) / 2, super.getY() + (super.getHeight() - Layout.lineHeight) / 2, super.x, super.getY(), super.x + super.getWidth(), super.getY() + (super.getHeight() - Layout.lineHeight) / 2 + 23, this.font);
            }
        }
    }

    public final void setAlign(final int n) {
        this.align = n;
    }

    /**
     * Every path ends by returning true. Cases that finish their work return inside the switch.
     * Cases that break jump to one of the shared tails after the labelled blocks: a plain break
     * goes to the main-menu tail, break backBlock to the go-back tail, break resumeBlock to the
     * resume tail and break leaveGameBlock to the end-game tail.
     */
    public final boolean performAction() {
        // One shared client serves the cases that use it. Several other cases create their own
        // GameClient instead.
        final GameClient client = new GameClient();
        // The mode code passed to exitGame by the end-game tail. It stays 0 unless case 11 sets it
        // or params supplies MODE_CODE.
        int intValue = 0;
        // Mode passed to MovingIcon. It becomes 2 only when the login starts from a registered
        // Device screen (or, for case 5, from a PopupForm); otherwise it stays 0.
        int n2 = 0;
        leaveGameBlock: {
            resumeBlock: {
                backBlock: {
                    switch (this.action) {
                        case 5: {
                            // checkCredentials(false) shows a popup and returns false when the
                            // user name is under 2 characters or the password under 5, so a failed
                            // check starts no login.
                            if (this.checkCredentials(false) && !Device.getUserName().equals("") && !Device.getPassword().equals("")) {
                                Screen screen;
                                // The && binds tighter than the ||, so any PopupForm gets mode 2,
                                // while a Device screen gets it only when it is registered.
                                if ((screen = GameLoader.display.getCurrent()) instanceof Device && ((Device)screen).isRegistered() || screen instanceof PopupForm) {
                                    n2 = 2;
                                }
                                // The MovingIcon is shown before login is called, so it is already
                                // on screen while the request is made.
                                GameLoader.display.show(new MovingIcon(GameLoader.display.getCurrent(), n2));
                                client.login(Device.getUserName(), Device.getPassword());
                            }
                            return true;
                        }
                        case 7: {
                            GameLoader.shutdownApp();
                            return true;
                        }
                        case 8: {
                            // If the previous screen is a MovingIcon, the screen beneath it is
                            // shown instead, so going back skips the indicator.
                            Object o = GameLoader.display.getPrevious();
                            if (o instanceof MovingIcon) {
                                o = GameLoader.display.getUnderlying();
                            }
                            GameLoader.display.show((Screen)o);
                            GameLoader.display.flush();
                            return true;
                        }
                        case 27: {
                            try {
                                Main.instance.showWap(this.params.getString(Arguments.URL), null);
                                // When FLAG_CLOSE is set, the app shuts down right after opening
                                // the URL. Otherwise a popup whose OK button has action 7 shuts it
                                // down when pressed.
                                if (this.params.getFlag(Arguments.FLAG_CLOSE)) {
                                    GameLoader.shutdownApp();
                                    return true;
                                }
                                final PopupForm popupForm2 = new PopupForm(GameLoader.display.getCurrent(), Strings.get(Strings.WAP_TITLE), Strings.get(Strings.WAP_MESSAGE));
                                popupForm2.getButton().setText(Strings.get(Strings.BTN_OK));
                                popupForm2.getButton().action = 7;
                                // The second button is deactivated and its text blanked, so OK is
                                // the only choice in the popup.
                                popupForm2.getSecondButton().setActive(false);
                                popupForm2.getSecondButton().setText("");
                                GameLoader.display.show(popupForm2);
                                GameLoader.display.redraw();
                                return true;
                            }
                            catch (ConnectionNotFoundException ex2) {
                                final CreditsScreen creditsScreen = new CreditsScreen(Strings.get(Strings.ERROR_MESSAGE));
                                // Error screens in this method use action 40, which exits any
                                // running game and returns to the main menu, or action 28, which
                                // goes back to the underlying screen.
                                creditsScreen.getButton().action = 40;
                                GameLoader.display.show(creditsScreen);
                                return true;
                            }
                        }
                        case 31: {
                            try {
                                Main.instance.showWap(this.params.getString(Arguments.URL), null);
                                GameLoader.display.show(new MainMenuCanvas());
                                return true;
                            }
                            catch (ConnectionNotFoundException ex3) {
                                final CreditsScreen creditsScreen = new CreditsScreen(Strings.get(Strings.ERROR_MESSAGE));
                                creditsScreen.getButton().action = 40;
                                GameLoader.display.show(creditsScreen);
                                return true;
                            }
                        }
                        case 51: {
                            new GameClient().getBuddies();
                            return true;
                        }
                        case 30: {
                            final Http http;
                            // The reference comparison means invoke runs only when the payload is
                            // the very object returned by Http.defaultCallback. In either case the
                            // button then goes back through the go-back tail.
                            if ((http = (Http)this.payload) == Http.defaultCallback()) {
                                GameLoader.display.show(new MovingIcon(GameLoader.display.getUnderlying()));
                                GameLoader.display.redraw();
                                http.invoke();
                            }
                            break backBlock;
                        }
                        case 81: {
                            final MenuCommandHandler menuCommandHandler = new MenuCommandHandler(5);
                            menuCommandHandler.setSettings(this.params);
                            menuCommandHandler.handleCommand();
                            return true;
                        }
                        case 61: {
                            new GameClient().getGameDetails(this.params.getString(Arguments.NAME));
                            return true;
                        }
                        case 77: {
                            try {
                                // Any running game is left with mode -1 first. A fresh action-28
                                // button then goes back to the underlying screen, and a failure in
                                // either step shows the error screen.
                                if (GameManager.isGameScreenActive()) {
                                    final GameScreen currentGame = GameLoader.connection.getCurrentGame();
                                    GameLoader.connection.exitGame(currentGame, -1, null, false);
                                }
                                new ButtonItem("", 28).performAction();
                                return true;
                            }
                            catch (Exception ex5) {
                                final CreditsScreen creditsScreen = new CreditsScreen(Strings.get(Strings.ERROR_MESSAGE));
                                creditsScreen.getButton().action = 40;
                                GameLoader.display.show(creditsScreen);
                                return true;
                            }
                        }
                        case 62:
                        case 32: {
                            this.params.getString(Arguments.OTHER);
                            // Opens the result screen for the NAME argument.
                            GameLoader.display.show(new ResultScreen(this.params.getString(Arguments.NAME)));
                            return true;
                        }
                        case 76: {
                            new GameClient().unsubscribe();
                            return true;
                        }
                        case 41: {
                            // getCurrentGame must return a game here; its state is reset before
                            // the previous screen is restored.
                            GameLoader.connection.getCurrentGame().resetState();
                            GameLoader.display.show(GameLoader.display.getPrevious());
                            GameLoader.display.flush();
                            return true;
                        }
                        case 42: {
                            // The previous screen is restored before the invite is requested, so
                            // the request runs with the earlier screen showing.
                            GameLoader.display.show(GameLoader.display.getPrevious());
                            client.requestInvite(this.params.getString(Arguments.NAME), this.params.getString(Arguments.PASSWORD));
                            return true;
                        }
                        case 20: {
                            // The current screen must be a QuantityScreen, or these casts throw
                            // ClassCastException. The game's name, value and label come from that
                            // screen, and the final field comes from the INPUT argument.
                            final String string = String.valueOf(((QuantityScreen)GameLoader.display.getCurrent()).getSelectedValue());
                            final String selectedText = ((QuantityScreen)GameLoader.display.getCurrent()).getSelectedText();
                            client.createPrivateGame(((QuantityScreen)GameLoader.display.getCurrent()).getTitle(), string, selectedText, ((InputField)this.params.getObject(Arguments.INPUT)).getText());
                            return true;
                        }
                        case 21: {
                            client.joinGame(this.params.getString(Arguments.ROOM), this.params.getString(Arguments.KEY));
                            return true;
                        }
                        case 203: {
                            // The underlying screen is captured before any popup is dismissed, and
                            // that captured screen is the one passed to cancelProduct.
                            final Screen underlying = GameLoader.display.getUnderlying();
                            if (GameLoader.display.getCurrent() instanceof PopupForm) {
                                GameLoader.display.show(underlying);
                                GameLoader.display.flush();
                                GameLoader.display.pause();
                            }
                            GameLoader.display.show(new MovingIcon(GameLoader.display.getCurrent()));
                            GameLoader.display.redraw();
                            client.cancelProduct(this.params.getString(Arguments.SOURCE), 1, underlying);
                            return true;
                        }
                        case 204: {
                            final String value;
                            // INPUT must be a Gauge here. A null or empty value returns without
                            // showing the MovingIcon or sending the purchase.
                            if ((value = ((Gauge)this.params.getObject(Arguments.INPUT)).getValue()) != null && !value.equals("")) {
                                GameLoader.display.show(new MovingIcon(GameLoader.display.getCurrent()));
                                client.buyProduct(this.params.getString(Arguments.CHANNEL), value);
                                return true;
                            }
                            return true;
                        }
                        case 206: {
                            final int listId = this.params.getInt(Arguments.LIST_ID);
                            final GameClient gameClient = new GameClient();
                            // A popup on top is dismissed first, so the MovingIcon is layered over
                            // the real screen underneath it.
                            if (GameLoader.display.getCurrent() instanceof PopupForm) {
                                GameLoader.display.show(GameLoader.display.getUnderlying());
                                GameLoader.display.flush();
                                GameLoader.display.redraw();
                            }
                            GameLoader.display.show(new MovingIcon(GameLoader.display.getCurrent()));
                            ((Canvas)GameLoader.display).repaint();
                            // Asks for the first page of the LIST_ID list: offset 0,
                            // Layout.pageSize entries.
                            gameClient.requestList(null, listId, 0, Layout.pageSize);
                            return true;
                        }
                        case 93: {
                            try {
                                // The current screen is passed along with the URL. Any exception,
                                // not only a missing connection, shows the error screen with
                                // action 28.
                                Main.instance.showWap(this.params.getString(Arguments.URL), GameLoader.display.getCurrent());
                                return true;
                            }
                            catch (Exception ex8) {
                                final CreditsScreen creditsScreen = new CreditsScreen(Strings.get(Strings.ERROR_MESSAGE));
                                creditsScreen.getButton().action = 28;
                                GameLoader.display.show(creditsScreen);
                                return true;
                            }
                        }
                        case 95: {
                            // Builds an ActionRunner from SOURCE and the full params, then calls
                            // its run method directly on this thread.
                            new ActionRunner(this.params.getString(Arguments.SOURCE), this.params).run();
                            return true;
                        }
                        case 10: {
                            // When save data exists, the popup showing it is laid over the
                            // underlying screen, which is paused first. Without save data the game
                            // starts right away.
                            if (GameLoader.connection.hasSaveData(this.params.getString(Arguments.GAME_ID))) {
                                GameLoader.display.show(GameLoader.display.getUnderlying());
                                GameLoader.display.pause();
                                final PopupForm gameResultForm = new PopupForm(GameLoader.display.getCurrent(), GameLoader.connection.getSaveData(Integer.parseInt(this.params.getString(Arguments.GAME_ID))), Strings.get(Strings.SAVED_GAME_TITLE), false);
                                GameLoader.display.show(gameResultForm);
                                GameLoader.display.redraw();
                                // The Ticker is given this button, a Runnable whose run method
                                // handles action 10 by launching the game with its params. The
                                // Ticker is hidden and set ticking and running.
                                final Ticker ticker = new Ticker(3, 0, 5);
                                ticker.setParams(this);
                                ticker.setVisible(false);
                                ticker.setTicking(true);
                                ticker.setRunning(true);
                                return true;
                            }
                            try {
                                GameLoader.connection.startGame(this.params);
                                return true;
                            }
                            catch (Exception ex9) {
                                final CreditsScreen creditsScreen = new CreditsScreen(Strings.get(Strings.ERROR_MESSAGE));
                                creditsScreen.getButton().action = 40;
                                GameLoader.display.show(creditsScreen);
                                return true;
                            }
                        }
                        case 9: {
                            break leaveGameBlock;
                        }
                        case 11: {
                            // -1 marks that params must not supply the mode, so the end-game tail
                            // skips its MODE_CODE read.
                            intValue = -1;
                            break leaveGameBlock;
                        }
                        case 87: {
                            try {
                                // MODE_CODE and FLAG come from params. After this attempt, success
                                // or failure, the plain break continues into the main-menu tail
                                // below.
                                GameLoader.connection.exitGame(GameLoader.connection.getCurrentGame(), this.params.getInt(Arguments.MODE_CODE), null, this.params.getFlag(Arguments.FLAG));
                            }
                            catch (Exception ex10) {
                                final CreditsScreen creditsScreen3 = new CreditsScreen(Strings.get(Strings.ERROR_MESSAGE));
                                creditsScreen3.getButton().action = 40;
                                GameLoader.display.show(creditsScreen3);
                            }
                            break;
                        }
                        case 88: {
                            try {
                                // Same exit as 87, but after it the break goes on to the resume
                                // tail, which reloads GAME_ID.
                                GameLoader.connection.exitGame(GameLoader.connection.getCurrentGame(), this.params.getInt(Arguments.MODE_CODE), null, this.params.getFlag(Arguments.FLAG));
                            }
                            catch (Exception ex11) {
                                final CreditsScreen creditsScreen6 = new CreditsScreen(Strings.get(Strings.ERROR_MESSAGE));
                                creditsScreen6.getButton().action = 40;
                                GameLoader.display.show(creditsScreen6);
                            }
                            break resumeBlock;
                        }
                        case 34: {
                            client.addBuddy(this.params.getString(Arguments.NAME));
                            return true;
                        }
                        case 65: {
                            client.removeBuddy(this.params.getString(Arguments.NAME));
                            return true;
                        }
                        case 84: {
                            final MenuCommandHandler menuCommandHandler2 = new MenuCommandHandler(16);
                            menuCommandHandler2.setSettings(this.params);
                            menuCommandHandler2.handleCommand();
                            return true;
                        }
                        case 82: {
                            try {
                                // Catching Throwable also covers the NumberFormatException thrown
                                // when GAME_ID is not numeric. The error screen's action 40 then
                                // returns to the main menu.
                                GameLoader.connection.quitGame(Integer.parseInt(this.params.getString(Arguments.GAME_ID)));
                            }
                            catch (Throwable t) {
                                final CreditsScreen creditsScreen4 = new CreditsScreen(Strings.get(Strings.ERROR_MESSAGE));
                                creditsScreen4.getButton().action = 40;
                                GameLoader.display.show(creditsScreen4);
                            }
                            return true;
                        }
                        case 19: {
                            final ProfileForm profileForm2;
                            (profileForm2 = (ProfileForm)GameLoader.display.getCurrent()).trimFields();
                            if (profileForm2.getAgeField().getText() == null || profileForm2.getAgeField().getText().equals("")) {
                                // An empty age becomes "0", so the parseInt call in setProfile
                                // below does not throw.
                                profileForm2.getAgeField().setText("0");
                            }
                            final String cursorIndex = profileForm2.cursorIndex();
                            // The && short-circuits, so validateInput runs only when validateEmail
                            // passes. An empty value is accepted because true is passed.
                            if (profileForm2.validateEmail() && ButtonItem.validateInput(true, cursorIndex)) {
                                // Device.setEmail is skipped for null, but the null value still
                                // goes to setProfile as its last argument.
                                if (cursorIndex != null) {
                                    Device.setEmail(cursorIndex);
                                }
                                client.setProfile(profileForm2.getItems().getText(), "", profileForm2.hasCursor().isChecked(), Integer.parseInt(profileForm2.getAgeField().getText()), profileForm2.getEmailField().getText(), cursorIndex);
                            }
                            return true;
                        }
                        case 64: {
                            final String text;
                            // The current screen must be a ResultScreen. Text that is null or of
                            // length 0 shows an error screen with action 28 instead of sending
                            // anything.
                            if ((text = ((ResultScreen)GameLoader.display.getCurrent()).getInputValue().getText()) != null && text.length() != 0) {
                                final GameClient gameClient = new GameClient();
                                if (GameLoader.display.getCurrent() instanceof ResultScreen) {
                                    gameClient.sendMessage(((ResultScreen)GameLoader.display.getCurrent()).getRecipient(), text);
                                }
                                return true;
                            }
                            final CreditsScreen creditsScreen5 = new CreditsScreen(Strings.get(Strings.EMPTY_MESSAGE));
                            creditsScreen5.getButton().action = 28;
                            GameLoader.display.show(creditsScreen5);
                            return true;
                        }
                        case 40: {
                            break;
                        }
                        case 63: {
                            new GameClient().getStats(this.params.getString(Arguments.NAME));
                            return true;
                        }
                        case 13: {
                            break resumeBlock;
                        }
                        case 25: {
                            // Passing false means an empty password fails too. Only a password of
                            // 8 to 13 characters goes on to requestInvite; any other length shows
                            // a popup.
                            if (ButtonItem.validateInput(false, this.params.getString(Arguments.PASSWORD))) {
                                client.requestInvite(this.params.getString(Arguments.NAME), this.params.getString(Arguments.PASSWORD));
                            }
                            return true;
                        }
                        case 28: {
                            break backBlock;
                        }
                        case 331: {
                            Object o2 = GameLoader.display.getCurrent();
                            // When a popup or error screen is on top, the screen beneath it is the
                            // one checked for being a Device.
                            if (o2 instanceof PopupForm || o2 instanceof CreditsScreen) {
                                o2 = GameLoader.display.getUnderlying();
                            }
                            if (o2 instanceof Device) {
                                ((Device)o2).applyMode(true, false);
                                if (this.checkCredentials(false) && !Device.getUserName().equals("") && !Device.getPassword().equals("")) {
                                    GameLoader.display.show(new MovingIcon(GameLoader.display.getCurrent(), 0));
                                    client.register(Device.getUserName(), Device.getPassword(), "");
                                }
                                return true;
                            }
                            Device.setAutoLogin(true);
                            Device.setGuest(false);
                            if (this.checkCredentials(false) && !Device.getUserName().equals("") && !Device.getPassword().equals("")) {
                                GameLoader.display.show(new MovingIcon(GameLoader.display.getCurrent(), 0));
                                client.register(Device.getUserName(), Device.getPassword(), "");
                            }
                            return true;
                        }
                        case 78: {
                            GameLoader.display.show(new Device(GameLoader.display.getCurrent(), false, false, true, (byte)0));
                            return true;
                        }
                        case 33: {
                            if (this.checkCredentials(false) && !Device.getUserName().equals("") && !Device.getPassword().equals("")) {
                                GameLoader.display.show(new MovingIcon(GameLoader.display.getCurrent(), 0));
                                // Unlike 331 and 332, this registration passes
                                // Device.getDeviceId() as the third argument instead of "".
                                client.register(Device.getUserName(), Device.getPassword(), Device.getDeviceId());
                            }
                            return true;
                        }
                        case 332: {
                            Object o3;
                            if ((o3 = GameLoader.display.getCurrent()) instanceof PopupForm || o3 instanceof CreditsScreen) {
                                o3 = GameLoader.display.getUnderlying();
                            }
                            if (o3 instanceof Device) {
                                ((Device)o3).applyMode(false, true);
                                if (this.checkCredentials(false) && !Device.getUserName().equals("") && !Device.getPassword().equals("")) {
                                    GameLoader.display.show(new MovingIcon(GameLoader.display.getCurrent(), 0));
                                    client.register(Device.getUserName(), Device.getPassword(), "");
                                }
                                return true;
                            }
                            Device.setAutoLogin(false);
                            Device.setGuest(true);
                            if (this.checkCredentials(false) && !Device.getUserName().equals("") && !Device.getPassword().equals("")) {
                                GameLoader.display.show(new MovingIcon(GameLoader.display.getCurrent(), 0));
                                client.register(Device.getUserName(), Device.getPassword(), "");
                            }
                            return true;
                        }
                        case 205: {
                            new MenuCommandHandler(34).handleCommand();
                            return true;
                        }
                        case 44: {
                            GameLoader.display.show(new SplashScreen(SplashScreen.DEFAULT_MODE));
                            ((Canvas)GameLoader.display).repaint();
                            return true;
                        }
                        case 73: {
                            final PopupForm popupForm3 = new PopupForm(GameLoader.display.getCurrent(), Strings.get(Strings.PROMPT_CONFIRM), Strings.get(Strings.CONFIRM_MESSAGE));
                            popupForm3.getButton().setText(Strings.get(Strings.BTN_CONFIRM_NOW));
                            // The first button leads to action 76 (unsubscribe) and the second to
                            // action 8 (back to the previous screen). activate is called before
                            // the popup is shown.
                            popupForm3.getButton().action = 76;
                            popupForm3.getSecondButton().setText(Strings.get(Strings.BTN_CONFIRM_LATER));
                            popupForm3.getSecondButton().action = 8;
                            popupForm3.activate();
                            GameLoader.display.show(popupForm3);
                            return true;
                        }
                        case 16: {
                            client.startTournamentGame(this.params.getString(Arguments.TOURNAMENT_ID), this.params.getString(Arguments.GAME_ID));
                            return true;
                        }
                        case 90: {
                            client.reportAdClicked(this.params.getString(Arguments.URL));
                            return true;
                        }
                        case 71: {
                            try {
                                // The URL comes from post, which adds the user's credentials and
                                // app details. A missing connection prints the stack trace and
                                // shows an error screen that goes back.
                                Main.instance.showWap(post(GameClient.getBaseUrl() + "wap/getpoints.ashx"), GameLoader.display.getCurrent());
                            }
                            catch (ConnectionNotFoundException ex17) {
                                ex17.printStackTrace();
                                final CreditsScreen creditsScreen = new CreditsScreen(Strings.get(Strings.ERROR_MESSAGE));
                                creditsScreen.getButton().action = 28;
                                GameLoader.display.show(creditsScreen);
                            }
                            return true;
                        }
                        case 72: {
                            try {
                                Main.instance.showWap(post(GameClient.getBaseUrl() + "wap/getprizes.ashx"), GameLoader.display.getCurrent());
                            }
                            catch (ConnectionNotFoundException ex18) {
                                ex18.printStackTrace();
                                final CreditsScreen creditsScreen = new CreditsScreen(Strings.get(Strings.ERROR_MESSAGE));
                                creditsScreen.getButton().action = 28;
                                GameLoader.display.show(creditsScreen);
                            }
                            return true;
                        }
                        case 75: {
                            GameLoader.display.show(new RegistrationScreen());
                            return true;
                        }
                        case 22: {
                            final String session = GameLoader.credentials.getSession();
                            // The session is split at the first "|": "abc|secret1" gives name
                            // "abc" and password "secret1". The session must contain "|", since
                            // without it substring(0, -1) throws.
                            final String substring = session.substring(0, session.indexOf("|"));
                            final String substring2 = session.substring(session.indexOf("|") + 1);
                            // Only a non-empty name and a non-empty password are stored (with
                            // remember set to true) and used to log in; otherwise nothing happens.
                            if (substring != null && !substring.equals("") && substring2 != null && !substring2.equals("")) {
                                Device.setUserName(substring);
                                Device.setPassword(substring2);
                                Device.setRemember(true);
                                Screen screen;
                                // Unlike case 5, a PopupForm does not select mode 2 here; only a
                                // registered Device screen does.
                                if ((screen = GameLoader.display.getCurrent()) instanceof Device && ((Device)screen).isRegistered()) {
                                    n2 = 2;
                                }
                                GameLoader.display.show(new MovingIcon(GameLoader.display.getCurrent(), n2));
                                client.login(substring, substring2);
                            }
                            return true;
                        }
                        case 92: {
                            GameLoader.display.show(new MovingIcon(GameLoader.display.getCurrent()));
                            client.buyProductById(this.params.getString(Arguments.CHANNEL));
                            return true;
                        }
                        case 35: {
                            final MenuCommandHandler menuCommandHandler5 = new MenuCommandHandler();
                            menuCommandHandler5.setCommand(20);
                            menuCommandHandler5.handleCommand();
                            return true;
                        }
                        case 52: {
                            final String string2 = this.params.getString(Arguments.TARGET);
                            final GameScreen currentGame5;
                            // The current game is shown first. It is configured and started only
                            // if the display then reports a GameScreen as current, and the flush
                            // runs either way.
                            GameLoader.display.show(currentGame5 = GameLoader.connection.getCurrentGame());
                            if (GameLoader.display.getCurrent() instanceof GameScreen) {
                                currentGame5.setTarget(string2);
                                currentGame5.setMode(this.params.getString(Arguments.MODE));
                                currentGame5.start();
                            }
                            GameLoader.display.flush();
                            return true;
                        }
                        case 29: {
                            client.getInbox(this.params.getString(Arguments.URL));
                            return true;
                        }
                        case 79: {
                            final MenuCommandHandler menuCommandHandler3 = new MenuCommandHandler();
                            // The MenuCommandHandler command comes from SETTINGS_CODE instead of a
                            // fixed code, and the full params go along as its settings.
                            menuCommandHandler3.setCommand(this.params.getInt(Arguments.SETTINGS_CODE));
                            menuCommandHandler3.setSettings(this.params);
                            menuCommandHandler3.handleCommand();
                            return true;
                        }
                        case 26: {
                            final String string3 = this.params.getString(Arguments.PASSWORD);
                            final String string4;
                            // NAME must not be null, because equals is called on it. With both
                            // fields empty nothing is sent, and an empty password passes because
                            // true is given to validateInput.
                            if ((string4 = this.params.getString(Arguments.NAME)).equals("") && string3.equals("")) {
                                return true;
                            }
                            if (ButtonItem.validateInput(true, string3)) {
                                client.searchUsers(string4, string3);
                                return true;
                            }
                            return true;
                        }
                        case 85: {
                            final InputField inputField = (InputField)this.params.getObject(Arguments.INPUT);
                            // QUANTITY is the upper bound for the typed amount. It must parse as
                            // an int, and so must the typed text once it is not blank.
                            final int int2 = Integer.parseInt(this.params.getString(Arguments.QUANTITY));
                            final String string5 = this.params.getString(Arguments.GAME_ID);
                            if (inputField.getText() != null && inputField.getText().trim().length() > 0) {
                                // Example: with a QUANTITY of 5, typed "9" is rewritten to "5" and
                                // redrawn, so launch below carries "5". Blank text launches
                                // nothing.
                                if (Integer.parseInt(inputField.getText()) > int2) {
                                    inputField.setText(int2 + "");
                                    GameLoader.display.redraw();
                                }
                                // Action 10 gets its own params with only QUANTITY and GAME_ID,
                                // so this button keeps INPUT and its cap for a later press.
                                final Arguments launch = new Arguments();
                                launch.put(Arguments.QUANTITY, inputField.getText());
                                launch.put(Arguments.GAME_ID, String.valueOf(string5));
                                new ButtonItem("", 10, launch).performAction();
                            }
                            return true;
                        }
                        case 74: {
                            GameLoader.display.show(new MainMenuCanvas2());
                            return true;
                        }
                        case 361: {
                            // Code 361 does exactly what 36 does, through a new button.
                            new ButtonItem("", 36).performAction();
                            return true;
                        }
                        case 36: {
                            final Device device = new Device(GameLoader.display.getCurrent(), false, false, true, (byte)0);
                            GameLoader.display.show(device);
                            return true;
                        }
                        case 86: {
                            final MenuCommandHandler menuCommandHandler4 = new MenuCommandHandler(33);
                            // Stores the wall for GAME_ID into this button's own params under
                            // ITEM, so the value stays there for later presses of this button.
                            this.params.put(Arguments.ITEM, GameLoader.connection.getWall(Integer.parseInt(this.params.getString(Arguments.GAME_ID))));
                            menuCommandHandler4.setSettings(this.params);
                            menuCommandHandler4.handleCommand();
                            return true;
                        }
                        default: {
                            return true;
                        }
                    }
                    // actions 40 and 87: leave the running game for the main menu
                    GameScreen currentGame2;
                    if ((currentGame2 = GameLoader.connection.getCurrentGame()) != null) {
                        try {
                            GameLoader.connection.exitGame(currentGame2, 0, new MainMenuCanvas(), true);
                        }
                        catch (Exception ex7) {
                            final CreditsScreen creditsScreen2 = new CreditsScreen(Strings.get(Strings.ERROR_MESSAGE));
                            creditsScreen2.getButton().action = 40;
                            GameLoader.display.show(creditsScreen2);
                        }
                        return true;
                    }
                    GameLoader.display.show(new MainMenuCanvas());
                    return true;
                }
                // actions 28 and 30: go back to the underlying screen
                Screen underlying3;
                // Going back is skipped for a SplashScreen, or for a MessageScreen while
                // GameLoader is stopped. In those cases the app shuts down through action 7
                // instead.
                if (!((underlying3 = GameLoader.display.getUnderlying()) instanceof SplashScreen) && (!(underlying3 instanceof MessageScreen) || !GameLoader.isStopped())) {
                    // A running game, a main menu or a Placeholder is never shown again directly;
                    // a fresh MainMenuCanvas takes its place.
                    if (underlying3 instanceof GameScreen || underlying3 instanceof MainMenuCanvas || underlying3 instanceof Placeholder) {
                        underlying3 = new MainMenuCanvas();
                    }
                    GameLoader.display.show(underlying3);
                    GameLoader.display.flush();
                    GameLoader.display.redraw();
                    return true;
                }
                final ButtonItem buttonItem = new ButtonItem();
                buttonItem.action = 7;
                buttonItem.performAction();
                return true;
            }
            // actions 13 and 88: resume the saved game
            try {
                // GAME_ID must parse as an int. A failure, including a NumberFormatException,
                // shows the error screen with action 40.
                GameLoader.connection.resumeGame(Integer.parseInt(this.params.getString(Arguments.GAME_ID)), "0");
                return true;
            }
            catch (Exception ex12) {
                final CreditsScreen creditsScreen7 = new CreditsScreen(Strings.get(Strings.ERROR_MESSAGE));
                creditsScreen7.getButton().action = 40;
                GameLoader.display.show(creditsScreen7);
                return true;
            }
        }
        // actions 9 and 11: end the game shown below the current screen
        if (this.params != null && intValue != -1) {
            // Case 9 reads the mode from MODE_CODE when params exists. Case 11's -1, and a null
            // params for case 9, leave the value as it is.
            intValue = this.params.getInt(Arguments.MODE_CODE);
        }
        // Every mode except 2, 3 and 4 locks the app state; for example, case 11's -1 locks it.
        if (intValue != 4 && intValue != 3 && intValue != 2) {
            AppState.setLocked(true);
        }
        // Only a GameScreen directly below the current screen is acted on. Otherwise the lock
        // above is the only effect.
        if (GameLoader.display.getPrevious() instanceof GameScreen) {
            final GameScreen gameScreen;
            // For an unfinished game, all games are stopped and a MovingIcon is shown over it. A
            // session state of "0" ends the game locally through exitGame; any other state sends
            // leaveGame.
            if (!(gameScreen = (GameScreen)GameLoader.display.getPrevious()).isFinished()) {
                GameScreen.stopAll();
                GameLoader.display.show(new MovingIcon(gameScreen));
                if (GameClient.getSessionState().equals("0")) {
                    AppState.setWaiting(false);
                    try {
                        GameLoader.connection.exitGame(gameScreen, intValue, new MainMenuCanvas(), false);
                    }
                    catch (Exception ex13) {
                        AppState.setLocked(true);
                    }
                }
                else {
                    new GameClient().leaveGame();
                }
                // The session is marked inactive on both branches of the unfinished case.
                GameClient.setSessionActive(false);
            }
            else if (gameScreen.getStatus().equals("0")) {
                GameLoader.connection.finishGame(gameScreen, 6, "0");
            }
            else {
                GameLoader.connection.finishGame(gameScreen, 5, "0");
            }
        }
        return true;
    }

    /**
     * Passes when the value is empty and emptiness is allowed (b true), or when its length is 8 to
     * 13. For example, length 5 fails as too short and length 14 fails as too long; s must not be
     * null.
     */
    private static boolean validateInput(final boolean b, final String s) {
        int n = 1;
        if ((b && s.length() == 0) || (s.length() >= 8 && s.length() <= 13)) {
            return true;
        }
        n = 0;
        String s1;
        String s2;
        final Screen screen;
        // The popup title depends on the current screen: the profile title for a ProfileForm, the
        // register title for MainMenuCanvas2 or RegistrationScreen, and the generic error title
        // otherwise.
        if ((screen = GameLoader.display.getCurrent()) instanceof ProfileForm) {
            s1 = Strings.get(Strings.PROFILE_TITLE);
            if (s.length() > 13) {
                s2 = Strings.get(Strings.INPUT_TOO_LONG);
            }
            else {
                s2 = Strings.get(Strings.INPUT_TOO_SHORT);
            }
        }
        else if (!(screen instanceof MainMenuCanvas2) && !(screen instanceof RegistrationScreen)) {
            s1 = Strings.get(Strings.ERROR_TITLE);
            s2 = Strings.get(s.length() > 13 ? Strings.INPUT_TOO_LONG : Strings.INPUT_TOO_SHORT);
        }
        else {
            s1 = Strings.get(Strings.REGISTER_TITLE);
            if (s.length() > 13) {
                s2 = Strings.get(Strings.INPUT_TOO_LONG);
            }
            else {
                // On the registration screens, a short value gets the minimum-length message with
                // its "$" replaced by "8", matching the lower bound checked above.
                s2 = StringUtil.replace(Strings.get(Strings.MIN_LENGTH_MESSAGE), "$", "8");
            }
        }
        final PopupForm popupForm;
        (popupForm = new PopupForm(screen, s1, s2)).getButton().setText(Strings.get(Strings.BTN_OK));
        // Pressing OK runs action 28, going back to the screen under the popup. The second button
        // is blanked and disabled.
        popupForm.getButton().action = 28;
        popupForm.getSecondButton().setText("");
        popupForm.getSecondButton().setActive(false);
        GameLoader.display.show(popupForm);
        return n != 0;
    }

    /**
     * Checks run in order and show only the first failure: with b true, both fields empty; then a
     * user name under 2 characters; then a password under 5. With b true, the device id must also
     * be 8 to 13 characters, checked through validateInput.
     */
    private boolean checkCredentials(final boolean b) {
        int n = 0;
        if (b && Device.getPassword().length() == 0 && Device.getUserName().length() == 0) {
            final PopupForm popupForm;
            (popupForm = new PopupForm(GameLoader.display.getCurrent(), Strings.get(Strings.ERROR_TITLE), Strings.get(Strings.CREDENTIALS_MISSING))).getButton().setText(Strings.get(Strings.BTN_OK));
            popupForm.getButton().action = 28;
            popupForm.getSecondButton().setText("");
            popupForm.getSecondButton().setActive(false);
            GameLoader.display.show(popupForm);
        }
        else if (Device.getUserName().length() < 2) {
            final PopupForm popupForm2;
            (popupForm2 = new PopupForm(GameLoader.display.getCurrent(), Strings.get(Strings.ERROR_TITLE), Strings.get(Strings.USERNAME_TOO_SHORT))).getButton().setText(Strings.get(Strings.BTN_OK));
            popupForm2.getButton().action = 28;
            popupForm2.getSecondButton().setText("");
            popupForm2.getSecondButton().setActive(false);
            GameLoader.display.show(popupForm2);
        }
        else if (Device.getPassword().length() < 5) {
            final PopupForm popupForm3;
            (popupForm3 = new PopupForm(GameLoader.display.getCurrent(), Strings.get(Strings.ERROR_TITLE), Strings.get(Strings.PASSWORD_TOO_SHORT))).getButton().setText(Strings.get(Strings.BTN_OK));
            popupForm3.getButton().action = 28;
            popupForm3.getSecondButton().setText("");
            popupForm3.getSecondButton().setActive(false);
            GameLoader.display.show(popupForm3);
        }
        else if (!b || (b && validateInput(false, Device.getDeviceId()))) {
            n = 1;
        }
        return n != 0;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(final String text) {
        this.text = text;
    }

    public final byte getFont() {
        return this.font;
    }

    public final void setFont(final byte font) {
        this.font = font;
    }

    public final void setAction(final int action) {
        this.action = action;
    }

    /**
     * An Arguments value replaces params, and any other value replaces payload. The field that was
     * not written keeps its old value.
     */
    public final void setActionArgs(final int action, final Object payload) {
        this.action = action;
        if (payload instanceof Arguments) {
            this.params = (Arguments)payload;
            return;
        }
        this.payload = payload;
    }

    public final void setSkipBackground(final boolean skipBackground) {
        this.skipBackground = skipBackground;
    }

    /**
     * Builds the request fields as name/value pairs: the user name, the password encrypted with
     * the user name, the bundle id, the language, the MIDlet-Version property and the campaign id.
     * It returns what Http.post gives back, which the callers open as a URL.
     */
    private static String post(final String s) {
        final String userName = Device.getUserName();
        final String password = Device.getPassword();
        final String attribute = AppInfo.getProperty("MIDlet-Version");
        final String bundleId = AppInfo.getBundleId();
        final Encryptor encryptor = new Encryptor();
        final String str = encryptor.encrypt(password, userName);
        return Http.post(s, new String[] { "m", "0", "plat", "mob", "uname", userName, "pwd", str, "bundleid", bundleId, "lang", GameClient.getLanguageCode() + "", "ver", attribute, "camid", Strings.CAMPAIGN_ID });
    }

    public final void setParams(final Arguments params) {
        this.params = params;
    }

    /**
     * Only action 10 does anything here. It stores QUANTITY in the static GameClient.quantity
     * before launching GAME_ID with this button's text; other codes return without effect.
     */
    public final void run() {
        switch (this.action) {
            case 10: {
                try {
                    GameClient.quantity = this.params.getString(Arguments.QUANTITY);
                    GameLoader.connection.launchGame(Integer.parseInt(this.params.getString(Arguments.GAME_ID)), false, this.text, null, false, null);
                    return;
                }
                catch (Exception ex) {
                    final CreditsScreen creditsScreen = new CreditsScreen(Strings.get(Strings.ERROR_MESSAGE));
                    creditsScreen.getButton().action = 40;
                    GameLoader.display.show(creditsScreen);
                    break;
                }
            }
            default: {
                break;
            }
        }
    }

    /**
     * The base focus state is updated first. The children are then handled according to kind.
     */
    public final void setFocused(final boolean focused) {
        super.setFocused(focused);
        if (this.kind == 1 && this.items != null) {
            if (focused) {
                // Gaining focus picks the first active child only when none is focused yet, so a
                // child focused earlier keeps its focus. With no active child, focusedItem stays
                // null and keys go straight to the button.
                if (this.focusedItem == null) {
                    for (int i = 0; i < this.items.length; ++i) {
                        if (this.items[i].isActive()) {
                            (this.focusedItem = this.items[i]).setFocused(true);
                            return;
                        }
                    }
                }
            }
            else if (this.focusedItem != null) {
                this.focusedItem.setFocused(false);
                this.focusedItem = null;
            }
        }
        else if (this.isDialogMode()) {
            // In dialog mode the label mirrors the button's own focus flag, read back after
            // super.setFocused has set it.
            this.textLabel.setFocused(this.isFocused());
        }
    }

    public final InputField getInputField() {
        return this.inputField;
    }

    private boolean isDialogMode() {
        return this.kind == 2;
    }

    /**
     * The label is built from the text current when this first runs and is not rebuilt later. Its
     * bounds are inset 3 pixels on each side and its top is centred on Layout.lineHeight.
     */
    private void layoutDialog() {
        if (this.isDialogMode()) {
            if (this.textLabel == null) {
                this.textLabel = new TextLabel(this.text, true);
            }
            this.textLabel.setBounds(super.x + 3, super.getY() + (super.getHeight() - Layout.lineHeight) / 2, super.getWidth() - 6, super.getHeight());
        }
    }

    /**
     * Each bounds setter calls layoutDialog after the base setter, so a dialog-mode label follows
     * every move or resize of the button.
     */
    public final void setHeight(final int n) {
        super.setHeight(n);
        this.layoutDialog();
    }

    public final void setX(final int n) {
        super.setX(n);
        this.layoutDialog();
    }

    public final void setY(final int n) {
        super.setY(n);
        this.layoutDialog();
    }

    public final void setWidth(final int n) {
        super.setWidth(n);
        this.layoutDialog();
    }
}
