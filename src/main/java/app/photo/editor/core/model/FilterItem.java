package app.photo.editor.core.model;

/** One entry of the filter list. */
public class FilterItem {
    public String name;

    public FilterItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
