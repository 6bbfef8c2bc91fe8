package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import common.GameLoader;

/**
 * OK on the terms screen opens the registration form, where the phone is typed by multi-tap and
 * the code through the native text box.
 */
public class RegistrationFormTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    /** Multi-tap on the phone field's keys (digit, lower case, upper case): 5 is the 7th tap. */
    private static void tapDigits(String digits) {
        String[] keys = { "0", "1", "abcABC2", "defDEF3", "ghiGHI4", "jklJKL5", "mnoMNO6", "pqrsPQRS7", "tuvTUV8", "wxyzWXYZ9" };
        for (int i = 0; i < digits.length(); i++) {
            char d = digits.charAt(i);
            for (int n = keys[d - '0'].indexOf(d); n >= 0; n--) {
                Phone.press(d);
            }
            Phone.pause(700);
        }
    }

    private static String fieldText() {
        return ((ChoiceList) GameLoader.canvas.getCurrentScreen().getCurrentItem()).getText();
    }

    @Test
    public void okOpensRegistrationWherePhoneAndCodeAreTyped() {
        Phone.waitForScreen(InfoScreen.class, 30000);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(AgreementScreen.class, 5000);
        tapDigits("5551234");
        assertEquals("5551234", fieldText());

        // the code field, then its native text box, opened by a tap on the focused field
        Phone.press(Phone.DOWN);
        Component code = GameLoader.canvas.getCurrentScreen().getCurrentItem();
        Phone.tap(code.getX() + 5, code.getY() + 5);
        Phone.enterText("4321");
        assertEquals("4321", fieldText());
    }
}
