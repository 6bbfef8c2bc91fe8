/*
 * Paints one row of a paged list: a background band, an icon, an optional thumbnail below the
 * icon, and a speech-bubble label reading "title: subtitle". The row's vertical position is its
 * index times the item height. Even indices put the icon on the left with the bubble pointer on
 * side 1; odd indices mirror this on the right. The thumbnail image is looked up from the owning
 * list by key on the first paint where the panel is not dirty, and only that once, even if the
 * lookup returns null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EntryPanel extends Component {
	/**
	 * This field is static, so one change alters the height of every panel, including the position
	 * of panels created afterwards.
	 */
	public static int rowScale = 3;
	
	private String title;
	private String subtitle;
	private String imageKey;
	private SpeechBubble label = null;
	private boolean leftAligned = true;
	private ImageWidget iconWidget = null;
	private ImageWidget thumbWidget = null;
	private boolean thumbLoaded = false;
	
	public EntryPanel (PagedListScreen listScreen, int num) {
		super(listScreen);
		  
		setPosition2(num);
		// For num 2 the base is entryTop plus two item heights, so rows stack with no gap.
		setBaseY(Layout.entryTop + (num*getItemHeight()));
	} // ctor
	
	public final void setColors (int[] colors) {
		label.setPattern(colors);
	} // setColors
	
	public EntryPanel (PagedListScreen listScreen, int num, Item itemData) {
		this(listScreen, num);
		
		// Even numbers give left-aligned rows, odd numbers right-aligned, so rows alternate sides
		// down the list.
		leftAligned = num % 2 == 0;
		
		title = itemData.getTitle();
		subtitle = itemData.getSubtitle();
		imageKey = itemData.getImageKey();
		iconWidget = new ImageWidget(itemData.getIcon(), true);
		
		String str = new StringBuffer()
		  .append(title).append(": ").append(subtitle)
		  .toString();
		
		// The bubble width is the screen width minus both side margins, the icon and the icon gap,
		// so the icon and bubble together fill the row.
		label = new SpeechBubble(str, 7, Layout.screenWidth - (Layout.entryMarginX << 1) - Layout.iconSize - Layout.iconGap, false);
		label.show(true);
		label.setHeight(getItemHeight() - (Layout.entryPaddingY<<1));
		
		if (leftAligned) {
			label.setPointerSide(1);
			label.setPosition(Layout.entryMarginX + iconWidget.getWidth() + Layout.iconGap, getBaseY() + Layout.entryPaddingY);
			iconWidget.setPosition(Layout.entryMarginX, getBaseY() + Layout.entryPaddingY);
		} // if
		else {
			label.setPointerSide(2);
			// Mirrors the left layout: the bubble's right edge ends one gap plus one icon width
			// short of the right margin.
			label.setPosition(Layout.screenWidth - (Layout.entryMarginX + iconWidget.getWidth() + Layout.iconGap + label.getWidth()), getBaseY() + Layout.entryPaddingY);
			iconWidget.setPosition(Layout.screenWidth - (Layout.entryMarginX + iconWidget.getWidth()-3), getBaseY() + Layout.entryPaddingY);
		} // else
	} // ctor
	
	public final void paint (Graphics g) {
		g.setColor(colors[0]);
		g.fillRect(0, getBaseY(), Layout.screenWidth, getItemHeight());
		
		if (!isDirty()) {
			// The flag is set before the lookup so a missing image is not requested again on every
			// repaint.
			if (!thumbLoaded) {
				thumbLoaded = true;
				
				Image image;
				if ((image = getOwner().getImage(imageKey)) != null) {
					thumbWidget = new ImageWidget(image);
					// Centres the thumbnail horizontally under the icon, one thumbGap below it.
					thumbWidget.setPosition(iconWidget.getX() + ((iconWidget.getWidth() - thumbWidget.getWidth()) / 2), iconWidget.getY() + iconWidget.getHeight() + Layout.thumbGap);
				} // if
			} // if
			
			iconWidget.setVisible(true);
			iconWidget.paint(g);
			
			if (thumbWidget != null) {
				thumbWidget.setVisible(true);
				thumbWidget.paint(g);
			} // if
			
			label.setVisible(true);
			label.paint(g);
		} // if
	} // paint
	
	public final int getItemHeight () {
		// With rowScale 3 the height is three text lines plus top and bottom padding.
		return Layout.lineHeight*rowScale + 2*Layout.entryPaddingY;
	} // getItemHeight
}
