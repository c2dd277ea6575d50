/*
 * Builds the store home list in two steps. It first loads CategoryEntity rows from the local
 * database on a background thread, then requests the store categories from the back end and shows
 * their services in a three-column grid. getDataFromDB's onPostExecute starts getBannerCategories,
 * so the network call always follows the database read. The response is parsed into Category
 * objects, merged into DataController and cached in TinyDB. The PService lists of up to viewCount
 * categories are then flattened into one list for a StoreServiceItemAdapter. The progress bar
 * shown in onCreateView is hidden once the grid is filled, on a network error, or when issuing the
 * request throws.
 */
package sw.alef.app.activity.store.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.activity.store.adapters.StoreServiceItemAdapter;
import sw.alef.app.controllers.DataController;
import sw.alef.app.database.DatabaseClient;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Category;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.models.PService;
import sw.alef.app.venders.StartSnapHelper;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;

public class MainCategoriesHListFrg extends Fragment {
    public static ViewPager viewPagerTop;
    public static ViewPager viewPagerBottom;
    public static ViewPager viewPagerMiddle;
    public static ViewPager viewPagerMiddle2;
    public RecyclerView snapRecyclerView1;
    public RecyclerView rv_service_item;
    /**
     * Fixed at 16 slots each, the same count as viewCount.
     */
    public RecyclerView recyclerView0Array[] = new RecyclerView[16];
    public TextView catTitleDeptArray[] = new TextView[16];
    public ImageView catMoreDeptArray[] = new ImageView[16];
    RecyclerView recyclerView;
    ArrayList<CategoryEntity> catEntity;
    Integer sector_id;
    Boolean isLocal;
    /**
     * Caps how many categories contribute services to the grid in getBannerCategories.
     */
    int viewCount = 16;
    private ProgressBar pgsBar;

    private List<Category> mCategoriesValues;
    private List<PService> mPServiceValues;
    private List<Adv> mAdvValues;
    private Context mContext;
    private TinyDB tinydb;
    private SwipeRefreshLayout swipeRefreshLayout;
    public View vLineBanner;

    public MainCategoriesHListFrg() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_store_home_list, container, false);
        mAdvValues = new ArrayList<>();
        pgsBar = (ProgressBar) view.findViewById(R.id.catBar);
        // Both views live inside the rvDepartmentBanner01 layout, so they are looked up through it
        // rather than through the root view.
        vLineBanner = (View) view.findViewById(R.id.rvDepartmentBanner01).findViewById(R.id.vLineBanner);
        rv_service_item = (RecyclerView) view.findViewById(R.id.rvDepartmentBanner01).findViewById(R.id.rvDepartmentBanner);
        mCategoriesValues = new ArrayList<>();
        ArrayList<PService> adv = new ArrayList<>();

        pgsBar.setVisibility(View.VISIBLE);

        catEntity = new ArrayList<>();


        // Starts the chain: first the database read, then the back-end request, which is launched
        // from onPostExecute.
        getDataFromDB();


        return view;
    }

    public static MainCategoriesHListFrg newInstance(String sent) {
        MainCategoriesHListFrg fragment = new MainCategoriesHListFrg();
        Bundle args = new Bundle();
        args.putString("msg", sent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        this.mContext = mContext;

    }

    public void getBannerCategories(final Context context) {

        try {

            // Volley calls the listeners later on the main thread, so they can touch the views
            // created in onCreateView.
            VolleyApp.getInstance(context).getBackEndController().getStoreCategoryServices(mContext,

                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ArrayList<Category> brands = new ArrayList<Category>();

                            tinydb = new TinyDB(mContext, "categories_list_store");

                            int cnt = 0;
                            try {
                                cnt = response.getJSONArray("data").length();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (cnt > 0) {
                                for (int i = 0; i < cnt; i++) {
                                    try {
                                        // A malformed entry is logged and skipped, and the
                                        // remaining entries are still added.
                                        brands.add(new Category(response.getJSONArray("data").getJSONObject(i)));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The grid is built from DataController's store categories after
                                // this response has been added to them; that list is also what
                                // gets cached under "categories_list_store", after the old entry
                                // is removed.
                                DataController.addToStoreCategories(brands);
                                tinydb.remove("categories_list_store");
                                tinydb.putListObjectCategory("categories_list_store", DataController.getStoreCategories());
                                mCategoriesValues.clear();
                                mCategoriesValues.addAll(DataController.getStoreCategories());
                                List<PService> tempPService = new ArrayList<PService>();

                                // Services are flattened in category order from at most viewCount
                                // categories: with categories holding 2 and 3 services,
                                // tempPService gets 5 entries, the first two coming from the first
                                // category.
                                for (int i = 0; i < viewCount && i < mCategoriesValues.size(); i++) {
                                    for (int j = 0; j < mCategoriesValues.get(i).getPServices().size(); j++) {

                                        // This runs only when the inner loop has an entry, so the
                                        // banner line becomes visible as soon as any counted
                                        // category has a service; nothing here hides it again.
                                        if (mCategoriesValues.get(i).getPServices().size() > 0) {
                                            vLineBanner.setVisibility(View.VISIBLE);
                                        }
                                        tempPService.add(mCategoriesValues.get(i).getPServices().get(j));
                                    }
                                }


                                // Three columns: 5 services, for example, fill a row of 3 and a
                                // row of 2.
                                GridLayoutManager mGrid = new GridLayoutManager(context, 3);
                                rv_service_item.setLayoutManager(mGrid);
                                StoreServiceItemAdapter serviceItemAdapter = new StoreServiceItemAdapter("", tempPService, context);
                                rv_service_item.setAdapter(serviceItemAdapter);
                                StartSnapHelper startSnapHelper1 = new StartSnapHelper();
                                startSnapHelper1.attachToRecyclerView(rv_service_item);
                                pgsBar.setVisibility(View.GONE);


                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pgsBar.setVisibility(View.GONE);
                        }
                    });
        } catch (NullPointerException e) {
            e.printStackTrace();
            pgsBar.setVisibility(View.GONE);
        }


    }

    private void getDataFromDB() {
        class GetDataFromDB extends AsyncTask<Void, Void, List<CategoryEntity>> {

            @Override
            protected List<CategoryEntity> doInBackground(Void... voids) {
                // Runs in doInBackground, off the main thread; the result is handed to
                // onPostExecute.
                List<CategoryEntity> categoryEntities = DatabaseClient.getInstance(mContext, true)
                        .getAppDatabase()
                        .categoryDao()
                        .loadCategories(241, 1);

                return categoryEntities;
            }

            @Override
            protected void onPostExecute(List<CategoryEntity> cEntities) {
                super.onPostExecute(cEntities);
                // onPostExecute runs on the main thread, so the cached rows are stored first and
                // the network request starts after them, in that order.
                catEntity.addAll(cEntities);
                getBannerCategories(mContext);


            }
        }

        GetDataFromDB getDataFromDB = new GetDataFromDB();
        // AsyncTask.execute queues the task on a shared background executor that runs tasks one at
        // a time.
        getDataFromDB.execute();

    }


}
