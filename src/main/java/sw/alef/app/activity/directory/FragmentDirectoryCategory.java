/*
 * Lists directory categories read from the app's local database in a vertical list with dividers.
 * onCreateView sets up the swipe-to-refresh layout and the list, then loads once, and each
 * pull-to-refresh repeats the load. The query runs in an AsyncTask away from the main thread.
 * onPostExecute, on the main thread, installs a new CategoryAdapter and turns off both loading
 * indicators.
 */
package sw.alef.app.activity.directory;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import sw.alef.app.R;
import sw.alef.app.adapters.CategoryAdapter;
import sw.alef.app.database.DatabaseClient;
import sw.alef.app.models.Category;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.venders.SimpleDividerItemDecoration;

public class FragmentDirectoryCategory extends Fragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private Context mContext;
    private ProgressBar pgsBar;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_department_category, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1, R.color.refresh_progress_e_2, R.color.refresh_progress_e_3);
        swipeRefreshLayout.setRefreshing(false);

        pgsBar = (ProgressBar) view.findViewById(R.id.catBar);


        recyclerView = (RecyclerView) view.findViewById(R.id.rv_activity_category);
        // mContext is already set here, because onAttach runs before onCreateView.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(mContext));

        ArrayList<Category> cat = new ArrayList<>();


        getDataFromDB(cat);

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh queries the database again and replaces the adapter rather
                        // than updating the current one.
                        getDataFromDB(cat);
                    }
                }
        );

        return view;
    }

    public static FragmentDirectoryCategory newInstance(String text) {
        FragmentDirectoryCategory myFragment = new FragmentDirectoryCategory();

        Bundle args = new Bundle();
        args.putString("msg", text);
        myFragment.setArguments(args);

        return myFragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for onCreateView's layout manager and divider, and for the background query and the
        // adapter.
        mContext = context;
    }


    private void getDataFromDB(ArrayList<Category> cat) {

        // Both indicators are turned on together and turned off together in onPostExecute.
        pgsBar.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);


        class GetDataFromDB extends AsyncTask<Void, Void, List<CategoryEntity>> {

            @Override
            protected List<CategoryEntity> doInBackground(Void... voids) {
                // Runs on a background thread so the database read does not block the UI.
                List<CategoryEntity> catList = DatabaseClient.getInstance(mContext, true).getAppDatabase()
                        .categoryDao()
                        .loadCategories( 300, 1);


                return catList;
            }

            @Override
            protected void onPostExecute(List<CategoryEntity> categories) {
                super.onPostExecute(categories);

                // Runs on the main thread. A new adapter replaces the previous one on every load,
                // with the "pservices" and "grid" modes passed through to CategoryAdapter.
                CategoryAdapter myadapter = new CategoryAdapter(categories, "pservices", "grid", mContext);
                recyclerView.setAdapter(myadapter);

                pgsBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);

            }
        }

        GetDataFromDB getDataFromDB = new GetDataFromDB();
        // Each call starts a new task, so overlapping refreshes each set an adapter, and the last
        // one to finish is what remains.
        getDataFromDB.execute();
    }

}
