/*
 * Lists ExamWithResultWithResultExam items, each row showing a formatted certificate date, the
 * result categories joined by " - ", a version label and a status icon. The icon is picked from
 * the trusted value and from whether the expiration date has already passed. Each holder remembers
 * the item it last bound, so a tap opens DetailActivity with that item as the "exam" extra. The
 * list starts empty, so no rows appear until setExams supplies data and triggers a full redraw.
 */
package com.torteza.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torteza.R;
import com.torteza.db.ExamWithResultWithResultExam;
import com.torteza.db.ResultWithResultExam;
import com.torteza.ui.activities.DetailActivity;
import com.torteza.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ExamListAdapter extends RecyclerView.Adapter<ExamListAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private List<ExamWithResultWithResultExam> examsList;

    public ExamListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // An empty list keeps getItemCount and binding valid before setExams is first called.
        examsList = Collections.emptyList();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = inflater.inflate(R.layout.item_exam, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // All per-row work is in the holder's bind.
        holder.bind(examsList.get(position));
    }

    @Override
    public int getItemCount() {
        return examsList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView txtCertificateType, txtCertificateDate, txtCertificateVersion;
        private ImageView imgCertificateStatus;
        /**
         * Replaced on every bind, so a recycled holder's click sends the item it currently shows.
         */
        private ExamWithResultWithResultExam exam;

        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            txtCertificateType = itemView.findViewById(R.id.text_view_exam_type);
            txtCertificateDate = itemView.findViewById(R.id.text_view_certificate_date);
            txtCertificateVersion = itemView.findViewById(R.id.text_view_certificate_version);
            imgCertificateStatus = itemView.findViewById(R.id.image_view_certificate_status);
        }

        public void onClick(View view){

            Context context = view.getContext();
            Intent intent = new Intent(context, DetailActivity.class);
            // Passing the object as an extra compiles only because its type is Parcelable or
            // Serializable.
            intent.putExtra("exam",exam);
            context.startActivity(intent);
        }

        void bind(ExamWithResultWithResultExam exam) {

            this.exam = exam;
            // The reformatted exam date is inserted as the format argument of label_certificate.
            txtCertificateDate.setText(itemView.getContext().getString(R.string.label_certificate, Utils.changeDateFormat(exam.exam.examDate)));
            // One category per result, in list order. Categories "A" and "B" become "A - B", and
            // an empty resultList gives an empty string.
            List<String> typeList= new ArrayList<>();
            for (ResultWithResultExam result: exam.resultList){
                typeList.add(result.result.category);
            }
            String types= TextUtils.join(" - ", typeList);
            txtCertificateType.setText(types);
            txtCertificateVersion.setText(itemView.getContext().getString(R.string.label_version_number, exam.exam.version));

            // trusted: 0 = pending, 1 = not verified, 2 = verified
            Date today= new Date();
            // An expiration date strictly earlier than now picks the "_dis" icon set; otherwise
            // the plain set is used. For example, an expired exam with trusted 2 gets
            // ic_transaction_verified_dis. A date equal to now counts as not expired.
            if(Utils.dateFromIsoString(exam.exam.expirationDate).before(today)){
                if(exam.exam.trusted==1){
                    imgCertificateStatus.setImageResource (R.drawable.ic_transaction_not_verified_dis);
                }
                else if(exam.exam.trusted==2){
                    imgCertificateStatus.setImageResource(R.drawable.ic_transaction_verified_dis);
                }
                else if(exam.exam.trusted==0){
                imgCertificateStatus.setImageResource(R.drawable.ic_transaction_pending_dis);
                }
            }
            else{
                if(exam.exam.trusted==1){
                    imgCertificateStatus.setImageResource (R.drawable.ic_transaction_not_verified);
                }
                else if(exam.exam.trusted==2){
                    imgCertificateStatus.setImageResource(R.drawable.ic_transaction_verified);
                }
                else if(exam.exam.trusted==0){
                    imgCertificateStatus.setImageResource(R.drawable.ic_transaction_pending);
                }
            }
        }
    }

    public void setExams(List<ExamWithResultWithResultExam> list){

        examsList = list;
        notifyDataSetChanged();
    }
}
