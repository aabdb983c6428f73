/*
 * Server stand-in (see StubServer): course routes of the learning server: my courses by status,
 * the courses studied this week, the player's exception report, a course's details and videos,
 * watch progress and video logs, homework with its answers.
 * Seed: seed/courses.json (courses, classCourses: classId-courseId, courseVideos: courseVideoId,
 * courseId, ...; videoProgress: userId, courseId, courseVideoId, currentTime, lastCurrentTime,
 * totalTime, viewRatio, updateTime ms; homeworks: homeworkId, courseId, homeworkDetail (JSON array
 * of questions), attach, ...; homeworkAnswers: answerId, homeworkId, userId, answerDetail (JSON map
 * question to answer), answerUrl "a|b|", score, evaluate). Saved progress also adds the watch time
 * to RecordRoutes' studyLogs; video logs go to the videoLogs table.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class CourseRoutes {
    private CourseRoutes() {
    }

    static void register(StubServer s) {
        // status "0" = still learning, "1" = every video finished; courseSource filters when given
        s.route("/haip-biz/mycourse/list", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject course : myCourses(s, c)) {
                JsonObject o = view(s, course, c);
                JsonObject p = o.getAsJsonObject("progressData");
                boolean done = p.get("total_count").getAsInt() > 0 && p.get("finish_count").getAsInt() == p.get("total_count").getAsInt();
                if ((c.param("status") == null || c.param("status").equals(done ? "1" : "0"))
                        && (c.param("courseSource") == null || StubServer.eq(o.get("courseSource"), c.param("courseSource")))) {
                    list.add(o);
                }
            }
            return s.page(list, c);
        });
        // my courses with a video watched in the last 7 days, the latest first
        s.route("/haip-biz/app/getWeekLatelyCourses", c -> {
            long since = System.currentTimeMillis() - 7 * 86_400_000L;
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject course : myCourses(s, c)) {
                JsonObject o = view(s, course, c);
                if (o.getAsJsonObject("progressData").get("last_time").getAsLong() >= since) {
                    list.add(o);
                }
            }
            list.sort(Comparator.comparingLong(o -> -o.getAsJsonObject("progressData").get("last_time").getAsLong()));
            JsonObject page = s.page(list, c);
            JsonObject o = new JsonObject();
            o.addProperty("weekLatelyCourseCount", list.size());
            o.add("weekLatelyCourses", page.get("content"));
            return o;
        });
        s.route("/haip-biz/course/details", c -> {
            JsonObject course = s.find("courses", "courseId", c.required("courseId"));
            if (course == null) {
                throw StubServer.fail(500, "课程不存在");
            }
            JsonObject o = view(s, course, c);
            JsonObject last = null;
            for (JsonObject p : progress(s, c, "courseId", StubServer.str(course, "courseId"))) {
                if (last == null || StubServer.num(p, "updateTime") > StubServer.num(last, "updateTime")) {
                    last = p;
                }
            }
            if (last != null) {
                o.add("lastWatchInfo", position(last));
            }
            JsonObject p = o.getAsJsonObject("progressData");
            if (p.get("total_count").getAsInt() > 0 && p.get("finish_count").getAsInt() == p.get("total_count").getAsInt()) {
                p.addProperty("finish_time", p.get("last_time").getAsLong());
            }
            return o;
        });
        // a course's videos with the caller's progress on each
        s.route("/haip-biz/course-video/list", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject v : s.rows("courseVideos", "courseId", c.required("courseId"))) {
                JsonObject o = StubServer.copy(v);
                for (JsonObject p : progress(s, c, "courseVideoId", StubServer.str(v, "courseVideoId"))) {
                    for (String k : new String[]{"currentTime", "lastCurrentTime", "viewRatio"}) {
                        o.add(k, position(p).get(k));
                    }
                }
                list.add(o);
            }
            return s.page(list, c);
        });
        s.route("/haip-biz/course-video-log/position", c -> {
            List<JsonObject> list = new ArrayList<>();
            JsonElement ids = c.json().get("courseVideoIds");
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    for (JsonObject p : progress(s, c, "courseVideoId", id.getAsString())) {
                        list.add(position(p));
                    }
                }
            }
            return list;
        });
        // currentTime/totalTime/watchTime in ms; viewRatio keeps the furthest point reached
        s.route("/haip-biz/course-video-log/saveProgress", c -> {
            JsonObject video = s.find("courseVideos", "courseVideoId", c.required("courseVideoId"));
            if (video == null) {
                throw StubServer.fail(500, "视频不存在");
            }
            long current = c.longParam("currentTime", 0);
            long total = c.longParam("totalTime", 0);
            if (current < 0 || total <= 0 || current > total) {
                throw StubServer.fail(500, "观看进度有误");
            }
            List<JsonObject> rows = progress(s, c, "courseVideoId", StubServer.str(video, "courseVideoId"));
            JsonObject p = rows.isEmpty() ? new JsonObject() : rows.get(0);
            if (rows.isEmpty()) {
                p.addProperty("userId", c.userId());
                p.add("courseId", video.get("courseId"));
                p.add("courseVideoId", video.get("courseVideoId"));
                s.insert("videoProgress", p);
            }
            p.addProperty("lastCurrentTime", StubServer.num(p, "currentTime"));
            p.addProperty("currentTime", current);
            p.addProperty("totalTime", total);
            double ratio = p.has("viewRatio") ? p.get("viewRatio").getAsDouble() : 0;
            p.addProperty("viewRatio", Math.max(ratio, (double) current / total));
            p.addProperty("updateTime", System.currentTimeMillis());
            long watch = c.longParam("watchTime", 0);
            if (watch > 0) {
                JsonObject log = new JsonObject();
                log.addProperty("userId", c.userId());
                log.add("courseId", video.get("courseId"));
                log.add("courseVideoId", video.get("courseVideoId"));
                log.addProperty("date", StubServer.date(System.currentTimeMillis()));
                log.addProperty("watchTime", watch);
                s.insert("studyLogs", log);
            }
            c.message("保存成功");
            return null;
        });
        // operateType 1 = resume after a pause, 2 = speed change, 3 = seek
        s.route("/haip-biz/course-video-log/insert", c -> {
            int type = c.intParam("operateType", 0);
            if (type < 1 || type > 3 || s.find("courseVideos", "courseVideoId", c.required("courseVideoId")) == null) {
                throw StubServer.fail(500, "视频记录有误");
            }
            JsonObject log = StubServer.copy(c.json());
            log.addProperty("userId", c.userId());
            log.addProperty("createTime", System.currentTimeMillis());
            s.insert("videoLogs", log);
            return null;
        });
        // a course's homework with the caller's answer state, answer id and score
        s.route("/haip-biz/homework/list", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject h : s.rows("homeworks", "courseId", c.required("courseId"))) {
                JsonObject o = StubServer.copy(h);
                JsonObject answer = answerOf(s, c, StubServer.str(h, "homeworkId"));
                o.addProperty("answerState", answer == null ? 0 : 1);
                o.addProperty("answerId", answer == null ? 0 : StubServer.num(answer, "answerId"));
                o.addProperty("score", answer == null ? "" : StubServer.str(answer, "score"));
                list.add(o);
            }
            return list;
        });
        // no data for answerId 0 (nothing submitted yet)
        s.route("/haip-biz/homework/answer", c -> {
            String answerId = c.required("answerId");
            if ("0".equals(answerId)) {
                return null;
            }
            JsonObject answer = s.find("homeworkAnswers", "answerId", answerId);
            if (answer == null || !StubServer.eq(answer.get("userId"), c.userId())) {
                throw StubServer.fail(500, "答案不存在");
            }
            return answer;
        });
        s.route("/haip-biz/homework/answer/insert", c -> {
            String homeworkId = c.required("homeworkId");
            if (s.find("homeworks", "homeworkId", homeworkId) == null) {
                throw StubServer.fail(500, "作业不存在");
            }
            if (answerOf(s, c, homeworkId) != null) {
                throw StubServer.fail(500, "作业已提交");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("answerId", s.nextId());
            answer.addProperty("homeworkId", Long.parseLong(homeworkId));
            answer.addProperty("userId", c.userId());
            answer.addProperty("createTime", System.currentTimeMillis());
            String id = saveAnswer(answer, c);
            s.insert("homeworkAnswers", answer);
            c.message("提交成功");
            return id;
        });
        // a graded answer (A-D) can't be changed; a changed answer waits for a new grade
        s.route("/haip-biz/homework/answer/update", c -> {
            JsonObject answer = s.find("homeworkAnswers", "answerId", c.required("answerId"));
            if (answer == null || !StubServer.eq(answer.get("userId"), c.userId())) {
                throw StubServer.fail(500, "答案不存在");
            }
            if (StubServer.str(answer, "score").matches("[ABCD]")) {
                throw StubServer.fail(500, "作业已评分，不能修改");
            }
            answer.addProperty("score", "");
            answer.addProperty("evaluate", "");
            c.message("修改成功");
            return saveAnswer(answer, c);
        });
        s.open("/platform/exceptionInfo/save", c -> {
            JsonObject report = StubServer.copy(c.json());
            report.addProperty("id", s.nextId());
            report.addProperty("createTime", System.currentTimeMillis());
            s.insert("exceptions", report);
            return null;
        });
    }

    /** The courses of the caller's classes; 2001 when the caller is in no class. */
    static List<JsonObject> myCourses(StubServer s, Call c) {
        JsonObject student = MineRoutes.student(s, c);
        List<JsonObject> classes = student == null ? new ArrayList<>() : MineRoutes.classes(s, student);
        if (classes.isEmpty()) {
            throw StubServer.fail(2001, "您还没有加入班级");
        }
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject cls : classes) {
            for (JsonObject cc : s.rows("classCourses", "classId", StubServer.str(cls, "classId"))) {
                ids.add(StubServer.str(cc, "courseId"));
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids) {
            JsonObject course = s.find("courses", "courseId", id);
            if (course != null) {
                list.add(course);
            }
        }
        return list;
    }

    /** A copy of the course with totalCnt (its videos) and the caller's progressData (videos, finished videos, last watch). */
    static JsonObject view(StubServer s, JsonObject course, Call c) {
        JsonObject o = StubServer.copy(course);
        String courseId = StubServer.str(course, "courseId");
        int finished = 0;
        long last = 0;
        long sum = 0;
        for (JsonObject p : s.rows("videoProgress", "courseId", courseId)) {
            if (StubServer.eq(p.get("userId"), c.userId())) {
                if (p.has("viewRatio") && p.get("viewRatio").getAsDouble() >= 1) {
                    finished++;
                }
                last = Math.max(last, StubServer.num(p, "updateTime"));
                sum += StubServer.num(p, "currentTime");
            }
        }
        JsonObject progress = new JsonObject();
        progress.addProperty("total_count", s.rows("courseVideos", "courseId", courseId).size());
        progress.addProperty("finish_count", finished);
        progress.addProperty("last_time", last);
        progress.addProperty("sum_time", sum);
        progress.addProperty("user_id", c.userId() == null ? "" : c.userId());
        o.add("progressData", progress);
        o.addProperty("totalCnt", progress.get("total_count").getAsInt());
        return o;
    }

    /** The caller's progress rows whose key equals value. */
    static List<JsonObject> progress(StubServer s, Call c, String key, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : s.rows("videoProgress", key, value)) {
            if (StubServer.eq(p.get("userId"), c.userId())) {
                list.add(p);
            }
        }
        return list;
    }

    /** A progress row as VideoPositionBean. */
    private static JsonObject position(JsonObject p) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"courseVideoId", "currentTime", "lastCurrentTime", "totalTime"}) {
            o.addProperty(k, StubServer.num(p, k));
        }
        o.addProperty("viewRatio", p.has("viewRatio") ? p.get("viewRatio").getAsDouble() : 0);
        return o;
    }

    private static JsonObject answerOf(StubServer s, Call c, String homeworkId) {
        for (JsonObject a : s.rows("homeworkAnswers", "homeworkId", homeworkId)) {
            if (StubServer.eq(a.get("userId"), c.userId())) {
                return a;
            }
        }
        return null;
    }

    /** Stores a text answer (answerDetail) or image paths (answerUrl); one of them is needed. */
    private static String saveAnswer(JsonObject answer, Call c) {
        String detail = c.param("answerDetail", "");
        String url = c.param("answerUrl", "");
        if (detail.isEmpty() && url.isEmpty()) {
            throw StubServer.fail(500, "答案不能为空");
        }
        answer.addProperty("answerDetail", detail);
        answer.addProperty("answerUrl", url);
        answer.addProperty("lmt", System.currentTimeMillis());
        return StubServer.str(answer, "answerId");
    }
}
