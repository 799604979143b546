/*
 * Immutable record of a terms agreement: an agreement type string and the Date it was updated,
 * both fixed at construction.
 */
package com.kakao.kakaometro.model.netModel.terms;

import java.util.Date;

public final class UserTerms  {
    /**
     * Expected values for agreeType. The constructor does not check its argument against them, so
     * any string, including null, is stored.
     */
    public static final String AGREE_TYPE_AGREE = "AGREE";
    public static final String AGREE_TYPE_DISAGREE = "DISAGREE";
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion(){
        }
    }

    private final String agreeType;
    private final Date updatedAt;


    public UserTerms(String str, Date date) {
        this.agreeType = str;
        this.updatedAt = date;
    }

    public final String getAgreeType() {
        return this.agreeType;
    }

    public final Date getUpdatedAt() {
        return this.updatedAt;
    }
}
