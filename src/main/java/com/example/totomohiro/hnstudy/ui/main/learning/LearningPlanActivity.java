/*
 * Shows a three-tab learning plan screen in which a ViewPager2 pages through three
 * LearningPlanChildFragment instances, and each fragment's bundle tells it which status to list.
 * initView fills listString with the tab titles first and then builds one fragment per title, so
 * titles and fragments share indices 0 to 2. TabLayoutMediator calls onConfigureTab for each page
 * to give its tab an unselected custom view. As the selection moves, the tab listener swaps that
 * view for a selected or unselected one. When the user is not signed in, every tab selection opens
 * LoginActivity.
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
import com.yz.base.BaseActivity;
import com.yz.base.BaseFragment;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class LearningPlanActivity extends BaseActivity implements TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Pages in order, where index i pairs with listString entry i.
     */
    private final List<BaseFragment> listFragment = new ArrayList<>();
    private final List<String> listString = new ArrayList<>();
    private TabLayout mTabLayout;
    /**
     * Set in initView, and initMyTab inflates through it, so tabs can only be built after initView
     * has run.
     */
    private LayoutInflater mFrom;

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // position indexes the three titles added in initView, so it must stay within 0 to 2.
        String title = listString.get(position);
        // The plain text is kept on the tab so the listener can read it back through tab.getText()
        // when it rebuilds the custom view.
        tab.setText(title);
        View myTab = initMyTab(false, position, title);
        tab.setCustomView(myTab);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learning_plan;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.learning_plan);

        mTabLayout = findViewById(R.id.tab_layout);
        ViewPager2 mViewPager = findViewById(R.id.view_pager);

        //准备数据
        listString.add(getString(R.string.recently_studying));
        listString.add(getString(R.string.i_am_learning));
        listString.add(getString(R.string.completed));

        mFrom = LayoutInflater.from(activity);
        // Maps each index to a status: 0 gets "weekCourse", which LearningPlanPresenter routes to
        // the weekly course request, while 1 gets "0" and 2 gets "1", which are sent as the status
        // field of the course list request.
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
        // Turns off saving of the pager's view state, so the view system does not restore its
        // current page after the activity is recreated.
        mViewPager.setSaveEnabled(false);

        // The listener is registered before the mediator is attached, so it is already active
        // while attach builds the tabs.
        mTabLayout.addOnTabSelectedListener(onTabSelectedListener);
        // autoRefresh is false, so tabs are built once on attach and are not rebuilt when the
        // adapter's data changes, and this class supplies each tab's text and view.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(mTabLayout, mViewPager, false, this);
        tabLayoutMediator.attach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mTabLayout.removeOnTabSelectedListener(onTabSelectedListener);
    }

    @Override
    protected void initData() {
    }

    /**
     * @param position tab position
     * @return 获取自定制的tab
     */
    private View initMyTab(boolean isSelect, int position, CharSequence title) {
        // Inflates a fresh view with no parent on every call, and callers replace the tab's whole
        // custom view instead of restyling the old one.
        View view = mFrom.inflate(R.layout.item_learning_plan_tab, null, false);
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        // A selected tab gets the position's select icon, white title and select background, and
        // an unselected one gets the un_select icon, black title and white background. A position
        // outside 0 to 2 matches no case and keeps the layout's own icon.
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

    private final TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Drops the current custom view before installing the one rebuilt in selected style,
            // and the same swap in onTabUnselected restores the unselected style.
            tab.setCustomView(null);
            int position = tab.getPosition();
            View myTab = initMyTab(true, position, tab.getText());
            tab.setCustomView(myTab);

            // This check runs on every selection, so each tab change while signed out opens
            // LoginActivity.
            if (!SpUtil.isSign()) {
                startActivity(LoginActivity.class);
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
