/*
 * Log builder preset for the Pageview action type; its constructor passes tracker and section to
 * LogBuilder, then sets that type.
 */
package com.kakao.tiara.track;

import androidx.annotation.NonNull;

import com.kakao.tiara.TiaraTracker;
import com.kakao.tiara.data.ActionType;
import com.kakao.tiara.data.LogBuilder;

@SuppressWarnings("unused")
public final class Page extends LogBuilder {

    public Page(@NonNull TiaraTracker tracker, String section) {
        super(tracker, section);
        this.actionType(ActionType.Pageview);
    }
}
