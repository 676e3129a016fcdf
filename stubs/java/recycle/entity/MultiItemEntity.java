/* Stand-in for the embedded RecyclerView adapter helper library (package recycle), written from
 * its callers: a row of a BaseMultiItemQuickAdapter names its layout by its item type. */
package recycle.entity;

public interface MultiItemEntity {
    int getItemType();
}
