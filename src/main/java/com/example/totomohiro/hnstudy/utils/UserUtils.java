/*
 * Stores the signed-in user's profile and class name in the user SharedPreferences, and sends
 * login and exception reports. Each successful profile response from getUserInfo stores mobile,
 * id, avatar and name, then calls getClassInfo, which stores the first class name. insertLoginLog
 * and errorSave build JSON bodies whose arrays hold detailName/detailValue pairs. These describe
 * the device: the cached manufacturer and model, storage figures from one shared StatFs, and the
 * network type. Both posts pass no callback, so their responses are not read.
 */
package com.example.totomohiro.hnstudy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.example.totomohiro.hnstudy.BuildConfig;
import com.yz.base.ContextHolder;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.ClassBean;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.user.GetUserInfoBean;
import com.yz.net.callback.HttpCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：用户信息
 */
public class UserUtils
{
    public static void getUserInfo() {
        HttpRequest.getInstance().get("https://service.example/haip-auth-server/oapi/user-detail", null, new HttpCallback<GetUserInfoBean>() {
            @Override
            public void onSuccess(Result<GetUserInfoBean> result) {
                GetUserInfoBean data = result.getData();
                if (data != null) {
                    SharedPreferences sp = SpUtil.getUser();
                    SharedPreferences.Editor edit = sp.edit();
                    String lastUserId = sp.getString("userId", null);
                    String currentUserId = data.getUserId();
                    // The play-count keys are dropped when the user changes or either id is empty.
                    // Example: stored A and fetched A keeps them; stored A and fetched B, or
                    // nothing stored yet, removes them.
                    if (TextUtils.isEmpty(lastUserId) || TextUtils.isEmpty(currentUserId) || !lastUserId.equals(currentUserId)) {
                        // 用户变更时清除播放次数记录
                        edit.remove("lastDay").remove("frequency").apply();
                    }
                    // The same editor is reused: the earlier apply has already committed the
                    // removals, and this apply commits the new profile.
                    edit.putString("mobile", data.getMobile())
                            .putString("userId", currentUserId)
                            .putString("headPic", data.getHeadPic())
                            .putString("userName", data.getUsername()).apply();
                }
                // This runs even when data is null, so the class name is refreshed on every
                // successful profile response.
                getClassInfo();
            }

            // An error response is ignored: stored fields stay as they were and getClassInfo is
            // not called.
            @Override
            public void onError(Result<GetUserInfoBean> result) {
            }
        });
    }

