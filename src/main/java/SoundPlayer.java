/*
 * Drives sound effects, a looping clip and background music phrases from one update call per frame
 * plus a wait thread. cue records the highest request of the frame, and update combines it with
 * the current phase to pick a clip, then always drops the request. Phrases and effects are timed
 * by the run thread, whose elapsed flag lets the next update raise request 6, the clip-finished
 * signal. Music plays the phrases a track has unlocked and moves on to the next of four tracks
 * once all are used.
 */
import com.samsung.util.AudioClip;

// Plays the sound effects and the phrase based background music.
public final class SoundPlayer implements Runnable {
    public int volume;
    private int phase;
    /**
     * Request codes: 1 start, 2 move, 3 line-1 loop, 4 stop that loop, 5 menu, 6 clip finished, 7
     * stop menu; 0 means none.
     */
    private int pending;
    public int phraseIndex;
    /**
     * counter is how many phrases of the track are unlocked, phraseIndex the next one to play, and
     * limit the track's phrase count.
     */
    public int counter;
    private int limit;
    public int track;
    private static final int[] phraseCounts = new int[]{8, 9, 8, 8};
    private static String[] soundLines;
    private static final int[] soundDurations = new int[3];
    private static final int trackCount = phraseCounts.length;
    private AudioClip startClip;
    private AudioClip dropClip;
    private AudioClip moveClip;
    private AudioClip currentClip;
    private AudioClip menuClip;
    private final AudioClip[] phraseClips = new AudioClip[9];
    private static int[] phraseDurations = new int[20];
    private int delay;
    /**
     * Wait states shared with the run thread: 0 none, 1 requested, 3 waiting, 2 elapsed.
     */
    public int state = 0;

    private synchronized void startWait(int waitTime) {
        this.delay = waitTime;
        this.state = 1;
        // Wakes the run thread if it is inside an earlier wait, so that wait ends without being
        // marked elapsed and the new one starts.
        this.notify();
    }

    private synchronized void stopWait() {
        this.state = 0;
    }

    private synchronized boolean isWaitDone(AudioClip clip) {
        return this.state == 2;
    }

    public final void cue(int request) {
        // Keeps the largest request of the frame: cueStart followed by cueMenu leaves 5.
        if (this.pending < request) {
            this.pending = request;
        }

    }

    private void playPhrase(int phrase) {
        if (this.phraseClips[phrase] == null) {
            // Loaded on first use, for example /phrase_1_2.mmf for track 1, phrase 2; setTrack
            // empties this cache.
            String path = "/phrase_" + this.track + "_" + phrase + ".mmf";
            this.phraseClips[phrase] = createClip(path);
        }

        this.playClip(this.phraseClips[phrase], 1);
        this.startWait(phraseDurations[phrase]);
    }

    // Each line is "<resource> <duration>"
    private AudioClip loadClip(int line) {
        String text = soundLines[line];
        int space = text.indexOf(' ');

        try {
            String path = text.substring(0, space);
            soundDurations[line] = Integer.parseInt(text.substring(space + 1));
            return this.createClip(path);
        } catch (Exception e) {
            // Any malformed line, including one without a space, ends in this exception.
            throw new IllegalStateException();
        }
    }

    private void playStart() {
        if (this.startClip == null) {
            this.startClip = this.loadClip(0);
        }

        this.playClip(this.startClip, 1);
        this.startWait(soundDurations[0]);
    }

    private void playMove() {
        if (this.moveClip == null) {
            this.moveClip = this.loadClip(2);
        }

        this.playClip(this.moveClip, 1);
        this.startWait(soundDurations[2]);
    }

    private void playMenu() {
        if (this.menuClip == null) {
            this.menuClip = this.createClip("/menu_" + this.track + ".mmf");
        }

        // No wait is started, so update never raises request 6 for it and phase 3 lasts until a
        // menu-stop request.
        this.playClip(this.menuClip, 255);
    }

    private void playDrop() {
        if (this.dropClip == null) {
            this.dropClip = this.loadClip(1);
        }

        this.playClip(this.dropClip, 255);
    }

