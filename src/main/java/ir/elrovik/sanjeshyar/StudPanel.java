/*
 * Gives the student panel three tabs; page() maps position 1 to stud_azmoon, 2 to inbox, and 0 or
 * any other index to stud_content.
 */
package ir.elrovik.sanjeshyar;

import androidx.fragment.app.Fragment;

import ir.elrovik.sanjeshyar.fragments.inbox;
import ir.elrovik.sanjeshyar.fragments.stud_azmoon;
import ir.elrovik.sanjeshyar.fragments.stud_content;

public class StudPanel extends Panel {

    @Override
    String[] titles() {
        return new String[]{"فایل ها", "آزمون ها", "پیام ها"};
    }

    @Override
    Fragment page(int position) {
        switch (position) {
            case 1:
                return new stud_azmoon();
            case 2:
                return new inbox();
            default:
                return new stud_content();
        }
    }
}
