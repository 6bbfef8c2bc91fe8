package unnamed;

import common.GameLoader;
import common.Main;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Turns one server response into screens and state changes, chosen by the command type inherited
 * from BaseScreen.
 */
public final class ResponseHandler extends BaseScreen {

    private String    response;
    private byte[]    imageData = null;
    private Params params    = null;
    /**
     * Static, so the value applies to every handler instance. Case 5 acts only while this is true.
     */
    private static boolean playing = false;
    /**
     * Static. When true, it stops join prompts and the "game not available" message for command
     * 21.
     */
    private static boolean suppressPrompt = false;

    public ResponseHandler() {
        this.response = null;
    }


    /**
     * Returns the value of the "&param=" entry, ended by '|', '&' or a newline.
     * An empty param name reads from the start of the response.
     */
    public static final String extractParam(String response, String param) {
        String value = null;

        int paramPos = -1;

        // Any of these three characters ends a value. The earliest one after the value start wins.
        // With none, the value runs to the end of the text.
        String params = "|&\n";

        // With an empty name, the value starts at index 0 and runs to the first delimiter, so
        // "5001|Chess" gives "5001". A text of one character or less gives null.
        if (param.equals("")) {
            if (response.length() > 1) {
                paramPos = 0;
            }
        } else {
            // The name is normalised to "&name=", so "gid" and "&gid=" match the same way. Only
            // the first occurrence counts, and a name at the very start without a leading '&' is
            // not found.
            if (!param.startsWith("&")) {
                param = "&" + param;
            }
            if (!param.endsWith("=")) {
                param += "=";
            }
            paramPos = response.indexOf(param);
        }

        if (paramPos > -1) {
            int valueStart = paramPos + param.length(), valueEnd = -1;
            int wSeek;

            for (int j = 0; j < params.length(); j++) {
                if ((wSeek = response.indexOf(params.charAt(j), valueStart)) > -1) {
                    if (valueEnd == -1 || wSeek < valueEnd) {
                        valueEnd = wSeek;
                    }
                }
            }

            if (valueEnd == -1) {
                valueEnd = response.length();
            }

            // A missing name yields null, and a present but empty value yields "". For
            // "a&gid=42|x" and "gid", the result is "42".
            if (valueEnd > valueStart) {
                value = response.substring(valueStart, valueEnd);
            } else if (valueEnd == valueStart) {
                value = "";
            }
        }

        return value;
    }

