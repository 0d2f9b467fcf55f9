package com.ixneren.reader.index.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.ixneren.reader.index.entity.BoardList;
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
 * The rankings: each ranking's name over its books in order (argument "currentBookRankType":
 * only that ranking). A tap on a book opens its detail.
 */
public class BookRankingsFragment extends BaseMainPageFragment {

    private final List<String> bookIds = new ArrayList<String>();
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
        titleBar.setTitle(getString(R.string.txt_tab_rankings));
        ListView listView = (ListView) findView(R.id.tab_list_view);
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_tab_list_text);
        listView.setAdapter(adapter);
        bookIds.clear();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (bookIds.get(position) != null) {
                    ActivityNavigator.openBook(getActivity(), bookIds.get(position));
                }
            }
        });
        Bundle arguments = getArguments();
        String rankType = arguments == null ? null : arguments.getString("currentBookRankType");
        showLoading();
        ApiTask<RankItems> task = new ApiTask<RankItems>(RankItems.class, new ResponseListener<RankItems>() {
            @Override
            public void onResponse(RankItems response, RequestDataException exception) {
                dismissLoading();
                if (response == null || response.getData() == null || adapter == null) {
                    return;
                }
                for (BoardList.Board rank : response.getData().getRankings()) {
                    adapter.add(rank.getName());
                    bookIds.add(null);
                    int order = 1;
                    for (BoardList.Book book : rank.getBooks()) {
                        adapter.add(order++ + ". " + book.getBookName() + "  " + book.getAuthorName());
                        bookIds.add(book.getBookId());
                    }
                }
            }
        }, rankType == null ? RequestManager.request(ApiEndpoint.getRankItems(), Request.Method.GET)
                : RequestManager.request(ApiEndpoint.getRankItems(), Request.Method.GET, "name", rankType));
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
