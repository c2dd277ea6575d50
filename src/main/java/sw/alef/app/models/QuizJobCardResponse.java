/*
 * Carries one page of job cards as Gson maps a paginated JSON reply, with the paging numbers
 * stored beside the list. @SerializedName ties each field to its reply key. The class only stores
 * and returns these values.
 */
package sw.alef.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuizJobCardResponse {

    @SerializedName("current_page")
    private Long current_page;

    @SerializedName("data")
    private List<QuizJobCard> quiz_job_cards;

    @SerializedName("per_page")
    private Long perPage;

    @SerializedName("total")
    private Long total;

    @SerializedName("last_page")
    private Long  last_page;

    public List<QuizJobCard> getQuizJobCards() {
        return quiz_job_cards;
    }

    public void setQuizJobCards(List<QuizJobCard> QuizJobCards) {
        this.quiz_job_cards = QuizJobCards;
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
     * Returns last_page from the reply, which is the number of the final page, under the name
     * total pages. The setter writes the same field.
     */
    public Long getTotalPages() {
        return last_page;
    }

    public void setTotalPages(Long totalPages) {
        this.last_page = totalPages;
    }
}
