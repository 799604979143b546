/*
 * Frame view that hosts a banner ad. Attaching it or making it visible runs setNewContext, which
 * lays placeholder images sized by ShallWeAd's ad dimensions and starts a BannerLoaderThread;
 * detaching or hiding stops the loader, cancels the timeout task, removes the children and clears
 * deployed. adView is not assigned in this class; syncBannerListener and destroy call into it by
 * reflection and do nothing while it is null. onShowBannerResult forwards results to the app's
 * listener and, on success, keeps only adView.
 */
package com.jm.co.shallwead.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jm.co.shallwead.sdk.core.AppContextHolder;
import com.jm.co.shallwead.sdk.util.Logger;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;

/**
 * ShallWeAdBanner 
 * 
 * 배너 광고를 표시하는 뷰
 */
public class ShallWeAdBanner extends FrameLayout implements ShallWeAdBannerListener {
	
	/**
	 * Null until a loaded ad view is set; every reflective call checks it first.
	 */
	View 				adView = null;
    /**
     * Reset to 0 on each deployment.
     */
    int 				adState = 0;     

    /**
     * One instance for the view's lifetime, so removeCallbacks in stopLoading can find and cancel
     * it.
     */
    Runnable			timeoutTask = new BannerTimeoutTask(this); 
	Thread 				loaderThread = null;
	
	/**
	 * True from setNewContext until detach or hide; it lets a repeated setNewContext with the same
	 * context return early.
	 */
	boolean 			deployed = false;
	
	private ShallWeAdBannerListener bannerListener = null;   
		
	public ShallWeAdBanner(final Context context) {
		this(context, null);
	}
	
	public ShallWeAdBanner(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		ShallWeAd.ensureInstance(getContext());
	}
	
	/**
	 * Each step checks for null, so this can run when nothing is loading; interrupt only asks the
	 * thread to stop.
	 */
	private void stopLoading() {
		if (loaderThread != null) {
			loaderThread.interrupt();
		}
		if( AppContextHolder.getHandler() != null ) {
			AppContextHolder.getHandler().removeCallbacks(timeoutTask);
		}
		loaderThread = null;
	}

   	final void startLoading() {
   		// Drops the earlier loader first, so the view references one loader at a time.
   		stopLoading();
   		loaderThread = new BannerLoaderThread(this);
		loaderThread.setPriority(Thread.MAX_PRIORITY);
		loaderThread.start();
	}
	
