/*
 * Builds HTTP requests for a mobile game service and queues them as RequestTask objects for the
 * Http class to deliver. Each public method joins the shared base URL with an endpoint path, then
 * adds key/value query pairs through Http.request. Most methods also show a MovingIcon loading
 * screen over the active screen before the request is queued. Many methods route through
 * sendInternal, which picks a numeric task type, marks some types silent and puts a few at the
 * front of the queue. In-game requests share the static ownerSuffix, which is trimmed at "&owner="
 * and then appended to the query string. Private-game creation keeps its task in a separate field
 * so that run() can enqueue it later from a timer callback.
 */
package unnamed;

import common.GameLoader;

public final class GameClient implements Runnable {
    /**
     * Prefix for every endpoint built here, except getInbox and sendLogRequest, which receive a
     * finished URL or log string. setBaseUrl replaces it, so requests built after a change use the
     * new host.
     */
    private volatile static String baseUrl = "https://games.example/CSI/";
    private volatile static boolean enabled = false;
    /**
     * Holds the most recently built task. Each send overwrites it, so it never refers to an older
     * request that is still queued.
     */
    private RequestTask pendingRequest = null;
    /**
     * Kept apart from pendingRequest so that other sends made during the private-game countdown
     * cannot replace the task that run() later enqueues.
     */
    private RequestTask privateGameRequest = null;
    /**
     * Query fragment appended to in-game requests. The default "0" is appended as-is by most
     * in-game methods, but leaveGame leaves it out.
     */
    private volatile static String ownerSuffix = "0";
    /**
     * Public and mutable; createGame reads it at call time as the "fee" parameter.
     */
    public static String entryFee = "0";

    /**
     * Synchronized, as setEnabled and setBaseUrl are, so writes to the shared static state happen
     * one at a time. The field is volatile, so getOwnerSuffix reads it without a lock.
     */
    public static synchronized void setOwnerSuffix(String ownerSuffix) {
        GameClient.ownerSuffix = ownerSuffix;
    }

    public static String getOwnerSuffix() {
        return ownerSuffix;
    }

    public static synchronized void setEnabled(boolean enabled) {
        GameClient.enabled = enabled;
    }

    /**
     * Plain send with no Arguments and the high-priority flag off.
     */
    private void send(String request, int type) {
        this.sendInternal(request, type, false, null);
    }

    /**
     * Passes Arguments to the task, which lets the response handler see values such as a name or
     * game type that are not in the URL.
     */
    private void send(String request, int type, Arguments args) {
        this.sendInternal(request, type, false, args);
    }

    /**
     * Routes to sendInternal with the high-priority flag set and no Arguments.
     */
    private void send(String request, int type, boolean highpriority) {
        this.sendInternal(request, type, true, null);
    }

    /**
     * Replaces pendingRequest with a new task, then queues it. The third constructor argument is
     * always false here, and highpriority is passed in the fourth position.
     */
    private void sendInternal(String request, int type, boolean highpriority, Arguments args) {
        this.pendingRequest = new RequestTask(request, type, false, highpriority, args);
        // Types 1 and 34 come from login and register, so only those two requests are marked
        // silent.
        if (type == 1 || type == 34) {
            this.pendingRequest.setSilent(true);
        }
        // these request types go to the front of the queue
        if (type == 21 || type == 52 || type == 77 || type == 76) {
            Http.enqueueFirst(this.pendingRequest);
        } else {
            Http.enqueue(this.pendingRequest);
        }
    }

    /**
     * Sends the login request with platform "mob", bundle id, language code, app version and
     * camera id.
     */
    public final void login(String uname, String pwd) {
        Http.log("~");
        String version = AppInfo.getProperty("MIDlet-Version");
        String vendor = Strings.cameraId;
        String bundle_id = AppInfo.getBundleId();
        String p = "mob";
        Encryptor encryptor = new Encryptor();
        // The password is encrypted with the username as the key. The plain password therefore
        // never appears in the query string, and the same password gives a different value for
        // each user.
        pwd = encryptor.encrypt(pwd, uname);
        String str = p;
        // Http.request takes a flat array of alternating names and values, so "m"→"login",
        // "plat"→"mob", and so on. An odd-length array would leave its last name without a value.
        String request = Http.request(GameClient.baseUrl + "Sync/SyncUtils.ashx", new String[]{"m", "login", "plat", str, "uname", uname, "pwd", pwd, "bundleid", bundle_id, "lang", GameClient.getLanguageCode() + "", "ver", version, "camid", vendor});
        this.send(request, 1);
    }

