/*
 * Shows a student's work-history entries in a list and sends adding, editing and deleting them
 * through the presenter. initData reads studentId from the intent and builds the presenter. Every
 * onResume reloads the list, so returning from AddWorkActivity shows fresh data. Tapping an item
 * opens AddWorkActivity with that entry. A long press asks for confirmation, deletes the entry and
 * then fetches the list again. listData is the list WorkListAdapter was built with, so it is
 * cleared and refilled in place rather than replaced.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.workInfoModel;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.apply.WorkListAdapter;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.StudentWorkListBean;
import com.yz.widget.ExpandRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class InputWorkInfoActivity extends BaseActivity implements InputWorkInfoView,WorkListAdapter.OnSelectListener,View.OnClickListener {
    private InputWorkInfoPersenter inputWorkInfoPersenter;
    /**
     * The adapter holds this same list instance, so replacing the field instead of mutating it
     * would leave the adapter showing old rows.
     */
    private final List<StudentWorkListBean> listData = new ArrayList<>();
    private WorkListAdapter workListAdapter;
    /**
     * Stays null when the intent carries no extras, and is then passed on as null to the fetch and
     * to AddWorkActivity.
     */
    private String studentId;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_work_info;
    }

    @Override
    protected String setTitle() {
        return "工作履历";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById( R.id.addNewEducation ).setOnClickListener( this );
        final ExpandRecyclerView mRecyclerView = findViewById( R.id.recyclerWork );
        workListAdapter = new WorkListAdapter( activity,listData );
        mRecyclerView.setLayoutManager( new LinearLayoutManager( activity ) );
        mRecyclerView.setAdapter( workListAdapter );
        workListAdapter.setOnSelectListener( this );
    }

    @Override
    protected void initData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle!=null){
            studentId = bundle.getString( "studentId" );
        }
        inputWorkInfoPersenter = new InputWorkInfoPersenter(new InputWorkInfoInteractor(),this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Needs initData to have created the presenter before the first onResume; fetching
            // here refreshes the list each time a screen opened from this one closes.
            inputWorkInfoPersenter.getWorkInfo( studentId );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.addNewEducation:
                // A new entry gets only studentId, with no "data" extra.
                Bundle bundle = new Bundle();
                bundle.putString( "studentId",studentId );
                startActivity( bundle,AddWorkActivity.class );
                break;
                default:break;
        }
    }

    @Override
    public void onIndustrySuccess(PageInfo<Dict> data) {

    }

    @Override
    public void getWorkInfoSuccess(PageInfo<StudentWorkListBean> data) {
        // A null page leaves the current rows untouched, while a page with null or empty content
        // clears the list to zero rows.
        if (data!=null){
            listData.clear();
            List<StudentWorkListBean> dataLists = data.getContent();
            if (dataLists!=null&&!dataLists.isEmpty()){
                listData.addAll( dataLists );
            }
            workListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getWorkInfoError(String e) {
        ToastUtil.show( e );
    }

    /**
     * Save and update successes both close this screen, while their errors only show a toast.
     */
    @Override
    public void onSaveSuccess(String msg) {
        ToastUtil.show(msg );
        finish();
    }

    @Override
    public void onSaveError(String e) {
        ToastUtil.show( e );
    }

    @Override
    public void onUpdateSuccess(String msg) {
        ToastUtil.show( msg );
        finish();
    }

    @Override
    public void onUpdateError(String e) {
        ToastUtil.show(e );
    }

    @Override
    public void onDeleteSuccess(String msg) {
        ToastUtil.show( msg );
        try {
            // The list is refetched instead of the row being removed locally, so positions in
            // listData follow the server's list.
            inputWorkInfoPersenter.getWorkInfo( studentId );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteError(String e) {
        ToastUtil.show( e );
    }

    @Override
    public void onItemListener(View view, int position) {
        Bundle bundle = new Bundle();
        // Passes the whole entry under "data" and no studentId, unlike the add button.
        bundle.putSerializable( "data",listData.get( position ) );
        startActivity( bundle,AddWorkActivity.class );
    }

    @Override
    public void onItemLongListener(View view, final int position) {
        // Nothing is sent until the dialog's right button is pressed, and position is read from
        // listData only at that moment.
        WarnDialog dialog = new WarnDialog(activity,"确定删除此条经历?");
        dialog.rightListener(() -> {
            Map<String,String> map = new HashMap<>(  );
            map.put( "studentWorkId",String.valueOf( listData.get( position ).getStudentWorkId() ) );
            inputWorkInfoPersenter.onDelWork( map );
        } ).show();
    }
}
