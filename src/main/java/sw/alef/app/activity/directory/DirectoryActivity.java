/*
 * Hosts a two-tab directory screen on a ViewPager2: tab 0 holds a category fragment and tab 1 a
 * list fragment, and the tabs are labelled through TabLayoutMediator. The SECTOR_ID, TYPE and
 * TITLE extras configure it, and TAB_ACTIVE picks the starting tab. Back on tab 0 opens
 * MainActivity; on any later tab it steps back one tab. Helpers load categories from the local
 * database on a background task, look up a cached ad by category, and cycle a pager on a timer.
 */
package sw.alef.app.activity.directory;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import sw.alef.app.R;
import sw.alef.app.ViewModel.NotificationViewModel;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.activity.pages.HelpActivity;
import sw.alef.app.activity.pages.NoConnActivity;
import sw.alef.app.activity.pages.SearchActivity;
import sw.alef.app.adapters.CategoryAdapter;
import sw.alef.app.adapters.list.NotificationListAdapter;
import sw.alef.app.database.DatabaseClient;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Category;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.venders.TinyDB;

public class DirectoryActivity extends AppCompatActivity
{

	/**
	 * Used when no SECTOR_ID extra arrives, and passed as the parent id in the category query.
	 */
	Integer gSector_id = 8000;
	String type = "";
	String title = "";

	private SwipeRefreshLayout swipeRefreshLayout;
	private NotificationListAdapter adapter;
	private List<Adv> mAdvValues;
	private Context context;
	RecyclerView recyclerView;
	LinearLayoutManager linearLayoutManager;
	Timer timer;
	View mainView;
	private int mColumnCount = 2;
	TinyDB gTinydb;
	private TinyDB tinydb;
	FloatingActionButton fab;
	Integer adv_id = 237;
	Boolean isLocal;
	private static final int          PAGE_START = 1;

	String token;
	String isOK;
	private ProgressBar pgsBar;
	public static ViewPager viewPager;

	String activityValue = "departments";

	/**
	 * Static, so the pager is shared across all instances of this activity; onBackPressed reads it
	 * through the class name.
	 */
	public static ViewPager2 viewPagerX;
	private FragmentStateAdapter pagerAdapter;
	private static final int           NUM_PAGES = 2;
	private String[]       titles            ;

	private Context gContext;

