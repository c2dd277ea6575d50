/*
 * Shows a web page inside a WebView, with a progress dialog and fallback pages for load and
 * certificate errors. onCreate sets the view and settings and installs a same-domain client, then
 * calls showWeb. showWeb replaces that client before loading, so showWeb's client handles every
 * load from then on. That client dismisses the dialog when a page finishes or fails, sends non-web
 * schemes to other apps, and refuses pages with certificate errors. onDestroy dismisses the dialog
 * if it is still held.
 */
package sw.alef.app.activity.quiz;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import sw.alef.app.R;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.venders.CustomTypefaceSpan;
import sw.alef.app.venders.Utils;

public class QuizPdfActivity extends AppCompatActivity {

    Context context;

    View mainView;
    WebView swWebView;
    private ProgressDialog progressDialog;

    String pdfLink = "";
    /**
     * Base address that CustomWebViewClient compares links against to decide whether they stay
     * inside the WebView.
     */
    String postUrl = "https://quizapp.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_pdf);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        setTitle("");
        mainView = findViewById(R.id.activity_quiz_pdf);
        // This is the application context. showWeb's context parameter shadows it, so the
        // callbacks in showWeb use the activity passed in.
        context = getApplicationContext();

        getIntent();
        mainView = findViewById(R.id.activity_quiz_pdf);
        swWebView = (WebView) findViewById(R.id.wv_pdf_reader);
        swWebView.setWebViewClient(new CustomWebViewClient());
        swWebView.setHorizontalScrollBarEnabled(true);
        swWebView.setVerticalScrollBarEnabled(true);

        // API 19 and above renders the WebView on a hardware layer, and older versions use a
        // software layer.
        if(Build.VERSION.SDK_INT >= 19) {
            swWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else {
            swWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        swWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        swWebView.setScrollbarFadingEnabled(false);
        WebSettings webSettings = swWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // Passing true also clears disk-cached files. Together with clearHistory, each opening
        // fetches the page fresh and starts with an empty back stack.
        swWebView.clearCache(true);
        swWebView.clearHistory();

        showWeb(QuizPdfActivity.this, "https://quizapp.example/pdf.html");

    }

    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps the dialog's window from outliving the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * Loads links of the same domain in the WebView and opens others externally.
     */
    private class CustomWebViewClient extends WebViewClient {


        /**
         * Any load error replaces the content with the bundled no-connection page.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            swWebView.loadUrl("file:///android_asset/NoInternet.html");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Links on the same domain as postUrl load in the WebView, and all others go to an
            // external app. Returning true means the WebView never loads the URL by itself.
            if (Utils.isSameDomain(postUrl, url)) {
                view.loadUrl(url);
            } else {
                openInAppBrowser(url);

            }
            return true;

        }


    }

    private void openInAppBrowser(String url) {
        // If no installed app handles the URI, startActivity throws ActivityNotFoundException.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    public void showWeb(final Context context, String url) {
        // The dialog's message view is right-aligned to suit the right-to-left text.
        progressDialog = SharedHelper.showProgressDialog(getResources().getString(R.string.web_loading_pdf), this);
        TextView message = (TextView) progressDialog.findViewById(android.R.id.message);
        message.setGravity(Gravity.RIGHT);
        SharedHelper.showSnackbar(R.string.eservice_hint, 1, context, mainView);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // This client replaces the one set in onCreate. From here on, web links load inside the
        // WebView and other schemes (tel:, mailto:, ...) open externally.
        swWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (URLUtil.isNetworkUrl(url)) {
                    view.loadUrl(url);
                } else {
                    openInAppBrowser(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                // The dialog is only dismissed here, never shown again, so later page loads run
                // without it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // The snackbar appears only while the dialog is still showing, which is a failure
                // before the first page finished. The fallback page is loaded on every error.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    SharedHelper.showSnackbar(R.string.msg_loading_error_conn_services, 0, context, mainView);
                }

                swWebView.loadUrl("file:///android_asset/NoInternet.html");

            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // -1 and -2 are the values of DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE,
                // used to look up the buttons for recoloring.
                int POSITIVE = -1;
                int NEGATIVE = -2;

                error.getPrimaryError();


                SpannableString title = new SpannableString(getResources().getString(R.string.failed_to_validate_the_certificate_chain));
                Typeface font = Typeface.createFromAsset(context.getAssets(), "tajawal.ttf");
                // A relative size of 1f keeps the text size unchanged. The second span applies the
                // bundled font to the whole message.
                title.setSpan(new RelativeSizeSpan(1f), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                title.setSpan(new CustomTypefaceSpan("", font), 0, title.length(), 0);
                AlertDialog dialogBox = new AlertDialog.Builder(context).setMessage(title)

                        // set the option buttons
                        .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                handler.cancel(); // Do not load pages with invalid certificates
                                swWebView.loadUrl("file:///android_asset/NoPage.html");
                            }
                        })

                        .setNegativeButton(R.string.label_no, new DialogInterface.OnClickListener() {
                            // Both buttons cancel the request and show the bundled no-page file,
                            // so a certificate error never lets the page proceed.
                            public void onClick(DialogInterface dialog, int whichButton) {

                                handler.cancel();
                                swWebView.loadUrl("file:///android_asset/NoPage.html");
                            }
                        })

                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

                // getButton returns the buttons only after show() has built the dialog, which is
                // why recoloring comes after .show().
                dialogBox.getButton(POSITIVE).setTextColor(QuizPdfActivity.this.getResources().getColor(R.color.colorPrimary));
                dialogBox.getButton(NEGATIVE).setTextColor(QuizPdfActivity.this.getResources().getColor(R.color.refresh_progress_h_5));

            }

        });

        swWebView.loadUrl(url);
    }


}
