/*
 * A Runnable that sends one text message described by an SmsUrl and then reports the result on the
 * canvas. run opens a MessageConnection on the request's URL, sends the host text as the payload
 * and closes the connection even when sending fails. After that it may show a sent popup, and when
 * a recipient id was given it adds a contact and reconnects a GameClient with the lid text. Any
 * exception goes to the listener's handleError if one was supplied, otherwise to an error screen.
 */
package unnamed;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable {

    private String recipientId = null;
    private String lidText = null;
    private ActionRunner listener = null;
    private boolean hasListener = false;
    private SmsUrl request;

    public SmsSender(ActionRunner listener, SmsUrl smsUrl) {
        this.request = smsUrl;
        if (listener != null) {
            this.listener = listener;
            // The catch block in run uses hasListener to choose between the listener and an error
            // screen.
            hasListener = true;
        }
    }

    public SmsSender(SmsUrl smsUrl) {
        this((ActionRunner) null, smsUrl);
    }

    public SmsSender(SmsUrl smsUrl, String recipientId, String lidText) {
        this(smsUrl);
        this.recipientId = recipientId;
        this.lidText = lidText;
    }

    public final void run() {
        try {
            if (this.request.getPort() == 2) {
                listener.showMessageIfAny(true);
            }
            MessageConnection connection = null;
            try {
                // The connection is assigned inside the expression so that the finally block can
                // close it whenever open succeeded, even if newMessage or send throws.
                TextMessage message = (TextMessage) (connection = (MessageConnection) Connector.open(this.request.toUrl())).newMessage("text");
                message.setAddress(this.request.toUrl());
                message.setPayloadText(this.request.getHost());
                connection.send(message);
            } finally {
                if (connection != null) {
                    ((Connection) connection).close();
                }
            }
            if (this.request.hasMessage()) {
                PopupForm popup = new PopupForm(common.Globals.canvas.getCurrentScreen(), Texts.get(Texts.SMS_SENT_TITLE), Texts.get(Texts.SMS_SENT_TEXT));
                popup.getButton().setLabel(Texts.get(Texts.OK));
                popup.getButton().setCommand(35);
                // The second button is blanked and deactivated so that the popup offers only the
                // OK button.
                popup.getSecondButton().setLabel("");
                popup.getSecondButton().setActive(false);
                common.Globals.canvas.show(popup);
            }
            if (this.recipientId != null) {
                // recipientId must be a decimal integer. A non-numeric id throws
                // NumberFormatException, which reaches the catch block after the message has
                // already been sent.
                common.Globals.contacts.add(Integer.parseInt(this.recipientId), false, this.recipientId, this.lidText, true, null);
                GameClient client = new GameClient();
                client.reconnect("&lid=" + this.lidText);
            }
        } catch (Exception e) {
            if (this.hasListener) {
                this.listener.handleError(e);
            } else {
                CreditsScreen errorScreen = new CreditsScreen(common.Globals.canvas.getCurrentScreen(), Texts.get(Texts.SMS_SEND_FAILED));

                errorScreen.getButton().setCommand(40);
                common.Globals.canvas.show(errorScreen);
            }
        }
    }
}
