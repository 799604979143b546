package com.kakao.kakaometro.ui.event.snowfall.pojo;

import java.util.List;

public interface SnowFallDevice {
	public boolean isLandscape();
	public int getDisplayWidth();
	public int getDisplayHeight();
	/**
	 * A three-element array. Portrait reads [0] and landscape reads [1].
	 */
	public float[] getGraVals(); /* 기울기 센서 * 
								  * [0] -> x    왼쪽 오른쪽
								  * [1] -> y    위 아래
								  * [2] -> z    앞 뒤
								  */
	public void present(List<SnowFallAnimation.SnowParticle> list);
	public void onResume();
	public void onPause();
}
