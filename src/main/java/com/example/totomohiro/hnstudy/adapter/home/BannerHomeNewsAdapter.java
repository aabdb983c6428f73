/*
 * Supplies banner pages from a list of BbsVideosBean. Each page is inflated from item_banner_news
 * and bound by loading only the bean's cover into the view with id img. No other field of the bean
 * is read here.
 */
package com.example.totomohiro.hnstudy.adapter.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.youth.banner.adapter.BannerAdapter;
import com.yz.net.bean.main.home.BbsVideosBean;

import java.util.List;

/**
 * 最新视频轮播图：the cover of each bbs video with a play mark; the title is shown by the home page.
 */
public class BannerHomeNewsAdapter extends BannerAdapter<BbsVideosBean, BannerHomeNewsAdapter.ViewHolder> {

    private final AppCompatActivity activity;
    /**
     * Created once in the constructor from the activity and reused for every page.
     */
    private final LayoutInflater mFrom;

    public BannerHomeNewsAdapter(AppCompatActivity activity, List<BbsVideosBean> mDatas) {
        super(mDatas);
        this.activity = activity;
        mFrom = LayoutInflater.from(activity);
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mFrom.inflate(R.layout.item_banner_news, parent, false));
    }

    @Override
    public void onBindView(ViewHolder holder, BbsVideosBean data, int position, int size) {
        // Uses ShowImageUtils.showImageView for the cover, where the plain URL banners use
        // showUrlImageView.
        ShowImageUtils.showImageView(activity, data.getCover(), holder.mImageView);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImageView;

        ViewHolder(View view) {
            super(view);
            mImageView = view.findViewById(R.id.img);
        }
    }
}
