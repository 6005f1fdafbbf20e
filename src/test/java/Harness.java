/*
 * Test helpers that start the LinesGame MIDlet in a headless emulator on first use, then poll
 * conditions with a 20-second limit, send timed key presses and set up boards. board() asks for a
 * new game and waits until its opening drop has settled. It then overwrites the static board under
 * the game's lock, so the frame loop never sees a half-built layout.
 */
import java.util.function.BooleanSupplier;

// Starts the real MIDlet once, headless, and waits on its frames.
final class Harness {
    static LinesGame start() throws Exception {
        // The lock lets only the first caller start the MIDlet, even when several tests start at
        // once.
        synchronized (Harness.class) {
            if (LinesGame.instance == null) {
                org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "LinesGame"});
            }
        }
        waitFor(() -> LinesGame.instance != null && LinesGame.instance.state == 1);
        return LinesGame.instance;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    static void press(LinesGame game, int keyCode) throws InterruptedException {
        // The sleep after the press gives the frame loop time to act on the key before the test
        // checks anything.
        Thread.sleep(400); // past any key delay
        LinesGame.getScreen(game).keyPressed(keyCode);
        Thread.sleep(200);
    }

    // A new game, then an empty board with the given balls: cell, tile, cell, tile ...
    static short[] board(LinesGame game, int... cellsAndTiles) throws InterruptedException {
        // The next frame calls newGame, which resets the game and drops three balls.
        game.state = 2;
        waitFor(() -> game.state == 1 && !game.isBusy());
        short[] board = LinesGame.getBoard();
        synchronized (game) {
            java.util.Arrays.fill(board, (short) 0);
            for (int i = 0; i < cellsAndTiles.length; i += 2) {
                board[cellsAndTiles[i]] = (short) cellsAndTiles[i + 1];
            }
        }
        return board;
    }

    static int balls(short[] board) {
        int count = 0;
        for (short tile : board) {
            count += tile != 0 ? 1 : 0;
        }
        return count;
    }
}
