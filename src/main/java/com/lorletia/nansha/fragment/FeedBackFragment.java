/*
 * Shows a feedback page in a WebView, with the Chinese or English URL chosen from the default
 * locale's language. Page loading is handed to LoadWebUtils. When offline, a retry control calls
 * run() again. The back controls step back through the WebView's history first and return to the
 * home activity only when there is no page to go back to. The click handler also answers ids for a
 * web link, two dial actions and two email actions, each building an intent from a parsed URI.
 */
package com.lorletia.nansha.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.nansha.R;
import com.lorletia.nansha.activity.HomeActivity;
import com.lorletia.nansha.activity.utils.ConfHttp;
import com.lorletia.nansha.activity.utils.CustomToast;
import com.lorletia.nansha.activity.utils.LoadWebUtils;
import com.lorletia.nansha.activity.utils.SharedFileUtil;
import com.lorletia.nansha.net.NetworkState;

import java.util.Locale;

public class FeedBackFragment extends Fragment implements View.OnClickListener {
    View view;
    private LinearLayout mBtnBack;
    private ImageView lBtnback;
    private String url;
    private TextView mTextTitle;
    private WebView webView;
    /**
     * Holds the URI last built by the click handler for the link, dial and email actions.
     */
    private Uri data;
    private RelativeLayout loadingLay,replayBtn;
    private SharedFileUtil sharedFileUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sharedFileUtils = new SharedFileUtil(getActivity());
        // getLanguage() yields just the language code, so any Chinese locale selects the Chinese
        // feedback URL.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            url = ConfHttp.FEEDBACK;
        } else {
            url = ConfHttp.FEEDBACKEN;
        }
        view = inflater.inflate(R.layout.orther_fragment, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView(View view) {
        mTextTitle = (TextView) view.findViewById(R.id.title_tv);
        mTextTitle.setText(R.string.title_feed);
        mBtnBack = (LinearLayout) view.findViewById(R.id.titlebar_left_lay);
        lBtnback = (ImageView) view.findViewById(R.id.titlebar_left);
        mBtnBack.setOnClickListener(this);
        lBtnback.setOnClickListener(this);
        loadingLay = (RelativeLayout) view.findViewById(R.id.loading_lay);
        // The loading overlay is made visible here and hidden again by run() on either branch.
        loadingLay.setVisibility(View.VISIBLE);
        run();
    }


    private void run() {
        // Both network checks must pass before the page is requested; otherwise the retry control
        // and a long toast are shown.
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
                    // Each press hides the retry control, shows the overlay and checks the network
                    // again.
                    run();
                }
            });
            CustomToast.showToast(getActivity(), getResources().getString(R.string.no_network), Toast.LENGTH_LONG);
        }
    }

    public void gotoWebview() {
        webView = (WebView) view.findViewById(R.id.webview);
        // The WebView is stored in a field so onClick can query its history; the load itself goes
        // through LoadWebUtils with the locale-chosen URL.
        LoadWebUtils loadWebUtils = new LoadWebUtils(webView, getActivity(), url, "");
        loadWebUtils.loadWeb();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Title bar back button: go back in the web view, else return home
            case R.id.titlebar_left_lay:
                // webView stays null until the online path has run, so when offline the back
                // control goes straight to the home activity.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    Intent intent1 = new Intent(getActivity(), HomeActivity.class);
                    startActivity(intent1);
                    getActivity().finish();
                }
                break;
            case R.id.titlebar_left:
                // The back icon follows the same rule as the back layout: history first, then home
                // with the host activity finished.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    Intent intent2 = new Intent(getActivity(), HomeActivity.class);
                    startActivity(intent2);
                    getActivity().finish();
                }
                break;
            case R.id.web:
                data = Uri.parse("");
                Intent intent4 = new Intent(Intent.ACTION_VIEW, data);
                startActivity(intent4);
                break;
            case R.id.call1:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent intent5 = new Intent(Intent.ACTION_DIAL);
                data = Uri.parse("");
                intent5.setData(data);
                startActivity(intent5);
                break;
            case R.id.call2:
                Intent intent6 = new Intent(Intent.ACTION_DIAL);
                data = Uri.parse("");
                intent6.setData(data);
                startActivity(intent6);
                break;
            case R.id.email1:
                // ACTION_SENDTO with a URI lets only apps that handle that URI scheme, such as
                // mail apps, receive the intent.
                Intent intent7 = new Intent(Intent.ACTION_SENDTO);
                intent7.setData(Uri.parse(""));
                startActivity(intent7);
                break;
            case R.id.email2:
                Intent intent8 = new Intent(Intent.ACTION_SENDTO);
                intent8.setData(Uri.parse(""));
                startActivity(intent8);
                break;
        }
    }
}
