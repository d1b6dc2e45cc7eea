package co.valmera.app.data.model.contact;

/**
 * A phone contact offered for selection: its display name, its number and whether it is ticked.
 * Contacts sort by name, ignoring case, as the contacts provider lists them.
 */
public class ContactModel implements Comparable<ContactModel> {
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

    @Override
    public int compareTo(ContactModel other) {
        String a = name == null ? "" : name;
        String b = other.name == null ? "" : other.name;
        return a.compareToIgnoreCase(b);
    }
}
