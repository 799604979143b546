/*
 * Drives a snowfall animation on a fixed-rate timer. Each tick lazily sizes the flake count,
 * advances every particle by the elapsed time and hands the list to the SnowFallDevice to draw.
 * Particles move along successive quadratic Bezier segments. The device's gravity reading tilts
 * each segment, and the control point is pushed alternately to either side of the path so flakes
 * sway. resume must be called to start ticking; pause cancels the timer.
 */
package com.kakao.kakaometro.ui.event.snowfall.pojo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.kakao.kakaometro.libcore.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class SnowFallAnimation implements Runnable {
	private Context context = null;
	private final SnowFallDevice device;
	private long lastUpdateTimeMillis = 0;

	public static class SnowParticle {
		float x; // particle 의 Screen 내 위치 x 좌표
		float y; // y 좌표
		float radius; // particle 의 크기
		int alpha; // 색상 투명도 alpha
		private boolean bezierFlip; // Bezier Curve 곡률이 한 방향으로 쏠리지 않도록 변화를 준다
		private float bezierMU; // Beizer Curve 의 경과 시간(초), 0일때 초기, bezierTime일때 끝
		private float bezierStartX; // 이동 시작 x 좌표
		private float bezierStartY; // 이동 시작 y 좌표
		private float bezierEndX; // 이동 끝 x 좌표
		private float bezierEndY; // 이동 끝 y 좌표
		private float bezierCenterX; // 베지에 곡선 제어점 x 좌표
		private float bezierCenterY; // 베지에 곡선 제어점 y 좌표
		private float bezierTime;
		private float bezierSize;
		private boolean isSnow;

		public void init(Context context, int width) {
			// The radius is a random integer from 4 up to one percent of the width plus 3. Width
			// 1080 gives nextInt(10), so the radius is 4 to 13. A width below 100 makes the bound
			// 0, and nextInt throws IllegalArgumentException.
			this.radius = SnowFallHelper.random
					.nextInt((int) ((float) width * SnowFallHelper.SnowRadiusMaxRatio))
					+ SnowFallHelper.SnowRadiusMin;
			// A new or recycled flake enters at the top edge at a random column in the range 0 to
			// width minus 1.
			this.x = SnowFallHelper.random.nextInt(width);
			this.y = 0;
			// nextInt(127) plus 128 gives an alpha from 128 to 254. That keeps the border alpha,
			// which is 50 lower, non-negative.
			this.alpha = SnowFallHelper.random
					.nextInt(SnowFallHelper.SnowMaxAlpha
							- SnowFallHelper.SnowMinAlpha)
					+ SnowFallHelper.SnowMinAlpha;
			this.bezierFlip = SnowFallHelper.random.nextBoolean();
			// This scales the sideways swing of each Bezier control point, from 3 to 12 radii.
			this.bezierSize = (SnowFallHelper.random.nextInt(10) + 3);
			// This is the duration in seconds of one Bezier segment, between 2 and 7.
			this.bezierTime = (SnowFallHelper.random.nextFloat() * 5) + 2f;
		}

		@Override
		public String toString() {
			return "SnowParticle [x=" + x + ", y=" + y + ", radius=" + radius
					+ ", alpha=" + alpha + "]";
		}

		public int getAlpha() {
			return alpha;
		}

		public float getRadius() {
			return radius;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public Bitmap getBitmap() {
			// The bitmap is only returned for particles flagged isSnow. The others are drawn as
			// circles.
			return isSnow ? snowBitmap : null;
		}
	}

	/**
	 * The bitmap is static, so every animation shares it. Each construction decodes it again and
	 * replaces the reference.
	 */
	private static Bitmap snowBitmap;
	private ScheduledFuture<?> timer;
	private int snowCount; // 뿌려질 눈송이 개수
	private List<SnowParticle> particleList;
	private long lastBornTimeMillis;
	private long nextBornTime;
	private final AtomicBoolean initialized;
	private long nowTimeMillis; // 현재 시간, milliseconds

	public SnowFallAnimation(Context ctx, SnowFallDevice device) {
		// The list is copy-on-write so a UI-thread draw can iterate it while the timer thread
		// appends new flakes.
		this.particleList = new CopyOnWriteArrayList<SnowFallAnimation.SnowParticle>();
		this.lastBornTimeMillis = 0;
		this.nextBornTime = 0;
		this.initialized = new AtomicBoolean(false);
		this.device = device;
		this.context = ctx;

		snowBitmap = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.sc_effect_img_main_texture_3);
	}

	@Override
	public void run() {
		// init runs once, on the first tick, so display metrics are read on the timer thread after
		// the view exists. Later ticks skip it.
		synchronized (initialized) {
			if (!initialized.get()) {
				init();
			}
		}

		this.nowTimeMillis = System.currentTimeMillis();
		if (this.lastUpdateTimeMillis == 0) { // 초기 lastupdate 시간이 0이면
												// 현재시간으로 초기화 한다
			this.lastUpdateTimeMillis = this.nowTimeMillis;
		}

		long diffTime = nowTimeMillis - lastUpdateTimeMillis;
		// A negative gap, such as after the wall clock is set back, is treated as no elapsed time.
		if (diffTime < 0) {
			diffTime = 0;
		}

		update(diffTime);
		// The tick time is stored so the next tick measures only its own interval. At about 35 ms
		// per tick, sec is about 0.035.
		this.lastUpdateTimeMillis = this.nowTimeMillis;
		this.device.present(particleList);
	}

	/**
	 * 컨디션을 변경한다.
	 * 
	 * @param changedTimeMillis
	 *            밀리초 단위
	 */
	private void update(long changedTimeMillis) {
		int width = device.getDisplayWidth();
		int height = device.getDisplayHeight();
		float val;

		if (device.isLandscape()) {
			// Portrait uses the gravity x axis and landscape uses y, so the flakes drift with the
			// device's sideways tilt.
			val = device.getGraVals()[1];
		} else {
			val = device.getGraVals()[0];
		}

		// A zero reading becomes 0.1 so the slope dy/dx below never divides by zero. It applies
		// before any sensor event arrives.
		if (val == 0) {
			val = 0.1f;
		}
		
		float sec = changedTimeMillis / 1000f;
		float dx = val * (device.isLandscape() ? 1 : -1); // 수평 방향 이동소도
		// dy = sqrt(G² − val²), e.g. val 3 gives dy ≈ 9.34. A val larger than G gives 0.
		float dy = (float) Math.sqrt(Math.max(0, Math.pow(SnowFallHelper.G, 2)
				- Math.pow(val, 2)));

		// 눈송이 Count 보다 작을경우 새로운 눈송이를 추가한다.
		if (particleList.size() < snowCount) {
			// At most one flake is born per tick. After the first, births wait a random 0 to 1499
			// ms, so the list fills gradually up to snowCount.
			if (lastBornTimeMillis == 0
					|| nowTimeMillis - lastBornTimeMillis > nextBornTime) {
				SnowParticle snow = new SnowParticle();
				snow.init(context, width);
				particleList.add(snow);
				nextBornTime = SnowFallHelper.random.nextInt(1500);
				lastBornTimeMillis = nowTimeMillis;
			}
		}

		for (SnowParticle p : particleList) {
			// A flake below the bottom edge is re-initialised at the top with a new size, alpha
			// and timing.
			if (p.y > height) { // 눈송이를 화면 아래로 사라지면 재생성 한다
				p.init(context, width);
			}

			// Horizontal wrap-around makes a flake leaving one side re-enter from the other.
			if (p.x > width) {
				p.x = 0;
			} else if (p.x < 0) {
				p.x = width;
			}

			// A new segment starts when a particle has none yet, with bezierMU at 0, or when the
			// current one has run its full bezierTime.
			if(p.bezierMU == 0 || p.bezierMU >= p.bezierTime) {
				p.bezierMU = 0;
				
				p.bezierStartX = p.x;
				p.bezierStartY = p.y;
				// The end point is the start plus radius times the velocity vector times the
				// duration, so larger flakes fall farther per segment. Take radius 10, val 0.1 and
				// bezierTime 4 in portrait: the end lies about 392 px below and 4 px left of the
				// start.
				p.bezierEndX = p.bezierStartX + (p.radius * dx * p.bezierTime);
				p.bezierEndY = p.bezierStartY + (p.radius * dy * p.bezierTime);
				
				float centerX = (p.bezierStartX + p.bezierEndX) / 2f;
				float centerY = (p.bezierStartY + p.bezierEndY) / 2f;
				
				if(p.bezierFlip) {
					// The two square-root terms are the components of a unit vector perpendicular
					// to the path (dx, dy). The branch signs pick the side. Multiplying by radius
					// times bezierSize sets how far the control point bows away from the midpoint.
					float slope = dy / dx;
					
					if(slope > 0 ) {
						centerX = (float) (centerX + (Math.sqrt(slope * slope / (slope * slope + 1)) * p.radius * p.bezierSize));
						centerY = (float) (centerY - (Math.sqrt(1 / (slope * slope + 1)) * p.radius * p.bezierSize));
					} else {
						centerX = (float) (centerX + (Math.sqrt(slope * slope / (slope * slope + 1)) * p.radius * p.bezierSize));	
						centerY = (float) (centerY + (Math.sqrt(1 / (slope * slope + 1)) * p.radius * p.bezierSize));						
					}
				} else {
					float slope = dy / dx;
					
					if(slope > 0 ) {
						centerX = (float) (centerX - (Math.sqrt(slope * slope / (slope * slope + 1)) * p.radius * p.bezierSize));
						centerY = (float) (centerY + (Math.sqrt(1 / (slope * slope + 1)) * p.radius * p.bezierSize));
					} else {
						centerX = (float) (centerX - (Math.sqrt(slope * slope / (slope * slope + 1)) * p.radius * p.bezierSize));
						centerY = (float) (centerY - (Math.sqrt(1 / (slope * slope + 1)) * p.radius * p.bezierSize));		
					}
				}
				
				p.bezierCenterX = centerX;
				p.bezierCenterY = centerY;
				// Flipping after each segment bows the next segment to the opposite side, giving
				// the back-and-forth sway.
				p.bezierFlip = !p.bezierFlip;
			}
			// This normalises elapsed segment time to a value from 0 to 1. The lines below
			// evaluate the quadratic Bezier (1−mu)²·start + 2(1−mu)mu·control + mu²·end.
			float mu = (1.0f * p.bezierMU / p.bezierTime) * 1.0f; // mu의 변화비율을 1로 수학계산에 용이하도록 조정
			p.x = (float) (p.bezierStartX * Math.pow(1 - (1 * mu), 2)
					+ 2 * p.bezierCenterX * (1 - mu) * mu + p.bezierEndX
					* Math.pow(mu, 2));
			p.y = (float) (p.bezierStartY * Math.pow(1 - mu, 2) + 2
					* p.bezierCenterY * (1 - mu) * mu + p.bezierEndY
					* Math.pow(mu, 2));
			// Time advances after positioning, so the next tick reaches a further point on the
			// segment. A zero sec, as on the first tick after resume, leaves bezierMU at 0 and the
			// segment is rebuilt.
			p.bezierMU = p.bezierMU + sec;
		}
	}

	/**
	 * 눈송이 개수에 따라 메모리 사용량이 달라진다.<br/>
	 * 중요도가 낮은 초기화 메소드
	 */
	private void init() {
		synchronized (initialized) {
			// On a 1080 by 1920 display with more than one core, the count is 1920/15 = 128. With
			// one core it is 1080/15 = 72.
			int width = device.getDisplayWidth();
			int height = device.getDisplayHeight();
			// width 또는 height 값을 15로 나눈 만큼 눈송이가 생성된다
			this.snowCount = (SnowFallHelper.isNeedToMuchSnowCount() ? Math
					.max(width, height) : Math.min(width, height))
					/ 15;
			particleList.clear();
			initialized.set(true);
		}
	}

	public void resume() {
		// Resetting the timestamp makes the first tick after resume count zero elapsed time, so
		// flakes do not jump by the length of the pause.
		this.lastUpdateTimeMillis = 0;
		if (timer != null) {
			timer.cancel(true);
		}
		synchronized (initialized) {
			if (initialized.get()) {
				// The period is 1000/28 = 35.71, truncated to 35 ms. An already initialised
				// animation restarts after 100 ms.
				timer = SnowFallHelper.service.scheduleAtFixedRate(this, 100,
						(long) (1000 / SnowFallHelper.FPS),
						TimeUnit.MILLISECONDS);
				return;
			}
			// On first start the timer waits 2000 ms before ticking, and the first tick performs
			// init.
			timer = SnowFallHelper.service.scheduleAtFixedRate(this, 2000,
					(long) (1000 / SnowFallHelper.FPS),
					TimeUnit.MILLISECONDS);
		}
	}

	public void pause() {
		if (timer != null) {
			// cancel(true) also interrupts a tick that is mid-run. Nulling the field makes a
			// repeated pause a no-op.
			timer.cancel(true);
			timer = null;
		}
	}
}
