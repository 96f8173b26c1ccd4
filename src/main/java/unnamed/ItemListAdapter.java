package unnamed;

/** The ItemAdapter of a single list page. */
public class ItemListAdapter extends ItemAdapter {
}
