package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import common.GameLoader;

/**
 * The server sections a player reaches from the carousel, each through GameServerClient, the
 * stand-in server and the screen its reply opens: search, buddies, stats, messages, hall of fame,
 * profile, avatar and wall; a bad e-mail, a short phone and an empty message are refused. Each test
 * uses its own players.
 */
public class SocialTest {
    private static final String CODE = "12345";

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.startLoaded();
    }

    private static ItemContainer screen() {
        return GameLoader.canvas.getCurrentScreen();
    }

    /** Waits for a screen of the type other than the one shown before the request. */
    private static ItemContainer next(final Class type, final ItemContainer before) {
        Phone.waitFor(type.getName(), 20000, new Phone.Condition() {
            public boolean holds() {
                return type.isInstance(screen()) && screen() != before;
            }
        });
        return screen();
    }

    /** Presses a key once the screen's carousel (its last item) is at rest. */
    private static void press(int key) {
        Phone.waitFor("the carousel at rest", 3000, new Phone.Condition() {
            public boolean holds() {
                Component[] items = screen().getItems();
                Component last = items[items.length - 1];
                return !(last instanceof CarouselScreen) || ((CarouselScreen) last).getState() == 0;
            }
        });
        Phone.pause(200);
        Phone.press(key);
    }

    /** Registers (or logs in) behind the wait popup, as the forms do; the home screen opens. */
    private static void enter(boolean register, String phone) {
        ItemContainer before = screen();
        AgreementScreen.setSavedPhone(phone);
        AgreementScreen.setSavedCode(CODE);
        AgreementScreen.setAgreeChecked(true);
        GameLoader.canvas.setScreen(new PopupView(screen(), 0));
        if (register) {
            new GameServerClient().register(phone, CODE, "");
        } else {
            new GameServerClient().login(phone, CODE);
        }
        next(MainScreen2.class, before);
    }

    /** Registers a player with a first name in the profile, as the profile form saves it. */
    private static void registerNamed(String phone, String name) {
        enter(true, phone);
        ItemContainer before = screen();
        new GameServerClient().setProfile(name, "", true, 20, "", phone);
        next(DialogScreen2.class, before);
    }

    /** The rows the list screen shows (placeholder rows of a page are inactive). */
    private static int rows(ItemContainer screen) {
        Row[] rows = ((PagedListScreen) screen.getItems()[2]).getItems();
        int n = 0;
        for (int i = 0; i < rows.length; i++) {
            if (!rows[i].isInactive()) {
                n++;
            }
        }
        return n;
    }

    private static ChoiceScreen buddies() {
        ItemContainer before = screen();
        new GameServerClient().getBuddies();
        return (ChoiceScreen) next(ChoiceScreen.class, before);
    }

    /** Opens the menu of the buddy list's first row and runs its entry; returns the list. */
    private static ChoiceScreen buddyMenu(int entry) {
        ChoiceScreen buddies = buddies();
        press(Phone.UP);
        press(Phone.FIRE);
        Phone.waitForScreen(ItemMenuScreen.class, 5000);
        for (int i = 0; i < entry; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        return buddies;
    }

    @Test
    public void searchFindsTheOtherByNameAndPhoneAndAddsThem() {
        registerNamed("55510002", "Carol");
        enter(true, "55510001");
        ItemContainer before = screen();
        new GameServerClient().search("carol", "");
        ItemContainer found = next(ChoiceScreen.class, before);
        assertEquals(1, rows(found));

        // the row asks to add the user; OK adds them and the buddy list opens with them
        press(Phone.UP);
        press(Phone.FIRE);
        Phone.waitForScreen(DialogScreen2.class, 5000);
        Phone.press(Phone.FIRE);
        assertEquals(1, rows(next(ChoiceScreen.class, found)));

        before = screen();
        new GameServerClient().search("", "55510002");
        assertEquals(1, rows(next(ChoiceScreen.class, before)));
        before = screen();
        new GameServerClient().search("nobody", "");
        assertEquals(0, rows(next(ChoiceScreen.class, before)));
    }

    @Test
    public void buddyStatsMessageAndRemoval() {
        enter(true, "55520002");
        enter(true, "55520001");
        ItemContainer before = screen();
        new GameServerClient().addBuddy("55520002");
        assertEquals(1, rows(next(ChoiceScreen.class, before)));

        // stats (third entry): the buddy's statistics screen
        before = screen();
        buddyMenu(2);
        TextLabel owner = (TextLabel) next(SlotListScreen.class, before).getItems()[1];
        assertEquals("55520002" + Strings.get(Strings.SLOTS_OWNER), owner.getText());

        // compose (second entry): an empty text is refused, a written one is sent
        buddyMenu(1);
        TextEntryScreen compose = (TextEntryScreen) Phone.waitForScreen(TextEntryScreen.class, 5000);
        assertEquals("55520002", compose.getTitle());
        press(Phone.DOWN);
        press(Phone.FIRE);
        Phone.waitForScreen(DialogScreen.class, 5000);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(TextEntryScreen.class, 5000);
        TextInputScreen gauge = compose.getGauge();
        gauge.handleKey(Canvas.KEY_NUM2);
        gauge.handleKey(-1002);
        gauge.handleKey(Canvas.KEY_NUM2);
        assertEquals("the same key right after clearing types anew", "a", gauge.getText());
        gauge.setText("Hello there");
        press(Phone.FIRE);
        next(DialogScreen2.class, compose);

        // remove (fourth entry): the buddy list is empty again
        before = buddyMenu(3);
        assertEquals(0, rows(next(ChoiceScreen.class, before)));

        // the message reached the buddy's wall
        enter(false, "55520002");
        before = screen();
        new MenuCommandHandler(34).runSelectedAction();
        assertEquals(1, rows(next(SelectionScreen2.class, before)));
    }

    /** Opens the hall of fame and the composer of its row at the index: the row's player. */
    private static String hallOfFameRow(int row) {
        ItemContainer before = screen();
        new MenuCommandHandler(32).runSelectedAction();
        next(ChoiceScreen.class, before);
        press(Phone.UP);
        for (int i = 0; i < row; i++) {
            press(Phone.DOWN);
        }
        press(Phone.FIRE);
        Phone.waitForScreen(ItemMenuScreen.class, 5000);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        return ((TextEntryScreen) Phone.waitForScreen(TextEntryScreen.class, 5000)).getTitle();
    }

    @Test
    public void hallOfFameListsTheBestScores() {
        String[] players = { "55530001", "55530002" };
        for (int i = 0; i < players.length; i++) {
            enter(true, players[i]);
            ItemContainer before = screen();
            new GameServerClient().endPracticeGame("5", "" + (100 + i), true);
            next(DialogScreen2.class, before);
        }
        assertEquals("55530002", hallOfFameRow(0));
        assertEquals("55530001", hallOfFameRow(1));
    }

    @Test
    public void profileRefusesABadEmailAndPhoneThenIsSavedAndReadBack() {
        enter(true, "55540001");
        ItemContainer before = screen();
        new MenuCommandHandler(2).runSelectedAction();
        RegisterScreen form = (RegisterScreen) next(RegisterScreen.class, before);
        form.getNameField().setText("Dave");
        form.getNickField().setText("33");
        form.getEmailField().setText("dave@example");
        new ActionPanel("", 19).canFocus();
        // refused at once: the error dialog, no request behind the wait popup
        assertTrue(screen() instanceof DialogScreen2);
        GameLoader.canvas.setScreen(form);

        ChoiceList phone = null;
        for (int i = 0; i < form.getItems().length; i++) {
            if (form.getItems()[i] instanceof ChoiceList && "55540001".equals(((ChoiceList) form.getItems()[i]).getText())) {
                phone = (ChoiceList) form.getItems()[i];
            }
        }
        form.getEmailField().setText("dave@example.com");
        phone.setText("1234");
        new ActionPanel("", 19).canFocus();
        assertTrue(screen() instanceof DialogScreen2);
        GameLoader.canvas.setScreen(form);

        phone.setText("55540001");
        new ActionPanel("", 19).canFocus();
        assertTrue(screen() instanceof PopupView);
        next(DialogScreen2.class, form);

        // read back: the form the profile reply opens shows what was saved
        form.getNameField().setText("");
        before = screen();
        new MenuCommandHandler(2).runSelectedAction();
        form = (RegisterScreen) next(RegisterScreen.class, before);
        assertEquals("Dave", form.getNameField().getText());
        assertEquals("dave@example.com", form.getEmailField().getText());
        assertEquals("33", form.getNickField().getText());
    }

    /** The names of the items the avatar editor shows. */
    private static Vector avatarItems(ItemScreen editor) {
        Vector sprites = ((SortedWidgetList) editor.getItems()[1]).getItems();
        Vector names = new Vector();
        for (int i = 0; i < sprites.size(); i++) {
            names.addElement(((SpriteWrapper) sprites.elementAt(i)).getName());
        }
        return names;
    }

    @Test
    public void avatarItemIsChosenAndSaved() {
        enter(true, "55550001");
        ItemContainer before = screen();
        new GameServerClient().fetchAvatar();
        final ItemScreen editor = (ItemScreen) next(ItemScreen.class, before);
        assertTrue(avatarItems(editor).contains("Pink face"));

        // the item spinner: its first step fetches the group's items, the next one is shown
        press(Phone.UP);
        press(Phone.UP);
        press(Phone.RIGHT);
        press(Phone.RIGHT);
        Phone.waitFor("the next head", 20000, new Phone.Condition() {
            public boolean holds() {
                return screen() == editor && avatarItems(editor).contains("Tan face");
            }
        });
        press(Phone.DOWN);
        press(Phone.FIRE);
        next(DialogScreen2.class, editor);

        before = screen();
        new GameServerClient().fetchAvatar();
        assertTrue(avatarItems((ItemScreen) next(ItemScreen.class, before)).contains("Tan face"));
    }

    @Test
    public void wallPagesThroughTheMessages() {
        enter(true, "55560002");
        enter(true, "55560001");
        for (int i = 1; i <= 4; i++) {
            ItemContainer before = screen();
            new GameServerClient().sendMessage("55560002", "Message " + i);
            next(DialogScreen2.class, before);
        }
        enter(false, "55560002");
        ItemContainer before = screen();
        new MenuCommandHandler(34).runSelectedAction();
        final SelectionScreen2 wall = (SelectionScreen2) next(SelectionScreen2.class, before);
        assertEquals(Layout.wallPageSize, rows(wall));
        assertTrue(wall.canScrollDown());

        press(Phone.DOWN);
        Phone.waitFor("the second page", 20000, new Phone.Condition() {
            public boolean holds() {
                return screen() == wall && rows(wall) == 4 - Layout.wallPageSize;
            }
        });
        press(Phone.UP);
        Phone.waitFor("the first page again", 20000, new Phone.Condition() {
            public boolean holds() {
                return screen() == wall && rows(wall) == Layout.wallPageSize;
            }
        });
    }
}
