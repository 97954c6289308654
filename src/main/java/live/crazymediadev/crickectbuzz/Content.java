/*
 * Holds one list item built from a sheet row: its type, title, link, content info, which is shown
 * as an image, and description.
 */
package live.crazymediadev.crickectbuzz;

public class Content {

    public String Type;
    public String Title;
    public String Link;
    public String ContentInfo;
    public String Description;

    public Content(String Type, String Title, String Link, String ContentInfo, String Description) {
        this.Type = Type;
        this.Title = Title;
        this.Link = Link;
        this.ContentInfo = ContentInfo;
        this.Description = Description;
    }
}
