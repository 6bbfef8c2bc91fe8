/*
 * Receives SMS text messages on the port given by AppConfig.getBuild() and turns each into an
 * invitation dialog. run opens the MessageConnection once and blocks in receive while the static
 * running flag is set. Each payload is split on '|' into code, header, number and detail, and the
 * number is parsed as a screen id whose title goes into the dialog text. close2 closes the
 * connection, which the messaging API reports to a waiting receive as InterruptedIOException, and
 * run then returns quietly. Any other failure shows an error dialog instead.
 */
package unnamed;

import common.GameLoader;
import common.Main;

import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsListener
  implements Runnable
{
  /**
   * The receive loop continues only while this is true; it is static and so shared by every
   * listener.
   */
  private static boolean running = false;
  private MessageConnection connection = null;

  public SmsListener() {
    running = true;
  }

  public final void close2()
  {
    try {
      if (this.connection != null)
        this.connection.close();
    } catch (Exception e) {
    }
  }

  public final void run() {
    String port = AppConfig.getBuild();
    String url = new StringBuffer().append("sms://:").append(port).toString();
    try
    {
      if (this.connection == null) {
        this.connection = ((MessageConnection)Connector.open(url));
      }
      while ((running) && (this.connection != null)) {
        TextMessage message = (TextMessage)this.connection.receive();
        String payload = message.getPayloadText();
        // payload fields are separated by '|'
        String code;
        String header;
        String number;
        String detail;
        int screenId;
        try {
          // A payload such as "A|Hi|3|x" yields code A, header Hi, number 3 and detail x. A
          // missing '|' or a non-numeric number throws, and the message is skipped before
          // setMessage records it.
          code = payload.substring(0, payload.indexOf("|"));

          String rest = payload.substring(payload.indexOf("|") + 1);
          header = rest.substring(0, rest.indexOf("|"));

          rest = rest.substring(rest.indexOf("|") + 1);
          number = rest.substring(0, rest.indexOf("|"));

          rest = rest.substring(rest.indexOf("|") + 1);
          detail = rest.substring(0);

          screenId = Integer.parseInt(number);
          MessageWorker.setMessage(payload, message.getAddress());
        } catch (RuntimeException e) {
          continue;
        }

        String title = GameLoader.screenStack.findTitle(screenId);
        Params params = new Params();
        // The number and code travel on the OK button's params.
        params.put(Params.KEY_NUMBER, number);
        params.put(Params.KEY_CODE, code);
        DialogScreen2 dialogScreen2 = new DialogScreen2(GameLoader.canvas.getCurrentScreen(), Strings.get(Strings.INVITE_TITLE), new StringBuffer().append(header).append("\n").append(Strings.get(Strings.SCREEN_LABEL)).append(title).append(Strings.get(Strings.DETAIL_LABEL)).append(detail).append(Strings.get(Strings.UNIT_LABEL)).toString());
        dialogScreen2.getOkButton().setParams(params);
        if (Main.isPushRegistered()) {
          dialogScreen2.getCancelButton().setActionCode(7);
        }

        // The OK button's action code depends on whether GameLoader reports loading as done.
        if (!GameLoader.isLoaderDone())
          dialogScreen2.getOkButton().setActionCode(22);
        else
          dialogScreen2.getOkButton().setActionCode(21);
        // An active game is paused before the dialog replaces the current screen.
        if (GameListController.isGameActive()) {
          GameListController screenStack = GameLoader.screenStack;
          GameListController.pauseScreen(screenStack.getCurrent());
        }
        GameLoader.canvas.setScreen(dialogScreen2);
      }
    } catch (InterruptedIOException e) {
      return;
    } catch (Exception e) {
      DialogScreen2 dialogScreen2 = new DialogScreen2(GameLoader.canvas.getCurrentScreen(), Strings.get(Strings.ERROR_TITLE), Strings.get(Strings.ERROR_TEXT));
      dialogScreen2.getOkButton().setText(Strings.get(Strings.ERROR_BUTTON));
      dialogScreen2.getOkButton().setActionCode(7);
      dialogScreen2.getCancelButton().setText("");
      dialogScreen2.getCancelButton().setEnabled(false);
      GameLoader.canvas.setScreen(dialogScreen2);
    }
  }
}
