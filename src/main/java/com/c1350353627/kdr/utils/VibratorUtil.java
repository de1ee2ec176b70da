/*
 * Gives one 200 ms vibration when the device has a vibrator, then plays the default notification
 * sound if one resolves. It takes its context from the application, so callers pass none.
 */
package com.c1350353627.kdr.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.c1350353627.kdr.MyApplication;

/**
 * 新消息提醒：短振动并播放系统默认通知音
 */
public class VibratorUtil {

    private static final long VIBRATE_MS = 200;

    public void vibrateAndPlayTone() {
        Context context = MyApplication.getContext();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // From API 26 the duration is wrapped in a one-shot VibrationEffect at default
            // strength; older devices take the milliseconds directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_MS, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(VIBRATE_MS);
            }
        }
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        // getRingtone can return null when the notification sound can't be resolved, and then only
        // the vibration happens.
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
