/*
 * Builds a login or registration form (chosen by isAgreement) from labels, two text fields, a
 * toggle and a submit panel, and moves focus between them on key presses. Static fields keep the
 * entered phone, code, referral and toggle states across instances. onKey and onPointerPressed
 * copy the widget contents into those statics, and the static accessors expose them to other code.
 * In login mode the constructor prefills the fields from GameLoader.settings. paint re-enables
 * every component, then draws the backdrop, the form box, the focus frames and the items, in that
 * order.
 */
package unnamed;

import common.GameLoader;
import common.GraphicsHelper;
import common.Main;

import javax.microedition.lcdui.Graphics;

public final class AgreementScreen extends BaseScreen2 {

    /**
     * These static values belong to the class, not to one screen, so they outlive the screen and
     * are shared by every instance; onKey overwrites them from the widgets.
     */
    private static String savedPhone = "";
    private static String savedCode = "";
    private static String prefix = "S++";
    private static String savedReferral = "";
    private static boolean optionOne = false;
    private static boolean optionTwo = false;
    private static boolean agreeChecked = false;

    /**
     * The widget fields are built once in the constructor, except referralField and infoLabel,
     * which no shown code assigns, and the two option toggles, which setOptions creates.
     */
    private ChoiceList phoneField = null;
    private ChoiceList codeField = null;
    private ChoiceList referralField = null;
    private ToggleButton agreeBox = null;
    private TextLabel statusLabel = null;

    private TextLabel headerLabel = null;
    private ActionPanel submitButton = null;
    private TextLabel titleLabel = null;
    private TextLabel subtitleLabel = null;
    private TextLabel agreeLabel = null;
    private TextLabel infoLabel = null;
    private Dialog softKeys = null;
    /**
     * True selects registration placement, texts and items; false selects login, with a masked
     * code field and prefill from saved settings.
     */
    private boolean isAgreement = false;
    private TextLabel noticeLabel = null;
    private ToggleButton optionOneBox = null;
    private TextLabel footerLabel = null;
    private ToggleButton optionTwoBox = null;
    private boolean ready = false;

    /**
     * A non-empty PhoneNum property is put in the field and the field is hidden; otherwise the
     * field shows the shared referral value, even though it is a phone field.
     */
    public static ChoiceList createPhoneField() {
        ChoiceList phonePanel = new ChoiceList(13, 1);
        String savedPhoneNum = AppConfig.getProperty("PhoneNum");
        if (savedPhoneNum != null && !savedPhoneNum.equals("")) {
            phonePanel.setText(savedPhoneNum);
            phonePanel.setVisible(false);
        } else {
            phonePanel.setText(savedReferral);
        }
        return phonePanel;
    }

    /**
     * Delegates with hasStatus and flag2 set to false, so the status label always starts empty;
     * showHeader and index are not passed on.
     */
    public AgreementScreen(ItemContainer dev, boolean showHeader, boolean hasStatus, boolean isAgreement, byte index) {
        this(dev, false, isAgreement, false);
    }

    public final boolean isReady() {
        return this.ready;
    }

