/*
 * Pairs a query string q with the list of Suggest entries returned for it.
 */
package com.kakao.kakaometro.model.netModel.suggest;

import java.util.ArrayList;

public final class SuggestResult {
    private String q;
    private ArrayList<Suggest> suggest;

    /**
     * Returns 0 both when the list is null and when it is empty, so callers can count without a
     * null check.
     */
    public final int getCount() {
        ArrayList<Suggest> arrayList = this.suggest;
        return arrayList != null ? arrayList.size():0;
    }

    public final String getQ() {
        return this.q;
    }

    public final ArrayList<Suggest> getSuggest() {
        return this.suggest;
    }

    public final void setQ(String str) {
        this.q = str;
    }

    public final void setSuggest(ArrayList<Suggest> arrayList) {
        this.suggest = arrayList;
    }
}
