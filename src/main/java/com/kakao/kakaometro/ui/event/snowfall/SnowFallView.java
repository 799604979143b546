/*
 * Draws falling snow as an ordinary View that acts as the SnowFallDevice for a SnowFallAnimation.
 * Gravity is sampled rather than streamed. After one reading the listener is unregistered, then
 * re-registered 1.5 seconds later on the shared executor. present runs on the animation thread: it
 * stores the particle list and posts invalidate to the main looper, and onDraw paints that list.
 * The running flag and a null sensorManager stop re-registration after onPause.
 */
package com.kakao.kakaometro.ui.event.snowfall;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.kakao.kakaometro.ui.event.snowfall.pojo.SnowFallAnimation;
import com.kakao.kakaometro.ui.event.snowfall.pojo.SnowFallAnimation.SnowParticle;
import com.kakao.kakaometro.ui.event.snowfall.pojo.SnowFallDevice;
import com.kakao.kakaometro.ui.event.snowfall.pojo.SnowFallHelper;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SnowFallView extends View implements SnowFallDevice {
	private boolean landscape = false;
	private float[] graVals = new float[3];
	private Sensor graSensor;
	private SensorManager sensorManager;
	final SensorEventListener sensorListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			// Only the first event after each registration is used. Later events that arrive
			// before unregistration are ignored.
			if(sensorSettingComplete) return;
			switch (event.sensor.getType()) {
			case Sensor.TYPE_GRAVITY:				
				System.arraycopy(event.values, 0, graVals, 0, 3);
				sensorSettingComplete = true;
				// Each sample triggers unregister and a delayed re-register. That gives roughly
				// one gravity reading every 1.5 seconds plus the sensor's delivery delay.
				restartSensorAsync();
				break;
			}
		}
	};
	private SnowFallAnimation controller = null;
	private boolean running = false;
	/**
	 * This is written on the sensor callback thread and reset in registerSensor. It gates
	 * onSensorChanged so a burst of events causes only one restart.
	 */
	private boolean sensorSettingComplete = false;
	private Paint paint;
	private List<SnowParticle> particleList = null;
	private Handler mainHandler;
	/**
	 * This holds the pending delayed re-registration so onPause can cancel it.
	 */
	private ScheduledFuture<?> sensorRegisterFuture;

	public SnowFallView(Context context) {
		super(context);
		paint = new Paint();
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public SnowFallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public SnowFallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		mainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		this.landscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	@Override
	public void onResume() {
		if (controller == null) {
			controller = new SnowFallAnimation(getContext(), this);
		}

		running = true;

		// The sensor manager is looked up on every resume because onPause sets it to null.
		sensorManager = (SensorManager) getContext()
				.getSystemService(Context.SENSOR_SERVICE);

		registerSensor();

		controller.resume();
	}

	@Override
	public void onPause() {
		if (controller != null) {
			if(sensorRegisterFuture != null) {
				// cancel(true) stops a scheduled re-registration that has not yet run.
				// registerSensor also bails out once running is false.
				sensorRegisterFuture.cancel(true);
			}
			running = false;
			unregisterSensor();
			// With the manager set to null, a restart already queued on the executor returns early
			// from both unregisterSensor and registerSensor.
			sensorManager = null;
			controller.pause();
		}
	}
	
	private void restartSensorAsync() {
		// The unregister and the scheduling run on the executor, off the thread that delivered the
		// event.
		SnowFallHelper.service.execute(new Runnable() {
			@Override
			public void run() {
				unregisterSensor();
				// This delay sets the sampling interval. The returned future is stored so onPause
				// can cancel it.
				sensorRegisterFuture = SnowFallHelper.service.schedule(new Runnable() {
					@Override
					public void run() {
						registerSensor();
					}
				}, 1500, TimeUnit.MILLISECONDS);
			}
		});
	}
	
	private void registerSensor() {
		// This guard stops a delayed re-registration from turning the sensor back on after
		// onPause.
		if (!running || sensorManager == null) {
			return;
		}
		
		synchronized (sensorManager) {
			// Resetting the flag before registering lets the next event be accepted.
			sensorSettingComplete = false;
			this.graSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
			
			sensorManager.registerListener(sensorListener, graSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	private void unregisterSensor() {
		// Returns quietly if nothing is registered or the view is paused, which happens when
		// several restarts overlap.
		if (graSensor == null || sensorManager == null) {
			return;
		}
		
		synchronized (sensorManager) {
			sensorManager.unregisterListener(sensorListener, graSensor);
			graSensor = null;
		}
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The list is null until the animation presents its first frame.
		if (particleList == null) {
			return;
		}

		for (SnowParticle p : particleList) {
			if (p.getBitmap() == null) {
				paint.setColor(Color.WHITE);
				paint.setAlpha(p.getAlpha() - SnowFallHelper.SnowBorderAlpha);
				canvas.drawCircle(p.getX(), p.getY(), p.getRadius(), paint); // 테두리
																				// 효과를
																				// 위해
																				// Alpha
																				// 값을
																				// 줄인다

				paint.setAlpha(p.getAlpha());
				// The core here shrinks by 4 pixels, one more than the gap constant. A radius-10
				// flake gets a core of radius 6 inside a radius-10 ring.
				canvas.drawCircle(
						p.getX(),
						p.getY(),
						p.getRadius() < SnowFallHelper.SnowBorderRadius ? p
								.getRadius() : p.getRadius()
								- (SnowFallHelper.SnowBorderRadius + 1), paint);
			} else {
				canvas.drawBitmap(p.getBitmap(), p.getX(), p.getY(), paint);
			}
		}

	}

	@Override
	public boolean isLandscape() {
		return landscape;
	}

	@Override
	public int getDisplayWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public int getDisplayHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	public float[] getGraVals() {
		return graVals;
	}

	@Override
	public void present(List<SnowParticle> list) {
		// The list is only swapped here, and drawing happens later when the main thread runs
		// invalidate. The list is copy-on-write, so onDraw can iterate it while the animation
		// thread adds flakes.
		this.particleList = list;
		mainHandler.post(invRuns);
	}

	private Runnable invRuns = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };
}