    /**
     * Sends the registration request. The password is encrypted with the username as the key, as
     * in login, and each missing field is replaced with a placeholder value.
     */
    public final void register(String uname, String pwd, String phone) {
        Encryptor encryptor = new Encryptor();
        pwd = encryptor.encrypt(pwd, uname);
        String version = AppInfo.getProperty("MIDlet-Version");
        String distId = AppInfo.getProperty("DistributionId");
        String bundle = AppInfo.getBundleId();
        String camera = Strings.cameraId;
        String p = "mob";
        String vid;
        String subId;
        // A missing distribution id becomes "0", while missing vid, doid, version or camera id
        // become "-1". This way every query field always has a value.
        if (distId == null) {
            distId = "0";
        }
        if ((vid = AppInfo.getProperty("vid")) == null || vid.equals("")) {
            vid = "-1";
        }
        String doid;
        if ((doid = AppInfo.getProperty("doid")) == null || doid.equals("")) {
            doid = "-1";
        }
        if (version == null || version.equals("")) {
            version = "-1";
        }
        if (camera == null || camera.equals("")) {
            camera = "-1";
        }
        // these versions are sent as the sub id unchanged
        if (!((subId = AppInfo.getMajorVersion()).equals("9") || subId.equals("10") || subId.equals("11") || subId.equals("13") || subId.equals("14") || subId.equals("15") || subId.equals("16") || subId.equals("17") || subId.equals("18"))) {
            // For example, major version "7" on a device with only the secondary plan gives subId
            // "8". Major version "12" with the primary plan gives "1". If the device has neither
            // plan, subId is "", which is still sent.
            if (subId.equals("7")) {
                subId = Device.hasPrimaryPlan() ? "7" : (Device.hasSecondaryPlan() ? "8" : "");
            } else {
                subId = Device.hasPrimaryPlan() ? "1" : (Device.hasSecondaryPlan() ? "2" : "");
            }
        }
        String str = p;
        String str2 = "";
        String str3 = distId;
        String request = Http.request(GameClient.baseUrl + "Sync/SyncUsers.ashx", new String[]{"m", "register", "plat", str, "uname", uname, "pwd", pwd, "phone", phone, "lang", GameClient.getLanguageCode() + str2, "bundleid", bundle, "ver", version, "vid", vid, "doid", doid, "camid", camera, "subid", subId, "distid", str3});
        this.send(request, 34);
    }

    /**
     * Shows a loading icon over the current screen, then sends "unsubscribe" as type 71.
     */
    public final void unsubscribe() {
        String version = AppInfo.getProperty("MIDlet-Version");
        String request = Http.request(GameClient.baseUrl + "Sync/SyncUsers.ashx", new String[]{"m", "unsubscribe"});
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        GameLoader.gameCanvas.setScreen(loading);
        this.send(request, 71);
    }

    public final void searchUsers(String uname, String phone) {
        String version = AppInfo.getProperty("MIDlet-Version");
        String request = Http.request(GameClient.baseUrl + "Sync/SyncUsers.ashx", new String[]{"m", "search", "uname", uname, "phone", phone});
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        GameLoader.gameCanvas.setScreen(loading);
        this.send(request, 30);
    }

    /**
     * Sends an SMS-style invite to a phone number. The display name travels only in the task
     * Arguments and is not put in the URL.
     */
    public final void sendViralInvite(String name, String phone) {
        String application = AppInfo.getBundleId();
        String number = phone;
        // The phone string must be non-empty, because charAt(0) throws on "". A leading '+' is
        // dropped only in the URL; for example, "+15551234" is sent as "15551234". The Arguments
        // keep the original string.
        if (phone.charAt(0) == '+') {
            number = number.substring(1);
        }
        String request = Http.request(GameClient.baseUrl + "Sync/SyncUtils.ashx", new String[]{"m", "sendviral", "phone", number});
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        GameLoader.gameCanvas.setScreen(loading);
        // This runs after the request has been built, so the "na" default affects only the
        // Arguments.
        if (name == null || name.equals("")) {
            name = "na";
        }
        Arguments args = new Arguments();
        args.put(Arguments.NAME, name);
        args.put(Arguments.PHONE, phone);
        this.send(request, 32, args);
    }

    /**
     * Both buddy calls use task type 31, so the response handler cannot tell add from remove by
     * type alone.
     */
    public final void addBuddy(String name) {
        String p = "mob";
        String str = p;
        String request = Http.request(GameClient.baseUrl + "Sync/SyncBuddy.ashx", new String[]{"m", "addbuddy", "plat", str, "fname", name});
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        GameLoader.gameCanvas.setScreen(loading);
        this.send(request, 31);
    }

