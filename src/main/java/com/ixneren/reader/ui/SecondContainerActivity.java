/*
 * Hosts one book-store or rankings fragment, chosen by the integer flag in the launching Intent.
 * The static create*Intent helpers store the flag plus optional rank type, board name, flid and
 * label title. onCreate reads these into fields, then createFragment instantiates the matching
 * fragment class by name through reflection and adds it to frame_container. A flag with no
 * matching case finishes the activity. The title bar shows the board name, or is hidden when there
 * is none.
 */
package com.ixneren.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.mianfei.book.R;

public class SecondContainerActivity extends AnalyticsSupportedActivity {
    public static final String SCHEME_STORE = "client://store";
    public static final String SCHEME_RANKING = "client://ranking";
    public static final String SCHEME_STORE_CHILD = "client://store_child";
    public static final String RANK_TYPE = "rank";
    private static final String EXTRA_FLAG = "flag";
    /**
     * 书城的二级界面
     */
    private static final String RANKINGS_FRAGMENT_CLASS = "com.ixneren.reader.index.fragment.BookRankingsFragment";
    private static final String STORE_MAIN_FRAGMENT_CLASS = "com.ixneren.reader.index.fragment.BookStoreMainFragment";
    private static final String STORE_FRAGMENT_CLASS = "com.ixneren.reader.index.fragment.BookStoreFragment_";
    private static final String STORE_CHILD_FRAGMENT_CLASS = "com.ixneren.reader.index.fragment.BookStoreChildFragment";

    private static final String RANKINGS_TAG = "BookRankingsFragment";
    private static final String CLASSIFICATION_TAG = "BookStoreClassficationFragment";
    private static final String STORE_TAG = "BookStoreFragment";
    private static final String STORE_FRAGMENT_TAG = "BookStoreFragment";
    private int flag;
    private String boardName;
    private String rankType;
    private String fragmentTag;
    private String labelTitle;
    private String flid;

    /**
     * Carries only the flag, so the fragment gets no rank type, flid or label, and the title bar
     * is hidden.
     */
    public static Intent createIntent(Context context, int flag) {
        Intent intent = new Intent(context, SecondContainerActivity.class);
        intent.putExtra(EXTRA_FLAG, flag);
        return intent;
    }

    public static Intent createRankIntent(Context context, int flag, String rankType) {
        Intent intent = new Intent(context, SecondContainerActivity.class);
        intent.putExtra(EXTRA_FLAG, flag);
        intent.putExtra("currentBookRankType", rankType);
        return intent;
    }

    /**
     * boardName becomes the title bar text. flid is read only by flag 9.
     */
    public static Intent createBoardIntent(Context context, int flag, String boardName, String flid) {
        Intent intent = new Intent(context, SecondContainerActivity.class);
        intent.putExtra(EXTRA_FLAG, flag);
        intent.putExtra("flid", flid);
        intent.putExtra("mBoardName", boardName);
        return intent;
    }

    public static Intent createLabelIntent(Context context, int flag, String boardName, String flid,String labelTitle) {
        Intent intent = new Intent(context, SecondContainerActivity.class);
        intent.putExtra(EXTRA_FLAG, flag);
        intent.putExtra("flid", flid);
        intent.putExtra("labelTitle", labelTitle);
        intent.putExtra("mBoardName", boardName);
        return intent;
    }

    /**
     * Flag 6 gives the rankings fragment with a rank type, 7 the rankings fragment, 8 the store
     * fragment and 9 the child store fragment. Any other flag returns null.
     */
    public Fragment createFragment() {
        // Reads the flag, rankType, labelTitle and flid fields, so it must run after onCreate
        // loads them from the Intent. It also sets fragmentTag, which the add transaction uses.
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        switch (flag) {
            case 6:
                StatisticsManager.getInstance().logEvent("2401", "1-2");
                fragment = instantiateFragment(RANKINGS_FRAGMENT_CLASS);
                bundle.putBoolean("isMain", false);
                bundle.putString("currentBookRankType", rankType);
                // Flag 6 registers its rankings fragment under the classification tag, while flag
                // 7 uses the rankings tag.
                fragmentTag = CLASSIFICATION_TAG;
                fragment.setArguments(bundle);
                break;
            case 7:
                fragment = instantiateFragment(RANKINGS_FRAGMENT_CLASS);
                bundle.putBoolean("isMain", false);
                fragmentTag = RANKINGS_TAG;
                fragment.setArguments(bundle);
                break;
            case 8:
                fragment = instantiateFragment(STORE_FRAGMENT_CLASS);
                bundle.putBoolean("isMain", false);
                fragmentTag = STORE_FRAGMENT_TAG;
                fragment.setArguments(bundle);
                break;
            case 9:
                fragment = instantiateFragment(STORE_CHILD_FRAGMENT_CLASS);
                bundle.putBoolean("isMain", false);
                bundle.putString("channelType", labelTitle);
                // flid arrives as a string. For example, "12" stores the int 12, while a missing
                // or non-numeric value leaves the "flid" argument out.
                try {
                    bundle.putInt("flid", Integer.valueOf(flid));
                } catch (Exception e) {
                }
                fragmentTag = STORE_FRAGMENT_TAG;
                fragment.setArguments(bundle);
                break;
            default:
                break;
        }
        return fragment;
    }

    private Fragment instantiateFragment(String name) {
        try {
            // newInstance needs an accessible no-argument constructor. Each of the three caught
            // exceptions is printed and leads to a null result.
            return (Fragment) Class.forName(name).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected boolean isCanSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_second_container_layout);
        // The flag defaults to 0 when absent. No case matches 0, so createFragment returns null
        // and the activity finishes.
        flag = getIntent().getIntExtra(EXTRA_FLAG, 0);
        boardName = getIntent().getStringExtra("mBoardName");
        rankType = getIntent().getStringExtra("currentBookRankType");
        labelTitle = getIntent().getStringExtra("labelTitle");
        flid = getIntent().getStringExtra("flid");
        Fragment fragment = createFragment();
        if (fragment == null) {
            finish();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A fragment just created by createFragment is not yet added, so the add branch runs,
            // registering it under fragmentTag.
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.frame_container, fragment, fragmentTag);
            }
            if (!isFinishing()) {
                // Committing while allowing state loss avoids an exception if state was already
                // saved. executePendingTransactions then runs the commit at once, so the fragment
                // is attached before onCreate returns.
                transaction.commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
            }
            TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
            titleBarView.setTitle(boardName);
            titleBarView.setLeftDrawable(R.drawable.icon_back);
            titleBarView.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
                @Override
                public void onLeftClick() {
                    SecondContainerActivity.this.finish();
                }

                @Override
                public void onRightClick(int drawableId) {

                }
            });
            // Launches without a board name, such as through createIntent or createRankIntent,
            // hide the title bar.
            if (TextUtils.isEmpty(boardName)) {
                titleBarView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public String getPageId() {
        // Combines the flag with this instance's hash code, for example
        // "SecondContainerActivity.7.123456". Two open instances with the same flag therefore
        // usually report different ids.
        return "SecondContainerActivity." + flag + "." + hashCode();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
