/*
 * Main screen after sign-in: a navigation drawer over a NavController with four top-level
 * destinations, plus a drawer header filled from UserDataManager. Before building the UI, onCreate
 * starts three jobs: a token refresh driven by the view model's token-validity value, an upload of
 * any stored notification token, and an exam download when the view model holds none. The options
 * menu triggers another exam download or a confirmed logout; on server success the logout wipes
 * local user data and exams and returns to LoginActivity. Every network call goes through the
 * shared RequestDispatcher queue, and results arrive in the listener callbacks.
 */
package com.torteza.ui.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torteza.R;
import com.torteza.request.HttpRequest;
import com.torteza.request.RequestDispatcher;
import com.torteza.utils.UserDataManager;
import com.torteza.viewmodels.TrustedExamViewModel;
import com.google.android.material.navigation.NavigationView;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

    /**
     * Kept as a field because onSupportNavigateUp needs the same top-level set that onCreate
     * builds.
     */
    private AppBarConfiguration appBarConfiguration;
    /**
     * Source of the tokens and user details; the refresh, notification and header code in onCreate
     * all read from it.
     */
    UserDataManager dataManager;
    private ProgressDialog pd;
    private TrustedExamViewModel viewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        dataManager = UserDataManager.getInstance(HomeActivity.this);
        viewModel = new ViewModelProvider(this).get(TrustedExamViewModel.class);

        // Runs each time the validity value changes while this activity is started; only false
        // starts a refresh, and true does nothing.
        viewModel.isTokenValid().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean valid) {
               if(!valid) {
                   // Sends the stored refresh token; on success setTokens replaces the stored
                   // tokens, with no visible change on screen.
                   RequestDispatcher.getInstance(HomeActivity.this).addToRequestQueue(HttpRequest.refresh(dataManager.getRefreshToken(), new Response.Listener<JSONObject>() {
                       @Override
                       public void onResponse(JSONObject response) {
                           Log.d(LaunchActivity.class.getSimpleName(), "Tokens refreshed");
                           dataManager.setTokens(response);
                       }
                   }, new Response.ErrorListener() {
                       @Override
                       public void onErrorResponse(VolleyError error) {
                           Log.e(LaunchActivity.class.getSimpleName(), "Error", error);
                           // A screen destroyed while the refresh ran has no window for the dialog.
                           if (isDestroyed()) {
                               return;
                           }
                           // Not cancelable: OK sends the user to login and closes home, while
                           // Cancel keeps them here without new tokens.
                           new AlertDialog.Builder(HomeActivity.this)
                                   .setTitle(R.string.warning)
                                   .setMessage(R.string.error_expired_session)
                                   .setCancelable(false)
                                   .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialogInterface, int i) {
                                           Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                                           HomeActivity.this.startActivity(intent);
                                           HomeActivity.this.finish();
                                       }
                                   })
                                   .setNegativeButton(android.R.string.cancel, null)
                                   .show();
                       }
                   }));
               }
            }
        });


        // The notification token is uploaded only when one is stored; null or empty skips the
        // request.
        String notificationToken = dataManager.getNotificationToken();
        if(!TextUtils.isEmpty(notificationToken)) {
            RequestDispatcher.getInstance(HomeActivity.this).addToRequestQueue(HttpRequest.notification(getApplicationContext(), notificationToken, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d(LoginActivity.class.getSimpleName(), response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are only logged: the body is decoded when the server replied, and
                    // requests that got no reply log nothing.
                    try {
                        if (error.networkResponse != null) {
                            // The String(byte[], String) constructor declares
                            // UnsupportedEncodingException even though UTF-8 is always available,
                            // hence the catch.
                            String e = new String(error.networkResponse.data, "UTF-8");
                            Log.e("ERRORE", e);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }));
        }


        // getValue is null until the exam data holds a value, and empty means no exams are stored;
        // either case triggers updateData, while a view model kept across rotation with exams
        // skips the download.
        if(viewModel.getAllExams().getValue() == null || viewModel.getAllExams().getValue().isEmpty()){
            viewModel.updateData(HomeActivity.this);
        }



        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_summary, R.id.nav_certificate_history, R.id.nav_privacy_policy, R.id.nav_terms_conditions)
                .setDrawerLayout(drawer)
                .build();
        // Needs the nav_host_fragment view from activity_home, so it must come after
        // setContentView.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // The action bar shows the drawer button on the four top-level destinations and an up
        // arrow on the others.
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        // Selecting a drawer item navigates to the destination with the same ID.
        NavigationUI.setupWithNavController(navigationView, navController);

        // The first header view holds the name, birth date and identifier fields filled below.
        View current_view = navigationView.getHeaderView(0);

        TextView name = current_view.findViewById(R.id.text_view_user_full_name);
        TextView birthday = current_view.findViewById(R.id.text_view_user_date_of_birth);
        TextView personal_id = current_view.findViewById(R.id.text_view_user_personal_id);

        name.setText(dataManager.getFullName());
        // Same rule as in DetailActivity: a known type string gets its label and a space before
        // the identifier, and any other type shows the bare identifier.
        if(dataManager.getUserIdentifierType().equals(UserDataManager.UserIdentifierType.GHS.toString())){
            personal_id.setText(this.getString(R.string.label_ghs) + ' ' + dataManager.getUserIdentifier());
        } else if (dataManager.getUserIdentifierType().equals(UserDataManager.UserIdentifierType.PERSONAL_ID.toString())){
            personal_id.setText(this.getString(R.string.label_personalid) + ' ' + dataManager.getUserIdentifier());
        } else if (dataManager.getUserIdentifierType().equals(UserDataManager.UserIdentifierType.PASSPORT_ID.toString())){
            personal_id.setText(this.getString(R.string.label_passportid) + ' ' + dataManager.getUserIdentifier());
        } else{
            personal_id.setText(dataManager.getUserIdentifier());
        }

        birthday.setText(dataManager.getKeyDateOfBirth());
}

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // navigateUp opens the drawer on a top-level destination and pops the navigation stack
        // otherwise; super handles the case where neither applies.
        return NavigationUI.navigateUp(navController, appBarConfiguration)
                || super.onSupportNavigateUp();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_home_options, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id== R.id.update_exams){
            // An indeterminate progress dialog that is dismissed as soon as updateData returns, so
            // it shows only for the length of that call.
            pd = ProgressDialog.show(this, "", getString(R.string.wait), true);
            viewModel.updateData(HomeActivity.this);
            pd.dismiss();
            return true;
        }else if(id == R.id.logout){
            // Asks for confirmation first; the logout request is sent only after OK, and Cancel
            // just closes the dialog.
            AlertDialog alertDialog = new AlertDialog.Builder(HomeActivity.this)
                    .setTitle(R.string.menu_logout)
                    .setMessage(R.string.label_logout)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            RequestDispatcher.getInstance(HomeActivity.this).addToRequestQueue(HttpRequest.logout(getApplicationContext(), new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // Local data is cleared only after the server accepts the
                                    // logout: stored user data first, then all exams through the
                                    // view model, then login opens and home closes.
                                    UserDataManager.getInstance(HomeActivity.this).clear();
                                    viewModel.deleteAll();
                                    //FORWADR A LoginActivity
                                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                                    HomeActivity.this.startActivity(intent);
                                    HomeActivity.this.finish();
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A failed logout keeps all local data and leaves the user on
                                    // this screen; only the error body is logged.
                                    try {
                                        if(error.networkResponse != null) {
                                            String test = new String(error.networkResponse.data, "UTF-8");
                                            Log.e("ERRORE", test);
                                        }
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }));
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            alertDialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void displayError(Exception e){
            Log.e("Logout error", "Error", e);
    }
}
