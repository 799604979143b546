/*
 * Mutable settings for a camera animation: a duration plus auto-elevation and consecutive flags,
 * exposed through getters and setters.
 */
package com.kakao.vectormap;

public final class CameraAnimation {
	boolean autoElevation;
	boolean isConsecutive;
	public int duration;

	/**
	 * Both flags default to false; the duration is stored as given, with no range check.
	 */
	public CameraAnimation(int duration) {
		this(false, false, duration);
	}
	
	public CameraAnimation(boolean autoElevation, boolean isConsecutive, int duration) {
		this.autoElevation = autoElevation;
		this.isConsecutive = isConsecutive;
		this.duration = duration;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public boolean isAutoElevation() {
		return autoElevation;
	}

	public void setAutoElevation(boolean autoElevation) {
		this.autoElevation = autoElevation;
	}

	public boolean isConsecutive() {
		return isConsecutive;
	}

	public void setConsecutive(boolean consecutive) {
		isConsecutive = consecutive;
	}
}
