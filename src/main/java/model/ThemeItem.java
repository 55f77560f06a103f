/*
 * Mutable row for a list that mixes games and ad slots, telling them apart by the ad flag.
 */
package model;

/**
 * One game of the game list, or an ad slot between games. The server's Theme_Info holds the
 * game's page, which the list opens as the link.
 */
public class ThemeItem {
    private String name;
    private String info;
    private String thumbnailUrl;
    private boolean ad;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Returns the value stored by setInfo; there is no separate link field, so the info text is
     * the page address.
     */
    public String getLink() {
        return info;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnail() {
        return thumbnailUrl;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    /**
     * True marks an ad slot, whose name, info and thumbnail may stay unset.
     */
    public boolean isAd() {
        return ad;
    }
}
