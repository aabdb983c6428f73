/*
 * Server stand-in (see StubServer): student application (dossier) routes: lookup by student number,
 * update, and the completeness check before submitting. Students live in seed/mine.json; the
 * application's own tables go in seed/apply.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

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
        // updates the given fields of a student; dates such as statementDate become epoch ms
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
            c.message("保存成功");
            return "保存成功";
        });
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

    private static JsonElement millis(JsonElement value) {
        String text = value.isJsonPrimitive() ? value.getAsString() : "";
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
