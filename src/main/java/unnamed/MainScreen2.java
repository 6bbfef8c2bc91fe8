/*
 * Builds a main screen as an ItemContainer of five components: backdrop, centred title label,
 * paged menu, dialog and a carousel toolbar at the bottom. Game state and the server client are
 * reset first. Painting clears the header strip while the backdrop is enabled. Key presses go to
 * the focused item first, and the remaining navigation keys move focus. Scroll queries are
 * answered by the menu alone.
 */
package unnamed;

import common.GameLoader;
import javax.microedition.lcdui.Graphics;

public final class MainScreen2 extends ItemContainer implements Checkable {
    
/*=============================================================
 * STATE VARS
 *=============================================================*/
    private PagedListScreen menu = null;
    
    private boolean firstPaint = true;
    private CarouselScreen toolbar = null;
    private boolean isActive = false;
    private Dialog actionBar = null;
    private int currentX;
    private int margin;
    private int borderWidth;

    public MainScreen2() {
        // Game state is reset, cleared and refreshed, and the server client gets owner query "0"
        // and is disabled, all before any component is built.
        GameLoader.gameState.reset();
        GameServerClient.setOwnerQuery("0");
        GameServerClient.setEnabled(false);
        GameLoader.gameState.clear();
        GameLoader.gameState.refresh();
        
        Backdrop splash = new Backdrop(Strings.get(Strings.SPLASH_TEXT));
        // margin and borderWidth are zero, so the x below reduces to (SCREEN_WIDTH - labelWidth) /
        // 2; for example a width of 240 and a label of 100 gives x 70.
        borderWidth = 0;
        currentX = 0;
        margin = 0;
        
        TextLabel mainLabel = new TextLabel(Strings.get(Strings.LABEL_TEXT));
        int totalWidth = mainLabel.getWidth();
        mainLabel.setXAndHeight((Layout.SCREEN_WIDTH - (totalWidth + 2 * margin + 2 * borderWidth)) / 2, Layout.TITLE_Y);
        mainLabel.setAlign((byte) 1);
        
        menu = new PagedListScreen(this);
        menu.loadAllSettings();
        menu.showPage(true);
        menu.setXAndHeight(0, Layout.MENU_Y);
        menu.setPosition(Layout.SCREEN_WIDTH, Layout.MENU_HEIGHT);
        
        toolbar = new CarouselScreen(100, 9);
        // The toolbar's top is placed at SCREEN_HEIGHT minus its own height, so it sits flush with
        // the bottom.
        toolbar.setXAndHeight(0, Layout.SCREEN_HEIGHT - toolbar.getHeight());
        
        actionBar = new Dialog(Strings.get(Strings.DIALOG_TEXT), 2, Layout.DIALOG_WIDTH, false);
        // The dialog ends 12 pixels above the toolbar.
        actionBar.setXAndHeight(BaseScreen2.getCenterX(), Layout.SCREEN_HEIGHT - toolbar.getHeight() - actionBar.getHeight() - 12);
        
        // The array order fixes the indices: index 0 is the backdrop checked in paint, and
        // getCurrentIndex refers into this array.
        setItems(new Component[]{splash, mainLabel, menu, actionBar, toolbar});
        // Called twice, so focus moves two steps along the item array.
        focusNext();
        focusNext();
    }

    @Override
    public final void paint(Graphics g) {
        resetClip(g);
        // The strip under the header bar, down to the list, is cleared with the header.
        if (getItems()[0].isEnabled()) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, Layout.SCREEN_WIDTH, Layout.MENU_Y);
        }
        // Only the first paint wraps paintItems between the toolbar's startScroll and slideBack;
        // clearing firstPaint prevents a repeat.
        if (firstPaint) {
            toolbar.startScroll();
            paintItems(g);
            toolbar.slideBack();
            firstPaint = false;
        } else {
            paintItems(g);
        }
    }

    public final void onKey(int keyCode) {
        // Keys count only while the toolbar state is 0 and the focused item did not consume the
        // key; all four codes advance focus, and -1002 and -1003 first slide back a moving
        // toolbar.
        if (toolbar.getState() == 0 && !getItems()[getCurrentIndex()].handleKey(keyCode)) {
            if (keyCode == -1004) {
                focusNext();
            }
            if (keyCode == -1005) {
                focusNext();
            }
            if (keyCode == -1002) {
                if (toolbar.isMoving()) {
                    toolbar.slideBack();
                }
                focusNext();
            }
            if (keyCode == -1003) {
                if (toolbar.isMoving()) {
                    toolbar.slideBack();
                }
                focusNext();
            }
        }
    }

    /**
     * Key releases are ignored.
     */
    public final void onKeyUp(int keyCode) {
    }

    @Override
    public final boolean canScrollDown() {
        // All three scroll queries defer to the menu.
        return menu.canScrollDown();
    }

    @Override
    public final boolean canScrollUp() {
        return menu.canScrollUp();
    }

    @Override
    public final boolean canScroll() {
        return menu.canScroll();
    }

/*=============================================================
 * TOUCH HANDLERS
 *=============================================================*/
    @Override
    public final boolean onPointerPressed(int x, int y) {
        return super.onPointerPressed(x, y);
    }

    public final void onClose() {
        removeTextItems();
    }
}
