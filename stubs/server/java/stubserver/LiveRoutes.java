/*
 * Server stand-in (see StubServer): live courses (list, details, following), trial courses
 * (list, details, videos) and the lecture hall (details; the list is HomeRoutes' /haip-biz/lecture/list).
 * Seed: seed/live.json (live courses in "courses": liveStatus w/o/e, beginTime; focuses: userId,
 * courseId; trialVideos: trialId, onlineTitle, onlineUrl) and home.json (trials, lectures).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class LiveRoutes {
    private LiveRoutes() {
    }

    static void register(StubServer s) {
        s.route("/haip-biz/course/liveList", c -> {
            List<JsonObject> live = new ArrayList<>();
            for (JsonObject course : s.rows("courses")) {
                if (!StubServer.str(course, "liveStatus").isEmpty()) {
                    live.add(withFocus(s, course, c));
                }
            }
            return s.page(live, c);
        });
        s.route("/haip-biz/course/liveInfo", c -> {
            JsonObject course = s.find("courses", "courseId", c.required("courseId"));
            if (course == null) {
                throw StubServer.fail(500, "课程不存在");
            }
            return withFocus(s, course, c);
        });
        s.open("/haip-biz/trial/list", c -> {
            List<JsonObject> trials = new ArrayList<>();
            for (JsonObject t : s.rows("trials")) {
                trials.add(trial(t));
            }
            return s.page(trials, c);
        });
        s.open("/haip-biz/trial/info", c -> {
            JsonObject t = s.find("trials", "trialId", c.required("trialId"));
            if (t == null) {
                throw StubServer.fail(500, "试听课不存在");
            }
            return trial(t);
        });
        s.open("/haip-biz/trial/videoList", c -> s.page(s.rows("trialVideos", "trialId", c.required("trialId")), c));
        s.open("/haip-biz/lecture/info", c -> {
            JsonObject lecture = s.find("lectures", "lectureId", c.required("lectureId"));
            if (lecture == null) {
                throw StubServer.fail(500, "讲座不存在");
            }
            return lecture;
        });
        s.route("/haip-biz/course/setFocus", c -> {
            String courseId = c.required("courseId");
            if (s.find("courses", "courseId", courseId) == null) {
                throw StubServer.fail(500, "课程不存在");
            }
            if (!isFocus(s, courseId, c)) {
                JsonObject f = new JsonObject();
                f.addProperty("userId", c.userId());
                f.addProperty("courseId", Long.parseLong(courseId));
                s.insert("focuses", f);
            }
            c.message("关注成功");
            return "关注成功";
        });
    }

    /** A trial row of the home page as the trial screens read it (VideoOnlineTrial). */
    private static JsonObject trial(JsonObject t) {
        JsonObject o = StubServer.copy(t);
        o.addProperty("trialTitle", StubServer.str(t, "onlineTitle"));
        o.addProperty("trialCoverUrl", StubServer.str(t, "onlineCoverUrl"));
        o.addProperty("trialDesc", StubServer.str(t, "onlineDesc"));
        o.addProperty("trialDetail", "<p>" + StubServer.str(t, "onlineDesc") + "</p>");
        return o;
    }

    /** The course as the course lists give it, with focus (followers) and isFocus (1 when the caller follows it). */
    static JsonObject withFocus(StubServer s, JsonObject course, Call c) {
        JsonObject o = CourseRoutes.view(s, course, c);
        String courseId = StubServer.str(course, "courseId");
        o.addProperty("focus", s.rows("focuses", "courseId", courseId).size());
        o.addProperty("isFocus", isFocus(s, courseId, c) ? 1 : 0);
        return o;
    }

    static boolean isFocus(StubServer s, String courseId, Call c) {
        for (JsonObject f : s.rows("focuses", "courseId", courseId)) {
            if (StubServer.eq(f.get("userId"), c.userId())) {
                return true;
            }
        }
        return false;
    }
}
