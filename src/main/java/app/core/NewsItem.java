package app.core;

import unnamed.Crypto;

/**
 * An individual news block with its title, text, image, url, url description, date and type of item.
 */
final class NewsItem {
    private String title, text, url, urlDescription, date;
    private javax.microedition.lcdui.Image image;
    private int type;

    /**
     * Creates a news item.
     *
     * @param title          The title of the item.
     * @param text           The text including all line breaks.
     * @param image          The image.
     * @param date           The date and time of publishing.
     * @param url
     * @param urlDescription
     * @param type           The item's type.
     */
    NewsItem(String title, String text, javax.microedition.lcdui.Image image, String date, String url, String urlDescription, int type) {
        this.title = title;
        this.text = text;
        this.image = image;
        this.date = date;
        this.url = url;
        this.urlDescription = urlDescription;
        this.type = type;
    }

    /**
     * @return The text.
     */
    final String getText() {
        return text;
    }

    /**
     * @return The image scaled to 150 x 100 pixels.
     */
    final javax.microedition.lcdui.Image getImage() {
        image = Crypto.scaleImage(image, 150, 100);
        return image;
    }

    /**
     * @return The url link.
     */
    final String getUrl() {
        return url;
    }

    /**
     * Creates a line separated dump of all properties.
     */
    public final String toString() {
        StringBuffer joined = new StringBuffer();
        joined.append("date: ").append(date).append("\n");
        joined.append("title: ").append(title).append("\n");
        joined.append("text: ").append(text).append("\n");
        joined.append("url: ").append(url).append("\n");
        joined.append("url description: ").append(urlDescription).append("\n");
        // Goes through getImage, so printing the item also rescales its image.
        joined.append("image: ").append(getImage().toString()).append("\n");
        return joined.toString();
    }

    final int getType() {
        return type;
    }
}
