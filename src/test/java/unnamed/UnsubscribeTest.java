package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import common.GameLoader;

/**
 * Unsubscribe from the balance screen (its Unsubscribe button shows for a subscribed player): the
 * saved account and the hints are wiped and the server's page opened; OK exits, and with no saved
 * account the next start shows the terms screen.
 */
public class UnsubscribeTest {

    @BeforeClass
    public static void logIn() throws Exception {
        BalanceTest.listenForUrls();
        Phone.startRegistered("5550901", "12345");
    }

    /** The balance screen takes keys while its carousel is at rest. */
    private static void atRest(final CarouselScreen carousel) {
        Phone.waitFor("the carousel at rest", 3000, new Phone.Condition() {
            public boolean holds() {
                return carousel.getState() == 0;
            }
        });
    }

    @Test
    public void unsubscribeWipesTheAccountAndOpensTheServersPage() throws Exception {
        assertEquals("5550901|12345", new RecordStorage().load());
        new MenuCommandHandler(7).runSelectedAction();
        Phone.waitForScreen(DialogScreen2.class, 10000);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        // Up from the carousel: the Unsubscribe button, then its confirmation (action 73).
        MenuScreen balance = (MenuScreen) Phone.waitForScreen(MenuScreen.class, 5000);
        CarouselScreen carousel = (CarouselScreen) balance.getItems()[6];
        atRest(carousel);
        Phone.press(Phone.UP);
        assertEquals(Strings.get(Strings.SECONDARY_BUTTON), ((ActionPanel) balance.getCurrentItem()).getText());
        atRest(carousel);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(DialogScreen2.class, 5000);
        Phone.press(Phone.FIRE);
        BalanceTest.waitForUrl("/CSI/wap/unsubscribe.ashx?uname=5550901");
        assertEquals("", new RecordStorage().load());
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            assertTrue(!stores[i].equals("skillerHelp"));
        }
        Phone.press(Phone.FIRE);
        Phone.waitFor("the MIDlet's exit", 5000, new Phone.Condition() {
            public boolean holds() {
                return Phone.exited();
            }
        });
    }
}
