/*
 * Wraps an Android SoundPool so callers name sounds by their own index keys, which map to the
 * pool's sample IDs. initSounds must run before addSound or any play call. clearSounds releases
 * the pool and nulls it, so a fresh initSounds is needed after it. The play methods return stream
 * IDs for pause, resume and stop.
 */
package com.velverio.boggler.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
	private HashMap<Integer, Integer> mSoundPoolMap;
	private SoundPool mSoundPool;
	private Context mContext;

	public void initSounds(Context theContext, int numSounds) {
		mContext = theContext;
		mSoundPool = new SoundPool(numSounds, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
	}

	public void addSound(int index, int SoundID) {
		mSoundPoolMap.put(index, mSoundPool.load(mContext, SoundID, 1));
	}

	public int playSound(int index, boolean allow) {
		if (allow) {
			// An index never added makes get return null, and unboxing it throws
			// NullPointerException.
			return mSoundPool.play(mSoundPoolMap.get(index), 1, 1, 1, 0, 1f);
		} else {
			return 0;
		}
	}

	public int playLoopedSound(int index, boolean fast, boolean allow) {
		int streamID = 0;
		if (allow) {
			if (fast) {
				// A loop count of -1 repeats until stopped; a rate of 2.0 plays at double speed.
				streamID = mSoundPool.play(mSoundPoolMap.get(index), 1, 1, 1, -1, 2.0f);
			} else {
				streamID = mSoundPool.play(mSoundPoolMap.get(index), 1, 1, 1, -1, 1.0f);
			}
		}
		return streamID;
	}
	
	public void resumeSound(int streamID){
		mSoundPool.resume(streamID);
	}
	
	public void pauseSound(int streamID){
		mSoundPool.pause(streamID);
	}

	public void stopSound(int streamID, boolean allow) {
		if (allow) {
			mSoundPool.stop(streamID);
		}
	}

	public void clearSounds() {
		mSoundPool.release();
		mSoundPool = null;
	}
}