    public final void update(long time) {
        try {
            if (this.pending == 0) {
                if (this.currentClip != null) {
                    // State 2 means the run thread let the full duration pass; turning that into
                    // request 6 ends the current phrase or effect.
                    if (this.isWaitDone(this.currentClip)) {
                        this.stopWait();
                        this.pending = 6;
                    }
                } else if (this.volume == 0 && this.phase == 1 || this.phase == 2) {
                    this.pending = 6;
                }
            }

            // Dispatch on the current phase (high bits) and the pending request (low bits)
            switch(this.phase << 4 | this.pending) {
                // Phase 0 with no request: play the next unlocked phrase while the game is
                // playing, else start the line-1 loop if background music is on.
                case 0:
                    if (this.phraseIndex < this.counter && LinesGame.isPlaying()) {
                        this.playPhrase(this.phraseIndex++);
                        this.phase = 2;
                    } else if (LinesGame.isBackgroundMusicOn() && LinesGame.isPlaying()) {
                        this.playDrop();
                        this.phase = 4;
                    }
                    break;
                case 1:
                    this.playStart();
                    this.phase = 1;
                    break;
                case 2:
                    this.playMove();
                    this.phase = 1;
                    break;
                case 3:
                    this.playDrop();
                    this.phase = 4;
                    break;
                case 5:
                    this.playMenu();
                    this.phase = 3;
                    break;
                case 17:
                    this.playStart();
                    break;
                case 18:
                    this.playMove();
                    break;
                case 19:
                    this.playDrop();
                    this.phase = 4;
                    break;
                case 21:
                    this.playMenu();
                    this.phase = 3;
                    break;
                // An effect finished: going idle lets the next update pick up music.
                case 22:
                    this.phase = 0;
                    break;
                // During a phrase only a menu request interrupts it; other requests are lost to
                // the reset after the switch.
                case 37:
                    this.stopCurrent();
                    this.playMenu();
                    this.phase = 3;
                    break;
                // A phrase finished; once the track's last phrase has played, switch tracks.
                case 38:
                    if (this.phraseIndex >= this.limit) {
                        this.nextTrack();
                    }

                    this.phase = 0;
                    break;
                case 55:
                    this.stopCurrent();
                    this.phase = 0;
                    break;
                case 65:
                    this.playStart();
                    this.phase = 1;
                    break;
                case 66:
                    this.playMove();
                    this.phase = 1;
                    break;
                case 68:
                    this.stopCurrent();
                    this.phase = 0;
                    break;
                case 69:
                    this.playMenu();
                    this.phase = 3;
            }
        } catch (Exception e) {
        }

        this.pending = 0;
    }

    private AudioClip createClip(String path) {
        return new AudioClip(1, path);
    }

    private void playClip(AudioClip clip, int loops) {
        // With volume 0 nothing plays and currentClip keeps its old value.
        if (this.volume == 0) {
            return;
        }

        if (this.currentClip != null) {
            this.currentClip.stop();
        }

        // Clears any elapsed flag left by the previous clip so it cannot end the new one; callers
        // start the new wait afterwards.
        this.stopWait();
        this.currentClip = clip;
        this.currentClip.play(loops, this.volume);
    }

    private void releaseClip(AudioClip clip) {
        if (clip == this.currentClip) {
            this.currentClip = null;
        }

    }

    private void stopCurrent() {
        if (this.currentClip != null) {
            this.currentClip.stop();
            this.currentClip = null;
        }

    }

    private void nextTrack() {
        this.releaseClip(this.menuClip);
        this.menuClip = null;
        // Tracks wrap, so track 3 goes to 0; the menu clip is dropped because its resource name
        // includes the track.
        this.setTrack((this.track + 1) % trackCount);
        LinesGame.onTrackChanged();
    }

    public final void incrementCounter() {
        ++this.counter;
    }

    public final void endRound() {
        if (this.counter >= this.limit) {
            this.nextTrack();
        }

        this.resetCounters();
    }

    private void resetCounters() {
        this.counter = 0;
        this.phraseIndex = 0;
    }

    public final void fillCounter() {
        this.counter = this.limit;
    }

    public final void setTrack(int newTrack) {
        this.counter = 0;
        this.phraseIndex = 0;
        this.track = newTrack;

        for(int i = 0; i < this.phraseClips.length; ++i) {
            if (this.phraseClips[i] != null) {
                this.releaseClip(this.phraseClips[i]);
                this.phraseClips[i] = null;
            }
        }

        this.limit = phraseCounts[newTrack];

        // The track line lists the phrase durations separated by spaces
        try {
            String line = soundLines[3 + newTrack];
            int start = line.indexOf(' ');
            // The first token is skipped; start ends just past the first space.
            line.substring(0, start++);

            for(int i = 0; i < phraseDurations.length; ++i) {
                int end = line.indexOf(' ', start);
                // indexOf returns -1 after the last token, which then takes the rest of the line:
                // "x 120 340" gives durations 120 and 340. A parse error keeps the values already
                // stored.
                if (end <= 0) {
                    phraseDurations[i] = Integer.parseInt(line.substring(start));
                    break;
                }

                phraseDurations[i] = Integer.parseInt(line.substring(start, end));
                start = end + 1;
            }
        } catch (Exception e) {
        }

    }

    public final void loadSounds() {
        byte[][][] table = LinesGame.loadTable("/sounds.txt");
        // Rows 0 to 2 are the start, line-1 and move effects in loadClip's format; rows 3 onward
        // hold one duration line per track.
        soundLines = new String[table[0].length];

        for(int i = 0; i < table[0].length; ++i) {
            soundLines[i] = new String(table[0][i]);
        }

        // setTrack reads soundLines, so it must run after they are filled; the wait thread starts
        // last.
        this.setTrack(0);
        new Thread(this).start();
    }

    public final void cueMenuStop() {
        this.cue(7);
    }

    public final void cueMenu() {
        this.cue(5);
    }

    public final void cueStart() {
        this.cue(1);
    }

    public final void cueDrop() {
        this.cue(3);
    }

    public final void cueMove() {
        this.cue(2);
    }

    public final void cueDropStop() {
        this.cue(4);
    }

    public final void run() {
        while(!LinesGame.exiting) {
            try {
                Thread.sleep(10L);
                synchronized(this) {
                    // State 1 becomes 3 before the wait; it is marked 2, elapsed, only if neither
                    // stopWait nor a new startWait changed it during the wait.
                    if ((this.state & 1) != 0) {
                        this.state = 3;
                        if (this.delay > 0) {
                            this.wait(this.delay);
                        }
                        if (this.state == 3) {
                            this.state = 2;
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