    /**
     * Acts on the stored response according to the command type from BaseScreen. setResponse, and
     * where a case reads them setParams or setImageData, must be called first.
     */
    public final void handleResponse() {
        GameClient gameClient = new GameClient();
        try {
            if (checkErrors(response)) {
                switch (super.getCommandType()) {
                    case 1: {
                        int pos = response.indexOf("cookie=");
                        if (pos > -1) {
                            // The cookie must sit on the first line, ending at the first newline.
                            // If no newline follows "cookie=", substring throws and the catch
                            // shows the connection error.
                            final String cookie = response.substring(pos + 7, response.indexOf("\n"));
                            Http.setCookie(cookie);
                        }
                        // Keeps the full text, first line included, because the "$POPUP" check
                        // further down looks at it after response has lost that line.
                        String text = response;
                        // Drops the first line, so flag, tkl and WapBillUrl are all read from the
                        // rest.
                        response = response.substring(response.indexOf("\n") + 1);
                        if (response.indexOf("WapBillUrl=") >= 0) {
                            String url = extractParam(response, "WapBillUrl");
                            PopupForm popup = new PopupForm(GameLoader.gameCanvas.getCurrentScreen(), Strings.get(Strings.WAP_BILL_TITLE), Strings.get(Strings.WAP_BILL_TEXT));
                            popup.getLeftButton().setLabel(Strings.get(Strings.OK_LABEL));

                            popup.getLeftButton().setAction(5);

                            popup.getRightButton().setVisible(false);
                            popup.getRightButton().setLabel("");

                            Main.instance.requestUrl(url, null);
                            // Returning here skips the whole login sequence below while the bill
                            // URL is opened.
                            return;
                        } 
                                

                        if (MessageWorker.hasPending()) {
                            String msg = MessageWorker.getPending();

                            MessageWorker.clearPending();

                            // The pending entry needs at least four '|'-separated fields. For
                            // "d|x|a|p", data is "d" and amount is "a"; the second and fourth
                            // fields are read past. The entry is cleared before parsing, so it is
                            // consumed even if parsing throws.
                            String data = msg.substring(0, msg.indexOf("|"));
                            msg = msg.substring(msg.indexOf("|") + 1);
                            String port = msg.substring(msg.indexOf("|") + 1);
                            String amount = port.substring(0, port.indexOf("|"));
                            port = port.substring(port.indexOf("|") + 1);

                            gameClient.requestPayment(data, amount);
                        } else {

                            String flag;
                            if ((flag = extractParam(response, "flag")) != null && flag != "") {
                                Device.setFlag(flag);
                            }

                            GameLoader.setLoggedIn(true);

                            if (Device.isRegistered()) {
                                GameLoader.settings.save(Device.getUserName(), Device.getPassword());
                            } else {
                                GameLoader.settings.save(Device.getUserName(), "");
                            }

                            Encryptor.setToken(extractParam(response, "tkl"));

                            GameLoader.gameCanvas.setScreen(new MainMenuScreen());


                            if (text.indexOf("$POPUP") >= 0 && isPopupMessage(text)) {
                                GameLoader.gameCanvas.saveCurrentScreen();
                                GameLoader.gameCanvas.setScreen(new PopupForm(GameLoader.gameCanvas.getCurrentScreen(),
                                        text.substring(text.indexOf("$POPUP"))));
                            }
                        }
                    }
                    break;
                    case 3: {
                        GameClient.setGameParams("&gid=" + extractParam(response, "gid"));

                        Params connectArgs = null;
                        if (response.indexOf("chat=") > -1) {
                            ButtonItem[] chatList = parseChatList(response);

                            connectArgs = new Params();
                            connectArgs.put(Params.CHAT_LIST, chatList);
                        }

                        // params must hold a numeric PORT. Otherwise this throws, and the catch
                        // shows the connection error.
                        GameLoader.connection.startRemoteGame(Integer.parseInt(params.getString(Params.PORT)), true, response, null, false, connectArgs);
                    }
                    break;

                    case 4:
                    case 17:
                    case 76:
                    case 77:
                    break;
                    case 5: {
                        // Turn updates are ignored unless setPlaying(true) was called. The flag is
                        // static and shared by every handler.
                        if (playing) {
                            GameScreen2 game2 = GameLoader.connection.getCurrentGame();

                            // The first character is dropped, and the game id is taken between the
                            // first '=' and the first '&'. For "?gid=42&msg=hi&", gid is "42".
                            String val = response.substring(1);
                            String time = "0";
                            String gid = val.substring(val.indexOf("=") + 1, val.indexOf("&"));

                            if(response.indexOf("msg=") >= 0)
                            {
                              // The message runs to the next '&'. It must be followed by one, or
                              // substring throws and the catch below ends the game with the
                              // connection error.
                              val = response.substring(response.indexOf("msg=")+4);
                              game2.showMessage(val.substring(0,val.indexOf("&")));
                              game2.showMessageBox();
                            }
                            if (response.indexOf("chat=") >= 0) {
                                game2.setChatList(parseChatList(response));
                            }
                            // Only the presence of "time=" past index 0 matters. Its value is not
                            // read, and the timer always starts at 10.
                            if (response.indexOf("time=") > 0) {
                                time = "10";
                            }

                            if (response.indexOf("PLAYER_WIN") >= 0) {
                              if (GameLoader.gameCanvas.getCurrentScreen() instanceof GameScreen) {
                                 GameScreen.getScoreCounter().setScore(0);
                                 GameScreen.getScoreCounter().setRunning(false);
                                 GameLoader.gameCanvas.setScreen(GameLoader.gameCanvas.getPreviousScreen());
                              }

                              GameScreen2.stopGame();

                              // The game screen is left before the game is stopped and ended.
                              // PromptScreen 5 is the win prompt here, and 6 is used for
                              // PLAYER_LOST below.
                              PromptScreen  promptScreen = new PromptScreen(5, (WidgetContainer) null, (String) null);

                              GameLoader.connection.endGame(game2, 0, promptScreen, true);
                              return;
                            } else if (response.indexOf("PLAYER_LOST") >= 0) {
                                if (GameLoader.gameCanvas.getCurrentScreen() instanceof GameScreen) {
                                    GameScreen.getScoreCounter().setScore(0);
                                    GameScreen.getScoreCounter().setRunning(false);

                                    GameLoader.gameCanvas.setScreen(GameLoader.gameCanvas.getPreviousScreen());
                                }
                                
                            GameScreen2.stopGame();


                                PromptScreen promptScreen = new PromptScreen(6, (WidgetContainer) null, (String) null);

                                GameLoader.connection.endGame(game2, 0, promptScreen, true);
                                return;
                            } else if (response.indexOf("STAT_TIMEOUT_1") >= 0) {
                                if (GameLoader.gameCanvas.getCurrentScreen() instanceof GameScreen) {
                                    GameScreen.getScoreCounter().setScore(0);
                                    GameScreen.getScoreCounter().setRunning(false);
                                }
                                GameScreen2.stopGame();
                                
                                // On timeout the game screen is not left. Only status "9" is sent.
                                gameClient.sendStatus("",null,"9");

                                return;
                            } else {
                                // The game screen goes back to its previous screen. When that is a
                                // CommandMenu, the screen reached is the current game instead.
                                if (GameLoader.gameCanvas.getCurrentScreen() instanceof GameScreen)
                                {
                                    GameScreen.getScoreCounter().restart();
                                    WidgetContainer wc = GameLoader.gameCanvas.getPreviousScreen();
                                    if (wc instanceof CommandMenu) {
                                        wc = game2;
                                    }
                                    GameLoader.gameCanvas.setScreen(wc);
                                    GameLoader.gameCanvas.saveCurrentScreen();
                                }
                                GameScreen2.startTurn();

                                game2.setGameId(gid);
                                if(!time.equals("0"))
                                  game2.startTimer(Integer.parseInt(time),1);
                            }
                        }
                    }
                    break;
                    case 9: {
                        // Common pattern: the text before "$POPUP" builds the screen beneath, that
                        // screen is saved, and a PopupForm for the "$POPUP" part goes on top of
                        // it. Without the save, the popup would have nothing to return to.
                        if (response.indexOf("$POPUP") >= 0 && isPopupMessage(response)) {
                            GameLoader.gameCanvas.setScreen(new Placeholder(response.substring(0, response.indexOf("$POPUP")), params));
                            GameLoader.gameCanvas.saveCurrentScreen();
                            GameLoader.gameCanvas.setScreen(new PopupForm(GameLoader.gameCanvas.getCurrentScreen(),
                                    response.substring(response.indexOf("$POPUP"))));
                        } else {
                            WidgetContainer wc = GameLoader.gameCanvas.getCurrentScreen();
                            if (wc instanceof MovingIcon) {
                                wc = GameLoader.gameCanvas.getPreviousScreen();
                            }

                            // When the root is a Placeholder and a ScreenPanel is showing,
                            // ignoring a loading MovingIcon on top, the new Placeholder is only
                            // saved behind it. The old panel is then reloaded and shown again.
                            boolean headImageOnly = GameLoader.gameCanvas.getRootScreen() instanceof Placeholder
                                && wc instanceof ScreenPanel && !(wc instanceof MovingIcon);

                            GameLoader.gameCanvas.setScreen(new Placeholder(response, params));

                            if (headImageOnly) {
                                GameLoader.gameCanvas.saveCurrentScreen();

                                ((ScreenPanel) wc).reload();
                                GameLoader.gameCanvas.setScreen(wc);
                                ((Canvas) GameLoader.gameCanvas).repaint();
                            }
                        }
                    }
                    break;
                    case 10: {
                        String port = null;
                        if (params != null) {
                            port = params.getString(Params.PORT);
                        }
                        if (response.indexOf("$POPUP") >= 0 && isPopupMessage(response)) {
                            GameLoader.gameCanvas.setScreen(new Listener(response.substring(0, response.indexOf("$POPUP")), port));
                            GameLoader.gameCanvas.saveCurrentScreen();
                            GameLoader.gameCanvas.setScreen(new PopupForm(GameLoader.gameCanvas.getCurrentScreen(),
                                    response.substring(response.indexOf("$POPUP"))));
                        } else {


                            GameLoader.gameCanvas.setScreen(new Listener(response, port));
                           }
                    }
                    break;
                    case 11: {
                        GameLoader.connection.joinChat(Integer.parseInt(params.getString(Params.PORT)), extractParam(response, "gid"));
                    }
                    break;

                    case 14: {

                        if (response.indexOf("$POPUP") >= 0 && isPopupMessage(response)) {
                            GameLoader.gameCanvas.setScreen(new SendScreen(0,
                                    response.substring(0, response.indexOf("$POPUP"))));
                            GameLoader.gameCanvas.saveCurrentScreen();
                            GameLoader.gameCanvas.setScreen(new PopupForm(GameLoader.gameCanvas.getCurrentScreen(),
                                    response.substring(response.indexOf("$POPUP"))));
                        } else {
                            GameLoader.gameCanvas.setScreen(new SendScreen(0, response));
                        }

                    }
                    break;

                    case 15: {
                        if (response.indexOf("$POPUP") >= 0 && isPopupMessage(response)) {
                            ProfileForm.loadProfile(response.substring(0, response.indexOf("$POPUP")));
                            GameLoader.gameCanvas.setScreen(new ProfileForm());
                            GameLoader.gameCanvas.saveCurrentScreen();
                            GameLoader.gameCanvas.setScreen(new PopupForm(GameLoader.gameCanvas.getCurrentScreen(),
                                    response.substring(response.indexOf("$POPUP"))));
                        } else {
                            ProfileForm.loadProfile(response);
                            GameLoader.gameCanvas.setScreen(new ProfileForm());
                        }
                    }
                    break;

                    case 16: {
                        // Only the presence of "$POPUP" is checked here, not isPopupMessage. The
                        // server popup is stacked on top of the quick-menu form.
                        if (response.indexOf("$POPUP") >= 0) {
                            GameLoader.gameCanvas.setScreen(GameLoader.gameCanvas.getPreviousScreen());
                            GameLoader.gameCanvas.refresh();

                            PopupForm form = new PopupForm(GameLoader.gameCanvas.getCurrentScreen(),
                                    Strings.get(Strings.QUICK_MENU_TITLE), Strings.get(Strings.QUICK_MENU_TEXT));

                            form.getLeftButton().setLabel(Strings.get(Strings.OK_LABEL));
                            form.getLeftButton().setAction(28);

                            form.getRightButton().setVisible(false);
                            form.getRightButton().setLabel("");

                            GameLoader.gameCanvas.setScreen(form);

                            GameLoader.gameCanvas.setScreen(new PopupForm(GameLoader.gameCanvas.getCurrentScreen(),
                                    response.substring(response.indexOf("$POPUP"))));

                        } else {
                            GameLoader.gameCanvas.setScreen(GameLoader.gameCanvas.getPreviousScreen());
                            GameLoader.gameCanvas.refresh();

                            PopupForm form = new PopupForm(GameLoader.gameCanvas.getCurrentScreen(),
                                    Strings.get(Strings.QUICK_MENU_TITLE), Strings.get(Strings.QUICK_MENU_TEXT));

                            form.getLeftButton().setLabel(Strings.get(Strings.OK_LABEL));
                            form.getLeftButton().setAction(28);

                            form.getRightButton().setVisible(false);
                            form.getRightButton().setLabel("");

                            GameLoader.gameCanvas.setScreen(form);
                        }
                    }
                    break;

                    case 18: {
                        String userName = Device.getUserName();

                        final String lib = extractParam(response, "lib");
                        final String number = extractParam(response, "phone");
                        final String msg = params.getString(Params.MESSAGE);
                        final String port = params.getString(Params.PORT);
                        final String amount = params.getString(Params.FEE);
                        // The billing data is lib|user|port|fee, for example "L|u|5001|10".
                        final String data = lib + "|" + userName + "|" + port + "|" + amount;

                        MessageWorker.sendBilling(new SmsUrl(data, number, msg), params.getString(Params.PORT), lib);
                    }
                    break;

                    case 21: {
                        // With "gid" present, this branch always breaks, even when no game is
                        // current. handleJoin runs only for responses without "gid", and only
                        // while prompts are not suppressed.
                        if (response.indexOf("gid") >= 0) {
                            GameScreen2 game2;
                            if ((game2 = GameLoader.connection.getCurrentGame()) != null) {
                                GameClient.setGameParams("&gid=" + extractParam(response, "gid"));
                                String owner = extractParam(response, "owner");
                                String player = extractParam(response, "player");
                                // A missing "owner" gives null here, and equals then throws into
                                // the catch. The owner is whoever matches the device user name.
                                boolean isOwner = owner.equals(Device.getUserName());
                                Params arguments = new Params();
                                arguments.put(Params.OWNER, owner);
                                arguments.put(Params.PLAYER, player);
                                arguments.put(Params.IS_OWNER, isOwner);
                                if (response.indexOf("chat=") >= 0) {
                                    arguments.put(Params.CHAT_LIST, parseChatList(response));
                                }
                                arguments.put(Params.FEE, extractParam(response, "fee"));
                                if (isOwner) {
                                    gameClient.notifyOwner(GameClient.getGameParams());
                                }
                                // A game already started gets an update. A new one is started with
                                // the non-owner as the second argument.
                                if (game2.isStarted()) {
                                    GameLoader.connection.updateGame(response, arguments);
                                } else {
                                    GameLoader.connection.startGame(game2, !isOwner, response, false, arguments);
                                }
                                game2.reset();
                                GameScreen2.setDelay(500);
                                game2.setPlayers(new String[]{owner, player});
                                game2.setFlags(getFlags(response));
                            }
                            break;
                        }
                        if (!suppressPrompt) {
                            gameClient.handleJoin(response);
                        }
                    }
                    break;

                    case 22: {
                        GameLoader.gameCanvas.setScreen(GameLoader.gameCanvas.getPreviousScreen());
                    }
                    break;

                    case 30: {

                        if (response.indexOf("$POPUP") >= 0 && isPopupMessage(response)) {
                            GameLoader.gameCanvas.setScreen(new SendScreen(1,
                                    response.substring(0, response.indexOf("$POPUP"))));
                            GameLoader.gameCanvas.saveCurrentScreen();
                            GameLoader.gameCanvas.setScreen(new PopupForm(GameLoader.gameCanvas.getCurrentScreen(),
                                    response.substring(response.indexOf("$POPUP"))));
                        } else {
                            GameLoader.gameCanvas.setScreen(new SendScreen(1, response));
                        }


                    }
                    break;

                    case 31: {
                        gameClient.continueSession();
                    }
                    break;

                    case 32: {
                        GameLoader.gameCanvas.setScreen(GameLoader.gameCanvas.getPreviousScreen());

                        // Everything after "&url=" to the end of the text becomes the message
                        // body.
                        SmsUrl url = new SmsUrl(response.substring(response.indexOf("&url=") + "&url=".length()),
                                params.getString(Params.DESTINATION), true);
                        url.setHeader("");
                        MessageWorker.send(url);
                    }

                    break;


                    case 33: {
                        if (GameLoader.gameCanvas.getCurrentScreen() instanceof MovingIcon) {
                            GameLoader.gameCanvas.setScreen(GameLoader.gameCanvas.getPreviousScreen());
                            GameLoader.gameCanvas.saveCurrentScreen();
                        }
                        // The position is read before the first line is dropped, and the token
                        // only after it.
                        String position = extractParam(response, "pos");
                        response = response.substring(response.indexOf("\n") + 1);

                        if(response.indexOf("tkl=") >= 0)
                          Encryptor.setToken(extractParam(response, "tkl"));

                        PopupForm popup = new PopupForm(GameLoader.gameCanvas.getCurrentScreen(), Strings.get(Strings.RESULT_TITLE), 
                                                        Strings.get(Strings.POSITION_PREFIX) + position + Strings.get(Strings.POSITION_SUFFIX));
                        popup.getLeftButton().setLabel(Strings.get(Strings.OK_LABEL));
                        popup.getLeftButton().setAction(87);

                        popup.getRightButton().setLabel("");
                        popup.getRightButton().setVisible(false);
                        Params arguments = new Params();
                        arguments.put(Params.FINISHED,true);
                        arguments.put(Params.INDEX,0);
                        popup.getLeftButton().setArguments(arguments);

                        GameLoader.connection.getCurrentGame().close();
                        GameScreen2.cleanup();
                        GameLoader.gameCanvas.setScreen(popup);
                        GameLoader.gameCanvas.saveCurrentScreen();
                    }
                    break;

                    case 34: {
                        boolean hasBillUrl = false;
                        if (response.indexOf("WapBillUrl=") >= 0) {
                            hasBillUrl = true;
                        }
                        if (hasBillUrl) {
                            String url = extractParam(response, "WapBillUrl");
                            PopupForm popup = new PopupForm(GameLoader.gameCanvas.getCurrentScreen(), Strings.get(Strings.WAP_BILL_TITLE), Strings.get(Strings.WAP_BILL_TEXT));
                            popup.getLeftButton().setLabel(Strings.get(Strings.OK_LABEL));
                            popup.getLeftButton().setAction(5);
                            popup.getRightButton().setVisible(false);
                            popup.getRightButton().setLabel("");
                            Main.instance.requestUrl(url, null);
                            // break skips the login sequence below while the bill URL is opened.
                            break;
                        }

                        String flag;
                        if ((flag = extractParam(response, "flag")) != null && flag != "") {
                            Device.setFlag(flag);
                        }
                        int pos = response.indexOf("cookie=");
                        if (pos > -1) {
                            final String cookie = response.substring(pos + 7, response.indexOf("\n"));
                            Http.setCookie(cookie);
                        }
                        response = response.substring(response.indexOf("\n") + 1);
                        Encryptor.setToken(extractParam(response, "tkl"));
                        GameLoader.setLoggedIn(true);
                        // Unlike case 1, the password is saved here whether or not the device is
                        // registered.
                        GameLoader.settings.save(Device.getUserName(), Device.getPassword());
                        GameLoader.gameCanvas.setScreen(new MainMenuScreen());
                        GameLoader.gameCanvas.saveCurrentScreen();
                        if (response.indexOf("$POPUP") >= 0 && isPopupMessage(response)) {
                            GameLoader.gameCanvas.setScreen(new PopupForm(GameLoader.gameCanvas.getCurrentScreen(),
                                    response.substring(response.indexOf("$POPUP"))));
                        }
                    }
                    break;

                    case 35:{
                            GameScreen2 game = GameLoader.connection.getCurrentGame();
                            GameLoader.connection.endGame(game,0 ,new MainMenuScreen() , true);
                            if(response.indexOf("tkl=") >= 0)
                              Encryptor.setToken(extractParam(response, "tkl"));
                            if (response.indexOf("$POPUP") >= 0 && isPopupMessage(response)) {
                              GameLoader.gameCanvas.saveCurrentScreen();
                              GameLoader.gameCanvas.setScreen(new PopupForm(GameLoader.gameCanvas.getCurrentScreen(), response.substring(response.indexOf("$POPUP"))));
                            }
                    }
                    break;
                    case 36:{
                        // Two integer divisions equal rank / 10. For example, rank 47 gives 9 and
                        // then 4.
                        int rank = Integer.parseInt(extractParam(response, "rank"));
                        int score_rank = rank/5;
                        score_rank /= 2;
                        response = response.substring(response.indexOf("\n") + 1);

                        String highscore = extractParam(response, "highscore");

                        if(response.indexOf("tkl=") >= 0)
                          Encryptor.setToken(extractParam(response, "tkl"));

                        PopupForm popup = new PopupForm(GameLoader.gameCanvas.getCurrentScreen(), Strings.get(Strings.RESULT_TITLE), "a");
                        // An unchanged highscore, equal to the submitted score string, selects the
                        // "score kept" text. Any other value selects the "score beaten" text.
                        if(highscore.equals(params.getString(Params.SCORE)))
                          popup.getTextArea().setStyledText((byte) 3,
                                                     Strings.get(Strings.SCORE_KEPT_START) + params.getString(Params.SCORE) + Strings.get(Strings.SCORE_KEPT_MIDDLE) + score_rank + Strings.get(Strings.SCORE_KEPT_END));
                        else
                          popup.getTextArea().setStyledText((byte) 3,
                                                     Strings.get(Strings.SCORE_BEATEN_START) + params.getString(Params.SCORE) + Strings.get(Strings.SCORE_BEATEN_SCORE)
                                                     + highscore + Strings.get(Strings.SCORE_BEATEN_RANK) + score_rank + Strings.get(Strings.SCORE_BEATEN_END));
                        
                        // The caller's params are changed in place and handed to both buttons.
                        params.put(Params.FINISHED,true);
                        params.put(Params.INDEX,0);
                        popup.getRightButton().setActionWithArguments(87, params);
                        popup.getLeftButton().setActionWithArguments(88,params);
                        GameLoader.connection.getCurrentGame().close();
                        GameScreen2.cleanup();
                        GameLoader.gameCanvas.setScreen(popup);
                        if (response.indexOf("$POPUP") >= 0 && isPopupMessage(response)) {
                            GameLoader.gameCanvas.setScreen(popup);
                            GameLoader.gameCanvas.saveCurrentScreen();
                            GameLoader.gameCanvas.setScreen(new PopupForm(GameLoader.gameCanvas.getCurrentScreen(), response.substring(response.indexOf("$POPUP"))));
                        }
                    }
                    break;


                    case 37: {

                        if (response.indexOf("$POPUP") >= 0 && isPopupMessage(response)) {
                            GameLoader.gameCanvas.setScreen(new Credits(response.substring(0, response.indexOf("$POPUP"))));
                            GameLoader.gameCanvas.saveCurrentScreen();
                            GameLoader.gameCanvas.setScreen(new PopupForm(GameLoader.gameCanvas.getCurrentScreen(),
                                    response.substring(response.indexOf("$POPUP"))));
                        } else {
                            GameLoader.gameCanvas.setScreen(new Credits(response));
                        }

                    }
                    break;

                    case 38: {
                        if (response.indexOf("$POPUP") >= 0 && isPopupMessage(response)) {
                            GameLoader.gameCanvas.setScreen(new Summary(response.substring(0, response.indexOf("$POPUP"))));
                            GameLoader.gameCanvas.saveCurrentScreen();
                            GameLoader.gameCanvas.setScreen(new PopupForm(GameLoader.gameCanvas.getCurrentScreen(),
                                    response.substring(response.indexOf("$POPUP"))));
                        } else {
                            GameLoader.gameCanvas.setScreen(new Summary(response));
                        }
                    }
                    break;

                    case 39: {
                        if (response.indexOf("$POPUP") >= 0 && isPopupMessage(response)) {
                            GameLoader.gameCanvas.setScreen(new ResultScreen(response.substring(0, response.indexOf("$POPUP"))));
                            GameLoader.gameCanvas.saveCurrentScreen();
                            GameLoader.gameCanvas.setScreen(new PopupForm(GameLoader.gameCanvas.getCurrentScreen(),
                                    response.substring(response.indexOf("$POPUP"))));
                        } else {
                            GameLoader.gameCanvas.setScreen(new ResultScreen(response));
                        }
                    }
                    break;

                    case 40: {
                        // The image bytes from setImageData go into the popup already showing. The
                        // text is cleared so only the image is shown. With any other screen on
                        // top, nothing happens.
                        if (GameLoader.gameCanvas.getCurrentScreen() instanceof PopupForm) {
                            PopupForm popup = (PopupForm) GameLoader.gameCanvas.getCurrentScreen();

                            popup.getImage().setImage(Image.createImage(imageData, 0, imageData.length));

                            ImageWidget image = popup.getImage();
                            image.setVisible(true);
                            popup.getImage().setScaled(true);
                            popup.getTextArea().setText("");
                            popup.setShowImage(true);




                            GameLoader.gameCanvas.refresh();
                        } else {
                            return;
                        }
                    }
                    break;

                    case 50: {
                        PopupForm popup = new PopupForm(GameLoader.gameCanvas.getCurrentScreen(), Strings.get(Strings.REFUND_CHECK_TITLE), Strings.get(Strings.REFUND_CHECK_TEXT));
                        popup.getLeftButton().setLabel(Strings.get(Strings.OK_LABEL));
                        popup.getLeftButton().setAction(51);

                        popup.getRightButton().setLabel("");
                        popup.getRightButton().setVisible(false);

                        GameLoader.gameCanvas.setScreen(popup);
                    }
                    break;

                    case 51: {
                        GameLoader.gameCanvas.saveCurrentScreen();

                        if (response.indexOf("PLAYER_WIN") >= 0) {
                            PromptScreen promptScreen = new PromptScreen(5, (WidgetContainer) null, (String) null);
                            GameLoader.gameCanvas.setScreen(promptScreen);

                        } else {
                            PromptScreen promptScreen = new PromptScreen(10, (WidgetContainer) null, (String) null);
                            GameLoader.gameCanvas.setScreen(promptScreen);
                        }
                    }
                    break;

                    case 52: {
                        GameLoader.gameCanvas.saveCurrentScreen();

                        if (response.indexOf("PLAYER_LOST") >= 0) {
                            PromptScreen promptScreen = new PromptScreen(6, (WidgetContainer) null, (String) null);
                            GameLoader.gameCanvas.setScreen(promptScreen);

                        } else {
                            PromptScreen promptScreen = new PromptScreen(10, (WidgetContainer) null, (String) null);
                            GameLoader.gameCanvas.setScreen(promptScreen);
                        }
                    }
                    break;

                    case 53: {
                        GameLoader.gameCanvas.saveCurrentScreen();

                        // When no result keyword is found, the screen is saved but no prompt is
                        // shown.
                        if (response.indexOf("PLAYER_TIE") >= 0) {
                            PromptScreen promptScreen = new PromptScreen(10, (WidgetContainer) null, (String) null);
                            GameLoader.gameCanvas.setScreen(promptScreen);
                        } else if (response.indexOf("PLAYER_WIN") >= 0) {
                            PromptScreen promptScreen = new PromptScreen(5, (WidgetContainer) null, (String) null);
                            GameLoader.gameCanvas.setScreen(promptScreen);
                        } else if (response.indexOf("PLAYER_LOST") >= 0) {
                            PromptScreen promptScreen = new PromptScreen(6, (WidgetContainer) null, (String) null);
                            GameLoader.gameCanvas.setScreen(promptScreen);
                        }

                    }
                    break;

                    case 60: {
                        if (response.indexOf("$POPUP") >= 0 && isPopupMessage(response)) {
                            GameLoader.gameCanvas.setScreen(new SlotListScreen(params.getString(Params.NAME),
                                    response.substring(0, response.indexOf("$POPUP"))));
                            GameLoader.gameCanvas.keepCurrentScreen();
                            GameLoader.gameCanvas.setScreen(new PopupForm(GameLoader.gameCanvas.getCurrentScreen(),
                                    response.substring(response.indexOf("$POPUP"))));
                        } else {
                            GameLoader.gameCanvas.setScreen(new SlotListScreen(params.getString(Params.NAME), response));
                        }
                    }
                    break;

                    case 61: {
                        GameLoader.connection.joinChat(Integer.parseInt(params.getString(Params.PORT)),"0");
                    }
                    break;

                    case 70: {

                        PopupForm popup = new PopupForm(GameLoader.gameCanvas.getCurrentScreen(), Strings.get(Strings.NOTICE_TITLE), "Subscription has extended successfully. You can play now.");
                        popup.getLeftButton().setLabel(Strings.get(Strings.OK_LABEL));
                        popup.getLeftButton().setAction(40);

                        popup.getRightButton().setLabel("");
                        popup.getRightButton().setVisible(false);

                        GameLoader.gameCanvas.setScreen(popup);
                    }
                    break;

                    case 71: {

                        if (response.indexOf("URL=") >= 0) {
                            // The stored credentials and help records are wiped before the
                            // redirect. The URL is everything after "URL=".
                            GameLoader.settings.delete("skillerdb");
                            HelpRecordStore.reset();

                            PopupForm popup = new PopupForm(GameLoader.gameCanvas.getCurrentScreen(), Strings.get(Strings.NOTICE_TITLE), Strings.get(Strings.REFUND_REDIRECT_TEXT));
                            popup.getLeftButton().setLabel(Strings.get(Strings.OK_LABEL));
                            popup.getLeftButton().setAction(7);

                            popup.getRightButton().setLabel("");
                            popup.getRightButton().setVisible(false);

                            GameLoader.gameCanvas.setScreen(popup);

                            Main.instance.requestUrl(response.substring(response.indexOf("URL=") + 4), null);
                        } else {
                            GameLoader.gameCanvas.setScreen(new MainMenuScreen());
                        }
                    }
                    break;

                    case 72: {
                        String maxFee = extractParam(response, "maxfee");
                        String minFee = extractParam(response, "minfee");

                        Params arguments = new Params();
                        arguments.put(Params.FEE, maxFee);
                        arguments.put(Params.MIN_FEE, minFee);
                        arguments.put(Params.PORT, params.getString(Params.PORT));

                        GameLoader.gameCanvas.setScreen(ActionBuilder.getInstance().build(arguments));
                    }
                    break;

                    case 73: {
                        String maxFee = extractParam(response, "maxfee");
                        String minFee = extractParam(response, "minfee");
                        // A missing minfee defaults to "0". A missing maxfee or gamesPorts makes
                        // valueOf or parseInt throw into the catch.
                        if (minFee == null) {
                            minFee = "0";
                        }

                        int count = Integer.parseInt(extractParam(response, "gamesPorts"));
                        // Expected layout is "gamesPorts=N" and then N lines of "port|name". For
                        // "gamesPorts=2\n5001|Chess\n5002|Go\n", each pass moves to the next line
                        // and reads the port up to '|' and the name up to the newline.
                        response = response.substring(response.indexOf("gamesPorts"));
                        Vector games = new Vector();
                        for (int i = 0; i < count; i++) {
                            response = response.substring(response.indexOf("\n") + 1);
                            int port = Integer.parseInt(extractParam(response, ""));
                            response = response.substring(response.indexOf("|") + 1);
                            String name = extractParam(response, "");
                            // Games that are not supported are dropped, so the list can end up
                            // empty and show the no-games dialog.
                            if (GameLoader.connection.isGameSupported(port + "")) {
                                games.addElement(new HighScore(port, name));
                            }
                        }

                        count = games.size();
                        if (count > 0) {
                            HighScore[] multiGamesList = new HighScore[count];
                            for (int i = 0; i < count; i++) {
                                multiGamesList[i] = (HighScore) games.elementAt(i);
                            }

                            QuantityScreen quantity = new QuantityScreen
                                    (GameLoader.gameCanvas.getCurrentScreen(), params.getString(Params.NAME), Integer.valueOf(maxFee),
                                    Integer.valueOf(minFee), multiGamesList);

                            // The root screen is saved first, so the new screen returns there
                            // rather than to whatever was showing.
                            GameLoader.gameCanvas.setScreen(GameLoader.gameCanvas.getRootScreen());
                            GameLoader.gameCanvas.refresh();
                            GameLoader.gameCanvas.saveCurrentScreen();
                            GameLoader.gameCanvas.setScreen(quantity);
                            GameLoader.gameCanvas.saveCurrentScreen();
                        } else {
                            DialogMessage connectionError = createMessageScreen(Strings.NO_GAMES_AVAILABLE);
                            connectionError.getButton().setAction(28);

                            GameLoader.gameCanvas.setScreen(GameLoader.gameCanvas.getRootScreen());
                            GameLoader.gameCanvas.refresh();
                            GameLoader.gameCanvas.saveCurrentScreen();
                            GameLoader.gameCanvas.setScreen(connectionError);
                            GameLoader.gameCanvas.saveCurrentScreen();
                        }
                    }
                    break;

                    case 74: {
                        if (response.indexOf("$POPUP") >= 0 && isPopupMessage(response)) {
                            GameLoader.gameCanvas.setScreen(new SendScreen(3,
                                    response.substring(0, response.indexOf("$POPUP"))));
                            GameLoader.gameCanvas.saveCurrentScreen();
                            GameLoader.gameCanvas.setScreen(new PopupForm(GameLoader.gameCanvas.getCurrentScreen(),
                                    response.substring(response.indexOf("$POPUP"))));
                        } else {
                            GameLoader.gameCanvas.setScreen(new SendScreen(3, response));
                        }
                    }
                    break;

                    case 75: {
                        final String text = response;
                        final String userName = extractParam(text, "uname");
                        final String password = extractParam(text, "pwd");
                        Device.setUserName(userName);
                        Device.setPassword(password);
                        GameLoader.gameCanvas.setScreen(new MovingIcon(GameLoader.gameCanvas.getCurrentScreen(), 0));
                        gameClient.login(Device.getUserName(), Device.getPassword(), Device.getDeviceInfo());
                    }
                    break;

                    case 80: {
                        WidgetContainer wc = GameLoader.gameCanvas.getPreviousScreen();
                        if (wc instanceof MovingIcon) {
                            wc = GameLoader.gameCanvas.getRootScreen();
                        }
                        GameLoader.gameCanvas.setScreen(wc);
                        GameLoader.gameCanvas.refresh();
                        // A failed URL request is handled here and does not reach the outer catch.
                        try {
                            Main.instance.requestUrl(params.getString(Params.URL), GameLoader.gameCanvas.getCurrentScreen());
                        } catch (Exception e) {
                            gameClient.onOpenUrlFailed();
                        }
                    }
                    break;

                    case 82: {
                        int page = params.getInt(Params.PAGE);
                        if (response.indexOf("$POPUP") >= 0 && isPopupMessage(response)) {
                            DataHolder scoreboard = new ResponseParser(response.substring(0, response.indexOf("$POPUP"))).parseScoreboard(page);
                            // With a listener in params, the scoreboard goes to it and no
                            // GameScreen3 is pushed. Any popup is still shown on top of the
                            // current screen.
                            if (params.has(Params.LISTENER)) {
                                ((ResultListener) params.getObject(Params.LISTENER)).onScoreboard(scoreboard);
                            } else {
                                GameLoader.gameCanvas.setScreen(new GameScreen3(scoreboard));
                            }
                            GameLoader.gameCanvas.keepCurrentScreen();


                            GameLoader.gameCanvas.setScreen(new PopupForm(GameLoader.gameCanvas.getCurrentScreen(), response.substring(response.indexOf("$POPUP"))));
                        } else {
                            ResponseParser parser = new ResponseParser(response);
                            // The field is cleared once the parser holds the text.
                            response = null;
                            DataHolder scoreboard = parser.parseScoreboard(page);
                            if (params.has(Params.LISTENER)) {
                                ((ResultListener) params.getObject(Params.LISTENER)).onScoreboard(scoreboard);

                                return;
                            }

                            GameLoader.gameCanvas.setScreen(new GameScreen3(scoreboard));
                        }
                    }
                    break;

                    case 83: {
                        String orderId = extractParam(response, "orderid");
                        params.put(Params.ORDER_ID, orderId);
                        params.put(Params.BILL_METHOD, extractParam(response, "billmethod"));
                        params.put(Params.SMS_NUMBER, extractParam(response, "smsnum"));
                        params.put(Params.SMS_TEXT, extractParam(response, "smsmsg"));
                        String confirmText = extractParam(response, "conftxt");
                        String notificationText = extractParam(response, "notificationtxt");
                        params.put(Params.CONFIRM_TEXT, confirmText);
                        params.put(Params.NOTIFICATION_TEXT, notificationText);
                        params.put(Params.BILL_URL, extractParam(response, "billurl"));
                        // A non-empty confirm text defers the order to the popup buttons, 95 for
                        // OK and 203 for Cancel. Otherwise the order starts at once.
                        if (confirmText != null && !confirmText.equals("")) {
                            PopupForm popup = new PopupForm(GameLoader.gameCanvas.getCurrentScreen(), Strings.get(Strings.CONFIRM_TITLE), confirmText);
                            popup.getLeftButton().setLabel(Strings.get(Strings.OK_LABEL));
                            popup.getLeftButton().setActionWithArguments(95, params);
                            popup.getRightButton().setLabel(Strings.get(Strings.CANCEL_LABEL));
                            popup.getRightButton().setActionWithArguments(203, params);
                            GameLoader.gameCanvas.setScreen(popup);
                            break;
                        }
                        BillingOrder order = new BillingOrder(orderId, params);
                        order.start();
                    }
                    break;

                    case 84: {
                        // params must carry the BillingOrder from case 83's flow, or this throws
                        // into the catch.
                        BillingOrder order = (BillingOrder) params.getObject(Params.ORDER);
                        order.setConfirmed(true);
                    }
                    break;

                    case 85: {
                        // Without params, the root screen is shown.
                        if (params != null) {
                            GameLoader.gameCanvas.setScreen((WidgetContainer) params.getObject(Params.RETURN_SCREEN));
                        } else {
                            GameLoader.gameCanvas.setScreen(GameLoader.gameCanvas.getRootScreen());
                        }
                        GameLoader.gameCanvas.refresh();
                    }
                    break;

                    case 86: {
                        if (response.indexOf("$POPUP") >= 0 && isPopupMessage(response)) {
                            ResponseParser parser = new ResponseParser(response.substring(0, response.indexOf("$POPUP")));
                            EntryListData list = parser.parseList();
                            if (params.has(Params.LISTENER)) {
                                ((ResultListener) params.getObject(Params.LISTENER)).onList(list);
                            } else {
                                GameLoader.gameCanvas.setScreen(new PagedListScreen2(list));
                            }
                            GameLoader.gameCanvas.keepCurrentScreen();


                            GameLoader.gameCanvas.setScreen(new PopupForm(GameLoader.gameCanvas.getCurrentScreen(), response.substring(response.indexOf("$POPUP"))));
                        } else {
                            ResponseParser parser = new ResponseParser(response);
                            response = null;
                            EntryListData list = parser.parseList();

                            if (params.has(Params.LISTENER)) {
                                ((ResultListener) params.getObject(Params.LISTENER)).onList(list);

                                break;
                            }
                            GameLoader.gameCanvas.setScreen(new PagedListScreen2(list));
                        }
                    }
                    break;

                    // Unknown command types are ignored.
                    default: {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in parsing or screen building stops the game and drops a loading
            // MovingIcon. It then shows the connection error with action 40.
            GameScreen2.stopGame();

            if (GameLoader.gameCanvas.getCurrentScreen() instanceof MovingIcon) {
                GameLoader.gameCanvas.setScreen(GameLoader.gameCanvas.getPreviousScreen());
            }

            DialogMessage dialog = new DialogMessage(GameLoader.gameCanvas.getCurrentScreen(), Strings.get(Strings.CONNECTION_ERROR));
            dialog.getButton().setAction(40);

            GameLoader.gameCanvas.setScreen(dialog);
        }
    }

    /** True when the text holds a "$POPUP" block with a ":$[" part, a "BTN" and a following '|'. */
    private static boolean isPopupMessage(String str) {
        // A "$POPUP" alone is not enough. Somewhere there must be ":$[" with a character after it,
        // then "BTN", then a '|' that is not the last character. "$POPUP:$[Hi]BTN1|OK" passes, and
        // "...BTN1|" fails.
        boolean result = str.indexOf("$POPUP") > -1;

        int pos = str.indexOf(":$[");
        result = result && (pos > -1 && pos < str.length() - 1);

        pos = str.indexOf("BTN", pos);
        result = result && pos > -1;

        pos = str.indexOf("|", pos);

        return result && (pos > -1 && pos < str.length() - 1);
    }

    public static String[] getFlags(String response) {
        Vector flags = new Vector();
        String flag;

        int i = 1;
        // Reads flag1, flag2 and so on until the first missing one, so a gap ends the list. Empty
        // values are kept as "". "&flag1=a&flag2=b" gives {"a", "b"}.
        while ((flag = extractParam(response, "flag" + i)) != null) {
            flags.addElement(flag);
            i++;
        }

        String[] result = new String[flags.size()];
        for (i = 0; i < flags.size(); i++) {
            result[i] = (String) flags.elementAt(i);
        }

        return result;
    }

    public final void setResponse(String response) {
        this.response = response;
    }

    public final void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public static void setPlaying(boolean playing){
        ResponseHandler.playing = playing;
    }

    public static void setSuppressPrompt(boolean suppressPrompt){
        ResponseHandler.suppressPrompt = suppressPrompt;
    }

    /** Shows the screen for an "ERR=" response; returns true when the response should still be handled. */
    private boolean checkErrors(String response) {
        // The ERR value must be numeric, or parseInt throws, and that exception reaches the catch
        // in handleResponse, which shows the connection error. Every handled code shows its own
        // screen and returns false. Code 211 returns true, so the normal handler still runs after
        // its dialog, and so does 452 when no game is current.
        final int err;
        if (response.indexOf("ERR=") >= 0) {
            err = Integer.parseInt(extractParam(this.response, "ERR"));
            int id = -1;

            switch (err) {
                case 100: {

                    // Login (1) gets an error dialog, command 34 a retry dialog, and other
                    // commands a plain message.
                    if (super.getCommandType() == 1) {
                        id = Strings.CONNECTION_ERROR;
                        PopupForm popup = buildErrorDialog(Strings.get(id));
                        GameLoader.gameCanvas.setScreen(popup);
                    } else if (super.getCommandType() == 34) {
                        id = Strings.CONNECTION_ERROR;
                        PopupForm popup = buildRetryDialog(Strings.get(id));
                        GameLoader.gameCanvas.setScreen(popup);
                    } else {
                        DialogMessage connectionError = createMessageScreen(Strings.CONNECTION_ERROR);
                        GameLoader.gameCanvas.setScreen(connectionError);
                    }
                    return false;
                }                

                case 150: {
                    DialogMessage connectionError = createMessageScreen(Strings.CONNECTION_ERROR);
                    GameLoader.gameCanvas.setScreen(connectionError);
                    return false;
                }

                case 151: {

                    id = Strings.CONNECTION_ERROR;
                    DialogMessage connectionError = createMessageScreen(id);
                    GameLoader.gameCanvas.setScreen(connectionError);
                    return false;
                }

                case 152: {
                    DialogMessage connectionError = createMessageScreen(Strings.CONNECTION_ERROR);
                    GameLoader.gameCanvas.setScreen(connectionError);
                    return false;
                }

                 case 153: {
                     id = Strings.CONNECTION_ERROR;
                     DialogMessage connectionError = createMessageScreen(id);
                     GameLoader.gameCanvas.setScreen(connectionError);
                     return false;
                 }

                case 154: {
                    id = Strings.ERROR_154;
                    DialogMessage connectionError = createMessageScreen(id);
                    GameLoader.gameCanvas.setScreen(connectionError);
                    return false;
                }

                case 155: {
                    id = Strings.ERROR_155;
                    DialogMessage connectionError = createMessageScreen(id);
                    GameLoader.gameCanvas.setScreen(connectionError);
                    return false;
                }

                case 200: {
                    PopupForm popup;
                    if (super.getCommandType() == 1) {
                        id = Strings.ERROR_200;

                        popup = buildErrorDialog(Strings.get(id));
                        popup.getLeftButton().setAction(78);

                    } else {
                        id = Strings.ERROR_200;
                        popup = buildRetryDialog(Strings.get(id));

                        popup.getLeftButton().setAction(78);
                    }
                    GameLoader.gameCanvas.setScreen(popup);
                    popup = null;
                    return false;
                }

                case 201:{
                    PopupForm popup = new PopupForm(GameLoader.gameCanvas.getCurrentScreen(), Strings.get(Strings.WARNING_TITLE), Strings.get(Strings.ERROR_201));

                    popup.getLeftButton().setLabel(Strings.get(Strings.ERROR_201_BUTTON));
                    popup.getLeftButton().setAction(5);

                    popup.getRightButton().setLabel("");
                    popup.getRightButton().setVisible(false);

                    // The popup message is replaced by the wrapped label text.
                    String text = Text.wrap(popup.getLeftButton().getLabel(), popup.getLeftButton().getMaxWidth());
                    popup.setMessage(text,0);
                    GameLoader.gameCanvas.setScreen(popup);
                    popup = null;
                    text = null;
                }
                return false;

                case 202: {
                    id = Strings.ERROR_202;
                    PopupForm popup = buildRetryDialog(Strings.get(id));

                    GameLoader.gameCanvas.setScreen(popup);
                    popup = null;

                    return false;
                }

                case 208: {
                    id = Strings.ERROR_208;
                    DialogMessage connectionError;
                    connectionError = createMessageScreen(id);

                    GameLoader.gameCanvas.setScreen(connectionError);
                    return false;
                }

                case 210:{
                    id  = Strings.ERROR_210;

                    PopupForm popup = buildErrorDialog(Strings.get(id));
                    GameLoader.gameCanvas.setScreen(popup);
                    popup = null;
                    return false;

                }

                case 211: {
                    id = Strings.ERROR_211;
                    DialogMessage connectionError;
                    connectionError = createMessageScreen(id);

                    GameLoader.gameCanvas.setScreen(connectionError);
                    return true;
                }


                case 353: {

                    DialogMessage connectionError = new DialogMessage(GameLoader.gameCanvas.getCurrentScreen(), Strings.get(Strings.ERROR_353));
                    // With ExtraData, the button runs action 27 with the URL and OPEN_EXTERNAL
                    // false. Otherwise it runs action 7.
                    String url = extractParam(response, "ExtraData");
                    System.out.println(new StringBuffer().append("URL = '").append(url).append("'").toString());
                    if (url == null) {
                        connectionError.getButton().setAction(7);
                    } else {
                        Params arguments = new Params();
                        arguments.put(Params.URL, url);
                        arguments.put(Params.OPEN_EXTERNAL, false);
                        connectionError.getButton().setAction(27);
                        connectionError.getButton().setArguments(arguments);
                    }
                    GameLoader.gameCanvas.setScreen(connectionError);
                    return false;
                }

                case 354: {
                    id = Strings.ERROR_354;

                    PopupForm popup = buildErrorDialog(Strings.get(id));
                    GameLoader.gameCanvas.setScreen(popup);
                    popup = null;
                    return false;
                }

                case 355: {
                    id = Strings.ERROR_355;

                    PopupForm popup = buildRetryDialog(Strings.get(id));
                    GameLoader.gameCanvas.setScreen(popup);
                    popup = null;
                    return false;
                }

                case 356: {
                    if (super.getCommandType() == 1) {
                        id = Strings.ERROR_356;

                        PopupForm popup = buildErrorDialog(Strings.get(id));
                        GameLoader.gameCanvas.setScreen(popup);
                        popup = null;
                    } else {
                        id = Strings.ERROR_356;

                        PopupForm popup = buildRetryDialog(Strings.get(id));
                        GameLoader.gameCanvas.setScreen(popup);
                        popup = null;
                    }
                    return false;
                }

                case 358: {
                    if (super.getCommandType() == 1) {
                        id = Strings.ERROR_358;

                        PopupForm popup = buildErrorDialog(Strings.get(id));
                        GameLoader.gameCanvas.setScreen(popup);
                        popup = null;
                    } else {
                        id = Strings.ERROR_358;

                        PopupForm popup = buildRetryDialog(Strings.get(id));
                        GameLoader.gameCanvas.setScreen(popup);
                        popup = null;
                    }
                    return false;
                }

                case 359: {
                    id = Strings.ERROR_359;

                    PopupForm popup = buildRetryDialog(Strings.get(id));
                    GameLoader.gameCanvas.setScreen(popup);
                    popup = null;

                    return false;
                }

                case 366: {
                    id = Strings.ERROR_366;

                    PopupForm popup = buildErrorDialog(Strings.get(id));
                    GameLoader.gameCanvas.setScreen(popup);
                    popup = null;
                    return false;
                }

                case 400: {
                    DialogMessage connectionError = createMessageScreen(Strings.ERROR_400);

                    GameLoader.gameCanvas.setScreen(connectionError);
                } 
                return false;

                case 450: {
                    id = Strings.ERROR_450;

                    DialogMessage dialogMessage = createMessageScreen(id);
                    GameLoader.gameCanvas.setScreen(dialogMessage);
                    dialogMessage = null;
                }
                return false;

                case 451: {
                    id = Strings.ERROR_451;

                    DialogMessage dialogMessage = createMessageScreen(id);
                    GameLoader.gameCanvas.setScreen(dialogMessage);
                    dialogMessage = null;
                }
                return false;

                case 452: {
                 GameScreen2 game = GameLoader.connection.getCurrentGame();
                 if(game != null)
                 {
                     // An unpaid game requests its bill and shows no dialog here.
                     if(!game.isBillPaid())
                     {
                       GameClient gCLient = new GameClient();
                       gCLient.requestBill(Integer.parseInt(game.getPort()));
                     }
                     else  {
                        DialogMessage dialogMessage = createMessageScreen(Strings.GAME_NOT_AVAILABLE);
                        GameLoader.gameCanvas.setScreen(dialogMessage);
                     }
                  return false;
                 }
                 break;

                }

                case 453:
                case 455: {
                    id = Strings.ERROR_453;
                    DialogMessage dialog = createMessageScreen(id);
                    GameLoader.gameCanvas.setScreen(dialog);
                    dialog = null;
                }
                return false;

                case 454: {
                    // For the games list request (73), the no-games text is shown with action 28.
                    if(super.getCommandType() == 73)
                    {
                      DialogMessage dialog = createMessageScreen(Strings.NO_GAMES_AVAILABLE);
                      dialog.getButton().setAction(28);
                      GameLoader.gameCanvas.setScreen(dialog);
                    }
                    else
                    {
                      DialogMessage dialog = createMessageScreen(Strings.ERROR_454);
                      GameLoader.gameCanvas.setScreen(dialog);
                    }
                }
                return false;

                case 458:{
                 DialogMessage dialog = createMessageScreen(Strings.ERROR_458);
                 dialog.getButton().setAction(28);
                 GameLoader.gameCanvas.setScreen(dialog);
                }
                return false;


                case 502: {
                    id = Strings.ERROR_502;
                    DialogMessage connectionError;
                    connectionError = createMessageScreen(id);
                    GameLoader.gameCanvas.setScreen(connectionError);
                    return false;
                }

                case 503: {
                    id = Strings.ERROR_503;
                    DialogMessage connectionError;
                    connectionError = createMessageScreen(id);
                    GameLoader.gameCanvas.setScreen(connectionError);
                    return false;
                }

                case 999: {
                    String msg = extractParam(response, "msg");
                    // The server message may be absent. The suffix is still shown.
                    if (msg == null) {
                        msg = "";
                    }

                    msg += Strings.get(Strings.MESSAGE_SUFFIX);
                    if (super.getCommandType() == 1) {
                        PopupForm popup = buildErrorDialog(msg);
                        GameLoader.gameCanvas.setScreen(popup);
                        popup = null;
                    } else if (super.getCommandType() == 34) {
                        PopupForm popup = buildRetryDialog(msg);
                        GameLoader.gameCanvas.setScreen(popup);
                        popup = null;
                    } else {
                        DialogMessage dialog = new DialogMessage(GameLoader.gameCanvas.getCurrentScreen(), msg);
                        dialog.getButton().setAction(28);
                        GameLoader.gameCanvas.setScreen(dialog);
                        dialog = null;
                    }

                    return false;
                }

                default: {
                    switch (super.getCommandType()) {
                        case 1: {                            
                            PopupForm popup = buildErrorDialog(Builder.replace(Strings.get(Strings.LOGIN_ERROR_CODE), "$", err+""));
                            GameLoader.gameCanvas.setScreen(popup);
                            popup = null;
                            return false;
                        }                        

                        // With prompts suppressed, this breaks out, so checkErrors returns true
                        // and case 21 of handleResponse still runs.
                        case 21: {
                          if(!suppressPrompt)
                          {
                            DialogMessage dialog = createMessageScreen(Strings.GAME_NOT_AVAILABLE);
                            GameLoader.gameCanvas.setScreen(dialog);
                            dialog = null;
                            return false;
                          }
                        }
                        break;

                        case 32: {
                            GameLoader.gameCanvas.setScreen(GameLoader.gameCanvas.getPreviousScreen());
                            PopupForm popup = new PopupForm(GameLoader.gameCanvas.getCurrentScreen(),
                                    Strings.get(Strings.WARNING_TITLE), Strings.get(Strings.REGISTER_FAILED));
                            popup.getLeftButton().setLabel(Strings.get(Strings.OK_LABEL));
                            popup.getLeftButton().setAction(35);

                            popup.getRightButton().setLabel("");
                            popup.getRightButton().setVisible(false);

                            GameLoader.gameCanvas.setScreen(popup);
                            popup = null;
                        }
                        return false;

                        case 33:{
                            PopupForm popup = new PopupForm(GameLoader.gameCanvas.getCurrentScreen(), Strings.get(Strings.WARNING_TITLE), Strings.get(Strings.VERIFY_FAILED));
                            popup.getLeftButton().setLabel(Strings.get(Strings.OK_LABEL));
                            popup.getLeftButton().setAction(40);

                            popup.getRightButton().setLabel("");
                            popup.getRightButton().setVisible(false);
                            GameLoader.gameCanvas.setScreen(popup);

                        }
                        return false;

                        case 34: {
                            PopupForm popup = buildRetryDialog(Builder.replace(Strings.get(Strings.RETRY_ERROR_CODE), "$", err+""));
                            GameLoader.gameCanvas.setScreen(popup);
                            popup = null;
                            return false;
                        }

                        case 71: {

                            PopupForm popup = new PopupForm(GameLoader.gameCanvas.getCurrentScreen(), Strings.get(Strings.NOTICE_TITLE), Strings.get(Strings.REFUND_CHECK_FAILED));
                            popup.getLeftButton().setLabel(Strings.get(Strings.OK_LABEL));
                            popup.getLeftButton().setAction(40);

                            popup.getRightButton().setLabel("");
                            popup.getRightButton().setVisible(false);
                            GameLoader.gameCanvas.setScreen(popup);
                            popup = null;
                        
                        }
                        return false;

                        default: {
                            DialogMessage connectionError = createMessageScreen(Strings.CONNECTION_ERROR);
                            GameLoader.gameCanvas.setScreen(connectionError);
                            return false;
                        }
                    }
                    break;
                }
            }
        }

        return true;
    }

    /**
     * Error dialog: one OK button with action 28, right button hidden.
     */
    private static PopupForm buildErrorDialog(String text) {
        PopupForm popup = new PopupForm(GameLoader.gameCanvas.getCurrentScreen(), Strings.get(Strings.ERROR_TITLE), text);
        popup.getLeftButton().setAction(28);

        popup.getLeftButton().setLabel(Strings.get(Strings.OK_LABEL));
        popup.getRightButton().setLabel("");

        popup.getRightButton().setVisible(false);
        return popup;
    }

    /**
     * Retry dialog: one OK button with action 7, right button hidden.
     */
    private static PopupForm buildRetryDialog(String text) {
        PopupForm popup = new PopupForm(GameLoader.gameCanvas.getCurrentScreen(), Strings.get(Strings.RETRY_TITLE), text);
        popup.getLeftButton().setAction(7);

        popup.getLeftButton().setLabel(Strings.get(Strings.OK_LABEL));
        popup.getRightButton().setLabel("");
        popup.getRightButton().setVisible(false);
        return popup;
    }

    private DialogMessage createMessageScreen(int msgId) {
        DialogMessage dialog = new DialogMessage(GameLoader.gameCanvas.getCurrentScreen(), Strings.get(msgId));

        // Commands 1, 34, 202 and 75 get action 28. All others get action 40.
        if (super.getCommandType() != 1 &&
                super.getCommandType() != 34 &&
                super.getCommandType() != 202 &&
                super.getCommandType() != 75) {
            dialog.getButton().setAction(40);
        } else {

            dialog.getButton().setAction(28);
        }

        return dialog;
    }

    public final void setParams(Params params) {
        this.params = params;
    }


    /** Reads "id|name" lines after the "&chat=" line and appends a leave-chat item. */
    private static ButtonItem[] parseChatList(String res) {
        Vector items = new Vector();

        // Expects "&chat=N" followed, after its line break, by N lines of "id|name\n". The last
        // line needs its newline too. "&chat=2\n7|Lobby\n9|Room\n" gives Lobby, Room and the leave
        // item.
        final int count = Integer.parseInt(extractParam(res, "chat"));

        int pos = res.indexOf('\n', res.indexOf("&chat=")) + 1;
        String str = res.substring(pos);
        for (int i = 0; i < count; i++) {
            Params arguments = new Params();

            String id = str.substring(0, str.indexOf("|"));
            String name = str.substring(str.indexOf("|") + 1, str.indexOf("\n"));

            arguments.put(Params.CHAT_ID, id);
            arguments.put(Params.CHAT_NAME, name);
            // Each chat item runs action 52 with its id and name as arguments.
            ButtonItem item = new ButtonItem(name, 52, 2, arguments);
            item.setStyle((byte) 1);

            items.addElement(item);

            pos = str.indexOf('\n') + 1;
            str = str.substring(pos);
        }

        // One extra slot holds the leave-chat item, so the array always has N+1 entries. With N =
        // 0, only the leave-chat item is present.
        ButtonItem[] chatList = new ButtonItem[items.size() + 1];
        for (int i = 0; i < items.size(); i++) {
            chatList[i] = (ButtonItem) items.elementAt(i);
        }

        ButtonItem item = new ButtonItem(Strings.get(Strings.LEAVE_CHAT_LABEL), 8);
        item.setStyle((byte) 1);
        chatList[items.size()] = item;

        return chatList;
    }
}
