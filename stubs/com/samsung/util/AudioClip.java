// Stand-in for the Samsung phone's sound device (com.samsung.util.AudioClip), which no registry serves.
// It plays nothing: it prints one line on play and on stop, so that a run shows which sound would sound.
package com.samsung.util;

public class AudioClip {
    private final String path;

    public AudioClip(int type, String path) {
        this.path = path;
    }

    public void play(int loops, int volume) {
        System.out.println("AudioClip play " + this.path + " loops " + loops + " volume " + volume);
    }

    public void stop() {
        System.out.println("AudioClip stop " + this.path);
    }
}
