/*
 * Kotlin no-argument function object that, when the settings dialog invokes it, opens this app's
 * details page in system settings through PermissionHelper.
 */
package com.kakao.kakaometro.ui.common;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import android.content.Context;

import kotlin.Unit;

final class OpenAppDetailsAction extends Lambda implements Function0 {
   final Context context;

   OpenAppDetailsAction(Context context) {
      super(0);
      this.context = context;
   }

   @Override
   public Object invoke() {
      this.openSettings();
      return Unit.INSTANCE;
   }

   public final void openSettings() {
      PermissionHelper.INSTANCE.openAppDetailsSettings(this.context);
   }
}
