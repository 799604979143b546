/*
 * Log builder fixed to the Usage action type and UsagePage kind; the constructor goes through
 * super.actionKind because the override below discards its argument.
 */
package com.kakao.tiara.track;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.kakao.tiara.TiaraTracker;
import com.kakao.tiara.data.ActionKind;
import com.kakao.tiara.data.ActionType;
import com.kakao.tiara.data.LogBuilder;

@SuppressWarnings("unused")
public final class Usage extends LogBuilder {

    public Usage(@NonNull TiaraTracker tracker, String section) {
        super(tracker, section);

        this.actionType(ActionType.Usage);
        super.actionKind(ActionKind.UsagePage);
    }

    /**
     * Keeps the kind at UsagePage while still returning this for chaining.
     */
    @Override
    @RestrictTo(value = RestrictTo.Scope.LIBRARY)
    public LogBuilder actionKind(@NonNull ActionKind actionKind) {
        // actionKind 는 UsagePage 으로만 사용한다.
        return this;
    }
}
