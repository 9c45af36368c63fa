/*
 * Runs a duplicate-file scan behind an animated scanning page and then hands the results on. Each
 * time the page becomes visible, it reads the selected category indexes from the host activity and
 * starts a scan thread. That thread first waits for any earlier scan to end and then runs
 * findDuplicates. findDuplicates queues one WorkerThread per selected category into a fixed pool,
 * and each worker asks the host for duplicates by file extension and stores them in one shared
 * DuplicateResults. When the pool ends, only the newest scan acts: it returns the pager to page 0
 * if stopped, or else opens the results screen.
 */
package com.lannevo.duplicatefiles.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lannevo.duplicatefiles.R;
import com.lannevo.duplicatefiles.helpers.LogHelper;
import com.lannevo.duplicatefiles.listeners.CollectRequiredDataListener;
import com.lannevo.duplicatefiles.listeners.PageChangeListener;
import com.lannevo.duplicatefiles.managers.DuplicateResultsManager;
import com.lannevo.duplicatefiles.models.DuplicateResults;
import com.lannevo.duplicatefiles.views.activities.DuplicateResultsActivity;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScanningFragment extends Fragment {
    private static final String TAG = ScanningFragment.class.getSimpleName();

    /**
     * Host activity, cast in onAttach; it supplies the toolbar, the selected items and the
     * duplicate lists, and changes the page. It stays null if the host does not implement
     * PageChangeListener, so its uses guard against null.
     */
    private PageChangeListener listener;
    private CollectRequiredDataListener collectDataListener;

    @BindView(R.id.scanner) ImageView scanner;
    @BindView(R.id.all_icon) ImageView all_icon;
    @BindView(R.id.all_star) ImageView all_star;
    @BindView(R.id.stopScanning) AppCompatButton stopScanning;
    @BindView(R.id.background) ImageView background;
    @BindView(R.id.dotLeftBottom) ImageView dotLeftBottom;
    @BindView(R.id.dotLeftTop) ImageView dotLeftTop;
    @BindView(R.id.dotRightBottom) ImageView dotRightBottom;
    @BindView(R.id.dotRightTop) ImageView dotRightTop;

    /**
     * Category indexes from the host, re-read on each visit. findDuplicates maps 0 to documents, 1
     * to audios, 2 to videos and 3 to images, and openResults forwards the same list to the
     * results screen.
     */
    private ArrayList<Integer> selectedItems;
    private Unbinder unbinder;
    /**
     * Set on the UI thread by the stop button and read by the scan thread, hence volatile.
     */
    private volatile boolean isScanningStopped = false;
    /**
     * Replaced with a new object at the start of every findDuplicates run, filled by the workers
     * in parallel, then handed to DuplicateResultsManager by openResults.
     */
    private DuplicateResults duplicateResults;
    private Menu menu;
    /**
     * Pool of the latest findDuplicates run. Calling shutdownNow on it, from the stop button or
     * from a new visit, interrupts workers still running and drops queued ones.
     */
    private ThreadPoolExecutor threadPoolExecutor;
    /**
     * The latest scan's thread. Only this scan opens results or turns the pager back.
     */
    private volatile Thread scanThread;
    /**
     * Toolbar title as it was before setUserVisibleHint blanked it for this page.
     */
    private String title = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the first cast fails, both listeners keep their earlier values. If only the second
        // fails, listener is set but collectDataListener is not. The error is only logged, so the
        // fragment attaches either way.
        try {
            listener = (PageChangeListener) context;
            collectDataListener = (CollectRequiredDataListener) context;
        } catch (ClassCastException e) {
            LogHelper.logE(TAG, context.toString() + " must implement PageChangeListener & CollectRequiredDataListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment receive onCreateOptionsMenu, which keeps the menu in the menu field.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scanning, container, false);
        // Passing null still makes the root clickable, so taps on empty areas stop here and do not
        // reach views lying behind this page.
        view.findViewById(R.id.parentLayout).setOnClickListener(null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Starts the scanner sweep and two pulsing icons. A failure here is only logged and
            // does not affect the scan, which setUserVisibleHint starts on its own.
            Animation scanningAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scanninfanim);
            scanner.startAnimation(scanningAnimation);

            alphaAnimation(all_icon, 1000);
            alphaAnimation(all_star, 500);
        }catch (Exception e){
            LogHelper.logE(TAG, "Error is setting the X position of scanner: " + e.getLocalizedMessage());
        }
    }

    /**
     * Fades the view from 25% to full opacity over time milliseconds, then back again, forever.
     * With time 1000, one dim-bright-dim cycle takes 2000 ms, and all_star at 500 pulses twice as
     * fast.
     */
    public void alphaAnimation(View view, int time){
        Animation animation = new AlphaAnimation(.25f, 1.0f);
        animation.setDuration(time);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(animation);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                if (listener != null) {
                    Toolbar toolbar = listener.getToolbar();
                    title = toolbar.getTitle().toString();
                    toolbar.setTitle("");
                    listener.getToolbarText().setText(R.string.scanning_files);
                    toolbar.setNavigationIcon(R.drawable.ic_back1);
                    // The back arrow now stops the scan just like the stop button.
                    toolbar.setNavigationOnClickListener(new StopScanningClickListener());
                    if (listener != null) {
                        selectedItems = listener.getSelectedItems();
                    }
                    // A scan still running from an earlier visit is stopped, and the new one waits
                    // for it to end, so that the two never share the fields of this page.
                    if (threadPoolExecutor != null) {
                        threadPoolExecutor.shutdownNow();
                    }
                    // Read before scanThread is overwritten, so the new thread can join the scan
                    // it replaces.
                    final Thread previousScan = scanThread;
                    Thread scan = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                            try {
                                // join returns at once if the earlier thread has already finished.
                                if (previousScan != null) {
                                    previousScan.join();
                                }
                            } catch (InterruptedException e) {
                                // An interrupt during the wait abandons this scan without
                                // searching or navigating.
                                return;
                            }
                            findDuplicates();
                        }
                    });
                    // Published before start so that, when findDuplicates finishes, its identity
                    // check against scanThread recognises this thread as the latest one.
                    scanThread = scan;
                    // Cleared before starting so that a stop pressed during an earlier visit does
                    // not mark this scan as stopped.
                    isScanningStopped = false;
                    scan.start();
                }
            } catch (Exception e) {
                // A failure in any step before start is only logged, and then no new scan begins.
                LogHelper.logE(TAG, "setUserVisibleHint: " + e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;
    }

    @Override
    public void onDestroyView() {
        // Nulls the bound views. The binding throws if it is unbound twice, so this must run once
        // per onCreateView.
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.stopScanning)
    public void onStopScanningClicked() {
        // The flag is set before the pool is shut down. When the scan's wait ends, findDuplicates
        // then sees a stop and returns to page 0 instead of opening results. The page also changes
        // right away here.
        if (getActivity() != null) {
            isScanningStopped = true;
            if (threadPoolExecutor != null) {
                threadPoolExecutor.shutdownNow();
            }
            if (listener != null) {
                listener.onPageChanged(0, null);
            }
        }
    }

    /**
     * Toolbar navigation listener installed on each visit; it routes the back arrow to
     * onStopScanningClicked.
     */
    class StopScanningClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onStopScanningClicked();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1 is the request code openResults uses to open the results screen.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if (collectDataListener != null) {
                    }
                }
                break;
        }
    }

    /////////////////////////////////////////////////////////////WORKER THREAD///////////////////////////////////////////////////////////////////////////////

    private class WorkerThread implements Runnable {

        /**
         * Matched in run against fixed labels. The value comes from string resources in
         * findDuplicates, so a resource text that matches none of the labels makes the worker
         * fetch nothing.
         */
        public String category;
        private PageChangeListener listener;
        /**
         * Shared by all workers of one run. Each category calls its own setters, and
         * findDuplicates adds at most one worker per category, so no two workers write the same
         * field.
         */
        private DuplicateResults duplicateResults;

        WorkerThread(String category, PageChangeListener listener, DuplicateResults duplicateResults) {
            this.category = category;
            this.listener = listener;
            this.duplicateResults = duplicateResults;
        }

        @Override
        public void run() {
            LogHelper.logD(TAG, "Thread started: " + category);
            if (listener != null) {
                if (category.equals("Apk Files")) {
                    duplicateResults.setApk(listener.getDuplicates(category));
                } else if (category.equals("Zip Files")) {
                    duplicateResults.setZip(listener.getDuplicates(category));
                } else if (category.equals("Vcf Files")) {
                    duplicateResults.setVcf(listener.getDuplicates(category));
                } else if (category.equals("Audios")) {
                    duplicateResults.setMp3(listener.getDuplicates("mp3"));
                    duplicateResults.setAac(listener.getDuplicates("aac"));
                    duplicateResults.setAmr(listener.getDuplicates("amr"));
                    duplicateResults.setM4a(listener.getDuplicates("m4a"));
                    duplicateResults.setOgg(listener.getDuplicates("ogg"));
                    duplicateResults.setWav(listener.getDuplicates("wav"));
                    duplicateResults.setFlac(listener.getDuplicates("flac"));
                } else if (category.equals("Videos")) {
                    duplicateResults.set_3gp(listener.getDuplicates("3gp"));
                    duplicateResults.setMp4(listener.getDuplicates("mp4"));
                    duplicateResults.setMkv(listener.getDuplicates("mkv"));
                    duplicateResults.setWebm(listener.getDuplicates("webm"));
                } else if (category.equals("Images")) {
                    duplicateResults.setJpg(listener.getDuplicates("jpg"));
                    duplicateResults.setJpeg(listener.getDuplicates("jpeg"));
                    duplicateResults.setPng(listener.getDuplicates("png"));
                    duplicateResults.setBmp(listener.getDuplicates("bmp"));
                    duplicateResults.setGif(listener.getDuplicates("gif"));
                } else if (category.equals("Documents")) {
                    duplicateResults.setDoc(listener.getDuplicates("doc"));
                    duplicateResults.setDocx(listener.getDuplicates("docx"));
                    duplicateResults.setHtml(listener.getDuplicates("html"));
                    duplicateResults.setPdf(listener.getDuplicates("pdf"));
                    duplicateResults.setTxt(listener.getDuplicates("txt"));
                    duplicateResults.setXml(listener.getDuplicates("xml"));
                    duplicateResults.setXlsx(listener.getDuplicates("xlsx"));
                } else if (category.equals("Others")) {
                    duplicateResults.setJs(listener.getDuplicates("js"));
                    duplicateResults.setCss(listener.getDuplicates("css"));
                    duplicateResults.setDat(listener.getDuplicates("dat"));
                    duplicateResults.setCache(listener.getDuplicates("cache"));
                    duplicateResults.setNomedia(listener.getDuplicates("nomedia"));
                    duplicateResults.setEmptyshow(listener.getDuplicates("emptyshow"));
                }
            }
            LogHelper.logD(TAG, "Thread completed: " + category);
        }
    }

    /**
     * Runs on the scan thread and blocks it until every queued worker is done. A null
     * selectedItems queues nothing, creates no pool and causes no navigation. An empty list still
     * builds a pool that ends at once, and that leads to opening an empty result.
     */
    private void findDuplicates() {
        duplicateResults = new DuplicateResults();
        BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();

        if (selectedItems != null) {
            if (selectedItems.contains(0)) {
                // Each index adds at most one worker, so at most four tasks enter the queue.
                taskQueue.add(new WorkerThread(getString(R.string.documents), listener, duplicateResults));
            }
            if (selectedItems.contains(1)) {
                taskQueue.add(new WorkerThread(getString(R.string.audios), listener, duplicateResults));
            }
            if (selectedItems.contains(2)) {
                taskQueue.add(new WorkerThread(getString(R.string.videos), listener, duplicateResults));
            }
            if (selectedItems.contains(3)) {
                taskQueue.add(new WorkerThread(getString(R.string.images), listener, duplicateResults));
            }

            // Tasks go straight into the queue rather than through execute, so the pool never
            // starts threads by itself. Core and maximum size are both 8, and the 2-second
            // keep-alive plays no part while core threads are kept.
            threadPoolExecutor = new ThreadPoolExecutor(8, 8, 2, TimeUnit.SECONDS, taskQueue);
            // Starting all eight core threads now is what makes them drain the prefilled queue.
            // With at most four tasks, some threads find nothing to do and wait.
            threadPoolExecutor.prestartAllCoreThreads();
            // shutdown accepts no new tasks but lets queued ones run, so isTerminated turns true
            // once the queue is empty and every worker has returned. Idle threads exit on the
            // shutdown.
            threadPoolExecutor.shutdown();
            // Wait until all queued workers have finished
            while (!threadPoolExecutor.isTerminated()) {
            }

            // If the fragment is detached by now, or a newer scan has replaced this one, no
            // navigation happens and the stop flag is not reset.
            if (getActivity() != null && scanThread == Thread.currentThread()) {
                // Both branches post to the UI thread because they change the page or start an
                // activity. A stop pressed while workers ran sends the pager back to page 0;
                // otherwise the results open.
                if (isScanningStopped) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onPageChanged(0, null);
                            }
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                openResults();
                            } catch (Exception e) {
                                LogHelper.logE(TAG, "Failed to open the results: " + e.getLocalizedMessage());
                            }
                        }
                    });
                }
                // Cleared by the scan thread after posting the UI work, ready for the next scan.
                isScanningStopped = false;
            }
        }
    }

    /**
     * Must run on the UI thread. The result object travels through the DuplicateResultsManager
     * singleton, while the Intent carries only the selected indexes. Request code 1 is what
     * onActivityResult matches. Afterwards it asks the host for page 0, as a stop would.
     */
    public void openResults() {
        DuplicateResultsManager.getInstance().setDuplicateResults(duplicateResults);
        Intent i = new Intent(getContext(), DuplicateResultsActivity.class);
        i.putIntegerArrayListExtra(getString(R.string.selectedItems), selectedItems);
        startActivityForResult(i, 1);
        if (listener != null){
            listener.onPageChanged(0, null);
        }

    }


}
