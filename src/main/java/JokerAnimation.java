/*
 * Blinks one preview slot, then marks it as used: state 1 blinks the slot's ball, state 2 writes 8
 * into the slot and draws tile 10 over it, and state 0 is idle.
 */
import javax.microedition.lcdui.Graphics;

// Animation of a preview ball slot being used up.
public final class JokerAnimation {
    public int state;
    public int index;
    private int timer;
    private final LinesGame game;

    public JokerAnimation(LinesGame game) {
        this.game = game;
    }

    public final void start(int idx) {
        this.index = idx;
        this.timer = 10;
        this.state = 1;
    }

    public final void update() {
        if (this.state == 0) {
            return;
        }

        // The timer is tested before it drops: from 10, state 1 covers nine updates, the update
        // that reaches 0 switches to state 2, and the next one takes it below 0 and goes idle.
        if (this.timer-- == 1) {
            this.state = 2;
            return;
        }

        if (this.timer < 0) {
            reset();
        }
    }

    public final void paint(Graphics g) {
        if (this.state == 0) {
            return;
        }

        if (this.state == 1) {
            if (this.timer % 2 == 0) {
                int color = LinesGame.getNextBalls()[this.index];
                LinesGame.drawTileAt(this.game, g, 64 + this.index * 16, 200, color, 1);
            }
        } else if (this.state == 2) {
            LinesGame.getNextBalls()[this.index] = 8;
            LinesGame.drawTileAt(this.game, g, 64 + this.index * 16, 200, 10, 0);
        }
    }

    public final void reset() {
        this.state = 0;
    }
}
