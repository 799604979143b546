/*
 * Builds a plain Android Dialog in code from settings gathered in a Builder. The constructor turns
 * the builder's fields into a vertical LinearLayout once, so later builder changes do not alter an
 * existing dialog. The title, content and progress bar appear only when set, and each button
 * appears only when it has text. Each button is tagged with its DialogButton so getActionButton
 * can find it. After creation, only the content text and progress value can change, and only if
 * those views were built.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A small Builder-style dialog: optional title, content text, optional progress bar and up to
 * three buttons (positive, neutral, negative), each with its own callback. The home screen uses it
 * for the route-map download progress, the route result for permission prompts.
 */
public class StyledDialog extends Dialog {

    /**
     * Receives the dialog and the button that fired; it is called before any auto-dismiss.
     */
    public interface SingleButtonCallback {
        void onClick(StyledDialog dialog, DialogButton which);
    }

    /**
     * Kept after construction so getBuilder and the button handlers can read its context and
     * autoDismiss.
     */
    private final Builder builder;
    /**
     * Null unless progress(...) was called on the builder; setProgress then does nothing.
     */
    private ProgressBar progressBar;
    /**
     * Null when the builder had no content text, so setContent cannot add text to a dialog built
     * without any.
     */
    private TextView contentView;

    protected StyledDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        setContentView(buildView());
    }

    private View buildView() {
        Context context = builder.context;
        boolean dark = builder.theme == DialogTheme.DARK;
        int textColor = dark ? Color.WHITE : Color.BLACK;
        // 20dp in pixels, truncated: at density 2.0, pad is 40 px and the bottom padding is half
        // that, 20 px; at density 1.5, pad is 30 px.
        int pad = (int) (context.getResources().getDisplayMetrics().density * 20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        // The dark theme uses a grey of 0x33 per channel behind white text; the light theme uses
        // white behind black text.
        root.setBackgroundColor(dark ? Color.rgb(0x33, 0x33, 0x33) : Color.WHITE);

        // TextUtils.isEmpty treats null and zero-length text alike, so an unset or empty title
        // adds no view.
        if (!TextUtils.isEmpty(builder.title)) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextColor(textColor);
            title.setTextSize(18);
            title.setPadding(0, 0, 0, pad / 2);
            root.addView(title);
        }
        if (!TextUtils.isEmpty(builder.content)) {
            contentView = new TextView(context);
            contentView.setText(builder.content);
            contentView.setTextColor(textColor);
            root.addView(contentView);
        }
        if (builder.showProgress) {
            // The style attribute picks the widget: progressBarStyle gives a spinner, and
            // progressBarStyleHorizontal gives a bar that fills up to progressMax.
            progressBar = new ProgressBar(context, null, builder.indeterminate
                    ? android.R.attr.progressBarStyle : android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(builder.indeterminate);
            // The max applies only to a determinate bar; the spinner has none.
            if (!builder.indeterminate)
                progressBar.setMax(builder.progressMax);
            root.addView(progressBar);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Buttons are added negative, neutral, positive, so with END gravity they sit
        // right-aligned with positive rightmost.
        buttons.setGravity(Gravity.END);
        addButton(buttons, builder.negativeText, builder.negativeColor, DialogButton.NEGATIVE, builder.onNegative);
        addButton(buttons, builder.neutralText, builder.neutralColor, DialogButton.NEUTRAL, builder.onNeutral);
        addButton(buttons, builder.positiveText, builder.positiveColor, DialogButton.POSITIVE, builder.onPositive);
        // MATCH_PARENT width gives the row the full width, so END gravity can push the buttons to
        // the right edge.
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void addButton(LinearLayout parent, CharSequence text, int color, DialogButton which, SingleButtonCallback callback) {
        // A button without text is skipped, so its callback is never wired and getActionButton
        // returns null for it.
        if (TextUtils.isEmpty(text))
            return;
        Button button = new Button(builder.context, null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        // 0 means no colour was set, and the style's default is kept. A colour resource that
        // resolves to 0 is treated the same way.
        if (color != 0)
            button.setTextColor(color);
        // getActionButton searches for this enum tag.
        button.setTag(which);
        // The callback runs first, then dismissal if autoDismiss is set. With the default of
        // false, the dialog stays open until the callback or the user closes it.
        button.setOnClickListener(v -> {
            if (callback != null)
                callback.onClick(this, which);
            if (builder.autoDismiss)
                dismiss();
        });
        parent.addView(button);
    }

    public Builder getBuilder() {
        return builder;
    }

    /** The button view for which, or null when the dialog has no such button. */
    public View getActionButton(DialogButton which) {
        // Searches the whole decor view by tag. findViewWithTag matches with equals, which for
        // enum constants means the same constant.
        return getWindow() == null ? null : getWindow().getDecorView().findViewWithTag(which);
    }

    /**
     * Does nothing when no content view was built.
     */
    public void setContent(CharSequence content) {
        if (contentView != null)
            contentView.setText(content);
    }

    public void setProgress(int progress) {
        if (progressBar != null)
            progressBar.setProgress(progress);
    }

    /**
     * StyledDialog reads these package-private fields directly. Every setter must be called before
     * build, because the view is made only once.
     */
    public static class Builder {
        final Context context;
        CharSequence title;
        CharSequence content;
        CharSequence positiveText;
        CharSequence neutralText;
        CharSequence negativeText;
        int positiveColor;
        int neutralColor;
        int negativeColor;
        SingleButtonCallback onPositive;
        SingleButtonCallback onNeutral;
        SingleButtonCallback onNegative;
        /**
         * Defaults: cancelable by back and by outside touch, buttons do not dismiss, light theme,
         * no progress bar.
         */
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;
        boolean autoDismiss = false;
        boolean showProgress;
        boolean indeterminate;
        int progressMax;
        DialogTheme theme = DialogTheme.LIGHT;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * The resource overloads resolve text through the builder's context at call time. getText
         * keeps any styling, because it returns a CharSequence.
         */
        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder neutralText(CharSequence text) {
            neutralText = text;
            return this;
        }

        public Builder neutralText(int textRes) {
            return neutralText(context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        /**
         * The colour setters take a colour resource ID and resolve it at once; no setter accepts a
         * raw colour value.
         */
        public Builder positiveColorRes(int colorRes) {
            positiveColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder neutralColorRes(int colorRes) {
            neutralColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder negativeColorRes(int colorRes) {
            negativeColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            onNeutral = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        /**
         * Sets both flags. Call canceledOnTouchOutside afterwards to make them differ.
         */
        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /** indeterminate: a spinner; otherwise a horizontal bar up to max. */
        public Builder progress(boolean indeterminate, int max) {
            // Any call turns the progress bar on, and the builder has no way to turn it off again.
            showProgress = true;
            this.indeterminate = indeterminate;
            progressMax = max;
            return this;
        }

        public Builder theme(DialogTheme theme) {
            this.theme = theme;
            return this;
        }

        public StyledDialog build() {
            return new StyledDialog(this);
        }

        /**
         * Builds and shows in one step, and returns the dialog so callers can later call
         * setProgress or setContent.
         */
        public StyledDialog show() {
            StyledDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
