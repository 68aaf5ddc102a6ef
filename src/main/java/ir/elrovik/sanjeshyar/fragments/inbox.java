/*
 * Fetches messages from the inbox endpoint and shows them in a list. onViewCreated attaches an
 * InboxAdapter over items and calls Load once. Load posts with no body parameters. For each
 * element of the returned JSON array it appends one messGeter built from the mess and id keys,
 * with null as the third value.
 */
package ir.elrovik.sanjeshyar.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.google.android.material.snackbar.Snackbar;

import ir.elrovik.sanjeshyar.AppUrls;
import ir.elrovik.sanjeshyar.InboxAdapter;
import ir.elrovik.sanjeshyar.R;
import ir.elrovik.sanjeshyar.messGeter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class inbox extends Fragment {
    RecyclerView recy;
    private InboxAdapter adapter;
    ArrayList<messGeter> items = new ArrayList<>();

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inbox, container, false);
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The RecyclerView is found through the activity, so recy10 must be in the activity's
        // hierarchy once this view is attached.
        recy = getActivity().findViewById(R.id.recy10);
        adapter = new InboxAdapter(items, getActivity());
        recy.setLayoutManager(new LinearLayoutManager(getContext()));
        recy.setAdapter(adapter);
        // Load runs after the adapter is set, because its response handler calls
        // notifyDataSetChanged on it.
        Load();
    }

    public void Load() {
        AndroidNetworking.post(AppUrls.home + AppUrls.ShowInbox)
                .setTag("SHOWMESSAGES")
                .build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse( JSONArray response) {
                try {
                    // A missing mess or id key throws, which stops the loop and keeps the messages
                    // added before it.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject obj = response.getJSONObject(i);
                        String mess = obj.getString("mess");
                        String id = obj.getString("id");
                        messGeter geter = new messGeter(id, mess, null);
                        items.add(geter);
                        adapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onError( ANError anError) {
                // Avoids building a snackbar after the fragment has left its activity, when
                // getActivity() is null.
                if (getActivity() != null)
                    Snackbar.make(recy, "خطایی در اتصال به سرور رخ داد !", Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
