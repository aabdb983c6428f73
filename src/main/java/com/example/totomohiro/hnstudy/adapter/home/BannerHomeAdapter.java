/*
 * Turns a list of URL strings into banner pages. onCreateHolder builds a bare ImageView in code
 * instead of inflating a layout. onBindView hands the URL and that view to
 * ShowImageUtils.showUrlImageView, using the activity as the loading context.
 */
package com.example.totomohiro.hnstudy.adapter.home;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * 顶部广告轮播图：each item is a full image URL.
 */
public class BannerHomeAdapter extends BannerAdapter<String, BannerHomeAdapter.ViewHolder> {

    /**
     * Passed to the image loader on every bind, in place of the parent view's context.
     */
    private final AppCompatActivity activity;

    public BannerHomeAdapter(AppCompatActivity activity, List<String> mDatas) {
        super(mDatas);
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Banner pages must fill the banner.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_CROP scales the image to cover the page and trims the overflow. A 1000x500 image
        // in a 360x200 page becomes 400x200, with 20 pixels cut from each side.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindView(ViewHolder holder, String data, int position, int size) {
        ShowImageUtils.showUrlImageView(activity, data, holder.imageView);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        ViewHolder(ImageView view) {
            super(view);
            imageView = view;
        }
    }
}
