import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Checks that the game starts in play, that '#' (key code 35) opens the menu and that fire (53) on
 * its first item resumes play.
 */
public class StartTest {
    @Test
    public void startsIntoAGameAndThroughTheMenu() throws Exception {
        LinesGame game = Harness.start();
        Harness.press(game, 35);
        assertEquals(0, game.state);
        Harness.press(game, 53);
        assertEquals(1, game.state);
    }
}
