/*
 * Loads the screens' texts from a bundled UTF-8 resource into a static array indexed by the int
 * keys below, and serves them by key. load() must run before any getter, because the array stays
 * null until then and every lookup indexes it directly. The parser splits on line feeds, drops
 * carriage returns and turns the escape backslash-n into a real line break, so each resource line
 * maps to exactly one key. The three right-to-left queries return false, so layout code that asks
 * them takes its left-to-right branch.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The texts the screens show, by int key. load() reads them from the resource "/strings.eng":
 * UTF-8, one text a line, line i holding key i; the two characters \n stand for a line break.
 */
public final class Strings {
    /**
     * Each key is the zero-based line of its text in the resource, running from 0 to 278, with the
     * application name at 279. The array load() builds has APP_NAME + 1 slots, so any key above
     * APP_NAME would fall outside it.
     */
    public static final int
        OK = 0, OK_LABEL = 1, CANCEL = 2, CANCEL_LABEL = 3, CONFIRM = 4, CLOSE = 5, BACK_LABEL = 6,
        BUTTON_OK = 7, BUTTON_YES = 8, BUTTON_NO = 9, ERROR_TITLE = 10, WARNING_TITLE = 11,
        NOTICE_TITLE = 12, RETRY_TITLE = 13, CONFIRM_TITLE = 14, ERROR_OK = 15, ERROR_BUTTON = 16,
        ERROR_TEXT = 17, DIALOG_BACKDROP = 18, DIALOG_OPTIONS = 19, ERROR_TRY_AGAIN = 20,
        CONNECTION_ERROR = 21, TIMEOUT_MESSAGE = 22, MESSAGE_SUFFIX = 23, LOGIN_ERROR_CODE = 24,
        RETRY_ERROR_CODE = 25, ERROR_154 = 26, ERROR_155 = 27, ERROR_200 = 28, ERROR_201 = 29,
        ERROR_201_BUTTON = 30, ERROR_202 = 31, ERROR_208 = 32, ERROR_210 = 33, ERROR_211 = 34,
        ERROR_353 = 35, ERROR_354 = 36, ERROR_355 = 37, ERROR_356 = 38, ERROR_358 = 39,
        ERROR_359 = 40, ERROR_366 = 41, ERROR_400 = 42, ERROR_450 = 43, ERROR_451 = 44,
        ERROR_453 = 45, ERROR_454 = 46, ERROR_458 = 47, ERROR_502 = 48, ERROR_503 = 49,
        GAME_NOT_AVAILABLE = 50, NO_GAMES_AVAILABLE = 51, REGISTER_FAILED = 52, VERIFY_FAILED = 53,
        REFUND_CHECK_FAILED = 54, REFUND_CHECK_TITLE = 55, REFUND_CHECK_TEXT = 56,
        REFUND_REDIRECT_TEXT = 57, WAP_BILL_TITLE = 58, WAP_BILL_TEXT = 59, QUICK_MENU_TITLE = 60,
        QUICK_MENU_TEXT = 61, RESULT_TITLE = 62, POSITION_PREFIX = 63, POSITION_SUFFIX = 64,
        SCORE_KEPT_START = 65, SCORE_KEPT_MIDDLE = 66, SCORE_KEPT_END = 67,
        SCORE_BEATEN_START = 68, SCORE_BEATEN_SCORE = 69, SCORE_BEATEN_RANK = 70,
        SCORE_BEATEN_END = 71, LEAVE_CHAT_LABEL = 72, HIDE_DIALOG_TITLE = 73,
        HIDE_DIALOG_TEXT = 74, HIDE_DIALOG_OK = 75, WRONG_ORIENTATION_TEXT = 76, TITLE_ERROR = 77,
        MESSAGE_LOAD_ERROR = 78, OPEN_ERROR = 79, START_TITLE = 80, START_SUBTITLE = 81,
        MESSAGE_TITLE = 82, MESSAGE_SUBTITLE = 83, MESSAGE_BODY = 84, MESSAGE_FOOTER = 85,
        CONFIRM_SUBTITLE = 86, CONFIRM_TEXT = 87, CONFIRM_TEXT_ALT = 88, CONFIRM_OK = 89,
        CONFIRM_CANCEL = 90, PAGE_TITLE = 91, PAGE_OK = 92, LOGIN_TITLE = 93,
        REGISTRATION_TITLE = 94, PHONE_LABEL = 95, CODE_LABEL = 96, REMEMBER_ME = 97,
        CONTINUE_LABEL = 98, PLEASE_LOG_IN = 99, REGISTRATION_HINT = 100, LOGIN_HINT = 101,
        INVALID_INPUT = 102, ENTER_PHONE_AND_CODE = 103, ENTER_PHONE = 104, CODE_TOO_SHORT = 105,
        PROFILE_TITLE = 106, INVALID_NUMBER = 107, PHONE_TOO_SHORT = 108, PHONE_TOO_LONG = 109,
        PHONE_MIN_DIGITS = 110, STARTING_GAME = 111, BROWSER_TITLE = 112, BROWSER_TEXT = 113,
        EMPTY_MESSAGE = 114, UNSUBSCRIBE_TITLE = 115, UNSUBSCRIBE_TEXT = 116,
        SCREEN_TITLE = 117, HEADER = 118, NAME = 119, EMAIL = 120, NICK = 121, OPTIONS = 122,
        SOUND = 123, MUSIC = 124, PASSWORD = 125, FOOTER = 126, INVALID_EMAIL = 127,
        OPTIONS_TITLE = 128, TITLE_TEXT = 129, SOUND_LABEL = 130, VIBRATE_LABEL = 131,
        SAVE_LABEL = 132, MENU_BACKDROP = 133, MENU_TITLE = 134, MENU_TEXT = 135,
        LEFT_OPTION = 136, RIGHT_OPTION = 137, INFO_BAR_LABEL = 138, DEFAULT_TITLE = 139,
        DEFAULT_TEXT = 140, MODE1_TITLE = 141, MODE1_TEXT = 142, MODE3_TITLE = 143,
        MODE3_TEXT = 144, EMPTY_LABEL_0 = 145, EMPTY_LABEL_1 = 146, EMPTY_LABEL_2 = 147,
        CODE_100 = 148, CODE_101 = 149, CODE_102 = 150, CODE_103 = 151, CODE_104 = 152,
        REVIEW = 153, BROWSE = 154, PROMO = 155, MAGAZINE = 156, REVIEW_SHORT = 157, OPEN = 158,
        INFO = 159, DELETE = 160, START = 161, EDIT = 162, CHAPTER_TITLE = 163,
        CHAPTER_PROMPT = 164, CHAPTER_RANGE_PREFIX = 165, CHAPTER_RANGE_SUFFIX = 166, LOAD = 167,
        RESULT_USER = 168, RESULT_SCORE = 169, RESULT_BUTTON = 170, SLOTS_TITLE = 171,
        SLOTS_OWNER = 172, NO_SLOTS = 173, OWNER_PREFIX = 174, GROUP_PREFIX = 175,
        DELETE_PROFILE_TITLE = 176, DELETE_PROFILE_MESSAGE = 177, PROMPT_TITLE = 178,
        PROMPT_LABEL = 179, CONFIRM_MESSAGE = 180, SAVE_PROFILE_TITLE = 181,
        SAVE_PROFILE_MESSAGE = 182, SAVE_PROFILE_LABEL = 183, SAVED_TITLE = 184, LEVEL_SAVED = 185,
        SLOT_SAVED = 186, TOURNAMENT_SAVED = 187, PAY_TITLE = 188, PAY_CANCEL = 189, PAY_OK = 190,
        BACKDROP_TITLE = 191, OF_PREFIX = 192, MAX_SUFFIX = 193, HINT = 194,
        PRIVATE_GAME_MESSAGE = 195, TITLE = 196, SCREEN_LABEL = 197, DETAIL_LABEL = 198,
        UNIT_LABEL = 199, DIALOG_TITLE = 200, DIALOG_TEXT = 201, SPLASH_TEXT = 202,
        LABEL_TEXT = 203, MAIN_TITLE = 204, MAIN_SUBTITLE = 205, NO_ENTRIES = 206,
        SOFT_KEY_TEXT = 207, AUTHOR_LABEL = 208, DATE_LABEL = 209, CATEGORY_FOLDER_LABEL = 210,
        EMPTY_NOTICE = 211, SEARCH_FOLDER_LABEL = 212, TEXT_POPUP_TITLE = 213,
        TEXT_POPUP_BODY = 214, CAPTION_PREFIX = 215, CAPTION_SUFFIX = 216, WAIT_TITLE = 217,
        WAIT_MESSAGE = 218, WAIT_TEXT = 219, WAIT_SECONDS = 220, WALL_BACKDROP = 221,
        WALL_LABEL = 222, WALL_BUTTON = 223, ITEMS_TITLE = 224, INFO_TEXT = 225,
        STATUS_LABEL = 226, STATUS_NONE = 227, TOTAL_LABEL = 228, SPLASH_TITLE = 229,
        SCORE_PREFIX = 230, SCORE_SUFFIX = 231, PLAYER_PREFIX = 232, PLAYER_SEPARATOR = 233,
        PRIMARY_BUTTON = 234, SECONDARY_BUTTON = 235, SCORE_TITLE = 236, TOTAL_PREFIX = 237,
        TOTAL_SUFFIX = 238, FIRST_SCORE_PREFIX = 239, SECOND_SCORE_PREFIX = 240, GAME_TITLE = 241,
        SUBTITLE = 242, CHECKERS_SUBTITLE = 243, SUBTITLE_KEY = 244, TETRIS_TITLE = 245,
        TEXT_TITLE = 246, FROGGER_NAME = 247, titleText = 248, titleKey = 249, PLAYER1_NAME = 250,
        PLAYER2_NAME = 251, PLAYER1_NAME_KEY = 252, PLAYER2_NAME_KEY = 253, LEFT_LABEL = 254,
        RIGHT_LABEL = 255, WHITE_NAME = 256, BLACK_NAME = 257, SCORE_LABEL = 258,
        LEVEL_LABEL = 259, LIVES_LABEL = 260, scoreLabel = 261, levelLabel = 262, LEVEL = 263,
        TIME = 264, TEXT_SUBTITLE = 265, TEXT_MIDDLE_KEY = 266, TEXT_LEFT_KEY_1 = 267,
        TEXT_CENTER_KEY = 268, TEXT_LEFT_KEY_2 = 269, TEXT_RIGHT_KEY_2 = 270,
        TEXT_RIGHT_KEY_3 = 271, TEXT_RIGHT_KEY = 272, SHOP_TITLE = 273, INVITE_TITLE = 274,
        REVERSI_TITLE = 275, ADD_BUDDY_TEXT = 276, AVATAR_SAVED = 277,
        XONIX_TITLE = 278;

