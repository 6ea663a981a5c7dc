/* Stand-in for ShareSDK's Platform (not served by any registry): share() sends "title-or-text url" as an
   ACTION_SEND text/plain Intent to the platform's own app, or reports that the app is not installed. */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    /** Package of the app that serves this platform. */
    protected abstract String getAppPackage();

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    /** Runs synchronously on the calling thread; ShareSDK.initSDK must have been called. */
    public void share(ShareParams sp) {
        String head = sp.title != null ? sp.title : sp.text;
        String link = sp.url != null ? sp.url : sp.titleUrl;
        String text = head == null ? link : (link == null ? head : head + " " + link);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(getAppPackage());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Context context = ShareSDK.getContext();
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE,
                        new Throwable(getName() + " app (" + getAppPackage() + ") is not installed"));
            }
            return;
        }
        context.startActivity(intent);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public static class ShareParams {
        String text;
        String title;
        String titleUrl;
        String url;
        String siteUrl;
        String imagePath;
        Bitmap imageData;
        int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
