/*
 * Turns each backend call of the app into one queued Volley form POST. A public method names its
 * endpoint and pairs each argument with its field name. post builds an ordered form map, wraps it
 * in a FormRequest and adds it to the shared RequestQueue. On a network thread, FormRequest
 * decodes the reply with the charset from Content-Type (UTF-8 if none) into a JSONObject, or swaps
 * a codeActivation 401 for an error that carries the body text. Every method returns at once, and
 * results arrive only through the two listeners; the queue is the only state kept between calls.
 */
package sw.alef.app.controllers;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import sw.alef.app.venders.ApiServiceBuilder;

/**
 * The app's Volley calls to the backend. Every method sends one
 * {@code POST ApiServiceBuilder.BASE_URL + <method name>} with a form-urlencoded body holding one
 * field per argument, named as the argument (a null value is sent as an empty string, numbers as
 * decimal text). The Context arguments are not sent; the queue already holds the application
 * context.
 * <p>
 * An HTTP 2xx reply whose body is a JSON object reaches the listener on the main thread. Anything
 * else reaches the error listener as Volley's own error kinds: AuthFailureError (401, 403),
 * ClientError (other 4xx), ServerError (5xx), TimeoutError, NoConnectionError, ParseError (a body
 * that is not a JSON object). error.networkResponse carries the status code and the message stays
 * null, because callers compare error.toString() with the bare class name. The one exception is
 * codeActivation: the text of a 401 body becomes the message, shown as is by CodeQuizActivity.
 * Requests are neither retried nor cached.
 */
public class BackEndController {

    /** Socket timeout of every request, in milliseconds. */
    public static final int TIMEOUT_MS = 10000;

    /**
     * Shared by every request this controller makes. Requests only run once the queue has been
     * started, as Volley.newRequestQueue does.
     */
    private final RequestQueue requestQueue;

