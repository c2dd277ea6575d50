/*
 * Shows a department's services grouped by category, one horizontal list per category, in up to
 * ten fixed section slots. onCreateView reads the department id from the arguments that
 * newInstance sets and starts the request. It then binds each section's container, list and title
 * view into parallel arrays indexed by slot. When the response arrives, services are parsed and
 * passed through DataController, then grouped by category id in order of first appearance, and
 * slot j receives category j. The progress bar is hidden on success, on an empty result, on a
 * request error, or when starting the request throws a NullPointerException.
 */
package sw.alef.app.activity.directory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.activity.store.adapters.PServiceItemCompanyAdapter;
import sw.alef.app.controllers.DataController;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Category;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.models.PService;
import sw.alef.app.venders.StartSnapHelper;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;

public class FragmentCompanyServices extends Fragment {
    private List<PService> mDepartmentServicesValues;
    private List<Adv> mAdvValues;
    private Context mContext;
    private TextView tvNoServiceAvailable;
    private ProgressBar pgsBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TinyDB tinydb;
    RecyclerView recyclerView;
    private List<Category> mDepartmentServicesCatValues;
    Boolean isLocal;
    Integer sector_id;


    ArrayList<CategoryEntity> catEntity;

    /**
     * Number of section slots. It sizes the view arrays below and caps how many categories are
     * shown, so a department with 12 categories shows only the first 10. Raising it needs matching
     * included layouts and matching findViewById lines.
     */
    int viewCount = 10;

    /**
     * Parallel arrays: index j holds the list, the title and the container of the j-th section
     * include, so all of them must be filled in the same slot order.
     */
    public RecyclerView[] recyclerView0Array = new RecyclerView[viewCount];
    public TextView[] catTitleDeptArray = new TextView[viewCount];
    public TextView[] catMoreDeptArray = new TextView[viewCount];

    public LinearLayout[] layoutDepartmentService = new LinearLayout[viewCount];
    public RecyclerView snapRecyclerView1;

