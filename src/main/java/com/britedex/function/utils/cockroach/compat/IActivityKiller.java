/*
 * Contract for ending an activity at launch, stop, resume or pause, each handed the triggering
 * Message.
 */
package com.britedex.function.utils.cockroach.compat;

import android.os.Message;

public interface IActivityKiller {
    void finishLaunchActivity(Message msg);
    void finishStopActivity(Message msg);
    void finishResumeActivity(Message msg);
    void finishPauseActivity(Message msg);
}
