/*
 * Advances a shared animation clock each frame and keeps the off-screen background image in step
 * with the game, which paint then copies to the screen at the origin. update rebuilds the whole
 * image when the theme changes, redraws a preview slot only when its ball differs from the
 * recorded copy, and redraws slot and board tiles of value 8 on every frame.
 */
import javax.microedition.lcdui.Graphics;

// Keeps the off-screen background up to date and blits it.
public final class Background {
    private final LinesGame game;

    public Background(LinesGame game) {
        this.game = game;
    }

    public final void update() {
        // Time grows by 2 per update; once it reaches the period, the frame steps through 0 to 7
        // and time restarts at 0.
        LinesGame.addAnimTime(this.game, 2);

        if (LinesGame.getAnimTime(this.game) >= LinesGame.getAnimPeriod(this.game)) {
            LinesGame.setAnimFrame(this.game, (LinesGame.getAnimFrame(this.game) + 1) % 8);
            LinesGame.setAnimTime(this.game, 0);
        }

        if (LinesGame.getDrawnTheme(this.game) != LinesGame.getTheme(this.game)) {
            LinesGame.setDrawnTheme(this.game, LinesGame.getTheme(this.game));
            LinesGame.drawBackground(this.game, LinesGame.getBackGraphics(this.game));
        }

        for (int i = 0; i < 3; i++) {
            if (LinesGame.getNextBalls()[i] != LinesGame.getDrawnNextBalls()[i]) {
                // Slot i sits at x = 64 + 16i on row 200, so slots 0 to 2 land at 64, 80 and 96.
                int ballX = 64 + i * 16;
                int ballY = 200;
                LinesGame.redrawTileAt(this.game, LinesGame.getBackGraphics(this.game), ballX, ballY, LinesGame.getNextBalls()[i], 2, 0);
                LinesGame.getDrawnNextBalls()[i] = LinesGame.getNextBalls()[i];
            }
        }

        for (int i = 0; i < 3; i++) {
            if (LinesGame.getNextBalls()[i] == 8) {
                int ballX = 64 + i * 16;
                int ballY = 200;
                LinesGame.drawTileAt(this.game, LinesGame.getBackGraphics(this.game), ballX, ballY, LinesGame.getNextBalls()[i], 2);
            }
        }

        for (int cellIdx = 0; cellIdx < 81; cellIdx++) {
            int status = LinesGame.getBoard()[cellIdx];
            if ((status & 0xff) == 8) {
                LinesGame.drawCell(this.game, LinesGame.getBackGraphics(this.game), cellIdx, status, 0);
            }
        }
    }

    public final void paint(Graphics g) {
        g.drawImage(LinesGame.getBackImage(this.game), 0, 0, Graphics.TOP | Graphics.LEFT);
    }
}
