/*
 * Clears the cells of completed lines and flashes them for a few frames. start records how many
 * entries of the shared index array to use and the cleared color; the first update changes the
 * board, later updates only toggle the blink, and paint draws over the listed cells until the
 * timer runs out.
 */
import javax.microedition.lcdui.Graphics;

// Flash animation for cleared lines.
public final class LineFlash {
    private int count;
    private int color;
    private byte[] indices;
    private int timer;
    private boolean blink;
    private final LinesGame game;

    public LineFlash(LinesGame game, byte[] indices) {
        this.game = game;
        this.indices = indices;
        this.timer = 0;
    }

    /**
     * The last two arguments are not used.
     */
    public final void start(int count, int color, int reserved1, int reserved2) {
        this.count = count;
        this.color = color;
        this.timer = 6;
        this.blink = false;
    }

    public final void reset() {
        this.timer = 0;
    }

    public final boolean isActive() {
        return this.timer > 0;
    }

    public final void update() {
        if (this.timer <= 0) {
            return;
        }

        if (this.timer == 6) {
            for (int i = 0; i < this.count; i++) {
                int cellIdx = this.indices[i];
                int newStatus;

                // Cells holding tile 8 keep their value and get the cleared color's bit
                if (this.color != 8 && (LinesGame.getBoard()[cellIdx] & 0xff) == 8) {
                    // Color c sets bit c + 7, so color 1 adds 0x100 and color 3 adds 0x400,
                    // leaving the low byte at 8.
                    newStatus = LinesGame.getBoard()[cellIdx] | 1 << (this.color - 1 + 8);
                } else {
                    newStatus = 0;
                    if (LinesGame.getBoard()[cellIdx] != 0) {
                        LinesGame.setCellTile(this.game, cellIdx, 0);
                    }
                }
                LinesGame.getBoard()[cellIdx] = (short) newStatus;
            }
        }

        this.blink = !this.blink;

        this.timer--;
        if (this.timer <= 0) {
            reset();
        }
    }

    public final void paint(Graphics g) {
        if (this.timer <= 0) {
            return;
        }

        // Starting from timer 6, paint sees 5 to 2 with the color blinking, then 1 with tile 10,
        // after which the update brings the timer to 0.
        if (this.timer == 1) {
            for (int i = 0; i < this.count; i++) {
                LinesGame.drawCell(this.game, g, this.indices[i], 10, 0);
            }
            return;
        }

        for (int i = 0; i < this.count; i++) {
            LinesGame.drawCell(this.game, g, this.indices[i], this.color, this.blink ? 1 : 0);
        }
    }
}
