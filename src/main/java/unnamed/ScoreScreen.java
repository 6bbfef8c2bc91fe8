/*
 * Shows a result screen for two scores. The title states their sum, a text box lists both, and a
 * result image, an OK button and a carousel complete the layout. The first frame clears the lower
 * area and paints inside startScroll and slideBack; later frames just paint the items. Keys -1004
 * and -1005 move focus and refresh the canvas. Keys -1002 and -1003 unfocus the current item and
 * select the last one, the carousel.
 */
package unnamed;

import common.GameLoader;
import javax.microedition.lcdui.Graphics;

public final class ScoreScreen extends ItemContainer {
    private CarouselScreen progressBar = null;
    private boolean firstFrame = true;
    private ImageItem background = null;
    private ScrollableTextBox infoText = null;
    private ActionPanel okButton = null;

    public ScoreScreen(int scoreA, int scoreB) {
        // Each score is turned into a string once; strA and strB feed both the total and the
        // detail line.
        String strA = new StringBuffer().append(scoreA).append("").toString();
        String strB = new StringBuffer().append(scoreB).append("").toString();

        GameLoader.gameState.loadDetailImages();

        Backdrop backdrop = new Backdrop(Strings.getString(Strings.SCORE_TITLE));
        // The total is parsed back and added, so scores 3 and 4 give prefix + "7" + suffix. A sum
        // beyond int range wraps around.
        Component title = new TextLabel(new StringBuffer().append(Strings.getString(Strings.TOTAL_PREFIX)).append(Integer.parseInt(strA) + Integer.parseInt(strB)).append(Strings.getString(Strings.TOTAL_SUFFIX)).toString());
        // Centres the title horizontally on the text row.
        title.setXAndHeight((Layout.SCREEN_WIDTH - title.getWidth()) / 2, Layout.TEXT_Y);

        background = new ImageItem(ImageLoader.loadImage(ImageLoader.RESULT_BACKGROUND));
        background.setXAndHeight(Layout.CARD_X, Layout.CARD_Y);

        String levelText = new StringBuffer().append(Strings.getString(Strings.FIRST_SCORE_PREFIX)).append(strA).append(Strings.getString(Strings.SECOND_SCORE_PREFIX)).append(strB).toString();

        infoText = new ScrollableTextBox(levelText, (byte) 1, Layout.RESULT_HEIGHT);
        infoText.setXAndHeight(Layout.RESULT_X, Layout.RESULT_Y);
        infoText.setVisible(false);
        infoText.setLineSpacing(Layout.LINE_SPACING);

        progressBar = new CarouselScreen(101, 6);
        progressBar.setXAndHeight(0, Layout.SCREEN_HEIGHT - progressBar.getHeight());
        progressBar.setVisible(true);

        okButton = new ActionPanel(Strings.getString(Strings.OK), 72);
        // Sizes the button to the OK text measured in style 3, plus 7 pixels.
        int buttonWidth = MathUtil.measureString(Strings.getString(Strings.OK), (byte) 3) + 7;
        okButton.setWidth(buttonWidth);
        okButton.setHeight(Layout.SCORE_BUTTON_HEIGHT);
        okButton.setXAndHeight(Layout.SCORE_BUTTON_X, Layout.SCORE_BUTTON_Y);
        okButton.hideBackground(true);

        // The carousel must stay last, because onKey selects it through getItems().length - 1.
        setItems(new Component[]{backdrop, background, title, infoText, okButton, progressBar});
        focusPrevious();
    }

    public final void paint(Graphics g) {
        // While the background image is enabled, clears the whole screen to white before painting.
        if (background.isEnabled()) {
            resetClip(g);
            g.setColor(16777215);
            g.fillRect(0, 0, Layout.SCREEN_WIDTH, Layout.SCREEN_HEIGHT);
        }

        if (firstFrame) {
            g.setColor(16777215);
            // On the first frame, clears only the area from CARD_TOP to the bottom.
            g.fillRect(0, Layout.CARD_TOP, Layout.SCREEN_WIDTH, Layout.SCREEN_HEIGHT - Layout.CARD_TOP);

            progressBar.startScroll();
            paintItems(g);
            progressBar.slideBack();

            firstFrame = false;
            return;
        }

        paintItems(g);
    }

    public final void onKey(int keyCode) {
        int state = progressBar.getState();
        if (state == 0 && !getItems()[getCurrentIndex()].handleKey(keyCode)) {
            if (keyCode == -1004) {
                progressBar.isActive();
                focusNext();
                GameLoader.canvas.refresh();
            }

            if (keyCode == -1005) {
                progressBar.isActive();
                focusPrevious();
                GameLoader.canvas.refresh();
            }

            if (keyCode == -1002) {
                // Unfocuses the current item before the index jumps, so two items are never shown
                // focused at once.
                getItems()[getCurrentIndex()].setFocused(false);
                setCurrentIndex(getItems().length - 1);

                if (progressBar.isMoving()) {
                    progressBar.slideBack();
                }
            }

            if (keyCode == -1003) {
                getItems()[getCurrentIndex()].setFocused(false);
                setCurrentIndex(getItems().length - 1);

                if (progressBar.isMoving()) {
                    progressBar.slideBack();
                }
            }
        }
    }
}
