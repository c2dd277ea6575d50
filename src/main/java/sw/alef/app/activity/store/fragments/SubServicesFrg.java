/*
 * Fetches sub-services from the backend and shows them in a grid. It builds the request in one of
 * two ways, chosen by the fragment arguments: directly by pservice_id, or by company and category.
 * newInstance packs the four arguments, and onCreateView reads them and starts exactly one of the
 * two requests. Each response listener parses the "data" array into SubPService objects and hands
 * them to DataController. It then rewrites the TinyDB entry for that id or id pair with
 * DataController's list, copies that list into mSubPServiceValues and attaches a new
 * SubServiceItemAdapter. Both the success and error paths hide the progress bar.
 */
package sw.alef.app.activity.store.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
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
import sw.alef.app.activity.store.adapters.SubServiceItemAdapter;
import sw.alef.app.controllers.DataController;
import sw.alef.app.models.Adv;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.models.SubPService;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;

public class SubServicesFrg extends Fragment {

    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    /**
     * Backing list handed to the adapter. It is cleared and refilled from DataController on every
     * non-empty response.
     */
    private List<SubPService> mSubPServiceValues;
    private List<Adv> mAdvValues;

    private ProgressBar pgsBar;
    RecyclerView recyclerView;
    public RecyclerView rvSubServices;
    public RecyclerView snapRecyclerView1;
    int viewCount = 17;
    ArrayList<CategoryEntity> catEntity ;
    Integer sector_id;
    Boolean isLocal;

    /**
     * Replaced with a new TinyDB on each response. The store name comes from a string resource.
     */
    private TinyDB tinydb;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View convertView =  inflater.inflate(R.layout.frg_sub_services, container, false);

        // Must be found before either request starts, because both request methods make it visible
        // at once.
        pgsBar = convertView.findViewById(R.id.catBar);
        mSubPServiceValues = new ArrayList<>();
        new ArrayList<>();
        catEntity = new ArrayList<>();

        // getArguments() is non-null only when the fragment was built through newInstance. A
        // missing key reads back as 0 or false.
        Integer category_id = getArguments().getInt("category_id");
        Integer company_id = getArguments().getInt("company_id");
        Integer pservice_id = getArguments().getInt("pservice_id");
        Boolean isDirectCall = getArguments().getBoolean("isDirectCall");

        // True selects the request by pservice_id, which gives a three-column grid. False selects
        // the request by company and category, which gives a single column.
        if(isDirectCall){
            getDirectSubPServices(pservice_id,mContext);
        }else {
            getSubServices(company_id, category_id,mContext);
        }


        // Assigned after the request has started. This relies on the response being delivered only
        // after onCreateView returns, since the listeners read this field.
        rvSubServices = convertView.findViewById(R.id.rvSubServices);



