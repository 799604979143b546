/*
 * Builds styled widget text piece by piece: each piece gets bold, size and colour spans in its own
 * builder and is appended to one shared builder. createStyle starts that shared builder over from
 * a single piece, and build returns it. Every method returns the same mutable builder, not a copy.
 */
package net.ixtetra.subway.appwidget.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

/*class description : repeatly create multi-spannable contents */
/*
 * SpannableStringBuilder를 퍼머넌트화. 스트링을 계속 append한 후 build()메소드로 빌드하거나 createStyle 메소드를 사용해 새롭게 생성할수 있게 하기.
 */
public class WidgetSpannableBuilder {

    /**
     * Used only to turn colour resource ids into colours.
     */
    private final Context mContext;
    private SpannableStringBuilder ssBuilder;

    public WidgetSpannableBuilder(Context context) {
        this.mContext = context;
        this.ssBuilder = new SpannableStringBuilder();
    }

    /**
     * @param textSizePx 텍스트 사이즈 (dip 단위로 적용됨)
     */
    public SpannableStringBuilder addStyle(SpannableStringBuilder builder, CharSequence tv_Text, int textSizePx, int colorId, boolean typeface) {
        // Spans always run from index 0 over tv_Text's length, so a passed builder must begin with
        // tv_Text. The size argument is applied in dp because the dip flag is true.
        if (builder == null)
            builder = new SpannableStringBuilder(tv_Text);

        if (typeface) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, tv_Text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //textSize
        builder.setSpan(new AbsoluteSizeSpan(textSizePx, true), 0, tv_Text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //color
        if (colorId != 0) {
            // A colour id of 0 skips the colour span and leaves the default text colour.
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.mContext, colorId)), 0, tv_Text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //이거 꼭 해줘야 호출하는 곳에서 최종적인 값이 나옴
        return builder;
    }

    /**
     * Appending keeps the piece's spans. The returned builder is the shared one, so later calls
     * change it.
     */
    public SpannableStringBuilder appendStyle(CharSequence part, int textSizePx, int colorId, boolean typeface) {
        SpannableStringBuilder new_ssb = addStyle(null, part, textSizePx, colorId, typeface);
        this.ssBuilder.append(new_ssb);
        return this.ssBuilder;
    }

    /**
     * Drops all earlier content and restarts from this piece with its spans.
     */
    public SpannableStringBuilder createStyle(CharSequence part, int textSizePx, int colorId, boolean typeface) {
        this.ssBuilder = new SpannableStringBuilder(part);
        this.ssBuilder = addStyle(this.ssBuilder, part, textSizePx, colorId, typeface);
        return this.ssBuilder;
    }

    /**
     * Returns the live builder, so later appends still change what was returned.
     */
    public CharSequence build() {
        return this.ssBuilder;
    }
}
