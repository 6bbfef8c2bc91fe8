package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Layout constants for a 240x320 screen: positions and sizes in pixels, font ids (1 plain, 2 alt,
 * 3 bold, 4 bold alt, as in MathUtil) and page sizes. Below the status bar (36 px) and the title row
 * (y 40) list rows start at y 62 and end above the carousel strip at the bottom (56 px); dialogs
 * sit at x 10, y 60, 220 wide; game boards start below the 54 px game header and end above the
 * 24 px soft-key icons. init() reads the real canvas size into the screen-size fields.
 */
public final class Layout {

	// Screen size, set by init(); i is the width right-to-left layouts mirror against.
	public static int SCREEN_WIDTH = 240, SCREEN_HEIGHT = 320, screenWidth = 240, screenHeight = 320;
	public static int canvasWidth = 240, canvasHeight = 320, contentWidth = 240, contentHeight = 320;

	// Status bar, titles and content area
	public static final int TITLE_Y = 40, barExtra = 8, textMinX = 30, textY = 9, CONTENT_TOP = 36, contentTop = 60;
	public static final int LABEL_HEIGHT = 18, LINE_HEIGHT = 18, textHeight = 14, DEFAULT_SPACING = 2, labelGap = 4;
	public static final int kVK_MenuScrollHints_X = 232, kVK_MenuScrollHints_Y_Enabled = 66, kVK_MenuScrollHints_Y_Disabled = 256;

	// Game header; the title slot (a Style 1 spacer: width, height) holds the countdown box
	public static final int headerHeight = 54, defaultHeaderHeight = 24, topPadding = 39, textWidth = 200;
	public static final int boxWidth = 50, boxHeight = 20, headerBackColor = 50, headerForeColor = 20;
	public static final int DEFAULT_DURATION = 10, DEFAULT_START = 30, DEFAULT_PRIMARY = 16, DEFAULT_SECONDARY = 16;

	// Bottom carousel strip: five tiles 50 apart, slid in five steps
	public static final int CAROUSEL_HEIGHT = 56, CAROUSEL_STEP = 12, TILE_Y = 276, CENTER_TILE_Y = 268, TILE_STEP = 10;
	public static final int TILE_X_1 = 50, TILE_X_2 = 100, TILE_X_3 = 150, TILE_X_4 = 200;

	// Dialog window (BaseScreen2, DialogScreen, DialogScreen2, CountdownScreen, PopupView)
	public static final int DIALOG_Y = 60, DIALOG_WIDTH = 220, DIALOG_HEIGHT = 160, DIALOG_HEADER_HEIGHT = 30;
	public static final int DIALOG_TEXT_X = 16, DIALOG_TEXT_Y = 66, DIALOG_TEXT_WIDTH = 208, DIALOG_TEXT_HEIGHT = 116;
	public static final int DIALOG_IMAGE_MAX_WIDTH = 208, DIALOG_IMAGE_MAX_HEIGHT = 80;
	public static final int DIALOG_OPTIONS_X = 130, DIALOG_OPTIONS_Y = 186, DIALOG_OPTIONS_WIDTH = 90, DIALOG_OPTIONS_HEIGHT = 24;
	public static final int OK_BUTTON_X = 130, OK_BUTTON_Y = 186, OK_BUTTON_WIDTH = 90, OK_BUTTON_HEIGHT = 24;
	public static final int CANCEL_BUTTON_X = 20, CANCEL_BUTTON_Y = 186, CANCEL_BUTTON_WIDTH = 90, CANCEL_BUTTON_HEIGHT = 24;
	public static final int FADE_FROM = 240, FADE_TO = 0, FADE_X = 240, FADE_Y = 0, FADE_MARGIN = 40;

	// PopupView
	public static final int LOADING_X = 100, LOADING_Y = 130, POPUP_IMAGE_X = 100, POPUP_IMAGE_Y = 130;
	public static final int SPLASH_X = 100, SPLASH_Y = 250, TEXT_POPUP_IMAGE_Y = 130;
	public static final int BUTTON_X = 80, BUTTON_Y = 188, BUTTON_WIDTH = 80, BUTTON_HEIGHT = 24;
	public static final int TEXT_BOX_X = 16, TEXT_BOX_Y = 66, TEXT_BOX_WIDTH = 208, TEXT_BOX_HEIGHT = 116;
	public static final int OUTER_FRAME_X = 10, OUTER_FRAME_Y = 60, INNER_FRAME_X = 14, INNER_FRAME_Y = 64;
	public static final int THUMB_MARGIN = 12, THUMB_Y = 76, LEFT_FLAG_Y = 122, RIGHT_FLAG_Y = 122, THUMB_NAME_Y = 144;
	public static final int CAPTION_Y = 176, MAX_NAME_WIDTH = 90, TRUNCATED_NAME_LENGTH = 8;

