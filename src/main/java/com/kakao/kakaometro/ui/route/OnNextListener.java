package com.kakao.kakaometro.ui.route;

/**
 * Told by one route card when the other card should follow (RouteResultPagerAdapter).
 */
public interface OnNextListener {
    void onNext(Object object);
}
