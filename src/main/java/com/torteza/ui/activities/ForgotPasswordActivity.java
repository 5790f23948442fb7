/*
 * Password reset form: the button reads the two fields, rejects empty input with a warning, and
 * otherwise queues a reset request through the shared RequestDispatcher. Both the success and the
 * error callbacks reduce the outcome to a code for alertMessage: 0 for success, 1 for HTTP 404, 2
 * for HTTP 409 and 3 for anything else. Touching the background layout hides the soft keyboard.
 */
package com.torteza.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torteza.R;
import com.torteza.request.HttpRequest;
import com.torteza.request.RequestDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        ConstraintLayout constraintLayout = findViewById(R.id.costraint_layout_forgot);
        Button button_reset = this.findViewById(R.id.button_reset_password);
        button_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The views are looked up on each click, so the text is read at the moment of the
                // tap.
                EditText ghsEdit = ForgotPasswordActivity.this.findViewById(R.id.edit_text_dihp_number);
                EditText mailEdit = ForgotPasswordActivity.this.findViewById(R.id.exit_text_e_mail);
                String ghns = ghsEdit.getText().toString();
                String mail = mailEdit.getText().toString();
                // Both fields are required; isEmpty is true only for empty text, so a lone space
                // passes the check and is sent.
                if(TextUtils.isEmpty(ghns) || TextUtils.isEmpty(mail)) {
                    // Not cancelable, so only OK closes the warning, and nothing is sent.
                    new AlertDialog.Builder(ForgotPasswordActivity.this)
                            .setTitle(R.string.warning)
                            .setMessage(R.string.error_invalid_field)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }else {
                    RequestDispatcher.getInstance(ForgotPasswordActivity.this).addToRequestQueue(HttpRequest.resetPassword(ghns, mail, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(ForgotPasswordActivity.class.getSimpleName(), response);
                            // Starts false so that a body that is not JSON, or that lacks a usable
                            // "successful" value, is reported as code 3.
                            boolean success = false;
                            try {
                                JSONObject obj = new JSONObject(response);
                                // getBoolean throws JSONException when the key is missing or
                                // cannot be read as a boolean, which lands in the catch with
                                // success still false.
                                success = obj.getBoolean("successful");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if(success){
                                alertMessage(0);
                            } else {
                                alertMessage(3);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(ForgotPasswordActivity.class.getSimpleName(), "Error", error);
                            // networkResponse is null for failures with no HTTP reply, such as a
                            // timeout or no connection, and those fall to code 3; status 404 gives
                            // code 1 and 409 gives code 2.
                            if(error.networkResponse != null && error.networkResponse.statusCode == 404){
                                alertMessage(1);
                            } else if (error.networkResponse != null && error.networkResponse.statusCode == 409){
                                alertMessage(2);
                            }else{
                                alertMessage(3);
                            }

                        }
                    }));
                }
            }
        });

        // Hides the keyboard on any touch of the layout; returning false leaves the event
        // unconsumed so normal touch handling continues.
        constraintLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideSoftKeyboard(ForgotPasswordActivity.this);
                return false;
            }
        });
    }


    private void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();

        // With no focused view there is no window token to pass, so nothing is hidden.
        if (focusedView != null) {
            // HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED on screen.
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void alertMessage(int id){
        // A screen destroyed while the request ran has no window left for the dialog.
        if (isDestroyed()) {
            return;
        }
        // For code 0, OK opens LoginActivity and finishes this screen; the dialog is cancelable,
        // so dismissing it another way leaves the user here.
        if(id == 0){
            new AlertDialog.Builder(ForgotPasswordActivity.this)
                    .setTitle(R.string.info)
                    .setMessage(R.string.confirm_change_password)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                            ForgotPasswordActivity.this.startActivity(intent);
                            ForgotPasswordActivity.this.finish();
                        }
                    })
                    .create()
                    .show();
        }else{
            String message;
            // Codes 1 and 2 have their own messages, while 3 and any unknown code share the
            // generic one, e.g. alertMessage(7) shows the same text as alertMessage(3).
            switch (id){
                case 1:
                    message = this.getString(R.string.error_forgot_password);
                    break;
                case 2:
                    message = this.getString(R.string.error_has_request);
                    break;
                case 3:
                    message = this.getString(R.string.error_generic_change_pin);
                    break;
                default:
                    message = this.getString(R.string.error_generic_change_pin);
            }

            // The error dialog offers only a cancel button and leaves the form as typed, so the
            // user can send again.
            new AlertDialog.Builder(ForgotPasswordActivity.this)
                    .setTitle(R.string.error)
                    .setMessage(message)
                    .setNegativeButton(android.R.string.cancel, null)
                    .create()
                    .show();
        }
    }
}
