/*
 * Log builder preset for the ViewImp action type, passing tracker and section to LogBuilder before
 * setting that type.
 */
package com.kakao.tiara.track;

import androidx.annotation.NonNull;

import com.kakao.tiara.TiaraTracker;
import com.kakao.tiara.data.ActionType;
import com.kakao.tiara.data.LogBuilder;

public final class ViewImp extends LogBuilder {

    public ViewImp(@NonNull TiaraTracker tracker, String section) {
        super(tracker, section);
        this.actionType(ActionType.ViewImp);
    }
}
