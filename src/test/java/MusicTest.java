/*
 * Tests how the sound player's tracks drive the visual theme and how its waits are timed. menu()
 * opens the menu with '#', walks it with keypad keys 2 and 8, selects with 5 and checks that play
 * has resumed. clearATrack zeroes the player's counters, then clears five-ball lines one by one,
 * calling findLines and clearLines directly, until the track changes. It then waits for the theme
 * to follow and checks that the level message is showing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MusicTest {
    /**
     * Key codes are the ASCII values of '2', '8', '5' and '#'.
     */
    private static final int UP = 50, DOWN = 56, FIRE = 53, HASH = 35;

    private static void menu(LinesGame game, int... keys) throws InterruptedException {
        Harness.press(game, HASH);
        for (int key : keys) {
            Harness.press(game, key);
        }
        assertEquals(1, game.state);
    }

    // Clears a track's worth of lines the way a dropped ball does, and waits for the next track's theme
    private static void clearATrack(LinesGame game) throws InterruptedException {
        SoundPlayer sound = LinesGame.getSound(game);
        int track = sound.track;
        synchronized (game) {
            // Done under the game's lock so the frame loop cannot update the sound between the two
            // writes.
            sound.counter = sound.phraseIndex = 0;
        }
        // Track 1 takes nine cleared lines here and every other track eight.
        for (int line = 0; line < (track == 1 ? 9 : 8); line++) {
            // A row of five colour-4 balls in cells 0 to 4; findLines at cell 2 finds all five.
            short[] board = Harness.board(game, 0, 4, 1, 4, 2, 4, 3, 4, 4, 4);
            synchronized (game) {
                LinesGame.clearLines(LinesGame.findLines(game, 2));
            }
            Harness.waitFor(() -> !game.isBusy());
            assertEquals(0, Harness.balls(board));
        }
        // Themes wrap over four values, so track 3 leads back to theme 0.
        Harness.waitFor(() -> LinesGame.getTheme(game) == (track + 1) % 4);
        assertEquals(sound.track, LinesGame.getTheme(game));
        assertTrue(game.message.isActive());
    }

    @Test
    public void theThemeFollowsTheTrackWithSoundOnAndOff() throws Exception {
        LinesGame game = Harness.start();
        // Entering the menu resets it to item 0, so three downs reach the music item. Three ups
        // return to item 0, whose fire resumes play.
        menu(game, DOWN, DOWN, DOWN, FIRE, UP, UP, UP, FIRE);
        assertFalse(LinesGame.isBackgroundMusicOn());
        assertEquals(5, LinesGame.getSound(game).volume);
        clearATrack(game);
        // Two downs reach the sound item and switch the volume to 0, so the track must still
        // advance with the sound off.
        menu(game, DOWN, DOWN, FIRE, UP, UP, FIRE);
        assertEquals(0, LinesGame.getSound(game).volume);
        clearATrack(game);
    }

    // A sound that starts while another's wait is running waits its own time, not the rest of the other's too
    @Test
    public void aNewSoundWaitsOnlyItsOwnTime() throws Exception {
        LinesGame game = Harness.start();
        SoundPlayer sound = LinesGame.getSound(game);
        // Holding the game's lock keeps the frame loop from calling sound.update between the
        // test's own calls.
        synchronized (game) {
            int volume = sound.volume;
            sound.volume = 5;
            sound.cueMenu();
            sound.update(0);
            sound.cueMenuStop();
            sound.update(0);
            sound.cueMove();
            sound.update(0);
            Harness.waitFor(() -> sound.state == 3);
            Thread.sleep(100);
            sound.cueMove();
            sound.update(0);
            long start = System.currentTimeMillis();
            Harness.waitFor(() -> sound.state == 2);
            long waited = System.currentTimeMillis() - start;
            sound.volume = volume;
            // 560 ms leaves some margin over a 400 ms sound while ruling out the remainder of the
            // earlier sound's wait.
            assertTrue("waited " + waited + " ms for a 400 ms sound", waited < 560);
        }
    }
}
