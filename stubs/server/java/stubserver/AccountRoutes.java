/*
 * Server stand-in (see StubServer): account routes of the auth server (login token, SMS codes,
 * register, reset password, change of phone number, removal of the account, binding to a student),
 * the version check and the login log. Seed: seed/account.json
 * (users: userId, account, mobile, password, username, headPic, studentId; appVersions).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Base64;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StubServer s) {
        // OAuth-style token call (HttpRequest.postAuth): grant_type=password with username (account or
        // mobile) and password, or grant_type=sms_code with mobile and the code sent to it.
        s.open("/haip-auth-server/oauth/token", c -> {
            String basic = "Basic " + Base64.getEncoder().encodeToString("CLIENT_ID:CLIENT_SECRET".getBytes());
            if (!basic.equals(c.header("Authorization"))) {
                return oauthError(401, "unauthorized", "客户端认证失败");
            }
            String grant = c.param("grant_type", "");
            JsonObject user;
            if ("password".equals(grant)) {
                String name = c.param("username", "");
                user = s.find("users", "account", name);
                if (user == null) {
                    user = s.find("users", "mobile", name);
                }
                if (user == null || !StubServer.str(user, "password").equals(c.param("password"))) {
                    return oauthError(400, "invalid_grant", "用户名或密码错误");
                }
            } else if ("sms_code".equals(grant)) {
                user = s.find("users", "mobile", c.param("mobile", ""));
                if (user == null || !s.checkSms(c.param("mobile"), c.param("code"))) {
                    return oauthError(400, "invalid_grant", "验证码错误或已失效");
                }
            } else {
                return oauthError(400, "unsupported_grant_type", "不支持的登录方式");
            }
            JsonObject token = new JsonObject();
            token.addProperty("access_token", s.issueToken(user));
            token.addProperty("token_type", "bearer");
            token.addProperty("refresh_token", s.issueToken(user));
            token.addProperty("expires_in", 43199);
            token.addProperty("scope", "server");
            return StubServer.Reply.json(200, token);
        });

        // change of phone number: a code to the current number, its check, a code to the new one, the change
        s.route("/haip-auth-server/sms/send-mmobile-code", c -> {
            String mobile = c.required("mobile");
            if (!mobile.equals(StubServer.str(c.user(), "mobile"))) {
                throw StubServer.fail(500, "手机号与当前账号不符");
            }
            s.sendSms(mobile);
            c.message("验证码已发送");
            return null;
        });
        s.route("/haip-auth-server/sms/verify-code", c -> {
            String mobile = c.required("mobile");
            if (!mobile.equals(StubServer.str(c.user(), "mobile")) || !s.checkSms(mobile, c.param("mobileCode"))) {
                throw StubServer.fail(500, "验证码错误或已失效");
            }
            c.user().addProperty("mobileVerified", true);
            c.message("验证成功");
            return null;
        });
        s.route("/haip-auth-server/sms/send-identity-code", c -> {
            String mobile = c.required("mobile");
            if (s.find("users", "mobile", mobile) != null) {
                throw StubServer.fail(500, "该手机号已被注册");
            }
            s.sendSms(mobile);
            c.message("验证码已发送");
            return null;
        });
        s.route("/haip-auth-server/oapi/update-mobile", c -> {
            JsonObject user = c.user();
            String mobile = c.required("mobile");
            if (!user.has("mobileVerified")) {
                throw StubServer.fail(500, "请先验证原手机号");
            }
            if (s.find("users", "mobile", mobile) != null) {
                throw StubServer.fail(500, "该手机号已被注册");
            }
            if (!s.checkSms(mobile, c.param("mobileCode"))) {
                throw StubServer.fail(500, "验证码错误或已失效");
            }
            if (StubServer.str(user, "account").equals(StubServer.str(user, "mobile"))) {
                user.addProperty("account", mobile);
            }
            user.addProperty("mobile", mobile);
            user.remove("mobileVerified");
            c.message("手机号修改成功");
            return null;
        });

        // register, forgotten password and SMS login (LoginPresenter, RegisterPresenter): a code to a
        // number, type 1 register (the number must be new), 2 reset password and 3 log in (it must exist)
        s.open("/haip-auth-server/sms/send-code", c -> {
            String mobile = c.required("mobile");
            boolean known = s.find("users", "mobile", mobile) != null;
            if (c.intParam("type", 3) == 1 ? known : !known) {
                throw StubServer.fail(500, known ? "该手机号已被注册" : "该手机号未注册");
            }
            s.sendSms(mobile);
            c.message("验证码已发送");
            return null;
        });
        s.open("/haip-auth-server/oapi/register", c -> {
            String mobile = c.required("mobile");
            String password = c.required("password");
            if (s.find("users", "mobile", mobile) != null) {
                throw StubServer.fail(500, "该手机号已被注册");
            }
            if (!s.checkSms(mobile, c.param("mobileCode"))) {
                throw StubServer.fail(500, "验证码错误或已失效");
            }
            JsonObject user = new JsonObject();
            user.addProperty("userId", String.valueOf(s.nextId()));
            user.addProperty("account", c.param("account", mobile));
            user.addProperty("mobile", mobile);
            user.addProperty("password", password);
            user.addProperty("username", "");
            user.addProperty("headPic", "");
            s.insert("users", user);
            c.message("注册成功");
            return null;
        });
        s.open("/haip-auth-server/oapi/retrieve-pwd", c -> {
            String mobile = c.required("mobile");
            String password = c.required("password");
            JsonObject user = s.find("users", "mobile", mobile);
            if (user == null || !s.checkSms(mobile, c.param("mobileCode"))) {
                throw StubServer.fail(500, "验证码错误或已失效");
            }
            user.addProperty("password", password);
            c.message("密码修改成功");
            return null;
        });

        // removal of the account (RemoveAccountPresenter): the code comes from send-mmobile-code above
        s.route("/haip-auth-server/oapi/remove-account", c -> {
            JsonObject user = c.user();
            String mobile = c.required("mobile");
            if (!mobile.equals(StubServer.str(user, "mobile")) || !s.checkSms(mobile, c.param("mobileCode"))) {
                throw StubServer.fail(500, "验证码错误或已失效");
            }
            s.delete("users", user);
            s.revokeTokens(user);
            c.message("账号已注销");
            return null;
        });

        // binding the account to a student record (BinDingClassActivity): student number and name
        s.route("/haip-biz/user-student/bind", c -> {
            JsonObject student = s.find("students", "studentNo", c.required("studentNo"));
            if (student == null || !StubServer.str(student, "studentName").equals(c.required("studentName"))) {
                throw StubServer.fail(500, "学号或姓名不正确");
            }
            JsonObject owner = s.find("users", "studentId", StubServer.str(student, "studentId"));
            if (owner != null && owner != c.user()) {
                throw StubServer.fail(500, "该学员已绑定其他账号");
            }
            c.user().addProperty("studentId", StubServer.num(student, "studentId"));
            c.message("绑定成功");
            return null;
        });

        // version check (UpDateUtils): the newest version of appOs/resType as it is (no data when
        // there is none); the app compares it with its own
        s.open("/haip-biz/app/versionverify", c -> {
            JsonObject newest = null;
            for (JsonObject v : s.rows("appVersions", "appOs", c.param("appOs", "android"))) {
                if (StubServer.eq(v.get("resType"), c.param("resType", "1"))
                        && (newest == null || compare(StubServer.str(v, "upGradeVersion"), StubServer.str(newest, "upGradeVersion")) > 0)) {
                    newest = v;
                }
            }
            return newest;
        });

        s.route("/haip-biz/userLoginLog/insert", c -> {
            JsonObject log = StubServer.copy(c.json());
            log.addProperty("id", s.nextId());
            log.addProperty("userId", c.userId());
            log.addProperty("createTime", System.currentTimeMillis());
            s.insert("loginLogs", log);
            return null;
        });
    }

    private static StubServer.Reply oauthError(int status, String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return StubServer.Reply.json(status, o);
    }

    /** Compares dotted versions part by part (2.10.0 is newer than 2.9.1). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
