import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Draws the game's texts (one byte a character) in white with a shadow, in the phone's own font.
public final class FontRenderer {
    private static final Font FONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public static final int measureText(byte[] text) {
        // Bytes are turned into characters by the platform's default encoding.
        return FONT.stringWidth(new String(text));
    }

    // count -1 draws the whole text, else its first count characters
    public static final void drawText(Graphics g, byte[] text, int x, int y, int count) {
        if (count < 0 || count > text.length) {
            count = text.length;
        }
        String shown = new String(text, 0, count);
        g.setFont(FONT);
        g.setColor(0);
        // The black copy goes one pixel down and right first, so the white text sits on its
        // shadow.
        g.drawString(shown, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffffff);
        g.drawString(shown, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
