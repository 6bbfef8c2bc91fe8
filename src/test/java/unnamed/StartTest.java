package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import common.GameLoader;

/**
 * The start with no saved account: the splash, then the terms screen; Cancel exits the MIDlet.
 */
public class StartTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void splashThenTermsThenCancelExits() {
        Phone.waitForScreen(InfoScreen.class, 30000);
        assertTrue("the splash came before the terms", GameLoader.canvas.getPreviousScreen() instanceof IntroScreen);
        // OK has the focus; RIGHT moves it to Cancel (action 7)
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the MIDlet to exit", 5000, new Phone.Condition() {
            public boolean holds() {
                return Phone.exited();
            }
        });
    }
}
