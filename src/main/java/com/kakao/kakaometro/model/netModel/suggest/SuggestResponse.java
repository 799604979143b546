/*
 * Response subclass carrying one SuggestResult. The constructor passes its string unchanged to the
 * Response constructor, and the result stays null until setSuggestResult is called.
 */
package com.kakao.kakaometro.model.netModel.suggest;

import com.kakao.kakaometro.model.netModel.common.Response;

public final class SuggestResponse extends Response {
    private SuggestResult suggestResult;

    public SuggestResponse(String str) {
        super(str);
    }

    public final SuggestResult getSuggestResult() {
        return this.suggestResult;
    }

    public final void setSuggestResult(SuggestResult suggestResult) {
        this.suggestResult = suggestResult;
    }
}
