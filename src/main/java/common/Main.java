/*
 * The MIDlet entry point, and the callback that receives text typed into TextInputScreen. On the
 * first startApp it stores the instance and Display, shows a loading form, applies an optional
 * server URL property, checks or registers an SMS push connection, and starts GameLoader on its
 * own thread. The push check sets the flag that GameLoader reads to decide whether to go on to
 * login. destroyApp stops the current scene's timer and the worker when they exist, and
 * onItemChosen routes returned text into the focused item of the current screen.
 */
package common;

import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.AppConfig;
import unnamed.ActionPanel;
import unnamed.ChoiceList;
import unnamed.Element;
import unnamed.GameServerClient;
import unnamed.GameScene;
import unnamed.ItemContainer;
import unnamed.MainScreen2;
import unnamed.MathUtil;
import unnamed.StringCallback;

/**
 * Main MIDlet entry point.
 * Handles lifecycle, push registration, and results from text input screens.
 */
public class Main extends MIDlet implements StringCallback {

    public static Main app;

    /**
     * Guards the one-time setup in startApp, which the platform may call again after a pause.
     */
    private boolean firstStart = true;
    private static boolean pushRegistered = false;
    private Thread loaderThread;
    private static Display display;

    public Main() {
        // app stays null until startApp, so the first call knows to capture the instance and the
        // Display.
        firstStart = true;
        app = null;
    }

    protected void destroyApp(boolean unconditional) {
        GameScene currentScene = null;

        // Either object may still be null if the loader thread has not created it yet.
        if (GameLoader.screenStack != null) {
            currentScene = GameLoader.screenStack.getCurrent();
            if (currentScene != null) {
                currentScene.stopTimer();
            }
        }

        if (GameLoader.resourceCache != null) {
            GameLoader.resourceCache.stop();
        }
    }

    protected void pauseApp() {
    }

    public static Display getDisplay() {
        return display;
    }

    protected void startApp() {
        if (app == null) {
            app = this;
            display = Display.getDisplay(this);

            Form loadingForm = new Form(null);
            loadingForm.append("Loading...");
            display.setCurrent(loadingForm);
        }

        if (firstStart) {
            String customUrl = AppConfig.getProperty("ServerUrl");
            if (customUrl != null) {
                GameServerClient.setServerUrl(customUrl);
            }

            Main self = this;
            String pushConnection = AppConfig.getBuild();
            String registration = new StringBuffer()
                    .append("sms://:")
                    .append(pushConnection)
                    .toString();

            String[] incoming;
            String[] outgoing;

            // listConnections(true) returns connections with input waiting, which means a push
            // launch. Otherwise an SMS connection is registered, but only if none is registered at
            // all.
            incoming = PushRegistry.listConnections(true);
            if (incoming.length > 0) {
                markPushRegistered(true);
            } else {
                outgoing = PushRegistry.listConnections(false);
                if (outgoing.length <= 0) {
                    try {
                        // The filter "*" accepts messages from any sender, and the class name
                        // makes this MIDlet the one launched.
                        PushRegistry.registerConnection(registration, self.getClass().getName(), "*");
                    } catch (Exception e) {
                        PushRegistry.listConnections(true);
                    }
                }
            }

            // Loading runs off the UI thread, so startApp returns while the loading form is shown.
            loaderThread = new Thread(new GameLoader());
            loaderThread.start();
            firstStart = false;
        }
    }

    /**
     * Synchronised because the flag is written during startApp and read from the loader thread.
     */
    private static synchronized void markPushRegistered(boolean flag) {
        pushRegistered = flag;
    }

    public static synchronized boolean isPushRegistered() {
        return pushRegistered;
    }

    /**
     * Switches the canvas to the given screen, or to a new MainScreen2 when it is null, then
     * returns the platform's answer from platformRequest.
     */
    public final boolean requestUrl(String url, ItemContainer screen) throws ConnectionNotFoundException {
        if (GameLoader.canvas != null) {
            if (screen == null) {
                GameLoader.canvas.setScreen(new MainScreen2());
            } else {
                GameLoader.canvas.setScreen(screen);
            }
        }
        return ((MIDlet) this).platformRequest(url);
    }

    public final InputStream getResourceStream(String path) {
        return this.getClass().getResourceAsStream(path);
    }

    /**
     * Negative types come from Cancel and are ignored. Input reaches the current item only if it
     * is a TextInputScreen, a ChoiceList or an ActionPanel's ChoiceList; any other item drops it.
     */
    public final void onItemChosen(int type, String data) {
        if (type >= 0) {
            // Text passes through MathUtil.filterSupported first; each field then applies its own
            // filter before storing it.
            String sanitized = MathUtil.filterSupported(data);
            String formatted;

            if (GameLoader.canvas.getCurrentScreen().getCurrentItem() instanceof unnamed.TextInputScreen) {
                unnamed.TextInputScreen choice = (unnamed.TextInputScreen) GameLoader.canvas.getCurrentScreen().getCurrentItem();
                formatted = choice.filterAllowed(sanitized);
                choice.setText(formatted);
                choice.refreshSuggestions();
                choice.setEnabled(true);
                GameLoader.canvas.repaintNow();
            } else if (GameLoader.canvas.getCurrentScreen().getCurrentItem() instanceof ChoiceList) {
                ChoiceList choiceBox = (ChoiceList) GameLoader.canvas.getCurrentScreen().getCurrentItem();
                formatted = choiceBox.filterText(sanitized);
                choiceBox.setText(formatted);
                choiceBox.setEnabled(true);
                GameLoader.canvas.repaintNow();
            } else if (GameLoader.canvas.getCurrentScreen().getCurrentItem() instanceof ActionPanel) {
                ChoiceList choiceBox2 = ((ActionPanel) GameLoader.canvas.getCurrentScreen().getCurrentItem()).getChoiceList();
                formatted = choiceBox2.filterText(sanitized);
                choiceBox2.setText(formatted);
                choiceBox2.setEnabled(true);
                GameLoader.canvas.repaintNow();
            }
        }
    }

    /**
     * Each input element gets this MIDlet as its owner, so its OK and Cancel results come back to
     * onItemChosen.
     */
    public final Element createTextInput(String title, int id, int mode) {
        return new TextInputScreen(title, id, mode, this);
    }
}
