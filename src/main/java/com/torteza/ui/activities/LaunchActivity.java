/*
 * Start-up router with no layout of its own. It wipes stored user data when no build version is
 * stored, then sends the user to LoginActivity when there is no access token. Otherwise it
 * refreshes the tokens first and goes to FingerPrintActivity on success or LoginActivity on
 * failure. Each route finishes this activity so that back does not return to it.
 */
package com.torteza.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torteza.request.HttpRequest;
import com.torteza.request.RequestDispatcher;
import com.torteza.utils.UserDataManager;

import org.json.JSONObject;

public class LaunchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = LaunchActivity.this;
        UserDataManager dataManager = UserDataManager.getInstance(activity);
        try {
            int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            // Only a missing stored version triggers the wipe, e.g. on a first launch; once any
            // value is stored, later launches keep the data whatever the current versionCode is.
            if(dataManager.getKeyVersionBuild() == null){
                dataManager.clear();
                dataManager.setKeyVersionBuild(String.valueOf(versionCode));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        if(UserDataManager.getInstance(this).getAccessToken() == null){
            Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
            startActivity(intent);
            this.finish();
        }else{
            // A stored access token alone is not enough: the refresh must succeed before the
            // biometric gate is shown, so an app started without a connection ends on the login
            // screen.
            RequestDispatcher.getInstance(LaunchActivity.this).addToRequestQueue(HttpRequest.refresh(dataManager.getRefreshToken(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d(LaunchActivity.class.getSimpleName(), "Tokens refreshed");
                    dataManager.setTokens(response);
                    Intent intent = new Intent(LaunchActivity.this, FingerPrintActivity.class);
                    startActivity(intent);
                    LaunchActivity.this.finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(LaunchActivity.class.getSimpleName(), "Error", error);
                    Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
                    startActivity(intent);
                    LaunchActivity.this.finish();
                }
            }));
        }
    }
}
