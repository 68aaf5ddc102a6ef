/*
 * Shows a list of messages fetched from the server and lets the user post a new one. onViewCreated
 * wires the RecyclerView to a messAdapter backed by the items list, then calls Load to fill it.
 * The send button posts the typed text with today's date. When the reply contains "ok", the
 * handler clears the list and calls Load again so the new message appears. Every change to items
 * is followed by notifyDataSetChanged so the adapter stays in step with the list.
 */
package ir.elrovik.sanjeshyar.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import ir.elrovik.sanjeshyar.AppUrls;
import ir.elrovik.sanjeshyar.R;
import ir.elrovik.sanjeshyar.messAdapter;
import ir.elrovik.sanjeshyar.messGeter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class quizs extends Fragment {


    public quizs() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_quizs, container, false);
    }

    RecyclerView recy;
    /**
     * Backing list handed to the adapter by reference; Load clears and refills this same instance
     * rather than replacing it, so the adapter sees every change once notified.
     */
    ArrayList<messGeter> items = new ArrayList<>();
    private messAdapter adapter;
    FloatingActionButton sent;
    EditText text;

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before any request below is built so the networking library has a context to work
        // with.
        AndroidNetworking.initialize(getContext());

        recy = getActivity().findViewById(R.id.recy7);
        sent = getActivity().findViewById(R.id.sent_mess);
        text = getActivity().findViewById(R.id.messText);

        // The adapter is created before the click handler or Load can touch it, since both call
        // notifyDataSetChanged on it.
        adapter = new messAdapter(items,getActivity());

        recy.setLayoutManager(new LinearLayoutManager(getContext()));
        recy.setAdapter(adapter);

        sent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // text.length() counts the characters in the field, so an empty field only shows a
                // hint Snackbar and sends nothing; a field holding only spaces has length above
                // zero and is sent.
                if (text.length() == 0)
                    Snackbar.make(view, "پیامی بنویسید و سپس آن را ارسال کنید !", Snackbar.LENGTH_SHORT).show();
                else {
                    Calendar calendar = Calendar.getInstance();
                    int y = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based
                    int m = calendar.get(Calendar.MONTH) + 1;
                    // The date is sent as year/month/day with no zero padding, so month 3 and day
                    // 7 end the string as "/3/7".
                    int d = calendar.get(Calendar.DAY_OF_MONTH);
                    // Posts the message text as "mess" and the date as "date" to the send
                    // endpoint; the reply is read as plain text, not JSON.
                    AndroidNetworking.post(AppUrls.home + AppUrls.SendMessage)
                            .addBodyParameter("mess", text.getText().toString())
                            .addBodyParameter("date", y + "/" + m + "/" + d)
                            .setTag("SENDMESSAGE")
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    // Success is judged by the reply containing "ok" anywhere; on
                                    // success the list is emptied and Load refetches everything
                                    // instead of appending the sent message locally.
                                    if (response.contains("ok")){
                                        items.clear();
                                        adapter.notifyDataSetChanged();
                                        Load();
                                    }else
                                        Snackbar.make(view, "خطایی در ارسال پیام به وجود آمد !", Snackbar.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // Network or HTTP failures land here; the Snackbar is anchored
                                    // to the clicked button's view.
                                    Snackbar.make(view, "خطایی در اتصال به سرور به وجود آمد !", Snackbar.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });

        // Initial fetch so the list fills when the view first appears.
        Load();
    }


    /**
     * Fetches all messages and rebuilds items from the returned JSON array; called on first
     * display and after each successful send.
     */
    public void Load(){
        AndroidNetworking.post(AppUrls.home + AppUrls.ShowMessage)
                .setTag("SHOWMESSAGES")
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Clearing on every reply means repeated calls replace the list rather
                        // than stacking duplicate rows.
                        items.clear();
                        adapter.notifyDataSetChanged();
                        try
                        {
                            for (int i=0;i<response.length();i++){
                                // getJSONObject or getString throws if an element or key is
                                // missing, which ends the loop; rows already added stay shown and
                                // no message appears.
                                JSONObject jsonObject = response.getJSONObject(i);
                                // Each element must carry string fields mess, date and id;
                                // messGeter takes them in the order (id, text, date), which
                                // differs from the order they are read here.
                                String text = jsonObject.getString("mess");
                                String date = jsonObject.getString("date");
                                String id = jsonObject.getString("id");
                                messGeter item = new messGeter(id,text,date);

                                items.add(item);
                                adapter.notifyDataSetChanged();
                            }
                        }catch (Exception e)
                        {}
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The reply can arrive after the fragment has left its activity; the null
                        // check keeps the Snackbar, anchored on the RecyclerView, from being shown
                        // then.
                        if (getActivity() != null)
                            Snackbar.make(recy, "خطایی در اتصال به سرور به وجود آمد !", Snackbar.LENGTH_SHORT).show();
                    }
                });
    }
}
