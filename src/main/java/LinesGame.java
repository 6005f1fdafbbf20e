/*
 * Runs a nine-by-nine ball game as a MIDlet: seven ball colours plus a joker tile, balls moved
 * along paths of empty cells, and runs of five or more cleared. startApp builds the helper objects
 * once and starts a thread whose loop works under the object's lock about every 60 ms. Each pass
 * starts a new game when state is 2, feeds keys to the menu or the board cursor, steps the
 * animations, paints and updates the sound. The board, the next balls and the path are static
 * arrays that the helpers reach through static accessors. After a move, finishMove either flashes
 * the lines through the target cell or drops the three next balls and rolls new ones.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// The MIDlet: starts everything, owns the board and its rules, runs the frames and draws.
public final class LinesGame extends MIDlet implements Runnable {
    /**
     * Set by destroyApp; the run loop checks it once per frame and ends when it is true.
     */
    public static boolean exiting;
    /**
     * Set in startApp; the static methods that take no game argument work on this object.
     */
    static LinesGame instance;
    private static byte[][] texts;
    // Low byte the tile (0 empty, 1-7 colours, 8 joker), high byte the joker's used colours
    private static final short[] board = new short[81];
    /**
     * Colours for the next drop, shown in the preview; rollNextBalls only ever writes 1-7 here.
     */
    private static final byte[] nextBalls = new byte[3];
    /**
     * Filled by drawBackground with the next balls it has just drawn in the preview.
     */
    private static final byte[] drawnNextBalls = new byte[3];
    /**
     * Written by findPath: the target first and the start cell last.
     */
    private static final byte[] path = new byte[81];
    /**
     * Entry 0 is never used for drawing, because redrawTileAt draws no ball for tile 0.
     */
    private static final int[] BALL_COLORS = {0, 0xe02020, 0x20c020, 0x3050f0, 0xe0e020, 0xc030c0, 0x20c0c0, 0xf08020};
    // One pair a theme: background colour, cell colour
    private static final int[] THEME_COLORS = {0x102040, 0x304870, 0x203010, 0x486030, 0x301020, 0x603048, 0x303030, 0x585858};
    private final Random random = new Random();
    private GameScreen screen;
    private SoundPlayer sound;
    private Image backImage;
    private Graphics backGraphics;
    private BoardCursor boardCursor;
    private DropAnimation[] dropAnimations;
    private LineFlash lineFlash;
    private Background background;
    private MoveAnimation moveAnimation;
    private JokerAnimation jokerAnimation;
    ScrollingText message;
    /**
     * Shared with the LineFlash built in startApp; findLines fills it and clearLines passes it the
     * count.
     */
    private final byte[] lineCells = new byte[81];
    /**
     * Cells taken by the current drop, -1 for a ball not placed yet; isFree reads it so that two
     * dropped balls never share a cell.
     */
    private final int[] dropCells = new int[3];
    private int lineColor;
    /**
     * 0 menu, 1 playing, 2 new game wanted (see setState).
     */
    int state;
    /**
     * While above zero, each frame reads the keys and discards them, so presses made during the
     * delay have no effect.
     */
    private int delay;
    private int cursor;
    /**
     * Index of the chosen ball, or -1 when none is chosen.
     */
    private int selected;
    private boolean gameOver;
    private int menuItem;
    boolean musicOn = true;
    private int theme;
    private int drawnTheme;
    private int animTime;
    private int animFrame;

    protected final void startApp() {
        // Repeated startApp calls, such as a resume after pauseApp, return here so that the game
        // and its thread are not built twice.
        if (this.screen != null) {
            return;
        }
        instance = this;
        texts = loadTable("/texts.txt")[0];
        this.backImage = Image.createImage(176, 220);
        this.backGraphics = this.backImage.getGraphics();
        this.screen = new GameScreen(this);
        this.sound = new SoundPlayer();
        this.sound.volume = 5;
        this.sound.loadSounds();
        this.boardCursor = new BoardCursor(this);
        this.dropAnimations = new DropAnimation[3];
        this.lineFlash = new LineFlash(this, this.lineCells);
        this.background = new Background(this);
        this.moveAnimation = new MoveAnimation(this);
        this.jokerAnimation = new JokerAnimation(this);
        this.message = new ScrollingText(this);
        // State 2 makes the first frame call newGame.
        this.state = 2;
        Display.getDisplay(this).setCurrent(this.screen);
        // The thread starts last, so every field its frames use is already built.
        new Thread(this).start();
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        exiting = true;
    }

    public final void run() {
        while (!exiting) {
            long start = System.currentTimeMillis();
            // Each frame runs under the object's lock; code on other threads that takes the same
            // lock never sees a half-done frame.
            synchronized (this) {
                if (this.state == 2) {
                    this.newGame();
                }
                if (this.delay > 0) {
                    this.delay--;
                    this.screen.getKeyStates();
                } else if (this.state == 0) {
                    this.updateMenu(this.screen.getKeyStates());
                } else {
                    this.boardCursor.update();
                }
                if (this.state == 1) {
                    this.updateBoard();
                }
                this.paintScreen(this.screen.bindGraphics());
                this.screen.flushGraphics();
                this.sound.update(start);
            }
            try {
                // Aims for 60 ms frames but sleeps at least 10 ms: a 45 ms frame sleeps 15 ms, and
                // a 70 ms frame sleeps 10 ms.
                Thread.sleep(Math.max(10, 60 - (System.currentTimeMillis() - start)));
            } catch (InterruptedException e) {
            }
        }
    }

    private void updateBoard() {
        this.background.update();
        for (int i = 0; i < 3; i++) {
            this.dropAnimations[i].update();
        }
        this.lineFlash.update();
        this.moveAnimation.update();
        this.jokerAnimation.update();
        this.message.update();
        // A game ends only once every drop, flash and move has finished and no empty cell is left;
        // the gameOver flag keeps the message and sound from repeating.
        if (!this.gameOver && !this.isBusy() && this.countFree(0) == 0) {
            this.gameOver = true;
            this.showMessage(texts[8]);
            this.sound.endRound();
        }
    }

    private void newGame() {
        for (int i = 0; i < 81; i++) {
            board[i] = 0;
        }
        this.cursor = 40;
        this.selected = -1;
        this.gameOver = false;
        this.boardCursor.resetTick();
        this.lineFlash.reset();
        this.jokerAnimation.reset();
        this.message.stop();
        // Fresh drop and move animations replace any left over from the last game before the first
        // drop starts.
        for (int i = 0; i < 3; i++) {
            this.dropAnimations[i] = new DropAnimation(this, i);
        }
        this.moveAnimation = new MoveAnimation(this);
        // Rolls before dropping, so the opening drop places random balls, then rolls again so that
        // the preview shows the following three.
        this.rollNextBalls();
        this.dropBalls();
        this.rollNextBalls();
        // -1 matches no theme index from 0 to 3, so any comparison with the current theme sees a
        // change.
        this.drawnTheme = -1;
        this.state = 1;
    }

    private void rollNextBalls() {
        for (int i = 0; i < 3; i++) {
            // Gives 1 to 7, so a roll never yields a joker (8).
            nextBalls[i] = (byte) (1 + this.random.nextInt(7));
        }
    }

    // Empty cells that none of the first `drops` dropping balls has taken
    private int countFree(int drops) {
        int free = 0;
        for (int i = 0; i < 81; i++) {
            if (this.isFree(i, drops)) {
                free++;
            }
        }
        return free;
    }

    /**
     * Only the first drops entries of dropCells are checked; isFree(idx, 0) simply asks whether
     * the cell is empty.
     */
    private boolean isFree(int idx, int drops) {
        for (int i = 0; i < drops; i++) {
            if (this.dropCells[i] == idx) {
                return false;
            }
        }
        return board[idx] == 0;
    }

    private void dropBalls() {
        // Clears the previous drop's cells so that isFree does not count cells that are now on the
        // board anyway.
        for (int i = 0; i < 3; i++) {
            this.dropCells[i] = -1;
        }
        for (int i = 0; i < 3; i++) {
            // Ball i chooses evenly among the empty cells not taken by balls 0 to i-1; on a full
            // board the loop stops and the remaining balls are not dropped.
            int free = this.countFree(i);
            if (free == 0) {
                return;
            }
            int pick = this.random.nextInt(free);
            int idx = 0;
            // Skips taken cells and counts pick down on free ones only, thanks to the short
            // circuit. With free cells 2, 5 and 7 and pick 1: cell 2 makes pick 0 and steps on,
            // and cell 5 stops the loop, giving 5.
            while (!this.isFree(idx, i) || pick-- > 0) {
                idx++;
            }
            this.dropCells[i] = idx;
            this.dropAnimations[i].start(idx, nextBalls[i]);
        }
    }

    /**
     * The joker animation is not counted, so moves and game-over checks can happen while it runs.
     */
    final boolean isBusy() {
        for (int i = 0; i < 3; i++) {
            if (this.dropAnimations[i].isActive()) {
                return true;
            }
        }
        return this.lineFlash.isActive() || this.moveAnimation.isActive();
    }

    private void updateMenu(int keys) {
        // Bit 4 moves up and bit 8 moves down, wrapping over five items: adding 4 modulo 5 takes
        // item 0 to item 4.
        if ((keys & 4) != 0) {
            this.menuItem = (this.menuItem + 4) % 5;
        }
        if ((keys & 8) != 0) {
            this.menuItem = (this.menuItem + 1) % 5;
        }
        if ((keys & 16) == 0) {
            return;
        }
        // Item 0 resumes play; item 1 asks for a new game on the next frame; item 2 switches the
        // volume between 0 and 5; item 3 switches the music; item 4 quits.
        if (this.menuItem == 0) {
            setState(this, 1);
        } else if (this.menuItem == 1) {
            setState(this, 2);
        } else if (this.menuItem == 2) {
            this.sound.volume = this.sound.volume > 0 ? 0 : 5;
        } else if (this.menuItem == 3) {
            this.musicOn = !this.musicOn;
        } else {
            this.destroyApp(true);
            this.notifyDestroyed();
        }
    }

    private void drawMenu(Graphics g) {
        g.setColor(THEME_COLORS[this.theme * 2]);
        g.fillRect(0, 0, 176, 220);
        this.drawCentred(g, texts[7], 16);
        // The sound and music rows show a different text for each setting.
        byte[][] items = {texts[0], texts[1], texts[this.sound.volume > 0 ? 2 : 3], texts[this.musicOn ? 4 : 5], texts[6]};
        for (int i = 0; i < 5; i++) {
            if (i == this.menuItem) {
                g.setColor(THEME_COLORS[this.theme * 2 + 1]);
                // Rows are 20 px apart; the chosen row is backed by the theme's cell colour.
                g.fillRect(20, 44 + 20 * i, 136, 18);
            }
            this.drawCentred(g, items[i], 46 + 20 * i);
        }
        // Texts 14 to 18 form five lines at the foot of the menu, 13 px apart from y 150.
        for (int i = 14; i < 19; i++) {
            FontRenderer.drawText(g, texts[i], 8, 150 + 13 * (i - 14), -1);
        }
    }

    private void drawCentred(Graphics g, byte[] text, int y) {
        // A text 60 px wide on the 176 px screen starts at x 58.
        FontRenderer.drawText(g, text, (176 - FontRenderer.measureText(text)) / 2, y, -1);
    }

    public final void paintScreen(Graphics g) {
        if (this.state == 0) {
            this.drawMenu(g);
            return;
        }
        // Later layers draw over earlier ones, so the cursor and the message end up above the
        // board and the animations.
        this.background.paint(g);
        this.lineFlash.paint(g);
        this.moveAnimation.paint(g);
        this.jokerAnimation.paint(g);
        this.boardCursor.paint(g);
        this.message.paint(g);
    }

    public final void onShow() {
        this.screen.repaint();
    }

    public final void onHide() {
        // Hiding the screen during play switches to the menu, which also cues the menu music
        // through setState.
        if (this.state == 1) {
            setState(this, 0);
        }
    }

    public final void showMessage(byte[] text) {
        this.message.start(-1, 120, text, 2, 0, true);
    }

    static final GameScreen getScreen(LinesGame game) {
        return game.screen;
    }

    static final SoundPlayer getSound(LinesGame game) {
        return game.sound;
    }

    static final boolean isGameOver(LinesGame game) {
        return game.gameOver;
    }

    // 0 menu, 1 playing, 2 new game; the menu has its own music
    static final void setState(LinesGame game, int state) {
        // menuItem is reset and the sounds are cued only when the menu is actually entered or
        // left, so repeating the same state cues nothing.
        if (state == 0 && game.state != 0) {
            game.menuItem = 0;
            game.sound.cueMenu();
        } else if (state != 0 && game.state == 0) {
            game.sound.cueMenuStop();
        }
        game.state = state;
    }

    static final void setDelay(LinesGame game, int frames) {
        game.delay = frames;
    }

    static final int getCursor(LinesGame game) {
        return game.cursor;
    }

    static final void setCursor(LinesGame game, int idx) {
        game.cursor = idx;
    }

    static final int getSelected(LinesGame game) {
        return game.selected;
    }

    static final void setSelected(LinesGame game, int idx) {
        game.selected = idx;
    }

    static final byte[][] getTexts() {
        return texts;
    }

    static final short[] getBoard() {
        return board;
    }

    static final byte[] getNextBalls() {
        return nextBalls;
    }

    static final byte[] getDrawnNextBalls() {
        return drawnNextBalls;
    }

    static final byte[] getPath() {
        return path;
    }

    static final boolean isPlaying() {
        return instance.state == 1 && !instance.gameOver;
    }

    static final boolean isBackgroundMusicOn() {
        return instance.musicOn;
    }

    static final void onTrackChanged() {
        // The theme index follows the sound player's track, and the message shows the same text
        // that drawBackground uses as the level title.
        instance.theme = instance.sound.track;
        instance.showMessage(texts[10 + instance.theme]);
    }

    // Fire on a cell: choose the ball there, or move the chosen ball to it
    static final void activateCell(LinesGame game, int idx) {
        if (game.isBusy()) {
            return;
        }
        if (board[idx] != 0) {
            game.selected = idx;
            game.sound.cueStart();
        } else if (game.selected != -1) {
            int count = findPath(game.selected, idx);
            if (count > 0) {
                game.moveAnimation.start(count, board[game.selected]);
                game.selected = -1;
            } else {
                game.showMessage(texts[9]);
                game.sound.cueMove();
            }
        }
    }

    // The cell next to idx in direction 0 left, 1 right, 2 up, 3 down; -1 off the board
    private static int neighbour(int idx, int direction) {
        if (direction == 0) {
            return idx % 9 > 0 ? idx - 1 : -1;
        } else if (direction == 1) {
            return idx % 9 < 8 ? idx + 1 : -1;
        }
        idx += direction == 2 ? -9 : 9;
        return idx >= 0 && idx < 81 ? idx : -1;
    }

    // Shortest path through empty cells into path: [0] the target ... [count - 1] from; 0 when none
    private static int findPath(int from, int to) {
        byte[] previous = new byte[81];
        byte[] queue = new byte[81];
        for (int i = 0; i < 81; i++) {
            previous[i] = -1;
        }
        previous[from] = (byte) from;
        queue[0] = (byte) from;
        // Stops as soon as to has a parent, or when the queue runs dry.
        for (int head = 0, tail = 1; head < tail && previous[to] == -1; head++) {
            for (int direction = 0; direction < 4; direction++) {
                int next = neighbour(queue[head], direction);
                // Only empty cells are entered, so to has to be empty to be reached; activateCell
                // calls this only for an empty target.
                if (next != -1 && previous[next] == -1 && board[next] == 0) {
                    previous[next] = queue[head];
                    queue[tail++] = (byte) next;
                }
            }
        }
        if (previous[to] == -1) {
            return 0;
        }
        int count = 0;
        // Walks the parent links back from the target, so path runs from the target to the start.
        for (int idx = to; idx != from; idx = previous[idx]) {
            path[count++] = (byte) idx;
        }
        path[count++] = (byte) from;
        return count;
    }

    /**
     * A ball can move only when at least one of its four neighbours is empty.
     */
    private static boolean isSelectable(int idx) {
        if (board[idx] == 0) {
            return false;
        }
        for (int direction = 0; direction < 4; direction++) {
            int next = neighbour(idx, direction);
            if (next != -1 && board[next] == 0) {
                return true;
            }
        }
        return false;
    }

    static final boolean hasSelectableBalls() {
        // Starting the search after cell 80 makes it begin with cell 0.
        return nextSelectable(instance, 80) != -1;
    }

    static final int firstSelectable(LinesGame game) {
        return nextSelectable(game, 80);
    }

    // The next ball after idx that can move, wrapping; -1 when none
    static final int nextSelectable(LinesGame game, int idx) {
        // The loop runs to 81, so idx itself is checked last: a lone movable ball at idx returns
        // idx.
        for (int i = 1; i <= 81; i++) {
            if (isSelectable((idx + i) % 81)) {
                return (idx + i) % 81;
            }
        }
        return -1;
    }

    /**
     * Drops the joker bits and adds 10: colour 3 gives 13 and a joker gives 18, within the 11-18
     * range that redrawTileAt draws as a moving ball.
     */
    static final int movingTile(int color) {
        return (color & 0xff) + 10;
    }

    // After a move: clear the lines through idx, else drop the next balls
    static final void finishMove(LinesGame game, int idx) {
        // Repaints the target cell on the back image first. A move that clears lines drops nothing
        // and keeps the same next balls.
        setCellTile(game, idx, board[idx]);
        int count = findLines(game, idx);
        if (count > 0) {
            clearLines(count);
        } else {
            game.dropBalls();
            game.rollNextBalls();
        }
    }

    // A joker counts for every colour whose bit it does not carry yet
    private static boolean matches(int idx, int color) {
        int tile = board[idx] & 0xff;
        // For example, a joker carrying bit 10 no longer matches colour 3.
        return tile == color || tile == 8 && (board[idx] & 1 << (color + 7)) == 0;
    }

    // The cells of every run of five or more through idx, into the flash's cells; their count
    static final int findLines(LinesGame game, int idx) {
        // A plain tile tries only its own colour. A joker tries colours 1 to 7 in turn and uses
        // the first one that forms a line.
        int tile = board[idx] & 0xff;
        for (int color = tile == 8 ? 1 : tile; color <= tile; color++) {
            int count = 0;
            for (int direction = 0; direction < 4; direction++) {
                // Direction 0 steps (1, 0), 1 steps (0, 1), 2 steps (1, 1) and 3 steps (1, -1);
                // the index step is dx + 9 * dy, so direction 3 moves -8 a cell.
                int dx = direction == 1 ? 0 : 1;
                int dy = direction == 0 ? 0 : direction == 3 ? -1 : 1;
                int before = runLength(idx, -dx, -dy, color);
                int after = runLength(idx, dx, dy, color);
                // Four neighbours plus idx make at least five. Every direction that qualifies adds
                // its cells, so two crossing lines of five give 4 + 4 + 1 = 9.
                if (before + after >= 4) {
                    for (int k = -before; k <= after; k++) {
                        if (k != 0) {
                            game.lineCells[count++] = (byte) (idx + k * (dx + 9 * dy));
                        }
                    }
                }
            }
            if (count > 0) {
                // idx is added once, after all directions, so shared centre cells are not counted
                // twice.
                game.lineCells[count++] = (byte) idx;
                game.lineColor = color;
                return count;
            }
        }
        return 0;
    }

    private static int runLength(int idx, int dx, int dy, int color) {
        int length = 0;
        // Starts at the neighbour, so idx itself is never counted. Separate x and y bounds stop a
        // run at the board's edge instead of wrapping into another row.
        for (int x = idx % 9 + dx, y = idx / 9 + dy; x >= 0 && x < 9 && y >= 0 && y < 9 && matches(x + 9 * y, color); x += dx, y += dy) {
            length++;
        }
        return length;
    }

    static final void clearLines(int count) {
        if (count <= 0) {
            return;
        }
        // Uses the colour that findLines stored, so findLines must run first for the same cells.
        instance.lineFlash.start(count, instance.lineColor, 0, 0);
        instance.sound.incrementCounter();
        // More than five cleared cells, such as a six-ball line or two crossing lines, also starts
        // the joker animation with a random value from 0 to 2.
        if (count > 5) {
            instance.jokerAnimation.start(instance.random.nextInt(3));
        }
    }

    static final Image getBackImage(LinesGame game) {
        return game.backImage;
    }

    static final Graphics getBackGraphics(LinesGame game) {
        return game.backGraphics;
    }

    static final int getTheme(LinesGame game) {
        return game.theme;
    }

    static final int getDrawnTheme(LinesGame game) {
        return game.drawnTheme;
    }

    static final void setDrawnTheme(LinesGame game, int theme) {
        game.drawnTheme = theme;
    }

    static final void addAnimTime(LinesGame game, int time) {
        game.animTime += time;
    }

    static final int getAnimTime(LinesGame game) {
        return game.animTime;
    }

    static final void setAnimTime(LinesGame game, int time) {
        game.animTime = time;
    }

    static final int getAnimPeriod(LinesGame game) {
        return 4;
    }

    static final int getAnimFrame(LinesGame game) {
        return game.animFrame;
    }

    static final void setAnimFrame(LinesGame game, int frame) {
        game.animFrame = frame;
    }

    // The theme's background, the level, the 81 cells and the 3 preview slots
    static final void drawBackground(LinesGame game, Graphics g) {
        g.setColor(THEME_COLORS[game.theme * 2]);
        g.fillRect(0, 0, 176, 220);
        game.drawCentred(g, texts[10 + game.theme], 12);
        for (int i = 0; i < 81; i++) {
            drawCell(game, g, i, board[i], 0);
        }
        for (int i = 0; i < 3; i++) {
            // Preview slots sit at x 64, 80 and 96 on y 200, drawn in mode 2.
            drawTileAt(game, g, 64 + 16 * i, 200, nextBalls[i], 2);
            drawnNextBalls[i] = nextBalls[i];
        }
    }

    static final void setCellTile(LinesGame game, int idx, int tile) {
        // Draws on the back image only; the board array itself is not changed.
        drawCell(game, game.backGraphics, idx, tile, 0);
    }

    static final void drawCell(LinesGame game, Graphics g, int idx, int tile, int mode) {
        // The grid starts at (16, 40) with 16 px cells: cell 40 is column 4, row 4, drawn at (80,
        // 104).
        drawTileAt(game, g, 16 + 16 * (idx % 9), 40 + 16 * (idx / 9), tile, mode);
    }

    static final void drawTileAt(LinesGame game, Graphics g, int x, int y, int tile, int mode) {
        redrawTileAt(game, g, x, y, tile, mode, game.animFrame);
    }

    // Tiles: 0 empty, 1-7 balls, 8 joker, 9 and 10 marks (with mode 1 or 2 a step's arrow), 11-18 a ball in motion.
    // Mode 1 shows a ball smaller, so that blinking shows.
    static final void redrawTileAt(LinesGame game, Graphics g, int x, int y, int tile, int mode, int frame) {
        // Strips the joker's colour bits, which live above the low byte.
        tile &= 0xff;
        g.setColor(THEME_COLORS[game.theme * 2 + 1]);
        g.fillRect(x, y, 16, 16);
        g.setColor(THEME_COLORS[game.theme * 2]);
        g.drawRect(x, y, 15, 15);
        int size = mode == 1 ? 6 : 12;
        // A moving tile (11-18) is drawn as its colour or joker at a middle size of 8.
        if (tile > 10) {
            tile -= 10;
            size = 8;
        }
        if (tile == 9 || tile == 10) {
            int d = mode == 2 ? 5 : -5;
            g.setColor(0xffffff);
            // In mode 0, tile 9 draws a small square and tile 10 a square 6 px larger each way. In
            // other modes tile 10 draws a sideways arrow and tile 9 an upright one, with mode 2
            // pointing right or down and mode 1 left or up.
            if (mode == 0) {
                int r = 3 * (tile - 9);
                g.drawRect(x + 6 - r, y + 6 - r, 3 + 2 * r, 3 + 2 * r);
            } else if (tile == 10) {
                g.fillTriangle(x + 8 + d, y + 8, x + 8 - d, y + 3, x + 8 - d, y + 13);
            } else {
                g.fillTriangle(x + 8, y + 8 + d, x + 3, y + 8 - d, x + 13, y + 8 - d);
            }
        } else if (tile != 0) {
            // A joker cycles through the seven ball colours with frame: frame 0 shows colour 1,
            // frame 6 colour 7 and frame 7 colour 1 again.
            g.setColor(BALL_COLORS[tile == 8 ? 1 + frame % 7 : tile]);
            g.fillArc(x + 8 - size / 2, y + 8 - size / 2, size, size, 0, 360);
            if (tile == 8) {
                g.setColor(0xffffff);
                g.fillRect(x + 7, y + 7, 2, 2);
            }
        }
    }

    static final void drawCursor(LinesGame game, Graphics g, int idx, int tick) {
        int x = 16 + 16 * (idx % 9);
        int y = 40 + 16 * (idx / 9);
        // Ticks 0 and 1 draw white and later ticks yellow; two nested rectangles give a 2 px
        // outline.
        g.setColor(tick < 2 ? 0xffffff : 0xffff00);
        g.drawRect(x, y, 15, 15);
        g.drawRect(x + 1, y + 1, 13, 13);
    }

    // Reads a text resource: table 0 holds one entry a line
    static final byte[][][] loadTable(String name) {
        Vector lines = new Vector();
        try {
            InputStream in = LinesGame.class.getResourceAsStream(name);
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            // Reads raw bytes with no charset decoding. Carriage returns are dropped, so CRLF
            // files give the same entries; an empty line in the middle gives an empty entry.
            for (int b = in.read(); b != -1; b = in.read()) {
                if (b == '\n') {
                    lines.addElement(line.toByteArray());
                    line.reset();
                } else if (b != '\r') {
                    line.write(b);
                }
            }
            in.close();
            // Keeps a last line that has no newline after it.
            if (line.size() > 0) {
                lines.addElement(line.toByteArray());
            }
        } catch (Exception e) {
            throw new IllegalStateException(name);
        }
        byte[][] table = new byte[lines.size()][];
        lines.copyInto(table);
        return new byte[][][] {table};
    }
}
