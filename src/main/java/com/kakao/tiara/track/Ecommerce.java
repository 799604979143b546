/*
 * Log builder preset for the Ecommerce action type: the constructor hands tracker and section to
 * LogBuilder, then sets that type.
 */
package com.kakao.tiara.track;

import androidx.annotation.NonNull;

import com.kakao.tiara.TiaraTracker;
import com.kakao.tiara.data.ActionType;
import com.kakao.tiara.data.LogBuilder;

@SuppressWarnings("unused")
public final class Ecommerce extends LogBuilder {

    public Ecommerce(@NonNull TiaraTracker tracker, String section) {
        super(tracker, section);
        this.actionType(ActionType.Ecommerce);
    }
}
