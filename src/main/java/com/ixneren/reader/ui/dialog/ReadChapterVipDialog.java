/*
 * Shows a full-screen insert at a chapter boundary in one of two modes, chosen by a flag in its
 * arguments. The plain mode shows an introduction text. The VIP mode offers a purchase, with a
 * current price and a struck-through list price. The factories fill the Bundle, and
 * initWithArguments reads it together with two beans from ObjectCache to fill the layout. onClick
 * either dismisses the insert or starts a purchase; a non-empty purchase result is broadcast as
 * the dialog closes.
 */
package com.ixneren.reader.ui.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.reader.monthly.MonthlyUtil;
import com.ixneren.reader.ui.NightModeUtil;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.readerapi.entity.PrivilegeVipSwitchBean;
import com.ixneren.readerapi.utils.ObjectCache;
import com.mianfei.book.R;

/**
 * Inherits from ReadInsertDialog the full-screen window, the volume-key dismissal and the
 * enter/exit animation, so this class only supplies the layout and its content.
 */
public class ReadChapterVipDialog extends ReadInsertDialog implements View.OnClickListener {
    private static final String flagKey = "flag";

    private static final int normalFlag = 0;
    private static final int vipFlag = 1;
    /**
     * Mode read from the arguments in initWithArguments; vipFlag selects the purchase branch and
     * any other value selects the plain one.
     */
    private int flag;
    private static final String chapterNameKey = "chapter_name";

    /**
     * Plain mode stores only the chapter name and normalFlag, so initWithArguments hides the
     * purchase button and the buyout tip.
     */
    public static ReadChapterVipDialog newInstance(String chapter) {
        ReadChapterVipDialog dialog = new ReadChapterVipDialog();
        Bundle bundle = new Bundle();
        bundle.putString(chapterNameKey, chapter);
        bundle.putInt(flagKey,normalFlag);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen black theme without a title bar lets the insert cover the reading page,
        // before ReadInsertDialog stretches the window to match its parent.
        int style = STYLE_NORMAL;
        int theme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
        setStyle(style, theme);
    }

    private static final String priceKey = "price";
    private static final String markPriceKey = "mark_price";

    /**
     * VIP mode keeps both amounts; price becomes the amount shown to pay, and markPrice becomes
     * the struck-through figure when the two differ.
     */
    public static ReadChapterVipDialog newVipInstance(String chapter, int price, int markPrice) {
        ReadChapterVipDialog dialog = new ReadChapterVipDialog();
        Bundle bundle = new Bundle();
        bundle.putString(chapterNameKey, chapter);
        bundle.putInt(flagKey,vipFlag);
        bundle.putInt(priceKey, price);
        bundle.putInt(markPriceKey, markPrice);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.mchapter_end_dialog_isbug_vip;
    }

    @Override
    protected void initWithArguments(Bundle args) {
        // Cached beans are looked up by the keys vipSubsidyMonthBean and privilegeBean; a missing
        // entry comes back as null and takes the fallback paths below.
        ObjectCache objectCache = ObjectCache.get(GlobalApp.getInstance());
        findViewById(R.id.rl_each_dialog).setOnClickListener(this);
        findViewById(R.id.btn_nextChapter).setOnClickListener(this);
        TextView chapterNameText = (TextView) findViewById(R.id.chapter_name);
        chapterNameText.setText(args.getString(chapterNameKey));
        TextView bottomLayout = (TextView) findViewById(R.id.txt_introduce);
        RelativeLayout img_buyout_tip = (RelativeLayout) findViewById(R.id.img_buyout_tip);
        // Only night mode swaps the tip background; day mode keeps the drawable from the layout.
        if(NightModeUtil.isNightMode())
            img_buyout_tip.setBackgroundResource(R.drawable.bg_txt_buyout_night);
        TextView buyoutMessage = (TextView) findViewById(R.id.txt_buyout_content);
        TextView buyoutTitle = (TextView) findViewById(R.id.img_buyout_title);
        // Falls back to normalFlag when the key is absent, so only an explicit vipFlag turns on
        // the purchase branch.
        flag  = args.getInt(flagKey,normalFlag);
        if(flag == vipFlag){
            ((TextView) findViewById(R.id.sign_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );

            PrivilegeVipSwitchBean.DataBean.VipSubsidyMonthBean vipSubsidyMonthData = (PrivilegeVipSwitchBean.DataBean.VipSubsidyMonthBean) objectCache.getAsObject("vipSubsidyMonthBean");
            // A null bean leaves the tip's visibility as the layout set it; getShow() equal to 0
            // fills and shows the tip, and any other value hides it.
            if (vipSubsidyMonthData != null)
                if (vipSubsidyMonthData.getShow() == 0) {
                    buyoutMessage.setText(vipSubsidyMonthData.getContent());
                    buyoutTitle.setText(vipSubsidyMonthData.getTitle());
                    img_buyout_tip.setVisibility(View.VISIBLE);
                } else
                    img_buyout_tip.setVisibility(View.GONE);
            // These literal keys match priceKey and markPriceKey. Example: price 12 and mark_price
            // 18 give now_price " 12元）" and a struck-through "￥18元". Price 12 and mark_price 12
            // hide the struck view and show "￥12元）".
            int origin = args.getInt("price");
            int now = args.getInt("mark_price");
            // 如果现价等于定价，隐藏定价
            TextView priceText = (TextView) findViewById(R.id.now_price);
            if(origin == now){
                findViewById(R.id.sign_price).setVisibility(View.GONE);
                priceText.setText("￥" + origin + "元）");
            }
            else{
                priceText.setText(" " + origin + "元）");
                ((TextView)findViewById(R.id.sign_price)).setText("￥" + now + "元");
            }
            // The buy button becomes clickable only in VIP mode; the plain branch hides it.
            findViewById(R.id.layout_bug_vip_btn).setOnClickListener(this);
        }else{
            findViewById(R.id.layout_bug_vip_btn).setVisibility(View.GONE);
            img_buyout_tip.setVisibility(View.GONE);

            // Cached privilege content wins when it is non-empty; otherwise the bundled
            // smooth-reading string is shown.
            String content = getString(R.string.txt_smooth_read);
            PrivilegeVipSwitchBean.DataBean.PrivilegeBean data = (PrivilegeVipSwitchBean.DataBean.PrivilegeBean) objectCache.getAsObject("privilegeBean");
            if (data != null && !TextUtils.isEmpty(data.getContent())) {
                String iuListStr = data.getContent();
                bottomLayout.setText(iuListStr);
            } else {
                bottomLayout.setText(content);
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A tap on the backdrop and a tap on the next-chapter button both just close the
            // insert.
            case R.id.rl_each_dialog:
            case R.id.btn_nextChapter:
                dismiss();
                break;
            case R.id.layout_bug_vip_btn:
                // The 0 is handed to MonthlyUtil as is. A null or empty packageInfo leaves the
                // dialog open, so the user stays on the offer.
                MonthlyUtil.startPurchase(getActivity(), 0, new MonthlyUtil.PurchaseCallback() {
                    @Override
                    public void onResult(String packageInfo) {
                        if(!TextUtils.isEmpty(packageInfo)){
                            dismiss();
                            // The dialog is dismissed first; then a pooled Message carrying the
                            // package string is sent through MessageCenter.broadcastIpc under what
                            // code 1312.
                            Message msg = Message.obtain();
                            msg.what = 1312;
                            msg.obj = packageInfo;
                            MessageCenter.broadcastIpc(msg);
                        }
                    }
                });

                break;
            default:
                break;
        }
    }
}
