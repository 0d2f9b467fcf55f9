// Stand-in for the live plug-in's tab (com.ixneren.live; the plug-in host is not here): a main
// page of the frame (BaseMainPageFragment) with an empty page in the live tab.
package com.ixneren.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixneren.reader.index.fragment.BaseMainPageFragment;

public class LiveFragment extends BaseMainPageFragment {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
