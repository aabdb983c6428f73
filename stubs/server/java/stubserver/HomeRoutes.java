/*
 * Server stand-in (see StubServer): home page, ads, shop banner, festival ad, news and course search.
 * Seed: seed/home.json (ads, shopBanners, bbsVideos, groupAds, festivalAds, cms, searchWords, trials,
 * lectures); the home page's course blocks read the courses tables of CourseRoutes and LiveRoutes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(StubServer s) {
        // top banner: the mobile ads (type 1) by sort
        s.open("/haip-biz/ad/list", c -> {
            List<JsonObject> list = s.rows("ads", "type", 1);
            list.sort((a, b) -> Long.compare(StubServer.num(a, "sort"), StubServer.num(b, "sort")));
            return list;
        });
        s.open("/haip-biz/ad/addClicks", c -> {
            JsonObject ad = s.find("ads", "adId", c.required("adId"));
            if (ad == null) {
                throw StubServer.fail(500, "广告不存在");
            }
            ad.addProperty("clicks", StubServer.num(ad, "clicks") + 1);
            return null;
        });
        // exposure of the group-ad banner, counted on its ad row (type 2)
        s.open("/haip-biz/ad/exposure", c -> {
            for (JsonObject ad : s.rows("ads", "type", 2)) {
                ad.addProperty("exposure", StubServer.num(ad, "exposure") + 1);
            }
            return null;
        });
        s.open("/haip-biz/app/homePage/shopBanner", c -> s.rows("shopBanners"));
        // the festival ad that is on now (status 1, today within its dates), else no data
        s.open("/haip-biz/festival/showAd", c -> {
            long now = System.currentTimeMillis();
            for (JsonObject ad : s.rows("festivalAds", "status", 1)) {
                if (StubServer.num(ad, "startDate") <= now && now <= StubServer.num(ad, "endDate")) {
                    return ad;
                }
            }
            return null;
        });
        s.open("/haip-biz/app/homePage/info", c -> homePage(s, c));
        s.open("/haip-biz/lecture/list", c -> s.page(s.rows("lectures"), c));

        // news, newest first; the details count a click
        s.open("/haip-biz/cms/list", c -> {
            List<JsonObject> list = s.rows("cms");
            list.sort((a, b) -> Long.compare(StubServer.num(b, "createTime"), StubServer.num(a, "createTime")));
            return s.page(list, c);
        });
        s.open("/haip-biz/cms/detail", c -> {
            JsonObject cms = s.find("cms", "cmsId", c.required("cmsId"));
            if (cms == null) {
                throw StubServer.fail(500, "资讯不存在");
            }
            cms.addProperty("clicks", StubServer.num(cms, "clicks") + 1);
            return cms;
        });

        // search: hot words, and courses whose title or name holds the keyword, as the course lists give them
        s.open("/haip-biz/searchWord/hot", c -> s.rows("searchWords", "hot", 1));
        s.route("/haip-biz/course/search", c -> {
            String keyword = c.param("keyword", "").trim();
            List<JsonObject> list = new ArrayList<>();
            if (!keyword.isEmpty()) {
                for (JsonObject course : s.rows("courses")) {
                    if (StubServer.str(course, "courseTitle").contains(keyword)
                            || StubServer.str(course, "courseName").contains(keyword)) {
                        list.add(CourseRoutes.view(s, course, c));
                    }
                }
            }
            return s.page(list, c);
        });
    }

    /**
     * The home page: live courses (with the caller's follow), the caller's courses of this week and
     * in progress, trial courses, bbs videos, group ads and the latest three news.
     */
    private static JsonObject homePage(StubServer s, Call c) {
        JsonObject o = new JsonObject();
        JsonArray live = new JsonArray();
        for (JsonObject course : s.rows("courses")) {
            if (!StubServer.str(course, "liveStatus").isEmpty()) {
                live.add(LiveRoutes.withFocus(s, course, c));
            }
        }
        o.add("videoOnlines", live);
        JsonArray week = new JsonArray();
        JsonArray learning = new JsonArray();
        if (c.user() != null) {
            List<JsonObject> mine;
            try {
                mine = CourseRoutes.myCourses(s, c);
            } catch (StubServer.Fail notInClass) {
                mine = new ArrayList<>();
            }
            long since = System.currentTimeMillis() - 7 * 86_400_000L;
            for (JsonObject course : mine) {
                JsonObject view = CourseRoutes.view(s, course, c);
                JsonObject p = view.getAsJsonObject("progressData");
                if (p.get("last_time").getAsLong() >= since) {
                    week.add(view);
                }
                if (p.get("finish_count").getAsInt() < p.get("total_count").getAsInt()) {
                    learning.add(view);
                }
            }
        }
        o.add("weekLatelyCourses", week);
        o.addProperty("weekLatelyCourseCount", week.size());
        o.add("learningCourses", learning);
        o.addProperty("learningCourseCount", learning.size());
        o.add("videoAudition", StubServer.GSON.toJsonTree(s.rows("trials")));
        o.add("bbsVideos", StubServer.GSON.toJsonTree(s.rows("bbsVideos")));
        o.add("groupAds", StubServer.GSON.toJsonTree(s.rows("groupAds")));
        List<JsonObject> news = s.rows("cms");
        news.sort((a, b) -> Long.compare(StubServer.num(b, "createTime"), StubServer.num(a, "createTime")));
        o.add("news", StubServer.GSON.toJsonTree(news.subList(0, Math.min(3, news.size()))));
        return o;
    }
}