    /**
     * The queue is taken as given and never stopped or replaced here, so its lifetime belongs to
     * whoever created it.
     */
    public BackEndController(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    // region Account

    public void logIn(String username, String password, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Example: logIn("u1", "p1", …) sends the body username=u1&password=p1 to BASE_URL +
        // "logIn". Field order follows the argument order because post fills a LinkedHashMap.
        post("logIn", listener, errorListener, "username", username, "password", password);
    }

    public void signUp(String email, String login_method, String ftoken, String version, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // login_method, ftoken and version are sent exactly as given; a null among them becomes an
        // empty field, not a missing one.
        post("signUp", listener, errorListener, "email", email, "login_method", login_method, "ftoken", ftoken, "version", version);
    }

    public void signUpHide(String email, String role, String ftoken, String version, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("signUpHide", listener, errorListener, "email", email, "role", role, "ftoken", ftoken, "version", version);
    }

    public void verifyEmail(String email, String code, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("verifyEmail", listener, errorListener, "email", email, "code", code);
    }

    public void verifyEmailRememberPass(String email, String code, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("verifyEmailRememberPass", listener, errorListener, "email", email, "code", code);
    }

    public void reSendCode(String email, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("reSendCode", listener, errorListener, "email", email);
    }

    public void reSendCodePass(String email, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("reSendCodePass", listener, errorListener, "email", email);
    }

    public void passEmailVerificationCode(String email, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("passEmailVerificationCode", listener, errorListener, "email", email);
    }

    public void newPassSignIn(String email, String password, String login_method, String version, String code, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Five fields in this order: email, password, login_method, version, code. All are
        // strings, so nothing is converted.
        post("newPassSignIn", listener, errorListener, "email", email, "password", password, "login_method", login_method, "version", version, "code", code);
    }

    public void googleLogin(String username, String email, String login_method, String version, String ftoken, String id_token, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // id_token and the other arguments pass through untouched; the listener gets whatever JSON
        // object the server returns.
        post("googleLogin", listener, errorListener, "username", username, "email", email, "login_method", login_method, "version", version, "ftoken", ftoken, "id_token", id_token);
    }

    public void facebookLogin(String login_method, String version, String ftoken, String access_token, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("facebookLogin", listener, errorListener, "login_method", login_method, "version", version, "ftoken", ftoken, "access_token", access_token);
    }

    public void getAccount(String token, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The context argument is ignored; only token reaches the server.
        post("getAccount", listener, errorListener, "token", token);
    }

    public void userUpdate(String token, String fname, String lname, String mobile, String email, String email_org, String login_method, String city, Integer gender, Integer study_id, Integer work_id, String study_other, String work_other, String country_id_str, String birthday, String ftoken, Integer version, Integer completed, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The Integer arguments (gender, study_id, work_id, version, completed) go through
        // String.valueOf, so 3 is sent as "3". A null Integer is sent as an empty field rather
        // than as "null".
        post("userUpdate", listener, errorListener, "token", token, "fname", fname, "lname", lname, "mobile", mobile, "email", email, "email_org", email_org, "login_method", login_method, "city", city, "gender", gender, "study_id", study_id, "work_id", work_id, "study_other", study_other, "work_other", work_other, "country_id_str", country_id_str, "birthday", birthday, "ftoken", ftoken, "version", version, "completed", completed);
    }

    // endregion

    // region Config, static content, utilities

    public void getConfigs(Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // No fields are passed, so the form map is empty. Volley then sends the POST with no body
        // at all.
        post("getConfigs", listener, errorListener);
    }

    public void getAdvs(Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("getAdvs", listener, errorListener);
    }

    public void getPage(Context context, Integer pageId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // pageId is sent as decimal text. A null pageId gives an empty pageId field, and the
        // server decides what that means.
        post("getPage", listener, errorListener, "pageId", pageId);
    }

    public void getGold(Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("getGold", listener, errorListener);
    }

    public void getCurrencies(Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("getCurrencies", listener, errorListener);
    }

    public void getCorona(Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("getCorona", listener, errorListener);
    }

    public void getWeather(Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("getWeather", listener, errorListener);
    }

    public void getStation(String token, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Like the other getters, the context is unused; the token alone identifies the caller.
        post("getStation", listener, errorListener, "token", token);
    }

    // endregion

    // region News, notifications, messages, search

    public void getNewsDetails(Integer news_id, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("getNewsDetails", listener, errorListener, "news_id", news_id);
    }

    public void getNotiDetails(Integer id, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("getNotiDetails", listener, errorListener, "id", id);
    }

    public void setAsRead(String token, String id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // id is already a String here, unlike the Integer ids of the detail getters, so it is sent
        // verbatim.
        post("setAsRead", listener, errorListener, "token", token, "id", id);
    }

    public void postMessage(String token, String title, String body, String is_read, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // is_read is a String chosen by the caller; no boolean conversion happens here.
        post("postMessage", listener, errorListener, "token", token, "title", title, "body", body, "is_read", is_read);
    }

    public void postQuery(String token, String query, String activity, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("postQuery", listener, errorListener, "token", token, "query", query, "activity", activity);
    }

    // endregion

    // region Directory

    public void getBannerDepartmentLast(Integer sector_id, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("getBannerDepartmentLast", listener, errorListener, "sector_id", sector_id);
    }

    public void getBannerDepartment(Integer sector_id, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("getBannerDepartment", listener, errorListener, "sector_id", sector_id);
    }

    public void getCategories(Integer cat_id, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The same field name cat_id is used by getStoreSubCategories; only the endpoint differs.
        post("getCategories", listener, errorListener, "cat_id", cat_id);
    }

    public void getDepartmentDetails(Integer department_id, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("getDepartmentDetails", listener, errorListener, "department_id", department_id);
    }

    public void getDepartmentServices(Integer departmentId, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The field name is camel-case departmentId, unlike the snake-case ids elsewhere. The
        // server expects these exact names, so they cannot be normalized.
        post("getDepartmentServices", listener, errorListener, "departmentId", departmentId);
    }

    // endregion

    // region Detail pages

    public void getJobDetails(Integer job_id, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("getJobDetails", listener, errorListener, "job_id", job_id);
    }

    public void getEventDetails(Integer event_id, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("getEventDetails", listener, errorListener, "event_id", event_id);
    }

    public void getServiceDetails(Integer service_id, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("getServiceDetails", listener, errorListener, "service_id", service_id);
    }

    public void getEServiceDetails(Integer id, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("getEServiceDetails", listener, errorListener, "id", id);
    }

    // endregion

    // region Store

    public void getTopPServiceList(Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("getTopPServiceList", listener, errorListener);
    }

    public void getStoreCategoryServices(Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("getStoreCategoryServices", listener, errorListener);
    }

    public void getStoreSubCategories(Integer cat_id, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("getStoreSubCategories", listener, errorListener, "cat_id", cat_id);
    }

    public void getServiceDepartmentsByCat(Integer category_id, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("getServiceDepartmentsByCat", listener, errorListener, "category_id", category_id);
    }

    public void getPServiceDetails(Integer pServiceId, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // pServiceId is camel case, while getDirectPServiceDetails sends pservice_id for a similar
        // id. Each name must match its own endpoint.
        post("getPServiceDetails", listener, errorListener, "pServiceId", pServiceId);
    }

    public void getDirectPServiceDetails(Integer pservice_id, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("getDirectPServiceDetails", listener, errorListener, "pservice_id", pservice_id);
    }

    public void getStorePServiceDetails(Integer company_id, Integer category_id, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Two ids, company_id then category_id, both Integers sent as decimal text. getSubServices
        // sends the same pair to another endpoint.
        post("getStorePServiceDetails", listener, errorListener, "company_id", company_id, "category_id", category_id);
    }

    public void getDirectSubPServices(Integer pservice_id, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("getDirectSubPServices", listener, errorListener, "pservice_id", pservice_id);
    }

    public void getSubServices(Integer company_id, Integer category_id, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("getSubServices", listener, errorListener, "company_id", company_id, "category_id", category_id);
    }

    public void postOrder(String token, String sub_pservice_id, String plan_id, String company_id, String fullname, String mobile, String address, String details, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // All ids are already strings here, so an empty or non-numeric id goes out as is.
        post("postOrder", listener, errorListener, "token", token, "sub_pservice_id", sub_pservice_id, "plan_id", plan_id, "company_id", company_id, "fullname", fullname, "mobile", mobile, "address", address, "details", details);
    }

    // endregion

    // region Quiz, activation, subscription

    public void codeActivation(String token, String code, String mobile, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The endpoint name "codeActivation" is what post checks to turn on the 401
        // body-as-message handling. Renaming this string without changing that check silently
        // drops the server's text.
        post("codeActivation", listener, errorListener, "token", token, "code", code, "mobile", mobile);
    }

    public void isSubscriptionActive(String token, String code, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends token and code; any non-2xx reply arrives as a plain Volley error without a
        // message.
        post("isSubscriptionActive", listener, errorListener, "token", token, "code", code);
    }

    public void getQuizAgentList(String token, String city_id, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("getQuizAgentList", listener, errorListener, "token", token, "city_id", city_id);
    }

    public void postTicket(String token, String fullname, String mobile, String address, String note, String ticketPID, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("postTicket", listener, errorListener, "token", token, "fullname", fullname, "mobile", mobile, "address", address, "note", note, "ticketPID", ticketPID);
    }

    public void getVersionUpdate(String token, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("getVersionUpdate", listener, errorListener, "token", token);
    }

    public void getQuizUpdateData(String token, Integer quiz_id, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // quiz_id is an Integer sent as decimal text; getQuizAnswerRangeUpdateData uses the same
        // two fields.
        post("getQuizUpdateData", listener, errorListener, "token", token, "quiz_id", quiz_id);
    }

    public void getQuizAnswerRangeUpdateData(String token, Integer quiz_id, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("getQuizAnswerRangeUpdateData", listener, errorListener, "token", token, "quiz_id", quiz_id);
    }

    // endregion

    /**
     * Queues one POST to BASE_URL + method. fields alternates form field names and values.
     */
    private void post(String method, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Object... fields) {
        // A LinkedHashMap keeps the fields in the order the caller listed them, so the encoded
        // body has a fixed order. A repeated name would keep only its last value.
        Map<String, String> params = new LinkedHashMap<>();
        // Steps through name/value pairs. With an odd count, the last name has no value and is
        // skipped, because i + 1 must stay inside the array.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            Object value = fields[i + 1];
            // Names must be Strings or the cast throws ClassCastException before anything is
            // queued. Values may be any object: null becomes "", and anything else becomes its
            // String.valueOf text, e.g. Integer 42 becomes "42".
            params.put((String) fields[i], value == null ? "" : String.valueOf(value));
        }
        // Adding to the queue only schedules the request, so this returns before any network work.
        // The last argument is true only for codeActivation, which turns on the 401 message
        // handling in parseNetworkError.
        requestQueue.add(new FormRequest(ApiServiceBuilder.BASE_URL + method, params, listener, errorListener,
                "codeActivation".equals(method)));
    }

