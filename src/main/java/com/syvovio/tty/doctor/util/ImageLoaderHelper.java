/*
 * Wraps the single Universal Image Loader instance behind static calls. init configures the global
 * loader and prepares a shared options builder; the displayImage overloads then hand a URL and an
 * ImageView to the loader. The configuration gives worker threads lowered priority, keeps one
 * cached size per image in memory, and uses a 50 MB disk cache with MD5 file names, newest-first
 * task order and RGB_565 decoding. init is expected to run first, because it configures the loader
 * and fills in the caching settings of the shared builder that the resId overload builds from.
 */
package com.syvovio.tty.doctor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderHelper {
    private static final String TAG = ImageLoaderHelper.class.getSimpleName();

    /**
     * Every method uses this same instance, and init configures it.
     */
    private static final ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Both init and each resId call change this builder, so options built from it carry the
     * placeholder set by the latest call.
     */
    private static final DisplayImageOptions.Builder defaultOptionsBuilder = new DisplayImageOptions.Builder();

    public static void init(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Thread.NORM_PRIORITY is 5, so loader threads run at 3, below normal-priority threads
        // such as the UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 Mb
        config.diskCacheSize(50 * 1024 * 1024);
        // LIFO loads the most recently requested images first, such as rows that have just
        // scrolled into view.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        // These defaults apply to the two-argument overload, which passes no options of its own.
        DisplayImageOptions options = DisplayImageOptions.createSimple();
        options.getDecodingOptions().inPreferredConfig = Bitmap.Config.RGB_565;
        config.defaultDisplayImageOptions(options);

        imageLoader.init(config.build());

        defaultOptionsBuilder.cacheInMemory(true); // 设置下载的图片是否缓存在内存中
        defaultOptionsBuilder.cacheOnDisk(true); // 设置下载的图片是否缓存在SD卡中
        defaultOptionsBuilder.considerExifParams(true);
        defaultOptionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        defaultOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
    }

    public static void displayImage(ImageView imageView, String url, int resId) {
        defaultOptionsBuilder.showImageOnLoading(resId); // 设置图片在下载期间显示的图片
        defaultOptionsBuilder.showImageForEmptyUri(resId); // 设置图片Uri为空或是错误的时候显示的图片
        defaultOptionsBuilder.showImageOnFail(resId); // 设置图片加载或解码过程中发生错误显示的图片
        // The options built here combine init's caching, scaling and RGB_565 settings with the
        // placeholder this call just set.
        imageLoader.displayImage(url, imageView, defaultOptionsBuilder.build());
    }

    public static void displayImage(ImageView imageView, String url) {
        imageLoader.displayImage(url, imageView);
    }

    public static void displayImage(ImageView imageView, String url,
                                    ImageLoadingListener listener) {
        // A fresh builder is used here, so the shared builder's placeholders and memory caching do
        // not apply. Only disk caching is switched on for these requests.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheOnDisk(true); // 设置下载的图片是否缓存在SD卡中
        optionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions options = optionsBuilder.build();
        imageLoader.displayImage(url, imageView, options, listener);
    }
}
