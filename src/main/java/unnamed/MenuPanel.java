/*
 * Lays out a titled menu of buttons centered on the screen, with an optional speech bubble below
 * it. The items list is built as title, then buttons, then bubble. paint draws a shadow once, then
 * the frame and the items. onHide resets the shadow flag, so the shadow is drawn again the next
 * time the panel is shown.
 */
package unnamed;

import common.GameLoader;
import common.Main;
import common.PaintUtil;

import javax.microedition.lcdui.Graphics;

public class MenuPanel extends ScreenPanel
{
    private boolean dirty3 = false;
    private int panelX, panelY, panelWidth, panelHeight;
    private static int [] BORDER_COLORS = {0xffd908, 0xffffff};
    
    public MenuPanel(WidgetContainer parent, String title, ButtonItem [] buttons) {
        this(parent, title, buttons, null);
    }

    public MenuPanel(WidgetContainer parent, String title, ButtonItem [] buttons, SpeechBubble bubble) {
        super(parent);
        TextBar label = new TextBar(title, false);
        
        panelWidth = Layout.menuWidth;
        // Each button takes its height plus one gap, and three more gaps pad the panel: 3 buttons
        // of height 20 with a gap of 4 give 24 × 3 + 12 = 84.
        panelHeight = (Layout.menuButtonHeight + Layout.menuButtonGap) * buttons.length + (Layout.menuButtonGap * 3);
        panelX = (Layout.screenWidth - panelWidth)/2;
        panelY = (Layout.screenHeight - panelHeight)/2;

        setScreenX(panelX, panelY, panelWidth, panelHeight);

        // The first button starts two gaps below the panel top, and the height formula leaves two
        // gaps below the last button too. With panelY 0, gap 4 and height 20, the buttons span
        // 8–28, 32–52 and 56–76, and the panel ends at 84.
        int startY = panelY + (Layout.menuButtonGap << 1);
        int startX = panelX + (panelWidth - Layout.menuButtonWidth)/2;

        for (int i = 0; i < buttons.length; i++) {
            int xPad = 0;
            int totalWidth = Geometry.textWidth(buttons[i].getLabel(),
                    buttons[i].getFont());
            // A label wider than the standard button widens that button equally on both sides: a
            // 140 px label on a 120 px button gives xPad 10, so the button starts 10 px further
            // left and is 140 px wide.
            if (totalWidth > Layout.menuButtonWidth)
                xPad = (totalWidth - Layout.menuButtonWidth)/2;

            buttons[i].setBounds(
                    startX - xPad,
                    startY,
                    Layout.menuButtonWidth + (xPad << 1),
                    Layout.menuButtonHeight);
            
            startY += Layout.menuButtonHeight + Layout.menuButtonGap;
        }
        
        int bubbleCount = 1;
        
        if (bubble != null) {
            // The bubble sits 12 px below the panel's bottom edge, aligned with its left side.
            bubble.setPosition(panelX, panelY + panelHeight + 12);
            bubbleCount++;
        }
        
        // One slot for the title, one per button, and one more only when a bubble is given.
        Component2 [] items = new Component2 [bubbleCount + buttons.length];
        
        items[0] = label;
        
        for (int i = 0; i < buttons.length; i++)
            items[i + 1] = buttons[i];

        if (bubble != null)
            items[items.length - 1] = bubble;

        super.items = items;
        
        focusNext();
    }
    
    public final void paint(Graphics g) {
        // The loop starts at 1, so the title label at index 0 is not set visible here.
        for (int i = 1; i < items.length; i++) {
            items[i].setVisible(true);
        }

        // The shadow is drawn only once per showing
        if (!dirty3 && !Main.isStopping() &&
                !(GameLoader.gameCanvas.getActiveScreen() instanceof PopupForm))
        {
            PaintUtil.drawShadow(g, Layout.screenWidth, Layout.screenHeight,
                panelY, panelHeight + panelY);
            
            dirty3 = true;
        }

        PaintUtil.drawFrame(g, panelX, panelY, panelWidth, panelHeight,
                3, 4, BORDER_COLORS);

        paintItems(g);
    }
    
    protected final boolean hasCursor() {
        return true;
    }

    /**
     * Moves focus to the given button by identity; if the button is not in items, nothing changes.
     */
    public final void select(ButtonItem item) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] == item) {
                items[focusIndex].setFocused(false);
                focusIndex = i;
                items[focusIndex].setFocused(true);
                return;
            }
        }
    }
    
    public final void onShow() {
    }
    
    public final void onHide() {
        super.onHide();
        dirty3 = false;
    }
}
