/*
 * Server stand-in (see StubServer): course routes of the learning server: my courses by status,
 * the courses studied this week, and the player's exception report.
 * Seed: seed/courses.json (courses, classCourses: classId-courseId, courseVideos: courseVideoId,
 * courseId, ...; videoProgress: userId, courseId, courseVideoId, currentTime, totalTime, viewRatio,
 * updateTime ms).
 */
package stubserver;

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

    /** A copy of the course with the caller's progressData (videos, finished videos, last watch). */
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
        return o;
    }
}
