/*
 * A plain holder; thumbRes is a drawable resource id given to setImageResource.
 */
package filterlist;

/**
 * A filter in FilterActivity's list: its sample picture and name.
 */
public class FilterItem {
    public int thumbRes;
    public String name;

    public FilterItem(int thumbRes, String name) {
        this.thumbRes = thumbRes;
        this.name = name;
    }
}
