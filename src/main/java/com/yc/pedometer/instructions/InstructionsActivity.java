/*
 * Shows a PDF of instructions inside a pull-to-refresh layout and can download that PDF first.
 * onCreate wires three clickable views and hands the container to a PdfLoader, whose scroll
 * callback updates the page counter and the refresh switch. One click starts an OkDownload task
 * that saves Test.pdf into the folder from PathUtils.createFile, and a listener drives the line
 * progress view. Another click opens that same file in the loader. The latest task is kept so that
 * onDestroy can cancel it.
 */
package com.yc.pedometer.instructions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.yc.gloryfit.databinding.ActivityInstructionsBinding;
import com.yc.gtfit.R;
import com.yc.pedometer.BaseDrawsActivity;
import com.yc.pedometer.log.LogUpDownload;

public class InstructionsActivity extends BaseDrawsActivity implements View.OnClickListener {

    private Context mContext;
    private ActivityInstructionsBinding binding;
    private final String TAG = "InstructionsActivity";
    private PdfLoader pdfLoader;
    /**
     * Holds the task from the latest testDownload call; each call replaces it, so onDestroy
     * cancels only that one.
     */
    private DownloadTask task;

    public static void start(Context context) {
        Intent intent = new Intent(context, InstructionsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_instructions);
        mContext = this;
        binding.settingTitle.setOnClickListener(this);
        binding.ibInstructionsBack.setOnClickListener(this);
        binding.ivbTop.setOnClickListener(this);
        // The loader inflates its layout into binding.container right away. The scroll callback
        // must be set before any load, because the loader calls it without a null check.
        pdfLoader = new PdfLoader(binding.container);
        pdfLoader.setPdfScroll(new PdfLoader.PdfScroll() {
            @Override
            public void onScroll(int pager, float offset) {
                // Refresh is enabled only when the page offset is exactly 0, so pulling to refresh
                // works only at that position.
                if (offset == 0) {
                    binding.srlInstructionsParent.setEnableRefresh(true);
                } else {
                    binding.srlInstructionsParent.setEnableRefresh(false);
                }
                // Pages are zero-based here: page 0 of a 12-page file reads "1 / 12".
                binding.txtPager.setText(pager + 1 + " / " + pdfLoader.getPageCounts());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Reads Test.pdf from the same folder that testDownload writes to; if the file is not
        // there, the loader shows its no-network layout instead.
        if (v.getId() == R.id.ib_instructions_back) {
            String path = PathUtils.createFile();
            pdfLoader.load(path + "/Test.pdf");
        } else if (v.getId() == R.id.setting_title) {
            testDownload();
        } else if (v.getId() == R.id.ivb_top) {//置顶
            pdfLoader.jumpTo(0);
        }
    }

    private void testDownload() {
        String path = PathUtils.createFile();
        // setPassIfAlreadyCompleted(false) downloads again even when Test.pdf is already complete.
        // Progress callbacks come at most every 30 ms, and the file name matches the one onClick
        // loads.
        task = new DownloadTask.Builder("https://download.example/test.pdf", path, "Test.pdf")
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .setPriority(10)
                .build();
        task.enqueue(listener);
        // enqueue returns before the download runs, so the logged status is the state at that
        // moment, not the outcome.
        StatusUtil.Status status = StatusUtil.getStatus(task);
        LogUpDownload.d(TAG, "status = " + status.name());
    }

    private DownloadListener listener = new DownloadListener1() {
        @Override
        public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
            LogUpDownload.d(TAG, "taskStart");
            binding.lpvProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void retry(DownloadTask task, ResumeFailedCause cause) {
            LogUpDownload.d(TAG, "retry");
            binding.lpvProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            LogUpDownload.d(TAG, "connected");
        }

        @Override
        public void progress(DownloadTask task, long currentOffset, long totalLength) {
            LogUpDownload.d(TAG, "progress currentOffset = " + currentOffset + " totalLength = " + totalLength);
            // LineProgressView turns the two byte counts into a 0..1 fraction.
            binding.lpvProgress.setProgress(currentOffset, totalLength);
        }

        @Override
        public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
            LogUpDownload.d(TAG, "taskEnd");
            // Hidden for every end cause, including errors and cancel, so a failed download leaves
            // no bar on screen.
            binding.lpvProgress.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A download still running when the screen closes stops updating its views.
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * 返回按键监听
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
