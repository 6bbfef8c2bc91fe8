package unnamed;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class BattleBoard extends GameScreen2 implements Runnable {

    private int backgroundColor = 0xffffff;

    /**
     * Cell values. Ship pieces along the first grid index use 1-3, pieces
     * along the second grid index use 11-13; a hit piece adds 4.
     * The length of the ship and the index of the piece are kept in bytes 2 and 3.
     */
    private static final int NULL_SHIP = 0x0,
            H_FRONT = 0x1,
            H_MID = 0x2,
            H_BACK = 0x3,
            MISS = 0x4,
            H_HIT_FRONT = 0x5,
            H_HIT_MID = 0x6,
            H_HIT_BACK = 0x7,
            WATER = 0x9,
            SHOT = 0xa,
            V_FRONT = 0xb,
            V_MID = 0xc,
            V_BACK = 0xd,
            V_HIT_FRONT = 0xf,
            V_HIT_MID = 0x10,
            V_HIT_BACK = 0x11,
            /**
             * Destroyed ship pieces.
             */
            DEST_V_FRONT = 0x12,
            DEST_V_MID = 0x13,
            DEST_V_BACK = 0x14,
            DEST_H_FRONT = 0x15,
            DEST_H_MID = 0x16,
            DEST_H_BACK = 0x17;

    /**
     * Game phases.
     */
    private static final int PHASE_PLACEMENT = 1,
            PHASE_ATTACK = 2,
            PHASE_WAIT = 3;

    /**
     * Shot effects.
     */
    private static final int EFFECT_EXPLOSION = 0,
            EFFECT_SPLASH = 1;

    /**
     * Key codes.
     */
    private static final int KEY_SOFT_LEFT = -1000,
            KEY_SOFT_RIGHT = -1001,
            KEY_LEFT = -1002,
            KEY_RIGHT = -1003,
            KEY_DOWN = -1004,
            KEY_UP = -1005,
            KEY_FIRE = -1006;

    /**
     * Directions returned by HuntCell.nextDirection().
     */
    private static final int DIR_NONE = -2,
            DIR_UP = 0,
            DIR_DOWN = 1,
            DIR_LEFT = 2,
            DIR_RIGHT = 3;

    private int state = 0;

    /**
     * Ship lengths in placement order.
     */
    private static final int[] shipLengths = {2, 3, 3, 4, 5};

    private int shipIndex = 0;
    private int shipLength = shipLengths[shipIndex];

    private int totalShipCells = 0;

    private StringBuffer outbox;
    private String incoming;

    private PairGrid[] placedShips;
    private PairGrid[] enemyShips = null;

    private boolean messagePending = false;

    /**
     * Images & sprites
     *
     */
    private Image [] softkeyImages; //Arreglo para las imagenes de las softkeys

    private Image messageBubble = null; //Imagen para la burbuja del puesto de comando

    private Image [] backgroundImages; //Imagenes que se van intercambiando al atacar el jugador y maquina
    private Sprite  explosionSprite; //Disparo acertado al barco
    private Sprite splashSprite; //Disparo fallado al agua
    private Sprite tankSprite; //Piezas de los barcos
    private Sprite smokeSprite;
    private Sprite missSprite;

    /**
     * Overlay images.
     *
     * The left half of the selection image is the marker used on the player's
     * grid, the right half the one used on the enemy grid.
     */
    private Image selectionImage;
    //Imagen para el radar, mostrada durante el turno del rival
    private Image radarImage;

    /**
     * Knowledge tables. A table is a 2d grid of the game areas (10x10).
     *
     * Which grid is displayed is dependent on which phase is active.
     *
     */
    private int[][] playerGrid = null;
    /**
     * Grids are indexed [col][row]. enemyGrid starts empty and receives only shot results.
     */
    private int[][] enemyGrid = null;
    private int[][] shotGrid = null;
    /**
     * Always the same object as playerGrid or enemyGrid, or null during reset; other code compares
     * by identity.
     */
    private int[][] displayGrid = null;

    /**
     * Vector of information used for drawing smoke puffs (wounded ships)
     * 0=X, 1=Y, 2=image index
     */
    private Vector smokeEffects;
    private int bgIndex;

    private static int screenWidth = readIntProperty("com.Skiller.properties.screenWidth");
    private int boardY; //Y de referencia de toda esta grilla
    private int boardX; //X de referencia para la grilla :)
    private int cellSize; //Tama;o de la imagen superponible de la celda
    private int cursorCol; //Posicion en la columna
    private int cursorRow; //Posicion en la fila

    private boolean horizontal = false;
    private boolean isHost;
    private String opponentNick = "";
    private String playerNick = "";
    private int[] remainingShips = new int[2];
    private boolean sessionActive;
    private boolean inputEnabled;
    /**
     * -1 means no explosion is playing.
     */
    private int explosionFrame = -1; //Frames
    private int splashFrame = -1;
    private boolean peerReady;
    private boolean localReady;
    private boolean controlsEnabled = false;
    private boolean turnLocked = false;
    private int[] explosionSize;
    private int[] splashSize;
    private int[] tankSize;
    private int [] smokeSize;
    private int [] missSize;
    private int explosionX;
    private int explosionY;

    private boolean showRadar = true;

    private boolean waitingForPeer = false;

    private Random random = new Random();
    /**
     * A message held back until the current shot animation ends.
     */
    private String queuedMessage = null;

    //Cosas para la IA
    private Vector huntTargets;
    private int huntDirection;
    private boolean hunting;

    //Text to be displayed on softkeys    
    private String topLabel = "", centerLabel = "", rightLabel = "";
    private Stage11Data imageLoader = null;
    private String statusText;
    private String hintText;
    private FontStyle plainFont;
    private FontStyle boldFont;

    public BattleBoard() {
        huntTargets = new Vector();
        this.setSoundEnabled(true);
        this.setAnimating(true);
    }

    public final void startSession() {
        resetState();

        // When isConnected() is false, this side acts as host. The host, and single player, start
        // placing at once.
        isHost = !isConnected();
        setPhase(PHASE_PLACEMENT);

        if (isSinglePlayer()) {
            // shotGrid exists only in single player. It records the AI's own shots on playerGrid.
            shotGrid = new int[10][10];
            //Vacia la grilla de disparos de la maquina
            for (int row = 0; row < shotGrid.length; ++row) {
                for (int col = 0; col < shotGrid[row].length; ++col) {
                    shotGrid[row][col] = NULL_SHIP;
                }
            }
            beginPlacement();
        } else if (isHost) {
            beginPlacement();
        }
        System.gc();
    }

    /**
     * Returns a string representation of the placed ships.
     *
     * The string starts with "xPB" and the number of ships. Then comes, for each
     * ship, the coordinates of its first and its last tile, each number preceded
     * by the character "I".
     *
     * @return A string representation of the ships.
     */
    private String encodeShips() {
        // First part of the message is to declare what it is.
        StringBuffer sb = new StringBuffer("xPB" + placedShips.length);

        // Now for each ship, append it.
        for (int i = 0; i < placedShips.length; i++) {
            int pairs[][] = placedShips[i].getPairs();
            sb.append("I" + pairs[0][0] + "I" + pairs[0][1] + "I" + pairs[pairs.length - 1][0] + "I" + pairs[pairs.length - 1][1]);
        }

        // Return the string.
        return sb.toString();
    }

    /**
     * Sent only in multiplayer. The buffer is cleared either way, so the next queueMessage starts
     * a new message.
     */
    private void flushOutbox() {
        if (!isSinglePlayer()) {
            if (outbox != null) {
                saveProgress(outbox.toString());
            }
        }

        outbox = null;
    }

    /**
     * Fires at target cell.
     *
     * This will set up the animations etc to show the results of the shot.
     *
     * @return If cell was target of a hit
     */
    private boolean fireAt(int col, int row) {
        boolean miss = false;
        boolean hit = false;
        if (playerGrid[col][row] == NULL_SHIP) {
            miss = true;
            shotGrid[col][row] = WATER;
        } else {
            shotGrid[col][row] = SHOT; // We always know there is a ship there of some sort

            applyShot(playerGrid, col, row, false);

            hit = true;
        }
        //Muestra el efecto del disparo
        if (miss) {
            showShotEffect(EFFECT_SPLASH, col, row);
        } else {
            showShotEffect(EFFECT_EXPLOSION, col, row);
        }
        return hit;
    }

    /**
     * Runs one AI turn. With no hunt cells it fires at a random unshot cell; otherwise it probes
     * next to a remembered hit. hunting selects which hit to use: false takes the newest (last)
     * cell, and true goes back to the oldest (first).
     */
    public final void takeAiTurn() {
        if (huntTargets.size() == 0) {
            int col = random.nextInt(10);
            int row = random.nextInt(10);
            // shotGrid marks every cell the AI has already fired at (WATER or SHOT), so drawing
            // repeats until a fresh cell comes up.
            while (shotGrid[col][row] != NULL_SHIP) {
                col = random.nextInt(10);
                row = random.nextInt(10);
            }
            if (fireAt(col, row)) {
                checkWinner();
                hunting = false;
            } else {
                if (huntTargets.size() > 0) {
                    hunting = true;
                }
                return;
            }
        } else {
            HuntCell huntCell;
            if (hunting) {
                huntCell = (HuntCell) huntTargets.firstElement();
            } else {
                huntCell = (HuntCell) huntTargets.lastElement();
            }

            huntDirection = huntCell.nextDirection();
            // This cell has no direction left to try. It is dropped and the turn is retried 10 ms
            // later without firing.
            if (huntDirection == DIR_NONE) {
                hunting = false;
                huntTargets.removeElement(huntCell);
                scheduleTurn(10);
                return;
            }

            int x = huntCell.col;
            int y = huntCell.row;
            switch (huntDirection) {
                case DIR_UP:
                    --y;
                    break;
                case DIR_DOWN:
                    ++y;
                    break;
                case DIR_LEFT:
                    --x;
                    break;
                case DIR_RIGHT:
                    ++x;
                    break;
            }

            // After a hit, the position moves one more step in the same direction. If that cell is
            // off the board or already shot, the line cannot continue from the newest hit, so the
            // next turn returns to the oldest cell.
            if (fireAt(x, y)) {
                checkWinner();
                switch (huntDirection) {
                    case DIR_UP:
                        --y;
                        break;
                    case DIR_DOWN:
                        ++y;
                        break;
                    case DIR_LEFT:
                        --x;
                        break;
                    case DIR_RIGHT:
                        ++x;
                        break;
                }
                if (y < 0 || x < 0 || y == shotGrid[0].length || x == shotGrid.length || shotGrid[x][y] != NULL_SHIP) {
                    hunting = true;
                } else {
                    hunting = false;
                }
            } else {
                if (huntTargets.size() > 0) {
                    hunting = true;
                }
            }

            // A hunt cell stays in the list until all its directions are used up.
            if (!huntCell.hasMoreDirections()) {
                huntTargets.removeElement(huntCell);
            }
        }
    }

    public final void handleMessage(String ms) {
        queuedMessage = null;

        boolean animating = (explosionFrame > -1 || splashFrame > -1);
        // A message that arrives during a shot animation is stored and passed back to
        // handleMessage from onEvent, so the effects of two shots never overlap on screen. Only
        // the latest such message is kept.
        if (animating) {
            // Wait until any pending frame animations are done
            queuedMessage = ms;
            return;
        }
        //Marker boolean variables
        boolean reset = false;
        boolean known = false;
        boolean miss = false;

        int shotCol = -1;
        int shotRow = -1;

        // Unlock input.
        if (peerReady && localReady) {
            GameScreen2.setInputLocked(false);
        }

        //Process the string
        incoming = ms;
        while (incoming.length() > 0) {
            if (incoming.startsWith("xPE")) {
                incoming = incoming.substring("xPE".length());
            } else if (incoming.startsWith("xPB")) {//Battleship placement
                if (enemyShips == null) {
                    setInputLocked(true);// Lock screen

                    incoming = incoming.substring("xPB".length());

                    // Create array for ships.
                    int shipCount = readInt();
                    // There can be at most one ship per entry in shipLengths. A count of -1 from
                    // an unreadable token is rejected as well.
                    if (shipCount < 0 || shipCount > shipLengths.length) {
                        incoming = "";
                        break;
                    }
                    enemyShips = new PairGrid[shipCount];

                    // Now for every ship
                    for (int s = 0; s < shipCount; s++) {
                        // Get the first and the last tile of that ship.
                        int px1 = readInt(), py1 = readInt();
                        int px2 = readInt(), py2 = readInt();
                        int pairs[][];

                        // A ship must lie inside the 10x10 board, run along a single line, and
                        // list its lower tile first. Any other input discards all enemy ships and
                        // the rest of the message.
                        if (!onBoard(px1, py1) || !onBoard(px2, py2)
                                || px1 > px2 || py1 > py2 || (px1 != px2 && py1 != py2)) {
                            enemyShips = null;
                            incoming = "";
                            break;
                        }

                        // Fill in the tiles between point 1 and point 2.
                        if (px1 == px2) {
                            // Tiles run from py1 to py2 inclusive. Example: (2,3)-(2,5) yields
                            // (2,3), (2,4) and (2,5).
                            pairs = new int[py2 - py1 + 1][2];
                            for (int i = 0; i < pairs.length; i++) {
                                pairs[i][0] = px1;
                                pairs[i][1] = py1 + i;
                            }
                        } else {
                            pairs = new int[px2 - px1 + 1][2];
                            for (int i = 0; i < pairs.length; i++) {
                                pairs[i][0] = px1 + i;
                                pairs[i][1] = py1;
                            }
                        }
                        enemyShips[s] = new PairGrid(pairs);
                    }
                } else {
                    incoming = incoming.substring("xPB".length());
                    int skipCount = readInt();
                    for (int skip = 0; skip < skipCount * 4 && incoming.length() > 0; skip++) {
                        readInt();
                    }
                }
            } else if (incoming.startsWith("xSP")) { //Battleship set
                // "xSPack" shares the "xSP" prefix, so it must be tested first.
                if (!incoming.startsWith("xSPack")) {
                    incoming = incoming.substring("xSP".length());
                    if (!isSinglePlayer()) {

                        // The host sent its ships and "xSP" when it finished placing. The guest's
                        // "xSP" therefore only needs an acknowledgement, after which the host
                        // waits for the guest's first shot.
                        if (isHost) {
                            localReady = true; // The guest has placed its ships.
                            //Send back an acknowledgement message.
                            queueMessage("xSPack");
                            reset = true;
                            setPhase(PHASE_WAIT);
                        } else {
                            // peerReady marks that the host's ships and "xSP" have arrived. If the
                            // guest has already placed everything, it answers now with its own
                            // ships and "xSP"; otherwise placeShip sends them when the last ship
                            // is placed.
                            peerReady = true; // The opponent has placed its ships.

                            //Check if we are ready too.
                            if (localReady) {
                                queueMessage(encodeShips());
                                queueMessage("xSP"); // Send the SP message to confirm
                                sendEvent(35, 2);

                                reset = true;
                            }
                        }
                    } else {
                        //Send back an acknowledgement message.
                        queueMessage("xSPack");
                        reset = true;
                        setPhase(PHASE_WAIT);
                    }
                } else {
                    incoming = incoming.substring("xSPack".length());
                    // The acknowledgement lets the guest fire first.
                    setPhase(PHASE_ATTACK);
                }
            } else if (incoming.startsWith("xSA")) {//Set shot at
                incoming = incoming.substring("xSA".length());

                // This is the opponent's shot at the player's grid. An off-board position resets
                // the coordinates and stops parsing, so no effect is shown.
                shotCol = readInt();
                shotRow = readInt();

                if (!onBoard(shotCol, shotRow)) {
                    shotCol = -1;
                    shotRow = -1;
                    incoming = "";
                } else if (playerGrid[shotCol][shotRow] == NULL_SHIP) {
                    miss = true;
                } else {
                    applyShot(playerGrid, shotCol, shotRow, false);
                    known = true;
                }
            } else {
                incoming = "";
            }
        }

        // A finished game takes precedence. Otherwise only one outcome is acted on, in this order:
        // send the queued replies, show a hit, show a miss.
        if (!checkWinner()) {
            if (reset) {
                flushOutbox();
                return;
            } else if (known) {
                showShotEffect(EFFECT_EXPLOSION, shotCol, shotRow);
                return;
            } else if (miss) {
                showShotEffect(EFFECT_SPLASH, shotCol, shotRow);
                return;
            }
        } else {
            requestUpdate();
        }
    }

    /**
     * When smoke puffs exist and no animation is running, it pauses 250 ms before switching back
     * to the player's grid.
     */
    private void syncDisplayGrid() {
        if (displayGrid != playerGrid) {
            if (smokeEffects != null) {
                if (!isAnimating()) {
                    waitMillis(250);
                }
            }
            //Then, display our normal background
            displayGrid = playerGrid;
            bgIndex = 0;
        }
    }

    private void showShotEffect(int type, int posX, int posY) {
        switch (type) {
            case EFFECT_EXPLOSION: //Muestra la explosion. Acertaste al barco!
                explosionFrame = 0; //First up is explosion
                // Center the sprite
                explosionX = boardX + posX * cellSize + ((cellSize - explosionSprite.getWidth()) / 2);
                explosionY = boardY + posY * cellSize + ((cellSize - explosionSprite.getHeight()) / 2);
                break;
            case EFFECT_SPLASH://Muestra el splash. Fallaste el disparo!
                splashFrame = 0; //First up is splash.
                explosionX = boardX + posX * cellSize + ((cellSize - splashSprite.getWidth()) / 2);
                explosionY = boardY + posY * cellSize + ((cellSize - splashSprite.getHeight()) / 2);
                break;
        }
        // The radar stays hidden during the effect. onEvent turns it back on when the attack turn
        // ends.
        showRadar = false;
        repaint();
        if (!isAnimating()) {
            waitMillis(250);
        }
    }

    /**
     * Called on each animation tick. Status 4 ends the turn immediately.
     */
    public final void onEvent() {
        if (getStatus() == 4) {
            clearTurn();
            return;
        }
        //Animation time
        boolean doEndGame = false; //true cuando termina la animacion del disparo
        if (explosionFrame > -1) {
            explosionFrame++;
            // The frame counter runs one past the last frame to mark the end. The explosion
            // sequence has 5 entries, so the round ends when the counter reaches 5.
            if (explosionFrame == explosionSprite.getFrameSequenceLength()) {
                doEndGame = true;
            } else {
                requestUpdate();
            }
        } else if (splashFrame > -1) {
            splashFrame++;
            if (splashFrame == splashSprite.getFrameSequenceLength()) {
                doEndGame = true;
            } else {
                requestUpdate();
            }
        }

        // Are we done with the current round?
        if (doEndGame) {
            explosionFrame = -1;
            splashFrame = -1;
            clearTurn();
            requestUpdate();
            scheduleCheck(this, 500);

            // After the player's own shot, the turn passes to the opponent, and in single player
            // the AI fires 1000 ms later. After the opponent's shot lands, the player attacks
            // again.
            if (state == PHASE_ATTACK) {
                // Show radar
                showRadar = true;
                // Wait for the opponent's shot
                setPhase(PHASE_WAIT);
                // If this is in singleplayer mode, set schedule the computer to take its turn.
                if (isSinglePlayer()) {
                    scheduleTurn(1000);
                }
            } else {
                // Set player phase.
                setPhase(PHASE_ATTACK);
            }

            // If there is something from the queue, process that now.
            if (queuedMessage != null) {
                handleMessage(queuedMessage);
            }
        }

        // Check if smoke effect animation needs animating
        if (displayGrid == playerGrid) {
            if (smokeEffects != null) {
                for (int i = 0; i < smokeEffects.size(); i++) {
                    int smoke[] = (int[]) smokeEffects.elementAt(i);
                    smoke[2]++;
                    // Smoke frames wrap at the sequence length, which is 4 for {0,1,2,1}.
                    if (smoke[2] == smokeSprite.getFrameSequenceLength()) {
                        smoke[2] = 0;
                    }
                    smokeEffects.setElementAt(smoke, i);
                }

                repaint();
            }
        }
    }

    private boolean checkWinner() {
        String sb = "";

        // In multiplayer, the pending outbox, or "xPE" when nothing is queued, is passed with the
        // end-of-game event.
        if (!isSinglePlayer()) {
            // If no queued messages, send the end marker
            if (outbox == null) {
                sb = "xPE";
            } else {
                sb = outbox.toString();
            }
        }
        boolean over = false;
        if (remainingShips[0] == 0) { //Al rival se le acabaron los barcos
            stopSound();
            clearTurn();
            sendEvent(2, sb);
            over = true;
        } else if (remainingShips[1] == 0) { //Al jugador se le acabaron los barcos
            stopSound();
            clearTurn();
            sendEvent(3, sb);
            over = true;
        }
        // Once the game is over, waitingForPeer makes run() do nothing.
        waitingForPeer = over;
        return over;
    }

    /**
     * Parts are joined with "I" so that readInt on the receiving side stops after the last number
     * of one part, and the next tag starts cleanly. Example: "xSA3I4" followed by "xSP" gives
     * "xSA3I4IxSP".
     */
    private void queueMessage(String s) {
        if (outbox == null) {
            outbox = new StringBuffer();
        } else {
            outbox.append("I");
        }

        outbox.append(s);
    }

    /**
     * Applies one shot to a grid and its ship list. Returns true when a ship occupies the cell.
     */
    private boolean applyShot(int[][] grid, int col, int row, boolean removeHealth) {
        boolean hit = false;

        // The piece type is only the low 16 bits. The length and index bytes above it are kept, so
        // a hit piece still selects the right sprite frame.
        int value = grid[col][row] & 0xffff;

        //Reset value
        grid[col][row] = grid[col][row] & ~0xffff;

        //Convert to 'hit' values
        switch (value) {
            case NULL_SHIP:
                grid[col][row] = grid[col][row] | MISS;
                break;
            case H_FRONT:
                grid[col][row] = grid[col][row] | H_HIT_FRONT;
                break;
            case H_MID:
                grid[col][row] = grid[col][row] | H_HIT_MID;
                break;
            case H_BACK:
                grid[col][row] = grid[col][row] | H_HIT_BACK;
                break;
            case V_FRONT:
                grid[col][row] = grid[col][row] | V_HIT_FRONT;
                break;
            case V_MID:
                grid[col][row] = grid[col][row] | V_HIT_MID;
                break;
            case V_BACK:
                grid[col][row] = grid[col][row] | V_HIT_BACK;
                break;
        }

        PairGrid ships[];
        // removeHealth is true for the player's shot at the opponent (enemyGrid, enemyShips) and
        // false for a shot landing on the player (playerGrid, placedShips).
        if (removeHealth) {
            ships = enemyShips;
        } else {
            ships = placedShips;
        }

        //Checar los barcos si fueron golpeados
        for (int i = 0; i < ships.length; i++) {
            // Ships are checked in turn, and the loop stops at the first match. This is enough
            // because placeShip never lets two ships share a tile.
            if (ships[i].markMatch(col, row)) {
                hit = true;
                if (!removeHealth) { //le han golpeado un barco al jugador
                    // Add smoke target marker
                    if (smokeEffects == null) {
                        smokeEffects = new Vector();
                    }
                    int offsetY = (cellSize - smokeSprite.getHeight()) / 2;
                    int offsetX = (cellSize - smokeSprite.getWidth()) / 2;
                    smokeEffects.addElement(new int[]{
                                offsetX + boardX + (col * cellSize),
                                offsetY + boardY + (row * cellSize),
                                random.nextInt(smokeSprite.getFrameSequenceLength())});
                }
                // Check if ship has been fully marked
                if (ships[i].isComplete()) {
                    markSunkShip(grid, ships[i]);
                    //Dismiss ships
                    if (removeHealth) {
                        // Index 0 counts the opponent's ships and index 1 the player's.
                        // checkWinner ends the game when either count reaches 0.
                        remainingShips[0]--; //Barcos del rival
                    } else {
                        remainingShips[1]--; //Barcos del jugador
                    }

                    // Update display
                    refreshState();
                    if (isSinglePlayer() && !removeHealth) {
                        // Hunt cells that lie on the sunk ship's tiles are dropped, so the AI
                        // stops probing around a finished ship. huntDirection is reset to -1 for
                        // the next HuntCell.
                        Vector newHunt = new Vector();
                        int tiles[][] = ships[i].getPairs();

                        // Take out all tiles of the sunk ship from the hunt vector.
                        for (Enumeration e = huntTargets.elements(); e.hasMoreElements();) {
                            HuntCell origCell = (HuntCell) e.nextElement();
                            boolean keep = true;
                            for (int t = 0; t < tiles.length; t++) {
                                if (origCell.col == tiles[t][0] && origCell.row == tiles[t][1]) {
                                    keep = false;
                                    break;
                                }
                            }

                            if (keep) {
                                newHunt.addElement(origCell);
                            }
                        }

                        huntTargets = newHunt;
                        huntDirection = -1;
                    }
                } else {
                    // Ship has not been fully destroyed yet, so if we are removing health, set
                    // the tiles location to be the SHOT tile
                    if (removeHealth) {
                        // A hit on the enemy grid that does not sink the ship becomes plain SHOT,
                        // with no length or index bytes. The fog grid therefore shows only that
                        // something was struck until the ship sinks.
                        grid[col][row] = SHOT;
                    } else {
                        if (isSinglePlayer()) {
                            // The new hunt cell goes to the end of huntTargets. takeAiTurn takes
                            // the last element when hunting is false, so the next AI shot probes
                            // around this hit.
                            HuntCell huntFrom = new HuntCell(shotGrid, col, row, huntDirection);
                            huntTargets.addElement(huntFrom);
                        }
                    }
                }
                break;
            }
        }
        return hit;
    }

    /**
     * Rewrites every tile of a sunk ship with its DEST value plus length and index. Plain
     * assignment drops the earlier hit value and byte fields before the new fields are ORed in.
     */
    private void markSunkShip(int[][] grid, PairGrid shipPair) {
        //Fill in the appropriate values. Start from the leftmost
        int sunks[][] = shipPair.getPairs(); //leftmost value at index 0. Decending values to index max
        int firstVal, centerVal, lastVal;
        // Determine 'direction' or rot of ship
        if (shipPair.hasEqualSecondColumn()) {
            firstVal = DEST_H_FRONT;
            centerVal = DEST_H_MID;
            lastVal = DEST_H_BACK;
        } else {
            firstVal = DEST_V_FRONT;
            centerVal = DEST_V_MID;
            lastVal = DEST_V_BACK;
        }

        int length = shipPair.rowCount();
        if (length == 1) {
            grid[sunks[0][0]][sunks[0][1]] = centerVal;
            return;
        }
        // Mark the first tile
        grid[sunks[0][0]][sunks[0][1]] = firstVal;
        grid[sunks[0][0]][sunks[0][1]] = setByteField(grid[sunks[0][0]][sunks[0][1]], (byte) length, (byte) 2); // Byte 2 is the length of ship
        grid[sunks[0][0]][sunks[0][1]] = setByteField(grid[sunks[0][0]][sunks[0][1]], (byte) 0, (byte) 3); // Set 0 as the index.

        // Mark all the middle tiles (not the first or last)
        for (int i = 1; i < length - 1; i++) {
            grid[sunks[i][0]][sunks[i][1]] = centerVal;
            grid[sunks[i][0]][sunks[i][1]] = setByteField(grid[sunks[i][0]][sunks[i][1]], (byte) length, (byte) 2); // Byte 2 is the length of ship
            grid[sunks[i][0]][sunks[i][1]] = setByteField(grid[sunks[i][0]][sunks[i][1]], (byte) i, (byte) 3); // Set i as the index.
        }

        // Mark the last tile.
        grid[sunks[length - 1][0]][sunks[length - 1][1]] = lastVal;
        grid[sunks[length - 1][0]][sunks[length - 1][1]] = setByteField(grid[sunks[length - 1][0]][sunks[length - 1][1]], (byte) length, (byte) 2); // Byte 2 is the length of ship
        grid[sunks[length - 1][0]][sunks[length - 1][1]] = setByteField(grid[sunks[length - 1][0]][sunks[length - 1][1]], (byte) (length - 1), (byte) 3); // Set last index as the index.
    }

    private void beginPlacement() {
        // Flag for session running
        sessionActive = true;

        // Reset values
        refreshState();

        setPhase(PHASE_PLACEMENT);

        // Reset variables for battleship placement
        shipIndex = 0;
        shipLength = shipLengths[shipIndex];
        horizontal = false;

        if (!isSinglePlayer()) {
            scheduleEvent(30, 5, this);
            setInputLocked(true);// Lock screen
            setDirty(true);
        }
    }

    public final void loadImages() {
        if (player("com.Skiller.properties.isLargeFilesSupport")) {
            clearSprites();
            imageLoader = new Stage11Data();
            requestUpdate();

            softkeyImages = new Image[]{
                        imageLoader.loadImage(8),
                        imageLoader.loadImage(7),
                        imageLoader.loadImage(9)};

            requestUpdate();
            explosionSprite = new Sprite(
                    imageLoader.loadImage(2),
                    explosionSize[0], explosionSize[1]);

            // Special sequence for this gifanim.
            explosionSprite.setFrameSequence(new int[]{0, 1, 2, 1, 0});
            requestUpdate();
            //Carga la imagen para dibujar en el globo del puesto de control del jugador
            messageBubble = ImageIds.loadImage(ImageIds.MESSAGE_BUBBLE);

            // Index 0 is shown with the player's grid and index 1 with enemyGrid.
            backgroundImages = new Image[]{
                        imageLoader.loadImage(1),
                        imageLoader.loadImage(0)};
            requestUpdate();
            splashSprite = new Sprite(
                    imageLoader.loadImage(12),
                    splashSize[0], splashSize[1]);
            requestUpdate();
            tankSprite = new Sprite(
                    imageLoader.loadImage(11),
                    tankSize[0], tankSize[1]);
            requestUpdate();
            smokeSprite = new Sprite(
                    imageLoader.loadImage(6),
                    smokeSize[0], smokeSize[1]);
            requestUpdate();
            smokeSprite.setFrameSequence(new int[]{0, 1, 2, 1});
            requestUpdate();
            missSprite = new Sprite(
                    imageLoader.loadImage(3),
                    missSize[0], missSize[1]);
            requestUpdate();
            selectionImage = imageLoader.loadImage(5);
            requestUpdate();
            //Radar mostrado durante el turno del rival
            radarImage = imageLoader.loadImage(4);
            requestUpdate();

            initSprites();
        } else {
            softkeyImages = new Image[]{
                        transition("softkey_left.png"),
                        transition("softkey_center.png"),
                        transition("softkey_right.png")};
            explosionSprite = new Sprite(transition("exp.png"), explosionSize[0], explosionSize[1]);
            explosionSprite.setFrameSequence(new int[]{0, 1, 2, 1, 0});
            backgroundImages = new Image[]{
                        transition("bg_player.jpg"),
                        transition("bg_opponent.jpg")};
            splashSprite = new Sprite(transition("wetsplash.png"), splashSize[0], splashSize[1]);
            tankSprite = new Sprite(transition("tanks.png"), tankSize[0], tankSize[1]);
            smokeSprite = new Sprite(transition("smoke.png"), smokeSize[0], smokeSize[1]);
            smokeSprite.setFrameSequence(new int[]{0, 1, 2, 1});
            missSprite = new Sprite(transition("missHit.png"), missSize[0], missSize[1]);
            radarImage = transition("radar.png");
            messageBubble = transition("msg.png");
            selectionImage = transition("selection.png");
        }
        resetState();
    }

    private void resetState() {
        enemyShips = null;
        sessionActive = false;
        localReady = false;
        peerReady = false;

        controlsEnabled = true;
        waitingForPeer = false;
        turnLocked = false;
        showRadar = true;
        waitingForPeer = false;
        queuedMessage = null;
        smokeEffects = null;
        hunting = false;
        totalShipCells = 0;
        // Adds up the ship lengths: 2 + 3 + 3 + 4 + 5 = 17.
        for (int i = 0; i < shipLengths.length; i++) {
            totalShipCells += shipLengths[i];
        }
        // One slot per ship length, filled in order by placeShip.
        placedShips = new PairGrid[shipLengths.length]; // Maximum possible ship count is 5.
        shotGrid = null;
        playerGrid = new int[10][10]; // Player grid.
        enemyGrid = new int[10][10]; // Enemy grid (fog)
        displayGrid = null;
        // The fresh playerGrid differs from displayGrid, so syncDisplayGrid switches to it with
        // background 0.
        syncDisplayGrid();

        for (int i = 0; i < playerGrid.length; ++i) { // Update both grids with NULL_SHIP
            for (int j = 0; j < playerGrid[i].length; ++j) {
                playerGrid[i][j] = NULL_SHIP;
                enemyGrid[i][j] = NULL_SHIP;
            }
        }
        inputEnabled = true;

        //Initializing labels
        rightLabel = "</w>" + Strings.get(Strings.RIGHT_SOFTKEY);

        statusText = " " + Strings.get(Strings.PLACEMENT_STATUS);

        // If more than can be shown, cut the text and add full stops
        if (measureText(statusText) + GameScreen2.defaultStyle.getWidth() > screenWidth) {
            int charWidth = measureText("... ");
            // Remove elements from end of string until it all fits
            while (measureText(statusText) + GameScreen2.defaultStyle.getWidth() + charWidth > screenWidth) {
                statusText = statusText.substring(0, statusText.length() - 2);
            }

            // Add full-stops.
            statusText = statusText + "...";
        }

        // Hint text
        hintText = Strings.get(Strings.PLACEMENT_HINT);

        // Each side starts with one ship per entry in shipLengths, 5 each.
        remainingShips = new int[]{shipLengths.length, shipLengths.length};

        // Enable input.
        setInputEnabled(true);

        // Reset cursor locations
        cursorCol = 0;
        cursorRow = 0;

        // Reset other stuff.
        explosionFrame = splashFrame = -1;
        showRadar = true;
    }

    /**
     * Loads the icon from the large files. If not, still retain the old icon.
     */
    public final Image getIcon(boolean detail) {
        if (detail) {
            return new Stage11Data().loadIcon(10);
        }

        return transition("subIcon.png");
    }

    public final String getTitle() {
        return Strings.get(Strings.GAME_TITLE);
    }

    /**
     * Remembers whether a message was pending when the screen was paused.
     */
    public final void onPause() {
        messagePending = hasPendingMessage();
    }

    /**
     * Shows the message that was pending when the screen was paused.
     */
    public final void onResume() {
        if (messagePending) {
            showPendingMessage();
            messagePending = false;
        }
    }

    /**
     * Draws the board, the shot effects and the softkeys.
     * @param g
     */
    public final void paint4(Graphics g) {
        // In multiplayer, attack and placement mark the screen dirty on every frame.
        if (!isSinglePlayer()) {
            if (state == PHASE_ATTACK) {
                setDirty(true);
            } else if (state == PHASE_PLACEMENT) {
                setDirty(true);
            }
        }

        g.setColor(backgroundColor);
        g.fillRect(0, 0, getCanvasWidth(), getCanvasHeight());
        g.drawImage(backgroundImages[bgIndex], 0, getHudHeight(), Graphics.LEFT | Graphics.TOP);

        int xPos;
        int yPos;
        int cellValue;

        boolean sunk;
        boolean rotd;
        boolean drawImg;

        for (int j = 0; j < 10; ++j) {
            for (int i = 0; i < 10; ++i) {
                xPos = i * cellSize + boardX;
                yPos = j * cellSize + boardY;

                drawImg = false;
                sunk = false;
                rotd = true;

                // The piece type is only the low 16 bits. Bytes 2 and 3 hold the ship length and
                // piece index and are read below.
                cellValue = displayGrid[i][j] & 0xffff;
                switch (cellValue) {
                    case H_FRONT:
                    case H_HIT_FRONT:
                        drawImg = true;
                        rotd = true;
                        break;

                    case H_MID:
                    case H_HIT_MID:
                        drawImg = true;
                        rotd = true;
                        break;

                    case H_BACK:
                    case H_HIT_BACK:
                        drawImg = true;
                        rotd = true;
                        break;

                    case MISS:
                        missSprite.setFrame(0);
                        missSprite.setPosition(boardX + ((i * cellSize) + 1), boardY + (j * cellSize));
                        missSprite.paint(g);
                        break;

                    case SHOT:
                        missSprite.setFrame(1);
                        missSprite.setPosition(boardX + ((i * cellSize) + 1), boardY + (j * cellSize));
                        missSprite.paint(g);
                        break;

                    case V_FRONT:
                    case V_HIT_FRONT:
                        drawImg = true;
                        rotd = false;
                        break;

                    case V_MID:
                    case V_HIT_MID:
                        drawImg = true;
                        rotd = false;
                        break;

                    case V_BACK:
                    case V_HIT_BACK:
                        drawImg = true;
                        rotd = false;
                        break;

                    case DEST_V_FRONT:
                        rotd = false;
                        // fall through
                    case DEST_H_FRONT:
                        sunk = true;
                        drawImg = true;
                        break;

                    case DEST_V_MID:
                        rotd = false;
                        // fall through
                    case DEST_H_MID:
                        sunk = true;
                        drawImg = true;
                        break;

                    case DEST_V_BACK:
                        rotd = false;
                        // fall through
                    case DEST_H_BACK:
                        sunk = true;
                        drawImg = true;
                        break;
                }

                if (drawImg) {
                    int len = getByteField(displayGrid[i][j], (byte) 2);
                    int idx = getByteField(displayGrid[i][j], (byte) 3);

                    int spriteIndex = 0;
                    // Frames are grouped by ship length: length 2 uses frames 0-1, length 3 uses
                    // 2-4, length 4 uses 5-8 and length 5 uses 9-13. The loop adds the sizes of
                    // all shorter groups (2 + 3 + ... + (len - 1)) to find where this ship's group
                    // starts. Example: a length-4 ship at piece index 2 gets frame 2 + 3 + 2 = 7.
                    for (int l = 2; l < len; ++l) {
                        spriteIndex += l;

                    }
                    spriteIndex += idx;
                    // Sunk pieces are in the second half of the frames
                    if (sunk) {
                        // The second half of the frame sequence repeats the same layout for sunk
                        // pieces, so the offset is half the sequence length.
                        spriteIndex += tankSprite.getFrameSequenceLength() / 2;
                    }

                    //Images transform values
                    if (rotd) {
                        tankSprite.setTransform(Sprite.TRANS_NONE);
                    } else {
                        tankSprite.setTransform(Sprite.TRANS_MIRROR_ROT270);
                    }

                    tankSprite.setFrame(spriteIndex);
                    tankSprite.setPosition(xPos + (cellSize - tankSprite.getWidth()) / 2, yPos + (cellSize - tankSprite.getHeight()) / 2);
                    tankSprite.paint(g);
                }
            }
        }

        //Render smoke effects over ships that have been damaged atleast once.
        if (displayGrid == playerGrid) {

            if (smokeEffects != null) {
                for (int se = 0; se < smokeEffects.size(); se++) {
                    int[] smoke = (int[]) smokeEffects.elementAt(se);
                    smokeSprite.setFrame(smoke[2]);
                    smokeSprite.setPosition(smoke[0], smoke[1]);

                    smokeSprite.paint(g);
                }
            }
        }

        //Cursor selection
        if (state != PHASE_WAIT && inputEnabled) {
            // selectionImage holds two square markers side by side, each half the image width. The
            // left one is used on the player's grid and the right one on the enemy grid.
            int selectionGap = selectionImage.getWidth() / 2;
            // The clip keeps the markers inside the 10x10 board.
            g.setClip(boardX, boardY, cellSize * 10, cellSize * 10); //Asegura dibujar la seleccion del puntero solo en la grilla del tablero

            //Paint cursor selection, selectionImage holds both markers
            int selectionX = displayGrid == enemyGrid ? selectionGap : 0;
            g.drawRegion(selectionImage, selectionX, 0, selectionGap, selectionGap, 0,
                    boardX + (cursorCol * cellSize), boardY + (cursorRow * cellSize) - 1, Graphics.LEFT | Graphics.TOP);

            if (state == PHASE_PLACEMENT) {
                //Draw the extent of the current ship being placed.
                int offSet = 1;
                // Draws one marker for each further cell of the ship being placed, trimmed by one
                // pixel along the ship's direction.
                for (int ship = 1; ship < shipLength; ++ship) {
                    if (horizontal) {
                        g.drawRegion(selectionImage, selectionX + 1, 0, selectionGap - 1, selectionGap, 0,
                                offSet + boardX + ((cursorCol + ship) * cellSize),
                                boardY + (cursorRow * cellSize) - 1, Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.drawRegion(selectionImage, selectionX, 1, selectionGap, selectionGap - 1, 0,
                                boardX + (cursorCol * cellSize),
                                boardY + ((cursorRow + ship) * cellSize), Graphics.LEFT | Graphics.TOP);
                    }
                }
            }

            // Reset clip
            g.setClip(0, 0, getCanvasWidth(), getCanvasHeight());
        }

        if (explosionFrame > -1) { //dibuja la explosion (disparo acertado)
            // Draw explosion sprite
            explosionSprite.setFrame(explosionFrame);
            explosionSprite.setPosition(explosionX, explosionY);
            explosionSprite.paint(g);
        } else if (splashFrame > -1) { //dibuja el splash (disparo fallado)
            splashSprite.setFrame(splashFrame);
            splashSprite.setPosition(explosionX, explosionY);
            splashSprite.paint(g);
        }

        // Draw softkeys
        int top = 0;
        boolean draw = false; //Boolean para dibujar los textos de las softkeys

        // Softkey labels are drawn only when getStatus() is above 1.
        if (getStatus() > 1) {
            draw = true;
            // Centres the label vertically in the softkey image. Example: an image 20 pixels high
            // and a font 12 high put the text 16 pixels above the bottom.
            top = softkeyImages[1].getHeight() //Height of the images
                    - ((softkeyImages[1].getHeight() - measureHeight("S")) / 2);
        }

        //Right softkey
        g.drawImage(softkeyImages[2], getCanvasWidth(),
                getCanvasHeight(),
                Graphics.BOTTOM | Graphics.RIGHT);
        //Gets the width of thw text font of the rightLabel
        int width = measureText(rightLabel);
        int spacing = (softkeyImages[2].getWidth() - width) / 2; //Center the label on the image

        if (draw) { //If draw boolean is true, draw the right label
            drawText(g, rightLabel,
                    getCanvasWidth() - spacing - width,
                    getCanvasHeight() - top,
                    0, 0, getCanvasWidth(), getCanvasHeight());
        }

        g.setClip(0, 0, getCanvasWidth(), getCanvasHeight());

        //Center softkey
        g.drawImage(softkeyImages[1], getCanvasWidth() / 2, getCanvasHeight(), Graphics.BOTTOM | Graphics.HCENTER);
        width = measureText(centerLabel);
        if (draw) {
            drawText(g, centerLabel, (getCanvasWidth() / 2) - width / 2,
                    getCanvasHeight() - top, 0, 0, getCanvasWidth(), getCanvasHeight());
        }

        if (topLabel != null) {
            if (state == PHASE_PLACEMENT) {
                // Draw left softkey
                g.setClip(0, 0, getCanvasWidth(), getCanvasHeight());

                g.drawImage(softkeyImages[0], 0, getCanvasHeight(), Graphics.BOTTOM | Graphics.LEFT);
                width = measureText(topLabel);
                spacing = (softkeyImages[0].getWidth() - width) / 2;
                if (draw) {
                    drawText(g, topLabel, spacing, getCanvasHeight() - top, 0, 0, getCanvasWidth(), getCanvasHeight());
                }
            } else {
                //Pop up message bubble
                g.drawImage(messageBubble, 0, getCanvasHeight() - messageBubble.getHeight(), Graphics.LEFT | Graphics.TOP);
                // The bubble is crossed out in red unless isDeferred() holds.
                if (!isDeferred()) {
                    g.setColor(0xED1C1C);
                    //Cross out the message bubble
                    g.drawLine(messageBubble.getWidth() / 4, getCanvasHeight() - messageBubble.getHeight() + 1, (messageBubble.getWidth() / 4) * 3, getCanvasHeight() - 1);
                    g.drawLine((messageBubble.getWidth() / 4) * 3, getCanvasHeight() - messageBubble.getHeight() + 1, messageBubble.getWidth() / 4, getCanvasHeight() - 1);
                }
            }
        }

        g.setClip(0, 0, getCanvasWidth(), getCanvasHeight());

        //Draw the radar while waiting for the opponent's shot
        if (state == PHASE_WAIT && showRadar) {
            if (displayGrid == playerGrid) {
                g.drawImage(radarImage, boardX, boardY, Graphics.LEFT | Graphics.TOP);
            }
        }

        paintOverlay(g);
    }

    private boolean isExploding() {
        return explosionFrame > -1 || splashFrame > -1;
    }

    public final void handleKey(int keyCode) {
        if (keyCode == KEY_SOFT_RIGHT) {
            goBack();
            return;
        } else if (keyCode == KEY_SOFT_LEFT && !isExploding() && (state == PHASE_ATTACK || state == PHASE_WAIT)) {
            exitToMenu();
            return;
        }

        if (controlsEnabled) {
            //////////////LOS BOTONES ARRIBA, ABAJO, IZQ, DER, MANEJA LOS MOVIMIENTOS DE LA CASILLA A TRAVEZ DEL TABLERO
            switch (keyCode) {
                case KEY_DOWN:
                    if (inputEnabled) {
                        cursorRow++;

                        if (state == PHASE_PLACEMENT && !horizontal) {
                            // During vertical placement, the row range shrinks so the whole ship
                            // fits. A length-5 ship can start only on rows 0-5, and moving past
                            // row 5 wraps to 0.
                            if (cursorRow > (10 - shipLength)) {
                                cursorRow = 0;
                            }
                        } else {
                            if (cursorRow > 9) {
                                cursorRow = 0;
                            }
                        }
                    }
                    break;
                case KEY_UP:
                    if (inputEnabled) {
                        cursorRow--;

                        if (cursorRow < 0) {
                            if (state == PHASE_PLACEMENT && !horizontal) {
                                cursorRow = (10 - shipLength);
                            } else {
                                cursorRow = 9;
                            }
                        }
                    }
                    break;
                case KEY_LEFT:
                    if (inputEnabled) {
                        cursorCol--;

                        if (cursorCol < 0) {
                            if (state == PHASE_PLACEMENT && horizontal) {
                                cursorCol = (10 - shipLength);
                            } else {
                                cursorCol = 9;
                            }
                        }
                    }
                    break;
                case KEY_RIGHT:
                    if (inputEnabled) {
                        cursorCol++;

                        if (state == PHASE_PLACEMENT && horizontal) {
                            if (cursorCol > (10 - shipLength)) {
                                cursorCol = 0;
                            }
                        } else {
                            if (cursorCol > 9) {
                                cursorCol = 0;
                            }
                        }
                    }
                    break;
                case KEY_FIRE:
                    if (state == PHASE_PLACEMENT) {
                        toggleOrientation();
                    } else if (state == PHASE_ATTACK) {
                        // Only cells still NULL_SHIP on enemyGrid can be fired at. MISS, SHOT and
                        // sunk values all block a repeat shot.
                        if (enemyGrid[cursorCol][cursorRow] == NULL_SHIP) {
                            fireShot(cursorCol, cursorRow);
                            // When the game has ended, checkWinner has already passed the outbox
                            // with its event.
                            if (!checkWinner()) { // If no winner yet, send the shot
                                flushOutbox();
                            }
                        }
                    }
                    break;
                case KEY_SOFT_LEFT:
                    if (state == PHASE_PLACEMENT) {
                        placeShip(cursorCol, cursorRow, horizontal, true);
                    }
                    break;
            }
            repaint();
        }
    }

    public final boolean handlePress(int posX, int posY) {
        //Right softkey
        if (posY > getCanvasHeight() - softkeyImages[2].getHeight()
                && posX > getCanvasWidth() - softkeyImages[2].getWidth()) {
            goBack();
            return true;
        } else if (posY > getCanvasHeight() - softkeyImages[1].getHeight()
                && posX > (getCanvasWidth() - softkeyImages[1].getWidth()) / 2
                && posX < ((getCanvasWidth() - softkeyImages[1].getWidth()) / 2) + softkeyImages[1].getWidth()) {
            //Center command option button
            if (state == PHASE_PLACEMENT) {
                toggleOrientation();
            } else if (state == PHASE_ATTACK) {
                if (enemyGrid[cursorCol][cursorRow] == NULL_SHIP) {
                    fireShot(cursorCol, cursorRow);
                    if (!checkWinner()) { // If no winner yet, send the shot
                        flushOutbox();
                    }
                }
            }
            repaint();
            return true;
        } else if (posY > getCanvasHeight() - softkeyImages[0].getHeight()
                && posX < softkeyImages[0].getWidth()) {
            if (!isExploding() && (state == PHASE_ATTACK || state == PHASE_WAIT)) {
                exitToMenu();
                return true;
            }

            // Place the ship at the cursor.
            if (state == PHASE_PLACEMENT) {
                placeShip(cursorCol, cursorRow, horizontal, true);
                repaint();
            }
            return true;
        }
        else if (posX > boardX && posX < boardX + (cellSize * 10)
                && posY > boardY && posY < boardY + (cellSize * 10)) {
            if (state == PHASE_PLACEMENT) {
                // Integer division maps the touch pixel to a cell. Example: boardX 19, cellSize 20
                // and posX 65 give (65 - 19) / 20 = 2.
                cursorCol = (posX - boardX) / cellSize;
                cursorRow = (posY - boardY) / cellSize;

                if (horizontal) {
                    // Clamps the cursor so the ship fits on the board.
                    if (cursorCol > (10 - shipLength)) {
                        cursorCol = (10 - shipLength);
                    }
                } else {
                    if (cursorRow > (10 - shipLength)) {
                        cursorRow = (10 - shipLength);
                    }
                }
                requestUpdate();
            }
            else if (state == PHASE_ATTACK && inputEnabled) {
                cursorCol = (posX - boardX) / cellSize;
                cursorRow = (posY - boardY) / cellSize;
                requestUpdate();
            }
        }

        return false;
    }

    public final synchronized void handleKeyRelease(int keyCode) {
    }

    public final boolean handleDrag(int posX, int posY) {
        return false;
    }

    /**
     * Locks controls and cursor until onEvent hands the turn on. The shot is queued before it is
     * applied, so the caller's checkWinner finds it in the outbox.
     */
    private void fireShot(int col, int row) {
        // Lock controls and input until fired.
        controlsEnabled = false;
        inputEnabled = false;

        // Send the queued shot.
        if (!isSinglePlayer()) {
            queueMessage("xSA" + col + "I" + row);
        }

        if (applyShot(enemyGrid, col, row, true)) {
            showShotEffect(EFFECT_EXPLOSION, col, row);
            refreshState();
        } else {
            showShotEffect(EFFECT_SPLASH, col, row);
        }
    }

    private void toggleOrientation() {
        horizontal = !horizontal;

        if (horizontal) {
            // Moves the cursor back until the ship fits. Example: a length-4 ship at column 8
            // turned horizontal moves to column 6.
            while (cursorCol + shipLength > 10) {
                --cursorCol;
            }
        } else {
            while (cursorRow + shipLength > 10) {
                --cursorRow;
            }
        }

        requestUpdate();
    }

    /**
     * Places the current ship (length shipLength, slot shipIndex) with its front at (col, row).
     * fromLeftRight runs it along the first grid index, otherwise along the second; us selects the
     * player's grid and ships or the opponent's. An off-board or overlapping position is ignored
     * and shipIndex does not advance, which is what lets the random placement loops retry until
     * every ship fits.
     */
    private void placeShip(int col, int row, boolean fromLeftRight, boolean us) {
        boolean allowed = true;
        int[][] grid;
        PairGrid[] shipTiles;

        if (us) {
            grid = playerGrid;
            shipTiles = placedShips;
        } else {
            grid = enemyGrid;
            shipTiles = enemyShips;
        }

        if (fromLeftRight) {
            for (int i = 0; i < shipLength; ++i) {
                if (col + i >= 10 || grid[col + i][row] != NULL_SHIP) {
                    allowed = false;
                    break;
                }
            }
        } else {
            for (int i = 0; i < shipLength; ++i) {
                if (row + i >= 10 || grid[col][row + i] != NULL_SHIP) {
                    allowed = false;
                    break;
                }
            }
        }

        if (allowed) {
            // tiles[0] is the front, and tiles are filled front to back, so encodeShips sends the
            // lower coordinate first.
            int[][] tiles = new int[shipLength][2];
            tiles[0] = new int[]{col, row};

            if (fromLeftRight) {
                if (shipLength == 1) //Single
                {
                    grid[col][row] = H_MID;
                    grid[col][row] = setByteField(grid[col][row], (byte) 1, (byte) 2); // Byte 2 is the length of ship
                    grid[col][row] = setByteField(grid[col][row], (byte) 0, (byte) 3); // Set 0 as the index.
                } else {
                    grid[col][row] = H_FRONT;
                    grid[col][row] = setByteField(grid[col][row], (byte) shipLength, (byte) 2); // Byte 2 is the length
                    grid[col][row] = setByteField(grid[col][row], (byte) 0, (byte) 3); // Set 0 as the index.

                    for (int i = 1; i < shipLength - 1; ++i) {
                        grid[col + i][row] = H_MID;

                        // Set tile index for ship
                        tiles[i] = new int[]{col + i, row};

                        grid[col + i][row] = setByteField(grid[col + i][row], (byte) shipLength, (byte) 2); // Byte 2 is the length
                        grid[col + i][row] = setByteField(grid[col + i][row], (byte) i, (byte) 3); // Set index.
                    }

                    grid[col + (shipLength - 1)][row] = H_BACK;
                    grid[col + (shipLength - 1)][row] = setByteField(grid[col + (shipLength - 1)][row], (byte) shipLength, (byte) 2); // Byte 2 is the length
                    grid[col + (shipLength - 1)][row] = setByteField(grid[col + (shipLength - 1)][row], (byte) (shipLength - 1), (byte) 3); // Set index.

                    tiles[shipLength - 1] = new int[]{col + (shipLength - 1), row};
                }
            } else {
                if (shipLength == 1) //Single
                {
                    grid[col][row] = V_MID;
                    grid[col][row] = setByteField(grid[col][row], (byte) shipLength, (byte) 2); // Byte 2 is the length.
                    grid[col][row] = setByteField(grid[col][row], (byte) 0, (byte) 2);
                } else {
                    grid[col][row] = V_FRONT;
                    grid[col][row] = setByteField(grid[col][row], (byte) shipLength, (byte) 2); // Byte 2 is the length.
                    grid[col][row] = setByteField(grid[col][row], (byte) 0, (byte) 3); // Set 0 as index.

                    for (int i = 1; i < shipLength - 1; ++i) {
                        grid[col][row + i] = V_MID;

                        // Set tile location for the ship
                        tiles[i] = new int[]{col, row + i};

                        grid[col][row + i] = setByteField(grid[col][row + i], (byte) shipLength, (byte) 2); // Byte 2 is the length.
                        grid[col][row + i] = setByteField(grid[col][row + i], (byte) i, (byte) 3); // Set i as index.
                    }

                    grid[col][row + (shipLength - 1)] = V_BACK;
                    grid[col][row + (shipLength - 1)] = setByteField(grid[col][row + (shipLength - 1)], (byte) shipLength, (byte) 2); // Byte 2 is the length.
                    grid[col][row + (shipLength - 1)] = setByteField(grid[col][row + (shipLength - 1)], (byte) (shipLength - 1), (byte) 3); // Set last index as index.

                    tiles[shipLength - 1] = new int[]{col, row + (shipLength - 1)};
                }
            }
            shipTiles[shipIndex] = new PairGrid(tiles); // Set tile pair.
            shipIndex++;
            if (shipIndex < shipLengths.length) {
                shipLength = shipLengths[shipIndex];
            } else {
                if (us) {
                    cursorCol = 0;
                    cursorRow = 0;
                    inputEnabled = false;
                    requestUpdate();

                    // Finished placing.
                    shipLength = 1;

                    if (!isSinglePlayer()) {
                        // The guest may send its ships only after the host's ships have arrived.
                        // Otherwise handleMessage sends them on arrival.
                        if (!isHost && !isSinglePlayer()) {
                            localReady = true;
                            if (peerReady) { // The opponent has already placed its ships.
                                queueMessage(encodeShips());
                                queueMessage("xSP"); // Send the SP message to confirm
                                flushOutbox();
                            } else {
                                // Wait for the opponent.
                                setPhase(PHASE_WAIT);
                            }
                        } else { // Host has finished placing.
                            // The host sends its ships first and then waits for the guest's "xSP".
                            peerReady = true;
                            queueMessage(encodeShips());
                            queueMessage("xSP"); // Send the SP message to confirm
                            flushOutbox();
                            setPhase(PHASE_WAIT);
                        }
                    } else { // Randomize ships for the singleplayer mode
                        // In single player the opponent's ships are placed at random. enemyGrid
                        // serves here only as the overlap check and is then replaced by an empty
                        // grid, so the player sees fog and the ship positions live only in
                        // enemyShips.
                        enemyShips = new PairGrid[shipLengths.length];
                        shipIndex = 0;
                        shipLength = shipLengths[0];
                        while (shipIndex < shipLengths.length) {
                            placeShip(random.nextInt(10), random.nextInt(10), random.nextInt(2) == 1, false);
                        }
                        enemyGrid = new int[10][10];

                        setPhase(PHASE_ATTACK); // Reset and commence
                    }
                    refreshState();
                }
            }
            cursorCol = 0;
            cursorRow = 0;
        }
    }

    /**
     * Does nothing if the phase is unchanged. state starts at 0, which matches no phase, so the
     * first call always runs.
     */
    private void setPhase(int iphase) {
        if (iphase != state) {
            switch (iphase) {
                case PHASE_PLACEMENT:
                    topLabel = "</w>" + Strings.get(Strings.PLACE_SHIP_LABEL);
                    centerLabel = "</w>" + Strings.get(Strings.ROTATE_LABEL);
                    syncDisplayGrid();
                    break;
                case PHASE_ATTACK:
                    if (!isSinglePlayer()) {
                        sendEvent(30, 1);
                        setInputLocked(true);
                    }

                    topLabel = "</w>" + Strings.get(Strings.MENU_LABEL);
                    centerLabel = "</w>" + Strings.get(Strings.FIRE_LABEL);

                    // The attack phase shows enemyGrid with background 1. syncDisplayGrid switches
                    // back to playerGrid with background 0.
                    if (displayGrid != enemyGrid) {
                        clearTurn();
                        displayGrid = enemyGrid;
                        bgIndex = 1;
                    }

                    inputEnabled = true;
                    controlsEnabled = true;
                    break;
                case PHASE_WAIT:
                    if (!isSinglePlayer()) {
                        sendEvent(35, 2);
                        setInputLocked(true);
                    }

                    topLabel = "</w>" + Strings.get(Strings.MENU_LABEL);
                    centerLabel = "</w>" + Strings.get(Strings.ENEMY_TURN_LABEL);

                    // Default display
                    syncDisplayGrid();
                    break;
            }

            state = iphase;
            refreshState();
            repaint();
        }
    }

    /**
     * Reads one number up to the next "I" and consumes the number together with that separator. If
     * there is no "I", the whole rest is read and incoming becomes empty. A token that is not a
     * number yields -1, which onBoard and the ship count check reject. Example: "3I7IxPE" returns
     * 3 and leaves "7IxPE"; the next call returns 7 and leaves "xPE".
     */
    private int readInt() {
        int index = incoming.indexOf("I");
        int val;
        String str;

        if (index > -1) {
            str = incoming.substring(0, index);
            incoming = incoming.substring(index + 1);
        } else {
            str = incoming;
            incoming = "";
        }
        try {
            val = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            val = -1;
        }
        return val;
    }

    private static boolean onBoard(int col, int row) {
        return col >= 0 && col < 10 && row >= 0 && row < 10;
    }

    public final void restart() {
        resetState();
        if (isSinglePlayer()) {
            shotGrid = new int[10][10];
            huntTargets.removeAllElements();
        }
        beginPlacement();
    }

    public final void releaseResources() {
        releaseImages(softkeyImages);
        releaseImages(backgroundImages);

        explosionSprite = null;
        splashSprite = null;
        tankSprite = null;
        smokeSprite = null;
        missSprite = null;
        selectionImage = null;
        radarImage = null;

        if (imageLoader != null) {
            imageLoader.release();
        }
    }

    protected final Object[] buildItems() {
        Object msg[] = null; //Messages array

        if (sessionActive) {
            FontStyle redFont = new FontStyle(1, 4, 0, 0);

            if (state == PHASE_PLACEMENT) {
                // Status messageString
                if (!isSinglePlayer()) {
                    msg = new Object[]{
                                new Object[]{defaultStyle, redFont, statusText}
                            };
                } else {
                    msg = new Object[]{hintText};
                }
            } else {
                // List of objects.
                if (plainFont == null) {
                    plainFont = new FontStyle(0);
                    boldFont = new FontStyle(1);
                }

                msg = new Object[]{
                            new Object[]{boldFont, redFont, opponentNick}, redFont,
                            defaultStyle, redFont,
                            new Object[]{playerNick, redFont, plainFont}
                        };
            }
        }
        return msg;
    }

    /**
     * Sets the player names.
     *
     * @param pn The array to extract the names from
     */
    public final void setPlayerNames(String[] pn) {
        // pn[0] is the player and pn[1] the opponent. The state is refreshed only when a name
        // changes.
        String fn = GameScreen2.useStringId(pn[0]);
        String en = GameScreen2.useStringId(pn[1]);
        if (!en.equals(opponentNick) || !fn.equals(playerNick)) {
            opponentNick = en;
            playerNick = fn;
            refreshState();
        }
    }

    /**
     * Places all remaining player ships at random. beginPlacement passes this object to
     * scheduleEvent in multiplayer. placeShip rejects bad positions, so the loop repeats until
     * every ship fits.
     */
    public void run() {
        if (!waitingForPeer) {
            inputEnabled = false;
            controlsEnabled = false;
            while (shipIndex < shipLengths.length) {
                placeShip(random.nextInt(10), random.nextInt(10), random.nextInt(2) == 1, true);
            }
            controlsEnabled = true;
            inputEnabled = true;
            repaint();

            if ((isHost && !localReady) || (!isHost && !peerReady)) {
                if (!waitingForPeer) {
                    stopSound();
                    sendEvent(5, 5, 2);
                    setInputLocked(true);
                }
            }
        }
    }

    /**
     * Changes the layoutx and y depending upon the phone screen size.
     *
     */
    public final void layoutForScreen() {
        // Must run before loadImages, which cuts sprite frames using these size arrays. The board
        // spans 10 cells; example: width 240 puts it from x 19 to 219.
        switch (getCanvasWidth()) {
            case 176:
                if (getCanvasHeight() <= 208) {
                    //Coordinados de la pantalla
                    boardY = 44;
                    boardX = 14;

                    //Tama;os de la imagen de superposicion
                    cellSize = 15;
                } else {
                    boardX = 14;
                    boardY = 55;
                    cellSize = 15;
                }
                //Medidas base para la animacion de la pantalla
                explosionSize = new int[]{19, 25};
                splashSize = new int[]{15, 15};
                tankSize = new int[]{15, 15};
                smokeSize = new int[]{14, 14};
                missSize = new int[]{14, 14};
                break;
            case 240:
                boardY = 77;
                boardX = 19;
                cellSize = 20;

                explosionSize = new int[]{26, 34};
                splashSize = new int[]{20, 20};
                tankSize = new int[]{20, 20};
                smokeSize = new int[]{19, 19};
                missSize = new int[]{19, 19};

                break;
            case 320:
                boardY = 122;
                boardX = 25;
                cellSize = 27;

                explosionSize = new int[]{34, 44};
                splashSize = new int[]{27, 27};
                tankSize = new int[]{27, 27};
                smokeSize = new int[]{27, 27};
                missSize = new int[]{27, 27};

                break;

            case 360:
                boardY = 156;
                boardX = 28;
                cellSize = 30;

                explosionSize = new int[]{39, 51};
                splashSize = new int[]{30, 30};
                tankSize = new int[]{30, 30};
                smokeSize = new int[]{27, 27};
                missSize = new int[]{29, 29};

                break;
        }
    }

    /**
     * Returns the menu text from Stage11Data.
     *
     * @return The string from the controls text section
     */
    public final String getMenuText() {
        return new Stage11Data().getText();
    }

    public final void onBackground() {
    }

    /**
     * *********************************************************************************************************************
     * BEGIN Utilitary stuff. * **********************************************************************************************************************
     */
    /**
     * ORs a value into the byte at the designated offset.
     *
     * @param iValue The value to modify
     * @param iValToPlace The integer value to place at the offset
     * @param offset The byte offset (number of bits, sizeof(byte) * 8)
     * @return The modified int value
     */
    private static int setByteField(int iValue, byte iValToPlace, byte offset) {
        // The offset counts bytes and is turned into bits by shifting left by 3, so offset 2 lands
        // at bit 16 and offset 3 at bit 24. The field is ORed in rather than replaced, so it must
        // be zero beforehand; callers always assign the plain piece value first. Example:
        // setByteField(H_FRONT, 3, 2) gives 0x30001.
        return iValue | (iValToPlace << (offset << 3));
    }

    /**
     * Reads the low four bits of the byte at the designated offset.
     *
     * @param iValue The value to read from
     * @param offset The byte offset (number of bits, sizeof(byte) * 8)
     * @return The int value of the shifted byte value
     */
    private static int getByteField(int iValue, byte offset) {
        // Only the low four bits of the byte are read, so a stored field must stay within 0-15.
        // Ship lengths reach 5 and piece indexes reach 4, so both fit. Example:
        // getByteField(0x30001, 2) shifts right by 16 bits and returns 3.
        return (iValue >> (offset << 3)) & 0xf;
    }
    /**
     * *********************************************************************************************************************
     * END Utilitary stuff. * **********************************************************************************************************************
     */
}
