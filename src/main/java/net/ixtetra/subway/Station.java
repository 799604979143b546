/*
 * Shows one subway station in three tabs: upcoming trains per line and direction, transfers
 * between platforms, and a contact and map page. onCreate reads the station from the intent and
 * builds the views. It also decides which lines use realtime data (mFromBgk) and then calls
 * loadCars. loadCars fills mUpCars and mDownCars from the local timetable database. For realtime
 * lines it also starts a background task that overwrites those maps with results from a web
 * service. StationTimeAdapter renders the maps as four rows per line, and its alarm buttons pass
 * the first listed train to AlarmService, recording per-line alarm state in mFlagAlarm. The car
 * maps are guarded by the activity's monitor, which loadCars, the background task and the adapter
 * all take.
 */
package net.ixtetra.subway;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.mocoplex.adlib.AdlibActivity;
import com.mocoplex.adlib.AdlibConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also a TabContentFactory whose createTabContent maps the three tab tags to their layouts.
 */
public final class Station extends AdlibActivity implements TabHost.TabContentFactory
{
	/**
	 * Intent extra key for the station name; the name may carry a parenthesised part, which is
	 * stripped into mRPStationName for database lookups.
	 */
	public final static String INTENT_STATION="STATION";
	/**
	 * Arrival messages from the realtime feed; a train whose message matches entry j is stored
	 * under key -1-j, so index 1 becomes key -2, and getView maps a negative key k back with
	 * ARVLMSG[-1-k].
	 */
	private static final String[] ARVLMSG={"진입","도착","출발"};
	/**
	 * Bit flags held in mFlagAlarm values; a line with both directions armed holds 3.
	 */
	private final static int ALARMFLAG_UP=1;
	private final static int ALARMFLAG_DOWN=2;
	/**
	 * Keys of the row maps handed to SimpleExpandableListAdapter in the transfer tab.
	 */
	private static final String MAPKEY_NAME="NAME";
	private static final String MAPKEY_DESC="DESC";
	/**
	 * Raw name from the intent, used for display and for the timetable intent; mRPStationName is
	 * the parenthesis-free form used for every database query.
	 */
	private String mStationName;
	private String mRPStationName;
	/**
	 * One character per line serving the station; a character's index drives list row positions
	 * and alarm tags.
	 */
	private String mLine;
	/**
	 * Timepoint from Common.makeTime at the last refresh; getView measures "ago" and "later"
	 * against it.
	 */
	private int mTimeNow;
	/**
	 * Subset of mLine's characters whose trains come from the realtime service; empty means every
	 * line uses the local timetable.
	 */
	private String mFromBgk;
	/**
	 * Per line character, a map from arrival timepoint to destination text; TreeMap ordering makes
	 * firstKey the earliest train and puts negative message keys first.
	 */
	private SortedMap<Character,SortedMap<Integer,String> > mUpCars=new TreeMap<Character,SortedMap<Integer,String> >();
	private SortedMap<Character,SortedMap<Integer,String> > mDownCars=new TreeMap<Character,SortedMap<Integer,String> >();
	/**
	 * Terminal station per line in each direction, shown in the row above the trains.
	 */
	private SortedMap<Character,String> mUpStations=new TreeMap<Character,String>(),mDownStations=new TreeMap<Character,String>();
	/**
	 * Alarm flags per line; refilled by loadCars only when AlarmService.origin is this station.
	 */
	private SortedMap<Character,Integer> mFlagAlarm=new TreeMap<Character, Integer>();
	private char mWeekday=0;
	private DatabaseLoader dLoader=DatabaseLoader.getInstance();
	/**
	 * Keeps the kill-switch dialog to a single showing per activity instance.
	 */
	private boolean DialogKillSwitchShowed=false;

	private MapItemView mMIV;
	private LinearLayout timeLL,infoLL,transferLL;
	private RelativeLayout timeHeaderLayout;
	private TextView timeHeaderInfoText;
	private Button timeHeaderButtonRefresh;
	private Spinner timeHeaderSpinnerDay;
	private ListView timeLV,infoLV;
	private ExpandableListView transferEV;

