package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import common.GameLoader;

/**
 * Invite a friend: the number typed on the invite form (menu 20) goes to sendviral, and the
 * server's text goes by SMS to that number.
 */
public class InviteFriendTest {
    private static final File SMS = new File(System.getProperty("java.io.tmpdir"), "sms-invite-test");

    @BeforeClass
    public static void logIn() throws Exception {
        System.setProperty("sms.dir", SMS.getPath());
        Phone.startRegistered("5550601", "12345");
    }

    @Test
    public void theFriendsNumberGetsTheServersText() throws Exception {
        inbox().delete();
        new MenuCommandHandler(20).runSelectedAction();
        ItemContainer form = Phone.waitForScreen(MainMenuScreen2.class, 5000);
        // down to the phone field, past the name field
        for (int i = 0; i < 12 && form.getCurrentItem() != form.getItems()[7]; i++) {
            Phone.press(Phone.DOWN);
        }
        // The form takes keys once its carousel is at rest.
        final CarouselScreen carousel = (CarouselScreen) form.getItems()[form.getItems().length - 1];
        Phone.waitFor("the carousel at rest", 3000, new Phone.Condition() {
            public boolean holds() {
                return carousel.getState() == 0;
            }
        });
        Phone.typeDigits("555060299");
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the invite SMS", 10000, new Phone.Condition() {
            public boolean holds() {
                return inbox().length() > 0;
            }
        });
        byte[] text = new byte[(int) inbox().length()];
        FileInputStream in = new FileInputStream(inbox());
        in.read(text);
        in.close();
        assertTrue(new String(text, "UTF-8"), new String(text, "UTF-8").indexOf("5550601 invites you to play") > 0);
        Phone.waitForScreen(DialogScreen2.class, 5000);
    }

    private static File inbox() {
        return new File(SMS, "555060299.inbox");
    }
}
