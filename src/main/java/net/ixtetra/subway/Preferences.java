/*
 * Builds a settings screen as one list whose upper rows are checkable boolean settings kept in the
 * default SharedPreferences and whose lower rows open favorite removal, an email composer and a
 * web page. The adapter and the click listener both shift the list position by one outside Korean
 * locales, so both map the same row to the same case number from -1 to 5. Each toggle reads the
 * stored boolean with the same default the adapter shows, writes its negation and redraws the list
 * so the check mark follows the stored value. Analytics tracking runs between onStart and onStop.
 */
package net.ixtetra.subway;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Locale;

public final class Preferences extends Activity
{
	/**
	 * Set once in onCreate; both the adapter and the click listener refresh it.
	 */
	ListView mLV;
	/**
	 * Fixed at creation from the UI locale; getCount, getView and onItemClick all depend on it,
	 * since it decides whether the force-Korean-names row exists.
	 */
	boolean isKorean = false;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);        
		this.setContentView(R.layout.preference);        
		this.mLV = (ListView)this.findViewById(R.id.InfoListView);
		// Only the language part is compared, so a Korean locale counts whatever its country.
		this.isKorean = this.getResources().getConfiguration().locale.getLanguage().equals(Locale.KOREAN.getLanguage());
		mLV.setAdapter(new BaseAdapter()
		{
			@Override
			public long getItemId(int i)
			{
				return i;
			}
			@Override
			public Object getItem(int i)
			{
				return null;
			}
			@Override
			public int getCount()
			{
				// Six shared rows plus, outside Korean locales, one extra row; a non-Korean list
				// of 7 maps list positions 0..6 to cases -1..5.
				return Preferences.this.isKorean ? 6 : 7;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{	
				// non-Korean locales get an extra first row (-1) for forcing Korean names
				if (!Preferences.this.isKorean) position--;
				View v;
				// Cases -1 to 2 are checkable settings; cases 3 to 5 are two-line action rows.
				if (position < 3)
				{
					final CheckedTextView CTV;
					// A fresh row is inflated on every call and convertView is not reused, so no
					// state from another row carries over.
					v = CTV = (CheckedTextView)Preferences.this.getLayoutInflater().inflate(android.R.layout.simple_list_item_multiple_choice, null);
						
					switch (position)
					{
					case -1:
						CTV.setText(R.string.PreferencesKoreanNames);
						// Each default here must match the default used when the row is toggled,
						// or the first tap would write the value already shown; this one defaults
						// to off, the other three to on.
						CTV.setChecked(PreferenceManager.getDefaultSharedPreferences(Preferences.this).getBoolean(Preferences.this.getString(R.string.SharedPreferencesForceKoreanNames), false));
						break;
					case 0:
						CTV.setText(R.string.PreferencesNotifyUpdate);
						CTV.setChecked(PreferenceManager.getDefaultSharedPreferences(Preferences.this).getBoolean(Preferences.this.getString(R.string.SharedPreferencesNotifyUpdate), true));
						break;
					case 1:
						CTV.setText(R.string.PreferencesUseRealtimeData);
						CTV.setChecked(PreferenceManager.getDefaultSharedPreferences(Preferences.this).getBoolean(Preferences.this.getString(R.string.SharedPreferencesUseRealtimeData), true));
						break;
					case 2:
						CTV.setText(R.string.PreferencesIncludeArexSBD);
						CTV.setChecked(PreferenceManager.getDefaultSharedPreferences(Preferences.this).getBoolean(Preferences.this.getString(R.string.SharedPreferencesIncludeArexSBD), true));
						break;
					}
					// A focusable child would take the tap for itself, so the row is made
					// non-focusable and the list's item click listener receives it.
					CTV.setFocusable(false);
				}
				else
				{
					v = Preferences.this.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, null);
					final TextView mTV1 = (TextView)v.findViewById(android.R.id.text1);
					final TextView mTV2 = (TextView)v.findViewById(android.R.id.text2);
						
					switch (position)
					{
					case 3:
						mTV1.setText(R.string.PreferencesEditFavorite);
						// This row has no second line, so it is set to empty.
						mTV2.setText("");
						break;
					case 4:
						mTV1.setText(R.string.PreferencesEmail);
						mTV2.setText("contact@mail.example");
						break;
					case 5:
						mTV1.setText(R.string.PreferencesTwitter);
						mTV2.setText("@example_user");
						break;
					}
				}
				return v;
			}
		});
		mLV.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// The same shift as in getView, so a tapped row reaches the case it was drawn as.
				if (!Preferences.this.isKorean) position--;
				switch (position)
				{
				case -1:
				{
					final boolean valueAt = PreferenceManager.getDefaultSharedPreferences(Preferences.this).getBoolean(Preferences.this.getString(R.string.SharedPreferencesForceKoreanNames), false);
					// commit writes before the adapter is told to redraw, so getView reads the new
					// value.
					PreferenceManager.getDefaultSharedPreferences(Preferences.this).edit().putBoolean(Preferences.this.getString(R.string.SharedPreferencesForceKoreanNames), !valueAt).commit();
					((BaseAdapter)mLV.getAdapter()).notifyDataSetChanged();
					// Only this toggle shows a long toast after saving.
					Toast.makeText(Preferences.this, R.string.PreferencesRebootToApply, Toast.LENGTH_LONG).show();
				}
				break;
				case 0:
				{
					final boolean valueAt = PreferenceManager.getDefaultSharedPreferences(Preferences.this).getBoolean(Preferences.this.getString(R.string.SharedPreferencesNotifyUpdate), true);
					PreferenceManager.getDefaultSharedPreferences(Preferences.this).edit().putBoolean(Preferences.this.getString(R.string.SharedPreferencesNotifyUpdate), !valueAt).commit();
					((BaseAdapter)mLV.getAdapter()).notifyDataSetChanged();
				}
				break;
				case 1:
				{
					final boolean valueAt = PreferenceManager.getDefaultSharedPreferences(Preferences.this).getBoolean(Preferences.this.getString(R.string.SharedPreferencesUseRealtimeData), true);
					PreferenceManager.getDefaultSharedPreferences(Preferences.this).edit().putBoolean(Preferences.this.getString(R.string.SharedPreferencesUseRealtimeData), !valueAt).commit();
					((BaseAdapter)mLV.getAdapter()).notifyDataSetChanged();
				}
				break;
				case 2:
				{
					final boolean valueAt = PreferenceManager.getDefaultSharedPreferences(Preferences.this).getBoolean(Preferences.this.getString(R.string.SharedPreferencesIncludeArexSBD), true);
					PreferenceManager.getDefaultSharedPreferences(Preferences.this).edit().putBoolean(Preferences.this.getString(R.string.SharedPreferencesIncludeArexSBD), !valueAt).commit();
					((BaseAdapter)mLV.getAdapter()).notifyDataSetChanged();
				}
				break;
				case 3:
				{
					// The array is read once here; the index the dialog passes back is used into
					// this array to name and remove the chosen favorite.
					final String[] fav = DatabaseFastLoader.getInstance().Favorites();
					Common.openFavoriteDialog(Preferences.this, null, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// Copied into a final local because the inner OK listener's own
							// parameter is also named which and would shadow it.
							final int fwhich = which;
							new AlertDialog.Builder(Preferences.this).setTitle(R.string.app_name).setMessage(Preferences.this.getString(R.string.PreferencesConfirmRemoveFavorite, Common.localizeFavorite(fav[which]))).
								setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
										// A database helper is opened just for the removal and
										// closed right after it.
										DatabaseHelper dHelper = new DatabaseHelper(Preferences.this);
										dHelper.open();
										// favorites of the form "from~to" are removed as a pair
										if (fav[fwhich].indexOf('~') < 0)
											DatabaseFastLoader.getInstance().removeFavorite(fav[fwhich], dHelper);
										else
										{		
											// For example "A~B" splits into "A" and "B", passed as
											// the two ends of the pair.
											String[] parsed = fav[fwhich].split("~");
											DatabaseFastLoader.getInstance().removeFavorite(parsed[0], parsed[1], dHelper);
										}
										dHelper.close();
									}
								}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
									}
								}).show();

						}});
				}
				break;
				case 4:
				{
					// A plain-text send intent with the recipient in EXTRA_EMAIL; createChooser
					// shows an app picker each time instead of using a default app.
					final Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@mail.example" });
					Preferences.this.startActivity(Intent.createChooser(intent, Preferences.this.getString(R.string.PreferencesEmail)));
				}
				break;
				case 5:
				{
					// Opened with whichever app handles http links.
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com/example_user"));
					Preferences.this.startActivity(intent);
				}
				break;
				}
			}
		});

	}
	@Override
	public void onStart()
	{
		super.onStart();
		// Paired with activityStop in onStop so the tracker sees when this screen is visible.
		EasyTracker.getInstance().activityStart(this);
	}
	@Override
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
