package com.kakao.kakaometro.ui.common;

import function.Callback0;

import runtime.LambdaBase;

import android.content.Context;

import core.VoidResult;

/**
 * Action run by the dialog's settings button; opens this app's notification settings. invoke
 * returns VoidResult.INSTANCE because Callback0 returns an Object.
 */
final class OpenNotificationSettingsAction extends LambdaBase implements Callback0 {
   final Context context;

   OpenNotificationSettingsAction(Context context) {
      super(0);
      this.context = context;
   }

   @Override
   public Object invoke() {
      this.openSettings();
      return VoidResult.INSTANCE;
   }

   public final void openSettings() {
      PermissionHelper.INSTANCE.openNotificationSettings(this.context);
   }
}
