/*
 * Shows a non-cancelable update prompt with the version and release notes, and on confirmation
 * downloads the package from url and opens the system installer on it. The constructor only stores
 * values; onCreate inflates the layout and calls initViews, which fills the texts, wires both
 * buttons, deletes an earlier copy under external storage and sets apkPath inside the app's files
 * directory. startDownload copies the bytes on a background thread and posts each view change
 * through activity.runOnUiThread, ending in installApk on success or restoring the download layout
 * on failure.
 */
package app.net.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.tj.battery.szcjsd.R;
import com.tj.battery.szcjsd.util.ToastUtils;

public class UpdateDialog extends Dialog {
    public Activity activity;
    public TextView btnUpdate, btnCancel;
    /**
     * url must be non-null before initViews runs, since it is split there, and showCancel is only
     * ever compared against the literal "false".
     */
    public String version,content,showCancel,url;
    public ProgressBar progressBar;
    public LinearLayout layoutDownload;
    public String apkPath;
    public UpdateDialog(Activity activity,String version,String content,String url,String showCancel) {
        super(activity, R.style.Custom_Dialog);
        this.activity = activity;
        this.version = version;
        this.content = content;
        this.showCancel = showCancel;
        this.url = url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_update);
        // Back presses and outside taps do not close the dialog, so the cancel button, when
        // visible, is the only way out that this class offers.
        setCancelable(false);
        // A transparent window background replaces the theme's default window background behind
        // the inflated layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }

    public final void initViews() {
        btnUpdate = findViewById(R.id.btnUpdate);
        btnCancel = findViewById(R.id.btnCancel);
        TextView tvVersion = findViewById(R.id.tv_version);
        TextView tvContent = findViewById(R.id.tv_content);
        TextView tvTitle = findViewById(R.id.tv_title);
        progressBar = findViewById(R.id.progressBar);
        layoutDownload = findViewById(R.id.layout_download);
        tvVersion.setText("V"+version);
        tvContent.setText(content);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
        // For a url ending in a/b/app.apk, lastIndexOf finds the last slash and the substring is
        // app.apk; a url with no slash gives -1, so the whole string becomes the name.
        int i = url.lastIndexOf("/");

        String fileName = url.substring(i+1,url.length());

        File file = new File( Environment.getExternalStorageDirectory()+"/xiya/"+fileName);
        // A missing path is a no-op here, because neither isFile nor isDirectory is true for it.
        deleteRecursive(file);

        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if(sdCardExist)
        {
            File f = activity.getFilesDir();// 获取应用文件目录

            apkPath = f.getAbsolutePath()+"/xiya/xiya.apk";
        }else
            ToastUtils.show("SDCard不存在或者写保护");

        // Cancel is visible only when showCancel is exactly "false"; null or any other value hides
        // it.
        if(("false").equals(showCancel)){
            btnCancel.setVisibility(View.VISIBLE);
        }else {
            btnCancel.setVisibility(View.GONE);
        }
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show("开始下载");
                progressBar.setVisibility(View.VISIBLE);
                // layoutDownload stays hidden while the transfer runs; the failure branch of
                // startDownload shows it again along with hiding the bar.
                layoutDownload.setVisibility(View.GONE);
                startDownload();

            }
        });
    }

    /**
     * Fetches url into apkPath on a worker thread, moving progressBar as the bytes arrive, and then
     * hands the file to the package installer. A failed download brings the buttons back.
     */
    public void startDownload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File apkFile = new File(apkPath);
                    // The mkdirs result is not checked, so a directory that can't be created shows
                    // up when FileOutputStream opens and lands in the shared catch.
                    apkFile.getParentFile().mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Any status other than 200 becomes an IOException, which sends control to the
                    // catch that restores the buttons.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode());
                    }
                    // getContentLength returns -1 when the length is unknown; the total > 0 guard
                    // then skips per-chunk updates and the bar only moves at the final
                    // setProgress(100).
                    long total = connection.getContentLength();
                    long done = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apkFile)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                // done is a long, so done * 100 does not overflow on large files;
                                // 4096 of 8192 bytes gives 50.
                                final int percent = (int) (done * 100 / total);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setProgress(percent);
                                    }
                                });
                            }
                        }
                    } finally {
                        // disconnect runs after both streams are closed, whether the copy finished
                        // or threw.
                        connection.disconnect();
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Setting 100 here also covers the unknown-length case, where no
                            // earlier update was posted.
                            progressBar.setProgress(100);
                            installApk(apkFile);
                        }
                    });
                } catch (Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("下载失败");
                            progressBar.setVisibility(View.GONE);
                            layoutDownload.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * From Android 7 the file goes to the installer through the app's FileProvider (see
     * res/xml/mine_file_paths.xml), before that as a file Uri.
     */
    public void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths, and that would be raised on the main thread, outside
            // startDownload's catch.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
        }else if(fileOrDirectory.isDirectory()){
            File[] childFile = fileOrDirectory.listFiles();
            // listFiles returns null on an I/O error; both null and an empty array fall back to a
            // plain delete of the directory.
            if (childFile == null || childFile.length == 0) {
                fileOrDirectory.delete();
            }else {
                // Children are removed first because File.delete fails on a non-empty directory;
                // the delete results are ignored throughout.
                for (File child : childFile) {
                    deleteRecursive(child);
                }
                fileOrDirectory.delete();
            }

        }
    }
}
