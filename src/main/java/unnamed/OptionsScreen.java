/*
 * Builds the sound and vibration settings screen and keeps a save button's parameters in step with
 * the two choice lists. The constructor lays out labels and choice lists, mirroring x positions
 * when Strings reports right-to-left text. It also places a logo, a hidden back box and a carousel
 * at the bottom. Before every key or pointer event, saveState copies the current text of both
 * lists into the save button's params, so a save carries the latest choices.
 */
package unnamed;

import common.GameLoader;
import javax.microedition.lcdui.Graphics;

public final class OptionsScreen extends ItemContainer {

  private CarouselScreen softKeys = null;
  private boolean firstPaint = true;
  private ScrollableTextBox backButton = null;
  private ChoiceList soundToggle = null;
  private ChoiceList vibrateToggle = null;
  private ImageItem logo = null;
  private ActionPanel saveButton = null;

  public OptionsScreen() {
    super();
    GameLoader.gameState.prepareOptionsScreen();
    Component backdrop = new Backdrop( Strings.getString( Strings.MODE1_TITLE ) );
    Component content = new TextLabel( Strings.getString( Strings.TITLE_TEXT ) );
    // Centers the title label horizontally, with x set to half the space left after its width.
    content.setXAndHeight( ( Layout.SCREEN_WIDTH - content.getWidth() ) / 2, Layout.TITLE_Y );
    backButton = new ScrollableTextBox( Strings.getString( Strings.BACK_LABEL ), ( byte )( 1 ), Layout.BUTTON_WIDTH );
    backButton.setXAndHeight( Layout.BACK_BUTTON_X, Layout.BACK_BUTTON_Y );
    backButton.setVisible( false );
    Component label = new TextLabel( Strings.getString( Strings.SOUND_LABEL ) );
    // Right-to-left layouts measure the label from the right edge with the same margin and give it
    // a fixed 100 by 25 box; the choice lists below are mirrored the same way.
    if( Strings.isRtl() ) {
      label.setBounds( Layout.SCREEN_WIDTH - label.getWidth() - Layout.LABEL_MARGIN_X, Layout.LABEL_Y, 100, 25 );
    } else {
      label.setXAndHeight( Layout.LABEL_MARGIN_X, Layout.LABEL_Y );
    }
    soundToggle = new ChoiceList( 12, 3 );
    if( Strings.isRtl() ) {
      soundToggle.setBounds( Layout.SCREEN_WIDTH - Layout.FIELD_WIDTH - Layout.FIELD1_MARGIN,
                             Layout.FIELD1_Y,
                             Layout.FIELD_WIDTH,
                             Layout.FIELD_HEIGHT );
    } else {
      soundToggle.setXAndHeight( Layout.FIELD1_MARGIN, Layout.FIELD1_Y );
    }
    soundToggle.setPosition( Layout.FIELD_WIDTH, Layout.FIELD_HEIGHT );
    soundToggle.setVisible( true );
    soundToggle.setHighlighted( true );
    Component vibrateLabel = new TextLabel( Strings.getString( Strings.VIBRATE_LABEL ) );
    if( Strings.isRtl() ) {
      vibrateLabel.setBounds( Layout.SCREEN_WIDTH - vibrateLabel.getWidth() - Layout.LABEL2_MARGIN_X, Layout.LABEL2_Y, 100, 25 );
    } else {
      vibrateLabel.setXAndHeight( Layout.LABEL2_MARGIN_X, Layout.LABEL2_Y );
    }
    vibrateToggle = new ChoiceList( 13, 1 );
    if( Strings.isRtl() ) {
      vibrateToggle.setBounds( Layout.SCREEN_WIDTH - Layout.FIELD_WIDTH - Layout.FIELD2_MARGIN, 
                               Layout.FIELD2_Y, 
                               Layout.FIELD_WIDTH, 
                               Layout.FIELD_HEIGHT );
    } else {
      vibrateToggle.setXAndHeight( Layout.FIELD2_MARGIN, Layout.FIELD2_Y );
    }
    vibrateToggle.setPosition( Layout.FIELD_WIDTH, Layout.FIELD_HEIGHT );
    vibrateToggle.setVisible( true );
    vibrateToggle.setHighlighted( true );
    // Action code 26 is carried together with the params that saveState fills in.
    saveButton = new ActionPanel( Strings.getString( Strings.SAVE_LABEL ), 26 );
    saveButton.hideBackground( true );
    saveButton.setPosition( Layout.ACTION_X, Layout.ACTION_Y );
    saveButton.setXAndHeight( Layout.ACTION_BOX_X, Layout.ACTION_BOX_Y );
    logo = new ImageItem( ImageLoader.getImage( ImageLoader.LOGO_IMAGE ) );
    logo.setXAndHeight( Layout.LOGO_X, Layout.LOGO_Y );
    // The carousel's top is set to screen height minus its height, which puts it against the
    // bottom edge.
    softKeys = new CarouselScreen( 102, 21 );
    softKeys.setXAndHeight( 0, Layout.SCREEN_HEIGHT - softKeys.getHeight() );
    softKeys.setVisible( true );
    // The carousel is the last item, index 9, and the -1002 and -1003 keys jump focus there.
    setItems( new Component[] { backdrop,
                                content,
                                logo,
                                backButton,
                                label,
                                soundToggle,
                                vibrateLabel,
                                vibrateToggle,
                                saveButton,
                                softKeys } );
    // Focus starts one step back from the container's starting index.
    focusPrevious();
  }

