/*
 * Plain holder filled through its setters; only image and url have getters, and AdGridAdapter
 * reads exactly those two.
 */
package editor.lib.shared.core.ads;

/** One promoted app of the ads feed. */
public class AdItem {
    public String id;
    public String image;
    public String url;
    public String packageName;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
