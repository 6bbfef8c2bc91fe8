/*
 * Runs once, on the thread Main starts, to bring the app up: layout, strings and math tables
 * first, then the image groups into the shared FlagImageSet, then the canvas with an intro screen,
 * then the storage, controller and worker objects, and finally the first real screen or a login.
 * Each image group is guarded by its own flag, so a group already filled is not loaded again. The
 * public static fields are the shared handles that Main, GraphicsHelper and the screens read once
 * this run has assigned them. Any throwable ends the run quietly, and fields not yet reached keep
 * their earlier values.
 */
package common;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import unnamed.AgreementScreen;
import unnamed.MessageWorker;
import unnamed.ScreenCanvas;
import unnamed.DataSource;
import unnamed.DialogScreen;
import unnamed.FlagImageSet;
import unnamed.GameException;
import unnamed.GameListController;
import unnamed.GameServerClient;
import unnamed.HttpTask;
import unnamed.ImageLoader;
import unnamed.IntroScreen;
import unnamed.ItemContainer;
import unnamed.Layout;
import unnamed.MathUtil;
import unnamed.InfoScreen;
import unnamed.PopupView;
import unnamed.ResponseParser;
import unnamed.HelpRecordStore;
import unnamed.Strings;
import unnamed.RecordStorage;

/**
 * Resource loader runnable.
 * Handles full initialization sequence: layout, strings, images, settings,
 * canvas, background service, and login flow.
 */
public final class GameLoader implements Runnable {

    public static ScreenCanvas canvas = null;
    public static MessageWorker resourceCache = null;
    public static FlagImageSet gameState = null;
    public static RecordStorage settings = null;
    public static HelpRecordStore saveData = null;
    public static GameListController screenStack = null;
    private static boolean loaderDone = false;
    public static boolean skipLoad = false;

