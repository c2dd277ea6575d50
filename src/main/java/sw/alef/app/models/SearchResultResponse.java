/*
 * Maps one page of a paged search reply through Gson's SerializedName annotations. The hits come
 * under data, and the counters come under total, per_page, current_page and last_page.
 */
package sw.alef.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResultResponse {

    @SerializedName("total")
    private Long total;

    /**
     * The list of hits is read from the JSON key data, even though the field is named results.
     */
    @SerializedName("data")
    private List<SearchResult> results;

    @SerializedName("per_page")
    private Long perPage;

    @SerializedName("current_page")
    private Long current_page;

    @SerializedName("last_page")
    private Long last_page;

    public List<SearchResult> getSearchResults() {
        return results;
    }

    public void setSearchResults(List<SearchResult> results) {
        this.results = results;
    }

    /**
     * getPage and setPage read and write the value mapped from current_page.
     */
    public Long getPage() {
        return current_page;
    }

    public void setPage(Long page) {
        this.current_page = page;
    }

    public Long getPerPage() {
        return perPage;
    }

    public void setPerPage(Long perPage) {
        this.perPage = perPage;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }


    /**
     * Returns last_page, the number of the final page, which callers use as the page count.
     */
    public Long getTotalPages() {
        return last_page;
    }

    public void setTotalPages(Long totalPages) {
        this.last_page = totalPages;
    }
}
