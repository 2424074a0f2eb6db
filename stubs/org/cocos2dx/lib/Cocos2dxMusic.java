/*
 * Stand-in for the Cocos2d-x engine's background music player (the engine is not rebuilt):
 * keeps what it is told to play, its state and its volume.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Cocos2dxMusic {
    private static final String TAG = "Cocos2dxMusic";
    private final Set<String> mPreloaded = new HashSet<String>();
    private String mCurrentPath;
    private boolean mLoop;
    private boolean mPlaying;
    private float mVolume = 0.5f;

    public Cocos2dxMusic(final Context context) {
    }

    public void preloadBackgroundMusic(final String path) {
        mPreloaded.add(path);
    }

    /**
     * Nothing is played here, unlike the real player, which starts a MediaPlayer; only the path,
     * the loop flag and the playing state are kept.
     */
    public void playBackgroundMusic(final String path, final boolean isLoop) {
        Log.d(TAG, "play " + path + (isLoop ? " (loop)" : ""));
        mCurrentPath = path;
        mLoop = isLoop;
        mPlaying = true;
    }

    public void stopBackgroundMusic() {
        mPlaying = false;
    }

    public void pauseBackgroundMusic() {
        mPlaying = false;
    }

    public void resumeBackgroundMusic() {
        mPlaying = mCurrentPath != null;
    }

    public void rewindBackgroundMusic() {
        if (mCurrentPath != null) {
            playBackgroundMusic(mCurrentPath, mLoop);
        }
    }

    public boolean isBackgroundMusicPlaying() {
        return mPlaying;
    }

    public float getBackgroundVolume() {
        return mVolume;
    }

    public void setBackgroundVolume(float volume) {
        mVolume = Math.max(0.0f, Math.min(1.0f, volume));
    }

    public void end() {
        mPlaying = false;
        mCurrentPath = null;
        mPreloaded.clear();
    }
}
