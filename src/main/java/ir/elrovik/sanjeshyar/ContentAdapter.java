/*
 * Binds a list of ContentGeter items into rows that show a file name with download, hide, show and
 * delete buttons. A row's download button asks for external storage write permission through
 * Dexter, builds a local file name from the item's link, checks that the name stays inside a
 * download folder, and then downloads the file with AndroidNetworking while updating the row's
 * progress bar. Hide and show post the item id with mode 0 or 1 to ChangePostStat.php. Delete
 * posts the link and id to DeleteContent.php and removes the item from the shared list when the
 * reply contains "ok". The file name step reads the teachUname value that Login stores in the
 * "prefs" SharedPreferences; if that value is absent, the empty default leaves the link prefix
 * unmatched.
 */
package ir.elrovik.sanjeshyar;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {
    /**
     * This list is changed in place. A successful delete removes from it, so the list the caller
     * passed in shrinks too.
     */
    List<ContentGeter> items;
    /**
     * This must be an Activity. The download handler casts it to Activity for Dexter, and it is
     * also used for toasts, preferences and opening the settings screen.
     */
    Context context;

    public ContentAdapter(List<ContentGeter> items, Context context) {
        this.items = items;
        this.context=context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated from content_files_items with attach set to false, because
        // RecyclerView adds the row itself. The holder then looks up its views once.
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.content_files_items, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // This is final so the click listeners below can capture the item. They act on this object
        // rather than on the position, which can go stale.
        final ContentGeter geter = items.get(position);

        holder.name.setText(geter.getName());

        // Student items hide the delete, show and hide buttons and flag the holder so downloads go
        // to the Student folder. Only the value 1 counts as a student item.
        if (Integer.valueOf(geter.getIsStud()) == 1) {
            holder.delete.setVisibility(View.INVISIBLE);
            holder.show.setVisibility(View.INVISIBLE);
            holder.hide.setVisibility(View.INVISIBLE);
            holder.IsStud = true;
        }

        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The cast requires the adapter's context to be an Activity. check() starts the
                // permission request, and the listener below answers it.
                Dexter.withActivity((Activity) context)
                        .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {

                                if (holder.IsStud){
                                    // Files go under SanjeshYar/Files/Student/Download on external
                                    // storage. The teacher branch below uses the Teacher folder
                                    // instead.
                                    File root = Environment.getExternalStorageDirectory();
                                    File dirDest = new File(root.getAbsolutePath() + "/SanjeshYar/Files/Student/Download");

                                    if (!dirDest.exists()){
                                        dirDest.mkdir();
                                    }

                                    // File name: the link without the teacher's folder and the file type folder
                                    SharedPreferences pref = context.getSharedPreferences("prefs",Context.MODE_PRIVATE);
                                    String fileName = geter.getLink().replace(AppUrls.home + "teachers/" +
                                            pref.getString("teachUname", "") + "/Files/","");
                                    // This shows the name before the type folder is stripped, for
                                    // example "pdf/a.pdf".
                                    Toast.makeText(context, fileName, Toast.LENGTH_SHORT).show();
                                    // Example: with teachUname t1 and a link of home +
                                    // "teachers/t1/Files/pdf/a.pdf", the first replace leaves
                                    // "pdf/a.pdf" and this chain leaves "a.pdf". Each replace
                                    // removes the listed folder name wherever it occurs in the
                                    // string, not only at its start.
                                    fileName = fileName.replace("pdf/","").
                                            replace("exe/","").
                                            replace("mp4/","").
                                            replace("mp3/","").
                                            replace("png/","").
                                            replace("rar/","").
                                            replace("docx/","").
                                            replace("xlsx/","");

                                    // Any name whose canonical path leaves dirDest, such as one
                                    // containing "../", is rejected. The row then shows the error
                                    // snackbar and no request is sent.
                                    if (!isInsideDir(dirDest, fileName)) {
                                        Snackbar.make(view, "خطایی در دانلود فایل به وجود آمد !", Snackbar.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // The response body is saved as dirDest/fileName. The
                                    // progress, completion and error callbacks below all update
                                    // this row's holder and the clicked view.
                                    AndroidNetworking.download(geter.getLink(),dirDest.getAbsolutePath(),fileName).build().setDownloadProgressListener(new DownloadProgressListener() {
                                        @Override
                                        public void onProgress(long bytesDownloaded, long totalBytes) {
                                            // The percentage is computed in long before the cast,
                                            // so large byte counts don't overflow. For example,
                                            // 512 of 2048 bytes gives 51200 / 2048 = 25.
                                            holder.progressBar.setProgress((int) (bytesDownloaded*100/totalBytes));
                                        }
                                    }).startDownload(new DownloadListener() {
                                        @Override
                                        public void onDownloadComplete() {
                                            Toast.makeText(context, "دانلود با موفقیت انجام شد !", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            // A failed download shows the same snackbar as a
                                            // rejected file name, and the progress bar keeps its
                                            // last value.
                                            Snackbar.make(view, "خطایی در دانلود فایل به وجود آمد !", Snackbar.LENGTH_SHORT).show();
                                        }
                                    });

                                }else {
                                    // These are the same steps as the student branch, except that
                                    // the target is the Teacher download folder and the file name
                                    // is not shown in a toast.
                                    File root = Environment.getExternalStorageDirectory();
                                    File dirDest = new File(root.getAbsolutePath() + "/SanjeshYar/Files/Teacher/Download");

                                    if (!dirDest.exists()){
                                        dirDest.mkdir();
                                    }

                                    SharedPreferences pref = context.getSharedPreferences("prefs",Context.MODE_PRIVATE);
                                    String fileName = geter.getLink().replace(AppUrls.home + "teachers/" +
                                            pref.getString("teachUname", "") + "/Files/","");

                                    fileName = fileName.replace("pdf/","").
                                            replace("exe/","").
                                            replace("mp4/","").
                                            replace("mp3/","").
                                            replace("png/","").
                                            replace("rar/","").
                                            replace("docx/","").
                                            replace("xlsx/","");

                                    if (!isInsideDir(dirDest, fileName)) {
                                        Snackbar.make(view, "خطایی در دانلود فایل به وجود آمد !", Snackbar.LENGTH_SHORT).show();
                                        return;
                                    }

                                    AndroidNetworking.download(geter.getLink(),dirDest.getAbsolutePath(),fileName).build().setDownloadProgressListener(new DownloadProgressListener() {
                                        @Override
                                        public void onProgress(long bytesDownloaded, long totalBytes) {
                                            holder.progressBar.setProgress((int) (bytesDownloaded*100/totalBytes));
                                        }
                                    }).startDownload(new DownloadListener() {
                                        @Override
                                        public void onDownloadComplete() {
                                            Toast.makeText(context, "دانلود با موفقیت انجام شد !", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            Snackbar.make(view, "خطایی در دانلود فایل به وجود آمد !", Snackbar.LENGTH_SHORT).show();
                                        }
                                    });

                                }

                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                // A permanent denial means the system dialog will not appear
                                // again. The snackbar's action therefore opens this app's details
                                // page in system settings, where the permission can be granted by
                                // hand.
                                if (response != null && response.isPermanentlyDenied()) {
                                    Snackbar.make(view, "برای ذخیره سازی دسترسی ضروری است!", Snackbar.LENGTH_LONG)
                                            .setAction("اجازه دادن!", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                            Uri.fromParts("package", context.getPackageName(), null));
                                                    context.startActivity(intent);
                                                }
                                            }).show();
                                } else {
                                    // A plain denial only shows a message. The next tap on
                                    // download calls check() and asks again.
                                    Snackbar.make(view, "برای ذخیره سازی دسترسی ضروری است!",
                                            Snackbar.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, final PermissionToken token) {
                                // Dexter waits here until the token is used. Tapping the action
                                // calls continuePermissionRequest, which shows the system dialog.
                                Snackbar.make(view, "برای ذخیره سازی دسترسی ضروری است!",
                                        Snackbar.LENGTH_LONG).setAction("اجازه دادن", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        token.continuePermissionRequest();
                                    }
                                }).show();
                            }
                        }).check();

            }
        });

        holder.hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode "0" hides the item and mode "1" below shows it; both use the same endpoint
                // and the tag "CPS". The hide toast appears only when the reply contains "ok".
                AndroidNetworking.post(AppUrls.home + "ChangePostStat.php").addBodyParameter("id", geter.getId())
                        .addBodyParameter("mode", "0").setTag("CPS").build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (response.contains("ok")) {
                            Toast.makeText(context, "فایل مخفی شد !", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Snackbar.make(holder.hide, "خطایی در ارتباط با سرور رخ داد !", Snackbar.LENGTH_LONG).show();
                    }
                });
            }
        });

        holder.show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidNetworking.post(AppUrls.home + "ChangePostStat.php").addBodyParameter("id", geter.getId())
                        .addBodyParameter("mode", "1").setTag("CPS").build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(context, "فایل نمایش داده شد !", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(ANError anError) {
                        Snackbar.make(holder.show, "خطایی در ارتباط با سرور رخ داد !", Snackbar.LENGTH_LONG).show();
                    }
                });
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The server receives both the file link and the post id. The row leaves the list
                // only after a reply containing "ok", so a failed or refused delete keeps it.
                AndroidNetworking.post(AppUrls.home + "DeleteContent.php").addBodyParameter("link", geter.getLink())
                        .addBodyParameter("pID", geter.getId()).setTag("DeleteContent").build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        if (response.contains("ok")) {
                            // the item's place now: rows bound before an earlier delete hold an old position
                            int index = items.indexOf(geter);
                            if (index >= 0) {
                                items.remove(index);
                                notifyItemRemoved(index);
                                // After the removal, getItemCount() already returns the new size.
                                // For example, deleting index 1 of 5 items leaves 4, so rows 1 to
                                // 3 are rebound.
                                notifyItemRangeChanged(index, getItemCount() - index);
                            }
                            Toast.makeText(context, "فایل حذف شد !", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        Snackbar.make(view, "خطایی در اتصال به سرور رخ داد !", Snackbar.LENGTH_SHORT).show();
                    }
                });

            }
        });

    }

    @Override
    public int getItemCount() {
        // The count follows the live list, so it drops by one after each successful delete.
        return items.size();
    }

    /**
     * Both dir and dir/fileName are resolved to canonical paths, which collapse "..", "." and
     * symbolic links. The name is accepted only if the child path starts with the dir path plus a
     * separator; the separator stops a sibling such as Download2 from passing as inside Download.
     * Any IOException during resolution counts as outside.
     */
    private static boolean isInsideDir(File dir, String fileName) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return new File(dir, fileName).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Holds the row's views, looked up once per inflated row, plus IsStud. onBindViewHolder sets
     * IsStud for student items, and the download handler reads it to pick the target folder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        AppCompatButton download;
        AppCompatButton delete;
        ProgressBar progressBar;
        AppCompatButton hide,show;
        boolean IsStud=false;

        public ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.sh_fileName);
            download = itemView.findViewById(R.id.shDownload);
            delete = itemView.findViewById(R.id.shDelete);
            progressBar = itemView.findViewById(R.id.shProg);
            show=itemView.findViewById(R.id.shShow);
            hide=itemView.findViewById(R.id.shHide);
        }
    }
}
