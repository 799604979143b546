/*
 * Static entry points for voice search: setting up and releasing a library, starting recognition
 * with a callback for the resulting text, and taking results by request code; every method body is
 * empty, so each call has no effect.
 */
package com.kakao.kakaometro.ui.searcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import rx.functions.Action1;

public class VoiceSearchManager {

    public static final String TAG = "VoiceSearchManager";

    private static Action1<String> actionAfterVoiceRecognition;

    public static void initializeLibrary(Context context) {

    }

    public static void unInitializeLibrary() {

    }

    private static void initAndStart(Activity activity) {

    }

    public static void startVoiceRecognitionActivity(Activity activity, Action1<String> actionAfterVoiceRecognition){

    }

    public static void onVoiceRecognition(final int requestCode, final Intent results){

    }

}