        return convertView;
    }

    /**
     * All four values must be non-null, because putInt and putBoolean unbox them.
     */
    public static SubServicesFrg newInstance(Integer category_id,Integer company_id,Integer pservice_id,Boolean isDirectCall) {
        SubServicesFrg f = new SubServicesFrg();
        Bundle b = new Bundle();
        b.putInt("category_id", category_id);
        b.putInt("company_id", company_id);
        b.putInt("pservice_id", pservice_id);
        b.putBoolean("isDirectCall",isDirectCall);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Shows the progress bar, then queues the request. The listeners run later, on response or
     * error.
     */
    public void getDirectSubPServices(Integer pservice_id,Context ct){
        pgsBar.setVisibility(View.VISIBLE);
        try {
            Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onResponse(JSONObject obj) {
                    int count=0;
                    ArrayList<SubPService> newSubPservices = new ArrayList<>();
                    // mContext must still be set when the response arrives, because it is used for
                    // the store name here.
                    tinydb = new TinyDB(mContext,mContext.getString(R.string.DB_SUB_PSERVICES_DETAILS));
                    try {
                        // A missing or non-array "data" field leaves count at 0, which skips every
                        // list update below.
                        count = obj.getJSONArray("data").length();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A response with an empty or unreadable "data" array skips the cache write
                    // and leaves the current adapter in place.
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            try {
                                // The array is fetched again on every pass. An element that fails
                                // to parse is logged and skipped, so the new list can be shorter
                                // than count.
                                newSubPservices.add(new SubPService(obj.getJSONArray("data").getJSONObject(i)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        //Add new api data to databases --------------------------------------------------------

                        DataController.addToSubPServices(newSubPservices);
                        // The key joins the prefix and the id; for example, pservice_id 7 gives
                        // "SubPServiceDetail7". The old entry is removed before the full
                        // DataController list, not only this response, is written back.
                        tinydb.remove("SubPServiceDetail"+String.valueOf(pservice_id));
                        //put the new list
                        tinydb.putListObjectSubPService("SubPServiceDetail"+String.valueOf(pservice_id),DataController.getSubPServices());

                        //after insert in database put in array list below
                        mSubPServiceValues.clear();
                        mSubPServiceValues.addAll(DataController.getSubPServices());

                        // Three columns for the direct call.
                        GridLayoutManager mLayoutManager = new GridLayoutManager(ct, 3);
                        rvSubServices.setLayoutManager(mLayoutManager);
                        // In direct mode the company and category slots are 0, and only
                        // pservice_id identifies the set.
                        SubServiceItemAdapter adapter = new SubServiceItemAdapter(0,0,pservice_id,mSubPServiceValues, ct);
                        rvSubServices.setAdapter(adapter);

                    }
                    // Hidden whether or not any items arrived.
                    pgsBar.setVisibility(View.GONE);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request only hides the progress bar. The list and the cache stay
                    // unchanged.
                    pgsBar.setVisibility(View.GONE);
                }
            };
            VolleyApp.getInstance(ct)
                    .getBackEndController()
                    .getDirectSubPServices(
                            pservice_id,
                            mContext,
                            listener,
                            errorListener);

        } catch (NullPointerException ex) {
            // This only covers failures raised while building and queueing the request. Exceptions
            // inside the listeners happen later and are not caught here.
            ex.printStackTrace();
            pgsBar.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as getDirectSubPServices, but keyed by company and category, and shown in a single
     * column.
     */
    public void getSubServices(Integer company_id,Integer category_id,Context ct) {
        pgsBar.setVisibility(View.VISIBLE);
        try {
            Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onResponse(JSONObject obj) {
                    int count=0;
                    ArrayList<SubPService> newSubPservices = new ArrayList<>();
                    tinydb = new TinyDB(mContext,mContext.getString(R.string.DB_SUB_PSERVICES_DETAILS));
                    try {
                        count = obj.getJSONArray("data").length();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            try {
                                newSubPservices.add(new SubPService(obj.getJSONArray("data").getJSONObject(i)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        //Add new api data to databases --------------------------------------------------------

                        DataController.addToSubPServices(newSubPservices);
                        // The cache key joins both ids with a hyphen; for example, company 3 and
                        // category 12 give "SubPServiceDetail3-12".
                        tinydb.remove("SubPServiceDetail"+String.valueOf(company_id)+"-"+String.valueOf(category_id));
                        //put the new list
                        tinydb.putListObjectSubPService("SubPServiceDetail"+String.valueOf(company_id)+"-"+String.valueOf(category_id),DataController.getSubPServices());

                        //after insert in database put in array list below
                        mSubPServiceValues.clear();
                        mSubPServiceValues.addAll(DataController.getSubPServices());

                        GridLayoutManager mLayoutManager = new GridLayoutManager(ct, 1);
                        rvSubServices.setLayoutManager(mLayoutManager);
                        // pservice_id is passed as 0 in this mode.
                        SubServiceItemAdapter adapter = new SubServiceItemAdapter(company_id,category_id,0,mSubPServiceValues, ct);
                        rvSubServices.setAdapter(adapter);

                    }
                    pgsBar.setVisibility(View.GONE);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failure leaves the existing list and cache as they were.
                    pgsBar.setVisibility(View.GONE);
                }
            };
            VolleyApp.getInstance(ct)
                    .getBackEndController()
                    .getSubServices(
                            company_id,
                            category_id,
                            mContext,
                            listener,
                            errorListener);

        } catch (NullPointerException ex) {
            // Resets the progress bar, because no listener will run if the request was never
            // queued.
            ex.printStackTrace();
            pgsBar.setVisibility(View.GONE);
        }
    }

}
