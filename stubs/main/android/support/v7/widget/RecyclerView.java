// Stand-in for the support library's RecyclerView: shows its adapter's items in a framework ListView.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class RecyclerView extends ListView {

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(final a adapter) {
        super.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.a();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            @SuppressWarnings("unchecked")
            public View getView(int position, View convertView, ViewGroup parent) {
                w holder = adapter.a(parent, adapter.a(position));
                adapter.a(holder, position);
                return holder.a;
            }
        });
    }

    /** The adapter: a() counts the items, a(int) gives an item's view type, a(ViewGroup, int) makes a holder, a(w, int) binds it. */
    public abstract static class a<VH extends w> {
        public abstract int a();

        public int a(int position) {
            return 0;
        }

        public abstract VH a(ViewGroup parent, int viewType);

        public abstract void a(VH holder, int position);
    }

    /** The view holder; a is the item's view. */
    public abstract static class w {
        public final View a;

        public w(View itemView) {
            a = itemView;
        }
    }
}
