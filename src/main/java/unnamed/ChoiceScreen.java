/*
 * Builds a selection screen whose title and prompt depend on a mode number. It stacks a backdrop,
 * a one-line prompt, a paged list of the supplied items, an optional hidden empty-list label and a
 * bottom carousel into the container's item array. Keys go first to the focused item. Only keys
 * that item leaves unhandled, and only while the carousel's state is 0, move focus or slide the
 * carousel back. The scroll queries required by Checkable are answered by the paged list.
 */
package unnamed;

import common.GameLoader;
import common.GraphicsHelper;
import javax.microedition.lcdui.Graphics;

public final class ChoiceScreen extends ItemContainer implements Checkable {

  private CarouselScreen menu = null;
  private boolean firstPaint = true;
  private PagedListScreen list = null;
  private int mode = 0;
  private ScrollableTextBox button = null;

  public ChoiceScreen( int mode, ItemProvider items ) {
    String title;
    String text;
    this.mode = mode;
    GameLoader.gameState.loadMainImages();
    // Modes 1 and 3 take localized strings, mode 2 uses fixed English text, and every other value
    // falls back to the default pair.
    if( this.mode == 1 ) {
      title = Strings.getString( Strings.MODE1_TITLE );
      text = Strings.getString( Strings.MODE1_TEXT );
    } else if( this.mode == 2 ) {
      title = "Send";
      text = "Choose a user to send skiller to";
    } else if( this.mode == 3 ) {
      title = Strings.getString( Strings.MODE3_TITLE );
      text = Strings.getString( Strings.MODE3_TEXT );
    } else {
      title = Strings.getString( Strings.DEFAULT_TITLE );
      text = Strings.getString( Strings.DEFAULT_TEXT );
    }
    Component backdrop = new Backdrop( title );
    // The prompt is cut to fit one screen width before it becomes a label.
    String clipped = GraphicsHelper.truncateText( text,
                                           Layout.SCREEN_WIDTH,
                                           ( byte )( 1 ) );
    list = new PagedListScreen( this );
    list.setXAndHeight( 0, Layout.LIST_Y );
    list.setPosition( Layout.SCREEN_WIDTH, Layout.LIST_HEIGHT );
    list.setCommandEntries( this.mode, items.getItems() );
    // When the list ends up empty, modes 0 to 2 each get a label box at the empty-text position,
    // and it starts hidden; in mode 3, or when the list has entries, button stays null.
    if( list.getItems().length == 0 ) {
      if( this.mode == 0 ) {
        button = new ScrollableTextBox( Strings.getString( Strings.EMPTY_LABEL_0 ),
                                        ( byte )( 3 ),
                                        Layout.emptyTextWidth );
        button.setXAndHeight( Layout.emptyTextX, Layout.emptyTextY );
        button.setVisible( false );
      } else if( this.mode == 1 ) {
        button = new ScrollableTextBox( Strings.getString( Strings.EMPTY_LABEL_1 ),
                                        ( byte )( 3 ),
                                        Layout.emptyTextWidth );
        button.setXAndHeight( Layout.emptyTextX, Layout.emptyTextY );
        button.setVisible( false );
      } else if( this.mode == 2 ) {
        button = new ScrollableTextBox( Strings.getString( Strings.EMPTY_LABEL_2 ),
                                        ( byte )( 3 ),
                                        Layout.emptyTextWidth );
        button.setXAndHeight( Layout.emptyTextX, Layout.emptyTextY );
        button.setVisible( false );
      }
    }
    TextLabel content = new TextLabel( clipped );
    content.truncateText();
    // Mode 3 uses a different carousel configuration. The carousel is then pinned to the bottom
    // edge by placing it at screen height minus its own height.
    menu = this.mode == 3
           ? new CarouselScreen( 100, 32 )
           : new CarouselScreen( 102, 3 );
    menu.setXAndHeight( 0, Layout.SCREEN_HEIGHT - menu.getHeight() );
    // Array order matters because focus moves through these indexes; the two focusNext calls
    // advance focus two steps from the container's starting index.
    setItems( new Component[] { backdrop, content, list, button, menu } );
    focusNext();
    focusNext();
  }

  public final void paint( Graphics g ) {
    // The first paint clears the whole screen to white and paints the items between startScroll
    // and slideBack on the carousel; later paints just draw the items over what is there.
    if( firstPaint ) {
      g.setColor( 0xFFFFFF );
      g.fillRect( 0, 0, Layout.SCREEN_WIDTH, Layout.SCREEN_HEIGHT );
      menu.startScroll();
      super.paintItems( g );
      menu.slideBack();
      firstPaint = false;
    } else {
      super.paintItems( g );
    }
  }

  /**
   * {@inheritDoc}
   */
  public final void onKey( int keyCode ) {
    // Codes -1004 and -1005 both advance focus, while -1002 and -1003 first slide a moving
    // carousel back and then advance focus.
    if( menu.getState() == 0
        && !getItems()[ getCurrentIndex() ].handleKey( keyCode ) )
    {
      if( keyCode == -1004 ) {
        list.isActive();
        focusNext();
      }
      if( keyCode == -1005 ) {
        list.isActive();
        focusNext();
      }
      if( keyCode == -1002 ) {
        if( menu.isMoving() ) {
          menu.slideBack();
        }
        focusNext();
      }
      if( keyCode == -1003 ) {
        if( menu.isMoving() ) {
          menu.slideBack();
        }
        focusNext();
      }
    }
  }

  /**
   * These delegate to the list, so the scroll state reflects only the paged list.
   */
  public final boolean canScrollDown() {
    return list.canScrollDown();
  }

  public final boolean canScrollUp() {
    return list.canScrollUp();
  }

  public final boolean canScroll() {
    return list.canScroll();
  }

}
