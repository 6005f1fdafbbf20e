/*
 * Full-screen 176x220 canvas that passes painting and show and hide events to the game and turns
 * key events into a bitmask. keyPressed sets a key's bit in both pressedKeys and heldKeys;
 * getKeyStates hands out pressedKeys and clears it, so each press is reported by one call only,
 * while keyReleased clears bits from heldKeys alone.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas {
   private int pressedKeys;
   private int heldKeys;
   public final int width;
   public final int height;
   private final LinesGame game;
   public Graphics graphics;

   public GameScreen(LinesGame game) {
      // false leaves key events enabled, so keyPressed and keyReleased are called.
      super(false);
      this.setFullScreenMode(true);
      this.game = game;
      this.heldKeys = 0;
      this.pressedKeys = 0;
      this.width = 176;
      this.height = 220;
   }

   public final Canvas getCanvas() {
      return this;
   }

   // Returns the keys pressed since the last call and clears them
   public final int getKeyStates() {
      int keys = this.pressedKeys;
      this.pressedKeys = 0;
      return keys;
   }

   public final Graphics bindGraphics() {
      this.graphics = super.getGraphics();
      return this.graphics;
   }

   public final void paint(Graphics g) {
      this.game.paintScreen(g);
   }

   public final void keyPressed(int keyCode) {
      int bit;
      // Digit keys are checked first and mirror the directions: 4 left = 1, 6 right = 2, 2 up = 4,
      // 8 down = 8, 5 fire = 16; star, pound, the -6 and -7 soft keys and 0, 1, 3 and 7 get their
      // own bits from 32 up to 4096.
      switch(keyCode) {
      case -7:
         bit = 256;
         break;
      case -6:
         bit = 128;
         break;
      case KEY_POUND:
         bit = 64;
         break;
      case KEY_STAR:
         bit = 32;
         break;
      case KEY_NUM0:
         bit = 512;
         break;
      case KEY_NUM1:
         bit = 1024;
         break;
      case KEY_NUM2:
         bit = 4;
         break;
      case KEY_NUM3:
         bit = 2048;
         break;
      case KEY_NUM4:
         bit = 1;
         break;
      case KEY_NUM5:
         bit = 16;
         break;
      case KEY_NUM6:
         bit = 2;
         break;
      case KEY_NUM7:
         bit = 4096;
         break;
      case KEY_NUM8:
         bit = 8;
         break;
      default:
         // Other codes fall back to the device's game action; anything unmapped returns without
         // touching either mask.
         switch(this.getGameAction(keyCode)) {
         case UP:
            bit = 4;
            break;
         case LEFT:
            bit = 1;
            break;
         case RIGHT:
            bit = 2;
            break;
         case DOWN:
            bit = 8;
            break;
         case FIRE:
            bit = 16;
            break;
         default:
            return;
         }
      }

      this.heldKeys |= bit;
      this.pressedKeys |= bit;
   }

   public final void keyReleased(int keyCode) {
      int bit;
      // Only digits 1 to 8 clear their held bit on release.
      switch(keyCode) {
      case KEY_NUM1:
         bit = 1024;
         break;
      case KEY_NUM2:
         bit = 4;
         break;
      case KEY_NUM3:
         bit = 2048;
         break;
      case KEY_NUM4:
         bit = 1;
         break;
      case KEY_NUM5:
         bit = 16;
         break;
      case KEY_NUM6:
         bit = 2;
         break;
      case KEY_NUM7:
         bit = 4096;
         break;
      case KEY_NUM8:
         bit = 8;
         break;
      default:
         return;
      }

      this.heldKeys &= ~bit;
   }

   public final void showNotify() {
      this.game.onShow();
   }

   public final void hideNotify() {
      this.game.onHide();
   }
}
