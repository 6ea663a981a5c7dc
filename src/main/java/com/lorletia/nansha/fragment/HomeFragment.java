/*
 * Presents the home menu: five image buttons, each opening one screen (scanner, news list, scan
 * history, feedback or about). All clicks go through one switch that builds the target intent,
 * starts it and finishes the host activity. The news button is hidden when SystemUtils reports an
 * empty system language.
 */
package com.lorletia.nansha.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorletia.nansha.R;
import com.lorletia.nansha.activity.AboutActivity;
import com.lorletia.nansha.activity.FeedBackActivity;
import com.lorletia.nansha.activity.NewsListActivity;
import com.lorletia.nansha.activity.ScannerActivity;
import com.lorletia.nansha.activity.SweepHistoryActivity;
import com.lorletia.nansha.activity.utils.SharedFileUtil;
import com.lorletia.nansha.activity.utils.SystemUtils;

public class HomeFragment extends Fragment implements View.OnClickListener {
    View view;
    private SharedFileUtil sharedFileUtils;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_fragment, container, false);
        sharedFileUtils = new SharedFileUtil(getActivity());
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void initView(View view) {
        ImageView saoMaIV = (ImageView) view
                .findViewById(R.id.saoma);
        ImageView newsIV = (ImageView) view
                .findViewById(R.id.news);
        ImageView sweephistoryIV = (ImageView) view
                .findViewById(R.id.sweephistory);
        ImageView feedbackIV = (ImageView) view
                .findViewById(R.id.feedback);
        ImageView aboutIV = (ImageView) view
                .findViewById(R.id.about);
        // One listener serves all five buttons; onClick tells them apart by view id.
        saoMaIV.setOnClickListener(this);
        newsIV.setOnClickListener(this);
        feedbackIV.setOnClickListener(this);
        aboutIV.setOnClickListener(this);
        sweephistoryIV.setOnClickListener(this);
        // The news entry is removed from the layout only when getSystemLanguage returns an empty
        // string.
        if(SystemUtils.getSystemLanguage(getActivity()).equals("")) {
            newsIV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The intent stays null for any id not listed in the switch.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.saoma:
                intent = new Intent(getActivity(), ScannerActivity.class);
                break;
            case R.id.news:
                intent = new Intent(getActivity(), NewsListActivity.class);
                break;
            case R.id.sweephistory:
                intent = new Intent(getActivity(),SweepHistoryActivity.class);
                break;
            case R.id.feedback:
                intent = new Intent(getActivity(), FeedBackActivity.class);
                break;
            case R.id.about:
                intent = new Intent(getActivity(), AboutActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
        // Finishing removes the home screen from the back stack, so other screens return by
        // starting HomeActivity again, as the about and feedback back buttons do.
        getActivity().finish();
    }
}
