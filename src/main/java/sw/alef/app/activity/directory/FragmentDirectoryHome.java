/*
 * Builds a directory home screen with a row of recent departments, sixteen category rows of
 * departments and four ad sliders. onCreateView binds the views and shows the progress bar. It
 * then sends a backend request for the recent row, starts a background database read of
 * categories, and fills the sliders at once from locally stored ads. When the category read
 * finishes, its result drives a second backend request whose departments are split among the
 * sixteen rows by parent category ID, and that request's success or error hides the progress bar.
 * Both backend responses go through DataController before they are shown, and they use the context
 * captured in onAttach.
 */
package sw.alef.app.activity.directory;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.activity.list.DepartmentListActivity;
import sw.alef.app.adapters.CompanyItemSharedAdapter;
import sw.alef.app.adapters.ViewPagerAdapter;
import sw.alef.app.controllers.DataController;
import sw.alef.app.database.DatabaseClient;
import sw.alef.app.models.Adv;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.models.Department;
import sw.alef.app.venders.StartSnapHelper;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;

public class FragmentDirectoryHome extends Fragment {
    RecyclerView recyclerView;
    public RecyclerView snapRecyclerView1;

    Boolean isLocal;

    ArrayList<CategoryEntity> catEntity;

    TextView lastTitleDept;
    ImageView lastMoreDept;
    RecyclerView rvlastDept;
    private List<Department> mDepartmentLastValues;

    Integer sector_id;

    /**
     * Passed unchanged as the category argument of every CompanyItemSharedAdapter built here, for
     * both the recent row and the sixteen category rows.
     */
    Integer category_id=0;
    private List<Adv> mAdvValues;
    private TinyDB tinydb;

    /**
     * Number of category rows that getBannerDepartment fills. It must not exceed 16, the length of
     * the three slot arrays below, or the row loop indexes past them.
     */
    int viewCount=16;
    /**
     * Index i of this array and of catTitleDeptArray and catMoreDeptArray belongs to the include
     * rvDepartmentBanner(i+1), so index 0 is rvDepartmentBanner01. rvDepartmentBanner00 is bound
     * to the separate recent-row fields.
     */
    public RecyclerView[] recyclerView0Array = new RecyclerView[16];
    public TextView[] catTitleDeptArray = new TextView[16];
    private Context mContext;
    private List<Department> mDepartmentValues;

