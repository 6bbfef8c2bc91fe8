package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

import common.Main;

/**
 * The UI images and sounds by id. Each id is an index into FILES, a resource under /ui/. The four
 * TITLE_IMAGE and ICON_IMAGE ids are the bitmap font strips that MathUtil draws text from.
 */
public final class ImageLoader {

    // font strips: plain, alt, bold, bold alt
    public static final int TITLE_IMAGE = 0, TITLE_IMAGE_ALT = 1, ICON_IMAGE = 2, ICON_IMAGE_ALT = 3;
    public static final int SPLASH_BACKGROUND = 4, COUNTRY_FLAG = 5, SPRITE_IMAGE = 6;
    // the six frames of the loading animation
    public static final int BUTTON_IMAGE_1 = 7, BUTTON_IMAGE_2 = 8, BUTTON_IMAGE_3 = 9, BUTTON_IMAGE_4 = 10,
            BUTTON_IMAGE_5 = 11, BUTTON_IMAGE_6 = 12;
    public static final int INTRO_SOUND = 13, GAME_MUSIC = 14, END_SOUND = 15;
    public static final int POPUP_TITLE = 16, INNER_FRAME = 17, OUTER_FRAME = 18, RESULT_BACKGROUND = 19,
            CHECK_ICON = 20, checkIcon = CHECK_ICON, BG_QUANTITY = 21, DEFAULT_ICON = 22, PLACEHOLDER = 23;
    public static final int LOGO = 24, LOGO_IMAGE = 25, MENU_LOGO = 26, IMG_ON = 27, IMG_OFF = 28,
            IMG_ON_FOCUS = 29, IMG_OFF_FOCUS = 30, BAR_IMAGE = 31, SELECTION_MARKER = 32,
            LIST_ROW_HIGHLIGHT = 33, BACKGROUND = 34;
    public static final int SHADOW_LEFT = 35, SHADOW_RIGHT = 36, SHADOW_UP = 37, SHADOW_DOWN = 38,
            QUIT_ICON = 39, MSG_ICON = 40, SOUND_ICON = 41, BACKGROUND_ID = 42;
    // FlagImageSet's groups
    public static final int CARD_BACKGROUND = 43, CARD_FRAME = 44, BUTTON_IMAGE_D = 45, BUTTON_IMAGE_E = 46,
            BUTTON_IMAGE_F = 47, BUTTON_IMAGE_G = 48, BUTTON_IMAGE_H = 49, BUTTON_IMAGE_I = 50,
            BUTTON_IMAGE_J = 51, BUTTON_IMAGE_K = 52, BUTTON_IMAGE_M = 53, BUTTON_IMAGE_N = 54,
            BUTTON_IMAGE_O = 55, BUTTON_IMAGE_P = 56, BUTTON_IMAGE_Q = 57, BUTTON_IMAGE_R = 58,
            BUTTON_IMAGE_S = 59, BUTTON_IMAGE_T = 60, BUTTON_IMAGE_U = 61, BUTTON_IMAGE_V = 62,
            BUTTON_IMAGE_W = 63, BUTTON_IMAGE_Y = 64, BUTTON_IMAGE_Z = 65;
    public static final int BIG_IMAGE_A = 66, BIG_IMAGE_B = 67, BIG_IMAGE_C = 68, BIG_IMAGE_D = 69,
            BIG_IMAGE_E = 70, BIG_IMAGE_F = 71, BIG_IMAGE_H = 72, BIG_IMAGE_I = 73, BIG_IMAGE_J = 74,
            BIG_IMAGE_K = 75, BIG_IMAGE_L = 76, BIG_IMAGE_M = 77, BIG_IMAGE_N = 78, BIG_IMAGE_O = 79,
            BIG_IMAGE_P = 80, BIG_IMAGE_Q = 81, BIG_IMAGE_R = 82;
    public static final int ANIMATION_FRAME_1 = 83, ANIMATION_FRAME_2 = 84, ANIMATION_FRAME_3 = 85,
            CACHED_IMAGE_A = 86, CACHED_IMAGE_B = 87, CACHED_IMAGE_C = 88, CACHED_IMAGE_D = 89,
            SPRITE_A = 90, SPRITE_B = 91, SPRITE_C = 92, SPRITE_D = 93;
    // FLAG_WIDTH x FLAG_HEIGHT cells, 10 a row, in FlagImageSet's country code order
    public static final int FLAG_SHEET = 94;
    // the title bar under Backdrop's text and the bottom carousel strip
    public static final int HEADER_BAR = 95, CAROUSEL_BAR = 96;
    // the carousel tiles (IconSlot): selected and plain icon of each slot
    public static final int SLOT_0 = 97, SLOT_0_ALT = 98, SLOT_1 = 99, SLOT_1_ALT = 100, SLOT_2 = 101, SLOT_2_ALT = 102,
            SLOT_3 = 103, SLOT_3_ALT = 104, SLOT_4 = 105, SLOT_4_ALT = 106, SLOT_5 = 107, SLOT_5_ALT = 108,
            SLOT_6 = 109, SLOT_6_ALT = 110, SLOT_7 = 111, SLOT_7_ALT = 112, SLOT_8 = 113, SLOT_8_ALT = 114,
            SLOT_9 = 115, SLOT_9_ALT = 116, SLOT_10 = 117, SLOT_10_ALT = 118, SLOT_11 = 119, SLOT_11_ALT = 120,
            SLOT_12 = 121, SLOT_12_ALT = 122, SLOT_13 = 123, SLOT_13_ALT = 124, SLOT_14 = 125, SLOT_14_ALT = 126,
            SLOT_15 = 127, SLOT_15_ALT = 128, SLOT_20 = 129, SLOT_20_ALT = 130, SLOT_24 = 131, SLOT_24_ALT = 132,
            SLOT_225 = 133, SLOT_225_ALT = 134;
    // the rating stars of the user and statistics rows
    public static final int STAR_EMPTY = 135, STAR_FULL = 136;
    // FlagImageSet's detail image G
    public static final int BIG_IMAGE_G = 137;

