/*
 * Builds three full-screen popups over an activity: a festival ad loaded from the server, a
 * sign-in count notice and a list of leave excuses. Each one inflates its own layout and gets a
 * PopupWindow from createPopup that covers the window with a half-transparent dim. Each wires its
 * buttons to dismiss it and is shown centred through show. Only the ad popup waits for a network
 * reply; the other two are shown at once from the caller's data.
 */
package com.example.totomohiro.hnstudy.utils;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.ui.my.signin.SignInPersenter;
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.KLog;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Dict;
import com.yz.net.bean.Result;
import com.yz.net.bean.main.ShowFestivalAdBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;

import java.util.List;

/**
 * 弹窗：节日广告、签到成功、请假
 */
public class PopupUtils {

    /**
     * 节日广告：asks for the festival ad that is on now and shows its picture; a tap on the picture
     * opens its link. Nothing shows when the server has no ad (empty url).
     */
    public static void ShowFestivalAdPopup(AppCompatActivity activity) {
        HttpRequest.getInstance().get("https://service.example/haip-biz/festival/showAd", null, new HttpCallback<ShowFestivalAdBean>() {
            @Override
            public void onSuccess(Result<ShowFestivalAdBean> result) {
                ShowFestivalAdBean bean = result.getData();
                // The reply can arrive after the user has left the screen, so the activity is
                // checked before anything is inflated or shown.
                if (bean == null || TextUtils.isEmpty(bean.getUrl()) || !BaseUtil.activityIsNotDestroy(activity)) {
                    return;
                }
                View popView = View.inflate(activity, R.layout.popup_festival_ad, null);
                PopupWindow popWindow = createPopup(activity, popView);
                ImageView ivImg = popView.findViewById(R.id.iv_img);
                ShowImageUtils.showImageView(activity, bean.getUrl(), ivImg);
                // Any tap on the picture closes the popup. A web page opens only when the ad has a
                // link, and the ad's title is passed as that page's title.
                ivImg.setOnClickListener(v -> {
                    popWindow.dismiss();
                    if (!TextUtils.isEmpty(bean.getLink())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", bean.getLink());
                        bundle.putString("title", bean.getTitle());
                        activity.startActivity(new Intent(activity, WebViewActivity.class).putExtras(bundle));
                    }
                });
                popView.findViewById(R.id.iv_close).setOnClickListener(v -> popWindow.dismiss());
                show(activity, popWindow);
            }

            @Override
            public void onError(Result<ShowFestivalAdBean> result) {
                KLog.e(result.getMessage());
            }
        });
    }

    /**
     * 签到成功：count is the number of sign-ins including this one.
     */
    public static void signInShow(AppCompatActivity activity, String count) {
        View popView = View.inflate(activity, R.layout.popup_sign_in, null);
        PopupWindow popWindow = createPopup(activity, popView);
        ((TextView) popView.findViewById(R.id.tv_content)).setText(activity.getString(R.string.sign_in_count, count));
        popView.findViewById(R.id.tv_confirm).setOnClickListener(v -> popWindow.dismiss());
        show(activity, popWindow);
    }

    /**
     * 请假：lists the leave excuses; picking one sends the leave request for that course plan, whose
     * result reaches the screen through SignInView.leaveSuccess/leaveError.
     */
    public static void backSign(AppCompatActivity activity, List<Dict> excuses, SignInPersenter presenter, int coursePlanId) {
        View popView = View.inflate(activity, R.layout.popup_leave, null);
        PopupWindow popWindow = createPopup(activity, popView);
        LinearLayout llExcuse = popView.findViewById(R.id.ll_excuse);
        // One row is inflated per excuse, in list order. An empty list leaves only the cancel
        // button.
        for (Dict dict : excuses) {
            TextView tvExcuse = (TextView) View.inflate(activity, R.layout.item_leave_excuse, null);
            tvExcuse.setText(dict.getValue());
            tvExcuse.setOnClickListener(v -> {
                popWindow.dismiss();
                try {
                    // The dict's key is sent, not its shown value. The popup is dismissed before
                    // the request starts.
                    presenter.leave(coursePlanId, dict.getKey());
                } catch (JSONException e) {
                    KLog.e(e);
                }
            });
            llExcuse.addView(tvExcuse);
        }
        popView.findViewById(R.id.tv_cancel).setOnClickListener(v -> popWindow.dismiss());
        show(activity, popWindow);
    }

    private static PopupWindow createPopup(AppCompatActivity activity, View popView) {
        // MATCH_PARENT in both directions makes the popup cover the whole window, so its
        // half-transparent black background acts as the dim behind the content.
        PopupWindow popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        // Focusable lets the popup receive key events such as back while it shows. Touches outside
        // it do not dismiss it.
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        popWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        return popWindow;
    }

    private static void show(AppCompatActivity activity, PopupWindow popWindow) {
        // Anchoring to the decor view with Gravity.CENTER and zero offsets centres the popup in
        // the activity's window.
        popWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
