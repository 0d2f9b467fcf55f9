/*
 * Drives the sidebar list: items with an empty name become separator rows, and all others become
 * menu rows whose extra widgets (hint badge, description text, update icon, spacer width) are
 * chosen by matching the row title against fixed strings. Phone number, version info and the
 * updating flag are set from outside and only read during binding, so they show up once rows are
 * rebound. The update icon can spin through an ObjectAnimator kept in the view's tag, which
 * stopRotation cancels at the start of every menu-row bind. Clicks report only the adapter
 * position to a single listener.
 */
package com.ixneren.reader.index.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.reader.index.entity.SidebarData;
import com.ixneren.readerapi.entity.VersionInfo;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

import java.util.List;

public class SidebarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_SEPARATOR = 2;

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Held by reference, not copied; positions passed to the click listener index into this same
     * list.
     */
    private List<SidebarData> mData;
    private OnSidebarItemClickListener mItemClickListener;

    private VersionInfo mVersionInfo;
    private String mUserPhone;
    /**
     * When true, the check-update row shows a spinning loading icon instead of version text,
     * whatever mVersionInfo holds.
     */
    private boolean mUpdating = false;

    public SidebarAdapter(Context context, List<SidebarData> data) {
        super();
        mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }


    /**
     * 设置用户信息
     */
    public void setUserPhone(String userPhone) {
        // Only stored; the masked number appears after the rows are rebound, since none of these
        // setters notifies the adapter.
        this.mUserPhone = userPhone;
    }

    /**
     * 设置更新信息
     */
    public void setVersionInfo(VersionInfo versionInfo) {
        // A non-null value is taken to mean a newer version is available; null makes the
        // check-update row say it is up to date.
        this.mVersionInfo = versionInfo;
    }

    /**
     * 设置更新状态
     */
    public void setUpdating(boolean updating) {
        this.mUpdating = updating;
    }

    @Override
    public int getItemViewType(int position) {
        //名称为空的项显示为分隔线
        return mData.get(position).getName().isEmpty() ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns these two types, so one of the branches below sets the
        // holder.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.mycenter_item_layout, parent, false);
            holder = new SidebarViewHolder(view);
        }
        if (viewType == TYPE_SEPARATOR) {
            View view = mInflater.inflate(R.layout.list_item_separator_layout, parent, false);
            holder = new SeparatorViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SidebarData item = mData.get(position);
        if (holder instanceof SidebarViewHolder) {
            SidebarViewHolder sidebarHolder = (SidebarViewHolder) holder;
            String title = item.getName();
            String tip = item.getTips();           //tips

            if (!TextUtils.isEmpty(title)) {
                sidebarHolder.mTitleView.setText(title);
            }

            // Rows are recycled, so every widget is first reset: spacer visible at its original
            // width, description and badges hidden, any spin stopped, and the update icon and
            // description color restored from values captured in the holder; the title branches
            // below then change only what they need.
            sidebarHolder.mEmptyView.setVisibility(View.VISIBLE);
            sidebarHolder.mDescriptionView.setVisibility(View.GONE);
            sidebarHolder.mTipsView.setVisibility(View.GONE);
            sidebarHolder.mUpdateView.setVisibility(View.GONE);
            stopRotation(sidebarHolder.mUpdateView);
            sidebarHolder.mUpdateView.setImageDrawable(sidebarHolder.mUpdateImage);
            sidebarHolder.mDescriptionView.setTextColor(sidebarHolder.mDescriptionColors);
            sidebarHolder.mEmptyView.getLayoutParams().width = sidebarHolder.mEmptyWidth;
            // Only the tip value "hot" shows a badge here; other tips leave it hidden, though
            // title branches below may show it again with another image.
            if (!TextUtils.isEmpty(tip)) {
                if (tip.equals("hot")) {

                    sidebarHolder.mTipsView.setImageResource(R.drawable.icon_sign_hot);
                    sidebarHolder.mTipsView.setVisibility(View.VISIBLE);
                } else {

                    sidebarHolder.mTipsView.setVisibility(View.GONE);
                }
            } else {
                sidebarHolder.mTipsView.setVisibility(View.GONE);
            }

            if (title.equals("绑定手机")) {
                if (!TextUtils.isEmpty(mUserPhone)) {
                    sidebarHolder.mDescriptionView.setVisibility(View.VISIBLE);
                    // Masks the middle four digits of each 11-digit run, e.g. 12345678901 becomes
                    // 123****8901; a number that doesn't match the pattern is shown unchanged.
                    String phoneTips = mUserPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    sidebarHolder.mDescriptionView.setText(phoneTips);
                } else {

                    sidebarHolder.mTipsView.setImageResource(R.mipmap.ic_mobile_tips);  //缺省 图片设置
                    sidebarHolder.mTipsView.setVisibility(View.VISIBLE);

                }
            }
            else if (title.equals("绑定微信")) {

                // For this row the tips field supplies the description text rather than a badge
                // key.
                if (!TextUtils.isEmpty(item.getTips())) {
                    sidebarHolder.mDescriptionView.setVisibility(View.VISIBLE);
                    sidebarHolder.mDescriptionView.setText(item.getTips());

                } else {
                    sidebarHolder.mDescriptionView.setVisibility(View.VISIBLE);
                    sidebarHolder.mDescriptionView.setText("点击绑定微信");
                }
            }
            else if (title.equals("检查更新")) {
                // clearAnimation affects only view animations; the property animator was already
                // cancelled by stopRotation during the reset.
                sidebarHolder.mUpdateView.clearAnimation();
                // The updating flag wins over version info: while updating, the description is
                // hidden and the update view spins the loading image.
                if (!mUpdating) {
                    if (mVersionInfo != null) {

                        sidebarHolder.mEmptyView.setVisibility(View.GONE);
                        // Here the update view shows the drawable restored during the reset, not
                        // the loading image.
                        sidebarHolder.mUpdateView.setVisibility(View.VISIBLE);
                        sidebarHolder.mDescriptionView.setVisibility(View.VISIBLE);
                        sidebarHolder.mDescriptionView.setText("检测到新版本");
                        sidebarHolder.mDescriptionView.setTextColor(Color.parseColor("#5C6773"));

                    } else {

                        sidebarHolder.mDescriptionView.setVisibility(View.VISIBLE);
                        sidebarHolder.mDescriptionView.setText("已经是最新版本");
                    }
                }
                else {


                    sidebarHolder.mEmptyView.setVisibility(View.GONE);
                    sidebarHolder.mUpdateView.setVisibility(View.VISIBLE);
                    sidebarHolder.mDescriptionView.setVisibility(View.GONE);
                    sidebarHolder.mUpdateView.setImageResource(R.mipmap.ic_update_loading);
                    startRotation(sidebarHolder.mUpdateView);
                }
            }
            else if (title.contains("快乐小游戏")){
                sidebarHolder.mDescriptionView.setVisibility(View.VISIBLE);
                sidebarHolder.mDescriptionView.setText("经典游戏 每日更新");

                sidebarHolder.mTipsView.setImageResource(R.drawable.icon_lb_game_hot);
                sidebarHolder.mTipsView.setVisibility(View.VISIBLE);
            }
            else if (title.contains("福利任务")){

                sidebarHolder.mDescriptionView.setVisibility(View.VISIBLE);
                sidebarHolder.mDescriptionView.setText("做任务，赢积分");

                // Shrinks the spacer to 6 dp beside the red dot; the reset at the top restores the
                // captured width when this holder is reused for another title.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sidebarHolder.mEmptyView.getLayoutParams();
                params.width = NetworkUtil.dpToPx(6);

                sidebarHolder.mUpdateView.setVisibility(View.VISIBLE);
                sidebarHolder.mUpdateView.setImageResource(R.mipmap.ic_red_dots);

            }

            // Icon names that getIconResource doesn't list fall back to the about icon.
            sidebarHolder.mIconView.setImageResource(getIconResource(item.getIcon()));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // position is the value at bind time; the listener gets an index into
                        // mData.
                        mItemClickListener.onItemClick(position);
                    }
                }
            });
        } else if (holder instanceof SeparatorViewHolder) {
            final SeparatorViewHolder separatorHolder = (SeparatorViewHolder) holder;
        }
    }

    /**
     * Spins the view one full turn every 900 ms at constant speed, forever, and keeps the animator
     * in the view's tag under R.id.img_update so stopRotation can later find and cancel it.
     */
    public void startRotation(View update) {

        ObjectAnimator rotation = new ObjectAnimator();
        rotation.setPropertyName("rotation");            //动画旋转的属性
        rotation.setTarget(update);                      //旋转的view
        rotation.setFloatValues(0f, 360f);               //属性值为0-360

        rotation.setDuration(900);                       //设置动画时长
        rotation.setRepeatMode(ObjectAnimator.RESTART);  //重复模式
        rotation.setRepeatCount(ObjectAnimator.INFINITE);//设置无限循环
        rotation.setInterpolator(new LinearInterpolator());//旋转匀速

        update.setTag(R.id.img_update, rotation);
        rotation.start();
    }

    /**
     * Cancels any animator stored by startRotation, clears the tag, and puts the rotation back to
     * 0 so a recycled view is not left at a partial angle.
     */
    private void stopRotation(View update) {
        Object tag = update.getTag(R.id.img_update);
        if (tag instanceof ObjectAnimator) {
            ((ObjectAnimator) tag).cancel();
            update.setTag(R.id.img_update, null);
        }
        update.setRotation(0f);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnSidebarItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Besides finding the widgets, it records the description text colors, the update icon
     * drawable and the spacer width from the inflated layout, which onBindViewHolder uses to undo
     * per-title changes.
     */
    class SidebarViewHolder extends RecyclerView.ViewHolder {
        ImageView mIconView;
        ImageView mTipsView;
        TextView mTitleView;
        TextView mDescriptionView;
        ImageView mUpdateView;
        ImageView mArrowView;
        View mEmptyView;
        ColorStateList mDescriptionColors;
        Drawable mUpdateImage;
        int mEmptyWidth;

        public SidebarViewHolder(View itemView) {
            super(itemView);
            mTitleView = (TextView) itemView.findViewById(R.id.slider_left_menu_item_titleview);
            mIconView = (ImageView) itemView.findViewById(R.id.slider_left_menu_item_headview);
            mTipsView = (ImageView) itemView.findViewById(R.id.slider_left_menu_item_tipsview);
            mDescriptionView = (TextView) itemView.findViewById(R.id.slider_left_menu_item_tv_description);
            mArrowView = (ImageView) itemView.findViewById(R.id.img_arrow);
            mUpdateView = (ImageView) itemView.findViewById(R.id.img_update);
            mEmptyView = itemView.findViewById(R.id.view_empty);
            mDescriptionColors = mDescriptionView.getTextColors();
            mUpdateImage = mUpdateView.getDrawable();
            mEmptyWidth = mEmptyView.getLayoutParams().width;
        }
    }

    class SeparatorViewHolder extends RecyclerView.ViewHolder {

        public SeparatorViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Receives the adapter position of the clicked menu row; separator rows get no click listener.
     */
    public interface OnSidebarItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Maps the icon string from the sidebar data to a resource id; any unlisted string, like
     * "R.drawable.slider_about" itself, yields R.mipmap.slider_about.
     */
    private int getIconResource(String iconString) {
        int iconResource = R.mipmap.slider_about;
        switch (iconString) {

            case "R.drawable.slider_monthly":
                iconResource = R.mipmap.slider_monthly;
                break;

            case  "R.drawable.lygame_icon":

                iconResource = R.drawable.icon_lb_game;
                break;


            case "R.drawable.ic_friends_share":
                iconResource = R.mipmap.ic_friends_share;
                break;

            case "R.drawable.slider_integral_shop":
                iconResource = R.mipmap.slider_integral_shop;
                break;

            case "R.drawable.reward_task":
                iconResource = R.mipmap.ic_reward_task;
                break;

            case "R.drawable.slider_integral_record":
                iconResource = R.mipmap.slider_integral_record;
                break;

            case "R.drawable.read_history":
                iconResource = R.mipmap.ic_read_his;
                break;

            case "R.drawable.bind_phone":
                iconResource = R.mipmap.ic_phone;
                break;

            case "R.drawable.weixin":
                iconResource = R.mipmap.ic_weixin;
                break;

            case "R.drawable.recommend":
                iconResource = R.mipmap.ic_recommend;
                break;

            case "R.drawable.checkupdate":
                iconResource = R.mipmap.ic_checkupdate;
                break;

            case "R.drawable.suggest_back":
                iconResource = R.mipmap.ic_suggest_back;
                break;

            case "R.drawable.setting":
                iconResource = R.mipmap.ic_setting;
                break;

            case "R.drawable.slider_about":
                iconResource = R.mipmap.slider_about;
                break;
        }

        return iconResource;
    }

}
