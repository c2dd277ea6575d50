/*
 * Logs one Firebase Analytics screen-view event for an activity without blocking the UI thread.
 * The constructor fetches the analytics instance and enables collection, and execute() then builds
 * the event bundle from the stored id, title and class name in doInBackground.
 */
package sw.alef.app.libs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;

public class FirebaseAnalyticsTask extends AsyncTask<Void, Void, String>{

    private WeakReference<Activity> activityReference;
    private Context mContext;
    private Integer mID;
    private String mTitle;
    private String mClassName;
    FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseAnalyticsTask(Activity context,Integer aID, String aTitle,String aClassName){
        activityReference = new WeakReference<>(context);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // Turns collection on for each new task, which overrides any earlier disable for the app.
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mContext = context;
        mID = aID;
        mTitle = aTitle;
        mClassName = aClassName;
    }

    @Override
    protected String doInBackground(Void... params) {
        Bundle lParams = new Bundle();
        // Joins id and title with a colon: id 7 and title "Home" give "7:Home". A null mID throws
        // here, and a null title gives "7:null".
        lParams.putString(FirebaseAnalytics.Param.SCREEN_NAME,mID.toString()+":"+mTitle);
        lParams.putString(FirebaseAnalytics.Param.SCREEN_CLASS,mClassName);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW,lParams);
        return "";
    }

    @Override
    protected void onPostExecute(String rtMsg) {

    }
}
