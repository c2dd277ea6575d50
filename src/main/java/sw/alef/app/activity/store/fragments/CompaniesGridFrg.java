/*
 * Loads the service departments of one category from the back end and shows them as a three-column
 * grid. newInstance stores the category ID and name as arguments, and onCreateView reads them and
 * starts the request while a progress bar is showing. The response's "data" array is parsed into
 * Department objects, which are merged into DataController and saved to TinyDB. The grid then
 * shows them through a ServiceProviderItemAdapter that also receives the category ID and name. The
 * progress bar is hidden after any response, on a network error, and when issuing the request
 * throws a NullPointerException.
 */
package sw.alef.app.activity.store.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.adapters.ServiceProviderItemAdapter;
import sw.alef.app.controllers.DataController;
import sw.alef.app.models.Adv;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.models.Department;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;

public class CompaniesGridFrg extends Fragment {
    public RecyclerView rvStoreDepartments;
    public RecyclerView snapRecyclerView1;
    RecyclerView recyclerView;
    ArrayList<CategoryEntity> catEntity;
    Integer sector_id;
    Boolean isLocal;
    int viewCount = 17;
    private ProgressBar pgsBar;
    private List<Department> mDepartmentValues;

    private List<Adv> mAdvValues;
    private Context mContext;
    private TinyDB tinydb;
    private SwipeRefreshLayout swipeRefreshLayout;

    public CompaniesGridFrg() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_store_companies_by_cat, container, false);
        pgsBar = (ProgressBar) view.findViewById(R.id.catBar);
        mDepartmentValues = new ArrayList<>();
        ArrayList<Department> departments = new ArrayList<>();
        catEntity = new ArrayList<>();
        // getInt returns 0 when "category_id" is absent, so a fragment built without newInstance
        // requests category 0.
        Integer category_id = (int) getArguments().getInt("category_id");
        String category_name = (String) getArguments().getString("category_name");


        // Volley delivers the response later on the main thread, so rvStoreDepartments, assigned
        // just below, is set by the time the listener uses it; mContext comes from onAttach, which
        // runs before onCreateView.
        getServiceDepartmentsByCat(category_id, category_name, mContext);

        rvStoreDepartments = (RecyclerView) view.findViewById(R.id.rvStoreDepartments);

        return view;
    }

    public static CompaniesGridFrg newInstance(Integer categoryId, String categoryName) {
        CompaniesGridFrg fragment = new CompaniesGridFrg();
        Bundle args = new Bundle();
        args.putInt("category_id", categoryId);
        args.putString("category_name", categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // Kept so the network call and TinyDB have a Context to use outside the lifecycle
        // callbacks.
        this.mContext = mContext;

    }

    /**
     * category_id and context are final because the anonymous listeners read them; category_name
     * is also read there and is effectively final.
     */
    public void getServiceDepartmentsByCat(final Integer category_id, String category_name, final Context context) {
        pgsBar.setVisibility(View.VISIBLE);

        try {
            // The context argument selects the VolleyApp instance, while mContext is what is
            // handed to the back-end call itself.
            VolleyApp.getInstance(context).getBackEndController().getServiceDepartmentsByCat(category_id, mContext,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ArrayList<Department> departments = new ArrayList<Department>();

                            tinydb = new TinyDB(mContext, "category_service_departments");
                            // cnt stays 0 when "data" is missing or not an array, and the grid is
                            // then left untouched; the spinner is hidden either way.
                            int cnt = 0;
                            try {
                                cnt = response.getJSONArray("data").length();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (cnt > 0) {
                                for (int i = 0; i < cnt; i++) {

                                    try {

                                        // Each entry is parsed on its own, so a malformed entry is
                                        // logged and skipped while the rest still load; the "data"
                                        // array is fetched from the response again on every pass.
                                        departments.add(new Department(response.getJSONArray("data").getJSONObject(i)));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The grid shows DataController's department list after this
                                // response has been added to it, and that same list is what gets
                                // cached.
                                DataController.addToDepartments(departments);
                                // Removing the key first leaves the cache holding only the list
                                // written next.
                                tinydb.remove("category_service_departments");
                                tinydb.putListObjectDepartment("category_service_departments", DataController.getDepartments());
                                mDepartmentValues.clear();

                                mDepartmentValues.addAll(DataController.getDepartments());

                                // Three columns: seven departments, for example, fill rows of 3, 3
                                // and 1.
                                GridLayoutManager mGrid = new GridLayoutManager(context, 3);
                                rvStoreDepartments.setLayoutManager(mGrid);
                                ServiceProviderItemAdapter serviceItemAdapter = new ServiceProviderItemAdapter(category_id, category_name, mDepartmentValues, context);
                                rvStoreDepartments.setAdapter(serviceItemAdapter);

                            }
                            pgsBar.setVisibility(View.GONE);


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pgsBar.setVisibility(View.GONE);
                        }
                    });
        } catch (NullPointerException e) {
            // Reached when a NullPointerException is thrown while the request is built or sent, so
            // the spinner is still hidden in that case.
            e.printStackTrace();
            pgsBar.setVisibility(View.GONE);
        }


    }

}
