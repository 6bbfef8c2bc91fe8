/*
 * A focusable on-screen button or row that paints itself in one of three layouts and, when
 * activated, runs one of many numbered actions: screen changes, login and registration, URL
 * requests, game launch and exit, and calls on GameServerClient. A key press (-1006) or a touch
 * reaches canFocus, which dispatches on actionCode. Most actions return directly, but several
 * share exit paths through the labeled blocks toBackScreen, openGame and backFromGame. Arguments
 * come from the Params object or the payload set through the constructors, setParams or setAction.
 * Action 10 defers the launch to run(), which a CountdownTimer calls when it finishes.
 */
package unnamed;

import common.GameLoader;
import common.GraphicsHelper;
import common.Main;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so that action 10 can pass this panel to CountdownTimer.setOnFinish and have
 * run() start the game once the countdown ends.
 */
public final class ActionPanel extends Component implements Runnable {
	
	private Image normalImage = null;
	private Image selectedImage = null;
	private Image backgroundImage = null;

	private String text = "";
	/**
	 * Text alignment codes: 200 draws left with 3 pixels of padding, 201 draws right with 3 pixels
	 * of padding, and 202 centers the text; paint draws no text for any other value.
	 */
	private int textAlign = 202;

	/**
	 * Selects the branch of canFocus; 0 and any other unlisted code reach the default case, which
	 * does nothing and returns true.
	 */
	private int actionCode = 0;
	
	/**
	 * Font id passed both to MathUtil.measureString and to MathUtil.drawClippedText, so the
	 * measured width matches the drawn text.
	 */
	private byte font = 3;
	/**
	 * When true, an inactive panel skips its white fill; an active panel always draws its framed
	 * box.
	 */
	private boolean noBackground = false;
	/**
	 * Holds any non-Params object given to setAction; only action 30 reads it, casting it to
	 * HttpTask.
	 */
	private Object payload = null;

	/**
	 * Arguments for the action; most cases read it without a null check, so those action codes
	 * need params set before canFocus runs.
	 */
	private Params params;

	/**
	 * Base state for every other constructor: enabled, visible, text mode (0) and centered text.
	 */
	public ActionPanel(){
		setEnabled(true);
		setVisible(true);

		noBackground = false;
		mode = 0;
		textAlign = 202;
	}

	public ActionPanel(String _text, int _actionCode){
		this(_text, _actionCode, null);
	}

	/**
	 * Builds a mode-1 row of children with action code 0, so activating the row itself has no
	 * action unless setActionCode or setAction is called later.
	 */
	public ActionPanel(Component[] children, int align, Params params){
		this("", 0, null);
		this.children = children;

		mode = 1;
		textAlign = 202;
		
		// Only the first ChoiceList among the children is kept; once set, containsPoint opens a
		// text input for it instead of running the action.
		choiceList = null;
		if (this.children!=null){
			for (int i=0; i<children.length; i++){
				if (this.children[i] instanceof ChoiceList){
					choiceList = (ChoiceList) this.children[i];
					break;
				}
			}
		}
	}

	public ActionPanel(String _text, int _actionCode, Params params){
		this(_text, _actionCode, 0, params);
	}

	/**
	 * this() runs first and sets mode 0 and the defaults; the assignments below then overwrite
	 * text, action and mode.
	 */
	public ActionPanel(String _text, int _actionCode, int mode, Params params){
		this();
		
		text = _text;
		actionCode = _actionCode;
		this.mode = mode;

		this.params =  params;
	}
	
	/**
	 * In mode 1 the focused child gets the key first and a consumed key stops here; otherwise key
	 * -1006 runs the action. Any other key returns false so the caller can handle it.
	 */
	public final boolean handleKey(int keyCode){
		if (mode==1 && selectedChild!=null){
			if (selectedChild.handleKey(keyCode)){
				return true;
			}
		}
		if (keyCode==-1006){
			canFocus();
			return true;
		}
		return false;
	}

	/**
	 * The coordinates are not examined, and the method always returns true.
	 */
	public final boolean containsPoint(int px, int py){

		if (choiceList!=null){
			// Opens a text input prefilled with the list's text, limited to the length of the
			// list's buffer and using its input flags.
			Element input = Main.app.createTextInput(choiceList.getText(), choiceList.buffer.length, choiceList.getInputFlags());
			input.refresh();
		}else{
			canFocus();
		}
		
		return true;
	}

	public final void paint(Graphics g){
		// Resets the clip to the full screen before drawing, so that clipping left over from an
		// earlier component does not cut off this one.
		ScreenCanvas.setFullClip(g);

		if (isActive()) {
			GraphicsHelper.drawFramedBox(g, x, getY(), getWidth(), getHeight(), 5, 2, Colors.frameColors);
			
		} else {
			if(!noBackground){
				g.setColor(0xffffff);
				g.fillRect(x, getY(), getWidth(), getHeight());			
			}
		}

		// Lays the children out as one row centered horizontally, each followed by the width of a
		// space in font 2. Example: width 100, children 20 and 30 wide, space 4: total = 50 + 2*4
		// = 58 and startX = x + 21. The first child sits at x+21 and the second at x+21+24 = x+45.
		if (mode==1 && children!=null){

			int space = MathUtil.measureString(" ", (byte) 2);

			int totalChildWidth = 0;
			for (int i=0; i<children.length; i++){
				totalChildWidth += children[i].getWidth();
			}
			totalChildWidth += (children.length * space);

			int startX = x + (getWidth() - totalChildWidth)/2;

			int offset;
			for (int i=0; i<children.length; i++){
				// Centers each child vertically; a child 10 high in a 30-high panel gets offset
				// 10.
				offset = (getHeight() - children[i].getHeight())/2;

				children[i].setXAndHeight(startX, getY()+offset);
				
				startX = startX + children[i].getWidth()+ space;
				// Each child is re-enabled on every paint, so disabling a child elsewhere lasts
				// only until the next repaint.
				children[i].setEnabled(true);
				children[i].paint(g);
			}
		}else{
			// Every text branch places the top at getY() + (height - Layout.textHeight)/2 and
			// clips 23 pixels below that point.
			if(!isPanelMode()){	
				if(textAlign == 200){
					MathUtil.drawClippedText(g, text, x + 3, getY() + (getHeight() - Layout.textHeight) / 2, x, getY(), x+getWidth(), getY() + (getHeight() - Layout.textHeight) / 2 + 23, font);
				}else if(textAlign == 201){
					// Right edge minus text width minus 3 of padding. Example: x=10, width=100,
					// text 40 wide gives xVal = 10+100-40-3 = 67.
					int xVal = x + getWidth() - MathUtil.measureString(text,font) - 3;
					MathUtil.drawClippedText(g, text, xVal, getY() + (getHeight() - Layout.textHeight) / 2, xVal, getY(), xVal+getWidth(), getY() + (getHeight() - Layout.textHeight) / 2 + 23, font);
				}else if(textAlign == 202){
					// Centered: a 40-wide text in a 100-wide panel at x=10 starts at 10 + 60/2 =
					// 40.
					MathUtil.drawClippedText(g, text, x + (getWidth() - MathUtil.measureString(text,font)) / 2, getY() + (getHeight() - Layout.textHeight) / 2, x, getY(), x+getWidth(), getY() + (getHeight() - Layout.textHeight) / 2 + 23, font);
				}
			}else{
				// panel is created only by layoutPanel, which runs from the bounds setters, so a
				// mode-2 panel needs at least one of setX, setY, setWidth or setHeight before it
				// is painted.
				panel.paint(g);
			}		
		}
	}

