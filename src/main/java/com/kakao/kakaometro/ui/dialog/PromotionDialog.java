/*
 * Shows a promotion with a button that opens a URL through an ACTION_VIEW intent, and a close
 * button. setUrl supplies the address after construction; until it is set to a non-empty value,
 * the send button does nothing and the dialog stays open.
 */
package com.kakao.kakaometro.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;

import com.kakao.kakaometro.libcore.R;

public class PromotionDialog extends Dialog implements View.OnClickListener {
    private String mUrl;
    private Activity mActivity;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_promotion_send) {
            // A null or empty URL is ignored rather than passed to Uri.parse, and the dialog
            // closes only after the view intent has been started.
            if (mUrl != null && !mUrl.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                mActivity.startActivity(intent);
                PromotionDialog.this.dismiss();
            }
        } else if (v.getId() == R.id.dialog_promotion_close) {
            PromotionDialog.this.dismiss();
        }
    }

    public PromotionDialog(Activity activity) {
        super(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        mActivity = activity;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_promotion);

        findViewById(R.id.dialog_promotion_send).setOnClickListener(this);
        findViewById(R.id.dialog_promotion_close).setOnClickListener(this);
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
