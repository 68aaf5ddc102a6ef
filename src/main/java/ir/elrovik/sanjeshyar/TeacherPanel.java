/*
 * Gives the teacher panel six tabs, matched to page() by index: 1 addStud, 2 addQuiz, 3 contents,
 * 4 quizs, 5 chpass.
 */
package ir.elrovik.sanjeshyar;

import androidx.fragment.app.Fragment;

import ir.elrovik.sanjeshyar.fragments.addQuiz;
import ir.elrovik.sanjeshyar.fragments.addStud;
import ir.elrovik.sanjeshyar.fragments.chpass;
import ir.elrovik.sanjeshyar.fragments.contents;
import ir.elrovik.sanjeshyar.fragments.quizs;
import ir.elrovik.sanjeshyar.fragments.stud;

public class TeacherPanel extends Panel {

    @Override
    String[] titles() {
        return new String[]{"دانش آموزان", "افزودن دانش آموز", "افزودن آزمون", "فایل ها", "پیام ها", "تغییر کلمه عبور"};
    }

    @Override
    Fragment page(int position) {
        switch (position) {
            case 1:
                return new addStud();
            case 2:
                return new addQuiz();
            case 3:
                return new contents();
            case 4:
                return new quizs();
            case 5:
                return new chpass();
            // Position 0 and any index outside 1 to 5 land here, so page() never returns null.
            default:
                return new stud();
        }
    }
}
