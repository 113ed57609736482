/*
 * Holds a frame's thumbnail URL for the grid cell and its full image URL, which FrameAdapter loads
 * on a tap.
 */
package photo.suit.app.common.model;

/** One frame of the frames feed. */
public class FrameItem {
    public String thumbnail;
    public String imageUrl;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
