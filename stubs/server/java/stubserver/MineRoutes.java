/*
 * Server stand-in (see StubServer): routes of the Mine tab and the user profile: user detail and
 * change, binding to a student, classes (switching the default one), schools and majors of those
 * classes, notices (unread count, list, read, delete), agent, daily sign-in, course sign-in, sign-out
 * and leave, shares, dictionaries.
 * Seed: seed/mine.json (students, classes, classStudents, schools, majors, notices, signs, coursePlans,
 * planSigns, shares, depts, dicts).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class MineRoutes {
    private MineRoutes() {
    }

    static void register(StubServer s) {
        s.route("/haip-auth-server/oapi/user-detail", c -> {
            JsonObject u = c.user();
            JsonObject o = new JsonObject();
            for (String key : new String[] {"userId", "username", "mobile", "headPic"}) {
                o.addProperty(key, StubServer.str(u, key));
            }
            return o;
        });
        s.route("/haip-auth-server/oapi/modify-user", c -> {
            for (String key : new String[] {"headPic", "username"}) {
                if (c.param(key) != null) {
                    c.user().addProperty(key, c.param(key));
                }
            }
            c.message("修改成功");
            return "修改成功";
        });
        s.route("/haip-biz/user-student/is-bind", c -> student(s, c) != null ? "1" : "0");
        s.route("/haip-biz/student/info", c -> {
            JsonObject student = student(s, c);
            if (student == null) {
                throw StubServer.fail(500, "未绑定学员");
            }
            JsonObject o = StubServer.copy(student);
            List<JsonObject> classes = classes(s, student);
            if (!classes.isEmpty()) {
                o.addProperty("className", StubServer.str(classes.get(0), "className"));
                o.addProperty("classId", StubServer.num(classes.get(0), "classId"));
            }
            return o;
        });
        // the caller's classes, the default one first; 2001 when the caller is in no class
        s.route("/haip-biz/classes/list", c -> {
            JsonObject student = student(s, c);
            List<JsonObject> classes = student == null ? new ArrayList<>() : classes(s, student);
            if (classes.isEmpty()) {
                throw StubServer.fail(2001, "您还没有加入班级");
            }
            return s.page(classes, c);
        });
        s.route("/haip-biz/notice/getUnReadNumber", c -> {
            int unread = 0;
            for (JsonObject n : s.rows("notices", "userId", c.userId())) {
                if (StubServer.num(n, "isRead") == 0) {
                    unread++;
                }
            }
            return String.valueOf(unread);
        });
        s.route("/haip-auth-server/dept/agentInfo", c -> {
            JsonObject dept = s.find("depts", "channelCode", c.required("channelCode"));
            if (dept == null) {
                throw StubServer.fail(500, "未找到代理机构");
            }
            return dept;
        });
        // daily sign-in: status 1 when signed today, num = days signed so far
        s.route("/haip-biz/sign/info", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", signedToday(s, c) ? 1 : 0);
            o.addProperty("num", s.rows("signs", "userId", c.userId()).size());
            o.addProperty("userId", c.userId());
            return o;
        });
        s.route("/haip-biz/sign/signin", c -> {
            if (signedToday(s, c)) {
                throw StubServer.fail(500, "今天已经签到过了");
            }
            JsonObject sign = new JsonObject();
            sign.addProperty("userId", c.userId());
            sign.addProperty("date", StubServer.date(System.currentTimeMillis()));
            s.insert("signs", sign);
            c.message("签到成功");
            return "签到成功";
        });
        // dictionaries by dictType (and dicParentKey when given), in orderIndex order
        s.route("/haip-biz/school/list", c -> s.page(ofClasses(s, c, "schools", "schoolId"), c));
        s.route("/haip-biz/major/list", c -> s.page(ofClasses(s, c, "majors", "majorId"), c));
        s.route("/haip-biz/school/info", c -> row(s, "schools", "schoolId", c));
        s.route("/haip-biz/major/info", c -> row(s, "majors", "majorId", c));
        s.route("/haip-biz/classes/info", c -> row(s, "classes", "classId", c));
        s.route("/haip-biz/classes/setDefault", c -> {
            JsonObject student = student(s, c);
            String classId = c.required("classId");
            if (student == null || s.find("classes", "classId", classId) == null) {
                throw StubServer.fail(500, "班级不存在");
            }
            for (JsonObject m : s.rows("classStudents", "studentId", StubServer.str(student, "studentId"))) {
                m.addProperty("isDefault", StubServer.eq(m.get("classId"), classId) ? 1 : 0);
            }
            c.message("切换成功");
            return "切换成功";
        });
        s.route("/haip-biz/notice/list", c -> {
            List<JsonObject> list = s.rows("notices", "userId", c.userId());
            list.sort(Comparator.comparingLong(n -> -StubServer.num(n, "createTime")));
            return s.page(list, c);
        });
        s.route("/haip-biz/notice/read", c -> {
            JsonObject n = notice(s, c);
            n.addProperty("isRead", 1);
            return n;
        });
        s.route("/haip-biz/notice/delete", c -> {
            s.delete("notices", notice(s, c));
            c.message("删除成功");
            return "删除成功";
        });
        s.route("/haip-biz/share/myList", c -> s.page(s.rows("shares", "userId", c.userId()), c));
        s.route("/haip-biz/share/delete", c -> {
            JsonObject share = s.find("shares", "shareId", c.required("shareId"));
            if (share == null || !StubServer.eq(share.get("userId"), c.userId())) {
                throw StubServer.fail(500, "分享不存在");
            }
            s.delete("shares", share);
            c.message("删除成功");
            return "删除成功";
        });
        // the course plans of the caller's classes, with the caller's sign-in, sign-out and leave
        s.route("/haip-biz/coursePlan/signList", c -> {
            JsonObject student = student(s, c);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject cls : student == null ? new ArrayList<JsonObject>() : classes(s, student)) {
                for (JsonObject plan : s.rows("coursePlans", "classId", StubServer.str(cls, "classId"))) {
                    JsonObject o = StubServer.copy(plan);
                    JsonObject sign = planSign(s, c, StubServer.str(plan, "coursePlanId"), false);
                    for (String key : new String[] {"isFirstSign", "isLastSign", "isLeave"}) {
                        o.addProperty(key, sign == null ? 0 : StubServer.num(sign, key));
                    }
                    list.add(o);
                }
            }
            return s.page(list, c);
        });
        s.route("/haip-biz/coursePlan/signIn", c -> planAction(s, c, "isFirstSign", "签到成功"));
        s.route("/haip-biz/coursePlan/signBack", c -> {
            JsonObject sign = planSign(s, c, c.required("coursePlanId"), false);
            if (sign == null || StubServer.num(sign, "isFirstSign") == 0) {
                throw StubServer.fail(500, "请先签到");
            }
            return planAction(s, c, "isLastSign", "签退成功");
        });
        s.route("/haip-biz/coursePlan/leave", c -> {
            c.required("excuse");
            return planAction(s, c, "isLeave", "请假成功");
        });
        s.open("/haip-biz/dict/list", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject d : s.rows("dicts", "dictType", c.required("dictType"))) {
                if (c.param("dicParentKey") == null || StubServer.eq(d.get("dicParentKey"), c.param("dicParentKey"))) {
                    list.add(d);
                }
            }
            list.sort(Comparator.comparingLong(d -> StubServer.num(d, "orderIndex")));
            return s.page(list, c);
        });
    }

    /** The student row the caller is bound to (users.studentId), or null. */
    static JsonObject student(StubServer s, Call c) {
        String id = StubServer.str(c.user(), "studentId");
        return id.isEmpty() ? null : s.find("students", "studentId", id);
    }

    /** The student's classes with isDefault set, the default one first. */
    static List<JsonObject> classes(StubServer s, JsonObject student) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : s.rows("classStudents", "studentId", StubServer.str(student, "studentId"))) {
            JsonObject cls = s.find("classes", "classId", StubServer.str(m, "classId"));
            if (cls != null) {
                JsonObject o = StubServer.copy(cls);
                o.addProperty("isDefault", StubServer.num(m, "isDefault"));
                list.add(o);
            }
        }
        list.sort(Comparator.comparingLong(o -> -StubServer.num(o, "isDefault")));
        return list;
    }

    /** The rows of a table (schools or majors) that the caller's classes name; 2001 without a class. */
    private static List<JsonObject> ofClasses(StubServer s, Call c, String table, String key) {
        JsonObject student = student(s, c);
        List<JsonObject> classes = student == null ? new ArrayList<>() : classes(s, student);
        if (classes.isEmpty()) {
            throw StubServer.fail(2001, "您还没有加入班级");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject cls : classes) {
            JsonObject row = s.find(table, key, StubServer.str(cls, key));
            if (row != null && !list.contains(row)) {
                list.add(row);
            }
        }
        return list;
    }

    private static JsonObject row(StubServer s, String table, String key, Call c) {
        JsonObject row = s.find(table, key, c.required(key));
        if (row == null) {
            throw StubServer.fail(500, "数据不存在");
        }
        return row;
    }

    private static JsonObject notice(StubServer s, Call c) {
        JsonObject n = s.find("notices", "noticeId", c.required("noticeId"));
        if (n == null || !StubServer.eq(n.get("userId"), c.userId())) {
            throw StubServer.fail(500, "消息不存在");
        }
        return n;
    }

    /** The caller's sign row of a course plan, made when create is true. */
    private static JsonObject planSign(StubServer s, Call c, String coursePlanId, boolean create) {
        for (JsonObject sign : s.rows("planSigns", "coursePlanId", coursePlanId)) {
            if (StubServer.eq(sign.get("userId"), c.userId())) {
                return sign;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject sign = new JsonObject();
        sign.addProperty("userId", c.userId());
        sign.addProperty("coursePlanId", Long.parseLong(coursePlanId));
        return s.insert("planSigns", sign);
    }

    /** Sets one flag of the caller's sign row once; a second time is refused. */
    private static Object planAction(StubServer s, Call c, String flag, String message) {
        String coursePlanId = c.required("coursePlanId");
        if (s.find("coursePlans", "coursePlanId", coursePlanId) == null) {
            throw StubServer.fail(500, "课程不存在");
        }
        JsonObject sign = planSign(s, c, coursePlanId, true);
        if (StubServer.num(sign, flag) == 1) {
            throw StubServer.fail(500, "请勿重复操作");
        }
        sign.addProperty(flag, 1);
        c.message(message);
        return message;
    }

    private static boolean signedToday(StubServer s, Call c) {
        String today = StubServer.date(System.currentTimeMillis());
        for (JsonObject sign : s.rows("signs", "userId", c.userId())) {
            if (StubServer.eq(sign.get("date"), today)) {
                return true;
            }
        }
        return false;
    }
}
