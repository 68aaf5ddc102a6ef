/*
 * Lists the signed-in teacher's quizzes. On creation it posts the teach_id kept in the "prefs"
 * preferences to ShowAzmoons.php and turns each object of the returned JSON array into an azGeter.
 * Each one is appended to the list the adapter shows, and the list is then redrawn once. A failed
 * request, or an answer it can't parse, only shows a toast.
 */
package ir.elrovik.sanjeshyar;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// The teacher's quizzes
public class azmoons extends AppCompatActivity {
    RecyclerView recy;
    ArrayList<azGeter> items = new ArrayList<>();
    private azAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_azmoons);
        // The networking library is set up here, before the post below uses it.
        AndroidNetworking.initialize(azmoons.this);

        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        recy = findViewById(R.id.azmoonsRecy);
        // The adapter shares items with onResponse, which appends to it, so notifyDataSetChanged
        // is enough to show new quizzes.
        adapter = new azAdapter(items, azmoons.this);
        recy.setLayoutManager(new LinearLayoutManager(azmoons.this));
        recy.setAdapter(adapter);

        // teach_id is written here by the teacher's sign-in; if it is missing, an empty string is
        // sent.
        SharedPreferences sharedPreferences = getSharedPreferences("prefs", MODE_PRIVATE);
        // The script name is joined to home here rather than taken from AppUrls; the tag lets the
        // library cancel this request by name.
        AndroidNetworking.post(AppUrls.home + "ShowAzmoons.php")
                .addBodyParameter("teach_id", sharedPreferences.getString("teach_id", ""))
                .setTag("SHOWAZMOON")
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                // ghaboli and time arrive as JSON strings and are parsed: "10"
                                // gives 10.0f and "30" gives 30, while "30.5" as a time makes
                                // parseInt throw into the catch.
                                azGeter item = new azGeter(jsonObject.getString("id"), jsonObject.getString("name"),
                                        jsonObject.getString("tname"), jsonObject.getString("dars"),
                                        Float.parseFloat(jsonObject.getString("ghaboli")), Integer.parseInt(jsonObject.getString("time")));
                                items.add(item);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Toast.makeText(azmoons.this, "خطای تجزیه اطلاعات رخ داد !", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Toast.makeText(azmoons.this, "خطای ارتباط با سرور رخ داد !", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
