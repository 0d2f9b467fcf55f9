/*
 * Progress dialog for downloading a book that is also added to the shelf. On setup it registers a
 * main-looper handler with `MessageCenter` and calls `BookDownloadHelper.addToShelf`. The handler
 * reacts to progress, finished and failed messages for this book's id and restyles the title, bar,
 * percent text and button. The `downloadFailed` flag decides whether the button retries or
 * dismisses and opens the reader. The handler is unregistered and cleared in `onDestroyView`.
 */
package com.ixneren.reader.book;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneren.ads.view.AdvtisementDownloadBookView;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.LoadingHost;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.ActivityNavigator;
import com.ixneren.reader.ui.view.BaseDialog;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.readerapi.content.DownloadState;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

import java.lang.ref.SoftReference;

public class DownloadBookDialog extends BaseDialog {

    private static final String BOOK_KEY = "book";

    private ShelfBook book;

    private TextView titleView;
    private TextView progressText;
    private ProgressBar progressBar;
    private TextView actionButton;

    /**
     * Set when the failure state is shown and cleared by any progress update, so the button's
     * action follows the latest state.
     */
    private boolean downloadFailed;

    /**
     * Registered with `MessageCenter` in `initWithArguments` and removed in `onDestroyView`.
     */
    private ProgressHandler progressHandler;

    public static DownloadBookDialog newInstance(ShelfBook book) {
        DownloadBookDialog dialog = new DownloadBookDialog();
        Bundle args = new Bundle();
        args.putSerializable(BOOK_KEY, book);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dlg_download_book_layout;
    }

