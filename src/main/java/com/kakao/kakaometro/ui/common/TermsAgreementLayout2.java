/*
 * Terms agreement row built from a checkbox, a label, an underlined link and a summary text,
 * inflated into this layout and wired to the row's own click handler. Tapping the label flips the
 * checkbox, and tapping the link opens WebViewActivity with the subject and URL stored by setLink.
 * setLink should therefore run before the link can be tapped, or both extras are null.
 */
package com.kakao.kakaometro.ui.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kakao.kakaometro.R;
import com.kakao.kakaometro.ui.webview.WebViewActivity;

public class TermsAgreementLayout2 extends RelativeLayout implements View.OnClickListener {

    public CheckBox mCheckbox;
    public TextView mText;
    public TextView mMore;
    public TextView mSummary;

    public Context mContext;

    private String mSubject;
    private String mUrl;

    public TermsAgreementLayout2(Context context) {
        super(context);
        // mContext is assigned before init in every constructor because init inflates the layout
        // through it.
        mContext = context;
        init();
    }

    public TermsAgreementLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public TermsAgreementLayout2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public void init() {
        // Inflating with this as root attaches the children to this layout, so the lookups below
        // can find them through the returned view.
        View v = LayoutInflater.from(mContext).inflate(R.layout.terms_agreement_layout2, this);

        mCheckbox = (CheckBox) v.findViewById(R.id.terms_agreement_checkbox);
        mText = (TextView) v.findViewById(R.id.terms_agreement_text);
        mMore = (TextView) v.findViewById(R.id.terms_agreement_more);
        mSummary = (TextView) v.findViewById(R.id.terms_agreement_summary);

        // ORs in the underline flag, so paint flags already set on the link are kept.
        mMore.setPaintFlags(mMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        mMore.setOnClickListener(TermsAgreementLayout2.this);
        mText.setOnClickListener(TermsAgreementLayout2.this);
        mMore.setOnClickListener(TermsAgreementLayout2.this);
    }

    public void setLink(String subject, String url) {
        mSubject = subject;
        mUrl = url;
    }

    /**
     * INVISIBLE keeps the link's space in the layout, so the row does not shift, while the hidden
     * link no longer takes taps.
     */
    public void setDisableLink() {
        mMore.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {

        // The choice is made by view id; only the label and the link are registered, so the
        // checkbox keeps its own toggling.
        if (v.getId() == R.id.terms_agreement_text) {
            mCheckbox.setChecked(!mCheckbox.isChecked());

        } else if (v.getId() == R.id.terms_agreement_more) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            // Sends the values last given to setLink under the keys "url" and "subject".
            intent.putExtra("url", mUrl);
            intent.putExtra("subject", mSubject);
            mContext.startActivity(intent);
        }
    }

}
