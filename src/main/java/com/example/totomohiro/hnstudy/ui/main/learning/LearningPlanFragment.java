/*
 * Builds the same three-tab learning plan as a fragment. A ViewPager2 holds three
 * LearningPlanChildFragment pages whose bundles carry "weekCourse", "0" and "1", and
 * TabLayoutMediator builds one tab per title in listString. onConfigureTab gives each tab an
 * unselected custom view, and the selection listener rebuilds that view in selected or unselected
 * style as the selection moves. When the user is signed out, a tab selection opens LoginActivity,
 * except for the first selection the listener receives, which isFirst lets through.
 */
package com.example.totomohiro.hnstudy.ui.main.learning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.MyViewPagerAdapter;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.yz.base.BaseFragment;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class LearningPlanFragment extends BaseFragment implements TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Pages in order, kept parallel to listString by index.
     */
    private final List<LearningPlanChildFragment> listFragment = new ArrayList<>();
    private final List<String> listString = new ArrayList<>();
    private TabLayout mTabLayout;
    /**
     * Set in initView and needed by initMyTab, so tabs can only be built after initView.
     */
    private LayoutInflater mFrom;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_learning_plan;
    }

    @Override
    protected void initData() {
    }


    /**
     * Reads nothing from the bundle, because tab setup depends only on string resources.
     */
    @Override
    public void setBundle(Bundle bundle) {
    }

    @Override
    protected void initView(View view) {
        mTabLayout = view.findViewById(R.id.tab_layout);
        ViewPager2 mViewPager = view.findViewById(R.id.view_pager);

        //准备数据
        listString.add(getString(R.string.recently_studying));
        listString.add(getString(R.string.i_am_learning));
        listString.add(getString(R.string.completed));

        mFrom = LayoutInflater.from(activity);
        // Index 0 gets "weekCourse", which the presenter sends to the weekly course request, while
        // 1 and 2 get "0" and "1" as the status of the course list request.
        for (int i = 0; i < listString.size(); i++) {
            LearningPlanChildFragment fragment = new LearningPlanChildFragment();
            Bundle bundle = new Bundle();
            if (i == 0) {
                bundle.putString("status", "weekCourse");
            } else if (i == 1) {
                bundle.putString("status", "0");
            } else {
                bundle.putString("status", "1");
            }
            fragment.setBundle(bundle);
            listFragment.add(fragment);
        }

        MyViewPagerAdapter adapter = new MyViewPagerAdapter(listFragment, activity);
        mViewPager.setAdapter(adapter);
        // Turns off saving of the pager's view state, so its current page is not restored by the
        // view system after recreation.
        mViewPager.setSaveEnabled(false);

        mTabLayout.addOnTabSelectedListener(onTabSelectedListener);
        // autoRefresh is false, so tabs are built on attach and not rebuilt on adapter data
        // changes, and onConfigureTab here supplies each tab's text and view.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(mTabLayout, mViewPager, false, this);
        tabLayoutMediator.attach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mTabLayout.removeOnTabSelectedListener(onTabSelectedListener);
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // position indexes the three titles, so it must stay within 0 to 2, and the text set here
        // is what the listener later reads back through tab.getText().
        String title = listString.get(position);
        tab.setText(title);
        View myTab = initMyTab(false, position, title);
        tab.setCustomView(myTab);
    }

    /**
     * @param position tab position
     * @return 获取自定制的tab
     */
    private View initMyTab(boolean isSelect, int position, CharSequence title) {
        // Inflates a new parentless view on every call, and callers replace the whole custom view
        // rather than restyling it.
        View view = mFrom.inflate(R.layout.item_learning_plan_tab, null, false);
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        // A selected tab gets the select icon, white title and select background, and an
        // unselected one gets the un_select icon, black title and white background. A position
        // outside 0 to 2 keeps the layout's own icon.
        if (isSelect) {
            switch (position){
                case 0:
                    ivIcon.setImageResource(R.mipmap.ic_learning_plan_recently_studying_select);
                    break;
                case 1:
                    ivIcon.setImageResource(R.mipmap.ic_learning_plan_learning_select);
                    break;
                case 2:
                    ivIcon.setImageResource(R.mipmap.ic_learning_plan_completed_select);
                    break;
            }
            tvTitle.setTextColor(BaseUtil.getColor(R.color.white));

            view.setBackgroundResource(R.drawable.bg_tab_learning_plan_select);
        } else {
            switch (position){
                case 0:
                    ivIcon.setImageResource(R.mipmap.ic_learning_plan_recently_studying_un_select);
                    break;
                case 1:
                    ivIcon.setImageResource(R.mipmap.ic_learning_plan_learning_un_select);
                    break;
                case 2:
                    ivIcon.setImageResource(R.mipmap.ic_learning_plan_completed_un_select);
                    break;
            }
            view.setBackgroundResource(R.color.white);
            tvTitle.setTextColor(BaseUtil.getColor(com.yz.base.R.color.black));
        }
        return view;
    }

    /**
     * Starts true and is cleared by the first selection. Nothing in this class sets it back, so
     * only one selection per fragment instance skips the login check.
     */
    private boolean isFirst = true;
    private final TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Drops the old custom view before installing the rebuilt selected one, and
            // onTabUnselected does the same in unselected style.
            tab.setCustomView(null);
            int position = tab.getPosition();
            View myTab = initMyTab(true, position, tab.getText());
            tab.setCustomView(myTab);

            // After the first selection, every selection made while SpUtil.isSign() is false opens
            // LoginActivity.
            if (isFirst) {
                isFirst = false;
            } else {
                if (!SpUtil.isSign()) {
                    startActivity(LoginActivity.class);
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            tab.setCustomView(null);
            int position = tab.getPosition();
            View myTab = initMyTab(false, position, tab.getText());
            tab.setCustomView(myTab);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };
}
