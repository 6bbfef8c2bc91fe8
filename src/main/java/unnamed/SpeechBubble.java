/*
 * Speech bubble component that wraps text into lines, draws a framed box with a pointer tail, and
 * draws the lines left- or right-aligned. The constructor reads the profile's shown-flags string,
 * and may write it back, to decide whether the bubble is hidden. It then wraps the text and sets
 * the height from the line count. Kind 7 differs throughout: its text has a label before a colon,
 * drawn in its own font, a random frame pattern, a side pointer and a capped line count. paint
 * only draws when the bubble is not hidden or show(true) was called.
 */
package unnamed;

import common.GameLoader;
import common.PaintUtil;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Speech bubble showing wrapped text with a pointer tail.
 */
public final class SpeechBubble extends Component2{
	private String text = null;
	private byte fontSize = 1;
	private byte labelFont = 3;
	private String[] lines = null;
	/**
	 * Chooses whether the tail sits above the top edge or below the bottom edge; kind 7 ignores
	 * it.
	 */
	private boolean topPointer = true;
	private boolean hidden = false;

	/**
	 * The bubble kind; kind 7 is a labelled bubble with a colour pattern.
	 */
	private int kind = 0;

	/**
	 * We set pointerSide to 0 center, 1 left, 2 right
	 */
	private int pointerSide = 0;
	/**
	 * Set by show; when true, paint draws the bubble even if the constructor marked it hidden.
	 */
	private boolean visible2 = false;
	private Random rand = new Random();

	/**
	 * Frame colour pattern, randomly selected for kind 7.
	 */
	private int[] pattern = null;
	private String label = null;
	/**
	 * Pixel width of the label in labelFont, used to shift the first line's text right of the
	 * label.
	 */
	private int labelWidth = 0;

	/**
	 * Creates a speech bubble.
	 * 
	 * @param text The text to show
	 * @param kind The bubble kind
	 * @param maxWidth The width of the bubble
	 * @param topPointer Whether the tail points up
	 */
	public SpeechBubble(String text, int kind, int maxWidth, boolean topPointer){
		super();
		super.setVisible(true);
		this.setActive(false);
		this.topPointer = topPointer;
		this.text = text;
		this.setWidth(maxWidth);
		this.kind = kind;
		if(this.kind == 7){
			// Math.abs of the remainder gives an index from 0 to length-1, since the remainder's
			// magnitude is below the array length.
			pattern = Colors.patterns[Math.abs(rand.nextInt()
				% Colors.patterns.length)];
		}

		// kinds other than 6 and 7 are shown only once; the profile keeps a
		// flag byte per kind
		if((kind == 6) || (kind == 7)){
			this.hidden = false;
		} else{
			byte[] data = GameLoader.profile.getShownFlags().getBytes();
			// The shown-flags string is indexed byte by byte with the kind, so it must be longer
			// than any kind used here.
			this.hidden = (data[kind] == 1);
		}
		if(hidden){
			// Replacing the text with a single character keeps wrapping cheap and yields one line.
			// paint still skips the bubble unless show(true) is called.
			this.text = "a";
		} else if(kind != 6){
			// Kind 7 is never hidden but still records its flag byte here; only kind 6 leaves the
			// profile untouched.
			byte[] data = GameLoader.profile.getShownFlags().getBytes();
			data[kind] = 1;
			GameLoader.profile.setShownFlags(new String(data));
		}

		if(this.kind == 7){
			// Kind 7 text must contain a colon; the label is everything before the first one, and
			// indexOf returning -1 would make substring throw.
			label = this.text.substring(0, this.text.indexOf(":"));
			int normalWidth = Geometry.stringWidth(label, (byte) fontSize);
			labelWidth = Geometry.stringWidth(label, labelFont);
			// The wrap width is reduced by how much wider the label is in labelFont than in the
			// normal font. For example, label widths of 30 and 40 give a wrap width of getWidth()
			// - 13.
			int addedWidth = labelWidth - normalWidth;
			lines = (new TextWrapper(this.text, (byte) fontSize, getWidth()
				- 3 - addedWidth)).getLines();
			// Only the last visible line gets an ellipsis; the array keeps all wrapped lines and
			// paint draws just the first maxLines of them.
			if(lines.length > EntryPanel.maxLines){
				if(Geometry.stringWidth(lines[EntryPanel.maxLines - 1] + "...", (byte) fontSize)
					< getWidth() - 3){
					lines[EntryPanel.maxLines - 1] += "...";
				} else{
					// When appending would overflow the width, the last three characters are
					// replaced by the ellipsis instead.
					lines[EntryPanel.maxLines - 1] = lines[EntryPanel.maxLines - 1].substring(
						0, lines[EntryPanel.maxLines - 1].length() - 3)
						+ "...";
				}
			}
			// The label is drawn separately in labelFont, so it is cut from the first line and the
			// leftover space trimmed.
			lines[0] = lines[0].substring(label.length()).trim();
		} else{
			lines = (new TextWrapper(this.text, (byte) fontSize, getWidth()
				- 3)).getLines();
		}
		// Height counts every wrapped line, including those beyond maxLines for kind 7.
		setHeight(lines.length * Layout.lineHeight);
	}

