package com.kakao.tiara.data;

/** Stand-in for Tiara's log action types (one per track.* builder). */
public enum ActionType {
    Pageview, Event, ViewImp, Usage, Location, Ecommerce
}
