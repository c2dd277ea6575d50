/*
 * Logs one Firebase Analytics screen-view event from a background worker for the messaging service
 * rather than for an activity. The constructor runs on the caller's thread, takes the analytics
 * instance from the service context and enables collection. execute() then builds and logs the
 * bundle in doInBackground.
 */
package sw.alef.app.libs;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;

import sw.alef.app.notifications.service.MyFirebaseMessagingService;

public class FirebaseAnalyticsTaskPure extends AsyncTask<Void, Void, String>{

    private WeakReference<MyFirebaseMessagingService> activityReference;
    private Context mContext;
    private Integer mID;
    private String mTitle;
    private String mClassName;
    FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseAnalyticsTaskPure(MyFirebaseMessagingService context,Integer aID, String aTitle,String aClassName){
        activityReference = new WeakReference<>(context);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // Turns collection on whenever a task is constructed.
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mContext = context;
        mID = aID;
        mTitle = aTitle;
        mClassName = aClassName;
    }

    @Override
    protected String doInBackground(Void... params) {
        Bundle lParams = new Bundle();
        // Id 12 and title "Offer" give the screen name "12:Offer". A null mID raises
        // NullPointerException on the worker thread.
        lParams.putString(FirebaseAnalytics.Param.SCREEN_NAME,mID.toString()+":"+mTitle);
        lParams.putString(FirebaseAnalytics.Param.SCREEN_CLASS,mClassName);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW,lParams);
        // The empty result reaches onPostExecute, which does nothing with it.
        return "";
    }

    @Override
    protected void onPostExecute(String rtMsg) {

    }
}