    private static final String[] FILES = {
        "font.png", "font_alt.png", "font_bold.png", "font_bold_alt.png",
        "splash.png", "country_flag.png", "scroll_arrow.png",
        "loading_1.png", "loading_2.png", "loading_3.png", "loading_4.png", "loading_5.png", "loading_6.png",
        "intro.mid", "game.mid", "end.mid",
        "popup_title.png", "inner_frame.png", "outer_frame.png", "result.png", "check.png", "quantity.png",
        "default_icon.png", "placeholder.png",
        "logo.png", "options_logo.png", "menu_logo.png", "toggle_on.png", "toggle_off.png",
        "toggle_on_focus.png", "toggle_off_focus.png", "bar.png", "marker.png", "row_highlight.png",
        "title_icon.png",
        "shadow_l.png", "shadow_r.png", "shadow_u.png", "shadow_d.png",
        "quit_game.png", "msg.png", "sound.png", "msg.png",
        "card_background.png", "card_frame.png", "button_d.png", "button_e.png", "button_f.png",
        "button_g.png", "button_h.png", "button_i.png", "button_j.png", "button_k.png", "button_m.png",
        "button_n.png", "button_o.png", "button_p.png", "button_q.png", "button_r.png", "button_s.png",
        "button_t.png", "button_u.png", "button_v.png", "button_w.png", "button_y.png", "button_z.png",
        "big_a.png", "big_b.png", "big_c.png", "big_d.png", "big_e.png", "big_f.png", "big_h.png",
        "big_i.png", "big_j.png", "big_k.png", "big_l.png", "big_m.png", "big_n.png", "big_o.png",
        "big_p.png", "big_q.png", "big_r.png",
        "animation_1.png", "animation_2.png", "animation_3.png",
        "cached_a.png", "cached_b.png", "cached_c.png", "cached_d.png",
        "sprite_a.png", "sprite_b.png", "sprite_c.png", "sprite_d.png",
        "flags.png", "header_bar.png", "carousel_bar.png",
        "slot_0.png", "slot_0_alt.png", "slot_1.png", "slot_1_alt.png", "slot_2.png", "slot_2_alt.png",
        "slot_3.png", "slot_3_alt.png", "slot_4.png", "slot_4_alt.png", "slot_5.png", "slot_5_alt.png",
        "slot_6.png", "slot_6_alt.png", "slot_7.png", "slot_7_alt.png", "slot_8.png", "slot_8_alt.png",
        "slot_9.png", "slot_9_alt.png", "slot_10.png", "slot_10_alt.png", "slot_11.png", "slot_11_alt.png",
        "slot_12.png", "slot_12_alt.png", "slot_13.png", "slot_13_alt.png", "slot_14.png", "slot_14_alt.png",
        "slot_15.png", "slot_15_alt.png", "slot_20.png", "slot_20_alt.png", "slot_24.png", "slot_24_alt.png",
        "slot_225.png", "slot_225_alt.png", "star_empty.png", "star_full.png",
        "big_g.png"};

    private static Image[] cache = new Image[FILES.length];

    /**
     * Loads once and keeps the image until clear.
     */
    public static Image getImage(int id) {
        if (cache[id] == null) {
            cache[id] = loadImage(id);
        }
        return cache[id];
    }

    /**
     * Loads a new image each call and does not cache it.
     */
    public static Image loadImage(int id) {
        try {
            return Image.createImage("/ui/" + FILES[id]);
        } catch (IOException e) {
            throw new RuntimeException("/ui/" + FILES[id]);
        }
    }

    /**
     * Drops the cached copy and loads the image again.
     */
    public static Image reload(int id) {
        cache[id] = null;
        return getImage(id);
    }

    /**
     * Loads the image into the cache ahead of the screen that draws it.
     */
    public static void select(int id) {
        getImage(id);
    }

    /**
     * Runs once the splash is composed: drops the images cached for it.
     */
    public static void init() {
        clear();
    }

    public static void clear() {
        cache = new Image[FILES.length];
    }

    /**
     * A MIDI stream, as SoundPlayer.play takes it.
     */
    public static InputStream getSoundResource(int id) {
        return Main.app.getResourceStream("/ui/" + FILES[id]);
    }
}
