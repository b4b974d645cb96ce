package co.valmera.app.data.model.dynamiccards.courseIn;

/** A category or subject to choose; selected when the user chose it before. */
public class CategoryItem {
    private int id;
    private String name;
    private boolean selected;

    public int getId() { return id; }
    public String getName() { return name; }
    public boolean isSelected() { return selected; }
}
