/*
 * Runs a homework page in one of three modes chosen by the "type" extra: viewing the questions
 * with the saved answer and teacher reply (1), typing text answers (2), or picking and uploading
 * images (3). The view page opens a new instance of itself in mode 2 or 3 for a result. That child
 * submits through the presenter and returns its answer as "answerJson" or "sbUrl"; the view page
 * stores it in onActivityResult and renders it in the next onResume instead of querying the
 * server. Question rows in listData, answer file paths in listUrl and the appendix list from
 * "attach" are shared by the adapters and the callbacks. initView reads type, so getBundle must
 * run first for modes 2 and 3 to take effect.
 */
package com.example.totomohiro.hnstudy.ui.course.details.homework.details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.course.homework.HomeworkDetailAdapter;
import com.example.totomohiro.hnstudy.adapter.course.homework.HomeworkDetailTextAdapter;
import com.example.totomohiro.hnstudy.adapter.course.homework.HomeworkFileAdapter;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.ui.course.details.appendix.details.CourseAppendixDetailsActivity;
import com.example.totomohiro.hnstudy.ui.image.ShowImageActivity;
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity;
import com.example.totomohiro.hnstudy.utils.SelectImageUtils;
import com.yuyh.library.imgsel.ISNav;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.GsonUtil;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.base.util.click.AntiShake;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.homework.AnswerBean;
import com.yz.net.bean.homework.AnswerDetailBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情
 */
