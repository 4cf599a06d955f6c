/*
 * Wraps a PDFView in a layout it inflates into a given container, along with a progress bar, a
 * no-network layout and a load-failure layout. On construction, a Handler ticks the progress bar
 * up to 10, one step every 400 ms, while the container's context is still reachable. load opens a
 * local file if it exists and forwards page scroll events to the PdfScroll set by the caller;
 * otherwise it shows the no-network layout.
 */
package com.yc.pedometer.instructions;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.github.barteksc.pdfviewer.PDFView;
import com.yc.gtfit.R;
import com.yc.pedometer.log.LogUpDownload;

import java.io.File;
import java.lang.ref.WeakReference;

public class PdfLoader {

    private View contentView;
    /**
     * Held weakly so the ticking handler does not keep the context alive; ticking stops once the
     * context is collected.
     */
    private WeakReference weakContext;
    private PDFView pdfView;
    private ProgressBar progressBar;
    private Handler handler;
    private View layoutNoNet, layoutLoadFail;
    ViewGroup container;
    PDFView.Configurator configurator;
    File file;
    PdfScroll scroll;

    int progress = 0;

    public PdfLoader(ViewGroup container) {
        contentView = View.inflate(container.getContext(), R.layout.layout_pdf_loader, container);
        weakContext = new WeakReference(container.getContext());
        // The Handler runs on the Looper of the thread that builds the loader, so that thread must
        // have one.
        handler = new Handler(new HandlerCallback());
        this.container = container;
        pdfView = contentView.findViewById(R.id.pdfView);
        progressBar = contentView.findViewById(R.id.progressBar);
        layoutNoNet = contentView.findViewById(R.id.layoutNoNet);
        layoutLoadFail = contentView.findViewById(R.id.layoutLoadFail);
        // The first tick runs as soon as the Looper handles this message; each later tick is
        // scheduled by the callback itself.
        handler.sendEmptyMessage(0);
    }

    public int getCurrentPager() {
        return pdfView.getCurrentPage();
    }

    public int getPageCounts() {
        return pdfView.getPageCount();
    }

    public void jumpTo(int position) {
        pdfView.jumpTo(position, true);
    }

    public void load(String path) {
        LogUpDownload.d("xxx", "str = " + path);
        file = new File(path);
        LogUpDownload.d("xxx", "file = " + file.exists());
        if (file.exists()) {
            progressBar.setVisibility(View.GONE);
            layoutNoNet.setVisibility(View.GONE);
            pdfOnLoad();
        } else {
            layoutNoNet.setVisibility(View.VISIBLE);
        }
    }

    private void pdfOnLoad() {
        configurator = pdfView.fromFile(file);
        // scroll is called without a null check, so setPdfScroll has to come before load.
        configurator.onPageScroll((page, positionOffset) -> scroll.onScroll(page, positionOffset));
        configurator.load();
    }

    class HandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (weakContext.get() != null) {
                // With the first message at once and then one every 400 ms, progress reaches 10
                // after about 3.6 seconds. The next message sees 10 and sends no more.
                if (progress < 10) {
                    progress++;
                    progressBar.setProgress(progress);
                    handler.sendEmptyMessageDelayed(0, 400);
                }
            }
            return true;
        }
    }

    public void setPdfScroll(PdfScroll pdfScroll) {
        scroll = pdfScroll;
    }

    public interface PdfScroll {
        /**
         * 监听pdf滚动
         */
        void onScroll(int currentPager, float offset);
    }

    public void onDestroy() {
    }
}
