/* Stand-in for the embedded RecyclerView adapter helper library (package recycle; no registry
 * serves it under this name), written from its callers: a BaseQuickAdapter whose rows take their
 * layout from their item's type (MultiItemEntity.getItemType()), as registered with addItemType.
 * The row holder's getItemViewType() is that item type. */
package recycle;

import android.util.SparseIntArray;

import java.util.List;

import recycle.entity.MultiItemEntity;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getItem(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        int layout = layouts.get(viewType, 0);
        if (layout == 0) {
            throw new IllegalStateException("no layout added for item type " + viewType);
        }
        return layout;
    }
}
