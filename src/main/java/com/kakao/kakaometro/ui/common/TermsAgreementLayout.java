/*
 * A terms-agreement row with a checkbox, a label, a summary view and an underlined link to the
 * terms page. Each constructor stores the context and inflates the layout, so the child fields are
 * set before any other method runs. Tapping the checkbox row toggles the checkbox and rebuilds the
 * row's accessibility description. Tapping the link starts WebViewActivity with the subject and
 * url given to setLink. Both setText and the toggle build the description from the checked state,
 * the label and a checkbox word, so a screen reader hears the current state.
 */
package com.kakao.kakaometro.ui.common;

import app.res.ids.LayoutIds;
import app.res.ids.ResourceIds;
import app.res.ids.StringResources;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AccessibilityUtils;
import app.util.ResourceUtils;

import com.kakao.kakaometro.ui.webview.WebViewActivity;

public class TermsAgreementLayout extends RelativeLayout implements View.OnClickListener {

    public Context mContext;

    public View mCheckboxLayout;
    public CheckBox mCheckbox;
    public TextView mText;
    public TextView mMore;
    public TextView mSummary;

    private String url;
    private String subject;

    public TermsAgreementLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public TermsAgreementLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public TermsAgreementLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // With this view as root, the inflated views become this view's children, and the returned
        // layout is this view itself.
        View layout = layoutInflater.inflate(LayoutIds.terms_agreement_layout, this);
        mCheckboxLayout = layout.findViewById(ResourceIds.terms_agreement_checkbox_layout);
        mCheckbox = (CheckBox) layout.findViewById(ResourceIds.terms_agreement_checkbox);
        mText = (TextView) layout.findViewById(ResourceIds.terms_agreement_text);
        mMore = (TextView) layout.findViewById(ResourceIds.terms_agreement_more);
        AccessibilityUtils.setA11YButtonType(mMore);
        mSummary = (TextView) layout.findViewById(ResourceIds.terms_agreement_summary);

        // OR-ing in the underline flag keeps any paint flags already set on the link text.
        mMore.setPaintFlags(mMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        mMore.setOnClickListener(this);
        mCheckboxLayout.setOnClickListener(this);
        mMore.setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == ResourceIds.terms_agreement_checkbox_layout) {
            // The row click toggles the checkbox in code. The description is rebuilt right after,
            // so it reflects the new state.
            mCheckbox.setChecked(!mCheckbox.isChecked());
            mCheckboxLayout.setContentDescription(ResourceUtils.getString((mCheckbox.isChecked() ? StringResources.alter_checked : StringResources.alter_unchecked)) + " " + mText.getText() + " " + ResourceUtils.getString(StringResources.alter_checkbox));

        } else if (v.getId() == ResourceIds.terms_agreement_more) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            // Sent as the extras url and subject. Both are null if setLink was never called.
            intent.putExtra("url", url);
            intent.putExtra("subject", subject);
            mContext.startActivity(intent);
        }
    }

    public void setDisableLink() {
        // INVISIBLE hides the link but keeps its space in the layout. Its click listener stays
        // attached.
        mMore.setVisibility(INVISIBLE);
    }

    /**
     * Only stores the values. They are read when the link is tapped, so calling this after init
     * still takes effect.
     */
    public void setLink(String subject, String url) {
        this.subject = subject;
        this.url = url;
    }

    public void setText(String text) {
        mText.setText(text);
        mCheckboxLayout.setContentDescription(ResourceUtils.getString((mCheckbox.isChecked() ? StringResources.alter_checked : StringResources.alter_unchecked)) + " " + mText.getText() + " " + ResourceUtils.getString(StringResources.alter_checkbox));
    }
}
