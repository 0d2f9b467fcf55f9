package com.ixneren.reader.index.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixneren.reader.common.CommonAdapter;
import com.ixneren.reader.common.CommonViewHolder;
import com.ixneren.reader.index.entity.BookStoreClassificationBean;
import com.ixneren.reader.ui.ActivityNavigator;
import com.mianfei.book.R;

import java.util.ArrayList;

public class BookRankAdapter extends CommonAdapter<BookStoreClassificationBean.DataBean.ListBean.ItemBean> {

    /**
     * Fixed for the adapter's lifetime and added to every row's click URL.
     */
    private String mChannelType;

    public BookRankAdapter(Context context, ArrayList<BookStoreClassificationBean.DataBean.ListBean.ItemBean> list,String mChannelType) {
        super(context, list, R.layout.frag_book_rank_rl_adapter);
        this.mChannelType = mChannelType;
    }

    @Override
    public void convert(CommonViewHolder holder, BookStoreClassificationBean.DataBean.ListBean.ItemBean itemBean, int position) {

        ImageView imageView = (ImageView) holder.getView(R.id.iv_img);
        ImageView imageViewTwo = (ImageView) holder.getView(R.id.iv_img_two);
        TextView tvItemTitle = (TextView) holder.getView(R.id.tv_item_title);
        TextView tvItemDetails = (TextView) holder.getView(R.id.tv_item_details);

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_book_bg_small)
                .error(R.drawable.default_book_bg_small)
                ;
        String imgRead = itemBean.getImg();
        // split always yields at least one element, even for an empty string, so the first image
        // is always given a load; URLs after the second are ignored, e.g. "a.jpg,b.jpg,c.jpg"
        // fills the two views with a.jpg and b.jpg.
        String[] imgReadList = imgRead.split(",");
        if (imgReadList.length > 0) {
        Glide.with(mContext).load(imgReadList[0]).apply(options).into(imageView);
        }
        if (imgReadList.length > 1) {
        Glide.with(mContext).load(imgReadList[1]).apply(options).into(imageViewTwo);
        } else {
        // Rows are recycled, so clearing the second view stops a previous item's second cover from
        // staying visible when this item has only one URL.
        Glide.with(mContext).clear(imageViewTwo);
        }

        tvItemTitle.setText(itemBean.getName());
        tvItemDetails.setText(itemBean.getThirdCateListContent());

        //点击跳转
        holder.getConvertView().setOnClickListener(new BookItemClickListener(itemBean));

    }

    public class BookItemClickListener implements View.OnClickListener {

        private BookStoreClassificationBean.DataBean.ListBean.ItemBean mBean;

        public BookItemClickListener(BookStoreClassificationBean.DataBean.ListBean.ItemBean itemBean) {
            mBean = itemBean;
        }

        @Override
        public void onClick(View v) {
            // Carries id, name and channel type as query parameters, with the name and channel
            // type URI-encoded.
            String bsChildAction="client://store_child?flid=" + mBean.getId() + "&mBoardName=" +Uri.encode(mBean.getName()) + "&mChannelType=" + Uri.encode(mChannelType);
            ActivityNavigator.handleUrl(mContext, bsChildAction);
        }
    }

}