    /**
     * In right-to-left locales each x is mirrored against Layout.SCREEN_WIDTH: with a width of 240,
     * width 60 and margin 8, x becomes 240 - 60 - 8 = 172 instead of 8.
     */
    private AgreementScreen(ItemContainer dev, boolean hasStatus, boolean isAgreement, boolean flag2) {
        // The base constructor must run first, since later steps such as setItems and focusNext
        // act on the container it sets up.
        super(dev);
        this.isAgreement = isAgreement;

        Backdrop splash = new Backdrop(Strings.get(Strings.LOGIN_TITLE), false);

        if (isAgreement) {
            splash.setText(Strings.get(Strings.REGISTRATION_TITLE));
            headerLabel = new TextLabel(Strings.get(Strings.REGISTRATION_TITLE));
            headerLabel.setAlign((byte) 3);
            // Centres the header horizontally: with a screen width of 240 and a label width of
            // 100, x is (240 - 100) / 2 = 70.
            headerLabel.setXAndHeight((Layout.SCREEN_WIDTH - headerLabel.getWidth()) / 2, Layout.FORM_HEADER_Y);
        }

        titleLabel = new TextLabel(Strings.get(Strings.PHONE_LABEL));
        if (Strings.isRtl()) {
            titleLabel.setXAndHeight(Layout.SCREEN_WIDTH - titleLabel.getWidth() - Layout.LOGIN_TITLE_X, Layout.LOGIN_TITLE_Y);
        } else {
            titleLabel.setXAndHeight(Layout.LOGIN_TITLE_X, Layout.LOGIN_TITLE_Y);
        }
        phoneField = new ChoiceList(12, 3);
        if (Strings.isRtl()) {
            phoneField.setBounds(Layout.SCREEN_WIDTH - Layout.LOGIN_PHONE_W - Layout.LOGIN_PHONE_X, Layout.LOGIN_PHONE_Y, Layout.LOGIN_PHONE_W, Layout.LOGIN_PHONE_H);
        } else {
            phoneField.setBounds(Layout.LOGIN_PHONE_X, Layout.LOGIN_PHONE_Y, Layout.LOGIN_PHONE_W, Layout.LOGIN_PHONE_H);
        }
        phoneField.setTextMode((byte) 2);
        subtitleLabel = new TextLabel(Strings.get(Strings.CODE_LABEL));
        if (Strings.isRtl()) {
            subtitleLabel.setXAndHeight(Layout.SCREEN_WIDTH - subtitleLabel.getWidth() - Layout.LOGIN_SUBTITLE_X, Layout.LOGIN_SUBTITLE_Y);
        } else {
            subtitleLabel.setXAndHeight(Layout.LOGIN_SUBTITLE_X, Layout.LOGIN_SUBTITLE_Y);
        }
        codeField = new ChoiceList(12, 3);
        // Only the login code is masked; in registration the code is shown as typed.
        if (!isAgreement) {
            codeField.setMasked(true);
        }
        if (Strings.isRtl()) {
            codeField.setBounds(Layout.SCREEN_WIDTH - Layout.LOGIN_CODE_W - Layout.LOGIN_CODE_X, Layout.LOGIN_CODE_Y, Layout.LOGIN_CODE_W, Layout.LOGIN_CODE_H);
        } else {
            codeField.setBounds(Layout.LOGIN_CODE_X, Layout.LOGIN_CODE_Y, Layout.LOGIN_CODE_W, Layout.LOGIN_CODE_H);
        }
        // Registration first places the widgets at the LOGIN_ coordinates like login does, then
        // replaces every position here with the REG_ ones, so only the REG_ values take effect in
        // that mode.
        if (isAgreement) {
            if (Strings.isRtl()) {
                titleLabel.setXAndHeight(Layout.SCREEN_WIDTH - titleLabel.getWidth() - Layout.REG_TITLE_X, Layout.REG_TITLE_Y);
            } else {
                titleLabel.setXAndHeight(Layout.REG_TITLE_X, Layout.REG_TITLE_Y);
            }
            if (Strings.isRtl()) {
                phoneField.setBounds(Layout.SCREEN_WIDTH - Layout.REG_PHONE_W - Layout.REG_PHONE_X, Layout.REG_PHONE_Y, Layout.REG_PHONE_W, Layout.REG_PHONE_H);
            } else {
                phoneField.setBounds(Layout.REG_PHONE_X, Layout.REG_PHONE_Y, Layout.REG_PHONE_W, Layout.REG_PHONE_H);
            }
            if (Strings.isRtl()) {
                subtitleLabel.setXAndHeight(Layout.SCREEN_WIDTH - subtitleLabel.getWidth() - Layout.REG_SUBTITLE_X, Layout.REG_SUBTITLE_Y);
            } else {
                subtitleLabel.setXAndHeight(Layout.REG_SUBTITLE_X, Layout.REG_SUBTITLE_Y);
            }
            if (Strings.isRtl()) {
                codeField.setBounds(Layout.SCREEN_WIDTH - Layout.REG_CODE_W - Layout.REG_CODE_X, Layout.REG_CODE_Y, Layout.REG_CODE_W, Layout.REG_CODE_H);
            } else {
                codeField.setBounds(Layout.REG_CODE_X, Layout.REG_CODE_Y, Layout.REG_CODE_W, Layout.REG_CODE_H);
            }
        }
        // Each new registration screen clears both shared option flags, whatever an earlier screen
        // left in them.
        if (isAgreement) {
            optionOne = false;
            optionTwo = false;
        }
        agreeBox = new ToggleButton(Layout.AGREE_BOX_X, Layout.AGREE_BOX_Y);
        agreeBox.setOn(true);
        // The shared flag is forced on in both modes, even when the login prefill below turns the
        // box off; the flags match again only after the next onKey.
        agreeChecked = true;
        agreeLabel = new TextLabel(Strings.get(Strings.REMEMBER_ME));
        agreeLabel.setBounds(Layout.AGREE_LABEL_X, Layout.AGREE_LABEL_Y, 190, 25);
        submitButton = new ActionPanel(Strings.get(Strings.CONTINUE_LABEL), 5);
        submitButton.setBounds(Layout.SUBMIT_X, Layout.SUBMIT_Y, Layout.SUBMIT_W, Layout.SUBMIT_H);

        // A non-empty saved value must contain "|", or indexOf returns -1 and substring(0, -1)
        // throws.
        if (!isAgreement) {
            // saved value has the form "phone|code"
            String savedValue = GameLoader.settings.load();
            if (!savedValue.equals("")) {
                // Splits at the first "|": "5551234|abcd" gives phone "5551234" and code "abcd",
                // and "5551234|" gives an empty code.
                String p = savedValue.substring(0, savedValue.indexOf("|"));
                String c = savedValue.substring(savedValue.indexOf("|") + 1);
                phoneField.setText(p);
                codeField.setText(c);
                // With no saved code the box is turned off, so a login saved without a code comes
                // back with the box unchecked.
                if (c.equalsIgnoreCase("")) {
                    agreeBox.setOn(false);
                }
            }
        }

        if (isAgreement) {
            agreeLabel.setText("I agree all terms");
            submitButton.setActionCode(33);
        }

        if (hasStatus) {
            statusLabel = new TextLabel(Strings.get(Strings.PLEASE_LOG_IN));
        } else {
            statusLabel = new TextLabel("");
        }
        statusLabel.setBounds(Layout.STATUS_X, Layout.STATUS_Y, Layout.STATUS_W, Layout.STATUS_H);

        if (isAgreement) {
            softKeys = new Dialog(Strings.get(Strings.REGISTRATION_HINT), 0, Layout.FORM_WIDTH, true);
        } else {
            softKeys = new Dialog(Strings.get(Strings.LOGIN_HINT), 1, Layout.FORM_WIDTH, true);
        }
        // The soft-key hint sits 12 pixels below the bottom of the form box, whose top is
        // indexOfListItem().
        softKeys.setXAndHeight(BaseScreen2.getCenterX(), BaseScreen2.indexOfListItem() + Layout.FORM_HEIGHT + 12);

        // The modes list different items: registration leaves out the agree box and its label, and
        // login leaves out the header, info and referral entries. The leading null and any
        // unassigned fields go through ItemContainer.compact.
        if (isAgreement) {
            this.setItems(ItemContainer.compact(new Component[]{null, headerLabel, titleLabel, phoneField, subtitleLabel, codeField, infoLabel, referralField, submitButton, softKeys, statusLabel}));
        } else {
            this.setItems(ItemContainer.compact(new Component[]{null, titleLabel, phoneField, subtitleLabel, codeField, submitButton, agreeBox, agreeLabel, softKeys, statusLabel}));
        }

        // Login moves focus two steps further than registration from the same starting point.
        this.focusNext();

        if (!isAgreement) {
            this.focusNext();
            this.focusNext();
        }
    }