	public void setNewContext(final Context newContext) {
		// Attach and a visibility change both call this with getContext(), so the second call is
		// skipped unless teardown came between them.
		if (getContext() == newContext && deployed) return;
		Logger.logInfo("startDeploy");
		deployed = true;
		stopLoading();
		// Clears views and state left from any earlier deployment.
		removeAllViews();
		adState = 0;
		
		try {			
			// base 베너! 일단 그어주구.  
			ImageView baseBanner = new ImageView(getContext());
			Drawable drWebview = Manager_Image.acquire_AssetDrawable(this, "assets/adlivo/btn_banner_n.png" );				
			baseBanner.setImageDrawable(drWebview);
			baseBanner.setScaleType(ImageView.ScaleType.FIT_XY);
			// Children added later are drawn on top, so the full-width background sits under the
			// centered default image.
			LayoutParams llbanner = new LayoutParams(LayoutParams.FILL_PARENT, ShallWeAd.getAdHeight());
			addView(baseBanner, llbanner);
			
			// 바깥쪽은 matchparent
			LinearLayout ll = new LinearLayout(getContext());
			ll.setGravity(Gravity.CENTER);
			LayoutParams lllbanner = new LayoutParams(LayoutParams.FILL_PARENT, ShallWeAd.getAdHeight());
			addView(ll , lllbanner);
			
			FrameLayout flBaseBanner = new FrameLayout(getContext());
			// Fixed to the ad size, for example 480×75, and centered by ll's gravity.
			LayoutParams flllbanner = new LayoutParams(ShallWeAd.getAdWidth(), ShallWeAd.getAdHeight());	
			
			ll.addView(flBaseBanner, flllbanner);
			
			ImageView defaultAd = new ImageView(getContext());
			Drawable drWebview2 = Manager_Image.acquire_AssetDrawable(this, "assets/adlivo/bg_defaultad.png" );				
			defaultAd.setImageDrawable(drWebview2);
			defaultAd.setScaleType(ImageView.ScaleType.FIT_XY);
			LayoutParams lldefaultad = new LayoutParams(ShallWeAd.getAdWidth(), ShallWeAd.getAdHeight());
			
			flBaseBanner.addView(defaultAd, lldefaultad);
		} catch(Throwable e) {
			// A placeholder failure is only logged; loading still starts.
			Logger.logError(e);
		}
		
		startLoading();
	}
	
		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			Logger.logDebug("ShallWeAdBanner onAttachedToWindow ");
			// Attaching starts deployment.
			setNewContext(getContext());
		}
		
		@Override
		protected void onDetachedFromWindow() {
			Logger.logDebug("ShallWeAdBanner onDetachedToWindow ");
			
			// Teardown runs before super so the loader and timeout are stopped while still
			// attached.
			stopLoading();
			removeAllViews();
			deployed = false;
			super.onDetachedFromWindow();
		}
		
		@Override
		protected void onWindowVisibilityChanged(int visibility) {
			super.onWindowVisibilityChanged(visibility);
			// INVISIBLE and GONE both tear the banner down; only VISIBLE deploys it again.
			if (visibility == View.VISIBLE) {
				setNewContext(getContext());
			} else {
				stopLoading();
				removeAllViews();
				deployed = false;
			}
		}
			
	/**
	 * @param bannerListener the bannerListener to set
	 */
	public void setBannerListener(final ShallWeAdBannerListener bannerListener) {
		try {
			 // banner 이벤트 리스너.. 요것도 dyn.loaded 
			this.bannerListener = bannerListener;
			// The listener is stored first, so it can be synced once adView exists; until then
			// this call does nothing.
			syncBannerListener();
		} catch(Throwable e) {
			Logger.logError(e);
		}
	}
	
	final void syncBannerListener() {
		//call this method AFTER loading is complete. ( adView !=null is true )
		if( adView == null || bannerListener == null) return;
		try {
			// Calls setBannerListener on adView through a class from the dex loader; a null loader
			// skips the call.
			DexClassLoader classLoader= ExSDKManager.getDexClassLoader();
			if(classLoader != null) {
				Class adLivoBannerClass = classLoader.loadClass("com.jnm.adlivo.androidsdk.AdLivoBanner");
				Class[] argTypes = new Class[] { ShallWeAdBannerListener.class };
				Method meth = adLivoBannerClass.getMethod("setBannerListener", argTypes);
				Object[] args = new Object[] { bannerListener };
				meth.invoke(adView, args);
			}
		} catch(Throwable e) {
			Logger.logError(e);
		}
	}
		
	public void destroy() {
		//call this method AFTER loading is complete. ( adView !=null is true )
		if( adView == null ) return;
		try {
			// Calls destroy() on adView through a class from the dex loader.
			DexClassLoader classLoader= ExSDKManager.getDexClassLoader();
			if(classLoader != null) {
				Class adLivoBannerClass = classLoader.loadClass("com.jnm.adlivo.androidsdk.AdLivoBanner");
				Method meth = adLivoBannerClass.getMethod("destroy");
				meth.invoke(adView);
			}
		} catch(Throwable e) {			
			Logger.logError(e);
		}		
	}
	
	@Override
	public void onShowBannerResult(boolean showState) {
		// With no app listener, the placeholders are not removed either.
		if( bannerListener == null ) return;
		bannerListener.onShowBannerResult(showState);

		if( showState ) {
			for( int i = 0; i < getChildCount(); i++ ) {
				if( getChildAt(i) != adView ) {
					// removeViewAt shifts later children down, so i is stepped back; children
					// [base, ll, adView] end as [adView]. If adView is not a direct child, all
					// children are removed.
					removeViewAt(i);
					i--; 
				}
			}
		}
	}	
}
