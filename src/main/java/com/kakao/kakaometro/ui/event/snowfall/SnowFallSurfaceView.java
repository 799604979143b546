/*
 * Draws falling snow on a transparent SurfaceView layered above the window. The view acts as the
 * SnowFallDevice for a SnowFallAnimation. It feeds the animation screen size, orientation and the
 * latest gravity vector. The animation calls present from its executor thread each frame, and this
 * class paints the particles there. onResume and onPause start and stop both the gravity listener
 * and the animation timer.
 */
package com.kakao.kakaometro.ui.event.snowfall;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.kakao.kakaometro.ui.event.snowfall.pojo.SnowFallAnimation;
import com.kakao.kakaometro.ui.event.snowfall.pojo.SnowFallAnimation.SnowParticle;
import com.kakao.kakaometro.ui.event.snowfall.pojo.SnowFallDevice;
import com.kakao.kakaometro.ui.event.snowfall.pojo.SnowFallHelper;

import java.util.List;

public class SnowFallSurfaceView extends SurfaceView implements SnowFallDevice {
	private boolean landscape = false;
	/**
	 * Starts as zeros until the first gravity event arrives. The animation then treats a zero
	 * component as 0.1.
	 */
	private float[] graVals = new float[3];
	private Sensor graSensor;
	private SensorManager sensorManager;
	final SensorEventListener sensorListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			switch (event.sensor.getType()) {
			case Sensor.TYPE_GRAVITY:
				// This overwrites the shared array in place, so the animation thread reads
				// whatever values were copied last.
				System.arraycopy(event.values, 0, graVals, 0, 3);
				break;
			}
		}
	};
	private Paint paint;
	private SnowFallAnimation controller = null;

	public SnowFallSurfaceView(Context context) {
		super(context);
		paint = new Paint();
		// Putting the surface on top with a transparent format lets the flakes show over the
		// underlying UI, while cleared pixels stay see-through.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
	}

	public SnowFallSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
	}

	public SnowFallSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// Orientation is only learned here, so landscape stays false until the first configuration
		// change reaches the view.
		this.landscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	@Override
	public void onResume() {
		// The controller and sensor manager are created once and reused. Later resumes only
		// re-register the sensor and restart the timer.
		if (controller == null) {
			controller = new SnowFallAnimation(getContext(), this);
			sensorManager = (SensorManager) getContext()
					.getSystemService(Context.SENSOR_SERVICE);
		}
		graSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);

		sensorManager.registerListener(sensorListener, graSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		
		controller.resume();
	}

	@Override
	public void onPause() {
		if (controller != null) {
			// A null check on graSensor ensures the unregister call runs only after a successful
			// resume. Nulling it makes a second onPause skip it.
			if (graSensor != null) {
				sensorManager.unregisterListener(sensorListener, graSensor);
				graSensor = null;
			}
			controller.pause();
		}
	}

	public boolean isLandscape() {
		return landscape;
	}

	public int getDisplayWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getDisplayHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	public float[] getGraVals() {
		return graVals;
	}

	/**
	 * This runs on the animation's executor thread, not the UI thread. A SurfaceView canvas can be
	 * locked and posted from there.
	 */
	public void present(List<SnowParticle> list) {
		SurfaceHolder holder = getHolder();

		if (holder != null) {
			Canvas canvas = null;

			synchronized (holder) {
				try {
					// lockCanvas returns null while the surface is not ready, and that frame is
					// skipped. The finally block posts the canvas even if drawing throws, so the
					// surface is never left locked.
					canvas = holder.lockCanvas();
					if (canvas != null) {
						drawParticles(canvas, list);
					}
				} finally {
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
	}

	private void drawParticles(Canvas canvas, List<SnowParticle> particleList) {
		if (particleList == null) {
			return;
		}

		// Clearing with PorterDuff CLEAR erases the previous frame to full transparency. Without
		// it, flakes would leave trails.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		for (SnowParticle p : particleList) {
			if (p.getBitmap() == null) {
				paint.setColor(Color.WHITE);
				// The outer circle is drawn at full radius with alpha reduced by 50. The inner
				// circle is drawn at full alpha with radius reduced by 3. For alpha 200 and radius
				// 10, the ring is alpha 150 at radius 10 and the core is alpha 200 at radius 7.
				paint.setAlpha(p.getAlpha() - SnowFallHelper.SnowBorderAlpha); // 테두리 효과를 위해 Alpha 값을 줄인다
				canvas.drawCircle(p.getX(), p.getY(), p.getRadius(), paint);

				paint.setAlpha(p.getAlpha());
				// A radius below 3 is drawn unreduced, so tiny flakes get no visible border.
				canvas.drawCircle(
						p.getX(),
						p.getY(),
						p.getRadius() < SnowFallHelper.SnowBorderRadius ? p
								.getRadius() : p.getRadius()
								- SnowFallHelper.SnowBorderRadius,
						paint);
			} else {
				// A bitmap flake is drawn with its top-left corner at the particle position, not
				// centred like the circles.
				canvas.drawBitmap(p.getBitmap(), p.getX(), p.getY(), paint);
			}
		}

	}
}
