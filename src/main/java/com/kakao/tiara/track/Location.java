/*
 * Log builder fixed to the Location action type and kind; the constructor goes through
 * super.actionKind because this class's override discards its argument.
 */
package com.kakao.tiara.track;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.kakao.tiara.TiaraTracker;
import com.kakao.tiara.data.ActionKind;
import com.kakao.tiara.data.ActionType;
import com.kakao.tiara.data.LogBuilder;

@SuppressWarnings("unused")
public final class Location extends LogBuilder {

    public Location(@NonNull TiaraTracker tracker, String section) {
        super(tracker, section);

        this.actionType(ActionType.Location);
        super.actionKind(ActionKind.Location);
    }

    /**
     * Keeps the kind at Location while still returning this for chaining.
     */
    @Override
    @RestrictTo(value = RestrictTo.Scope.LIBRARY)
    public LogBuilder actionKind(@NonNull ActionKind actionKind) {
        // actionKind 는 Location 으로만 사용한다.
        return this;
    }
}
