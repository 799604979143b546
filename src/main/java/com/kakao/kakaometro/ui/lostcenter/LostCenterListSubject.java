/*
 * Holds a section heading's text view, found once so that binding only sets its text.
 */
package com.kakao.kakaometro.ui.lostcenter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kakao.kakaometro.libcore.R;

public class LostCenterListSubject extends RecyclerView.ViewHolder {
    TextView tv_title;

    public LostCenterListSubject(View itemView) {
        super(itemView);

        tv_title = (TextView)itemView.findViewById(R.id.card_setting_list_type_subject_text);
    }
}
