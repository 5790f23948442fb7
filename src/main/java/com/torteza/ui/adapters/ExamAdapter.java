/*
 * Fills a RecyclerView with ResultWithResultExam rows. Each row shows the category underlined and
 * the sample date passed through Utils.changeDateFormat. Below them sits a nested vertical list
 * driven by a fresh ExamResultAdapter over that row's resultExamList. The list comes from the
 * constructor or from setExams, which redraws every row; a null list gives zero rows.
 */
package com.torteza.ui.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteza.R;
import com.torteza.db.ResultExam;
import com.torteza.db.ResultWithResultExam;
import com.torteza.utils.Utils;

import java.util.List;

public class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.ViewHolder> {

    private Context context;

    private List<ResultWithResultExam> examsList;

    public ExamAdapter(Context context, List<ResultWithResultExam> examsList) {

        this.context = context;
        this.examsList = examsList;
    }

    @NonNull
    @Override
    public ExamAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View layout = LayoutInflater.from(context).inflate(R.layout.item_recycle_exam, parent, false);
        return new ExamAdapter.ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ExamAdapter.ViewHolder holder, int position) {

        holder.txtExamCategory.setText(examsList.get(position).result.category);
        // ORs the underline bit into the existing flags, so other paint settings stay. Repeating
        // it on a reused row changes nothing.
        holder.txtExamCategory.setPaintFlags(holder.txtExamCategory.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        holder.txtExamDate.setText(Utils.changeDateFormat(examsList.get(position).result.sampleDate));

        List<ResultExam> resultExamList = examsList.get(position).resultExamList;
        // A new inner adapter on every bind makes a recycled row show its own results, not those
        // of the item it held before.
        ExamResultAdapter adapter = new ExamResultAdapter(context, resultExamList);
        // Tells the inner RecyclerView that adapter content changes do not alter its own size.
        holder.recyclerViewResultExam.setHasFixedSize(true);
        holder.recyclerViewResultExam.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        holder.recyclerViewResultExam.setAdapter(adapter);
        holder.recyclerViewResultExam.setNestedScrollingEnabled(true);
    }

    @Override
    public int getItemCount() {

        // A null list is shown as empty instead of failing on size().
        if (examsList != null)
            return examsList.size();
        else return 0;
    }

    /**
     * Caches the row's views, looked up once per inflated layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtExamCategory, txtExamDate;
        private ResultWithResultExam exam;
        private RecyclerView recyclerViewResultExam;

        public ViewHolder(View itemView) {
            super(itemView);

            txtExamCategory = itemView.findViewById(R.id.type_exam);
            txtExamDate = itemView.findViewById(R.id.date_exam);
            recyclerViewResultExam = itemView.findViewById(R.id.recycler_result_exam);
        }

        void bind(ResultWithResultExam exam) {
            this.exam = exam;
        }
    }

    public void setExams(List<ResultWithResultExam> list){

        examsList = list;
        // Rebinds every visible row, with no per-item change animations.
        notifyDataSetChanged();
    }
}
