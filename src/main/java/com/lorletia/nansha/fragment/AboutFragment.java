/*
 * Shows an about page in a WebView, choosing the Chinese or English URL from the default locale's
 * language. On creation it inflates the shared layout, wires both title-bar back controls and
 * calls run(). run() either loads the page or, when offline, shows a retry control that calls
 * run() again. Both the back controls and a failed page load start the home activity and finish
 * the host activity.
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
import com.lorletia.nansha.activity.HomeActivity;
import com.lorletia.nansha.activity.utils.ConfHttp;
import com.lorletia.nansha.activity.utils.CustomToast;
import com.lorletia.nansha.activity.utils.SharedFileUtil;
import com.lorletia.nansha.net.NetworkState;

import java.util.Locale;

public class AboutFragment extends Fragment implements View.OnClickListener {
    View view;
    private TextView mTextTitle;
    private LinearLayout mBtnback;
    private ImageView lBtnback;
    private String url;
    private WebView webView;
    private RelativeLayout loadingLay,replayBtn;
    private SharedFileUtil sharedFileUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sharedFileUtils = new SharedFileUtil(getActivity());
        // getLanguage() returns only the language code, so every Chinese region picks the Chinese
        // URL and all other languages get the English one.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            url = ConfHttp.ABOUTES;
        } else {
            url = ConfHttp.ABOUTESEN;
        }
        // The inflated view is kept in a field because run() and gotoWebview() look up the retry
        // control and WebView from it later.
        view = inflater.inflate(R.layout.orther_fragment, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        mTextTitle = (TextView) view.findViewById(R.id.title_tv);
        mTextTitle.setText(R.string.title_about);
        mBtnback = (LinearLayout) view.findViewById(R.id.titlebar_left_lay);
        lBtnback = (ImageView) view.findViewById(R.id.titlebar_left);
        mBtnback.setOnClickListener(this);
        lBtnback.setOnClickListener(this);
        loadingLay = (RelativeLayout) view.findViewById(R.id.loading_lay);
        // The loading overlay is shown before run(), which hides it again on both branches.
        loadingLay.setVisibility(View.VISIBLE);
        run();
    }

    @Override
    public void onClick(View v) {
        // Both back controls lead to the same home screen. Finishing afterwards removes this
        // screen, so system back does not return to it.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.titlebar_left_lay:
                intent = new Intent(getActivity(), HomeActivity.class);
                break;
            case R.id.titlebar_left:
                intent = new Intent(getActivity(), HomeActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
        getActivity().finish();
    }


    private void run() {
        // The page is loaded only when both network checks pass. The overlay is hidden right after
        // the load is started, not when the page finishes.
        if (NetworkState.isConnect(getActivity()) && NetworkState.isNetworkAvailable(getActivity())) {
            gotoWebview();
            loadingLay.setVisibility(View.GONE);
        } else {
            loadingLay.setVisibility(View.GONE);
            // The retry control is looked up only on the offline path and stays hidden otherwise.
            replayBtn = (RelativeLayout) view.findViewById(R.id.replay_btn);
            replayBtn.setVisibility(View.VISIBLE);
            replayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    replayBtn.setVisibility(View.GONE);
                    loadingLay.setVisibility(View.VISIBLE);
                    // Retrying re-enters run(), so the user can press again after each failed
                    // check until the network is available.
                    run();
                }
            });
            CustomToast.showToast(getActivity(), getResources().getString(R.string.no_network), Toast.LENGTH_LONG);
        }
    }

    public void gotoWebview() {
        webView = (WebView) view.findViewById(R.id.webview);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(getActivity(),
                        R.string.msg_faildown,
                        Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(),
                        HomeActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
    }
}
