/*
 * Drives the account flows end to end. Each request stores the phone, the code and the agreement
 * flag on AgreementScreen, puts a wait popup over the current screen and calls the server client.
 * The test then waits for the screen the reply leads to and checks what RecordStorage saved, in
 * the form phone|code. The phone starts once for the whole class, so every test shares one running
 * MIDlet. The login and wrong-code tests register first, so they rely on registration working.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Method;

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
        Phone.startLoaded();
    }

    /**
     * Sends register or login behind the wait popup, as the registration form and the start do;
     * the reply replaces the popup.
     */
    private static void send(boolean register, String phone, String code) {
        AgreementScreen.setSavedPhone(phone);
        AgreementScreen.setSavedCode(code);
        AgreementScreen.setAgreeChecked(true);
        // The popup goes up before the request is sent, because the reply replaces whichever popup
        // is showing.
        GameLoader.canvas.setScreen(new PopupView(GameLoader.canvas.getCurrentScreen(), 0));
        if (register) {
            new GameServerClient().register(phone, code, "");
        } else {
            new GameServerClient().login(phone, code);
        }
    }

    private static void register(String phone, String code) {
        send(true, phone, code);
        // Allows up to 20 seconds for the server round trip to reach the home screen.
        Phone.waitForScreen(MainScreen2.class, 20000);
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
        send(false, "5550102", "2345");
        Phone.waitForScreen(MainScreen2.class, 20000);
        assertEquals("5550102|2345", new RecordStorage().load());
    }

    @Test
    public void wrongCodeShowsTheErrorThenTheLoginForm() {
        register("5550103", "3456");
        send(false, "5550103", "9999");
        Phone.waitForScreen(DialogScreen2.class, 20000);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(AgreementScreen.class, 5000);
        // The saved account still holds the registered code 3456, so the failed login with 9999
        // did not overwrite it.
        assertEquals("5550103|3456", new RecordStorage().load());
    }

    @Test
    public void theLoginFormMasksAOneDigitCodeOnceItLosesFocus() throws Exception {
        AgreementScreen form = new AgreementScreen(GameLoader.canvas.getCurrentScreen(), false, false, false, (byte) 0);
        ChoiceList code = (ChoiceList) Phone.field(form, "codeField");
        code.setText("5");
        code.setFocused(false);
        // Reflection with setAccessible reads the text the field draws. Once the field loses
        // focus, the one-character code "5" shows as a single asterisk.
        Method shown = ChoiceList.class.getDeclaredMethod("getDisplayText", new Class[0]);
        shown.setAccessible(true);
        assertEquals("*", shown.invoke(code, new Object[0]));
    }
}
