package com.kakao.vectormap;

/** Stand-in for the map SDK's marker interface of GUI options serialised to the engine as JSON. */
public interface IGuiJsonableOptions {
}