public class HomeworkDetailsActivity extends BaseMVPActivity<HomeworkDetailsContract.View, HomeworkDetailsPresenter>
        implements HomeworkDetailsContract.View,
        View.OnClickListener, OnItemChildClickListener, OnItemClickListener {

    /**
     * Set once from the intent in getBundle; initView, onResume, onClick and the file-tap handler
     * all branch on it.
     */
    private int type = 1;// 1表示查看作业详情，2表示上传文本答案，3表示上传图片答案
    /**
     * answerState 1 on the view page is the case that offers the re-upload button.
     * homeworkAnswerId 0 means no answer exists yet: onActivityResult then closes this page once a
     * child returns. The same id is sent to getAnswer.
     */
    private int homeworkId, answerState, homeworkAnswerId;
    /**
     * homeworkDetail holds a JSON array of question strings parsed in onResume. attach is a
     * comma-separated list of appendix paths, and its whole text also serves as the answer key for
     * a row whose question is empty.
     */
    private String homeworkDetail, homeworkName, attach;
    /**
     * Chooses the first argument of insertOrUpdateHomework (2 when true, 1 when false); it is
     * forwarded to child pages and set to true by the re-upload button.
     */
    private boolean isUpdate;
    /**
     * Answer file paths without any placeholder entry; seeFile and the delete action index into
     * it, and the mode 1 and mode 2 file adapter shows it directly.
     */
    private final List<String> listUrl = new ArrayList<>();
    /**
     * Mode 3 adapter list: listUrl prefixed by one empty string, which the adapter shows as the
     * add tile; the prefix is dropped once nine images are held. Example: two images a and b give
     * ["", a, b].
     */
    private final List<String> fileUrl = new ArrayList<>();
    /**
     * One row per question holding the problem text and, once known, the answer; both question
     * adapters share this list, so a refresh only needs notifyDataSetChanged.
     */
    private final List<AnswerBean> listData = new ArrayList<>();
    /**
     * attach split on commas in getBundle; onItemClick indexes it by the tapped row position.
     */
    private final List<String> mAppendixListData = new ArrayList<>();

    private ConstraintLayout mClAnswerFile, mClTeachersReply, mClBottom;
    private TextView mTvSubmitTime, mTvScore, mTvComment;
    private LinearLayout mLlImageUpload, mLlTextUpload;
    private Button mBtReUpload;
    private HomeworkDetailAdapter mHomeworkDetailAdapter;
    private HomeworkDetailTextAdapter mHomeworkDetailTextAdapter;
    private HomeworkFileAdapter mHomeworkFileAdapter;
    private ProgressLoadingDialog mDialog;
    /**
     * Main-looper handler used to delay image conversion after the picker returns.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Result handed back from the image-upload page, consumed once in onResume; or the joined
     * paths being submitted in type 3.
     */
    private StringBuilder sbUrl;
    /**
     * In mode 2, the answers keyed by question, built on submit; in mode 1, the answer returned by
     * a text child, consumed once in onResume.
     */
    private JSONObject answerJson;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_details;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.submit_homework);
    }

    /**
     * Shows one of two question lists for the mode and builds a four-column file grid. The grid
     * adapter is backed by listUrl in modes 1 and 2 and by fileUrl in mode 3, and its boolean is
     * false only in mode 1. Modes 1 and 3 use HomeworkDetailAdapter, while mode 2 uses the
     * text-entry adapter.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        mDialog = new ProgressLoadingDialog(activity);
        // Hands the image-selector library a loader that draws images through ShowImageUtils; the
        // picker opened in mode 3 relies on it.
        ISNav.getInstance().init(ShowImageUtils::showUrlImageView);

        RecyclerView recyclerViewHomework = findViewById(R.id.recycler_view_homework);
        RecyclerView recyclerViewHomeworkSubmit = findViewById(R.id.recycler_view_homework_submit);
        mClAnswerFile = findViewById(R.id.cl_answer_file);
        RecyclerView recyclerViewFile = findViewById(R.id.recycler_view_file);
        mTvSubmitTime = findViewById(R.id.tv_submit_time);
        mClTeachersReply = findViewById(R.id.cl_teachers_reply);
        mTvScore = findViewById(R.id.tv_score);
        mTvComment = findViewById(R.id.tv_comment);
        mClBottom = findViewById(R.id.cl_bottom);
        mLlImageUpload = findViewById(R.id.ll_image_upload);
        mLlTextUpload = findViewById(R.id.ll_text_upload);
        Button btSubmit = findViewById(R.id.bt_submit);
        mBtReUpload = findViewById(R.id.bt_re_upload);


        // Read-only view: the bottom bar starts hidden, and onResume or getAnswerSuccess decides
        // whether to show it.
        if (type == 1) {//查看
            recyclerViewHomework.setVisibility(View.VISIBLE);
            recyclerViewHomeworkSubmit.setVisibility(View.GONE);
            mClAnswerFile.setVisibility(View.GONE);
            mClTeachersReply.setVisibility(View.GONE);
            mClBottom.setVisibility(View.GONE);

            // Mode 1 has no add tile, so adapter positions equal listUrl indices here.
            mHomeworkFileAdapter = new HomeworkFileAdapter(listUrl, false);

            mHomeworkDetailAdapter = new HomeworkDetailAdapter(listData, mAppendixListData, this);

            recyclerViewHomework.setLayoutManager(new LinearLayoutManager(activity));
            recyclerViewHomework.setAdapter(mHomeworkDetailAdapter);

        } else if (type == 2) {//文本
            recyclerViewHomework.setVisibility(View.GONE);
            recyclerViewHomeworkSubmit.setVisibility(View.VISIBLE);
            mClAnswerFile.setVisibility(View.GONE);
            mClTeachersReply.setVisibility(View.GONE);
            mClBottom.setVisibility(View.VISIBLE);
            btSubmit.setVisibility(View.VISIBLE);

            // No upload path fills listUrl in mode 2, so this grid stays empty and its section is
            // hidden.
            mHomeworkFileAdapter = new HomeworkFileAdapter(listUrl, true);

            mTvSubmitTime.setVisibility(View.GONE);
            mHomeworkDetailTextAdapter = new HomeworkDetailTextAdapter(listData, mAppendixListData, this);

            recyclerViewHomeworkSubmit.setLayoutManager(new LinearLayoutManager(activity));
            recyclerViewHomeworkSubmit.setAdapter(mHomeworkDetailTextAdapter);
        } else if (type == 3) {//图片
            recyclerViewHomework.setVisibility(View.VISIBLE);
            recyclerViewHomeworkSubmit.setVisibility(View.GONE);
            mClAnswerFile.setVisibility(View.VISIBLE);
            mClTeachersReply.setVisibility(View.GONE);
            mClBottom.setVisibility(View.VISIBLE);
            btSubmit.setVisibility(View.VISIBLE);

            // Seeds the add tile, so a fresh mode 3 page shows only the button for picking images
            // at position 0.
            fileUrl.add("");
            mHomeworkFileAdapter = new HomeworkFileAdapter(fileUrl, true);

            mTvSubmitTime.setVisibility(View.GONE);
            mHomeworkDetailAdapter = new HomeworkDetailAdapter(listData, mAppendixListData, this);

            recyclerViewHomework.setLayoutManager(new LinearLayoutManager(activity));
            recyclerViewHomework.setAdapter(mHomeworkDetailAdapter);
        }

        mLlImageUpload.setOnClickListener(this);
        mLlTextUpload.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
        mBtReUpload.setOnClickListener(this);

        // Image and delete taps in the file grid reach onItemChildClick in every mode.
        mHomeworkFileAdapter.setOnItemChildClickListener(this);
        recyclerViewFile.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerViewFile.setAdapter(mHomeworkFileAdapter);
    }


    @Override
    protected void initData() {
    }

    /**
     * Answers handed back by a child page via onActivityResult are stored in sbUrl or answerJson.
     * On the view-only page (type 1) each is shown once here and then set to null; only when
     * neither is present does it fetch the saved answer from the server. On the answer pages
     * (types 2 and 3) they hold the answer being submitted and are left as they are.
     */
    @Override
    protected void onResume() {
        // Any exception in this body, such as a failed JSON parse, is printed and the rest of the
        // refresh is skipped, but super.onResume still runs afterwards.
        try {
            // listData is rebuilt from homeworkDetail on every resume, except on the text-answer
            // page (type 2), whose rows keep the typed answers once built. Answers are then merged
            // from answerJson or from the server response.
            if (type != 2) {
                listData.clear();
            }
            // Shown first; a later branch or getAnswerSuccess may hide the bar again, for example
            // for a letter grade.
            mClBottom.setVisibility(View.VISIBLE);
            // Example: homeworkDetail ["Q1","Q2"] gives two rows with empty answers. With attach
            // "a.pdf" and no questions, getBundle turned it into [""], giving one row whose
            // problem is "". A question equal to the whole attach string is also stored as "",
            // matching how submit keys empty questions by attach.
            if (listData.isEmpty() && !TextUtils.isEmpty(homeworkDetail)) {
                List<String> list = GsonUtil.toList(homeworkDetail, String.class);
                for (String key : list) {
                    AnswerBean bean = new AnswerBean();
                    if (attach!=null&&attach.equals(key)) {
                        key="";
                    }
                    bean.setProblem(key);

                    listData.add(bean);
                }
            }

            KLog.e("answerState=" + answerState + ",type=" + type + ",homeworkAnswerId=" + homeworkAnswerId);
            // With answerState 1 on the view page, re-upload is offered; otherwise it is hidden
            // and both upload entries are shown.
            if (answerState == 1 && type == 1) {
                mBtReUpload.setText(R.string.re_upload);
                mBtReUpload.setVisibility(View.VISIBLE);
            } else {
                mBtReUpload.setVisibility(View.GONE);
                mLlImageUpload.setVisibility(View.VISIBLE);
                mLlTextUpload.setVisibility(View.VISIBLE);
            }

            if (mHomeworkDetailAdapter != null) {
                mHomeworkDetailAdapter.notifyDataSetChanged();
            }
            if (mHomeworkDetailTextAdapter != null) {
                mHomeworkDetailTextAdapter.notifyDataSetChanged();
            }

            // Image answer returned by a mode 3 child. Its paths end with "|", and String.split
            // drops trailing empty strings. Example: "a.jpg|b.jpg|" yields two paths. The submit
            // date shown is the current time, because nothing was fetched.
            if (type == 1 && sbUrl != null && !sbUrl.toString().isEmpty()) {
                listUrl.clear();
                fileUrl.clear();
                mTvSubmitTime.setText("提交时间：" + DateTimeUtils.timeFormat("yyyy-MM-dd", System.currentTimeMillis()));
                String[] urls = sbUrl.toString().split("\\|");
                if (urls.length > 0) {
                    listUrl.addAll(Arrays.asList(urls));
                    mHomeworkFileAdapter.notifyDataSetChanged();
                    mClAnswerFile.setVisibility(View.VISIBLE);
                } else {
                    mClAnswerFile.setVisibility(View.GONE);
                }
                if (mHomeworkDetailAdapter != null) {
                    mHomeworkDetailAdapter.notifyDataSetChanged();
                }
                if (mHomeworkDetailTextAdapter != null) {
                    mHomeworkDetailTextAdapter.notifyDataSetChanged();
                }
                mClBottom.setVisibility(View.VISIBLE);
                mBtReUpload.setText(R.string.re_upload);
                mBtReUpload.setVisibility(View.VISIBLE);
                // Cleared so that the next resume falls through to the server query.
                sbUrl = null;
            } else if (type == 1 && answerJson != null) {
                listUrl.clear();
                fileUrl.clear();
                String s = answerJson.toString();
                if (!TextUtils.isEmpty(s)) {
                    long time = System.currentTimeMillis();
                    Map<String, String> messageBean = GsonUtil.toBean(s, Map.class);
                    // listData is empty at this point only when homeworkDetail was empty, so the
                    // rows are built from the map's own entries in its iteration order.
                    if (listData.isEmpty()) {
                        for (Map.Entry<String, String> map : messageBean.entrySet()) {
                            AnswerBean data = new AnswerBean();
                            String key = map.getKey();
                            if (attach!=null&&attach.equals(key)) {
                                key="";
                            }
                            data.setProblem(key);
                            data.setAnswer(map.getValue());
                            data.setInsertType(1);
                            data.setCreateTime(time);
                            listData.add(data);
                        }

                    } else {
                        // Each existing row takes the answer whose key equals its problem, with a
                        // key equal to attach compared as "". Example: attach "a.pdf", a row with
                        // problem "" and the entry "a.pdf" → "x" set that row's answer to "x".
                        // Rows with no matching key keep no answer.
                        for (AnswerBean bean : listData) {
                            for (Map.Entry<String, String> map : messageBean.entrySet()) {
                                String key = map.getKey();
                                if (attach!=null&&attach.equals(key)) {
                                    key="";
                                }
                                if (bean.getProblem().equals(key)) {
                                    bean.setAnswer(map.getValue());
                                    bean.setInsertType(1);
                                    bean.setCreateTime(time);
                                }
                            }
                        }
                    }
                }
                // A text answer has no files, so the file section is hidden.
                mClAnswerFile.setVisibility(View.GONE);
                if (mHomeworkDetailAdapter != null) {
                    mHomeworkDetailAdapter.notifyDataSetChanged();
                }
                if (mHomeworkDetailTextAdapter != null) {
                    mHomeworkDetailTextAdapter.notifyDataSetChanged();
                }
                mClBottom.setVisibility(View.VISIBLE);
                mBtReUpload.setText(R.string.re_upload);
                mBtReUpload.setVisibility(View.VISIBLE);
                answerJson = null;
            } else {
                //查看详情时请求答案数据
                if (type == 1 && mPresenter != null) {
                    // The result arrives in getAnswerSuccess or onError; the id is sent as it is,
                    // even when it is still 0.
                    mPresenter.getAnswer(homeworkAnswerId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    @Override
    protected void getBundle(Intent intent) {
        // Missing extras default to mode 1, ids and answerState 0, and isUpdate false.
        type = intent.getIntExtra("type", 1);
        homeworkId = intent.getIntExtra("homeworkId", 0);
        answerState = intent.getIntExtra("answerState", 0);
        homeworkAnswerId = intent.getIntExtra("homeworkAnswerId", 0);
        homeworkDetail = intent.getStringExtra("homeworkDetail");
        homeworkName = intent.getStringExtra("homeworkName");
        isUpdate = intent.getBooleanExtra("isUpdate", false);
        attach = intent.getStringExtra("attach");

        // Example: attach "a.pdf,b.docx" gives two appendix rows; "a.pdf" alone gives one.
        if (!TextUtils.isEmpty(attach)) {
            if (attach.contains(",")) {
                mAppendixListData.addAll(Arrays.asList(attach.split(",")));
            } else {
                mAppendixListData.add(attach);
            }
            // With appendices but no questions, one empty question is supplied so that one answer
            // row exists; on submit its answer is keyed by attach.
            if (TextUtils.isEmpty(homeworkDetail)
                    ||homeworkDetail.equals("[]")
                    ||homeworkDetail.equals("{}")) {
                homeworkDetail = "[\"\"]";
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results that carry data are handled; a cancelled child page leaves every
        // field unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            //图片选择结果回调
            if (requestCode == 100) {
                // Request 100 is the picker opened from the mode 3 add tile. The dialog stays up
                // until upImgSuccess, onError or the empty-list branch below dismisses it.
                mDialog.show();
                // The conversion runs 100 ms later on the main thread, after the dialog has been
                // asked to show.
                mHandler.postDelayed(() -> {
                    List<File> list = new ArrayList<>();
                    List<String> images = data.getStringArrayListExtra("result");
                    if (images != null) {
                        for (String s : images) {
                            if (!TextUtils.isEmpty(s)) {
                                // Each non-empty path becomes a File through SelectImageUtils;
                                // null results are skipped, so only converted images are uploaded.
                                File file = SelectImageUtils.getBitmapFile(s);
                                if (file != null) {
                                    list.add(file);
                                }
                            }
                        }
                    }
                    if (mPresenter != null && !list.isEmpty()) {
                        mPresenter.upImgList(list);
                    } else {
                        mDialog.dismiss();
                    }
                }, 100);
            } else if (requestCode == 101) {
                // Request 101 is a mode 3 child that submitted; its "|"-joined paths are kept for
                // onResume to render.
                String sb = data.getStringExtra("sbUrl");
                if (sb != null) {
                    sbUrl = new StringBuilder(sb);
                }
                // With no earlier answer, the view page closes instead of showing what was
                // returned.
                if (homeworkAnswerId == 0) {
                    finish(); // 如果没有提交过作业和答案，直接关闭页面
                }
            } else if (requestCode == 102) {
                // Request 102 is a mode 2 child; an unparsable string leaves answerJson as it was,
                // and onResume then queries the server if it is null.
                String sb = data.getStringExtra("answerJson");
                if (sb != null) {
                    try {
                        answerJson = new JSONObject(sb);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (homeworkAnswerId == 0) {
                    finish(); // 如果没有提交过作业和答案，直接关闭页面
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // AntiShake.check returning true drops a repeated tap on the same view; every action below
        // also requires a network connection, including the local re-upload toggle.
        if (AntiShake.check(id)) {
            return;
        }

        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(R.string.no_network));
            return;
        }

        if (id == R.id.ll_image_upload) {
            // Both upload entries start a new instance of this activity with the same extras,
            // differing only in mode and request code, so the result lands in the matching
            // onActivityResult branch.
            Intent intent = new Intent(activity, HomeworkDetailsActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("homeworkId", homeworkId);
            intent.putExtra("homeworkName", homeworkName);
            intent.putExtra("homeworkDetail", homeworkDetail);
            intent.putExtra("answerState", answerState);
            intent.putExtra("homeworkAnswerId", homeworkAnswerId);
            intent.putExtra("isUpdate", isUpdate);
            intent.putExtra("attach", attach);
            startActivityForResult(intent, 101);
        } else if (id == R.id.ll_text_upload) {
            Intent intent = new Intent(activity, HomeworkDetailsActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("homeworkId", homeworkId);
            intent.putExtra("homeworkName", homeworkName);
            intent.putExtra("homeworkDetail", homeworkDetail);
            intent.putExtra("answerState", answerState);
            intent.putExtra("homeworkAnswerId", homeworkAnswerId);
            intent.putExtra("isUpdate", isUpdate);
            intent.putExtra("attach", attach);
            startActivityForResult(intent, 102);
        } else if (id == R.id.bt_submit) {//提交

            try {
                if (type == 2) {
                    answerJson = new JSONObject();
                    // Rows are checked in order, and the check stops at the first blank answer,
                    // which the toast names by its 1-based number. Example: an empty second row
                    // asks for question 2.
                    for (int i = 0; i < listData.size(); i++) {
                        AnswerBean answerBean = listData.get(i);
                        if (TextUtils.isEmpty(answerBean.getAnswer())) {
                            ToastUtil.show("请填写第" + (i + 1) + "题");
                            return;
                        }
                        String problem = answerBean.getProblem();
                        // 题目为空时以附件作为答案的键
                        String key = !TextUtils.isEmpty(attach) && TextUtils.isEmpty(problem) ? attach : problem;
                        answerJson.put(key, answerBean.getAnswer());
                    }
                }
                // Reset in every mode; in mode 2 it stays empty and is still sent as the file
                // string.
                sbUrl = new StringBuilder();
                if (type == 3) {
                    if (listUrl.isEmpty()) {
                        ToastUtil.show("请至少添加一张图片");
                        return;
                    } else {
                        // Each path is followed by "|", so a and b give "a|b|"; readers split on
                        // "|", and that split drops the trailing empty piece.
                        for (int i = 0; i < listUrl.size(); i++) {
                            sbUrl.append(listUrl.get(i)).append("|");
                        }
                    }
                }
                // Nothing is sent until the user confirms. The presenter gets 2 when isUpdate is
                // set and 1 otherwise, plus both answer forms.
                new WarnDialog(activity, "确定要提交吗？").leftTextColor(com.yz.base.R.color.ff2868d8).rightListener(() -> {
                    if (mPresenter != null) {
                        mPresenter.insertOrUpdateHomework(isUpdate ? 2 : 1, homeworkId, answerJson, sbUrl.toString(), homeworkAnswerId);
                    }
                }).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.bt_re_upload) {
            // Re-upload only reveals the two upload choices and sets isUpdate, which the child
            // pages inherit through their extras.
            mClBottom.setVisibility(View.VISIBLE);
            mBtReUpload.setVisibility(View.GONE);
            mLlTextUpload.setVisibility(View.VISIBLE);
            mLlImageUpload.setVisibility(View.VISIBLE);
            isUpdate = true;
        }
    }

    /**
     * Appends the new server paths, then rebuilds fileUrl with the add tile only while fewer than
     * nine are held. Example: 7 held plus 2 uploaded gives 9 and no tile, so position 0 becomes
     * the first image. The picker request already capped a batch at the remaining room.
     */
    @Override
    public void upImgSuccess(List<String> urls) {
        if (urls != null) {
            listUrl.addAll(urls);
        }
        fileUrl.clear();
        if (listUrl.size() < 9) {
            fileUrl.add("");
        }
        fileUrl.addAll(listUrl);
        mHomeworkFileAdapter.notifyDataSetChanged();
        mDialog.dismiss();
    }

    @Override
    public void insertOrUpdateHomeworkSuccess(String answerDetail) {
        // In mode 2, answerJson is set and is the value returned. In mode 3, answerJson stays
        // null, so the joined paths go back as sbUrl. finish then delivers RESULT_OK to request
        // 101 or 102 on the view page.
        mDialog.dismiss();
        ToastUtil.show(answerDetail);
        Intent intent = new Intent();
        if (answerJson != null) {
            intent.putExtra("answerJson", answerJson.toString());
        } else if (sbUrl != null) {
            intent.putExtra("sbUrl", sbUrl.toString());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onError(String msg) {
        // Used for every presenter failure, so any failed call also hides re-upload.
        mDialog.dismiss();
        ToastUtil.show(msg);
        mBtReUpload.setVisibility(View.GONE);
    }

    @Override
    public void getAnswerSuccess(Result<AnswerDetailBean> result) {
        // An empty answerUrl means a text answer stored as a JSON object in answerDetail; it is
        // merged into listData the same way onResume merges answerJson. Otherwise answerUrl holds
        // "|"-joined file paths, shown only on the view page and dated by lmt.
        listUrl.clear();
        fileUrl.clear();
        mBtReUpload.setVisibility(View.GONE);
        AnswerDetailBean item = result.getData();
        if (item != null) {
            String answerUrl = item.getAnswerUrl();
            long time = item.getLmt();
            if (TextUtils.isEmpty(answerUrl)) {
                String answerDetail = item.getAnswerDetail();
                if (!TextUtils.isEmpty(answerDetail)) {
                    Map<String, String> messageBean = GsonUtil.toBean(answerDetail, Map.class);
                    if (listData.isEmpty()) {
                        for (Map.Entry<String, String> map : messageBean.entrySet()) {
                            AnswerBean data = new AnswerBean();
                            String key = map.getKey();
                            if (!TextUtils.isEmpty(attach)&&attach.equals(key)) {
                                key="";
                            }
                            data.setProblem(key);
                            data.setAnswer(map.getValue());
                            data.setInsertType(1);
                            data.setCreateTime(time);
                            listData.add(data);
                        }

                    } else {
                        for (AnswerBean bean : listData) {
                            for (Map.Entry<String, String> map : messageBean.entrySet()) {
                                String key = map.getKey();
                                if (!TextUtils.isEmpty(attach)&&attach.equals(key)) {
                                    key="";
                                }
                                if (bean.getProblem().equals(key)) {
                                    bean.setAnswer(map.getValue());
                                    bean.setInsertType(1);
                                    bean.setCreateTime(time);
                                }
                            }
                        }
                    }
                }
            } else {
                // File answers are drawn only in mode 1; in other modes the file grid keeps its
                // own lists.
                if (type == 1) {
                    mTvSubmitTime.setText("提交时间：" + DateTimeUtils.timeFormat("yyyy-MM-dd", time));
                    String[] urls = answerUrl.split("\\|");
                    if (urls.length > 0) {
                        listUrl.addAll(Arrays.asList(urls));
                        mHomeworkFileAdapter.notifyDataSetChanged();
                        mClAnswerFile.setVisibility(View.VISIBLE);
                    } else {
                        mClAnswerFile.setVisibility(View.GONE);
                    }
                }

            }

            if (mHomeworkDetailAdapter != null) {
                mHomeworkDetailAdapter.notifyDataSetChanged();
            }
            if (mHomeworkDetailTextAdapter != null) {
                mHomeworkDetailTextAdapter.notifyDataSetChanged();
            }

            //评分和评语都为空时隐藏老师回复，否则显示
            String score = item.getScore();
            String evaluate = item.getEvaluate();
            // With neither a score nor a comment, the same re-upload rule as in onResume applies.
            if (TextUtils.isEmpty(score)
                    && TextUtils.isEmpty(evaluate)) {
                if (answerState == 1 && type == 1) {
                    mClTeachersReply.setVisibility(View.GONE);
                    mClBottom.setVisibility(View.VISIBLE);
                    mBtReUpload.setText(R.string.re_upload);
                    mBtReUpload.setVisibility(View.VISIBLE);
                } else {
                    mBtReUpload.setVisibility(View.GONE);
                    mLlImageUpload.setVisibility(View.VISIBLE);
                    mLlTextUpload.setVisibility(View.VISIBLE);
                }
            } else {
                mClTeachersReply.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(score)) {
                    mTvScore.setText("评分：" + score);
                    // A letter grade A to D hides the whole bottom bar, so no resubmission is
                    // offered; any other non-empty score offers the re-answer button instead.
                    if ("A".equals(score)
                            || "B".equals(score)
                            || "C".equals(score)
                            || "D".equals(score)) {
                        mClBottom.setVisibility(View.GONE);
                    } else {
                        mClBottom.setVisibility(View.VISIBLE);
                        mBtReUpload.setText(R.string.re_answer);
                        mBtReUpload.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A comment without a score shows a not-rated label and still offers
                    // re-upload.
                    mTvScore.setText("未评价");
                    mClBottom.setVisibility(View.VISIBLE);
                    mBtReUpload.setText(R.string.re_upload);
                    mBtReUpload.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(evaluate)) {
                    mTvComment.setText("评语：" + evaluate);
                } else {
                    mTvComment.setText("评语：无");
                }
            }

        } else {
            // A response with no data leaves only the two upload entries offered.
            mBtReUpload.setVisibility(View.GONE);
            mLlImageUpload.setVisibility(View.VISIBLE);
            mLlTextUpload.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        int id = view.getId();
        if (adapter.equals(mHomeworkFileAdapter)) {
            int size = listUrl.size();
            // Maps the adapter position to a listUrl index. Mode 1 has no tile. In the other
            // modes, the position shifts down by one unless fileUrl and listUrl have the same
            // size, which means the tile was dropped at nine images. Example: ["", a, b] with b
            // tapped at position 2 gives pos 1.
            int pos = type == 1 ? position : (fileUrl.size()==size ? position : position - 1);
            if (id == R.id.iv_img) {
                if (type == 1 || type == 2) {
                    seeFile(pos);
                } else if (type == 3) {
                    // Position 0 is the add tile only while fewer than nine images are held.
                    if (position == 0 && size < 9) {
                        // The picker may return at most the remaining room. Example: 6 images held
                        // allows 3 more. Request code 100 lands in onActivityResult.
                        SelectImageUtils.showSelectDialog(activity, 9 - size, 100);
                    } else {
                        seeFile(pos);
                    }
                }
            } else if (id == R.id.iv_delete) {
                // After a removal fewer than nine images remain, so the rebuilt fileUrl always
                // gets the tile back.
                listUrl.remove(pos);
                fileUrl.clear();
                fileUrl.add("");
                fileUrl.addAll(listUrl);
                mHomeworkFileAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Appendix rows open by file extension, and titles are numbered from 1. PDFs and archives
        // open in the appendix page. Office documents open in a web page through an online
        // document viewer, using the CDN base address plus the path. Images open in the image
        // viewer with a one-item list. Any other extension is passed to HttpRequest.download with
        // the stored path as given.
        String fileUrl = mAppendixListData.get(position);
        String fileExtension = BaseUtil.getFileExtension(fileUrl);
        String title = "附件" + (position + 1);
        switch (fileExtension) {
            case "pdf":
            case "zip":
            case "rar":
            case "7z":
                Bundle appendixBundle = new Bundle();
                appendixBundle.putString("appendix_url", fileUrl);
                appendixBundle.putString("appendix_title", title);
                startActivity(appendixBundle, CourseAppendixDetailsActivity.class);
                break;
            case "ppt":
            case "pptx":
            case "doc":
            case "docx":
            case "xls":
            case "xlsx":
                Bundle officeBundle = new Bundle();
                officeBundle.putString("url", "http://view.officeapps.live.com/op/view.aspx?src=https://cdn.homework.example/" + fileUrl);
                officeBundle.putString("title", title);
                startActivity(officeBundle, WebViewActivity.class);
                break;
            case "jpg":
            case "jpeg":
            case "gif":
            case "png":
                String url = "https://cdn.homework.example/" + fileUrl;
                ArrayList<String> urlList = new ArrayList<>();
                urlList.add(url);
                Bundle imageBundle = new Bundle();
                imageBundle.putString("url", url);
                imageBundle.putStringArrayList("urlList", urlList);
                startActivity(imageBundle, ShowImageActivity.class);
                break;
            default:
                HttpRequest.getInstance().download(fileUrl, activity, null);
                break;
        }
    }

    /**
     * Uses the same routing as onItemClick, but for answer files in listUrl, with titles numbered
     * from 1. For images, the viewer receives every listUrl entry with the CDN base prefixed, as a
     * gallery starting at the tapped one.
     */
    private void seeFile(int pos) {
        String fileUrl = listUrl.get(pos);
        String fileExtension = BaseUtil.getFileExtension(fileUrl);
        String title = "文件" + (pos + 1);
        switch (fileExtension) {
            case "pdf":
            case "zip":
            case "rar":
            case "7z":
                Bundle appendixBundle = new Bundle();
                appendixBundle.putString("appendix_url", fileUrl);
                appendixBundle.putString("appendix_title", title);
                startActivity(appendixBundle, CourseAppendixDetailsActivity.class);
                break;
            case "ppt":
            case "pptx":
            case "doc":
            case "docx":
            case "xls":
            case "xlsx":
                Bundle officeBundle = new Bundle();
                officeBundle.putString("url", "http://view.officeapps.live.com/op/view.aspx?src=https://cdn.homework.example/" + fileUrl);
                officeBundle.putString("title", title);
                startActivity(officeBundle, WebViewActivity.class);
                break;
            case "jpg":
            case "jpeg":
            case "gif":
            case "png":
                ArrayList<String> urlList = new ArrayList<>();
                for (String url : listUrl) {
                    urlList.add("https://cdn.homework.example/" + url);
                }
                Bundle imageBundle = new Bundle();
                imageBundle.putString("url", "https://cdn.homework.example/" + fileUrl);
                imageBundle.putStringArrayList("urlList", urlList);
                startActivity(imageBundle, ShowImageActivity.class);
                break;
            default:
                HttpRequest.getInstance().download(fileUrl, activity, null);
                break;
        }
    }
}
