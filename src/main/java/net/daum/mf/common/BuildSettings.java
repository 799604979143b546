/*
 * Holds one process-wide build mode (debug, release or distribution) in a lazily created
 * singleton. It reports distribution until setBuildSettingType is called, and isSet tells whether
 * that has happened.
 */
package net.daum.mf.common;

public final class BuildSettings {
	public static final int BUILD_SETTINGS_TYPE_DEBUG = 0;
	public static final int BUILD_SETTINGS_TYPE_RELEASE = 100;
	public static final int BUILD_SETTINGS_TYPE_DISTRIBUTION = 200;

	private static volatile BuildSettings instance = null;

	private int buildSettingType = BUILD_SETTINGS_TYPE_DISTRIBUTION;

	private boolean alreadySet = false;

	private BuildSettings() {
	}

	public static BuildSettings getInstance() {
		if (instance == null) {
			// Double-checked locking: the volatile field lets the second null check inside the
			// lock see an instance another thread has just published, so only one is created.
			synchronized (BuildSettings.class) {
				if (instance == null) {
					instance = new BuildSettings();
				}
			}
		}
		return instance;
	}

	public boolean isDebug() {
		return (buildSettingType == BUILD_SETTINGS_TYPE_DEBUG) ? true : false;
	}

	public boolean isRelease() {
		return (buildSettingType == BUILD_SETTINGS_TYPE_RELEASE) ? true : false;
	}

	public boolean isDistribution() {
		return (buildSettingType == BUILD_SETTINGS_TYPE_DISTRIBUTION) ? true : false;
	}

	/**
	 * True for debug, release and any value other than distribution.
	 */
	public boolean isDev() {
		return !isDistribution();
	}

	public boolean isSet() {
		return alreadySet;
	}

	public int getBuildSettingType() {
		return buildSettingType;
	}

	/**
	 * Marks the settings as set even when the value equals the current one.
	 */
	public void setBuildSettingType(int buildSettingType) {
		this.buildSettingType = buildSettingType;
		this.alreadySet = true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("build settings (");
		if (isDebug()) {
			sb.append("Debug)");
		} else if (isRelease()) {
			sb.append("Release)");
		} else if (isDistribution()) {
			sb.append("Distribution)");
		}

		return sb.toString();
	}
}