	// Image sizes images are scaled to
	public static final int THUMB_SIZE = 40, PROFILE_SIZE = 32, BANNER_WIDTH = 240, BANNER_HEIGHT = 40;
	public static final int LIST_ICON_SIZE = 32, SHOP_ICON_SIZE = 32, FLAG_WIDTH = 16, FLAG_HEIGHT = 11, ICON_SIZE = 16;

	// Paged lists and their rows
	public static final int listTop = 62, listHeight = 228, rowHeight = 36, focusedRowExtra = 20;
	public static final int settingsListTop = 62, settingsRowHeight = 32, emptyBoxWidth = 220, emptyBoxHeight = 100;
	public static final int listPageSize = 5, messagePageSize = 3, settingsPageSize = 5, keyPageSize = 5;
	public static final int photoPageSize = 3, historyPageSize = 5, titlePageSize = 5, pageSize = 10, wallPageSize = 3;
	public static final int LIST_TOP = 62, ROW_TOP = 62, ROW_HEIGHT = 36, ROW_HEIGHT_COMPACT = 28, ROW_EXPANDED_EXTRA = 20;
	public static final int ROW_TEXT_X = 10, ROW_TEXT_Y = 10, ROW_AUTHOR_X = 80, ROW_DATE_X = 160, ROW_TITLE_Y = 20;
	public static final int ROW_STARS_X = 120, ROW_STARS_Y = 32, ROW_ICON_GAP = 40, STAR_SPACING = 14;
	public static final int TEXT_INDENT = 10, TEXT_OFFSET_Y = 6, NAME_WIDTH = 100, LABEL_WIDTH = 120, LABEL_OFFSET_X = 0;
	public static final int SECONDARY_INDENT = 100, RIGHT_INDENT = 120, STAR_START_X = 164, STAR_Y = 12, ICON_OFFSET_Y = 6;
	public static final int ROW_TEXT_OFFSET_Y = 3, ICON_X_OFFSET = 22, ICON_GAP = 4, LINE2_OFFSET_Y = 16, LINE3_OFFSET_Y = 15;
	public static final int textX = 40, badgeY = 10;
	public static final int listRowTop = 62, listRowHeight = 36, listRowExtraHeight = 20, listTextLeft = 10, listTextTop = 10;
	public static final int listSecondLineTop = 20, listOwnerLeft = 100, listGroupLeft = 160;
	public static final int firstRowY = 62, marginX = 6, separatorOffset = 0, padding = 20, iconOffsetX = 2, iconGap = 2;
	public static final int textOffsetY = 4, extraTextOffsetY = 20, textBottomPad = 0, starsX = 80, starSpacing = 14;
	public static final int topMargin = 62, leftMargin = 4, rightMargin = 44, textGap = 6, thumbnailGap = 2;
	// the wall's rows (MessageItem): a screen page of photoPageSize rows, as many as a server page
	public static final int messageLineHeight = 18, messagePadding = 4;
	public static final byte ROW_FONT = 1, font = 1, listFont = 1, textFont = 1, messageFont = 1, dialogTextAlign = 3;

	// Text fields
	public static final int FIELD_WIDTH = 140, FIELD_HEIGHT = 22, fieldTextY = 4, fieldCaretBottom = 18;
	public static final int lineSpacing = 16, caretHeight = 18, wrapWidth = 200;

	// MainScreen, MainScreen2, MenuScreen, ScoreScreen, MainMenuScreen, ChoiceScreen
	public static final int MENU_Y = 62, MENU_HEIGHT = 150, TEXT_X = 20, TEXT_Y = 42, TEXT_WIDTH = 120;
	public static final int TEXT_LINE_SPACING = 2, INFO_X = 20, INFO_Y = 100, INFO_HEIGHT = 200;
	public static final int BACKGROUND_X = 20, BACKGROUND_Y = 100, EXTRA_BUTTON_Y = 216;
	public static final int CARD_TOP = 36, CARD_X = 20, CARD_Y = 62, RESULT_X = 30, RESULT_Y = 100, RESULT_HEIGHT = 180;
	public static final int LINE_SPACING = 2, SCORE_BUTTON_X = 90, SCORE_BUTTON_Y = 220, SCORE_BUTTON_HEIGHT = 24;
	public static final int noticeX = 20, noticeY = 120, emptyNoticeWidth = 200, LIST_Y = 62, LIST_HEIGHT = 196;

