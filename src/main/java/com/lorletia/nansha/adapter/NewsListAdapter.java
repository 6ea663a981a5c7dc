/*
 * Binds news items to list rows. A row layout is inflated only when no recycled view is passed in.
 * Each row gets the item's title, description and thumbnail, looked up through ViewHolder. Tapping
 * a row opens the news content screen with the item id as a string extra. Title and remark text
 * first pass through ToDBC, which turns full-width characters into their half-width forms.
 */
package com.lorletia.nansha.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.nansha.MyApp;
import com.lorletia.nansha.R;
import com.lorletia.nansha.activity.NewsContentActivity;
import com.lorletia.nansha.activity.utils.ViewHolder;
import com.lorletia.nansha.bean.NewsListBean;

import java.util.List;

public class NewsListAdapter extends AppBaseAdapter<NewsListBean> {
    private Activity activity;

    public NewsListAdapter(Context context, List data) {
        super(context, data);
        Log.e("data", "" + data);
        // The context must be an Activity, because the click handler starts the content screen
        // from it; any other Context type fails this cast.
        activity = (Activity) context;
    }

    @Override
    protected View createView(final int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row, so it is reused and only its contents are
        // rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.newslist_item, parent, false);
        }
        final NewsListBean bean = data.get(position);
        initView(convertView, bean, position);
        return convertView;
    }


    private void initView(View convertView, final NewsListBean bean, int position) {
        LinearLayout newslistLay = ViewHolder.get(convertView, R.id.newslist_lay);
        // The listener is set again on every bind, so a recycled row opens the item now shown and
        // not the one it last held.
        newslistLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = new Intent(activity, NewsContentActivity.class);
                intent.putExtra("id", "" + bean.getId());
                Log.e("", "" + bean.getId());
                activity.startActivity(intent);
            }
        });
        TextView titleTv = ViewHolder.get(convertView, R.id.tv_title);
        TextView descriptionTv = ViewHolder.get(convertView, R.id.tv_description);
        ImageView newsImg = ViewHolder.get(convertView, R.id.news_img);
        titleTv.setText(ToDBC(bean.getTitle()));
        descriptionTv.setText(ToDBC(bean.getRemark()));
        String str = bean.getThumbnailUrl();
        Log.e("str",str);
        // An empty URL hides the image. The else branch must set it VISIBLE again, because a
        // recycled row may have been hidden for an earlier item.
        if(str.length()==0){
            newsImg.setVisibility(View.GONE);
        }else{
            newsImg.setVisibility(View.VISIBLE);
            MyApp.getBitmapXUtils().display(newsImg, bean.getThumbnailUrl());
        }
    }



    /**
     * Maps the ideographic space (12288) to an ASCII space and shifts 65281–65374 down by 65248
     * into 33–126. For example, full-width 'Ａ' (65313) becomes 'A' (65). All other characters are
     * left as they are.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }
}