	private NotificationViewModel    itemViewModel;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_department);

		overridePendingTransition(0,0);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setElevation(0);

		pgsBar = (ProgressBar) findViewById(R.id.catBar);

		context = getApplicationContext();
		mAdvValues = new ArrayList<>();
		mainView = findViewById(R.id.activity_category);
		// When there is no connection it shows a snackbar and starts NoConnActivity, but does not
		// finish, so the rest of the setup below still runs.
		if (!SharedHelper.haveNetworkConnection(context))
		{
			SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
			Intent connIntent = new Intent(context, NoConnActivity.class);
			startActivity(connIntent);
		}

		Intent intent = getIntent();

		if (intent.hasExtra("SECTOR_ID"))
		{
			// SECTOR_ID arrives as a string and is parsed; a non-numeric value throws
			// NumberFormatException.
			gSector_id = Integer.valueOf(intent.getStringExtra("SECTOR_ID"));
		}

		if (intent.hasExtra("TYPE"))
		{
			type = intent.getStringExtra("TYPE");
		}

		if (intent.hasExtra("TITLE"))
		{
			title = intent.getStringExtra("TITLE");
		}

			    /*=====================================| Load Tabs |===========================================*/
		gContext = this.getApplicationContext();
		// Array index equals tab position: 0 gets tab_activity_cat_list and 1 gets
		// tab_activity_cat_dept. The mediator reads titles[position].
		titles = new String[]{gContext.getString(R.string.tab_activity_cat_list), gContext.getString(R.string.tab_activity_cat_dept)};
		viewPagerX =  findViewById(R.id.mypager);
		pagerAdapter = new MyPagerAdapter(this);
		viewPagerX.setAdapter(pagerAdapter);
		// Swiping is off, so the page changes only by tab taps, setCurrentItem, or back.
		viewPagerX.setUserInputEnabled(false);
        /*==================================| setup tabs |===========================================*/
		TabLayout tabLayout = findViewById(R.id.tab_layout);
		new TabLayoutMediator(tabLayout, viewPagerX, (tab, position) -> tab.setText(titles[position])).attach();
	/*----------------------------------*/
		if(intent.hasExtra("TAB_ACTIVE"))
		{
			viewPagerX.setCurrentItem(0);
		}
		else
		{
			viewPagerX.setCurrentItem(1);
		}


		token = SharedHelper.isLogin(context);

			    /*-----------*/
		new ArrayList<Category>();

	}

	@Override
	public void onBackPressed()
	{
		// On the first tab it starts MainActivity with the LATER and LATER_UPDATE flags. This
		// method never calls super, so it does not finish this activity itself.
		if (DirectoryActivity.viewPagerX.getCurrentItem() == 0)
		{
			Intent i = new Intent(this, MainActivity.class);
			i.putExtra("LATER", "1");
			i.putExtra("LATER_UPDATE", "1");
			startActivity(i);

		}
		else
		{
			// Otherwise, select the previous step.
			viewPagerX.setCurrentItem(viewPagerX.getCurrentItem() - 1);
		}
	}

	@Override
	public boolean onSupportNavigateUp()
	{
		// The toolbar up arrow behaves exactly like back, and returning true marks the navigation
		// as handled.
		onBackPressed();
		return true;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	private void getDataFromDB(ArrayList<Category> mCategoriesBackup)
	{
		// A value of 0 is View.VISIBLE; the bar is hidden again in onPostExecute.
		pgsBar.setVisibility(0);

		class GetDataFromDB extends AsyncTask<Void, Void, List<CategoryEntity>>
		{
			@Override
			protected List<CategoryEntity> doInBackground(Void... voids)
			{
				// Runs on a background thread, querying categories whose parent is gSector_id,
				// with 1 as the second argument.
				List<CategoryEntity> categoryList = DatabaseClient.getInstance(DirectoryActivity.this, true).getAppDatabase()
						.categoryDao().loadAllByParentIds(DirectoryActivity.this.gSector_id, 1);
				return categoryList;
			}

			@Override
			protected void onPostExecute(List<CategoryEntity> categories)
			{
				super.onPostExecute(categories);
				//Setting the data to the list
				CategoryAdapter adapter = new CategoryAdapter(categories, type, "grid",DirectoryActivity.this);
				recyclerView.setAdapter(adapter);

				pgsBar.setVisibility(View.INVISIBLE);
				swipeRefreshLayout.setRefreshing(false);
			}
		}

		GetDataFromDB gt = new GetDataFromDB();
		gt.execute();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		// With search, help and refresh hidden, the action bar shows none of these three items.
		menu.findItem(R.id.action_bar_search_icon).setVisible(false);

		menu.findItem(R.id.action_bar_search_icon).setVisible(false);
		menu.findItem(R.id.action_bar_help).setVisible(false);
		menu.findItem(R.id.action_bar_refresh).setVisible(false);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		int id = item.getItemId();

		// Opens help with URL_REDIRECT "Notification". It does not return, so the call still
		// reaches super below.
		if (id == R.id.action_bar_help)
		{
			Intent altIntent = new Intent(this, HelpActivity.class);
			altIntent.putExtra("URL_REDIRECT", "Notification");
			startActivity(altIntent);
		}

		if (id == R.id.action_bar_search_icon)
		{
			// Starts search scoped to activityValue ("departments").
			Intent searchIntent = new Intent(context, SearchActivity.class);
			searchIntent.putExtra("SCOPE", activityValue);
			context.startActivity(searchIntent);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Loads the cached ad list from the TinyDB store named by DB_ADVS under key "adv_list". It
	 * compares each item's category id as text, so Category 237 matches "237", adds the first
	 * match to listAdv and returns true. With no match it returns false and listAdv is unchanged.
	 */
	private boolean getLocalAdvData(Integer Category, List<Adv> listAdv)
	{
		Adv adv = new Adv("");
		tinydb = new TinyDB(this, context.getString(R.string.DB_ADVS));
		// The cast through the raw ArrayList turns the stored object list into an Adv list without
		// a checked conversion.
		ArrayList<Adv> arrayItem = (ArrayList<Adv>) (ArrayList) tinydb.getListObject("adv_list", Adv.class);
		for (Adv itemObject : arrayItem)
		{
			if (Category.toString().equals(itemObject.getCategoryID()))
			{
				adv = itemObject;
				listAdv.add(adv);
				return true;
			}
		}

		return false;
	}

	/**
	 * The Timer calls run on a background thread, so the page change is posted to the UI thread.
	 * It cycles 0 to 1, 1 to 2, and any other index back to 0.
	 */
	public class MyTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (viewPager.getCurrentItem() == 0)
					{
						viewPager.setCurrentItem(1);
					}
					else if (viewPager.getCurrentItem() == 1)
					{
						viewPager.setCurrentItem(2);
					}
					else
					{
						viewPager.setCurrentItem(0);

					}
				}
			});
		}
	}

	/**
	 * Builds a fresh fragment for each position: 0 gives the category fragment and 1 the home
	 * list. Any other position falls back to a category fragment.
	 */
	private class MyPagerAdapter extends FragmentStateAdapter
	{

		public MyPagerAdapter(FragmentActivity fa)
		{
			super(fa);
		}

		@Override
		public Fragment createFragment(int position)
		{
			Fragment fragment;

			switch (position)
			{
				case 0:
					fragment = FragmentDirectoryCategory.newInstance("Category");
					break;
				case 1:
					fragment = FragmentDirectoryHome.newInstance("List");
					break;

				default:
					fragment = FragmentDirectoryCategory.newInstance("Category, Default");
			}

			return fragment;
		}

		@Override
		public int getItemCount()
		{
			// Must match the length of titles, since the mediator indexes titles[position] for
			// every page.
			return NUM_PAGES;
		}
	}

}
