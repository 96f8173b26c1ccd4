/*
 * Exposes the address-editing screen's view ids, its layout and its save and delete message
 * strings through a separate class grouped like R. Each constant takes its value from unnamed.R
 * when the class is initialized.
 */
package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class AddressR {
    /**
     * Ids of the country, province and city fields, an item's name, phone and street, the submit
     * control and the title bar.
     */
    public static final class id {
        public static final int addressCity = unnamed.R.id.addressCity;
        public static final int addressCountry = unnamed.R.id.addressCountry;
        public static final int addressProvince = unnamed.R.id.addressProvince;
        public static final int address_item_name = unnamed.R.id.address_item_name;
        public static final int address_item_phone = unnamed.R.id.address_item_phone;
        public static final int address_item_street = unnamed.R.id.address_item_street;
        public static final int address_submit = unnamed.R.id.address_submit;
        public static final int title_bar = unnamed.R.id.title_bar;
    }
    public static final class layout {
        public static final int address_edit = unnamed.R.layout.address_edit;
    }
    /**
     * An invalid-input message, the delete label, deleting and its failure, and saving with its
     * success and failure.
     */
    public static final class string {
        public static final int address_edit_illegal = unnamed.R.string.address_edit_illegal;
        public static final int delete = unnamed.R.string.delete;
        public static final int delete_fail = unnamed.R.string.delete_fail;
        public static final int deleting = unnamed.R.string.deleting;
        public static final int save_fail = unnamed.R.string.save_fail;
        public static final int save_succ = unnamed.R.string.save_succ;
        public static final int saving = unnamed.R.string.saving;
    }
}
