package com.kakao.vectormap;

/** Stand-in for the map SDK's interface of objects released when the map is destroyed. */
interface MapDestroyable {
    void onMapDestroy();
}
