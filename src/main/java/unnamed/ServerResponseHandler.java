/*
 * Acts on one server reply. The caller stores the reply text, the request type and usually the
 * request's Params, then calls processResponse. That method parses the text and lets checkErrors
 * show a screen for any error code and decide whether to go on. It then switches on the request
 * type to read the matching part of the reply, change screens through GameLoader.canvas and, in
 * most cases, show the reply's own popup. Two static flags shared by every instance gate the game
 * replies, and any exception ends in a connection-error dialog.
 */
package unnamed;

import common.GameLoader;
import common.Main;

/**
 * Turns one server response (JSON, read by ResponseParser) into screens and state changes, chosen
 * by the request type.
 */
public final class ServerResponseHandler {

    /**
     * Raw reply text given to setRequestUrl; it stays null until that call.
     */
    private String    response;
    private byte[]    data = null;
    /**
     * The request's Params. Many cases read it with no null check, so a missing object throws into
     * the catch. Cases 36 and 83 also write into it and hand it to dialog buttons.
     */
    private Params    listener = null;
    /**
     * Chooses the case in processResponse. In checkErrors and createMessageScreen it also chooses
     * which dialog and action an error gets.
     */
    private int       requestType;
    /**
     * Static, so the value applies to every handler instance. Game replies are acted on only while
     * this is true.
     */
    private static boolean autoRespond = false;
    /**
     * Static. When true, it stops join prompts and the "game not available" message for request
     * type 21.
     */
    private static boolean closing = false;

    public ServerResponseHandler() {
        this.response = null;
    }