    public static void getClassInfo() {
        JSONObject param = new JSONObject();
        try {
            // Page 1 with a page size of 1 asks only for the first class.
            param.put("pageNum", 1);
            param.put("pageSize", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/classes/list", param, new HttpCallback<PageInfo<ClassBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<ClassBean>> result) {
                PageInfo<ClassBean> pageInfo = result.getData();
                if (pageInfo != null) {
                    List<ClassBean> list = pageInfo.getContent();
                    // A missing or empty list keeps whatever className was stored before.
                    if (list != null && !list.isEmpty()) {
                        SpUtil.getUser().edit().putString("className", list.get(0).getClassName()).apply();
                    }
                }
            }

            @Override
            public void onError(Result<PageInfo<ClassBean>> result) {
            }
        });
    }

    /**
     * 记录登录日志
     */
    public static void insertLoginLog() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("terminalType", "Android");
            final JSONObject product = new JSONObject();
            product.put(DETAIL_NAME, "手机品牌");
            product.put(DETAIL_VALUE, getDeviceProduct());//品牌
            final JSONObject model = new JSONObject();
            model.put(DETAIL_NAME, "手机型号");
            model.put(DETAIL_VALUE, getDeviceModel());//机型
            final JSONObject maxMemory = new JSONObject();
            maxMemory.put(DETAIL_NAME, "最大内存");
            maxMemory.put(DETAIL_VALUE, getMaxMemory());//最大内存
            final JSONObject remainingMemory = new JSONObject();
            remainingMemory.put(DETAIL_NAME, "可用内存");
            remainingMemory.put(DETAIL_VALUE, getRemainingMemory());//可用内存
            final JSONObject platform = new JSONObject();
            platform.put(DETAIL_NAME, "操作平台");
            platform.put(DETAIL_VALUE, "安卓");
            // The entries keep a fixed order: brand, model, total storage, available storage,
            // platform.
            final JSONArray remark = new JSONArray();
            remark.put(product);//品牌
            remark.put(model);//机型
            remark.put(maxMemory);//最大内存
            remark.put(remainingMemory);//可用内存
            remark.put(platform);//操作系统
            jsonObject.put("remark", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is posted even if a put failed part way, carrying whatever fields were set; the
        // null callback means the response is never read.
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/userLoginLog/insert", jsonObject, null);
    }

    /**
     * errorSave:异常信息处理方法
     *
     * @param type       异常类型
     * @param courseName 课程名称
     * @param videoName  视频名称
     * @param sourceF    异常来源
     * @param videoTime  视频播放位置，-9999 表示不记录
     */
    public static void errorSave(int type, String courseName, String videoName, String sourceF, long videoTime) {

        // The outer catch covers exceptions other than JSON ones, such as a failure reading
        // preferences or device figures, and logs them so they do not reach the caller.
        try {
            final SharedPreferences params = SpUtil.getUser();
            JSONObject exceptionInfo = new JSONObject();
            try {

                exceptionInfo.put("exceptionType", type);
                // Identity fields come from the user preferences; any missing key is sent as an
                // empty string. appId is fixed at 1.
                exceptionInfo.put("userId", params.getString("userId", ""));
                exceptionInfo.put("appId", 1);
                exceptionInfo.put("studentName", params.getString("name", ""));
                exceptionInfo.put("phoneNum", params.getString("mobile", ""));
                exceptionInfo.put("className", params.getString("className", ""));
                JSONObject versionName = new JSONObject();
                versionName.put(DETAIL_NAME, "当前版本");
                versionName.put(DETAIL_VALUE, BuildConfig.VERSION_NAME);

                JSONObject product = new JSONObject();
                product.put(DETAIL_NAME, "手机品牌");
                product.put(DETAIL_VALUE, getDeviceProduct());//品牌

                JSONObject model = new JSONObject();
                model.put(DETAIL_NAME, "手机型号");
                model.put(DETAIL_VALUE, getDeviceModel());//机型

                JSONObject maxMemory = new JSONObject();
                maxMemory.put(DETAIL_NAME, "最大内存");
                maxMemory.put(DETAIL_VALUE, getMaxMemory());//最大内存

                JSONObject remainingMemory = new JSONObject();
                remainingMemory.put(DETAIL_NAME, "可用内存");
                remainingMemory.put(DETAIL_VALUE, getRemainingMemory());//可用内存

                JSONObject platform = new JSONObject();
                platform.put(DETAIL_NAME, "操作平台");
                platform.put(DETAIL_VALUE, "安卓");

                JSONObject sourceFrom = new JSONObject();
                sourceFrom.put(DETAIL_NAME, "异常来源");
                sourceFrom.put(DETAIL_VALUE, sourceF);

                JSONObject message = new JSONObject();
                message.put(DETAIL_NAME, "异常信息");
                message.put(DETAIL_VALUE, "前台");

                JSONObject networkEnvironment = new JSONObject();
                networkEnvironment.put(DETAIL_NAME, "网络环境");
                networkEnvironment.put(DETAIL_VALUE, getNetType());

                // Optional entries come first and only when given (course name, video name,
                // playback time); the nine fixed entries follow in order.
                final JSONArray detailInfo = new JSONArray();

                if (courseName != null) {//课程名字
                    JSONObject courseNames = new JSONObject();
                    courseNames.put(DETAIL_NAME, "课程名字");
                    courseNames.put(DETAIL_VALUE, courseName);
                    detailInfo.put(courseNames);
                }

                if (videoName != null) {//视频名字
                    JSONObject videoNames = new JSONObject();
                    videoNames.put(DETAIL_NAME, "视频名字");
                    videoNames.put(DETAIL_VALUE, videoName);
                    detailInfo.put(videoNames);
                }

                // -9999 marks "no playback time"; any other value, 0 included, is recorded.
                if (videoTime != -9999) {
                    JSONObject videoTimes = new JSONObject();
                    videoTimes.put(DETAIL_NAME, "当前播放时间");
                    videoTimes.put(DETAIL_VALUE, videoTime);
                    detailInfo.put(videoTimes);
                }

                detailInfo.put(versionName);
                detailInfo.put(product);//品牌
                detailInfo.put(model);//机型
                detailInfo.put(maxMemory);//最大内存
                detailInfo.put(remainingMemory);//可用内存
                detailInfo.put(platform);//操作系统
                detailInfo.put(sourceFrom);//异常来源
                detailInfo.put(message);//异常信息
                detailInfo.put(networkEnvironment);
                exceptionInfo.put("detailInfo", detailInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent even if building failed part way; with no callback the response is ignored.
            HttpRequest.getInstance().postJson("https://exc.example/platform/exceptionInfo/save", exceptionInfo, null);
        } catch (Exception e) {
            e.printStackTrace();
            KLog.e("errorSave", "错误" + e);
        }

    }

    /**
     * description: 记录异常
     */
    public static void errorSave(int type, String sourceF) {
        // Passes null for course and video plus the -9999 marker, so the report holds only the
        // nine fixed entries.
        errorSave(type, null, null, sourceF, -9999);
    }

    /**
     * Keys shared by every entry of the remark and detailInfo arrays.
     */
    private static final String DETAIL_NAME = "detailName";
    private static final String DETAIL_VALUE = "detailValue";
    /**
     * Filled on first use by the device getters and reused by every later call.
     */
    private static String manufacturer;
    private static String model;
    /**
     * The single StatFs that getStatFs creates and then refreshes.
     */
    private static StatFs statFs;

    /**
     * 获取设备厂商
     */
    public static String getDeviceProduct() {
        // Build.MANUFACTURER is read on the first call; later calls return the cached value.
        manufacturer = manufacturer == null ? Build.MANUFACTURER : manufacturer;
        return manufacturer;
    }


    /**
     * 获取设备型号
     */
    public static String getDeviceModel() {
        // Build.MODEL is read on the first call; later calls return the cached value.
        model = model == null ? Build.MODEL : model;
        return model;
    }

    private static StatFs getStatFs() {
        // Built once for the external storage root. StatFs keeps the figures read when it was
        // built, so later calls read them again (restat) to report the current values.
        String path = Environment.getExternalStorageDirectory().getPath();
        if (statFs == null) {
            statFs = new StatFs(path);
        } else {
            statFs.restat(path);
        }
        return statFs;
    }

    /**
     * description: 获取外部存储总容量
     *
     * @return 总容量
     */
    public static String getMaxMemory() {
        // Block size times block count, with the count widened to long first so the product cannot
        // overflow int. Example: 4,096-byte blocks times 16,000,000 blocks is 65,536,000,000
        // bytes, far past the int range. Each getStatFs call restats, so this line restats twice.
        return Formatter.formatFileSize(ContextHolder.applicationContext, getStatFs().getBlockSize() * (long) getStatFs().getBlockCount());
    }

    /**
     * description: 获取外部存储可用容量
     *
     * @return 可用容量
     */
    public static String getRemainingMemory() {
        // Uses the available block count, the space free to apps, with the same widening to long.
        return Formatter.formatFileSize(ContextHolder.applicationContext, getStatFs().getBlockSize() * (long) getStatFs().getAvailableBlocks());
    }

    /**
     * 获得网络状态
     *
     * @return 网络类型
     */

    private static String getNetType() {
        ConnectivityManager con = (ConnectivityManager) ContextHolder.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = con.getActiveNetworkInfo();
        // No active network gives the no-network label and Wi-Fi gives wifi; every other type,
        // ethernet included, is reported as mobile.
        if (networkInfo == null) {
            //断网
            return "没有网络";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            //wifi
            return "wifi";
        } else {
            //流量
            return "移动网络";
        }
    }

}
