/*
 * Builds and sends this client's HTTP requests to the game server. Each public method turns its
 * arguments and AppConfig values into name/value pairs and joins them to serverUrl plus an
 * endpoint path through HttpTask.appendParams. The result is wrapped in a UrlBuilder with a
 * numeric request type and, where needed, a Params bag, and handed to HttpTask. About two thirds
 * of the methods go through sendRequest, which submits at once except for four queued types; the
 * rest build and submit their UrlBuilder themselves, and createPrivateGame can defer sending to a
 * CountdownTimer that calls run(). Static fields shared by all instances hold the base URL, the
 * owner query suffix appended to in-game calls, an enabled flag and the default game fee.
 */
package unnamed;

import common.GameLoader;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Implements Runnable only so that a CountdownTimer can call run() and send the request held in
 * currentRequest once the private-game dialog has been shown.
 */
public final class GameServerClient implements Runnable
{
    /**
     * The request most recently built by this instance. Every sending method overwrites it, and
     * run() submits whatever it holds at the moment it is called.
     */
    private UrlBuilder currentRequest = null;
    /**
     * Query suffix appended to the AsyncInGame requests and stored on several UrlBuilders. Before
     * each in-game append, any tail from "&owner=" onward is cut off and written back here, so
     * later calls see the shortened value.
     */
    private static volatile String ownerQuery = "0";
    /**
     * Base URL that every endpoint path is appended to. It can only be replaced through
     * setServerUrl.
     */
    private static volatile String serverUrl  = "https://game-server.example/CSI/";
    /**
     * Flag that is only read and written through isEnabled and setEnabled; nothing else in this
     * class checks it.
     */
    private static volatile boolean enabled   = false;

    /**
     * Fee sent by createGame. It is public and mutable, so whatever value other code last assigned
     * is used for the next game.
     */
    public static String defaultFee = "0";


    /**
     * Shortest overload: not silent and with no Params.
     */
    private void sendRequest(String url, int requestType) {
        sendRequest(url, requestType, false, null);
    }

    /**
     * Overload used when the response side needs extra values such as a game type or user name,
     * but the request is not silent.
     */
    private void sendRequest(String url, int requestType, Params params) {
        sendRequest(url, requestType, false, params);
    }

    private void sendRequest(String url, int requestType, boolean silent) {
        sendRequest(url, requestType, true, null);
    }

    /**
     * Common path for the overloads. It replaces currentRequest, flags it when needed, and then
     * picks between immediate submission and the queue according to the request type.
     */
    private void sendRequest(String url, int requestType, boolean silent, Params params) {
        currentRequest = new UrlBuilder(url, requestType, false, silent, params);

        // Types 1 and 34 come only from login and register, so just the two account-entry requests
        // are marked visited.
        if(requestType == 1 || requestType == 34)
            currentRequest.markVisited(true);

        // these request types are queued instead of being sent right away
        if(requestType != 21 && requestType != 52 &&
           requestType != 77 && requestType != 76) {
            // Type 21 comes from createGame and reconnect, 52 from sendPayloadType5 and
            // sendPayloadType6, 77 from reportPracticeScore, and 76 from startPracticeGame and
            // startPracticeTourney. Every other type is submitted at once.
            HttpTask.submit(currentRequest);
        }
        else
            HttpTask.queue(currentRequest);
    }

        // Maps the configured language to the server's language code.
        public static int getLanguageCode()
        {
            // Gives 1 for "eng", 2 for "heb" and 3 for "trk", read from AppConfig on each check.
            if(AppConfig.getLanguage() == "eng")
                return 1;

            if(AppConfig.getLanguage() == "heb")
                return 2;

            if(AppConfig.getLanguage() == "trk")
                return 3;
            // Any other language falls back to the same code as English.
            return 1;
        }

    /**
     * Sends a login request of type 1 to SyncUtils. It resets the cookie first, so no earlier
     * session cookie goes along with the login call.
     */
    public final void login(String userName, String password) {
        HttpTask.setCookie("~");

        // Turns the int language code into a string, so code 3 becomes "3".
        String lang = new StringBuffer().append(GameServerClient.getLanguageCode()).append("").toString();
        String bundleId = AppConfig.getBundleId();
        String platform = AppConfig.getPlatform();
        // DistributionId may be missing from the properties. Only null is replaced, with "0"; an
        // empty value is sent unchanged.
        String distId = AppConfig.getProperty("DistributionId");
        String ver = AppConfig.getProperty("MIDlet-Version");
        String cam = AppConfig.getRevision();

        if(distId == null)
            distId = "0";

        String pass;
        Encryptor enc = new Encryptor();
        // The password is never sent as typed. It is encrypted with the user name as the second
        // argument, so the same password gives a different value for each user.
        pass = enc.encrypt(password, userName);

        // Pairs are read as name then value. The screen size comes from Layout, so it must be set
        // before login is called.
        String[] params =  new String[]{
                "m", "login",
                "plat", platform,
                "uname", userName,
                "pwd", pass,
                "bundleid", bundleId,
                "lang", lang,
                "distid", distId,
                "ver", ver,
                "camid", cam,
                "width", Integer.toString(Layout.screenWidth),
                "height", Integer.toString(Layout.screenHeight)};

        String request = HttpTask.appendParams(new StringBuffer().append(serverUrl).append("Sync/SyncUtils.ashx").toString(), params);

        sendRequest(request, 1);
    }

