/*
 * Draws popups of several kinds chosen by popupType: 0 paints a full-screen background plus an
 * animation frame, 1 a titled scrolling message with a cancel button, 2 a framed animation box
 * with a title image, and 3 or 4 two thumbnails with country flags and names. Every kind copies
 * six frame images from the shared game state at construction, and paint shows the current frame
 * for types 0, 2 and 4. onPause starts a TaskRunner bound to this view and onHide stops it. Each
 * onEvent call steps frameIndex around the frames and asks the canvas to repaint. Items passed to
 * setItems are painted last, over the type-specific drawing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import common.GameLoader;
import common.GraphicsHelper;

public final class PopupView extends BaseScreen2 implements Listener {

    /**
     * Written by onEvent and read by paint. Volatile so that a write from the timer side
     * is seen by the painting side.
     */
    private volatile int frameIndex = 0;
    /**
     * Top-left of the animation area. The one-argument constructor uses the LOADING position, the
     * three-argument one the POPUP_IMAGE position, which type 0 replaces with SPLASH. paint for
     * type 1 overwrites imageY on every call.
     */
    private int imageX;
    private int imageY;
    /**
     * Six references copied from bigImageU to bigImageZ of the game state when the view is built;
     * later changes to those fields are not seen here.
     */
    private Image[] frameImages = new Image[6];
    private Image titleImage = null;
    private Image backgroundImage = null;
    private ScrollableTextBox messageText = null;
    /**
     * Type 4 draws its fade and dialog frames only while this is true, then clears it, so later
     * repaints redraw just the animation area.
     */
    private boolean needsRedraw = true;
    /**
     * Stays 2 when the one-argument constructor is used.
     */
    private int popupType = 2;
    private TaskRunner animationTimer = null;
    private ImageItem imageButton = null;
    private ImageItem imageButtonAlt = null;

    /**
     * Builds the type-2 popup at the LOADING position with an empty item list.
     */
    public PopupView(final ItemContainer gameData) {
        super(gameData);
        this.needsRedraw = true;
        this.imageX = Layout.LOADING_X;
        this.imageY = Layout.LOADING_Y;
        this.titleImage = ImageLoader.loadImage(ImageLoader.POPUP_TITLE);
        this.frameImages[0] = GameLoader.gameState.bigImageU;
        this.frameImages[1] = GameLoader.gameState.bigImageV;
        this.frameImages[2] = GameLoader.gameState.bigImageW;
        this.frameImages[3] = GameLoader.gameState.bigImageX;
        this.frameImages[4] = GameLoader.gameState.bigImageY;
        this.frameImages[5] = GameLoader.gameState.bigImageZ;

        this.setItems(new Component[0]);
    }

    /**
     * Passes null params, so it only suits types 0, 1 and 2; types 3 and 4 read params and would
     * throw NullPointerException.
     */
    public PopupView(final ItemContainer gameData, final int popupType) {
        this(gameData, popupType, null);
    }

    public PopupView(final ItemContainer gameData, final int popupType, final Params params) {
        super(gameData);
        this.needsRedraw = true;
        this.popupType = popupType;
        this.imageX = Layout.POPUP_IMAGE_X;
        this.imageY = Layout.POPUP_IMAGE_Y;
        this.titleImage = ImageLoader.loadImage(ImageLoader.POPUP_TITLE);
        this.frameImages[0] = GameLoader.gameState.bigImageU;
        this.frameImages[1] = GameLoader.gameState.bigImageV;
        this.frameImages[2] = GameLoader.gameState.bigImageW;
        this.frameImages[3] = GameLoader.gameState.bigImageX;
        this.frameImages[4] = GameLoader.gameState.bigImageY;
        this.frameImages[5] = GameLoader.gameState.bigImageZ;

        // Type 1 builds a header, a hidden scrollable message and a cancel button with action code
        // 9.
        if (this.popupType == 1) {
            final Backdrop header;
            header = (
                new Backdrop(Strings.get(Strings.TEXT_POPUP_TITLE), false));
            final ActionPanel   leaveButton;
            leaveButton = (
                new ActionPanel(Strings.get(Strings.CANCEL), 9));
            // Widens the cancel button to fit its label, growing it leftward so its right edge
            // stays at BUTTON_X + BUTTON_WIDTH. A label measuring 50 against a width of 40 gives
            // an offset of 10, an x of BUTTON_X - 10 and a width of 50.
            int textOffset = 0;
            final int btnWidth = MathUtil.measureString(leaveButton.getText(), leaveButton.getFont());
            if (btnWidth > Layout.BUTTON_WIDTH) {
                textOffset = btnWidth - Layout.BUTTON_WIDTH;
            }
            leaveButton.setBounds(Layout.BUTTON_X - textOffset, Layout.BUTTON_Y, textOffset + Layout.BUTTON_WIDTH, Layout.BUTTON_HEIGHT);
            final String detailText;
            detailText = Strings.get(Strings.TEXT_POPUP_BODY);
            this.messageText = new ScrollableTextBox(
                detailText, (byte) 3, Layout.TEXT_BOX_WIDTH);
            // Text that fits within TEXT_BOX_HEIGHT gets TEXT_BOX_X and TEXT_BOX_Y. Taller text
            // gets indexOfListItem() + 2 as its second argument instead.
            if (this.messageText.getContentHeight() <= Layout.TEXT_BOX_HEIGHT) {
                this.messageText.setXAndHeight(
                    Layout.TEXT_BOX_X, Layout.TEXT_BOX_Y);
            } else {
                this.messageText.setXAndHeight(
                    Layout.TEXT_BOX_X, BaseScreen2.indexOfListItem() + 2);
            }
            this.messageText.setVisible(false);
            this.setItems(new Component[] { header, this.messageText, leaveButton });
        } else if (this.popupType == 3 || this.popupType == 4) {
            System.out.println("constractor for starting popup!!");
            final TextLabel category;
            category = new TextLabel(params.getString(Params.KEY_FIRST));
            final TextLabel  title2;
            title2 = new TextLabel(params.getString(Params.KEY_SECOND));
            String title3 = new StringBuffer().append(Strings.get(Strings.CAPTION_PREFIX)).append(" ").append(params.getString(Params.KEY_SUBTITLE)).append(" ").append(Strings.get(Strings.CAPTION_SUFFIX)).toString();
            final TextLabel title3Label = new TextLabel(title3);
            title3Label.setAlign((byte) 3);
            title3Label.setVisible(false);
            // KEY_OPTIONS must hold at least two codes, because the next lines index flags 0 and
            // 1; any further flags are ignored.
            final String[] images = (String[])params.getObject(Params.KEY_OPTIONS);

            final Image[] branchImages = GameLoader.gameState.renderFlags(images);
            imageButton = new ImageItem(branchImages[0]);
            imageButtonAlt = new ImageItem(branchImages[1]);
            final ImageItem innerFrame;
            innerFrame = (
                new ImageItem(
                    (ImageLoader.loadImage(ImageLoader.INNER_FRAME))));
            final ImageItem     mainThumb;
            mainThumb = (
                new ImageItem(
                    ((Image)params.getObject(Params.KEY_IMAGE))));
            final ImageItem     relatedThumb;
            relatedThumb = (
                new ImageItem(
                    ((Image)params.getObject(Params.KEY_IMAGE2))));
            final ImageItem outerFrame;
            outerFrame = (
                new ImageItem(
                   (ImageLoader.loadImage(ImageLoader.OUTER_FRAME))));
            outerFrame.setXAndHeight(Layout.OUTER_FRAME_X, Layout.OUTER_FRAME_Y);
            innerFrame.setBounds(
                Layout.INNER_FRAME_X, Layout.INNER_FRAME_Y, innerFrame.getWidth(), innerFrame.getHeight());
            // The backing shape is built with the inner frame's width and height plus 4 and placed
            // 2 up and 2 left of it.
            final ShapeWidget background;
            background = (
                new ShapeWidget(
                    new Style(3, innerFrame.getWidth() + 4, innerFrame.getHeight() + 4, 0)));
            background.setXAndHeight(Layout.INNER_FRAME_X - 2, Layout.INNER_FRAME_Y - 2);
            // The main thumbnail sits against the inner frame's right side and the related one
            // against its left side, each THUMB_MARGIN in. The related one starts focused.
            mainThumb.setXAndHeight(innerFrame.getX() + innerFrame.getWidth() - Layout.THUMB_MARGIN - mainThumb.getWidth(), Layout.THUMB_Y);
            relatedThumb.setXAndHeight(innerFrame.getX() + Layout.THUMB_MARGIN, Layout.THUMB_Y);
            relatedThumb.setFocused(true);
            // Each flag is centered under its thumbnail. Both use the first flag's width, which
            // matches the second because renderFlags makes every flag FLAG_WIDTH wide.
            imageButton.setXAndHeight(mainThumb.getX() + mainThumb.getWidth() / 2 - branchImages[0].getWidth() / 2, Layout.LEFT_FLAG_Y);
            imageButtonAlt.setXAndHeight(relatedThumb.getX() + relatedThumb.getWidth() / 2 - branchImages[0].getWidth() / 2, Layout.RIGHT_FLAG_Y);
            // Names wider than MAX_NAME_WIDTH are cut to TRUNCATED_NAME_LENGTH characters plus
            // "..." before being centered under their thumbnails.
            if (category.getWidth() > Layout.MAX_NAME_WIDTH) {
                category.setText(new StringBuffer().append(category.getText().substring(0, Layout.TRUNCATED_NAME_LENGTH)).append("...").toString());
            }
            if (title2.getWidth() > Layout.MAX_NAME_WIDTH) {
                title2.setText(new StringBuffer().append(title2.getText().substring(0, Layout.TRUNCATED_NAME_LENGTH)).append("...").toString());
            }
            category.setXAndHeight(mainThumb.getX() + mainThumb.getWidth() / 2 - category.getWidth() / 2, Layout.THUMB_NAME_Y);
            title2.setXAndHeight(relatedThumb.getX() + relatedThumb.getWidth() / 2 - title2.getWidth() / 2, Layout.THUMB_NAME_Y);
            category.setAlign((byte) 3);
            title2.setAlign((byte) 3);
            // The caption is centered across the full screen width.
            title3Label.setXAndHeight((Layout.SCREEN_WIDTH - title3Label.getWidth()) / 2, Layout.CAPTION_Y);
            setItems(new Component[]{background, innerFrame, outerFrame, mainThumb, relatedThumb, category, title2, imageButton, imageButtonAlt, title3Label});
        } else if (this.popupType == 0) {
            this.imageY = Layout.SPLASH_Y;
            this.imageX = Layout.SPLASH_X;
            this.backgroundImage = GameLoader.gameState.countryFlagB;
            this.setItems(new Component[0]);
        }
    }

    /**
     * Base painting runs first and item painting last, so items cover anything drawn in between.
     * Type 1 only updates imageY here, and type 3 draws nothing extra.
     */
    public final void paint(final Graphics graphic) {
        super.paint(graphic);
        switch (this.popupType) {
            case 0:
                graphic.drawImage(this.backgroundImage, 0, 0, Graphics.LEFT|Graphics.TOP);
                graphic.drawImage(
                    this.frameImages[this.frameIndex],
                    this.imageX + 2, 
                    this.imageY + 1,
                    Graphics.LEFT|Graphics.TOP);
                break;
            case 1:
                this.imageY = Layout.TEXT_POPUP_IMAGE_Y;
                break;
            case 2:
                // The box wraps the frame above the title with a 1-pixel margin on each side. For
                // a 60-wide frame and a 40-wide title, the box is 62 wide and the title is drawn
                // at imageX + (60 - 40) / 2 + 2 = imageX + 12.
                GraphicsHelper.drawFramedBox(
                    graphic,
                    this.imageX,
                    this.imageY,
                    1 + 1 + Math.max(this.titleImage.getWidth(), this.frameImages[0].getWidth()),
                    1 + 1 + this.frameImages[0].getHeight() + this.titleImage.getHeight(),
                    5, 2,
                    Colors.LOADING_FRAME);
                graphic.drawImage(
                    this.titleImage,
                    this.imageX + (this.frameImages[0].getWidth() - this.titleImage.getWidth()) / 2 + 2,
                    this.imageY + this.frameImages[0].getHeight() + 1,
                    Graphics.LEFT|Graphics.TOP);
                graphic.drawImage(
                    this.frameImages[this.frameIndex],
                    this.imageX + 2, 
                    this.imageY + 1,
                    Graphics.LEFT|Graphics.TOP);
                break;
            case 4:
                if (this.needsRedraw) {
                    // The fade is drawn only while the busy flag is clear, and setting the flag
                    // keeps the fade from being applied again.
                    if (!this.isBusy()) {
                        GraphicsHelper.drawFade(graphic, Layout.SCREEN_WIDTH, Layout.SCREEN_HEIGHT, BaseScreen2.indexOfListItem(), Layout.DIALOG_HEIGHT + BaseScreen2.indexOfListItem());
                        this.setBusy(true);
                    }
                    GraphicsHelper.drawFramedBox(
                        graphic, 
                        BaseScreen2.getCenterX(),
                        BaseScreen2.indexOfListItem(),
                        Layout.DIALOG_WIDTH, Layout.DIALOG_HEIGHT, 3, 4, Colors.POPUP_BORDER);
                    GraphicsHelper.drawFramedBox(
                        graphic,
                        BaseScreen2.getCenterX() + 2,
                        BaseScreen2.indexOfListItem() + 2,
                        Layout.DIALOG_WIDTH - 4, Layout.TEXT_BOX_HEIGHT,
                        12, 2, Colors.POPUP_FILL);
                    this.needsRedraw = false;
                }
                // Fills the frame rectangle with white before drawing, so the previous frame's
                // pixels are covered even where the new frame is transparent.
                graphic.setColor(0x00FFFFFF);
                graphic.fillRect(this.imageX + 4, this.imageY - 8, this.frameImages[0].getWidth(), this.frameImages[0].getHeight());
                graphic.drawImage(this.frameImages[this.frameIndex], this.imageX + 4, this.imageY - 8, Graphics.LEFT|Graphics.TOP);
                break;
            default:
                break;
        }
        this.paintItems(graphic);
    }

    /**
     * Computes the next index in a local and writes the field once, so paint never reads the
     * out-of-range value 6: index 5 wraps straight to 0.
     */
    public final void onEvent() {
        int nextIndex = this.frameIndex + 1;
        if (nextIndex == this.frameImages.length) {
            nextIndex = 0;
        }
        this.frameIndex = nextIndex;
        ((Canvas) GameLoader.canvas).repaint();
    }

    /**
     * Only type 1 forwards keys, to the item at the current index; every other type ignores input.
     */
    public final void onKey(final int uiEvent) {
        if (this.popupType == 1) {
            this.getItems()[this.getCurrentIndex()].handleKey(uiEvent);
        }
    }

    protected final boolean hasListItem() {
        return false;
    }

    /**
     * Creates and starts the runner only when none exists, so repeated calls do not start a second
     * one.
     */
    public final void onPause() {
        if (this.animationTimer == null) {
            this.animationTimer = new TaskRunner(this, 50);
            this.animationTimer.startOnce();
        }
    }

    /**
     * Stops and drops the runner so a later onPause can start a fresh one.
     */
    public final void onHide() {
        if (this.animationTimer != null) {
            this.animationTimer.terminate();
            this.animationTimer = null;
        }
    }

    public final int getPopupType() {
        return this.popupType;
    }
}
