/*
 * Sends one text message to an SmsTarget over the Wireless Messaging API and is meant to run on
 * its own thread. After sending, it may show a confirmation dialog and launch a game. When a
 * session is given, the sender is marked as waiting and the session receives any failure; without
 * one, a failure shows an error dialog.
 */
package unnamed;

import common.GameLoader;
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class MessageSender implements Runnable {

  private String picName = null;
  private String picPlayer = null;
  private SmsTarget destination;
  private Session session = null;
  private boolean wait = false;
  
  /**
   * A non-null session switches error reporting to session.onError.
   */
  public MessageSender( Session session, SmsTarget destination) {
    this.destination = destination;
    if( session != null ) {
      this.session = session;
      wait = true;
    }
  }
  
  public MessageSender( SmsTarget destination ) {
    this( null, destination );
  }
  
  /**
   * The game fields are set after the delegated constructor, so picName stays null and nothing is
   * launched unless this constructor is used.
   */
  public MessageSender( SmsTarget destination, String picName, String picPlayer ) {
    this( destination );
    this.picName = picName;
    this.picPlayer = picPlayer;
  }

  public final void run() {
    try {
      if( destination.getType() == 2 ) {
        // Targets of type 2 need a session; with none, the resulting exception is reported through
        // the error dialog.
        session.setWaiting( true );
      }
      // The same URI opens the connection and addresses the message, and the payload is the
      // target's tag. The finally block closes the connection whether or not the send succeeds.
      MessageConnection mc = ( MessageConnection )Connector.open( destination.toUri() );
      try {
        TextMessage message = ( TextMessage )mc.newMessage( MessageConnection.TEXT_MESSAGE );
        message.setAddress( destination.toUri() );
        message.setPayloadText( destination.getTag() );
        mc.send( message );
      } finally {
        if( mc != null ) {
          mc.close();
        }
      }
      if( destination.isBinary() ) {
        DialogScreen2 dialog;
        dialog = new DialogScreen2( GameLoader.canvas.getCurrentScreen(),
                                    Strings.getString( Strings.DIALOG_TITLE ),
                                    Strings.getString( Strings.DIALOG_TEXT ) );
        dialog.getOkButton().setText( Strings.getString( Strings.OK_LABEL ) );
        // The confirmation offers only OK with action code 35, since the cancel button is blanked
        // and hidden.
        dialog.getOkButton().setActionCode( 35 );
        dialog.getCancelButton().setText( "" );
        dialog.getCancelButton().setVisible( false );
        GameLoader.canvas.setScreen( dialog );
      }
      if( picName != null ) {
        Job screen;
        // picName must parse as an integer, and a NumberFormatException lands in the catch below.
        screen = GameLoader.screenStack.launchGame( Integer.parseInt( picName ),
                                          false, 
                                          picName, 
                                          picPlayer, 
                                          true, 
                                          null );
        GameServerClient client
          = new GameServerClient();
        client.reconnect( picPlayer, screen.isReady() );
      }
    } catch( Exception e ) {
      if( wait ) {
        session.onError( e );
      } else {
        DialogScreen dialog = new DialogScreen( GameLoader.canvas.getCurrentScreen(),
                                                Strings.getString( Strings.ERROR_TEXT ) );
        dialog.getOptionList().setActionCode( 40 );
        GameLoader.canvas.setScreen( dialog );
      }
    }
  }

}
