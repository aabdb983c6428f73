/*
 * Server stand-in (see StubServer): routes of the Mine tab and the user profile: user detail and
 * change, binding to a student, classes, unread notices, agent, daily sign-in, dictionaries.
 * Seed: seed/mine.json (students, classes, classStudents, notices, signs, depts, dicts).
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
