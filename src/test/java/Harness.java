import java.util.function.BooleanSupplier;

// Starts the real MIDlet once, headless, and waits on its frames.
final class Harness {
    static LinesGame start() throws Exception {
        synchronized (Harness.class) {
            if (LinesGame.instance == null) {
                org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "LinesGame"});
            }
        }
        waitFor(() -> LinesGame.instance != null && LinesGame.instance.state == 1);
        return LinesGame.instance;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    static void press(LinesGame game, int keyCode) throws InterruptedException {
        Thread.sleep(400); // past any key delay
        LinesGame.getScreen(game).keyPressed(keyCode);
        Thread.sleep(200);
    }
}
