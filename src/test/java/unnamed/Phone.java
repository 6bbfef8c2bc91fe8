package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

import gameserver.GameServer;

/**
 * Test support: runs common.Main on MicroEmulator's headless 240x320 phone (record stores in memory)
 * against the stand-in game server on a free loopback port, and presses the phone's keys. One phone
 * per JVM (surefire forks a JVM per test class).
 */
public final class Phone {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    public static GameServer server;

    /** Starts the stand-in server (once) and the MIDlet with the descriptor pointed at it. */
    public static void start() throws Exception {
        if (server == null) {
            server = new GameServer(0);
            server.start();
        }
        File jad = new File("target/test-phone.jad");
        FileInputStream in = new FileInputStream("phone/games.jad");
        byte[] b = new byte[in.available()];
        in.read(b);
        in.close();
        String text = new String(b, "UTF-8").replaceAll("ServerUrl: .*",
                "ServerUrl: http://localhost:" + server.getPort() + "/CSI/");
        FileOutputStream out = new FileOutputStream(jad);
        out.write(text.getBytes("UTF-8"));
        out.close();
        org.microemu.app.Headless.main(new String[] { "--device", "emulator/device.xml", "--appclassloader", "system",
                "common.Main", "--propertiesjad", jad.getPath() });
    }

    /** Starts the phone and waits until the MIDlet has its canvas and its account store. */
    public static void startLoaded() throws Exception {
        start();
        waitFor("the loaded MIDlet", 20000, new Condition() {
            public boolean holds() {
                return common.GameLoader.canvas != null && common.GameLoader.settings != null;
            }
        });
    }

    /**
     * Starts the phone and registers the player as the registration form sends it (the wait popup,
     * then register); gives the home screen it lands on.
     */
    public static ItemContainer startRegistered(String phone, String code) throws Exception {
        startLoaded();
        AgreementScreen.setSavedPhone(phone);
        AgreementScreen.setSavedCode(code);
        AgreementScreen.setAgreeChecked(true);
        common.GameLoader.canvas.setScreen(new PopupView(common.GameLoader.canvas.getCurrentScreen(), 0));
        new GameServerClient().register(phone, code, "");
        return waitForScreen(MainScreen2.class, 20000);
    }

    /** A field of the object's class or of a class above it, read past its access. */
    public static Object field(Object o, String name) {
        Class c = o.getClass();
        while (true) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Sets a field of the object's own class past its access. */
    public static void setField(Object o, String name, Object value) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** True once the MIDlet has ended (notifyDestroyed): the emulator has gone back to its launcher. */
    public static boolean exited() {
        return !(MIDletBridge.getCurrentMIDlet() instanceof common.Main);
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases one key, as the phone's keypad does. */
    public static void press(int key) {
        display().keyPressed(key);
        display().keyReleased(key);
        pause(50);
    }

    /** Taps the touch screen at x, y (press and release). */
    public static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        pause(50);
    }

    /** Types the text into the native text box on show and chooses its OK command. */
    public static void enterText(String text) {
        ((TextBox) current()).setString(text);
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command c = ((CommandUI) commands.elementAt(i)).getCommand();
            if (c.getCommandType() == Command.OK) {
                display().commandAction(c, current());
            }
        }
        pause(50);
    }

    /** Presses the digit keys of a number, one press a digit. */
    public static void typeDigits(String digits) {
        for (int i = 0; i < digits.length(); i++) {
            press(digits.charAt(i));
        }
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /** A state a test waits for. */
    public interface Condition {
        boolean holds();
    }

    /** Polls until the condition holds; fails after the time limit. */
    public static void waitFor(String what, long ms, Condition c) {
        long end = System.currentTimeMillis() + ms;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause(50);
        }
    }

    /** Waits until the canvas shows a screen of the given class; a timeout names the screen shown instead. */
    public static ItemContainer waitForScreen(final Class type, long ms) {
        try {
            waitFor(type.getName(), ms, new Condition() {
                public boolean holds() {
                    return common.GameLoader.canvas != null && type.isInstance(common.GameLoader.canvas.getCurrentScreen());
                }
            });
        } catch (AssertionError e) {
            Object shown = common.GameLoader.canvas == null ? null : common.GameLoader.canvas.getCurrentScreen();
            throw new AssertionError(e.getMessage() + "; showing " + (shown == null ? "no screen" : shown.getClass().getName()));
        }
        return common.GameLoader.canvas.getCurrentScreen();
    }

    private Phone() {
    }

    static {
        if (!new File("phone/games.jad").exists()) {
            throw new IllegalStateException(new IOException("run from the project root"));
        }
    }
}
