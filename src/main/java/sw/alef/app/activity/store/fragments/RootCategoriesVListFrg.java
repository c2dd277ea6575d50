/*
 * Loads categories from the local database and shows them as a vertical, divided list that the
 * user can pull to refresh. The fragment keeps the attached context from onAttach, builds the list
 * views in onCreateView and then starts the first load. Each load, whether the first one or a
 * refresh, runs the DAO query on a background AsyncTask. When the query finishes, a fresh
 * StoreCategoryAdapter is set, the progress bar is hidden and the refresh spinner is stopped.
 */
package sw.alef.app.activity.store.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import sw.alef.app.R;
import sw.alef.app.adapters.StoreCategoryAdapter;
import sw.alef.app.database.DatabaseClient;
import sw.alef.app.models.Category;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.venders.SimpleDividerItemDecoration;

public class RootCategoriesVListFrg extends Fragment {

    /**
     * Set in onAttach. The fragment lifecycle calls onAttach before onCreateView, so it is already
     * available when the layout manager, the divider and the first query need it.
     */
    @SuppressLint("StaticFieldLeak")
    private Context mContext;

    private ProgressBar pgsBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View convertView =  inflater.inflate(R.layout.frg_department_category, container, false);

        swipeRefreshLayout = convertView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1,R.color.refresh_progress_e_2,R.color.refresh_progress_e_3);
        // The swipe spinner starts off. The progress bar is the indicator for the first load.
        swipeRefreshLayout.setRefreshing(false);
        pgsBar = convertView.findViewById(R.id.catBar);
        recyclerView = convertView.findViewById(R.id.rv_activity_category);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(mContext));

        final ArrayList<Category> catEntity =new ArrayList<>();
        getDataFromDB(catEntity);

        // A pull reruns the same query. The spinner this starts is only cleared in onPostExecute,
        // so it keeps turning until the query returns.
        swipeRefreshLayout.setOnRefreshListener(() -> getDataFromDB(catEntity));

        return convertView;
    }

    /**
     * Stores the message under the key "msg" in the fragment arguments.
     */
    public static RootCategoriesVListFrg newInstance(String msg) {
        RootCategoriesVListFrg f = new RootCategoriesVListFrg();
        Bundle b = new Bundle();
        b.putString("msg", msg);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Must run on the main thread because it touches pgsBar before starting the task. Each call
     * makes a new task, and its result replaces the adapter instead of adding to it, so repeated
     * refreshes never duplicate rows.
     */
    private void getDataFromDB(final ArrayList<Category> catEntity) {
        pgsBar.setVisibility(View.VISIBLE);
        class GetDataFromDB extends AsyncTask<Void, Void, List<CategoryEntity>> {

            @Override
            protected List<CategoryEntity> doInBackground(Void... voids) {
                // Runs off the main thread. The two arguments are passed to the DAO exactly as
                // written.
                return DatabaseClient
                        .getInstance(mContext,true)
                        .getAppDatabase()
                        .categoryDao()
                        .loadCategories(241,1);
            }

            @Override
            protected void onPostExecute(List<CategoryEntity> catEntity) {
                super.onPostExecute(catEntity);
                // The parameter here hides the outer list of the same name. The adapter receives
                // the query result directly.
                StoreCategoryAdapter adapter = new StoreCategoryAdapter(catEntity,"pservices",mContext);
                recyclerView.setAdapter(adapter);
                pgsBar.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        GetDataFromDB gt = new GetDataFromDB();
        gt.execute();
    }



}