    /** Key of the application name, the last line of the resource. */
    private static final int APP_NAME = 279;

    /** Picks the alternative terms text when "5". */
    public static final String variant = "0";

    /**
     * Null until load() runs. It is assigned only once parsing has finished, so a load that throws
     * leaves the earlier value in place.
     */
    private static String[] texts;

    /** Reads all texts; called once by GameLoader at start. */
    public static void load() throws IOException {
        // If the resource is missing, this is null and the first read below throws a
        // NullPointerException.
        InputStream in = Strings.class.getResourceAsStream("/strings.eng");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        // Copies the whole stream into memory in 1024-byte chunks. Decoding waits until every byte
        // is in, so a multi-byte UTF-8 character split across two chunks is still decoded whole.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        String all = new String(out.toByteArray(), "UTF-8");
        // One slot per key. A resource with more than 280 line feeds overflows this with
        // ArrayIndexOutOfBoundsException, and a shorter one leaves the trailing keys null.
        String[] read = new String[APP_NAME + 1];
        StringBuffer line = new StringBuffer();
        int key = 0;
        for (int i = 0; i < all.length(); i++) {
            char c = all.charAt(i);
            // Each line feed closes the current key's text, and an empty line stores "" but still
            // advances the key: "OK\n\nBack" gives key 0 "OK", key 1 "" and key 2 "Back".
            if (c == '\n') {
                read[key++] = line.toString();
                line.setLength(0);
            } else if (c == '\\' && i + 1 < all.length() && all.charAt(i + 1) == 'n') {
                line.append('\n');
                i++;
            } else if (c != '\r') {
                line.append(c);
            }
        }
        // Keeps a last line that has no trailing line feed. When the file does end with a line
        // feed, line is empty here and nothing more is stored.
        if (line.length() > 0) {
            read[key] = line.toString();
        }
        texts = read;
    }

    /**
     * Gives null for a key whose line the resource lacked, and throws
     * ArrayIndexOutOfBoundsException for a key outside 0..279.
     */
    public static String get(int key) {
        return texts[key];
    }

    public static String getString(int key) {
        return get(key);
    }

    /** The title drawn on the splash screen. */
    public static String getTitle() {
        // The splash title is the application name, the resource line at APP_NAME.
        return getAppName();
    }

    public static String getAppName() {
        return texts[APP_NAME];
    }

    /** English is written left to right. */
    public static boolean isRightToLeft() {
        return false;
    }

    /**
     * Fixed at false, like isRightToLeft.
     */
    public static boolean isRtl() {
        return false;
    }

    /**
     * Fixed at false, so text is never aligned to the right.
     */
    public static boolean isRightAligned() {
        return false;
    }
}
