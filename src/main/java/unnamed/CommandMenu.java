/*
 * Builds a pop-up list of buttons anchored to the bottom of the screen. The constructor sizes the
 * menu from the widest label, stacks the buttons downward from bottomY and hands them to
 * ScreenPanel as its items. paint draws a frame around that stack, and handleKey passes keys to
 * the focused button or moves focus. The constructor leaves every button unfocused, and onShow
 * marks the focused one, so no button appears focused until the menu is shown.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import common.GameLoader;
import common.PaintUtil;

public final class CommandMenu extends ScreenPanel {
    private int scrollY, bottomY, menuWidth = 100, menuHeight;
    
    private static int [] BORDER_COLORS = {0xffd908, 0xffffff};
    
    public CommandMenu(WidgetContainer parent, String title,
            ButtonItem [] buttons) {
        this(parent, buttons, null);
    }
    
    private CommandMenu(WidgetContainer parent,
            ButtonItem [] buttons, SpeechBubble bubble) {
        super(parent);
        // Adds 3 px of padding above and below the stacked rows.
        menuHeight = Layout.commandItemHeight * buttons.length + 6;
        
        for (int i = 0; i < buttons.length; i++) {
            int btnWidth;
            
            // The menu widens only past its 100 px default: a 120 px label gives btnWidth 130, so
            // menuWidth becomes 136, leaving 3 px on each side of the 130 px button row.
            if ((btnWidth = Geometry.textWidth(buttons[i].getLabel(),
                    buttons[i].getFont()) + 10) > menuWidth)
                menuWidth = btnWidth + 6;
        }
        
        scrollY = 0;
        bottomY = Layout.screenHeight - menuHeight - Layout.commandMenuMargin;
        
        // The clamp runs after the widest label is found, so even a very long label cannot make
        // the menu wider than the screen.
        if (menuWidth > Layout.screenWidth)
            menuWidth = Layout.screenWidth;
        
        setScreenX(0, bottomY, menuWidth, menuHeight);
        
        int startY = bottomY;
        
        for (int i = 0; i < buttons.length; i++) {
            Geometry.textWidth(buttons[i].getLabel(),
                    buttons[i].getFont());

            // Every button gets the same x of 3 and width menuWidth - 6, so rows line up inside
            // the frame whatever their label length.
            buttons[i].setBounds(3, startY, menuWidth - 6, Layout.commandItemHeight);
            buttons[i].setStyle(200);
            buttons[i].setFocused(false);
            
            startY += Layout.commandItemHeight;
        }
        
        Component2 [] items = new Component2 [buttons.length];
        
        for (int i = 0; i < buttons.length; i++)
            items[i] = buttons[i];

        super.items = items;
        
        focusNext();
        focusPrevious();
    }
    
    public final void paint(Graphics g) {
        if (items != null)
        {
            for (int i = 0; i < items.length; i++) {
                items[i].setVisible(true);
            }
            
            // The frame starts 3 px above bottomY and is menuHeight tall, so it ends at bottomY +
            // n × itemHeight + 3 and encloses the button stack with 3 px above and below.
            PaintUtil.drawFrame(g, 0, bottomY - 3, menuWidth, menuHeight,
                    3, 4, BORDER_COLORS);

            paintItems(g);
        }
    }

    public final void handleKey(int key) {
        // Key -1000 shows the active screen again, or the base screen when a MovingIcon is on top,
        // and then falls through so the focused button still receives the key.
        if (key == -1000) {
            WidgetContainer activeScreen = GameLoader.gameCanvas.getActiveScreen();
            if (activeScreen instanceof MovingIcon)
                activeScreen = GameLoader.gameCanvas.getBaseScreen();

            GameLoader.gameCanvas.show(activeScreen);
            GameLoader.gameCanvas.refresh();
        }
        
        if (items != null && items.length > 0) {
            // Focus moves only for keys that the focused button leaves unhandled.
            if (!items[focusIndex].handleKey(key)) {
                if (key == -1004)
                    focusNext();
                if (key == -1005)
                    focusPrevious();
            }
        }
    }
    
    protected final boolean hasCursor() {
        return true;
    }
    
    public final void onShow() {
        getFocused().setFocused(true);
    }
    
    public final void onHide() {
        super.onHide();
    }
}
