/*
 * Builds the rows of a side menu list from sidebar data and draws each row as either a separator
 * or a titled entry. setSidebarList turns SidebarData records into SliderItem rows held by the
 * base adapter, and getView inflates one view per row. selectItem marks one row and calls
 * notifyDataSetChanged so getView redraws the selection icon. The resource boolean
 * left_muen_select_icon_show gates that icon in both places, so selection has no visible effect
 * when it is false.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.reader.index.entity.SidebarData;
import com.ixneren.reader.ui.adapter.BaseListAdapter;
import com.ixneren.readerapi.utils.DensityUtil;
import com.common.libraries.log.Logger;
import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.List;

public class SliderListAdapter extends BaseListAdapter<SliderListAdapter.SliderItem> {
    public SliderListAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids shift whenever the list is replaced.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new view, so the markers below start from the layout defaults and
        // are only switched on, never reset.
        final SliderItem item = getItem(position);
        Logger.d(this, "getView: item:" + item.getNoticeFlag());

        switch (item.getType()) {
            case SliderItem.TYPE_SEPARATOR: {
                convertView = inflater.inflate(R.layout.slider_list_item_separator_layout, null);
                break;
            }
            case SliderItem.TYPE_NORMAL: {
                convertView = inflater.inflate(R.layout.slider_list_item_layout, null);
                String title = item.getTitle();
                // An empty or null title leaves the text view and every title-specific marker at
                // its layout default.
                if(!TextUtils.isEmpty(title)){
                    TextView titleTv = (TextView) convertView.findViewById(R.id.slider_left_menu_item_titleview);
                    titleTv.setText(title);
                    // Only this exact title shows the extra beat image.
                    if(title.equals("美女直播")){
                        ImageView beatImage = (ImageView) convertView.findViewById(R.id.slider_left_menu_item_beatview);
                        beatImage.setVisibility(View.VISIBLE);
                    }
                    if(title.equals("获赠记录")){
                        // dp20 is the pixel size of 20dp, giving a top margin of dp20/2 and a
                        // bottom margin of dp20 + dp20/2 with integer division; for example dp20 =
                        // 45 gives 22 and 67.
                        int dp20 = DensityUtil.dipToPx(context, 20.0F);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(titleTv.getLayoutParams());
                        lp.setMargins(0,dp20/2,0,dp20 + dp20/2);
                        titleTv.setLayoutParams(lp);
                    }
                    if(title.equals("关于我们")){
                        // A flag of 1 shows the red dot and any other value hides it, including
                        // the -1 that separator rows carry.
                        int noticeFlag = item.getNoticeFlag();
                        RelativeLayout redDotView = (RelativeLayout) convertView.findViewById(R.id.slider_left_menu_item_redview);
                        redDotView.setVisibility(noticeFlag == 1? View.VISIBLE:View.GONE);
                    }
                }
                String tips = item.getTips();
                if(!TextUtils.isEmpty(tips)){
                    // "hot" is the only tips value that shows the tips icon; any other value
                    // leaves it hidden.
                    if (tips.equals("hot")) {
                        ImageView tipsViewIv = (ImageView) convertView.findViewById(R.id.slider_left_menu_item_tipsview);
                        tipsViewIv.setImageResource(R.drawable.icon_sign_hot);
                        tipsViewIv.setVisibility(View.VISIBLE);
                    }
                }
                if(context.getResources().getBoolean(R.bool.left_muen_select_icon_show)) {
                    ImageView imageView = (ImageView) convertView.findViewById(R.id.slider_left_menu_item_headview);
                    // INVISIBLE rather than GONE keeps the icon's space, so selected and
                    // unselected rows keep the same layout.
                    if (item.isSelected()) {
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            }
        }
        return convertView;
    }


    private int getIconResource(String id) {
        int result = R.drawable.slider_integral;
        switch (id) {
            case "R.drawable.slider_integral":
                result = R.drawable.slider_integral;
                break;
            case "R.drawable.slider_integral_shop":
                result = R.drawable.slider_integral_shop;
                break;
            case "R.drawable.slider_integral_record":
                result = R.drawable.slider_integral_record;
                break;
            case "R.drawable.slider_monthly":
                result = R.drawable.slider_monthly;
                break;
            case "R.drawable.slider_recommend":
                result = R.drawable.slider_recommend;
                break;
            case "R.drawable.slider_live":
                result = R.drawable.slider_live;
                break;
            case "R.drawable.slider_about":
                result = R.drawable.slider_about;
                break;
            case "R.drawable.slider_privilege_give":
                result = R.drawable.slider_privilege_give;
                break;
        }
        return result;
    }

    public void selectItem(int position){
        // When the flag is false, this method changes nothing and does not refresh the list.
        if(context.getResources().getBoolean(R.bool.left_muen_select_icon_show)) {
            for (int i = 0; i < items.size(); i++) {
                // Exactly one row ends up selected; a position outside the list clears every
                // selection.
                if (i == position) {
                    getItem(i).setSelected(true);
                } else {
                    getItem(i).setSelected(false);
                }
            }
            // Triggers getView for the visible rows so the new selection icon is drawn.
            notifyDataSetChanged();
        }
    }


    public void setSidebarList(List<SidebarData> list){
        // A null or empty list returns early and keeps the rows already shown.
        if (list == null || list.isEmpty()) return;
        List<SliderItem> itemsTemp = new ArrayList<>();
        for (SidebarData sidebarData : list) {
            String id = sidebarData.getId();
            // Records with id "106" are dropped from the menu entirely.
            if (id.equals("106")){
                continue;
            }
            if("100".equals(id)) {
                // Id "100" becomes a separator row with empty text and a notice flag of -1, so
                // none of the title markers apply to it.
                itemsTemp.add(new SliderItem(SliderItem.TYPE_SEPARATOR, "", "",-1,""));
            } else {
                itemsTemp.add(new SliderItem(SliderItem.TYPE_NORMAL, sidebarData.getName(), sidebarData.getIcon(), sidebarData.getIsNotice(), sidebarData.getTips()));
            }
        }
        setList(itemsTemp);
        itemsTemp.clear();

    }


    /**
     * One menu row: its type picks the layout in getView, and the selected flag is the only field
     * changed after construction by the adapter itself.
     */
    public static class SliderItem {
        private static final int DEFAULT_TYPE = 0;
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_HEADER = 1;
        public static final int TYPE_SEPARATOR = 2;

        private int type;
        private String title;
        private String icon;
        private String tips;
        /**
         * Compared against 1 in getView to decide whether the red dot shows.
         */
        private int noticeFlag;
        private boolean selected;

        public SliderItem(int type, String title, String icon, int noticeFlag, String tips) {
            this.type = type;
            this.title = title;
            this.icon = icon;
            this.noticeFlag = noticeFlag;
            this.tips = tips;
        }

        public void setSelected(boolean b){
            selected = b;
        }

        public boolean isSelected(){
            return selected;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getNoticeFlag() {
            return noticeFlag;
        }

        public void setNoticeFlag(int noticeFlag) {
            this.noticeFlag = noticeFlag;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }
}
