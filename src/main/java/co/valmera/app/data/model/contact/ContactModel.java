package co.valmera.app.data.model.contact;

/**
 * A phone contact offered for selection: its display name, its number and whether it is ticked.
 */
public class ContactModel {
    private String name;
    private String mobile;
    private boolean check;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
