/*
 * Changes the signed-in teacher's password on the server. onViewCreated binds the password field
 * and the button. A click with a non-empty field posts the stored teach_id and the new password.
 * When the response contains "ok", the new value is also written to the "prefs" shared preferences
 * under teachPass and the field is cleared. Any other response, or a network error, shows a
 * snackbar on the clicked button and leaves the field as typed.
 */
package ir.elrovik.sanjeshyar.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.snackbar.Snackbar;

import ir.elrovik.sanjeshyar.AppUrls;
import ir.elrovik.sanjeshyar.R;

public class chpass extends Fragment {
    EditText pass;
    AppCompatButton btn;

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_chpass, container, false);
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The client is initialized before the listener is set, so the first click already has a
        // ready client.
        AndroidNetworking.initialize(getContext());
        pass=getActivity().findViewById(R.id.psk);
        btn=getActivity().findViewById(R.id.chpsk);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                if (pass.length()>0){
                    // Captured by the anonymous listener below, which writes the new password into
                    // it after a success.
                    SharedPreferences sharedPreferences=getActivity().getSharedPreferences("prefs",Context.MODE_PRIVATE);
                    AndroidNetworking.post(AppUrls.home+AppUrls.ChangeAdminPass)
                            .addBodyParameter("id",sharedPreferences.getString("teach_id",""))
                            .addBodyParameter("pass",pass.getText().toString())
                            .setTag("CHADMINPASS")
                            .build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse( String response) {
                            if (response.contains("ok")){
                                Toast.makeText(getContext(), "کلمه عبور با موفقیت تغییر کرد !", Toast.LENGTH_SHORT).show();
                                // The password is stored before the field is cleared below,
                                // because it is read from that field; in the reverse order an
                                // empty string would be saved.
                                sharedPreferences.edit().putString("teachPass",pass.getText().toString()).apply();
                                pass.setText(null);
                            }else {
                                Snackbar.make(v,"خطایی در اجرای درخواست رخ داد !",Snackbar.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError( ANError anError) {
                            Snackbar.make(v,"خطای اتصال به سرور رخ داد !",Snackbar.LENGTH_SHORT).show();

                        }
                    });
                }else {
                    Snackbar.make(v,"کلمه عبور را وارد کرده و سپس آن را تغییر دهید !",Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }
}
