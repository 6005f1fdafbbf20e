/*
 * Walks a ball from path[count - 1] to path[0], the path being stored target first. start empties
 * the source on the board; a blink phase then marks each path cell with tile 9 while paint flashes
 * the ball at the source, and a move phase shifts the moving tile one cell per update until finish
 * places the ball at the target and hands control back to the game.
 */
import javax.microedition.lcdui.Graphics;

// Moves a ball along the found path, blinking it before the move.
public final class MoveAnimation {
    private int count;
    private int idx;
    private int color;
    private int shadowColor;
    private int moveIdx;
    private int targetIdx;
    private boolean blink;
    private boolean visible;
    private final LinesGame game;

    public MoveAnimation(LinesGame game) {
        this.game = game;
        this.count = 0;
    }

    public final void start(int count, int color) {
        this.count = count;
        this.idx = count - 1;
        this.color = color;
        this.shadowColor = LinesGame.movingTile(color);
        this.moveIdx = LinesGame.getPath()[this.count - 1];
        this.targetIdx = LinesGame.getPath()[0];
        LinesGame.getBoard()[this.moveIdx] = 0;

        this.blink = true;
        this.visible = true;
        LinesGame.getSound(this.game).cueDrop();
    }

    public final boolean isActive() {
        return this.count > 0;
    }

    public final void finish() {
        this.count = 0;
        this.idx = 0;
        LinesGame.getBoard()[this.targetIdx] = (short) this.color;
        LinesGame.getSound(this.game).cueDropStop();
        LinesGame.finishMove(this.game, this.targetIdx);
    }

    public final void update() {
        if (this.count <= 0) {
            return;
        }

        if (this.blink) {
            // Example with count 3 and path {t, m, s}: blink marks s, m, t, then draws the arrival
            // step from m to t; the move phase clears s and shows m, clears m and shows t, then
            // finishes.
            this.idx--;
            if (this.idx < 0) {
                // Reads path[1], so the path needs at least two cells.
                drawStep(LinesGame.getBackGraphics(this.game), LinesGame.getPath()[1], LinesGame.getPath()[0]);
                this.blink = false;
                this.idx = this.count - 1;
            } else {
                LinesGame.setCellTile(this.game, LinesGame.getPath()[this.idx], 9);
                this.visible = !this.visible;
            }
        } else {
            this.idx--;
            if (this.idx < 0) {
                finish();
            } else {
                LinesGame.setCellTile(this.game, LinesGame.getPath()[this.idx + 1], 0);
                LinesGame.setCellTile(this.game, LinesGame.getPath()[this.idx], LinesGame.movingTile(this.color));
            }
        }
    }

    private void drawStep(Graphics g, int current, int next) {
        int modId;
        int facing;

        // Neighbours differ by 1 within a row and by 9 between rows; the last branch covers a step
        // of -9, upward.
        if (current + 1 == next) {
            modId = 10;
            facing = 1;
        } else if (current - 1 == next) {
            modId = 10;
            facing = 0;
        } else if (current + 9 == next) {
            modId = 9;
            facing = 1;
        } else {
            modId = 9;
            facing = 0;
        }

        LinesGame.drawCell(this.game, g, next, modId, facing + 1);
    }

    public final void paint(Graphics g) {
        if (this.count <= 0) {
            return;
        }

        if (this.blink && this.visible) {
            LinesGame.drawCell(this.game, g, this.moveIdx, this.shadowColor, 1);
        }
    }
}
