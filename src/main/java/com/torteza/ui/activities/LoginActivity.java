/*
 * Shows a login form that checks the two fields are not empty and sends them with
 * HttpRequest.login on the RequestDispatcher queue. On a response, the JSON is passed to
 * UserDataManager.setTokens, and its result decides between opening HomeActivity and showing a
 * warning. The progress dialog held in pd is shown on each tap of the login button. It is
 * dismissed on the empty-field branch, in both request callbacks, and again in onDestroy. Touching
 * the background layout hides the keyboard, and the forgotten-pin label opens
 * ForgotPasswordActivity.
 */
package com.torteza.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torteza.R;
import com.torteza.request.HttpRequest;
import com.torteza.request.RequestDispatcher;
import com.torteza.utils.UserDataManager;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {


    /**
     * Class-name tag, used by displayError when it logs.
     */
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Both fields are read when the button is clicked, so the request carries whatever text they
     * hold at that moment.
     */
    EditText dihp, pin;
    /**
     * Singleton taken in onCreate; its setTokens result is what counts as a successful login.
     */
    UserDataManager dataManager;
    /**
     * Set anew on every tap; the callbacks and onDestroy dismiss whichever dialog is stored here
     * last.
     */
    private ProgressDialog pd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        ConstraintLayout constraintLayout = findViewById(R.id.costraint_layout_login);
        dihp = findViewById(R.id.dihp_number);
        pin = findViewById(R.id.pin_user);
        TextView pinForgotten = findViewById(R.id.pin_label_reset);
        dataManager = UserDataManager.getInstance(this);

        // Returning false leaves the touch unconsumed, so the layout's own touch handling still
        // runs after the keyboard is hidden.
        constraintLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideSoftKeyboard(LoginActivity.this);
                return false;
            }
        });

        Button loginButton = findViewById(R.id.button_login);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog appears before validation, so the empty-field branch must dismiss it
                // before showing its warning. The final true makes it an indeterminate spinner.
                pd = ProgressDialog.show(LoginActivity.this, "", getString(R.string.wait), true);
                String usr = dihp.getText().toString();
                String pwd = pin.getText().toString();
                // TextUtils.isEmpty is true for null or zero length. A field holding only spaces
                // passes and is sent as typed.
                if (TextUtils.isEmpty(usr) || TextUtils.isEmpty(pwd)) {
                    pd.dismiss();
                    new AlertDialog.Builder(LoginActivity.this)
                            .setTitle(R.string.warning)
                            .setMessage(R.string.error_invalid_field)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                } else {
                    // The request is built with the application context rather than the activity.
                    // The two listeners below receive its success or failure.
                    RequestDispatcher.getInstance(LoginActivity.this).addToRequestQueue(HttpRequest.login(getApplicationContext(),
                            usr,
                            pwd,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // The response carries the session tokens, so its body is not logged
                                    Log.d(LoginActivity.class.getSimpleName(), "Login response received");
                                    pd.dismiss();
                                    // Only a true result from setTokens moves on to HomeActivity.
                                    // finish() takes this screen off the back stack, so Back from
                                    // home does not return to login. A screen destroyed meanwhile
                                    // has no window left for the warning.
                                    if(dataManager.setTokens(response)){
                                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                    else if (!isDestroyed()){
                                        new AlertDialog.Builder(LoginActivity.this)
                                                .setTitle(R.string.warning)
                                                .setMessage(R.string.error_invalid_account)
                                                .setCancelable(false)
                                                .setPositiveButton(android.R.string.ok, null)
                                                .show();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    pd.dismiss();
                                    // Only errors that carry an HTTP response, on a screen not yet
                                    // destroyed, show a dialog.
                                    // Status 400 is reported as a wrong username or password. Any
                                    // other status logs the error and its body, then shows the
                                    // server error.
                                    if (error.networkResponse != null && !isDestroyed()) {
                                        // Holds the decoded body only on the non-400 branch, where
                                        // it is logged.
                                        String resp = null;
                                        if (error.networkResponse.statusCode == 400) {
                                            new AlertDialog.Builder(LoginActivity.this)
                                                    .setTitle(R.string.warning)
                                                    .setMessage(R.string.error_username_password)
                                                    .setCancelable(false)
                                                    .setPositiveButton(android.R.string.ok, null)
                                                    .show();
                                        }
                                        else {
                                            Log.e(LoginActivity.class.getSimpleName(), "Error", error);
                                            try {
                                                // Decodes the raw response bytes as UTF-8. Every
                                                // Java platform must support that charset, so the
                                                // catch is not expected to run.
                                                resp = new String(error.networkResponse.data, "UTF-8");
                                                Log.e("ERRORE", resp);
                                                new AlertDialog.Builder(LoginActivity.this)
                                                        .setTitle(R.string.warning)
                                                        .setMessage(R.string.error_server_login)
                                                        .setCancelable(false)
                                                        .setPositiveButton(android.R.string.ok, null)
                                                        .show();
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }));
                }
            }
        });

        // Starts the reset screen without finishing this one, so Back from there returns to login.
        pinForgotten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy(){
        // pd is still null if login was never tapped. Dismissing here keeps a showing dialog from
        // outliving this activity's window.
        if(pd!= null) pd.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        // Calls finish directly instead of the default Back handling, closing the login screen.
        finish();
    }

    private void displayError(Exception e){
        Log.e(TAG, "Error", e);
    }

    /**
     * Needs the currently focused view, because its window token names the window whose keyboard
     * is hidden. With no focus there is nothing to hide. HIDE_NOT_ALWAYS leaves a keyboard open if
     * the user forced it open explicitly.
     */
    private void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
