/*
 * Draws a line of text that waits out a delay, then rises by speed pixels per update until y
 * reaches 0. State 3 is running, 4 finishes on the next update by setting y to 0, and 0 is idle;
 * paint shows nothing while the delay lasts or once y is 0 or below.
 */
import javax.microedition.lcdui.Graphics;

// Text that scrolls upwards after an initial delay.
public final class ScrollingText {
    private int speed;
    private int x;
    private int y;
    private byte[] text;
    private boolean wrap;
    private int delay;
    private int state;

    public ScrollingText(LinesGame game) {}

    public final void start(int x, int y, byte[] text, int speed, int delay, boolean wrap) {
        this.speed = speed;
        this.text = text;

        int textWidth = FontRenderer.measureText(text);
        // -1 centers the text on the 176 pixel wide screen
        if (x == -1) {
            // A text width of 100 gives x = (176 - 100) / 2 - 1 = 37.
            this.x = (176 - textWidth) / 2 - 1;
        } else {
            this.x = x;
        }

        this.y = y;
        this.wrap = wrap;
        this.delay = delay;
        this.state = 3;
    }

    public final void stop() {
        this.state = 4;
    }

    public final void update() {
        if (this.state == 0) {
            return;
        }

        if (this.state == 3) {
            if (this.y <= 0) {
                this.state = 4;
            } else {
                // Post-decrement: a delay of 2 holds for three updates and leaves -1, and it keeps
                // falling afterwards, so -delay in paint counts up 2, 3 and so on while the text
                // moves.
                if (this.delay-- >= 0) {
                    return;
                }
                this.y -= this.speed;
            }
        } else if (this.state == 4) {
            this.y = 0;
            this.state = 0;
        }
    }

    public final void paint(Graphics g) {
        if (this.delay >= 0) {
            return;
        }
        if (this.y <= 0) {
            return;
        }
        if (this.text != null) {
            FontRenderer.drawText(g, this.text, this.x, this.y, this.wrap ? -this.delay : -1);
        }
    }

    public final boolean isActive() {
        return this.state != 0;
    }
}
