package com.kakao.kakaometro.ui.common;

import function.Callback0;

import runtime.LambdaBase;

import android.content.Context;

import core.VoidResult;

/**
 * Action run by the location dialog's settings button; opens this app's details page in system
 * settings.
 */
final class OpenAppDetailsAction extends LambdaBase implements Callback0 {
   final Context context;

   OpenAppDetailsAction(Context context) {
      super(0);
      this.context = context;
   }

   @Override
   public Object invoke() {
      this.openSettings();
      return VoidResult.INSTANCE;
   }

   public final void openSettings() {
      PermissionHelper.INSTANCE.openAppDetailsSettings(this.context);
   }
}