    /**
     * The shared values are copied before the key is handled, so they hold the field contents as
     * they were before this key's edit.
     */
    public final void onKey(int keyCode) {
        statusLabel.setText("");
        savedPhone = phoneField.getText();
        savedCode = codeField.getText();
        agreeChecked = agreeBox.isOn();

        if (referralField != null) {
            savedReferral = referralField.getText();
        }
        if (optionOneBox != null) {
            optionOne = optionOneBox.isOn();
        }
        if (optionTwoBox != null) {
            optionTwo = optionTwoBox.isOn();
        }

        // The focused item gets the key first; the navigation checks below run only when it does
        // not consume it.
        Component currentItem = this.getItems()[this.getCurrentIndex()];
        // The checks are separate ifs, not an else chain, so each one looks at the focus left by
        // the checks before it. A single key can move focus more than once if the newly focused
        // item matches a later condition.
        if (!currentItem.handleKey(keyCode)) {
            if (referralField != null) {
                // Once a referral field exists it joins the phone and code fields in passing -1004
                // forward.
                if (keyCode == -1004 && (referralField.isActive() || phoneField.isActive() || codeField.isActive())) {
                    this.focusNext();
                }
            } else if (keyCode == -1004 && (phoneField.isActive() || codeField.isActive())) {
                this.focusNext();
            }

            if (referralField != null) {
                if (keyCode == -1005 && (submitButton.isActive() || codeField.isActive() || referralField.isActive())) {
                    this.focusPrevious();
                }
            } else if (keyCode == -1005 && (submitButton.isActive() || codeField.isActive())) {
                this.focusPrevious();
            }

            // From the agree box, -1005 steps back twice, so one press moves past the item just
            // before it.
            if (keyCode == -1005 && agreeBox.isActive()) {
                this.focusPrevious();
                this.focusPrevious();
            }

            if (keyCode == -1002 && submitButton.isActive()) {
                this.focusNext();
            }

            if (keyCode == -1003 && agreeBox.isActive()) {
                this.focusPrevious();
            }
        }
    }

