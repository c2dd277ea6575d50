/*
 * Hosts a WebView screen that shows one web page chosen by the launching Intent and saves files
 * downloaded from it. onCreate reads the extras: ID together with HOME or SEARCH fetches service
 * details through the back-end controller and loads the returned source URL when the reply
 * arrives, while URL_REDIRECT picks a URL from string resources or takes an http(s) URL as given,
 * which onStart then loads. showWeb is the loading path for both: it shows a progress dialog,
 * swaps in a WebViewClient that dismisses it, sends non-web links to other apps and asks the user
 * about certificate errors. Downloads go through DownloadManager, and when storage permission is
 * missing the request details are kept in fields and replayed from onRequestPermissionsResult.
 */
package sw.alef.app.activity.pages;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.EService;
import sw.alef.app.venders.CustomTypefaceSpan;
import sw.alef.app.venders.Utils;
import sw.alef.app.venders.VolleyApp;

public class WebActivity extends AppCompatActivity {
    private Context context;
    private ProgressDialog progressDialog;
    WebView swWebView;
    Intent intent;
    View mainView;
    EService service;
    /**
     * url starts as the url_sw_fb resource and is replaced by a URL_REDIRECT choice or by the
     * service source from getUrl; the refresh, browser and share menu actions read whatever it
     * holds at that moment.
     */
    String url, type, help;
    TextView headerText;
    /**
     * Domain that CustomWebViewClient compares each clicked link against, through
     * Utils.isSameDomain, to decide whether the link stays in the WebView.
     */
    String postUrl = "https://portal.example";
    final boolean isOk = true;
    /**
     * Copies of the last download's MIME type, user agent and URL, kept so
     * onRequestPermissionsResult can rebuild the request after the permission prompt returns.
     */
    String gMimeType, gUserAgent, gDownloadUrl;
    Integer id;
    String title = "";
    /**
     * Set only when the HOME extra is present; it makes back navigation open MainActivity instead
     * of returning to the previous screen.
     */
    boolean isBackHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        url = getString(R.string.url_sw_fb);
        context = (Context) this;
        mainView = findViewById(R.id.activity_web);
        SharedHelper.isLogin(context);
        boolean isConn = SharedHelper.haveNetworkConnection(context);
        // Without a connection the NoConnActivity screen is started, but setup below still runs,
        // so this activity is built and sits beneath it.
        if (!isConn) {
            showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
            intent = new Intent(context, NoConnActivity.class);
            startActivity(intent);
        }

