/*
 * Log builder preset for the Event action type; its constructor passes tracker and section to
 * LogBuilder and then sets that type.
 */
package com.kakao.tiara.track;

import androidx.annotation.NonNull;

import com.kakao.tiara.TiaraTracker;
import com.kakao.tiara.data.ActionType;
import com.kakao.tiara.data.LogBuilder;

@SuppressWarnings("unused")
public final class Event extends LogBuilder {

    public Event(@NonNull TiaraTracker tracker, String section) {
        super(tracker, section);
        this.actionType(ActionType.Event);
    }
}