    public final void removeBuddy(String name) {
        String p = "mob";
        String str = p;
        String request = Http.request(GameClient.baseUrl + "Sync/SyncBuddy.ashx", new String[]{"m", "removebuddy", "plat", str, "fname", name});
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        GameLoader.gameCanvas.setScreen(loading);
        this.send(request, 31);
    }

    /**
     * Disables controls before sending. Type 21 is one of the types queued at the front.
     */
    public final void createGame(int gameType) {
        Controls.setEnabled(false);
        String p = "mob";
        String str = p;
        String request = Http.request(GameClient.baseUrl + "Async/AsyncLobby.ashx", new String[]{"m", "createGame", "plat", str, "fee", entryFee, "gtype", Integer.toString(gameType)});
        // The loading icon appears only when the session is disconnected and the active screen is
        // not already a MovingIcon. This avoids stacking one loading icon on top of another.
        if (!GameLoader.connection.getSession().isConnected() && !(GameLoader.gameCanvas.getActiveScreen() instanceof MovingIcon)) {
            MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen(), 1);
            GameLoader.gameCanvas.setScreen(loading);
            GameLoader.gameCanvas.repaint();
        }
        this.send(request, 21);
    }

    /**
     * Resends a lobby reconnect using the caller's query fragment. Unlike createGame, the request
     * is queued before the loading screen is set.
     */
    public final void reconnect(String params) {
        Controls.setEnabled(false);
        // Everything from "&gstat=" onward is dropped. For example, "&gid=4&gstat=2&x=1" becomes
        // "&gid=4", so any parameters after gstat are lost too.
        if (params.indexOf("&gstat=") >= 0) {
            params = params.substring(0, params.indexOf("&gstat="));
        }
        String request = Http.request(GameClient.baseUrl + "Async/AsyncLobby.ashx", new String[]{"m", "reconnect"});
        // params is appended raw after the built query, so it must begin with "&" to form a valid
        // pair.
        this.send(request + params, 21);
        if (!(GameLoader.connection.getSession().isConnected() || GameLoader.gameCanvas.getActiveScreen() instanceof MovingIcon)) {
            MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen(), 1);
            GameLoader.gameCanvas.setScreen(loading);
        }
    }

    /**
     * Requests up to 16 lobby entries. The "gtype" filter and the GAME_TYPE argument are added
     * only when type is non-null; a null type sends null Arguments.
     */
    public final void getLobby(String type) {
        Arguments args = null;
        String lmax = "16";
        String request = type == null ? Http.request(GameClient.baseUrl + "Sync/SyncUtils.ashx", new String[]{"m", "getLobby", "lmax", lmax}) : Http.request(GameClient.baseUrl + "Sync/SyncUtils.ashx", new String[]{"m", "getLobby", "lmax", lmax, "gtype", type});
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        if (type != null) {
            args = new Arguments();
            args.put(Arguments.GAME_TYPE, type);
        }
        GameLoader.gameCanvas.setScreen(loading);
        this.send(request, 9, args);
    }

    /**
     * Same pattern as getLobby, but against the tournament endpoint, with "max" instead of "lmax"
     * and task type 10.
     */
    public final void getTournamentLobby(String type) {
        Arguments args = null;
        String par = "16";
        String request = type == null ? Http.request(GameClient.baseUrl + "Sync/SyncTournament.ashx", new String[]{"m", "gettourlobby", "max", par}) : Http.request(GameClient.baseUrl + "Sync/SyncTournament.ashx", new String[]{"m", "gettourlobby", "max", par, "gtype", type});
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        if (type != null) {
            args = new Arguments();
            args.put(Arguments.GAME_TYPE, type);
        }
        GameLoader.gameCanvas.setScreen(loading);
        this.send(request, 10, args);
    }

    public final void getBuddies() {
        String version = AppInfo.getProperty("MIDlet-Version");
        String request = Http.request(GameClient.baseUrl + "Sync/SyncBuddy.ashx", new String[]{"m", "getbuddies"});
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        GameLoader.gameCanvas.setScreen(loading);
        this.send(request, 14);
    }

    /**
     * Hall of fame is limited to 10 entries through "lmax".
     */
    public final void getHallOfFame() {
        String p = "10";
        String request = Http.request(GameClient.baseUrl + "Sync/SyncUtils.ashx", new String[]{"m", "getHOF", "lmax", p});
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        GameLoader.gameCanvas.setScreen(loading);
        this.send(request, 74);
    }

    public final void sendMessage(String recipient, String message) {
        String request = Http.request(GameClient.baseUrl + "Sync/SyncBuddy.ashx", new String[]{"m", "sendmsg", "to", recipient, "msg", message});
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        GameLoader.gameCanvas.setScreen(loading);
        this.send(request, 50);
    }

    /**
     * The queried name is also kept in Arguments so that the stats handler knows whose stats
     * arrived.
     */
    public final void getStats(String name) {
        String request = Http.request(GameClient.baseUrl + "Sync/SyncBuddy.ashx", new String[]{"m", "getstat", "uname", name});
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        GameLoader.gameCanvas.setScreen(loading);
        Arguments args = new Arguments();
        args.put(Arguments.NAME, name);
        this.send(request, 60, args);
    }

    public final void getProfile() {
        String request = Http.request(GameClient.baseUrl + "Sync/SyncProfile.ashx", new String[]{"m", "getprofile"});
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        GameLoader.gameCanvas.setScreen(loading);
        this.send(request, 15);
    }

    /**
     * isMale is sent as "1" or "0", and a null phone is sent as an empty value. The other strings
     * are passed straight to Http.request.
     */
    public final void setProfile(String firstName, String lastName, boolean isMale, int age, String email, String phone) {
        int male = 0;
        if (isMale) {
            male = 1;
        }
        if (phone == null) {
            phone = "";
        }
        String request = Http.request(GameClient.baseUrl + "Sync/SyncProfile.ashx", new String[]{"m", "setprofile", "firstname", firstName, "lastname", lastName, "ismale", Integer.toString(male), "age", String.valueOf(age), "email", email, "phone", phone});
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        GameLoader.gameCanvas.setScreen(loading);
        this.send(request, 16);
    }

    /**
     * Joins a lobby by id. The game type is not in the URL; it is carried only in Arguments for
     * the response handler.
     */
    public final void joinGame(String lobbyId, String gameType) {
        String request = Http.request(GameClient.baseUrl + "Async/AsyncLobby.ashx", new String[]{"m", "joinGame", "lid", lobbyId});
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        GameLoader.gameCanvas.setScreen(loading);
        Arguments args = new Arguments();
        args.put(Arguments.GAME_TYPE, gameType);
        this.send(request, 3, args);
    }

    /**
     * The URL always carries the literal payload "start". The caller's payload is attached through
     * setParams instead. The task is built directly rather than through sendInternal, so it is
     * never silent and never queued first.
     */
    public final void startInGame(String payload) {
        String request = Http.request(GameClient.baseUrl + "Async/AsyncInGame.ashx", new String[]{"m", "1", "payload", "start"});
        // Cuts ownerSuffix at "&owner=" and stores the shortened value, so the change lasts for
        // later calls. For example, "&gid=9&owner=7" becomes "&gid=9". A suffix with no "&owner="
        // is left unchanged.
        if (ownerSuffix.indexOf("&owner=") >= 0) {
            GameClient.setOwnerSuffix(ownerSuffix.substring(0, ownerSuffix.indexOf("&owner=")));
        }
        request = request + ownerSuffix;
        this.pendingRequest = new RequestTask(request, 5, null);
        this.pendingRequest.setParams("1", payload, "0");
        Http.enqueue(this.pendingRequest);
    }

    /**
     * pOwner is used as the "m" method value. The "msg" pair is added only when pGroup is
     * non-null.
     */
    public final void sendGameMessage(String payload, String pGroup, String pOwner) {
        String request;
        if (pGroup == null) {
            request = Http.request(GameClient.baseUrl + "Async/AsyncInGame.ashx", new String[]{"m", pOwner, "payload", payload});
        } else {
            request = Http.request(GameClient.baseUrl + "Async/AsyncInGame.ashx", new String[]{"m", pOwner, "payload", payload, "msg", pGroup});
        }
        if (ownerSuffix.indexOf("&owner=") >= 0) {
            GameClient.setOwnerSuffix(ownerSuffix.substring(0, ownerSuffix.indexOf("&owner=")));
        }
        request = request + ownerSuffix;
        this.send(request, 5);
    }

    /**
     * Uses method "4" with task type 51, which goes to the back of the queue.
     */
    public final void sendGameAction(String payload) {
        String request = Http.request(GameClient.baseUrl + "Async/AsyncInGame.ashx", new String[]{"m", "4", "payload", payload});
        if (ownerSuffix.indexOf("&owner=") >= 0) {
            GameClient.setOwnerSuffix(ownerSuffix.substring(0, ownerSuffix.indexOf("&owner=")));
        }
        request = request + ownerSuffix;
        this.send(request, 51);
    }

    /**
     * Uses method "5" with task type 52, which sendInternal puts at the front of the queue.
     */
    public final void sendGameEvent(String payload) {
        String request = Http.request(GameClient.baseUrl + "Async/AsyncInGame.ashx", new String[]{"m", "5", "payload", payload});
        if (ownerSuffix.indexOf("&owner=") >= 0) {
            GameClient.setOwnerSuffix(ownerSuffix.substring(0, ownerSuffix.indexOf("&owner=")));
        }
        request = request + ownerSuffix;
        this.send(request, 52);
    }

    /**
     * Uses method "7" with task type 53, which is queued normally.
     */
    public final void sendGameSignal(String payload) {
        String request = Http.request(GameClient.baseUrl + "Async/AsyncInGame.ashx", new String[]{"m", "7", "payload", payload});
        if (ownerSuffix.indexOf("&owner=") >= 0) {
            GameClient.setOwnerSuffix(ownerSuffix.substring(0, ownerSuffix.indexOf("&owner=")));
        }
        request = request + ownerSuffix;
        this.send(request, 53);
    }

    /**
     * Sends method "6" to leave the game, as type 52, so it jumps the queue.
     */
    public final void leaveGame() {
        String request = Http.request(GameClient.baseUrl + "Async/AsyncInGame.ashx", new String[]{"m", "6"});
        if (ownerSuffix.indexOf("&owner=") >= 0) {
            GameClient.setOwnerSuffix(ownerSuffix.substring(0, ownerSuffix.indexOf("&owner=")));
        }
        // The default suffix "0" is not appended here, unlike the other in-game methods, which
        // append it as-is.
        if (!ownerSuffix.equals("0")) {
            request = request + ownerSuffix;
        }
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        GameLoader.gameCanvas.setScreen(loading);
        this.send(request, 52);
    }

    /**
     * The game type is stored both as a task tag and in Arguments. The task is built directly with
     * type 11.
     */
    public final void startTournamentGame(String tournId, String gameType) {
        String code = "startgame";
        String request = Http.request(GameClient.baseUrl + "Sync/SyncTournament.ashx", new String[]{"m", code, "tid", tournId});
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        GameLoader.gameCanvas.setScreen(loading);
        Arguments args = new Arguments();
        args.put(Arguments.GAME_TYPE, gameType);
        this.pendingRequest = new RequestTask(request, 11, args);
        this.pendingRequest.setTag(gameType);
        Http.enqueue(this.pendingRequest);
    }

    /**
     * The score is encrypted with the shared Encryptor key before it enters the URL. The id and
     * finish values go as plain text.
     */
    public final void endTournamentGame(String tournId, String gameId, String score, String gameState) {
        String code = "endgame";
        Encryptor encryptor = new Encryptor();
        score = encryptor.encrypt(score, Encryptor.getKey());
        String request = Http.request(GameClient.baseUrl + "Sync/SyncTournament.ashx", new String[]{"m", code, "tid", tournId, "gid", gameId, "score", score, "finish", gameState});
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        GameLoader.gameCanvas.setScreen(loading);
        // Resets a static default on PagedListScreen to "0" before the result arrives.
        PagedListScreen.defaultText = "0";
        this.send(request, 33, true);
    }

    /**
     * Reports the end of a practice game. The score sent is encrypted, but the plain score is kept
     * in Arguments for the follow-up screen.
     */
    public final void endPracticeGame(String gameType, String score, String gameState) {
        String code = "practiceend";
        Encryptor encryptor = new Encryptor();
        String encryptedScore = encryptor.encrypt(score, Encryptor.getKey());
        String request = Http.request(GameClient.baseUrl + "Sync/SyncTournament.ashx", new String[]{"m", code, "gtype", gameType, "score", encryptedScore, "finish", gameState});
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        GameLoader.gameCanvas.setScreen(loading);
        // A finish state of "0" sends type 35 with no Arguments. Any other state sends type 36
        // with the plain score and game type. Both paths set the high-priority flag.
        if (gameState.equals("0")) {
            this.send(request, 35, true);
        } else {
            Arguments args = new Arguments();
            args.put(Arguments.SCORE, score);
            args.put(Arguments.GAME_TYPE, gameType);
            this.sendInternal(request, 36, true, args);
        }
    }

    public final void startPractice(String gameType) {
        String code = "practicestart";
        String request = Http.request(GameClient.baseUrl + "Sync/SyncTournament.ashx", new String[]{"m", code});
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        GameLoader.gameCanvas.setScreen(loading);
        Arguments args = new Arguments();
        args.put(Arguments.GAME_TYPE, gameType);
        this.send(request, 61, args);
    }

    /**
     * Type 76 is queued first, so this practice start goes ahead of pending requests. No loading
     * screen is shown.
     */
    public final void startPracticeLobby(String gameType) {
        String code = "practicestart";
        String request = Http.request(GameClient.baseUrl + "Sync/SyncUtils.ashx", new String[]{"m", code, "gtype", gameType});
        this.send(request, 76);
    }

    /**
     * Same as startPracticeLobby, but on the tournament endpoint.
     */
    public final void startPracticeTournament(String gameType) {
        String code = "practicestart";
        String request = Http.request(GameClient.baseUrl + "Sync/SyncTournament.ashx", new String[]{"m", code, "gtype", gameType});
        this.send(request, 76);
    }

    /**
     * Encrypts the score, then sends type 77, which goes to the front of the queue with the
     * high-priority flag set.
     */
    public final void reportPracticeEnd(String gameType, String score, String gameState) {
        String code = "practiceend";
        Encryptor encryptor = new Encryptor();
        score = encryptor.encrypt(score, Encryptor.getKey());
        String request = Http.request(GameClient.baseUrl + "Sync/SyncUtils.ashx", new String[]{"m", code, "gtype", gameType, "score", score, "finish", gameState});
        this.send(request, 77, true);
    }

    /**
     * Reports an ad click as type 80 and keeps the ad data in Arguments.
     */
    public final void reportAdClicked(String adData) {
        String code = "adclicked";
        String request = Http.request(GameClient.baseUrl + "Sync/SyncUtils.ashx", new String[]{"m", code});
        WidgetContainer wnd = GameLoader.gameCanvas.getCurrentScreen();
        // If a loading icon is already showing, the previous screen is used. This makes the new
        // MovingIcon wrap the real screen rather than another loading icon.
        if (wnd instanceof MovingIcon) {
            wnd = GameLoader.gameCanvas.getPreviousScreen();
        }
        GameLoader.gameCanvas.setScreen(wnd);
        MovingIcon loading = new MovingIcon(wnd);
        GameLoader.gameCanvas.setScreen(loading);
        Arguments args = new Arguments();
        args.put(Arguments.AD_DATA, adData);
        this.pendingRequest = new RequestTask(request, 80, args);
        Http.enqueue(this.pendingRequest);
    }

    public final void reportAdCanceled() {
        String code = "adcanceled";
        String request = Http.request(GameClient.baseUrl + "Sync/SyncUtils.ashx", new String[]{"m", code});
        this.pendingRequest = new RequestTask(request, 81, null);
        Http.enqueue(this.pendingRequest);
    }

    /**
     * Sends a purchase request. The "proddata" pair is included only for non-null, non-empty
     * productData. The product id goes into Arguments for type 83.
     */
    public final void buyProduct(String productId, String productData) {
        String[] params;
        String code = "buyproduct";
        Arguments args = null;
        String request = productData != null && !productData.equals("") ? Http.request(GameClient.baseUrl + "Sync/SyncUtils.ashx", params = new String[]{"m", code, "prodid", productId, "proddata", productData}) : Http.request(GameClient.baseUrl + "Sync/SyncUtils.ashx", params = new String[]{"m", code, "prodid", productId});
        WidgetContainer wnd = GameLoader.gameCanvas.getCurrentScreen();
        if (wnd instanceof MovingIcon) {
            wnd = GameLoader.gameCanvas.getPreviousScreen();
        }
        GameLoader.gameCanvas.setScreen(wnd);
        MovingIcon loading = new MovingIcon(wnd);
        GameLoader.gameCanvas.setScreen(loading);
        args = new Arguments();
        args.put(Arguments.PRODUCT_ID, productId);
        this.pendingRequest = new RequestTask(request, 83, args);
        Http.enqueue(this.pendingRequest);
    }

    public final void buyProductById(String productId) {
        this.buyProduct(productId, null);
    }

    /**
     * Reads the billing method and order id from paymentData; both are cast to String. The
     * callback travels in Arguments under ACTION for the type 84 handler.
     */
    public final void charge(Arguments paymentData, ActionRunner callback) {
        String method = (String)paymentData.get(Arguments.BILL_METHOD);
        String productId = (String)paymentData.get(Arguments.ORDER_ID);
        String p = "charge";
        String reqId = p;
        WidgetContainer wnd = GameLoader.gameCanvas.getCurrentScreen();
        if (wnd instanceof MovingIcon) {
            wnd = GameLoader.gameCanvas.getPreviousScreen();
        }
        GameLoader.gameCanvas.setScreen(wnd);
        // The canvas is paused and repainted with the underlying screen before the loading icon
        // replaces it.
        GameLoader.gameCanvas.pause();
        GameLoader.gameCanvas.repaint();
        GameLoader.gameCanvas.setScreen(new MovingIcon(wnd));
        String request = Http.request(GameClient.baseUrl + "Sync/SyncUtils.ashx", new String[]{"m", reqId, "billmethod", method, "orderid", productId});
        Arguments args = new Arguments();
        args.put(Arguments.ACTION, callback);
        this.pendingRequest = new RequestTask(request, 84, args);
        Http.enqueue(this.pendingRequest);
    }

    /**
     * Builds the private-game request with game type, fee and target buddy id. The buddy's display
     * name goes only into Arguments.
     */
    public final void createPrivateGame(String buddyId, String gameType, String buddyName, String fee) {
        String version = AppInfo.getProperty("MIDlet-Version");
        String str = "createprivategame";
        String str2 = "gtype";
        String str3 = gameType;
        String str4 = "fee";
        String str5 = fee;
        String str6 = "target";
        String str7 = buddyId;
        String request = Http.request(GameClient.baseUrl + "Async/AsyncLobby.ashx", new String[]{"m", str, str2, str3, str4, str5, str6, str7});
        WidgetContainer wnd = GameLoader.gameCanvas.getCurrentScreen();
        // Sets the current screen again, which leaves the visible screen unchanged.
        GameLoader.gameCanvas.setScreen(wnd);
        Arguments args = new Arguments();
        args.put(Arguments.GAME_TYPE, gameType);
        args.put(Arguments.FEE, fee);
        args.put(Arguments.TARGET, buddyName);
        this.privateGameRequest = new RequestTask(request, 18, args);
        this.privateGameRequest.setTag(gameType);
        // If the connection already has this game type, a popup is shown and sending is delayed
        // until the timer calls run(). Otherwise a loading icon is shown and run() enqueues the
        // request at once.
        if (GameLoader.connection.hasGame(gameType)) {
            // gameType must parse as an integer, or Integer.parseInt throws before the popup is
            // shown and nothing is sent.
            PopupForm connectPopup = new PopupForm(GameLoader.gameCanvas.getActiveScreen(), GameLoader.connection.getGameInfo(Integer.parseInt(gameType)), Strings.getString(Strings.messageKey), false);
            GameLoader.gameCanvas.setScreen(connectPopup);
            GameLoader.gameCanvas.repaint();
            // the request is sent from run() when the timer fires
            CountdownTimer t = new CountdownTimer(3, 0, 5);
            t.setCallback(this);
            t.setAutoRestart(false);
            t.setTicking(true);
            t.setRunning(true);
        } else {
            MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen(), 1);
            GameLoader.gameCanvas.setScreen(loading);
            this.run();
        }
    }

    /**
     * getBalance and fetchBalance send the same "getBalance" request and differ only in task type,
     * 37 here versus 39. This lets the handler tell the callers apart.
     */
    public final void getBalance() {
        String code = "getBalance";
        String request = Http.request(GameClient.baseUrl + "Sync/SyncProfile.ashx", new String[]{"m", code});
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        GameLoader.gameCanvas.setScreen(loading);
        this.pendingRequest = new RequestTask(request, 37, null);
        // Attaching the current ownerSuffix as the tag lets the handler see the value that was in
        // effect when the request was made.
        this.pendingRequest.setTag(ownerSuffix);
        Http.enqueue(this.pendingRequest);
    }

    /**
     * Asks for max fee, game ports and min fee for a target buddy through numbered "dtl" keys. It
     * uses type 73.
     */
    public final void getGameDetails(String buddyName) {
        String request = Http.request(GameClient.baseUrl + "Sync/SyncUtils.ashx", new String[]{"m", "getdetails", "dtl", "maxfee", "target", buddyName, "dtl2", "gamesPorts", "dtl3", "minfee"});
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        GameLoader.gameCanvas.setScreen(loading);
        Arguments args = new Arguments();
        args.put(Arguments.NAME, buddyName);
        this.pendingRequest = new RequestTask(request, 73, args);
        this.pendingRequest.setTag(ownerSuffix);
        Http.enqueue(this.pendingRequest);
    }

    /**
     * Takes a game type but sends no game-related query parameter. The type travels only in
     * Arguments for type 72.
     */
    public final void getGameDetailsShort(String gameType) {
        String code = "getdetails";
        String request = Http.request(GameClient.baseUrl + "Sync/SyncUtils.ashx", new String[]{"m", code, "dtl", "maxfee", "dtl2", "minfee"});
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        GameLoader.gameCanvas.setScreen(loading);
        Arguments args = new Arguments();
        args.put(Arguments.GAME_TYPE, gameType);
        this.pendingRequest = new RequestTask(request, 72, args);
        this.pendingRequest.setTag(ownerSuffix);
        Http.enqueue(this.pendingRequest);
    }

    /**
     * The reason code is converted to text with string concatenation. The parent screen is passed
     * so the type 85 handler can return to it.
     */
    public final void cancelProduct(String orderId, int reason, WidgetContainer parent) {
        String code = "cancelproduct";
        String request = Http.request(GameClient.baseUrl + "Sync/SyncUtils.ashx", new String[]{"m", code, "orderid", orderId, "reason", reason + ""});
        Arguments args = new Arguments();
        args.put(Arguments.CANCEL_SCREEN, parent);
        this.pendingRequest = new RequestTask(request, 85, args);
        this.pendingRequest.setTag(ownerSuffix);
        Http.enqueue(this.pendingRequest);
    }

    /**
     * Pages through products using startindex and num. Results go to the given listener through
     * Arguments for type 82. No loading screen is shown.
     */
    public final void getProducts(ResultListener resultListener, int productType, int startindex, int num) {
        String code = "getproducts";
        String request = Http.request(GameClient.baseUrl + "Sync/SyncUtils.ashx", new String[]{"m", code, "prodtype", productType + "", "startindex", startindex + "", "num", num + ""});
        Arguments args = new Arguments();
        args.put(Arguments.RESULT_LISTENER, resultListener);
        args.put(Arguments.PRODUCT_TYPE, productType);
        this.pendingRequest = new RequestTask(request, 82, args);
        this.pendingRequest.setTag(ownerSuffix);
        Http.enqueue(this.pendingRequest);
    }

    /**
     * Pages through wall entries the same way, with type 86.
     */
    public final void getWall(ResultListener resultListener, int startindex, int num) {
        String code = "getwall";
        String request = Http.request(GameClient.baseUrl + "Sync/SyncUtils.ashx", new String[]{"m", code, "startindex", startindex + "", "num", num + ""});
        Arguments args = new Arguments();
        args.put(Arguments.RESULT_LISTENER, resultListener);
        this.pendingRequest = new RequestTask(request, 86, args);
        this.pendingRequest.setTag(ownerSuffix);
        Http.enqueue(this.pendingRequest);
    }

    public final void fetchBalance() {
        String code = "getBalance";
        String request = Http.request(GameClient.baseUrl + "Sync/SyncProfile.ashx", new String[]{"m", code});
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        GameLoader.gameCanvas.setScreen(loading);
        this.pendingRequest = new RequestTask(request, 39, null);
        this.pendingRequest.setTag(ownerSuffix);
        Http.enqueue(this.pendingRequest);
    }

    /**
     * Requests up to 7 balance-history entries.
     */
    public final void getBalanceHistory() {
        String code = "getBalanceHis";
        String p = "7";
        String request = Http.request(GameClient.baseUrl + "Sync/SyncProfile.ashx", new String[]{"m", code, "max", p});
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        GameLoader.gameCanvas.setScreen(loading);
        this.pendingRequest = new RequestTask(request, 38, null);
        this.pendingRequest.setTag(ownerSuffix);
        Http.enqueue(this.pendingRequest);
    }

    /**
     * Uses fetchUrl exactly as given. No base URL or query pairs are added.
     */
    public final void getInbox(String fetchUrl) {
        MovingIcon loading = new MovingIcon(GameLoader.gameCanvas.getActiveScreen());
        GameLoader.gameCanvas.setScreen(loading);
        this.pendingRequest = new RequestTask(fetchUrl, 70, null);
        this.pendingRequest.setTag(ownerSuffix);
        Http.enqueue(this.pendingRequest);
    }

    /**
     * The log text itself is used as the request string, and it is queued as type 40 with no
     * Arguments.
     */
    public static void sendLogRequest(String log) {
        RequestTask loggingRequest = new RequestTask(log, 40, true, null);
        Http.enqueue(loggingRequest);
    }

    /**
     * Unknown language tags fall back to 1, the same code as "eng".
     */
    public static int getLanguageCode() {
        if (AppInfo.getLanguage() == "eng") {
            return 1;
        }
        if (AppInfo.getLanguage() == "heb") {
            return 2;
        }
        if (AppInfo.getLanguage() == "trk") {
            return 3;
        }
        return 1;
    }

    /**
     * Called by the countdown timer or directly by createPrivateGame. It enqueues whatever
     * privateGameRequest currently holds.
     */
    @Override
    public final void run() {
        Http.enqueue(this.privateGameRequest);
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Null values and values equal to the current one are ignored, so baseUrl never becomes null
     * through this method.
     */
    public static synchronized void setBaseUrl(String baseUrl) {
        if (baseUrl != null && !GameClient.baseUrl.equals(baseUrl)) {
            GameClient.baseUrl = baseUrl;
        }
    }
}
