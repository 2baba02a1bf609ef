package pe.talleto.seleria.app.domain;

/**
 * An entry of a multi-select dropdown: its title, its id and whether it is ticked.
 */
public class StateDropdown {

    private Integer id;
    private String title;
    private boolean selected;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
