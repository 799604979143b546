package com.kakao.tiara.data;

/** Stand-in for Tiara's action kinds. */
public enum ActionKind {
    ClickContent, UsagePage, Location
}
