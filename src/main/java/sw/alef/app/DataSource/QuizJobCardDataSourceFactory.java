/*
 * Holds one fixed set of QuizJobCard filters and gives that same set to every data source it
 * creates, so a different city, title or search flag needs a new factory, not an invalidation.
 */
package sw.alef.app.DataSource;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import sw.alef.app.models.QuizJobCard;

/**
 * Builds a new QuizJobCardDataSource on each create() call, for example after invalidation, and
 * publishes it so callers can reach its status LiveData.
 */
public class QuizJobCardDataSourceFactory extends DataSource.Factory<Long, QuizJobCard>
{
    public MutableLiveData<QuizJobCardDataSource> quizJobCardLiveDataSource = new MutableLiveData<>();
    private final String city_name;
    private final String cat_title;
    private final String is_sreach;

    public QuizJobCardDataSourceFactory(String city_name, String cat_title, String is_sreach){
        this.city_name = city_name;
        this.cat_title = cat_title;
        this.is_sreach = is_sreach;
    }

    @Override
    public DataSource<Long, QuizJobCard> create() {
        QuizJobCardDataSource quizJobCardDataSource = new QuizJobCardDataSource(city_name, cat_title, is_sreach);
        // postValue delivers on the main thread later, so observers of quizJobCardLiveDataSource
        // may see the new source only after create() has returned it.
        quizJobCardLiveDataSource.postValue(quizJobCardDataSource);
        return quizJobCardDataSource;
    }

    public MutableLiveData<QuizJobCardDataSource> getMutableLiveData() {
        return quizJobCardLiveDataSource;
    }
}