    public final void paint(Graphics g) {
        // needsRepaint is read before super.paint so that the value tested below is the one from
        // before the base paint ran.
        boolean repaintState = this.needsRepaint;
        super.paint(g);
        // Every component is re-enabled on each frame; the optional ones are checked for null
        // because they may never have been created.
        submitButton.setEnabled(true);
        phoneField.setEnabled(true);
        codeField.setEnabled(true);
        agreeBox.setEnabled(true);
        submitButton.setEnabled(true);
        if (headerLabel != null) {
            headerLabel.setEnabled(true);
        }
        titleLabel.setEnabled(true);
        subtitleLabel.setEnabled(true);
        agreeLabel.setEnabled(true);
        statusLabel.setEnabled(true);
        softKeys.setEnabled(true);
        if (optionOneBox != null) {
            optionOneBox.setEnabled(true);
        }
        if (optionTwoBox != null) {
            optionTwoBox.setEnabled(true);
        }
        if (infoLabel != null) {
            infoLabel.setEnabled(true);
        }
        if (referralField != null) {
            referralField.setEnabled(true);
        }

        // The fade bands are drawn once: setBusy(true) blocks later frames. While a DialogScreen is the
        // current screen they are drawn only if a repaint was pending.
        if (!isBusy() && !Main.isPushRegistered() &&
                (!(GameLoader.canvas.getCurrentScreen() instanceof DialogScreen) || repaintState)) {
            GraphicsHelper.drawFadeBands(g, Layout.SCREEN_WIDTH, BaseScreen2.indexOfListItem(),
                    Layout.FORM_HEIGHT + BaseScreen2.indexOfListItem(), repaintState);
            this.setBusy(true);
        }

        // The form box is drawn after the fade bands and before the focus frames, so each layer
        // covers the one before.
        GraphicsHelper.drawFramedBox(g, BaseScreen2.getCenterX(), BaseScreen2.indexOfListItem(),
                Layout.FORM_WIDTH, Layout.FORM_HEIGHT, 3, 4, Colors.DIALOG_BACKGROUND);

        // Focus frames use fixed Layout rectangles for each mode, not the widgets' own bounds, so
        // moving a field means updating the matching FRAME constants too.
        if (isAgreement) {
            if (phoneField.isActive()) {
                GraphicsHelper.drawFramedBox(g, Layout.REG_PHONE_FRAME_X, Layout.REG_PHONE_FRAME_Y, Layout.REG_PHONE_FRAME_W, Layout.REG_PHONE_FRAME_H,
                        5, 2, Colors.FOCUS_FRAME);
            }
            if (codeField.isActive()) {
                GraphicsHelper.drawFramedBox(g, Layout.REG_CODE_FRAME_X, Layout.REG_CODE_FRAME_Y, Layout.REG_CODE_FRAME_W, Layout.REG_CODE_FRAME_H,
                        5, 2, Colors.FOCUS_FRAME);
            }
            if (referralField != null && referralField.isActive()) {
                GraphicsHelper.drawFramedBox(g, Layout.REG_REFERRAL_FRAME_X, Layout.REG_REFERRAL_FRAME_Y, Layout.REG_REFERRAL_FRAME_W, Layout.REG_REFERRAL_FRAME_H,
                        5, 2, Colors.FOCUS_FRAME);
            }
        } else {
            if (phoneField.isActive()) {
                GraphicsHelper.drawFramedBox(g, Layout.LOGIN_PHONE_FRAME_X, Layout.LOGIN_PHONE_FRAME_Y, Layout.LOGIN_PHONE_FRAME_W, Layout.LOGIN_PHONE_FRAME_H,
                        5, 2, Colors.FOCUS_FRAME);
            }
            if (codeField.isActive()) {
                GraphicsHelper.drawFramedBox(g, Layout.LOGIN_CODE_FRAME_X, Layout.LOGIN_CODE_FRAME_Y, Layout.LOGIN_CODE_FRAME_W, Layout.LOGIN_CODE_FRAME_H,
                        5, 2, Colors.FOCUS_FRAME);
            }
        }

        if (isAgreement) {
            if (agreeBox.isActive()) {
                GraphicsHelper.drawFramedBox(g, Layout.REG_AGREE_FRAME_X, Layout.REG_AGREE_FRAME_Y, Layout.REG_AGREE_FRAME_W, Layout.REG_AGREE_FRAME_H,
                        5, 2, Colors.FOCUS_FRAME);
            }
        } else if (agreeBox.isActive()) {
            GraphicsHelper.drawFramedBox(g, Layout.LOGIN_AGREE_FRAME_X, Layout.LOGIN_AGREE_FRAME_Y, Layout.LOGIN_AGREE_FRAME_W, Layout.LOGIN_AGREE_FRAME_H,
                    5, 2, Colors.FOCUS_FRAME);
        }

        if (optionOneBox != null && optionOneBox.isActive()) {
            // The frame extends 3 pixels left of the toggle and 6 pixels past its right edge: a
            // toggle at x 50 with width 20 gives a frame from 47 to 47 + 29 = 76.
            int boxWidth = optionOneBox.getWidth() + 6 + 3;
            GraphicsHelper.drawFramedBox(g, optionOneBox.getX() - 3, optionOneBox.getY() - 2,
                    boxWidth, Layout.OPTION_FRAME_H, 5, 2, Colors.FOCUS_FRAME);
        }

        if (optionTwoBox != null && optionTwoBox.isActive()) {
            int boxWidth = optionTwoBox.getWidth() + 6 + 3;
            GraphicsHelper.drawFramedBox(g, optionTwoBox.getX() - 3, optionTwoBox.getY() - 2,
                    boxWidth, Layout.OPTION_FRAME_H, 5, 2, Colors.FOCUS_FRAME);
        }

        // Items are painted last so they appear on top of the frames drawn around them.
        this.paintItems(g);
    }

