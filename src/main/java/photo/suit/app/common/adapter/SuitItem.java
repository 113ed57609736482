package photo.suit.app.common.adapter;

/** One suit of a suit feed; its title is the suit image's URL. */
public class SuitItem {
    public String title;

    public String getTitle() {
        return title;
    }

    public void setManTitle(String title) {
        this.title = title;
    }

    public void setTShirtTitle(String title) {
        this.title = title;
    }
}
