/*
 * Builds a right-to-left screen of tabs from a subclass's titles and one fragment per position.
 * Selecting a tab builds a new fragment through page() and swaps it into panelFrame. A tab's index
 * goes straight to page(), so both methods must list the screens in the same order.
 */
package ir.elrovik.sanjeshyar;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

// A user's panel: one tab a screen, the chosen screen's fragment in panelFrame
public abstract class Panel extends AppCompatActivity {

    abstract String[] titles();

    abstract Fragment page(int position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel);

        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        TabLayout tabs = findViewById(R.id.tabs);
        for (String title : titles()) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener is added after the tabs, so the first tab's automatic selection fires
        // nothing and show(0) fills the frame; on recreation the fragment manager restores the
        // shown fragment instead.
        if (savedInstanceState == null) {
            show(0);
        }
    }

    void show(int position) {
        getSupportFragmentManager().beginTransaction().replace(R.id.panelFrame, page(position)).commit();
    }
}
