/*
 * Builds the home summary from two sources: personal details read from the shared preferences
 * store when the view is created, and the most recent exam delivered by the view model's LiveData.
 * The observer registered in onCreateView fills the exam block, its results list and a QR code for
 * the transaction's explorer page, or shows a placeholder when there is no exam. The results
 * RecyclerView field is assigned in onViewCreated and then used by that observer. The transaction
 * id's click handler reads the same LiveData's current value to choose between the main-network
 * and testnet explorer pages.
 */
package com.torteza.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteza.R;
import com.torteza.db.ExamWithResultWithResultExam;
import com.torteza.db.ResultWithResultExam;
import com.torteza.ui.adapters.ExamAdapter;
import com.torteza.utils.UserDataManager;
import com.torteza.utils.Utils;
import com.torteza.viewmodels.TrustedExamViewModel;

/**
 * Displays the user's personal data and the latest exam
 */
public class SummaryFragment extends Fragment {

    private TrustedExamViewModel viewModel;
    /**
     * Assigned in onViewCreated; the exam observer builds and attaches a new adapter to it on each
     * delivery.
     */
    private RecyclerView recyclerViewResultExam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // Scoped to this fragment, so other fragments that ask for the same class get their own
       // instance.
       viewModel = new ViewModelProvider(this).get(TrustedExamViewModel.class);
       // With the view lifecycle as owner, the observer is removed when the view is destroyed, so
       // recreating the view does not stack observers.
       viewModel.getLastExam().observe(getViewLifecycleOwner(), new Observer<ExamWithResultWithResultExam>() {
            @Override
            public void onChanged(ExamWithResultWithResultExam exam) {
                if (exam != null) {
                    // The two sections swap visibility: an exam hides the no-exam placeholder and
                    // shows the info block.
                    getView().findViewById(R.id.linear_layout_no_exam).setVisibility(View.GONE);
                    getView().findViewById(R.id.linear_layout_exam_info).setVisibility(View.VISIBLE);

                    TextView textViewTransactionId = getView().findViewById(R.id.text_view_transaction_id);

                    TextView textViewAuthority = getView().findViewById(R.id.text_view_authority);
                    TextView textViewExamDate = getView().findViewById(R.id.text_data_release_authority);
                    ImageView imageViewQrCode = getView().findViewById(R.id.image_view_qr_transaction_id);

                    // Only the first result is used here, to log its first key/value pair; the
                    // adapter below receives the full result list.
                    ResultWithResultExam result = exam.resultList.get(0);
                    Log.d("Key ESAME",result.resultExamList.get(0).key);
                    Log.d("Value ESAME",result.resultExamList.get(0).value);
                    //RecyclerView
                    ExamAdapter examAdapter = new ExamAdapter(getContext(),exam.resultList);
                    // A fresh adapter over exam.resultList is created on every delivery, replacing
                    // the previous one.
                    recyclerViewResultExam.setHasFixedSize(true);
                    recyclerViewResultExam.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                    recyclerViewResultExam.setAdapter(examAdapter);
                    recyclerViewResultExam.setNestedScrollingEnabled(true);

                    textViewAuthority.setText(exam.exam.authorityName);
                    textViewExamDate.setText(Utils.changeDateFormat(exam.exam.examDate));
                    textViewTransactionId.setText(exam.exam.transactionId);
                    // bcNet picks the network: 0 encodes the main-network explorer page in the QR
                    // code and any other value the testnet page, with the transaction id filling
                    // the %s placeholder.
                    if(exam.exam.bcNet == 0) {
                        imageViewQrCode.setImageBitmap(Utils.createQRCode(getContext(), String.format("https://explore.vechain.org/transactions/%s#info", exam.exam.transactionId)));
                    } else {
                        imageViewQrCode.setImageBitmap(Utils.createQRCode(getContext(), String.format("https://explore-testnet.vechain.org/transactions/%s#info", exam.exam.transactionId)));
                    }
                } else {
                    // With no exam, the placeholder text and image are set from resources.
                    getView().findViewById(R.id.linear_layout_no_exam).setVisibility(View.VISIBLE);
                    TextView textViewNoExam = getView().findViewById(R.id.text_no_exam);
                    textViewNoExam.setText(R.string.no_exams);
                    ImageView imageView = getView().findViewById(R.id.image_no_exam);
                    imageView.setImageResource(R.drawable.ic_nessun_esame3);

                }
            }
        });
        return inflater.inflate(R.layout.fragment_summary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //get the user info
        UserDataManager userDataManager = UserDataManager.getInstance(getContext());

        // Kept in a field because the exam observer, not this method, fills the list.
        recyclerViewResultExam = view.findViewById(R.id.recycler_exam);

        //views personal info
        TextView textViewUserFullName = view.findViewById(R.id.text_view_user_full_name);
        TextView textViewUserCode = view.findViewById(R.id.text_view_user_personal_id);
        TextView textViewTransactionId = view.findViewById(R.id.text_view_transaction_id);
        TextView textViewUserDateOfBirth = view.findViewById(R.id.text_view_user_date_of_birth);

        //get string from model
        textViewUserFullName.setText(userDataManager.getFullName());
        // The stored type is the enum's name(), written by setUserIdentifierType, and toString()
        // on these constants returns the same text, so each branch prefixes the matching label.
        if(userDataManager.getUserIdentifierType().equals(UserDataManager.UserIdentifierType.GHS.toString())) {
            textViewUserCode.setText(getString(R.string.label_ghs) + " " + userDataManager.getUserIdentifier());
        } else if(userDataManager.getUserIdentifierType().equals(UserDataManager.UserIdentifierType.PERSONAL_ID.toString())) {
            textViewUserCode.setText(getString(R.string.label_personalid) + " " + userDataManager.getUserIdentifier());
        } else if(userDataManager.getUserIdentifierType().equals(UserDataManager.UserIdentifierType.PASSPORT_ID.toString())) {
            textViewUserCode.setText(getString(R.string.label_passportid) + " " + userDataManager.getUserIdentifier());
        } else {
            // Any other stored type shows the bare identifier without a label.
            textViewUserCode.setText(userDataManager.getUserIdentifier());
        }
        textViewUserDateOfBirth.setText(userDataManager.getKeyDateOfBirth());

        //listener on text_view_transaction_id
        textViewTransactionId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Apri un link alla navigazione web
                String transactionId = ((TextView) view).getText().toString();
                // The network comes from the LiveData's current exam rather than from the clicked
                // text, matching the choice made for the QR code.
                if(viewModel.getLastExam().getValue().exam.bcNet == 0) {
                    Intent intent =
                            new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://explore.vechain.org/transactions/%s#info",transactionId)));
                    startActivity(intent);
                } else {
                    Intent intent =
                            new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://explore-testnet.vechain.org/transactions/%s#info",transactionId)));
                    startActivity(intent);
                }
            }
        });
    }
}
