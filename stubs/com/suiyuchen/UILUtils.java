/*
 * Stand-in for UILUtils of a personal helper library (com.suiyuchen) that can't be had: shows an
 * image from a URL in an ImageView with Universal Image Loader, without a fade-in. The URL goes
 * through the same "kuaixiao.backend" setting as HTTPUtils.
 */
package com.suiyuchen;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class UILUtils {

    private static final DisplayImageOptions NO_ANIM = new DisplayImageOptions.Builder()
            .cacheInMemory(true).build();

    public static void displayImageNoAnim(String url, ImageView imageView) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
        loader.displayImage(HTTPUtils.rewrite(url), imageView, NO_ANIM);
    }
}
