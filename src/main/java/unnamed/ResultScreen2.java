package unnamed;

import common.GameLoader;
import common.PaintUtil;

import javax.microedition.lcdui.Graphics;

/**
 * Shows a result with a gauge, a button and the carousel.
 */
public final class ResultScreen2 extends WidgetContainer {
	private ItemCarousel carousel = null;
	private String title = null;
	private Gauge gauge = null;
	
	private TextBar titleBar = null;
	private ButtonItem button = null;
	
	public ResultScreen2(String title) {
		GameLoader.gameData.loadResultImages();
		GameLoader.gameData.loadFrameImages();
		
		this.title = title;
		this.titleBar = new TextBar(Strings.get(Strings.RESULT_TITLE));
		
		TextLabel userName = new TextLabel(Strings.get(Strings.RESULT_USER) + this.title);
		userName.setPosition((Layout.screenWidth - userName.getWidth()) / 2, Layout.headerLabelY);
		
		// Both this label and the user label append the same title.
		TextLabel scoreLabel = new TextLabel(Strings.get(Strings.RESULT_SCORE) + this.title);
		scoreLabel.setAlign((byte)3);
		
		if (Strings.isRightToLeft()) {
			scoreLabel.setPosition(Layout.screenWidth - scoreLabel.getWidth() - Layout.scoreLabelX, Layout.scoreLabelY);
		}
		else {
			scoreLabel.setPosition(Layout.scoreLabelX, Layout.scoreLabelY);
		}
		
		this.gauge = new Gauge(75);
		this.gauge.setBounds(Layout.resultGaugeX, Layout.resultGaugeY, Layout.resultGaugeWidth, Layout.resultGaugeHeight);
		this.gauge.setFilled(true);
		
		this.carousel = new ItemCarousel(102, 3);
		this.carousel.setPosition(0, Layout.screenHeight - this.carousel.getHeight());
		this.carousel.setActive(true);
		
		this.button = new ButtonItem(Strings.get(Strings.RESULT_BUTTON), 64);
		this.button.setActive(true);
		
		// widen the button when its label does not fit the preferred width
		int prefWidth = 0;
		int neededWidth = 0;
		int extraWidth = 0;
		int neededHeight = 0;
		
		prefWidth = Layout.resultButtonWidth;
		
		if ((neededWidth = MathUtil.measureString(button.getFont(), button.getLabel())) > prefWidth) {
			// With a preferred width of 80 and a label of 95, extraWidth is 15 and the button
			// becomes 95 wide; otherwise it stays 0.
			extraWidth = neededWidth - prefWidth;
		}
		
		neededHeight = Layout.resultButtonHeight;
		
		button.setSize(prefWidth + extraWidth, neededHeight);
		
		// mirrored button position for right-to-left languages
		if (Strings.isRightToLeft()) {
			// Left to right, the x moves left by extraWidth so the right edge stays at
			// resultButtonX plus the preferred width. The mirrored layout keeps the left edge
			// fixed and grows to the right.
			button.setPosition(Layout.screenWidth - button.getWidth() - Layout.resultButtonX + extraWidth, Layout.resultButtonY);
		}
		else {
			button.setPosition(Layout.resultButtonX - extraWidth, Layout.resultButtonY);
		}
		
		super.items = new Component[] {
			this.titleBar, userName,
			this.gauge, scoreLabel,
			this.button,
			this.carousel,
		};
		
		this.focusNext();
		this.carousel.swipeRight();
	}
	
	public final void paint(Graphics g) {
		// The clip is reset before the full-screen fill so the fill covers the whole screen.
		WidgetContainer.resetClip(g);
		
		if (this.titleBar.isVisible()) {
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, Layout.screenWidth, Layout.screenHeight);
			
			g.drawImage(GameLoader.gameData.frameLeft, 0, Layout.frameY, Graphics.TOP | Graphics.LEFT);
			g.drawImage(GameLoader.gameData.frameRight, Layout.screenWidth - Layout.frameX - 1, Layout.frameY, Graphics.TOP | Graphics.LEFT);
			g.drawImage(GameLoader.gameData.frameTop, 0, Layout.frameTopY, Graphics.TOP | Graphics.LEFT);
			g.drawImage(GameLoader.gameData.frameBottom, 0, Layout.frameY + Layout.frameHeight - 2, Graphics.TOP | Graphics.LEFT);
			
			PaintUtil.drawFrame(
				g,
				Layout.frameX, Layout.frameY,
				Layout.frameWidth,
				Layout.frameHeight,
				3, 4, Colors.frame
			);
		}
		
		this.paintItems(g);
	}
	
	/**
	 * Runs only while the carousel state is 0 and the focused item declines the key. -1004 and
	 * -1005 cancel the carousel, move focus and refresh. -1002/-1003 jump to the carousel, which
	 * must stay the last item.
	 */
	public final void handleKey(int i) {
		if (this.carousel.getState() == 0 &&
		   !super.items[super.focusIndex].handleKey(i)) {
			if (i == -1004) {
				this.carousel.cancel();
				this.focusNext();
				GameLoader.gameCanvas.refresh();
			}
			
			if (i == -1005) {
				this.carousel.cancel();
				this.focusPrevious();
				GameLoader.gameCanvas.refresh();
			}
			
			if (i == -1002) {
				super.items[super.focusIndex].setFocused(false);
				super.focusIndex = (super.items.length - 1);
				
				if (this.carousel.isBusy()) {
					this.carousel.swipeLeft();
				}
			}
			
			if (i == -1003) {
				super.items[super.focusIndex].setFocused(false);
				super.focusIndex = (super.items.length - 1);
				
				if (this.carousel.isBusy()) {
					this.carousel.swipeLeft();
				}
			}
		}
	}
	
	public final String getTitle() {
		return this.title;
	}
	
	public final Gauge getGauge() {
		return this.gauge;
	}
}
