package com.kakao.kakaometro.util;

import android.view.MotionEvent;

/**
 * MotionEvent에 대한 Util 클래스
 *
 */

public class MotionEventUtils {
    /**
     * 방향 인식 불가
     */
    public static final int DIRECTION_UNDEFINED = -1;
    /**
     * 방향 : 좌측
     */
    public static final int DIRECTION_LEFT = 0;
    /**
     * 방향 : 우측
     */
    public static final int DIRECTION_RIGHT = 2;
    /**
     * 방향 : 상측
     */
    public static final int DIRECTION_UP = 1;
    /**
     * 방향 : 하측
     */
    public static final int DIRECTION_DOWN = 3;

    /**
     * 방향 값을 반환한다.
     *
     * @param e1 MotionEvent 1
     * @param e2 MotionEvent 2
     * @return e2 의 e1 기준 방향
     */
    public static int getDirection(MotionEvent e1, MotionEvent e2) {
        if (e1 == null || e2 == null)
            return DIRECTION_UNDEFINED;

        // The differences are e1 minus e2, so moving toward smaller raw x gives a positive xDiff,
        // reported as left. Y works the same way and gives up.
        float xDiff = e1.getRawX() - e2.getRawX();
        float yDiff = e1.getRawY() - e2.getRawY();
        // A minimum distance of 0 means any movement with a dominant axis gets a direction.
        return getDirection(xDiff, yDiff, 0);
    }

    /**
     * 방향값을 반환한다.
     *
     * @param xDiff    상대 x 값
     * @param yDiff    상대 y 값
     * @param minDistX 최소 거리
     * @return 인식한 방향
     */
    public static int getDirection(float xDiff, float yDiff, float minDistX) {
        // Ties between the axes, including no movement at all, give UNDEFINED, and so does a
        // dominant distance exactly equal to minDistX. Example: xDiff 30, yDiff -10, minDistX 20
        // gives LEFT.
        float absXDiff = Math.abs(xDiff);
        float absYDiff = Math.abs(yDiff);

        int result;

        // 방향 인식
        if (absXDiff > absYDiff && absXDiff > minDistX) {
            // Horizontal Direction
            if (xDiff > 0) {
                result = DIRECTION_LEFT;
            } else {
                result = DIRECTION_RIGHT;
            }
        } else if (absXDiff < absYDiff && absYDiff > minDistX) {
            // Vertical Direction
            if (yDiff > 0) {
                result = DIRECTION_UP;
            } else {
                result = DIRECTION_DOWN;
            }
        } else {
            result = DIRECTION_UNDEFINED;
        }
        return result;
    }
}
