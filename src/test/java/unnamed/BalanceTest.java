package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import common.GameLoader;

/**
 * The balance (menu 7), its history (menu 8) and the points summary (menu 6) from the stand-in
 * server; the points, prizes and sponsor pages opened with the platform's request, which the
 * emulator reports as a message.
 */
public class BalanceTest {
    static final Vector urls = new Vector();

    /** Records the URLs the MIDlet asks the platform to open. */
    static void listenForUrls() {
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                urls.addElement(text);
            }
        });
    }

    @BeforeClass
    public static void logIn() throws Exception {
        listenForUrls();
        Phone.startRegistered("5550701", "12345");
    }

    /** Runs a menu id; its reply's popup shows over the screen it opened. */
    private static DialogScreen2 open(int menu, Class screen) {
        new MenuCommandHandler(menu).runSelectedAction();
        DialogScreen2 popup = (DialogScreen2) Phone.waitForScreen(DialogScreen2.class, 10000);
        assertTrue(screen.isInstance(GameLoader.canvas.getPreviousScreen()));
        return popup;
    }

    /** Waits for the platform's request of a URL holding the text. */
    static void waitForUrl(final String part) {
        Phone.waitFor(part, 5000, new Phone.Condition() {
            public boolean holds() {
                return urls.size() > 0 && ((String) urls.lastElement()).indexOf(part) > 0;
            }
        });
    }

    @Test
    public void theBalanceAndItsHistoryShow() throws Exception {
        open(7, MenuScreen.class);
        MenuScreen balance = (MenuScreen) GameLoader.canvas.getPreviousScreen();
        assertEquals("Total: 100 coins", ((TextLabel) balance.getItems()[2]).getText());
        assertTrue(ShopTest.text(open(8, MenuScreen.class)).indexOf("+100 welcome bonus") >= 0);
        open(6, ScoreScreen.class);
    }

    @Test
    public void thePointsPrizesAndSponsorPagesOpen() {
        // The sponsor's popup on the balance: Visit (action 90) clicks the ad.
        open(7, MenuScreen.class);
        Phone.press(Phone.FIRE);
        waitForUrl("/CSI/wap/adv.ashx");
        // The balance's Get points (action 71) and the points summary's OK (action 72).
        new ActionPanel("", 71).canFocus();
        waitForUrl("/CSI/wap/getpoints.ashx?m=0");
        new ActionPanel("", 72).canFocus();
        waitForUrl("/CSI/wap/getprizes.ashx?m=0");
    }
}
