/*
 * Draws one row of a paged list, with an alternating background, an optional indicator, a framed
 * thumbnail and three clipped text lines, and acts when the row is activated. Rows are stacked by
 * index at the height of the indicator image, which also sets the row height. Activation does
 * nothing unless the row carries a message id other than -1. In that case it opens a confirm
 * dialog, hands the id to an action panel, or updates the history of the SelectionScreen beneath a
 * popup and runs menu command 23.
 */
package unnamed;

import common.GameLoader;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListRow extends Row {

	private String title;
	private String subtitle;
	private String detail;
	private Image thumbnail;

	private boolean showMessage = false;
	private int messageId = -1;
	private boolean locked = false;
	private String sender;

	/**
	 * Arguments map by position onto the private constructor: getDescription becomes detail, getId
	 * the message id, isLocked the showMessage flag, getDetail the sender, getNote the tag and
	 * isEnabled the locked flag.
	 */
	public ListRow( PagedListScreen list, int index, ListItem2 item ) {
		this( list,
		      index,
			  item.getIcon(),
			  item.getTitle(),
			  item.getSubtitle(),
			  item.getDescription(),
			  item.getId(),
			  item.isLocked(),
			  item.getDetail(),
			  item.getNote(),
			  item.isEnabled() );
	}

	public ListRow( PagedListScreen list,
                  int index,
                  Image thumbnail,
                  String title,
                  String subtitle,
                  String detail,
                  String tag,
                  boolean enable )
	{
		// Rows built this way get message id -1, so activate ignores them; the tag is passed on
		// but the private constructor does not store it.
		this( list,
          index,
          thumbnail,
          title,
          subtitle,
          detail,
          -1,
          false,
          null,
          tag,
          false );
	}
	
	private ListRow( PagedListScreen list,
                   int index,
                   Image thumbnail,
                   String title,
                   String subtitle,
                   String detail,
                   int messageId,
                   boolean showMessage,
                   String sender,
                   String tag,
                   boolean locked )
  {
    super( list );
    this.messageId = messageId;
    this.thumbnail = thumbnail;
    this.detail = detail;
    this.subtitle = subtitle;
    this.title = title;
    this.showMessage = showMessage;
    this.sender = sender;
    this.locked = locked;
    this.rowIndex = index;
    // The indicator image fixes the row pitch; with an indicator 20 pixels tall, row 3 sits at
    // LIST_TOP + 60.
    indicatorImage = ImageLoader.loadImage( ImageLoader.CHECK_ICON );
    setY( Layout.LIST_TOP + index * indicatorImage.getHeight() );
  }

	public final void paint( Graphics g ) {
		// Even and odd rows take the two entries of rowColors in turn.
		g.setColor( rowColors[ rowIndex % 2 ] );
		g.fillRect( 0, getY(), Layout.SCREEN_WIDTH, indicatorImage.getHeight() );
    if( !isInactive() ) {
      if( isActive() ) {
        g.drawImage( indicatorImage, getX() + 2, getY(), Graphics.TOP | Graphics.LEFT );
      }
      int textOriginY = getY() + Layout.ROW_TEXT_OFFSET_Y;
      // Text starts right of the thumbnail plus the icon gap, and its width stops 4 pixels short
      // of the right screen edge.
      int textX = getX() + Layout.ICON_X_OFFSET + thumbnail.getWidth() + Layout.ICON_GAP;
      int width = Layout.SCREEN_WIDTH - textX - 4;
      g.setColor( 12440289 );
      // The frame is drawn one pixel outside the thumbnail on each side.
      g.drawRect( getX() + Layout.ICON_X_OFFSET - 1,
                  textOriginY - 1,
                  thumbnail.getWidth() + 1,
                  thumbnail.getHeight() + 1 );
      g.drawImage( thumbnail, getX() + Layout.ICON_X_OFFSET, textOriginY, Graphics.TOP | Graphics.LEFT );
      // Each line is clipped to the text width and a 30-pixel-tall box. The title uses style 3,
      // and the two lower lines use style 1, placed LINE2_OFFSET_Y and then a further
      // LINE3_OFFSET_Y below the title.
      MathUtil.drawClippedText( g,
        title,
        textX,
        textOriginY,
        textX,
        textOriginY,
        textX + width,
        textOriginY + 30,
        ( byte )( 3 ) );
      MathUtil.drawClippedText( g,
          subtitle,
          textX,
          textOriginY + Layout.LINE2_OFFSET_Y,
          textX,
          textOriginY + Layout.LINE2_OFFSET_Y,
          textX + width,
          textOriginY + Layout.LINE2_OFFSET_Y + 30,
          ( byte )( 1 ) );
      MathUtil.drawClippedText( g,
          detail,
          textX,
          textOriginY + Layout.LINE2_OFFSET_Y + Layout.LINE3_OFFSET_Y,
          textX,
          textOriginY + Layout.LINE2_OFFSET_Y + Layout.LINE3_OFFSET_Y,
          textX + width,
          textOriginY + Layout.LINE2_OFFSET_Y + Layout.LINE3_OFFSET_Y + 30,
          ( byte )( 1 ) );
      // Brings back the full clip after the clipped text calls, so later drawing can use the whole
      // screen.
      ScreenCanvas.setFullClip( g );
    }
  }
  
	public final int getHeight() {
		return indicatorImage.getHeight();
	}

	public final void activate() {
		Params params = new Params();
		// Only rows with a real message id that are not inactive respond, and the id goes into
		// params as a string.
		if( messageId != -1 ) {
			if( !isInactive() ) {
				params.put( Params.MESSAGE_ID, Integer.toString( messageId ) );
				if( showMessage ) {
					// The dialog shows the stored sender string; OK runs action 92 with the id
					// params, and cancel takes action code 28.
					DialogScreen2 dialog = new DialogScreen2( GameLoader.canvas.getCurrentScreen(),
							"",
              sender );
					dialog.getOkButton().setText( Strings.getString( Strings.OK_LABEL ) );
					dialog.getOkButton().setAction( 92, params );
					dialog.getCancelButton().setText( Strings.getString( Strings.CANCEL_LABEL ) );
					dialog.getCancelButton().setActionCode( 28 );
					GameLoader.canvas.setScreen( dialog );
					GameLoader.canvas.repaintNow();
				} else {
					if( !locked ) {
						// Unlocked rows require the current screen to be a SelectionScreen, and
						// the cast throws otherwise.
						SelectionScreen current = ( SelectionScreen )GameLoader.canvas.getCurrentScreen();
						params.put( Params.MESSAGE_ID, Integer.toString( messageId ) );
						params.put( Params.SCREEN, current );
						ActionPanel panel
						  = new ActionPanel( "",
						                     92,
						                     params );
						panel.canFocus();
					} else {
					  // The popup is shown and painted before the work, and the SelectionScreen is
					  // then read as the canvas's previous screen.
					  GameLoader.canvas.setScreen( new PopupView( GameLoader.canvas.getCurrentScreen() ) );
					  GameLoader.canvas.repaintNow();
						MenuCommandHandler dispatch = new MenuCommandHandler();
						SelectionScreen screen
						  = ( SelectionScreen )GameLoader.canvas.getPreviousScreen();
            // Id -2 pops one history entry and records whether a list item remains; other ids push
            // the id and title only when the screen's stage is not 0.
            if( messageId == -2 ) {
							screen.popEntry();
							params.put( Params.SELECTED, screen.hasListItem() );
						} else if( screen.getStage() != 0 )	{
							screen.pushEntry( messageId, title );
							params.put( Params.SELECTED, messageId );
						}
						// HISTORY_FLAG is 1 once the history holds two or more entries, and 0
						// otherwise.
						if( screen.historySize() >= 2 ) {
							params.put( Params.HISTORY_FLAG, 1 );
						} else {
							params.put( Params.HISTORY_FLAG, 0 );
						}
						screen.refreshTitle();
						params.put( Params.SCREEN, screen );
						// The params, with the screen added, are given to the handler before
						// command 23 runs.
						dispatch.setOptions( params );
						dispatch.setId( 23 );
						dispatch.runSelectedAction();
					}
				}
			}
		}
	}

}
