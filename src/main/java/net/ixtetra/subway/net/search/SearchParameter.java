/*
 * Chainable search parameters created through newInstance. The sort last passed to setSort lives
 * in a static field and becomes the starting sort of every later instance and reset.
 */
package net.ixtetra.subway.net.search;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SearchParameter {
    public static final String SORT_MAP = "RECOMMEND";
    public static final String SORT_ME = "USER_DISTANCE";
    @Retention(RetentionPolicy.SOURCE)
    public @interface SortType {}

    public static String sLastSort = SORT_MAP;

    public String query;
    public String cidx;
    public int page;
    public int x;
    public int y;
    public String sort;

    private SearchParameter() {
        reset();
    }

    /**
     * Restores query, cidx, page 1 and the last used sort; x and y keep their values.
     */
    public void reset() {
        query = null;
        cidx = null;
        page = 1;
        sort = sLastSort;
    }

    public static SearchParameter newInstance() {
        return new SearchParameter();
    }

    public SearchParameter setQuery(String query) {
        this.query = query;
        return this;
    }

    public SearchParameter setCidx(String cidx) {
        this.cidx = cidx;
        return this;
    }

    public SearchParameter setPage(int page) {
        this.page = page;
        return this;
    }

    /**
     * Also updates sLastSort, so after setSort(SORT_ME) every later newInstance or reset starts
     * with USER_DISTANCE.
     */
    public SearchParameter setSort(@SortType String sort) {
        this.sort = sort;
        sLastSort = sort;
        return this;
    }

    public SearchParameter setX(int x) {
        this.x = x;
        return this;
    }

    public SearchParameter setY(int y) {
        this.y = y;
        return this;
    }

}
