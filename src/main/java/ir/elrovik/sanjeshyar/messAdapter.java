/*
 * Shows a list of messGeter as mess_item rows, one per entry, with the message text and its date
 * exactly as the back end sent them, unformatted.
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

public class messAdapter extends RecyclerView.Adapter<messAdapter.ViewHolder> {
    Context context;
    List<messGeter> items;

    public messAdapter(List<messGeter> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row itself.
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.mess_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Rows are filled by position, so the order of items is the order on screen.
        final messGeter geter = items.get(position);

        holder.mess.setText(geter.getMess());
        holder.date.setText(geter.getDate());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds both TextViews once per row, so each bind only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mess, date;

        public ViewHolder(View itemView) {
            super(itemView);

            mess = itemView.findViewById(R.id.mItemText);
            date = itemView.findViewById(R.id.mItemDate);
        }
    }
}
