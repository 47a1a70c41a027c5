/*
 * Stand-in for the glide slider library's DefaultSliderView (not served): one slide, an image
 * loaded with Glide, with its error image and an optional transformation.
 */
package com.glide.slider.library.SliderTypes;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;

public class DefaultSliderView {

    private final Context context;
    private RequestOptions options = new RequestOptions();
    private String url;

    public DefaultSliderView(Context context) {
        this.context = context;
    }

    public DefaultSliderView error(int resId) {
        options = options.error(resId);
        return this;
    }

    public DefaultSliderView image(String url) {
        this.url = url;
        return this;
    }

    public DefaultSliderView setBitmapTransformation(BitmapTransformation transformation) {
        options = options.transform(transformation);
        return this;
    }

    public ImageView getView() {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load(url).apply(options).into(imageView);
        return imageView;
    }
}
