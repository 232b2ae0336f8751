/*
 * Plays a looping bundled sound together with a repeating vibration, through one shared instance.
 * A lock keyed by a caller-supplied thread id makes the id that starts playback the only one that
 * can pause it. Another id gets no effect until the owner stops. Starting keeps the lock held, and
 * each pausing path releases it.
 */
package com.jalrator.nac.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.jalrator.nac.R;

/**
 * Media play/stop/pause management
 * as a singleton
 */
public class MediaManipulator {

    static MediaManipulator s_mediaManipulator = null;
    public static MediaManipulator GetInstance(Context context){

        if (s_mediaManipulator == null){
            s_mediaManipulator = new MediaManipulator(context);

        }

        return s_mediaManipulator;
    }

    MediaPlayer m_media;
    Vibrator m_vibrator;
    public MediaManipulator(Context context){
        m_media = MediaPlayer.create(context,R.raw.find);
        m_media.setLooping(true);
        m_vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    volatile boolean m_bLocked = false;
    volatile long m_lockedThreadId = -1;
    /**
     * The lock is reentrant per id: it returns true when it is free and claims it, or when this id
     * already holds it. Another id gets false.
     */
    private synchronized boolean try_lock(long threadId){
        boolean bRet = true;
        Log.d("NotifyTest", "try lock thread:" + Long.toString(threadId)+
                " lockid:"+Long.toString(m_lockedThreadId));
        if (!m_bLocked){
            m_lockedThreadId = threadId;
            m_bLocked = true;
        }
        else if (m_lockedThreadId != threadId){
            bRet = false;
        }
        return bRet;
    }

    private synchronized void release_lock(long threadId){
        Log.d("NotifyTest", "release_lock thread:" + Long.toString(threadId)+
                " lockid:"+Long.toString(m_lockedThreadId));
        // A release from an id that is not the holder is ignored, so only the owner can free the
        // lock.
        if (m_bLocked && m_lockedThreadId == threadId){
            m_bLocked = false;
            m_lockedThreadId = -1;
        }
    }

    /**
     * Toggles the sound. Pausing releases the lock, while starting keeps it. For example, id 7
     * starts playback; then SwitchPlay(9) or StopPlay(9) fails try_lock and does nothing, until id
     * 7 pauses.
     */
    public void SwitchPlay(long threadId) {
        //guarded by locks
        if (try_lock(threadId)) {
                if (m_media.isPlaying()) {
                    m_vibrator.cancel();
                    m_media.pause();
                    release_lock(threadId);
                } else {
                    // The pattern is off 100 ms, on 1000 ms, off 100 ms, on 1000 ms; repeat index
                    // 2 loops the last off/on pair until cancel is called.
                    long[] pattern = {100, 1000, 100, 1000};
                    m_vibrator.vibrate(pattern, 2);
                    m_media.start();
                }
        }
    }

    public void StartPlay(long threadId) {
        //guarded by locks
        if (!m_media.isPlaying() && try_lock(threadId)) {
            long[] pattern = {100, 1000, 100, 1000};
            m_vibrator.vibrate(pattern, 2);
            m_media.start();
        }
    }
    public void StopPlay(long threadId) {
        //guarded by locks
        if(m_media.isPlaying() && try_lock(threadId)){
            m_vibrator.cancel();
            m_media.pause();
            release_lock(threadId);
        }
    }
}
