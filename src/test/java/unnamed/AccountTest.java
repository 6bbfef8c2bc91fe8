package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;

import common.GameLoader;

/**
 * Register, log in and a wrong code, sent through GameServerClient from the running MIDlet to the
 * stand-in server; each test uses its own phone number.
 */
public class AccountTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
        Phone.waitFor("the loaded MIDlet", 20000, new Phone.Condition() {
            public boolean holds() {
                return GameLoader.canvas != null && GameLoader.settings != null;
            }
        });
    }

    /** Registers the player as the registration form does, and waits for the home screen. */
    private static void register(String phone, String code) {
        AgreementScreen.setSavedPhone(phone);
        AgreementScreen.setSavedCode(code);
        new GameServerClient().register(phone, code, "");
        Phone.waitForScreen(MainScreen2.class, 20000);
    }

    /** Logs in behind the wait popup, as the start does with a saved account. */
    private static void login(String phone, String code) {
        AgreementScreen.setSavedPhone(phone);
        AgreementScreen.setSavedCode(code);
        AgreementScreen.setAgreeChecked(true);
        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen(), 0));
        new GameServerClient().login(phone, code);
    }

    @Test
    public void registerSavesTheAccountAndOpensHome() {
        register("5550101", "1234");
        assertEquals("5550101|1234", new RecordStorage().load());
        assertNotNull(Encryptor.getKey());
    }

    @Test
    public void loginWithTheSavedAccountOpensHome() {
        register("5550102", "2345");
        login("5550102", "2345");
        Phone.waitForScreen(MainScreen2.class, 20000);
        assertEquals("5550102|2345", new RecordStorage().load());
    }

    @Test
    public void wrongCodeShowsTheErrorThenTheLoginForm() {
        register("5550103", "3456");
        login("5550103", "9999");
        Phone.waitForScreen(DialogScreen2.class, 20000);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(AgreementScreen.class, 5000);
        assertEquals("5550103|3456", new RecordStorage().load());
    }
}
