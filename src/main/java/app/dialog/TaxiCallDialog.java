/*
 * Shows a bottom-sheet taxi call popup with a close button and a landing button. Each button logs
 * its analytics event, runs the caller's matching callback and then dismisses. The sheet is not
 * cancelable, so only those buttons close it. The showing state is a static flag shared by every
 * instance, and isShowing returns it instead of the window's own state. The binding is inflated
 * lazily through BindingProvider, first touched by the constructor.
 */
package app.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

import databinding.TaxiCallBinding;

import app.advertising.AnalyticsEvents;

import app.res.ids.StyleIds;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class TaxiCallDialog extends BottomSheetDialog {

   public static final TaxiCallCompanion Companion = new TaxiCallCompanion((DefaultConstructorMarker)null);
   /**
    * Set in show() and cleared by the dismiss listener from the constructor, by a failed show()
    * or when the window is detached.
    */
   private static boolean showing;
   private final Function0 landingCallback;
   private final Function0 closeCallback;
   private final Lazy bindingLazy;


   public TaxiCallDialog(Context context, Function0 onClickLandingButton, Function0 onClickCloseButton) {
      super(context, StyleIds.CornerRoundedBottomSheetDialog);
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(onClickLandingButton, "onClickLandingButton");
      Intrinsics.checkNotNullParameter(onClickCloseButton, "onClickCloseButton");
      this.landingCallback = onClickLandingButton;
      this.closeCallback = onClickCloseButton;
      // The first getBinding call below inflates the layout. Later calls return the same binding,
      // so the listeners attach to the views actually on screen.
      this.bindingLazy = LazyKt.lazy(new BindingProvider(context));
      this.setContentView(this.getBinding().getRoot());
      this.setCancelable(false);
      this.getBinding().closeButton.setOnClickListener(view -> onCloseClick(this, view));
      View landingButton = this.getBinding().landingButton;
      landingButton.setActivated(true);

      landingButton.setOnClickListener(view -> onLandingClick(this, view));
      // Clears the shared flag whenever this sheet is dismissed, whether through a button or a
      // direct dismiss() call.
      this.setOnDismissListener(dialog -> onDismissed(dialog));
   }

   private static final void onCloseClick(TaxiCallDialog dialog, View it) {
      Intrinsics.checkNotNullParameter(dialog, "this$0");
      AnalyticsEvents.logRouteFinderTaxiCallPopupCancelEvent();
      // The callback runs while the sheet is still showing; dismiss follows it.
      dialog.closeCallback.invoke();
      dialog.dismiss();
   }

   private static final void onDismissed(DialogInterface it) {
      showing = false;
   }

   private static final void onLandingClick(TaxiCallDialog dialog, View it) {
      Intrinsics.checkNotNullParameter(dialog, "this$0");
      AnalyticsEvents.logRouteFinderTaxiCallPopupClickEvent();
      dialog.landingCallback.invoke();
      dialog.dismiss();
   }

   private final TaxiCallBinding getBinding() {
      return (TaxiCallBinding)this.bindingLazy.getValue();
   }

   public final Function0 getOnClickCloseButton() {
      return this.closeCallback;
   }

   public final Function0 getOnClickLandingButton() {
      return this.landingCallback;
   }

   // Shared across instances so only one taxi call popup is treated as showing
   @Override
   public boolean isShowing() {
      return showing;
   }

   @Override
   public void show() {
      // The event is logged before super.show, so it is logged even if showing fails. The flag is
      // raised first, so isShowing already reports true during super.show.
      AnalyticsEvents.logRouteFinderTaxiCallPopupShowEvent();
      showing = true;
      try {
         super.show();
      } catch (RuntimeException e) {
         showing = false;
         throw e;
      }
   }

   @Override
   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      showing = false;
   }

   public static final class TaxiCallCompanion {

      /**
       * Holds no state. The public constructor ignores its marker argument and delegates here.
       */
      private TaxiCallCompanion() {}

      public TaxiCallCompanion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
