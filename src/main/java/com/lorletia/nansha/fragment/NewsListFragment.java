/*
 * Shows a paged news list inside a pull-to-refresh scroll view. Each resume resets to page 1 and
 * calls run. run checks connectivity, and when online initData posts to the page URL. A successful
 * response is parsed as a JSON array and appended to dataList, then initView binds the views and
 * rebuilds the adapter. Pull-down reloads page 1, and pull-up appends the next page. When offline
 * or when a request fails, a retry button replaces the loading overlay.
 */
package com.lorletia.nansha.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lorletia.nansha.R;
import com.lorletia.nansha.activity.utils.ConfHttp;
import com.lorletia.nansha.activity.utils.CustomToast;
import com.lorletia.nansha.activity.utils.HttpHolder;
import com.lorletia.nansha.activity.utils.InnerListView;
import com.lorletia.nansha.activity.utils.SharedFileUtil;
import com.lorletia.nansha.adapter.NewsListAdapter;
import com.lorletia.nansha.bean.NewsListBean;
import com.lorletia.nansha.net.NetworkState;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    /**
     * Inflated once and kept, so a later onCreateView call reuses the same layout instead of
     * inflating again.
     */
    View view;
    private InnerListView listView;
    private NewsListAdapter adapter;
    /**
     * Holds the beans from every page loaded so far. It is cleared whenever page goes back to 1.
     */
    private List<NewsListBean> dataList ;

    private SharedFileUtil sharedFileUtils;
    private RelativeLayout loadingBtn;
    private  PullToRefreshScrollView ptfScrollview;
    private LinearLayout noOrderLay;
    private  RelativeLayout replayBtn;
    /**
     * 1-based page number sent as the page query parameter. Resume, pull-down and a retry after
     * failure set it to 1, and pull-up increments it.
     */
    private int page = 1;

    public NewsListFragment() {
        // Created here so that onResume can clear it before any response has arrived.
        dataList =new ArrayList<NewsListBean>();
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (null == view) {
            view = inflater.inflate(R.layout.news_list, container, false);
        }
        loadingBtn = (RelativeLayout) view.findViewById(R.id.loading_lay);
        // The overlay stays visible until the offline check, a response or a failure hides it.
        loadingBtn.setVisibility(View.VISIBLE);
        sharedFileUtils = new SharedFileUtil(this.getActivity());
        return view;
    }

    @Override
    public void onResume() {
        // Every resume discards any loaded pages and fetches page 1 again.
        page = 1;
        dataList.clear();
        run();
        super.onResume();
    }
    @Override
    public void onDestroy() {
        Log.e("a", "asdasd");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // HttpHolder.cancle is called on each pause, and the next onResume starts a new page-1
        // load.
        HttpHolder.cancle();
        Log.e("a", "asdasd");
        super.onPause();
    }
    private void run() {
        // Failing either connectivity check counts as offline.
        if (!NetworkState.isConnect(getActivity())  || !NetworkState.isNetworkAvailable(getActivity())) {
            loadingBtn.setVisibility(View.GONE);
            if (ptfScrollview != null) {
                ptfScrollview.onRefreshComplete();
            }
            replayBtn = (RelativeLayout) view.findViewById(R.id.replay_btn);
            replayBtn.setVisibility(View.VISIBLE);
            // The offline retry keeps the current page. For example, a pull-up from page 2 sets
            // page to 3, and tapping retry fetches page 3.
            replayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replayBtn.setVisibility(View.GONE);
                    loadingBtn.setVisibility(View.VISIBLE);
                    run();
                }
            });
            CustomToast.showToast(getActivity(), getResources().getString(R.string.no_network),
                    Toast.LENGTH_LONG);
        } else {
            // The list is cleared for page 1 even when the caller has already cleared it, so a
            // first page never follows stale items.
            if (page == 1) {
                dataList.clear();
            }
            initData();
        }
    }
    /**
     * 初始化数据 page分页
     */
    public void initData() {
        Log.e("getUrl()", getUrl());
        // The request is asynchronous, so run returns before either callback executes.
        HttpHolder.getInstance().post(getUrl(), new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                Log.e("objectResponseInfo.result.toString()", objectResponseInfo.result.toString());
                // An empty body adds nothing, but initView still runs so the empty placeholder can
                // be shown.
                if(!objectResponseInfo.result.toString().equals("") && objectResponseInfo.result.toString() != null){
                    List<NewsListBean> datas = JSONObject.parseArray(objectResponseInfo.result.toString(), NewsListBean.class);
                    // New items are appended to the old ones, so 10 items from page 1 plus 10 from
                    // page 2 leaves 20 in the list.
                    dataList.addAll(datas);
                }
                initView(view);
                if (loadingBtn != null) {
                    loadingBtn.setVisibility(View.GONE);
                }
                // initView has just assigned ptfScrollview, so it is set by this point.
                ptfScrollview.onRefreshComplete();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadingBtn.setVisibility(View.GONE);
                // A failed pull ends its refresh; the first load has no pull view yet.
                if (ptfScrollview != null) {
                    ptfScrollview.onRefreshComplete();
                }
                replayBtn = (RelativeLayout) view.findViewById(R.id.replay_btn);
                replayBtn.setVisibility(View.VISIBLE);
                replayBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the offline retry, this retry starts again from page 1 with an
                        // empty list. A failed pull-up therefore reloads the first page instead of
                        // the next one.
                        page = 1;
                        replayBtn.setVisibility(View.GONE);
                        loadingBtn.setVisibility(View.VISIBLE);
                        dataList.clear();
                        initData();
                    }
                });
            }
        });
    }

    private String getUrl() {
        // For example, page 3 yields INFORMATION followed by "?page=3".
        return ConfHttp.INFORMATION + "?page="+ page;
    }

    /**
     * 初始化界面
     */

    private void initView(View view) {
        listView = (InnerListView) view.findViewById(R.id.wait_distribution_lv);
        ptfScrollview = (PullToRefreshScrollView) view.findViewById(R.id.distribution_scroll);
        noOrderLay = (LinearLayout) view.findViewById(R.id.no_orderss);
        // BOTH enables pulling in either direction, and the listener routes these pulls to
        // onPullDownToRefresh and onPullUpToRefresh.
        ptfScrollview.setMode(PullToRefreshBase.Mode.BOTH);
        ptfScrollview.setOnRefreshListener(this);
        if(dataList.size() > 0){
            listView.setVisibility(View.VISIBLE);
            noOrderLay.setVisibility(View.GONE);
            // A new adapter is created on every successful load, wrapping the same dataList.
            adapter = new NewsListAdapter(getActivity(), dataList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }else{
            // An empty list shows the placeholder layout instead of the list.
            noOrderLay.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        ptfScrollview.setRefreshing();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The list is cleared before the request, so the old items are dropped even if the reload
        // then fails.
        dataList.clear();
        page = 1;
        run();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // page is incremented before loading, so the following page is requested and appended.
        page++;
        run();
    }
}