    /**
     * A form POST whose reply body is parsed as a JSON object.
     */
    private static class FormRequest extends Request<JSONObject> {
        /**
         * The encoded form body. Volley reads it through getParams and encodes it as
         * application/x-www-form-urlencoded in UTF-8.
         */
        private final Map<String, String> params;
        /**
         * Kept here because Request only stores the error listener; deliverResponse needs the
         * success one.
         */
        private final Response.Listener<JSONObject> listener;
        /** True when the text of a 401 body becomes the error message (codeActivation). */
        private final boolean authBodyAsMessage;

        FormRequest(String url, Map<String, String> params, Response.Listener<JSONObject> listener,
                    Response.ErrorListener errorListener, boolean authBodyAsMessage) {
            // The error listener goes to Request itself, which calls it for every failure after
            // parseNetworkError.
            super(Method.POST, url, errorListener);
            this.params = params;
            this.listener = listener;
            this.authBodyAsMessage = authBodyAsMessage;
            // Initial timeout TIMEOUT_MS, zero retries, and a backoff multiplier of 1. With no
            // retries the multiplier never applies, so a slow reply fails once after 10 seconds.
            setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
            // Skips Volley's cache both ways: nothing is read from it before sending, and nothing
            // is stored afterwards.
            setShouldCache(false);
        }

        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // Runs on a Volley network thread. The charset comes from the Content-Type header;
                // if it names a charset the platform does not know, the constructor throws and the
                // reply becomes a ParseError.
                String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                // A null cache entry matches setShouldCache(false). A body such as "[1,2]" or an
                // empty body makes the JSONObject constructor throw, which also ends as a
                // ParseError.
                return Response.success(new JSONObject(text), null);
            } catch (UnsupportedEncodingException | JSONException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected VolleyError parseNetworkError(VolleyError error) {
            // Only a 401 on a request built with the flag is rewritten. A 403, a 401 on any other
            // endpoint, or an AuthFailureError without a networkResponse passes through unchanged.
            if (authBodyAsMessage && error instanceof AuthFailureError
                    && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                // The new error keeps the same networkResponse, so statusCode still reads 401 and
                // instanceof AuthFailureError still holds.
                return new MessageAuthFailureError(error.networkResponse, bodyText(error.networkResponse));
            }
            // Every other error reaches the error listener exactly as Volley produced it, with a
            // null message.
            return error;
        }

        @Override
        protected void deliverResponse(JSONObject response) {
            // With a null listener a successful reply is dropped without any callback.
            if (listener != null) {
                listener.onResponse(response);
            }
        }

        /**
         * Decodes an error body for the message. A missing body gives "", so the message is empty
         * rather than null.
         */
        private static String bodyText(NetworkResponse response) {
            if (response.data == null) {
                return "";
            }
            try {
                // Uses the charset named in Content-Type, falling back to UTF-8 when the header
                // gives none.
                return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // If the header names an unknown charset, this decodes as UTF-8 instead of
                // failing, so codeActivation still gets text for its message.
                return new String(response.data, StandardCharsets.UTF_8);
            }
        }
    }

    /**
     * An AuthFailureError (status code kept in networkResponse) whose message is the server's text.
     */
    private static class MessageAuthFailureError extends AuthFailureError {
        /**
         * The server's body text, fixed at construction.
         */
        private final String text;

        /**
         * super(response) keeps the status code and headers reachable through networkResponse.
         */
        MessageAuthFailureError(NetworkResponse response, String text) {
            super(response);
            this.text = text;
        }

        @Override
        public String getMessage() {
            // Throwable.toString builds on this message, so toString gives this class's nested
            // name followed by ": " and the text, not the bare AuthFailureError name.
            return text;
        }
    }
}