    private ProgressBar pgsBar;
    public ImageView[] catMoreDeptArray = new ImageView[16];

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Static, so these hold the pagers of whichever instance ran onCreateView last and are shared
     * by all instances. getBannerDepartment reads the top and middle ones from here.
     */
    public static ViewPager viewPagerTop, viewPagerMiddle,viewPagerMiddle2,viewPagerBottom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.frg_department_list,container,false);

        mAdvValues=new ArrayList<>();
        pgsBar=view.findViewById(R.id.catBar);

        // Every banner include reuses the same child IDs, so each lookup first finds the include
        // by its own ID and then searches inside it.
        lastTitleDept=view.findViewById(R.id.rvDepartmentBanner00).findViewById(R.id.cat_title_dept);
        lastMoreDept=view.findViewById(R.id.rvDepartmentBanner00).findViewById(R.id.cat_dept_more);
        rvlastDept=view.findViewById(R.id.rvDepartmentBanner00).findViewById(R.id.rvDepartmentBanner);

        catTitleDeptArray[0]=view.findViewById(R.id.rvDepartmentBanner01).findViewById(R.id.cat_title_dept);
        catTitleDeptArray[1]=view.findViewById(R.id.rvDepartmentBanner02).findViewById(R.id.cat_title_dept);
        catTitleDeptArray[2]=view.findViewById(R.id.rvDepartmentBanner03).findViewById(R.id.cat_title_dept);
        catTitleDeptArray[3]=view.findViewById(R.id.rvDepartmentBanner04).findViewById(R.id.cat_title_dept);
        catTitleDeptArray[4]=view.findViewById(R.id.rvDepartmentBanner05).findViewById(R.id.cat_title_dept);
        catTitleDeptArray[5]=view.findViewById(R.id.rvDepartmentBanner06).findViewById(R.id.cat_title_dept);
        catTitleDeptArray[6]=view.findViewById(R.id.rvDepartmentBanner07).findViewById(R.id.cat_title_dept);
        catTitleDeptArray[7]=view.findViewById(R.id.rvDepartmentBanner08).findViewById(R.id.cat_title_dept);
        catTitleDeptArray[8]=view.findViewById(R.id.rvDepartmentBanner09).findViewById(R.id.cat_title_dept);
        catTitleDeptArray[9]=view.findViewById(R.id.rvDepartmentBanner10).findViewById(R.id.cat_title_dept);
        catTitleDeptArray[10]=view.findViewById(R.id.rvDepartmentBanner11).findViewById(R.id.cat_title_dept);
        catTitleDeptArray[11]=view.findViewById(R.id.rvDepartmentBanner12).findViewById(R.id.cat_title_dept);
        catTitleDeptArray[12]=view.findViewById(R.id.rvDepartmentBanner13).findViewById(R.id.cat_title_dept);
        catTitleDeptArray[13]=view.findViewById(R.id.rvDepartmentBanner14).findViewById(R.id.cat_title_dept);
        catTitleDeptArray[14]=view.findViewById(R.id.rvDepartmentBanner15).findViewById(R.id.cat_title_dept);
        catTitleDeptArray[15]=view.findViewById(R.id.rvDepartmentBanner16).findViewById(R.id.cat_title_dept);

        catMoreDeptArray[0]=view.findViewById(R.id.rvDepartmentBanner01).findViewById(R.id.cat_dept_more);
        catMoreDeptArray[1]=view.findViewById(R.id.rvDepartmentBanner02).findViewById(R.id.cat_dept_more);
        catMoreDeptArray[2]=view.findViewById(R.id.rvDepartmentBanner03).findViewById(R.id.cat_dept_more);
        catMoreDeptArray[3]=view.findViewById(R.id.rvDepartmentBanner04).findViewById(R.id.cat_dept_more);
        catMoreDeptArray[4]=view.findViewById(R.id.rvDepartmentBanner05).findViewById(R.id.cat_dept_more);
        catMoreDeptArray[5]=view.findViewById(R.id.rvDepartmentBanner06).findViewById(R.id.cat_dept_more);
        catMoreDeptArray[6]=view.findViewById(R.id.rvDepartmentBanner07).findViewById(R.id.cat_dept_more);
        catMoreDeptArray[7]=view.findViewById(R.id.rvDepartmentBanner08).findViewById(R.id.cat_dept_more);
        catMoreDeptArray[8]=view.findViewById(R.id.rvDepartmentBanner09).findViewById(R.id.cat_dept_more);
        catMoreDeptArray[9]=view.findViewById(R.id.rvDepartmentBanner10).findViewById(R.id.cat_dept_more);
        catMoreDeptArray[10]=view.findViewById(R.id.rvDepartmentBanner11).findViewById(R.id.cat_dept_more);
        catMoreDeptArray[11]=view.findViewById(R.id.rvDepartmentBanner12).findViewById(R.id.cat_dept_more);
        catMoreDeptArray[12]=view.findViewById(R.id.rvDepartmentBanner13).findViewById(R.id.cat_dept_more);
        catMoreDeptArray[13]=view.findViewById(R.id.rvDepartmentBanner14).findViewById(R.id.cat_dept_more);
        catMoreDeptArray[14]=view.findViewById(R.id.rvDepartmentBanner15).findViewById(R.id.cat_dept_more);
        catMoreDeptArray[15]=view.findViewById(R.id.rvDepartmentBanner16).findViewById(R.id.cat_dept_more);

        recyclerView0Array[0] =view.findViewById(R.id.rvDepartmentBanner01).findViewById(R.id.rvDepartmentBanner);
        recyclerView0Array[1] =view.findViewById(R.id.rvDepartmentBanner02).findViewById(R.id.rvDepartmentBanner);
        recyclerView0Array[2] =view.findViewById(R.id.rvDepartmentBanner03).findViewById(R.id.rvDepartmentBanner);
        recyclerView0Array[3] =view.findViewById(R.id.rvDepartmentBanner04).findViewById(R.id.rvDepartmentBanner);
        recyclerView0Array[4] =view.findViewById(R.id.rvDepartmentBanner05).findViewById(R.id.rvDepartmentBanner);
        recyclerView0Array[5] =view.findViewById(R.id.rvDepartmentBanner06).findViewById(R.id.rvDepartmentBanner);
        recyclerView0Array[6] =view.findViewById(R.id.rvDepartmentBanner07).findViewById(R.id.rvDepartmentBanner);
        recyclerView0Array[7] =view.findViewById(R.id.rvDepartmentBanner08).findViewById(R.id.rvDepartmentBanner);
        recyclerView0Array[8] =view.findViewById(R.id.rvDepartmentBanner09).findViewById(R.id.rvDepartmentBanner);
        recyclerView0Array[9] =view.findViewById(R.id.rvDepartmentBanner10).findViewById(R.id.rvDepartmentBanner);
        recyclerView0Array[10] =view.findViewById(R.id.rvDepartmentBanner11).findViewById(R.id.rvDepartmentBanner);
        recyclerView0Array[11] =view.findViewById(R.id.rvDepartmentBanner12).findViewById(R.id.rvDepartmentBanner);
        recyclerView0Array[12] =view.findViewById(R.id.rvDepartmentBanner13).findViewById(R.id.rvDepartmentBanner);
        recyclerView0Array[13] =view.findViewById(R.id.rvDepartmentBanner14).findViewById(R.id.rvDepartmentBanner);
        recyclerView0Array[14] =view.findViewById(R.id.rvDepartmentBanner15).findViewById(R.id.rvDepartmentBanner);
        recyclerView0Array[15] =view.findViewById(R.id.rvDepartmentBanner16).findViewById(R.id.rvDepartmentBanner);

        mDepartmentValues = new ArrayList<>();
        mDepartmentLastValues = new ArrayList<>();
        List<Department> entitiesLast = new ArrayList<>();

        // Stays visible until getBannerDepartment gets a non-empty response or an error.
        pgsBar.setVisibility(View.VISIBLE);

        // mContext is already set because onAttach runs before onCreateView. This request does not
        // need the categories, so it is sent right away and runs alongside the database read.
        getBannerDepartmentLast(0, mContext);
        // catEntity has to exist before getDataFromDB runs, because its onPostExecute appends to
        // this list.
        catEntity = new ArrayList<CategoryEntity>();
        getDataFromDB();

        viewPagerTop = view.findViewById(R.id.viewPagerSliderTop);
        // getLocalAdvData clears mAdvValues and adds at most one ad, so a true result gives the
        // adapter a one-item list. In that case setCurrentItem asks for page 2 (size 1 plus 1).
        if (getLocalAdvData(427, mAdvValues)) {
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(mAdvValues, mContext);
            viewPagerTop.setAdapter(viewPagerAdapter);
            viewPagerTop.setOffscreenPageLimit(4);
            // Converts a 20dp page gap to pixels for the current screen. At a density of 2.0 that
            // is 40 px, and the int cast drops any fraction.
            viewPagerTop.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
            viewPagerTop.setCurrentItem(mAdvValues.size() + 1);
        }

        // Same setup as the top slider with category 428. The four categories 427, 428, 431 and
        // 429 map in turn to the top, middle, middle2 and bottom sliders.
        viewPagerMiddle = view.findViewById(R.id.viewPagerSliderMiddle);
        if (getLocalAdvData(428,mAdvValues)) {
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(mAdvValues, mContext);
            viewPagerMiddle.setAdapter(viewPagerAdapter);
            viewPagerMiddle.setOffscreenPageLimit(4);
            viewPagerMiddle.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
            viewPagerMiddle.setCurrentItem(mAdvValues.size() + 1);
        }
        viewPagerMiddle2 = view.findViewById(R.id.viewPagerSliderMiddle2);
        if (getLocalAdvData(431,mAdvValues)) {
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(mAdvValues, mContext);
            viewPagerMiddle2.setAdapter(viewPagerAdapter);
            viewPagerMiddle2.setOffscreenPageLimit(4);
            viewPagerMiddle2.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
            viewPagerMiddle2.setCurrentItem(mAdvValues.size() + 1);
        }
        viewPagerBottom = view.findViewById(R.id.viewPagerSliderBottom);
        if (getLocalAdvData(429,mAdvValues)) {
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(mAdvValues, mContext);
            viewPagerBottom.setAdapter(viewPagerAdapter);
            viewPagerBottom.setOffscreenPageLimit(4);
            viewPagerBottom.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
            viewPagerBottom.setCurrentItem(mAdvValues.size() + 1);
        }

        return view;
    }

    /**
     * The message is stored in the arguments bundle under the key "msg", which the framework keeps
     * when it re-creates the fragment.
     */
    public static FragmentDirectoryHome newInstance(String msg){
        FragmentDirectoryHome fragment  = new FragmentDirectoryHome();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that onCreateView, the request callbacks and the database task can all use the
        // host context.
        this.mContext = context;
    }

    /**
     * Requests the recent departments for the given sector, which onCreateView sets to 0. The
     * sector_id parameter hides the field of the same name. The listener's layout manager and
     * adapter use the final mContext parameter, while the request itself is given the field
     * this.mContext.
     */
    public void getBannerDepartmentLast(Integer sector_id, final Context mContext) {
        try {
            VolleyApp.getInstance(mContext).getBackEndController().getBannerDepartmentLast(sector_id, this.mContext, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    ArrayList<Department> list = new ArrayList<Department>();
                    int len = 0;
                    try {
                        // If "data" is missing or is not an array, the exception is printed and
                        // len stays 0, so the recent row is left hidden.
                        len = response.getJSONArray("data").length();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            try {
                                // Items are parsed one at a time, so an item that throws is
                                // skipped and the rest are still kept.
                                list.add(new Department((JSONObject) response.getJSONArray("data").getJSONObject(i)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The row is filled from DataController.getDepartments() after the add,
                        // not from the parsed list directly, and that order is then reversed.
                        DataController.addToDepartments(list);
                        mDepartmentLastValues.clear();
                        mDepartmentLastValues.addAll(DataController.getDepartments());
                        Collections.reverse(mDepartmentLastValues);
                        lastTitleDept.setVisibility(View.VISIBLE);
                        lastTitleDept.setText(R.string.directory_title_last);
                        // The third constructor argument already turns on reverseLayout, so the
                        // setReverseLayout call below sets it to the same value again.
                        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,true);
                        rvlastDept.setLayoutManager(layoutManager);
                        layoutManager.setReverseLayout(true);
                        layoutManager.setStackFromEnd(true);
                        CompanyItemSharedAdapter adapter = new CompanyItemSharedAdapter("CompanyActivity", category_id, "", mDepartmentLastValues, mContext);
                        rvlastDept.setAdapter(adapter);
                        StartSnapHelper snapHelper = new StartSnapHelper();
                        snapHelper.attachToRecyclerView(rvlastDept);
                        // The recent row gets no "more" action. Its arrow is hidden and given a
                        // click handler that does nothing.
                        lastMoreDept.setVisibility(View.INVISIBLE);
                        lastMoreDept.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches departments for the given sector, which getDataFromDB sets to 1, and fills the
     * sixteen category rows. It must run only after catEntity is filled, because each row takes
     * its title and ID from catEntity at the same index.
     */
    public void getBannerDepartment(Integer sector_id, final Context mContext) {
        try {
            VolleyApp.getInstance(mContext).getBackEndController().getBannerDepartment(sector_id, this.mContext, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    ArrayList<Department> list = new ArrayList<Department>();
                    int len = 0;
                    try {
                        // A missing or non-array "data" leaves len at 0. Nothing is bound then,
                        // and the progress bar stays visible.
                        len = response.getJSONArray("data").length();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            try {
                                list.add(new Department((JSONObject) response.getJSONArray("data").getJSONObject(i)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // All rows are filtered from DataController.getDepartments() after this
                        // add, not only from the items parsed out of this response.
                        DataController.addToDepartments(list);
                        mDepartmentValues.clear();
                        mDepartmentValues.addAll(DataController.getDepartments());
                        // catEntity must hold at least viewCount (16) categories at this point, or
                        // catEntity.get throws IndexOutOfBoundsException partway through the loop.
                        for(int arrayCount=0;arrayCount<viewCount;arrayCount++) {
                            List<Department> entity = new ArrayList<>();
                            catTitleDeptArray[arrayCount].setVisibility(View.VISIBLE);
                            catTitleDeptArray[arrayCount].setText(catEntity.get(arrayCount).getName());
                            for (int j = 0; j < mDepartmentValues.size(); j++) {
                                // Compares the category ID as text with the department's parent
                                // category string. A category with ID 12 collects every department
                                // whose getPCategoryId() is "12".
                                if (catEntity.get(arrayCount).getId().toString().equals(mDepartmentValues.get(j).getPCategoryId())) {
                                    entity.add(mDepartmentValues.get(j));
                                }
                            }
                            final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,true);
                            recyclerView0Array[arrayCount].setLayoutManager(layoutManager);
                            layoutManager.setReverseLayout(true);
                            layoutManager.setStackFromEnd(true);
                            // A category with no matching departments still gets a visible title
                            // and "more" arrow, with an empty adapter.
                            CompanyItemSharedAdapter adapter = new CompanyItemSharedAdapter("CompanyActivity", category_id, "", entity, mContext);
                            recyclerView0Array[arrayCount].setAdapter(adapter);
                            StartSnapHelper snapHelper = new StartSnapHelper();
                            snapHelper.attachToRecyclerView(recyclerView0Array[arrayCount]);
                            catMoreDeptArray[arrayCount].setVisibility(View.VISIBLE);

                            // Final copy of the index for use inside onClick()
                            final int finalI = arrayCount;
                            catMoreDeptArray[arrayCount].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Context context = v.getContext();
                                    Intent intent = new Intent(context, DepartmentListActivity.class);
                                    // The list screen gets the category name as TITLE and the
                                    // category ID as text in SECTOR_ID, so slot 0 opens the first
                                    // loaded category.
                                    intent.putExtra("TITLE", catEntity.get(finalI).getName());
                                    intent.putExtra("SECTOR_ID", catEntity.get(finalI).getId().toString());
                                    context.startActivity(intent);
                                }
                            });
                        }
                        // The progress bar is hidden on this path, that is, after at least
                        // one department arrived, and on an error. An empty response leaves it showing.
                        viewPagerTop.setVisibility(View.VISIBLE);
                        viewPagerMiddle.setVisibility(View.VISIBLE);
                        pgsBar.setVisibility(View.INVISIBLE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error the bar is hidden, but the category rows stay
                    // unbound.
                    pgsBar.setVisibility(View.INVISIBLE);
                }
            });
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    private void getDataFromDB() {
        // A local AsyncTask that reads the categories off the main thread and hands them back on
        // it.
        class GetDataFromDB extends AsyncTask<Void, Void, List<CategoryEntity>> {

            @Override
            protected List<CategoryEntity> doInBackground(Void... voids) {
                // Reads from the Room-style DAO on a background thread. The arguments 300 and 1
                // are passed through unchanged.
                List<CategoryEntity> taskList = DatabaseClient
                        .getInstance(mContext, true)
                        .getAppDatabase()
                        .categoryDao()
                        .loadCategories(300,1);
                return taskList;
            }

            @Override
            protected void onPostExecute(List<CategoryEntity> tasks) {
                super.onPostExecute(tasks);
                // onPostExecute runs on the main thread, so catEntity is filled before any row
                // code reads it.
                catEntity.addAll(tasks);

                //Get Company Data from backend
                getBannerDepartment(1, mContext);
            }
        }
        GetDataFromDB gd = new GetDataFromDB();
        gd.execute();
    }

    /**
     * Returns true at the first stored Adv whose category ID string equals CategoryID as text (427
     * matches "427"). That leaves advItems with exactly one entry. An empty store or no match
     * returns false. A null category ID does not match. A null Adv returns false too, and that case
     * also stops scanning the remaining entries.
     */
    private boolean getLocalAdvData(Integer CategoryID, List<Adv> advItems){
        // The caller's list is emptied first, so a false result always leaves it empty.
        advItems.clear();
        Adv adv = new Adv("");
        // Reopens the ad store named by R.string.DB_ADVS on every call and keeps it in the tinydb
        // field. The stored list is read under the key "adv_list".
        tinydb = new TinyDB(mContext,mContext.getString(R.string.DB_ADVS));
        List<Object> objects = tinydb.getListObject("adv_list",Adv.class);
        for (Object object:objects){
            adv=(Adv)object;
            try {
                // A null CategoryID also throws here, because toString is called on it. The catch
                // then stops the scan, and the method returns false.
                if (CategoryID.toString().equals(adv.getCategoryID())) {
                    advItems.add((Adv) object);
                    return true;
                }
            } catch (NullPointerException ex) {
                Log.d("NullPointerException", ex.toString());
                break;
            }
        }
        return false;
    }
}
