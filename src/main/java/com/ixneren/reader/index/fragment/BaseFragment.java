package com.ixneren.reader.index.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixneren.reader.ui.LoadingHost;

/**
 * Base of a page fragment: its layout (getLayoutId), set up in initViews; loading is shown by the
 * activity when it is a LoadingHost.
 */
public abstract class BaseFragment extends Fragment {
    private View rootView;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return rootView;
    }

    public View findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    public void showLoading() {
        if (getActivity() instanceof LoadingHost) {
            ((LoadingHost) getActivity()).showLoading();
        }
    }

    public void dismissLoading() {
        if (getActivity() instanceof LoadingHost) {
            ((LoadingHost) getActivity()).dismissLoading();
        }
    }
}
