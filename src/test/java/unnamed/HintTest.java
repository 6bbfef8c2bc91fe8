package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import common.GameLoader;

/**
 * The home screen's hint bubble (Dialog mode 2) shows the first time only, also after a restart:
 * it is remembered in the record store "skillerHelp". The info screens (menus 1, 30, 31) and a
 * game's help text (menu 33).
 */
public class HintTest {
    private static Dialog first;

    @BeforeClass
    public static void logIn() throws Exception {
        first = hint(Phone.startRegistered("5550801", "12345"));
    }

    private static Dialog hint(ItemContainer home) {
        return (Dialog) home.getItems()[3];
    }

    @Test
    public void theHintShowsOnceAndNotAfterARestart() {
        assertEquals(Strings.get(Strings.DIALOG_TEXT), first.getText());
        // A locked hint holds the placeholder text "a" and paints nothing.
        assertEquals("a", hint(new MainScreen2()).getText());
        // A restart reads the shown hints back from the record store.
        GameLoader.saveData = new HelpRecordStore();
        assertEquals("a", hint(new MainScreen2()).getText());
    }

    @Test
    public void theInfoScreensAndAGamesHelpOpen() throws Exception {
        int[] menus = { 1, 30, 31 };
        for (int i = 0; i < menus.length; i++) {
            new MenuCommandHandler(menus[i]).runSelectedAction();
            assertTrue(ShopTest.text(Phone.waitForScreen(InfoScreen.class, 5000)).length() > 0);
        }
        // The game menu's help entry (action 86): the game's description for Connect Four.
        Params game = new Params();
        game.put(Params.keyF, "1");
        new ActionPanel("", 86, game).canFocus();
        ItemContainer help = Phone.waitForScreen(InfoScreen.class, 5000);
        assertEquals(GameLoader.screenStack.describeGame(1), ShopTest.text(help));
    }
}
