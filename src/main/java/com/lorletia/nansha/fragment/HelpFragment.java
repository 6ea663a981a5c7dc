/*
 * Shows the scanner help page in a WebView, with the Chinese or English URL picked by the default
 * locale's language. Its flow matches the other web fragments: inflate the shared layout, wire
 * both back controls, then run() either loads the page or shows a retry control with a short
 * toast. Both back controls return to the scanner activity rather than home and finish the host
 * activity. No error handler is set, so load errors are left to the WebView itself.
 */
package com.lorletia.nansha.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.nansha.R;
import com.lorletia.nansha.activity.ScannerActivity;
import com.lorletia.nansha.activity.utils.ConfHttp;
import com.lorletia.nansha.activity.utils.CustomToast;
import com.lorletia.nansha.activity.utils.SharedFileUtil;
import com.lorletia.nansha.net.NetworkState;

import java.util.Locale;

public class HelpFragment extends Fragment implements View.OnClickListener {
    View view;
    private LinearLayout mBtnBack;
    private ImageView lBtnback;
    private String url;
    private TextView mTextTitle;
    private WebView webView;
    private RelativeLayout loadingLay,replayBtn;
    private SharedFileUtil sharedFileUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sharedFileUtils = new SharedFileUtil(getActivity());
        if (Locale.getDefault().getLanguage().equals("zh")) {
            url = ConfHttp.SCANHELP;
        } else {
            url = ConfHttp.SCANHELPEN;
        }

        view = inflater.inflate(R.layout.orther_fragment, container, false);
        // The overlay is found here, before initView(), because initView() sets its visibility and
        // run() needs it on both branches.
        loadingLay = (RelativeLayout) view.findViewById(R.id.loading_lay);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        mTextTitle = (TextView) view.findViewById(R.id.title_tv);
        mTextTitle.setText(R.string.title_help);
        mBtnBack = (LinearLayout) view.findViewById(R.id.titlebar_left_lay);
        lBtnback = (ImageView) view.findViewById(R.id.titlebar_left);
        mBtnBack.setOnClickListener(this);
        lBtnback.setOnClickListener(this);
        // Shown first so run() can hide it on whichever branch it takes.
        loadingLay.setVisibility(View.VISIBLE);
        run();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.titlebar_left_lay:
                // Both back controls lead back to the scanner activity, which the help page is
                // reached from.
                intent = new Intent(getActivity(), ScannerActivity.class);
                break;
            case R.id.titlebar_left:
                intent = new Intent(getActivity(), ScannerActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
        getActivity().finish();
    }


    private void run() {
        // The page is loaded only when both network checks pass; the overlay is hidden as soon as
        // the load starts.
        if (NetworkState.isConnect(getActivity()) && NetworkState.isNetworkAvailable(getActivity())) {
            gotoWebview();
            loadingLay.setVisibility(View.GONE);
        } else {
            loadingLay.setVisibility(View.GONE);
            replayBtn = (RelativeLayout) view.findViewById(R.id.replay_btn);
            replayBtn.setVisibility(View.VISIBLE);
            replayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    replayBtn.setVisibility(View.GONE);
                    loadingLay.setVisibility(View.VISIBLE);
                    // Retrying re-enters run(), so every press repeats the network check.
                    run();
                }
            });
            CustomToast.showToast(getActivity(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT);
        }
    }

    public void gotoWebview() {
        webView = (WebView) view.findViewById(R.id.webview);
        webView.loadUrl(url);
        // Only link handling is customized: every followed link loads inside this WebView instead
        // of leaving the app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }


        });
    }

}
