/*
 * Builds Volley requests for the backend without sending them; callers queue them themselves, for
 * example through RequestDispatcher. The two exam reads are GET StringRequests with a bearer
 * header and a 30-second timeout. Login, token refresh, logout and notification-token registration
 * POST JSON bodies built from string maps, and password reset is a bare GET. Every URL starts from
 * url(), and each header reads the access token when Volley asks for it, so a token stored after a
 * request is built is still the one sent.
 */
package com.torteza.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.torteza.utils.UserDataManager;
import com.torteza.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class HttpRequest {

    public static Request<String> getExams(final Context context, String subject, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // subject is joined into the path as given, so it must already be a valid path segment.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url() + "/api/v2/exams/" + subject, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return getAuthorizationHeaders(context);
            }
        };

        // The first attempt waits 30000 ms. With Volley's default of one retry and a backoff
        // multiplier of 1, the retry waits 30000 + 30000 × 1 = 60000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return stringRequest;
    }

    public static Request<String> getExam(final Context context, String idExam, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url() + "/api/v2/exams/getexam/" + idExam, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return getAuthorizationHeaders(context);
            }
        };

        // This is the same policy as getExams, so both exam reads tolerate slow replies alike.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return stringRequest;
    }

    /**
     * No header and no retry policy are set, so Volley's default timeout and retries apply. Both
     * arguments are joined into the path unencoded.
     */
    public static Request<String> resetPassword(String username, String subject, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        return new StringRequest(Request.Method.GET, url() + "/api/v1/resetpsw/" + username + "/" + subject, listener, errorListener);
    }

    public static JsonObjectRequest login(Context context, String username, String password, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The map becomes the JSON body, and HashMap gives the keys no fixed order, so the server
        // has to match them by name.
        Map<String, String> params = new HashMap<>();

        params.put("Username", username);
        params.put("Password", password);
        params.put("Policy", "B2C_1_YOUR_POLICY");
        // Logout and notification send the same device id, which ties those calls to this device.
        params.put("DeviceIdentifier", Utils.getDeviceId(context));
        params.put("ApplicationId", "YOUR_APPLICATION_ID");

        JSONObject bodyData = new JSONObject(params);

        // JsonObjectRequest parses the reply into a JSONObject for the listener; a reply that is
        // not JSON reaches the error listener as a parse error.
        return new JsonObjectRequest(Request.Method.POST, url() + "/api/v1/security/login", bodyData, listener, errorListener);
    }

    public static JsonObjectRequest logout(final Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();

        params.put("DeviceIdentifier", Utils.getDeviceId(context));

        JSONObject bodyData = new JSONObject(params);

        return new JsonObjectRequest(Request.Method.POST, url() + "/api/v1/security/logout", bodyData, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // This builds the same single Authorization header that getAuthorizationHeaders
                // returns.
                headers.put("Authorization", "Bearer " + UserDataManager.getInstance(context).getAccessToken());
                return headers;
            }
        };
    }

    /**
     * Posts to the login path with RefreshToken in place of the credentials; the body has no
     * device id and the request has no Authorization header.
     */
    public static JsonObjectRequest refresh(String refreshToken, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();

        params.put("Policy", "B2C_1_YOUR_POLICY");
        params.put("RefreshToken", refreshToken);
        params.put("ApplicationId", "YOUR_APPLICATION_ID");

        JSONObject bodyData = new JSONObject(params);

        return new JsonObjectRequest(Request.Method.POST, url() + "/api/v1/security/login", bodyData, listener, errorListener);

    }

    /**
     * Registers token with the server together with this device's id, sent under the current
     * access token.
     */
    public static JsonObjectRequest notification(final Context context, String token, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();

        params.put("DeviceToken", token);
        params.put("DeviceIdentifier", Utils.getDeviceId(context));

        JSONObject bodyData = new JSONObject(params);

        return new JsonObjectRequest(Request.Method.POST, url() + "/api/v1/notification", bodyData, listener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + UserDataManager.getInstance(context).getAccessToken());
                return headers;
            }
        };
    }


    /**
     * Returns a new map on each call, so nothing is shared between requests.
     */
    private static Map<String, String> getAuthorizationHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + UserDataManager.getInstance(context).getAccessToken());
        return headers;
    }

    /**
     * The backend's address; the backend.url system property points it at another server.
     */
    private static String url() {
        // The property is read on every call, so a change affects requests built afterwards.
        return System.getProperty("backend.url", "https://backend.example");
    }

    /**
     * The private constructor keeps callers to the static factories.
     */
    private HttpRequest() {
    }
}
