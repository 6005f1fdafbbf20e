// Cell transition animation.
public final class DropAnimation {
    private int idx;
    private int color;
    private int timer;
    private final LinesGame game;

    public DropAnimation(LinesGame game, int id) {
        this.game = game;
    }

    /**
     * Eight updates follow: tiles 10 and 9 at timers 7 and 6, the color drawn into the back
     * graphics at timers 5 to 1 with mode 1 on even timers, then finish at 0.
     */
    public final void start(int idx, int color) {
        this.idx = idx;
        this.color = color;
        this.timer = 8;
    }

    public final boolean isActive() {
        return this.timer > 0;
    }

    public final void update() {
        if (this.timer <= 0) {
            return;
        }

        this.timer--;
        if (this.timer == 0) {
            finish();
        } else if (this.timer == 7) {
            LinesGame.setCellTile(this.game, this.idx, 10);
        } else if (this.timer == 6) {
            LinesGame.setCellTile(this.game, this.idx, 9);
        } else {
            LinesGame.drawCell(this.game, LinesGame.getBackGraphics(this.game), this.idx, this.color, this.timer % 2 == 0 ? 1 : 0);
        }
    }

    /**
     * Can also be called directly to end early: it zeroes the timer, writes the color into the
     * board and the tile, then clears any lines that the new ball completes.
     */
    public final void finish() {
        this.timer = 0;
        LinesGame.getBoard()[this.idx] = (short) this.color;
        LinesGame.setCellTile(this.game, this.idx, this.color);
        LinesGame.clearLines(LinesGame.findLines(this.game, this.idx));
    }
}
