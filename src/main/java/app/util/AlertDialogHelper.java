/*
 * Shows modal alert dialogs in the platform light theme, either as a list of choices or as a
 * message with one or two buttons. One shared instance keeps the last dialog it built, and each
 * show path first dismisses that dialog if it is still up, so at most one dialog from this helper
 * is on screen at a time. The convenience overloads resolve string resources or find the top
 * activity through ActivityStack, then pass everything to the full show(Activity, ...) overload.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.core.content.ContextCompat;

import app.res.ids.ColorIds;

public class AlertDialogHelper {
	/**
	 * Created lazily by getInstance; every caller shares it and so shares the dialog field.
	 */
	private static AlertDialogHelper instance = null;
	/**
	 * Last dialog built here; each listShow or show call replaces it.
	 */
	private AlertDialog dialog;

	public static AlertDialogHelper getInstance() {
		if (instance == null) {
			instance = new AlertDialogHelper();
		}

		return instance;
	}


	public void listShow(Activity activity, String title, String[] list, DialogInterface.OnClickListener listener) {
		if(activity.isFinishing()){
			return;
		}

		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
			// dismiss throws this when the dialog's window is no longer attached; the new dialog
			// is still built.
			e.printStackTrace();
		}

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		alertDialog.setTitle(title);


		alertDialog.setItems(list, listener);

		// A null listener still closes the dialog when this button is tapped.
		alertDialog.setNegativeButton("취소", null);

		dialog = alertDialog.create();
		// The back key and outside touches do not close it; only an item or a button does.
		dialog.setCancelable(false);

		dialog.show();

		// Button colors are set after show() because the buttons do not exist before the dialog is
		// shown.
		int textColor = ColorIds.subway_green;
		dialog.getButton(dialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, textColor));
		dialog.getButton(dialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, textColor));
	}

	public void show(Activity activity, int pButton, int nButton, int message, DialogInterface.OnClickListener pBtnListener, DialogInterface.OnClickListener nBtnListener) {
		if(activity == null){
			return;
		}

		activity.getApplicationContext();

		// Resource ids become strings here, and the title is left empty.
		show(activity, ResourceUtils.getString(pButton), ResourceUtils.getString(nButton), "", ResourceUtils.getString(message),pBtnListener,nBtnListener);
	}




	public void show(String pButton,String nButton,String message, DialogInterface.OnClickListener pBtnListener, DialogInterface.OnClickListener nBtnListener) {
		if(ActivityStack.getInstance().getTopActivity() == null){
			return;
		}
		// Targets whatever activity is on top of ActivityStack and returns silently when there is
		// none.
		show(ActivityStack.getInstance().getTopActivity(),pButton,nButton,"",message,pBtnListener,nBtnListener);
	}

	public void show(String pButton,String nButton,String title,String message, DialogInterface.OnClickListener pBtnListener, DialogInterface.OnClickListener nBtnListener) {
		if(ActivityStack.getInstance().getTopActivity() == null){
			return;
		}
		show(ActivityStack.getInstance().getTopActivity(),pButton,nButton,title,message,pBtnListener,nBtnListener);
	}

	public void show(Activity activity,String pButton,String nButton,String title, String message, DialogInterface.OnClickListener pBtnListener, DialogInterface.OnClickListener nBtnListener) {
		if(activity.isFinishing()){
			return;
		}

		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		alertDialog.setMessage(message);

		alertDialog.setPositiveButton(pButton, pBtnListener);

		alertDialog.setTitle(title);
		// With a null nBtnListener only the positive button is added, giving a one-button dialog.
		if (nBtnListener != null) {
			alertDialog.setNegativeButton(nButton, nBtnListener);
		}

		dialog = alertDialog.create();
		dialog.setCancelable(false);

		dialog.show();

		int textColor = ColorIds.subway_green;
		dialog.getButton(dialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, textColor));
		dialog.getButton(dialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, textColor));

	}
}
