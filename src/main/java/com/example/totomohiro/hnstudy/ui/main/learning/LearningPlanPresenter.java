/*
 * Fetches learning plan courses for a child fragment and hands the results back through
 * LearningPlanContract.View. getData builds a JSON body with the page number and a page size of
 * 10, then picks a POST request by status. "weekCourse" goes to getWeekCourse, and any other
 * status goes to the course list request with status and courseSource added. Success is delivered
 * to onGetDataSuccess or onGetWeekLatelyCoursesSuccess, and failure to onError, in each case only
 * while mView is set.
 */
package com.example.totomohiro.hnstudy.ui.main.learning;

import androidx.appcompat.app.AppCompatActivity;

import com.example.totomohiro.hnstudy.R;
import com.yz.base.ContextHolder;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.course.WeekLatelyCourseBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningPlanPresenter extends BasePresenterImpl<LearningPlanContract.View> implements LearningPlanContract.Presenter {

    @Override
    public void getData(int pageNum,String status) {
        JSONObject root = new JSONObject();
        try {
            root.put("pageNum", pageNum);
            // Page size is fixed at 10 for both requests.
            root.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The weekly request receives only pageNum and pageSize, and status is not sent with it.
        if("weekCourse".equals(status)){
            getWeekCourse(root);
        }else {
            try {
                root.put("status", status);
                // courseSource is always "0" for the list request.
                root.put("courseSource", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpRequest.getInstance().postJson("https://service.learning.example/haip-biz/mycourse/list", root, new HttpCallback<PageInfo<Course>>() {
                @Override
                public void onSuccess(Result<PageInfo<Course>> result) {
                    PageInfo<Course> pageInfo = result.getData();
                    if (mView != null) {
                        mView.onGetDataSuccess(pageInfo);
                    }
                }

                @Override
                public void onError(Result<PageInfo<Course>> result) {
                    String message = result.getMessage();
                    if (mView != null) {
                        mView.onError(message);
                    }

                    // Code 2001 shows a single-button WarnDialog on the current activity, with the
                    // stored user name (empty if absent) followed by the notClass string. Any
                    // other failure shows the message as a toast. The view's onError runs first in
                    // both cases.
                    if (result.getCode() == 2001){
                        AppCompatActivity activity = ContextHolder.currentActivity;
                        new WarnDialog(activity,SpUtil.getUser().getString("name","") + activity.getString(R.string.notClass)).showSingle().show();
                    } else {
                        ToastUtil.show(message);
                    }
                }
            });
        }


    }

    @Override
    public void getWeekCourse(JSONObject root) {
        HttpRequest.getInstance().postJson("https://service.learning.example/haip-biz/app/getWeekLatelyCourses", root, new HttpCallback<WeekLatelyCourseBean>() {
            @Override
            public void onSuccess(Result<WeekLatelyCourseBean> result) {
                if (mView != null) {
                    mView.onGetWeekLatelyCoursesSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<WeekLatelyCourseBean> result) {
                String message = result.getMessage();
                if (mView != null) {
                    mView.onError(message);
                }
                // Unlike the list request, every weekly failure shows the message as a toast, with
                // no special handling by code.
                ToastUtil.show(message);
            }
        });
    }
}
