/*
 * End-to-end play tests through the headless MIDlet, pressing keypad 4, 6 and 5 and '*' (ASCII
 * codes 52, 54, 53 and 42). Each test lays out a board with Harness.board, then presses keys or
 * calls the game's static methods directly. It checks the board, the chosen ball, the message and
 * the game-over flag.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {
    private static final int LEFT = 52, RIGHT = 54, FIRE = 53, STAR = 42;

    @Test
    public void cursorWrapsAndAChosenBallMovesAlongAPathThenBallsDrop() throws Exception {
        LinesGame game = Harness.start();
        short[] board = Harness.board(game, 0, 1);
        LinesGame.setCursor(game, 0);
        // Left from cell 0 wraps within the row to cell 8, and right then wraps back to 0.
        Harness.press(game, LEFT);
        assertEquals(8, LinesGame.getCursor(game));
        Harness.press(game, RIGHT);
        Harness.press(game, FIRE);
        assertEquals(0, LinesGame.getSelected(game));
        LinesGame.setCursor(game, 80);
        Harness.press(game, FIRE);
        Harness.waitFor(() -> !game.isBusy());
        assertEquals(1, board[80]);
        assertEquals(0, board[0]);
        assertEquals(-1, LinesGame.getSelected(game));
        // The moved ball plus the three dropped after a move with no line make four.
        assertEquals(4, Harness.balls(board));
    }

    @Test
    public void starStepsThroughTheBallsThatCanMoveAndSaysWhenNoneCan() throws Exception {
        LinesGame game = Harness.start();
        // Balls at 1 and 9 box in the ball at 0, so only cells 1 and 9 can move.
        Harness.board(game, 0, 1, 1, 2, 9, 3);
        Harness.press(game, STAR);
        assertEquals(1, LinesGame.getSelected(game));
        Harness.press(game, STAR);
        assertEquals(9, LinesGame.getSelected(game));
        Harness.press(game, STAR);
        assertEquals(-1, LinesGame.getSelected(game));
        // An empty board leaves nothing that can move, so '*' shows a message instead.
        Harness.board(game);
        Harness.press(game, STAR);
        assertTrue(game.message.isActive());
    }

    @Test
    public void aBlockedBallStaysWithAMessage() throws Exception {
        LinesGame game = Harness.start();
        // The ball at 0 has no empty neighbour, so findPath finds no route to 80.
        short[] board = Harness.board(game, 0, 1, 1, 2, 9, 3);
        LinesGame.setCursor(game, 0);
        Harness.press(game, FIRE);
        LinesGame.setCursor(game, 80);
        Harness.press(game, FIRE);
        assertTrue(game.message.isActive());
        assertEquals(1, board[0]);
        assertEquals(0, LinesGame.getSelected(game));
        // A failed move drops no balls, so the count stays at three.
        assertEquals(3, Harness.balls(board));
    }

    @Test
    public void linesAlongEachDirectionAndTheJokerRule() throws Exception {
        LinesGame game = Harness.start();
        // Five-cell lines through the centre cell 40 in each direction: a row, a column, a
        // diagonal with step 10 and an anti-diagonal with step -8.
        int[][] lines = {{36, 37, 38, 39, 40}, {4, 13, 22, 31, 40}, {0, 10, 20, 30, 40}, {72, 64, 56, 48, 40}};
        for (int[] line : lines) {
            short[] board = Harness.board(game);
            synchronized (game) {
                for (int i = 0; i < 4; i++) {
                    board[line[i]] = 3;
                }
                board[40] = 3;
                assertEquals(5, LinesGame.findLines(game, 40));
                board[line[0]] = 2;
                assertEquals(0, LinesGame.findLines(game, 40));
                // Covers four cases: a joker at the end completes the line; a joker carrying bit
                // 10 (colour 3) does not; a joker at the centre tries each colour and finds colour
                // 3.
                board[line[0]] = 8;
                assertEquals(5, LinesGame.findLines(game, 40));
                board[line[0]] = (short) (8 | 1 << (3 + 7));
                assertEquals(0, LinesGame.findLines(game, 40));
                board[line[0]] = 3;
                board[40] = 8;
                assertEquals(5, LinesGame.findLines(game, 40));
            }
        }
    }

    @Test
    public void aMoveThatClearsSixBallsDropsNothingAndMakesAJoker() throws Exception {
        LinesGame game = Harness.start();
        // Moving 12 to cell 3 fills cells 0 to 5 with colour 1, a run of six. That clears six
        // cells and starts the joker, and the ball at 80 is left alone because clearing drops
        // nothing.
        short[] board = Harness.board(game, 0, 1, 1, 1, 2, 1, 4, 1, 5, 1, 12, 1, 80, 2);
        LinesGame.setSelected(game, 12);
        LinesGame.setCursor(game, 3);
        Harness.press(game, FIRE);
        Harness.waitFor(() -> !game.isBusy());
        assertEquals(1, Harness.balls(board));
        Harness.waitFor(() -> {
            byte[] next = LinesGame.getNextBalls();
            return next[0] == 8 || next[1] == 8 || next[2] == 8;
        });
    }

    @Test
    public void aFullBoardEndsTheGameAndFireStartsANewOne() throws Exception {
        LinesGame game = Harness.start();
        short[] board = Harness.board(game);
        synchronized (game) {
            for (int i = 0; i < 81; i++) {
                // Diagonal neighbours differ by 4 or 2 modulo 7, so no run of two forms in any
                // direction either.
                board[i] = (short) ((i % 9 + 3 * (i / 9)) % 7 + 1); // no two neighbours alike
            }
            // After the ball moves from 0 to 1, cells 0, 40 and 80 are the only empty ones, so the
            // drop of three fills the board.
            board[1] = board[40] = board[80] = 0;
        }
        LinesGame.setSelected(game, 0);
        LinesGame.setCursor(game, 1);
        Harness.press(game, FIRE);
        Harness.waitFor(() -> LinesGame.isGameOver(game));
        assertEquals(81, Harness.balls(board));
        // Fire after game over starts a new game, whose opening drop leaves three balls.
        Harness.press(game, FIRE);
        Harness.waitFor(() -> game.state == 1 && !game.isBusy());
        assertFalse(LinesGame.isGameOver(game));
        assertEquals(3, Harness.balls(board));
    }
}