        // The field is reassigned here to the launching Intent, replacing the NoConnActivity
        // Intent above; onStart reads this field, so the order matters.
        intent = getIntent();
        if (intent.hasExtra("ID")) {
            // The ID extra must be a decimal integer string; Integer.parseInt throws
            // NumberFormatException on anything else, and also on null.
            id = Integer.parseInt(intent.getStringExtra("ID"));
        }
        if (intent.hasExtra("TITLE")) {
            title = intent.getStringExtra("TITLE");
            headerText = findViewById(R.id.headerText);
            headerText.setText(title);
        }
        if (intent.hasExtra("HELP")) {
            help = intent.getStringExtra("HELP");
        }
        if (intent.hasExtra("HOME")) {
            // HOME and SEARCH both need an ID extra. getUrl is asynchronous: its callback calls
            // showWeb, which uses swWebView, a field assigned further down in this method.
            id = Integer.parseInt(intent.getStringExtra("ID"));
            getUrl(context, id, false);
            isBackHome = true;
        }
        if (intent.hasExtra("SEARCH")) {
            id = Integer.parseInt(intent.getStringExtra("ID"));
            getUrl(context, id, false);
        }
        if (intent.hasExtra("VIEWS")) {

        }
        // Requests the same service details for id, which stays null when no ID extra was sent;
        // this call's success callback is empty and errors are only logged.
        setUrlViews(context, id, false);
        if (intent.hasExtra("URL_REDIRECT")) {
            type = intent.getStringExtra("URL_REDIRECT");
            switch (type) {
                case "1":
                    url = getString(R.string.url_update);
                    break;
                case "2":
                    url = getString(R.string.url_sw_fb);
                    break;
                case "2023":
                    url = getString(R.string.url_earthquake_form);
                    break;
                case "3":
                    url = getString(R.string.url_sw_fb);
                    break;
                case "4":
                    url = getString(R.string.url_sw_fb);
                    break;
                case "6":
                    url = getString(R.string.url_about_alef);
                    break;
                default:
                    if (URLUtil.isHttpsUrl(type) || URLUtil.isHttpUrl(type)) {
                        url = type;
                    }
                    break;
            }
        }
        swWebView = findViewById(R.id.swWebViewActivity);
        // This client is replaced by the anonymous client in showWeb, so it governs navigation
        // only until showWeb first runs.
        swWebView.setWebViewClient(new CustomWebViewClient());
        WebSettings swWebSettings = swWebView.getSettings();
        swWebSettings.setJavaScriptEnabled(true);
        swWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        swWebView.setHorizontalScrollBarEnabled(true); //Show horizontal scroll bar
        swWebView.setVerticalScrollBarEnabled(true); //Show vertical scroll bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable hardware acceleration
            swWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // older android version, disable hardware acceleration
            swWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        swWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        swWebView.setScrollbarFadingEnabled(false);
        swWebSettings = swWebView.getSettings();
        swWebSettings.setDomStorageEnabled(true);
        swWebSettings.setLoadWithOverviewMode(true);
        swWebSettings.setUseWideViewPort(true);
        swWebSettings.setSupportZoom(true);
        swWebSettings.setBuiltInZoomControls(false);
        // Clearing the cache and history means each new instance starts with no cached pages and
        // nothing to go back to in the WebView.
        swWebView.clearCache(true);
        swWebView.clearHistory();
        swWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // The request is built before the permission check. When permission is missing,
                // haveStoragePermission shows the system prompt and this request is dropped; the
                // saved fields above let onRequestPermissionsResult build a fresh one.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                gDownloadUrl = url;
                gMimeType = mimetype;
                gUserAgent = userAgent;
                boolean havePermission = haveStoragePermission();
                if (havePermission) {
                    request.setMimeType(mimetype);
                    String cookies = CookieManager.getInstance().getCookie(url);
                    // The WebView's cookies for this URL and its user agent are copied into the
                    // request, so DownloadManager fetches with the same session the page had.
                    request.addRequestHeader("cookie", cookies);
                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription("Downloading file...");
                    request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // The file name is guessed from the URL, the Content-Disposition header and
                    // the MIME type, for example ".../report.pdf" with application/pdf gives
                    // "report.pdf", and the file goes into the public Downloads folder.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                    DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    dm.enqueue(request);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart also runs each time the activity comes back to the foreground, so a URL_REDIRECT
        // page is loaded again then, each time with a new progress dialog.
        if (intent.hasExtra("URL_REDIRECT")) {
            showWeb(this, url);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked; any grant whose first result is PERMISSION_GRANTED
        // replays the last download saved in the g fields.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Do the file write
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(gDownloadUrl));
            boolean havePermission = haveStoragePermission();
            if (havePermission) {
                request.setMimeType(gMimeType);
                String cookies = CookieManager.getInstance().getCookie(gDownloadUrl);
                request.addRequestHeader("cookie", cookies);
                request.addRequestHeader("User-Agent", gUserAgent);
                request.setDescription("Downloading file...");
                // The original Content-Disposition was not kept, so the name is guessed from the
                // URL and MIME type only and can differ from the name the first attempt would have
                // used.
                request.setTitle(URLUtil.guessFileName(gDownloadUrl, "", gMimeType));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(gDownloadUrl, "", gMimeType));
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                dm.enqueue(request);
            }
        }
    }

    private class CustomWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On any load error the asset page replaces the failed page inside the same WebView.
            final String ERROR_PAGE = "file:///android_asset/NoInternet.html";
            swWebView.loadUrl(ERROR_PAGE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links outside postUrl's domain are handed to another app through ACTION_VIEW;
            // same-domain links load here. Returning true tells the WebView not to load the URL
            // itself, since both branches already handle it.
            boolean isSameDomain = Utils.isSameDomain(postUrl, url);
            if (!isSameDomain)
                openInAppBrowser(url);
            else
                view.loadUrl(url);
            return true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // All five items from the shared main menu are hidden on this screen; the matching
        // branches in onOptionsItemSelected act only while an item is visible.
        menu.findItem(R.id.action_bar_search).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_browser).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(false);
        menu.findItem(R.id.action_bar_share).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Refresh reloads the current url through showWeb, which builds a new progress dialog and
        // client.
        if (id == R.id.action_bar_refresh) {
            showSnackbar(R.string.msg_loading, 2, context, mainView);
            showWeb(this, url);
            return true;
        }

        if (id == R.id.action_bar_browser) {
            Intent iBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(iBrowser);
        }
        if (id == R.id.action_bar_share) {
            // Shared text is the title, a separator, the platform line separator, then the current
            // url.
            String title_d = title + " :  " + System.getProperty("line.separator") + url;
            SharedHelper.ShareContent(title_d, context);
        }
        if (id == R.id.action_bar_help) {
            Intent intent = new Intent(context, GuideActivity.class);
            intent.putExtra("TXT", help);
            startActivity(intent);
        }
        // Items other than refresh fall through to the superclass; for the toolbar Up button this
        // leads to onSupportNavigateUp and then onBackPressed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        swWebView.clearCache(true);
        swWebView.clearHistory();
        // A page opened with the HOME extra goes back to MainActivity with LATER set to "1" and
        // finishes this activity, so it is not left in the back stack.
        if (isBackHome) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("LATER", "1");
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the progress dialog window from outliving the activity; nulling
        // the field lets the page callbacks' null checks skip it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public boolean haveStoragePermission() {
        // From API 23 on, WRITE_EXTERNAL_STORAGE is a runtime permission. When it is not yet
        // granted this returns false and shows the system prompt with request code 1; the answer
        // comes back in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }


    private void openInAppBrowser(String url) {
        // Hands the URL to whichever installed app handles ACTION_VIEW for it, such as a browser,
        // dialer or mail app.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    public void showWeb(Context context, String url) {
        progressDialog = SharedHelper.showProgressDialog(getResources().getString(R.string.web_loading), this);
        TextView messageTextView = (TextView) progressDialog.findViewById(android.R.id.message);
        // Right-aligns the progress message text, which assumes the dialog has a view with the
        // standard message id.
        messageTextView.setGravity(Gravity.RIGHT);
        // Loaded when the user declines a certificate error. The client's onReceivedError declares
        // its own ERROR_PAGE that hides this one and loads NoInternet.html instead.
        final String ERROR_PAGE = "file:///android_asset/NoPage.html";
        showSnackbar(R.string.eservice_hint, 1, context, mainView);
        new AlertDialog.Builder(this).create();
        swWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When user clicks a web link, load in the existing WebView; other schemes
                // (tel:, mailto:, ...) open externally
                if (URLUtil.isNetworkUrl(url)) {
                    view.loadUrl(url);
                } else {
                    openInAppBrowser(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error snackbar appears only while the progress dialog is still up, so a
                // later failing resource does not show it again; the error page is loaded either
                // way.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    showSnackbar(R.string.msg_loading_error_conn_services, 0, context, mainView);
                }
                final String ERROR_PAGE = "file:///android_asset/NoInternet.html";
                swWebView.loadUrl(ERROR_PAGE);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
                // Let the user decide whether to continue despite the certificate error
                String message = getResources().getString(R.string.failed_to_validate_the_certificate_chain);
                // The certificate message is shown in the tajawal font from assets through
                // CustomTypefaceSpan; the size span with factor 1.0 leaves the text size as it is.
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "tajawal.ttf");
                SpannableString ssMessage = new SpannableString(message);
                ssMessage.setSpan(new RelativeSizeSpan(1.0f), 0, ssMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssMessage.setSpan(new CustomTypefaceSpan("", typeface), 0, ssMessage.length(), 0);
                final AlertDialog dialog;
                dialog = new AlertDialog.Builder(context)
                        .setMessage(ssMessage)
                        .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // proceed() continues loading despite the certificate error. The
                                // negative button does not call the handler; it loads the local
                                // NoPage.html instead.
                                handler.proceed();
                            }
                        })
                        .setNegativeButton(R.string.label_no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                swWebView.loadUrl(ERROR_PAGE);
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.refresh_progress_h_5));
            }
        });
        // Loading starts after the new client is in place, so the first page's callbacks reach the
        // handlers above.
        swWebView.loadUrl(url);
    }

    public void setUrlViews(Context context, Integer Id, boolean isOk) {
        try {
            VolleyApp.getInstance(context).getBackEndController().getEServiceDetails(Id, getApplicationContext(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("ESERVICES_DETAILS", error.toString());
                }
            });
        } catch (NullPointerException ee) {
            Log.d("NullPointerException", ee.toString());
            ee.printStackTrace();
        }
    }

    public void getUrl(Context context, Integer Id, boolean isOk) {
        try {
            VolleyApp.getInstance(context).getBackEndController().getEServiceDetails(Id, getApplicationContext(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("ESERVICES_DETAILS", response.toString());
                    try {
                        // The reply's "data" object becomes the EService; its about text backs the
                        // help action and its source becomes url, which is loaded at once. A
                        // missing or malformed "data" object only logs and shows a snackbar.
                        service = new EService(response.getJSONObject("data"));
                        help = service.getAbout();
                        url = service.getSource();
                        showWeb(WebActivity.this, url);
                    } catch (JSONException e) {
                        Log.d("ESERVICES_DETAILS", e.toString());
                        e.printStackTrace();
                        showSnackbar(R.string.msg_loading_error, 0, context, mainView);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("ESERVICES_DETAILS", error.toString());
                    // Network or server failures leave url at its earlier value and show the
                    // connection error snackbar; nothing is loaded.
                    showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
                }
            });
        } catch (NullPointerException ee) {
            Log.d("NullPointerException", ee.toString());
            ee.printStackTrace();
        }
    }

    public void showSnackbar(Integer intId, Integer off, Context context, View mainView) {
        try {
            // The 3000 ms set here replaces LENGTH_LONG, and the "Action" entry is replaced below
            // by an "Ok" action that dismisses the snackbar.
            Snackbar snackbar = Snackbar.make(mainView, intId, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).setDuration(3000);
            View snackbarView = snackbar.getView();
            // off picks the background colour: 0 for errors, 1 for hints, 2 for the loading
            // notice; any other value keeps the default snackbar background.
            if (off == 0)
                snackbarView.setBackgroundColor(context.getResources().getColor(R.color.refresh_progress_j_4));
            if (off == 1)
                snackbarView.setBackgroundColor(context.getResources().getColor(R.color.refresh_progress_s_4));
            if (off == 2)
                snackbarView.setBackgroundColor(context.getResources().getColor(R.color.refresh_progress_e_4));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                snackbarView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            snackbar.setAction("Ok", v -> snackbar.dismiss());
            TextView txt = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            Typeface plain = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_family));
            txt.setTypeface(plain);
            snackbar.show();
        } catch (NullPointerException ee) {
            ee.printStackTrace();
        }
    }
}
