/*
 * Server stand-in (see StubServer): student application (dossier) routes: lookup by student number,
 * save (a new student bound to the caller), update, the completeness check before submitting, areas,
 * and the lists of the dossier (education, honours, languages, training certificates, work) with
 * their save, update and delete. Students live in seed/mine.json; the application's own tables
 * (areas, its dictionaries, the lists) go in seed/apply.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.UnaryOperator;

final class ApplyRoutes {
    /** Fields a dossier needs before it can be submitted, with their labels. */
    private static final String[][] REQUIRED = {
        {"studentName", "个人信息", "姓名"}, {"idCard", "个人信息", "身份证号"}, {"mobile", "个人信息", "手机号"},
        {"birth", "个人信息", "出生日期"}, {"education", "个人信息", "学历"}, {"contactAddress", "个人信息", "通讯地址"},
        {"urgentContact", "其他信息", "紧急联系人"}, {"urgentContactMobile", "其他信息", "紧急联系人电话"},
        {"idCardFront", "证件照片", "身份证正面"}, {"idCardOther", "证件照片", "身份证反面"}, {"studentPic", "证件照片", "证件照"},
        {"declarant", "学员声明", "声明人签名"}, {"statementDate", "学员声明", "声明日期"},
    };

    private ApplyRoutes() {
    }

    static void register(StubServer s) {
        s.route("/biz/student/info-pram", c -> {
            JsonObject student = s.find("students", "studentNo", c.required("studentNo"));
            if (student == null) {
                throw StubServer.fail(500, "未找到该学号的学员");
            }
            return student;
        });
        // updates the given fields of a student; dates such as statementDate become epoch ms, an empty one null
        s.route("/biz/student/update", c -> {
            JsonObject student = s.find("students", "studentId", c.required("studentId"));
            if (student == null) {
                throw StubServer.fail(500, "学员不存在");
            }
            for (Map.Entry<String, JsonElement> e : c.json().entrySet()) {
                if (!"studentId".equals(e.getKey())) {
                    student.add(e.getKey(), "statementDate".equals(e.getKey()) ? millis(e.getValue()) : e.getValue());
                }
            }
            areaNames(s, student);
            c.message("保存成功");
            return "保存成功";
        });
        s.route("/biz/student/save", c -> {
            JsonObject student = StubServer.copy(c.json());
            student.addProperty("studentId", s.nextId());
            areaNames(s, student);
            s.insert("students", student);
            c.user().addProperty("studentId", StubServer.num(student, "studentId"));
            c.message("保存成功");
            return "保存成功";
        });
        s.open("/haip-biz/area/list", c -> s.page(s.rows("areas", "parentAreaId", c.param("parentAreaId", "")), c));
        list(s, "/biz/student-education", "educations", "studentEducationId", UnaryOperator.identity());
        list(s, "/biz/student-honor", "honors", "studentHonorId", UnaryOperator.identity());
        // a language record is listed with the name of its language_type (the list's row title)
        list(s, "/biz/student-language", "languages", "studentLanId", row -> {
            JsonObject o = StubServer.copy(row);
            for (JsonObject d : s.rows("dicts", "dictType", "language_type")) {
                if (StubServer.eq(d.get("key"), StubServer.str(row, "lanCategory"))) {
                    o.addProperty("lanCategoryName", StubServer.str(d, "value"));
                }
            }
            return o;
        });
        list(s, "/biz/student-training-cert", "trainingCerts", "studentTrainingCertId", UnaryOperator.identity());
        list(s, "/biz/student-work", "works", "studentWorkId", UnaryOperator.identity());
        // submit: code 2000 with the missing fields per section, else the dossier is marked applied
        s.route("/haip-biz/student/checkInfo", c -> {
            JsonObject student = s.find("students", "studentId", c.required("studentId"));
            if (student == null) {
                throw StubServer.fail(500, "学员不存在");
            }
            JsonObject missing = new JsonObject();
            for (String[] f : REQUIRED) {
                String v = StubServer.str(student, f[0]);
                if (v.isEmpty() || "0".equals(v) && "statementDate".equals(f[0])) {
                    String before = StubServer.str(missing, f[1]);
                    missing.addProperty(f[1], before.isEmpty() ? f[2] : before + "、" + f[2]);
                }
            }
            if (missing.size() > 0) {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonElement> e : missing.entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("field", e.getKey());
                    item.addProperty("content", e.getValue().getAsString());
                    list.add(item);
                }
                throw StubServer.fail(2000, "资料不完整，请补充后再提交", list);
            }
            student.addProperty("isApply", 1);
            c.message("提交成功，请等待审核");
            return null;
        });
    }

    /** One list of the dossier: list by studentId (each row as view gives it), save, update and delete by its id. */
    private static void list(StubServer s, String path, String table, String idKey, UnaryOperator<JsonObject> view) {
        s.route(path + "/list", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject row : s.rows(table, "studentId", c.required("studentId"))) {
                list.add(view.apply(row));
            }
            return s.page(list, c);
        });
        s.route(path + "/save", c -> {
            JsonObject row = StubServer.copy(c.json());
            c.required("studentId");
            row.addProperty(idKey, s.nextId());
            s.insert(table, row);
            c.message("保存成功");
            return "保存成功";
        });
        s.route(path + "/update", c -> {
            JsonObject row = s.find(table, idKey, c.required(idKey));
            if (row == null) {
                throw StubServer.fail(500, "记录不存在");
            }
            for (Map.Entry<String, JsonElement> e : c.json().entrySet()) {
                row.add(e.getKey(), e.getValue());
            }
            c.message("修改成功");
            return "修改成功";
        });
        s.route(path + "/delete", c -> {
            JsonObject row = s.find(table, idKey, c.required(idKey));
            if (row == null) {
                throw StubServer.fail(500, "记录不存在");
            }
            s.delete(table, row);
            c.message("删除成功");
            return "删除成功";
        });
    }

    /** bornCity and liveCity hold area ids as the text ["p","c","x"]; their names go in *Text. */
    private static void areaNames(StubServer s, JsonObject student) {
        for (String key : new String[] {"bornCity", "liveCity"}) {
            StringBuilder names = new StringBuilder();
            for (String id : StubServer.str(student, key).replaceAll("[\\[\\]\" ]", "").split(",")) {
                JsonObject area = id.isEmpty() ? null : s.find("areas", "areaId", id);
                names.append(area == null ? "" : StubServer.str(area, "areaName"));
            }
            if (names.length() > 0) {
                student.addProperty(key + "Text", names.toString());
            }
        }
    }

    private static JsonElement millis(JsonElement value) {
        String text = value.isJsonPrimitive() ? value.getAsString() : "";
        if (text.isEmpty()) {
            return com.google.gson.JsonNull.INSTANCE; // an empty date field is no date
        }
        for (String pattern : new String[] {"yyyy-MM-dd", "yyyy年MM月dd日"}) {
            try {
                return new com.google.gson.JsonPrimitive(new SimpleDateFormat(pattern, Locale.US).parse(text).getTime());
            } catch (ParseException ignored) {
                // next pattern; a number stays as it is
            }
        }
        return value;
    }
}
