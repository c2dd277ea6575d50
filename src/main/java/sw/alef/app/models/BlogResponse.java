/*
 * Maps one page of a paged blog list from JSON through Gson annotations: the data array becomes
 * Blog objects and the paging numbers become Longs.
 */
package sw.alef.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BlogResponse {
    /**
     * Gson fills each Blog by matching field names, so Blog's JSON constructor is not used for
     * these items.
     */
    @SerializedName("data")
    private List<Blog> services;
    @SerializedName("current_page")
    private Long current_page;
    @SerializedName("last_page")
    private Long last_page;
    @SerializedName("per_page")
    private Long perPage;
    @SerializedName("total")
    private Long total;


    public List<Blog> getBlogs() {
        return services;
    }

    public void setBlogs(List<Blog> services) {
        this.services = services;
    }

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
     * Returns last_page, which serves as the page count; setTotalPages writes the same field.
     */
    public Long getTotalPages() {
        return last_page;
    }

    public void setTotalPages(Long totalPages) {
        this.last_page = totalPages;
    }


}
