/*
 * Server stand-in (see StubServer): learning record routes: achievements, learning totals, the
 * daily study log, the learning situation charts, the semester reports, the learning path, the
 * certificates and signing the e-contract. Seed: seed/records.json (studyLogs: userId, courseId,
 * courseVideoId, date yyyy-MM-dd, watchTime ms as the screens read it; liveLogs: userId, date;
 * learnPath: userId and the Course fields with progress finish_count, total_count, sum_time,
 * finish_time; certificates: userId, courseId, createTime; learnReports:
 * studentId, halfYear, the scores, classRank, totalClassStuNum; videoNotes: userId, ...).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashSet;
import java.util.List;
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
        registerSituation(s);
        registerPathAndReports(s);
    }

    private static void registerSituation(StubServer s) {
        s.route("/haip-biz/app/learnSituation/timeData", c -> {
            String today = LocalDate.now().toString();
            Set<String> days = new HashSet<>();
            long total = 0, todayTime = 0;
            for (JsonObject log : s.rows("studyLogs", "userId", c.userId())) {
                days.add(StubServer.str(log, "date"));
                total += StubServer.num(log, "watchTime");
                todayTime += today.equals(StubServer.str(log, "date")) ? StubServer.num(log, "watchTime") : 0;
            }
            // consecutive study days up to today (or up to yesterday when today has none yet)
            LocalDate d = LocalDate.now();
            if (!days.contains(d.toString())) {
                d = d.minusDays(1);
            }
            int continuous = 0;
            for (; days.contains(d.toString()); d = d.minusDays(1)) {
                continuous++;
            }
            int finished = 0, requiredFinished = 0, required = 0, electiveFinished = 0;
            for (JsonObject course : s.rows("learnPath", "userId", c.userId())) {
                boolean done = StubServer.num(course, "finish_time") != 0;
                long type = StubServer.num(course, "courseType");
                finished += done ? 1 : 0;
                required += type == 1 ? 1 : 0;
                requiredFinished += type == 1 && done ? 1 : 0;
                electiveFinished += type == 3 && done ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            o.addProperty("learnTotalDays", days.size());
            o.addProperty("totalLearnTime", total);
            o.addProperty("todayLearnTime", todayTime);
            o.addProperty("todayWatchTime", todayTime);
            o.addProperty("watchLiveTimes", s.rows("liveLogs", "userId", c.userId()).size());
            o.addProperty("continuousLearnDays", continuous);
            o.addProperty("finishCourseNum", finished);
            o.addProperty("finishBXCourseNum", requiredFinished);
            o.addProperty("finishXXCourseNum", electiveFinished);
            o.addProperty("bxFinishRate", required == 0 ? 0 : (double) requiredFinished / required);
            return o;
        });
        for (String chart : new String[] {"watchTime", "learnDays", "watchLiveTimes", "finishNum"}) {
            s.route("/haip-biz/app/learnSituation/" + chart, c -> situation(s, c, chart));
        }
    }

    /**
     * One chart's points: the last 7 days ("daily"), 6 months ("monthly") or 3 years ("yearly"),
     * oldest first, each with the watch time (ms), the days studied, the live classes attended or
     * the courses finished in it.
     */
    private static JsonArray situation(StubServer s, Call c, String chart) {
        String type = c.param("type", "");
        int count = "daily".equals(type) ? 7 : "monthly".equals(type) ? 6 : "yearly".equals(type) ? 3 : 0;
        if (count == 0) {
            throw StubServer.fail(500, "type 只能是 daily、monthly、yearly");
        }
        int len = "daily".equals(type) ? 10 : "monthly".equals(type) ? 7 : 4;
        List<JsonObject> logs = s.rows("studyLogs", "userId", c.userId());
        JsonArray list = new JsonArray();
        for (int i = count - 1; i >= 0; i--) {
            LocalDate d = "daily".equals(type) ? LocalDate.now().minusDays(i)
                    : "monthly".equals(type) ? LocalDate.now().minusMonths(i) : LocalDate.now().minusYears(i);
            String key = d.toString().substring(0, len);
            long watch = 0, finished = 0;
            Set<String> days = new HashSet<>();
            for (JsonObject log : logs) {
                if (StubServer.str(log, "date").startsWith(key)) {
                    watch += StubServer.num(log, "watchTime");
                    days.add(StubServer.str(log, "date"));
                }
            }
            int lives = 0;
            for (JsonObject live : s.rows("liveLogs", "userId", c.userId())) {
                lives += StubServer.str(live, "date").startsWith(key) ? 1 : 0;
            }
            for (JsonObject course : s.rows("learnPath", "userId", c.userId())) {
                long time = StubServer.num(course, "finish_time");
                finished += time != 0 && Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate().toString().startsWith(key) ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            o.addProperty("date", key.substring("daily".equals(type) ? 5 : 0));
            o.addProperty("totalWatchTime", watch);
            o.addProperty("days", days.size());
            o.addProperty("times", lives);
            o.addProperty("finishNum", finished);
            list.add(o);
        }
        return list;
    }

    private static void registerPathAndReports(StubServer s) {
        // the courses of the caller's learning path, each with its progress
        s.route("/haip-biz/app/learnPath/list", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : s.rows("learnPath", "userId", c.userId())) {
                JsonObject course = StubServer.copy(row);
                JsonObject progress = new JsonObject();
                for (String key : new String[] {"finish_count", "total_count", "sum_time", "finish_time"}) {
                    progress.addProperty(key, StubServer.num(row, key));
                    course.remove(key);
                }
                course.add("progressData", progress);
                list.add(course);
            }
            return list;
        });
        // the courses the caller holds a certificate of, as the other course lists give them, finished when the
        // certificate was given
        s.route("/haip-biz/app/certificate/list", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject cert : s.rows("certificates", "userId", c.userId())) {
                JsonObject course = CourseRoutes.view(s, s.find("courses", "courseId", StubServer.str(cert, "courseId")), c);
                course.getAsJsonObject("progressData").addProperty("finish_time", StubServer.num(cert, "createTime"));
                list.add(course);
            }
            return list;
        });
        // the semesters with a report, latest first, and one semester's report with all ranks
        s.route("/haip-biz/app/learnReport/halfYears", c -> {
            JsonArray latestFirst = new JsonArray();
            JsonArray ranks = ranks(s, c);
            for (int i = ranks.size() - 1; i >= 0; i--) {
                latestFirst.add(ranks.get(i));
            }
            return latestFirst;
        });
        s.route("/haip-biz/app/learnReport/info", c -> {
            JsonObject student = MineRoutes.student(s, c);
            String halfYear = c.param("halfYear", "");
            JsonObject report = null;
            for (JsonObject r : s.rows("learnReports", "halfYear", halfYear)) {
                report = student != null && StubServer.eq(r.get("studentId"), StubServer.str(student, "studentId")) ? r : report;
            }
            if (report == null) {
                throw StubServer.fail(500, "暂无" + halfYear + "的学习报告");
            }
            JsonObject o = new JsonObject();
            o.addProperty("totalClassStuNum", StubServer.num(report, "totalClassStuNum"));
            JsonObject evaluate = StubServer.copy(report);
            evaluate.addProperty("studentName", StubServer.str(student, "studentName"));
            evaluate.addProperty("studentNo", StubServer.str(student, "studentNo"));
            o.add("studentEvaluate", evaluate);
            o.add("ranksList", ranks(s, c));
            return o;
        });
        // signs the caller's contract with an uploaded signature image
        s.route("/haip-biz/student/signContract", c -> {
            JsonObject student = MineRoutes.student(s, c);
            String signImg = c.param("signImg", "");
            if (student == null || StubServer.str(student, "contractPdf").isEmpty()) {
                throw StubServer.fail(500, "没有待签署的合同");
            }
            if (signImg.isEmpty() || s.bytes(signImg) == null) {
                throw StubServer.fail(500, "请上传签名");
            }
            student.addProperty("isSign", 1);
            student.addProperty("contractSign", signImg);
            c.message("签署成功");
            return "签署成功";
        });
    }

    /** The caller's semesters and class ranks, oldest first. */
    private static JsonArray ranks(StubServer s, Call c) {
        JsonObject student = MineRoutes.student(s, c);
        JsonArray list = new JsonArray();
        for (JsonObject r : s.rows("learnReports", "studentId", student == null ? "" : StubServer.str(student, "studentId"))) {
            JsonObject o = new JsonObject();
            o.addProperty("halfYear", StubServer.str(r, "halfYear"));
            o.addProperty("classRank", StubServer.num(r, "classRank"));
            list.add(o);
        }
        return list;
    }
}
