/*
 * Shows one exam record passed in through the launching Intent, together with the signed-in user's
 * name, identifier and birth date read from UserDataManager. onCreate registers the observer on
 * the DetailViewModel before handing it the exam. It also draws a passed exam at once, so the
 * screen fills without waiting on the view model. fillExamData is the only place exam views are
 * bound, and it can run more than once; each run builds a fresh adapter and click listener that
 * replace the previous ones. The toolbar up arrow pops the fragment back stack and then runs the
 * default back handling.
 */
package com.torteza.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteza.R;
import com.torteza.db.ExamWithResultWithResultExam;
import com.torteza.ui.adapters.ExamAdapter;
import com.torteza.utils.UserDataManager;
import com.torteza.utils.Utils;
import com.torteza.viewmodels.DetailViewModel;

public class DetailActivity extends AppCompatActivity {

    private DetailViewModel viewModel;
    private RecyclerView recyclerViewResultExam;

    /**
     * Forwards every exam the view model publishes to fillExamData; it is registered in onCreate
     * with this activity as lifecycle owner.
     */
    private Observer<ExamWithResultWithResultExam> observer = new Observer<ExamWithResultWithResultExam>() {
        @Override
        public void onChanged(ExamWithResultWithResultExam exam) {
            fillExamData(exam);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The provider is scoped to this activity, so the same view model instance comes back
        // across configuration changes of this screen.
        this.viewModel = new ViewModelProvider(this).get(DetailViewModel.class);

        Intent intent = getIntent();
        // Null when no "exam" extra was supplied; then only the user block below is filled and no
        // exam views are bound.
        ExamWithResultWithResultExam exam = (ExamWithResultWithResultExam)intent.getSerializableExtra("exam");

        // Observing before updateExam is called means any value that call publishes reaches
        // fillExamData.
        viewModel.getUpdatedExam().observe(DetailActivity.this, observer);
        viewModel.updateExam(exam);

        // Draws the passed exam right away; with the observer also active, fillExamData may run
        // twice for the same data, which only rebinds the same views.
        if(exam != null){
            this.fillExamData(exam);
        }

        UserDataManager dataManager = UserDataManager.getInstance(DetailActivity.this);
        TextView name = findViewById(R.id.text_view_detail_user_full_name);
        TextView personal_id = findViewById(R.id.text_view_detail_user_personal_id);
        TextView birthday = findViewById(R.id.text_view_detail_user_day_of_birth);
        name.setText(dataManager.getFullName());
        // The stored type string is compared with each enum constant's toString(); a match shows
        // that label, a space, then the identifier, e.g. GHS with identifier 123 gives the GHS
        // label followed by " 123". Any other type shows the bare identifier.
        if(dataManager.getUserIdentifierType().equals(UserDataManager.UserIdentifierType.GHS.toString())){
            personal_id.setText(this.getString(R.string.label_ghs) + ' ' + dataManager.getUserIdentifier());
        } else if (dataManager.getUserIdentifierType().equals(UserDataManager.UserIdentifierType.PERSONAL_ID.toString())){
            personal_id.setText(this.getString(R.string.label_personalid) + ' ' + dataManager.getUserIdentifier());
        } else if (dataManager.getUserIdentifierType().equals(UserDataManager.UserIdentifierType.PASSPORT_ID.toString())){
            personal_id.setText(this.getString(R.string.label_passportid) + ' ' + dataManager.getUserIdentifier());
        }else{
            personal_id.setText(dataManager.getUserIdentifier());
        }
        birthday.setText(dataManager.getKeyDateOfBirth());
    }


    private void fillExamData(ExamWithResultWithResultExam exam){
        // Set visible on every bind, so the exam block shows once any exam has been bound.
        findViewById(R.id.linear_layout_detail_exam_info).setVisibility(View.VISIBLE);
        TextView transaction_id = findViewById(R.id.text_view_detail_transaction_id);
        ImageView transaction_qrcode = findViewById(R.id.image_view_detail_qr_transaction_id);
        TextView authorithy = findViewById(R.id.text_view_detail_authority);
        TextView date_rilascio = findViewById(R.id.text_data_release_authority_detail);

        recyclerViewResultExam = findViewById(R.id.recycler_exam_detail);
        // A new adapter over exam.resultList is built on every call and replaces the one set by an
        // earlier call.
        ExamAdapter examAdapter = new ExamAdapter(DetailActivity.this, exam.resultList);

        // A fixed size lets RecyclerView skip re-measuring itself when the adapter contents
        // change.
        recyclerViewResultExam.setHasFixedSize(true);
        recyclerViewResultExam.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerViewResultExam.setAdapter(examAdapter);
        recyclerViewResultExam.setNestedScrollingEnabled(true);

        transaction_id.setText(exam.exam.transactionId);
        authorithy.setText(exam.exam.authorityName);
        String date = Utils.changeDateFormat(exam.exam.examDate);
        date_rilascio.setText(date);
        // bcNet picks the explorer host for both the QR code and the tap link: 0 uses the main
        // explorer, any other value the testnet one.
        int bcnet = exam.exam.bcNet;
        if(bcnet == 0){
            // The QR code encodes the full explorer page for the transaction id, so scanning it
            // opens the same page that tapping the id opens.
            Bitmap bitmap = Utils.createQRCode(this,String.format("https://explore.vechain.org/transactions/%s#info",exam.exam.transactionId));
            transaction_qrcode.setImageBitmap(bitmap);
        } else{
            Bitmap bitmap = Utils.createQRCode(this,String.format("https://explore-testnet.vechain.org/transactions/%s#info",exam.exam.transactionId));
            transaction_qrcode.setImageBitmap(bitmap);
        }

        // Set on each bind, so a later call replaces this listener; bcnet is captured from the
        // exam of this call.
        transaction_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the id back from the tapped view, which holds the exam.exam.transactionId
                // set above.
                String transaction_id = ((TextView)view).getText().toString();
                if(bcnet == 0){
                    Intent webIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(String.format("https://explore.vechain.org/transactions/%s#info", transaction_id)));
                    startActivity(webIntent);
                }else{
                    Intent webIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(String.format("https://explore-testnet.vechain.org/transactions/%s#info", transaction_id)));
                    startActivity(webIntent);
                }

            }
        });
    }



    /**
     * Handles the toolbar up button
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Only the up arrow is handled here; super still runs afterward and its return value is
        // passed back.
        if (id == android.R.id.home) {
            backAtFragment();
        }
        return super.onOptionsItemSelected(item);
    }


    private void backAtFragment(){
        // popBackStack only queues the pop; super.onBackPressed then hands over to the default
        // back handling.
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack();
        super.onBackPressed();
    }
}
