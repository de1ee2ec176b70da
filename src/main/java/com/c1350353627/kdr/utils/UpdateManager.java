/*
 * Sends the installed version name to the server. A successful reply opens an update dialog, and
 * confirming it downloads the package into app-private storage and hands it to the system
 * installer through a FileProvider URI. The steps run in that order: checkVersion, then
 * showUpdateDialog from the success callback, then download from the dialog's confirm button.
 */
package com.c1350353627.kdr.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.net.RetrofitManager;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 版本更新：把当前版本号发给服务器，有新版本时弹出更新提示，确认后下载安装包并打开安装
 */
public class UpdateManager {

    /**
     * Used for package info, the files directory and starting the installer, and it also hosts the
     * dialog, so it needs a window token, as an Activity has.
     */
    private Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    public void checkVersion() {
        // Only onSuccess leads to the dialog; a fault is treated as no new version.
        RemoteAPI.checkVersion(getVersionName(), new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Expects {"message": {"version", "url", optional "content"}}. A missing
                    // version or url throws JSONException, so no dialog appears, while a missing
                    // content becomes "".
                    JSONObject message = new JSONObject(result).getJSONObject("message");
                    showUpdateDialog(message.getString("version"), message.optString("content"), message.getString("url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                // 没有新版本
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        }));
    }

    private String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty version name is sent if the app's own package can't be found.
            return "";
        }
    }

    private void showUpdateDialog(String version, String content, final String url) {
        // The layout supplies the version and content texts and the cancel and update buttons.
        final Dialog dialog = new Dialog(context, R.style.NoFrameNoDim_Dialog);
        dialog.setContentView(R.layout.dialog_update);
        ((TextView) dialog.findViewById(R.id.tv_version)).setText("发现新版本 " + version);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText(content);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the download starts, so the download goes on with
                // nothing on screen except the toast.
                dialog.dismiss();
                CommonUtils.showToast("正在下载新版本");
                download(url);
            }
        });
        dialog.show();
    }

    private void download(String url) {
        // The URL from the server reply is passed to downloadApk as it stands.
        RetrofitManager.getInstance().getHttpService().downloadApk(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The name is fixed, so each download overwrites the previous package in the app's
                // internal files directory.
                File apk = new File(context.getFilesDir(), "update.apk");
                // try-with-resources closes both streams even on failure, and a null body surfaces
                // as the NullPointerException caught below.
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } catch (IOException | NullPointerException e) {
                    CommonUtils.showToast("下载失败");
                    // The installer is not opened for a partial or failed file.
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The authority must match a provider declared in the manifest whose paths cover
                // the files directory; otherwise getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(context, "com.c1350353627.kdr.fileProvider", apk);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // NEW_TASK allows starting an activity from a non-Activity context. The read grant
                // lets the installer open the private file through the content URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure shows the same message as a failed write.
                CommonUtils.showToast("下载失败");
            }
        });
    }
}
