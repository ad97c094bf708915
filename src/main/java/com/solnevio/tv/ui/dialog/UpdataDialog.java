/*
 * Update prompt that shows the new version's description and, on request, gets the APK and
 * installs it. clickUpdata locks the dialog and looks for a file of the same name in the cache
 * directory. If that file already has the expected size, it installs it straight away. Otherwise
 * it deletes any such file and calls downloadApk, which streams the URL to the file on a
 * background task. The progress bar is updated as percentages arrive, and the result decides
 * between installing or offering a retry. The update bean passed to the constructor is the state
 * shared by every step.
 */
package com.solnevio.tv.ui.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.finalteam.toolsfinal.ApkUtils;
import cn.finalteam.toolsfinal.FileUtils;
import cn.finalteam.toolsfinal.Logger;
import cn.finalteam.toolsfinal.StorageUtils;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.solnevio.library.widget.task.PriorityAsyncTask;
import com.solnevio.tv.R;
import com.solnevio.tv.http.model.PjUpdataResponse;
import com.solnevio.tv.utils.DipPxUtils;
import com.solnevio.tv.utils.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Description :升级窗口
 */
@SuppressLint("ValidFragment")
public class UpdataDialog extends BaseDialog {
    @Bind(R.id.tv_title)
    TextView title;
    @Bind(R.id.tv_desc)
    TextView desc;
    @Bind(R.id.tv_updata)
    TextView updata;
    @Bind(R.id.tv_cancel)
    TextView cancel;
    @Bind(R.id.number_progress_bar)
    NumberProgressBar mNumberProgressBar;

    /**
     * Each read moves at most 8 KiB (8192 bytes) from the connection to the file.
     */
    private final int BUFFER_SIZE = 8 * 1024;
    /**
     * data stays null when the no-argument constructor is used, and initData then dismisses at
     * once.
     */
    PjUpdataResponse.UpdataBean data;

    public UpdataDialog(PjUpdataResponse.UpdataBean data) {
        this.data = data;
    }

    /**
     * For the system, which re-creates a shown dialog this way. Without an update to show it
     * closes; the home screen asks for updates again as it is created.
     */
    public UpdataDialog() {
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Unlike the registration dialog, this window uses a 20 dp side inset.
        int padding = DipPxUtils.dip2px(getActivity(), 20);
        getDialog().getWindow().getDecorView().setPadding(padding, 0, padding, 0);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().getDecorView().setPadding(padding, 0, padding, 0);
        return View.inflate(getActivity(), R.layout.dialog_updata, null);
    }

    @Override
    protected void initData() {
        if (data == null) {
            dismiss();
            return;
        }
        title.setText("发现新版本");
        String desc1 = data.getUpdateDesc();
        // The description arrives with literal backslash-n pairs, and these become real line
        // breaks. For example, the text "a\nb" with a backslash is shown as "a" and "b" on two
        // lines.
        desc1 = desc1.replace("\\n", "\n");
        desc.setText(desc1);
    }

    @OnClick(R.id.tv_cancel)
    public void back(View v) {
        dismiss();
    }

    @OnClick(R.id.tv_updata)
    public void clickUpdata(View v) {
        // Once the update starts, back presses and outside taps no longer close the dialog.
        setCancelable(false);
        updata.setText("下载中");
        updata.setEnabled(false);
        final String fileUrl = data.getDownloadUrl();
        String fileName = FileUtils.getUrlFileName(fileUrl);

        mNumberProgressBar.setVisibility(View.VISIBLE);
        // The file name comes from the download URL, so the same version lands on the same cache
        // path each time.
        File target = new File(StorageUtils.getCacheDirectory(getActivity()), fileName);
        if (target.exists()) {
            // A file of exactly the expected size counts as a finished download. For example,
            // 10485760 bytes on disk against a size of 10485760 installs without a new download.
            // Any other size means a partial or stale file, which is removed first.
            if (target.length() == data.getFileSize()) {
                ApkUtils.install(getActivity(), target);
                dismiss();
                return;
            } else {
                try {
                    target.delete();
                } catch (Exception e) {
                    Logger.e(e);
                }
            }
        }
        // The cache folders for the target file are created before download starts writing to it.
        FileUtils.makeFolders(target);
        downloadApk(data.getDownloadUrl(), target);
    }

    private void downloadApk(final String fileUrl, final File target) {
        updata.setEnabled(false);
        // Both buttons stay disabled until onPostExecute re-enables them on failure.
        cancel.setEnabled(false);
        Log.e("updataUrl",fileUrl);
        new PriorityAsyncTask<Void, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // 1 means success and 0 means failure; onPostExecute chooses its branch from this
                // value.
                int result = 1;
                try {
                    URL url = new URL(fileUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    InputStream is = conn.getInputStream();
                    FileOutputStream fos = new FileOutputStream(target);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int numRead = -1;
                    int count = 0;
                    long bytetotal = -1;
                    long bytesum = 0;
                    int progress = 0;
                    int oldProgress = 0;
                    conn.connect();
                    // A status of 400 or above counts as failure. For other codes, the content
                    // length gives the total used for percentages.
                    if (conn.getResponseCode() >= 400) {
                        return 0;
                    } else {
                        bytetotal = conn.getContentLength();
                    }
                    // count never changes, so the loop only ends on end of stream or a missing stream
                    while (count <= 100) {
                        if (is != null) {
                            numRead = is.read(buffer, 0, BUFFER_SIZE);

                            if (numRead == -1) {
                                break;
                            }
                            fos.write(buffer, 0, numRead);
                            bytesum += numRead;
                            // Without a content length there is no share to show.
                            progress = bytetotal > 0 ? (int) (bytesum * 100 / bytetotal) : 0;
                            if (progress != oldProgress) {
                                // Progress is published only when the percentage changes, so the
                                // UI gets at most about one update per percent. For example,
                                // 4194304 of 8388608 bytes publishes 50.
                                publishProgress(progress);
                            }
                            oldProgress = progress;
                        } else {
                            result = 0;
                            break;
                        }
                    }
                    // The connection and both streams are closed only on the normal path after the
                    // loop.
                    conn.disconnect();
                    fos.close();
                    is.close();
                } catch (Exception e) {
                    Logger.e(e);
                    return 0;
                }

                return result;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // Only a non-null first value moves the bar.
                if (values != null && values.length > 0 && values[0] != null) {
                    mNumberProgressBar.setProgress(values[0]);
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // On failure the button reads retry, both buttons work again and a toast explains
                // the failure, so tapping update runs clickUpdata again with a fresh file. On
                // success the downloaded file is installed through the application context and the
                // dialog closes.
                if (result == 0) {
                    updata.setText("重试");
                    updata.setEnabled(true);
                    cancel.setEnabled(true);
                    UIUtils.toast("下载失败，请检查你的网络是否正常，确保能成功下载请到WIFI环境下进行");
                } else {
                    ApkUtils.install(UIUtils.getContext(), target);
                    dismiss();
                }
            }
        }.execute();
    }

}
