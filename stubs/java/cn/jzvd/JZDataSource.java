package cn.jzvd;

/**
 * Stand-in for the customised cn.jzvd player library (no registry serves the variant the project
 * is written against): what one player plays. url is what the media interface opens (possibly a
 * local cache proxy), originalUrl the unproxied address it came from.
 */
public class JZDataSource {
    public final String url;
    public final String title;
    public final String originalUrl;

    public JZDataSource(String url, String title, String originalUrl) {
        this.url = url;
        this.title = title;
        this.originalUrl = originalUrl;
    }
}
