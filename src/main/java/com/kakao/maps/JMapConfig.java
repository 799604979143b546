/*
 * Holds one view's map settings and exposes them as plain numbers: rect origin and size, the
 * config type's int value, the level, and the default position in WTM.
 */
package com.kakao.maps;

import android.graphics.Rect;

class JMapConfig {

    protected String    mViewName;
    protected String    mConfigName;
    protected Rect      mViewRect;                // 뷰 크기
    protected MapConfig.ConfigType mType;
    protected int       mLevel;
    protected MapPoint  mDefaultPosition;

    /**
     * mViewRect, mType and mDefaultPosition must be set before their getters run.
     */
    protected int getViewX() {return mViewRect.left;}
    protected int getViewY() {return mViewRect.top;}
    protected int getViewWidth() {return mViewRect.width();}
    protected int getViewHeight() {return mViewRect.height();}
    protected int getConfigTypeValue() {return mType.getValue();}
    protected int getLevel() {return mLevel;}
    protected double getDefaultX() {return mDefaultPosition.getX(MapCoordConstants.MapCoordType.WTM);}
    protected double getDefaultY() {return mDefaultPosition.getY(MapCoordConstants.MapCoordType.WTM);}

}
