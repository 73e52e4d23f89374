/*
 * Plays the notification sound and drives the vibrator for new messages. One shared Bee caches the
 * default notification ringtone, while vibrate is a stateless static call.
 */
package com.valvatro.second.secondui.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.valvatro.second.SecondApplication;

/**
 * 新消息的提示音和震动。
 */
public class BeeAndVibrateManager {

    private static final Bee BEE = new Bee();

    private BeeAndVibrateManager() {
    }

    /**
     * 提示音：play() 播放系统默认的通知铃声（走通知音量）。铃声第一次播放时取出，以后复用；
     * 系统没有可用的铃声时 play() 什么也不做。
     */
    public static Bee getRingtoneManager() {
        return BEE;
    }

    public static class Bee {

        private Ringtone ringtone;

        public synchronized void play() {
            if (ringtone == null) {
                Context context = SecondApplication.mContext;
                // Without an application context nothing is cached, so a later call tries again.
                if (context == null) {
                    return;
                }
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                ringtone = RingtoneManager.getRingtone(context, uri);
                // A null ringtone is not cached either, so each call retries the lookup.
                if (ringtone == null) {
                    return;
                }
                ringtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
            }
            // Skipping while the sound plays keeps rapid messages from restarting it.
            if (!ringtone.isPlaying()) {
                ringtone.play();
            }
        }
    }

    /**
     * 按 pattern 震动（等待、震动、等待、震动……的毫秒数），isRepeat 为 true 时从头循环，直到被取消。
     */
    public static void vibrate(Context context, long[] pattern, boolean isRepeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // Repeat index 0 loops from the start of the pattern and -1 plays it once; {0, 200, 100,
        // 200} starts at once, vibrates 200 ms, pauses 100 ms, then vibrates 200 ms.
        vibrator.vibrate(pattern, isRepeat ? 0 : -1);
    }
}