    protected final boolean hasListItem() {
        return true;
    }

    /**
     * The static setters let other code seed the shared values before a screen is built; the next
     * onKey replaces them with the widget contents.
     */
    public static void setSavedPhone(String phone) {
        savedPhone = phone;
    }

    public static void setSavedCode(String code) {
        savedCode = code;
    }

    public static void setPrefix(String pre) {
        prefix = pre;
    }

    public static void setSavedReferral(String referral) {
        savedReferral = referral;
    }

    public static void setOptionOne(boolean checked) {
        optionOne = checked;
    }

    public static void setOptionTwo(boolean checked) {
        optionTwo = checked;
    }

    public static void setAgreeChecked(boolean checked) {
        agreeChecked = checked;
    }

    /**
     * The static getters return the last copied values, which may be from a screen that has since
     * closed.
     */
    public static String getSavedPhone() {
        return savedPhone;
    }

    public static String getSavedCode() {
        return savedCode;
    }

    public static String getPrefix() {
        return prefix;
    }

    public static String getSavedReferral() {
        return savedReferral;
    }

    public static boolean isOptionOne() {
        return optionOne;
    }

    public static boolean isOptionTwo() {
        return optionTwo;
    }

    public static boolean isAgreeChecked() {
        return agreeChecked;
    }

    /**
     * The toggles are created on the first call and reused afterwards. The second one is placed at
     * x 0 on the agree row. Each call sets both the toggles and the shared flags, so they agree
     * until the next key press.
     */
    public final void setOptions(boolean opt1, boolean opt2) {
        if (optionOneBox == null) {
            optionOneBox = new ToggleButton(Layout.AGREE_BOX_X, Layout.AGREE_BOX_Y);
        }
        if (optionTwoBox == null) {
            optionTwoBox = new ToggleButton(0, Layout.AGREE_BOX_Y);
        }
        optionOneBox.setOn(opt1);
        optionOne = opt1;
        optionTwoBox.setOn(opt2);
        optionTwo = opt2;
    }

    public final void onPause() {
        // Any exception from exitScreen is swallowed so that dismiss still runs.
        GameScene prev = GameLoader.screenStack.getCurrent();
        if (prev != null) {
            try {
                GameLoader.screenStack.exitScreen(prev, -2, this, false);
            } catch (Exception ignored) {
            }
        }
        // The screen under it is painted again (a dialog closed over this one leaves its header).
        dismiss();
    }

    /**
     * Only the phone and code are copied before the base class handles the press; the agree state,
     * referral and options are refreshed only by onKey.
     */
    public final boolean onPointerPressed(int x, int y) {
        savedPhone = phoneField.getText();
        savedCode = codeField.getText();
        return super.onPointerPressed(x, y);
    }
}