    /**
     * Acts on the stored response according to the request type. setRequestUrl, and where a case
     * reads them setListener or setData, must be called first.
     */
    public final void processResponse() {
        // All of the handling runs inside one try. A bad cast, a number that fails to parse or a
        // null field therefore ends in the connection-error dialog below instead of reaching the
        // caller.
        try {
            ResponseParser parser = new ResponseParser(response);
            // A false result means checkErrors has already shown its own screen, so nothing more
            // is done.
            if (checkErrors(parser)) {
                switch (requestType) {
                    case 1: {
                        TextRecord login = parser.getCharacters();
                        // A login reply may carry a cookie, and then either a billing URL or the
                        // session token.
                        if (login.getPrimaryText() != null) {
                            HttpTask.setCookie(login.getPrimaryText());
                        }
                        if (login.getExtraText() != null) {
                            // A billing URL opens with the billing notice behind it, and the
                            // return skips the rest: the loader is not marked done and no main
                            // screen is shown.
                            Main.app.requestUrl(login.getExtraText(), buildWapBillDialog());
                            return;
                        }

                        // A waiting invite turns the login into a join. The saved settings, the
                        // token and the main screen are all skipped on that path.
                        if (MessageWorker.hasMessage()) {
                            String msg = MessageWorker.getMessage();

                            MessageWorker.clearMessage();

                            // The pending invite needs at least four '|'-separated fields. For
                            // "d|x|a|p", the lobby id is "d" and the game type is "a". The entry
                            // is cleared before parsing, so it is consumed even if parsing throws.
                            String lobbyId = msg.substring(0, msg.indexOf("|"));
                            msg = msg.substring(msg.indexOf("|") + 1);
                            String gameType = msg.substring(msg.indexOf("|") + 1);
                            gameType = gameType.substring(0, gameType.indexOf("|"));

                            new GameServerClient().joinGame(lobbyId, gameType);
                        } else {
                            GameLoader.setLoaderDone(true);

                            // The code is saved only when the agreement box is ticked. Otherwise
                            // the phone is saved with an empty code.
                            if (AgreementScreen.isAgreeChecked()) {
                                GameLoader.settings.save(AgreementScreen.getSavedPhone(), AgreementScreen.getSavedCode());
                            } else {
                                GameLoader.settings.save(AgreementScreen.getSavedPhone(), "");
                            }

                            Encryptor.setToken(login.getSecondaryText());

                            // The screen is set before showPopup because the popup takes the
                            // current screen as its parent. The cases below keep the same order.
                            GameLoader.canvas.setScreen(new MainScreen2());
                            showPopup(login);
                        }
                    }
                    break;

                    case 34: {
                        Labels registration = parser.getMissions();
                        // As with case 1's extra text, a value here means a billing redirect. The
                        // break then skips the cookie, the token and the main screen.
                        if (registration.getValue() != null) {
                            Main.app.requestUrl(registration.getValue(), buildWapBillDialog());
                            break;
                        }
                        if (registration.getLabel() != null) {
                            HttpTask.setCookie(registration.getLabel());
                        }
                        Encryptor.setToken(registration.getCaption());
                        GameLoader.setLoaderDone(true);
                        // Unlike case 1, the code is saved here whether or not the box is ticked.
                        GameLoader.settings.save(AgreementScreen.getSavedPhone(), AgreementScreen.getSavedCode());
                        GameLoader.canvas.setScreen(new MainScreen2());
                        showPopup(registration);
                    }
                    break;

                    case 14: {
                        RankedUsersData buddies = parser.getStages();
                        // ChoiceScreen mode 0 is used here; case 30 uses mode 1 and case 74 mode
                        // 3.
                        GameLoader.canvas.setScreen(new ChoiceScreen(0, buddies));
                        showPopup(buddies);
                    }
                    break;

                    case 15: {
                        ItemInfo2 profile = parser.getTriggers();
                        // The profile reaches RegisterScreen through a static call, not through
                        // its constructor, and this line comes first.
                        RegisterScreen.loadConfig(profile);
                        GameLoader.canvas.setScreen(new RegisterScreen());
                        showPopup(profile);
                    }
                    break;

                    case 16: {
                        OwnerHolder saved = parser.getConfig();
                        // The screen before the current one comes back and is refreshed. The
                        // notice, whose OK runs action 28, and then the reply's popup go over it.
                        GameLoader.canvas.setScreen(GameLoader.canvas.getPreviousScreen());
                        GameLoader.canvas.refresh();
                        GameLoader.canvas.setScreen(buildNotice(Strings.QUICK_MENU_TITLE, Strings.QUICK_MENU_TEXT, 28));
                        showPopup(saved);
                    }
                    break;

                    case 30: {
                        TileList found = parser.getTiles();
                        GameLoader.canvas.setScreen(new ChoiceScreen(1, found));
                        showPopup(found);
                    }
                    break;

                    case 31: {
                        // The reply is parsed but its popup is not shown. Instead the buddy list
                        // is requested again.
                        parser.getConfig();
                        new GameServerClient().getBuddies();
                    }
                    break;

                    case 50: {
                        OwnerHolder sent = parser.getConfig();
                        GameLoader.canvas.setScreen(GameLoader.canvas.getPreviousScreen());
                        // The same steps as case 16 without the refresh; the notice's OK runs
                        // action 51.
                        GameLoader.canvas.setScreen(buildNotice(Strings.REFUND_CHECK_TITLE, Strings.REFUND_CHECK_TEXT, 51));
                        showPopup(sent);
                    }
                    break;

                    case 60: {
                        PageList stats = parser.getPlayers();
                        // A null listener throws here and ends in the catch.
                        GameLoader.canvas.setScreen(new SlotListScreen(listener.getString(Params.USER_NAME), stats));
                        showPopup(stats);
                    }
                    break;

                    case 74: {
                        ChildrenHolder fame = parser.getItems();
                        GameLoader.canvas.setScreen(new ChoiceScreen(3, fame));
                        showPopup(fame);
                    }
                    break;

                    case 86: {
                        PostsData list = parser.readShopData();
                        // With a listener object in params, the list goes to that object and the
                        // break skips both the new screen and the popup, unlike case 82.
                        if (listener.has(Params.LISTENER)) {
                            ((SelectionListener) listener.getObject(Params.LISTENER)).onItemChosen(list);
                            break;
                        }
                        GameLoader.canvas.setScreen(new SelectionScreen2(list));
                        showPopup(list);
                    }
                    break;

                    case 87: {
                        // No popup is shown for this reply.
                        GameLoader.canvas.setScreen(new ItemScreen(parser.getAnimations()));
                    }
                    break;

                    case 88: {
                        OwnerHolder saved = parser.getConfig();
                        GameLoader.canvas.setScreen(GameLoader.canvas.getPreviousScreen());
                        // The avatar save follows the same steps as case 50, with notice action
                        // 28.
                        GameLoader.canvas.setScreen(buildNotice(Strings.ITEMS_TITLE, Strings.AVATAR_SAVED, 28));
                        showPopup(saved);
                    }
                    break;

                    case 89: {
                        // The wait popup stands over the avatar screen: the fetched page replaces
                        // its twin and the step the player asked for is taken.
                        ItemScreen avatar = (ItemScreen) GameLoader.canvas.getPreviousScreen();
                        // If the screen below is not an ItemScreen, the cast on the line above
                        // throws into the catch.
                        avatar.updatePage(parser.getOpponents());
                        GameLoader.canvas.setScreen(avatar);
                        if (avatar.isForward()) {
                            avatar.advanceItem();
                        } else {
                            avatar.retreatItem();
                        }
                    }
                    break;

                    case 18: {
                        String userName = AgreementScreen.getSavedPhone();

                        StringPair game = parser.getSettings();
                        // lib and number are the reply's two strings. The message body comes from
                        // params.
                        final String lib = game.getFirst();
                        final String number = game.getSecond();
                        final String msg = listener.getString(Params.QUESTION);
                        final String port = listener.getString(Params.GAME_TYPE);
                        final String amount = listener.getString(Params.FEE);
                        // The payload joins four fields with '|'. For example, lib "L", user "u",
                        // game type "3" and fee "10" give "L|u|3|10".
                        final String data = lib + "|" + userName + "|" + port + "|" + amount;

                        // No screen changes here. The message task gets the reply's number, and
                        // the game type and lib are passed with it.
                        MessageWorker.startTask(new SmsTarget(data, number, msg), port, lib);
                    }
                    break;

                    case 32: {
                        // The wait screen is dropped first. Then the message task starts with the
                        // phone number taken from params.
                        GameLoader.canvas.setScreen(GameLoader.canvas.getPreviousScreen());

                        // The server's text becomes the message body.
                        SmsTarget url = new SmsTarget(parser.getSprites().getName(), listener.getString(Params.PHONE), true);
                        MessageWorker.startTask(url);
                    }

                    break;

                    // A practice game left before its end: back to the home screen.
                    case 35: {
                        ChoiceInfo result = parser.getBoards();
                        // The current game is exited to a new home screen before the token is
                        // stored and the popup shown.
                        GameLoader.screenStack.exitScreen(GameLoader.screenStack.getCurrent(), 0, new MainScreen2(), true);
                        if (result.hasTitle()) {
                            Encryptor.setToken(result.getTitle());
                        }
                        showPopup(result);
                    }
                    break;

                    // A finished practice game: the score, the high score and the rank.
                    case 36: {
                        ChoiceInfo result = parser.getBoards();
                        String score = listener.getString(Params.SCORE);
                        if (result.hasTitle()) {
                            Encryptor.setToken(result.getTitle());
                        }
                        // A high score equal to the submitted score selects the "new high score"
                        // text, any other the "your score, high score" text.
                        String text;
                        // For example, with score "120", a count of 120 picks the kept text. A
                        // count of 150 picks the beaten text, which shows 150 and the rank from
                        // the subtitle.
                        if (Integer.toString(result.getCount()).equals(score)) {
                            text = Strings.get(Strings.SCORE_KEPT_START) + score + Strings.get(Strings.SCORE_KEPT_MIDDLE)
                                    + result.getSubtitle() + Strings.get(Strings.SCORE_KEPT_END);
                        } else {
                            text = Strings.get(Strings.SCORE_BEATEN_START) + score + Strings.get(Strings.SCORE_BEATEN_SCORE)
                                    + result.getCount() + Strings.get(Strings.SCORE_BEATEN_RANK) + result.getSubtitle()
                                    + Strings.get(Strings.SCORE_BEATEN_END);
                        }
                        DialogScreen2 popup = new DialogScreen2(GameLoader.canvas.getCurrentScreen(), Strings.get(Strings.RESULT_TITLE), text);
                        // The request's params go to both buttons: Cancel leaves the game (87), OK
                        // plays it again (88, the game id in keyF).
                        listener.put(Params.keyJ, true);
                        listener.put(Params.keyA, 0);
                        listener.put(Params.keyF, listener.getString(Params.GAME_TYPE));
                        popup.getCancelButton().setAction(87, listener);
                        popup.getOkButton().setAction(88, listener);
                        GameLoader.canvas.setScreen(popup);
                        showPopup(result);
                    }
                    break;

                    case 37: {
                        IndexRange balance = parser.getAchievements();
                        // ScoreScreen gets the reply's end index; cases 38 and 39 give the same
                        // value to MenuScreen.
                        GameLoader.canvas.setScreen(new ScoreScreen(balance.getEndIndex(), 0));
                        showPopup(balance);
                    }
                    break;

                    // The history comes as the reply's popup over the balance.
                    case 38:
                    case 39: {
                        IndexRange balance = parser.getAchievements();
                        GameLoader.canvas.setScreen(new MenuScreen(balance.getEndIndex(), 0));
                        showPopup(balance);
                    }
                    break;

                    case 70: {
                        // The text is fixed English, not a Strings key; OK runs action 40.
                        GameLoader.canvas.setScreen(buildDialog(Strings.get(Strings.NOTICE_TITLE), "Subscription has extended successfully. You can play now.", 40));
                    }
                    break;

                    case 71: {
                        String url = parser.getSprites().getName();
                        if (url != null) {
                            // The stored credentials and help records are wiped before the
                            // redirect.
                            GameLoader.settings.delete("skillerdb");
                            HelpRecordStore.deleteStore();

                            GameLoader.canvas.setScreen(buildNotice(Strings.NOTICE_TITLE, Strings.REFUND_REDIRECT_TEXT, 7));

                            // The URL opens with the notice, by now the current screen, behind it.
                            // Without a URL the player goes home instead.
                            Main.app.requestUrl(url, GameLoader.canvas.getCurrentScreen());
                        } else {
                            GameLoader.canvas.setScreen(new MainScreen2());
                        }
                    }
                    break;

                    case 72: {
                        FeesData fees = parser.getConfig2();

                        Params arguments = new Params();
                        // TOTAL and keyK both get the highest fee and CURRENT gets the lowest. The
                        // game type from params travels in keyF.
                        arguments.put(Params.TOTAL, fees.getMaxFee());
                        arguments.put(Params.CURRENT, fees.getMinFee());
                        arguments.put(Params.keyK, fees.getMaxFee());
                        arguments.put(Params.keyF, listener.getString(Params.GAME_TYPE));

                        GameLoader.canvas.setScreen(PopupFactory.create().buildDetailPopup(arguments));
                    }
                    break;

                    case 73: {
                        ContentGroup details = parser.getDialogs();
                        // An empty list shows the no-games message with action 28, which replaces
                        // the 40 that createMessageScreen sets for this request.
                        if (details.getEntries().length > 0) {
                            GameLoader.canvas.setScreen(new QuantityScreen(GameLoader.canvas.getBackScreen(), listener.getString(Params.USER_NAME), details.getIndex(), details.getSlot(), details.getEntries()));
                        } else {
                            DialogScreen connectionError = createMessageScreen(Strings.NO_GAMES_AVAILABLE);
                            connectionError.getOptionList().setActionCode(28);
                            GameLoader.canvas.setScreen(connectionError);
                        }
                    }
                    break;

                    case 80: {
                        // The screen under the wait popup is restored. If that screen is itself a
                        // PopupView, getBackScreen goes one step further back.
                        ItemContainer wc = GameLoader.canvas.getPreviousScreen();
                        if (wc instanceof PopupView) {
                            wc = GameLoader.canvas.getBackScreen();
                        }
                        GameLoader.canvas.setScreen(wc);
                        GameLoader.canvas.refresh();
                        // A failed ad request is reported with adCanceled and caught right here,
                        // so the outer connection error is not shown.
                        try {
                            Main.app.requestUrl(listener.getString(Params.AD_ZONE_ID), GameLoader.canvas.getCurrentScreen());
                        } catch (Exception e) {
                            new GameServerClient().adCanceled();
                        }
                    }
                    break;

                    case 82: {
                        LevelInfo scoreboard = parser.readMenuData();
                        // With a listener in params, the scoreboard goes to it and no new screen
                        // is pushed. Any popup is still shown on top of the current screen.
                        if (listener.has(Params.LISTENER)) {
                            ((SelectionListener) listener.getObject(Params.LISTENER)).onItemChosen(scoreboard);
                        } else {
                            GameLoader.canvas.setScreen(new ShopScreen(scoreboard));
                        }
                        showPopup(scoreboard);
                    }
                    break;

                    case 83: {
                        ListItem bill = parser.getSkills();
                        // The order id and the billing details are written into params, which the
                        // confirm buttons or the Session then carry.
                        String orderId = bill.getName();
                        listener.put(Params.keyBigE, orderId);
                        listener.put(Params.BILL_METHOD, bill.getId());
                        listener.put(Params.SMS_NUMBER, bill.getImage());
                        listener.put(Params.SMS_TEXT, bill.getTip());
                        String confirmText = bill.getSound();
                        listener.put(Params.NOTIFICATION_TEXT, bill.getExtra());
                        listener.put(Params.BILL_URL, bill.getCaption());
                        // A non-empty confirm text asks first, with OK on action 95 and Cancel on
                        // 203, and the break keeps the Session from starting. With no text, the
                        // order starts at once.
                        if (confirmText != null && !confirmText.equals("")) {
                            DialogScreen2 popup = new DialogScreen2(GameLoader.canvas.getCurrentScreen(), Strings.get(Strings.CONFIRM_TITLE), confirmText);
                            popup.getOkButton().setText(Strings.get(Strings.OK_LABEL));
                            popup.getOkButton().setAction(95, listener);
                            popup.getCancelButton().setText(Strings.get(Strings.CANCEL_LABEL));
                            popup.getCancelButton().setAction(203, listener);
                            GameLoader.canvas.setScreen(popup);
                            break;
                        }
                        Session order = new Session(orderId, listener);
                        order.start();
                    }
                    break;

                    case 84: {
                        // params must carry the Session from case 83's flow, or this throws
                        // into the catch.
                        Session order = (Session) listener.getObject(Params.SESSION);
                        order.setConfirmed(true);
                    }
                    break;

                    case 85: {
                        // ORIGIN in params must be an ItemContainer; that screen comes back and is
                        // redrawn.
                        GameLoader.canvas.setScreen((ItemContainer) listener.getObject(Params.ORIGIN));
                        GameLoader.canvas.refresh();
                    }
                    break;

                    case 3: {
                        LobbyData lobby = parser.getLevels();
                        // For example, lobby id 42 stores "&gid=42" as the owner query before the
                        // game launches.
                        GameServerClient.setOwnerQuery("&gid=" + lobby.getId());

                        // listener must hold a numeric GAME_TYPE. Otherwise this throws, and the
                        // catch shows the connection error. The joiner moves first.
                        GameLoader.screenStack.launchGame(Integer.parseInt(listener.getString(Params.GAME_TYPE)), true, null, null, false, describeGame(lobby));
                    }
                    break;

                    case 5: {
                        // Turn updates are ignored unless setAutoRespond(true) was called. The flag is
                        // static and shared by every handler.
                        if (autoRespond) {
                            Job game2 = (Job) GameLoader.screenStack.getCurrent();
                            MenuSection turn = parser.getEffects();
                            // String.valueOf turns a null summary into "null", which holds none of
                            // the keywords, so that reply reaches the last branch.
                            String state = String.valueOf(turn.getSummary());

                            if (turn.getSubtitle() != null) {
                                GameListController.setDescription(game2, turn.getSubtitle());
                            }

                            // PLAYER_WIN is tested before PLAYER_LOST, so a summary holding both
                            // counts as a win. In both cases a waiting countdown is stopped and
                            // removed before the prompt.
                            if (state.indexOf("PLAYER_WIN") >= 0) {
                                if (GameLoader.canvas.getCurrentScreen() instanceof CountdownScreen) {
                                    CountdownScreen.getCountdown().setRunning(false);
                                    GameLoader.canvas.setScreen(GameLoader.canvas.getPreviousScreen());
                                }

                                GameScene.updateOverlay();
                                GameServerClient.setEnabled(false);

                                // The game is left for the prompt. Message2 5 is the win prompt
                                // here, and 6 is used for PLAYER_LOST below.
                                Message2 promptScreen = new Message2(5, (ItemContainer) null, (String) null);

                                GameLoader.screenStack.exitScreen(game2, 0, promptScreen, true);
                                return;
                            } else if (state.indexOf("PLAYER_LOST") >= 0) {
                                if (GameLoader.canvas.getCurrentScreen() instanceof CountdownScreen) {
                                    CountdownScreen.getCountdown().setRunning(false);
                                    GameLoader.canvas.setScreen(GameLoader.canvas.getPreviousScreen());
                                }

                                GameScene.updateOverlay();
                                GameServerClient.setEnabled(false);

                                Message2 promptScreen = new Message2(6, (ItemContainer) null, (String) null);

                                GameLoader.screenStack.exitScreen(game2, 0, promptScreen, true);
                                return;
                            } else if (state.indexOf("STAT_TIMEOUT_1") >= 0) {
                                if (GameLoader.canvas.getCurrentScreen() instanceof CountdownScreen) {
                                    CountdownScreen.getCountdown().setRunning(false);
                                }
                                GameScene.updateOverlay();

                                // On a timeout the countdown is stopped but not removed, and a
                                // payload with an empty body and "9" is sent.
                                new GameServerClient().sendGamePayload("", null, "9");

                                return;
                            } else {
                                // The waiting countdown gives way to the game screen.
                                if (GameLoader.canvas.getCurrentScreen() instanceof CountdownScreen) {
                                    CountdownScreen.getCountdown().cancel();
                                    GameLoader.canvas.setScreen(GameListController.getScreenDisplay(game2));
                                }

                                // The opponent's move goes to the game; with nothing yet (the
                                // server held the poll as long as it does), the game polls again.
                                if (turn.getName() != null) {
                                    GameListController.setTitle(game2, turn.getName());
                                } else if (turn.getSummary() == null && GameServerClient.isEnabled()) {
                                    new GameServerClient().sendGameStart("");
                                }
                                GameLoader.screenStack.refreshScreen();
                            }
                        }
                    }
                    break;

                    case 9: {
                        ItemList lobbyList = parser.getMaps();
                        // The lobby list screen also receives the request's params.
                        GameLoader.canvas.setScreen(new MainScreen(lobbyList, listener));
                        showPopup(lobbyList);
                    }
                    break;

                    case 10: {
                        String port = null;
                        if (listener != null) {
                            // This is the only case that allows a null listener; the port then
                            // stays null.
                            port = listener.getString(Params.GAME_TYPE);
                        }
                        ItemArrayHolder tournaments = parser.getRecord();
                        GameLoader.canvas.setScreen(new MainMenuScreen(tournaments.getItems(), port));
                        showPopup(tournaments);
                    }
                    break;

                    // A tournament game: its title is the server's game id.
                    case 11: {
                        GameLoader.screenStack.openGame(Integer.parseInt(listener.getString(Params.GAME_TYPE)), Long.toString(parser.getSpells().getGameId()));
                    }
                    break;

                    case 21: {
                        LobbyData lobby = parser.getLevels();
                        // With a game id, a guest has joined and this branch always breaks, even
                        // when no game is current. Without one, the owner polls again, unless
                        // prompts are suppressed or the game was left.
                        if (lobby.getId() != 0) {
                            GameScene game2;
                            if ((game2 = GameLoader.screenStack.getCurrent()) != null) {
                                // As in case 3, the owner query comes from the game id, so 42
                                // gives "&gid=42".
                                GameServerClient.setOwnerQuery("&gid=" + lobby.getId());
                                String owner = lobby.getOwnerName();
                                String player = lobby.getGuestName();
                                // The owner is whoever matches the logged-in player; the owner
                                // waits for the joiner's first move.
                                boolean isOwner = owner.equals(AgreementScreen.getSavedPhone());
                                Params arguments = describeGame(lobby);
                                if (isOwner) {
                                    new GameServerClient().sendGameStart(GameServerClient.getOwnerQuery());
                                }
                                // A game already started (against the computer, while waiting) is
                                // restarted. A new one is started with the non-owner first.
                                if (game2.isStarted()) {
                                    ((Job) game2).setPaused(isOwner);
                                    GameLoader.screenStack.startReplay(lobby, arguments);
                                } else {
                                    GameLoader.screenStack.startGame((Job) game2, !isOwner, false, arguments);
                                }
                                ((Job) game2).onResult(new String[]{owner, player});
                                ((Job) game2).resolveItems(lobby.getCountries());
                            }
                            break;
                        }
                        if (!closing && autoRespond) {
                            // The owner asks for the same lobby again, by its lobby id.
                            new GameServerClient().reconnect(Long.toString(lobby.getLobbyId()), true);
                        }
                    }
                    break;

                    case 33: {
                        // A wait popup on top is dropped so that the result dialog sits over the
                        // game screen.
                        if (GameLoader.canvas.getCurrentScreen() instanceof PopupView) {
                            GameLoader.canvas.setScreen(GameLoader.canvas.getPreviousScreen());
                        }
                        ChoiceInfo result = parser.getBoards();
                        String position = result.getSubtitle();

                        if (result.hasTitle()) {
                            Encryptor.setToken(result.getTitle());
                        }

                        DialogScreen2 popup = new DialogScreen2(GameLoader.canvas.getCurrentScreen(), Strings.get(Strings.RESULT_TITLE),
                                Strings.get(Strings.POSITION_PREFIX) + position + Strings.get(Strings.POSITION_SUFFIX));
                        popup.getOkButton().setText(Strings.get(Strings.OK_LABEL));

                        // Only OK is offered: the cancel button is emptied and hidden.
                        popup.getCancelButton().setText("");
                        popup.getCancelButton().setVisible(false);
                        // OK leaves the finished game (87) for the home screen.
                        Params arguments = new Params();
                        arguments.put(Params.keyJ, true);
                        arguments.put(Params.keyA, 0);
                        popup.getOkButton().setAction(87, arguments);

                        GameLoader.canvas.setScreen(popup);
                        showPopup(result);
                    }
                    break;

                    // The replies to the game's end (51 won, 52 lost or left, 53 draw): the prompt
                    // of the result the server confirms.
                    case 51: {
                        if (String.valueOf(parser.getEffects().getSummary()).indexOf("PLAYER_WIN") >= 0) {
                            showResult(5);
                        } else {
                            showResult(10);
                        }
                    }
                    break;

                    case 52: {
                        if (String.valueOf(parser.getEffects().getSummary()).indexOf("PLAYER_LOST") >= 0) {
                            showResult(6);
                        } else {
                            showResult(10);
                        }
                    }
                    break;

                    case 53: {
                        String state = String.valueOf(parser.getEffects().getSummary());
                        // When no result keyword is found, no prompt is shown.
                        if (state.indexOf("PLAYER_TIE") >= 0) {
                            showResult(10);
                        } else if (state.indexOf("PLAYER_WIN") >= 0) {
                            showResult(5);
                        } else if (state.indexOf("PLAYER_LOST") >= 0) {
                            showResult(6);
                        }
                    }
                    break;

                    // The practice tournament: a practice game (title "0").
                    case 61: {
                        GameLoader.screenStack.openGame(Integer.parseInt(listener.getString(Params.GAME_TYPE)), "0");
                    }
                    break;

                    // Unknown request types are ignored.
                    default: {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in parsing or screen building stops the game overlay and drops a
            // waiting PopupView. It then shows the connection error with action 40.
            GameScene.updateOverlay();

            if (GameLoader.canvas.getCurrentScreen() instanceof PopupView) {
                GameLoader.canvas.setScreen(GameLoader.canvas.getPreviousScreen());
            }

            DialogScreen dialog = new DialogScreen(GameLoader.canvas.getCurrentScreen(), Strings.get(Strings.CONNECTION_ERROR));
            dialog.getOptionList().setActionCode(40);

            GameLoader.canvas.setScreen(dialog);
        }
    }

    /** Shows the response's popup, if it has one, over the current screen. */
    private static void showPopup(OwnerHolder reply) {
        if (reply.getGroup() != null) {
            // The popup's parent is whatever screen is current at this point, so callers set their
            // own screen first.
            GameLoader.canvas.setScreen(new DialogScreen2(GameLoader.canvas.getCurrentScreen(), reply.getGroup()));
        }
    }

    /**
     * The result prompt over the ended game (Message2 5 won, 6 lost, 10 draw): its turn countdown
     * stops and no further game request follows; the prompt's OK leaves the game.
     */
    private static void showResult(int type) {
        GameScene.updateOverlay();
        GameServerClient.setEnabled(false);
        GameLoader.canvas.setScreen(new Message2(type, (ItemContainer) null, (String) null));
    }

    /**
     * What the duel card and the game show of a lobby reply: the game id, both players' names,
     * countries and pictures, and the fee.
     */
    private static Params describeGame(LobbyData lobby) {
        Params arguments = new Params();
        // The id and the fee go in as decimal strings; for example, id 42 and fee 10 give "42" and
        // "10".
        arguments.put(Params.KEY_HEADLINE, Long.toString(lobby.getId()));
        arguments.put(Params.KEY_FIRST, lobby.getOwnerName());
        arguments.put(Params.KEY_SECOND, lobby.getGuestName());
        arguments.put(Params.KEY_OPTIONS, lobby.getCountries());
        arguments.put(Params.KEY_IMAGE, lobby.getOwnerImage());
        arguments.put(Params.KEY_IMAGE2, lobby.getGuestImage());
        arguments.put(Params.KEY_SUBTITLE, Integer.toString(lobby.getFee()));
        return arguments;
    }

    /** The operator billing notice: OK logs in again (action 5). */
    private static DialogScreen2 buildWapBillDialog() {
        DialogScreen2 popup = new DialogScreen2(GameLoader.canvas.getCurrentScreen(), Strings.get(Strings.WAP_BILL_TITLE), Strings.get(Strings.WAP_BILL_TEXT));
        popup.getOkButton().setText(Strings.get(Strings.OK_LABEL));
        // Action 5 is the same action that error 201's button runs.
        popup.getOkButton().setActionCode(5);
        popup.getCancelButton().setVisible(false);
        popup.getCancelButton().setText("");
        return popup;
    }

    public final void setRequestUrl(String response) {
        // Stores the reply text that processResponse parses.
        this.response = response;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public static void setAutoRespond(boolean autoRespond){
        // Static, so it changes the game replies of every handler, in cases 5 and 21.
        ServerResponseHandler.autoRespond = autoRespond;
    }

    public static void setClosing(boolean closing){
        // Static, like autoRespond. It is read only in case 21 and in checkErrors for request 21.
        ServerResponseHandler.closing = closing;
    }

    /**
     * Shows the screen for an error response (a positive "error"); returns true when the response
     * should still be handled.
     */
    private boolean checkErrors(ResponseParser parser) {
        // Every handled code shows its own screen and returns false. Code 211 returns true, so the
        // normal handler still runs after its dialog.
        if (parser.hasSound()) {
            // The error's id chooses the screen; a message URL or hint is read from the same
            // object by some cases.
            final Option error = parser.getMessage();
            final int err = error.getId();
            // Stays -1 until a case picks a Strings key.
            int id = -1;

            switch (err) {
                case 100: {

                    // Login (1) gets an error dialog, request 34 a retry dialog, and other
                    // requests a plain message.
                    if (requestType == 1) {
                        id = Strings.CONNECTION_ERROR;
                        DialogScreen2 popup = buildErrorDialog(Strings.get(id));
                        GameLoader.canvas.setScreen(popup);
                    } else if (requestType == 34) {
                        id = Strings.CONNECTION_ERROR;
                        DialogScreen2 popup = buildRetryDialog(Strings.get(id));
                        GameLoader.canvas.setScreen(popup);
                    } else {
                        DialogScreen connectionError = createMessageScreen(Strings.CONNECTION_ERROR);
                        GameLoader.canvas.setScreen(connectionError);
                    }
                    return false;
                }

                case 150:
                case 151:
                case 152:
                case 153: {
                    // Codes 150 to 153 all show the generic connection error, with the action that
                    // createMessageScreen chooses.
                    DialogScreen connectionError = createMessageScreen(Strings.CONNECTION_ERROR);
                    GameLoader.canvas.setScreen(connectionError);
                    return false;
                }

                case 154: {
                    // Codes 154 and 155 each have their own text.
                    id = Strings.ERROR_154;
                    DialogScreen connectionError = createMessageScreen(id);
                    GameLoader.canvas.setScreen(connectionError);
                    return false;
                }

                case 155: {
                    id = Strings.ERROR_155;
                    DialogScreen connectionError = createMessageScreen(id);
                    GameLoader.canvas.setScreen(connectionError);
                    return false;
                }

                case 200: {
                    // A wrong phone number or code: OK opens AgreementScreen in registration mode
                    // (action 78).
                    DialogScreen2 popup;
                    id = Strings.ERROR_200;
                    if (requestType == 1) {
                        popup = buildErrorDialog(Strings.get(id));
                    } else {
                        popup = buildRetryDialog(Strings.get(id));
                    }
                    popup.getOkButton().setActionCode(78);
                    GameLoader.canvas.setScreen(popup);
                    return false;
                }

                case 201: {
                    // Error 201 is a warning whose single button has its own label and runs action
                    // 5.
                    DialogScreen2 popup = new DialogScreen2(GameLoader.canvas.getCurrentScreen(), Strings.get(Strings.WARNING_TITLE), Strings.get(Strings.ERROR_201));

                    popup.getOkButton().setText(Strings.get(Strings.ERROR_201_BUTTON));
                    popup.getOkButton().setActionCode(5);

                    popup.getCancelButton().setText("");
                    popup.getCancelButton().setVisible(false);

                    GameLoader.canvas.setScreen(popup);
                }
                return false;

                case 202: {
                    id = Strings.ERROR_202;
                    // Code 202 always gets the retry dialog, whatever the request.
                    GameLoader.canvas.setScreen(buildRetryDialog(Strings.get(id)));
                    return false;
                }

                case 208: {
                    id = Strings.ERROR_208;
                    GameLoader.canvas.setScreen(createMessageScreen(id));
                    return false;
                }

                case 210: {
                    id = Strings.ERROR_210;
                    GameLoader.canvas.setScreen(buildErrorDialog(Strings.get(id)));
                    return false;
                }

                case 211: {
                    id = Strings.ERROR_211;
                    GameLoader.canvas.setScreen(createMessageScreen(id));
                    return true;
                }

                case 353: {
                    DialogScreen connectionError = new DialogScreen(GameLoader.canvas.getCurrentScreen(), Strings.get(Strings.ERROR_353));
                    // With extraData, the button runs action 27 with the URL and no exit.
                    // Otherwise it runs action 7.
                    String url = error.getLabel();
                    if (url == null) {
                        connectionError.getOptionList().setActionCode(7);
                    } else {
                        Params arguments = new Params();
                        arguments.put(Params.keyU, url);
                        arguments.put(Params.keyV, false);
                        connectionError.getOptionList().setAction(27, arguments);
                    }
                    GameLoader.canvas.setScreen(connectionError);
                    return false;
                }

                case 354: {
                    id = Strings.ERROR_354;
                    GameLoader.canvas.setScreen(buildErrorDialog(Strings.get(id)));
                    return false;
                }

                case 355: {
                    id = Strings.ERROR_355;
                    GameLoader.canvas.setScreen(buildRetryDialog(Strings.get(id)));
                    return false;
                }

                case 356: {
                    id = Strings.ERROR_356;
                    // For 356 and 358, login gets the error dialog with action 28 and every other
                    // request the retry dialog with action 7.
                    if (requestType == 1) {
                        GameLoader.canvas.setScreen(buildErrorDialog(Strings.get(id)));
                    } else {
                        GameLoader.canvas.setScreen(buildRetryDialog(Strings.get(id)));
                    }
                    return false;
                }

                case 358: {
                    id = Strings.ERROR_358;
                    if (requestType == 1) {
                        GameLoader.canvas.setScreen(buildErrorDialog(Strings.get(id)));
                    } else {
                        GameLoader.canvas.setScreen(buildRetryDialog(Strings.get(id)));
                    }
                    return false;
                }

                case 359: {
                    id = Strings.ERROR_359;
                    GameLoader.canvas.setScreen(buildRetryDialog(Strings.get(id)));
                    return false;
                }

                case 366: {
                    id = Strings.ERROR_366;
                    GameLoader.canvas.setScreen(buildErrorDialog(Strings.get(id)));
                    return false;
                }

                case 400: {
                    // Code 400 and the message codes below get the action that createMessageScreen
                    // picks for the request, unless a case sets one.
                    GameLoader.canvas.setScreen(createMessageScreen(Strings.ERROR_400));
                }
                return false;

                case 450: {
                    id = Strings.ERROR_450;
                    GameLoader.canvas.setScreen(createMessageScreen(id));
                }
                return false;

                case 451: {
                    id = Strings.ERROR_451;
                    GameLoader.canvas.setScreen(createMessageScreen(id));
                }
                return false;

                case 453:
                case 455: {
                    // Codes 453 and 455 share one text.
                    id = Strings.ERROR_453;
                    GameLoader.canvas.setScreen(createMessageScreen(id));
                }
                return false;

                case 454: {
                    // For request 73 this shows the same screen as case 73's empty-list result.
                    if (requestType == 73) {
                        DialogScreen dialog = createMessageScreen(Strings.NO_GAMES_AVAILABLE);
                        dialog.getOptionList().setActionCode(28);
                        GameLoader.canvas.setScreen(dialog);
                    } else {
                        GameLoader.canvas.setScreen(createMessageScreen(Strings.ERROR_454));
                    }
                }
                return false;

                case 458: {
                    DialogScreen dialog = createMessageScreen(Strings.ERROR_458);
                    // Error 458 always gets action 28, whatever the request.
                    dialog.getOptionList().setActionCode(28);
                    GameLoader.canvas.setScreen(dialog);
                }
                return false;

                case 502: {
                    id = Strings.ERROR_502;
                    GameLoader.canvas.setScreen(createMessageScreen(id));
                    return false;
                }

                case 503: {
                    id = Strings.ERROR_503;
                    GameLoader.canvas.setScreen(createMessageScreen(id));
                    return false;
                }

                case 999: {
                    // The server's own hint is shown with a fixed suffix, and a null hint leaves
                    // only the suffix. Requests other than 1 and 34 get action 28.
                    String msg = error.getHint();
                    if (msg == null) {
                        msg = "";
                    }

                    msg += Strings.get(Strings.MESSAGE_SUFFIX);
                    if (requestType == 1) {
                        GameLoader.canvas.setScreen(buildErrorDialog(msg));
                    } else if (requestType == 34) {
                        GameLoader.canvas.setScreen(buildRetryDialog(msg));
                    } else {
                        DialogScreen dialog = new DialogScreen(GameLoader.canvas.getCurrentScreen(), msg);
                        dialog.getOptionList().setActionCode(28);
                        GameLoader.canvas.setScreen(dialog);
                    }

                    return false;
                }

                default: {
                    switch (requestType) {
                        case 1: {
                            // Unknown codes on login put the code where the text has "$". For
                            // example, code 777 is shown inside the login error text.
                            GameLoader.canvas.setScreen(buildErrorDialog(SpriteNode.replaceAll(Strings.get(Strings.LOGIN_ERROR_CODE), "$", err + "")));
                            return false;
                        }

                        // With prompts suppressed, this breaks out, so checkErrors returns true
                        // and case 21 of processResponse still runs.
                        case 21: {
                            if (!closing) {
                                GameLoader.canvas.setScreen(createMessageScreen(Strings.GAME_NOT_AVAILABLE));
                                return false;
                            }
                        }
                        break;

                        case 32: {
                            GameLoader.canvas.setScreen(GameLoader.canvas.getPreviousScreen());
                            // Request 32 first leaves the wait screen, then shows a warning whose
                            // OK runs action 35.
                            GameLoader.canvas.setScreen(buildNotice(Strings.WARNING_TITLE, Strings.REGISTER_FAILED, 35));
                        }
                        return false;

                        case 33: {
                            GameLoader.canvas.setScreen(buildNotice(Strings.WARNING_TITLE, Strings.VERIFY_FAILED, 40));
                        }
                        return false;

                        case 34: {
                            GameLoader.canvas.setScreen(buildRetryDialog(SpriteNode.replaceAll(Strings.get(Strings.RETRY_ERROR_CODE), "$", err + "")));
                            return false;
                        }

                        case 71: {
                            GameLoader.canvas.setScreen(buildNotice(Strings.NOTICE_TITLE, Strings.REFUND_CHECK_FAILED, 40));
                        }
                        return false;

                        default: {
                            GameLoader.canvas.setScreen(createMessageScreen(Strings.CONNECTION_ERROR));
                            return false;
                        }
                    }
                    break;
                }
            }
        }

        // Reached with no error flag, with code 211, or from request 21 while closing; the normal
        // handling then runs.
        return true;
    }

    /**
     * Error dialog: one OK button with action 28, the cancel button hidden.
     */
    private static DialogScreen2 buildErrorDialog(String text) {
        return buildDialog(Strings.get(Strings.ERROR_TITLE), text, 28);
    }

    /**
     * Retry dialog: one OK button with action 7, the cancel button hidden.
     */
    private static DialogScreen2 buildRetryDialog(String text) {
        return buildDialog(Strings.get(Strings.RETRY_TITLE), text, 7);
    }

    /** A notice with the given title and text keys and one OK button running the action. */
    private static DialogScreen2 buildNotice(int titleId, int textId, int action) {
        return buildDialog(Strings.get(titleId), Strings.get(textId), action);
    }

    /**
     * Each dialog built here covers the screen that is current when it is built, so it must be
     * built after any screen change it should sit on.
     */
    private static DialogScreen2 buildDialog(String title, String text, int action) {
        DialogScreen2 popup = new DialogScreen2(GameLoader.canvas.getCurrentScreen(), title, text);
        popup.getOkButton().setActionCode(action);

        popup.getOkButton().setText(Strings.get(Strings.OK_LABEL));
        popup.getCancelButton().setText("");
        popup.getCancelButton().setVisible(false);
        return popup;
    }

    private DialogScreen createMessageScreen(int msgId) {
        // The text comes from a Strings key. For example, request 9 gets action 40 and request 34
        // gets action 28.
        DialogScreen dialog = new DialogScreen(GameLoader.canvas.getCurrentScreen(), Strings.get(msgId));

        // Requests 1, 34, 202 and 75 get action 28. All others get action 40.
        if (requestType != 1 &&
                requestType != 34 &&
                requestType != 202 &&
                requestType != 75) {
            dialog.getOptionList().setActionCode(40);
        } else {
            dialog.getOptionList().setActionCode(28);
        }

        return dialog;
    }

    public final void setListener(Params listener) {
        // Must be set before processResponse for any request whose case reads params.
        this.listener = listener;
    }
}