    @Override
    protected void initWithArguments(Bundle args) {
        book = (ShelfBook) args.getSerializable(BOOK_KEY);
        if (book != null && !TextUtils.isEmpty(book.getBookId())) {
            AdvtisementDownloadBookView advtisementDownloadBookView = (AdvtisementDownloadBookView) findViewById(R.id.dlg_download_book_adv_view);
            // The ad view gets a page id only when the host activity is a `LoadingHost`.
            if (getActivity() instanceof LoadingHost) {
                advtisementDownloadBookView.setPageId(((LoadingHost) getActivity()).getPageId());
            }
            titleView = (TextView) findViewById(R.id.dlg_download_book_title_view);
            titleView.setCompoundDrawables(null, null, null, null);
            titleView.setText(R.string.txt_book_add_and_downloading);
            progressText = (TextView) findViewById(R.id.dlg_download_book_prg_tv);
            progressText.setText("0%");
            progressBar = (ProgressBar) findViewById(R.id.dlg_download_book_prg_view);
            progressBar.setMax(100);
            actionButton = (TextView) findViewById(R.id.dlg_download_book_btn);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After a failure the button retries; otherwise it closes the dialog and opens
                    // the reader, unless the dialog sits in `ReadActivity` already.
                    if (downloadFailed) {
                        startDownload();
                    } else {
                        dismiss();
                        if (!(getActivity() instanceof ReadActivity)) {
                            ActivityNavigator.openReader(getActivity(), book, null);
                        }
                    }
                }
            });

            progressHandler = new ProgressHandler(this);
            MessageCenter.addHandler(progressHandler);

            startDownload();
        } else {
            dismiss();
        }
    }

    /**
     * Offline, the failure state is shown at once without touching the shelf. Online, the book is
     * added and the UI waits for handler messages, so a retry keeps the failure styling until the
     * first progress message arrives.
     */
    private void startDownload() {
        if (NetworkUtil.isOnline()) {
            BookDownloadHelper.addToShelf(book);
        } else {
            showDownloadFailed();
        }
    }

    private void showDownloadFailed() {
        titleView.setText(R.string.txt_book_download_fail);
        titleView.setTextColor(getActivity().getResources().getColor(R.color.color_error));
        Drawable downErr = getActivity().getResources().getDrawable(R.drawable.icon_error);
        // `setCompoundDrawables` uses the drawable's existing bounds, so they must be set before
        // it is attached.
        downErr.setBounds(0, 0, downErr.getMinimumWidth(), downErr.getMinimumHeight());
        titleView.setCompoundDrawables(downErr, null, null, null);
        actionButton.setText(R.string.txt_redownload);
        progressBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.prg_download_err));
        progressText.setTextColor(getActivity().getResources().getColor(R.color.color_error));
        downloadFailed = true;
    }

    @SuppressLint("SetTextI18n")
    private void updateProgress(int process) {
        // `getActivity` is null once the dialog is detached, and the resource lookups below need
        // it.
        if (getActivity() == null) return;
        // At 100 the success styling is applied. Below 100, the normal styling is restored only if
        // a failure was shown before; otherwise only the bar and text change.
        if (process == 100) {
            titleView.setText(R.string.txt_book_downloaded);
            titleView.setTextColor(getActivity().getResources().getColor(R.color.orange_font));
            Drawable downSucc = getActivity().getResources().getDrawable(R.drawable.icon_succ);
            downSucc.setBounds(0, 0, downSucc.getMinimumWidth(), downSucc.getMinimumHeight());
            titleView.setCompoundDrawables(downSucc, null, null, null);
            progressBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.prg_download_succ));
            actionButton.setText(R.string.txt_start_read);
            progressText.setText(process + "%");
            progressText.setTextColor(getActivity().getResources().getColor(R.color.orange_font));
        } else {
            if (downloadFailed) {
                titleView.setText(R.string.txt_book_add_and_downloading);
                titleView.setTextColor(getActivity().getResources().getColor(R.color.orange_font));
                titleView.setCompoundDrawables(null, null, null, null);
                actionButton.setText(R.string.txt_start_read);
                progressBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.prg_download_nor));
                progressText.setTextColor(getActivity().getResources().getColor(R.color.orange_font));
            }
        }
        // Every update clears the flag, so the button goes back to the dismiss-and-open-reader
        // behavior.
        downloadFailed = false;
        progressText.setText(process + "%");
        progressBar.setProgress(process);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressHandler != null) {
            MessageCenter.removeHandler(progressHandler);
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    private static class ProgressHandler extends Handler {

        /**
         * A soft reference, so queued messages do not keep a destroyed dialog reachable; a cleared
         * reference makes `handleMessage` do nothing.
         */
        private SoftReference<DownloadBookDialog> dialogRef;

        public ProgressHandler(DownloadBookDialog dialog) {
            super(Looper.getMainLooper());
            dialogRef = new SoftReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            DownloadBookDialog dialog = dialogRef == null ? null : dialogRef.get();
            // Messages are ignored once the dialog is gone or its activity is detached or
            // finishing.
            if (dialog != null && dialog.getActivity() != null && !dialog.getActivity().isFinishing()) {
                try {
                    switch (msg.what) {
                        // download progress
                        case MessageCenter.CODE_516:
                            // `msg.obj` carries a book id, so messages about other books are
                            // ignored.
                            if (dialog.book.getBookId().equals(msg.obj)) {
                                DownloadState downState = FrameActivity.fetchDownloadState(dialog.book.getBookId());
                                if (downState != null) {
                                    // Example: process 350 of max 1000 gives 35. Integer division
                                    // truncates, and a max of 0 throws, which the catch below
                                    // logs.
                                    int progress = downState.getProcess() * 100 / downState.getMax();
                                    dialog.updateProgress(progress);
                                }
                            }
                            break;
                        // download finished
                        case MessageCenter.CODE_517:
                            if (dialog.book.getBookId().equals(msg.obj)) {
                                dialog.updateProgress(100);
                            }
                            break;
                        // download failed
                        case MessageCenter.CODE_521:
                            // A failure message carries a String array whose first element is the
                            // book id.
                            String[] msgInfo = (String[]) msg.obj;
                            String msgBookId = msgInfo[0];
                            if (dialog.book.getBookId().equals(msgBookId)) {
                                dialog.showDownloadFailed();
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
