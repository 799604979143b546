package com.kakao.kakaometro.ui.common;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import android.content.Context;

import kotlin.Unit;

/**
 * Action run by the dialog's settings button; opens this app's notification settings. invoke
 * returns Unit.INSTANCE because Function0 returns an Object.
 */
final class OpenNotificationSettingsAction extends Lambda implements Function0 {
   final Context context;

   OpenNotificationSettingsAction(Context context) {
      super(0);
      this.context = context;
   }

   @Override
   public Object invoke() {
      this.openSettings();
      return Unit.INSTANCE;
   }

   public final void openSettings() {
      PermissionHelper.INSTANCE.openNotificationSettings(this.context);
   }
}