	// MainMenuScreen2, OptionsScreen (the logo sits top left under the status bar)
	public static final int LOGO_X = 10, LOGO_Y = 40, MENU_TEXT_X = 10, MENU_TEXT_Y = 84, MENU_TEXT_WIDTH = 220;
	public static final int MENU_TEXT_LINE_SPACING = 2, LEFT_LABEL_X = 10, LEFT_LABEL_Y = 144, RIGHT_LABEL_X = 130;
	public static final int RIGHT_LABEL_Y = 144, LEFT_CHOICE_X = 10, LEFT_CHOICE_Y = 162, RIGHT_CHOICE_X = 130;
	public static final int RIGHT_CHOICE_Y = 162, CHOICE_WIDTH = 100, CHOICE_HEIGHT = 22, INFO_BAR_Y = 192, INFO_BAR_HEIGHT = 20;
	public static final int LABEL_Y = 64, LABEL_MARGIN_X = 50, FIELD1_MARGIN = 10, FIELD1_Y = 82, LABEL2_MARGIN_X = 10, LABEL2_Y = 114;
	public static final int FIELD2_MARGIN = 10, FIELD2_Y = 132, ACTION_X = 100, ACTION_Y = 24, ACTION_BOX_X = 70, ACTION_BOX_Y = 172;
	public static final int BACK_BUTTON_X = 10, BACK_BUTTON_Y = 210;

	// RegisterScreen: labels at x 16, fields at x 84 inside the panel
	public static final int PANEL_X = 10, PANEL_Y = 80, PANEL_WIDTH = 220, PANEL_HEIGHT = 180;
	public static final int TITLE_LABEL_X = 50, TITLE_LABEL_Y = 42, PICTURE_X = 206, PICTURE_Y = 42;
	public static final int HEADER_X = 50, HEADER_Y = 58, HEADER_WIDTH = 140, HEADER_HEIGHT = 18;
	public static final int NAME_LABEL_X = 16, NAME_LABEL_Y = 88, NAME_FIELD_X = 84, NAME_FIELD_Y = 86, NAME_FRAME_X = 82, NAME_FRAME_Y = 84;
	public static final int EMAIL_LABEL_X = 16, EMAIL_LABEL_Y = 114, EMAIL_FIELD_X = 84, EMAIL_FIELD_Y = 112, EMAIL_FRAME_X = 82, EMAIL_FRAME_Y = 110;
	public static final int NICK_LABEL_X = 16, NICK_LABEL_Y = 140, NICK_FIELD_X = 84, NICK_FIELD_Y = 138, NICK_FRAME_X = 82, NICK_FRAME_Y = 136;
	public static final int PASSWORD_LABEL_X = 16, PASSWORD_LABEL_Y = 210, PASSWORD_FIELD_X = 84, PASSWORD_FIELD_Y = 208;
	public static final int PASSWORD_FRAME_X = 82, PASSWORD_FRAME_Y = 206, FRAME_WIDTH = 144, FRAME_HEIGHT = 26;
	public static final int OPTIONS_LABEL_X = 16, OPTIONS_LABEL_Y = 164, TOGGLE_FRAME_HEIGHT = 22;
	public static final int SOUND_LABEL_X = 16, SOUND_LABEL_Y = 184, SOUND_TOGGLE_X = 76, SOUND_TOGGLE_Y = 186;
	public static final int SOUND_FRAME_X = 14, SOUND_FRAME_Y = 182, SOUND_FRAME_WIDTH = 96;
	public static final int MUSIC_LABEL_X = 124, MUSIC_LABEL_Y = 184, MUSIC_TOGGLE_X = 190, MUSIC_TOGGLE_Y = 186;
	public static final int MUSIC_FRAME_X = 122, MUSIC_FRAME_Y = 182, MUSIC_FRAME_WIDTH = 102;
	public static final int FOOTER_X = 70, FOOTER_Y = 236, FOOTER_WIDTH = 100, FOOTER_HEIGHT = 20;