    /**
     * Requests the current avatar from SyncProfile as type 87, after putting a popup over the
     * current screen.
     */
    public final void fetchAvatar() {
        String[] params =  new String[] {"m", "getAvatar"};

        String request = HttpTask.appendParams(new StringBuffer().append(serverUrl).append("Sync/SyncProfile.ashx").toString(), params);

        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));
        sendRequest(request, 87);
    }

    /**
     * Like fetchAvatar, but for the items of one avatar group, sent as type 89. The group id is
     * passed as its decimal string.
     */
    public final void fetchAvatarGroupItems(int groupId) {
    	String[] params = new String[] {
                "m", "getAvatarGroupItems",
                "groupId", Integer.toString(groupId)
    		};

    	String request = HttpTask.appendParams(new StringBuffer().append(serverUrl).append("Sync/SyncProfile.ashx").toString(), params);

        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));
        sendRequest(request, 89);
    }

    /**
     * Sends the chosen item for each avatar group. The keys and values of items must be Integer
     * objects, or the casts below throw ClassCastException.
     */
    public final void setAvatar(Hashtable items) {
    	int len = items.size();

    	// Each map entry takes four slots (groupId, its value, itemId, its value), plus two for
    	// the method name. For 3 entries that gives 3*2 + 3*2 + 2 = 14 slots.
    	String[] params =  new String[len * 2 + len * 2 + 2];
    	// Pre-fills every slot with "" so that no null ever reaches appendParams.
    	for(int i=0; i<params.length; i++)
    		params[i] = "";

    	params[0] = "m";
    	params[1] = "setAvatar";

    	int i=2;
    	// Pairs are written in the Hashtable's enumeration order, which does not follow insertion
    	// order. An empty map sends only m=setAvatar.
    	for(Enumeration groups=items.keys(); groups.hasMoreElements();) {
    		Integer group = (Integer)groups.nextElement();
    		Integer val = (Integer)items.get(group);

        	params[i++] = "groupId";
        	params[i++] = Integer.toString(group.intValue());

        	params[i++] = "itemId";
        	params[i++] = Integer.toString(val.intValue());
    	}

    	String request = HttpTask.appendParams(
    			new StringBuffer().append(serverUrl).append("Sync/SyncProfile.ashx").toString(),
    			params);

        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));

        sendRequest(request, 88);
    }

    /**
     * Registers a new account through SyncUsers as type 34. It sends more device and campaign
     * fields than login does, with fallbacks for missing values.
     */
    public final void register(String uname, String pwd, String phone) {
        String lang = new StringBuffer().append(getLanguageCode()).append("").toString();
        String subId = AppConfig.getFormatVersion();
        String bundleId = AppConfig.getBundleId();
        String ver = AppConfig.getProperty("MIDlet-Version");
        String vid = AppConfig.getProperty("vid");
        String doid = AppConfig.getProperty("doid");
        String cam = AppConfig.getRevision();
        String platform = AppConfig.getPlatform();
        String distId = AppConfig.getProperty("DistributionId");

        if (distId == null)
			distId = "0";


        // Missing or empty vid, doid, version and revision are all sent as "-1". distId, by
        // contrast, becomes "0" and only when it is null.
        if(vid == null || vid.equals(""))
            vid = "-1";

        if(doid == null || doid.equals(""))
            doid = "-1";

        if(ver == null || ver.equals(""))
            ver = "-1";

        if(cam == null || cam.equals(""))
            cam = "-1";

        // these versions are sent as they are; the others depend on the chosen agreement option
        if(!(subId.equals("9") || subId.equals("10") || subId.equals("11")
                || subId.equals("13")|| subId.equals("14") || subId.equals("15") 
                || subId.equals("16") || subId.equals("17")|| subId.equals("18"))) {
            // Traces for the versions not listed above. "7" with option one stays "7", and with
            // option two becomes "8". Any other value, such as "3", becomes "1" or "2" by option.
            // With neither option chosen, the result is "" in both branches.
            if(!subId.equals("7")) {
                if(AgreementScreen.isOptionOne())
                    subId = "1";
                else if(AgreementScreen.isOptionTwo())
                        subId = "2";
                else
                    subId = "";
            }
            else if(AgreementScreen.isOptionOne())
                    subId = "7";
                else if(AgreementScreen.isOptionTwo())
                subId = "8";
                else
                    subId = "";
        }

        Encryptor enc = new Encryptor();
        // As in login, the password is encrypted with the user name before it goes into the URL.
        String pass = enc.encrypt(pwd, uname);
        String[] params = new String[] {
                "m", "register",
                "plat", platform,
                "uname", uname,
                "pwd", pass,
                "phone", phone,
                "lang", lang,
                "bundleid", bundleId,
                "ver", ver,
                "vid", vid,
                "doid", doid,
                "camid", cam,
                "subid", subId,
                "distid", distId,
				"width", Integer.toString(Layout.screenWidth),
	            "height", Integer.toString(Layout.screenHeight)
        };

        String request = HttpTask.appendParams(new StringBuffer().append(serverUrl).append("Sync/SyncUsers.ashx").toString(), params);

        sendRequest(request, 34);
    }

    /**
     * Sends an unsubscribe request as type 71 to SyncUsers, with a popup shown while it runs.
     */
    public final void unsubscribe() {
        String[] params = new String[] {
                "m", "unsubscribe"
    	};

    	String request = HttpTask.appendParams(
    			new StringBuffer().append(serverUrl).append("Sync/").append("SyncUsers.ashx").toString(),
    			params);

    	GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));

    	sendRequest(request, 71);
    }

    /**
     * Searches users by name. The country argument travels in the "phone" parameter, and the
     * request is sent as type 30.
     */
    public final void search(String usrname, String country) {
        String[] params =  new String[] {
                "m", "search",
                "uname", usrname,
                "phone", country };
        String request = HttpTask.appendParams(serverUrl + "Sync/SyncUsers.ashx", params);

        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));

        sendRequest(request, 30);
    }

    /**
     * Sends an invitation to a phone number as type 32. phone must be non-null and non-empty,
     * because its first character is read.
     */
    public final void sendViral(String name, String phone) {
        String phoneNoPlus = phone;

        // Only one leading '+' is stripped, and only for the URL. For example, "+15550100" goes
        // out as "15550100", while the Params below keep the original string.
        if(phoneNoPlus.charAt(0) == '+')
            phoneNoPlus = phoneNoPlus.substring(1);

        String[] params = new String[] {
                "m", "sendviral",
                "phone", phoneNoPlus};
        String request = HttpTask.appendParams(serverUrl + "Sync/SyncUtils.ashx", params);

        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));

        // The "na" placeholder reaches only the Params and is never put into the request URL.
        if(name == null || name.equals("")) {
            name = "na";
        }

        Params sh = new Params();
        sh.put(Params.USER_NAME, name);
        sh.put(Params.PHONE, phone);
        sendRequest(request, 32, sh);
    }

    /**
     * addBuddy and removeBuddy share request type 31 and the SyncBuddy endpoint. They differ only
     * in the method name they send.
     */
    public final void addBuddy(String fullName) {
        String[] params = new String[] {
                "m", "addbuddy",
                "plat", AppConfig.getPlatform(),
                "fname", fullName };
        String request = HttpTask.appendParams(serverUrl + "Sync/SyncBuddy.ashx", params);

        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));

        sendRequest(request, 31);
    }

    public final void removeBuddy(String fullName) {
    	String[] params = new String[] {
    			"m", "removebuddy",
    			"plat", AppConfig.getPlatform(),
    			"fname", fullName};
    	String request = HttpTask.appendParams(serverUrl + "Sync/SyncBuddy.ashx", params);

    	GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));

    	sendRequest(request, 31);
    }


    /**
     * Asks the lobby to create a game with defaultFee and the given type. It is sent as type 21,
     * which sendRequest queues rather than submitting.
     */
    public final void createGame(int gameType, boolean silent) {
        // Resets the response handler's closing state before a new game is requested.
        ServerResponseHandler.setClosing(false);
        String fee = defaultFee;
        String[] params =  new String[] {
                "m", "createGame",
                "plat", AppConfig.getPlatform(),
                "fee", fee,
                "gtype", Integer.toString(gameType)
        };
        String request = HttpTask.appendParams(serverUrl + "Async/AsyncLobby.ashx", params);

        // A new popup is added only when not silent and when no PopupView is already on top, so
        // two popups are never stacked.
        if (!silent && (!(GameLoader.canvas.getCurrentScreen() instanceof PopupView))) {
            GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen(), 1));
            GameLoader.canvas.refresh();
        }

        sendRequest(request, 21);
    }

    /**
     * Rejoins a lobby by id, sent as the queued type 21. Here the request is handed off before the
     * popup check, unlike createGame.
     */
    public final void reconnect(String lobbyId, boolean silent) {
        ServerResponseHandler.setClosing(false);

        String[] params = new String[] {
                "m", "reconnect",
                "lid", lobbyId };
        String request = HttpTask.appendParams(serverUrl + "Async/AsyncLobby.ashx", params);

        sendRequest(request, 21);

        if (!silent && (!(GameLoader.canvas.getCurrentScreen() instanceof PopupView)))
            GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen(), 1));

    }

    /**
     * Synchronized setter. The field is also volatile, so readers on other threads see the new
     * suffix.
     */
    public static synchronized void setOwnerQuery(String owner) {

        ownerQuery = owner;
    }

    public static String getOwnerQuery() {
        return ownerQuery;
    }

    /**
     * Requests up to 16 lobby entries from SyncUtils as type 9. When gameType is null the filter
     * is left off and no Params are attached.
     */
    public final void getLobby(String gameType) {
    	String[] params;
    	Params sh = null;
    	if (gameType == null) {
	        params = new String[] {
                    "m", "getLobby",
                    "lmax", "16"
	        };
    	}
    	else {
	        params = new String[] {
	                    "m", "getLobby",
	                    "lmax", "16",
	                    "gtype", gameType
	        };
	        sh = new Params();
	        sh.put(Params.GAME_TYPE, gameType);
    	}

        String request = HttpTask.appendParams(serverUrl + "Sync/SyncUtils.ashx", params);

        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));

         sendRequest(request, 9, sh);
    }

    /**
     * Tournament version of getLobby, sent to SyncTournament as type 10. It uses "max" instead of
     * "lmax" for the same limit of 16.
     */
    public final void getTourLobby(String gameType) {
    	String[] params;
    	Params sh = null;
    	if(gameType == null) {
	        params = new String[] {
	                    "m", "gettourlobby",
	                    "max", "16"
	                };
    	}
    	else {
	        params = new String[] {
	                    "m", "gettourlobby",
	                    "max", "16",
	                    "gtype", gameType };
	        sh = new Params();
	        sh.put(Params.GAME_TYPE, gameType);
    	}

        String request = HttpTask.appendParams(serverUrl + "Sync/SyncTournament.ashx", params);

        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));

        sendRequest(request, 10, sh);
    }

    /**
     * Fetches the buddy list from SyncBuddy as type 14.
     */
    public final void getBuddies() {
        String[] params = new String[] {"m", "getbuddies"};
        String request = HttpTask.appendParams(serverUrl + "Sync/SyncBuddy.ashx", params);

        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));

        sendRequest(request, 14);
    }

    /**
     * Requests the top 10 hall-of-fame entries as type 74.
     */
    public final void getHallOfFame() {
        String[] params = new String[] {
                "m", "getHOF",
                "lmax", "10" };
        String request = HttpTask.appendParams(serverUrl + "Sync/SyncUtils.ashx", params);
        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));
        sendRequest(request, 74);
    }

    /**
     * Sends a text message to a buddy by full name as type 50. Escaping is left to
     * HttpTask.appendParams.
     */
    public final void sendMessage(String fullName, String message) {
        String[] params = new String[] {
                "m", "sendmsg",
                "to", fullName,
                "msg", message };
        String request = HttpTask.appendParams(serverUrl + "Sync/SyncBuddy.ashx", params);
        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));
        sendRequest(request, 50);
    }

    /**
     * Requests a buddy's statistics as type 60. The name is also kept in Params so the handler
     * knows whose stats came back.
     */
    public final void getStat(String fullName) {
        String[] params = new String[] {
                "m", "getstat",
                "uname", fullName};
        String request = HttpTask.appendParams(serverUrl + "Sync/SyncBuddy.ashx", params);
        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));
        Params p = new Params();
        p.put(Params.USER_NAME, fullName);
        sendRequest(request, 60, p);
    }

    /**
     * Fetches the user's profile as type 15.
     */
    public final void getProfile() {
        String[] params = new String[] {"m", "getprofile"};
        String request = HttpTask.appendParams(serverUrl + "Sync/SyncProfile.ashx", params);
        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));
        sendRequest(request, 15);
    }

    /**
     * Saves the profile as type 16. The boolean is sent as 1 or 0, and a null phone is sent as an
     * empty value.
     */
    public final void setProfile(String first, String last,
                                 boolean male, int age,
                                 String email, String phone)
    {
        int isMale = 0;
        if(male)
            isMale = 1;
        if (phone == null)
            phone = "";
        String[] params = new String[] {               
                "m", "setprofile",
                "firstname", first,
                "lastname", last,
                "ismale", Integer.toString(isMale),
                "age", String.valueOf(age),
                "email", email,
                "phone", phone };
        String request = HttpTask.appendParams(serverUrl + "Sync/SyncProfile.ashx", params);
        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));
        sendRequest(request, 16);
    }

    /**
     * Joins a lobby by id as type 3. The game type is kept only in Params and is not sent to the
     * server.
     */
    public final void joinGame(String lobbyId, String gameType) {
        String[] params =  new String[] {
                "m", "joinGame",
                "lid", lobbyId };
        String request = HttpTask.appendParams(serverUrl + "Async/AsyncLobby.ashx", params);
        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));
        Params p = new Params();
        p.put(Params.GAME_TYPE, gameType);
        sendRequest(request, 3, p);
    }

    /**
     * Sends the opening in-game message as type 5. The URL always carries the literal "start",
     * while the caller's payload goes to the UrlBuilder through collect().
     */
    public final void sendGameStart(String payload) {
        String msg = "start";
        String[] params =  new String[] {"m", "1", "payload", msg};
        String request = HttpTask.appendParams(serverUrl + "Async/AsyncInGame.ashx", params);
        // Cuts ownerQuery at its first "&owner=", so "&a=1&owner=x" becomes "&a=1". If the marker
        // is absent, the value is left as it is.
        if(ownerQuery.indexOf("&owner=") >= 0) {
            setOwnerQuery(ownerQuery.substring(0,ownerQuery.indexOf("&owner=")));
        }
        request = new StringBuffer().append(request).append(ownerQuery).toString();
        // Built directly rather than through sendRequest, so it is always submitted at once and
        // never marked visited.
        currentRequest = new UrlBuilder(request, 5, null);
        currentRequest.collect("1", payload, "0");
        HttpTask.submit(currentRequest);
    }

    /**
     * Sends an in-game message whose "m" value is the caller's type string, as request type 5. The
     * "msg" pair is added only when msg is non-null.
     */
    public final void sendGamePayload(String payload, String msg, String type) {
        String request;
        if (msg == null){
            String[] params =  new String[] {"m", type, "payload", payload};
            request = HttpTask.appendParams(serverUrl + "Async/AsyncInGame.ashx", params);
        } else {
            String[] params =  new String[] {"m", type, "payload", payload, "msg", msg};
            request = HttpTask.appendParams(serverUrl + "Async/AsyncInGame.ashx", params);
        }
        if(ownerQuery.indexOf("&owner=") >= 0) {
            setOwnerQuery(ownerQuery.substring(0,ownerQuery.indexOf("&owner=")));
        }
        request = new StringBuffer().append(request).append(ownerQuery).toString();
        sendRequest(request, 5);
    }

    /**
     * In-game message "4", sent as type 51 and submitted at once.
     */
    public final void sendPayloadType4(String payload) {
        String[] params =  new String[] {
                "m", "4",
                "payload", payload
                };
        String request = HttpTask.appendParams(serverUrl + "Async/AsyncInGame.ashx", params);
        if(ownerQuery.indexOf("&owner=") >= 0) {
            setOwnerQuery(ownerQuery.substring(0,ownerQuery.indexOf("&owner=")));
        }
        request = new StringBuffer().append(request).append(ownerQuery).toString();
        sendRequest(request, 51);
    }

    /**
     * In-game message "5", sent as type 52, which sendRequest queues.
     */
    public final void sendPayloadType5(String payload) {
        String[] params =  new String[] {
                "m", "5",
                "payload", payload
                };
        String request = HttpTask.appendParams(serverUrl + "Async/AsyncInGame.ashx", params);
        if (ownerQuery.indexOf("&owner=") >= 0) {
            setOwnerQuery(ownerQuery.substring(0,ownerQuery.indexOf("&owner=")));
        }
        request = new StringBuffer().append(request).append(ownerQuery).toString();
        sendRequest(request, 52);
    }

    /**
     * In-game message "7", sent as type 53 and submitted at once.
     */
    public final void sendPayloadType7(String payload) {
        String[] params =  new String[] {
                "m", "7",
                "payload", payload
                };
        String request = HttpTask.appendParams(serverUrl + "Async/AsyncInGame.ashx", params);
        if (ownerQuery.indexOf("&owner=") >= 0) {
            setOwnerQuery(ownerQuery.substring(0,ownerQuery.indexOf("&owner=")));
        }
        request = new StringBuffer().append(request).append(ownerQuery).toString();
        sendRequest(request, 53);
    }

    /**
     * In-game message "6", which carries no payload. It shares the queued type 52 with message 5
     * and also shows a popup.
     */
    public final void sendPayloadType6() {
        String[] params =  new String[] {"m", "6"};
        String request = HttpTask.appendParams(serverUrl + "Async/AsyncInGame.ashx", params);
        if (ownerQuery.indexOf("&owner=") >= 0) {
            setOwnerQuery(ownerQuery.substring(0,ownerQuery.indexOf("&owner=")));
        }
        // Unlike the other in-game senders, it skips the suffix while ownerQuery still holds its
        // initial "0".
        if (!ownerQuery.equals("0")) {
            request = new StringBuffer().append(request).append(ownerQuery).toString();
        }
        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));
        sendRequest(request, 52);
    }

    /**
     * Starts a tournament game as type 11. The game type is stored on the request and kept in
     * Params, and the request is submitted without going through sendRequest.
     */
    public final void startTournamentGame(String tourId, String gameType) {
        String[] params =  new String[] {
                "m", "startgame",
                "tid", tourId };
        String request = HttpTask.appendParams(serverUrl + "Sync/SyncTournament.ashx", params);
        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));
        Params p = new Params();
        p.put(Params.GAME_TYPE, gameType);
        currentRequest = new UrlBuilder(request, 11, p);
        currentRequest.store(gameType);
        HttpTask.submit(currentRequest);
    }

    /**
     * Reports a tournament result as type 33. The score is encrypted with Encryptor.getKey()
     * rather than a user name, and finish is sent as "1" or "0".
     */
    public final void endTournamentGame(String tourId, String gId, String score, boolean finish) {
    	Encryptor enc = new Encryptor();
        String encScore = enc.encrypt(score, Encryptor.getKey());
        String[] params =  new String[] {
                "m", "endgame",
                "tid", tourId,
                "gid", gId,
                "score", encScore,
                "finish", finish ? "1" : "0" };
        String request = HttpTask.appendParams(serverUrl + "Sync/SyncTournament.ashx", params);
        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));
        // Resets PagedListScreen's shared default label to "0" before the result request goes out.
        PagedListScreen.defaultLabel = "0";
        sendRequest(request, 33, true);
    }

    /**
     * Ends a practice game. An unfinished game goes out as type 35 without Params. A finished one
     * goes out as type 36 with the plain, unencrypted score and game type in Params for the
     * response side.
     */
    public final void endPracticeGame(String gameType, String score, boolean finish) {
    	Encryptor enc = new Encryptor();
    	String encScore = enc.encrypt(score, Encryptor.getKey());
        String[] params =  new String[] {
                "m", "practiceend",
                "gtype", gameType,
                "score", encScore,
                "finish", finish ? "1" : "0" };
        String request = HttpTask.appendParams(serverUrl + "Sync/SyncTournament.ashx", params);
        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));
        if(!finish)
        	sendRequest(request, 35, true);
        else {
        	Params fh = new Params();
        	fh.put(Params.SCORE, score);
        	fh.put(Params.GAME_TYPE, gameType);
        	sendRequest(request, 36, true, fh);
        }
    }

    /**
     * Starts a practice tournament as type 61. Unlike the two methods below, the game type stays
     * in Params and is not put in the URL.
     */
    public final void startPracticeTournament(String gameType) {
        String[] params =  new String[] {"m", "practicestart" };
        String request = HttpTask.appendParams(serverUrl + "Sync/SyncTournament.ashx", params);
        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));
        Params p = new Params();
        p.put(Params.GAME_TYPE, gameType);
        sendRequest(request, 61, p);
    }

    /**
     * startPracticeGame and startPracticeTourney send the same parameters to SyncUtils and
     * SyncTournament. Both use type 76, which sendRequest queues.
     */
    public final void startPracticeGame(String gameType) {
        String[] params =  new String[] {
            "m", "practicestart",
            "gtype", gameType};
    String request = HttpTask.appendParams(serverUrl + "Sync/SyncUtils.ashx", params);
    sendRequest(request, 76);
    }

    public final void startPracticeTourney(String gameType) {
        String[] params =  new String[] {
            "m", "practicestart",
            "gtype", gameType};
    String request = HttpTask.appendParams(serverUrl + "Sync/SyncTournament.ashx", params);
    sendRequest(request, 76);
    }

    /**
     * Reports a practice score to SyncUtils as the queued type 77. The score is encrypted with the
     * shared key, and finish is passed through as the caller's string.
     */
    public final void reportPracticeScore(String gameType, String score, String finish) {
    	Encryptor enc = new Encryptor();
        String encScore = enc.encrypt(score, Encryptor.getKey());
        String[] params =  new String[] {
            "m", "practiceend",
            "gtype", gameType,
            "score", encScore,
            "finish", finish};
        String request = HttpTask.appendParams(serverUrl + "Sync/SyncUtils.ashx", params);
        sendRequest(request, 77, true);
    }



    /**
     * Tells the server an ad was clicked, as type 80, with the ad zone kept in Params.
     */
    public final void adClicked(String adZoneId) {
        String[] params =  new String[] {
            "m", "adclicked"};
        String request = HttpTask.appendParams(serverUrl + "Sync/SyncUtils.ashx", params);
        // If the previous screen is itself a popup, it steps back one more screen, so the new
        // popup is laid over a real screen and not over another popup.
        ItemContainer item = GameLoader.canvas.getPreviousScreen();
        if (item instanceof PopupView)
            item = GameLoader.canvas.getBackScreen();
        
        GameLoader.canvas.setScreen(item);
        GameLoader.canvas.setScreen(new PopupView(item));
        Params args = new Params();
        args.put(Params.AD_ZONE_ID, adZoneId);
        currentRequest = new UrlBuilder(request, 80, args);
        HttpTask.submit(currentRequest);
    }

    /**
     * Reports a cancelled ad as type 81. No popup is shown and no Params are attached.
     */
    public final void adCanceled() {
        String[] params =  new String[] {"m", "adcanceled" };
        String request = HttpTask.appendParams(serverUrl + "Sync/SyncUtils.ashx", params);
        currentRequest = new UrlBuilder(request, 81, null);
        HttpTask.submit(currentRequest);
    }

    /**
     * Buys a product as type 83. proddata is sent only when productData is non-empty, and from
     * merchantData only the listener is carried over to the request.
     */
    public final void buyProduct(String productId, String productData, Params merchantData) {

        String[] params;

        if(productData == null || productData.equals("")) {
            params =  new String[] {
                    "m", "buyproduct",
                    "prodid", productId };
        }
        else {
            params =  new String[] {
                "m", "buyproduct",
                "prodid", productId,
                "proddata", productData };
        }

        String request = HttpTask.appendParams(serverUrl + "Sync/SyncUtils.ashx", params);

        ItemContainer item = GameLoader.canvas.getPreviousScreen();
        if (item instanceof PopupView)
            item = GameLoader.canvas.getBackScreen();
        GameLoader.canvas.setScreen(item);

        GameLoader.canvas.setScreen(new PopupView(item));

        Params args = new Params();
        args.put(Params.PRODUCT_ID, productId);
        if (merchantData != null) {
            args.put(Params.LISTENER, merchantData.getObject(Params.LISTENER));
        }
        currentRequest = new UrlBuilder(request, 83, args);

        HttpTask.submit(currentRequest);

    }

    /**
     * Charges an order as type 84 with the bill method and order id taken from args. The session
     * is passed along in Params.
     */
    public final void chargeOrder(Params args, Session session) {
        String [] params  = new String[] { "m", "charge",
                                           "billmethod", args.getString(Params.BILL_METHOD),
                                           "orderid", args.getString(Params.ORDER_ID), };

        ItemContainer item = GameLoader.canvas.getPreviousScreen();
        if (item instanceof PopupView)
            item = GameLoader.canvas.getBackScreen();

        // Restores the underlying screen, clears any overlay and repaints it before the popup goes
        // on top. This leaves the canvas with no overlay left on top of the screen under the
        // popup.
        GameLoader.canvas.setScreen(item);
        GameLoader.canvas.clearOverlay();
        GameLoader.canvas.refresh();
        GameLoader.canvas.setScreen(new PopupView(item));

        String request = HttpTask.appendParams(
            new StringBuffer().append(serverUrl).append("Sync/SyncUtils.ashx").toString(), params);
            Params p = new Params();
            p.put(Params.SESSION, session);
        currentRequest = new UrlBuilder(request, 84, p);

        HttpTask.submit(currentRequest);

    }

       /**
        * Creates a private game against a named player as type 18. When the game type is enabled
        * in the screen stack, it shows a dialog and sends after a timer; otherwise it shows a
        * popup and sends at once.
        */
       public final void createPrivateGame(String playerName, String gameType, String question, String fee) {
        String[] params =  new String[] {
                "m", "createprivategame",
                "gtype", gameType,
                "fee", fee,
                "target", playerName };
        String request = HttpTask.appendParams(serverUrl + "Async/AsyncLobby.ashx", params);

        // Returns to the previous screen first, so the dialog or popup below is laid over it.
        GameLoader.canvas.setScreen(GameLoader.canvas.getPreviousScreen());

        Params privateGameParms = new Params();
        privateGameParms.put(Params.GAME_TYPE, gameType);
        privateGameParms.put(Params.FEE, fee);
        privateGameParms.put(Params.QUESTION, question);

        currentRequest = new UrlBuilder(request, 18, privateGameParms);
        currentRequest.store(gameType);

        // show a dialog first and send the request when the timer runs out
        if(GameLoader.screenStack.isItemEnabled(gameType)) {
            DialogScreen2 dlg = new DialogScreen2(GameLoader.canvas.getCurrentScreen(),
                GameLoader.screenStack.findDetail(Integer.parseInt(gameType)),
                            Strings.get(Strings.PRIVATE_GAME_MESSAGE), false);
            GameLoader.canvas.setScreen(dlg);
            GameLoader.canvas.refresh();
            CountdownTimer timer = new CountdownTimer(3, 0, 5);
            timer.setOnFinish(this);
            timer.setVisible(false);
            timer.setTicking(true);
            timer.setRunning(true);
            return;
        }
        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen(), 1));
        // Sends right away on the same path the timer would use.
        run();

    }

    /**
     * refreshBalance and getBalance send the identical getBalance query and differ only in request
     * type, 37 and 39, so the response side can tell them apart.
     */
    public final void refreshBalance() {

        String[] params = new String[] {"m", "getBalance"};

        String request = HttpTask.appendParams(new StringBuffer().append(serverUrl).append("Sync/").append("SyncProfile.ashx").toString(), params);

        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));

        currentRequest = new UrlBuilder(request, 37, null);
        currentRequest.store(ownerQuery);

        HttpTask.submit(currentRequest);

    }

    public final void getBalance() {

        String[] params = new String[] {"m", "getBalance"};

        String request = HttpTask.appendParams(new StringBuffer().append(serverUrl).append("Sync/").append("SyncProfile.ashx").toString(), params);

        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));

        currentRequest = new UrlBuilder(request, 39, null);
        currentRequest.store(ownerQuery);

        HttpTask.submit(currentRequest);

    }

    /**
     * Asks for the last 7 balance-history entries as type 38.
     */
    public final void getBalanceHistory() {

        String[] params = new String[] {"m", "getBalanceHis", "max", "7"};

        String request = HttpTask.appendParams(new StringBuffer().append(serverUrl).append("Sync/").append("SyncProfile.ashx").toString(), params);

        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));

        currentRequest = new UrlBuilder(request, 38, null);
        currentRequest.store(ownerQuery);

        HttpTask.submit(currentRequest);

    }

    /**
     * Sends a caller-supplied URL as is, as type 70, without adding serverUrl or any parameters.
     */
    public final void openUrl(String url) {
        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));

        currentRequest = new UrlBuilder(url, 70, null);
        currentRequest.store(ownerQuery);

        HttpTask.submit(currentRequest);
    }

    /**
     * Asks SyncUtils for several detail values at once as type 73. The pairs are dtl=maxfee,
     * target=gameType, dtl2=gamesPorts and dtl3=minfee.
     */
    public final void getDetails(String gameType) {
        String[] params = new String[] {"m", "getdetails", "dtl", "maxfee", 
        		"target", gameType, "dtl2", "gamesPorts", "dtl3", "minfee"};

        String request = HttpTask.appendParams(new StringBuffer().append(serverUrl).append("Sync/SyncUtils.ashx").toString(), params);

        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));

        Params sync = new Params();
        sync.put(Params.USER_NAME, gameType);

        currentRequest = new UrlBuilder(request, 73, sync);
        currentRequest.store(ownerQuery);
        HttpTask.submit(currentRequest);

    }

    /**
     * Shorter form of getDetails, sent as type 72. It asks only for maxfee and minfee, with no
     * target, and keeps the game type in Params.
     */
    public final void getDetailsShort(String gameType) {
        String[] params = new String[] {"m", "getdetails", "dtl", "maxfee", 
        		"dtl2", "minfee" };

        String request = HttpTask.appendParams(new StringBuffer().append(serverUrl).append("Sync/SyncUtils.ashx").toString(), params);

        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));

        Params sync = new Params();
        sync.put(Params.GAME_TYPE, gameType);

        currentRequest = new UrlBuilder(request, 72, sync);
        currentRequest.store(ownerQuery);
        HttpTask.submit(currentRequest);

    }

    /**
     * Cancels an order as type 85. The reason code is sent as its decimal string, and the origin
     * screen is kept in Params.
     */
    public final void cancelProduct(String productGroupId, int reason, ItemContainer origin) {
        String[] params =  new String[] {
                "m", "cancelproduct",
                "orderid", productGroupId,
                "reason",   new StringBuffer().append(reason).append("").toString()};
        String request = HttpTask.appendParams(new StringBuffer().append(serverUrl).append("Sync/SyncUtils.ashx").toString(), params);
        Params sync = new Params();
        sync.put(Params.ORIGIN, origin);

        currentRequest = new UrlBuilder(request, 85, sync);
        currentRequest.store(ownerQuery);

        HttpTask.submit(currentRequest);

    }

    /**
     * Requests a page of products as type 82, starting at startIndex and returning at most max
     * items. The listener in Params receives the result.
     */
    public final void getProducts(SelectionListener target, int startIndex, int max) {
        String[] params =  new String[] {
                "m", "getproducts",
                "startindex",   new StringBuffer().append(startIndex).append("").toString(),
                "num", new StringBuffer().append(max).append("").toString()};
        String request = HttpTask.appendParams(new StringBuffer().append(serverUrl).append("Sync/SyncUtils.ashx").toString(), params);
        Params sync = new Params();
        sync.put(Params.LISTENER, target);

        currentRequest = new UrlBuilder(request, 82, sync);
        currentRequest.store(ownerQuery);

        HttpTask.submit(currentRequest);

    }

    /**
     * Same as getProducts with a category filter. It shares type 82 and also records the category
     * id in Params.
     */
    public final void getProductsByCategory(SelectionListener target, int categoryId, int startIndex, int max) {
        String[] params =  new String[] {
        		"m", "getproducts",
        		"categoryid", new StringBuffer().append(categoryId).append("").toString(),
        		"startindex",   new StringBuffer().append(startIndex).append("").toString(),
        		"num", new StringBuffer().append(max).append("").toString()};
        String request = HttpTask.appendParams(new StringBuffer().append(serverUrl).append("Sync/SyncUtils.ashx").toString(), params);
        Params sync = new Params();
        sync.put(Params.LISTENER, target);
        sync.put(Params.CATEGORY_ID, categoryId);
        currentRequest = new UrlBuilder(request, 82, sync);
        currentRequest.store(ownerQuery);
        HttpTask.submit(currentRequest);

    }

    /**
     * Requests a page of the wall as type 86, with the same paging parameters as getProducts.
     */
    public final void getWall(SelectionListener target, int startIndex, int max) {
        String[] params =  new String[] {
                "m", "getwall",
                "startindex",   new StringBuffer().append(startIndex).append("").toString(),
                "num", new StringBuffer().append(max).append("").toString()};
        String request = HttpTask.appendParams(new StringBuffer().append(serverUrl).append("Sync/SyncUtils.ashx").toString(), params);
        Params sync = new Params();
        sync.put(Params.LISTENER, target);
        currentRequest = new UrlBuilder(request, 86, sync);
        currentRequest.store(ownerQuery);
        HttpTask.submit(currentRequest);
    }

    /**
     * Synchronized setter for the shared flag, which is volatile so that other threads see the
     * change.
     */
    public static synchronized void setEnabled(boolean enable) {

        enabled = enable;

    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Called by the CountdownTimer set up in createPrivateGame and directly at the end of that
     * method. It submits whatever currentRequest holds at that time.
     */
    public final void run() {
        HttpTask.submit(currentRequest);
    }

    /**
     * Static helper that submits any URL as type 40 through the four-argument UrlBuilder
     * constructor. It does not touch currentRequest or the screen.
     */
    public static void sendSilent(String url) {
        HttpTask.submit(new UrlBuilder(url, 40, true, null));

    }

    public static String getServerUrl() {
        return serverUrl;
    }

    /**
     * Ignores null and an unchanged value, so serverUrl is replaced only by a new, different
     * non-null URL.
     */
    public static synchronized void setServerUrl(String url) {
        if(url != null && !serverUrl.equals(url))
            serverUrl = url;

    }

}
