package com.ixneren.reader.index.fragment;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.ixneren.reader.index.entity.RankItems;
import com.ixneren.reader.ui.ActivityNavigator;
import com.ixneren.readerapi.network.ApiTask;
import com.ixneren.readerapi.network.UrlManager.ApiEndpoint;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.RequestManager;
import com.ixneren.readerapi.network.request.ResponseListener;
import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The book stacks: the store's categories with their sub-categories. A tap opens the category's
 * book list (client://store_child).
 */
public class BookStoreFragment_ extends BaseMainPageFragment {

    private final List<RankItems.Category> categories = new ArrayList<RankItems.Category>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.tab_content_list;
    }

    @Override
    public boolean isTransparentTitle() {
        return false;
    }

    @Override
    protected void initViews() {
        titleBar.setTitle(getString(R.string.txt_tab_book_stacks));
        ListView listView = (ListView) findView(R.id.tab_list_view);
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_tab_list_text);
        listView.setAdapter(adapter);
        categories.clear();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RankItems.Category category = categories.get(position);
                ActivityNavigator.handleUrl(getActivity(), "client://store_child?flid=" + category.getId()
                        + "&mBoardName=" + Uri.encode(category.getName()));
            }
        });
        showLoading();
        ApiTask<RankItems> task = new ApiTask<RankItems>(RankItems.class, new ResponseListener<RankItems>() {
            @Override
            public void onResponse(RankItems response, RequestDataException exception) {
                dismissLoading();
                if (response == null || response.getData() == null || adapter == null) {
                    return;
                }
                for (RankItems.Category category : response.getData().getList()) {
                    categories.add(category);
                    adapter.add(category.getName() + "  " + category.getThirdCateListContent());
                }
            }
        }, RequestManager.request(ApiEndpoint.getRankItems(), Request.Method.GET));
        task.setTag(this);
        RequestManager.enqueue(task);
    }

    @Override
    public void onDestroyView() {
        RequestManager.cancelByTag(this);
        adapter = null;
        super.onDestroyView();
    }
}
