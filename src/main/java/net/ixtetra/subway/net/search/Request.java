/*
 * Plain mutable holder of search request fields; SearchResult reads its page.
 */
package net.ixtetra.subway.net.search;

public class Request {
    public String q;
    public int cidx;
    public int page;
    public int x;
    public int y;
    public String sort;
}
