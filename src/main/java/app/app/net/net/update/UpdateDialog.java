package app.app.net.net.update;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import app.app.net.net.util.ToastHelper;

public class UpdateDialog extends Dialog {
    public Activity activity;
    public TextView btnUpdate, btnCancel;
    public String version,content,showCancel,url;
    public ProgressBar progressBar;
    public LinearLayout layoutDownload;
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
        // The back key and outside taps cannot close the dialog, so btnCancel is the only close
        // path.
        setCancelable(false);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }

    public final void initViews() {
        btnUpdate = (TextView)findViewById(R.id.btnUpdate);
        btnCancel = (TextView)findViewById(R.id.btnCancel);
        TextView tvVersion = (TextView)findViewById(R.id.tv_version);
        TextView tvContent = (TextView)findViewById(R.id.tv_content);
        TextView tvTitle = (TextView)findViewById(R.id.tv_title);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        layoutDownload = (LinearLayout)findViewById(R.id.layout_download);
        tvVersion.setText("V"+version);
        tvContent.setText(content);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
        // lastIndexOf returns -1 when the url has no slash, so substring(0) keeps the whole url as
        // the file name.
        int i = url.lastIndexOf("/");

        String fileName = url.substring(i+1,url.length());

        // A file or folder left under this name from an earlier download is removed before a new
        // one starts.
        File file = new File( Environment.getExternalStorageDirectory()+"/xiya/"+fileName);
        deleteRecursive(file);

        String apkPath ;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if(sdCardExist)
        {
            File f = activity.getFilesDir();// 获取应用文件目录

            apkPath = f.getAbsolutePath()+"/xiya/xiya.apk";

            File apkFile = new File(apkPath);
        }else
            ToastHelper.show("SDCard不存在或者写保护");

        // Cancel is shown only when showCancel is exactly "false"; null or any other value hides
        // it.
        if(("false").equals(showCancel)){
            btnCancel.setVisibility(View.VISIBLE);
        }else {
            btnCancel.setVisibility(View.GONE);
        }
        // Tapping update hides the button row and shows the progress bar before the download
        // starts.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.show("开始下载");
                progressBar.setVisibility(View.VISIBLE);
                layoutDownload.setVisibility(View.GONE);
                startDownload();

            }
        });
    }

    public void startDownload() {}

    /**
     * Children go first because File.delete fails on a non-empty folder; a missing path matches
     * neither branch and is left alone.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
        }else if(fileOrDirectory.isDirectory()){
            File[] childFile = fileOrDirectory.listFiles();
            if (childFile == null || childFile.length == 0) {
                fileOrDirectory.delete();
            }else {
                for (File child : childFile) {
                    deleteRecursive(child);
                }
                fileOrDirectory.delete();
            }

        }
    }
}