	// QuantityScreen: panel in the dialog window, labels left of the divider, input right of it
	public static final int ICON_X = 20, ICON_DY = 0, SLOT_X = 96, DIVIDER_X = 120;
	public static final int RANGE_LEFT = 4, RANGE_RIGHT = 100, RANGE_OFFSET = 2, RANGE_Y = 72;
	public static final int FIELD_X = 6, FIELD_W = 96, FIELD_H = 22, CURSOR_Y = 102, CURSOR_W = 100, CURSOR_H = 26;
	public static final int BTN_X = 130, BTN_Y = 196, BTN_W = 90, BTN_H = 24, MSG_X = 130, MSG_Y = 226, MSG_H = 20, MAX_TEXT_WIDTH = 90;

	// AgreementScreen: dialog 220 x 180; login layout (LOGIN_), registration layout (REG_), focus frames
	public static final int FORM_WIDTH = 220, FORM_HEIGHT = 180, OPTION_FRAME_H = 22, FORM_HEADER_Y = 66;
	public static final int LOGIN_TITLE_X = 20, LOGIN_TITLE_Y = 68, LOGIN_PHONE_X = 20,
			LOGIN_PHONE_Y = 86, LOGIN_PHONE_W = 200, LOGIN_PHONE_H = 22, LOGIN_SUBTITLE_X = 20,
			LOGIN_SUBTITLE_Y = 116;
	public static final int LOGIN_CODE_X = 20, LOGIN_CODE_Y = 134, LOGIN_CODE_W = 200,
			LOGIN_CODE_H = 22, AGREE_BOX_X = 20, AGREE_BOX_Y = 166, AGREE_LABEL_X = 40, AGREE_LABEL_Y = 164;
	public static final int SUBMIT_X = 70, SUBMIT_Y = 194, SUBMIT_W = 100, SUBMIT_H = 24,
			STATUS_X = 20, STATUS_Y = 222, STATUS_W = 200, STATUS_H = 16;
	public static final int LOGIN_PHONE_FRAME_X = 18, LOGIN_PHONE_FRAME_Y = 84,
			LOGIN_PHONE_FRAME_W = 204, LOGIN_PHONE_FRAME_H = 26, LOGIN_CODE_FRAME_X = 18,
			LOGIN_CODE_FRAME_Y = 132, LOGIN_CODE_FRAME_W = 204, LOGIN_CODE_FRAME_H = 26;
	public static final int LOGIN_AGREE_FRAME_X = 16, LOGIN_AGREE_FRAME_Y = 162,
			LOGIN_AGREE_FRAME_W = 208, LOGIN_AGREE_FRAME_H = 26;
	public static final int REG_TITLE_X = 20, REG_TITLE_Y = 88, REG_PHONE_X = 20, REG_PHONE_Y = 106,
			REG_PHONE_W = 200, REG_PHONE_H = 22, REG_SUBTITLE_X = 20, REG_SUBTITLE_Y = 136;
	public static final int REG_CODE_X = 20, REG_CODE_Y = 154, REG_CODE_W = 200, REG_CODE_H = 22;
	public static final int REG_PHONE_FRAME_X = 18, REG_PHONE_FRAME_Y = 104, REG_PHONE_FRAME_W = 204,
			REG_PHONE_FRAME_H = 26, REG_CODE_FRAME_X = 18, REG_CODE_FRAME_Y = 152, REG_CODE_FRAME_W = 204,
			REG_CODE_FRAME_H = 26;
	public static final int REG_REFERRAL_FRAME_X = 18, REG_REFERRAL_FRAME_Y = 180,
			REG_REFERRAL_FRAME_W = 204, REG_REFERRAL_FRAME_H = 26, REG_AGREE_FRAME_X = 16,
			REG_AGREE_FRAME_Y = 190, REG_AGREE_FRAME_W = 208, REG_AGREE_FRAME_H = 26;

	// PromptScreen, ItemScreen, ItemMenuScreen, ItemListScreen: dialog 220 x 180 at 10, 60
	public static final int dialogX = 10, dialogY = 60, dialogWidth = 220, dialogHeight = 180, dialogTitleHeight = 130;
	public static final int dialogMarginX = 16, dialogTextY = 66, dialogTextWidth = 208, dialogLabelY = 70, dialogSlotLabelY = 90;
	public static final int dialogMessageX = 16, dialogMessageY = 90, dialogButtonY = 200, dialogButtonWidth = 80;
	public static final int dialogButtonHeight = 24, dialogOkX = 140, dialogCancelX = 20, gaugeLineHeight = 12;
	public static final int pageSpinnerY = 66, pageSpinnerWidth = 160, pageSpinnerHeight = 22;
	public static final int itemListX = 20, itemListY = 92, itemListWidth = 200, itemListHeight = 60;
	public static final int valueFieldY = 156, valueFieldWidth = 160, valueFieldHeight = 22;
	public static final int statusX = 20, statusY = 182, summaryX = 20, summaryY = 200;
	public static final int infoX = 120, infoY = 218, infoWidth = 100, infoHeight = 18;
	public static final int buttonWidth = 160, buttonHeight = 24, buttonSpacing = 4, menuItemHeight = 22, softkeyBarHeight = 24;

