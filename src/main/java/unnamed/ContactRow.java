/*
 * Draws and handles one row of a PagedListScreen: name, optional host-supplied photo, a secondary
 * phone column, a five-star rating and, for kind 3, a centered label and avatar. Layout is
 * measured lazily on the first paint after needsLayout is set, and positions mirror when
 * Strings.isRtl() is true. If the active row's name overflows its column, startScroll creates one
 * shared canvas overlay with this row; each onEvent while active sets pressed and repaints, and
 * that paint moves the name one pixel between scrollMin and scrollMax. activate opens a popup or
 * dialog chosen by kind.
 */
package unnamed;

import common.GameLoader;
import common.GraphicsHelper;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ContactRow extends Row implements Listener {
    private Image emptyStar = null;
    private Image filledStar = null;
    private Image avatar = null;
    private Image contactPhoto = null;
    /**
     * Filled-star count, set to score / 10 by the score constructor and 0 otherwise.
     */
    private int rating = 0;
    private String name = null;
    private String phone = null;
    private String address = null;
    private int rowHeight = 0;
    /**
     * Marquee direction: true moves scrollX down, false moves it up.
     */
    private boolean scrollLeft = true;
    /**
     * Selects layout and behaviour: 2 uses a fixed 110 column with no photo or stars, 3 adds label
     * and avatar and no stars, 0 and 1 differ only in activate.
     */
    private int kind = 0;
    private PagedListScreen host;
    private String photoKey;
    private int textWidth;
    private String label = "";
    /**
     * Font style passed to every MathUtil text call; setHighlighted switches it from 2 to 3.
     */
    private byte alignment = 2;
    private int textX = 0;
    /**
     * Set by onEvent on the active row and cleared at the end of every paint, so the marquee steps
     * once per event.
     */
    private boolean pressed = false;
    /**
     * Offset that centers the photo vertically on a text line, and the horizontal room the photo
     * takes (width + 5); both stay 0 until a photo is found.
     */
    private int photoOffsetY = 0;
    private int photoSpace = 0;
    /**
     * needsScroll is true when the measured name is wider than textWidth; needsLayout starts true
     * so the first paint measures.
     */
    private boolean needsScroll = false;
    private boolean needsLayout = true;
    private int nameWidth;
    private int starOffset = 0;
    private int labelX;
    /**
     * Integer.MAX_VALUE means unpositioned: the next active paint starts the name at scrollMax,
     * and stopScroll restores this value.
     */
    private int scrollX = Integer.MAX_VALUE;
    /**
     * Marquee bounds for scrollX: scrollMax is the column's left edge, scrollMin lies far enough
     * left to reveal the name's end.
     */
    private int scrollMin;
    private int scrollMax;

    /**
     * Builds a full-height row; y is ROW_TOP plus rowIndex row heights, so row 2 sits two
     * ROW_HEIGHTs below ROW_TOP. Phone stays null here, so no secondary text is drawn.
     */
    public ContactRow(PagedListScreen host, int kind, int rowIndex, int iconIndex, String name, String label, String photoKey) {
        super(host);
        this.host = host;
        this.photoKey = photoKey;
        this.kind = kind;
        this.rowIndex = rowIndex;
        this.name = name;
        this.label = label;
        int value = Layout.ROW_HEIGHT;
        this.rowHeight = value;
        value = Layout.ROW_TOP;
        int index = this.rowIndex;
        this.setY(value + index * this.rowHeight);
        // Column width by kind: 2 gets a fixed 110, 3 gets LABEL_WIDTH, all others NAME_WIDTH.
        if (this.kind != 2) {
            if (this.kind == 3) {
                this.textWidth = Layout.LABEL_WIDTH;
            } else {
                this.textWidth = Layout.NAME_WIDTH;
            }
        } else {
            this.textWidth = 110;
        }

        MathUtil.measureString(this.name, this.alignment);
        this.indicatorImage = ImageLoader.getImage(ImageLoader.BAR_IMAGE);
        // Only iconIndex 1 to 3 picks an avatar, as icons[iconIndex - 1]; index 1 also switches
        // the text style through setHighlighted.
        if (iconIndex >= 1 && iconIndex <= 3) {
            this.avatar = GameLoader.gameState.icons[iconIndex - 1];
        }

        if (iconIndex == 1) {
            this.setHighlighted(true);
        }
    }

    /**
     * Delegates with score 0 and a fixed photo key, then sets locked, so paint draws only the
     * background (plus indicator when active) and activate only stops scrolling.
     */
    public ContactRow(PagedListScreen host, int kind, int rowIndex, String name, String address, int score, String phone, boolean lockedRow) {
        this(host, kind, rowIndex, name, address, 0, phone, "S++");
        this.locked = true;
    }

    /**
     * Compact row carrying address, score and phone; for kinds other than 2, phone must be
     * non-null because its value is compared before any other use.
     */
    public ContactRow(PagedListScreen host, int kind, int rowIndex, String name, String address, int score, String phone, String photoKey) {
        super(host);
        this.host = host;
        this.photoKey = photoKey;
        this.kind = kind;
        this.locked = false;
        this.rowIndex = rowIndex;
        int value = Layout.ROW_HEIGHT_COMPACT;
        this.rowHeight = value;
        value = Layout.ROW_TOP;
        int index = this.rowIndex;
        this.setY(value + index * this.rowHeight);
        this.name = name;
        // Ten score points per star: score 37 gives 3 filled stars, and anything from 50 up fills
        // all five.
        this.rating = score / 10;
        this.phone = phone;
        if (this.kind != 2) {
            this.textWidth = Layout.NAME_WIDTH;
            // Phone values "100" to "104" are replaced by localized strings before truncation;
            // other values pass through as given.
            if (this.phone.equals("100")) {
                this.phone = Strings.get(Strings.CODE_100);
            } else if (this.phone.equals("101")) {
                this.phone = Strings.get(Strings.CODE_101);
            } else if (this.phone.equals("102")) {
                this.phone = Strings.get(Strings.CODE_102);
            } else if (this.phone.equals("103")) {
                this.phone = Strings.get(Strings.CODE_103);
            } else if (this.phone.equals("104")) {
                this.phone = Strings.get(Strings.CODE_104);
            }

            // Fits the text between the secondary column and the right edge less 4; kind 2 phones
            // are never truncated.
            this.phone = GraphicsHelper.truncateText(this.phone, Layout.SCREEN_WIDTH - this.getX() - 4 - Layout.SECONDARY_INDENT, (byte)1);
        } else {
            this.textWidth = 110;
        }

        this.indicatorImage = ImageLoader.getImage(ImageLoader.BAR_IMAGE);
        this.emptyStar = GameLoader.gameState.emptyStar;
        this.filledStar = GameLoader.gameState.filledStar;
        this.address = address;
        MathUtil.measureString(this.name, this.alignment);
    }

    /**
     * Sets style 3 whatever the argument and marks layout dirty, so the next paint remeasures
     * name, photo offset and label with the new font.
     */
    public final void setHighlighted(boolean highlighted) {
        this.alignment = 3;
        this.needsLayout = true;
    }

    /**
     * Repositions the row after the list reorders it, with the same ROW_TOP + index × rowHeight
     * rule the constructors use.
     */
    public final void setIndex(int rowIndex) {
        this.rowIndex = rowIndex;
        int top = Layout.ROW_TOP;
        this.setY(top + rowIndex * this.rowHeight);
    }

    public final void paint(Graphics graphics) {
        GameLoader.canvas.debugClip(graphics);
        ScreenCanvas.setFullClip(graphics);
        // Background alternates by row parity: even rows take the first color, odd rows the
        // second.
        graphics.setColor((new int[]{16777215, 14806522})[this.rowIndex % 2]);
        if (this.isActive()) {
            graphics.fillRect(0, this.getY(), Layout.SCREEN_WIDTH, this.rowHeight);
            // Only the active row gets the indicator bar, anchored TOP | LEFT (16 | 4).
            graphics.drawImage(this.indicatorImage, this.getX() + 2, this.getY() + Layout.ICON_OFFSET_Y, 16 | 4);
        } else {
            graphics.fillRect(0, this.getY(), Layout.SCREEN_WIDTH, this.rowHeight);
        }

        // Lazy layout: a line height of 20 and a photo 14 high give offset 3. A name 150 wide in a
        // 110 column overflows by 40, so with getX() 0 and no photo scrollMax is 10 and scrollMin
        // is 10 - 40 - 1 = -31.
        if (this.needsLayout) {
            this.contactPhoto = this.host.getImage(this.photoKey);
            if (this.contactPhoto != null) {
                this.photoOffsetY = (MathUtil.getLineHeight(this.alignment) - this.contactPhoto.getHeight()) / 2;
                this.photoSpace = this.contactPhoto.getWidth() + 5;
            }

            this.nameWidth = MathUtil.measureString(this.name, this.alignment);
            this.needsScroll = this.nameWidth > this.textWidth;
            this.scrollMax = this.getX() + 10 + this.photoSpace;
            if (this.needsScroll) {
                this.scrollMin = this.scrollMax - (this.nameWidth - this.textWidth) - 1;
            }

            if (this.kind == 3) {
                // Centers the label on screen, shifted by LABEL_OFFSET_X: a 240 screen and a 60
                // label put it at 90 plus the offset.
                this.labelX = Layout.SCREEN_WIDTH / 2 - MathUtil.measureString(this.label, this.alignment) / 2 + Layout.LABEL_OFFSET_X;
            }

            this.needsLayout = false;
        }

        // Locked rows skip all content and show only the background.
        if (!this.locked) {
            if (this.isActive()) {
                // The first active paint after a reset starts the name at its column's left edge.
                if (this.scrollX == Integer.MAX_VALUE) {
                    this.scrollX = this.scrollMax;
                }

                if (this.kind != 2) {
                    // RTL mirrors the photo to the right edge and derives the name's x as
                    // SCREEN_WIDTH - nameWidth - scrollX, so each marquee step moves it the
                    // opposite way on screen.
                    if (Strings.isRtl()) {
                        if (this.contactPhoto != null) {
                            graphics.drawImage(this.contactPhoto, Layout.SCREEN_WIDTH - this.getX() - 10 - this.contactPhoto.getWidth(), this.getY() + Layout.TEXT_OFFSET_Y + this.photoOffsetY, 16 | 4);
                        }

                        this.textX = Layout.SCREEN_WIDTH - MathUtil.measureString(this.name, this.alignment) - this.scrollX;
                        MathUtil.drawClippedText(graphics, this.name, this.textX, this.getY() + Layout.TEXT_OFFSET_Y, Layout.SCREEN_WIDTH - this.photoSpace - this.textWidth - 20 - this.getX(), this.getY() + Layout.TEXT_OFFSET_Y, Layout.SCREEN_WIDTH - this.photoSpace - 10, this.getY() + Layout.TEXT_OFFSET_Y + 30, this.alignment);
                    } else {
                        if (this.contactPhoto != null) {
                            graphics.drawImage(this.contactPhoto, this.getX() + 10, this.getY() + Layout.TEXT_OFFSET_Y + this.photoOffsetY, 16 | 4);
                        }

                        // LTR draws the name at scrollX, clipped to a box from getX() + 10 +
                        // photoSpace across textWidth and 30 high.
                        MathUtil.drawClippedText(graphics, this.name, this.scrollX, this.getY() + Layout.TEXT_OFFSET_Y, this.getX() + 10 + this.photoSpace, this.getY() + Layout.TEXT_OFFSET_Y, this.getX() + 10 + this.photoSpace + this.textWidth, this.getY() + Layout.TEXT_OFFSET_Y + 30, this.alignment);
                    }
                } else if (Strings.isRtl()) {
                    this.textX = Layout.SCREEN_WIDTH - MathUtil.measureString(this.name, this.alignment) - this.getX() - Layout.TEXT_INDENT;
                    MathUtil.drawClippedText(graphics, this.name, this.textX, this.getY() + Layout.TEXT_OFFSET_Y, this.textX, this.getY() + Layout.TEXT_OFFSET_Y, this.textX + 80, this.getY() + Layout.TEXT_OFFSET_Y + 30, this.alignment);
                } else {
                    MathUtil.drawClippedText(graphics, this.name, this.getX() + Layout.TEXT_INDENT, this.getY() + Layout.TEXT_OFFSET_Y, this.getX() + Layout.TEXT_INDENT, this.getY() + Layout.TEXT_OFFSET_Y, this.getX() + Layout.TEXT_INDENT + 80, this.getY() + Layout.TEXT_OFFSET_Y + 30, this.alignment);
                }

                // startScroll does nothing while an overlay exists, so repeated paints keep a
                // single overlay.
                if (this.needsScroll) {
                    this.startScroll();
                    this.applyClip(graphics);
                }

                // Bounce the marquee between its scroll bounds
                if (this.needsScroll && this.pressed) {
                    // Movement happens only on a paint that follows onEvent, one pixel per such
                    // paint in the current direction.
                    if (this.needsScroll) {
                        if (this.scrollLeft) {
                            --this.scrollX;
                        } else {
                            ++this.scrollX;
                        }
                    }

                    // Reverses after overshooting a bound by 2 and steps once back: with scrollMin
                    // -31, moving left reaches -33, flips, and lands on -32.
                    if (this.scrollX <= this.scrollMin - 2 || this.scrollX >= this.scrollMax + 2) {
                        this.scrollLeft = !this.scrollLeft;
                        if (this.scrollLeft) {
                            --this.scrollX;
                        } else {
                            ++this.scrollX;
                        }
                    }
                }

                // Active rows clip the phone to 70 wide at SECONDARY_INDENT; kind 2 instead uses
                // RIGHT_INDENT and 120.
                if (this.kind != 2) {
                    if (Strings.isRtl()) {
                        if (this.phone != null) {
                            this.textX = Layout.SCREEN_WIDTH - MathUtil.measureString(this.phone, this.alignment) - this.getX() - Layout.SECONDARY_INDENT;
                            MathUtil.drawClippedText(graphics, this.phone, this.textX, this.getY() + Layout.TEXT_OFFSET_Y, this.textX, this.getY() + Layout.TEXT_OFFSET_Y, this.textX + 70, this.getY() + Layout.TEXT_OFFSET_Y + 30, this.alignment);
                        }
                    } else if (this.phone != null) {
                        MathUtil.drawClippedText(graphics, this.phone, this.getX() + Layout.SECONDARY_INDENT, this.getY() + Layout.TEXT_OFFSET_Y, this.getX() + Layout.SECONDARY_INDENT, this.getY() + Layout.TEXT_OFFSET_Y, this.getX() + Layout.SECONDARY_INDENT + 70, this.getY() + Layout.TEXT_OFFSET_Y + 30, this.alignment);
                    }
                } else if (Strings.isRtl() && this.phone != null) {
                    this.textX = Layout.SCREEN_WIDTH - MathUtil.measureString(this.phone, this.alignment) - this.getX() - Layout.RIGHT_INDENT;
                    MathUtil.drawClippedText(graphics, this.phone, this.textX, this.getY() + Layout.TEXT_OFFSET_Y, this.textX, this.getY() + Layout.TEXT_OFFSET_Y, this.textX + 120, this.getY() + Layout.TEXT_OFFSET_Y + 30, this.alignment);
                } else if (this.phone != null) {
                    MathUtil.drawClippedText(graphics, this.phone, this.getX() + Layout.RIGHT_INDENT, this.getY() + Layout.TEXT_OFFSET_Y, this.getX() + Layout.RIGHT_INDENT, this.getY() + Layout.TEXT_OFFSET_Y, this.getX() + Layout.RIGHT_INDENT + 120, this.getY() + Layout.TEXT_OFFSET_Y + 30, this.alignment);
                }

                // Resets the clip before the stars so a clip left by the text drawing does not cut
                // them.
                graphics.setClip(0, 0, Layout.SCREEN_WIDTH, Layout.SCREEN_HEIGHT);
                if (this.kind != 2 && this.kind != 3) {
                    // Five slots with the first rating slots filled, so ratings above 5 just fill
                    // all five.
                    for(int star = 0; star < 5; ++star) {
                        graphics.drawImage(star < this.rating ? this.filledStar : this.emptyStar, this.getX() + Layout.STAR_START_X + star * Layout.STAR_SPACING + this.starOffset, this.getY() + Layout.STAR_Y, 16 | 4);
                    }
                }
            } else {
                // Inactive rows draw the name static at TEXT_INDENT past the photo, and each phone
                // box is 120 wide.
                if (this.kind != 2) {
                    if (Strings.isRtl()) {
                        if (this.contactPhoto != null) {
                            graphics.drawImage(this.contactPhoto, Layout.SCREEN_WIDTH - this.getX() - 10 - this.contactPhoto.getWidth(), this.getY() + Layout.TEXT_OFFSET_Y + this.photoOffsetY, 16 | 4);
                        }

                        this.textX = Layout.SCREEN_WIDTH - MathUtil.measureString(this.name, this.alignment) - this.getX() - Layout.TEXT_INDENT - this.photoSpace;
                        MathUtil.drawClippedText(graphics, this.name, this.textX, this.getY() + Layout.TEXT_OFFSET_Y, Layout.SCREEN_WIDTH - this.photoSpace - this.textWidth - 20 - this.getX(), this.getY() + Layout.TEXT_OFFSET_Y, Layout.SCREEN_WIDTH - this.photoSpace - 10, this.getY() + Layout.TEXT_OFFSET_Y + 30, this.alignment);
                        if (this.phone != null) {
                            this.textX = Layout.SCREEN_WIDTH - MathUtil.measureString(this.phone, this.alignment) - this.getX() - Layout.SECONDARY_INDENT;
                            MathUtil.drawClippedText(graphics, this.phone, this.textX, this.getY() + Layout.TEXT_OFFSET_Y, this.textX, this.getY() + Layout.TEXT_OFFSET_Y, this.textX + 120, this.getY() + Layout.TEXT_OFFSET_Y + 30, this.alignment);
                        }
                    } else {
                        if (this.contactPhoto != null) {
                            graphics.drawImage(this.contactPhoto, this.getX() + 10, this.getY() + Layout.TEXT_OFFSET_Y + this.photoOffsetY, 16 | 4);
                        }

                        MathUtil.drawClippedText(graphics, this.name, this.getX() + Layout.TEXT_INDENT + this.photoSpace, this.getY() + Layout.TEXT_OFFSET_Y, this.getX() + Layout.TEXT_INDENT + this.photoSpace, this.getY() + Layout.TEXT_OFFSET_Y, this.getX() + Layout.TEXT_INDENT + this.photoSpace + this.textWidth, this.getY() + Layout.TEXT_OFFSET_Y + 30, this.alignment);
                        if (this.phone != null) {
                            MathUtil.drawClippedText(graphics, this.phone, this.getX() + Layout.SECONDARY_INDENT, this.getY() + Layout.TEXT_OFFSET_Y, this.getX() + Layout.SECONDARY_INDENT, this.getY() + Layout.TEXT_OFFSET_Y, this.getX() + Layout.SECONDARY_INDENT + 120, this.getY() + Layout.TEXT_OFFSET_Y + 30, this.alignment);
                        }
                    }
                } else if (Strings.isRtl()) {
                    this.textX = Layout.SCREEN_WIDTH - MathUtil.measureString(this.name, this.alignment) - this.getX() - Layout.TEXT_INDENT;
                    MathUtil.drawClippedText(graphics, this.name, this.textX, this.getY() + Layout.TEXT_OFFSET_Y, this.textX, this.getY() + Layout.TEXT_OFFSET_Y, this.textX + 80, this.getY() + Layout.TEXT_OFFSET_Y + 30, this.alignment);
                    if (this.phone != null) {
                        this.textX = Layout.SCREEN_WIDTH - MathUtil.measureString(this.phone, this.alignment) - this.getX() - Layout.SECONDARY_INDENT;
                        MathUtil.drawClippedText(graphics, this.phone, this.textX, this.getY() + Layout.TEXT_OFFSET_Y, this.textX, this.getY() + Layout.TEXT_OFFSET_Y, this.textX + 120, this.getY() + Layout.TEXT_OFFSET_Y + 30, this.alignment);
                    }
                } else {
                    MathUtil.drawClippedText(graphics, this.name, this.getX() + Layout.TEXT_INDENT, this.getY() + Layout.TEXT_OFFSET_Y, this.getX() + Layout.TEXT_INDENT, this.getY() + Layout.TEXT_OFFSET_Y, this.getX() + Layout.TEXT_INDENT + 80, this.getY() + Layout.TEXT_OFFSET_Y + 30, this.alignment);
                    if (this.phone != null) {
                        MathUtil.drawClippedText(graphics, this.phone, this.getX() + Layout.RIGHT_INDENT, this.getY() + Layout.TEXT_OFFSET_Y, this.getX() + Layout.RIGHT_INDENT, this.getY() + Layout.TEXT_OFFSET_Y, this.getX() + Layout.RIGHT_INDENT + 120, this.getY() + Layout.TEXT_OFFSET_Y + 30, this.alignment);
                    }
                }

                ScreenCanvas.setFullClip(graphics);
                if (this.kind != 2 && this.kind != 3) {
                    for(int star = 0; star < 5; ++star) {
                        graphics.drawImage(star < this.rating ? this.filledStar : this.emptyStar, this.getX() + Layout.STAR_START_X + star * Layout.STAR_SPACING + this.starOffset, this.getY() + Layout.STAR_Y, 16 | 4);
                    }
                }
            }

            // Kind 3 adds the centered label and the avatar anchored TOP | RIGHT (16 | 8), 10 in
            // from the screen edge.
            if (this.kind == 3) {
                ScreenCanvas.setFullClip(graphics);
                MathUtil.drawClippedText(graphics, this.label, this.labelX, this.getY() + Layout.TEXT_OFFSET_Y, this.labelX, this.getY() + Layout.TEXT_OFFSET_Y, this.labelX + 120, this.getY() + Layout.TEXT_OFFSET_Y + 30, this.alignment);
                if (this.avatar != null) {
                    ScreenCanvas.setFullClip(graphics);
                    graphics.drawImage(this.avatar, Layout.SCREEN_WIDTH - 10, this.getY() + Layout.ICON_OFFSET_Y, 16 | 8);
                }
            }
        }

        ScreenCanvas.setFullClip(graphics);
        // Cleared each paint so one onEvent advances the marquee by a single step.
        this.pressed = false;
    }

    /**
     * Stops any marquee first; unlocked rows then open a screen by kind: 3 a simple popup with the
     * name, 0 a login popup with address and name, 1 a confirm dialog whose OK carries the name
     * with action 34, 2 an SMS confirm dialog whose OK carries the phone with action 42. Other
     * kinds open nothing.
     */
    public final void activate() {
        this.stopScroll();
        if (!this.locked) {
            if (this.kind == 3) {
                GameLoader.canvas.setScreen(PopupFactory.create().buildSimplePopup("", this.name));
            }

            if (this.kind == 0) {
                GameLoader.canvas.setScreen(PopupFactory.create().buildLoginPopup(this.address, this.name));
            }

            Params params;
            DialogScreen2 dialog;
            if (this.kind == 1) {
                params = new Params();
                params.put(Params.keyO, this.name);
                (dialog = new DialogScreen2(GameLoader.canvas.getCurrentScreen(), Strings.get(Strings.CONFIRM_TITLE), Strings.get(Strings.ADD_BUDDY_TEXT))).getOkButton().setActionCode(34);
                dialog.getOkButton().setParams(params);
                GameLoader.canvas.setScreen(dialog);
            }

            if (this.kind == 2) {
                params = new Params();
                params.put(Params.KEY_NAME, "a");
                params.put(Params.KEY_PHONE, this.phone);
                (dialog = new DialogScreen2(GameLoader.canvas.getCurrentScreen(), "Send", "You are about to send Playhub to the selected contact by SMS. are you sure?")).getOkButton().setActionCode(42);
                dialog.getOkButton().setParams(params);
                GameLoader.canvas.setScreen(dialog);
            }

        }
    }

    /**
     * While the row is active, flags one marquee step and repaints immediately; otherwise clears
     * the overlay and resets the marquee.
     */
    public final void onEvent() {
        if (this.isActive()) {
            this.pressed = true;
            GameLoader.canvas.repaintNow();
        } else {
            this.stopScroll();
        }
    }

    /**
     * Acts only when an overlay exists; resets direction and the scrollX sentinel so the next
     * active paint restarts at scrollMax.
     */
    private void stopScroll() {
        if (GameLoader.canvas.getOverlay() != null) {
            GameLoader.canvas.clearOverlay();
            this.scrollLeft = true;
            this.scrollX = Integer.MAX_VALUE;
        }
    }

    /**
     * Creates and starts one overlay with this row and 50 only when none exists, keeping a single
     * marquee on the canvas.
     */
    private void startScroll() {
        if (GameLoader.canvas.getOverlay() == null) {
            TaskRunner task;
            (task = GameLoader.canvas.createOverlay(this, 50)).startOnce();
        }
    }

    /**
     * With an overlay present, gaining focus leaves it running because startScroll acts only when
     * none exists, and losing focus clears it; without an overlay nothing changes here.
     */
    public final void setFocused(boolean focused) {
        super.setFocused(focused);
        if (GameLoader.canvas.getOverlay() != null) {
            if (focused) {
                this.startScroll();
            } else {
                this.stopScroll();
            }
        }

    }

    /**
     * ROW_HEIGHT or ROW_HEIGHT_COMPACT, fixed by the constructor used; setIndex spacing depends on
     * it.
     */
    public final int getHeight() {
        return this.rowHeight;
    }
}
