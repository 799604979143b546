/*
 * Inflates a TaxiCallBinding on demand. invoke gets a LayoutInflater from the stored context,
 * asserts that the binding is non-null and returns it. TaxiCallDialog wraps an instance in a
 * Kotlin lazy, so inflation runs once per dialog.
 */
package app.dialog;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import databinding.TaxiCallBinding;

import android.content.Context;
import android.view.LayoutInflater;

final class BindingProvider extends Lambda implements Function0 {

   final Context context;


   BindingProvider(Context context) {
      super(0);
      this.context = context;
   }

   @Override
   public final TaxiCallBinding invoke() {
      TaxiCallBinding binding = TaxiCallBinding.inflate(LayoutInflater.from(this.context));
      Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.from(context))");
      return binding;
   }
}
