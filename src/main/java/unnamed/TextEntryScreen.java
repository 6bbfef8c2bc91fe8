/*
 * Builds a screen whose two labels both end with the given title, plus a text input, a button
 * bound to action 64 and a carousel along the bottom edge. The constructor lays everything out and
 * widens the button to fit its label. paint clears the screen and draws the frame under the items.
 * onKey moves focus between the items. The title and the text input are handed out through the
 * getters.
 */
package unnamed;

import common.GameLoader;
import common.GraphicsHelper;

import javax.microedition.lcdui.Graphics;

/**
 * The message composer: a text field for the recipient named by title, a send button (action 64)
 * and the carousel.
 */
public final class TextEntryScreen extends ItemContainer {
	private CarouselScreen carousel = null;
	private String title = null;
	private TextInputScreen gauge = null;
	
	private Backdrop titleBar = null;
	private ActionPanel button = null;
	
	public TextEntryScreen(String title) {
		GameLoader.gameState.loadDetailImages();
		
		this.title = title;
		this.titleBar = new Backdrop(Strings.get(Strings.REFUND_CHECK_TITLE));
		
		TextLabel userName = new TextLabel(Strings.get(Strings.RESULT_USER) + this.title);
		userName.setXAndHeight((Layout.screenWidth - userName.getWidth()) / 2, Layout.headerLabelY);
		
		TextLabel scoreLabel = new TextLabel(Strings.get(Strings.RESULT_SCORE) + this.title);
		scoreLabel.setAlign((byte)3);
		
		// For right-to-left text, the score label keeps the same margin, measured from the right
		// edge instead of the left.
		if (Strings.isRightToLeft()) {
			scoreLabel.setXAndHeight(Layout.screenWidth - scoreLabel.getWidth() - Layout.scoreLabelX, Layout.scoreLabelY);
		}
		else {
			scoreLabel.setXAndHeight(Layout.scoreLabelX, Layout.scoreLabelY);
		}
		
		this.gauge = new TextInputScreen(75);
		this.gauge.setBounds(Layout.resultGaugeX, Layout.resultGaugeY, Layout.resultGaugeWidth, Layout.resultGaugeHeight);
		this.gauge.markChanged(true);
		
		this.carousel = new CarouselScreen(102, 3);
		this.carousel.setXAndHeight(0, Layout.screenHeight - this.carousel.getHeight());
		this.carousel.setVisible(true);
		
		this.button = new ActionPanel(Strings.get(Strings.RESULT_BUTTON), 64);
		this.button.setVisible(true);
		
		// widen the button when its label does not fit the preferred width
		int prefWidth = 0;
		int neededWidth = 0;
		int extraWidth = 0;
		int neededHeight = 0;
		
		prefWidth = Layout.resultButtonWidth;
		
		// A label wider than the preferred width widens the button: a preferred 60 with a label
		// measuring 72 gives extraWidth 12 and a 72-wide button.
		if ((neededWidth = MathUtil.measureString(button.getText(), button.getFont())) > prefWidth) {
			extraWidth = neededWidth - prefWidth;
		}
		
		neededHeight = Layout.resultButtonHeight;
		
		// The size is set before the x, since the right-to-left x reads button.getWidth().
		button.setPosition(prefWidth + extraWidth, neededHeight);
		
		// mirrored button position for right-to-left languages
		if (Strings.isRightToLeft()) {
			// Subtracting the full width and adding back extraWidth keeps the left edge where a
			// preferred-width button would start, so the button grows rightward.
			button.setXAndHeight(Layout.screenWidth - button.getWidth() - Layout.resultButtonX + extraWidth, Layout.resultButtonY);
		}
		else {
			// Shifting left by extraWidth keeps the right edge at resultButtonX + prefWidth, so
			// the button grows leftward.
			button.setXAndHeight(Layout.resultButtonX - extraWidth, Layout.resultButtonY);
		}
		
		setItems(new Component[] {
			this.titleBar, userName,
			this.gauge, scoreLabel,
			this.button,
			this.carousel,
		});
		
		this.focusNext();
		this.carousel.slideRight();
	}
	
	public final void paint(Graphics g) {
		resetClip(g);
		
		// The white background, the four shadow edges and the framed box are drawn only while the
		// title bar is enabled; otherwise only the items repaint.
		if (this.titleBar.isEnabled()) {
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, Layout.screenWidth, Layout.screenHeight);
			
			g.drawImage(ImageLoader.getImage(ImageLoader.SHADOW_LEFT), 0, Layout.frameY, Graphics.TOP | Graphics.LEFT);
			g.drawImage(ImageLoader.getImage(ImageLoader.SHADOW_RIGHT), Layout.screenWidth - Layout.frameX - 1, Layout.frameY, Graphics.TOP | Graphics.LEFT);
			g.drawImage(ImageLoader.getImage(ImageLoader.SHADOW_UP), 0, Layout.frameTopY, Graphics.TOP | Graphics.LEFT);
			g.drawImage(ImageLoader.getImage(ImageLoader.SHADOW_DOWN), 0, Layout.frameY + Layout.frameHeight - 2, Graphics.TOP | Graphics.LEFT);
			
			GraphicsHelper.drawFramedBox(
				g,
				Layout.frameX, Layout.frameY,
				Layout.frameWidth,
				Layout.frameHeight,
				3, 4, Colors.frame
			);
		}
		
		this.paintItems(g);
	}
	
	public final void onKey(int i) {
		// Navigation keys act only while the carousel's state is 0 and the focused item has not
		// taken the key itself.
		if (this.carousel.getState() == 0 &&
		   !getItems()[getCurrentIndex()].handleKey(i)) {
			// Down and up step focus to the next or previous item and ask the canvas to refresh.
			if (i == -1004) {
				this.carousel.isActive();
				this.focusNext();
				GameLoader.canvas.refresh();
			}
			
			if (i == -1005) {
				this.carousel.isActive();
				this.focusPrevious();
				GameLoader.canvas.refresh();
			}
			
			// Left and right both send focus to the last item, the carousel, and pull it back if
			// it is moving; no refresh is asked for here.
			if (i == -1002) {
				getItems()[getCurrentIndex()].setFocused(false);
				setCurrentIndex(getItems().length - 1);
				
				if (this.carousel.isMoving()) {
					this.carousel.slideBack();
				}
			}
			
			if (i == -1003) {
				getItems()[getCurrentIndex()].setFocused(false);
				setCurrentIndex(getItems().length - 1);
				
				if (this.carousel.isMoving()) {
					this.carousel.slideBack();
				}
			}
		}
	}
	
	public final String getTitle() {
		return this.title;
	}
	
	public final TextInputScreen getGauge() {
		return this.gauge;
	}
}
