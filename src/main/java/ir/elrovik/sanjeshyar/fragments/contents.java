/*
 * Lists all content items for the stored teacher in a pull-to-refresh list. onViewCreated sets the
 * refresh listener, attaches a ContentAdapter over items and makes the first LoadData call. Each
 * swipe calls LoadData again. LoadData empties the list and posts type "~ALL" with teach_id as tID
 * to ShowContentByType.php. It then rebuilds items from the returned JSON array, one ContentGeter
 * per element, and both response paths stop the refresh spinner.
 */
package ir.elrovik.sanjeshyar.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.google.android.material.snackbar.Snackbar;

import ir.elrovik.sanjeshyar.AppUrls;
import ir.elrovik.sanjeshyar.ContentAdapter;
import ir.elrovik.sanjeshyar.ContentGeter;
import ir.elrovik.sanjeshyar.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class contents extends Fragment {
    RecyclerView recy;
    private ContentAdapter adapter;
    SwipeRefreshLayout ref;
    ArrayList<ContentGeter> items = new ArrayList<>();

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contents, container, false);
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AndroidNetworking.initialize(getContext());

        ref = getActivity().findViewById(R.id.ref4);
        // The listener is registered before the adapter exists, but onRefresh can only fire after
        // this method returns, when the adapter is already set.
        ref.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LoadData();
            }
        });
        recy = getActivity().findViewById(R.id.contentRecy);
        adapter = new ContentAdapter(items, getActivity());
        recy.setLayoutManager(new LinearLayoutManager(getContext()));
        recy.setAdapter(adapter);
        // This first load is not started by a swipe, so no refresh spinner is shown for it.
        LoadData();
    }

    private void LoadData() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Emptying the list before the request leaves it blank while loading. The handler clears
        // it again, so a refresh started while another is pending does not duplicate rows.
        items.clear();
        adapter.notifyDataSetChanged();

        AndroidNetworking.post(AppUrls.home + "ShowContentByType.php")
                .addBodyParameter("type", "~ALL")
                .addBodyParameter("tID", sharedPreferences.getString("teach_id",""))
                .setTag("ShowContentByType")
                .build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse( JSONArray response) {
                // Stops the spinner first, so it ends even if parsing below throws.
                ref.setRefreshing(false);
                items.clear();
                adapter.notifyDataSetChanged();

                try {
                    for (int i = 0; i < response.length(); i++) {
                        // Each element must carry name, id, teach_id, type, link and IsStud. A
                        // missing key throws and ends the loop, keeping the rows added before it.
                        JSONObject obj = response.getJSONObject(i);
                        String name = obj.getString("name");
                        String id = obj.getString("id");
                        String teachID = obj.getString("teach_id");
                        String type = obj.getString("type");
                        String link = obj.getString("link");
                        String IsStud=obj.getString("IsStud");
                        ContentGeter item = new ContentGeter(id, name, teachID, type, link,IsStud);
                        items.add(item);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError( ANError anError) {
                ref.setRefreshing(false);
                // Skipped when the fragment is no longer attached, since getActivity() is then
                // null.
                if (getActivity() != null)
                    Snackbar.make(recy, "خطایی در اتصال به سرور رخ داد !", Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
