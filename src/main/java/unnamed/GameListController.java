/*
 * Builds the list of game entries from the GamesList application property and steers game scenes
 * through their life. createScreen makes a scene for a numeric id, and prepare, onEnterScreen,
 * activateScreen, pauseScreen, resumeScreen, releaseScreen and exitScreen move it through integer
 * states: 0, 1 and 2, then 3 when paused, 4 when released and 5 when exited. Only the scene in
 * vcCurrentScreen is tracked, and setCurrent clears gameIsPlaying whenever that scene changes.
 * startGame and startReplay put a type-3 popup over the scene and start a CountdownTimer whose
 * finish calls run, which swaps the popup for the scene's event handler. exitScreen either
 * restores a running job from the values restoreGame saved or tears the scene down.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import common.GameLoader;

public final class GameListController implements Runnable
{
    /**
     * ItemInfo entries built once by the constructor, in GamesList order; the find and has methods
     * search it.
     */
    private Vector vGames = null;
    /**
     * Scene the controller currently drives; change it only through setCurrent so gameIsPlaying
     * stays in step.
     */
    private GameScene vcCurrentScreen = null;
   
    /**
     * Set by the constructor when any entry isOwned; read by hasPriority.
     */
    private boolean viewHot = false;
    /**
     * Set by the constructor when any entry isNew; read by hasExtra.
     */
    private boolean viewExtra = false;

    /**
     * Countdown started by startGame and startReplay with this controller as its finish callback;
     * run cancels and clears it.
     */
    private CountdownTimer vTimer = null;
    
    private Hashtable htbGames = null;
    /**
     * Set true only in launchGame's restore branch; cleared by setCurrent on a scene change and by
     * run when it removes the pre-game popup.
     */
    private boolean gameIsPlaying = false;

    /**
     * These four hold the arguments of the last restoreGame, so exitScreen can restore the same
     * job again.
     */
    private boolean replayContinueFlag;
    private boolean replayCanCancel;
    private String replayGameSubtitle;
    private String replayGameTitle;
    
    public GameListController() 
	{
        super();
        GameDataReader.getProperty(null);
        gameIsPlaying = false;
        String basePath = null;
        String s = AppConfig.getProperty("GamesList");
        vGames = new Vector();
        if (s != null && !s.equals("")) {
            // Each entry is an id and one more field, each ended by |; the update skips past both,
            // leaving the second field unread. Example: 1|a|5|b| yields ids 1 then 5. The list
            // must end with |, because a last field without one leaves text with no | and the id
            // substring then throws.
            for (; s.length() > 0; s = s.substring(s.indexOf("|") + 1).substring(s.substring(s.indexOf("|") + 1).indexOf("|") + 1)) {
                // Integer.parseInt throws NumberFormatException on a non-numeric id, and the
                // constructor does not catch it.
                GameScene gameScreen = createScreen(Integer.parseInt(s.substring(0, s.indexOf("|"))));
                // Ids that createScreen does not map, or whose class fails to load, give null and
                // are left out of the list.
                if (gameScreen != null) {
                    GameScene gameScreen2;
                    Vector vector = vGames;
                    gameScreen2 = gameScreen;
                    boolean hasSubtitle = gameScreen2.canGoBack();
                    boolean hasTitle = gameScreen2.isMenu();
                    boolean isMenu = false;
                    boolean isSelected = false;
                    if (gameScreen instanceof Job) {
                        isMenu = ((Job) gameScreen).canRetry();
                        isSelected = ((Job) gameScreen).isReady();
                    }
                    Image img = gameScreen2.getHeaderImage(true);
                    boolean isSelected2 = gameScreen2.isSwitchPending();
                    ItemInfo item;
                    // The count is 15 for an owned entry, else 13 when the Job canRetry, else 14;
                    // the local isMenu holds the canRetry result, not isMenu.
                    if ((item = new ItemInfo(gameScreen2.getSubtitle(), gameScreen2.resolveSubtitle(AppConfig.getLanguage()), gameScreen2.getBasePath(), img, hasSubtitle, hasTitle, isSelected, isSelected2)).isOwned()) {
                        item.setCount(15);
                        viewHot = true;
                    }
                    else if (isMenu) {  
                        item.setCount(13);
                    }
                    else {
                        item.setCount(14);
                    }
                    if (item.isNew()) {
                        viewExtra = true;
                    }
                    // The scene was built only to read its details, so its resources are freed
                    // before the next id.
                    gameScreen2.releaseResources();
                    vector.addElement(item);
                }
            }
        }
    }
    
	public final void openGame(int i, String gameTitle) 
	{
        GameScene vcNew = createScreen(i);
        setCurrent(vcNew);
        if (vcCurrentScreen != null) 
        {
            // The id must map to a BaseScreen; any other scene type throws ClassCastException
            // here.
            BaseScreen gs = (BaseScreen) vcCurrentScreen;
            gs.setTitle(gameTitle);
            // Frees the home screen images before the scene is activated and shown. Layout starts
            // only after the canvas shows the handler.
            GameLoader.gameState.releaseAll();
            // When needsPractice holds, a practice tourney is requested from the server for the
            // scene's base path before the scene is activated.
            if (gs.needsPractice()) 
            {
                (new GameServerClient()).startPracticeTourney(gs.getBasePath());
            }
            activateScreen(gs);
            GameLoader.canvas.setScreen(gs.getEventHandler());
            gs.startLayout();
        }        
    }
    
    public final Job launchGame(int i, boolean continueFlag, String s, String gameTitle, boolean canCancel, Params params) 
    {
        Job gsSelected = (Job)createScreen(i);
        // A continue request or a job that is not yet ready goes through startGame; a ready job
        // with no continue request is restored, its request is submitted and gameIsPlaying is set.
        if (continueFlag || !gsSelected.isReady()) 
        {
            startGame(gsSelected, continueFlag, canCancel, params);
        } 
        else {
            restoreGame(gsSelected, continueFlag, s, gameTitle, canCancel);
            gsSelected.submitRequest();
            // Must come after restoreGame, whose setCurrent call clears gameIsPlaying when the
            // scene changes.
            gameIsPlaying = true;
        }
        return gsSelected;
    }
    
    public final void startGame(Job gsSelected, boolean continueFlag, boolean replay, Params params) 
    {
		// params must not be null, since its headline is read before any other use.
		setCurrent(gsSelected);
        if (vcCurrentScreen != null) 
        {
            gsSelected.setTitle(params.getString(Params.KEY_HEADLINE));
            gsSelected.setCancelable(replay);
            GameLoader.gameState.releaseAll();
            ServerResponseHandler.setAutoRespond(true);
            activateScreen(gsSelected);
            // The job starts paused unless continueFlag is set; KEY_RESTORE below passes the same
            // negation to the popup.
            gsSelected.setPaused(!continueFlag);
            gsSelected.runTask();
            
            //Display pre-game screen
            String pushObjectStr = params.getString(Params.KEY_FIRST);
            String pushObjectStr2 = params.getString(Params.KEY_SECOND);
            String description[] = (String[])params.getObject(Params.KEY_OPTIONS);
            Image objectHead1 = (Image)params.getObject(Params.KEY_IMAGE);
            Image objectHead2 = (Image)params.getObject(Params.KEY_IMAGE2);
                    
            //create a new Params object with the values shown before the game starts
            Params gDGParams = new Params();
            // Only these seven values reach the popup; KEY_ITEMS is applied to the job further
            // down instead.
            gDGParams.put(Params.KEY_FIRST, pushObjectStr);
            gDGParams.put(Params.KEY_SECOND, pushObjectStr2);
            gDGParams.put(Params.KEY_RESTORE, !continueFlag);
            gDGParams.put(Params.KEY_SUBTITLE, params.getString(Params.KEY_SUBTITLE));
            gDGParams.put(Params.KEY_OPTIONS, description);
            gDGParams.put(Params.KEY_IMAGE, objectHead1); //objects head images
            gDGParams.put(Params.KEY_IMAGE2, objectHead2);
                    
            // Popup type 3 is the kind run looks for; it wraps the scene's event handler and stays
            // until the countdown below finishes and run swaps in the handler.
            GameLoader.canvas.setScreen(new PopupView(vcCurrentScreen.getEventHandler(), 3, gDGParams));
            GameLoader.canvas.repaintNow();
                
            vTimer = new CountdownTimer(3, 0, 5);
            vTimer.setOnFinish(this);
            vTimer.setVisible(false);
            vTimer.setTicking(true);
            vTimer.setRunning(true);
                    
            // onResult gets both names only when both are present.
            if (pushObjectStr != null && pushObjectStr2 != null) 
            {
                gsSelected.onResult((new String[] {pushObjectStr, pushObjectStr2}));
            }
            gsSelected.resolveItems((String[])params.getObject(Params.KEY_OPTIONS));
            if (params != null && params.has(Params.KEY_ITEMS)) {
                gsSelected.setItems((ActionPanel[])params.getObject(Params.KEY_ITEMS));
            }
            GameServerClient.setEnabled(true);
        }    
    }
    
    private void restoreGame(Job gsSelected, boolean continueFlag, String s, String gameTitle, boolean replay) 
    {
        setCurrent(gsSelected);
        if (vcCurrentScreen != null) 
        {
            gsSelected.setCancelable(replay);
            GameLoader.gameState.releaseAll();
            ServerResponseHandler.setAutoRespond(true);
            activateScreen(gsSelected);
            // Saved so exitScreen can call restoreGame again with the same arguments when a
            // running job leaves with reason code 2, 3 or 4.
            replayContinueFlag = continueFlag;
            replayGameSubtitle = s;
            replayGameTitle = gameTitle;
            replayCanCancel = replay;
            // Unlike startGame, no popup or countdown is used: the scene is begun and its handler
            // shown at once.
            gsSelected.begin();
            GameLoader.canvas.setScreen(gsSelected.getEventHandler());
            GameLoader.canvas.repaintNow();
            GameServerClient.setEnabled(true);
        }
    }
    
    public final void closeGame(int i) 
    {
        GameScene gsSelected_ = createScreen(i);
        setCurrent(gsSelected_);
		Job gsSelected;
        // The cast requires the id to map to a Job; a null scene skips the rest.
        if ((gsSelected = (Job) vcCurrentScreen) != null)
        {
            GameLoader.gameState.releaseAll();
            ServerResponseHandler.setAutoRespond(true);
            (new GameServerClient()).startPracticeGame(i + "");
            activateScreen(gsSelected);
            gsSelected.begin();
            GameLoader.canvas.setScreen(gsSelected.getEventHandler());
            GameLoader.canvas.repaintNow();
        }
    }
    
    public final String findTitle(int i) 
    {
        // Linear search that compares each entry's id as a number, so a non-numeric id throws
        // NumberFormatException; returns null when nothing matches.
        int j = 0;
        while (j < vGames.size()) 
        {
            ItemInfo item = (ItemInfo)vGames.elementAt(j);
            if (Integer.parseInt(item.getId()) == i) 
            {
                return item.getName();
            }
            j++;
        }
        return null;
    }
    
    public final String describeGame(int i_)  
    {
        // Builds a throwaway scene only to read its description, then frees it; the id must map to
        // a scene.
        GameScene vcGameScreen = createScreen(i_);
        String s = vcGameScreen.getDescription();
        vcGameScreen.releaseResources();
        return s;
    }
    
    public final String findDetail(int gameId) 
    {
        // Same numeric search as findTitle, returning the entry's tag.
        for (int j = 0; j < vGames.size(); j++) 
        {
            ItemInfo i;
            if (Integer.parseInt((i = (ItemInfo)vGames.elementAt(j)).getId()) == gameId) 
            {
                return i.getTag();
            }
        }
        return null;
    }

    public final ItemInfo findItem(int gameId) 
    {
        for (int i = 0; i < vGames.size(); i++) 
        {
            ItemInfo item;
            if (Integer.parseInt((item = (ItemInfo)vGames.elementAt(i)).getId()) == gameId) 
            {
                return item;
            }
        }
        return null;
    }
    
    public final boolean isItemEnabled(String id) 
    {
        // Ids are compared as strings; an unknown id yields true, and with duplicate ids the last
        // match decides because the loop does not stop.
        boolean enabled = true;
        for (int i = 0; i < vGames.size(); i++) 
        {
            ItemInfo item = (ItemInfo)vGames.elementAt(i);
            if (id.equals(item.getId())) 
            {
                enabled = item.isFavorite();
            }
        }
        return enabled;
    }
    
    public final Vector getItems() 
    {
        return vGames;
    }
    
    public final GameScene getCurrent() 
    {
		GameScene vcGameScreen;
        return vcGameScreen = vcCurrentScreen;
    }
    
    private void setCurrent(GameScene screen)
    {
        // Clears gameIsPlaying only on a real change, so setting the same scene again keeps it.
        if (vcCurrentScreen != screen)
        {
            gameIsPlaying = false;
            vcCurrentScreen = screen;
        }
    }
    
    public final boolean hasExtra() 
    {
        return viewExtra;
    }
    
    public final boolean hasPriority() 
    {
        return viewHot;
    }
    
    /**
     * Maps ids 1-6 and 8-13 to the game classes by name (1 BoardScreen, 2 ReversiCanvas, 3
     * CheckersScreen, 4 TicTacToeScreen, 5 TetrisScreen, 6 GameScreen, 8 SudokuScreen, 9
     * DroppsBoard, 10 ExitScreen, 11 StoreScreen, 12 PopcornGame, 13 FroggerGameScreen); the id
     * is also the pack folder /game<id>. Any other id returns null without a dialog. If the
     * class cannot be loaded or instantiated, an error dialog with action code 7 is shown and null
     * is returned.
     */
    private GameScene createScreen(int id) 
    {
        GameScene screen = null;
        try 
        {
            switch (id) 
            {
                case 1: // '\001'
                    screen = (GameScene)Class.forName("unnamed.BoardScreen").newInstance();
                    break;

                case 5: // '\005'
                    screen = (GameScene)Class.forName("unnamed.TetrisScreen").newInstance();
                    break;

                case 3: // '\003'
                    screen = (GameScene)Class.forName("unnamed.CheckersScreen").newInstance();
                    break;

                case 2: // '\002'
                    screen = (GameScene)Class.forName("unnamed.ReversiCanvas").newInstance();
                    break;

                case 6: // '\006'
                    screen = (GameScene)Class.forName("unnamed.GameScreen").newInstance();
                    break;

                case 4: // '\004'
                    screen = (GameScene)Class.forName("unnamed.TicTacToeScreen").newInstance();
                    break;

                case 9: // '\t'
                    screen =  (GameScene)Class.forName("unnamed.DroppsBoard").newInstance();
                    break;

                case 10: // '\n'
                    screen = (GameScene)Class.forName("unnamed.ExitScreen").newInstance();
                    break;

                case 11: // '\013'
                    screen = (GameScene)Class.forName("unnamed.StoreScreen").newInstance();
                    break;

                case 8: // '\b'
                    screen = (GameScene)Class.forName("unnamed.SudokuScreen").newInstance();
                    break;

                case 13: // '\r'
                    screen = (GameScene)Class.forName("unnamed.FroggerGameScreen").newInstance();
                    break;

                case 12: // '\f'
                    screen = (GameScene)Class.forName("unnamed.PopcornGame").newInstance();
                    break;
            }
            // Each mapped scene gets its id as its base path, so id 12 gives 12, and is prepared
            // to state 0 before it is returned.
            if(screen != null)
            {
                screen.setBasePath(id + "");
                prepare(screen);
            }
        } 
        catch(Exception exception) 
        {
            exception.printStackTrace();
            DialogScreen notify = new DialogScreen(Strings.get(Strings.ERROR_TITLE));
            notify.getOptionList().setText(Strings.get(Strings.ERROR_OK));
            notify.getOptionList().setActionCode(7);
            GameLoader.canvas.setScreen(notify);
            GameLoader.canvas.repaintNow();
        }
        return screen;
    }
    
    public static boolean isGameActive()
    {
    	ItemContainer screen = GameLoader.canvas.getCurrentScreen();
        // When the shown screen is a BaseScreen2, the back screen is tested instead.
        if(screen instanceof BaseScreen2)
        	screen = GameLoader.canvas.getBackScreen();
        return (screen instanceof GameScreen2);
    }
    
    // Prepares a new scene (state 0)
    private static void prepare(GameScene gameScene) 
    {
        // Runs for any state of 0 or below, so a scene already at 0 is prepared again.
        if (gameScene != null && gameScene.getState() <= 0) 
        {
            gameScene.prepare();
            gameScene.setState(0);
        }
    }
    
    // Enters the scene (state 1), preparing it first if needed
    private void onEnterScreen(GameScene gscene) 
    {
        // A scene at state 1 is entered again, while state 2 and above are skipped; only a
        // negative state needs prepare first.
        if (gscene != null && gscene.getState() <= 1) 
        {
            if (gscene.getState() < 0) 
            {
                prepare(gscene);
            }
            gscene.onEnter();
            gscene.setState(1);
        }
    }
    
    // Marks the scene active (state 2), entering it first if needed
    private void activateScreen(GameScene gscene) 
    {
        // State -1 is never activated. Other states below 2 go through onEnterScreen first, while
        // states 3 and up jump straight to 2 without onEnter, which is how startReplay reactivates
        // a released scene.
        if (gscene != null && gscene.getState() != -1) 
        {
            if (gscene.getState() < 2) 
            {
                onEnterScreen(gscene);
            }
            gscene.setState(2);
        }
    }
    
    private static void releaseScreen(GameScene gscene_, int i) 
    {
        // Only scenes that reached state 1 are left: onLeave runs, the state becomes 4, and then
        // the screen is updated and its timer stopped.
        if (gscene_ != null && gscene_.getState() >= 1) 
        {
            GameScene gscene = (GameScene)gscene_;
            gscene.onLeave();
            gscene.setState(4);
            gscene.updateScreen();
            gscene.stopTimer();
        }
    }
    
    /**
     * Pauses an active scene: state 2 goes to 3. Menu scenes are treated as
     * Jobs, and their worker is paused too.
     */
    public static void pauseScreen(GameScene scene) 
    {
        if (scene != null && scene.getState() == 2) 
        {
            scene.setState(3);    
            scene.pauseGame();
            if(scene.isMenu())
            	((Job)scene).setWorkerPaused(true);
        }
    }
    
    /**
     * Resumes a paused scene (state 3) and reactivates it to state 2.
     * Exceptions from activation are swallowed.
     */
    public final void resumeScreen(GameScene scene) 
    {
        if(scene != null && scene.getState() == 3) 
        {
            scene.resumeGame();
            if(scene.isMenu())
            	((Job)scene).setWorkerPaused(false);
            try 
            {
                activateScreen(scene);
                return;
            } 
            catch (Exception exception) 
            {
                return;
            }
        }    
    }
    
    public final void reloadCurrent() 
    {
        // Pauses the current scene; a scene not at state 2 is left as it is.
        pauseScreen(vcCurrentScreen);
    }
    
    public final void exitScreen(GameScene scene_, int i_, ItemContainer next, boolean flag) 
    {
        // flag1 records whether a menu scene's job is still running; non-menu scenes count as not
        // running.
        boolean flag1 = false;
        if (scene_.isMenu())
        {
            flag1 = ((Job)scene_).isRunning();
        }
        // Snapshot taken before teardown, because setCurrent(null) below clears gameIsPlaying.
        boolean dirtyFlag = gameIsPlaying;
        releaseScreen(scene_, i_);
        
        ServerResponseHandler.setAutoRespond(false);
        GameLoader.canvas.repaintNow();
        // A running job in play that leaves with code 2, 3 or 4 is restored from the saved replay
        // values instead of being torn down, and next is not shown.
        if(flag1 && gameIsPlaying && (i_ == 3 || i_ == 2  || i_ == 4))
        {
            restoreGame((Job)scene_, replayContinueFlag, replayGameSubtitle, replayGameTitle, replayCanCancel);
        }
        else 
        {
            if (next != null) 
            {
                GameLoader.canvas.setScreen(next);
                GameLoader.canvas.repaintNow();
            }
            
            int i = i_;
            GameScene gscene = scene_;
            if (gscene != null) 
            {
                if (gscene.getState() != 4) 
                {
                    releaseScreen(gscene, i);
                }
                gscene.releaseResources();
                gscene.stopTimer();
                gscene.updateTicker();
                gscene.setState(5);
                setCurrent(null);
            }
            HttpTask.queue(null);
            System.gc();
            // Only a running job goes on; a menu scene that was not in play then reports a
            // practice score of 0, with flag sent as 1 or 0.
            if (!flag1) 
            {
                return;
            }
            if (scene_.isMenu() && !dirtyFlag) 
            {
                (new GameServerClient()).reportPracticeScore(scene_.getBasePath(), 0 + "", (flag) ? "1" : "0");
            }
        }
    }
    
    public final void handleCommand(GameScene currentScreen, int id, String lobbyId, boolean checked) 
    {
        if (currentScreen != null) 
        {
            GameServerClient gsClient = new GameServerClient();
            Params params;
            (params = new Params()).put(Params.KEY_MODE, id);
            params.put(Params.KEY_DIRTY, gameIsPlaying);
                     
            switch (id) 
            {
                // Id 1 builds a menu panel with code 9 from these params; ids other than 1 to 6 do
                // nothing.
                case 1:
                    ActionPanel ngPanel;
                    (ngPanel = new ActionPanel(Strings.get(Strings.MENU_TITLE), 9)).setParams(params);
                    ngPanel.canFocus();
                    break;

                // Ids 2, 3 and 4 share one rule: while the job runs, a Message2 of type 5, 6 or 10
                // is shown; otherwise payload type 4, 5 or 7 is sent for lobbyId. currentScreen
                // must be a Job.
                case 2:
                    if (((Job)currentScreen).isRunning()) 
                    {
                        GameLoader.canvas.repaintNow();
                        GameLoader.canvas.setScreen(new Message2(5, null, params));
                    }
                    else 
                    {
                        gsClient.sendPayloadType4(lobbyId);
                    }
                    break;

                case 3:
                    if (((Job)currentScreen).isRunning()) 
                    {
                        GameLoader.canvas.repaintNow();
                        GameLoader.canvas.setScreen(new Message2(6, null, params));
                    }
                    else 
                    {
                        gsClient.sendPayloadType5(lobbyId);
                    }
                    break;

                case 4:
                    if (((Job)currentScreen).isRunning()) 
                    {
                        GameLoader.canvas.repaintNow();
                        GameLoader.canvas.setScreen(new Message2(10, null, params));
                        break;
                    }
                    gsClient.sendPayloadType7(lobbyId);
                    break;

                case 5:
                    // Ids 5 and 6 need a BaseScreen and send its score as a decimal string; 5 ends
                    // a tournament game under PagedListScreen.defaultLabel and the scene's title,
                    // and 6 ends a practice game under its base path.
                    gsClient.endTournamentGame(PagedListScreen.defaultLabel, currentScreen.getTitle(), Integer.toString(((BaseScreen)currentScreen).getScore()), checked);
                    break;

                case 6:
                    gsClient.endPracticeGame(currentScreen.getBasePath(), Integer.toString(((BaseScreen)currentScreen).getScore()), checked);
                    break;
            }
        }
    }
    
    public final void startReplay(LobbyData lobby, Params params) 
    {
        // Does nothing unless gameIsPlaying holds, which only launchGame's restore branch sets.
        if (vcCurrentScreen != null && gameIsPlaying) 
        {
            Job gs = (Job)vcCurrentScreen;
            gs.setTitle(new StringBuffer().append(lobby.getId()).append("").toString());
            // Same type-3 popup and countdown as startGame, here laid over whatever screen is
            // current.
            GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen(), 3, params));
            GameLoader.canvas.repaintNow();
            vTimer = new CountdownTimer(3, 0, 5);
            vTimer.setOnFinish(this);
            vTimer.setVisible(false);
            vTimer.setTicking(true);
            vTimer.setRunning(true);
            
            // The release, finish and activate order moves the job to state 4 and straight back to
            // 2, so onLeave runs but onEnter does not run again.
            releaseScreen(gs, 7);
            gs.finish();
            activateScreen(gs);
            
            if (params.has(Params.KEY_ITEMS)) 
            {
                gs.setItems((ActionPanel[])params.getObject(Params.KEY_ITEMS));
            }
            gs.setPendingText(lobby.getTitle());
            gs.runTask();
        }
    }

    /*
     * Called when the countdown timer finishes: if the pre-game popup
     * (type 3) is still shown, the current game screen replaces it.
     */
    public final void run()
    {
        // The timer is cancelled and dropped even when the popup is already gone.
        if (vTimer != null) {
            vTimer.cancel();
            vTimer = null;
        }
        ItemContainer vcCurrent;
        if ((vcCurrent = GameLoader.canvas.getCurrentScreen()) instanceof PopupView) {
            if (((PopupView)vcCurrent).getPopupType() == 3) {
                // Showing the scene clears gameIsPlaying, so a game restarted through startReplay
                // no longer meets exitScreen's restore condition.
                gameIsPlaying = false;
                GameLoader.canvas.setScreen(vcCurrentScreen.getEventHandler());
                GameLoader.canvas.repaintNow();
            }
        }
    }
    
    public final boolean isDirty() 
    {
        return gameIsPlaying;
    }
    
    public final void loadSaved(Params params) 
    {
        // The id comes from KEY_SCREEN_ID as a decimal string and must map to a Job; the scene is
        // only entered, to state 1, not activated, before its request is submitted.
        int i = Integer.parseInt(params.getString(Params.KEY_SCREEN_ID));
        setCurrent(createScreen(i));
        if (vcCurrentScreen != null) 
        {
            Job gs = (Job)vcCurrentScreen;
            GameLoader.gameState.releaseAll();
            onEnterScreen(gs);
            GameLoader.canvas.setScreen(gs.getEventHandler());
            GameLoader.canvas.repaintNow();
            gs.submitRequest();
        }    
    }

    public final boolean hasGame(String id) 
    {
        boolean found = false;
        for (int i = 0; i < vGames.size(); i++) 
        {
            if (((ItemInfo)vGames.elementAt(i)).getId().equals(id)) 
            {
                found = true;
                break;
            }
        }
        return found;
    }
    
    public static boolean isReady(Job job) 
    {
        return job.isReadyToLeave();
    }
    
    public static String getScreenName(GameScene scene) 
    {
        return scene.getBasePath();
    }
    
    public static ItemContainer getScreenDisplay(GameScene scene) 
    {
        return scene.getEventHandler();
    }
    
    public static int getScreenStatus(GameScene scene) 
    {
        return scene.getHeaderHeight();
    }
    
    public static int getScreenLevel(GameScene scene) 
    {
        return scene.getHeaderOffset();
    }
    
    /**
     * True pauses the scene and false resumes it. Null is ignored.
     */
    public static void setPaused(GameScene scene, boolean flag) 
    {
        if (scene != null) 
        {
            if (flag) 
            {
                scene.pauseScene();
            } 
            else 
            {
                scene.resumeScene();
            }
        }
    }
    
    public static void paintScreen(GameScene scene, Graphics g) 
    {
        scene.paintScreen(g);
    }
    
    public static void setOptions(Job g, String as[]) 
    {
        g.resolveItems(as);
    }
    
    public static void setHint(Job g, String s) 
    {
        g.setLabel(s);
    }
    
    public static void setItems(Job g, ActionPanel ps[]) 
    {
        g.setItems(ps);
    }
    
    public static void setTitle(Job g, String s) 
    {
        // Stores s as the job's pending token; refreshScreen later calls commitPending on the
        // current scene when it is a menu.
        g.setPendingToken(s);
    }
    
    public static void setDescription(Job g, String s) 
    {
        g.setPendingText(s);
    }
    
    public final void refreshScreen()
    {
		GameScene scene;
        // Only a menu scene is cast to Job and has commitPending called; other scenes are left
        // alone.
        if((scene = vcCurrentScreen) != null 
        		&& ((GameScene)scene).isMenu())
        	((Job)scene).commitPending();
    }
    
    public static void dismissOverlay(Job g)
    {
        // Works on the shared GameScene.overlay: only an overlay in mode 2 stops ticking, and a
        // null overlay is skipped.
        if (GameScene.overlay != null) 
        {
            if (GameScene.overlay.getMode() == 2) {
                GameScene.overlay.setTicking(false);
            }
        }
    }
}