	public final void setTextAlign(int align){
		textAlign = align;
	}

	/**
	 * Runs the action for actionCode, and every path returns true. Cases that break to a label
	 * skip the rest of their block and continue in the shared code after it. toBackScreen returns
	 * to the back screen, openGame opens the game named by keyF, and backFromGame leaves the game
	 * screen. A plain break runs the main-screen code right after the switch. A GameServerClient
	 * is created on each call, even for actions that never use it.
	 */
	public final boolean canFocus(){
		GameServerClient client = new GameServerClient();
		// Leave type for the backFromGame path: action 11 pins it to -1, while action 9 takes it
		// from params keyA when params are present.
		int screenToLeaveType = 0;
		backFromGame: {
			openGame: {
				toBackScreen: {
					switch (actionCode) {
					case 5:
						// Logs in with the saved phone and code only when checkCredentials passes
						// and both values are non-empty. The popup is style 2 over a ready
						// AgreementScreen or a DialogScreen2, and style 0 otherwise. The popup is
						// shown before the login call so it is on screen while the request runs.
						if (checkCredentials(false) && !AgreementScreen.getSavedPhone().equals("") && !AgreementScreen.getSavedCode().equals("")) {
							int popupStyle = 0;
							ItemContainer current = GameLoader.canvas.getCurrentScreen();
							if ((current instanceof AgreementScreen && ((AgreementScreen) current).isReady()) || current instanceof DialogScreen2) {
								popupStyle = 2;
							}
							GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen(), popupStyle));
							client.login(AgreementScreen.getSavedPhone(), AgreementScreen.getSavedCode());
						}
						return true;

					case 7:
						GameLoader.exitApp();
						return true;

					case 8: {
						// Goes back one screen, but skips a PopupView and uses the back screen
						// instead, so the user never lands on a bare progress popup.
						ItemContainer last = GameLoader.canvas.getPreviousScreen();
						if (last instanceof PopupView) {
							last = GameLoader.canvas.getBackScreen();
						}
						GameLoader.canvas.setScreen(last);
						GameLoader.canvas.refresh();
						return true;
					}

					case 9:
						break backFromGame;

					case 10:
						// When the stack item for game id keyF is enabled, the app returns to the
						// back screen, shows a starting-game dialog with that game's detail, and
						// starts a hidden CountdownTimer. When the timer finishes it calls run(),
						// which launches the game. Otherwise the saved game is loaded from params.
						if (GameLoader.screenStack.isItemEnabled(params.getString(Params.keyF))) {
							GameLoader.canvas.setScreen(GameLoader.canvas.getBackScreen());
							GameLoader.canvas.refreshNow();
							DialogScreen2 dialog = new DialogScreen2(
									GameLoader.canvas.getCurrentScreen(), GameLoader.screenStack.findDetail(Integer.parseInt(params.getString(Params.keyF))), Strings.get(Strings.STARTING_GAME), false);
							GameLoader.canvas.setScreen(dialog);
							GameLoader.canvas.repaintNow();
							final CountdownTimer countdownTimer = new CountdownTimer(3, 0, 5);
							countdownTimer.setOnFinish(this);
							countdownTimer.setVisible(false);
							countdownTimer.setTicking(true);
							countdownTimer.setRunning(true);
							return true;
						}
						try {
							GameLoader.screenStack.loadSaved(params);
							return true;
						} catch (Exception excp) {
							// Any failure shows a retry dialog whose option runs action 40, which
							// leaves any current game for the main screen.
							DialogScreen dialog = new DialogScreen(Strings.get(Strings.ERROR_TRY_AGAIN));
							dialog.getOptionList().setActionCode(40);
							GameLoader.canvas.setScreen(dialog);
							return true;
						}

					case 11:
						// Set to -1 so the backFromGame code does not replace it with params keyA.
						screenToLeaveType = -1;
						break backFromGame;

					case 13:
						break openGame;

					case 16:
						client.startTournamentGame(params.getString(Params.keyT), params.getString(Params.keyF));
						return true;

					case 19: {
						// The current screen must be a RegisterScreen, or this cast fails. An
						// empty nick field is set to "0" so that Integer.parseInt below receives a
						// number.
						RegisterScreen screen3 = (RegisterScreen) GameLoader.canvas.getCurrentScreen();
						if (screen3.getNickField().getText() == null || screen3.getNickField().getText().equals("")) {
							screen3.getNickField().setText("0");
						}
						String referal = screen3.indexOfListItem();
						// The profile is sent only when the email is valid and the referral is
						// empty or 8 to 13 characters long; validateInput shows its own dialog on
						// rejection.
						if (screen3.validateEmail() && validateInput(true, referal)) {
							if (referal != null) {
								AgreementScreen.setSavedReferral(referal);
							}
							client.setProfile(screen3.getNameField().getText(), "",
									screen3.hasListItem().isOn(),
									Integer.parseInt(screen3.getNickField().getText()),
									screen3.getEmailField().getText(), referal);
						}
						return true;
					}

					case 20: {
						// The current screen must be a QuantityScreen; the game is created with
						// its title, its selected value and name, and the text of the ChoiceList
						// under QUANTITY_FIELD.
						String amount = String.valueOf(((QuantityScreen) GameLoader.canvas.getCurrentScreen()).getSelectedValue());
						String code = ((QuantityScreen) GameLoader.canvas.getCurrentScreen()).getSelectedName();
						client.createPrivateGame(((QuantityScreen) GameLoader.canvas.getCurrentScreen()).getTitle(), amount, code,
								((ChoiceList) params.getObject(Params.QUANTITY_FIELD)).getText());
						return true;
					}

					case 21:
						client.joinGame(params.getString(Params.KEY_CODE), params.getString(Params.KEY_NUMBER));
						return true;

					case 22: {
						// stored credentials are kept as "user|password"
						String credentials = GameLoader.settings.load();
						// Splits at the first '|': "abc|defgh" gives uname "abc" and pwd "defgh".
						// The login below runs only when both parts are non-empty.
						String uname = credentials.substring(0, credentials.indexOf("|"));
						String pwd = credentials.substring(credentials.indexOf("|") + 1);
						if (uname != null && !uname.equals("") && pwd != null && !pwd.equals("")) {
							// Saves the credentials and the agreement flag on AgreementScreen
							// before logging in. Here popup style 2 applies only over a ready
							// AgreementScreen, not over a DialogScreen2 as in action 5.
							AgreementScreen.setSavedPhone(uname);
							AgreementScreen.setSavedCode(pwd);
							AgreementScreen.setAgreeChecked(true);
							int popupStyle = 0;
							ItemContainer current = GameLoader.canvas.getCurrentScreen();
							if (current instanceof AgreementScreen && ((AgreementScreen) current).isReady()) {
								popupStyle = 2;
							}
							GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen(), popupStyle));
							client.login(uname, pwd);
						}
						return true;
					}

					case 25:
						// absoluteVal is false, so an empty keyQ is rejected; only a number of 8
						// to 13 characters is sent.
						if (validateInput(false, params.getString(Params.keyQ))) {
							client.sendViral(params.getString(Params.keyO), params.getString(Params.keyQ));
						}
						return true;

					case 26: {
						String refereeNumber = params.getString(Params.keyQ);
						String referalName = params.getString(Params.keyO);
						// Nothing is searched when both fields are empty, or when the number is
						// non-empty and outside 8 to 13 characters. Example: name "ann" with
						// number "" searches by name alone.
						if ((referalName.equals("") && refereeNumber.equals("")) || !validateInput(true, refereeNumber)) {
							return true;
						}
						client.search(referalName, refereeNumber);
						return true;
					}

					case 27:
						try {
							// After the URL request, a true keyV exits the app at once. Otherwise
							// an info dialog appears whose only button (OK) runs action 7 and
							// exits; its cancel button is hidden.
							Main.app.requestUrl(params.getString(Params.keyU), null);
							if (params.getBoolean(Params.keyV)) {
								GameLoader.exitApp();
								return true;
							}
							DialogScreen2 ds2 = new DialogScreen2(GameLoader.canvas.getCurrentScreen(), Strings.get(Strings.BROWSER_TITLE), Strings.get(Strings.BROWSER_TEXT));
							ds2.getOkButton().setText(Strings.get(Strings.BUTTON_OK));
							ds2.getOkButton().setActionCode(7);
							ds2.getCancelButton().setVisible(false);
							ds2.getCancelButton().setText("");
							GameLoader.canvas.setScreen(ds2);
							GameLoader.canvas.repaintNow();
							return true;
						} catch (ConnectionNotFoundException e) {
							DialogScreen dialog = new DialogScreen(Strings.get(Strings.ERROR_TRY_AGAIN));
							dialog.getOptionList().setActionCode(40);
							GameLoader.canvas.setScreen(dialog);
							return true;
						}

					case 28:
						break toBackScreen;

					case 29:
						client.openUrl(params.getString(Params.keyU));
						return true;

					case 30: {
						// payload must be an HttpTask. The task is started, with a popup shown
						// over the back screen, only when it is the shared instance; in every case
						// control then continues to the back-screen code.
						HttpTask http = (HttpTask) payload;
						if (http == HttpTask.getInstance()) {
							GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getBackScreen()));
							GameLoader.canvas.repaintNow();
							http.startOnce();
						}
						break toBackScreen;
					}

					case 31:
						try {
							// After a successful request the app goes to the back screen and
							// refreshes it; a ConnectionNotFoundException shows the retry dialog
							// instead.
							Main.app.requestUrl(params.getString(Params.keyU), null);
							GameLoader.canvas.setScreen(GameLoader.canvas.getBackScreen());
							GameLoader.canvas.refresh();
							GameLoader.canvas.repaintNow();
							return true;
						} catch (ConnectionNotFoundException e) {
							DialogScreen dialog = new DialogScreen(Strings.get(Strings.ERROR_TRY_AGAIN));
							dialog.getOptionList().setActionCode(40);
							GameLoader.canvas.setScreen(dialog);
							return true;
						}

					case 32: {
						ScreenCanvas canvas = GameLoader.canvas;
						params.getString(Params.keyP);
						// Opens a text entry screen titled with keyO; action 62 does the same.
						canvas.setScreen(new TextEntryScreen(params.getString(Params.keyO)));
						return true;
					}

					case 33:
						// Same checks as action 5, but registers instead of logging in and also
						// sends the saved referral.
						if (checkCredentials(false) && !AgreementScreen.getSavedPhone().equals("") && !AgreementScreen.getSavedCode().equals("")) {
							GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen(), 0));
							client.register(AgreementScreen.getSavedPhone(), AgreementScreen.getSavedCode(), AgreementScreen.getSavedReferral());
						}
						return true;

					case 34:
						client.addBuddy(params.getString(Params.keyO));
						return true;

					case 35: {
						MenuCommandHandler selectionScreen = new MenuCommandHandler();
						// Runs the MenuCommandHandler action with id 20 without any options.
						selectionScreen.setId(20);
						selectionScreen.runSelectedAction();
						return true;
					}

					case 36: {
						AgreementScreen regScreen = new AgreementScreen(GameLoader.canvas.getCurrentScreen(), false, false, true, (byte) 0);
						GameLoader.canvas.setScreen(regScreen);
						return true;
					}

					case 40:
						// Breaks out of the switch only, so control runs the main-screen code
						// right after it.
						break;

					case 41:
						GameLoader.canvas.setScreen(GameLoader.canvas.getPreviousScreen());
						GameLoader.canvas.refresh();
						return true;

					case 42:
						// The previous screen is restored before the send; unlike action 25, keyQ
						// is not validated here.
						GameLoader.canvas.setScreen(GameLoader.canvas.getPreviousScreen());
						client.sendViral(params.getString(Params.keyO), params.getString(Params.keyQ));
						return true;

					case 44:
						GameLoader.canvas.setScreen(new IntroScreen(IntroScreen.screenMode));
						((Canvas) GameLoader.canvas).repaint();
						return true;

					case 51: {
						GameServerClient productsClient = new GameServerClient();
						productsClient.getBuddies();
						return true;
					}

					case 52: {
						String title = params.getString(Params.keyBigA);
						// The current stack item must be a Job. Its title (keyBigA) and
						// description (keyZ) are applied and committed only when the screen it
						// maps to is a GameScreen2.
						Job job = (Job) GameLoader.screenStack.getCurrent();
						GameLoader.canvas.setScreen(GameListController.getScreenDisplay(job));
						if (GameLoader.canvas.getCurrentScreen() instanceof GameScreen2) {
							GameListController.setTitle(job, title);
							GameListController.setDescription(job, params.getString(Params.keyZ));
							job.commitPending();
						}
						GameLoader.canvas.refresh();
						return true;
					}

					case 61: {
						GameServerClient detailsClient = new GameServerClient();
						detailsClient.getDetails(params.getString(Params.keyO));
						return true;
					}

					case 62: {
						ScreenCanvas canvas = GameLoader.canvas;
						params.getString(Params.keyP);
						canvas.setScreen(new TextEntryScreen(params.getString(Params.keyO)));
						return true;
					}

					case 63: {
						GameServerClient statClient = new GameServerClient();
						statClient.getStat(params.getString(Params.keyO));
						return true;
					}

					case 64: {
						// The current screen must be a TextEntryScreen. An empty or null message
						// shows a dialog whose option runs action 28, which returns to the back
						// screen.
						String msg = ((TextEntryScreen) GameLoader.canvas.getCurrentScreen()).getGauge().getText();
						if (msg != null && msg.length() != 0) {
							GameServerClient messageClient = new GameServerClient();
							if (GameLoader.canvas.getCurrentScreen() instanceof TextEntryScreen) {
								messageClient.sendMessage(((TextEntryScreen) GameLoader.canvas.getCurrentScreen()).getTitle(), msg);
							}
							return true;
						}
						DialogScreen dialog = new DialogScreen(Strings.get(Strings.EMPTY_MESSAGE));
						dialog.getOptionList().setActionCode(28);
						GameLoader.canvas.setScreen(dialog);
						return true;
					}

					case 65:
						client.removeBuddy(params.getString(Params.keyO));
						return true;

					case 71:
						try {
							// Opens a server page with credentials and app details appended by
							// getRequestUrl, passing the current screen to requestUrl. Failure
							// prints the stack trace and shows a retry dialog that goes back
							// (action 28).
							String url = getRequestUrl(GameServerClient.getServerUrl() + "wap/getpoints.ashx");
							Main.app.requestUrl(url, GameLoader.canvas.getCurrentScreen());
							return true;
						} catch (ConnectionNotFoundException e) {
							e.printStackTrace();
							DialogScreen dialog = new DialogScreen(Strings.get(Strings.ERROR_TRY_AGAIN));
							dialog.getOptionList().setActionCode(28);
							GameLoader.canvas.setScreen(dialog);
							return true;
						}

					case 72:
						try {
							String url = getRequestUrl(GameServerClient.getServerUrl() + "wap/getprizes.ashx");
							Main.app.requestUrl(url, GameLoader.canvas.getCurrentScreen());
							return true;
						} catch (ConnectionNotFoundException e) {
							e.printStackTrace();
							DialogScreen dialog = new DialogScreen(Strings.get(Strings.ERROR_TRY_AGAIN));
							dialog.getOptionList().setActionCode(28);
							GameLoader.canvas.setScreen(dialog);
							return true;
						}

					case 73: {
						// Confirmation dialog: Yes runs action 76 (unsubscribe) and No runs action
						// 8 (back one screen).
						DialogScreen2 dialogScreen = new DialogScreen2(GameLoader.canvas.getCurrentScreen(), Strings.get(Strings.UNSUBSCRIBE_TITLE), Strings.get(Strings.UNSUBSCRIBE_TEXT));
						dialogScreen.getOkButton().setText(Strings.get(Strings.BUTTON_YES));
						dialogScreen.getOkButton().setActionCode(76);
						dialogScreen.getCancelButton().setText(Strings.get(Strings.BUTTON_NO));
						dialogScreen.getCancelButton().setActionCode(8);
						dialogScreen.dismiss();
						GameLoader.canvas.setScreen(dialogScreen);
						return true;
					}

					case 74:
						GameLoader.canvas.setScreen(new MainMenuScreen2());
						return true;

					case 75:
						GameLoader.canvas.setScreen(new OptionsScreen());
						return true;

					case 76: {
						GameServerClient unsubscribeClient = new GameServerClient();
						unsubscribeClient.unsubscribe();
						return true;
					}

					case 77:
						try {
							// Exits a running game with leave type -1 and no next screen. A
							// temporary panel with action 28 then returns to the back screen, and
							// any exception shows the retry dialog.
							if (GameListController.isGameActive()) {
								GameScene gameScreen = GameLoader.screenStack.getCurrent();
								GameLoader.screenStack.exitScreen(gameScreen, -1, (ItemContainer) null, false);
							}
							ActionPanel backToMain = new ActionPanel("", 28);
							backToMain.canFocus();
							return true;
						} catch (Exception excp) {
							DialogScreen dialog = new DialogScreen(Strings.get(Strings.ERROR_TRY_AGAIN));
							dialog.getOptionList().setActionCode(40);
							GameLoader.canvas.setScreen(dialog);
							return true;
						}

					case 78:
						GameLoader.canvas.setScreen(new AgreementScreen(GameLoader.canvas.getCurrentScreen(), false, false, true, (byte) 0));
						return true;

					case 79: {
						MenuCommandHandler screen = new MenuCommandHandler();
						// The handler id comes from params keyH and the whole params object
						// becomes its options; actions 81, 84 and 86 use the fixed ids 5, 16 and
						// 33 instead.
						screen.setId(params.getInt(Params.keyH));
						screen.setOptions(params);
						screen.runSelectedAction();
						return true;
					}

					case 81: {
						MenuCommandHandler selectionScreen = new MenuCommandHandler(5);
						selectionScreen.setOptions(params);
						selectionScreen.runSelectedAction();
						return true;
					}

					case 82:
						try {
							// Catches Throwable, so a non-numeric keyF also ends in the retry
							// dialog.
							GameLoader.screenStack.closeGame(Integer.parseInt(params.getString(Params.keyF)));
							return true;
						} catch (Throwable t) {
							DialogScreen dialog = new DialogScreen(Strings.get(Strings.ERROR_TRY_AGAIN));
							dialog.getOptionList().setActionCode(40);
							GameLoader.canvas.setScreen(dialog);
							return true;
						}

					case 84: {
						MenuCommandHandler selectionScreen = new MenuCommandHandler(16);
						selectionScreen.setOptions(params);
						selectionScreen.runSelectedAction();
						return true;
					}

					case 85: {
						// The wager is capped at keyK. Example: max 50 and entered "80" sets the
						// list text to "50", repaints, and launches with 50. Empty or blank text
						// does nothing.
						ChoiceList wagerList = (ChoiceList) params.getObject(Params.CHOOSER);
						int maxWager = Integer.parseInt(params.getString(Params.keyK));
						String gameId = params.getString(Params.keyF);
						if (wagerList.getText() != null && wagerList.getText().trim().length() > 0) {
							if (Integer.parseInt(wagerList.getText()) > maxWager) {
								wagerList.setText(new StringBuffer().append(maxWager).append("").toString());
								GameLoader.canvas.repaintNow();
							}
							// Action 10 gets its own params with only the wager (keyK) and game
							// id (keyF), so this panel keeps its chooser and maximum.
							Params launch = new Params();
							launch.put(Params.keyK, wagerList.getText());
							launch.put(Params.keyF, String.valueOf(gameId));
							new ActionPanel("", 10, launch).canFocus();
						}
						return true;
					}

					case 86: {
						MenuCommandHandler screen = new MenuCommandHandler(33);
						// Writes the game description into this panel's own params under TEXT
						// before handing them to the handler.
						params.put(Params.TEXT, GameLoader.screenStack.describeGame(Integer.parseInt(params.getString(Params.keyF))));
						screen.setOptions(params);
						screen.runSelectedAction();
						return true;
					}

					case 87:
						try {
							// The success path and the failure path both break to the main-screen
							// code after the switch.
							GameLoader.screenStack.exitScreen(GameLoader.screenStack.getCurrent(), params.getInt(Params.keyA), (ItemContainer) null, params.getBoolean(Params.keyJ));
							break;
						} catch (Exception excp) {
							DialogScreen dialog = new DialogScreen(Strings.get(Strings.ERROR_TRY_AGAIN));
							dialog.getOptionList().setActionCode(40);
							GameLoader.canvas.setScreen(dialog);
							break;
						}

					case 88:
						try {
							// Same exit as action 87, but both paths then go on to open the game
							// named by keyF.
							GameLoader.screenStack.exitScreen(GameLoader.screenStack.getCurrent(), params.getInt(Params.keyA), (ItemContainer) null, params.getBoolean(Params.keyJ));
							break openGame;
						} catch (Exception excp) {
							DialogScreen dialog = new DialogScreen(Strings.get(Strings.ERROR_TRY_AGAIN));
							dialog.getOptionList().setActionCode(40);
							GameLoader.canvas.setScreen(dialog);
							break openGame;
						}

					case 90:
						client.adClicked(params.getString(Params.ACTION_DATA));
						return true;

					case 92:
						GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));
						// A progress popup is shown before the purchase request so it covers the
						// wait.
						client.buyProduct(params.getString(Params.MESSAGE_ID), null, params);
						return true;

					case 93:
						try {
							// Catches any Exception from the request, not just
							// ConnectionNotFoundException, and then shows a dialog that goes back
							// (action 28).
							Main.app.requestUrl(params.getString(Params.keyU), GameLoader.canvas.getCurrentScreen());
							return true;
						} catch (Exception e) {
							DialogScreen dialog = new DialogScreen(Strings.get(Strings.ERROR_TRY_AGAIN));
							dialog.getOptionList().setActionCode(28);
							GameLoader.canvas.setScreen(dialog);
							return true;
						}

					case 95: {
						Session skinSession = new Session(params.getString(Params.keyBigE), params);
						skinSession.start();
						return true;
					}

					case 203: {
						// The back screen is captured before any screen change. Over a
						// DialogScreen2 the app first returns to that back screen, then shows a
						// popup and cancels product keyBigE, passing the captured screen along.
						ItemContainer backScreen = GameLoader.canvas.getBackScreen();
						if (GameLoader.canvas.getCurrentScreen() instanceof DialogScreen2) {
							GameLoader.canvas.setScreen(backScreen);
							GameLoader.canvas.refresh();
							GameLoader.canvas.refreshNow();
						}
						GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));
						GameLoader.canvas.repaintNow();
						client.cancelProduct(params.getString(Params.keyBigE), 1, backScreen);
						return true;
					}

					case 204: {
						// keyW must hold a TextInputScreen; the purchase runs only when its text
						// is non-empty.
						String code = ((TextInputScreen) params.getObject(Params.keyW)).getText();
						if (code != null && !code.equals("")) {
							GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));
							client.buyProduct(params.getString(Params.keyBigC), code, (Params) null);
						}
						return true;
					}

					case 205: {
						MenuCommandHandler selectionScreen = new MenuCommandHandler(34);
						selectionScreen.runSelectedAction();
						return true;
					}

					case 206:
						params.getInt(Params.keyBigL);
						new GameServerClient();
						// Over a DialogScreen2 the app returns to the back screen first; the
						// current screen is then set again and repainted.
						if (GameLoader.canvas.getCurrentScreen() instanceof DialogScreen2) {
							GameLoader.canvas.setScreen(GameLoader.canvas.getBackScreen());
							GameLoader.canvas.refresh();
							GameLoader.canvas.repaintNow();
						}
						GameLoader.canvas.setScreen(GameLoader.canvas.getCurrentScreen());
						((Canvas) GameLoader.canvas).repaint();
						return true;

					case 207:
						client.setAvatar(params.getData());
						return true;

					case 208: {
						GameServerClient statusClient = new GameServerClient();
						statusClient.fetchAvatar();
						return true;
					}

					case 331: {
						// Looks past a dialog to the screen behind it. An AgreementScreen there
						// gets its options set on the instance (true, false); otherwise the static
						// options are set. Both paths register without a referral once the
						// credentials pass.
						ItemContainer target = GameLoader.canvas.getCurrentScreen();
						if (target instanceof DialogScreen2 || target instanceof DialogScreen) {
							target = GameLoader.canvas.getBackScreen();
						}
						if (target instanceof AgreementScreen) {
							((AgreementScreen) target).setOptions(true, false);
							if (checkCredentials(false) && !AgreementScreen.getSavedPhone().equals("") && !AgreementScreen.getSavedCode().equals("")) {
								GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen(), 0));
								client.register(AgreementScreen.getSavedPhone(), AgreementScreen.getSavedCode(), "");
							}
							return true;
						}
						AgreementScreen.setOptionOne(true);
						AgreementScreen.setOptionTwo(false);
						if (checkCredentials(false) && !AgreementScreen.getSavedPhone().equals("") && !AgreementScreen.getSavedCode().equals("")) {
							GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen(), 0));
							client.register(AgreementScreen.getSavedPhone(), AgreementScreen.getSavedCode(), "");
						}
						return true;
					}

					case 332: {
						// Mirror of action 331 with the options reversed (false, true).
						ItemContainer target = GameLoader.canvas.getCurrentScreen();
						if (target instanceof DialogScreen2 || target instanceof DialogScreen) {
							target = GameLoader.canvas.getBackScreen();
						}
						if (target instanceof AgreementScreen) {
							((AgreementScreen) target).setOptions(false, true);
							if (checkCredentials(false) && !AgreementScreen.getSavedPhone().equals("") && !AgreementScreen.getSavedCode().equals("")) {
								GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen(), 0));
								client.register(AgreementScreen.getSavedPhone(), AgreementScreen.getSavedCode(), "");
							}
							return true;
						}
						AgreementScreen.setOptionOne(false);
						AgreementScreen.setOptionTwo(true);
						if (checkCredentials(false) && !AgreementScreen.getSavedPhone().equals("") && !AgreementScreen.getSavedCode().equals("")) {
							GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen(), 0));
							client.register(AgreementScreen.getSavedPhone(), AgreementScreen.getSavedCode(), "");
						}
						return true;
					}

					case 361:
						// Runs action 36 through a temporary panel, so action 361 shows the same
						// agreement screen.
						new ActionPanel("", 36).canFocus();
						return true;

					default:
						return true;
					}

					// actions 40 and 87 continue here: leave the current game for the main screen
					GameScene current = GameLoader.screenStack.getCurrent();
					// With a game scene present, the app exits it with leave type 0 onto a new
					// MainScreen2. A failure shows a retry dialog whose action 40 comes back here.
					// Without a scene, only the main screen is shown.
					if (current != null) {
						try {
							GameLoader.screenStack.exitScreen(current, 0, new MainScreen2(), true);
							return true;
						} catch (Exception excp) {
							DialogScreen dialog = new DialogScreen(Strings.get(Strings.ERROR_TRY_AGAIN));
							dialog.getOptionList().setActionCode(40);
							GameLoader.canvas.setScreen(dialog);
							return true;
						}
					}
					GameLoader.canvas.setScreen(new MainScreen2());
					return true;
				}

				// actions 28 and 30 continue here: return to the back screen
				ItemContainer backScreen = GameLoader.canvas.getBackScreen();
				// Going back ends the app (action 7) when the back screen is the IntroScreen, or a
				// InfoScreen after loading has finished.
				if (!(backScreen instanceof IntroScreen) && (!(backScreen instanceof InfoScreen) || !GameLoader.isLoaderDone())) {
					// A game screen or main screen as the back target is replaced by a fresh
					// MainScreen2, so the main screen is rebuilt rather than reused.
					if (backScreen instanceof GameScreen2 || backScreen instanceof MainScreen2 || backScreen instanceof MainScreen) {
						backScreen = new MainScreen2();
					}
					GameLoader.canvas.setScreen(backScreen);
					GameLoader.canvas.refresh();
					GameLoader.canvas.repaintNow();
					return true;
				}
				// Exits through a temporary panel running action 7.
				ActionPanel exitAction = new ActionPanel();
				exitAction.actionCode = 7;
				exitAction.canFocus();
				return true;
			}

			// actions 13 and 88 continue here
			try {
				// Opens game keyF with the argument "0"; any exception, including a non-numeric
				// id, shows the retry dialog.
				GameLoader.screenStack.openGame(Integer.parseInt(params.getString(Params.keyF)), "0");
				return true;
			} catch (Exception excp) {
				DialogScreen dialog = new DialogScreen(Strings.get(Strings.ERROR_TRY_AGAIN));
				dialog.getOptionList().setActionCode(40);
				GameLoader.canvas.setScreen(dialog);
				return true;
			}
		}

		// actions 9 and 11 continue here: leave the game screen
		if (params != null && screenToLeaveType != -1) {
			// Only action 9 reaches this with a type other than -1; with null params the type
			// stays 0.
			screenToLeaveType = params.getInt(Params.keyA);
		}
		// Leave types 2, 3 and 4 keep the server response handler open; every other type,
		// including 0 and -1, marks it as closing.
		if (screenToLeaveType != 4 && screenToLeaveType != 3 && screenToLeaveType != 2) {
			ServerResponseHandler.setClosing(true);
		}
		// Acts only when the previous screen is a GameScreen2; the game scene is taken from its
		// list item.
		if (GameLoader.canvas.getPreviousScreen() instanceof GameScreen2) {
			GameScene gameScreen = ((GameScreen2) GameLoader.canvas.getPreviousScreen()).getListItem();
			// A menu scene stops its renderer and shows a popup over its display. A running Job
			// then exits to a new MainScreen2 with auto-respond turned off; otherwise payload type
			// 6 is sent. After either path the client is disabled.
			if (gameScreen.isMenu()) {
				gameScreen.getRenderer().stopTask();
				GameLoader.canvas.setScreen(new PopupView(GameListController.getScreenDisplay(gameScreen)));
				if (((Job) gameScreen).isRunning()) {
					ServerResponseHandler.setAutoRespond(false);
					try {
						GameLoader.screenStack.exitScreen(gameScreen, screenToLeaveType, new MainScreen2(), false);
					} catch (Exception excp) {
						ServerResponseHandler.setClosing(true);
					}
				} else {
					GameServerClient payloadClient = new GameServerClient();
					payloadClient.sendPayloadType6();
				}
				GameServerClient.setEnabled(false);
			} else if (((BaseScreen) gameScreen).isRunning()) {
				GameLoader.screenStack.handleCommand(gameScreen, 6, "", false);
			} else {
				GameLoader.screenStack.handleCommand(gameScreen, 5, "", false);
			}
		}
		return true;
	}

	/**
	 * Accepts a value 8 to 13 characters long, or an empty value when absoluteVal is true.
	 * Example: 7 characters gives "too short" and 14 gives "too long". A rejection shows a dialog
	 * over the current screen, with the title and text chosen by the screen type, whose OK runs
	 * action 28. The method then returns false.
	 */
	private static boolean validateInput(boolean absoluteVal, String value){		
			
			boolean stringvalidation = true;
			if(!((absoluteVal && value.length()==0)||(value.length()>=8 && value.length()<=13))){
				stringvalidation = false;
				ItemContainer dScreen = GameLoader.canvas.getCurrentScreen();
				
				String inputRestrictionTitle;
				String inputRestrictionMessage;
				
				if(dScreen instanceof RegisterScreen){
					inputRestrictionTitle = Strings.get(Strings.PROFILE_TITLE);
					if(value.length()>13){
						inputRestrictionMessage = Strings.get(Strings.PHONE_TOO_LONG);							
					}else{
						inputRestrictionMessage = Strings.get(Strings.PHONE_TOO_SHORT); 							
					}
				}else if(!(dScreen instanceof MainMenuScreen2) && !(dScreen instanceof OptionsScreen)){
					inputRestrictionTitle = Strings.get(Strings.INVALID_INPUT);
					inputRestrictionMessage = Strings.get(value.length() > 13 ? Strings.PHONE_TOO_LONG : Strings.PHONE_TOO_SHORT); 
				}else{
					inputRestrictionTitle = Strings.get(Strings.INVALID_NUMBER);
					if(value.length()>13){
						inputRestrictionMessage = Strings.get(Strings.PHONE_TOO_LONG);							
					}else{
						// The "$" in the message is replaced by "8", the minimum length checked
						// above.
						inputRestrictionMessage = SpriteNode.replaceAll(Strings.get(Strings.PHONE_MIN_DIGITS), "$", "8");							
					}
				}					
				
				DialogScreen2 di = new DialogScreen2(dScreen, inputRestrictionTitle, inputRestrictionMessage);						
				di.getOkButton().setText(Strings.get(Strings.BUTTON_OK));
				di.getOkButton().setActionCode(28);
				di.getCancelButton().setText("");
				di.getCancelButton().setVisible(false);										

				GameLoader.canvas.setScreen(di);
			}				
			return stringvalidation;
		}
	
	/**
	 * The checks run in this order: both empty (only when isPasswordRespected is true), phone
	 * shorter than 2, code shorter than 5. With the flag set, the referral must also pass
	 * validateInput(false, ...). Every failure shows a dialog whose OK runs action 28. Example:
	 * phone "5" with code "12345" shows the ENTER_PHONE dialog and returns false. All callers here
	 * pass false.
	 */
	private boolean checkCredentials(boolean isPasswordRespected){
		boolean validationPassed = false;		
		if (isPasswordRespected && (AgreementScreen.getSavedCode().length() == 0 && AgreementScreen.getSavedPhone().length() == 0)){
			DialogScreen2 invalidNumberAlert = new DialogScreen2(GameLoader.canvas.getCurrentScreen(), Strings.get(Strings.INVALID_INPUT), Strings.get(Strings.ENTER_PHONE_AND_CODE));
			invalidNumberAlert.getOkButton().setText(Strings.get(Strings.BUTTON_OK));
			invalidNumberAlert.getOkButton().setActionCode(28);
			invalidNumberAlert.getCancelButton().setText("");
			invalidNumberAlert.getCancelButton().setVisible(false);														
			GameLoader.canvas.setScreen(invalidNumberAlert);			
		}else if(AgreementScreen.getSavedPhone().length()<2){
			DialogScreen2 invalidNumberAlert = new DialogScreen2(GameLoader.canvas.getCurrentScreen(), Strings.get(Strings.INVALID_INPUT), Strings.get(Strings.ENTER_PHONE));
			invalidNumberAlert.getOkButton().setText(Strings.get(Strings.BUTTON_OK));
			invalidNumberAlert.getOkButton().setActionCode(28);
			invalidNumberAlert.getCancelButton().setText("");
			invalidNumberAlert.getCancelButton().setVisible(false);														
			GameLoader.canvas.setScreen(invalidNumberAlert);
		}else if(AgreementScreen.getSavedCode().length()<5){
			DialogScreen2 invalidPasswordAlert = new DialogScreen2(GameLoader.canvas.getCurrentScreen(), Strings.get(Strings.INVALID_INPUT), Strings.get(Strings.CODE_TOO_SHORT));
			invalidPasswordAlert.getOkButton().setText(Strings.get(Strings.BUTTON_OK));
			invalidPasswordAlert.getOkButton().setActionCode(28);
			invalidPasswordAlert.getCancelButton().setText("");
			invalidPasswordAlert.getCancelButton().setVisible(false);														
			GameLoader.canvas.setScreen(invalidPasswordAlert);
		}else if(isPasswordRespected){
			if(validateInput(false, AgreementScreen.getSavedReferral())){
				validationPassed = true;
			}
		} else{
			validationPassed = true;
		}		
		return validationPassed;
	}

	public final String getText(){
		return text;
	}

	public final void setText(String text){
		this.text = text;
	}

	public final byte getFont() {
		return font;
	}

	public final void setFont(byte font) {
		this.font = font;
	}

	public final void setActionCode(int actionCode){
		this.actionCode = actionCode;
	}

	/**
	 * A Params argument replaces params; anything else, including null, goes into payload and
	 * leaves params unchanged.
	 */
	public final void setAction(int actionCode, Object payload) {
		this.actionCode = actionCode;

		if (payload instanceof Params){
			params = (Params)payload;
		}else{
			this.payload = payload;
		}
	}

	public final void hideBackground(boolean noBackground) {
		this.noBackground = noBackground;
	}
	
	/**
	 * Builds the request URL by appending m=0, the platform, the saved phone as uname, and the
	 * saved code passed through Encryptor.encrypt with the phone as pwd. The bundle id, language
	 * code, the MIDlet-Version property as ver and the revision as camid follow.
	 */
	private static String getRequestUrl(String urlToProcess){
		String uname = AgreementScreen.getSavedPhone();
		String pwd = AgreementScreen.getSavedCode();
		String ver = AppConfig.getProperty("MIDlet-Version");
		String camScriptId = AppConfig.getRevision();
		String bundleId = AppConfig.getBundleId();
				
		Encryptor hasher = new Encryptor();			
		pwd = hasher.encrypt(pwd, uname);			
		
		return urlToProcess = HttpTask.appendParams(urlToProcess, new String[]{
				"m", "0",
				"plat", AppConfig.getPlatform(), 
				"uname", uname,
				"pwd", pwd,
				"bundleid", bundleId,
				"lang", GameServerClient.getLanguageCode()+"",
				"ver", ver,
				"camid", camScriptId});
	}

	/**
	 * Layout mode: 1 paints the children row, 2 paints the TextLabel panel, and any other value
	 * paints the text.
	 */
	private int mode;
	
	/**
	 * The child that receives keys in mode 1; it is set when the panel gains focus and cleared
	 * when it loses focus.
	 */
	private Component selectedChild = null;
	private Component[] children = null;
	private ChoiceList choiceList = null;
	
	/**
	 * Created lazily by layoutPanel, and only in mode 2.
	 */
	private TextLabel panel = null;
	
	public final void setParams(Params p){
		params = p;
	}
	
	/**
	 * CountdownTimer callback for action 10. It stores keyK as GameServerClient.defaultFee and
	 * then launches game keyF with this panel's text. Other action codes do nothing here, and a
	 * failure shows the retry dialog with action 40.
	 */
	public void run() {
		switch(actionCode){

		case 10:
			try {
				GameServerClient.defaultFee = params.getString(Params.keyK);

				GameLoader.screenStack.launchGame(
						Integer.parseInt(params.getString(Params.keyF)), false, text, null,false,null);
			} catch (Exception excp) {
				DialogScreen dialog = new DialogScreen(Strings.get(Strings.ERROR_TRY_AGAIN));
				dialog.getOptionList().setActionCode(40);
				GameLoader.canvas.setScreen(dialog);
			}

			break;
		}
	}

	public final void setFocused(boolean newFocusValue){
		super.setFocused(newFocusValue);

		// On gaining focus the first visible child is chosen, unless a child is already selected.
		// Losing focus unfocuses and clears it, so the next focus starts again from the first
		// visible child.
		if (mode==1 && children!=null){
			if (newFocusValue){
				if (selectedChild==null){
					for (int i=0; i<children.length; i++){
						if (children[i].isVisible()){						
							selectedChild = children[i];
							selectedChild.setFocused(true);
							break;
						}
					}
				}
			}else{
				if (selectedChild!=null){
					selectedChild.setFocused(false);
					selectedChild = null;
				}
			}
		}else if (isPanelMode()){
			// The panel's focus follows isActive(), so the TextLabel must already exist.
			panel.setFocused(isActive());
		}
	}
	
	public final ChoiceList getChoiceList(){
		return choiceList;
	}
	
	private boolean isPanelMode(){
		if (mode==2){
			return true;
		}
		
		return false;
	}
	
	/**
	 * In mode 2 only, the TextLabel is created once from the current text and then laid out. It is
	 * inset 3 pixels on each side (width - 6) and placed at the same top position as plain text,
	 * keeping the full height.
	 */
	private void layoutPanel(){
		if (isPanelMode()){
			if (panel==null){
				panel = new TextLabel(text, true);
			}
			panel.setBounds(x + 3, getY() + (getHeight() - Layout.textHeight) / 2, getWidth()-6, getHeight());
		}
	}

	/**
	 * Each bounds setter re-runs layoutPanel so that the panel follows the component's new
	 * position and size.
	 */
	public final void setWidth(int width) {
		super.setWidth(width);
		layoutPanel();
	}
	public final void setX(int x) {
		super.setX(x);
		layoutPanel();
	}
	public final void setY(int y) {
		super.setY(y);
		layoutPanel();
	}
	public final void setHeight(int height) {
		super.setHeight(height);
		layoutPanel();
	}

}
