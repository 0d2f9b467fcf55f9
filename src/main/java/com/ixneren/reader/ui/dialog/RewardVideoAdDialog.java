/*
 * Shows one of three centered reward-video prompts, chosen by showType. Type 1 offers to watch a
 * video, type 2 confirms the ad-free minutes granted and type 3 states the rules with the minutes
 * on offer. The book and chapter ids from the arguments tag the statistics events logged on button
 * taps. Only the offer's watch button reaches the RewardAdListener; each other button logs an
 * event and closes the dialog.
 */
package com.ixneren.reader.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.view.BaseDialog;
import com.mianfei.book.R;

public class RewardVideoAdDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Set only by the first factory or by setListener; when it is null, the watch button does
     * nothing.
     */
    private RewardAdListener listener;
    private String bookId;
    private String chapterId;
    private TextView timeText;
    private TextView rulesText;

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    /**
     * Offer factory: it stores a listener but no time, which fits type 1, since that type reads no
     * time.
     */
    public static RewardVideoAdDialog newInstance(int showType, RewardAdListener listener, String bookId, String chapterId) {
        RewardVideoAdDialog rewardVideoAdDialog = new RewardVideoAdDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("showType", showType);
        bundle.putString("bookId", bookId);
        bundle.putString("chapterId", chapterId);
        rewardVideoAdDialog.setListener(listener);
        rewardVideoAdDialog.setArguments(bundle);
        return rewardVideoAdDialog;
    }

    /**
     * Time factory for types 2 and 3, which both display the stored minutes; it attaches no
     * listener.
     */
    public static RewardVideoAdDialog newInstance(int showType, long time, String bookId, String chapterId) {
        RewardVideoAdDialog rewardVideoAdDialog = new RewardVideoAdDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("showType", showType);
        bundle.putLong("time", time);
        bundle.putString("bookId", bookId);
        bundle.putString("chapterId", chapterId);
        rewardVideoAdDialog.setArguments(bundle);
        return rewardVideoAdDialog;
    }
    @Override
    protected int getLayoutResId() {
        Bundle bundle = getArguments();
        // An unknown showType, or a missing one for which getInt gives 0, yields resource id 0.
        int showTpye = bundle.getInt("showType");
        if (showTpye == 1) {
            return R.layout.reward_ad_net_layout;
        } else if (showTpye == 2) {
            return R.layout.reward_ad_succ_layout;
        } else if (showTpye == 3) {
            return R.layout.reward_ad_rules_layout;
        }
        return 0;
    }

    @Override
    protected void initWithArguments(Bundle bundle) {
        // Kept in fields because onClick passes them to every statistics call.
        bookId = bundle.getString("bookId");
        chapterId = bundle.getString("chapterId");
        if (bundle.getInt("showType") == 1) {
            findViewById(R.id.btn_left).setOnClickListener(this);
            findViewById(R.id.btn_right).setOnClickListener(this);
        } else if (bundle.getInt("showType") == 2) {
            findViewById(R.id.reward_ad_succ_ok).setOnClickListener(this);
            timeText = (TextView) findViewById(R.id.txt_reward_ad_time);
            // getLong gives 0 when the key is absent. Example: a time of 30 shows 已成功免除30分钟广告.
            long time = bundle.getLong("time");
            timeText.setText("已成功免除" + time + "分钟广告");
        } else if (bundle.getInt("showType") == 3) {
            findViewById(R.id.reward_ad_rule_ok).setOnClickListener(this);
            rulesText = (TextView) findViewById(R.id.reward_ad_rules);
            long time = bundle.getLong("time");
            rulesText.setText("完成观看视频，可免阅读器内广告" + time + "分钟");
        }

    }

    @Override
    protected int getWindowGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:{
                StatisticsManager.getInstance().logEvent(bookId, "2047", "1-1", chapterId);
                dismiss(); // 点击取消
                break;
            }
            case R.id.btn_right:{
                // Watching does not dismiss the dialog; it stays open and closing it is left to
                // the caller.
                if (listener != null) {
                    listener.onWatchVideo(); // 点击观看
                }
                break;
            }
            case R.id.reward_ad_rule_ok: {
                // Each closing button logs its own event code, with the same "1-1" value and the
                // stored book and chapter ids, before dismissing.
                StatisticsManager.getInstance().logEvent(bookId, "2046", "1-1", chapterId);
                dismiss();
                break;
            }
            case R.id.reward_ad_succ_ok: {
                StatisticsManager.getInstance().logEvent(bookId, "2049", "1-1", chapterId);
                dismiss();
                break;
            }
        }
    }

    public interface RewardAdListener {
        void onWatchVideo();
    }
}
