/*
 * Callers attach the cancel and item listeners after construction and call dismiss to close it.
 */
package com.lorletia.nansha.activity.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.lorletia.nansha.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The share dialog: shows itself at once, with one grid item per platform. Each item is a HashMap
 * with "ItemImage" (its logo) and "ItemText" (its name).
 */
public class ShareDialog {
    private AlertDialog dialog;
    private GridView gridView;
    private Button cancelButton;
    /**
     * images and names are parallel arrays: index i gives the logo and name of item i, so both
     * must keep the same length and order, the loop being driven by images.length.
     */
    private int[] images = {R.drawable.ssdk_oks_logo_qzone, R.drawable.ssdk_oks_logo_wechat,
            R.drawable.ssdk_oks_logo_wechatmoments, R.drawable.ssdk_oks_logo_qq};
    private int[] names = {R.string.share_qqzone, R.string.share_wx,
            R.string.share_wechatmoments, R.string.share_qq};

    public ShareDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        // show() comes before setContentView because AlertDialog installs its own content when
        // shown, which would replace a layout set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.share_dialog);
        gridView = (GridView) window.findViewById(R.id.share_gridView);
        cancelButton = (Button) window.findViewById(R.id.share_cancel);
        ArrayList<HashMap<String, Object>> shareList = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < images.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", images[i]);
            // Names are resolved to text here for SimpleAdapter to bind to the TextView, while the
            // logo id is bound to the ImageView as an image resource.
            map.put("ItemText", context.getString(names[i]));
            shareList.add(map);
        }
        gridView.setAdapter(new SimpleAdapter(context, shareList, R.layout.share_item,
                new String[]{"ItemImage", "ItemText"}, new int[]{R.id.imageView1, R.id.textView1}));
    }

    /**
     * Until this is called the cancel button has no listener and does nothing.
     */
    public void setCancelButtonOnClickListener(OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
