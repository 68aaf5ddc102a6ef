/*
 * Shows a list of azGeter as az_item rows, one per entry. Each row shows the quiz name alone, then
 * the teacher, lesson, pass mark and time, each after a fixed label.
 */
package ir.elrovik.sanjeshyar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class azAdapter extends RecyclerView.Adapter<azAdapter.ViewHolder> {
    Context context;
    List<azGeter> items;

    public azAdapter(List<azGeter> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.az_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final azGeter geter = items.get(position);

        holder.name.setText(geter.getName());
        holder.teacher.setText("معلم: " + geter.getTName());
        holder.dars.setText("درس: " + geter.getDars());
        // Concatenating a float prints a decimal part: a pass mark of 10 shows as 10.0, and 12.5
        // shows as 12.5.
        holder.ghaboli.setText("نمره قبولی: " + geter.getGhaboli());
        // time is an int, so it prints with no decimal part: 30 appears as 30 between the label
        // and the unit.
        holder.time.setText("زمان: " + geter.getTime() + " دقیقه");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the five TextViews once per row, so binding only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, teacher, dars, ghaboli, time;

        public ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.azName);
            teacher = itemView.findViewById(R.id.azTeacher);
            dars = itemView.findViewById(R.id.azDars);
            ghaboli = itemView.findViewById(R.id.azGhaboli);
            time = itemView.findViewById(R.id.azTime);
        }
    }
}
