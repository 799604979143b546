/*
 * Singleton that loads further pages of the last search and folds them into one stored
 * SearchResponse. fetchMore writes the page into the stored response's parameter and routes place
 * or bus stop types to an Api call; address and bus line types do nothing. A fetch starts only
 * while none is in flight. It calls before; then, on the main thread, the result's view model is
 * built and the success or error callback clears the flag, sets the response type and passes the
 * stored response to after.
 */
package net.ixtetra.subway.net.search;

import android.support.annotation.NonNull;

import com.kakao.kakaometro.util.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import net.ixtetra.subway.net.Api;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class SearchFetcher {
    private static final String TAG = "SearchFetcher";

    private static SearchFetcher sInstance = new SearchFetcher();
    private SearchResponse mSearchResponse;
    /**
     * Set before a request starts and cleared in both callbacks; while it is set, fetchPlace and
     * fetchBusStop return without calling before or after.
     */
    private AtomicBoolean isSearching = new AtomicBoolean();

    public static SearchFetcher getInstance() {
        return sInstance;
    }

    public void fetchMore(int searchResultType, int page, final Action0 before, final Action1<SearchResponse> after) {
        // Needs a stored response. The page is written into that response's own parameter object,
        // so the stored response keeps the new page.
        SearchParameter param = getLastResponse().parameter;
        param.page = page;
        switch (searchResultType) {
            case SearchResult.IDX_PLACE:
                fetchPlace(param, before, after);
                break;
            case SearchResult.IDX_BUSSTOP:
                fetchBusStop(param, before, after);
                break;
            case SearchResult.IDX_ADDRESS:
            case SearchResult.IDX_BUSLINE:
                break;
        }
    }

    private void fetchPlace(final SearchParameter param, final Action0 before, final Action1<SearchResponse> after) {
        if(!isSearching.get()) {
            isSearching.set(true);
            if (before != null) {
                before.call();
            }

            // makeViewModel runs in doOnNext, before the success callback, so the result's pageMap
            // already exists when merge reads it.
            Api.fetchSearchPlace(param)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(SearchResult::makeViewModel)
                    .subscribe(getOnSuccess(after, true), getOnError(after));
        }
    }

    private void fetchBusStop(final SearchParameter param, final Action0 before, final Action1<SearchResponse> after) {
        if(!isSearching.get()) {
            isSearching.set(true);
            if (before != null) {
                before.call();
            }
            Api.fetchSearchBusStop(param)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(SearchResult::makeViewModel)
                    .subscribe(getOnSuccess(after, true), getOnError(after));
        }
    }

    @NonNull
    private Action1<Throwable> getOnError(Action1<SearchResponse> after) {
        // The previous response is passed to after with type 4 and its search left as it was.
        return throwable -> {
            if(throwable != null) LogUtils.w(TAG, "err : " + throwable.getCause());
            isSearching.set(false);
            // error response type
            mSearchResponse.type = 4;
            after.call(mSearchResponse);
        };
    }

    @NonNull
    private Action1<SearchResult> getOnSuccess(Action1<SearchResponse> after, boolean isMore) {
        return searchResult -> {
            isSearching.set(false);
            // success response type
            mSearchResponse.type = 2;
            // When a search is already held, the new page's bus stops are appended to it, e.g. 10
            // held plus 5 fetched gives 15; otherwise the new result replaces it.
            if(isMore && mSearchResponse.search != null) {
                mSearchResponse.search.merge(searchResult);
            } else {
                mSearchResponse.search = searchResult;
            }
            after.call(mSearchResponse);
        };
    }

    public SearchResponse getLastResponse() {
        return mSearchResponse;
    }

    /**
     * After this, getLastResponse returns null, so fetchMore must not run until a response is
     * stored again.
     */
    public void reset() {
        mSearchResponse = null;
    }

}
