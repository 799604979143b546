/*
 * Search response that keeps the parameter that produced it, reused for later pages, and the
 * result; hasResult also requires no error.
 */
package net.ixtetra.subway.net.search;

import net.ixtetra.subway.net.Response;

public class SearchResponse extends Response {
    public SearchParameter parameter;
    public SearchResult search;

    public SearchResponse(String url) {
        super(url);
    }

    public boolean hasResult() {
        return !isError() && search != null && search.hasResult();
    }

}
