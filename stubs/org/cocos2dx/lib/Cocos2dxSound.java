/*
 * Stand-in for the Cocos2d-x engine's sound effect player (the engine is not rebuilt): gives each
 * played effect an id and keeps which ones play, are paused or stopped, and the effects volume.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Cocos2dxSound {
    private static final String TAG = "Cocos2dxSound";
    private final Set<String> mPreloaded = new HashSet<String>();
    /* effect id -> playing (true) or paused (false); stopped effects are removed */
    private final Map<Integer, Boolean> mStreams = new HashMap<Integer, Boolean>();
    private int mNextId = 1;
    private float mVolume = 0.5f;

    public Cocos2dxSound(final Context context) {
    }

    public void preloadEffect(final String path) {
        mPreloaded.add(path);
    }

    public void unloadEffect(final String path) {
        mPreloaded.remove(path);
    }

    public int playEffect(final String path, final boolean isLoop, float pitch, float pan, float gain) {
        int id = mNextId++;
        Log.d(TAG, "play effect " + id + ": " + path + (isLoop ? " (loop)" : ""));
        mStreams.put(id, true);
        return id;
    }

    public void pauseEffect(final int soundId) {
        if (mStreams.containsKey(soundId)) mStreams.put(soundId, false);
    }

    public void resumeEffect(final int soundId) {
        if (mStreams.containsKey(soundId)) mStreams.put(soundId, true);
    }

    public void stopEffect(final int soundId) {
        mStreams.remove(soundId);
    }

    public void pauseAllEffects() {
        for (Integer id : mStreams.keySet()) mStreams.put(id, false);
    }

    public void resumeAllEffects() {
        for (Integer id : mStreams.keySet()) mStreams.put(id, true);
    }

    public void stopAllEffects() {
        mStreams.clear();
    }

    public float getEffectsVolume() {
        return mVolume;
    }

    public void setEffectsVolume(float volume) {
        mVolume = Math.max(0.0f, Math.min(1.0f, volume));
    }

    public void end() {
        mStreams.clear();
        mPreloaded.clear();
    }
}
