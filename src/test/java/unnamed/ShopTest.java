package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import common.GameLoader;

/**
 * The shop through the stand-in server: a category is opened, a product bought (confirmed, billed
 * by SMS, charged: the billing stand-in answers unpaid) and an order cancelled.
 */
public class ShopTest {

    @BeforeClass
    public static void logIn() throws Exception {
        System.setProperty("sms.dir", System.getProperty("java.io.tmpdir") + "/sms-shop-test");
        Phone.startRegistered("5550401", "12345");
    }

    /** Opens the shop's top level (menu 22) and the "Coin packs" category, its first row. */
    private static ShopScreen openCoinPacks() {
        MenuCommandHandler shop = new MenuCommandHandler(22);
        shop.runSelectedAction();
        ShopScreen screen = (ShopScreen) Phone.waitForScreen(ShopScreen.class, 10000);
        assertEquals(1, screen.historySize());
        Phone.press(Phone.FIRE);
        Phone.waitFor("the category's products", 10000, new Phone.Condition() {
            public boolean holds() {
                return GameLoader.canvas.getCurrentScreen() instanceof ShopScreen && ((ShopScreen) GameLoader.canvas.getCurrentScreen()).historySize() == 2;
            }
        });
        assertEquals(1, screen.hasListItem());
        return screen;
    }

    /** The confirmation of the product in the given row (row 0 is Back). */
    private static DialogScreen2 buy(int row) {
        for (int i = 0; i < row; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        return (DialogScreen2) Phone.waitForScreen(DialogScreen2.class, 10000);
    }

    /** The texts of a screen's text boxes. */
    static String text(ItemContainer screen) throws Exception {
        String all = "";
        for (int i = 0; i < screen.getItems().length; i++) {
            if (screen.getItems()[i] instanceof ScrollableTextBox) {
                all += Phone.field(screen.getItems()[i], "text");
            }
        }
        return all;
    }

    @Test
    public void aProductBoughtBySmsIsChargedUnpaid() throws Exception {
        File inbox = new File(System.getProperty("sms.dir"), "5559000.inbox");
        inbox.delete();
        openCoinPacks();
        assertTrue(text(buy(1)).startsWith("Buy 100 coins"));
        Phone.press(Phone.FIRE);
        ItemContainer unpaid = Phone.waitForScreen(DialogScreen.class, 10000);
        // The billing SMS went out before the charge, whose answer is the unpaid error.
        assertTrue(inbox.length() > 0);
        assertTrue(text(unpaid).indexOf("did not go through") >= 0);
    }

    @Test
    public void aCancelledOrderGoesBackToTheShop() {
        ShopScreen screen = openCoinPacks();
        buy(2);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitForScreen(ShopScreen.class, 10000) == screen);
    }
}
