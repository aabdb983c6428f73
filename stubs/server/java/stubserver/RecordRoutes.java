/*
 * Server stand-in (see StubServer): learning record routes: achievements, learning totals and the
 * daily study log. Seed: seed/records.json (studyLogs: userId, courseId, courseVideoId, date
 * yyyy-MM-dd, watchTime s; certificates: userId, ...; videoNotes: userId, ...).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

final class RecordRoutes {
    private RecordRoutes() {
    }

    static void register(StubServer s) {
        // certNum = the caller's certificates, totalLearnTime = all watch time in seconds
        s.route("/haip-biz/app/achievement/info", c -> {
            long total = 0;
            for (JsonObject log : s.rows("studyLogs", "userId", c.userId())) {
                total += StubServer.num(log, "watchTime");
            }
            JsonObject o = new JsonObject();
            o.addProperty("certNum", s.rows("certificates", "userId", c.userId()).size());
            o.addProperty("totalLearnTime", total);
            return o;
        });
        s.route("/haip-biz/app/learn/info", c -> {
            Set<String> days = new HashSet<>();
            Set<String> courses = new HashSet<>();
            Set<String> videos = new HashSet<>();
            for (JsonObject log : s.rows("studyLogs", "userId", c.userId())) {
                days.add(StubServer.str(log, "date"));
                courses.add(StubServer.str(log, "courseId"));
                videos.add(StubServer.str(log, "courseVideoId"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("learnDays", days.size());
            o.addProperty("learnCourseNum", courses.size());
            o.addProperty("learnVideoNum", videos.size());
            o.addProperty("videoNoteCount", s.rows("videoNotes", "userId", c.userId()).size());
            return o;
        });
        // watch time per day from beginDate to endDate (every day listed), learnDays = all days studied
        s.route("/haip-biz/course-video-log/study-log", c -> {
            LocalDate end = LocalDate.parse(c.param("endDate", StubServer.date(System.currentTimeMillis())));
            LocalDate begin = LocalDate.parse(c.param("beginDate", end.minusDays(6).toString()));
            Set<String> days = new HashSet<>();
            for (JsonObject log : s.rows("studyLogs", "userId", c.userId())) {
                days.add(StubServer.str(log, "date"));
            }
            JsonArray list = new JsonArray();
            for (LocalDate d = begin; !d.isAfter(end); d = d.plusDays(1)) {
                long seconds = 0;
                for (JsonObject log : s.rows("studyLogs", "date", d.toString())) {
                    if (StubServer.eq(log.get("userId"), c.userId())) {
                        seconds += StubServer.num(log, "watchTime");
                    }
                }
                JsonObject day = new JsonObject();
                day.addProperty("stateDate", d.toString());
                day.addProperty("watchTime", seconds);
                list.add(day);
            }
            JsonObject o = new JsonObject();
            o.addProperty("learnDays", days.size());
            o.add("dateList", list);
            return o;
        });
    }
}
