/*
 * Shows a result screen built from a text report. The constructor parses a bonus count and a games
 * count, shows their sum and a breakdown, and lays out six widgets with the bottom menu last. The
 * first paint clears the content area and paints the items inside a bottom-menu update; later
 * paints only paint the items. Keys that the focused widget does not handle move focus, or send it
 * to the bottom menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ResultScreen extends WidgetContainer
{
	private ItemCarousel bottomMenu;
	private ImageWidget splash;
	private ScrollableText scoreLabel;
	private ButtonItem actionButton;
	/**
	 * Starts true so that the content area is cleared on the first paint only; paint clears the
	 * flag afterwards.
	 */
	private boolean needsFullRedraw;

	public ResultScreen(String data) 
	{
		this.bottomMenu = null;
		   this.needsFullRedraw = true;
		   this.splash = null;
		   this.scoreLabel = null;
		   this.actionButton = null;
		   // The report needs three newline-ended lines: the first is skipped, the second holds
		   // "Bounus|" and the bonus, the third "Games|" and the games count. For example,
		   // "x\nBounus|5\nGames|3\n" gives "5" and "3". If a newline is missing, indexOf returns
		   // -1 and substring throws.
		   String afterHeader = data.substring(data.indexOf("\n") + 1);
		   String bonus = afterHeader.substring(afterHeader.indexOf("Bounus|") + 7, afterHeader.indexOf("\n"));
		   String rest = afterHeader.substring(afterHeader.indexOf("\n") + 1);
		   String games = rest.substring(rest.indexOf("Games|") + 6, rest.indexOf("\n"));
		   String scoreText = null;
		   common.GameLoader.Assets.play();
		   TextBar titleBar = new TextBar(Strings.get(Strings.RESULT_TITLE));
		   // Both counts go through Integer.parseInt, so non-numeric text throws
		   // NumberFormatException; the example above shows a total of 8.
		   TextLabel totalLabel = new TextLabel(Strings.get(Strings.TOTAL_PREFIX) + (Integer.parseInt(bonus) + Integer.parseInt(games)) + Strings.get(Strings.TOTAL_SUFFIX));
		   totalLabel.setPosition((Layout.screenWidth - totalLabel.getWidth()) / 2, Layout.totalLabelY);
		   this.splash = new ImageWidget(ImageIds.load(ImageIds.RESULT_IMAGE));
		   this.splash.setPosition(Layout.resultImageX, Layout.resultImageY);
		   scoreText = Strings.get(Strings.BONUS_PREFIX) + bonus + Strings.get(Strings.GAMES_PREFIX) + games;
		   this.scoreLabel = new ScrollableText(scoreText, (byte) 1, Layout.scoreTextWidth);
		   this.scoreLabel.setPosition(Layout.scoreTextX, Layout.scoreTextY);
		   this.scoreLabel.setSelectable(false);
		   this.scoreLabel.setLineGap(Layout.scoreLineGap);
		   this.bottomMenu = new ItemCarousel(101, 6);
		   this.bottomMenu.setPosition(0, Layout.screenHeight - this.bottomMenu.getHeight());
		   this.bottomMenu.setSelectable(true);
		   this.actionButton = new ButtonItem(Strings.get(Strings.RESULT_BUTTON), 72);
		   int buttonWidth = Geometry.stringWidth(Strings.get(Strings.RESULT_BUTTON), (byte) 3) + 7;
		   this.actionButton.setWidth(buttonWidth);
		   this.actionButton.setStyle(Layout.buttonStyle);
		   this.actionButton.setPosition(Layout.buttonX, Layout.buttonY);
		   this.actionButton.setHighlighted(true);
		   // The bottom menu must stay last, because handleKey reaches it through items.length -
		   // 1.
		   super.items = new Component2[]{titleBar, this.splash, totalLabel, this.scoreLabel, this.actionButton, this.bottomMenu};
		   this.focusPrevious();
}

	public final void paint(Graphics graphics) 
	{
		// A dirty splash triggers a repaint of the whole screen behind the items: the background
		// first, then a full white fill (16777215 is 0xFFFFFF).
		if (this.splash.isDirty())
		      {
		         WidgetContainer.paintBackground(graphics);
		         graphics.setColor(16777215);
		         graphics.fillRect(0, 0, Layout.screenWidth, Layout.screenHeight);
		      }
		      
		      if (this.needsFullRedraw)
		      {
		         graphics.setColor(16777215);
		         graphics.fillRect(0, Layout.contentTop, Layout.screenWidth, Layout.screenHeight - Layout.contentTop);
		         this.bottomMenu.beginUpdate();
		         this.paintItems(graphics);
		         this.bottomMenu.endUpdate();
		         this.needsFullRedraw = false;
		      }
		      else
		      {
		         this.paintItems(graphics);
		      }
		}

	public final void handleKey(int keyCode) 
	{
	      int state = this.bottomMenu.getState();
	      // Input is ignored while the bottom menu reports a non-zero state. A key that the
	      // focused widget handles itself never reaches the navigation below.
	      if (state == 0 && !super.items[super.focusIndex].handleKey(keyCode))
	      {
	         if (keyCode == -1004)
	         {
	            this.bottomMenu.collapse();
	            this.focusNext();
	            common.GameLoader.Click.play();
	         }

	         if (keyCode == -1005)
	         {
	            this.bottomMenu.collapse();
	            this.focusPrevious();
	            common.GameLoader.Click.play();
	         }

	         // -1002 and -1003 act the same way: focus leaves the current item and lands on the
	         // bottom menu, and a busy menu is told to end its update.
	         if (keyCode == -1002)
	         {
	            super.items[super.focusIndex].setFocused(false);
	            super.focusIndex = super.items.length - 1;
	            if (this.bottomMenu.isBusy())
	            {
	               this.bottomMenu.endUpdate();
	            }
	         }

	         if (keyCode == -1003)
	         {
	            super.items[super.focusIndex].setFocused(false);
	            super.focusIndex = super.items.length - 1;
	            if (this.bottomMenu.isBusy())
	            {
	               this.bottomMenu.endUpdate();
	            }
	         }
	      }
	}
}
