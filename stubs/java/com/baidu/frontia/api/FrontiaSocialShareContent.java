/* Plain stand-in for Baidu Frontia (not served; its share service can't be reached): what to share, kept as set. */
package com.baidu.frontia.api;

import android.graphics.Bitmap;
import android.net.Uri;

public class FrontiaSocialShareContent {
    String title;
    String content;
    String linkUrl;
    Uri imageUri;
    Bitmap imageData;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }
}
