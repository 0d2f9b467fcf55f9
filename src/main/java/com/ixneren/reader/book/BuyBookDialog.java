/*
 * Confirmation dialog for a paid book, built from the book, price and balance that `newInstance`
 * stores in its arguments. It shows the cover, name, required integral and current balance. If the
 * price is above the balance, a low-balance hint appears and the button opens the integral page;
 * otherwise the button calls `BookDownloadHelper.checkAndBuy`. The dialog dismisses itself after
 * any click, and immediately when the book has no id.
 */
package com.ixneren.reader.book;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.reader.ui.ActivityNavigator;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.BaseDialog;
import com.ixneren.reader.util.BookCoverRenderer;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class BuyBookDialog extends BaseDialog {

    private static final String BOOK_KEY = "book";
    private static final String PRICE_KEY = "price";
    private static final String BALANCE_KEY = "balance";

    /**
     * Read from the arguments in `initWithArguments` and used both for the layout and by the click
     * handler later.
     */
    private ShelfBook book;
    private int price;
    private int balance;

    private ImageView coverView;
    private TextView nameView;
    private TextView priceView;
    private TextView balanceView;
    private View lowBalanceView;
    private TextView submitView;

    /**
     * The values go into the arguments bundle rather than fields, so `initWithArguments` reads
     * them back from there.
     */
    public static BuyBookDialog newInstance(ShelfBook book, int price, int balance) {
        BuyBookDialog dialog = new BuyBookDialog();
        Bundle args = new Bundle();
        args.putSerializable(BOOK_KEY, book);
        args.putInt(PRICE_KEY, price);
        args.putInt(BALANCE_KEY, balance);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dlg_buy_book_layout;
    }

    @Override
    protected void initWithArguments(Bundle args) {
        coverView = (ImageView) findViewById(R.id.dlg_buy_book_cover_view);
        nameView = (TextView) findViewById(R.id.dlg_buy_book_name_view);
        priceView = (TextView) findViewById(R.id.dlg_buy_book_price_view);
        balanceView = (TextView) findViewById(R.id.dlg_buy_book_balance_view);
        lowBalanceView = findViewById(R.id.dlg_buy_book_balance_low_view);
        submitView = (TextView) findViewById(R.id.dlg_buy_book_submit_view);

        book = (ShelfBook) args.getSerializable(BOOK_KEY);
        if (book != null && !TextUtils.isEmpty(book.getBookId())) {
            // A cached cover is used at once. Otherwise the default cover is shown first and
            // replaced when `ImageLoader` finishes, and stays if there is no image URL or loading
            // fails.
            Bitmap cached = BookCoverRenderer.getCachedBitmap(book.getBookImg());
            if (cached == null) {
                coverView.setImageBitmap(BookCoverRenderer.getDefaultCover());
                if (!TextUtils.isEmpty(book.getBookImg())) {
                    ImageLoader.getInstance().loadImage(book.getBookImg(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The load can finish after the dialog has closed; this guard keeps
                            // the callback from setting the image then.
                            if (isDialogShowing()) {
                                Bitmap cover = BookCoverRenderer.buildCover(imageUri, loadedImage);
                                coverView.setImageBitmap(cover);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                }
            } else {
                coverView.setImageBitmap(cached);
            }
            nameView.setText(book.getBookName());
            price = args.getInt(PRICE_KEY);
            balance = args.getInt(BALANCE_KEY);
            SpannableString priceText = new SpannableString(getString(R.string.txt_need_integral, price));
            // Colors the last characters whose count equals the digits of the price. Example: with
            // price 25, the last two characters are colored, which matches the number only when
            // the formatted text ends with it.
            priceText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_font)), priceText.length() - String.valueOf(price).length(), priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceView.setText(priceText);
            balanceView.setText(getString(R.string.txt_has_integral, balance));
            // The comparison is strict, so a balance equal to the price allows buying; e.g. 30
            // against 30 shows the confirm text.
            if (price > balance) {
                lowBalanceView.setVisibility(View.VISIBLE);
                submitView.setText(R.string.txt_to_earn_integral);
            } else {
                lowBalanceView.setVisibility(View.INVISIBLE);
                submitView.setText(R.string.txt_check_change);
            }
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (price > balance) {
                        ActivityNavigator.openIntegralPage(getActivity(), null);
                    } else {
                        if (NetworkUtil.isOnline()) {
                            BookDownloadHelper.checkAndBuy(getActivity(), book);
                        } else {
                            ToastUtils.showResourceShort(R.string.txt_network_exception);
                        }
                    }
                    // Dismisses after every branch, including the offline toast.
                    dismiss();
                }
            });
        } else {
            dismiss();
        }
    }

}
