/*
 * Adapts a GameScene to the unnamed.GraphicsHelper interface: text calls accept an optional
 * leading "</b>" or "</w>" tag that picks font style 3 or 4 (2 without a tag) and is stripped
 * before drawing or measuring. Three icons are loaded lazily and cached until reset, and image
 * names resolve under "/game" plus the owner's base path unless marked absolute.
 */
package unnamed;

import common.GameLoader;
import common.GraphicsHelper;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameResources implements unnamed.GraphicsHelper {
    private String basePath = null;
    private GameScene owner;
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    private Image quitImage = null;
    private Image msgImage = null;
    private Image soundImage = null;

    GameResources(GameScene owner) {
        this.owner = owner;
        // An owner base path "/cards" gives "/game/cards".
        StringBuffer path = new StringBuffer().append("/game");
        this.basePath = path.append(owner.getBasePath()).toString();
    }

    /**
     * Removes only one tag at the very start; tags elsewhere, or a second tag, stay in the text.
     */
    private static String stripMarkup(String text) {
        if (text.startsWith("</b>")) {
            text = text.substring("</b>".length());
        } else if (text.startsWith("</w>")) {
            text = text.substring("</w>".length());
        }

        return text;
    }

    // Font style selected by the markup prefix
    private static byte markupLength(String text) {
        // Uses the same tag tests as stripMarkup, so the style always matches the tag removed.
        int style;
        if (text.startsWith("</b>")) {
            style = 3;
        } else if (text.startsWith("</w>")) {
            style = 4;
        } else {
            style = 2;
        }

        return (byte)style;
    }

    public final void drawText(Graphics graphics, String text, int x, int y, int left, int top, int right, int bottom) {
        // Saves the caller's clip before drawing and restores it afterwards, so the caller keeps
        // its clip however drawClippedText leaves it.
        this.clipX = graphics.getClipX();
        this.clipY = graphics.getClipY();
        this.clipWidth = graphics.getClipWidth();
        this.clipHeight = graphics.getClipHeight();
        MathUtil.drawClippedText(graphics, stripMarkup(text), x, y, left, top, right, bottom, markupLength(text));
        graphics.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
    }

    public final int getTextWidth(String text) {
        return MathUtil.measureString(stripMarkup(text), markupLength(text));
    }

    public final int getTextHeight(String text) {
        // Height depends only on the tag's style, not on the text itself.
        return MathUtil.getLineHeight(markupLength(text));
    }

    public final void drawFrame(Graphics graphics, int x, int y, int width, int height, int kind, int mode, int[] colors) {
        GraphicsHelper.drawFramedBox(graphics, x, y, width, height, kind, 1, colors);
    }

    // Clears the image references
    public final void setFrames(Image[] images) {
        // Nulls entries in place; a null array is ignored and the array keeps its length.
        if (images != null) {
            for(int index = 0; index < images.length; ++index) {
                images[index] = null;
            }

        }
    }

    // Clears the image references
    public final void setAnimations(Image[][] images) {
        if (images != null) {
            // Each row is cleared up to its own length, so rows of different lengths are handled.
            for(int row = 0; row < images.length; ++row) {
                for(int column = 0; column < images[row].length; ++column) {
                    images[row][column] = null;
                }
            }

        }
    }

    public final void load() {
        GameLoader.canvas.setScreen(new Message2(4, (ItemContainer)this.owner.getEventHandler(), (String)null));
    }

    public final void unload() {
        DialogScreen dialog;
        (dialog = new DialogScreen(GameLoader.canvas.getCurrentScreen(), Strings.get(Strings.MENU_TITLE))).getOptionList().setActionCode(11);
        GameLoader.canvas.setScreen(dialog);
    }

    /**
     * Loaded on first use and cached: when the large-files property is true the icon comes from
     * ImageLoader, otherwise the file is loaded by its absolute name; getFrame and getIcon follow
     * the same pattern.
     */
    public final Image getBackground() {
        if (this.quitImage == null) {
            if (GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport")) {
                this.quitImage = ImageLoader.getImage(ImageLoader.QUIT_ICON);
            } else {
                this.quitImage = this.loadScaledImage("quit_game.png", true);
            }
        }

        return this.quitImage;
    }

    public final Image getFrame() {
        if (this.msgImage == null) {
            if (GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport")) {
                this.msgImage = ImageLoader.getImage(ImageLoader.MSG_ICON);
            } else {
                this.msgImage = this.loadScaledImage("msg.png", true);
            }
        }

        return this.msgImage;
    }

    public final Image getIcon() {
        if (this.soundImage == null) {
            if (GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport")) {
                this.soundImage = ImageLoader.getImage(ImageLoader.SOUND_ICON);
            } else {
                this.soundImage = this.loadScaledImage("Sound.png", true);
            }
        }

        return this.soundImage;
    }

    public final Image loadImage(String name) {
        return this.loadScaledImage(name, false);
    }

    // Absolute names skip the game's base path
    public final Image loadScaledImage(String name, boolean absolute) {
        // Relative "bg.png" becomes basePath + "/bg.png", "/bg.png" gets no extra slash, and an
        // absolute "msg.png" is used as given.
        String prefix = "";
        StringBuffer buffer;
        if (!absolute) {
            buffer = new StringBuffer().append(this.basePath);
            String separator = "";
            if (!name.startsWith("/")) {
                separator = "/";
            }

            prefix = buffer.append(separator).toString();
        }

        buffer = new StringBuffer().append(prefix).append(name);
        return SpriteNode.loadImage((String)null, buffer.toString());
    }

    /**
     * The next getBackground, getFrame or getIcon call reloads its image.
     */
    public final void reset() {
        this.quitImage = null;
        this.msgImage = null;
        this.soundImage = null;
    }

    /**
     * Returns whether the display accepted a 500 ms vibration request; any exception yields false.
     */
    public final boolean acceptsKey(int code) {
        boolean vibrated;
        try {
            vibrated = GameLoader.canvas.getDisplay().vibrate(500);
        } catch (Exception e) {
            vibrated = false;
        }

        return vibrated;
    }
}
