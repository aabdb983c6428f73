/*
 * Server stand-in (see StubServer): live course routes: following a course.
 * Seed: seed/live.json (live courses in "courses": liveStatus w/o/e, beginTime; focuses: userId,
 * courseId).
 */
package stubserver;

import com.google.gson.JsonObject;

final class LiveRoutes {
    private LiveRoutes() {
    }

    static void register(StubServer s) {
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

    /** A copy of the course with focus (followers) and isFocus (1 when the caller follows it). */
    static JsonObject withFocus(StubServer s, JsonObject course, Call c) {
        JsonObject o = StubServer.copy(course);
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
