/*
 * Server stand-in (see StubServer): home page routes (home info, banners, ads, news, search).
 * Seed: seed/home.json.
 */
package stubserver;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(StubServer s) {
    }
}
