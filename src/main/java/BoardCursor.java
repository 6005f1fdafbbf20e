/*
 * Turns the keys pressed since the last frame into cursor moves, cell activation, ball selection
 * cycling and state changes, and draws the cursor plus a blinking copy of the selected ball. The
 * cursor is one board index, x + 9y, held by the game; update splits it into coordinates, applies
 * the keys and writes it back wrapped to the 9x9 grid. tick and blink advance on every update,
 * even with no key pressed, and drive the animation in paint.
 */
import javax.microedition.lcdui.Graphics;

// Board cursor: moves with the keys, handles ball selection and blinks the selected ball.
public final class BoardCursor {
    private int tick;
    private boolean blink;
    private final LinesGame game;

    public BoardCursor(LinesGame game) {
        this.game = game;
        this.tick = 0;
        this.blink = false;
    }

    public final void resetTick() {
        this.tick = 0;
    }

    public final void update() {
        this.tick = (this.tick + 1) % 4;
        this.blink = !this.blink;

        int keyStates = LinesGame.getScreen(this.game).getKeyStates();
        if (keyStates == 0) {
            return;
        }

        if (LinesGame.isGameOver(this.game)) {
            // Bits 0x10 to 0x100 are fire, star, pound and the two soft keys as GameScreen maps
            // them; any of them leaves the game-over screen.
            if ((keyStates & 0x1f0) != 0) {
                LinesGame.setState(this.game, 2);
                LinesGame.setDelay(this.game, 5);
            }
            return;
        }

        int localX = LinesGame.getCursor(this.game) % 9;
        int localY = LinesGame.getCursor(this.game) / 9;

        if ((keyStates & 1) != 0) {
            localX--;
        }
        if ((keyStates & 2) != 0) {
            localX++;
        }
        if ((keyStates & 4) != 0) {
            localY--;
        }
        if ((keyStates & 8) != 0) {
            localY++;
        }
        if ((keyStates & 0x10) != 0) {
            // Activation uses the cursor from before this frame's movement, since setCursor comes
            // later.
            LinesGame.activateCell(this.game, LinesGame.getCursor(this.game));
        }
        if ((keyStates & 0x140) != 0) {
            LinesGame.setState(this.game, 0);
            LinesGame.setDelay(this.game, 5);
        }
        if ((keyStates & 0xa0) != 0) {
            // Selection steps none, first, next and so on, and drops back to none when the step
            // lands on the first selectable ball again; the early return leaves the cursor and
            // tick unchanged.
            if (LinesGame.hasSelectableBalls()) {
                if (LinesGame.getSelected(this.game) == -1) {
                    LinesGame.setSelected(this.game, LinesGame.firstSelectable(this.game));
                } else {
                    LinesGame.setSelected(this.game, LinesGame.nextSelectable(this.game, LinesGame.getSelected(this.game)));
                    if (LinesGame.getSelected(this.game) == LinesGame.firstSelectable(this.game)) {
                        LinesGame.setSelected(this.game, -1);
                    }
                }
                LinesGame.getSound(this.game).cueStart();
                return;
            } else {
                this.game.showMessage(LinesGame.getTexts()[19]);
                LinesGame.getSound(this.game).cueMove();
            }
        }

        // Wrap the cursor around the 9x9 board
        int safeX = (localX + 9) % 9;
        // Each axis moves at most one step, so adding 9 keeps it non-negative: x = -1 becomes 8
        // and x = 9 becomes 0.
        int safeY = (localY + 9) % 9;
        LinesGame.setCursor(this.game, safeX + safeY * 9);

        resetTick();
    }

    public final void paint(Graphics g) {
        if (LinesGame.isGameOver(this.game)) {
            return;
        }

        if (LinesGame.getSelected(this.game) != -1 && this.blink) {
            LinesGame.drawCell(this.game, g, LinesGame.getSelected(this.game), LinesGame.getBoard()[LinesGame.getSelected(this.game)], 1);
        }
        LinesGame.drawCursor(this.game, g, LinesGame.getCursor(this.game), this.tick);
    }
}
