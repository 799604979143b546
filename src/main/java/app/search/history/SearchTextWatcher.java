/*
 * Drives the search screen from the query box. Each edit first cancels any pending suggest
 * request. An empty query restores the fragment's initial history or empty state; any other query
 * hides the active view, shows the cancel button and fetches suggestions. The response then shows
 * either the suggestion list or a no-result message. State is shared through the fragment's
 * package-visible views and its suggestDisposable field.
 */
package app.search.history;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.network.SuggestRepository;
import app.res.ids.StringResources;

import app.util.AppUtils;
import app.util.ResourceUtils;

import com.kakao.kakaometro.model.netModel.suggest.SuggestResponse;

import io.reactivex.disposables.Disposable;

class SearchTextWatcher implements TextWatcher {
    final SearchFragment fragment;

    SearchTextWatcher(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    private void showSuggestResult(String query, SuggestResponse suggestResponse) {
        // A null response, a missing result or a count of zero all produce the no-search-result
        // empty view.
        if (suggestResponse == null || suggestResponse.getSuggestResult() == null || suggestResponse.getSuggestResult().getCount() == 0) {
            this.fragment.suggestList.setVisibility(View.GONE);
            this.fragment.emptyText.setText(ResourceUtils.getString(StringResources.no_search_item));
            this.fragment.emptyView.setVisibility(View.VISIBLE);
            return;
        }
        this.fragment.suggestList.setVisibility(View.VISIBLE);
        this.fragment.emptyView.setVisibility(View.GONE);
        this.fragment.suggestAdapter.keyInputBySuggest(suggestResponse.getSuggestResult().getSuggest(), query);
    }

    public void afterTextChanged(Editable editable) {
        // Cancel the previous suggest request before starting a new one
        Disposable requestDisposable;
        // Only a live request is disposed; a request that already finished or was disposed is left
        // alone.
        if (this.fragment.suggestDisposable != null && !this.fragment.suggestDisposable.isDisposed() && (requestDisposable = this.fragment.suggestDisposable) != null) {
            requestDisposable.dispose();
        }
        String query = editable.toString();
        // Clearing the box, for example with the cancel button, returns to history or to the
        // station suggestions.
        if (query.length() == 0) {
            this.fragment.initialFragmentState();
        } else {
            this.fragment.activeView.setVisibility(View.GONE);
            this.fragment.suggestSubject.setVisibility(View.GONE);
            this.fragment.cancelButton.setVisibility(View.VISIBLE);
            // The disposable is stored so the next edit can cancel it. Each response is passed the
            // query that started it.
            this.fragment.suggestDisposable = SuggestRepository.INSTANCE.fetch(query, AppUtils.getCityCode(), response -> showSuggestResult(query, response));
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