  public final void paint( Graphics g ) {
    // An enabled logo forces a white clear on every paint, in addition to the clear done on the
    // first paint.
    if( logo.isEnabled() ) {
      g.setColor( 0xFFFFFF );
      g.fillRect( 0, 0, Layout.SCREEN_WIDTH, Layout.SCREEN_HEIGHT );
    }
    if( firstPaint ) {
      g.setColor( 0xFFFFFF );
      g.fillRect( 0, 0, Layout.SCREEN_WIDTH, Layout.SCREEN_HEIGHT );
      softKeys.startScroll();
      super.paintItems( g );
      softKeys.slideBack();
      firstPaint = false;
    } else {
      // Later paints refresh the items before drawing them.
      refreshItems();
      super.paintItems( g );
    }
  }

  private void saveState() {
    Params params = new Params();
    params.put( Params.keyO, soundToggle.getText() );
    params.put( Params.keyQ, vibrateToggle.getText() );
    saveButton.setParams( params );
  }

  public final void onKey( int keyCode ) {
    // Params are refreshed before the key is handled, so pressing the save button sends the toggle
    // texts as they stood before that key.
    saveState();
    if( softKeys.getState() == 0
        && !getItems()[ getCurrentIndex() ].handleKey( keyCode ) )
    {
      // -1004 moves focus forward and -1005 backward. -1002 and -1003 unfocus the current item,
      // jump to the last item and slide a moving carousel back.
      if( keyCode == -1004 ) {
        softKeys.isActive();
        focusNext();
      }
      if( keyCode == -1005 ) {
        softKeys.isActive();
        focusPrevious();
      }
      if( keyCode == -1002 ) {
        getItems()[ getCurrentIndex() ].setFocused( false );
        setCurrentIndex( getItems().length - 1 );
        if( softKeys.isMoving() ) {
          softKeys.slideBack();
        }
      }
      if( keyCode == -1003 ) {
        getItems()[ getCurrentIndex() ].setFocused( false );
        setCurrentIndex( getItems().length - 1 );
        if( softKeys.isMoving() ) {
          softKeys.slideBack();
        }
      }
    }
  }

  /**
   * Pointer presses refresh the params the same way before the container handles them.
   */
  public final boolean onPointerPressed( int x, int y ) {
    saveState();
    return super.onPointerPressed( x, y );
  }

}
