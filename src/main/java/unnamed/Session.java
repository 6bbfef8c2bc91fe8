package unnamed;

import common.GameLoader;
import common.Main;

/**
 * A billing order from a buyproduct reply, run on its own thread: pays by SMS (SMS_TEXT to
 * SMS_NUMBER) or, without a number, at BILL_URL in the browser, then asks the server to charge
 * it. The charge reply (84) confirms it; a failure shows a dialog instead.
 */
public final class Session extends Thread {
	private final Params params;
	private boolean failed = false;

	/** The order id goes into params as ORDER_ID, which the charge request sends. */
	public Session(String orderId, Params params) {
		params.put(Params.ORDER_ID, orderId);
		this.params = params;
	}

	public final void run() {
		String number = params.getString(Params.SMS_NUMBER);
		if (number != null && number.length() > 0) {
			// type 2: MessageSender calls setWaiting(true) before sending and onError on failure
			new MessageSender(this, new SmsTarget(params.getString(Params.SMS_TEXT), number, 2)).run();
		} else {
			try {
				Main.app.requestUrl(params.getString(Params.BILL_URL), GameLoader.canvas.getCurrentScreen());
			} catch (Exception e) {
				onError(e);
			}
		}
		if (!failed) {
			new GameServerClient().chargeOrder(params, this);
		}
	}

	/** The billing SMS is about to go out: the busy popup covers the screen meanwhile. */
	public final void setWaiting(boolean waiting) {
		if (waiting) {
			GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));
		}
	}

	/** The server's answer to the charge: the notification when paid, the failure otherwise. */
	public final void setConfirmed(boolean confirmed) {
		if (confirmed) {
			show(params.getString(Params.NOTIFICATION_TEXT));
		} else {
			onError(null);
		}
	}

	/** The purchase did not go through: no charge request follows. */
	public final void onError(Exception e) {
		failed = true;
		show(Strings.get(Strings.ERROR_TRY_AGAIN));
	}

	/** A one-button dialog whose OK goes back (action 28). */
	private void show(String text) {
		DialogScreen dialog = new DialogScreen(GameLoader.canvas.getCurrentScreen(), text);
		dialog.getOptionList().setActionCode(28);
		GameLoader.canvas.setScreen(dialog);
	}
}
