/*
 * Holds one file entry with every field as a String, isStud included; teach_id and type are stored
 * but have no getter, so readers see only id, name, link and isStud.
 */
package ir.elrovik.sanjeshyar;

public class ContentGeter {
    String id, name, teach_id, type, link, isStud;

    public ContentGeter(String id, String name, String teach_id, String type, String link, String isStud) {
        this.id = id;
        this.name = name;
        this.teach_id = teach_id;
        this.type = type;
        this.link = link;
        this.isStud = isStud;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getIsStud() {
        return isStud;
    }
}
