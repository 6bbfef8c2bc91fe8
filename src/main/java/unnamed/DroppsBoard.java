/*
 * Runs a falling-gem board game on a 10×10 int grid, where each cell code marks an empty cell, a
 * colored or striped gem, an explosion phase or a gem in mid-swap. Timer ticks reach update, which
 * calls spawnRow to drop a new gem into the next column in turn, raises the level from the score
 * and runs dropGems once an animation settles. Key presses and taps move a cursor and then either
 * explode a matching group through resolveMatches or select a gem and swap it through swapGems.
 * paintContent both draws the board and advances the moving and exploding cell codes, setting the
 * animating and settling flags that update reads. onEnter must run first, because it fetches the
 * controller, resource and timer objects that the other methods use.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DroppsBoard extends BaseScreen {
    /**
     * Taken from resources.getBackground() in onEnter and drawn in the bottom-right corner;
     * tapping it does the same as key -1001.
     */
    private Image menuIcon;
    private boolean gameOver = false; // Игра окончена
    private Image[] explosionImages; // Картинки взрыва

    /**
     * Starts at 1 and rises by one each time score/200 reaches it, so score 200 moves level 1 to 2
     * and score 400 moves level 2 to 3. It shortens the spawn interval and, from level 3 on, adds
     * a fifth gem color.
     */
    private int level = 1;
    /**
     * Counts update calls since the last spawn; spawnRow resets it to 0.
     */
    private int turnTicks = 0;
    /**
     * Column that receives the next spawned gem; it cycles 0..9 and wraps back to 0.
     */
    private int nextColumn = 0;
    /**
     * Set by spawnRow to the lowest empty row of nextColumn, or -1 when that column is full, which
     * ends the game.
     */
    private int freeRow = 0;
    /**
     * Cursor position in grid cells, 0..9 on each axis; cursorX is the first grid index.
     */
    private int cursorX = 0;
    private int cursorY = 0;
    /**
     * True after the player picks an ordinary gem that has fewer than two same-colored neighbours;
     * the next action then goes to swapGems instead of resolveMatches.
     */
    private boolean swapPending = false;

    private int swapFromX = 0;
    private int swapFromY = 0;
    /**
     * Indexed grid[x][y]. Codes: -1 empty, -2 temporary mark during resolveMatches, 0..4 colors,
     * 5..7 striped specials, 10..12 explosion phases, and (color+1)*100+step for a gem in a swap
     * animation, with step 0..3.
     */
    private int[][] grid = new int[10][10];
    private Random random = new Random();
    /**
     * Set by paintContent while any cell is moving or exploding; while it is true, update skips
     * the level check.
     */
    private boolean animating = false;
    /**
     * Set when a move or explosion frame finishes, and cleared by other animated cells. Because
     * paintContent assigns it cell by cell, it ends up reflecting the last animated cell visited.
     * update runs dropGems when it is true.
     */
    private boolean settling = false;
    /**
     * Color and shade decoded from a moving cell code during painting; shade selects the row of
     * gemColors.
     */
    private int colorIndex = 0;
    private int shade = 0;

    /**
     * Columns are cell codes 0..7 and rows are shades 0..3. Resting gems use row 0, and a moving
     * gem steps from row 3 down to row 0.
     */
    private int[][] gemColors = { { 0xF64519, 0x9CDC3A, 0x3388CC, 0xF6E247, 0xC83ADC, 0x000000, 0x000000, 0x000000 },
            { 0xF66B49, 0xAEDC66, 0x5D9BCC, 0xF6E772, 0xCE74DC, 0x000000, 0x000000, 0x000000 },
            { 0xF69D87, 0xBDDC8D, 0x83ABCC, 0xF6EB99, 0xD09ED7, 0x000000, 0x000000, 0x000000 },
            { 0xF6C4B8, 0xCADCAF, 0xACBECC, 0xF6EFBD, 0xD2BFD5, 0x000000, 0x000000, 0x000000 } };

    /**
     * Passed to drawFramedBox for the cursor frame and the swap-source frame; entry 0 also
     * outlines the gem under the cursor.
     */
    private static int[] frameColors = { 0x444444, 0x7B7B7B, 0xA7A6A6 };

    /**
     * One row per cloud holding x, y, width and height; buildBackdrop refills it.
     */
    private int[][] cloudBoxes = null;
    /**
     * Pairs of background and cloud color, one pair chosen at random per backdrop.
     */
    private int[][] backdropColors = { { 0xE998F3, 0xEDBAF3 }, { 0xA7D1F8, 0xC3DFF8 }, { 0x84D088, 0xB1DCB3 },
            { 0xF3957C, 0xF1B7A7 } // Цвет фона и цвет облаков
    };

    private int cloudCount = 0; // Количество облаков

    private int backdropIndex; // Индекс цветов задника

    /**
     * Pre-rendered background image, rebuilt on each level-up.
     */
    private Image backdrop = null;
    private Image pauseIcon = null; // Иконка паузы

    /**
     * Created only when the large-files property is true; releaseResources clears its cache only
     * in that case.
     */
    private Game9Resource assetLoader;

    /**
     * Time in ms recorded by the first paint that finds a phase-10 cell, or -1 when idle. All
     * exploding cells share it, so a whole blast steps through its phases together at 50, 100 and
     * 150 ms.
     */
    private long flashStart = -1;

    /**
     * Fetched in onEnter and used for music, pause and release; it is null until onEnter runs.
     */
    private GameController gameState = null;
    private GraphicsHelper resources = null;
    /**
     * Timer object from getRenderer; startLayout, onLeave, onPause, onResume and the game-over
     * path call it.
     */
    private GameTimer sound = null;

    /**
     * Запускает и настраивает новую игру.
     */
    public final void onEnter() {
        // These collaborators are fetched first because the image loads and the later calls in
        // this method use them.
        this.gameState = this.getKeyController();
        this.resources = this.getMenuController();
        this.sound = this.getRenderer();
        this.level = 1; // Начинаем всегда только с 1-го уровня
        this.nextColumn = 0; // Чтобы первый элемент упал в 0-ю колонку
        this.freeRow = 9;
        this.cursorX = 0; // Курсор находится в левом нижнем углу
        this.cursorY = 9; // Курсор находится в левом нижнем углу
        this.animating = false; // Стоим на месте и не анимируем взрыв
        this.settling = false;
        // The grid is cleared before spawning because spawnRow places gems only in negative cells.
        for (int i = 0; i < 10; i++) { // задаем первоначальное игровое поле - пусто
            for (int j = 0; j < 10; j++) {
                this.grid[i][j] = -1; // Ячейка с пустым элементом
            }
        }
        // Ten spawns visit columns 0..9 once each, putting one gem in row 9 of every column and
        // adding 10 to the score; nextColumn wraps back to 0 afterwards.
        for (int i = 0; i < 10; i++) { // добавляем первоначально 10 шариков
            this.spawnRow();
        }

        this.explosionImages = new Image[3];
        // The same property switch as in getHeaderImage picks Game9Resource images 1..3 or the
        // three PNG files.
        if (GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport")) {
            this.assetLoader = new Game9Resource(this);
            this.explosionImages[0] = this.assetLoader.loadImage(1);
            this.explosionImages[1] = this.assetLoader.loadImage(2);
            this.explosionImages[2] = this.assetLoader.loadImage(3);
        } else {
            this.explosionImages[0] = this.resources.loadImage("Dropps/exp1.png");
            this.explosionImages[1] = this.resources.loadImage("Dropps/exp2.png");
            this.explosionImages[2] = this.resources.loadImage("Dropps/exp3.png");
        }

        this.gameState.playGameMusic();
        this.menuIcon = this.resources.getBackground();
        this.pauseIcon = this.resources.getIcon();
        // First random backdrop; update builds a new one on each level-up.
        this.backdrop = this.buildBackdrop();
        System.gc();
        // Called after the icons are loaded, since paintContent and handlePointer read their
        // sizes.
        this.setActive(true);
    }

    /**
     * Запускает игровой таймер.
     */
    public final void startLayout() {
        // Needs gameState and sound, which onEnter sets.
        this.gameState.resume();
        this.sound.begin(50);
    }

    /**
     * Вызывается системой отрисовки когда необходимо обновить содержимое
     * экрана.
     */
    public final void paintContent(Graphics graph) {
        // Anchor 0x14 is TOP|LEFT in MIDP. The image is drawn below the default spacing, which
        // matches the reduced height buildBackdrop gives it.
        if (this.backdrop != null) {
            graph.drawImage(this.backdrop, 0, GameScene.getDefaultSpacing(), 0x14);
        }

        // делаем перебор всех шариков (матрица), а затем учитываем события +
        // анимацию для них; uX-uY - точки в игровом поле в системе
        // координат матрицы
        boolean isExplosionComplete = false;
        // This loop draws and also advances the cell codes. Moving gems step once per repaint,
        // while explosions step by elapsed time.
        for (int uX = 0; uX < 10; uX++) {
            for (int uY = 0; uY < 10; uY++) {
                if (this.grid[uX][uY] >= 0) {
                    // Example: code 300 gives colorIndex 2 and shade 3, and code 303 gives shade
                    // 0.
                    if (this.grid[uX][uY] > 99) { // Вычисляем тот переходной
                                                  // спрайт, который
                                                  // необходим шарику при
                                                  // перемещении с одного
                                                  // места на другое
                        this.colorIndex = (this.grid[uX][uY] / 100) - 1;
                        this.shade = 3 - (this.grid[uX][uY] % 100);
                    }
                    // The frame is one pixel larger than the cell on each side.
                    if (uX == this.cursorX && uY == this.cursorY) {
                        common.GraphicsHelper.drawFramedBox(graph, this.cursorX * Layout.cellSize + Layout.offsetX - 1,
                                this.cursorY * Layout.cellSize + Layout.offsetY - 1, Layout.cellSize + 2,
                                Layout.cellSize + 2, 5, 1, frameColors);
                    }
                    if (this.swapPending) { // Текущий шаг - мы можем сделать
                                            // перемещение шарика на любое
                                            // другое место
                        common.GraphicsHelper.drawFramedBox(graph, this.swapFromX * Layout.cellSize + Layout.offsetX - 1,
                                this.swapFromY * Layout.cellSize + Layout.offsetY - 1, Layout.cellSize + 2,
                                Layout.cellSize + 2, 1, 1, frameColors);
                    }
                    // обычный, специальный или перемещающийся шарик
                    if (this.grid[uX][uY] <= 7 || this.grid[uX][uY] > 99) {
                        if (this.grid[uX][uY] > 99) { // шарик перемещается
                            graph.setColor(this.gemColors[this.shade][this.colorIndex]);
                        } else {
                            // Specials 5..7 read palette columns 5..7 of row 0.
                            graph.setColor(this.gemColors[0][this.grid[uX][uY]]);
                        }
                        graph.fillArc(uX * Layout.cellSize + Layout.offsetX, uY * Layout.cellSize + Layout.offsetY,
                                Layout.cellSize - 1, Layout.cellSize - 1, 0, 360);
                        graph.setColor(0x5C5C5C);
                        graph.drawArc(uX * Layout.cellSize + Layout.offsetX, uY * Layout.cellSize + Layout.offsetY,
                                Layout.cellSize - 1, Layout.cellSize - 1, 0, 360);
                        // The outline under the cursor is redrawn in frameColors[0] over the grey
                        // one.
                        if (uX == this.cursorX && uY == this.cursorY) {
                            graph.setColor(frameColors[0]);
                            graph.drawArc(uX * Layout.cellSize + Layout.offsetX, uY * Layout.cellSize + Layout.offsetY,
                                    Layout.cellSize - 1, Layout.cellSize - 1, 0, 360);
                        }
                        // The white stripes mark specials: 5 gets a horizontal line, 6 a vertical
                        // line and 7 both, each running from a quarter to three quarters of the
                        // cell.
                        graph.setColor(0xFFFFFF);
                        if (this.grid[uX][uY] == 5) { // по горизонтали
                            graph.drawLine(uX * Layout.cellSize + Layout.offsetX + Layout.cellSize / 4 + 1,
                                    uY * Layout.cellSize + Layout.offsetY + 2 * (Layout.cellSize / 4) + 1,
                                    uX * Layout.cellSize + Layout.offsetX + 3 * (Layout.cellSize / 4) + 1,
                                    uY * Layout.cellSize + Layout.offsetY + 2 * (Layout.cellSize / 4) + 1);
                        }
                        if (this.grid[uX][uY] == 6) { // по вертикали
                            graph.drawLine(uX * Layout.cellSize + Layout.offsetX + 2 * (Layout.cellSize / 4) + 1,
                                    uY * Layout.cellSize + Layout.offsetY + Layout.cellSize / 4 + 1,
                                    uX * Layout.cellSize + Layout.offsetX + 2 * (Layout.cellSize / 4) + 1,
                                    uY * Layout.cellSize + Layout.offsetY + 3 * (Layout.cellSize / 4) + 1);
                        }
                        if (this.grid[uX][uY] == 7) { // по горизонтали +
                                                      // перпендикулярно
                            graph.drawLine(uX * Layout.cellSize + Layout.offsetX + Layout.cellSize / 4 + 1,
                                    uY * Layout.cellSize + Layout.offsetY + 2 * (Layout.cellSize / 4) + 1,
                                    uX * Layout.cellSize + Layout.offsetX + 3 * (Layout.cellSize / 4) + 1,
                                    uY * Layout.cellSize + Layout.offsetY + 2 * (Layout.cellSize / 4) + 1); // РИСУЕМ
                                                                                                            // дважды
                                                                                                            // в
                                                                                                            // перпендикулярном
                                                                                                            // направлении
                            graph.drawLine(uX * Layout.cellSize + Layout.offsetX + 2 * (Layout.cellSize / 4) + 1,
                                    uY * Layout.cellSize + Layout.offsetY + Layout.cellSize / 4 + 1,
                                    uX * Layout.cellSize + Layout.offsetX + 2 * (Layout.cellSize / 4) + 1,
                                    uY * Layout.cellSize + Layout.offsetY + 3 * (Layout.cellSize / 4) + 1);
                        }
                    }
                    // Example: 300 becomes 301, 302, 303 and then 304 on successive paints; 304
                    // turns back into color 2 and sets settling. The listed values cover colors
                    // 0..4.
                    if (this.grid[uX][uY] > 99) {
                        this.grid[uX][uY]++; // продолжить анимацию движения
                                             // шарика
                        this.animating = true;
                        this.settling = false;
                        if (this.grid[uX][uY] == 104 || this.grid[uX][uY] == 204 || this.grid[uX][uY] == 304
                                || this.grid[uX][uY] == 404 || this.grid[uX][uY] == 504) { // возвращаем
                            this.grid[uX][uY] = (this.grid[uX][uY] / 100) - 1; // обычный
                                                                               // шарик
                            this.settling = true;
                        }
                    }
                    // Phase 10 moves to 11 once more than 50 ms have passed since flashStart, 11
                    // moves to 12 after 100 ms, and 12 empties the cell after 150 ms.
                    if (this.grid[uX][uY] == 10) { // начало взрыва, анимация
                                                   // взрыва (1-я фаза)
                        if (this.flashStart == -1) {
                            this.flashStart = System.currentTimeMillis();
                        }
                        // The explosion image is drawn 5 pixels up and left of the cell corner.
                        graph.drawImage(this.explosionImages[0], uX * Layout.cellSize + Layout.offsetX - 5,
                                uY * Layout.cellSize + Layout.offsetY - 5, 0x14);
                        if (System.currentTimeMillis() > this.flashStart + 50) {
                            this.grid[uX][uY]++;
                        }
                        this.animating = true;
                        this.settling = false;
                    } else if (this.grid[uX][uY] == 11) { // взрыв, фаза 2
                                                          // анимации
                        graph.drawImage(this.explosionImages[1], uX * Layout.cellSize + Layout.offsetX - 5,
                                uY * Layout.cellSize + Layout.offsetY - 5, 0x14);
                        // чтобы каждый новый кадр воспроизводился в нужное
                        // время
                        if (System.currentTimeMillis() > this.flashStart + 100) {
                            this.grid[uX][uY]++; // завершить анимацию, перейти
                                                 // к 3-й фазе взрыва
                        }
                        this.animating = true;
                        this.settling = false;
                    } else if (this.grid[uX][uY] == 12) {
                        // завершить взрыв, фаза 3 анимации
                        graph.drawImage(this.explosionImages[2], uX * Layout.cellSize + Layout.offsetX - 5,
                                uY * Layout.cellSize + Layout.offsetY - 5, 0x14);
                        // чтобы каждый новый кадр воспроизводился в нужное
                        // время
                        if (System.currentTimeMillis() > this.flashStart + 150) {
                            this.grid[uX][uY] = -1; // завершить анимацию,
                                                    // клетка становится пустой
                            isExplosionComplete = true;
                        }
                        this.animating = true;
                        // Only the final phase sets settling, so update drops gems into cells that
                        // have just become empty.
                        this.settling = true;
                    }
                } else if (uX == this.cursorX && uY == this.cursorY) {
                    common.GraphicsHelper.drawFramedBox(graph, this.cursorX * Layout.cellSize + Layout.offsetX - 1,
                            this.cursorY * Layout.cellSize + Layout.offsetY - 1, Layout.cellSize + 2,
                            Layout.cellSize + 2, 5, 1, frameColors);
                }
            }
        }
        // вычисления завершены
        if (isExplosionComplete) { // восстанавливаем таймер - время
                                   // воспроизведения кадров шариков
            this.flashStart = -1;
        }
        // выводим иконки
        graph.drawImage(this.menuIcon, GameScene.getScreenWidth() - this.menuIcon.getWidth(),
                GameScene.getScreenHeight() - this.menuIcon.getHeight(), 0x14);
        // Pause icon in the bottom-left corner; tapping it does the same as key -1000.
        graph.drawImage(this.pauseIcon, 0, GameScene.getScreenHeight() - this.pauseIcon.getHeight(), 0x14);
        if (this.gameState.isPaused()) { // перечеркиваем иконку паузы
            graph.setColor(0xED1C1C);
            // While paused, two red diagonals cross the icon between a quarter and three quarters
            // of its width.
            graph.drawLine(this.pauseIcon.getWidth() / 4, (GameScene.getScreenHeight() - this.pauseIcon.getHeight())
                    + 1, (this.pauseIcon.getWidth() / 4) * 3, GameScene.getScreenHeight() - 1);
            graph.drawLine((this.pauseIcon.getWidth() / 4) * 3,
                    (GameScene.getScreenHeight() - this.pauseIcon.getHeight()) + 1, this.pauseIcon.getWidth() / 4,
                    GameScene.getScreenHeight() - 1);
        }
    }

    /**
     * Вызывается системой при нажатии пользователем клавиши.
     * 
     * @param code код нажатой клавиши
     */
    public final void onKeyPressed(int code) {

        switch (code) {
            case -1005: // вверх
                // Arrow keys stop at the board edges, keeping the cursor within 0..9.
                if (this.cursorY != 0) {
                    this.cursorY--;
                }
                break;
            case -1004: // вниз
                if (this.cursorY != 9) {
                    this.cursorY++;
                }
                break;
            case -1003: // вправо
                if (this.cursorX != 9) {
                    this.cursorX++;
                }
                break;
            case -1002: // влево
                if (this.cursorX != 0) {
                    this.cursorX--;
                }
                break;
            case -1006: // действие
                // A pending selection takes priority, and swapGems clears it even when it rejects
                // the swap.
                if (this.swapPending) {
                    this.swapGems();
                    break;
                }
                // Only gem codes 0..7 react; empty, exploding and moving cells are ignored.
                if (this.grid[this.cursorX][this.cursorY] >= 0 && this.grid[this.cursorX][this.cursorY] <= 7) {
                    this.resolveMatches();
                }
                break;
            case -1001:
                // Same action as tapping the bottom-right menu icon.
                this.resources.load();
                break;
            case -1000:
                this.gameState.togglePause();
                break;
        }
        // Repaints after every key, including unhandled codes.
        GameScene.flushDisplay();
    }

    /**
     * Вызывает системой при обработки события нажатия на экран устройства (для
     * touch-screen систем).
     * 
     * @param screenX координата X нажатой точки
     * @param screenY координата Y нажатой точки
     * @return {@code true} если обработка произошла здесь
     */
    public final boolean handlePointer(int screenX, int screenY) {
        int boardScreenY;
        int boardScreenX;
        // The icon areas are checked first, so taps on the icons do not reach the board.
        if (screenY > GameScene.getScreenHeight() - this.menuIcon.getHeight()
                && screenX > GameScene.getScreenWidth() - this.menuIcon.getWidth()) {
            this.resources.load();
            return true;
        }
        if (screenY > GameScene.getScreenHeight() - this.pauseIcon.getHeight()
                && screenX < this.pauseIcon.getWidth()) {
            this.gameState.togglePause();
            return true;
        }
        boolean gemFound = false;
        // The comparisons are strict, so a point exactly on a cell border hits no cell. After a
        // hit, gemFound ends each later inner loop at once.
        for (boardScreenX = 0; boardScreenX < 10; boardScreenX++) {
            for (boardScreenY = 0; !gemFound && boardScreenY < 10; boardScreenY++) {
                if (screenX > boardScreenX * Layout.cellSize + Layout.offsetX
                        && screenX < (boardScreenX + 1) * Layout.cellSize + Layout.offsetX
                        && screenY > boardScreenY * Layout.cellSize + Layout.offsetY
                        && screenY < (boardScreenY + 1) * Layout.cellSize + Layout.offsetY) {
                    gemFound = true;
                    // The tap moves the cursor before acting, so the tapped cell follows the same
                    // rules as the action key.
                    this.cursorX = boardScreenX;
                    this.cursorY = boardScreenY;

                    if (this.swapPending) {
                        this.swapGems();
                    } else if (this.grid[this.cursorX][this.cursorY] >= 0 && this.grid[this.cursorX][this.cursorY] <= 7) {
                        this.resolveMatches();
                    }
                }
            }
        }
        // Returns false for taps outside both the board and the icons.
        return gemFound;
    }

    /**
     * Вызывается таймером для обновления информации на экране.
     */
    public final void update() {
        // Ticks are counted during animation too.
        this.turnTicks++;
        // A settled animation clears animating and drops gems; the next paint sets animating again
        // if animated cells remain.
        if (this.animating) {
            if (this.settling) {
                this.animating = false;
                this.dropGems();
            }
            GameScene.flushDisplay();
        } else if (this.getScore() / 200 >= this.level) {
            this.level++;
            this.requestLayout();
            this.backdrop = this.buildBackdrop();
            GameScene.flushDisplay();
        }
        // Spawn interval is 15 - level ticks: 14 ticks at level 1, 10 at level 5, and every tick
        // from level 14 on.
        if (15 - this.level <= this.turnTicks) {
            this.spawnRow();
        }
    }

    /**
     * Добавляет новый элемент.
     */
    private void spawnRow() {
        // Each spawn attempt adds one point, even when the column turns out to be full.
        this.turnTicks = 0;
        this.freeRow = -1;
        this.setScore(this.getScore() + 1);
        this.requestLayout();
        // The scan runs from the bottom up and keeps the first negative cell found. With rows 9
        // and 8 occupied, freeRow becomes 7. Exploding cells count as occupied.
        for (int i = 9; i >= 0; i--) {
            if (this.grid[this.nextColumn][i] < 0 && this.freeRow == -1) { // Ищем
                                                                           // свободную
                                                                           // строку
                this.freeRow = i;
            }
        }
        // A full target column ends the game. gameOver makes the end sequence run once, and
        // finishGame gets 5 or 6 depending on isRunning().
        if (this.freeRow == -1) {
            GameScene.flushDisplay();
            // Если игра еще не закончилась
            if (!this.gameOver) {
                this.gameOver = true;
                if (!this.isRunning()) {
                    this.gameState.release();
                    this.gameState.playIntro();
                    this.gameState.resume();
                    this.sound.stopTask();
                    this.finishGame(5);
                } else {
                    this.gameState.release();
                    this.gameState.playIntro();
                    this.gameState.resume();
                    this.sound.stopTask();
                    this.finishGame(6);
                }
            }
            return;
        }
        // A 1-in-40 chance gives a striped special 5, 6 or 7.
        if (Math.abs(this.random.nextInt()) % 40 == 0) {
            this.grid[this.nextColumn][this.freeRow] = 5 + (Math.abs(this.random.nextInt()) % 3);
        } else {
            // From level 3 on, ordinary gems pick among colors 0..4 instead of 0..3.
            if (this.level >= 3) {
                this.grid[this.nextColumn][this.freeRow] = Math.abs(this.random.nextInt()) % 5;
            } else {
                this.grid[this.nextColumn][this.freeRow] = Math.abs(this.random.nextInt()) % 4;
            }
        }
        this.nextColumn++;
        if (this.nextColumn == 10) {
            this.nextColumn = 0;
        }
        GameScene.flushDisplay();
    }

    /**
     * Проверяет соседние клетки на наличие таких же элементов и задает им
     * признак -2. Затем, на основе этого признака эти цветные шарики
     * убираются с доски. После этого запускается функция обновления грида.
     */
    private void resolveMatches() {
        // The value is read before the cell is overwritten with the -2 mark.
        int element = this.grid[this.cursorX][this.cursorY]; // Получаем элемент,
                                                             // находящийся на
                                                             // пересечении
        // курсора
        this.grid[this.cursorX][this.cursorY] = -2; // сразу отмечаем тем
                                                    // значением, которое
        // не может лежать в матрице, те
        // как будто здесь пустое
        int matches = 0; // ноль совпадений
        boolean done = false;
        // Passes repeat until one changes nothing. Each productive pass marks at least one cell,
        // so the loop ends within 100 passes.
        while (!done) {
            boolean check = false; // были ли изменения на этом проходе
            // двойной цикл - которые проходится и проверяет наличие таких же
            // шариков
            for (int col = 0; col < 10; col++) {
                for (int row = 0; row < 10; row++) {
                    // Specials clear lines through the cursor instead of matching colors.
                    if (element > 4) { // это специальный шарик!
                        switch (element) {
                            case 5: // По горизонтали
                            {
                                // Each cell in the cursor row holding 0..6 becomes phase 10 and
                                // scores 1. A converted cell no longer passes the < 7 test, so the
                                // repeated outer passes add nothing.
                                for (int i = 0; i < 10; i++) {
                                    // если клетка не пуста и значение меньше 7
                                    if (this.grid[i][this.cursorY] < 7
                                            && this.grid[i][this.cursorY] >= 0) {
                                        this.setScore(this.getScore() + 1);
                                        this.grid[i][this.cursorY] = 10;// взрыв
                                    }
                                }
                                break;
                            }
                            case 6: // По вертикали
                            {
                                for (int i = 0; i < 10; i++) {
                                    // если клетка не пуста и значение меньше 7
                                    if (this.grid[this.cursorX][i] < 7
                                            && this.grid[this.cursorX][i] >= 0) {
                                        this.setScore(this.getScore() + 1);
                                        this.grid[this.cursorX][i] = 10;
                                    }
                                }
                                break;
                            }
                            // Code 7 clears both the row and the column; the cursor cell itself is
                            // -2 and is not scored here.
                            case 7: {
                                for (int i = 0; i < 10; i++) {
                                    // если клетка не пуста и значение меньше 7
                                    if (this.grid[i][this.cursorY] < 7
                                            && this.grid[i][this.cursorY] >= 0) {
                                        this.setScore(this.getScore() + 1);
                                        this.grid[i][this.cursorY] = 10;
                                    }
                                }
                                for (int i = 0; i < 10; i++) {
                                    // если клетка не пуста и значение меньше 7
                                    if (this.grid[this.cursorX][i] < 7
                                            && this.grid[this.cursorX][i] >= 0) {
                                        this.setScore(this.getScore() + 1);
                                        this.grid[this.cursorX][i] = 10;
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // Ищем соседние шарики того же цвета
                    else {
                        // A cell equal to element with a -2 neighbour in any of the four
                        // directions becomes -2. It then no longer equals element, so matches
                        // counts each marked cell once, not counting the tapped one.
                        if (row < 9 && this.grid[row + 1][col] == -2 && this.grid[row][col] == element) {
                            this.grid[row][col] = -2;
                            check = true;
                            matches++;
                        }
                        if (row > 0 && this.grid[row - 1][col] == -2 && this.grid[row][col] == element) {
                            check = true;
                            this.grid[row][col] = -2;
                            matches++;
                        }
                        if (col < 9 && this.grid[row][col + 1] == -2 && this.grid[row][col] == element) {
                            check = true;
                            this.grid[row][col] = -2;
                            matches++;
                        }
                        if (col > 0 && this.grid[row][col - 1] == -2 && this.grid[row][col] == element) {
                            this.grid[row][col] = -2;
                            check = true;
                            matches++;
                        }
                    }
                }
            }
            // A pass with no changes means the group is complete.
            if (!check) {
                done = true;
            }
        }
        // сколько таких шариков нашли?
        if (matches < 2 && element < 5) {
            for (int i = 0; i < 10; i++) {
                for (int j = 0; j < 10; j++) {
                    if (this.grid[i][j] == -2) {
                        this.grid[i][j] = element;
                    }
                }
            }
            if (this.grid[this.cursorX][this.cursorY] >= 0) {
                this.swapPending = true;
                this.swapFromX = this.cursorX;
                this.swapFromY = this.cursorY;
            }
        } else { // если нашли хотя бы 2 шарика - запускаем их взрыв,
                 // добавляем очки и обновляем поле
            this.setScore(this.getScore() + matches + 1);
            this.requestLayout();
            for (int col = 0; col < 10; col++) {
                for (int row = 0; row < 10; row++) {
                    // Every marked cell, including the tapped one, enters explosion phase 10.
                    if (this.grid[col][row] == -2) {
                        this.grid[col][row] = 10;
                    }
                }
            }
            // Exploding cells are non-negative, so gems above them stay put. Once paintContent
            // empties those cells, update drops the gems.
            this.dropGems();
        }
        // обновление экрана
        GameScene.flushDisplay();
    }

    /**
     * Сдвигает шарики в каждой колонке вниз, заполняя пустые клетки под ними.
     */
    private void dropGems() {
        // Each column settles on its own.
        for (int col = 0; col < 10; col++) {
            boolean done = false;
            while (!done) {
                boolean moved = false;
                boolean dropGems = false;
                // Scanning bottom-up, the first negative cell turns dropGems on, and every gem
                // above it then moves down one row in the same pass. Example: rows 9..6 holding A,
                // empty, B, C become A, B, C, empty after one pass.
                for (int row = 9; row >= 0; row--) {
                    if (this.grid[col][row] >= 0) { // клетка занята шариком
                        if (dropGems == true && row < 9) {
                            this.grid[col][row + 1] = this.grid[col][row]; // сдвигаем
                                                                           // шарик
                            this.grid[col][row] = -1;
                            dropGems = true;
                            moved = true;
                        }
                    }
                    // найдена пустая клетка
                    if (this.grid[col][row] < 0 && dropGems == false) {
                        dropGems = true;
                    }
                }
                // Repeats until a pass moves nothing, which closes gaps of any height.
                if (moved) {
                    done = false;
                } else {
                    done = true;
                }
            }
        }
    }

    /**
     * Пытается поменять местами выбранный ранее шарик и шарик под курсором.
     * Если они не поддаются обмену - ничего не происходит.
     */
    private void swapGems() {
        // Cleared first, so every outcome ends the selection.
        this.swapPending = false;
        // Choosing the selected cell again just deselects it.
        if (this.swapFromX != this.cursorX || this.swapFromY != this.cursorY) {
            // The target must be an ordinary color 0..4; specials, empty cells and animating cells
            // only cancel the selection.
            if (this.grid[this.cursorX][this.cursorY] >= 0 && this.grid[this.cursorX][this.cursorY] < 5) {
                int tmp = this.grid[this.swapFromX][this.swapFromY];
                // Each cell takes the other's color as a step-0 moving code. Example: source 1 and
                // target 3 become 400 and 200, which settle as 3 and 1 after four paints.
                this.grid[this.swapFromX][this.swapFromY] = (this.grid[this.cursorX][this.cursorY] + 1) * 100;
                this.grid[this.cursorX][this.cursorY] = (tmp + 1) * 100;
                // A swap costs one point, and the score does not drop below 0.
                if (this.getScore() > 0) {
                    this.setScore(this.getScore() - 1);
                }
                this.requestLayout();
            }
        }
        GameScene.flushDisplay();
    }

    /**
     * Вызывается системой. При этом игра останавливает таймер и очищает все
     * ресурсы, с ним связанные.
     */
    public final void onLeave() {
        // Stops the timer before releasing the controller.
        this.sound.stopTask();
        this.gameState.release();
    }

    /**
     * Формирует случайный фон с облаками.
     */
    private Image buildBackdrop() {
        // Picks color pair 0..3 and 5..19 clouds.
        this.backdropIndex = Math.abs(this.random.nextInt() % 4);
        this.cloudCount = 5 + Math.abs(this.random.nextInt() % 15);
        // Составляем массив облачков
        this.cloudBoxes = new int[this.cloudCount][4];
        for (int i = 0; i < this.cloudCount; i++) {
            // Помещаем в массив: смещение по X и Y, ширину и высоту
            this.cloudBoxes[i][0] = Math.abs(this.random.nextInt() % GameScene.getScreenWidth());
            this.cloudBoxes[i][1] = Math.abs(this.random.nextInt() % GameScene.getScreenHeight());
            this.cloudBoxes[i][2] = 20 + Math.abs(this.random.nextInt() % 30);
            this.cloudBoxes[i][3] = 20 + Math.abs(this.random.nextInt() % 30);
        }
        // The height excludes the default spacing because paintContent draws the image at that
        // offset.
        Image newBackdrop = Image.createImage(GameScene.getScreenWidth(),
                GameScene.getScreenHeight() - GameScene.getDefaultSpacing());
        Graphics buffer = newBackdrop.getGraphics();
        buffer.setClip(0, 0, GameScene.getScreenWidth(), GameScene.getScreenHeight());
        // Рисуем фон
        buffer.setColor(this.backdropColors[this.backdropIndex][0]);
        buffer.fillRect(0, 0, GameScene.getScreenWidth(), GameScene.getScreenHeight());
        // Рисуем облака
        buffer.setColor(this.backdropColors[this.backdropIndex][1]);
        for (int i = 0; i < this.cloudCount; i++) {
            // Each cloud is a circle whose diameter is its stored width.
            buffer.fillArc(this.cloudBoxes[i][0], this.cloudBoxes[i][1], this.cloudBoxes[i][2], this.cloudBoxes[i][2],
                    0, 360);
        }
        return newBackdrop;
    }

    /**
     * Создаёт иконку, для использования в качестве иконки текущей игры.
     * 
     * @param soundIsActive не используется
     * @return Объект класс {@code Image} с требуемым изображением иконки
     */
    public final Image getHeaderImage(boolean soundIsActive) {
        // Same property switch as onEnter; it creates a new Game9Resource instead of using
        // assetLoader.
        if (GameDataReader.getBooleanProperty("com.Skiller.property.isLargeFilesSupport")) {
            return (new Game9Resource(this)).loadImage(0);
        } else {
            return this.getMenuController().loadImage("bubbles.png");
        }
    }

    /**
     * Вызывается системой при попытке получить название текущей игры.
     * 
     * @return Возвращает то название, в виде локализованной строки, которое
     *         будет использовать для обозначения текущей игры.
     */
    public final String getSubtitle() {
        return Strings.getString(Strings.titleText);
    }

    /**
     * Формирует информацию о текущей игровой сессии.
     * 
     * @return Массив объектов класса {@code String}, каждый из которых несет
     *         информацию о каком-либо параметре в текущей игровой сессии
     */
    protected final Object[] getHeaderData() {
        // Each header string is a localized label followed by the number.
        String scoreText = new StringBuffer().append(Strings.getString(Strings.scoreLabel)).append(this.getScore())
                .toString();

        String levelText = new StringBuffer().append(Strings.getString(Strings.levelLabel)).append(this.level)
                .toString();

        return new Object[] { scoreText, levelText };
    }

    /**
     * Освобождает все занятые игрой ресурсы.
     */
    public final void releaseResources() {
        // Drops the image references so they can be collected.
        this.menuIcon = null;
        this.explosionImages = null;
        this.backdrop = null;
        this.pauseIcon = null;
        if (this.assetLoader != null) {
            this.assetLoader.clearCache();
        }
    }

    /**
     * Вызывается системой при попытке получить строку состояния игры.
     * 
     * @return Строка состояния
     */
    public final String getDescription() {
        // Builds a fresh Game9Resource for each call.
        return (new Game9Resource(this)).readText();
    }

    /**
     * Приостанавливает воспроизведение звукового сопровождения.
     */
    public final void onPause() {
        // Needs the timer object set by onEnter.
        this.sound.advanceTask();
    }

    /**
     * Возобновляет воспроизведение звукового сопровождения.
     */
    public final void onResume() {
        // Counterpart of onPause on the same timer object.
        this.sound.finishTask();
    }

}
