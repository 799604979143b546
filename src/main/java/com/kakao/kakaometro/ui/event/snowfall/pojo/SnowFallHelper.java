package com.kakao.kakaometro.ui.event.snowfall.pojo;

import com.kakao.kakaometro.ui.event.KakaoThreadFactory;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class SnowFallHelper {
	public static final int SnowRadiusMin = 4; // 눈송이 최소 크기
	public static final float SnowRadiusMaxRatio = 0.01f; // 눈송이 최대 크기는 전체
															// Width or Height의
															// 비율로 한다
	public static final int SnowRadiusMax = 16; // 눈송이 최대 크기
	public static final int SnowBorderRadius = 3; // 눈송이 테두리 효과를 줄 Gap의
													// 픽셀단위 크기
	public static final int SnowBorderAlpha = 50; // 눈송이 테두리를 효과를 위해 원래의
													// 알파 값 보다 줄인다
	public static final int SnowMinAlpha = 128; // 눈송이 최소 투명도
	public static final int SnowMaxAlpha = 255; // 눈송이 최대 투명도
	public static final float MaxHorizontalWind = 4f; // 눈송이 수평방향 최대 속도
	/**
	 * Gives a 35 ms period after the integer cut.
	 */
	public static final float FPS = 28f; // 초당 프레임 - SnowFallDevice의 present() 호출횟수/초
	/**
	 * Matches the gravity sensor's m/s² units. A tilt reading above G makes the vertical speed
	 * NaN.
	 */
	public static final float G = 9.80665f;  //중력 가속도, 포물선을 표현하기 위해 x축의 기울기값에 따라 y축의 이동속도가 결정된다
	public static Random random = new Random();
	/**
	 * One pool of three max-priority, non-daemon threads shared by every snow view and sensor
	 * re-register task.
	 */
	public static ScheduledExecutorService service = Executors.newScheduledThreadPool(3, new KakaoThreadFactory("snow", Thread.MAX_PRIORITY));
	
	/**
	 * 단말의 성능을 체크해서 눈송이 개수를 결정<br/>
	 * 눈송이 개수에 따라 메모리 사용량이 달라진다.<br/>
	 */
	public static boolean isNeedToMuchSnowCount() {
		int processCount = Runtime.getRuntime().availableProcessors(); //코어 개수가 2개 이상이면 눈송이 개수를 늘린다.

		// With more than one core the count uses the larger screen side instead of the smaller.
		return processCount > 1;
	}
}
