/*
 * Downloads the file named by the "file" extra into the app cache and hands it to another app for
 * viewing. onCreate starts a GET through OKHttpUtils, whose callbacks run off the main thread, so
 * each outcome is posted to mainHandler. The main thread then runs either openFile on the saved
 * file or failed. Both end by finishing the activity, so it does not stay on screen once the
 * download settles.
 */
package com.calvivan.file;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.calvivan.R;
import com.calvivan.httputils.OKHttpUtils;
import com.calvivan.httputils.RequestBack;
import com.calvivan.utils.QBLog;
import com.calvivan.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 下载文件（pdf、ppt、doc、docx、xls、xlsm、xlsx）到缓存，再用查看文件的应用打开
 */
public class FileActivity extends AppCompatActivity {
    public static final String AUTHORITY = "com.calvivan.fileprovider";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);
        String url = getIntent().getStringExtra("file");
        QBLog.d("openFile", "vvvvvvvvvv" + url);
        // getLastPathSegment decodes escapes, so "..%2Fplan.docx" becomes "../plan.docx". Wrapping
        // it in a File and calling getName keeps only "plan.docx", so the file lands directly in
        // the cache dir.
        File file = new File(getCacheDir(), new File(Uri.parse(url).getLastPathSegment()).getName());
        OKHttpUtils.getInstance().get(url, new RequestBack() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                mainHandler.post(() -> failed());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // A non-2xx status such as 404 closes the response without reading it and reports
                // failure.
                if (!response.isSuccessful()) {
                    response.close();
                    mainHandler.post(() -> failed());
                    return;
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    // A body cut off mid-copy leaves a partial file, which is removed before
                    // failing.
                    file.delete();
                    mainHandler.post(() -> failed());
                    return;
                }
                mainHandler.post(() -> openFile(file));
            }
        });
    }

    private void openFile(File file) {
        String name = file.getName();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(this, AUTHORITY, file), mime != null ? mime : "*/*");
        // Without this grant the viewing app could not read the content URI from this app's
        // FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
        finish();
    }

    private void failed() {
        ToastUtil.showShort("文件下载失败");
        finish();
    }
}