    LinearLayout frg_department_contact;
    NestedScrollView nsv_department_contact;
    private String companyName = "";
    int heigthFrgService = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_department_services, container, false);

        pgsBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        mDepartmentServicesValues = new ArrayList<>();

        mDepartmentServicesCatValues = new ArrayList<>();
        List<List<PService>> mList = new ArrayList<>();

        catEntity = new ArrayList<>();


        // getArguments() is non-null only when the fragment was made through newInstance, and
        // getInt returns 0 if the key is absent.
        Integer dep_id = getArguments().getInt("department_id");

        // Volley delivers the response later on the main thread, so the slot arrays filled below
        // are ready by the time onResponse reads them.
        getDepartmentServices(dep_id, mContext);



        layoutDepartmentService[0] = (LinearLayout) view.findViewById(R.id.ll_company_service01);
        layoutDepartmentService[1] = (LinearLayout) view.findViewById(R.id.ll_company_service02);
        layoutDepartmentService[2] = (LinearLayout) view.findViewById(R.id.ll_company_service03);
        layoutDepartmentService[3] = (LinearLayout) view.findViewById(R.id.ll_company_service04);
        layoutDepartmentService[4] = (LinearLayout) view.findViewById(R.id.ll_company_service05);
        layoutDepartmentService[5] = (LinearLayout) view.findViewById(R.id.ll_company_service06);
        layoutDepartmentService[6] = (LinearLayout) view.findViewById(R.id.ll_company_service07);
        layoutDepartmentService[7] = (LinearLayout) view.findViewById(R.id.ll_company_service08);
        layoutDepartmentService[8] = (LinearLayout) view.findViewById(R.id.ll_company_service09);
        layoutDepartmentService[9] = (LinearLayout) view.findViewById(R.id.ll_company_service10);


        // Every include reuses the same child ids, so each lookup goes through that include's own
        // view first to reach the right list.
        recyclerView0Array[0] = (RecyclerView) view.findViewById(R.id.ic_company_service01)
                .findViewById(R.id.rv_company_subservices);
        recyclerView0Array[1] = (RecyclerView) view.findViewById(R.id.ic_company_service02)
                .findViewById(R.id.rv_company_subservices);
        recyclerView0Array[2] = (RecyclerView) view.findViewById(R.id.ic_company_service03)
                .findViewById(R.id.rv_company_subservices);
        recyclerView0Array[3] = (RecyclerView) view.findViewById(R.id.ic_company_service04)
                .findViewById(R.id.rv_company_subservices);
        recyclerView0Array[4] = (RecyclerView) view.findViewById(R.id.ic_company_service05)
                .findViewById(R.id.rv_company_subservices);
        recyclerView0Array[5] = (RecyclerView) view.findViewById(R.id.ic_company_service06)
                .findViewById(R.id.rv_company_subservices);
        recyclerView0Array[6] = (RecyclerView) view.findViewById(R.id.ic_company_service07)
                .findViewById(R.id.rv_company_subservices);
        recyclerView0Array[7] = (RecyclerView) view.findViewById(R.id.ic_company_service08)
                .findViewById(R.id.rv_company_subservices);
        recyclerView0Array[8] = (RecyclerView) view.findViewById(R.id.ic_company_service09)
                .findViewById(R.id.rv_company_subservices);
        recyclerView0Array[9] = (RecyclerView) view.findViewById(R.id.ic_company_service10)
                .findViewById(R.id.rv_company_subservices);

        catTitleDeptArray[0] = (TextView) view.findViewById(R.id.ic_company_service01)
                .findViewById(R.id.tv_category_title);
        catTitleDeptArray[1] = (TextView) view.findViewById(R.id.ic_company_service02)
                .findViewById(R.id.tv_category_title);
        catTitleDeptArray[2] = (TextView) view.findViewById(R.id.ic_company_service03)
                .findViewById(R.id.tv_category_title);
        catTitleDeptArray[3] = (TextView) view.findViewById(R.id.ic_company_service04)
                .findViewById(R.id.tv_category_title);
        catTitleDeptArray[4] = (TextView) view.findViewById(R.id.ic_company_service05)
                .findViewById(R.id.tv_category_title);
        catTitleDeptArray[5] = (TextView) view.findViewById(R.id.ic_company_service06)
                .findViewById(R.id.tv_category_title);
        catTitleDeptArray[6] = (TextView) view.findViewById(R.id.ic_company_service07)
                .findViewById(R.id.tv_category_title);
        catTitleDeptArray[7] = (TextView) view.findViewById(R.id.ic_company_service08)
                .findViewById(R.id.tv_category_title);
        catTitleDeptArray[8] = (TextView) view.findViewById(R.id.ic_company_service09)
                .findViewById(R.id.tv_category_title);
        catTitleDeptArray[9] = (TextView) view.findViewById(R.id.ic_company_service10)
                .findViewById(R.id.tv_category_title);


        frg_department_contact = (LinearLayout) view.findViewById(R.id.frg_department_contact2);

        tvNoServiceAvailable = (TextView) view.findViewById(R.id.tv_no_services_available);

        return view;
    }

    /**
     * Packs the id and the name into the arguments. The name later labels every adapter built from
     * the response. A null department_id throws on unboxing.
     */
    public static FragmentCompanyServices newInstance(Integer department_id, String departmentName) {
        FragmentCompanyServices myFragment = new FragmentCompanyServices();

        Bundle args = new Bundle();
        args.putInt("department_id", department_id);
        args.putString("departmentName", departmentName);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // onAttach runs before onCreateView, so mContext is already set when onCreateView passes
        // it to the request.
        mContext = context;
    }



    /**
     * Fetches the department's services from the backend and fills the section slots. The context
     * parameter selects the VolleyApp instance and is used for the layout managers and adapters,
     * while mContext goes to the backend call.
     */
    public void getDepartmentServices(Integer departmentId, Context context) {
        pgsBar.setVisibility(View.VISIBLE);
        try {
            VolleyApp.getInstance(context).getBackEndController().getDepartmentServices(departmentId, mContext,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {


                            ArrayList<PService> test_info = new ArrayList<PService>();
                            ArrayList<Category> test_cat = new ArrayList<Category>();

                            int resLen = 0;
                            try {
                                // A missing or non-array "data" field leaves resLen at 0, which
                                // falls through to the no-services branch.
                                resLen = response.getJSONArray("data").length();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            if (resLen > 0) {
                                for (int i = 0; i < resLen; i++) {
                                    try {
                                        // An entry that fails to parse is logged and skipped, so
                                        // test_info can be shorter than resLen.
                                        test_info.add(new PService(response.getJSONArray("data").getJSONObject(i)));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The rows shown come from DataController after this add, not from
                                // test_info directly.
                                DataController.addToDepartmentServices(test_info);

                                mDepartmentServicesValues.clear();
                                mDepartmentServicesValues.addAll(DataController.getDepartmentServices());


                                JSONObject jsonObject = new JSONObject();


                                // collect each distinct category once
                                for (int i = 0; i < mDepartmentServicesValues.size(); i++) {
                                    try {
                                        jsonObject.put("id", mDepartmentServicesValues.get(i).getCategoryId());
                                        jsonObject.put("name", mDepartmentServicesValues.get(i).getSectorName());
                                        Category category = new Category(jsonObject);
                                        boolean exists = false;
                                        // Linear scan over the categories found so far. Order of
                                        // first appearance sets slot order: services in categories
                                        // 5, 3, 5, 8 give slots for 5, 3 and 8. Each category's
                                        // name is the getSectorName of its first service.
                                        for (int j = 0; j < test_cat.size(); j++) {
                                            if (test_cat.get(j).getID().equals(mDepartmentServicesValues.get(i).getCategoryId())) {
                                                exists = true;
                                                break;
                                            }
                                        }
                                        if (!exists) {
                                            test_cat.add(category);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }


                                List<PService> nextList = null;
                                // Stops at viewCount, so extra categories get no slot. Slots
                                // beyond test_cat.size() are not changed here.
                                for (int j = 0; j < test_cat.size() && j < viewCount; j++) {
                                    nextList = new ArrayList<>();
                                    layoutDepartmentService[j].setVisibility(View.VISIBLE);
                                    catTitleDeptArray[j].setText(test_cat.get(j).getName());
                                    // Collects every service whose category id matches, keeping
                                    // their order in mDepartmentServicesValues.
                                    for (int k = 0; k < mDepartmentServicesValues.size(); k++) {
                                        if (test_cat.get(j).getID().equals(mDepartmentServicesValues.get(k).getCategoryId())) {
                                            nextList.add(mDepartmentServicesValues.get(k));
                                        }
                                    }

                                    // Each list needs its own manager, because one LayoutManager
                                    // can serve only one RecyclerView. The row is horizontal in
                                    // reversed order, with stack-from-end.
                                    final LinearLayoutManager marketsLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, true);
                                    recyclerView0Array[j].setLayoutManager(marketsLayoutManager);
                                    marketsLayoutManager.setReverseLayout(true);
                                    marketsLayoutManager.setStackFromEnd(true);

                                    // Category ids are compared as strings above but parsed to int
                                    // here, so a non-numeric id throws NumberFormatException
                                    // inside onResponse.
                                    PServiceItemCompanyAdapter nextAdapter = new PServiceItemCompanyAdapter(0, 0, Integer.parseInt(test_cat.get(j).getID()), test_cat.get(j).getName(),
                                            getArguments().getString("departmentName"), "0",
                                            nextList, context);
                                    recyclerView0Array[j].setAdapter(nextAdapter);
                                    // One snap helper per list, since a SnapHelper attaches to a
                                    // single RecyclerView.
                                    final StartSnapHelper src = new StartSnapHelper();
                                    src.attachToRecyclerView(recyclerView0Array[j]);

                                }


                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heigthFrgService);

                                // Hidden only after every shown slot has its adapter.
                                pgsBar.setVisibility(View.GONE);


                            } else {
                                pgsBar.setVisibility(View.GONE);
                                // Shown only when the response had no data entries. A response
                                // whose entries all fail to parse still takes the other branch.
                                tvNoServiceAvailable.setVisibility(View.VISIBLE);

                            }


                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // On a network or server error, only the progress bar changes and no
                            // message is shown.
                            pgsBar.setVisibility(View.GONE);

                        }
                    });
        } catch (NullPointerException e ) {
            // Covers a NullPointerException thrown while starting the request, for example from a
            // null context, so the bar does not keep spinning.
            e.printStackTrace();
            pgsBar.setVisibility(View.GONE);
        }
    }
}
