/*
 * Retrofit implements this interface at run time: each method becomes a GET of its path resolved
 * against the base URL, and each @Query argument becomes a query parameter in declaration order.
 * Callers get an unexecuted Call, which they must execute or enqueue, and Gson turns the reply
 * body into the declared response class.
 */
package sw.alef.app.venders;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import sw.alef.app.models.BlogResponse;
import sw.alef.app.models.DepartmentNewsResponse;
import sw.alef.app.models.DepartmentResponse;
import sw.alef.app.models.EServiceResponse;
import sw.alef.app.models.EventResponse;
import sw.alef.app.models.JobResponse;
import sw.alef.app.models.MessageResponse;
import sw.alef.app.models.NewsResponse;
import sw.alef.app.models.NotificationResponse;
import sw.alef.app.models.PServiceResponse;
import sw.alef.app.models.QuizJobCardResponse;
import sw.alef.app.models.SearchResultResponse;
import sw.alef.app.models.ServiceResponse;
import sw.alef.app.models.SubPServiceResponse;

/**
 * Paged lists read by the DataSources. Each call is GET {BASE_URL}{method}?page=N&... and the
 * reply is one page {"current_page","data":[...],"last_page","per_page","total"}; a page past the
 * last one has an empty "data".
 */
public interface ApiService {

    /**
     * The long arguments are sent in decimal, so getDepartments(3, 12) requests
     * getDepartments?page=3&category_id=12.
     */
    @GET("getDepartments")
    Call<DepartmentResponse> getDepartments(@Query("page") long page,
                                            @Query("category_id") long category_id);

    /**
     * Filtered by department_id rather than by category, so this is the news list of a single
     * department.
     */
    @GET("getDepartmentNews")
    Call<DepartmentNewsResponse> getDepartmentNews(@Query("page") long page,
                                                   @Query("department_id") long department_id);

    @GET("getBlogs")
    Call<BlogResponse> getBlogs(@Query("page") long page,
                                @Query("category_id") long category_id);

    @GET("getJobs")
    Call<JobResponse> getJobs(@Query("page") long page,
                              @Query("category_id") long category_id);

    @GET("getNotifications")
    Call<NotificationResponse> getNotifications(@Query("page") long page,
                                                @Query("category_id") long category_id);

    /**
     * The only list with two filters, so getPServices(1, 1, 5) requests
     * getPServices?page=1&available=1&category_id=5.
     */
    @GET("getPServices")
    Call<PServiceResponse> getPServices(@Query("page") long page,
                                        @Query("available") long available,
                                        @Query("category_id") long category_id);

    @GET("getSubPServices")
    Call<SubPServiceResponse> getSubPServices(@Query("page") long page,
                                              @Query("category_id") long category_id);

    @GET("getServices")
    Call<ServiceResponse> getServices(@Query("page") long page,
                                      @Query("category_id") long category_id);

    @GET("getEServices")
    Call<EServiceResponse> getEServices(@Query("page") long page,
                                        @Query("category_id") long category_id);

    /**
     * Takes the same page and category pair as the other category lists, and only the response
     * type tells these lists apart.
     */
    @GET("getEvents")
    Call<EventResponse> getEvents(@Query("page") long page,
                                  @Query("category_id") long category_id);

    /**
     * A null token leaves the parameter out of the request.
     */
    @GET("getMessages")
    Call<MessageResponse> getMessages(@Query("page") long page,
                                      @Query("token") String token);

    /**
     * Pages the news with no filter parameter at all.
     */
    @GET("getNews")
    Call<NewsResponse> getNews(@Query("page") long page);

    /**
     * All three filters are Strings. Retrofit drops a parameter whose value is null and
     * URL-encodes the others, so getQuizJobCards(2, null, "x", null) requests
     * getQuizJobCards?page=2&cat_title=x.
     */
    @GET("getQuizJobCards")
    Call<QuizJobCardResponse> getQuizJobCards(@Query("page") long page,
                                              @Query("city_name") String city_name,
                                              @Query("cat_title") String cat_title,
                                              @Query("is_sreach") String is_sreach);

    /**
     * The search text and the activity name are sent as encoded query values. Like every method
     * here, the result is one page, so further matches need higher page numbers.
     */
    @GET("search")
    Call<SearchResultResponse> search(@Query("page") long page,
                                      @Query("query") String query,
                                      @Query("activity") String activity);
}