	/**
	 * Reads the wall clock into mTimeNow; the header update is posted with runOnUiThread so the
	 * method can be called from any thread. It replaces the text setFromBgk wrote in the same
	 * TextView.
	 */
	private synchronized void refreshTimeNow()
	{
		Calendar cdr=Calendar.getInstance();
		mTimeNow=Common.makeTime(cdr.get(Calendar.HOUR_OF_DAY),cdr.get(Calendar.MINUTE),cdr.get(Calendar.SECOND));
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				timeHeaderInfoText.setText(getString(R.string.StationAsOf,Common.timePointFormat(Station.this,mTimeNow)));
			}
		});
	}
	/**
	 * Rebuilds the train maps for the current time. Realtime lines are not cleared here, so they
	 * keep their last fetched trains until the background task replaces them.
	 */
	private synchronized void loadCars()
	{
		refreshTimeNow();
		Set<Entry<String,Integer> > pset=dLoader.PatternSet(mRPStationName),pset2=null;
		// With no pattern set nothing is cleared or reloaded; only the header time has changed.
		if(pset==null) return;
		mUpStations.clear();
		mDownStations.clear();
		mFlagAlarm.clear();
		// This station has a second pattern set under a "#"-prefixed name, which the second pass
		// of the loop below reads.
		if(mRPStationName.equals("응암"))
		{
			pset2=dLoader.PatternSet("#"+mRPStationName);
		}
		for(char c:mLine.toCharArray())
		{
			if(mFromBgk.indexOf(c)<0)
			{
				SortedMap<Integer,String> map=mUpCars.get(c);
				if(map!=null) map.clear();
				map=mDownCars.get(c);
				if(map!=null) map.clear();
			}
		}
		// Pass 0 uses the plain name; pass 1 uses the "#" name and inverts the direction test, so
		// there patterns without 상행 or 외선 count as up. When pset2 is null the loop stops after
		// pass 0.
		for(int j=0;j<2;j++)
		{
			String stationName;
			if(j==0) stationName=mRPStationName;
			else stationName="#"+mRPStationName;
			for(Entry<String,Integer> pattern:(j==0?pset:pset2))
			{
				// The first character of a pattern key is the line character used to index every
				// per-line map.
				char line=pattern.getKey().charAt(0);
				SortedMap<Integer,String> savehere;
				if((j==0&&(pattern.getKey().contains("상행")||pattern.getKey().contains("외선")))||(j==1&&!pattern.getKey().contains("상행")&&!pattern.getKey().contains("외선")))
				{
					savehere=mUpCars.get(line);
					if(savehere==null)
					{
						savehere=new TreeMap<Integer,String>();
						mUpCars.put(line,savehere);
					}
					// Terminals are looked up once per line per direction; one lookup stores both
					// directions when they are non-empty.
					if(!mUpStations.containsKey(line))
					{
						String[] sUpDown=dLoader.StationsUpDown(stationName,line);
						if(sUpDown[0].length()>0) mUpStations.put(line,sUpDown[0]);
						if(sUpDown[1].length()>0) mDownStations.put(line,sUpDown[1]);
					}
				}
				else
				{
					savehere=mDownCars.get(line);
					if(savehere==null)
					{
						savehere=new TreeMap<Integer,String>();
						mDownCars.put(line,savehere);
					}
					if(!mDownStations.containsKey(line))
					{
						String[] sUpDown=dLoader.StationsUpDown(stationName,line);
						if(sUpDown[0].length()>0) mUpStations.put(line,sUpDown[0]);
						if(sUpDown[1].length()>0) mDownStations.put(line,sUpDown[1]);
					}
				}
				// Realtime lines get only their map and terminals from the database; their trains
				// come from the task below.
				if(mFromBgk.indexOf(line)<0)
				{
					// Queries trains from one minute before now, so a train that has just left
					// still shows as departed. Two trains at the same timepoint share a key, and
					// the later put wins.
					DatabaseLoader.Car[] cars=dLoader.CarAvailable(pattern.getKey(),mTimeNow-Common.makeTime(0,1),stationName,false,true);
					for(int i=0;i<cars.length;i++)
					{
						if(cars[i]!=null) savehere.put(cars[i].timeAt(stationName),Common.terminal(this,cars[i]));
					}
				}
			}
			if(pset2==null) break;
		}
		// Rebuilds alarm flags using the key AlarmClickListener uses: the first listed train's
		// millis plus makeMillTag. For example, the second line (index 1) in the down direction
		// adds 3.
		if(AlarmService.origin!=null&&AlarmService.origin.equals(mRPStationName))
		{
			for(int i=mLine.length()-1;i>=0;i--)
			{
				int flag=0;
				char line=mLine.charAt(i);
				if(mUpCars.get(line)!=null&&mUpCars.get(line).size()>0)
				{
					long mill=Common.millFromTimepoint(mUpCars.get(line).firstKey())+makeMillTag(i,true);
					if(AlarmService.alarms.containsKey(mill)) flag|=ALARMFLAG_UP;
				}
				if(mDownCars.get(line)!=null&&mDownCars.get(line).size()>0)
				{
					long mill=Common.millFromTimepoint(mDownCars.get(line).firstKey())+makeMillTag(i,false);
					if(AlarmService.alarms.containsKey(mill)) flag|=ALARMFLAG_DOWN;
				}
				mFlagAlarm.put(mLine.charAt(i),flag);
			}
		}
		refreshTimeNow();
		mSTA.notifyDataSetChanged();
		// The realtime fetch runs off the UI thread; the maps it writes are shared with getView
		// under the activity lock.
		if(mFromBgk.length()>0)
		{
			// Snapshot of the realtime line set, so the loop keeps its lines even if autokill
			// clears mFromBgk.
			final String fFromBgk=mFromBgk;
			// Created on the calling UI thread, so posted runnables show the dialog there.
			final Handler UIHandler=new Handler();
			final AsyncTask<Void,Void,Void> task=new AsyncTask<Void,Void,Void>()
			{
				@Override
				protected Void doInBackground(Void... params)
				{
					final String urlstr="http://m.bus.go.kr/mBus/subway/getArvlByInfo.do";
					final String ksurlstr="http://killswitch.example/subway/ArvlKillSwitch.txt";
					boolean updated=false;
					try
					{
						// A kill-switch document is fetched with one-second timeouts before any
						// realtime request. A timeout, bad JSON or a kill flag all end in the
						// catch with updated false, which falls back to local data.
						HttpGet ksrequest=new HttpGet(ksurlstr);
						HttpParams ksparams=new BasicHttpParams();
						HttpConnectionParams.setConnectionTimeout(ksparams,1000);
						HttpConnectionParams.setSoTimeout(ksparams,1000);
						HttpClient ksclient=new DefaultHttpClient(ksparams);
						HttpResponse ksresponse=ksclient.execute(ksrequest);
						BufferedReader ksreader=new BufferedReader(new InputStreamReader(ksresponse.getEntity().getContent(),"UTF-8"));
						String ksline,ksresult="";
						while((ksline=ksreader.readLine())!=null) ksresult+=ksline;
						final JSONObject ksobj=new JSONObject(ksresult);
						if(ksobj.optBoolean("kill"))
						{
							// The dialog is posted once, but every refresh after a kill still
							// throws and falls back.
							if(!DialogKillSwitchShowed)
							{
								DialogKillSwitchShowed=true;
								UIHandler.post(new Runnable()
								{
									public void run()
									{
										try
										{
											final String contact=ksobj.optString("contact");
											AlertDialog.Builder builder=new AlertDialog.Builder(Station.this);
											builder.setTitle(R.string.app_name);
											builder.setMessage(ksobj.getString("msg"));
											if(contact.length()>0) builder.setNeutralButton(ksobj.getString("contactbtn"),new DialogInterface.OnClickListener()
											{
												public void onClick(DialogInterface arg0,int arg1)
												{
													arg0.dismiss();
													Intent intent=new Intent(Intent.ACTION_VIEW);
													intent.setData(Uri.parse(contact));
													startActivity(intent);
												}
											});
											builder.setPositiveButton(android.R.string.ok,null);
											builder.create().show();
										}
										catch(JSONException e)
										{
										}
									}
								});
								// autokill persistently turns off the realtime preference, so the
								// next onCreate builds an empty line set.
								if(ksobj.optBoolean("autokill"))
								{
									PreferenceManager.getDefaultSharedPreferences(Station.this).edit().putBoolean(Station.this.getString(R.string.SharedPreferencesUseRealtimeData),false).commit();
									mFromBgk="";
								}
							}
							// Thrown only to skip the per-line requests and reach the fallback
							// path.
							throw new Exception();
						}
						// One POST per realtime line, carrying the line's service code and the
						// station's id on that line.
						for(char line:fFromBgk.toCharArray())
						{
							HttpPost request=new HttpPost(urlstr);
							ArrayList<BasicNameValuePair> value=new ArrayList<BasicNameValuePair>();
							value.add(new BasicNameValuePair("subwayId",Common.BgkLineCode(line)));
							value.add(new BasicNameValuePair("statnId",dLoader.BgkId(mRPStationName,line)));
							request.setEntity(new UrlEncodedFormEntity(value));
							HttpClient client=new DefaultHttpClient();
							ResponseHandler<String> handler=new BasicResponseHandler();
							long requestMill=System.currentTimeMillis();
							String result=client.execute(request,handler);
							// Times are measured from the midpoint of send and receipt; a response
							// arriving 800 ms after sending is dated 400 ms after the send.
							int requestTime=Common.timepointFromMill((requestMill+System.currentTimeMillis())/2);
							// Both maps of the line are cleared and refilled under the lock, so
							// getView never draws a half-filled line.
							synchronized(Station.this)
							{
							SortedMap<Integer,String> map=mUpCars.get(line);
							if(map==null)
							{
								map=new TreeMap<Integer,String>();
								mUpCars.put(line,map);
							}
							map.clear();
							map=mDownCars.get(line);
							if(map==null)
							{
								map=new TreeMap<Integer,String>();
								mDownCars.put(line,map);
							}
							map.clear();
							JSONObject resultObj=new JSONObject(result);
							JSONArray resultList=resultObj.getJSONArray("resultList");
							// Walks the list backwards, so when two trains share a key the one
							// earlier in the list is put last and kept.
							for(int trainIndex=resultList.length()-1;trainIndex>=0;trainIndex--)
							{
								JSONObject thisTrain=(JSONObject)resultList.get(trainIndex);
								int time=requestTime+thisTrain.getInt("bArvlTm");
								String arvlMsg=thisTrain.getString("arvlMsg2");
								// A negative time stands for an arrival message: -1-index into ARVLMSG
								for(int j=ARVLMSG.length-1;j>=0;j--) if(arvlMsg.equals(ARVLMSG[j])) time=-1-j;
								String lineNm=thisTrain.getString("trainLineNm");
								// The destination text is cut just after the first 행; text without
								// it is kept whole.
								if(lineNm.indexOf("행")<0) lineNm=lineNm;
								else lineNm=lineNm.substring(0,lineNm.indexOf("행")+1);
								String updown=thisTrain.getString("updnLine");
								if(updown.contains("외선")||(line!='9'&&updown.contains("하행"))||(line=='9'&&updown.contains("상행")))
								{
									mUpCars.get(line).put(time,lineNm);
								}
								else
								{
									mDownCars.get(line).put(time,lineNm);
								}
								// Set only after a train is stored, so an empty result list counts
								// as failure.
								updated=true;
							}
							}
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					// The fallback clears mFromBgk before reloading, so the nested loadCars starts
					// no further task.
					if(!updated)
					{
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								Toast.makeText(Station.this,R.string.StationRealtimeUnavailable,Toast.LENGTH_LONG).show();
								setFromBgk("");
								loadCars();
							}
						});
					}
					else
					{
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								refreshTimeNow();
								mSTA.notifyDataSetChanged();
							}
						});
					}
					return null;
				}
			};
			task.execute((Void)null);
		}
	}
	/**
	 * Sets the source summary: local, realtime for all lines, or a partial list of line names when
	 * only some lines are realtime.
	 */
	private void setFromBgk(String str)
	{
		mFromBgk=str;
		if(mFromBgk.length()==0) timeHeaderInfoText.setText(R.string.StationByLocalSource);
		else if(!mFromBgk.equals(mLine))
		{
			String sumup=getResources().getString(R.string.StationByPartialRealtimeSource);
			for(char line:mFromBgk.toCharArray()) sumup+=Common.lineName(this,dLoader.getLocaleSuffix(),line)+" ";
			timeHeaderInfoText.setText(sumup);
		}
		else timeHeaderInfoText.setText(R.string.StationByRealtimeSource);
	}

	/**
	 * Reports the station query to analytics each time the activity becomes visible.
	 */
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		EasyTracker.getTracker().trackEvent("query","station",mRPStationName,0L);
	}
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// mSTA is assigned late in onCreate; the check keeps loadCars from running before the
		// adapter exists.
		if(mSTA!=null) loadCars();
	}
	@Override
	public void onPause()
	{
		super.onPause();
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs the database check before any lookups below.
		Common.DBcheck(this);
		Intent intent=getIntent();
		mStationName=intent.getStringExtra(INTENT_STATION);
		mRPStationName=Common.removeParenthesis(mStationName);
		setContentView(getLayoutInflater().inflate(R.layout.station,null));

		// Geo is expected as comma-separated fields, the first two of which go to the ad config; a
		// null result or a missing field throws, and the exception is ignored.
		try
		{
			String geo=DatabaseLoader.getInstance().Geo(mRPStationName);
			String[] geos=geo.split(",");
			AdlibConfig.getInstance().setAdInfo("0","0",geos[0],geos[1]);
		}
		catch(Exception e){}
		setAdsContainer(R.id.ad);

		// The map item view at the top shows this station's lines and name.
		mMIV=(MapItemView)getLayoutInflater().inflate(R.layout.mapitem,null);
		((LinearLayout)findViewById(R.id.Station_MapItem)).addView(mMIV,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		mMIV.setItem(dLoader.Line(mRPStationName),mStationName,dLoader.getLocaleSuffix());
		mMIV.setFlag(1,this);

		timeLL=(LinearLayout)findViewById(R.id.Station_TimeLayout);
		infoLL=(LinearLayout)findViewById(R.id.Station_InfoLayout);
		transferLL=(LinearLayout)findViewById(R.id.Station_TransferLayout);
		timeLV=(ListView)findViewById(R.id.Station_TimeTab);
		infoLV=(ListView)findViewById(R.id.Station_InfoTab);
		transferEV=(ExpandableListView)findViewById(R.id.Station_TransferTab);

		// The header goes into the list as a header view, which shifts click positions by one (see
		// onItemClick).
		timeHeaderLayout=(RelativeLayout)getLayoutInflater().inflate(R.layout.stationtimeheader,null);
		timeHeaderSpinnerDay=(Spinner)timeHeaderLayout.findViewById(R.id.StationTimeHeaderSpinner);
		timeHeaderInfoText=(TextView)timeHeaderLayout.findViewById(R.id.StationTimeHeaderText);
		// When the weekday spinner changes, the callback rereads the weekday from the loader and
		// reloads trains.
		Common.makeWeekdaySpinner(this,timeHeaderSpinnerDay,new Runnable()
		{
			public void run()
			{
				mWeekday=dLoader.getWeekday();
				timeHeaderSpinnerDay.setSelection(Common.weekdayToIndex(mWeekday));
				loadCars();
			}
		});
		timeHeaderButtonRefresh=(Button)timeHeaderLayout.findViewById(R.id.StationTimeHeaderRefresh);
		timeHeaderButtonRefresh.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadCars();
			}
		});
		timeLV.addHeaderView(timeHeaderLayout);

		// mLine must be set before setFromBgk, which compares the realtime set with it.
		mLine=dLoader.Line(mRPStationName);
		String bgk="";
		// Realtime defaults to on; only lines with a service station id join the realtime set.
		if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.SharedPreferencesUseRealtimeData),true))
		{
			for(char line:mLine.toCharArray())
			{
				if(dLoader.BgkId(mRPStationName,line)!=null) bgk+=line;
			}
		}
		setFromBgk(bgk);
		mWeekday=dLoader.getWeekday();
		timeHeaderSpinnerDay.setSelection(Common.weekdayToIndex(mWeekday));
		final int platformcnt=dLoader.PlatformCount(mRPStationName);
		mSTA=new StationTimeAdapter();
		timeLV.setAdapter(mSTA);
		timeLV.setOnItemClickListener(mSTA);
		mSIA=new StationInfoAdapter();
		infoLV.setAdapter(mSIA);
		infoLV.setOnItemClickListener(mSIA);

		// Transfer data is built only for transfer stations. Each platform gets a group, and each
		// other platform with a non-null transfer string becomes a child row.
		List<Map<String,String> > groupData=new ArrayList<Map<String,String> >();
		List<List<Map<String,String> > > childData=new ArrayList<List<Map<String,String> > >();
		boolean isTransfer=dLoader.isTransfer(mRPStationName);
		for(int i=0;i<platformcnt&&isTransfer;i++)
		{
			Map<String,String> curGroupMap=new HashMap<String,String>();
			groupData.add(curGroupMap);
			String platformName=Common.localizePlatform(this,dLoader.PlatformName(mRPStationName,i));
			// The first character of a platform name is its line character, which is replaced by
			// the line name; the rest is shown after it.
			curGroupMap.put(MAPKEY_NAME,""+Common.lineName(this,dLoader.getLocaleSuffix(),platformName.charAt(0))+" "+platformName.substring(1));
			List<Map<String,String> > children=new ArrayList<Map<String,String> >();
			for(int j=0;j<platformcnt;j++)
			{
				if(i==j) continue;
				String rawTransfer=dLoader.TransferString(mRPStationName,i,j);
				if(rawTransfer!=null)
				{
					Map<String,String> curChildMap=new HashMap<String,String>();
					children.add(curChildMap);
					platformName=Common.localizePlatform(this,dLoader.PlatformName(mRPStationName,j));
					curChildMap.put(MAPKEY_NAME,"-> "+Common.lineName(this,dLoader.getLocaleSuffix(),platformName.charAt(0))+
							" "+platformName.substring(1)+" :");
					curChildMap.put(MAPKEY_DESC,Common.translateTransfer(this,rawTransfer));
				}
			}
			childData.add(children);
		}
		ExpandableListAdapter ela=new SimpleExpandableListAdapter(
				this,groupData,android.R.layout.simple_expandable_list_item_1,new String[] { MAPKEY_NAME },new int[] { android.R.id.text1 },
				childData,R.layout.ellipsizing_expandable_list_item_2,new String[] {MAPKEY_NAME,MAPKEY_DESC},new int[] {android.R.id.text1,android.R.id.text2}
		);
		transferEV.setAdapter(ela);

		TabHost tabHost=(TabHost)findViewById(R.id.Station_TabHost);
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("time").setIndicator(getString(R.string.StationTabTime),getResources().getDrawable(android.R.drawable.ic_menu_recent_history)).setContent(R.id.Station_TimeTab));
		tabHost.addTab(tabHost.newTabSpec("transfer").setIndicator(getString(R.string.StationTabTransfer),getResources().getDrawable(android.R.drawable.ic_menu_agenda)).setContent(R.id.Station_TransferTab));
		tabHost.addTab(tabHost.newTabSpec("info").setIndicator(getString(R.string.StationTabMisc),getResources().getDrawable(android.R.drawable.ic_menu_info_details)).setContent(R.id.Station_InfoTab));
		tabHost.setCurrentTab(0);
		// Initial load; onResume also loads once mSTA exists.
		loadCars();
	}

	/**
	 * Maps a tab tag to its layout; unknown tags get null.
	 */
	public View createTabContent(String tag)
	{
		if(tag.equals("time")) return timeLL;
		else if(tag.equals("info")) return infoLL;
		else if(tag.equals("transfer")) return transferLL;
		return null;
	}
	// Low bits added to an alarm time so alarms of different lines and directions stay distinct
	private long makeMillTag(int line,boolean isUp)
	{
		// Index 2 in the down direction gives 5; distinct indexes and directions never collide,
		// for example 0 up is 0 and 0 down is 1.
		return line*2+(isUp?0:1);
	}

	/**
	 * Toggles the alarm for the first listed train of one line and direction.
	 */
	private final class AlarmClickListener implements View.OnClickListener
	{
		char line;
		boolean isUp;
		public AlarmClickListener(char _line,boolean _isUp)
		{
			line=_line;
			isUp=_isUp;
		}
		public void onClick(View v)
		{
			int flag=mFlagAlarm.get(line)==null?0:mFlagAlarm.get(line);
			final Intent intent=new Intent(Station.this,AlarmService.class);
			final Intent returnIntent=new Intent(Station.this,Station.class);
			returnIntent.putExtra(INTENT_STATION,mRPStationName);
			SortedMap<Integer,String> cars;
			if(isUp) cars=mUpCars.get(line);
			else cars=mDownCars.get(line);
			final int flagconcerned=isUp?ALARMFLAG_UP:ALARMFLAG_DOWN;
			final int currentFlag=flag;
			// With no listed train there is nothing to arm or cancel.
			if(cars==null||cars.isEmpty()) return;
			final String desc=AlarmService.makeDesc(Station.this,mRPStationName,line,cars.get(cars.firstKey()));
			// Same key formula as loadCars, so later refreshes find this alarm in
			// AlarmService.alarms.
			final long mill=Common.millFromTimepoint(cars.firstKey())+makeMillTag(mLine.indexOf(line),isUp);
			intent.putExtra("WHERERUFROM",mRPStationName).putExtra("RETURNINTENT",returnIntent).putExtra("TIMEINMILLIS",mill).putExtra("DESCRIPTION",desc);
			// An armed direction is cancelled at once; otherwise the user first picks a lead time.
			if((flag&flagconcerned)!=0)
			{
				intent.putExtra("ISCANCEL",true);
				startService(intent);
				mFlagAlarm.put(line,flag^flagconcerned);
				mSTA.notifyDataSetChanged();
			}
			else AlarmService.showTermDialog(Station.this,desc,mRPStationName,new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog,int which)
				{
					// The alarm would fire term millis before the train. For a train due in 3
					// minutes with a 5-minute term, that moment has passed and the alarm is
					// rejected.
					final long term=AlarmService.termValues[which];
					if(mill-term<=System.currentTimeMillis()) Common.alert(Station.this,R.string.AlarmInvalidTime);
					else
					{
						intent.putExtra("TERM",term);
						String desc=intent.getStringExtra("DESCRIPTION");
						intent.putExtra("DESCRIPTION",desc);
						startService(intent);
						// Uses the flag captured at click time, so only this direction's bit
						// changes.
						mFlagAlarm.put(line,currentFlag^flagconcerned);
						mSTA.notifyDataSetChanged();
					}
					dialog.dismiss();
				}
			});
		}
	}

	private StationTimeAdapter mSTA;
	private final class StationTimeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{
		/**
		 * Four rows per line: line header, terminals with alarm buttons, next trains, and a
		 * timetable link. Two lines give 8 rows.
		 */
		public int getCount()
		{
			return mLine.length()*4;
		}
		public Object getItem(int position)
		{
			return null;
		}
		public long getItemId(int position)
		{
			return position;
		}
		public View getView(int position,View convertView,ViewGroup parent)
		{
			// position/4 picks the line and position%4 picks the row kind.
			char line=mLine.charAt(position/4);
			String strLeft="",strRight="";
			SpannableString spnLeft=null,spnRight=null;

			switch(position%4)
			{
				// Separator rows return early and are never reused as convertView by this adapter.
				case 0:
					TextView separator=(TextView)getLayoutInflater().inflate(R.layout.listseparator,null);
					String text=Common.lineName(Station.this,dLoader.getLocaleSuffix(),line);
					text+=getString(mFromBgk.indexOf(line)<0?R.string.StationByLocalSourceShort:R.string.StationByRealtimeSourceShort);
					separator.setText(text);
					return separator;
				case 3:
					LinearLayout ll=new LinearLayout(Station.this);
					ll.setOrientation(LinearLayout.HORIZONTAL);
					ll.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
					TextView tv=new TextView(Station.this);
					tv.setText(R.string.StationViewTimetable);
					ll.addView(tv);
					ImageView iv=new ImageView(Station.this);
					iv.setImageResource(R.drawable.expander_ic_minimized);
					ll.addView(iv);
					return ll;
				// When a terminal is unknown, the arrow text stays bare and the alarm button below
				// stays hidden.
				case 1:
					strLeft=new String("<<");
					strRight=new String(">>");
					if(mUpStations.containsKey(line)) strLeft+=DatabaseFastLoader.getInstance().localName(mUpStations.get(line));
					if(mDownStations.containsKey(line)) strRight=DatabaseFastLoader.getInstance().localName(mDownStations.get(line))+">>";
					spnLeft=new SpannableString(strLeft);
					spnLeft.setSpan(new TextAppearanceSpan(Station.this,android.R.style.TextAppearance_Medium),0,strLeft.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spnRight=new SpannableString(strRight);
					spnRight.setSpan(new TextAppearanceSpan(Station.this,android.R.style.TextAppearance_Medium),0,strRight.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				// Up to three trains per direction. The first message is repeated on top in large
				// text, and negative message keys sort ahead of timed trains.
				case 2:
					int count=0;
					String firstCar="";
					synchronized(Station.this)
					{
						if(mUpCars.containsKey(line))
						{
							for(Entry<Integer,String> entry:mUpCars.get(line).entrySet())
							{
								if(++count>3) break;
								String msg;
								// A negative key is an arrival message, a key before now shows
								// time since departure, and any other key shows time until
								// arrival.
								if(entry.getKey()<0) msg=ARVLMSG[-1-entry.getKey()];
								else if(entry.getKey()-mTimeNow<0) msg=getString(R.string.StationDepartedAgo,Common.timeDurationFormat(Station.this,mTimeNow-entry.getKey()));
								else msg=getString(R.string.StationArrivingLater,Common.timeDurationFormat(Station.this,entry.getKey()-mTimeNow));
								if(count==1) firstCar=msg+"\n";
								strLeft+=String.format("%s(%s)\n",msg,entry.getValue());
							}
							spnLeft=new SpannableString(firstCar+strLeft);
							spnLeft.setSpan(new TextAppearanceSpan(Station.this,android.R.style.TextAppearance_Large),0,firstCar.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						count=0;firstCar="";
						if(mDownCars.containsKey(line))
						{
							for(Entry<Integer,String> entry:mDownCars.get(line).entrySet())
							{
								if(++count>3) break;
								String msg;
								if(entry.getKey()<0) msg=ARVLMSG[-1-entry.getKey()];
								else if(entry.getKey()-mTimeNow<0) msg=getString(R.string.StationDepartedAgo,Common.timeDurationFormat(Station.this,mTimeNow-entry.getKey()));
								else msg=getString(R.string.StationArrivingLater,Common.timeDurationFormat(Station.this,entry.getKey()-mTimeNow));
								if(count==1) firstCar=msg+"\n";
								strRight+=String.format("(%s)%s\n",entry.getValue(),msg);
							}
							spnRight=new SpannableString(firstCar+strRight);
							spnRight.setSpan(new TextAppearanceSpan(Station.this,android.R.style.TextAppearance_Large),0,firstCar.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					break;
			}
			View view=convertView;
			// Recycled views without the title id, such as the row-3 layout, are replaced by a
			// fresh item layout.
			if(view==null||view.findViewById(R.id.StationTimeItemTitle)==null) view=getLayoutInflater().inflate(R.layout.stationtimeitem,null);
			TextView tvTitle=(TextView)view.findViewById(R.id.StationTimeItemTitle);
			RelativeLayout rlExpand=(RelativeLayout)view.findViewById(R.id.StationTimeItemExpand);
			TextView tvLeft=(TextView)view.findViewById(R.id.StationTimeItemLeft);
			TextView tvRight=(TextView)view.findViewById(R.id.StationTimeItemRight);
			tvTitle.setVisibility(View.GONE);
			rlExpand.setVisibility(View.VISIBLE);

			tvLeft.setText(strLeft);
			tvRight.setText(strRight);
			if(spnLeft!=null) tvLeft.setText(spnLeft);
			if(spnRight!=null) tvRight.setText(spnRight);

			ImageButton ibLeft=(ImageButton)view.findViewById(R.id.StationTimeItemAlarmLeft);
			ImageButton ibRight=(ImageButton)view.findViewById(R.id.StationTimeItemAlarmRight);
			ibLeft.setVisibility(View.GONE);
			ibRight.setVisibility(View.GONE);
			// Alarm buttons appear only on the terminal row and only for lines using local data.
			if((position%4)==1&&mFromBgk.indexOf(line)<0)
			{
				if(!strLeft.equals("<<"))
				{
					ibLeft.setVisibility(View.VISIBLE);
					if(mFlagAlarm.get(line)!=null&&(mFlagAlarm.get(line)&ALARMFLAG_UP)!=0) ibLeft.setImageResource(R.drawable.alarmon);
					else ibLeft.setImageResource(R.drawable.alarmoff);
					ibLeft.setOnClickListener(new AlarmClickListener(line,true));
				}
				if(!strRight.equals(">>"))
				{
					ibRight.setVisibility(View.VISIBLE);
					if(mFlagAlarm.get(line)!=null&&(mFlagAlarm.get(line)&ALARMFLAG_DOWN)!=0) ibRight.setImageResource(R.drawable.alarmon);
					else ibRight.setImageResource(R.drawable.alarmoff);
					ibRight.setOnClickListener(new AlarmClickListener(line,false));
				}
			}
			return view;
		}
		public void onItemClick(AdapterView<?> parent,View view,int position,long id)
		{
			// Removes the header offset; a header click gives -1, and -1%4 is -1 in Java, so it
			// opens nothing.
			position-=1;
			if((position%4)==3)
			{
				char line=mLine.charAt(position/4);
				final Intent intent=new Intent(Station.this,TimeTable.class);
				intent.putExtra("STATION",mStationName);
				intent.putExtra("LINE",line);
				startActivity(intent);
			}
		}
	}
	private StationInfoAdapter mSIA;
	/**
	 * Two fixed rows: the station contact number, which is linkified for dialing, and a map entry.
	 */
	private final class StationInfoAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{
		public int getCount()
		{
			return 2;
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position,View convertView,ViewGroup parent)
		{
			StationItemView siv;
			if(convertView!=null&&convertView instanceof StationItemView) siv=(StationItemView)convertView;
			else siv=(StationItemView)getLayoutInflater().inflate(R.layout.stationitem,null);
			ImageView icon=(ImageView)siv.findViewById(R.id.stationItemIcon);
			TextView title=(TextView)siv.findViewById(R.id.stationItemTitle);
			TextView text=(TextView)siv.findViewById(R.id.stationItemText);
			switch(position)
			{
				case 0:
					icon.setImageResource(android.R.drawable.ic_dialog_info);
					title.setText(R.string.CommonTelNumber);
					text.setText(Common.parseContactString(Station.this,DatabaseLoader.getInstance().getLocaleSuffix(),DatabaseLoader.getInstance().Contact(Common.removeParenthesis(mStationName))));
					text.setAutoLinkMask(Linkify.PHONE_NUMBERS);
					text.setVisibility(View.VISIBLE);
					break;
				case 1:
					icon.setImageResource(android.R.drawable.ic_dialog_map);
					title.setText(R.string.StationViewMap);
					text.setText("");
					text.setVisibility(View.GONE);
					break;
			}
			return siv;
		}

		public void onItemClick(AdapterView<?> parent,View view,int position,long id)
		{
			switch(position)
			{
				case 1:
					// Without coordinates the activity closes if Common.DBcheck returns true;
					// otherwise the user is told no location exists.
					if(dLoader.Geo(mRPStationName)==null)
					{
						if(Common.DBcheck(Station.this)) finish();
						else Common.alert(Station.this,R.string.StationMapGeoNotExist);
					}
					else
					{
						try
						{
							Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse("geo:"+dLoader.Geo(mRPStationName)+"?z=18"));
							startActivity(intent);
						}
						catch(ActivityNotFoundException e)
						{
							Common.alert(Station.this,R.string.StationMapActivityNotFound);
							return;
						}
						// Reached only when some activity accepted the geo intent.
						Toast.makeText(Station.this,R.string.StationMapActivitySelect,Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	}
}