	public final boolean handleKey(int x){
		// Always declines keys, so the container moves focus on its next and previous key codes.
		return false;
	}

	public final void paint(Graphics g){
		if(!this.hidden || this.visible2){
			if((this.text != null) && (!this.text.equals(""))){
				// Called again after the lines are drawn so the two calls bracket all drawing.
				GraphicsState.toggle(g);

				// draw the bubble first and then the text
				g.setColor(0xffc506);

				if(kind == 7){
					PaintUtil.drawFrame(g, x, this.getY(), getWidth(),
						getHeight(), 5, 2, pattern);
					// Kind 7 draws a 10-line side pointer at a quarter of the height, left for
					// side 1 and right for side 2. Side 0 draws no pointer.
					for(int i = 0; i < 10; i++){

						if(pointerSide == 1){
							g.drawLine(x - 10 + i, this.getY() + (getHeight()
								/ 4) - 5 + i, x, this.getY()
								+ (getHeight() / 4) - 5 + i);
						} else if(pointerSide == 2){
							g.drawLine(x + 10 + getWidth() - i, this.getY()
								+ (getHeight() / 4) - 5 + i, x + getWidth(),
								this.getY() + (getHeight() / 4) - 5 + i);
						}
					}
				} else{
					PaintUtil.drawFrame(g, x, this.getY(), getWidth(),
						getHeight(), 5, 2, Colors.bubbleFrame
						);

					if(topPointer){
						// Ten lines fan from an apex 10 pixels above the top to a 10-pixel base on
						// the edge, at the middle, a quarter or three quarters of the width.
						for(int i = 0; i < 10; i++){
							// The first and last lines of the fan use the darker colour, so they
							// outline the tail.
							if((i == 0) || (i == 9)){
								g.setColor(8216579);
							} else{
								g.setColor(0xffc506);
							}
							if(pointerSide == 0){
								g.drawLine(x + (getWidth() / 2), this.getY()
									- 10, x + (getWidth() / 2) - 5 + i,
									this.getY());
							} else if(pointerSide == 1){
								g.drawLine(x + (getWidth() / 4), this.getY()
									- 10, x + (getWidth() / 4) - 5 + i,
									this.getY());
							} else if(pointerSide == 2){
								g.drawLine(
									x + ((getWidth() / 4) * 3),
									this.getY() - 10,
									x + ((getWidth() / 4) * 3) - 5 + i,
									this.getY());
							}
						}
					} else{
						// Same fan mirrored below the bottom edge, with the base one pixel inside
						// the frame.
						for(int i = 0; i < 10; i++){
							if((i == 0) || (i == 9)){
								g.setColor(8216579);
							} else{
								g.setColor(0xffc506);
							}
							if(pointerSide == 0){
								g.drawLine(x + (getWidth() / 2),
									this.getY() + getHeight() + 10, x
										+ (getWidth() / 2) - 5 + i,
									this.getY() + getHeight() - 1);
							} else if(pointerSide == 1){
								g.drawLine(x + (getWidth() / 4),
									this.getY() + getHeight() + 10, x
										+ (getWidth() / 4) - 5 + i,
									this.getY() + getHeight() - 1);
							} else if(pointerSide == 2){
								g.drawLine(x + ((getWidth() / 4) * 3),
									this.getY() + getHeight() + 10,
									x + ((getWidth() / 4) * 3) - 5 + i,
									this.getY() + getHeight() - 1);
							}
						}
					}

				}

				int visibleLines = 0;
				if(kind == 7){
					visibleLines = Math.min(EntryPanel.maxLines, lines.length);
				} else{
					visibleLines = lines.length;
				}
				for(int i = 0; i < visibleLines; i++){
					if(lines[i] != null){
						if(Strings.isRightToLeft()){
							// right-to-left: align each line to the right
							int startX = (Layout.screenWidth - Geometry.stringWidth(lines[i],
								this.fontSize)) - x - 7;

							if((i == 0) && (kind == 7)){
								Geometry.drawString(g, label, startX, this.getY() + 3
									+ (i * Layout.lineHeight), startX, this.getY()
									+ (i * Layout.lineHeight), startX + getWidth(),
									this.getY() + 23 + (i * Layout.lineHeight),
									labelFont);
								Geometry.drawString(g, lines[i], startX + labelWidth,
									this.getY() + 3 + (i * Layout.lineHeight),
									startX + labelWidth, this.getY()
										+ (i * Layout.lineHeight), startX + getWidth()
										, this.getY() + 23 + (i * Layout.lineHeight),
									fontSize);
							} else{
								Geometry.drawString(g, lines[i], startX, this.getY()
									+ 3 + (i * Layout.lineHeight), startX, this.getY()
									+ (i * Layout.lineHeight), startX + getWidth(),
									this.getY() + 23 + (i * Layout.lineHeight),
									fontSize);
							}
						} else{
							if((i == 0) && (kind == 7)){
								Geometry.drawString(g, label, x + 4, this.getY() + 3
									+ (i * Layout.lineHeight), x, this.getY()
									+ (i * Layout.lineHeight), x + getWidth(),
									this.getY() + 31 + (i * Layout.lineHeight),
									labelFont);
								Geometry.drawString(g, lines[i],
									(x + 4 + labelWidth), this.getY() + 3
										+ (i * Layout.lineHeight), x + labelWidth,
									this.getY() + (i * Layout.lineHeight), x
										+ getWidth(), this.getY() + 23
										+ (i * Layout.lineHeight), fontSize);
							} else{
								Geometry.drawString(g, lines[i], x + 4, this.getY()
									+ 3 + (i * Layout.lineHeight), x, this.getY()
									+ (i * Layout.lineHeight), x + getWidth(),
									this.getY() + 23 + (i * Layout.lineHeight),
									fontSize);
							}
						}
					}
				}

				GraphicsState.toggle(g);
			}
		}
	}

	public final String getText(){
		return text;
	}

	public final void setText(String text){
		this.text = text;
		// Wraps at the full inner width with no label handling, so replacing the text of a kind 7
		// bubble loses the label split.
		lines = (new TextWrapper(this.text, (byte) fontSize, getWidth() - 3)).getLines();
		// Height follows the new line count, so a caller laying out bubbles must read it again
		// after changing the text.
		setHeight(lines.length * Layout.lineHeight);
	}

	public final void setVisible(boolean visible){
		super.setVisible(visible);
	}

	public final void setPointerSide(int side){
		pointerSide = side;
	}

	public final void show(boolean visible){
		// Overrides the hidden state for painting only; the text was already replaced in the
		// constructor, so a hidden bubble shows its placeholder.
		this.visible2 = visible;
	}

	public final void setPattern(int[] pattern){
		this.pattern = pattern;
	}
}
