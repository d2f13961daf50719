/*
 * Stand-in for the wallpaper-board library's wallpaper model (not served here): a wallpaper of
 * one to three layer images, its category, and whether it must be bought or unlocked first.
 */
package lib.board.app.content.base.models;

public class Wallpaper {
    /** The resource server that the wallpaper list and its images are loaded from. */
    public static String resourceServer;

    private final String name;
    private final String category;
    private final String url1;
    private final String url2;
    private final String url3;
    private final String productId;
    private final boolean purchaseRequired;
    private boolean unlocked;
    private boolean favorite;

    public Wallpaper(String name, String category, String url1, String url2, String url3, String productId,
             boolean purchaseRequired, boolean unlocked, boolean favorite) {
        this.name = name;
        this.category = category;
        this.url1 = url1;
        this.url2 = url2 == null ? "" : url2;
        this.url3 = url3 == null ? "" : url3;
        this.productId = productId == null ? "" : productId;
        this.purchaseRequired = purchaseRequired;
        this.unlocked = unlocked;
        this.favorite = favorite;
    }

    /** Name. */
    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    /** First layer URL, which also identifies the wallpaper. */
    public String getUrl() {
        return url1;
    }

    /** Second layer URL, empty when there is none. */
    public String getUrl2() {
        return url2;
    }

    /** Third layer URL, empty when there is none. */
    public String getUrl3() {
        return url3;
    }

    /** Product id to buy it with, empty when it is unlocked with a coin instead. */
    public String getProductId() {
        return productId;
    }

    /** Whether it must be bought or unlocked before it is applied. */
    public boolean isPaid() {
        return purchaseRequired;
    }

    /** Whether it was unlocked with a coin. */
    public boolean isUnlocked() {
        return unlocked;
    }

    /** Sets whether it was unlocked with a coin. */
    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
