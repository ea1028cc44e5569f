/*
 * Builds one Volley request from its constructor arguments; executeToServer sends it through
 * VolleySingleton and reports the result to a ServerResponseListener. Each constructor sets
 * inputType, which picks the path: 0 sends a GET as a StringRequest, 1 sends Json as a
 * JsonObjectRequest, and 2 and 3 go to the upload and download methods. A success picks its
 * onSuccess overload by tag first, then by RequestId. POST failures go to onNetworkError and GET
 * failures to onError. Fields are set only in constructors, so executing one instance again
 * resends the same request.
 */
package com.aldara.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.aldara.interfaces.ServerResponseListener;
import com.aldara.util.PrefHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerRequest {

    /**
     * The value is in milliseconds: 10,000 ms is 10 seconds for the first attempt. Volley's
     * retry policy grows the timeout on each of the 3 retries.
     */
    private static final int MY_SOCKET_TIMEOUT = 10000;
    private static final int MY_RETRY_COUNT = 3;
    private ServerResponseListener serverResponseListener;
    private String Url;
    private JSONObject Json;
    private Context context;
    /**
     * -1 means no numeric id; the tag-based constructors set it so that success routing uses the
     * tag or the plain onSuccess.
     */
    private int RequestId;
    /**
     * Selects the path in executeToServer. It defaults to 1, but every constructor assigns it
     * explicitly.
     */
    private int inputType = 1;
    private Class<?> responseClass;
    private boolean isSavedInDb;
    /**
     * A non-empty tag takes priority over RequestId when a success is reported.
     */
    private String tag;
    private String loginId;
    private String password;
    private String mobileNo;
    private String masterType;
    /**
     * When true, POST requests add an Authorization header; GET requests never send one.
     */
    private boolean isSendServerToken;
    private String fileName;
    private String token;
    /**
     * Affects only POST failures: true passes tag to onNetworkError and false passes null.
     */
    private boolean isSendTag;
    private boolean isFromPush;


    //download zip
    public ServerRequest(Context context, String Url, String fileName, int RequestId, ServerResponseListener serverResponseListener, boolean isSaveInDb) {
        this.Url = Url;
        this.isSavedInDb = isSaveInDb;
        this.fileName = fileName;
        this.serverResponseListener = serverResponseListener;
        this.context = context;
        this.RequestId = RequestId;
        // Routes executeToServer to downloadZip and leaves Json unset.
        this.inputType = 3;
    }

    /**
     * Parses JsonString here; on malformed text the stack trace is printed and Json stays null.
     * Volley's JsonObjectRequest picks POST only for a non-null body, so this request then goes
     * out as a GET without a body.
     */
    public ServerRequest(Context context, String Url, String JsonString, String tag, ServerResponseListener serverResponseListener, Class<?> className) {
        this.Url = Url;
        try {
            this.Json = new JSONObject(JsonString);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.serverResponseListener = serverResponseListener;

        this.responseClass = className;
        this.context = context;
        this.RequestId = -1;
        this.tag = tag;
        this.inputType = 1;
    }

    /**
     * Uses the GET path even though it takes Json: setGETVolley sends only the URL, so Json is not
     * transmitted. A null isSendServerToken throws NullPointerException when it is unboxed into
     * the field.
     */
    public ServerRequest(Context context, String Url, JSONObject Json, int RequestId, ServerResponseListener serverResponseListener, boolean readFromLocalIfNoInternet, Class<?> className, Boolean isSendServerToken) {
        this.Url = Url;
        this.Json = Json;
        this.isSavedInDb = readFromLocalIfNoInternet;

        this.responseClass = className;
        this.serverResponseListener = serverResponseListener;
        this.context = context;
        this.RequestId = RequestId;
        this.inputType = 0;
        this.isSendServerToken = isSendServerToken;
    }

    public ServerRequest(Context context, String Url, JSONObject Json, int RequestId, ServerResponseListener serverResponseListener, boolean readFromLocalIfNoInternet, Class<?> className, String masterType) {
        this.Url = Url;
        this.Json = Json;
        this.isSavedInDb = readFromLocalIfNoInternet;

        this.responseClass = className;
        this.serverResponseListener = serverResponseListener;
        this.context = context;
        this.RequestId = RequestId;
        this.inputType = 1;
        this.masterType = masterType;
    }

    public ServerRequest(Context context, String Url, JSONObject Json, int RequestId, ServerResponseListener serverResponseListener, boolean readFromLocalIfNoInternet, Class<?> className, String mobileNo, String password, String loginId) {
        this.Url = Url;
        this.Json = Json;
        this.isSavedInDb = readFromLocalIfNoInternet;

        this.responseClass = className;
        this.serverResponseListener = serverResponseListener;
        this.context = context;
        this.RequestId = RequestId;
        this.inputType = 1;
        this.mobileNo = mobileNo;
        this.loginId = loginId;
        this.password = password;
    }

    public ServerRequest(Context context, String Url, JSONObject Json, int RequestId, ServerResponseListener serverResponseListener, boolean readFromLocalIfNoInternet, Class<?> className, boolean isSendServerToken, String token) {
        this.Url = Url;
        this.Json = Json;
        this.isSavedInDb = readFromLocalIfNoInternet;

        this.responseClass = className;
        this.isSendServerToken = isSendServerToken;
        this.serverResponseListener = serverResponseListener;
        this.context = context;
        this.RequestId = RequestId;
        this.token = token;
        this.inputType = 1;
    }

    /**
     * GET variant whose parameter order differs from the others, with the listener last.
     */
    public ServerRequest(Context context, String Url, JSONObject Json, int RequestId, boolean readFromLocalIfNoInternet, Class<?> className, ServerResponseListener serverResponseListener) {
        this.Url = Url;
        this.Json = Json;
        this.serverResponseListener = serverResponseListener;
        this.context = context;
        this.RequestId = RequestId;
        this.responseClass = className;
        this.isSavedInDb = readFromLocalIfNoInternet;
        this.inputType = 0;
    }

    /**
     * The only constructor that sets isSendTag, so only its requests pass the tag to
     * onNetworkError on a POST failure.
     */
    public ServerRequest(Context context, String Url, JSONObject Json, String tag, boolean readFromLocalIfNoInternet, Class<?> className, ServerResponseListener serverResponseListener, String masterType, boolean isSendTag) {
        this.Url = Url;
        this.Json = Json;
        this.isSavedInDb = readFromLocalIfNoInternet;
        this.responseClass = className;
        this.serverResponseListener = serverResponseListener;
        this.context = context;
        this.tag = tag;
        this.RequestId = -1;
        this.inputType = 1;
        this.isSendTag = isSendTag;
        this.masterType = masterType;
    }

    /**
     * Tag-routed POST with RequestId -1, so a null or empty tag falls through to the plain
     * onSuccess.
     */
    public ServerRequest(Context context, String Url, JSONObject Json, String tag, boolean readFromLocalIfNoInternet, Class<?> className, ServerResponseListener serverResponseListener, boolean isSendServerToken, boolean isFromPush) {
        this.Url = Url;
        this.Json = Json;
        this.isSavedInDb = readFromLocalIfNoInternet;
        this.responseClass = className;
        this.serverResponseListener = serverResponseListener;
        this.context = context;
        this.tag = tag;
        this.RequestId = -1;
        this.inputType = 1;
        this.isSendServerToken = isSendServerToken;
        this.isFromPush = isFromPush;
    }

    /**
     * Leaves the listener null and selects inputType 3.
     */
    public ServerRequest(Context context, String Url, JSONObject Json, boolean readFromLocalIfNoInternet, Class<?> className, Boolean ischeckSavedData) {
        this.Url = Url;
        this.Json = Json;
        this.isSavedInDb = readFromLocalIfNoInternet;
        this.responseClass = className;
        this.context = context;
        this.RequestId = -1;
        this.inputType = 3;

    }

    /**
     * Same as the String-body constructor, with no response class.
     */
    public ServerRequest(Context context, String Url, String JsonString, String tag, ServerResponseListener serverResponseListener) {
        this(context, Url, JsonString, tag, serverResponseListener, null);
    }

    /**
     * Delegates with isFromPush set to false.
     */
    public ServerRequest(Context context, String Url, JSONObject Json, String tag, boolean readFromLocalIfNoInternet, Class<?> className, ServerResponseListener serverResponseListener, boolean isSendServerToken) {
        this(context, Url, Json, tag, readFromLocalIfNoInternet, className, serverResponseListener, isSendServerToken, false);
    }

    /**
     * Dispatches on inputType; a value outside 0 to 3 sends nothing.
     */
    public void executeToServer() {

        switch (inputType) {
            case 0: // GET request
                setGETVolley();
                break;

            case 1: // Input data is in JSON format
                setPOSTVolley();
                break;

            case 2: // Upload a image
                uploadImageVolley();
                break;
            case 3: // Download a zip
                downloadZip();
                break;
        }
    }

    private void uploadImageVolley() {

    }

    private void setPOSTVolley() {

        Log.e("Url", "" + Url);
        Log.e("Json", "" + Json);
        // With a non-null Json, Volley sends this as a POST and delivers the response already
        // parsed as a JSONObject.
        JsonObjectRequest request = new JsonObjectRequest(Url, Json, response -> {
            Log.e("Json", "" + response);
            if (serverResponseListener != null) {


                // Routing order is a non-empty tag, then a RequestId other than -1, then the plain
                // callback. Example: tag "home" gives onSuccess(response, "home"); tag null with
                // RequestId 5 gives onSuccess(response, 5); tag "" with RequestId -1 gives
                // onSuccess(response).
                if (!TextUtils.isEmpty(tag)) {
                    serverResponseListener.onSuccess(response, tag);
                } else {
                    if (RequestId != -1) {
                        serverResponseListener.onSuccess(response, RequestId);
                    } else {
                        serverResponseListener.onSuccess(response);
                    }
                }


            }
        }, error -> {
            // Every POST failure, including a timeout after the last retry, goes to onNetworkError
            // and never to onError.
            Log.e("VolleyError", error.toString());

            if (serverResponseListener != null) {
                if (isSendTag)
                    serverResponseListener.onNetworkError(error.toString(), tag);
                else
                    serverResponseListener.onNetworkError(error.toString(), null);

            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                params.put("x-api-key", "YOUR_API_KEY");

                if (isSendServerToken) {
                    params.put("Authorization", PrefHelper.getString(PrefHelper.PREF_KEY_SECURITY_TOKEN, ""));
                }

                return params;
            }
        };

        // With the default backoff multiplier of 1, the timeout doubles on each retry: 10 s, 20 s,
        // 40 s, then 80 s, for at most four attempts.
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT, MY_RETRY_COUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).addToRequestQueue(request, Url);

    }

    private void downloadZip() {

    }

    private void setGETVolley() {

        Log.e("Url", "" + Url);

        // The three-argument StringRequest issues a GET and hands the body over as unparsed text.
        StringRequest request = new StringRequest(Url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    Log.e("Response", "**" + response);

                    // Strips this fixed three-character prefix when present, so both the parse and
                    // the listener see the text without it.
                    if (response.startsWith("\u00ef\u00bb\u00bf")) {
                        response = response.substring(3);
                    }

                    // Only responses that parse as JSON are passed on
                    JSONObject jsonObject = new JSONObject(response);


                    // The listener receives the raw response string, not the parsed JSONObject. If
                    // parsing fails, the failure goes to onError, as a failed GET does.
                    if (serverResponseListener != null) {

                        if (!TextUtils.isEmpty(tag)) {
                            serverResponseListener.onSuccess(response, tag);
                        } else {
                            if (RequestId != -1) {
                                serverResponseListener.onSuccess(response, RequestId);
                            } else {
                                serverResponseListener.onSuccess(response);
                            }
                        }


                    }
                } catch (Exception e) {
                    // The try also wraps the listener calls, so an exception thrown inside an
                    // onSuccess handler is reported again through onError.
                    e.printStackTrace();
                    if (serverResponseListener != null) {
                        serverResponseListener.onError(e.toString());
                    }
                }
            }
        }, error -> {

            // GET transport failures go to onError, not onNetworkError, and carry no tag.
            if (serverResponseListener != null) {
                serverResponseListener.onError(error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // Only Content-Type is set: GET requests send no x-api-key or Authorization
                // header.
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT, MY_RETRY_COUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).addToRequestQueue(request, Url);
    }
}
