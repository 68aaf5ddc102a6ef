package ir.elrovik.sanjeshyar;

import android.content.Context;

import java.util.List;

// The teacher's roster: each student as StudAdapter shows it
public class StudAdminAdapter extends StudAdapter {

    public StudAdminAdapter(List<StudReciver> items, Context context) {
        super(items, context);
    }
}
