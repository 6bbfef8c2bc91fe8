package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import common.GameLoader;

/**
 * A private game with a buddy: the details open QuantityScreen, a fee above the limit is cut to
 * it, createprivategame answers with the buddy's number and the invite goes there by SMS to the
 * push port. The buddy is this phone's own number, so its SmsListener receives the invite.
 */
public class PrivateGameTest {
    private static final String BUDDY = "5550502";

    @BeforeClass
    public static void logIn() throws Exception {
        System.setProperty("sms.number", BUDDY);
        System.setProperty("sms.dir", System.getProperty("java.io.tmpdir") + "/sms-private-game-test");
        Phone.startRegistered("5550501", "12345");
    }

    @Test
    public void theInviteReachesTheBuddyWithTheFeeKeptInItsLimits() {
        new GameServerClient().getDetails(BUDDY);
        QuantityScreen form = (QuantityScreen) Phone.waitForScreen(QuantityScreen.class, 10000);
        assertEquals(BUDDY, form.getTitle());
        for (int i = 0; i < 12 && !(form.getCurrentItem() instanceof ChoiceList); i++) {
            Phone.press(Phone.DOWN);
        }
        ChoiceList fee = (ChoiceList) form.getCurrentItem();
        assertEquals("5", fee.getText());
        // Left deletes the minimum the field starts with.
        Phone.press(Phone.LEFT);
        Phone.typeDigits("99");
        assertEquals("99", fee.getText());
        // Leaving the field refuses a fee above the server's maximum (50): it is cut to 50.
        Phone.press(Phone.DOWN);
        assertEquals("50", fee.getText());
        assertEquals(1, form.getSelectedValue());

        // Confirm (action 20): the game is created after the wait dialog's countdown.
        Phone.press(Phone.FIRE);
        Phone.waitFor("the invite on the buddy's push port", 15000, new Phone.Condition() {
            public boolean holds() {
                return MessageWorker.hasMessage();
            }
        });
        assertTrue(MessageWorker.getMessage(), MessageWorker.getMessage().endsWith("|5550501|1|50"));
    }
}
