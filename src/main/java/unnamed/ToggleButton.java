/*
 * An on/off button drawn with one of four images chosen by focus and state, which the select code
 * -1006 or any hit test flips. When marked as part of a group it acts like a radio button: turning
 * it on first clears every other ToggleButton on the current screen.
 */
package unnamed;

import common.GameLoader;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ToggleButton extends Component {

	private boolean onOff = false;
	private Image imgOn = null;
	private Image imgOff = null;
	private Image imgOnFocus = null;
	private Image imgOffFocus = null;
	private boolean group = false;

	public ToggleButton( int x, int y ) {
		super();
		setVisible( true );
		setEnabled( true );
		this.imgOn = ImageLoader.getImage( ImageLoader.IMG_ON );
		this.imgOff = ImageLoader.getImage( ImageLoader.IMG_OFF );
		this.imgOnFocus = ImageLoader.getImage( ImageLoader.IMG_ON_FOCUS );
		this.imgOffFocus = ImageLoader.getImage( ImageLoader.IMG_OFF_FOCUS );
		// The bounds use the size of the focused-on image for every state.
		setBounds( x, y, imgOnFocus.getWidth(), imgOnFocus.getHeight() );
	}

	public final boolean handleKey( final int keyCode ) {
		if( keyCode == -1006 ) {
			// In group mode, selecting sets this button on even if it was already on; otherwise
			// the state inverts.
			if( group ) {
				GameLoader.canvas.activateItems();
				for( int i = 0; i < GameLoader.canvas.getCurrentScreen().getItems().length; i++ ) {
					if( GameLoader.canvas.getCurrentScreen().getItems()[ i ] instanceof ToggleButton ) {
						ToggleButton other = ( ToggleButton )GameLoader.canvas.getCurrentScreen().getItems()[ i ];
						other.onOff = false;
					}
				}
				onOff = true;
			} else {
				onOff = !onOff;
			}
			// Returns true so the container treats the key as handled once a repaint is requested.
			super.setEnabled( true );
			( ( Canvas )GameLoader.canvas ).repaint();
			return true;
		}
		return false;
	}
	
	/**
	 * Every hit test toggles the button and reports a hit, whatever the coordinates.
	 */
	public final boolean containsPoint( int x, int y ) {
		handleKey( -1006 );
		return true;
	}
	
	public final void paint( Graphics g ) {
		applyClip( g );
		if( isActive() ) {
			if( onOff ) {
				g.drawImage( imgOnFocus, x, getY(), Graphics.TOP | Graphics.LEFT );
			} else {
				g.drawImage( imgOffFocus, x, getY(), Graphics.TOP | Graphics.LEFT );				
			}
		} else {
			if( onOff ) {
				g.drawImage( imgOn, x, getY(), Graphics.TOP | Graphics.LEFT );
			} else {
				g.drawImage( imgOff, x, getY(), Graphics.TOP | Graphics.LEFT );
			}
		}
	}

	public final boolean isOn() {
		return onOff;
	}

	public final void setOn( boolean onOff ) {
		this.onOff = onOff;
	}

	/**
	 * Passing true switches on group behaviour for later selects.
	 */
	public final void markChanged( boolean group ) {
		this.group = group;
	}

}
