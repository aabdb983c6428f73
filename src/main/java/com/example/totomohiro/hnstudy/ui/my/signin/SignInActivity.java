/*
 * Lists the course plans the user can sign in to, sign out of, or ask leave for. initData asks the
 * presenter for page 1 of courses and for the list of leave reasons. The adapter reports row
 * button presses through the listener methods, and each one sends that row's coursePlanId to the
 * presenter. Every successful sign-in, sign-back or leave reloads page 1, so the rows show their
 * new state.
 */
package com.example.totomohiro.hnstudy.ui.my.signin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.signin.SigninListAdapter;
import com.example.totomohiro.hnstudy.utils.PopupUtils;
import com.yz.base.BaseActivity;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.SignInListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SignInActivity extends BaseActivity implements SignInView, SigninListAdapter.OnSelectListener {

    private final List<SignInListBean> listData = new ArrayList<>();
    /**
     * Filled only by leaveExcuse and handed to the leave popup. If leave is pressed before that
     * result arrives, the popup receives an empty list.
     */
    private final List<Dict> listExcuseData = new ArrayList<>();

    private SignInPersenter signInPersenter;
    private SigninListAdapter signinListAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.tvPageMainBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvPageMainNavTitle)).setText("签到信息");
        RecyclerView recyclerSignIn = findViewById(R.id.recyclerSignIn);
        signinListAdapter = new SigninListAdapter(activity, listData);
        recyclerSignIn.setLayoutManager(new LinearLayoutManager(activity));
        recyclerSignIn.setAdapter(signinListAdapter);
        signinListAdapter.setOnSelectListener(this);
    }

    @Override
    protected void initData() {
        signInPersenter = new SignInPersenter(this, new SignInInteractor());
        try {
            // Both requests run in order inside one try block, so a JSONException from the course
            // request also skips getLeave.
            signInPersenter.getCurriculumData("1");
            signInPersenter.getLeave();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    public void getCurriculumSuccess(PageInfo<SignInListBean> signInListBeanPageInfo) {
        // Replaces all rows with the new page. A null page, a null content list or an empty
        // content list all end as an empty list and show the signDataNull toast.
        listData.clear();
        List<SignInListBean> signInListEntityList;
        if (signInListBeanPageInfo != null) {
            signInListEntityList = signInListBeanPageInfo.getContent();
            if (signInListEntityList != null && !signInListEntityList.isEmpty()) {
                listData.addAll(signInListEntityList);
            }
        }
        if (listData.isEmpty()) {
            ToastUtil.show(getString(R.string.signDataNull));
        }
        signinListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getCurriculumError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void signInSuccess() {
        ToastUtil.show("签到成功");
        try {
            // Reloads page 1 so the signed-in row shows its new state. Only the first page is ever
            // requested in this screen.
            signInPersenter.getCurriculumData("1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void signInError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void signBackSuccess() {
        ToastUtil.show("签退成功");
        try {
            signInPersenter.getCurriculumData("1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void signBackError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void leaveSuccess() {
        ToastUtil.show("请假成功");
        try {
            signInPersenter.getCurriculumData("1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void leaveError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void leaveExcuse(PageInfo<Dict> dictPageInfo) {
        // Reasons are only stored for the popup, and no adapter is notified because nothing on
        // screen shows this list directly.
        listExcuseData.clear();
        List<Dict> dictList;
        if (dictPageInfo != null) {
            dictList = dictPageInfo.getContent();
            if (dictList != null && !dictList.isEmpty()) {
                listExcuseData.addAll(dictList);
            }
        }
    }

    @Override
    public void itemClickListener(View view, int position) {

    }

    @Override
    public void signInListener(View view, int position) {
        try {
            // position indexes listData, which holds the rows last passed to the adapter. The id
            // is sent as its String.valueOf form.
            signInPersenter.signIn(String.valueOf(listData.get(position).getCoursePlanId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void signBackListener(View view, int position) {
        try {
            signInPersenter.signBack(String.valueOf(listData.get(position).getCoursePlanId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void leaveListener(View view, int position) {
        // The popup gets the reasons loaded earlier, the presenter itself and the row's
        // coursePlanId; no presenter call is made here.
        PopupUtils.backSign(activity, listExcuseData, signInPersenter, listData.get(position).getCoursePlanId());
    }
}
