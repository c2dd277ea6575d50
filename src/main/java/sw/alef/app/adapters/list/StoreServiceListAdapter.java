package sw.alef.app.adapters.list;

import android.content.Context;

/**
 * Paged list of the services that companies offer in one store category: the rows, loading row
 * and clicks of the top services list, which pages the same PService items.
 */
public class StoreServiceListAdapter extends PTopServiceListAdapter {

    public StoreServiceListAdapter(Context context) {
        super(context);
    }
}