	// MessageScreen, ResultScreen2, SlotListScreen, SelectionScreen2: frame 220 x 190 at 10, 60
	public static final int frameX = 10, frameY = 60, frameWidth = 220, frameHeight = 190, frameHeightWithButtons = 150;
	public static final int frameTopY = 56, headerY = 56, subtitleY = 40, headerLabelY = 40, messageLineGap = 2;
	public static final int okButtonX = 130, okButtonY = 216, cancelButtonX = 30, cancelButtonY = 216;
	public static final int scoreLabelX = 20, scoreLabelY = 80, resultGaugeX = 20, resultGaugeY = 110;
	public static final int resultGaugeWidth = 200, resultGaugeHeight = 16;
	public static final int resultButtonX = 70, resultButtonY = 200, resultButtonWidth = 100, resultButtonHeight = 24;
	public static final int slotListX = 0, slotListY = 62, slotListHeight = 180;
	public static final int emptyTextX = 20, emptyTextY = 80, emptyTextWidth = 200, emptyTextLineHeight = 18;
	public static final int wallListY = 62, wallListHeight = 160, wallButtonX = 60, wallButtonY = 228, wallButtonWidth = 120;

	// Connect-4 (BoardScreen, BoardCell): 7 x 7 cells of 32 from (8, 60), row 0 holds the ball
	// to drop; a slide or a one-row fall takes 4 steps of fallStep
	public static final int BOARD_X = 8, BOARD_Y = 60, CELL_WIDTH = 32, CELL_HEIGHT = 32;
	public static final int boardLeft = 8, ballY = 76, fallStep = 8;

	// Sudoku: 9 x 9 cells of 24 from BOARD_X, BOARD_Y
	public static final int CELL_SIZE = 24, NOTE_SIZE = 16, TEXT_OFFSET_X = 8;

	// Checkers (8 x 26), Reversi (8 x (26 + 2)) and Tetris share the board origin below the header
	public static final int boardX = 10, boardY = 56, cellWidth = 26, cellHeight = 26, gridX = 10, gridY = 56;
	public static final int boardImageX = 10, boardImageY = 56, OFFSET_X = 8, OFFSET_Y = 56;
	public static final int previewX = 150, previewY = 60, minShapeCount = 5, minShapeSize = 10;

	// Dropps: 10 x 10 cells of 22
	public static final int cellSize = 22, offsetX = 10, offsetY = 56;

	// Popcorn, Xonix (field 220 x 220), TicTacToe
	public static final int playTop = 40, ballWidth = 9, ballHeight = 9, paddleHeight = 12;
	public static final int FIELD_LEFT = 10, FIELD_TOP = 56, PLAY_FIELD_WIDTH = 220, PLAY_FIELD_HEIGHT = 220;
	public static final int ENEMY_WIDTH = 10, ENEMY_HEIGHT = 10, topOffset = 10, BOARD_TOP = 10;

	// Frogger: homes (24) from y 56, then three water strips of three 16 px rows, each followed by
	// a 16 px road side; frog row r is drawn at 64 + 16 * r
	public static final int FROGGER_BOARD_TOP = 56, FROGGER_STRIP_HEIGHT = 48, FROGGER_ROW_STEP = 16;
	public static final int FROGGER_UPPER_Y = 64, FROGGER_MIDDLE_Y = 64, FROGGER_LOWER_Y = 64, FROGGER_START_X = 112;
	public static final int FROGGER_HOME_X = 16, FROGGER_HOME_Y = 64, FROGGER_HOME_SPACING = 48, FROGGER_HOME_WIDTH = 32;
	public static final int ROW_BASE_Y = 144, laneY = 208, laneAltY = 80, laneHeight = 16;

	/**
	 * Reads the full-screen size of a throwaway canvas into the screen-size fields.
	 */
	public static void init() {
		Canvas c = new Canvas() {
			protected void paint(Graphics g) {
			}
		};
		c.setFullScreenMode(true);
		SCREEN_WIDTH = screenWidth = canvasWidth = contentWidth = c.getWidth();
		SCREEN_HEIGHT = screenHeight = canvasHeight = contentHeight = c.getHeight();
	}
}
