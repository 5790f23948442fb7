/*
 * Binds each ResultExam of one exam to a row showing its test name and value, with its unit and
 * range. The unit and range views are shown only when those strings are non-empty. ExamAdapter
 * builds one of these per exam row as the adapter of its nested list. A null list gives zero rows.
 */
package com.torteza.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torteza.R;
import com.torteza.db.ResultExam;

import java.util.List;

public class ExamResultAdapter extends RecyclerView.Adapter<ExamResultAdapter.ViewHolder> {

    private Context context;

    private List<ResultExam> resultExams;

    public ExamResultAdapter(Context context, List<ResultExam> resultExams) {
        this.context=context;
        this.resultExams=resultExams;
    }

    @Override
    public ExamResultAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the stored context, which also supplies the range label string in binding.
        View layout= LayoutInflater.from(context).inflate(R.layout.item_result_exam, viewGroup, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull  ExamResultAdapter.ViewHolder holder, int i) {

        holder.txtExamType.setText(resultExams.get(i).testName);
        holder.txtExamValue.setText(resultExams.get(i).value);
        // An empty or null unit hides its view, so a reused row shows no earlier result's unit. The
        // range below follows the same rule.
        if(!TextUtils.isEmpty(resultExams.get(i).unit)){
            holder.txtExamUnit.setVisibility(View.VISIBLE);
            holder.txtExamUnit.setText(resultExams.get(i).unit);
        } else {
            holder.txtExamUnit.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(resultExams.get(i).range)){
            holder.txtExamRange.setVisibility(View.VISIBLE);
            // The range is the format argument of the label_sample_date_exam string resource, not
            // shown as raw text.
            holder.txtExamRange.setText(context.getString(R.string.label_sample_date_exam, resultExams.get(i).range));
        } else {
            holder.txtExamRange.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {

        // A null list is reported as empty instead of failing on size().
        if(resultExams!= null)
            return resultExams.size();
        else return 0;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its enclosing adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView txtExamType, txtExamValue, txtExamUnit, txtExamRange, txtExamVersion, txtExamDate;
        LinearLayout layoutDateAndVersion;

        public ViewHolder(View itemView) {
            super(itemView);

            // The view ids come from item_result_exam and are looked up once per inflated row,
            // then reused on every bind.
            txtExamType = itemView.findViewById(R.id.type_result);
            txtExamValue = itemView.findViewById(R.id.value_result);
            txtExamUnit = itemView.findViewById(R.id.unit_result);
            txtExamRange= itemView.findViewById(R.id.range_result);
            txtExamDate = itemView.findViewById(R.id.sample_date_result);
            txtExamVersion = itemView.findViewById(R.id.version_result);
            layoutDateAndVersion= itemView.findViewById(R.id.date_and_version_result);
        }
    }

}
