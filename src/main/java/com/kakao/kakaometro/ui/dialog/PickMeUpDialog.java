/*
 * Offers to share an expected arrival time at a station as a link-share feed message. setInfo must
 * be called before send is pressed: it writes the arrival time and the remaining travel time into
 * the two text views, and stores the strings and image size that the send handler reuses later.
 * Pressing send posts the stored data to the share save endpoint, then builds a feed message
 * pointing to the view page for the returned key and sends it.
 */
package com.kakao.kakaometro.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.kakaometro.app.MetroConst;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.util.DateFormatUtils;
import com.kakao.kakaometro.util.DeviceInfoUtil;
import com.kakao.kakaometro.util.OkHttpSingleton;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.util.helper.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PickMeUpDialog extends Dialog implements View.OnClickListener {
	private String mKakaolinkImage;
	private String mArrivalStation;
	private String mFromId;

	private String mToId;
	private String mTime;
	private String mNeedTime;
	private String mAmpm;
	/**
	 * Request body for the save endpoint, passed through unchanged from setInfo.
	 */
	private String mData;
	private int mWidth;
	private int mHeight;
	
    private Activity mActivity;
    private TextView mMessage;
    private TextView mSummary;
    
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_pickmeup_send) {
			// With a 200 code, the response's key forms the share view URL, which serves as both
			// the message link and its button link. Any other code, or a network error, shows the
			// no-network toast and closes the dialog. A JSON parse failure only prints the stack
			// trace and leaves the dialog open.
			OkHttpSingleton.getInstance(mActivity.getApplicationContext()).request(1, MetroConst.getApiHost() + "/apis/share/save", mData, 1, 1000, new OkHttpSingleton.StringResponseListener() {
                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jObj = new JSONObject(response);
                        int code = jObj.getInt("code");
                        if (code == 200) {
                            Object key = jObj.get("key");
                            String url = MetroConst.getApiHost() + "/actions/share/view/" + key;

                            String title;
                            String content;
                            // The Korean branch and the other branch use the two format strings in
                            // swapped roles with different argument lists, so a change to either
                            // string resource means checking both branches.
                            if (DeviceInfoUtil.getLanguage().equals("ko")) {
                                title = String.format(mActivity.getString(R.string.pickmeup_message), mAmpm, mTime, mArrivalStation);
                                content = String.format(mActivity.getString(R.string.pickmeup_message2), mNeedTime);
                                // Spaces become non-breaking spaces, so the Korean title and
                                // description are not broken between words when they wrap.
                                title = title.replace(" ", "\u00a0");
                                content = content.replace(" ", "\u00a0");
                            } else {
                                title = String.format(mActivity.getString(R.string.pickmeup_message2), mAmpm, mTime);
                                content = String.format(mActivity.getString(R.string.pickmeup_message), mArrivalStation, mNeedTime);
                            }

                            FeedTemplate params = FeedTemplate
                                    .newBuilder(ContentObject.newBuilder(title,
                                            mKakaolinkImage,
                                            LinkObject.newBuilder().setWebUrl(url)
                                                    .setMobileWebUrl(url)
                                                    .build())
                                            .setDescrption(content)
                                            .setImageWidth(mWidth)
                                            .setImageHeight(mHeight)
                                            .build())
                                    .addButton(new ButtonObject(mActivity.getString(R.string.goto_kakaometro), LinkObject.newBuilder().setWebUrl(url).setMobileWebUrl(url).build()))
                                    .build();


                            KakaoLinkService.getInstance().sendDefault(mActivity, params, new ResponseCallback<KakaoLinkResponse>() {
                                @Override
                                public void onFailure(ErrorResult errorResult) {
                                    // Send failures are only logged; the dialog closes right after
                                    // sendDefault is called, without waiting for this callback.
                                    Logger.e(errorResult.toString());
                                }

                                @Override
                                public void onSuccess(KakaoLinkResponse result) {
                                }
                            });
                            PickMeUpDialog.this.dismiss();
                        } else {
                            // 공유하기에 실패...
                            Toast.makeText(mActivity.getApplicationContext(), mActivity.getApplicationContext().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                            PickMeUpDialog.this.dismiss();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    Toast.makeText(mActivity.getApplicationContext(), mActivity.getApplicationContext().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    PickMeUpDialog.this.dismiss();
                }
            });
		} else if (v.getId() == R.id.dialog_pickmeup_close) {
            PickMeUpDialog.this.dismiss();
        }
	}

	public PickMeUpDialog(Activity activity) {
		super(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		mActivity = activity;
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_pickmeup);

		findViewById(R.id.dialog_pickmeup_send).setOnClickListener(this);
		findViewById(R.id.dialog_pickmeup_close).setOnClickListener(this);
		mMessage = (TextView) findViewById(R.id.dialog_pickmeup_message);
		mSummary = (TextView) findViewById(R.id.dialog_pickmeup_summary);

	}
	
	/**
	 * arrivalTime is read as seconds counted from midnight and can exceed a day. For example,
	 * 91800 gives hour 25 and minute 30: in 12-hour mode it shows as 1:30 with the AM label, and
	 * in 24-hour mode as 1:30.
	 */
	public void setInfo(String kakaolinkImage, int width, int height, int arrivalTime, String arrivalStation, String fromId, String toId, String data) {
		mArrivalStation = arrivalStation;
		int minute = (arrivalTime / 60) % 60;
		int hour = arrivalTime / 3600;
		mAmpm = "";
		if (!DateFormat.is24HourFormat(mActivity)) {
			// Hour 24 and hour 0 both show as 12 AM; hour 12 stays 12 but gets the PM label.
			if (hour == 0 || hour == 24) {
				hour = 12;
				mAmpm = mActivity.getString(R.string.am) + " ";
			} else if (hour > 24) {
				hour = hour - 24;
				mAmpm = mActivity.getString(R.string.am) + " ";
			} else if (hour == 12) {
				mAmpm = mActivity.getString(R.string.pm) + " ";
			} else if (hour > 12) {
				hour = hour - 12;
				mAmpm = mActivity.getString(R.string.pm) + " ";
			} else {
				mAmpm = mActivity.getString(R.string.am) + " ";
			}
		} else {
			if (hour >= 24) {
				hour = hour - 24;
			}
		}

		// mTime is stored for the share message as well as used in the summary, and mAmpm is kept
		// separate so the two message formats can place it independently.
		mTime = String.format(mActivity.getString(R.string.pickmeup_time), hour, minute);
        String summary = String.format(mActivity.getString(R.string.pickmeup_summary_text), mAmpm, mTime);
		mSummary.setText(Html.fromHtml(summary));
        mNeedTime = getNeedTimeStringFromSecond(arrivalTime - DateFormatUtils.getCurrentTimeSecond(true));
        String message = String.format(mActivity.getString(R.string.pickmeup_summary_subtext), arrivalStation, mNeedTime);
        mMessage.setText(Html.fromHtml(message));
		mKakaolinkImage = kakaolinkImage;
		mWidth = width;
		mHeight = height;
		mData = data;
	}

	/**
	 * Rounds up by always adding one minute. For example, 3725 seconds gives hour 1 and minute (62
	 * % 60) + 1 = 3, so the text is the hour count with its label, a space, then the minute count
	 * with its label. For non-negative input the minute part is therefore always present, and an
	 * exact 3600 still reads as 1 hour 1 minute.
	 */
	public String getNeedTimeStringFromSecond(int second) {
		int minute = ((second / 60) % 60) + 1;
		int hour = second / 3600;
		String needTime = "";
		if (hour > 0) {
			needTime += hour + mActivity.getString(R.string.hour) + " ";
		}
		if (minute > 0) {
			needTime += minute + mActivity.getString(R.string.minute);
		}

		return needTime;
	}

}
