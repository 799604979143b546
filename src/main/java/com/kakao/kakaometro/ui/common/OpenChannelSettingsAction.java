/*
 * Kotlin no-argument function object holding a context and a notification channel id. Invoking it,
 * as the settings dialog's confirm button does, opens that channel's settings page through
 * PermissionHelper.
 */
package com.kakao.kakaometro.ui.common;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import android.content.Context;

import kotlin.Unit;

final class OpenChannelSettingsAction extends Lambda implements Function0 {
   final Context context;
   final String channelId;

   OpenChannelSettingsAction(Context context, String channelId) {
      super(0);
      this.context = context;
      this.channelId = channelId;
   }

   @Override
   public Object invoke() {
      this.openSettings();
      return Unit.INSTANCE;
   }

   public final void openSettings() {
      PermissionHelper.INSTANCE.openChannelSettings(this.context, this.channelId);
   }
}
