/*
 * Maps a paginated JSON response through Gson's SerializedName bindings: the data array becomes
 * the list of News items and the page fields become boxed Longs. These stay null when the response
 * omits them.
 */
package sw.alef.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsResponse {
    @SerializedName("data") private List<News> news;
    @SerializedName("current_page") private Long current_page;
    @SerializedName("last_page") private Long last_page;
    @SerializedName("per_page") private Long perPage;
    @SerializedName("total") private Long total;

    public List<News> getNews() {
        return news;
    }
    /**
     * Returns the same list as getNews; no separate field backs it.
     */
    public List<News> getNewsQuiz() {
        return news;
    }
    public void setNews(List<News> news) {
        this.news = news;
    }

    public Long getPage() {
        return current_page;
    }
    public void setPage(Long page) {
        this.current_page = page;
    }

    public Long getPerPage() {
        return this.perPage;
    }
    public void setPerPage(Long perPage) {
        this.perPage = perPage;
    }

    public Long getTotal() {
        return this.total;
    }
    public void setTotal(Long total) {
        this.total = total;
    }

    /**
     * Backed by the last_page value, so the total page count equals the last page number.
     */
    public Long getTotalPages() {
        return last_page;
    }
    public void setTotalPages(Long totalPages) {
        this.last_page = totalPages;
    }

}