    public final void run() {
        // Cleared at the start of each run; run itself never sets it back to true, so that is left
        // to setLoaderDone.
        loaderDone = false;
        try {
            Layout.init();
            HttpTask.setCookie("~");
            Strings.load();

            MathUtil.initBounds();
            MathUtil.prepare();

            gameState = new FlagImageSet();

            // Title and icon images load here. The group flags on FlagImageSet record which groups
            // are already filled, so a second run skips them.
            if (!gameState.pressedFlag) {
                gameState.fontImage = ImageLoader.getImage(ImageLoader.TITLE_IMAGE);
                gameState.altFontImage = ImageLoader.getImage(ImageLoader.TITLE_IMAGE_ALT);
                gameState.boldFontImage = ImageLoader.getImage(ImageLoader.ICON_IMAGE);
                gameState.boldAltFontImage = ImageLoader.getImage(ImageLoader.ICON_IMAGE_ALT);

                gameState.pressedFlag = true;
            }


            if (!gameState.visibleFlag) {
                // Background banner + centered title
                int imageWidth = Layout.SCREEN_WIDTH;
                int imageHeight = Layout.SCREEN_HEIGHT;

                // Composes a full-screen splash: the background is drawn at the top-left (anchor
                // 20 is TOP|LEFT), then the title goes over it, centred horizontally.
                Image composedImage = Image.createImage(imageWidth, imageHeight);
                Graphics g = composedImage.getGraphics();
                g.setClip(0, 0, imageWidth, imageHeight);
                Image baseBanner = ImageLoader.getImage(ImageLoader.SPLASH_BACKGROUND);
                g.drawImage(baseBanner, 0, 0, 20);

                String title = Strings.getTitle();
                int textWidth = MathUtil.measureString(title, (byte) 3);
                // Example: on a 240-pixel-wide screen, a title 100 pixels wide gives centerX 70.
                int centerX = (Layout.SCREEN_WIDTH - textWidth) / 2;
                int titleY = Layout.TITLE_Y;

                // The box passed runs from (centerX, titleY) to the end of the text, 30 pixels
                // down.
                MathUtil.drawClippedText(g, title,
                        centerX, titleY, centerX, titleY, centerX + textWidth, titleY + 30, (byte) 3);

                gameState.countryFlagB = composedImage;
                gameState.visibleFlag = true;
            }
            
            canvas = new ScreenCanvas();
            // The intro screen is shown before ImageLoader.init runs and the remaining image groups
            // load.
            canvas.show(Main.getDisplay(), new IntroScreen());
            ImageLoader.init();

            if (!gameState.activeFlag) {

                gameState.countryFlagA = ImageLoader.getImage(ImageLoader.COUNTRY_FLAG);
                gameState.sprite = new Sprite(ImageLoader.getImage(ImageLoader.SPRITE_IMAGE));

                gameState.activeFlag = true;
           }

            if (!gameState.focusedFlag) {
            	
	            gameState.bigImageU = ImageLoader.getImage(ImageLoader.BUTTON_IMAGE_1);
		        gameState.bigImageV = ImageLoader.getImage(ImageLoader.BUTTON_IMAGE_2);
		        gameState.bigImageW = ImageLoader.getImage(ImageLoader.BUTTON_IMAGE_3);
		        gameState.bigImageX = ImageLoader.getImage(ImageLoader.BUTTON_IMAGE_4);
		        gameState.bigImageY = ImageLoader.getImage(ImageLoader.BUTTON_IMAGE_5);
		        gameState.bigImageZ = ImageLoader.getImage(ImageLoader.BUTTON_IMAGE_6);
		        gameState.focusedFlag = true;
		    }


            gameState.markGroupLoaded();


            // These objects are created only after the images load, so until this point
            // Main.destroyApp finds them null and skips stopping them.
            settings = new RecordStorage();
            saveData = new HelpRecordStore();
            screenStack = new GameListController();
            resourceCache = new MessageWorker();

            // If a DialogScreen is already current, the run ends here without the credential or
            // login step.
            if (canvas.getCurrentScreen() instanceof DialogScreen) {
                return;
            }

            // After a push launch nothing more happens here. With no saved credentials,
            // InfoScreen 7 is shown.
            if (Main.isPushRegistered()) {
            } else if (settings.load().equals("")) {
                canvas.setScreen(new InfoScreen(7, null));
            } else {
                String credentials = settings.load();
                // Saved credentials have the form phone|code and are split at the first '|'; for
                // example "555|12" gives phone "555" and code "12".
                String phone = credentials.substring(0, credentials.indexOf("|"));
                String code = credentials.substring(credentials.indexOf("|") + 1);

                // If either half is empty, for example "|12", the user is sent to the agreement
                // screen instead of logging in.
                if (phone == null || phone.equals("") || code == null || code.equals("")) {
                    canvas.setScreen(new AgreementScreen(canvas.getCurrentScreen(), false, false, false, (byte) 0));
                    return;
                }

                // Fills the agreement screen's static state with the saved values and a checked
                // box, so that screen shows them if the user reaches it.
                AgreementScreen.setSavedPhone(phone);
                AgreementScreen.setSavedCode(code);
                AgreementScreen.setAgreeChecked(true);

                int modeFlag = 0;
                ItemContainer currentScreen = canvas.getCurrentScreen();
                GameServerClient serverClient = new GameServerClient();

                // The popup gets mode 2 only when the current screen is an AgreementScreen that
                // reports ready; otherwise it gets 0.
                if ((currentScreen instanceof AgreementScreen) && ((AgreementScreen) currentScreen).isReady()) {
                    modeFlag = 2;
                }

                // The popup becomes the current screen before login is called.
                canvas.setScreen(new PopupView(canvas.getCurrentScreen(), modeFlag));
                serverClient.login(phone, code);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Runs the MIDlet's own cleanup through destroyApp, ignoring any exception it throws, then
     * tells the platform the MIDlet has ended.
     */
    public static void exitApp() {
        try {
            Main.app.destroyApp(true);
        } catch (Exception e) {
        }
        ((MIDlet) Main.app).notifyDestroyed();
    }

    public static boolean isLoaderDone() {
        return loaderDone;
    }

    public static void setLoaderDone(boolean flag) {
        loaderDone = flag;
    }

    /**
     * Wraps the named resource in a ResponseParser; no stream is opened here.
     */
    public static final DataSource openResource(String resourceName) throws GameException {
        Object inputStream = null;
        return new ResponseParser(resourceName);
    }
}
