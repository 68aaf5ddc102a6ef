/*
 * Shows a list of StudReciver as stud_item rows, one per entry. Each row shows the name alone,
 * then the user name and password, each after a fixed label. StudAdminAdapter reuses it unchanged.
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

public class StudAdapter extends RecyclerView.Adapter<StudAdapter.ViewHolder> {
    Context context;
    /**
     * Held by reference, so rows change only after the owner edits this list and calls a notify
     * method.
     */
    List<StudReciver> items;

    public StudAdapter(List<StudReciver> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.stud_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final StudReciver reciver = items.get(position);

        holder.name.setText(reciver.getName());
        holder.uname.setText("نام کاربری: " + reciver.getUname());
        holder.pass.setText("کلمه عبور: " + reciver.getPass());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the three TextViews once per row, so each bind only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, uname, pass;

        public ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.stName);
            uname = itemView.findViewById(R.id.stUname);
            pass = itemView.findViewById(R.id.stPass);
        }
    }
}
