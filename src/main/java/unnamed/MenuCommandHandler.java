/*
 * Performs the menu action chosen by the numeric id from Numbered. runSelectedAction switches on
 * getId() and then replaces the screen on GameLoader.canvas, starts a request on a new
 * GameServerClient, or does both; ids without a case, such as 11 or 12, do nothing. Several data
 * requests first lay a PopupView over the current screen and repaint at once, so the popup is
 * drawn before the request starts. Arguments come from the Params given to setOptions: ids 13, 14,
 * 15 and 23 read options without a null check, so setOptions must come before runSelectedAction
 * for them, while ids 5 and 16 fall back to a null argument.
 */
package unnamed;

import common.GameLoader;
import common.Main;

import javax.microedition.io.ConnectionNotFoundException;

public final class MenuCommandHandler extends Numbered {

    /**
     * Arguments for the action; null until setOptions is called.
     */
    private Params options;
    
    public MenuCommandHandler() {
        options = null;
    }

    /**
     * stackId is passed unchanged to Numbered.
     */
    public MenuCommandHandler(int stackId) {
        super(stackId);

        options = null;
    }

    public final void setOptions(Params p) {
        options = p;
    }
    
    public final void runSelectedAction() {

        String param;
        GameServerClient ls;

       
        // Stays null for ids 5 and 16 when no options are set, and the request is then made with a
        // null parameter.
        param = null;
        switch (getId()) {

            default: {
                break;
            }
            case 1: {
                GameLoader.canvas.setScreen(new InfoScreen(0, null));
                break;
            }

            case 2: {
                GameLoader.canvas.setScreen(new RegisterScreen());
                // The register screen is set before the profile request is issued.
                ls = new GameServerClient();
                ls.getProfile();
                break;
            }

            case 3: {
                ls = new GameServerClient();
                ls.getBuddies();
                break;
            }

            case 4: {
                
                GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));
                GameLoader.canvas.repaintNow();
                ls = new GameServerClient();
                // No listener is passed; category 2 is requested from offset 0 with one full page.
                ls.getProductsByCategory(null, 2, 0, Layout.pageSize);
                break;
            }

            case 5: {
                if (options != null) {
                    param = options.getString(Params.keyF);
                }
                ls = new GameServerClient();
                ls.getLobby(param);
                break;
            }

            case 6: {
                ls = new GameServerClient();
                ls.refreshBalance();
                break;

            }
            case 7: {
                ls = new GameServerClient();
                ls.getBalance();
                break;

            }
            case 8: {
                ls = new GameServerClient();
                ls.getBalanceHistory();
                break;

            }

            case 9: {
                GameLoader.canvas.setScreen(new MainScreen2());
                break;
            }

            case 10: {
                GameLoader.canvas.setScreen(new Message2(1, GameLoader.canvas.getCurrentScreen(), (String) null));
                
                break;
            }

            case 13: {
                ls = new GameServerClient();
                
                ls.getDetailsShort(options.getString(Params.keyF));
                break;
            }

            case 14: {
                // This writes into the caller's Params object itself, so the reset INVITE_STATE is
                // also seen by anyone else holding that object.
                options.put(Params.INVITE_STATE, "0");

                ActionPanel attempt = new ActionPanel("", 10, options);
                attempt.hideBackground(true);
                attempt.canFocus();
                break;
            }

            case 15: {
                ls = new GameServerClient();
                ls.startPracticeTournament(options.getString(Params.keyF));
                break;

            }

            case 16: {
                if (options != null) {
                    param = options.getString(Params.keyF);
                }
                ls = new GameServerClient();
                ls.getTourLobby(param);
                break;
            }

            case 17: {
                try {
                    // A ConnectionNotFoundException from the platform is ignored, so the action
                    // has no effect when the URL cannot be handled.
                    Main.app.requestUrl(AppConfig.getProperty("AdvURL"), null);
                } catch (ConnectionNotFoundException cnfe) {
                }
                break;
            }

            case 20: {
                GameLoader.canvas.setScreen(new MainMenuScreen2());
                break;
            }
            
            case 21: {
                GameLoader.canvas.setScreen(new OptionsScreen());
                break;
            }

            case 22: {
                GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));
                GameLoader.canvas.repaintNow();
                ls = new GameServerClient();
                ls.getProducts(null, 0, Layout.pageSize);
                break;
            }

            case 23: {
                GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));
                        GameLoader.canvas.repaintNow();
                ls = new GameServerClient();
                // With HISTORY_FLAG equal to 1, one item fewer is requested; with pageSize 10 the
                // request asks for 9 entries from offset 0. The SCREEN object is cast to
                // SelectionListener, so it has to implement that interface.
                if (options.getInt(Params.HISTORY_FLAG) == 1) {
                    ls.getProductsByCategory((SelectionListener) options.getObject(Params.SCREEN), options.getInt(Params.SELECTED), 0, Layout.pageSize - 1);
                } else {
                    ls.getProductsByCategory((SelectionListener) options.getObject(Params.SCREEN), options.getInt(Params.SELECTED), 0, Layout.pageSize);
                }
                break;
            }

            case 30: {
                GameLoader.canvas.setScreen(new InfoScreen(4, null));
                break;
            }

            case 31: {
                GameLoader.canvas.setScreen(new InfoScreen(3, null));
                break;

            }

            case 32: {

                ls = new GameServerClient();
                ls.getHallOfFame();
                break;

            }

            case 33: {
                GameLoader.canvas.setScreen(new InfoScreen(5, options));
                break;
            }

            case 34: {
            
                // When a DialogScreen2 is showing, the canvas first steps back to the screen
                // behind it and repaints, so the popup below wraps that screen instead of the
                // dialog.
                if (GameLoader.canvas.getCurrentScreen() instanceof DialogScreen2) {
                    GameLoader.canvas.setScreen(GameLoader.canvas.getBackScreen());
                    GameLoader.canvas.refresh();
                    GameLoader.canvas.repaintNow();
                }
                GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen()));
                        GameLoader.canvas.repaintNow();
                ls = new GameServerClient();
                // Requests the first wall page with no listener; SelectionScreen2 makes the same
                // call with itself as listener for the pages that follow.
                ls.getWall(null, 0, Layout.wallPageSize);
                break;
            }

            case 36: {
                ls = new GameServerClient();
                ls.fetchAvatar();
                break;
            }

            case 40: {
                ls = new GameServerClient();
                // Statistics are requested for the phone number saved by AgreementScreen.
                ls.getStat(AgreementScreen.getSavedPhone());
                break;
            }
        }
    }
}
